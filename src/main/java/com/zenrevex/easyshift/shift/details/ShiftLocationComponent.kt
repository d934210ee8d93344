/*
 * A card view that shows a shift's store name, address and distance from the current location
 * above a fixed map centred on the store with the shift's marker. Every constructor runs
 * configure, which inflates the layout and initializes Maps; setShift then stores the shift and
 * fills the views through parseShift. The map view gets onCreate once until onDestroy runs in
 * onDetachedFromWindow, with mapCreated tracking which of the two ran last.
 */
package com.zenrevex.easyshift.shift.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.shift.finder.MapPinIconGenerator
import com.zenrevex.easyshift.util.DistanceFormatter
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_shift_location_component.view.*

class ShiftLocationComponent : FrameLayout {

    private var shift: Shift? = null;
    // Set by the first setShift and cleared on detach, so a later setShift calls onCreate on the
    // map view again.
    private var mapCreated = false
    private val mapPinIconGenerator = MapPinIconGenerator(context)

    constructor(context: Context) : super(context) {
        this.configure()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.configure()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.configure()
    }

    private fun configure() {
        this.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Inflated without a parent and then added as this layout's only child below.
        val layoutView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_shift_location_component, null, false)

        // Runs before any map callback uses CameraUpdateFactory, which needs Maps initialized.
        MapsInitializer.initialize(context)

        this.addView(layoutView)
    }

    private fun configureMapHeaderView(camera: CameraPosition, marker: MarkerOptions) {
        // The map is created once and destroyed with the view
        if (!mapCreated) location_map_view.onCreate(null)
        mapCreated = true

        // Each setShift registers another callback; once the map is ready it applies the style,
        // moves the camera and adds this call's marker.
        location_map_view.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                Timber.d("Initializing Map Header View")

                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                map.isBuildingsEnabled = true;

                map.uiSettings.isZoomControlsEnabled = false
                map.uiSettings.isMyLocationButtonEnabled = false
                // With gestures and buttons off, the map only shows the store and cannot be moved
                // by the user.
                map.uiSettings.setAllGesturesEnabled(false)

                map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
                map.addMarker(marker)
            }
        })
    }

    private fun parseShift() {
        // Returns without changes if setShift has not been called yet.
        val shift = this.shift ?: return
        if (context != null && shift != null && shift.store != null) {
            store_name.text = shift.store?.retailerName
            store_address.text = shift.store?.address()

            // The distance text is only set when both a current location and a distance are
            // available; otherwise the previous text stays.
            LocationManager.getInstance().currentLocation?.let {
                shift.store?.getDistanceFromLocation(it)?.let {
                    store_distance.text = DistanceFormatter.formatDistance(it, context)
                }
            }

            // Zoom 15 centres the camera on the store's coordinates.
            val cameraPosition = CameraPosition.fromLatLngZoom(shift.store?.asMapCoordinates(), 15.0f)
            configureMapHeaderView(cameraPosition, shift.genMarkerOptions(mapPinIconGenerator))
        }
    }

    fun setShift(shift: Shift) {
        this.shift = shift
        parseShift()
    }

    override fun onDetachedFromWindow() {
        // Pairs with the single onCreate; clearing the flag lets the map be created again if the
        // view is reused.
        if (mapCreated) location_map_view.onDestroy()
        mapCreated = false
        super.onDetachedFromWindow()
    }
}
