/*
 * Pairs a question with the key locating its answer and that answer, which may be null.
 */
package com.zenrevex.easyshiftrx.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question

data class QuestionIterationItem(
    val question: Question,
    val answerKey: AnswerKey,
    val answer: Answer?
)
