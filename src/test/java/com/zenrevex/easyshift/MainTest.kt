/*
 * Drives MainActivity against the backend that AppHarness starts before each test and stops after
 * it. Each test signs in through the API, marks the intro done and launches through the launcher.
 * It then checks the navigation controller, the dialogs Robolectric recorded, or the backend's
 * stored user record.
 */
package com.zenrevex.easyshift

import androidx.navigation.fragment.NavHostFragment
import backend.EasyShiftBackend
import com.zenrevex.easyshift.preferences.IntroPreferences
import org.junit.After
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.zenrevex.easyshift.support.FAQActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import android.widget.CheckBox
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Same as AppHarness.launchMain but for any account and without its extra idle, since launch()
     * has already idled once. The cast fails the test if routing lands on another activity.
     */
    private fun signIn(email: String, password: String): MainActivity {
        AppHarness.signIn(email, password)
        IntroPreferences().introCompleted = true
        return AppHarness.launch() as MainActivity
    }

    /**
     * Fails with a null error while the graph has no current destination.
     */
    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment) as NavHostFragment).navController.currentDestination!!

    @Test
    fun drawerEntriesOpenTheirDestinations() {
        val activity = signIn("sam@example.com", "password1")
        assertEquals(R.id.shiftFinderContainerFragment, destination(activity).id)
        val drawer = activity.findViewById<NavigationView>(R.id.menu_drawer)
        // Maps each drawer item to the destination it should show. community_nav_graph is a nested
        // graph, so communityFragment is what opens.
        val expected = mapOf(
            R.id.feedListFragment to R.id.feedListFragment,
            R.id.community_nav_graph to R.id.communityFragment,
            R.id.profileFragment to R.id.profileFragment,
            R.id.settingsFragment to R.id.settingsFragment,
            R.id.supportFragment to R.id.supportFragment,
            R.id.shiftFinderContainerFragment to R.id.shiftFinderContainerFragment
        )
        // mapOf keeps insertion order, so the shift finder comes last and is showing when Back is
        // pressed below.
        for ((item, shown) in expected) {
            drawer.menu.performIdentifierAction(item, 0)
            AppHarness.idle()
            assertEquals(shown, destination(activity).id)
            assertEquals(destination(activity).label.toString(), activity.supportActionBar!!.title.toString())
        }
        // FAQ opens as its own activity. The intent is only inspected, never started, so the map
        // stays the current destination.
        drawer.menu.performIdentifierAction(R.id.faqActivity, 0)
        assertEquals(FAQActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Back on the map does nothing
        activity.onBackPressed()
        assertEquals(R.id.shiftFinderContainerFragment, destination(activity).id)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun termsMustBeAcceptedWhenTheProfileHasNotAcceptedThem() {
        // This account's profile has not accepted the terms. Idling lets the app load it and show
        // the terms dialog.
        val activity = signIn("terms@example.com", "password2")
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val accept = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Accept stays disabled until the toggle checkbox is checked.
        assertFalse(accept.isEnabled)
        dialog.findViewById<CheckBox>(R.id.toggle).isChecked = true
        assertTrue(accept.isEnabled)
        accept.performClick()
        AppHarness.idle()
        assertFalse(dialog.isShowing)
        // The backend's own user record shows that the acceptance was sent.
        assertTrue(backend.user("terms@example.com")!!.get("accepted_tos").asBoolean)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun declinedTermsCloseTheApp() {
        val activity = signIn("terms@example.com", "password2")
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertTrue(activity.isFinishing)
        // Declining closes the app without storing an acceptance.
        assertFalse(backend.user("terms@example.com")!!.get("accepted_tos").asBoolean)
    }

    @Test
    fun dontKeepActivitiesIsWarnedAbout() {
        // Turns on the developer option that finishes activities once they are left, before
        // launch, so the startup check sees it.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1)
        val activity = signIn("sam@example.com", "password1")
        // single fails unless exactly one alert dialog is showing.
        val warning = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single { it.isShowing }
        assertEquals("Warning", shadowOf(warning).title)
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        // The positive button opens the developer settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun playServicesAreCheckedOnResume() {
        val activity = signIn("sam@example.com", "password1")
        // AppHarness installed Play services, so no dialog shows at first.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Without Play services on the device the app asks to install them
        shadowOf(activity.packageManager).removePackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)
        // lastController drives this MainActivity, so pausing and resuming runs the onResume check
        // again.
        AppHarness.lastController!!.pause().resume()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The title is the Play services library's own install-prompt string.
        assertEquals(activity.getString(com.google.android.gms.base.R.string.common_google_play_services_install_title), shadowOf(dialog as AlertDialog).title)
    }
}
