package com.zenrevex.easyshiftrx.api.models.remote

import java.util.Date

/** A forum topic: its opening post, who wrote it and its state. */
data class Discussion(
    val id: Long,
    val subject: String,
    val body: String,
    val createdAt: Date,
    val updatedAt: Date,
    val createdBy: DiscussionUser,
    val commentCount: Long,
    val isLocked: Boolean,
    val isPinned: Boolean,
    var isFollowing: Boolean
) {
    private constructor() : this(-1, "", "", Date(), Date(), DiscussionUser(), 0, false, false, false)

    /** The opening post, shown as the first comment of the topic. */
    fun asDiscussionComment() = DiscussionComment(id, body, createdAt, updatedAt, createdBy)
}
