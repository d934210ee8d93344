/*
 * Shows the feed as a list whose rows open their link in an external viewer when tapped. loadData
 * fetches all feed items from the API, replaces the adapter contents and ends the refresh
 * indicator; a refresh reruns it. loadMoreItems does nothing, so the feed comes from that single
 * request. FeedAdapterViewBinder fills each row and caches the row's view lookups in the view's
 * tag. Subscriptions are added to compositeDisposable.
 */
package com.zenrevex.easyshift.feed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.remote.FeedItem
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class FeedListFragment : EasyShiftBaseListFragment() {
    /**
     * lazy defers reading activity until first use, which is setAdapter in onViewCreated, after
     * the fragment is attached.
     */
    internal val adapter: DynamicAdapter<FeedItem> by lazy {
        DynamicAdapter<FeedItem>(
                activity, R.layout.list_item_feeditem, FeedAdapterViewBinder())
    }

    private inner class FeedAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<FeedItem> {

        inner class FeedItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val imageView: ImageView = v.findViewById(R.id.feed_icon)
            val textViewTitle: TextView = v.findViewById(R.id.feed_item_text)
            val textViewCreatedAt: TextView = v.findViewById(R.id.feed_item_createdat)
        }

        private fun viewHolder(v: View): FeedItemViewHolder {
            // The holder is cached on the view's tag, so findViewById runs once per row view and
            // recycled views reuse it.
            var holder = v.tag as FeedItemViewHolder?
            if (holder == null) {
                holder = FeedItemViewHolder(v)
                v.tag = holder
            }
            return holder
        }

        override fun onBind(feedItem: FeedItem?, view: View, position: Int): Boolean {
            // When the fragment is detached or the item is missing, nothing is bound and false is
            // returned.
            if (activity == null || feedItem == null) {
                return false
            }

            // Any exception while binding, such as an invalid badge resource, is printed and
            // reported as false instead of propagating.
            try {
                val holder = viewHolder(view)
                holder.imageView.setImageResource(feedItem.badgeResourceId())
                holder.textViewTitle.text = feedItem.body
                holder.textViewCreatedAt.text = feedItem.createdAt.prettyFormat()
                return true

            } catch (e: Exception) {
                e.printStackTrace()

                return false
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        startRefreshing()
        // On success the list is cleared, refilled and redrawn as a whole. On error the refresh
        // indicator stops, an alert is shown and the error is logged.
        ApiProvider.api.feed().subscribeBy(
                onSuccess = { feedItems ->
                    adapter.clear()
                    adapter.addAll(feedItems)
                    adapter.notifyDataSetChanged()
                    onRefreshComplete()
                },
                onError = { error ->
                    onRefreshComplete()
                    showAlertDialog(error)
                    timber.log.Timber.e(error, "Error feed -> ")
                }
        ).addTo(compositeDisposable)
    }

    override fun loadMoreItems() {}

    private fun showFeedItemDetails(feedItem: FeedItem?) {
        if (feedItem == null) {
            return
        }
        val url = feedItem.url
        // A null or empty URL makes the tap do nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }

        timber.log.Timber.d("Opening feed URL: $url")

        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onRefreshStarted() {
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must be set before the click listener runs, because the listener looks up
        // the tapped item by position in this adapter.
        setAdapter(adapter)

        setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val feedItem = adapter.getItem(position) as FeedItem?
            showFeedItemDetails(feedItem)
        })
        super.onViewCreated(view, savedInstanceState)
    }

}
