/*
 * Holds one comment on a discussion, overriding the data-class equality so identity rests on id
 * and update time rather than every field.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import java.util.Date

data class DiscussionComment(
    val id: Long,
    val body: String,
    val createdAt: Date,
    val updatedAt: Date,
    val createdBy: DiscussionUser
) {
    /**
     * The no-argument constructor fills placeholder values: id -1, empty body and the current time
     * for both dates.
     */
    private constructor() : this(-1, "", Date(), Date(), DiscussionUser())

    // Two comments are equal when they share an id and their last update time
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing runtime classes makes null and any subclass instance unequal.
        if (javaClass != other?.javaClass) return false

        other as DiscussionComment

        if (id != other.id) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    override fun hashCode(): Int {
        // Multiplies id by epoch milliseconds and keeps the low 32 bits; id 2 at time 1000 gives
        // 2000, matching equals.
        return (id * updatedAt.time).toInt()
    }
}
