/*
 * Stores the last comment id seen for each discussion, keyed by discussionId, so upsert replaces
 * the stored id.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.DiscussionComment
import io.reactivex.Maybe

@Dao
abstract class DiscussionCommentDao : BaseDao<DiscussionComment>() {

    /**
     * Empty when the discussion has no row yet.
     */
    @Query("SELECT lastCommentId FROM DiscussionComment WHERE discussionId=:discussionId")
    abstract fun lastCommentId(discussionId: Long): Maybe<Long>

    @Query("DELETE FROM DiscussionComment WHERE discussionID = :discussionId")
    abstract fun delete(discussionId: Long)
}
