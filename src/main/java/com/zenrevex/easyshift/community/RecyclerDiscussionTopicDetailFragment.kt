/*
 * Shows one discussion topic and its comments as a paged list, and lets the user post a comment,
 * follow or unfollow the topic, and flag the topic or a comment. onCreate reads the topic id, and
 * onCreateView wires the comment field and submit button before initializeCommentsList builds the
 * paged list. CommentsDataSource fetches the topic before the first page of comments and puts the
 * topic in as the first row once the list reaches its top. The discussion field stays null until
 * setDiscussion is called, and the follow menu item and the submit button are gated on it.
 * Flagging goes from flagWithReason to flagWithReasonAndMessage, and a comment id of -1 means the
 * topic itself.
 */
package com.zenrevex.easyshift.community

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.paging.PageKeyedDataSource
import androidx.paging.rxjava2.RxPagedListBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.community.adapter.CommentsRecyclerAdapter
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionFlagReason
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.CreateDiscussionCommentRequest
import com.zenrevex.easyshiftrx.api.requests.SubmitFlagReasonRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class RecyclerDiscussionTopicDetailFragment : QBaseFragment() {

    companion object {
        /**
         * Used only as the denominator shown in the character counter.
         */
        private const val COMMENT_MAX_CHARS = 1024

        /**
         * Packs both id and subject into the arguments bundle; onCreate reads back only the id.
         */
        @JvmStatic
        fun newInstance(discussionId: Long, discussionSubject: String):
                RecyclerDiscussionTopicDetailFragment {
            val fragment = RecyclerDiscussionTopicDetailFragment()
            fragment.arguments = RecyclerDiscussionTopicDetailFragmentArgs
                    .Builder(discussionId, discussionSubject).build().toBundle()
            return fragment
        }
    }

    /**
     * Stays -1 if the fragment was created without arguments.
     */
    internal var discussionTopicId: Long = -1
    /**
     * Null until setDiscussion runs; while null, the follow item is hidden and the submit button
     * cannot be enabled.
     */
    private var discussion: Discussion? = null

    internal lateinit var adapter: CommentsRecyclerAdapter
    internal lateinit var tvCharacterCount: TextView
    internal lateinit var dataSource: CommentsDataSource
    internal lateinit var etComment: EditText
    internal lateinit var btnSubmit: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        arguments?.let {
            val args = RecyclerDiscussionTopicDetailFragmentArgs.fromBundle(it)
            discussionTopicId = args.discussionId
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.discussion_topic_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recycler_discussion_topic_detail, container, false)
        view.findViewById<SwipeRefreshLayout>(R.id.sl_refreshable_list).setOnRefreshListener(CommentsRefreshListener(view, this))
        view.findViewById<TextView>(R.id.tv_empty).visibility = View.GONE

        tvCharacterCount = view.findViewById(R.id.tv_character_count)
        btnSubmit = view.findViewById(R.id.btn_comment_submit)
        etComment = view.findViewById(R.id.et_comment)
        etComment.addTextChangedListener(object : TextWatcher {
            override
            fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override
            fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter turns red shortly before the character limit is reached
                val colorRes = if (s.length < 1004) {
                    R.color.green
                } else {
                    R.color.red
                }
                tvCharacterCount.setTextColor(ContextCompat.getColor(context!!, colorRes))
                // Renders for example "12/1024".
                tvCharacterCount.text = "${s.length}/$COMMENT_MAX_CHARS"
            }

            override fun afterTextChanged(editable: Editable) {
                // isLocked == false is false while discussion is null, so text typed before the
                // topic loads leaves the button disabled until the next edit.
                val showingButton = editable.isNotEmpty() && discussion?.isLocked == false
                btnSubmit.isEnabled = showingButton
            }
        })
        // Starts disabled because the field starts empty and afterTextChanged has not fired yet.
        btnSubmit.isEnabled = false
        btnSubmit.setOnClickListener { postComment() }
        initializeCommentsList(view)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_flag -> {
                // -1 selects the topic rather than a comment in flagWithReasonAndMessage.
                flagTopic(-1)
            }
            R.id.menu_item_follow_unfollow -> {
                // The follow item is only visible when discussion is non-null (see
                // onPrepareOptionsMenu), so a click on it implies the topic is loaded.
                val apiCall =  if (discussion!!.isFollowing) {
                    ApiProvider.api.unfollowTopic(discussionTopicId)
                } else {
                    ApiProvider.api.followTopic(discussionTopicId)
                }
                // Only the completion is moved to the main thread. On success the local flag is
                // toggled and the menu is invalidated, so onPrepareOptionsMenu swaps the item
                // title.
                apiCall.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action {
                            discussion!!.isFollowing = !discussion!!.isFollowing
                            requireActivity().invalidateOptionsMenu()
                        }, FollowErrorLogger)
                        .addTo(compositeDisposable)
            }
            else -> return false
        }
        // Returning true marks the item as handled; unknown items fall through to false.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The follow item is shown with a follow or unfollow title depending on isFollowing, and
        // hidden while no topic is set.
        val itemFollow = menu.findItem(R.id.menu_item_follow_unfollow)
        discussion?.let {
            val title = if (it.isFollowing) {
                getString(R.string.discussion_button_title_unfollow)
            } else {
                getString(R.string.discussion_button_title_follow)
            }
            itemFollow.isVisible = true
            itemFollow.title = title
        } ?: run {
            itemFollow.isVisible = false
        }
        // The flag item is hidden every time the menu is prepared.
        menu.findItem(R.id.menu_item_flag)?.isVisible = false
    }

    fun flagTopic(commentId: Long) {
        // The error path hides this dialog; the success path hands the reasons to FlagReasonPicker
        // with the same comment id.
        showLoadingDialog(R.string.txtLoading)
        ApiProvider.api.getFlagReasons()
                .subscribe(FlagReasonPicker(this, commentId), { error ->
                    hideLoadingDialog()
                    showAlertDialog(error)
                })
                .addTo(compositeDisposable)
    }

    fun flagWithReason(reason: DiscussionFlagReason, commentId: Long) {
        // Reasons that require a message first collect it in a dialog; the others are submitted at
        // once with a null message.
        if (reason.messageRequired) {
            showDialogReasonComment(reason, commentId)
        } else {
            flagWithReasonAndMessage(reason, commentId, null)
        }
    }

    private fun flagWithReasonAndMessage(
            reason: DiscussionFlagReason,
            commentId: Long,
            message: String?) {
        val request = SubmitFlagReasonRequest(reason, message)
        // The -1L sentinel selects the topic endpoint; any other id flags that comment within the
        // topic.
        val apiCall = if (commentId != -1L) {
            ApiProvider.api.flagDiscussionComment(discussionTopicId, commentId, request)
        } else {
            ApiProvider.api.flagDiscussionTopic(discussionTopicId, request)
        }
        apiCall.subscribeBy(onError = {
            showAlertDialog(it)
        }, onComplete = {
            Toast.makeText(activity, getString(R.string.discussion_alert_message_flagComplete), Toast.LENGTH_LONG).show()
        }).addTo(compositeDisposable)
    }

    fun initializeCommentsList(layoutRoot: View) {
        val commentsList = layoutRoot.findViewById<RecyclerView>(R.id.lv_refreshable_list)
        commentsList.layoutManager = LinearLayoutManager(context)

        // A new adapter is built each time the view is created, and its item clicks are routed to
        // CommentOptionsPicker.
        adapter = CommentsRecyclerAdapter(layoutInflater, discussionTopicId)
        adapter.onItemClicked
                .subscribe(CommentOptionsPicker(this))
                .addTo(compositeDisposable)
        // The stored comment id goes to the factory; CommentsDataSource treats a null
        // initialCommentId as "start at the first page".
        val commentId = EasyShiftApplication.application.databaseManager
                .getDiscussionCommentId(discussionTopicId)
        val dataSourceFactory = CommentsDataSourceFactory(commentId, this)
        // Uses a page size of 25, and every new PagedList emitted replaces the adapter's list.
        RxPagedListBuilder(dataSourceFactory, 25)
                .buildObservable()
                .subscribe({
                    adapter.submitList(it)
                }, CommentsErrorPrinter)
        commentsList.adapter = adapter
    }

    private fun postComment() {
        val commentText = etComment.text?.toString()
        // Null or empty text is ignored; whitespace-only text is still posted.
        if (commentText.isNullOrEmpty()) {
            return
        }

        showLoadingDialog(R.string.txtLoading)
        etComment.isEnabled = false
        btnSubmit.isEnabled = false
        // Starting from just(0) and switching to io makes the request itself get created and
        // subscribed on an io thread.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .flatMap { ApiProvider.api.postCommentsOnTopic(
                        discussionTopicId,
                        CreateDiscussionCommentRequest(commentText)
                ) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoadingDialog()
                    etComment.isEnabled = true
                    // Clearing the field fires afterTextChanged with empty text, which disables
                    // the button, so it is not re-enabled here.
                    etComment.setText("")
                    // The toast appears only when the response is non-null.
                    it?.let {
                        Toast.makeText(activity, getString(R.string.newComment_alert_successfullyPosted), Toast.LENGTH_SHORT).show()
                    }
                }, {
                    // On failure both controls are re-enabled and the text is kept, so the user
                    // can retry.
                    etComment.isEnabled = true
                    btnSubmit.isEnabled = true
                    hideLoadingDialog()
                    showAlertDialog(it)
                })
                .addTo(compositeDisposable)
    }

    fun setDiscussion(value: Discussion) {
        discussion = value
        // Invalidating the menu makes onPrepareOptionsMenu run again so the follow item shows with
        // the right title.
        requireActivity().invalidateOptionsMenu()
    }

    private fun showDialogReasonComment(reason: DiscussionFlagReason, commentId: Long) {
        val commentField = EditText(activity)
        commentField.setMinLines(3)
        commentField.setMaxLines(3)
        // Limits the flag message to 45 characters.
        commentField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(45))
        AlertDialog.Builder(activity)
                .setTitle(R.string.discussion_alert_title_flagReason)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.discussion_button_title_sendReport, DialogInterface.OnClickListener { dialog, _ ->
                    val text = commentField.text?.toString()
                    // Empty text sends no report.
                    if (!text.isNullOrEmpty()) {
                        flagWithReasonAndMessage(reason, commentId, text)
                    } else {
                        return@OnClickListener
                    }
                    dialog.dismiss()
                })
                .setView(commentField)
                .show()
    }

    /**
     * A PageKeyedDataSource whose keys are comment ids: the previous key is the first comment of a
     * page and the next key is the last one. The optional callbacks report loading start and end,
     * and hand the fetched topic back.
     */
    class CommentsDataSource(
            private val topicId: Long,
            private val initialCommentId: Long?,
            private val onLoadingCallback: (() -> Unit)?,
            private val onLoadingCompletedCallback: (() -> Unit)?,
            private val onDiscussionChanged: ((Discussion) -> Unit)?) :
            PageKeyedDataSource<Long, DiscussionComment>() {

        /**
         * Set in loadInitial; loadBefore reads it, which works because paging only calls
         * loadBefore after loadInitial has given a non-null previous key.
         */
        private lateinit var discussion: Discussion

        override fun loadInitial(
                params: LoadInitialParams<Long>,
                callback: LoadInitialCallback<Long, DiscussionComment>) {
            val api = ApiProvider.api
            // With no start comment it loads page 1. Otherwise it asks for requestedLoadSize
            // comments on each side of the start comment.
            val commentsStream = if (initialCommentId == null) {
                api.getCommentsForTopic(topicId, params.requestedLoadSize, 1)
            } else {
                api.getCommentsAroundComment(
                        topicId,
                        initialCommentId,
                        params.requestedLoadSize,
                        params.requestedLoadSize)
            }
            // The loading callback is fired on the main thread, and the work then switches to io
            // for the network calls.
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { onLoadingCallback?.invoke() }
                    .observeOn(Schedulers.io())
                    .flatMap { ApiProvider.api.getDiscussionTopic(topicId) }
                    .flatMap {
                        // The topic is fetched before the comments so that it can be put in as the
                        // first row.
                        discussion = it
                        onDiscussionChanged?.invoke(it)
                        commentsStream
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A result shorter than requested counts as the end in both directions.
                        // For example, 40 comments for a requested 75 gives null keys and no
                        // further loads.
                        val topicEndOfScrollup = it.size < params.requestedLoadSize
                        // A list started at page 1 has nothing above it, so no previous key is
                        // given.
                        val previousKey = if (topicEndOfScrollup || initialCommentId == null) null else it.firstOrNull()?.id
                        val nextKey = if (topicEndOfScrollup) null else it.lastOrNull()?.id
                        val comments = ArrayList<DiscussionComment>()
                        // The topic row goes first when the list starts at the top, or when the
                        // short result shows that the top is already reached.
                        if (initialCommentId == null || topicEndOfScrollup) {
                            comments.add(discussion.asDiscussionComment())
                        }
                        comments.addAll(it)
                        // A null key stops paging in that direction.
                        callback.onResult(comments, previousKey, nextKey)
                        onLoadingCompletedCallback?.invoke()
                    }, {
                        // On error the paging callback gets no result, but the loading-complete
                        // callback still runs.
                        it.printStackTrace()
                        onLoadingCompletedCallback?.invoke()
                    })
        }

        override fun loadAfter(
                params: LoadParams<Long>,
                callback: LoadCallback<Long, DiscussionComment>) {
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { onLoadingCallback?.invoke() }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        ApiProvider.api.getCommentsAfterComment(
                                topicId,
                                params.key,
                                params.requestedLoadSize)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // For example, asking for 25 and getting 25 continues from the last id,
                        // while getting 10 ends paging downward.
                        val nextKey = if (it.size < params.requestedLoadSize) null else it.last().id
                        callback.onResult(it, nextKey)
                        onLoadingCompletedCallback?.invoke()
                    }, {
                        it.printStackTrace()
                        onLoadingCompletedCallback?.invoke()
                    })
        }

        override fun loadBefore(
                params: LoadParams<Long>,
                callback: LoadCallback<Long, DiscussionComment>) {
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { onLoadingCallback?.invoke() }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        ApiProvider.api.getCommentsBeforeComment(
                                topicId,
                                params.key,
                                params.requestedLoadSize)
                    }
                    .subscribe({
                        val nextKey: Long?
                        val commentsList = ArrayList<DiscussionComment>()
                        // A short page upward means the top was reached, so the topic row is
                        // placed above these comments and upward paging stops.
                        if (it.size < params.requestedLoadSize) {
                            commentsList.add(discussion.asDiscussionComment())
                            nextKey = null
                        } else {
                            // The key for the next load upward is the first, topmost comment of
                            // this page.
                            nextKey = it.first().id
                        }
                        commentsList.addAll(it)
                        callback.onResult(commentsList, nextKey)
                        onLoadingCompletedCallback?.invoke()
                    }, {
                        it.printStackTrace()
                        onLoadingCompletedCallback?.invoke()
                    })
        }
    }
}
