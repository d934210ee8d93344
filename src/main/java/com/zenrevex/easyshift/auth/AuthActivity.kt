/*
 * Runs the signed-out flow. It starts on the sign-in fragment and swaps in the account creation or
 * password reset fragments on request. The create-account button shows only while a LoginFragment
 * fills the container. Fragments call onLoginSuccess to store the email and tokens and log the
 * event, then launchMasterActivity to replace the whole task with the main screen.
 */
package com.zenrevex.easyshift.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.MasterActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.support.EasyshiftZendeskContactConfiguration
import com.zenrevex.easyshiftrx.api.responses.AuthTokenResponse

/**
 * Signs the user in or up, or resets a password; on success hands over to [MasterActivity].
 */
class AuthActivity : EasyShiftBaseActivity() {

    enum class Action { Login, CreateAccount }

    override fun getDefaultTitle(): String = getString(R.string.login_title)

    override fun getLayoutId(): Int = R.layout.activity_auth

    override fun getInitialFragment(): QBaseFragment = LoginFragment()

    /**
     * This screen must open while nobody is signed in, since it is where signing in happens.
     */
    override fun isRequiresAuth(): Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        findViewById<Button>(R.id.button_create_account)?.setOnClickListener { loadAccountCreationScreen() }
        // Account creation is offered from the sign-in screen only
        supportFragmentManager.addOnBackStackChangedListener {
            // The check runs on every back stack change, so Back to sign-in shows the button again
            // and moving to another screen hides it.
            val onSignIn = supportFragmentManager.findFragmentById(R.id.grp_activity_container) is LoginFragment
            findViewById<Button>(R.id.button_create_account)?.visibility = if (onSignIn) View.VISIBLE else View.GONE
        }
    }

    /** Keeps the new session and tells analytics who signed in. */
    fun onLoginSuccess(email: String, password: String, token: AuthTokenResponse, action: Action) {
        // The email goes in before the tokens. The session counts as signed in as soon as the
        // access token is written.
        SessionManager.instance.username = email
        SessionManager.instance.updateAuthTokenData(token)
        when (action) {
            Action.Login -> EventLogger.logUserLoggedIn()
            Action.CreateAccount -> EventLogger.logUserSignedUp()
        }
        // A push token that arrived while signed out goes to the server now
        com.zenrevex.easyshift.notification.FirebaseNotificationService.assertSavedFcmTokenIsCurrent()
    }

    fun launchMasterActivity() {
        // NEW_TASK with CLEAR_TASK drops every activity of the task, so Back from the main screen
        // cannot return to sign-in.
        startActivity(Intent(this, MasterActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    fun loadPasswordResetScreen(email: String) {
        switchFragment(PasswordResetFragment().apply { setPrefilledEmail(email) })
    }

    fun loadAccountCreationScreen() {
        switchFragment(AccountCreationFragment())
    }

    /** Back to the sign-in screen. */
    fun loadWelcomeScreen() {
        clearBackStack()
        switchFragment(LoginFragment())
    }

    fun handleContactSupport() {
        ContactZendeskActivity.startActivity(this, EasyshiftZendeskContactConfiguration(getString(R.string.login_title), this))
    }
}
