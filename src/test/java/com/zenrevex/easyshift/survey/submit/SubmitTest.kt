package com.zenrevex.easyshift.survey.submit

import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.Finder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubmitTest {
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun abandoningAShiftMakesItAvailableAgainAndClosesItsDetails() {
        val main = Finder.launch()
        val details = Finder.openFromMyShifts(main, 38)
        AppHarness.idle(40)
        details.findViewById<TextView>(R.id.tv_abandon).performClick()
        // Android hands the app's own submission service back to whoever binds to it
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val service = org.robolectric.Robolectric.buildService(com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld::class.java),
            service.onBind(android.content.Intent(app, com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld::class.java)))
        val submit = AppHarness.follow() as SubmitSurveyActivity
        AppHarness.idle(40)
        val fragment = submit.supportFragmentManager.fragments.filterIsInstance<ShiftExceptionFragment>().single()
        fragment.requireView().findViewById<RadioButton>(R.id.exception_reason_abandon).performClick()
        AppHarness.idle()
        fragment.requireView().findViewById<Button>(R.id.continue_button).performClick()
        AppHarness.idle(60)

        assertTrue(backend.shift(38)!!.get("reserved_by").isJsonNull)
        assertTrue(EasyShiftApplication.application.databaseManager.getReservedShifts().orEmpty().none { it.id == 38L })
        assertTrue(submit.isFinishing)
        // The details screen gets the abandon result and closes
        assertEquals(20481, shadowOf(submit).resultCode)
        shadowOf(details).receiveResult(submit.intent, shadowOf(submit).resultCode, null)
        assertTrue(details.isFinishing)
    }
}
