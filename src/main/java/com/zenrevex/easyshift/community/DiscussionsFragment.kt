/*
 * Shows discussion categories as a list of cards, each listing its summary topics followed by a
 * "see more" row, and opens the category or topic screen when a row is tapped. loadData and
 * onRefreshStarted both go through getCategories, which fetches the categories, sorts them by
 * priority and replaces the adapter contents. The mRequestRunning flag keeps two fetches from
 * overlapping. The card binder builds the topic rows on every bind and tags each row with its
 * model object, so the single onClick can tell categories and discussions apart by type.
 */
package com.zenrevex.easyshift.community

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionCategory
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

class DiscussionsFragment : EasyShiftBaseListFragment(),
    View.OnClickListener {

    // Properties
    private val mInflater by lazy { LayoutInflater.from(activity) }
    /**
     * Created lazily on first access; the binder is an inner class so it can reach this fragment's
     * inflater, isAdded state and click listener.
     */
    private val mAdapter: DynamicAdapter<DiscussionCategory> by lazy { DynamicAdapter(activity, R.layout.discussion_category_card,
        CategoriesAdapterViewBinder()
    ) }
    // Methods

    override fun loadData() {
        getCategories()
    }

    override fun loadMoreItems() {

    }

    // Callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setEmptyLabel(getString(R.string.discussion_message_noTopicFound))
        setAdapter(mAdapter)

        setListViewDivider(null)
        // With a transparent selector, tapping a card shows no whole-card highlight; the clickable
        // parts are the rows inside each card.
        listView.selector = ContextCompat.getDrawable(requireContext(), R.drawable.color_fill_transparent)
        listView.cacheColorHint = ContextCompat.getColor(requireContext(), R.color.transparent)

        // List item clicks are turned off because navigation comes from the per-row listeners that
        // call onClick.
        setOnItemClickListener(null)
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Routes by the type of the row's tag: a DiscussionCategory (the "see more" row) opens the
     * category with its id, name and locked flag, and a Discussion opens the topic with its id and
     * subject; a null tag or any other type does nothing.
     */
    override fun onClick(v: View) {
        val tag = v.tag

        tag?.let {
            when (it) {
                is DiscussionCategory -> {
                    val directions =
                        DiscussionCategoryDetailFragmentArgs.Builder(
                            it.id,
                            it.displayName,
                            it.isLocked
                        ).build()
                    findNavController().navigate(
                        R.id.action_communityFragment_to_communityCategoryFragment,
                        directions.toBundle()
                    )
                }
                is Discussion -> {
                    val directions =
                        RecyclerDiscussionTopicDetailFragmentArgs.Builder(it.id, it.subject).build()
                    findNavController().navigate(R.id.action_communityFragment_to_communityTopicFragment, directions.toBundle())
                }
            }
        }
    }

    private inner class CategoriesAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<DiscussionCategory> {

        override fun onBind(item: DiscussionCategory, view: View, position: Int): Boolean {
            // Once the fragment is detached, requireContext and getString would throw, so binding
            // is skipped and false is returned.
            if (!isAdded) {
                return false
            }
            var result = false

            // Returns true only when the whole card was built; any exception is printed and the
            // result stays false.
            try {
                // A recycled card keeps its ViewHolder in its own tag, so findViewById runs only
                // the first time a card view is bound.
                val holder = view.tag as ViewHolder? ?: ViewHolder(view).also { view.tag = it }
                holder.categoryName.text = item.displayName
                // Recycled cards still hold the previous category's rows. Without this, a card
                // rebound from 3 topics to 2 would show 5 topic rows and two "see more" rows.
                holder.topicLayout.removeAllViews()
                item.discussionsSummary.forEach { discussion ->
                    inflateAndPopulateDiscussionUi(discussion, holder.topicLayout)
                }

                // "See more" row opening the whole category
                mInflater
                    .inflate(R.layout.generic_list_item, holder.topicLayout, false)
                    .apply {
                        // Tagging the row with the category sends its taps to the category branch
                        // of onClick.
                        tag = item
                        setOnClickListener(this@DiscussionsFragment)
                        findViewById<TextView>(R.id.tv_item_title).apply {
                            setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.green
                                )
                            )
                            setTypeface(null, Typeface.BOLD)
                            text = getString(R.string.discussion_button_seeMore)
                        }
                    }
                    .also { holder.topicLayout.addView(it) }

                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        inner class ViewHolder(view: View) {
            var categoryName: TextView = view.findViewById(R.id.tv_category_name)
            var topicLayout: LinearLayout = view.findViewById(R.id.layout_topics)
        }
    }

    private fun getCategories() {
        // A second call while a fetch is in flight is ignored; the flag is cleared in both onError
        // and onSuccess, so a failed request does not block later refreshes.
        if (mRequestRunning) {
            return
        }

        mRequestRunning = true

        startRefreshing()

        // The single list is split into items and collected again in ascending priority order. For
        // example, priorities 3, 1, 2 come out as 1, 2, 3, and equal priorities compare as 0.
        ApiProvider.api.getDiscussionCategories()
            .flatMapObservable { list ->
                return@flatMapObservable Observable.fromIterable(list)
            }
            .toSortedList { category, category2 ->
                return@toSortedList if (category.priority < category2.priority) {
                    -1
                } else {
                    if (category.priority == category2.priority) 0 else 1
                }
            }
            .subscribeBy(
                onError = {
                    mRequestRunning = false
                    onRefreshComplete()
                    Timber.e(it, "Error requesting discussion categories -> ")
                },
                onSuccess = {
                    mRequestRunning = false
                    mAdapter.clear()
                    mAdapter.addAll(it)
                    mAdapter.notifyDataSetChanged()

                    onRefreshComplete()
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Pull-to-refresh uses the same guarded fetch, and on success the adapter is cleared before
     * the new list is added, so a refresh replaces the rows rather than appending to them.
     */
    override fun onRefreshStarted() {
        getCategories()
    }

    /**
     * Appends one topic row and then a divider, so a category with n summary topics gets n rows
     * and n dividers before its "see more" row.
     */
    private fun inflateAndPopulateDiscussionUi(discussion: Discussion, topicLayout: LinearLayout) {
        mInflater
            .inflate(R.layout.discussion_category_card_entry_row, topicLayout, false)
            .apply {
                // The Discussion tag sends this row's taps to the topic branch of onClick.
                tag = discussion
                setOnClickListener(this@DiscussionsFragment)
                findViewById<TextView>(R.id.tv_item_title).apply {

                    text = discussion.subject
                    // Locked discussions get a lock icon at the start of the title; other
                    // discussions get no compound drawable.
                    if (discussion.isLocked) {
                        setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_inline_forum_lock),
                            null,
                            null,
                            null
                        )
                    } else {
                        setCompoundDrawables(null, null, null, null)
                    }
                }
                findViewById<CircleImageView>(R.id.circular_avatar_image_view)
                    .also { avatarImageView ->
                        Picasso.with(activity).load(discussion.createdBy.profilePhotoUrl).into(avatarImageView)
                    }

                findViewById<ImageView>(R.id.iv_pinned_topic).apply {
                    // GONE rather than INVISIBLE, so unpinned rows leave no empty space where the
                    // pin icon would be.
                    visibility = if (discussion.isPinned) View.VISIBLE else View.GONE
                }

                findViewById<TextView>(R.id.tv_item_comments_count).apply {
                    // The count converted to Int picks the plural form (1 gives the singular, 5
                    // the plural), and the original value fills the format argument.
                    text = resources.getQuantityString(
                        R.plurals.lbl_comment,
                        discussion.commentCount.toInt(),
                        discussion.commentCount
                    )
                }

                findViewById<TextView>(R.id.tv_item_date).apply {
                    text = discussion.updatedAt.prettyFormat()
                }
            }
            .also {
                topicLayout.addView(it)
                topicLayout.addView(mInflater.inflate(R.layout.generic_list_item_divider, topicLayout, false))
            }
    }
}
