package com.zenrevex.easyshift.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.QuestionIterationItem
import io.reactivex.z.i

internal class TaskListActivityAutoCompleteSurveyClosure2(private val activity: TaskListActivity) : i<QuestionIterationItem, Pair<Question, Answer>> {
    override fun apply(it: QuestionIterationItem) = Pair(it.question, activity.generateAnswer(it.question, it.answerKey))
}
