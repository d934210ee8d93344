/*
 * Hosts the topic detail screen for one discussion ID. The ID comes from an int extra, or else
 * from the discussionId query parameter of the intent's data URI. onCreate resolves it before
 * calling super.onCreate, so getInitialFragment can use it.
 */
package com.zenrevex.easyshift.community

import android.os.Bundle
import android.text.TextUtils

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity

class DiscussionTopicDetailActivity : EasyShiftBaseActivity() {

    private var mDiscussionId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The int extra wins. The URI parameter is only used when the extra is missing, and text
        // that cannot be parsed falls back to -1.
        intent?.let { intent ->
            mDiscussionId = intent.getIntExtra(KEY_URI_QUERY_PARAM_DISCUSSION_ID, -1)
            intent.data?.let {
                if (mDiscussionId == -1) {
                    val discussionId = it.getQueryParameter(KEY_URI_QUERY_PARAM_DISCUSSION_ID)
                    if (!TextUtils.isEmpty(discussionId)) {
                        mDiscussionId = try {
                            Integer.parseInt(discussionId!!)
                        } catch (e: Exception) {
                            -1
                        }
                    }
                }
            }
        }
        // Fails before super.onCreate, so no fragment is ever created without a usable ID.
        if (mDiscussionId == -1) {
            throw IllegalArgumentException("A discussion ID must be set as a String extra")
        }
        super.onCreate(savedInstanceState)
        showActionBar()
    }

    override fun getDefaultTitle(): Nothing? = null
    /**
     * The ID is widened to Long, and an empty subject is passed because only the ID is known here.
     */
    override fun getInitialFragment() = RecyclerDiscussionTopicDetailFragment.newInstance(mDiscussionId.toLong(), "")

    override fun isRequiresAuth(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_detail

    override fun onUpNavigationClick():Boolean = false

    companion object {
        const val KEY_URI_QUERY_PARAM_DISCUSSION_ID = "discussionId"
    }

}
