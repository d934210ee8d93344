package com.zenrevex.easyshift.community

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import c.o.d_2

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment

class RecyclerDiscussionTopicDetailFragmentInitializeCommentsListInlinedLetLambda2(private val latestCommentId: Long?, private val fragment: RecyclerDiscussionTopicDetailFragment)
    : d_2.b_2<Long, DiscussionComment>() {

    override fun create(): RecyclerDiscussionTopicDetailFragment.TopicsDataSource {
        val dataSource = RecyclerDiscussionTopicDetailFragment.TopicsDataSource(fragment.discussionTopicId, latestCommentId, {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).isRefreshing = true
        }, {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).isRefreshing = false
        }) {
            fragment.activity?.title = it.subject
            fragment.setDiscussion(it)

            if (!it.isLocked) {
                fragment. btnSubmit.isEnabled = true
                fragment.etComment.isEnabled = true
            }
        }

        fragment.dataSource = dataSource

        return dataSource
    }
}
