/*
 * Exercises the community section of the main screen: the category list, a category's topics,
 * search, posting a topic, a topic's comments with follow, reply and flag actions, and opening a
 * topic from a deep link. setUp launches the main screen against the fake backend and opens the
 * community drawer entry. The helpers read the navigation host's current fragment and destination
 * and take rows straight from list adapters instead of scrolling. Every interaction is followed by
 * an idle long enough for backend replies to be delivered.
 */
package com.zenrevex.easyshift.community

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.EasyShiftBackend
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionCategory
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.CreateDiscussionCommentRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        activity = AppHarness.launchMain()
        AppHarness.openDrawerItem(activity, R.id.community_nav_graph)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * A getter, so every access re-reads the host instead of keeping a reference that navigation
     * could leave stale.
     */
    private val host get() = AppHarness.navHost(activity)
    /**
     * The primary navigation fragment belongs to the current destination; !! fails the test if
     * there is none.
     */
    private fun shown(): Fragment = host.childFragmentManager.primaryNavigationFragment!!
    private fun destination() = host.navController.currentDestination!!.id
    /**
     * List screens and the topic screen share this id. The cast to ListView therefore only works
     * off the topic screen, where comments() reads the same id as a RecyclerView.
     */
    private fun list() = shown().requireView().findViewById<ListView>(R.id.lv_refreshable_list)
    /**
     * Reads every adapter item, not just the visible rows. Callers cast each item to
     * DiscussionCategory or Discussion depending on the screen.
     */
    private fun items(): List<Any?> = list().let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it) } }

    /** The topic rows of a category card, and its "See more" row last. */
    private fun cardRows(category: String): List<View> {
        // indexOfFirst gives -1 for a missing category, which makes the getView call below fail.
        val position = items().indexOfFirst { (it as? DiscussionCategory)?.displayName == category }
        // The card is built from the adapter and never attached, yet its rows keep their click
        // listeners.
        val card = list().adapter.getView(position, null, list())
        val rows = card.findViewById<LinearLayout>(R.id.layout_topics)
        // Untagged children are dropped. Topic rows carry their Discussion as tag, which the tests
        // read back.
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.tag != null }
    }

    private fun openTopicFromCategory(subject: String) {
        // The last kept row opens the category's own screen.
        cardRows("General").last().performClick()
        AppHarness.idle(40)
        val position = items().indexOfFirst { (it as Discussion).subject == subject }
        // The position is passed both as the position and as the item id.
        list().performItemClick(list().adapter.getView(position, null, list()), position, position.toLong())
        AppHarness.idle(40)
    }

    /**
     * Defaults to the current fragment's list. A caller can pass a recycler from another activity,
     * as the deep-link test does.
     */
    private fun comments(recycler: RecyclerView = shown().requireView().findViewById(R.id.lv_refreshable_list)): List<String> {
        // Measuring and laying out at 1080 by 20000 px makes the RecyclerView bind its rows.
        // Bodies are then read by index from the paged list, where a slot that has not loaded yet
        // is null and fails the cast.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.adapter!!.itemCount).map { (recycler.adapter as androidx.paging.PagedListAdapter<*, *>).currentList!![it] as com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment }.map { it.body }
    }

    @Test
    fun categoriesAreListedByPriorityWithTheirTopics() {
        // The card order asserted here is the priority order of the categories.
        assertEquals(listOf("Announcements", "General", "Tips and tricks"), items().map { (it as DiscussionCategory).displayName })
        val general = cardRows("General")
        // dropLast(1) removes the See more row, leaving the two topic rows. general[1] is the
        // second topic, which is opened next.
        assertEquals(listOf("Welcome to the community", "Best time for price audits"), general.dropLast(1).map { (it.tag as Discussion).subject })
        general[1].performClick()
        AppHarness.idle(40)
        assertEquals(R.id.communityTopicFragment, destination())
    }

    @Test
    fun aCategoryListsItsTopicsAndLockedOnesTakeNoNewTopic() {
        cardRows("General").last().performClick()
        AppHarness.idle(40)
        assertEquals(R.id.communityCategoryFragment, destination())
        assertEquals(listOf("Welcome to the community", "Best time for price audits"), items().map { (it as Discussion).subject })
        // Posting is open in this category, so the new-topic button is visible; in the locked
        // Announcements category it is gone.
        assertEquals(View.VISIBLE, shown().requireView().findViewById<View>(R.id.fab_new_topic).visibility)

        // Going back returns to the category list, whose cards are rebuilt for the next lookup.
        activity.onBackPressed()
        AppHarness.idle(40)
        cardRows("Announcements").last().performClick()
        AppHarness.idle(40)
        assertEquals(listOf("New payout schedule"), items().map { (it as Discussion).subject })
        assertEquals(View.GONE, shown().requireView().findViewById<View>(R.id.fab_new_topic).visibility)
    }

    @Test
    fun searchFindsATopicByAWordInItsBody() {
        cardRows("General").last().performClick()
        AppHarness.idle(40)
        (shown() as DiscussionCategoryDetailFragment).onQueryTextSubmit("steady")
        // Submitting the query moves to the search destination. The only match is a topic whose
        // body, and not its subject, holds the word.
        AppHarness.idle(40)
        assertEquals(R.id.communitySearchFragment, destination())
        assertEquals(listOf("Taking sharp shelf photos"), items().map { (it as Discussion).subject })
    }

    @Test
    fun aNewTopicIsPostedAndAShortSubjectIsRefused() {
        cardRows("General").last().performClick()
        AppHarness.idle(40)
        shown().requireView().findViewById<View>(R.id.fab_new_topic).performClick()
        AppHarness.idle(20)
        assertEquals(R.id.communityNewTopicFragment, destination())
        val subject = shown().requireView().findViewById<EditText>(R.id.et_subject)
        val body = shown().requireView().findViewById<EditText>(R.id.et_body)
        // This subject is refused with the too-short error, and the screen stays on the new-topic
        // destination.
        subject.setText("Hey")
        body.setText("Is anyone doing shifts in Oakland this week?")
        // Submitting goes through the toolbar menu item, just as a tap on it would.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_submit_topic, 0)
        AppHarness.idle(20)
        assertEquals(activity.getString(R.string.newTopic_alert_message_subjectTooShort), subject.error.toString())
        assertEquals(R.id.communityNewTopicFragment, destination())

        subject.setText("Oakland shifts")
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_submit_topic, 0)
        AppHarness.idle(40)
        // On success a toast is shown and navigation returns to the category, where the new
        // subject is listed.
        assertEquals(activity.getString(R.string.newTopic_alert_message_newTopicPosted), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.communityCategoryFragment, destination())
        assertTrue(items().any { (it as Discussion).subject == "Oakland shifts" })
    }

    @Test
    fun aTopicShowsItsCommentsTakesNewOnesFollowsAndFlags() {
        openTopicFromCategory("Best time for price audits")
        assertEquals(R.id.communityTopicFragment, destination())
        // The four comments are expected in exactly this order.
        assertEquals(listOf("Mornings are quieter and the shelves are freshly stocked.", "Thanks, good to know!",
            "Weekends are the busiest, avoid them.", "Noted, I will go early."), comments())

        val fragment = shown() as RecyclerDiscussionTopicDetailFragment
        fragment.requireView().findViewById<EditText>(R.id.et_comment).setText("See you there")
        fragment.requireView().findViewById<View>(R.id.btn_comment_submit).performClick()
        AppHarness.idle(40)
        // Calling the refresh listener directly stands in for a swipe, so the list is fetched
        // again before the new comment is expected last.
        CommentsRefreshListener(fragment.requireView(), fragment).onRefresh() // pull to refresh
        AppHarness.idle(40)
        assertEquals("See you there", comments().last())

        // Follow, then unfollow, on the server
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The menu title switches between follow and unfollow. Topic 2 is the topic opened here,
        // and the backend's record is checked after each tap.
        assertEquals(activity.getString(R.string.discussion_button_title_follow), toolbar.menu.findItem(R.id.menu_item_follow_unfollow).title.toString())
        toolbar.menu.performIdentifierAction(R.id.menu_item_follow_unfollow, 0)
        AppHarness.idle(20)
        assertTrue(backend.follows("sam@example.com", 2))
        assertEquals(activity.getString(R.string.discussion_button_title_unfollow), toolbar.menu.findItem(R.id.menu_item_follow_unfollow).title.toString())
        toolbar.menu.performIdentifierAction(R.id.menu_item_follow_unfollow, 0)
        AppHarness.idle(20)
        assertFalse(backend.follows("sam@example.com", 2))

        // Reply prefills the author's name
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.lv_refreshable_list)
        // Tapping the comment row opens its options dialog. The next click picks the first option,
        // reply, which fills the field with @, the author's handle and a space.
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
        AppHarness.idle()
        assertEquals("@newterms ", fragment.etComment.text.toString())

        // A comment's options flag it with a reason, on the server
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 1, 1)
        // The second option opens another list, of flag reasons. Picking its first entry is
        // recorded by the backend as reason id 1.
        AppHarness.idle(20)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
        AppHarness.idle(20)
        // The comment is read from the same position 2 so its id can be matched against the single
        // flag the backend holds.
        val flagged = (recycler.adapter as androidx.paging.PagedListAdapter<*, *>).currentList!![2] as com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment
        assertEquals(flagged.id, backend.flags().single().get("comment_id").asLong)
        assertEquals(1L, backend.flags().single().get("reason_id").asLong)
        assertEquals(activity.getString(R.string.discussion_alert_message_flagComplete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLinkWithADiscussionIdOpensThatTopic() {
        // More comments than the first page takes
        repeat(75) { AppHarness.await(ApiProvider.api.postCommentsOnTopic(4, CreateDiscussionCommentRequest("Tip $it")).firstOrError()).getOrThrow() }
        // Assigned inside the locked block and used after it.
        lateinit var fragment: RecyclerDiscussionTopicDetailFragment
        // The activity is built and the comment typed while the lock is held, so the disabled send
        // button is seen before any topic data can arrive.
        synchronized(backend) { // the server holds its answers till the comment is typed
            // The link carries discussionId=4, the topic that just received 75 comments.
            val topic = Robolectric.buildActivity(DiscussionTopicDetailActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("easyshift://discussion?discussionId=4"))).setup().get()
            // single() asserts the activity hosts exactly one topic detail fragment.
            fragment = topic.supportFragmentManager.fragments.filterIsInstance<RecyclerDiscussionTopicDetailFragment>().single()
            // Typed before the topic has loaded: sending waits for it
            fragment.etComment.setText("Thanks")
            assertFalse(fragment.btnSubmit.isEnabled)
        }
        // The detail fragment's list lives in the deep-linked activity, so it is passed to
        // comments() explicitly.
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.lv_refreshable_list)
        // Shown: the rows at the top ask for what comes before them, till the topic heads its comments
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass lays out the list, which lets the top rows ask for earlier pages, and then
        // idles 1 ms.
        while (comments(recycler).firstOrNull() != "Hold the phone steady and fill the frame with the shelf." && System.currentTimeMillis() < deadline) AppHarness.idle(1)
        AppHarness.idle(40)
        // The topic heads its comments once
        val bodies = comments(recycler)
        assertEquals("Hold the phone steady and fill the frame with the shelf.", bodies[0])
        assertEquals(1, bodies.count { it == bodies[0] })
        assertEquals("Tip 0", bodies[1])
    }
}
