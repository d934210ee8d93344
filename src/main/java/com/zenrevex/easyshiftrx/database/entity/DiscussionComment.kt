/*
 * Room entity holding one last-comment id per discussion.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity

@Entity(tableName = "threadstats", primaryKeys = ["discussionId"])
data class DiscussionComment(
    val discussionId: Long,
    val lastCommentId: Long
)
