/*
 * Carries one survey submission: the device type, the answers, an optional note, the number of
 * submission attempts and an optional exception report. A Survey is never changed. To derive a new
 * one, newBuilder() fills a Builder with the current values, the caller adjusts fields, and
 * build() makes a new Survey. equals and hashCode cover the same five fields, so surveys with
 * equal content match.
 */
package com.zenrevex.easyshiftrx.api.models.local

class Survey(
        val deviceType: String,
        val answers: List<Answer>,
        val submissionAttempts: Int,
        val note: Answer?,
        val exception: SurveyException?
) {

    /**
     * A private no-argument constructor giving an empty device type, no answers, zero attempts and
     * no note or exception.
     */
    private constructor() : this("", emptyList(), 0, null, null)

    fun newBuilder(): Builder {
        return Builder()
                .deviceType(deviceType)
                .answers(answers)
                .submissionAttempts(submissionAttempts)
                .note(note)
                .exception(exception)
    }

    override fun equals(o: Any?): Boolean {
        if (o !is Survey) {
            return false
        }
        if (this === o) {
            return true
        }
        // answers compares as a List, so the same answers in a different order make the surveys
        // unequal.
        return submissionAttempts == o.submissionAttempts
                && deviceType == o.deviceType
                && answers == o.answers
                && exception == o.exception
                && note == o.note
    }

    override fun hashCode(): Int {
        var result = deviceType.hashCode()
        result = 31 * result + answers.hashCode()
        result = 31 * result + submissionAttempts
        // A null note or exception counts as 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    class Builder {
        /**
         * Both lateinit fields must be set before build(), or reading them throws
         * UninitializedPropertyAccessException; newBuilder() always sets both.
         */
        lateinit var deviceType: String
        lateinit var answers: List<Answer>
        var submissionAttempts: Int = 0
        var note: Answer? = null
        var exception: SurveyException? = null

        fun deviceType(deviceType: String): Builder {
            this.deviceType = deviceType
            return this
        }

        fun answers(answers: List<Answer>): Builder {
            this.answers = answers
            return this
        }

        /**
         * Adds one to whatever count is held: newBuilder() on a survey with 2 attempts, then this
         * call, gives 3.
         */
        fun incrementSubmissionAttempts(): Builder {
            this.submissionAttempts++
            return this
        }

        fun submissionAttempts(submissionAttempts: Int): Builder {
            this.submissionAttempts = submissionAttempts
            return this
        }

        fun note(note: Answer?): Builder {
            this.note = note
            return this
        }

        fun exception(exception: SurveyException?): Builder {
            this.exception = exception
            return this
        }

        fun build(): Survey {
            return Survey(deviceType, answers, submissionAttempts, note, exception)
        }
    }
}
