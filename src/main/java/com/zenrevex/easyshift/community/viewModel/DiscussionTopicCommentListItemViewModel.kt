/*
 * Holds the observable fields a comment row binds to. setMessage fills them from one comment: the
 * body, the formatted creation time, the author's name, and the author's photo URL or a
 * placeholder drawable. imageSource is typed Any because it holds either a URL or a drawable
 * resource id.
 */
package com.zenrevex.easyshift.community.viewModel

import androidx.databinding.ObservableField

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment

class DiscussionTopicCommentListItemViewModel {
    val author = ObservableField("")
    val message = ObservableField("")
    val timestamp = ObservableField("")
    val imageSource = ObservableField<Any>(R.drawable.profile_image_placeholder_110)

    fun setMessage(comment: DiscussionComment) {
        message.set(comment.body)
        timestamp.set(comment.createdAt.prettyFormat())
        comment.createdBy.apply{
            author.set(comment.createdBy.displayName)
            // Falls back to the placeholder drawable when the author has no photo URL.
            imageSource.set(comment.createdBy.profilePhotoUrl
                    ?: R.drawable.profile_image_placeholder_110)
        }
    }
}
