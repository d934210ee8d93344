/*
 * Walks the intro flow of IntroActivity through its navigation graph. setUp starts the fake
 * backend, signs the test user in and clears the intro-completed flag before launching, and the
 * cast then requires the launch to land on the intro. The location permission answer is passed
 * straight to the RxPermissions request fragment instead of a system dialog. That answer steers
 * the flow either to the payout email step or to the nearby-shifts list.
 */
package com.zenrevex.easyshift.intro

import android.Manifest
import android.location.Location
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.robolectric.Robolectric
import androidx.recyclerview.widget.RecyclerView
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivity
import com.zenrevex.easyshift.shift.finder.ShiftListAdapter
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import backend.EasyShiftBackend
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.IntroPreferences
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
class IntroTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: IntroActivity

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
        IntroPreferences().introCompleted = false
        // The cast fails the test unless the signed-in launch with the cleared flag opens the
        // intro.
        activity = AppHarness.launch() as IntroActivity
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * A getter, so the nav host is looked up again on every access.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.activity_intro_nav_host) as NavHostFragment
    private fun shown(): Fragment = host.childFragmentManager.primaryNavigationFragment!!
    private fun destination() = host.navController.currentDestination!!.id

    /**
     * Clicks a view in the current destination's fragment, then idles so the navigation it causes
     * has finished.
     */
    private fun tap(id: Int) {
        shown().requireView().findViewById<View>(id).performClick()
        AppHarness.idle()
    }

    @Test
    fun introWalksThroughLocationDeniedToPayPalAndOnToTheMainScreen() {
        assertEquals(R.id.introWelcomeFragment, destination())
        tap(R.id.button_get_started)
        assertEquals(R.id.locationTutorialFragment, destination())
        tap(R.id.button_yes)
        assertEquals(R.id.locationPermissionFragment, destination())

        // The system's permission dialog: the user denies
        val request = shown().childFragmentManager.fragments.filterIsInstance<RxPermissions.RequestFragment>().single()
        // Passing a denied result directly skips the nearby-shifts step and leads to the payout
        // email step.
        request.onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHarness.idle()
        assertEquals(R.id.addPayPalFragment, destination())

        val email = shown().requireView().findViewById<EditText>(R.id.payPal_email)
        // The field is prefilled with the signed-in account's address.
        assertEquals("sam@example.com", email.text.toString())
        email.setText("not-an-email")
        // A malformed address gets the intro's email error and does not advance.
        tap(R.id.button_next)
        assertEquals(activity.getString(R.string.intro_payPal_email_error), email.error.toString())
        assertEquals(R.id.addPayPalFragment, destination())

        email.setText("pay@example.com")
        tap(R.id.button_next)
        AppHarness.idle()
        // The accepted address is stored on the server's user record before the main screen is
        // started.
        assertEquals("pay@example.com", backend.user("sam@example.com")!!.get("paypal_email").asString)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // The completed flag is checked only after the intro has been paused, stopped and
        // destroyed.
        AppHarness.lastController!!.pause().stop().destroy()
        assertTrue(IntroPreferences().introCompleted)
    }

    @Test
    fun grantedLocationShowsNearbyShiftsAndOpensOneOverTheMainScreen() {
        // Play services' fused location provider delivers the device's position (San Francisco)
        LocationManager.onLocationChanged(Location("fused").apply { latitude = 37.7890; longitude = -122.4010 })
        tap(R.id.button_get_started)
        tap(R.id.button_yes)
        val request = shown().childFragmentManager.fragments.filterIsInstance<RxPermissions.RequestFragment>().single()
        // The shadow application is granted the permission as well as getting the granted result,
        // so later permission checks by the app also pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        request.onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The longer idle lets the nearby shifts load after navigation.
        AppHarness.idle(60)
        assertEquals(R.id.nearbyShiftsFragment, destination())

        // Three of the five available shifts in the 50-mile box: not the one someone else holds, not the one in Los Angeles
        val list = shown().requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view)
        val adapter = list.adapter!!
        // Only rows of the ITEM view type are counted, so rows of any other type do not affect the
        // count of three.
        assertEquals(3, (0 until adapter.itemCount).count { adapter.getItemViewType(it) == ShiftListAdapter.ItemType.ITEM.ordinal })

        (0 until adapter.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? ShiftListAdapter.ShiftViewHolder }.itemView.performClick()
        // The details open over the main screen (most recent first)
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertEquals(ShiftDetailsActivity::class.java.name, details.component!!.className)
        // The details activity is built from the captured intent so its loaded title can be
        // checked.
        val opened = Robolectric.buildActivity(ShiftDetailsActivity::class.java, details).setup().get()
        AppHarness.idle(40)
        // Either listed shift title is accepted.
        assertTrue(opened.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title.toString() in setOf("Shelf check", "Price audit"))
    }
}
