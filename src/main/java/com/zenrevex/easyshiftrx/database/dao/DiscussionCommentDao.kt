package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.DiscussionComment
import io.reactivex.Single

@Dao
abstract class DiscussionCommentDao : BaseDao<DiscussionComment>() {

    @Query("SELECT lastCommentId FROM threadstats WHERE discussionId = :discussionId")
    abstract fun lastCommentId(discussionId: Long): Single<Long>

    @Query("DELETE FROM threadstats WHERE discussionId = :discussionId")
    abstract fun delete(discussionId: Long)
}
