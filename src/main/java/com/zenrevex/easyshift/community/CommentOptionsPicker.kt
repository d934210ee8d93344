/*
 * Shows a two-item options dialog for one discussion comment and acts on the fragment it was built
 * with. Reply fills the fragment's comment box with an @-mention of the comment's author and opens
 * the keyboard. Flag hands the comment id to the fragment's flagTopic. As an RxJava Consumer it
 * runs once for each comment passed to accept.
 */
package com.zenrevex.easyshift.community

import android.app.AlertDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment

import io.reactivex.functions.Consumer

internal class CommentOptionsPicker(private val fragment: RecyclerDiscussionTopicDetailFragment)
    : Consumer<DiscussionComment> {

    override fun accept(comment: DiscussionComment) {
        val commentOptions = arrayOf(fragment.requireContext().resources.getString(R.string.discussion_button_title_reply), fragment.requireContext().resources.getString(R.string.discussion_button_title_flag))

        AlertDialog.Builder(fragment.activity)
            .setTitle(R.string.discussion_comment_title_commentOptions)
            .setCancelable(true)
            .setItems(commentOptions) { _, position ->
                when (position) {
                    // Positions follow the order of the commentOptions array, so 0 is Reply and 1
                    // is Flag.
                    0 -> {
                        fragment.etComment.setText("@${comment.createdBy.displayName} ")
                        fragment.etComment.requestFocus()
                        val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    }
                    1 -> fragment.flagTopic(comment.id)
                }
            }.show()
    }
}
