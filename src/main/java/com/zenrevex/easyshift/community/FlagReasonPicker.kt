/*
 * Lets the user pick why a comment is flagged. The reasons are shown in a dialog by their labels,
 * and the picked reason goes to the fragment's flagWithReason together with the commentId fixed at
 * construction.
 */
package com.zenrevex.easyshift.community

import android.app.AlertDialog

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionFlagReason

import io.reactivex.functions.Consumer

internal class FlagReasonPicker
    (private val fragment: RecyclerDiscussionTopicDetailFragment, private val commentId: Long) : Consumer<List<DiscussionFlagReason>> {

    override fun accept(reasons: List<DiscussionFlagReason>) {
        AlertDialog.Builder(fragment.activity)
            .setTitle(R.string.discussion_alert_message_flagReason)
            .setCancelable(true)
            .setItems(reasons.map { it.label }.toTypedArray()) { _, position ->
                val reason = reasons[position]
                // map keeps the list order, so the tapped position indexes the same reason whose
                // label was shown.
                fragment.flagWithReason(reason, commentId)
            }.show()
    }
}
