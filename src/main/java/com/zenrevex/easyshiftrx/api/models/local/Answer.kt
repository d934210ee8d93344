/*
 * Holds one recorded survey answer: its question, its loop position, a typed value, when it was
 * given and where the device was. Hashing uses the AnswerKey built from questionId, loopIndex and
 * parentLoopIndex, while equality compares every field. valueAsString turns the value into display
 * text by AnswerType, and resolves choice answers against the question's options through the
 * AnswerKt helpers. The nested Builder stamps the current time, can copy an existing answer and
 * can read coordinates from LocationManager.
 */
package com.zenrevex.easyshiftrx.api.models.local

import android.annotation.SuppressLint
import android.content.res.Resources
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.survey.AnswerKey
import java.util.Date

data class Answer(
    val questionId: Long = 0,
    val answeredAt: Date? = null,
    val type: AnswerType? = null,
    val value: Comparable<*>? = null,
    val accuracy: Float = 0.0F,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val loopIndex: Int? = 0,
    val parentLoopIndex: Int? = 0
) : Comparable<Any> {

    /**
     * Compares against the raw value, not another Answer: the result is 0 only when other equals
     * value and 1 otherwise, so it never reports less-than.
     */
    override fun compareTo(other: Any): Int {
        return if (value == other) 0 else 1
    }

    /**
     * A null or non-Answer argument gives false; otherwise every constructor field must match, so
     * two answers at the same key with different values or timestamps are unequal.
     */
    override fun equals(other: Any?): Boolean {
        val other = other as? Answer
        return other?.let {
            when {
                this === other -> true
                this.questionId != other.questionId -> false
                this.type != other.type -> false
                this.accuracy != other.accuracy -> false
                this.lat != other.lat -> false
                this.lng != other.lng -> false
                this.value != other.value -> false
                this.answeredAt != other.answeredAt -> false
                this.loopIndex != other.loopIndex -> false
                this.parentLoopIndex != other.parentLoopIndex -> false
                else -> true
            }
        } ?: false
    }

    val answerKey: AnswerKey
        get() = AnswerKey(
            questionId = questionId,
            index = loopIndex,
            parentIndex = parentLoopIndex
        )

    /**
     * Hashes only the key fields, which equal answers always share, so this agrees with equals;
     * answers that differ only in value fall into the same bucket.
     */
    override fun hashCode(): Int {
        return answerKey.hashCode()
    }

    /**
     * For example, questionId 7, loopIndex 1 and parentLoopIndex 0 give the prefix Q(   7  1:0 ),
     * followed by the type text padded to 15 characters and then the display value.
     */
    @SuppressLint("DefaultLocale")
    fun toString(resources: Resources, questionOptions: List<QuestionOption>?): String = String.format(
        "Q( %3d %2d:%-2d) %-15s v:%s",
        questionId,
        loopIndex,
        parentLoopIndex,
        (type?.toString() ?: "null"),
        valueAsString(resources, questionOptions)
    )

    @Suppress(
        "RedundantSuppression",
        "RedundantNullableReturnType"
    )
    /**
     * The type and null checks run first, so the casts below only see a set value. Each branch
     * casts to the class its type implies and throws ClassCastException on a mismatch. YesNo and
     * Looped both render as the localized yes or no.
     */
    fun valueAsString(resources: Resources, questionOptions: List<QuestionOption>?): String = when {
        type == null -> "uninitialized"
        value == null -> "null"
        else -> when (type) {
            AnswerType.OpenEnded -> value as String
            AnswerType.Numeric -> value.toString()
            AnswerType.YesNo,
            AnswerType.Looped -> resources.getString((if (value as Boolean) R.string.yes else R.string.no))
            AnswerType.MultipleChoice -> multipleChoiceString(value, questionOptions)
            AnswerType.MultipleSelect -> multipleSelectString(value, questionOptions)
            AnswerType.Scalar -> (value as Double).toInt().toString() // TODO do we want ints stored as doubles
            AnswerType.Date -> (value as com.zenrevex.easyshiftrx.api.network.gson.Date).format()
            AnswerType.Photo -> photoCountString(value, resources)
        }
    }

    /**
     * Under the deprecated API the stored value is already the option text; otherwise an options
     * list is required, and a null list throws.
     */
    private fun multipleChoiceString(value: Comparable<*>, questionOptions: List<QuestionOption>?): String = if (ApiProvider.usingDeprecatedApi) {
        value as String
    } else {
        getSelectedOptionPrompt(questionOptions!!)
    }

    /**
     * Each selected prompt goes on its own line.
     */
    private fun multipleSelectString(value: Comparable<*>, questionOptions: List<QuestionOption>?): String =
        (if (ApiProvider.usingDeprecatedApi) {
            value as List<String>
        } else {
            getSelectedOptionsPrompts(questionOptions!!)
        }).joinToString("\n")

    private fun photoCountString(value: Comparable<*>, resources: Resources): String {
        val count = (value as PhotoList).size
        return resources.getQuantityString(R.plurals.lbl_photos, count, count)
    }

    /**
     * Unset properties keep these defaults; unlike the Answer constructor, the loop indices
     * default to null here.
     */
    class Builder {
        private var accuracy: Float = 0.0F
        private var answeredAt: Date? = null
        private var lat: Double = 0.0
        private var lng: Double = 0.0
        private var loopIndex: Int? = null
        private var parentLoopIndex: Int? = null
        private var questionId: Long = 0
        private var type: AnswerType? = null
        private var value: Comparable<*>? = null

        /**
         * Each new builder is stamped with the current time; answeredAt or from can replace it.
         */
        init {
            answeredAt(Date())
        }

        fun accuracy(accuracy: Float): Builder {
            this.accuracy = accuracy
            return this
        }

        fun answerKey(answerKey: AnswerKey): Builder {
            questionId = answerKey.questionId
            loopIndex = answerKey.index
            parentLoopIndex = answerKey.parentIndex
            return this
        }

        fun answeredAt(answeredAt: Date?): Builder {
            this.answeredAt = answeredAt
            return this
        }

        fun build(): Answer {
            return Answer(
                questionId = questionId,
                answeredAt = answeredAt,
                type = type,
                value = value,
                accuracy = accuracy,
                lat = lat,
                lng = lng,
                loopIndex = loopIndex,
                parentLoopIndex = parentLoopIndex
            )
        }

        /**
         * Copies every field, including a null answeredAt over the init timestamp; a null answer
         * leaves the builder unchanged.
         */
        fun from(answer: Answer?): Builder {
            return answer?.let {
                questionId(it.questionId)
                    .answeredAt(it.answeredAt)
                    .type(it.type)
                    .value(it.value)
                    .lat(it.lat)
                    .lng(it.lng)
                    .accuracy(it.accuracy)
                    .loopIndex((it.loopIndex))
                    .parentLoopIndex(it.parentLoopIndex)
            } ?: this
        }

        fun lat(lat: Double): Builder {
            this.lat = lat
            return this
        }

        fun lng(lng: Double): Builder {
            this.lng = lng
            return this
        }

        fun loopIndex(loopIndex: Int?): Builder {
            this.loopIndex = loopIndex
            return this
        }

        fun parentLoopIndex(parentLoopIndex: Int?): Builder {
            this.parentLoopIndex = parentLoopIndex
            return this
        }

        fun questionId(questionId: Long): Builder {
            this.questionId = questionId
            return this
        }

        /**
         * type must already be MultipleChoice, or require throws IllegalArgumentException; the
         * option key is stored as a Double.
         */
        fun selectedOption(option: QuestionOption): Builder {
            require(type == AnswerType.MultipleChoice)
            value = option.key.toDouble()
            return this
        }

        /**
         * The same ordering rule holds with MultipleSelect; the keys are wrapped in ComparableList
         * so they fit the Comparable value.
         */
        fun selectedOptions(options: List<QuestionOption>): Builder {
            require(type == AnswerType.MultipleSelect)
            value = ComparableList(options.map { it.key })
            return this
        }

        fun setLocationParams(): Builder {
            // With no current location, lat, lng and accuracy keep their defaults or copied
            // values.
            val location = LocationManager.getInstance().currentLocation
            return if (location != null) {
                lat(location.latitude)
                    .lng(location.longitude)
                    .accuracy(location.accuracy)
            } else {
                this
            }
        }

        fun type(type: AnswerType?): Builder {
            this.type = type
            return this
        }

        fun value(value: Comparable<*>?): Builder {
            this.value = value
            return this
        }
    }
}
