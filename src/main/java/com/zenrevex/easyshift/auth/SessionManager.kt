/*
 * Keeps the signed-in user's email and OAuth tokens in a preferences file named "session", through
 * one lazily created shared instance. updateAuthTokenData and logoutUser are synchronized on that
 * instance, so a token update and a logout never run at the same time.
 */
package com.zenrevex.easyshift.auth

import android.content.Intent
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.preferences.Preferences
import com.zenrevex.easyshiftrx.api.responses.AuthTokenResponse

/**
 * Keeps the signed-in user's session (email and OAuth tokens) in private preferences.
 */
class SessionManager private constructor() {

    private val preferences = Preferences("session")

    /**
     * Only the access token decides this; a stored email or refresh token alone does not count.
     */
    val isLoggedIn: Boolean
        get() = authToken != null

    /** The signed-in user's email, or "" when nobody is signed in. */
    var username: String
        get() = preferences.get(KEY_USERNAME, null as String?) ?: ""
        set(value) = preferences.set(KEY_USERNAME, value)

    val authToken: String?
        get() = preferences.get(KEY_AUTH_TOKEN, null as String?)

    val refreshToken: String?
        get() = preferences.get(KEY_REFRESH_TOKEN, null as String?)

    @Synchronized
    fun updateAuthTokenData(response: AuthTokenResponse) {
        preferences.set(KEY_AUTH_TOKEN, response.accessToken)
        // A response without a refresh token keeps the one already stored.
        response.refreshToken?.let { preferences.set(KEY_REFRESH_TOKEN, it) }
    }

    /** Ends the session, forgets the user's data and returns to the sign-in screen. */
    @Synchronized
    fun logoutUser(reason: EventLogger.LogoutReason) {
        // The state is read before clear() wipes the token. If nobody was signed in, the
        // preferences are still cleared, but no event is logged and nothing navigates, so a
        // repeated logout does nothing more.
        val wasLoggedIn = isLoggedIn
        preferences.clear()
        if (!wasLoggedIn) return
        EventLogger.logUserLoggedOut(reason)
        EventLogger.resetUser()
        val application = EasyShiftApplication.application
        application.databaseManager.removeUserProfile()
        application.startActivity(Intent(application, AuthActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    companion object {
        private const val KEY_USERNAME = "username"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"

        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance.
         */
        val instance: SessionManager by lazy { SessionManager() }
    }
}
