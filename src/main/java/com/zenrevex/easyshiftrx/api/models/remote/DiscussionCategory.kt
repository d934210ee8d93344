/*
 * Carries one discussion category as an immutable value: its ordering priority, discussion count,
 * lock state, creator and a list of summary discussions.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import java.util.Date

data class DiscussionCategory(
    val id: Long,
    val priority: Long,
    val displayName: String,
    val type: String,
    val discussionsCount: Long,
    val lastResponse: String,
    val createdAt: Date,
    val updatedAt: Date,
    val isLocked: Boolean,
    val discussionsSummary: List<Discussion>,
    val createdBy: DiscussionUser
)
