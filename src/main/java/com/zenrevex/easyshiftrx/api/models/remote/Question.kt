/*
 * A survey question read by Gson whose identity rests on its id alone. Equals and hashCode ignore
 * every other field, so two questions with the same id match in sets and maps even if their
 * content differs. Each instance also works as a Comparator that orders questions by position.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency

import java.util.Comparator

data class Question(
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
    @SerializedName("parent_looped_question_id")
    val parentQuestionId: Long?
) : Comparator<Question> {

    /**
     * Gson can fill defaults through this constructor, with YesNo as the fallback answer type.
     */
    private constructor() : this(
        0L, AnswerType.YesNo, null, "", "", 0, 0, 0, null, null, null, null, null, null
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Question

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Ignores the instance it is called on, so any question can sort others; position 2 comes
     * before position 5.
     */
    override fun compare(lhs: Question, rhs: Question): Int =
        lhs.position.compareTo(rhs.position)

    /**
     * A missing parent id prints as null.
     */
    override fun toString(): String =
        "Question ${id}:${parentQuestionId}:${position} ${type}"
}
