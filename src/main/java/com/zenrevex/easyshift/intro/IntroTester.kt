package com.zenrevex.easyshift.intro

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.auth.AuthActivity
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.preferences.EnvironmentPreferences
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshift.util.StorageUtils
import com.zenrevex.easyshift.util.isTestingIntro
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import com.zenrevex.easyshiftrx.api.responses.AuthTokenResponse
import timber.log.Timber
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.DateTime

/**
 * <h1>IntroTester</h1>
 * Testing class to allow for testing of Onboarding.
 * Here we reset all the data and create a new account.
 * */
class IntroTester(
    val onLogin: (String, String, AuthTokenResponse, AuthActivity.Action) -> Unit,
    val onNewAccountCreated: () -> Unit
) {
    /**
     * Epoch millis at construction is the account name and the email local part, so instances
     * created at different milliseconds register different accounts.
     */
    private val uniqueId = DateTime.now().millis.toString()
    private val emailSuffix = "@testmail.example"
    private val password = "password"

    companion object {
        /**
         * Clear Saved States
         * Logs the user out and clears all the data from
         * the preferences, storage and cache.
         * */
        fun clearSavedStates() {
            // Does nothing unless intro testing is enabled; the logout runs before preferences and
            // caches are wiped.
            if (isTestingIntro()) {
                SessionManager.instance.logoutUser(EventLogger.LogoutReason.INTRO_TESTING)
                DefaultPreferences().clear()
                ApplicationPreferences().clear()
                EnvironmentPreferences().clear()
                IntroPreferences().clear()
                StorageUtils.clearSharedPreferences()
                StorageUtils.clearExternalCache()
                StorageUtils.clearInternalCache()
            }
        }
    }

    /**
     * Create New User
     * Create a new user account named after the current time,
     * log in with it and save its profile.
     * */
    private fun createNewUser() {
        // Each step runs only after the one before succeeds; any failure skips the rest and is
        // only logged, and onNewAccountCreated does not fire.
        UserProfileManager.createUserAccount(uniqueId, uniqueId + emailSuffix, password)
            .flatMap {
                // Logs in with the email and password just registered; the account creation result
                // itself is not used.
                val uuid = uniqueId + emailSuffix
                ApiProvider.authApi
                    .requestAuthToken(
                        AuthTokenRequest.createLoginRequest(
                            uuid, password
                        )
                    )
            }.doOnSuccess {
                // Runs once the token arrives and before the profile is saved, so onLogin fires
                // even if the later save fails.
                onLogin.invoke(uniqueId + emailSuffix, password, it, AuthActivity.Action.CreateAccount)
            }.flatMap {
                // The profile is saved with an empty PayPal email, and the address is then marked
                // unverified in the local database.
                UserProfileManager
                    .saveUserProfileToNetwork(
                        payPalEmail = ""
                    )
            }.subscribeBy(onError = { Timber.e(it) }, onSuccess = {
                val dbManager = EasyShiftApplication.application.databaseManager
                dbManager.putPaypalAddressUnverified()
                onNewAccountCreated.invoke()
            })
    }

    /**
     * Test If Enabled
     * When intro testing is enabled, a new test account is created.
     * Returns whether intro testing is enabled.
     * */
    fun testIfEnabled(): Boolean {
        if (!isTestingIntro()) {
            return false
        }
        // Returns true as soon as creation starts; the account is ready only when
        // onNewAccountCreated fires.
        createNewUser()
        return true
    }
}
