/*
 * Drives the settings and privacy screens, the in-app web pages, the support screen and push
 * messaging through Robolectric, against a fake backend started for each test. Each test starts on
 * the main activity and reaches a screen through the drawer or the preference helpers. It then
 * checks three kinds of result: intents popped in start order from the application shadow, what
 * the backend recorded, and the session state. The privacy test stops the backend and restarts it
 * on the same port in the middle of the test, so the single stop in tearDown still ends it.
 */
package com.zenrevex.easyshift.settings

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import backend.EasyShiftBackend
import com.google.firebase.messaging.RemoteMessage
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.EasyShiftWebActivity
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.AuthActivity
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.notification.FirebaseNotificationService
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshift.settings.privacyOptions.PrivacyOptionsActivity
import com.zenrevex.easyshift.support.FAQActivity
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * RobolectricTestRunner runs these tests on the JVM with shadowed Android classes, so intents,
 * dialogs, toasts and notifications are read back through shadowOf rather than shown.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: MainActivity
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application instead of caching
     * one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The backend starts before the main activity launches, so anything the activity requests
        // at launch already has a server.
        backend = AppHarness.startBackend()
        activity = AppHarness.launchMain()
    }

    @After
    fun tearDown() = backend.stop()

    private val host get() = AppHarness.navHost(activity)
    /**
     * The fragment the nav host currently shows; the non-null assertion fails the test at once if
     * no destination is primary.
     */
    private fun shown(): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    private fun openSettings(): PreferenceFragmentCompat {
        AppHarness.openDrawerItem(activity, R.id.settingsFragment)
        // The cast throws ClassCastException if the drawer item did not land on a preference
        // screen, which fails the test at the navigation step rather than at a later lookup.
        return shown() as PreferenceFragmentCompat
    }

    /**
     * Looks the preference up by key and clicks it as a tap would; a key that is not on the screen
     * throws at the non-null assertion.
     */
    private fun PreferenceFragmentCompat.click(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun settingsShowVersionBuildAndOpenTheirPages() {
        val settings = openSettings()
        val about = settings.requireView()
        val version = about.findViewById<TextView>(R.id.about_version_text)
        // Before any tap, the version row shows the version name, the build number and the flavour
        // label.
        assertEquals("Version 2.20.1-667 | Custom", version.text.toString())
        assertTrue(about.findViewById<TextView>(R.id.about_built_text).text.toString().startsWith("Built on"))
        // Tapping the image switches the same version TextView to the commit line that the next
        // assertion reads.
        about.findViewById<View>(R.id.handcrafted_image).performClick()
        assertEquals("Commit a13bec516913a175d31a5fe535b9acacecf818f8", version.text.toString())

        settings.click("pref_key_terms_of_service")
        // nextStartedActivity removes the intent it returns, so each check reads the next activity
        // started, in start order.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(EasyShiftWebActivity::class.java.name, page.component!!.className)
        // The terms page is passed to the web activity as a URL extra that carries a language
        // query.
        assertEquals("http://www.mobile-app.example/policies/terms/?lang=en-US", page.getStringExtra(EasyShiftWebActivity.KEY_URL))
        settings.click("pref_key_privacy_options")
        assertEquals(PrivacyOptionsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun signingOutReturnsToSignInAndANewStartStaysThere() {
        openSettings().click("pref_key_log_out")
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Signing out clears both the session flag and the stored user profile.
        assertFalse(SessionManager.instance.isLoggedIn)
        assertNull(com.zenrevex.easyshift.EasyShiftApplication.application.databaseManager.getUserProfile())
        // A fresh launch after sign-out opens the sign-in screen, not the main screen.
        assertTrue(AppHarness.launch() is AuthActivity)
    }

    private fun privacyOptions(): PreferenceFragmentCompat {
        openSettings().click("pref_key_privacy_options")
        // follow() gives the activity the click started; the cast fails if that activity is not
        // the privacy options screen.
        val privacy = AppHarness.follow()!! as PrivacyOptionsActivity
        // single() throws unless the privacy activity holds exactly one preference fragment.
        return privacy.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
    }

    /**
     * Taps the positive button of the newest dialog; the cast expects a framework AlertDialog, so
     * an appcompat dialog here would throw ClassCastException.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle(20)
    }

    @Test
    fun privacyOptionsSendTheDataAndDeleteTheAccount() {
        val privacy = privacyOptions()
        // Preferences are picked by position: index 0 sends the data archive and index 1 deletes
        // the account, so reordering the screen changes what these lines tap.
        privacy.findPreference<Preference>(privacy.preferenceScreen.getPreference(0).key)!!.performClick()
        AppHarness.idle()
        confirm()
        // The backend records one archive request, keyed by the signed-in account's email.
        assertEquals(listOf("sam@example.com"), backend.dataArchiveRequests)
        assertEquals(app.getString(R.string.privacySettings_alert_message_sendInfo_confirm), ShadowToast.getTextOfLatestToast())

        // While the server can't be reached the deletion fails, says so, and the user stays signed in
        val port = java.net.URI(backend.baseUrl()).port
        // The port is read just before the stop so that the restart below reuses the same base URL
        // the app's client already holds.
        backend.stop()
        privacy.findPreference<Preference>(privacy.preferenceScreen.getPreference(1).key)!!.performClick()
        AppHarness.idle()
        confirm()
        // The error is shown as a dialog titled with the app's error string, not as a toast.
        assertEquals(app.getString(R.string.app_alert_title_error), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString())
        assertTrue(SessionManager.instance.isLoggedIn)
        // The backend is back on the original port before the second attempt.
        backend.start(port)

        privacy.findPreference<Preference>(privacy.preferenceScreen.getPreference(1).key)!!.performClick()
        AppHarness.idle()
        // Deletion needs two positive taps; each confirm() acts on whichever dialog is newest at
        // that moment.
        confirm()
        confirm()
        // The backend no longer holds the account, the session is cleared, and the app returns to
        // the sign-in screen.
        assertNull(backend.user("sam@example.com"))
        assertFalse(SessionManager.instance.isLoggedIn)
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Signing in again fails: the account is gone
        assertTrue(AppHarness.await(ApiProvider.authApi.requestAuthToken(AuthTokenRequest.createLoginRequest("sam@example.com", "password1"))).isFailure)
    }

    /**
     * Finds the single WebView under the window by walking the view tree one level at a time. The
     * sequence starts with the decor view, and each step replaces a level with the children of its
     * ViewGroups. ifEmpty returns null when a level has no children, which ends the sequence.
     * flatten then yields every view, and single() throws unless exactly one WebView exists.
     */
    private fun webView(page: EasyShiftWebActivity) = page.window.decorView.let { root ->
        generateSequence(listOf(root)) { views -> views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<WebView>().single()
    }

    @Test
    fun webPagesLoadKnownDomainsInsideAndSendOthersToTheBrowser() {
        val terms = Robolectric.buildActivity(EasyShiftWebActivity::class.java, Intent(app, EasyShiftWebActivity::class.java)
            .putExtra(EasyShiftWebActivity.KEY_URL, "http://www.mobile-app.example/policies/terms/?lang=en-US")
            .putExtra(EasyShiftWebActivity.KEY_TITLE, "Terms of service")).setup().get()
        AppHarness.idle()
        // The shadow reports the last URL passed to load; this reflects the request, not a
        // completed network fetch.
        assertEquals("http://www.mobile-app.example/policies/terms/?lang=en-US", shadowOf(webView(terms)).lastLoadedUrl)
        assertEquals("Terms of service", terms.supportActionBar!!.title.toString())

        // A link names the page by its host; an unknown address falls back to the home page
        val faq = Robolectric.buildActivity(EasyShiftWebActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("easyshift://faq"))).setup().get()
        // An easyshift link whose host is faq loads the URL_FAQ constant.
        assertEquals(EasyShiftWebActivity.URL_FAQ, shadowOf(webView(faq)).lastLoadedUrl)
        val outside = Robolectric.buildActivity(EasyShiftWebActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("easyshift://url?url=https://elsewhere.example/x"))).setup().get()
        // The url host carries an outside address in its query, and the activity loads the home
        // page instead of that address.
        assertEquals("http://mobile-app.example", shadowOf(webView(outside)).lastLoadedUrl)

        // Following a link: known domains stay inside, others open the browser
        val client = shadowOf(webView(terms)).webViewClient
        // A false return means the WebView loads the known domain itself.
        assertFalse(client.shouldOverrideUrlLoading(webView(terms), "https://support-site.example/hc/en-us"))
        // A true return means the app handled the link, here by starting an ACTION_VIEW intent,
        // which the next lines pop and check.
        assertTrue(client.shouldOverrideUrlLoading(webView(terms), "https://elsewhere.example/page"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://elsewhere.example/page", browser.dataString)
        // A link that no installed app opens leaves the page as it is
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes Robolectric throw for intents that no activity resolves. The
        // tel link still returns true and the page stays open, so that failure does not escape
        // this method.
        assertTrue(client.shouldOverrideUrlLoading(webView(terms), "tel:5550100"))
        assertFalse(terms.isFinishing)
    }

    @Test
    fun supportAnswersAQuestionAndNeedHelpOpensTheContactScreen() {
        AppHarness.openDrawerItem(activity, R.id.supportFragment)
        val view = shown().requireView()
        val categories = view.findViewById<RadioGroup>(R.id.support_category_radio_group)
        // The category group lists its buttons in this order; the first button is the one tapped
        // below.
        assertEquals(listOf("Payments", "Shifts"), (0 until categories.childCount).map { (categories.getChildAt(it) as RadioButton).text.toString() })
        (categories.getChildAt(0) as RadioButton).performClick()
        AppHarness.idle()
        val questions = view.findViewById<RadioGroup>(R.id.support_question_radio_group)
        (questions.getChildAt(0) as RadioButton).performClick()
        AppHarness.idle()
        // The answer appears only after a category and then a question in it are chosen.
        assertEquals("Approved shifts are paid to your PayPal account within a week.", view.findViewById<TextView>(R.id.answer_prompt).text.toString())

        view.findViewById<View>(R.id.button_need_help).performClick()
        val contact = shadowOf(app).nextStartedActivity
        assertEquals(ContactZendeskActivity::class.java.name, contact.component!!.className)
        val config = contact.getSerializableExtra(ContactZendeskActivity.EXTRA_CONTACT_CONFIGURATION) as BaseZendeskFeedbackConfiguration
        // The contact request subject joins the chosen category in brackets with the question
        // text.
        assertEquals("[Payments] When do I get paid?", config.requestSubject)
        assertTrue(config.additionalInfo.contains("Email : sam@example.com"))
        // The extra info sent with the request includes the account email and the version name.
        assertTrue(config.additionalInfo.contains("Version : 2.20.1-667"))

        // Setting up FAQActivity starts the Zendesk support activity straight away.
        Robolectric.buildActivity(FAQActivity::class.java).setup()
        assertEquals(com.zendesk.sdk.support.SupportActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushTokensReachTheServerAndMessagesNotify() {
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        // The service is called directly while the user is signed in, and the backend then maps
        // the token to the account.
        service.onNewToken("token-1")
        AppHarness.idle(20)
        assertEquals("sam@example.com", backend.devices["token-1"])

        // Signed out, a new token waits for the next sign-in, even after Android stops a messaging service
        SessionManager.instance.logoutUser(com.zenrevex.android.util.EventLogger.LogoutReason.MANUAL_LOGOUT)
        // A second service instance is created and destroyed; the pending token checked below must
        // survive that.
        Robolectric.buildService(FirebaseNotificationService::class.java).create().destroy()
        service.onNewToken("token-2")
        // While signed out, the token is kept in preferences instead of being sent.
        assertEquals("token-2", ApplicationPreferences().fcmToken)
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val token = AppHarness.await(ApiProvider.authApi.requestAuthToken(AuthTokenRequest.createLoginRequest("sam@example.com", "password1"))).getOrThrow()
        // Login success is driven directly with a token fetched from the API, bypassing the
        // sign-in form.
        auth.onLoginSuccess("sam@example.com", "password1", token, AuthActivity.Action.Login)
        AppHarness.idle(20)
        assertEquals("sam@example.com", backend.devices["token-2"])
        // Once the token is registered for the account, the stored copy is cleared.
        assertNull(ApplicationPreferences().fcmToken)

        service.onMessageReceived(RemoteMessage.Builder("server").addData("body", "A shift near you was just posted").build())
        // single() checks that the body message posted exactly one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("A shift near you was just posted", shadowOf(notification).contentText.toString())
        // The notification's content intent opens the main activity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        service.onMessageReceived(RemoteMessage.Builder("server").addData("message", "prompt_for_review").build())
        // A data message whose message key is prompt_for_review sets the review flag and posts
        // nothing to assert here.
        assertTrue(ApplicationPreferences().promptForAppReview)
    }
}
