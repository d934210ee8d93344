/*
 * Serializable answer option with an integer key and prompt text; sorting orders options by key
 * alone.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class QuestionOption(val key: Int, val prompt: String): Comparable<QuestionOption> {
    private constructor() : this(0, "")

    override fun compareTo(other: QuestionOption): Int {
        return this.key.compareTo(other.key)
    }
}
