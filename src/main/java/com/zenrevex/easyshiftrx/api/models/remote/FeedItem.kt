/*
 * Represents one feed entry and maps its type to a drawable badge for display.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.FeedItemType
import java.util.Date

data class FeedItem(
    val id: Long,
    val body: String,
    val createdAt: Date,
    val type: FeedItemType,
    val url: String
) {
    /**
     * The when covers every FeedItemType case with no else branch, so adding a type stops
     * compilation until it gets a badge here.
     */
    fun badgeResourceId(): Int {
        return when (this.type) {
            FeedItemType.Info -> R.drawable.ic_feed_item_accepted
            FeedItemType.Success -> R.drawable.ic_feed_item_green
            FeedItemType.Warning -> R.drawable.ic_feed_item_green_blue
            FeedItemType.Danger -> R.drawable.ic_feed_item_bang
        }
    }
}
