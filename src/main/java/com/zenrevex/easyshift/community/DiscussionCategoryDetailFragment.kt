/*
 * Shows one discussion category's topics as a paged list that grows as more pages are fetched from
 * ApiProvider.api. loadData clears the list and starts again at page 1, while loadMoreItems asks
 * for the next page. Both go through getDiscussions, and the shared mRequestRunning flag lets only
 * one request run at a time. Submitting a search, tapping a row and tapping the add button each
 * navigate to another screen. The add button is hidden when the category is locked. The inner
 * binder fills each row, and long topic bodies are cut down to a short summary.
 */
package com.zenrevex.easyshift.community

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.melnykov.fab.FloatingActionButton
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

class DiscussionCategoryDetailFragment : EasyShiftBaseListFragment(), SearchView.OnQueryTextListener {


    /**
     * Read lazily because resources can only be reached once the fragment is attached; the first
     * read happens when the first row is bound.
     */
    private val TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH: Int by lazy {
        resources.getInteger(R.integer.topic_list_body_summary_trim_text_length)
    }
    private val ITEMS_PER_PAGE = 25
    override fun getFragmentLayoutId() = R.layout.fragment_discussion_category_list

    private val mAdapter by lazy { DynamicAdapter(activity, R.layout.discussion_topics_row_item, DiscussionsAdapterViewBinder()) }

    /**
     * This page number starts at 1. It only moves forward after a non-empty page arrives, so an
     * empty or failed response leaves it where it was, and the next call asks for the same page
     * again.
     */
    private var pageToLoad = 1
    private var mCategoryId: Long = -1
    private var mCategoryLocked = false

    /**
     * The category ID and locked flag come from the navigation arguments; requireArguments throws
     * if the fragment was created without any.
     */
    override fun onCreate(bundle: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(bundle)
        val args = DiscussionCategoryDetailFragmentArgs.fromBundle(requireArguments())
        mCategoryId = args.categoryId
        mCategoryLocked = args.isCategoryLocked
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.discussions_category_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search item may be missing from the menu, and the fragment may be detached, so the
        // listener is only attached when both are present.
        val searchItem: MenuItem? = menu.findItem(R.id.menu_item_search_topics)
        if (searchItem != null && getActivity() != null) {
            val searchView = searchItem.getActionView() as SearchView
            searchView.setQueryHint(getString(R.string.discussion_title_searchPlaceholder))
            searchView.setOnQueryTextListener(this)
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Returning false leaves typing to SearchView's default handling, so nothing is filtered while
     * the user types.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    /**
     * Returning true marks the query as handled after the search is logged and the app navigates
     * to the search results screen with it.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        EventLogger.logForumSearch()
        findNavController().navigate(R.id.action_communityCategoryFragment_to_communitySearchFragment, SearchResultsFragmentArgs.Builder(query).build().toBundle());
        return true
    }

    /**
     * A refresh that comes in while a request is still running is ignored rather than queued;
     * otherwise the list is emptied and paging restarts from page 1.
     */
    override fun loadData() {
        if (mRequestRunning)
            return
        mAdapter.clear()
        mAdapter.notifyDataSetChanged()
        pageToLoad = 1
        getDiscussions()
    }

    override fun loadMoreItems() {
        getDiscussions()
    }

    /**
     * Sets the shared flag and starts the refresh indicator before it subscribes. Both the success
     * path and the error path clear the flag and stop the indicator, so a failed page can be
     * retried.
     */
    private fun getDiscussions() {
        if (mRequestRunning) {
            return
        }
        mRequestRunning = true
        startRefreshing()
        // Example: after two full pages of 25, pageToLoad is 3. If page 3 comes back empty,
        // nothing is added and pageToLoad stays 3. The subscription is added to
        // compositeDisposable.
        ApiProvider.api.getDiscussionsForCategory(mCategoryId, ITEMS_PER_PAGE, pageToLoad).subscribeBy(
                onSuccess = {
                    mRequestRunning = false
                    if (it.isNotEmpty()) {
                        mAdapter.addAll(it)
                        mAdapter.notifyDataSetChanged()
                        pageToLoad++
                    }
                    onRefreshComplete()
                },
                onError = {
                    onRefreshComplete()
                    mRequestRunning = false
                    Timber.e(it, "Error in DiscussionCategoryDetailFragment")
                    showAlertDialogError(R.string.discussion_alert_topics_badConnection)
                }
        ).addTo(compositeDisposable)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyLabel(getString(R.string.discussion_message_noTopicFound))
        setAdapter(mAdapter)
        // The row position indexes straight into mAdapter. The topic's id and subject are passed
        // on to the topic detail screen.
        setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, rowId: Long) {
                val topic = mAdapter.getItem(i) as Discussion
                findNavController().navigate(R.id.action_communityCategoryFragment_to_communityTopicFragment, RecyclerDiscussionTopicDetailFragmentArgs.Builder(topic.id, topic.subject).build().toBundle())
            }
        })
        val createTopicButton = requireView().findViewById<FloatingActionButton>(R.id.fab_new_topic)
        createTopicButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findNavController().navigate(R.id.action_communityCategoryFragment_to_communityNewTopicFragment, NewTopicFragmentArgs.Builder(mCategoryId).build().toBundle());
            }
        })
        // Members cannot start new topics in a locked category, so the button is hidden; otherwise
        // it is set visible explicitly.
        if (mCategoryLocked){
            createTopicButton.visibility = View.GONE
        }
        else {
            createTopicButton.visibility = View.VISIBLE
        }
        // The first page is fetched as soon as the view is set up.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh goes through the same reset-and-reload path as the first load.
     */
    override fun onRefreshStarted() {
        loadData()
    }

    // Adapter view binder
    private inner class DiscussionsAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<Discussion> {
        /**
         * Returns true only when the row was filled in. It returns false if the fragment is
         * detached, the item is null, or binding throws.
         */
        override fun onBind(item: Discussion?, view: View, i: Int): Boolean {
            val activity = activity
            if (activity != null && item != null) {
                try {
                    // Rows are reused, so the ViewHolder kept in the view's tag is reused too and
                    // the views are only looked up once per row.
                    var viewHolder = view.tag as ViewHolder?
                    if (viewHolder == null) {
                        viewHolder = ViewHolder(view)
                        view.tag = viewHolder
                    }
                    viewHolder.topicTitle.text = item.subject
                    viewHolder.topicIsPinned.visibility = if (item.isPinned) View.VISIBLE else View.GONE
                    viewHolder.topicTimestamp.text = item.updatedAt.prettyFormat()
                    // Without a profile photo URL, a bundled placeholder image is loaded instead.
                    if (item.createdBy.profilePhotoUrl != null)
                        Picasso.with(activity).load(item.createdBy.profilePhotoUrl).into(viewHolder.topicAvatars)
                    else
                        Picasso.with(activity).load(R.drawable.profile_image_placeholder_110).into(viewHolder.topicAvatars)
                    // A reused row may still carry the lock icon from an earlier topic, so the
                    // icon is cleared explicitly when the topic is not locked.
                    if (item.isLocked) {
                        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_inline_forum_lock)
                        viewHolder.topicTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    } else {
                        viewHolder.topicTitle.setCompoundDrawables(null, null, null, null)
                    }
                    // Example with a limit of 100: a 150-character body is cut to its first 96
                    // characters. If that text holds a newline, it is cut again at the first one.
                    // Then "..." is added, so the result is never longer than 99 characters.
                    var summary = item.body
                    if (summary.length > TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH) {
                        summary = summary.substring(0, TOPIC_LIST_BODY_SUMMARY_TRIM_LENGTH - 4)
                        val indexNewLine = summary.indexOf("\n")
                        if (indexNewLine != -1)
                            summary = summary.substring(0, indexNewLine)
                        summary += "..."
                    }
                    viewHolder.topicBodySummary.text = summary
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }

            }
            return false
        }

        /**
         * Holds the row's five child views so that each bind avoids repeated findViewById calls.
         */
        inner class ViewHolder(view: View) {
            val topicAvatars: CircleImageView = view.findViewById(R.id.circular_avatar_image_view)
            val topicTitle: TextView = view.findViewById(R.id.tv_topic_title)
            val topicBodySummary: TextView = view.findViewById(R.id.tv_topic_body_summary)
            val topicTimestamp: TextView = view.findViewById(R.id.tv_topic_timestamp)
            val topicIsPinned: ImageView = view.findViewById(R.id.iv_pinned_topic)
        }
    }

}
