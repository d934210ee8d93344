/*
 * Resolves a choice answer's stored value into QuestionOption objects or their prompts; each
 * helper first requires the matching AnswerType.
 */
@file:JvmName("AnswerKt")

package com.zenrevex.easyshiftrx.api.models.local

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.models.remote.optionForKey

fun Answer.getSelectedOption(questionOptions: List<QuestionOption>): QuestionOption {
    require(type == AnswerType.MultipleChoice)
    // The Double is truncated and used as a list position, so 2.0 picks the third option; an
    // out-of-range value throws.
    return questionOptions[(value as Double).toInt()]
}

fun Answer.getSelectedOptionPrompt(questionOptions: List<QuestionOption>): String {
    require(type == AnswerType.MultipleChoice)
    return getSelectedOption(questionOptions).prompt
}

fun Answer.getSelectedOptions(questionOptions: List<QuestionOption>): List<QuestionOption> {
    require(type == AnswerType.MultipleSelect)
    // Each number is truncated to Int and passed to optionForKey, in stored order.
    return (value as List<Number>).map { questionOptions.optionForKey(it.toInt()) }
}

fun Answer.getSelectedOptionsPrompts(questionOptions: List<QuestionOption>): List<String> {
    require(type == AnswerType.MultipleSelect)
    return getSelectedOptions(questionOptions).map { it.prompt }
}
