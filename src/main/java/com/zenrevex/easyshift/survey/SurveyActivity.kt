/*
 * Hosts a survey whose screen order is decided by SurveyViewModel. The activity registers itself
 * as the view model's listener in onCreate and removes itself in onDestroy. The view model then
 * tells it which question or task review to show, when to warn about a required answer, and when
 * to report an error. The previous and next buttons pass short and long presses to the view model.
 * After each screen change, the buttons' enabled state is read back from the view model.
 */
package com.zenrevex.easyshift.survey

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.survey.question.QuestionFragment
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.survey.AnswerKey

/** Walks a task's questions one screen at a time, then shows the task review. */
class SurveyActivity : EasyShiftBaseActivity(), SurveyViewModelListener {
    private lateinit var viewModel: SurveyViewModel

    override fun getDefaultTitle(): String = getString(R.string.survey_title)

    /**
     * There is no initial fragment. The first screen comes from a view model callback.
     */
    override fun getInitialFragment(): QBaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_survey

    override fun isRequiresAuth(): Boolean = true

    override fun onUpNavigationClick(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shift id and the task id come from intent extras, and each is -1 when its extra is
        // missing.
        val factory = SurveyViewModelFactory(intent.getLongExtra("shift_id", -1), intent.getLongExtra("task_id", -1), null, false)
        // ViewModelProviders returns the same view model after a configuration change, so the
        // survey position survives rotation.
        viewModel = ViewModelProviders.of(this, factory).get(SurveyViewModel::class.java)
        viewModel.addListener(this)

        findViewById<Button>(R.id.button_previous).apply {
            setOnClickListener { viewModel.pressPrevious() }
            // Returning true consumes the long press, so a short-press click does not follow it.
            setOnLongClickListener { viewModel.longPressPrevious(); true }
        }
        findViewById<Button>(R.id.button_next).apply {
            setOnClickListener { viewModel.pressNext() }
            setOnLongClickListener { viewModel.longPressNext(); true }
        }
    }

    override fun onDestroy() {
        // The listener is removed before destruction, so the view model holds no reference to a
        // destroyed activity.
        viewModel.removeListener(this)
        super.onDestroy()
    }

    /** Opens the question of [answerKey] (from the task review). */
    fun jumpTo(answerKey: AnswerKey) = viewModel.moveToQuestion(answerKey)

    override fun showQuestion(questionType: AnswerType, shiftId: Long, taskId: Long, answerKey: AnswerKey) =
        show(QuestionFragment.newInstance(questionType, shiftId, taskId, answerKey))

    override fun showTaskReview(shiftId: Long, taskId: Long, answerKey: AnswerKey) =
        show(TaskReviewFragment.newInstance(shiftId, taskId, answerKey))

    override fun showRequirementAlert() {
        AlertDialog.Builder(this)
            .setTitle(R.string.survey_alert_title_answerRequired)
            .setMessage(R.string.survey_alert_message_answerRequired)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun displayError(throwable: Throwable) = showAlertDialog(throwable)

    private fun show(fragment: androidx.fragment.app.Fragment) {
        // commitAllowingStateLoss lets a callback replace the screen even after the activity's
        // state has been saved. The transaction may then be lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.grp_activity_container, fragment).commitAllowingStateLoss()
        // The buttons are refreshed after every screen change because the view model's flags
        // depend on the current position.
        findViewById<Button>(R.id.button_previous).isEnabled = viewModel.isPreviousButtonEnabled
        findViewById<Button>(R.id.button_next).isEnabled = viewModel.isNextButtonEnabled
    }
}
