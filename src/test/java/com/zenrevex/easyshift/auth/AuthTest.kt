/*
 * Drives AuthActivity's sign-in, password reset, account creation and token refresh flows against
 * an in-process fake backend. setUp starts the backend before launching, so every request in a
 * test reaches it. Each typing or tapping step is followed by an idle so that posted work and
 * server replies land before the assertions. Fragments are looked up in the activity's container.
 * Started screens are read from the application's record of started intents, and each read
 * consumes one entry.
 */
package com.zenrevex.easyshift.auth

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.EasyShiftWebActivity
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.MasterActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.intro.IntroActivity
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.errors.ApiError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: AuthActivity

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        // The cast fails the test straight away if the launched screen is not AuthActivity.
        activity = AppHarness.launch() as AuthActivity
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns whatever fragment fills the container at the moment of the call. The helpers assert
     * it non-null with !!.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.grp_activity_container)

    private fun type(id: Int, text: String) {
        shown()!!.requireView().findViewById<EditText>(id).setText(text)
        AppHarness.idle()
    }

    private fun tap(id: Int) {
        shown()!!.requireView().findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    /**
     * Consumes one started intent and returns its class name. It returns null when no started
     * intent is left.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    private fun signIn(email: String, password: String) {
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        tap(R.id.ob_action_button)
    }

    @Test
    fun signInStoresTheSessionAndHandsOverToMaster() {
        signIn("sam@example.com", "password1")

        assertTrue(SessionManager.instance.isLoggedIn)
        assertEquals("sam@example.com", SessionManager.instance.username)
        // The successful sign-in hands over to MasterActivity, which in turn leads to the main
        // screen checked next.
        assertTrue(AppHarness.follow() is MasterActivity)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        signIn("sam@example.com", "nope")

        assertFalse(SessionManager.instance.isLoggedIn)
        assertEquals("The email or password you entered is incorrect.",
            shown()!!.requireView().findViewById<EditText>(R.id.et_password).error.toString())
        // Null here means the refused sign-in started no screen.
        assertEquals(null, nextStarted())
    }

    @Test
    fun helpOpensTheSupportContactScreen() {
        tap(R.id.ob_help_button)
        assertEquals(com.zendesk.sdk.feedback.ui.ContactZendeskActivity::class.java.name, nextStarted())
    }

    @Test
    fun passwordResetSendsTheEmailAndReturnsToSignIn() {
        type(R.id.et_email, "sam@example.com")
        tap(R.id.forgot_password)
        assertTrue(shown() is PasswordResetFragment)
        // The address typed on the sign-in form carries over into the reset form.
        assertEquals("sam@example.com", shown()!!.requireView().findViewById<EditText>(R.id.et_email).text.toString())

        type(R.id.et_email, "")
        // An empty address disables the send button; a valid one is typed again before sending.
        assertFalse(shown()!!.requireView().findViewById<View>(R.id.ob_action_button).isEnabled)
        type(R.id.et_email, "sam@example.com")
        tap(R.id.ob_action_button)
        // The backend records one reset request per send, so exactly one entry for the typed
        // address is expected.
        assertEquals(listOf("sam@example.com"), backend.passwordResets)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertTrue(shown() is LoginFragment)
    }

    @Test
    fun accountCreationChecksAvailabilityThenSignsUpIntoTheIntro() {
        activity.findViewById<View>(R.id.button_create_account).performClick()
        AppHarness.idle()
        assertTrue(shown() is AccountCreationFragment)

        type(R.id.et_username, "sam")
        type(R.id.et_email, "sam@example.com")
        // The longer idle lets the availability lookups for both fields return before their errors
        // are read. The seeded account already owns this handle and address.
        AppHarness.idle(60)
        val view = shown()!!.requireView()
        assertEquals("has already been taken", view.findViewById<EditText>(R.id.et_username).error?.toString())
        assertEquals("has already been taken", view.findViewById<EditText>(R.id.et_email).error?.toString())

        type(R.id.et_username, "newbie")
        type(R.id.et_email, "newbie@example.com")
        type(R.id.et_password, "secret99")
        view.findViewById<CheckBox>(R.id.checkbox_tos).isChecked = true
        // With unused names, a password and the terms box ticked, the button is expected to become
        // enabled.
        AppHarness.idle(60)
        assertTrue(view.findViewById<View>(R.id.ob_action_button).isEnabled)
        tap(R.id.ob_action_button)
        AppHarness.idle(40)

        assertTrue(SessionManager.instance.isLoggedIn)
        // The server's stored record shows that the terms acceptance was sent with the sign-up.
        assertTrue(backend.user("newbie@example.com")!!.get("accepted_tos").asBoolean)
        assertFalse(ApplicationPreferences().isPayPalAddressVerified)
        assertTrue(AppHarness.follow() is MasterActivity)
        // A new account is routed to the intro rather than to the main screen reached by a plain
        // sign-in.
        assertEquals(IntroActivity::class.java.name, nextStarted())
    }

    @Test
    fun termsLinkOpensTheWebPage() {
        activity.findViewById<View>(R.id.button_create_account).performClick()
        AppHarness.idle()
        val tos = shown()!!.requireView().findViewById<TextView>(R.id.textview_tos)
        val text = tos.text as android.text.Spanned
        // single() fails unless exactly one clickable span exists, and the next line requires it
        // to cover only the phrase.
        val span = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).single()
        assertEquals("I've accepted the Terms of Service", text.toString())
        assertEquals("Terms of Service", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
        span.onClick(tos)
        assertEquals(EasyShiftWebActivity::class.java.name, nextStarted())
    }

    @Test
    fun expiredTokenIsRefreshedAndAFailedRefreshSignsOut() {
        // The access token lives 1 second. Sleeping 1100 ms makes it expire, so the profile call
        // below must refresh it and the token must then differ.
        backend.setAccessTokenLifetimeSeconds(1)
        signIn("sam@example.com", "password1")
        val firstToken = SessionManager.instance.authToken
        Thread.sleep(1100)

        assertEquals("sam", AppHarness.await(ApiProvider.api.getMyProfile()).getOrThrow().handle)
        assertNotEquals(firstToken, SessionManager.instance.authToken)

        // The server forgets the account: the refresh fails and the user is signed out
        backend.route("DELETE", "/easyshift/v5.3/users/me", emptyMap(), "Bearer " + SessionManager.instance.authToken, "")
        // Waiting again lets the refreshed token expire, so the next call has to refresh against
        // the deleted account.
        Thread.sleep(1100)
        nextStarted() // the sign-in's MasterActivity, already checked elsewhere
        // The failed refresh comes back as an ApiError result. The session is cleared and the
        // sign-in screen is started.
        assertTrue(AppHarness.await(ApiProvider.api.getMyProfile()).exceptionOrNull() is ApiError)
        assertFalse(SessionManager.instance.isLoggedIn)
        assertEquals(AuthActivity::class.java.name, nextStarted())
    }
}
