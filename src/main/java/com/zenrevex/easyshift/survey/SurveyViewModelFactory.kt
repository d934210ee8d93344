/*
 * Lets a ViewModelProvider build a SurveyViewModel with the shift id, task id, optional answer key
 * and review flag its constructor needs; requesting any other class throws
 * IllegalArgumentException.
 */
package com.zenrevex.easyshift.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenrevex.easyshiftrx.survey.AnswerKey

class SurveyViewModelFactory(private val shiftId: Long,
                             private val taskId: Long,
                             private val answerKey: AnswerKey?,
                             private val showingTaskReview: Boolean) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, but isAssignableFrom ensures T is SurveyViewModel or a supertype of
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SurveyViewModel::class.java)) {
            return SurveyViewModel(shiftId, taskId, answerKey, showingTaskReview) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
