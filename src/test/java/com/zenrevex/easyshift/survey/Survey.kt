package com.zenrevex.easyshift.survey

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import com.zenrevex.android.widget.ScrollableDatePicker
import com.zenrevex.easyshift.DeviceCamera
import org.robolectric.android.controller.ActivityController
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.Finder

/** The survey of shift 38 as the user reaches it: started at Oakland Hardware from My shifts. */
object Survey {
    /**
     * Launches at the store's coordinates, so the user is at the store of shift 38 when the survey
     * begins.
     */
    fun openTaskList(): TaskListActivity {
        val main = Finder.launch(at = LatLng(37.7990, -122.2762))
        val details = Finder.openFromMyShifts(main, 38)
        AppHarness.idle(40)
        // Submit on the details screen starts the task list. follow() turns that started intent
        // into the next activity.
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle()
        val tasks = AppHarness.follow() as TaskListActivity
        AppHarness.idle(40)
        return tasks
    }

    fun openTask(tasks: TaskListActivity, position: Int): SurveyActivity {
        val list = tasks.findViewById<ListView>(R.id.lv_tasks)
        // The row position doubles as its id.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        val survey = AppHarness.follow() as SurveyActivity
        AppHarness.idle(20)
        return survey
    }

    /**
     * The !! fails when the container holds no question fragment.
     */
    fun shown(survey: SurveyActivity): Fragment = survey.supportFragmentManager.findFragmentById(R.id.grp_activity_container)!!

    fun next(survey: SurveyActivity) {
        survey.findViewById<Button>(R.id.button_next).performClick()
        AppHarness.idle(10)
    }

    private fun <T : View> on(survey: SurveyActivity, id: Int): T = shown(survey).requireView().findViewById(id)

    /** Answers both tasks as the user would, with [photos] photos of the display taken on the device camera, and returns to the task list. */
    fun answerAll(tasks: TaskListActivity, photos: Int = 1) {
        // Controllers are captured before each task opens, so closeTask can take down that task's
        // screen and resume the list.
        val taskList = AppHarness.lastController!!
        val shelf = openTask(tasks, 0)
        val shelfScreen = AppHarness.lastController!!
        on<RadioButton>(shelf, R.id.radiobutton_yes).performClick()
        next(shelf)
        (on<RadioGroup>(shelf, R.id.multiple_choices_radiogroup).getChildAt(0) as RadioButton).performClick()
        next(shelf)
        (on<LinearLayout>(shelf, R.id.multiple_select_options_layout).getChildAt(1) as CompoundButton).performClick()
        next(shelf)
        // The month argument is zero-based.
        on<ScrollableDatePicker>(shelf, R.id.date_picker).updateDate(2027, 0, 2)
        next(shelf)
        on<EditText>(shelf, R.id.answer_value).setText("3")
        // Idled so the typed value is saved before Next is pressed.
        AppHarness.idle()
        next(shelf)
        on<SeekBar>(shelf, R.id.seek_bar).progress = 4
        AppHarness.idle()
        next(shelf)
        closeTask(shelf, shelfScreen, taskList)

        val displays = openDisplayPhoto(tasks)
        val displaysScreen = AppHarness.lastController!!
        on<Button>(displays, R.id.button_take_photo).performClick()
        AppHarness.idle()
        val camera = AppHarness.follow()!!
        // The number of shots is set by photos, which defaults to one.
        DeviceCamera.shoot(camera, photos)
        DeviceCamera.returnTo(displays, camera)
        next(displays)
        // No other display
        on<RadioButton>(displays, R.id.radiobutton_no).performClick()
        next(displays)
        closeTask(displays, displaysScreen, taskList)
    }

    /** Opens task "Displays" and answers up to its photo question: one more display, by the door. */
    fun openDisplayPhoto(tasks: TaskListActivity): SurveyActivity {
        val displays = openTask(tasks, 1)
        on<RadioButton>(displays, R.id.radiobutton_yes).performClick()
        next(displays)
        on<EditText>(displays, R.id.answer_text).setText("By the door")
        Thread.sleep(1500) // the text is saved once typing pauses for a second
        AppHarness.idle()
        next(displays)
        return displays
    }

    /** Confirms a task's review and brings the task list back to the front. */
    private fun closeTask(survey: SurveyActivity, screen: ActivityController<out Activity>, taskList: ActivityController<out Activity>) {
        on<View>(survey, R.id.button_confirm_responses).performClick()
        // Robolectric does not move activities between lifecycle states on its own. The task's
        // screen is torn down and the task list resumed by hand.
        screen.pause().stop().destroy()
        taskList.pause().resume()
        AppHarness.idle()
    }
}
