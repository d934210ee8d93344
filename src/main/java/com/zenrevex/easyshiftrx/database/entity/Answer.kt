/*
 * Room entity for one stored answer, keyed by AnswerKey and tied to a shift and optionally to a
 * survey and a question. The nullable content fields hold the value in whichever form the answer
 * carries.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.survey.AnswerKey
import java.util.Date

@Entity(tableName = "answers")
data class Answer(
    @PrimaryKey
    val id: AnswerKey,
    val shiftId: Long,
    val surveyId: Long?,
    val questionId: Long?,
    val answeredAt: Date?,
    val type: AnswerType,
    val booleanContent: Boolean?,
    val stringContent: String?,
    val intListContent: List<Int>?,
    val v1StringListContent: List<String>?,
    val numericContent: Double?,
    val accuracy: Float,
    val latitude: Double,
    val longitude: Double,
    val loopIndex: Int?,
    val parentLoopIndex: Int?
)
