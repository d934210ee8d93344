package com.zenrevex.easyshift.shift.finder

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shift finder as the user reaches it: signed in, on the main screen's map. */
object Finder {
    /** Starts the app with the location permission granted and the device at [at]; a new account hasn't seen the tutorial. */
    fun launch(at: LatLng = LatLng(37.7890, -122.4010), tutorialSeen: Boolean = true): MainActivity {
        // With the intro marked complete, launch goes straight to the main screen; the two
        // tutorial flags decide whether the first-reservation screen and tooltip appear.
        IntroPreferences().introCompleted = true
        IntroPreferences().firstReservationFragmentHasBeenShown = tutorialSeen
        IntroPreferences().firstReservationToolTipHasBeenShown = tutorialSeen
        // Permission and location are set before launch so the map opens at [at] instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationManager.onLocationChanged(Location("fused").apply { latitude = at.latitude; longitude = at.longitude })
        val activity = AppHarness.launch() as MainActivity
        AppHarness.idle(60)
        return activity
    }

    fun container(activity: MainActivity) = (activity.supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as ShiftFinderContainerFragment

    fun map(activity: MainActivity) = container(activity).childFragmentManager.findFragmentById(R.id.shift_finder_subfragment) as ShiftMapFragment

    fun googleMap(activity: MainActivity): GoogleMap {
        var map: GoogleMap? = null
        (map(activity).childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment).getMapAsync { map = it }
        AppHarness.idle(2)
        return map!!
    }

    /** Taps the map where [store] is, as a finger would. */
    fun tapPin(activity: MainActivity, store: LatLng) {
        // The projection turns the store's coordinates into pixels inside the map view, where the
        // tap is sent.
        val point = googleMap(activity).projection.toScreenLocation(store)
        tap(map(activity).childFragmentManager.findFragmentById(R.id.map_fragment)!!.requireView(), point.x.toFloat(), point.y.toFloat())
    }

    /** A finger's tap on [view] at its own coordinates. */
    fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP at the same point and the same time read as a tap, not a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        AppHarness.idle()
    }

    /** Taps the row of [shiftId] in a list of shifts (the store sheet's or My shifts). */
    fun tapShift(list: ListView, shiftId: Long) {
        // Rows that aren't a Shift are skipped. single() fails if the shift is missing or listed
        // twice.
        val position = (0 until list.adapter.count).single { (list.adapter.getItem(it) as? Shift)?.id == shiftId }
        // A null convertView makes the adapter build a fresh row for the click.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        AppHarness.idle(40)
    }

    /** Opens My shifts from the toolbar and taps [shiftId]; returns the activity it starts. */
    fun openFromMyShifts(activity: MainActivity, shiftId: Long): Activity {
        // This runs the menu item's action as if it had been tapped in the toolbar.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_my_shifts, 0)
        AppHarness.idle()
        tapShift(container(activity).requireView().findViewById(R.id.reserved_shifts_list), shiftId)
        return AppHarness.follow()!!
    }

    /** Taps [store]'s pin and [shiftId] in its sheet; returns the activity it starts. */
    fun openFromStoreSheet(activity: MainActivity, store: LatLng, shiftId: Long): Activity {
        tapPin(activity, store)
        tapShift(map(activity).requireView().findViewById(R.id.shift_listview), shiftId)
        return AppHarness.follow()!!
    }
}
