/*
 * Creates the paging source for one topic's comments, starting from the latestCommentId given at
 * construction. The callbacks it passes in show and hide the swipe-refresh spinner. Once the topic
 * itself arrives, they set the activity title, hand the topic to the fragment and unlock the
 * input.
 */
package com.zenrevex.easyshift.community

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import androidx.paging.DataSource

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment

class CommentsDataSourceFactory(private val latestCommentId: Long?, private val fragment: RecyclerDiscussionTopicDetailFragment)
    : DataSource.Factory<Long, DiscussionComment>() {

    override fun create(): RecyclerDiscussionTopicDetailFragment.CommentsDataSource {
        val dataSource = RecyclerDiscussionTopicDetailFragment.CommentsDataSource(fragment.discussionTopicId, latestCommentId, {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refreshable_list).isRefreshing = true
        }, {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refreshable_list).isRefreshing = false
        }) {
            fragment.activity?.title = it.subject
            fragment.setDiscussion(it)

            if (!it.isLocked) {
                fragment. btnSubmit.isEnabled = true
                fragment.etComment.isEnabled = true
            }
        }

        // Each create() overwrites the fragment's reference, so it points at the newest source.
        fragment.dataSource = dataSource

        return dataSource
    }
}
