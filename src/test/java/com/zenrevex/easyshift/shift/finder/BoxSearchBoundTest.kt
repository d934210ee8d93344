package com.zenrevex.easyshift.shift.finder

import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search boxes the map and the intro's nearby shifts ask the server for. */
@RunWith(RobolectricTestRunner::class)
class BoxSearchBoundTest {
    private fun at(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }

    @Test
    fun boxAroundALocationSpansTheDistanceAcross() {
        // 50.0 is the distance across the box, so each edge lies about 25 miles from the centre.
        val box = BoxSearchBound.around(at(37.789, -122.401), 50.0)
        assertTrue(box.contains(at(37.799, -122.276)))   // Oakland, ~7 miles
        assertTrue(box.contains(at(37.444, -122.162)))   // Palo Alto, ~24 miles south: inside the 25-mile half span
        assertFalse(box.contains(at(37.338, -121.886)))  // San Jose, ~31 miles south
        assertFalse(box.contains(at(34.020, -118.491)))  // Los Angeles
    }

    @Test
    fun largerBoundTriplesTheBoxAndStaysOnTheGlobe() {
        val box = BoxSearchBound(neLat = 2.0, neLong = 2.0, swLat = 0.0, swLong = 0.0)
        // Each side grows by the box's own size. A 2-degree box from 0 to 2 becomes -2 to 4, three
        // times as wide.
        assertEquals(BoxSearchBound(neLat = 4.0, neLong = 4.0, swLat = -2.0, swLong = -2.0), box.getLargerSearchBound())
        assertTrue(box.getLargerSearchBound().contains(box))
        assertFalse(box.contains(box.getLargerSearchBound()))

        // Near a pole latitudes stop at 90; across the antimeridian longitudes wrap
        val north = BoxSearchBound(neLat = 89.0, neLong = 179.0, swLat = 85.0, swLong = 175.0).getLargerSearchBound()
        assertEquals(90.0, north.neLat, 0.0)
        assertEquals(-177.0, north.neLong, 1e-9)
        // A box wider than the world covers all longitudes
        val world = BoxSearchBound(neLat = 10.0, neLong = 150.0, swLat = 0.0, swLong = -50.0).getLargerSearchBound()
        assertEquals(180.0, world.neLong, 0.0)
        assertEquals(-180.0, world.swLong, 0.0)
    }
}
