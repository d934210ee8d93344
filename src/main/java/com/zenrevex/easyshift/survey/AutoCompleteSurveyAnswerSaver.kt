/*
 * Saves each generated question and answer pair through the survey manager first, then logs the
 * answer rendered with the activity's resources and the question's options.
 */
package com.zenrevex.easyshift.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.SurveyManager
import timber.log.Timber

internal class AutoCompleteSurveyAnswerSaver(private val activity: TaskListActivity, private val surveyManager: SurveyManager) : (Pair<Question, Answer>) -> Unit {
    override fun invoke(it: Pair<Question, Answer>) {
        val (question, answer) = it
        surveyManager.saveAnswer(answer)

        Timber.d(answer.toString(activity.resources, question.options))
    }
}
