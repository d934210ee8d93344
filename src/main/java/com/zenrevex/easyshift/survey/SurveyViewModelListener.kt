/*
 * Callbacks that SurveyViewModel posts on the main thread; each method defaults to doing nothing,
 * so an implementer overrides only the ones it needs.
 */
package com.zenrevex.easyshift.survey

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey

interface SurveyViewModelListener {
    fun updateUi(question: Question, answerKey: AnswerKey) = Unit;

    fun showQuestion(questionType: AnswerType, shiftId: Long, taskId: Long, answerKey: AnswerKey) = Unit
    fun showTaskReview(shiftId: Long, taskId: Long, answerKey: AnswerKey) = Unit
    fun showRequirementAlert() = Unit
    fun displayError(throwable: Throwable) = Unit
}
