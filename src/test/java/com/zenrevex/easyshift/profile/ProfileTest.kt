/*
 * Tests the screens reached from the main screen's drawer: the feed, the profile with its tabs,
 * payment detail, profile editing and avatar upload. Each test runs against the fake backend
 * started before the main screen is launched. Helpers read the navigation host's current fragment,
 * the adapter items of a list and, for the profile pager, the child fragment of a tab's class.
 * Started intents are consumed to check what each tap opens, and server effects are checked on the
 * backend's stored user record and objects.
 */
package com.zenrevex.easyshift.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import backend.EasyShiftBackend
import com.google.android.material.navigation.NavigationView
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.profile.payments.PaymentDetailActivity
import com.zenrevex.easyshift.shift.history.ShiftHistoryActivity
import com.zenrevex.easyshiftrx.api.models.remote.FeedItem
import com.zenrevex.easyshiftrx.api.models.remote.Payment
import com.zenrevex.easyshiftrx.api.responses.ShiftsHistoryResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: MainActivity
    /**
     * A getter over the running test application, used to read its started intents and cache
     * directory.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        activity = AppHarness.launchMain()
    }

    @After
    fun tearDown() = backend.stop()

    private val host get() = AppHarness.navHost(activity)
    private fun shown(): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    /**
     * Opens the given drawer destination on the main screen.
     */
    private fun open(item: Int) = AppHarness.openDrawerItem(activity, item)

    /**
     * Reads every adapter item, whether or not its row is visible.
     */
    private fun items(list: ListView): List<Any?> = (0 until list.adapter.count).map { list.adapter.getItem(it) }

    /** The profile's tab at [page] (the pager keeps its pages as the profile's own children), its list loaded. */
    private fun tab(page: Int): Fragment {
        // Setting currentItem switches the page. The idle lets that tab create its fragment and
        // load its list.
        shown().requireView().findViewById<ViewPager>(R.id.pager).currentItem = page
        AppHarness.idle(40)
        // The page index maps to a tab class: 0 is stats, 1 is shift history, 2 is payments. Any
        // other index throws.
        val type = listOf(ProfileTabStatsFragment::class.java, ProfileTabShiftsHistoryFragment::class.java, ProfileTabPaymentHistoryFragment::class.java)[page]
        // first throws if the pager has not created a fragment of that class among the profile's
        // children.
        return shown().childFragmentManager.fragments.first { type.isInstance(it) }
    }

    @Test
    fun feedListsTheUsersItemsAndOpensTheirLinks() {
        open(R.id.feedListFragment)
        val list = shown().requireView().findViewById<ListView>(R.id.lv_refreshable_list)
        assertEquals(listOf("Your shift at Bayside Pharmacy was approved.", "New shifts are available near Market St."), items(list).map { (it as FeedItem).body })
        // A row is built from the adapter to check its text binding, and the same row is passed as
        // the clicked view.
        val row = list.adapter.getView(1, null, list)
        assertEquals("New shifts are available near Market St.", row.findViewById<TextView>(R.id.feed_item_text).text.toString())
        // Clicking an item opens its link as an ACTION_VIEW intent.
        list.performItemClick(row, 1, 1)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://easyshift.example/news/market-st", opened.dataString)
    }

    @Test
    fun profileShowsTheUserStatsHistoryAndPayments() {
        open(R.id.profileFragment)
        assertEquals("sam", shown().requireView().findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("Rookie", shown().requireView().findViewById<TextView>(R.id.profile_current_rank).text.toString())
        val stats = tab(0).requireView()
        // Walks the stats view tree level by level: each level is the children of the ViewGroups
        // in the level before. ifEmpty turns an empty level into null, which ends the sequence.
        val texts = generateSequence(listOf(stats)) { views -> views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        // The collected texts are used as the failure message. Two values must match whole, and
        // two only need to appear within some text.
        assertTrue(texts.toString(), texts.contains("40") && texts.contains("10") && texts.any { it.contains("12.5") } && texts.any { it.contains("48") })

        val history = tab(1).requireView().findViewById<ListView>(R.id.lv_refreshable_list)
        // The user's events, newest first: the paid shift's, after those of the shifts reserved at the start
        val events = items(history).map { it as ShiftsHistoryResponse.Event }
        // Comparing the filtered list checks that exactly four events belong to shift 40.
        assertEquals(listOf(40L, 40L, 40L, 40L), events.filter { it.shiftId == 40L }.map { it.shiftId })
        // Taken to be the paid shift's newest event, since the events run newest first.
        val paid = events.indexOfFirst { it.shiftId == 40L }
        history.performItemClick(history.adapter.getView(paid, null, history), paid, paid.toLong())
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ShiftHistoryActivity::class.java.name, opened.component!!.className)
        // The default of 0 would make this assertion fail if the extra were missing.
        assertEquals(40L, opened.getLongExtra("shift_id", 0))

        val payments = tab(2).requireView().findViewById<ListView>(R.id.lv_refreshable_list)
        // Amounts are compared in cents.
        assertEquals(listOf(1300L, 2500L), items(payments).map { (it as Payment).cents })
        payments.performItemClick(payments.adapter.getView(0, null, payments), 0, 0)
        assertEquals(PaymentDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun paymentDetailListsItsLineItemsAndOpensAShiftsHistory() {
        // Built directly with payment_id 1 instead of through a tap.
        val detail = org.robolectric.Robolectric.buildActivity(PaymentDetailActivity::class.java,
            Intent(app, PaymentDetailActivity::class.java).putExtra("payment_id", 1L)).setup().get()
        AppHarness.idle(40)
        // The payment of 1300 cents is shown as $13.00.
        assertEquals("$13.00", detail.findViewById<TextView>(R.id.tv_payment_price).text.toString())
        val lines = detail.findViewById<ListView>(R.id.line_item_list_view)
        assertEquals(2, lines.adapter.count)
        // Clicking the first line item opens the history of the shift it pays for.
        lines.performItemClick(lines.adapter.getView(0, null, lines), 0, 0)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ShiftHistoryActivity::class.java.name, opened.component!!.className)
        assertEquals(40L, opened.getLongExtra("shift_id", 0))
    }

    @Test
    fun editingThePayPalEmailSavesItAndAMalformedOneIsRefused() {
        open(R.id.profileFragment)
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_edit, 0)
        AppHarness.idle(40)
        assertEquals(R.id.profileEditFragment, host.navController.currentDestination!!.id)
        val payPal = shown().requireView().findViewById<EditText>(R.id.et_paypal_email)
        assertEquals("sam@example.com", payPal.text.toString())
        // The address typed so far is completed with the common mail domains that fit it
        payPal.setText("sam.pay@g")
        // The idle lets the autocomplete filtering finish before its suggestions are read.
        AppHarness.idle()
        val suggestions = (payPal as android.widget.AutoCompleteTextView).adapter
        // The adapter is expected to hold exactly one suggestion for what has been typed.
        assertEquals(listOf("sam.pay@gmail.com"), (0 until suggestions.count).map { suggestions.getItem(it) })
        payPal.setText("not an email")
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_edit_save, 0)
        AppHarness.idle(20)
        // The malformed address gets the invalid-email error, and the server keeps the old
        // address.
        assertEquals(activity.getString(R.string.register_errorMessage_invalidEmail), payPal.error.toString())
        assertEquals("sam@example.com", backend.user("sam@example.com")!!.get("paypal_email").asString)

        payPal.setText("sam.pay@example.com")
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_edit_save, 0)
        AppHarness.idle(40)
        assertEquals("sam.pay@example.com", backend.user("sam@example.com")!!.get("paypal_email").asString)
        // After saving, navigation goes back to the profile destination.
        assertEquals(R.id.profileFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun aNewAvatarIsUploadedAndShownInTheProfileAndTheDrawer() {
        open(R.id.profileFragment)
        shown().requireView().findViewById<View>(R.id.iv_thumb_user).performClick()
        // Tapping the avatar starts a chooser for a result, which is captured here.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)

        // The picked picture comes back as Android returns it
        val picture = java.io.File(app.cacheDir, "picked.jpg").apply {
            // An 8 by 8 JPEG is written into the cache directory and returned as a file Uri, just
            // as a picker would return it.
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        // The long idle covers the upload and the profile update that follows it.
        AppHarness.idle(100)

        // The expected name is the SHA-1 of the file's bytes as lowercase hex, 40 characters,
        // followed by .jpg.
        val name = java.security.MessageDigest.getInstance("SHA-1").digest(picture.readBytes()).joinToString("") { "%02x".format(it) } + ".jpg"
        // The bytes stored under uploader/ must equal the picked file exactly, and the same name
        // is saved on the user record.
        assertTrue(picture.readBytes().contentEquals(backend.storedObject("uploader/$name")))
        assertEquals(name, backend.user("sam@example.com")!!.get("profile_photo_id").asString)
        // The new avatar has to appear both in the drawer header and in the profile thumbnail.
        val header = activity.findViewById<NavigationView>(R.id.menu_drawer).getHeaderView(0).findViewById<android.widget.ImageView>(R.id.img_nav_header_profile_image)
        assertTrue(header.drawable is android.graphics.drawable.BitmapDrawable)
        assertTrue(shown().requireView().findViewById<android.widget.ImageView>(R.id.iv_thumb_user).drawable is android.graphics.drawable.BitmapDrawable)
    }
}
