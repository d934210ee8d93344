/*
 * Drives survey submission end to end under Robolectric against a local backend that each test
 * starts fresh. The helpers open shift 38's task list, answer it, register a live binder for the
 * submission service and tap through to SubmitSurveyActivity. Polling helpers then idle the main
 * looper until the backend, or the status screen, shows the final state. Assertions read the
 * backend's stored submission, its object store and the local database, so a test that stops the
 * backend must restart it before reading from it. RxJava's global hooks are reset after every test
 * because one test installs its own error handler.
 */
package com.zenrevex.easyshift.survey.submit

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.DeviceCamera
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.Finder
import com.zenrevex.easyshift.survey.Survey
import com.zenrevex.easyshift.survey.TaskListActivity
import com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.security.MessageDigest

/**
 * The camera classes are replaced by the listed shadows, so photo questions can be answered
 * without real camera hardware.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera.Classic::class, DeviceCamera.Session::class, DeviceCamera.Frame::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubmitTest {
    /**
     * A new backend for each test, stopped in tearDown; some tests also stop it and start it again
     * partway through.
     */
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
    }

    @After
    fun tearDown() {
        backend.stop()
        // Undoes the error handler that one test installs, and any other global Rx hook, so it
        // cannot leak into the tests that run later.
        io.reactivex.plugins.RxJavaPlugins.reset()
    }

    /** Android hands the app's own submission service back to whoever binds to it. */
    private fun handServiceBack() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric does not connect a bindService call to a service on its own. Registering the
        // binder from a real onBind call lets the activity's bind reach a live
        // SurveySubmitServiceOld.
        val service = Robolectric.buildService(SurveySubmitServiceOld::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SurveySubmitServiceOld::class.java),
            service.onBind(Intent(app, SurveySubmitServiceOld::class.java)))
    }

    /** Answers shift 38's survey with [photos] photos and opens its submission from the task list. */
    private fun openSubmission(photos: Int): SubmitSurveyActivity {
        // Shadow camera installed before the task list opens, so that answerAll can fill the photo
        // questions.
        DeviceCamera.install()
        tasks = Survey.openTaskList()
        Survey.answerAll(tasks, photos)
        return submitFromTaskList()
    }

    /**
     * Set by openSubmission and reused by submitFromTaskList, so submitFromTaskList must not run
     * before openSubmission; a retry submits again from this same task list.
     */
    private lateinit var tasks: TaskListActivity

    /** Taps the task list's submit button; Android binds a new submission service. */
    private fun submitFromTaskList(): SubmitSurveyActivity {
        // Registered again on each call because every new submission screen binds its own service
        // instance.
        handServiceBack()
        tasks.findViewById<View>(R.id.fab_submit_shift).performClick()
        AppHarness.idle()
        // The first idle lets the click's activity start go through; follow returns the started
        // screen, and the longer idle lets it load before any of its views are read.
        val submit = AppHarness.follow() as SubmitSurveyActivity
        AppHarness.idle(40)
        return submit
    }

    /**
     * Generic in the view type, so the caller chooses it at the call site, as in
     * on<EditText>(...), and no cast is needed.
     */
    private fun <T : View> on(submit: SubmitSurveyActivity, id: Int): T = submit.findViewById(id)

    /** Waits, away from the app, until the server has the shift as submitted. */
    private fun awaitShiftSubmitted() {
        val deadline = System.currentTimeMillis() + 20_000
        // Polls the server instead of the app, so it works while the activity is paused. It gives
        // up after 20 seconds without failing, which means a timeout only shows up through the
        // assertions that follow. The !! requires shift 38 to exist on the backend.
        while (backend.shift(38)!!.get("status").asString != "submitted" && System.currentTimeMillis() < deadline) AppHarness.idle(5)
        AppHarness.idle()
    }

    /** Waits for the background submission to reach its end on the status screen. */
    private fun awaitResult(submit: SubmitSurveyActivity) {
        val deadline = System.currentTimeMillis() + 20_000
        // The submitted layout becomes visible on both success and error. The safe call covers a
        // layout that has not been inflated yet, and the same 20-second cap applies.
        while (submit.findViewById<View?>(R.id.submitted_survey_layout)?.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) AppHarness.idle(5)
        AppHarness.idle()
    }

    /** The server holds the answers (photos by upload name), every photo is in the object store, and the shift is submitted. */
    private fun assertSubmitted(photos: Int) {
        val submission = backend.submission(38)!!
        val answered = submission.getAsJsonArray("answers").map { it.asJsonObject.get("question_id").asLong }.toSet()
        // containsAll only checks that the listed question ids are present, so extra answers do
        // not fail the test.
        assertTrue(answered.containsAll(listOf(101L, 103L, 104L, 105L, 106L, 107L, 201L, 202L, 203L)))
        val names = submission.getAsJsonArray("answers").single { it.asJsonObject.get("question_id").asLong == 203L }.asJsonObject.getAsJsonArray("value").map { it.asString }
        // Counting distinct names makes two uploads of the same photo fail the check.
        assertEquals(photos, names.toSet().size)
        // An upload name is the SHA-1 hex of the stored bytes plus .jpg, so hashing the stored
        // object must give back the name without its suffix.
        for (name in names) assertEquals(name.removeSuffix(".jpg"), sha1(backend.storedObject("uploader/$name")!!))
        assertEquals("submitted", backend.shift(38)!!.get("status").asString)
        // After a successful submission the local copy of the survey for the shift must be gone.
        assertFalse(EasyShiftApplication.application.databaseManager.hasSurveyForShift(38))
    }

    /**
     * Formats two lowercase hex digits per byte, giving 40 characters for a SHA-1 digest; a
     * negative byte such as -1 prints as ff because the formatter treats it as unsigned.
     */
    private fun sha1(bytes: ByteArray) = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * The shadow keeps every notification that was posted, so a test can read it after the fact.
     */
    private fun notifications() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    @Test
    fun anAnsweredSurveyIsConfirmedAndSubmittedThroughTheSubmissionService() {
        val submit = openSubmission(photos = 2)
        val screen = AppHarness.lastController!!
        on<EditText>(submit, R.id.notes_text).setText("The display was moved")
        on<View>(submit, R.id.button_submit_survey).performClick()
        // The user leaves the app while it uploads: the service's notification tells the progress
        screen.pause()
        awaitShiftSubmitted()
        assertEquals(submit.getString(R.string.surveySubmissionNotification_success_title), notifications().allNotifications.last().extras.getString(Notification.EXTRA_TITLE))
        screen.resume()
        awaitResult(submit)

        assertSubmitted(photos = 2)
        assertEquals("The display was moved", backend.submission(38)!!.getAsJsonObject("note").get("value").asString)
        // Only the prefix is checked, since the rest of the device type depends on the runtime.
        assertTrue(backend.submission(38)!!.get("device_type").asString.startsWith("Android: "))
        assertEquals(submit.getString(R.string.notifications_submitComplete_title), on<TextView>(submit, R.id.submitted_top_message).text.toString())
        // The result code the screen leaves for its caller after a complete submission.
        assertEquals(20484, shadowOf(submit).resultCode)
    }

    @Test
    fun withTheNewUploaderTheSubmissionRunsAsBackgroundWork() {
        // This client setting switches submission to the new uploader; the rest of the flow
        // matches the first test.
        backend.setClientConfig("new_photo_uploader_enabled", true)
        val submit = openSubmission(photos = 2)
        val screen = AppHarness.lastController!!
        on<View>(submit, R.id.button_submit_survey).performClick()
        screen.pause()
        awaitShiftSubmitted()
        // The finished submission's notification opens the app's main screen
        val done = notifications().getNotification(39)
        assertEquals(submit.getString(R.string.surveySubmissionNotification_success_title), done.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(done.contentIntent).savedIntent.component!!.className)
        screen.resume()
        awaitResult(submit)

        assertSubmitted(photos = 2)
        assertEquals(submit.getString(R.string.notifications_submitComplete_title), on<TextView>(submit, R.id.submitted_top_message).text.toString())
        // Done: Back leaves the screen
        submit.onBackPressed()
        assertTrue(submit.isFinishing)
    }

    @Test
    fun withTheNewUploaderASubmissionThatCantReachTheServerEndsInError() {
        backend.setClientConfig("new_photo_uploader_enabled", true)
        val submit = openSubmission(photos = 1)
        // An error that no one handles ends the app on a device
        val unhandled = mutableListOf<Throwable>()
        // Collects errors that RxJava would otherwise report as undeliverable; the final assertion
        // requires that the list stays empty.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { unhandled += it }
        // Stopped after the screen has loaded and before the tap, so only the submission itself
        // fails to reach the server.
        backend.stop()
        on<View>(submit, R.id.button_submit_survey).performClick()
        awaitResult(submit)
        assertEquals(submit.getString(R.string.notifications_submitIncomplete_body), on<TextView>(submit, R.id.submitted_top_message).text.toString())
        // A failed submission leaves the shift reserved on the server.
        assertEquals("reserved", backend.shift(38)!!.get("status").asString)
        assertEquals(emptyList<Throwable>(), unhandled)
    }

    @Test
    fun anExceptionReportWithAPhotoReachesTheServer() {
        DeviceCamera.install()
        val tasks = Survey.openTaskList()
        handServiceBack()
        // Nothing answered: the user reports why the shift can't be done
        tasks.findViewById<View>(R.id.fab_submit_shift_exception).performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        val submit = AppHarness.follow() as SubmitSurveyActivity
        AppHarness.idle(40)
        on<RadioButton>(submit, R.id.exception_reason_outofbusiness).performClick()
        AppHarness.idle()
        // A camera screen that closes without a result adds nothing
        on<View>(submit, R.id.button_take_photo).performClick()
        AppHarness.idle()
        val closed = AppHarness.follow()!!
        // The camera screen finishes with no result and is handed back; the continue button must
        // still be disabled afterwards.
        closed.finish()
        DeviceCamera.returnTo(submit, closed)
        // A closed store needs a photo first
        assertFalse(on<Button>(submit, R.id.continue_button).isEnabled)
        on<View>(submit, R.id.button_take_photo).performClick()
        AppHarness.idle()
        val camera = AppHarness.follow()!!
        DeviceCamera.shoot(camera, 1)
        DeviceCamera.returnTo(submit, camera)
        assertTrue(on<Button>(submit, R.id.continue_button).isEnabled)
        on<Button>(submit, R.id.continue_button).performClick()
        awaitResult(submit)

        val exception = backend.submission(38)!!.getAsJsonObject("exception")
        // The out-of-business reason is sent as this exception type.
        assertEquals("store_closed_in_business_hours", exception.get("type").asString)
        val photo = exception.getAsJsonArray("photos").single().asString
        // The exception photo follows the same naming rule as survey photos: the SHA-1 of its
        // stored bytes plus .jpg.
        assertEquals(photo.removeSuffix(".jpg"), sha1(backend.storedObject("uploader/$photo")!!))
        assertEquals("submitted", backend.shift(38)!!.get("status").asString)
        assertEquals(submit.getString(R.string.notifications_incompleteShiftSubmitComplete_title), on<TextView>(submit, R.id.submitted_top_message).text.toString())
    }

    @Test
    fun aSubmissionThatCantReachTheServerEndsInErrorAndARetrySucceeds() {
        val later = openSubmission(photos = 1)
        // Save and submit later: the answers stay, and the task list is told so
        on<View>(later, R.id.layout_surveySubmission_saveAndSubmit).performClick()
        assertTrue(later.isFinishing)
        assertEquals(20485, shadowOf(later).resultCode)
        // The old screen's lifecycle is driven to destroy before the next submission screen opens.
        AppHarness.lastController!!.pause().stop().destroy()

        // The server can't be reached
        val port = URI(backend.baseUrl()).port
        backend.stop()
        // Reuses the task list that openSubmission opened, with a fresh service binding.
        val failed = submitFromTaskList()
        on<View>(failed, R.id.button_submit_survey).performClick()
        awaitResult(failed)
        assertEquals(failed.getString(R.string.notifications_submitIncomplete_body), on<TextView>(failed, R.id.submitted_top_message).text.toString())
        assertEquals(failed.getString(R.string.surveySubmission_alert_errorBadConnection), on<TextView>(failed, R.id.submitted_bottom_message).text.toString())
        // The result code left for the task list after a failed attempt.
        assertEquals(20486, shadowOf(failed).resultCode)
        assertEquals("reserved", backend.shift(38)!!.get("status").asString)
        on<View>(failed, R.id.button_submitted_action).performClick()
        AppHarness.lastController!!.pause().stop().destroy()

        // Once it is back, submitting again goes through
        backend.start(port)
        val retry = submitFromTaskList()
        // The safe call lets the retry go on even if this screen shows no submit button.
        retry.findViewById<View?>(R.id.button_submit_survey)?.performClick()
        awaitResult(retry)
        assertSubmitted(photos = 1)
    }

    @Test
    fun answersTheServerAlreadyHoldsCountAsSubmittedAndThePhotosFollow() {
        val submit = openSubmission(photos = 1)
        // An earlier attempt's answers reached the server, but its reply was lost on the way back
        AppHarness.await(ApiProvider.api.submitShift(38,
            com.zenrevex.easyshiftrx.api.models.local.Survey.Builder().deviceType("Android").answers(emptyList()).build())).getOrThrow()
        on<View>(submit, R.id.button_submit_survey).performClick()
        awaitResult(submit)

        assertEquals(submit.getString(R.string.notifications_submitComplete_title), on<TextView>(submit, R.id.submitted_top_message).text.toString())
        assertEquals("submitted", backend.shift(38)!!.get("status").asString)
        val photo = EasyShiftApplication.application.databaseManager.getAnswers(38).orEmpty()
            .single { it.answerKey.questionId == 203L }.value as PhotoList
        // The upload id comes from the answer kept in the local database, and the object store
        // must hold a file under that name.
        assertNotNull(backend.storedObject("uploader/${photo.single().uploadId}"))
    }

    @Test
    fun abandoningAShiftMakesItAvailableAgainAndClosesItsDetails() {
        val main = Finder.launch()
        val details = Finder.openFromMyShifts(main, 38)
        AppHarness.idle(40)
        details.findViewById<TextView>(R.id.tv_abandon).performClick()
        // Registered before following into the new screen, which binds the service.
        handServiceBack()
        val submit = AppHarness.follow() as SubmitSurveyActivity
        AppHarness.idle(40)
        // The screen must hold exactly one exception fragment; single throws otherwise.
        val fragment = submit.supportFragmentManager.fragments.filterIsInstance<ShiftExceptionFragment>().single()
        fragment.requireView().findViewById<RadioButton>(R.id.exception_reason_abandon).performClick()
        AppHarness.idle()
        fragment.requireView().findViewById<Button>(R.id.continue_button).performClick()
        AppHarness.idle(60)

        // Abandoning clears the reservation on the server and removes the shift from the local
        // reserved list.
        assertTrue(backend.shift(38)!!.get("reserved_by").isJsonNull)
        assertTrue(EasyShiftApplication.application.databaseManager.getReservedShifts().orEmpty().none { it.id == 38L })
        assertTrue(submit.isFinishing)
        // The details screen gets the abandon result and closes
        assertEquals(20481, shadowOf(submit).resultCode)
        // Robolectric does not pass the result back by itself; receiveResult gives the submit
        // screen's code to the details screen, which must then finish.
        shadowOf(details).receiveResult(submit.intent, shadowOf(submit).resultCode, null)
        assertTrue(details.isFinishing)
    }
}
