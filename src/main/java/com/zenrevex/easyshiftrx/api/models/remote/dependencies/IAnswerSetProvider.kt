/*
 * Gives dependency nodes access to stored answers keyed by AnswerKey and to question definitions
 * by id; QuestionNode reads answers through getQuestion, answerKeys and answer.
 */
package com.zenrevex.easyshiftrx.api.models.remote.dependencies

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey

interface IAnswerSetProvider {
    fun hasAnswer(answerKey: AnswerKey): Boolean
    fun removeAnswer(answerKey: AnswerKey)
    fun answer(answerKey: AnswerKey): Answer?
    fun getQuestion(questionId: Long): Question?
    fun answerKeys(matching: (AnswerKey) -> Boolean): List<AnswerKey>
}
