/*
 * Drives a step-through survey for one task of a reserved shift. Construction loads the shift
 * asynchronously, then builds a SurveyManager and a question iterator, positions the iterator and
 * emits on ready. The navigation calls (press and long-press of next and previous, and
 * moveToQuestion) either move the iterator or switch the task-review state, then tell registered
 * listeners what to show. Listeners are held weakly, and each callback is posted to the Android
 * main thread. Until the shift arrives, questionIterator and surveyManager are null, so navigation
 * and answer calls do nothing.
 */
package com.zenrevex.easyshift.survey

import androidx.lifecycle.ViewModel

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.survey.AnswerKey
import com.zenrevex.easyshiftrx.survey.QuestionIterator
import com.zenrevex.easyshiftrx.survey.QuestionManager
import com.zenrevex.easyshiftrx.survey.SurveyManager

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference
import java.util.LinkedHashSet

class SurveyViewModel(private val shiftId: Long, private val taskId: Long, answerKey: AnswerKey?, internal var showingTaskReview: Boolean) : ViewModel() {
    /**
     * Held as weak references so that a listener that is never removed does not keep its view
     * alive; cleared references are skipped when notifying.
     */
    private val viewModelListeners: MutableSet<WeakReference<SurveyViewModelListener>>
    /**
     * Emits after processShift has stored the shift, task and iterator; being a BehaviorSubject,
     * it replays that value to later subscribers.
     */
    val ready: BehaviorSubject<Unit> = BehaviorSubject.create()

    private var shift: Shift? = null
    private var task: Task? = null
    private var questionIterator: QuestionIterator? = null

    private var surveyManager: SurveyManager? = null

    /**
     * Falls back to YesNo when there is no iterator or no current question.
     */
    private val currentQuestionType: AnswerType
        get() = questionIterator?.currentQuestion()?.type ?: AnswerType.YesNo

    val taskName: String
        get() = task?.name ?: ""

    /**
     * Builds a new QuestionManager on every call; returns null until both the survey manager and
     * the task's questions exist.
     */
    fun questionManager(): QuestionManager? {
        val currentSurveyManager = surveyManager
        val task = task
        val questions = task?.questions

        return if ((currentSurveyManager != null) && (questions != null)) {
            QuestionManager(questions, currentSurveyManager)
        } else {
            null
        }
    }

    /**
     * On a question screen Next stays enabled even at the last question, because Next there opens
     * task review; on the review screen it follows hasNext.
     */
    val isNextButtonEnabled: Boolean
        get() = questionIterator?.hasNext() == true || !showingTaskReview

    val isPreviousButtonEnabled: Boolean
        get() = questionIterator?.hasPrevious() == true

    fun currentAnswer(): Answer? = questionIterator?.currentAnswer()

    fun currentAnswerKey(): AnswerKey? = questionIterator?.currentAnswerKey()

    fun currentQuestion(): Question? = questionIterator?.currentQuestion()

    /**
     * Gates forward navigation: true only when the survey manager holds an answer for the current
     * key, and false before loading.
     */
    private val isRequiredDependencyMet: Boolean
        get() = questionIterator?.let { iterator -> surveyManager?.hasAnswer(iterator.currentAnswerKey()) } ?: false

    /**
     * On success processShift sets up all state; on error, listeners receive displayError.
     */
    init {
        ReservedShiftManager()
                .getReservedShift(shiftId)
                .subscribeBy(
                        onError = { notifyError(it) },
                        onSuccess = { shift ->
                            processShift(shift, taskId, answerKey)
                        }
                )

        viewModelListeners = LinkedHashSet()
    }

    fun pressPrevious() {
        moveToPreviousQuestion()

        EventLogger.logPreviousQuestion()
    }

    fun pressNext() {
        moveToNextQuestionOrTaskReview()

        EventLogger.logNextQuestion()
    }

    fun longPressNext() {
        moveToLastQuestion()
    }

    fun longPressPrevious() {
        moveToFirstQuestion()
    }

    /**
     * When firstUnanswered returns a question, this shows the question screen; when it returns
     * null, it switches to task review.
     */
    private fun moveToFirstUnansweredQuestionOrTaskReview() = questionIterator?.run {
        if (firstUnanswered() != null) {
            showingTaskReview = false
            notifyShowQuestion()
        } else {
            showingTaskReview = true
            notifyShowTaskReview()
        }
    }

    fun removeCurrentAnswer() {
        questionIterator?.currentAnswerKey()?.let{ key ->  surveyManager?.removeAnswer(key)}
    }


    /**
     * Does nothing on the review screen. On a question, the current answer must exist before
     * moving on; for example, with three questions, an answered third one has no next, so task
     * review opens.
     */
    private fun moveToNextQuestionOrTaskReview() = questionIterator?.run {
        if (!showingTaskReview) {
            if (isRequiredDependencyMet) {
                if (hasNext()) {
                    next()
                    notifyShowQuestion()
                } else {
                    showingTaskReview = true
                    notifyShowTaskReview()
                }
            } else {
                notifyListeners { it.showRequirementAlert() }
            }
        }
    }

    /**
     * From review, this returns to the question the iterator still points at, without moving the
     * iterator.
     */
    private fun moveToPreviousQuestion() = questionIterator?.run {
        if (showingTaskReview) {
            showingTaskReview = false
            notifyShowQuestion()
        } else {
            if (hasPrevious()) {
                previous()
                notifyShowQuestion()
            }
        }
    }

    /**
     * Acts only from review or when already at the first question (hasPrevious false); elsewhere,
     * long-press Previous does nothing.
     */
    private fun moveToFirstQuestion() = questionIterator?.run {
        if (showingTaskReview || !hasPrevious()) {
            showingTaskReview = false
            first()
            notifyShowQuestion()
        }
    }

    /**
     * Acts only from review or at the last question, and only when the current answer exists;
     * otherwise it does nothing or shows the requirement alert.
     */
    private fun moveToLastQuestion() = questionIterator?.run {
        if (showingTaskReview || !hasNext()) {
            if (isRequiredDependencyMet) {
                showingTaskReview = false
                last()
                notifyShowQuestion()
            } else {
                notifyListeners { it.showRequirementAlert() }
            }
        }
    }

    /**
     * Passing notify false lets processShift position the iterator silently before
     * notifySetupViews.
     */
    fun moveToQuestion(answerKey: AnswerKey, notify: Boolean = true) {
        questionIterator?.run {
            showingTaskReview = false
            jump(answerKey)

            if(notify) { notifyShowQuestion() }
        }
    }

    fun saveAnswer(answer: Answer) {
        surveyManager?.saveAnswer(answer)
    }

    fun addListener(listener: SurveyViewModelListener) {
        viewModelListeners.add(WeakReference(listener))

        // A listener attached after loading receives the current question at once; listeners
        // attached earlier get it from processShift.
        if (questionIterator?.isStarted == true) {
            notifySetupViews()
        }
    }

    fun removeListener(listener: SurveyViewModelListener) {
        // Matches on the referenced listener, so a reference that is already cleared is never
        // found here.
        viewModelListeners
                .find { it.get() == listener }
                ?.let(viewModelListeners::remove)
    }

    private fun notifyListeners(execute: (SurveyViewModelListener) -> Unit) {
        val iterator = viewModelListeners.iterator()
        listeners@ while (iterator.hasNext()) {
            val listener = iterator.next().get() ?: continue@listeners

            timber.log.Timber.d("$this Notify: $listener")

            // Each callback is posted, so listener code runs later on the main thread even when
            // notifyListeners is called from another thread.
            AndroidSchedulers.mainThread().scheduleDirect {
                run {
                    execute(listener)
                }
            }
        }
    }

    private fun notifySetupViews() {
        // Notifies nobody when there is no current question or answer key.
        val question = currentQuestion() ?: return
        val answerKey = currentAnswerKey() ?: return
        notifyListeners { it.updateUi(question, answerKey) }
    }

    private fun notifyShowQuestion() = questionIterator?.run {
        notifyListeners { it.showQuestion(currentQuestionType, shiftId, taskId, currentAnswerKey()) }
    }

    private fun notifyShowTaskReview() = questionIterator?.run {
        notifyListeners { it.showTaskReview(shiftId, taskId, currentAnswerKey()) }
    }

    /**
     * Moves to the last question without notifying; used only when restoring into the review
     * screen.
     */
    private fun moveToTaskReviewWithoutNotify() = questionIterator?.last()

    private fun processShift(shift: Shift, taskId: Long, answerKey: AnswerKey?) {
        val reservedSurveyManager = SurveyManager(shift, EasyShiftApplication.application.databaseManager)
        // The !! throws a NullPointerException when the shift has no task with this id.
        val task = reservedSurveyManager.findTask(taskId)!!
        val questionIterator = reservedSurveyManager.getTaskIterator(task)

        this.shift = shift
        this.surveyManager = reservedSurveyManager
        this.task = task
        this.questionIterator = questionIterator

        // With no key, this goes to the first unanswered question or to review and notifies. With
        // a key outside review, it jumps there silently. With a key in review, it moves silently
        // to the last question. Either way, notifySetupViews follows.
        if (answerKey == null) {
            moveToFirstUnansweredQuestionOrTaskReview()
        } else if (!showingTaskReview) {
            moveToQuestion(answerKey, false)
        } else if (showingTaskReview) {
            moveToTaskReviewWithoutNotify()
        }

        notifySetupViews()
        ready.onNext(Unit)
    }

    private fun notifyError(error: Throwable) = notifyListeners { it.displayError(error) }
}
