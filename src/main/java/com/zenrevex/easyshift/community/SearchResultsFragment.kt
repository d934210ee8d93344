/*
 * Shows discussion topics that match a search query, fetched page by page from the server and
 * listed through a DynamicAdapter. A query comes either from the navigation arguments when the
 * view is created or from the toolbar SearchView, and both paths go through requestSearch.
 * requestSearch remembers the query, reads the total item and page counts from the response
 * headers, and fills the adapter. mRequestRunning allows one request at a time, and mCurrentPage
 * decides whether results replace the list (page 1) or are appended. Paging and pull-to-refresh
 * repeat the last query, and tapping a row opens that topic's detail screen.
 */
package com.zenrevex.easyshift.community

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController

import com.zenrevex.android.activity.QBaseActivity
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class SearchResultsFragment: EasyShiftBaseListFragment(), SearchView.OnQueryTextListener{

    companion object {
        /**
         * Page size sent with every request; with 60 matching topics the server would report 3
         * pages.
         */
        const val ITEMS_PER_PAGE = 25

        /**
         * Stays 0 until onViewCreated reads it from resources; it lives in the companion, so every
         * instance shares it.
         */
        private var TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH = 0
    }

    private val mAdapter: DynamicAdapter<Discussion> by lazy {
        DynamicAdapter(activity, R.layout.discussion_topics_row_item, DiscussionsAdapterViewBinder())
    }

    private lateinit var mTopicsSearchView: SearchView

    /**
     * -1 means no response has arrived yet, so loadMoreItems will not page before the first
     * result.
     */
    private var mDiscussionsTotal = -1
    private var mPagesTotal = -1
    /**
     * One-based page number of the next request; it is reset to 1 for a new query or a refresh.
     */
    private var mCurrentPage = 1

    /**
     * Kept so that paging and refresh repeat the same search.
     */
    private var mLastQueryString: String? = null

    /**
     * Perform the search request for discussion content
     */
    private fun requestSearch(query: String?) {
        // A call made while another request runs is dropped, not queued.
        if (mRequestRunning) return
        mRequestRunning = true

        mLastQueryString = query

        (activity as? QBaseActivity)?.setTitle(query)

        startRefreshing()

        // A missing count header becomes 0, and loadMoreItems then stops paging because neither
        // the item count nor the page check can pass.
        val observable = ApiProvider.api.searchDiscussionTopics(query!!, ITEMS_PER_PAGE, mCurrentPage)
            .map { response ->
                mDiscussionsTotal = response.headers()["X-Total-Count"]?.toInt() ?: 0
                mPagesTotal = response.headers()["X-Total-Pages"]?.toInt() ?: 0

                return@map response.body()!!
            }

        // Both branches clear the running flag and end the refresh indicator. Page 1 results
        // replace the rows and later pages append. The subscription is held in
        // compositeDisposable.
        observable.subscribeBy(onError = {
            onRefreshComplete()

            mRequestRunning = false

            showAlertDialogError(R.string.discussion_alert_searchResults_error)
        }, onSuccess = { discussions ->
            onRefreshComplete()

            mRequestRunning = false

            if (mCurrentPage == 1)
                mAdapter.clear()

            mAdapter.addAll(discussions)
            mAdapter.notifyDataSetChanged()
        }).addTo(compositeDisposable)
    }

    /**
     * Check for item count and pagination to load more topics from server
     */
    override fun loadMoreItems() {
        if (mRequestRunning) return

        // check to see if there are more items to load
        if (mDiscussionsTotal > -1 && mAdapter.count < mDiscussionsTotal) {
            // make sure we have our total pages count
            if (mPagesTotal > -1 && mCurrentPage < mPagesTotal) {
                // Example: 25 of 60 topics loaded and 3 pages in total, so page 1 < 3 moves to
                // page 2 and the same query is requested again.
                mCurrentPage++

                requestSearch(mLastQueryString)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fragment's menu callbacks are used.
        setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.discussions_search_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.menu_item_search_topics)
        if (item != null) {
            // Always show this button
            item.isVisible = true
            item.isEnabled = true

            if (activity != null) {
                // Reassigned each time the menu is prepared. The field is only set here, and
                // onQueryTextSubmit relies on it because only this view calls that listener.
                mTopicsSearchView = item.actionView as SearchView
                mTopicsSearchView.setQueryHint(getString(R.string.discussion_title_searchPlaceholder))
                mTopicsSearchView.setOnQueryTextListener(this)
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    //SearchView OnQueryTextListener
    override fun onQueryTextSubmit(query: String): Boolean {
        // Starting from page 1 makes the results replace the current list.
        mCurrentPage = 1
        requestSearch(query)

        // Removes focus from the search field once the query is sent.
        mTopicsSearchView.clearFocus()

        // Returning true marks the submission as handled.
        return true
    }

    //SearchView OnQueryTextListener
    override fun onQueryTextChange(newText: String): Boolean {
        // Do nothing
        return false
    }

    override fun onRefreshStarted() {
        // A refresh during a running request is ignored.
        if (mRequestRunning) return
        // Nothing searched yet: there is nothing to refresh
        if (mLastQueryString == null) return onRefreshComplete()

        // A refresh reloads from the first page and replaces the rows.
        mCurrentPage = 1

        requestSearch(mLastQueryString)
    }

    /**
     * Does nothing since this fragment bases the loadData on the search content
     */
    override fun loadData() {
        // Do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setEmptyLabel(getString(R.string.discussion_message_noTopicFound))

        setAdapter(mAdapter)

        setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val discussion = mAdapter.getItem(position) as Discussion

            // The detail screen receives the topic's id and subject.
            val args = RecyclerDiscussionTopicDetailFragmentArgs.Builder(discussion.id, discussion.subject).build()

            this@SearchResultsFragment.findNavController()
                .navigate(R.id.action_communitySearchFragment_to_communityTopicFragment, args.toBundle())
        })

        arguments?.let {
            val args = SearchResultsFragmentArgs.fromBundle(it)

            val query = args.query
            // A null or empty query starts no search, and the list stays empty until the user
            // submits one.
            if (!TextUtils.isEmpty(query)) {
                requestSearch(query)
            }
        }

        if (activity != null) {
            // The row binder reads this value when rows are drawn.
            TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH = resources.getInteger(R.integer.topic_list_body_summary_trim_text_length)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class DiscussionsAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<Discussion> {

        /**
         * Caches the row's views in view.tag, so findViewById runs only once for each reused row
         * view.
         */
        inner class ViewHolder {
            var topicTitle: TextView
            var topicBodySummary: TextView

            constructor(view: View) {
                topicTitle = view.findViewById(R.id.tv_topic_title)
                topicBodySummary = view.findViewById(R.id.tv_topic_body_summary)
            }
        }

        /**
         * Returns false if the activity is gone, the item is null or binding throws, and true once
         * the row is filled.
         */
        override fun onBind(item: Discussion?, view: View, position: Int): Boolean {
            if (activity == null || item == null) return false

            try {
                var holder = view.tag as ViewHolder?
                if (holder == null) {
                    holder = ViewHolder(view)
                    view.tag = holder
                }

                holder.topicTitle.text = item.subject

                var body = item.body
                // Example with a trim length of 100: a 150-character body keeps its first 96
                // characters, is cut at the first line break if there is one, and then gets "..."
                // appended. Bodies of 100 characters or fewer are shown unchanged.
                if (body.length > TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH) {
                    body = body.substring(0, TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH - 4)
                    val lineBreakIndex = body.indexOf("\n")
                    if (lineBreakIndex != -1)
                        body = body.substring(0, lineBreakIndex)

                    body = "$body..."
                }

                holder.topicBodySummary.text = body

                return true

            } catch (ex: Exception) {
                // The exception is only printed, and the row reports false.
                ex.printStackTrace()
            }

            return false
        }
    }
}
