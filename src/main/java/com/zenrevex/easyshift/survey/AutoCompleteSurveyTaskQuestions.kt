/*
 * Turns a task into the question items to walk by wrapping the task's questions and the survey
 * manager in a question manager, matching the input the answer generator takes.
 */
package com.zenrevex.easyshift.survey

import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.survey.QuestionIterationItem
import com.zenrevex.easyshiftrx.survey.QuestionManager
import com.zenrevex.easyshiftrx.survey.SurveyManager
import io.reactivex.functions.Function

internal class AutoCompleteSurveyTaskQuestions(private val surveyManager: SurveyManager) : Function<Task, Iterable<QuestionIterationItem>> {
    override fun apply(it: Task) = QuestionManager(it.questions, surveyManager)
}
