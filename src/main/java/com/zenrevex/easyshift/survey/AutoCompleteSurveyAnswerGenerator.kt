/*
 * Maps each question item from a survey walk to a pair of its question and a placeholder answer
 * built by the task list screen for that item's answer key.
 */
package com.zenrevex.easyshift.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.QuestionIterationItem
import io.reactivex.functions.Function

internal class AutoCompleteSurveyAnswerGenerator(private val activity: TaskListActivity) : Function<QuestionIterationItem, Pair<Question, Answer>> {
    override fun apply(it: QuestionIterationItem) = Pair(it.question, activity.generateAnswer(it.question, it.answerKey))
}
