/*
 * Pull-to-refresh handler for a topic's comments: it first removes the topic's stored comment id
 * from the app database, then rebuilds the comment list inside the given root view.
 */
package com.zenrevex.easyshift.community

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenrevex.easyshift.EasyShiftApplication

internal class CommentsRefreshListener
    (private val root: View, private val fragment: RecyclerDiscussionTopicDetailFragment)
    : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        EasyShiftApplication.application.databaseManager.removeDiscussionCommentId(fragment.discussionTopicId)

        fragment.initializeCommentsList(root)
    }

}
