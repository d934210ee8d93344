/*
 * Converts survey questions between the remote API model and the database Question entity. Every
 * field is copied one to one except the parent link and the owning task id, which only the entity
 * holds.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.Question
import com.zenrevex.easyshiftrx.api.models.remote.Question as LegacyQuestion

object QuestionTranslator {
    /**
     * The caller supplies taskId, because no field of the legacy question is read for it.
     */
    fun fromLegacy(question: LegacyQuestion, taskId: Long): Question {
        return Question(
            id = question.id,
            type = question.type,
            dependency = question.dependency,
            promptHtml = question.promptHtml,
            shortPrompt = question.shortPrompt,
            position = question.position,
            minValue = question.minValue,
            maxValue = question.maxValue,
            minLabel = question.minLabel,
            maxLabel = question.maxLabel,
            numericUnits = question.numericUnits,
            v1Options = question.v1Options,
            options = question.options,
            // The legacy model uses 0 for "no parent question".
            parentQuestionId = question.parentQuestionId.takeIf { it != 0L },
            taskId = taskId
        )
    }

    /**
     * Reverses fromLegacy: a null parentQuestionId becomes 0, so a parent id of 0 survives a round
     * trip (0 → null → 0), and taskId is dropped.
     */
    fun toLegacy(question: Question): LegacyQuestion {
        return LegacyQuestion(
            id = question.id,
            type = question.type,
            dependency = question.dependency,
            promptHtml = question.promptHtml,
            shortPrompt = question.shortPrompt,
            position = question.position,
            minValue = question.minValue,
            maxValue = question.maxValue,
            minLabel = question.minLabel,
            maxLabel = question.maxLabel,
            numericUnits = question.numericUnits,
            v1Options = question.v1Options,
            options = question.options,
            parentQuestionId = question.parentQuestionId ?: 0L
        )
    }
}
