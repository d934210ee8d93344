/*
 * Exercises the shift finder on the main screen: the map's pins and empty-box snackbar, the store
 * sheet, the grouped list, the My shifts panel, the first-reservation tutorial, and location
 * permission handling. Each test signs in against a fresh fake backend and, except the permission
 * test, launches through Finder with the location permission granted and the device in San
 * Francisco. Assertions read private fields by reflection, views by id, and intents in start order
 * through openedShiftId. Moving the camera or pressing refresh triggers a new box search, which
 * the tests wait for with AppHarness.idle before checking pins.
 */
package com.zenrevex.easyshift.shift.finder

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.EasyShiftBackend
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivity
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivityArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShiftFinderTest {
    private lateinit var backend: EasyShiftBackend
    private lateinit var activity: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * A new account has not seen the tutorial, so passing false lands on the tutorial instead of
     * the map.
     */
    private fun start(tutorialSeen: Boolean = true) {
        activity = Finder.launch(tutorialSeen = tutorialSeen)
    }

    private fun finder() = Finder.container(activity)
    private fun mapFragment() = Finder.map(activity)
    private fun googleMap() = Finder.googleMap(activity)

    @Suppress("UNCHECKED_CAST")
    private fun pins(): List<LatLng> {
        // Reads the private clusterManager field by reflection, so renaming that field breaks this
        // helper.
        val manager = ShiftMapFragment::class.java.getDeclaredField("clusterManager").apply { isAccessible = true }.get(mapFragment()) as ClusterManager<StoreClusterItem>
        // Only the marker collection is read, which holds individual item markers; stores drawn
        // inside a cluster marker are not listed.
        return manager.markerCollection.markers.map { it.position }
    }

    /**
     * Null when no snackbar is attached to the window.
     */
    private fun snackbarText(): String? = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun openedShiftId(): Long {
        // Pops the next started intent, asserts that it opens details, and reads the shift id
        // through the safe-args bundle.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ShiftDetailsActivity::class.java.name, intent.component!!.className)
        return ShiftDetailsActivityArgs.fromBundle(intent.extras!!).shiftId
    }

    @Test
    fun mapShowsPinsForTheStoresAroundTheUserAndSaysWhenABoxHasNoShifts() {
        start()
        // The two stores near the launch position.
        val stores = listOf(LatLng(37.7936, -122.3958), LatLng(37.7952, -122.3986))
        assertTrue(pins().containsAll(stores))
        // No pin lies below latitude 35, which keeps the distant Los Angeles store out of the box.
        assertFalse(pins().any { it.latitude < 35 }) // Los Angeles is outside the box

        // The user pans to the desert: the box holds no shifts
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.5, -116.5), 14f))
        AppHarness.idle(60)
        // The empty box clears the old pins rather than keeping them.
        assertTrue(pins().isEmpty())
        assertEquals(activity.getString(R.string.map_message_noShiftsFound), snackbarText())

        // The refresh button searches again where the map is now
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(37.7890, -122.4010), 14f))
        AppHarness.idle(60)
        // Moving back searches again, so the pins return before the refresh button is pressed.
        assertTrue(pins().containsAll(stores))
        mapFragment().requireView().findViewById<View>(R.id.fab_refresh).performClick()
        AppHarness.idle(60)
        assertTrue(pins().containsAll(stores))
    }

    @Test
    fun tappingAPinShowsTheStoreAndItsShifts() {
        start()
        Finder.tapPin(activity, LatLng(37.7936, -122.3958))
        val sheet = mapFragment().requireView().findViewById<View>(R.id.tv_store_title).rootView
        assertEquals("Corner Grocer", sheet.findViewById<TextView>(R.id.tv_store_title).text.toString())
        assertEquals("100 Market St, San Francisco", sheet.findViewById<TextView>(R.id.tv_store_location).text.toString())
        // The count text matches the two shifts the store's list holds.
        assertEquals("2 shifts", sheet.findViewById<TextView>(R.id.tv_store_shifts_count).text.toString())
        val shifts = mapFragment().requireView().findViewById<ListView>(R.id.shift_listview)
        val names = (0 until shifts.adapter.count).map { (shifts.adapter.getItem(it) as com.zenrevex.easyshiftrx.api.models.remote.Shift).id }
        // Compared as a set because the sheet's order is not asserted.
        assertEquals(setOf(31L, 36L), names.toSet())
        shifts.performItemClick(shifts.adapter.getView(0, null, shifts), 0, 0)
        // Clicking row 0 opens that row's shift.
        assertEquals(names[0], openedShiftId())

        // A tap on the map above the sheet puts it away, and the map searches again as it moves
        val layout = mapFragment().requireView().findViewById<View>(R.id.bottomsheet)
        // x is the horizontal centre and y is 10, both in the bottom sheet's own coordinates, so
        // the tap lands near its top edge.
        Finder.tap(layout, layout.width / 2f, 10f)
        // Once the sheet is put away, its title view is no longer in the map view.
        assertEquals(null, mapFragment().requireView().findViewById<View>(R.id.tv_store_title))
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.5, -116.5), 14f))
        AppHarness.idle(60)
        assertTrue(pins().isEmpty())
        assertEquals(activity.getString(R.string.map_message_noShiftsFound), snackbarText())
    }

    @Test
    fun listGroupsTheBoxShiftsByStoreSortedByStateThenDistance() {
        start()
        activity.findViewById<View>(R.id.list).performClick()
        AppHarness.idle(100)
        val list = finder().requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view)
        // Measuring and laying out at 1080 by 10000 exactly makes the RecyclerView bind every row.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and the
        // non-null assertion below would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        val rows = (0 until list.adapter!!.itemCount).map { position ->
            val holder = list.findViewHolderForAdapterPosition(position)!!
            // Store headers have a name view, shift rows have a job title, and any other row shows
            // as "-". For example, the first two rows read "corner grocer" and then "Shelf check".
            holder.itemView.findViewById<TextView>(R.id.name)?.text?.toString() ?: holder.itemView.findViewById<TextView>(R.id.shift_job_title)?.text?.toString() ?: "-"
        }
        // Available shifts first, the nearer store first; the one someone else holds last
        assertEquals(listOf("corner grocer", "Shelf check", "bayside pharmacy", "Price audit", "Shelf check", "corner grocer", "Price audit", "-"), rows)
        // Position 1 is the first shift row, Shelf check at the nearest store, which is shift 31.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(31L, openedShiftId())

        // Pulling to refresh searches again and ends the spinner
        val refresh = finder().requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout)
        // The spinner is set by hand and onRefresh is called directly, standing in for the pull
        // gesture.
        refresh.isRefreshing = true
        (finder().childFragmentManager.findFragmentById(R.id.shift_finder_subfragment) as ShiftListFragment).onRefresh()
        AppHarness.idle(100)
        assertFalse(refresh.isRefreshing)
        // After the refresh the list still holds eight rows.
        assertEquals(8, list.adapter!!.itemCount)

        // Back on the map, panned to a box without shifts, the list says so
        activity.findViewById<View>(R.id.map).performClick()
        AppHarness.idle(60)
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(39.5, -116.5), 14f))
        AppHarness.idle(60)
        activity.findViewById<View>(R.id.list).performClick()
        AppHarness.idle(100)
        // The list was rebuilt for the empty box and shows its empty view.
        assertEquals(View.VISIBLE, finder().requireView().findViewById<View>(R.id.empty_shift_list).visibility)
    }

    private fun myShiftsItem() = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_my_shifts)

    /** The panel's rows: each section title with the jobs of its shifts (reserved and anywhere load in either order). */
    private fun reservedSections(): Map<String, List<String>> {
        val adapter = finder().requireView().findViewById<ListView>(R.id.reserved_shifts_list).adapter
        val sections = LinkedHashMap<String, MutableList<String>>()
        var section = ""
        for (position in 0 until adapter.count) when (val item = adapter.getItem(position)) {
            is com.zenrevex.easyshiftrx.api.models.remote.Shift -> sections.getValue(section).add(item.job.name!! + if (item.id == -1L) "" else " #" + item.id)
            else -> { section = item.toString(); sections[section] = mutableListOf() }
        }
        return sections
    }

    @Test
    fun myShiftsListsReservedShiftsAndAnywhereJobsAndReservesAnAnywhereJob() {
        // The client config is set before launch, so the refresh below runs with this value in
        // place.
        backend.setClientConfig("map_refresh_throttle_seconds", 0)
        start()
        assertTrue(myShiftsItem().isVisible)
        // Three entries: one anywhere job and two on-location shifts.
        assertEquals("My shifts (3)", myShiftsItem().title.toString())
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_my_shifts, 0)
        AppHarness.idle()
        assertEquals(View.VISIBLE, finder().requireView().findViewById<View>(R.id.reserved_shifts_panel_component).visibility)
        assertEquals(mapOf("Anywhere" to listOf("Online price check"), "On location" to listOf("Price audit #38", "Shelf check #39")), reservedSections())

        // While the server can't be reached, the reservation fails and says so
        val port = java.net.URI(backend.baseUrl()).port
        // The port is kept so the app's client can reach the backend again after the restart.
        backend.stop()
        // -1 taps the anywhere job, which has no shift id until it is reserved.
        Finder.tapShift(finder().requireView().findViewById(R.id.reserved_shifts_list), -1L)
        assertEquals(activity.getString(R.string.app_alert_title_error), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString())
        backend.start(port)
        // The panel is opened again after the error dialog, before the second tap.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_my_shifts, 0)
        AppHarness.idle()

        // Tapping the anywhere job reserves it on the server and opens the new shift
        Finder.tapShift(finder().requireView().findViewById(R.id.reserved_shifts_list), -1L)
        val opened = openedShiftId()
        // Reserving the anywhere job created a new shift for job 23, reserved by account 1.
        assertEquals(1L, backend.shift(opened)!!.get("reserved_by").asLong)
        assertEquals(23L, backend.shift(opened)!!.get("job_id").asLong)

        // Back on the map, the next refresh shows it under My shifts, and the job is no longer offered
        mapFragment().requireView().findViewById<View>(R.id.fab_refresh).performClick()
        AppHarness.idle(60)
        // The count stays at 3 because the anywhere job became a shift rather than adding a row.
        assertEquals("My shifts (3)", myShiftsItem().title.toString())
        assertEquals(mapOf("Anywhere" to listOf("Online price check #$opened"), "On location" to listOf("Price audit #38", "Shelf check #39")), reservedSections())
    }

    @Test
    fun firstReservationShowsTheTutorialThenTheCalloutOverMyShifts() {
        start(tutorialSeen = false)
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment) as NavHostFragment
        // With the tutorial unseen, navigation starts on the tutorial destination.
        assertEquals(R.id.shiftReservedTutorialFragment, host.navController.currentDestination!!.id)
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.button_next).performClick()
        AppHarness.idle(60)
        assertEquals(R.id.shiftFinderContainerFragment, host.navController.currentDestination!!.id)
        assertTrue(IntroPreferences().firstReservationFragmentHasBeenShown)
        // Reads the private reservedButtonCallout field by reflection, so renaming that field
        // breaks this check.
        val callout = ShiftFinderContainerFragment::class.java.getDeclaredField("reservedButtonCallout").apply { isAccessible = true }.get(finder()) as com.zenrevex.android.widget.CalloutWindow
        assertTrue(callout.isShowing)
        assertTrue(IntroPreferences().firstReservationToolTipHasBeenShown)
    }

    @Test
    fun locationPermissionOverlayAndPositionSentWithCalls() {
        // Without the permission the finder asks for it over a dark overlay
        IntroPreferences().firstReservationFragmentHasBeenShown = true
        // Launched without Finder, so the location permission has not been granted.
        activity = AppHarness.launch() as MainActivity
        AppHarness.idle(20)
        val overlay = finder().requireView().findViewById<TextView>(R.id.location_permission_status_overlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(activity.getString(R.string.map_hud_locationPermissionRequired), overlay.text.toString())

        // A position from the fused provider goes with the next call
        LocationManager.onLocationChanged(Location("fused").apply { latitude = 37.7890; longitude = -122.4010 })
        // The permission is granted only after launch, and the activity is then paused and resumed
        // before the overlay is checked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppHarness.lastController!!.pause().resume()
        AppHarness.idle(60)
        assertEquals(View.GONE, overlay.visibility)
        // The backend stored the fused position as the user's last latitude, within 1e-4.
        assertEquals(37.789, backend.user("sam@example.com")!!.get("last_lat").asDouble, 1e-4)

        // A mock location is refused
        LocationManager.onLocationChanged(Location("gps").apply { latitude = 37.0; longitude = -122.0; isMock = true })
        // A location marked as mock leads to a spoofing dialog, whose title is read from the
        // appcompat alert title view.
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Detected Spoofing", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }
}
