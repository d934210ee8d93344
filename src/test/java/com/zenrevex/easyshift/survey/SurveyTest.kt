/*
 * Drives the survey of shift 38 through Robolectric against a backend started for each test. The
 * helpers imported from Survey open the task list and its tasks. Each test then clicks widgets on
 * the fragment shown in the survey activity's container, and checks either the views or the
 * answers the database manager has stored, keyed by question id. Every test relies on setUp having
 * started the backend and signed in before any activity is built. It also relies on
 * AppHarness.idle after clicks, so posted work and fragment changes have run before the next view
 * lookup.
 */
package com.zenrevex.easyshift.survey

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.survey.question.DateQuestionFragment
import com.zenrevex.easyshift.survey.question.MultipleChoiceQuestionFragment
import com.zenrevex.easyshift.survey.question.MultipleSelectQuestionFragment
import com.zenrevex.easyshift.survey.question.NumericQuestionFragment
import com.zenrevex.easyshift.survey.question.OpenEndedQuestionFragment
import com.zenrevex.easyshift.survey.question.ScalarQuestionFragment
import com.zenrevex.easyshift.survey.question.YesNoQuestionFragment
import com.zenrevex.android.widget.ScrollableDatePicker
import com.zenrevex.easyshiftrx.survey.AnswerKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.zenrevex.easyshift.survey.Survey.next
import com.zenrevex.easyshift.survey.Survey.openTask
import com.zenrevex.easyshift.survey.Survey.openTaskList
import com.zenrevex.easyshift.survey.Survey.shown

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    /**
     * Set in each setUp and stopped in tearDown, so each test gets its own running backend.
     */
    private lateinit var backend: EasyShiftBackend
    /**
     * A getter, so the application's current database manager is read on every use rather than
     * captured once.
     */
    private val database get() = EasyShiftApplication.application.databaseManager

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Maps each stored answer of shift 38 from its question id to its value. A null answer list
     * becomes an empty map, so a missing key means the question was never saved. If two answers
     * share a question id, associate keeps the last one.
     */
    private fun answers() = database.getAnswers(38).orEmpty().associate { it.answerKey.questionId to it.value }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so the
     * result follows the adapter's current data even before the list lays out. A selected
     * checkmark marks a completed task.
     */
    private fun checked(task: TaskListActivity, position: Int): Boolean {
        val list = task.findViewById<ListView>(R.id.lv_tasks)
        return list.adapter.getView(position, null, list).findViewById<ImageView>(R.id.iv_checkmark).isSelected
    }

    @Test
    fun taskListShowsTheTasksAndOpensOne() {
        val tasks = openTaskList()
        val list = tasks.findViewById<ListView>(R.id.lv_tasks)
        // Row titles are read in adapter order, so this checks both the tasks and their order.
        assertEquals(listOf("Shelf", "Displays"), (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_task_description).text.toString() })
        assertEquals("2 tasks", tasks.findViewById<TextView>(R.id.tv_tasks_count).text.toString())
        assertFalse(checked(tasks, 0))
        // Nothing answered: only a submission with an exception is offered, and it asks first
        assertEquals(View.VISIBLE, tasks.findViewById<View>(R.id.fab_submit_shift_exception).visibility)
        // With nothing answered, this click must raise the incomplete-shift dialog. Its title is
        // read from the latest dialog shown.
        tasks.findViewById<View>(R.id.fab_submit_shift_exception).performClick()
        AppHarness.idle()
        assertEquals(tasks.getString(R.string.tasks_alert_title_incompleteShift),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        val survey = openTask(tasks, 0)
        assertTrue(shown(survey) is YesNoQuestionFragment)
    }

    @Test
    fun withoutTheLocationPermissionTheTaskListCloses() {
        val tasks = openTaskList()
        // The permission is denied only after the first list is open. A second TaskListActivity is
        // then built from the same intent, so its setup runs the permission check again under the
        // denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val again = org.robolectric.Robolectric.buildActivity(TaskListActivity::class.java, tasks.intent).setup().get()
        AppHarness.idle()
        // The system's permission dialog: the user denies
        again.supportFragmentManager.fragments.filterIsInstance<com.tbruyelle.rxpermissions2.RxPermissions.RequestFragment>().single()
            .onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        // The denied result is handed straight to RxPermissions' request fragment, and single()
        // requires exactly one such fragment to exist.
        AppHarness.idle()
        // The activity finishing on its own shows that it closes in response to the refusal.
        assertTrue(again.isFinishing)
    }

    @Test
    fun anUnverifiedPayPalAddressIsConfirmedOrEditedBeforeSubmitting() {
        // A new account leaves its PayPal address unverified
        database.putPaypalAddressUnverified()
        // The unverified flag is set before the list opens, so the first exception submit asks
        // about the address instead of submitting.
        val tasks = openTaskList()
        tasks.findViewById<View>(R.id.fab_submit_shift_exception).performClick()
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().contains("sam@example.com"))
        // The negative button opens the profile edit destination and leaves the flag set. A second
        // submit's positive button then clears the flag.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertEquals(R.id.profileEditFragment, Navigation.findNavController(tasks, R.id.task_list_activity_nav_host_fragment).currentDestination!!.id)
        assertTrue(database.isPaypalAddressUnverified())

        tasks.findViewById<View>(R.id.fab_submit_shift_exception).performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertFalse(database.isPaypalAddressUnverified())
    }

    @Test
    fun everyQuestionTypeIsAnsweredAndKeptAndDependenciesDecideWhatIsAsked() {
        val tasks = openTaskList()
        // Captured before openTask, because lastController then points to the survey. The task
        // list's controller is needed later to bring it back to the front.
        val taskList = AppHarness.lastController!!
        var survey = openTask(tasks, 0)

        // Yes: the question about what is missing is skipped
        shown(survey).requireView().findViewById<RadioButton>(R.id.radiobutton_yes).performClick()
        AppHarness.idle()
        next(survey)
        assertTrue(shown(survey) is MultipleChoiceQuestionFragment)
        // Going back and answering No shows that the answer, not the order of visits, picks the
        // next question. No brings in the open-ended question, and stored[101] ends up false.
        survey.findViewById<Button>(R.id.button_previous).performClick()
        AppHarness.idle()
        shown(survey).requireView().findViewById<RadioButton>(R.id.radiobutton_no).performClick()
        AppHarness.idle()
        next(survey)
        assertTrue(shown(survey) is OpenEndedQuestionFragment)
        shown(survey).requireView().findViewById<EditText>(R.id.answer_text).setText("Milk")
        Thread.sleep(1500) // the text is saved once typing pauses for a second
        AppHarness.idle()
        next(survey)

        val choices = shown(survey).requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)
        (choices.getChildAt(1) as RadioButton).performClick()
        AppHarness.idle()
        next(survey)
        val sizes = shown(survey).requireView().findViewById<LinearLayout>(R.id.multiple_select_options_layout)
        (sizes.getChildAt(0) as CompoundButton).performClick()
        (sizes.getChildAt(2) as CompoundButton).performClick()
        AppHarness.idle()
        next(survey)
        assertTrue(shown(survey) is DateQuestionFragment)
        // The month argument is zero-based, so month 2 comes back as 03 in the formatted value.
        shown(survey).requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).updateDate(2027, 2, 14)
        AppHarness.idle()
        next(survey)

        // A price over the maximum is refused; one within it (there is no minimum) is kept in cents
        val price = shown(survey) as NumericQuestionFragment
        // "99" shows the out-of-bounds notice and leaves question 106 unsaved. "2.5" hides the
        // notice and is stored as 250.0, the value times 100.
        price.requireView().findViewById<EditText>(R.id.answer_value).setText("99")
        AppHarness.idle()
        assertEquals(View.VISIBLE, price.requireView().findViewById<View>(R.id.tv_value_out_of_bounds).visibility)
        assertFalse(answers().containsKey(106L))
        price.requireView().findViewById<EditText>(R.id.answer_value).setText("2.5")
        AppHarness.idle()
        assertEquals(View.GONE, price.requireView().findViewById<View>(R.id.tv_value_out_of_bounds).visibility)
        next(survey)
        assertTrue(shown(survey) is ScalarQuestionFragment)
        AppHarness.idle()
        assertFalse(answers().containsKey(107L)) // nothing is chosen until the user moves the slider
        // Progress 3 is stored as 4.0, one above the seek bar's progress.
        shown(survey).requireView().findViewById<SeekBar>(R.id.seek_bar).progress = 3
        AppHarness.idle()
        next(survey)
        // Back on it: moved away and back again, the slider's value is kept
        survey.findViewById<Button>(R.id.button_previous).performClick()
        AppHarness.idle()
        // Setting a SeekBar to its current progress fires no change. The loop therefore moves to 0
        // and then back to 3, so a change is reported. Question 107 still ends at 4.0, which shows
        // the earlier value was kept and re-saved.
        for (progress in listOf(0, 3)) {
            shown(survey).requireView().findViewById<SeekBar>(R.id.seek_bar).progress = progress
            AppHarness.idle()
        }
        next(survey)
        assertTrue(shown(survey) is TaskReviewFragment)

        // Read after the review is reached, so every answer above has been written by then.
        val stored = answers()
        assertEquals(false, stored[101L])
        assertEquals("Milk", stored[102L])
        assertEquals(1.0, stored[103L])
        assertEquals("[0, 2]", stored[104L].toString())
        assertEquals("2027-03-14", (stored[105L] as com.zenrevex.easyshiftrx.api.network.gson.Date).format())
        assertEquals(250.0, stored[106L])
        assertEquals(4.0, stored[107L])

        // Leaving and coming back: the task is done and its answers are shown again
        survey.findViewById<View>(R.id.button_confirm_responses).performClick()
        // The controller is now the survey's, since openTask ran last. Destroying it and resuming
        // the task list brings the list back the same way the Survey helper's closeTask does.
        AppHarness.lastController!!.pause().stop().destroy()
        taskList.pause().resume() // the task list comes back to the front
        AppHarness.idle()
        // The first task's checkmark is now selected, because its answers were confirmed.
        assertTrue(checked(tasks, 0))
        survey = openTask(tasks, 0)
        assertTrue(shown(survey) is TaskReviewFragment)
        // A row's prompt holds the question, a blank line, then the answer. Row 1 follows "Shelf
        // stocked", so it is the missing-items question, which is shown here because the answer
        // was No.
        assertEquals("Missing items\n\nMilk", prompt(reviewRows(survey)[1]))
        // A long press on Previous lands on the first question, where the stored No is checked
        // again.
        survey.findViewById<Button>(R.id.button_previous).performLongClick()
        AppHarness.idle()
        assertTrue(shown(survey).requireView().findViewById<RadioButton>(R.id.radiobutton_no).isChecked)
    }

    /**
     * The adapter's count includes header and footer views, so the range skips both and returns
     * only the question rows, each built fresh from the adapter.
     */
    private fun reviewRows(survey: SurveyActivity): List<View> {
        val rows = shown(survey).requireView().findViewById<ListView>(R.id.lv_questions)
        return (rows.headerViewsCount until rows.adapter.count - rows.footerViewsCount).map { rows.adapter.getView(it, null, rows) }
    }

    private fun prompt(row: View) = row.findViewById<TextView>(R.id.tv_question_prompt).text.toString()

    @Test
    fun reviewListsTheAnswersAndJumpsToAQuestion() {
        val tasks = openTaskList()
        val survey = openTask(tasks, 0)
        shown(survey).requireView().findViewById<RadioButton>(R.id.radiobutton_yes).performClick()
        AppHarness.idle()
        next(survey)
        ((shown(survey).requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)).getChildAt(0) as RadioButton).performClick()
        AppHarness.idle()
        next(survey)
        (shown(survey).requireView().findViewById<LinearLayout>(R.id.multiple_select_options_layout).getChildAt(1) as CompoundButton).performClick()
        AppHarness.idle()
        next(survey)
        shown(survey).requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).updateDate(2027, 0, 2)
        next(survey)
        shown(survey).requireView().findViewById<EditText>(R.id.answer_value).setText("3")
        AppHarness.idle()
        next(survey)
        shown(survey).requireView().findViewById<SeekBar>(R.id.seek_bar).progress = 4
        AppHarness.idle()
        next(survey)

        assertTrue(shown(survey) is TaskReviewFragment)
        val rows = reviewRows(survey)
        // The question about what is missing isn't asked when the shelf is stocked
        assertEquals(listOf("Shelf stocked", "Placement", "Sizes", "Expiry date", "Price", "Tidiness"), rows.map { prompt(it).substringBefore("\n") })
        // The typed "3" appears in the Price row as "3.0".
        assertTrue(prompt(rows[4]).endsWith("3.0"))
        assertTrue(rows.all { it.findViewById<View>(R.id.iv_question_alert).visibility == View.GONE })

        // Tapping a row opens its question; the review's footer closes the task
        val list = shown(survey).requireView().findViewById<ListView>(R.id.lv_questions)
        // ListView positions count the header views, so the second question row sits at
        // headerViewsCount + 1. The row built by reviewRows is passed as the clicked view.
        list.performItemClick(rows[1], list.headerViewsCount + 1, 0)
        AppHarness.idle()
        assertTrue(shown(survey) is MultipleChoiceQuestionFragment)
        assertTrue(((shown(survey).requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)).getChildAt(0) as RadioButton).isChecked)
        // From the second question, this long press on Next and the five single steps below reach
        // the review again.
        survey.findViewById<Button>(R.id.button_next).performLongClick()
        AppHarness.idle()
        next(survey); next(survey); next(survey); next(survey); next(survey)
        assertTrue(shown(survey) is TaskReviewFragment)
        shown(survey).requireView().findViewById<View>(R.id.button_confirm_responses).performClick()
        // Confirming the review finishes the survey activity.
        assertTrue(survey.isFinishing)
    }

    @Test
    fun aClientStillOnV53ReadsChoicesAsPlainTexts() {
        // An app updated with a shift reserved under v5.3 keeps that API until the shift is done
        assertTrue(com.zenrevex.easyshiftrx.api.network.ApiProvider.usingDeprecatedApi)
        // The location permission is granted and a fix is fed at the same coordinates the Survey
        // helper launches from, before the list is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        com.zenrevex.easyshift.location.LocationManager.onLocationChanged(android.location.Location("fused").apply { latitude = 37.7990; longitude = -122.2762 })
        // The list is built directly from an intent carrying shift_id 38, not reached through the
        // finder.
        val tasks = org.robolectric.Robolectric.buildActivity(TaskListActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), TaskListActivity::class.java).putExtra("shift_id", 38L)).setup().get()
        AppHarness.idle(40)
        val survey = openTask(tasks, 0)
        shown(survey).requireView().findViewById<RadioButton>(R.id.radiobutton_yes).performClick()
        AppHarness.idle()
        next(survey)
        // On this API the choices are shown by the V1 fragment.
        assertTrue(shown(survey) is com.zenrevex.easyshift.survey.question.V1MultipleChoiceQuestionFragment)
        (shown(survey).requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup).getChildAt(2) as RadioButton).performClick()
        AppHarness.idle()
        // Child 2 is stored as its text, not as an index as in the other tests.
        assertEquals("Bottom shelf", answers()[103L])
    }
}
