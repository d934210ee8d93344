/*
 * Describes one task in a store section, ordered by position, with its questions.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import androidx.annotation.Keep

@Keep
data class Task(
    val id: Long = 0,
    val name: String? = null,
    val storeSection: String? = null,
    val position: Int = 0,
    val questions: List<Question> = emptyList()
) {
    /**
     * Deserializer entry point with the same empty defaults.
     */
    private constructor() : this(0L, null, null, 0, emptyList())

    companion object
}
