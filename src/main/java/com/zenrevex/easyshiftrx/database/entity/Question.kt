/*
 * Stores one survey question per row in Room, linked to its task by taskId and optionally to a
 * parent question.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency

@Entity
data class Question (
    @PrimaryKey
    val id: Long,
    val type: AnswerType,
    val dependency: Dependency?,
    val promptHtml: String,
    val shortPrompt: String,
    val position: Int,
    val minValue: Int,
    val maxValue: Int,
    val minLabel: String?,
    val maxLabel: String?,
    val numericUnits: NumericUnits?,
    val v1Options: List<String>?,
    val options: List<QuestionOption>?,
    val parentQuestionId: Long?,
    val taskId: Long,
)
