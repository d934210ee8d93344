/*
 * Checks the shift details screen, its reserve, start and upload actions, and the shift history
 * screen. Every test signs in against a fresh fake backend. Most tests reach details through
 * Finder: either by tapping a store pin and then a shift in the store sheet, or by opening My
 * shifts and tapping a shift. The tests then read text from views by id and check what the backend
 * stored for the shift. Competing reservations are made with a separate HTTP client, so the
 * backend sees a second user that the app does not know about.
 */
package com.zenrevex.easyshift.shift.details

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import backend.EasyShiftBackend
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.shift.finder.Finder
import com.zenrevex.easyshift.shift.history.ShiftHistoryActivity
import com.zenrevex.easyshift.survey.TaskListActivity
import com.zenrevex.easyshift.survey.submit.SubmitSurveyActivity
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

@RunWith(RobolectricTestRunner::class)
class ShiftDetailsTest {
    private lateinit var backend: EasyShiftBackend
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The map position of the store whose pin the first test taps.
     */
    private val cornerGrocer = LatLng(37.7936, -122.3958)

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        // The client config is set before sign-in, so this value is already in place when the app
        // first starts.
        backend.setClientConfig("map_refresh_throttle_seconds", 0)
        AppHarness.signIn("sam@example.com", "password1")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Throws if the id is missing or the view is not a TextView, failing the test at the lookup.
     */
    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Null when there is no dialog, when the newest dialog is not a framework AlertDialog, when it
     * has been dismissed, or when it has no message.
     */
    private fun shownDialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }

    @Test
    fun detailsShowTheShiftAndReservingItPutsItUnderMyShifts() {
        val main = Finder.launch()
        // The cast fails unless tapping the shift in the store sheet opened the details activity.
        val details = Finder.openFromStoreSheet(main, cornerGrocer, 31) as ShiftDetailsActivity
        AppHarness.idle(40)
        assertEquals("Shelf check", details.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title.toString())
        assertEquals("Corner Grocer", text(details, R.id.store_name))
        assertEquals("Shelf check", text(details, R.id.tv_job_name))
        assertEquals("$8", text(details, R.id.tv_dollars_amount))
        assertEquals("Avg completion time: 15 minutes", text(details, R.id.tv_completion_time))
        assertEquals("Visit the store and answer the survey.", text(details, R.id.tv_description).trim())
        // startsWith because the status line can continue after the state word.
        assertTrue(text(details, R.id.tv_shift_status).startsWith(details.getString(R.string.reservedShifts_cell_state_available)))
        assertEquals(details.getString(R.string.shiftDetails_button_title_reserveShift), text(details, R.id.btn_shift_submit))

        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle(40)
        // Reserving finishes the details screen.
        assertTrue(details.isFinishing)
        // reserved_by 1 is the signed-in account; a reservation made through reserveAsAnotherUser
        // records 2 instead.
        assertEquals(1L, backend.shift(31)!!.get("reserved_by").asLong)

        // Back on the map, My shifts holds it
        Finder.map(main).requireView().findViewById<View>(R.id.fab_refresh).performClick()
        AppHarness.idle(60)
        // ShiftFinderTest expects "My shifts (3)" at launch for this account; after this
        // reservation and a refresh the count is 4.
        assertEquals("My shifts (4)", main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_my_shifts).title.toString())
    }

    /** Another user, on their own phone, reserves [shiftId] through the API. */
    private fun reserveAsAnotherUser(shiftId: Long) {
        // A separate OkHttp client with no app state, so the backend sees a second signed-in user.
        val client = okhttp3.OkHttpClient()
        val json = okhttp3.MediaType.get("application/json")
        // The password grant returns JSON, and access_token is read from it; use closes the
        // response body afterwards.
        val token = client.newCall(okhttp3.Request.Builder().url(backend.baseUrl() + "/oauth/token")
            .post(okhttp3.RequestBody.create(json, """{"grant_type":"password","email":"terms@example.com","password":"password2"}""")).build())
            .execute().use { com.google.gson.JsonParser.parseString(it.body()!!.string()).asJsonObject.get("access_token").asString }
        // The reserve call must return 200, or the helper fails the test before the app acts.
        client.newCall(okhttp3.Request.Builder().url(backend.baseUrl() + "/easyshift/v5.4/shifts/$shiftId/reserve")
            .header("Authorization", "Bearer $token").post(okhttp3.RequestBody.create(json, "{}")).build()).execute().use { assertEquals(200, it.code()) }
    }

    @Test
    fun reservingAShiftSomeoneElseTookMeanwhileShowsTheServerError() {
        val main = Finder.launch()
        // The details screen is opened and loaded before the other user reserves, so it still
        // offers Reserve.
        val details = Finder.openFromStoreSheet(main, LatLng(37.7952, -122.3986), 37)
        AppHarness.idle(40)
        reserveAsAnotherUser(37)
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle(40)
        // The server's rejection message is shown in a dialog; trim drops the whitespace around
        // it.
        assertEquals("This shift is no longer available", shownDialogMessage()!!.trim())
        // On failure the screen stays open, unlike a successful reservation.
        assertFalse(details.isFinishing)
        // The shift stays with the other user, id 2.
        assertEquals(2L, backend.shift(37)!!.get("reserved_by").asLong)
    }

    @Test
    fun startingAReservedShiftFarFromTheStoreAsksFirst() {
        // 38 is at Oakland Hardware; the user is in San Francisco
        val main = Finder.launch()
        val details = Finder.openFromMyShifts(main, 38)
        AppHarness.idle(40)
        // A shift the user has reserved offers Start instead of Reserve.
        assertEquals(details.getString(R.string.shiftDetails_button_title_startShift), text(details, R.id.btn_shift_submit))
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The device sits away from this shift's store, so Start first asks in a too-far dialog.
        assertEquals(details.getString(R.string.shiftDetails_alert_title_tooFar), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button cancels, so no activity is started.
        assertNull(shadowOf(app).nextStartedActivity)
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TaskListActivity::class.java.name, started.component!!.className)
        // getLongExtra falls back to 0, so a missing shift_id extra fails this equality.
        assertEquals(38L, started.getLongExtra("shift_id", 0))

        // At the store it opens the task list at once
        LocationManager.onLocationChanged(Location("fused").apply { latitude = 37.7990; longitude = -122.2762 })
        // The number of dialogs shown so far is recorded before the tap at the store.
        val dialogs = ShadowDialog.getShownDialogs().size
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle()
        // An unchanged count means no too-far dialog was shown.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(TaskListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun submittedShiftFinishesItsUploadOrIsAbandoned() {
        val main = Finder.launch()
        val submitted = Finder.openFromMyShifts(main, 39)
        AppHarness.idle(40)
        // A submitted shift offers Finish upload.
        assertEquals(submitted.getString(R.string.shiftDetails_button_title_finishUpload), text(submitted, R.id.btn_shift_submit))
        submitted.findViewById<Button>(R.id.btn_shift_submit).performClick()
        val upload = shadowOf(app).nextStartedActivity
        assertEquals(SubmitSurveyActivity::class.java.name, upload.component!!.className)
        assertEquals(39L, upload.getLongExtra("shift_id", 0))
        // Finish upload opens the submit screen without the exception flag.
        assertFalse(upload.getBooleanExtra("submit_shift_exception", false))

        submitted.findViewById<TextView>(R.id.tv_abandon).performClick()
        val abandon = shadowOf(app).nextStartedActivity
        assertEquals(SubmitSurveyActivity::class.java.name, abandon.component!!.className)
        // Abandoning opens the same submit screen with the flag set to true.
        assertTrue(abandon.getBooleanExtra("submit_shift_exception", false))
    }

    @Test
    fun historyListsTheShiftsEvents() {
        // The shift is named by a long extra; an Int extra would not be read by a long lookup.
        val history = Robolectric.buildActivity(ShiftHistoryActivity::class.java,
            Intent(app, ShiftHistoryActivity::class.java).putExtra("shift_id", 38L)).setup().get()
        AppHarness.idle(40)
        assertEquals("Price audit", text(history, R.id.shift_title))
        assertEquals("$12.50", text(history, R.id.job_dollar_amount))
        val rows = history.findViewById<LinearLayout>(R.id.layout_history_list)
        assertEquals(1, rows.childCount)
        // Shift 38 has a single reserved event.
        assertEquals(history.getString(R.string.reservedShifts_cell_state_reserved), rows.getChildAt(0).findViewById<TextView>(R.id.event_type).text.toString())

        // A link names the shift in its query
        val linked = Robolectric.buildActivity(ShiftHistoryActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse("easyshift://history?shiftId=39"))).setup().get()
        AppHarness.idle(40)
        assertEquals(2, linked.findViewById<LinearLayout>(R.id.layout_history_list).childCount)
    }
}
