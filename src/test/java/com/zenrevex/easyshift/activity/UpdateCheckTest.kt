/*
 * Checks the build-number prompt shown when the app starts. Each test stores the two thresholds in
 * the fake backend's client config, launches the app, drains pending work and looks at the latest
 * alert dialog that is still showing. Thresholds of 667 show nothing, while a warning of 700 shows
 * a prompt. A warning prompt offers a Later button. A cutoff prompt hides that button and its
 * positive button opens the store listing through an ACTION_VIEW market intent.
 */
package com.zenrevex.easyshift.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Every EasyShiftBaseActivity checks the served build thresholds when it starts. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * Assigned only in startWith, so every test must call startWith before tearDown stops the
     * backend.
     */
    private lateinit var backend: EasyShiftBackend

    @After
    fun tearDown() = backend.stop()

    /**
     * The thresholds are stored before launch so the start-up check can read them. The filter
     * drops progress dialogs, which are AlertDialog subclasses, and dismissed dialogs, so the
     * result is null unless an update prompt is visible.
     */
    private fun startWith(warning: Long, cutoff: Long): AlertDialog? {
        backend = AppHarness.startBackend()
        backend.setClientConfig("min_build_number_warning", warning)
        backend.setClientConfig("min_build_number_cutoff", cutoff)
        AppHarness.launch()
        AppHarness.idle()
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it !is android.app.ProgressDialog }
    }

    @Test
    fun buildsAtOrAboveTheThresholdsSeeNoDialog() {
        assertNull(startWith(warning = 667, cutoff = 600))
    }

    @Test
    fun belowTheWarningBuildOffersLaterOrNow() {
        val dialog = startWith(warning = 700, cutoff = 600)!!
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.app_alert_message_updateEasyshiftWarning), shadowOf(dialog).message.toString())
        assertEquals(app.getString(R.string.app_alert_label_updateEasyshiftLater), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }

    @Test
    fun belowTheCutoffMustUpdateFromThePlayStore() {
        // With both thresholds at 700 the build is below both, and the cutoff message is the one
        // expected.
        val dialog = startWith(warning = 700, cutoff = 700)!!
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.app_alert_message_updateEasyshiftCutoff), shadowOf(dialog).message.toString())
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the click's work run before the started intent is read.
        AppHarness.idle()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.zenrevex.easyshift", store.dataString)
    }
}
