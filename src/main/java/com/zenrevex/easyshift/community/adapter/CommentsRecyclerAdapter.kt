/*
 * Shows a paged list of discussion comments in a RecyclerView, with one view model per row.
 * onCreateViewHolder inflates a data-binding row and wraps it in a holder that owns its view
 * model. onBindViewHolder takes the comment at a position and makes a row tap emit that comment on
 * onItemClicked. It also records the comment id for discussionId in the application's database
 * manager, then hands the comment to the holder. diffCallback lets the paging adapter match
 * comments by id and detect changes by body.
 */
package com.zenrevex.easyshift.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil

import androidx.paging.PagedListAdapter

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.community.viewModel.DiscussionTopicCommentListItemViewModel
import com.zenrevex.easyshift.databinding.DiscussionTopicCommentListItemBinding
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment
import com.zenrevex.easyshiftrx.database.shared.IDatabaseManager

import io.reactivex.subjects.PublishSubject

class CommentsRecyclerAdapter(
        private val inflater: LayoutInflater,
        private val discussionId: Long) :
        PagedListAdapter<DiscussionComment, CommentsRecyclerAdapter.DiscussionCommentViewHolder>(diffCallback) {

    companion object {
        /**
         * A comment with the same id counts as the same item, and it is redrawn only when its body
         * differs. A change to only the author or timestamp therefore does not rebind the row.
         */
        val diffCallback = object : DiffUtil.ItemCallback<DiscussionComment>() {
            override fun areContentsTheSame(oldItem: DiscussionComment, newItem: DiscussionComment): Boolean =
                    oldItem.body == newItem.body

            override fun areItemsTheSame(oldItem: DiscussionComment, newItem: DiscussionComment): Boolean =
                    oldItem.id == newItem.id
        }
    }

    /**
     * A PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
     * are dropped.
     */
    val onItemClicked = PublishSubject.create<DiscussionComment>()

    override fun onBindViewHolder(holder: DiscussionCommentViewHolder, position: Int) {
        // A paged list can return null for positions not loaded yet, and such rows are left
        // unbound here.
        val discussionComment = getItem(position)
        if (discussionComment != null) {
            // Each bind replaces the previous listener, so a recycled row emits the comment it now
            // shows.
            holder.itemView.setOnClickListener { onItemClicked.onNext(discussionComment) }

            val databaseManager: IDatabaseManager = EasyShiftApplication.application.databaseManager
            // A comment id of -1 clears the stored comment id of the discussion
            if (discussionComment.id != -1L) {
                // Every bind overwrites the stored value for this discussion, so it ends up as the
                // id of whichever row was bound most recently.
                databaseManager.storeDiscussionCommentId(discussionComment.id, discussionId)
            } else {
                databaseManager.removeDiscussionCommentId(discussionId)
            }
            holder.setItem(discussionComment)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscussionCommentViewHolder {
        val binding = DataBindingUtil.inflate<DiscussionTopicCommentListItemBinding>(
                inflater, R.layout.discussion_comment_row_item, parent, false)
        return DiscussionCommentViewHolder(binding)
    }

    class DiscussionCommentViewHolder(binding: DiscussionTopicCommentListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The view model is created once per holder and refilled on each bind rather than
         * recreated.
         */
        val viewModel = DiscussionTopicCommentListItemViewModel()

        init {
            // Binds the view model once here; later setItem calls only update its observable
            // fields, which the binding observes.
            binding.setVariable(2, viewModel)
        }

        fun setItem(comment: DiscussionComment) {
            viewModel.setMessage(comment)
        }

    }

}
