/*
 * Shows store clusters on a Google map and reloads them for whatever region is visible.
 * onViewCreated asks for the map and wires the refresh button, the bottom sheet and the
 * reserved-shifts panel. When the map is ready, attachAndConfigureGoogleMap sets up clustering and
 * the first camera position, then stores the map and cluster manager; refreshData does nothing
 * until both are stored. refreshData sends the visible bounds to the shared view model and
 * rebuilds the clusters from its results. A local broadcast replaces a crashed map fragment and
 * attaches the new map.
 */
package com.zenrevex.easyshift.shift.finder

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.BottomSheetLayout.State.EXPANDED
import com.flipboard.bottomsheet.BottomSheetLayout.State.HIDDEN
import com.flipboard.bottomsheet.BottomSheetLayout.State.PEEKED
import com.flipboard.bottomsheet.BottomSheetLayout.State.PREPARING
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.location.LocationManager

import com.google.maps.android.clustering.ClusterManager

import timber.log.Timber

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ShiftMapFragment : QBaseFragment() {

  /**
   * Scoped to the host activity, so lastVisibleBounds and the store item collection persist across
   * recreations of this fragment's view.
   */
  private val finderViewModel: ShiftFinderContainerViewModel by lazy { ViewModelProviders.of(requireActivity()).get(ShiftFinderContainerViewModel::class.java) }

  /**
   * Called on a cluster item click after the camera starts moving to it; cleared in onDestroyView.
   */
  internal var onStoreMarkerSelected: ((StoreClusterItem) -> Unit)? = null

  /**
   * The begin/finish pair brackets each data load; both are nulled in onDestroyView, so Rx
   * callbacks that arrive later skip them.
   */
  internal var onMapUpdateBegan: (() -> Unit)? = null
  internal var onMapUpdateFinished: (() -> Unit)? = null

  /**
   * False while the bottom sheet is preparing, peeked or expanded, so camera moves made while a
   * store is shown do not reload data.
   */
  internal var refreshMapOnCameraUpdate = true
  /**
   * Null until attachAndConfigureGoogleMap finishes; refreshData returns early while either field
   * is null.
   */
  private var googleMap: GoogleMap? = null
  private var clusterManager: ClusterManager<StoreClusterItem>? = null

  /**
   * Assigned here first and reassigned by the crash receiver when the map fragment is replaced.
   */
  private lateinit var mapFragment: SupportMapFragment

  private val receiver: GoogleMapsNPEReceiver = GoogleMapsNPEReceiver()

  /**
   * Counts camera idle events; the first two (counts 0 and 1) are not sent to analytics.
   */
  private var cameraMoveCount = 0

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_shifts_map, container, false)

    // Paired with the unregister in onDestroyView so the receiver lives only as long as the view.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
      receiver,
      IntentFilter(MAP_CRASHED_BROADCAST_TAG)
    )

    mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment

    return view
  }

  override fun onDestroy() {
    super.onDestroy()

    // Subscriptions are disposed only with the fragment, not the view, so load callbacks can still
    // arrive after onDestroyView.
    compositeDisposable.dispose()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver)

    onStoreMarkerSelected = null
    onMapUpdateBegan = null
    onMapUpdateFinished = null
  }

  override fun onResume() {
    super.onResume()
    // Has no effect until the map has been attached.
    refreshData()

    val bottomSheetLayout = requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet)
    // Hiding the sheet reports HIDDEN to the state listener, which turns camera-driven refreshes
    // back on.
    bottomSheetLayout.dismissSheet()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    MapsInitializer.initialize(activity)
    mapFragment.getMapAsync(object : OnMapReadyCallback {
      override fun onMapReady(googleMap: GoogleMap?) {
        // The map returned here is assumed non-null.
        attachAndConfigureGoogleMap(googleMap!!)
      }
    })

    onStoreMarkerSelected = StoreMarkerSelectedHandler(this)

    // Spins the button 5000 degrees over 10 s at a constant rate (500 degrees per second);
    // onMapUpdateFinished cancels it at whatever angle it has reached.
    onMapUpdateBegan = {
      requireView().findViewById<FloatingActionButton>(R.id.fab_refresh).isEnabled = false
      requireView().findViewById<FloatingActionButton>(R.id.fab_refresh)
        .animate()
        .rotationBy(5000f)
        .setDuration(10000)
        .setInterpolator(LinearInterpolator())
    }

    onMapUpdateFinished = {
      requireView().findViewById<FloatingActionButton>(R.id.fab_refresh)
        .animate()
        .cancel()
      requireView().findViewById<FloatingActionButton>(R.id.fab_refresh).isEnabled = true
    }

    // When the reserved shifts panel is shown, the sheet slides down by half the panel's height,
    // using integer division: a 201 px panel gives 100 px.
    finderViewModel.showReservedShifts().observe(viewLifecycleOwner, Observer<Boolean> { isShowing ->
      if (isShowing) {
        val shiftTabPanel = requireActivity().findViewById<ReservedShiftsPanelComponent>(R.id.reserved_shifts_panel_component)
        val tabHeight = shiftTabPanel.height

        requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).animate()
          .translationY((tabHeight / 2).toFloat())
          .setDuration(150)
          .setInterpolator(AccelerateDecelerateInterpolator())
      } else {
        requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).animate()
          .translationY(0f)
          .setDuration(150)
          .setInterpolator(AccelerateDecelerateInterpolator())
      }
    })

    requireView().findViewById<FloatingActionButton>(R.id.fab_refresh).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        refreshData()
      }
    })

    requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet)
      .setDefaultViewTransformer(TranslateYViewTransformer())

    requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).setShouldDimContentView(false)
    // Ties camera-driven refreshes to the sheet state: any visible or preparing state turns them
    // off, and hiding turns them back on.
    requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).addOnSheetStateChangeListener(object : BottomSheetLayout.OnSheetStateChangeListener {
      override fun onSheetStateChanged(state: BottomSheetLayout.State) {
        when (state) {
          PREPARING, EXPANDED, PEEKED -> refreshMapOnCameraUpdate = false
          HIDDEN -> refreshMapOnCameraUpdate = true
        }
      }
    })
  }

  @SuppressLint("MissingPermission")
  fun attachAndConfigureGoogleMap(googleMap: GoogleMap) {
    googleMap.setPadding(0, 0, 0, 0)

    googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
    val uiSettings = googleMap.uiSettings
    if (uiSettings != null) {
      uiSettings.isCompassEnabled = true
      uiSettings.isScrollGesturesEnabled = true
      uiSettings.isTiltGesturesEnabled = true
      uiSettings.isRotateGesturesEnabled = true
      uiSettings.isZoomControlsEnabled = false
      uiSettings.isZoomGesturesEnabled = true
      uiSettings.isMapToolbarEnabled = false
    }
    googleMap.isBuildingsEnabled = true

    // Receives marker and info window clicks through the two map listeners set below, and
    // recomputes clusters on each camera idle.
    val clusterManager = ClusterManager<StoreClusterItem>(activity, googleMap)
    clusterManager.setRenderer(
      StoreClusterRenderer(
        requireContext(),
        googleMap,
        clusterManager
      )
    )

    googleMap.setOnMarkerClickListener(clusterManager)
    googleMap.setOnInfoWindowClickListener(clusterManager)

    // Each idle first re-clusters for the new camera, then reloads data only if the bottom sheet
    // is hidden.
    googleMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
      override fun onCameraIdle() {
        val cameraPosition = googleMap.cameraPosition

        clusterManager.onCameraChange(cameraPosition)

        if (refreshMapOnCameraUpdate) {
          refreshData()
        }

        Timber.d("Zoom ->" + cameraPosition.zoom)

        // Skip the initial camera moves when logging to analytics
        if (cameraMoveCount > 1) {
          EventLogger.logMapMoved()
        }

        // Incremented after the check, so the third idle event is the first one logged.
        cameraMoveCount++
      }
    })

    clusterManager.setOnClusterItemClickListener(object : ClusterManager.OnClusterItemClickListener<StoreClusterItem> {
      override fun onClusterItemClick(storeClusterItem: StoreClusterItem): Boolean {

        val latlng = storeClusterItem.position

        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latlng))

        onStoreMarkerSelected?.invoke(storeClusterItem)

        // Returning true consumes the click, so the library's default marker handling does not
        // also run.
        return true
      }
    })

    // Check do we have a a visible bounds to use instead of the current live location
    if (finderViewModel.lastVisibleBounds != null) {
      val latLngBounds = finderViewModel.lastVisibleBounds!!.latLngBounds()
      // Padding 0 fits the saved region exactly; moveCamera can throw if the map has not been laid
      // out yet, and the exception is only logged, leaving the camera where it was.
      val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 0)
      try {
        googleMap.moveCamera(cameraUpdate)
      } catch (e: Exception) {
        Timber.e(e)
      }
    } else {
      // Uses only the first location emitted: it turns on the my-location layer, centres the
      // camera there, then loads data.
      LocationManager.getInstance()
        .asObservable()
        .firstElement()
        .doOnSuccess(MyLocationEnabler(googleMap))
        .map(LocationToLatLng)
        .map(LatLngToCameraUpdate)
        .doOnSuccess(MapCameraMover(googleMap))
        .subscribeBy(onError = MapLocationErrorLogger, onSuccess = { refreshData() })
        .addTo(compositeDisposable)
    }

    // Stored last; refreshData and the crash retry both check these fields.
    this@ShiftMapFragment.googleMap = googleMap
    this@ShiftMapFragment.clusterManager = clusterManager
  }

  /**
   * Builds a search box from the map's visible corners, asks the view model to load it, and
   * replaces every cluster item with the result.
   */
  fun refreshData() {
    // Captured when the load starts, so snackbars target the view that existed then.
    val rootView = view
    val clusterManager = clusterManager ?: return
    val srcGoogleMap = googleMap ?: return

    // Get Map view north/south/east/west bounds so we can look up approx stores nearby
    val visibleRegion = srcGoogleMap.projection.visibleRegion.latLngBounds
    val northEastShiftLatLngCoord = visibleRegion.northeast
    val southWestShiftLatLngCoord = visibleRegion.southwest
    val visibleBound = BoxSearchBound(
        neLat = northEastShiftLatLngCoord.latitude,
        neLong = northEastShiftLatLngCoord.longitude,
        swLat = southWestShiftLatLngCoord.latitude,
        swLong = southWestShiftLatLngCoord.longitude
    )

    onMapUpdateBegan?.invoke()

    // If we are VERY zoomed out then zoom to a mid level and then try again
    if (srcGoogleMap.cameraPosition.zoom < 3.0f) {
      srcGoogleMap.animateCamera(
          CameraUpdateFactory.zoomTo(3.0f),
          object : GoogleMap.CancelableCallback {
            override fun onCancel() {}
            override fun onFinish() {
              refreshData()
            }
          }
      )
      return
    }

    // Results are observed on the main thread because the completion handler changes map clusters
    // and shows snackbars.
    val disposable = finderViewModel.updateAllData(visibleBound)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = { err ->
              Timber.e("Error refreshing MapFragment data -> $err")
              onMapUpdateFinished?.invoke()

              // Only show error if we have a root view - otherwise the fragment has been destroyed
              rootView?.let {
                Snackbar.make(it, getString(R.string.map_hud_failedShiftLoad), Snackbar.LENGTH_SHORT).show()
              }
            },

            onComplete = {
              Timber.d("Refreshed MapFragment data.")

              clusterManager.clearItems()
              clusterManager.addItems(finderViewModel.storeClusterItemCollection)
              clusterManager.cluster()

              onMapUpdateFinished?.invoke()

              if (finderViewModel.storeClusterItemCollection.isEmpty()) {
                // Only show the message if we have a root view - otherwise the fragment has been destroyed
                rootView?.let {
                  Snackbar.make(it, getString(R.string.map_message_noShiftsFound), Snackbar.LENGTH_LONG).show()
                }
              }
            }
        )

    disposable.addTo(compositeDisposable)
  }

  /**
   * Recovers from a map crash by replacing the map fragment with a new instance and attaching the
   * new map after a delay; it does nothing if no map fragment is found.
   */
  private inner class GoogleMapsNPEReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as? SupportMapFragment
      if (mapFragment == null) {
        return
      }

      EventLogger.logMapCrashed()

      maybeShowToast()
      replaceMapFragment()
      reinitializeGoogleMapsAfterDelay()    }

    // Skip showing the error to the user
    private fun maybeShowToast() {}

    private fun replaceMapFragment() {
      // Reassigning the field makes later getMapAsync calls go to the new fragment.
      mapFragment = SupportMapFragment.newInstance()
      childFragmentManager.beginTransaction()
          .replace(R.id.map_fragment, mapFragment)
          .commit()
    }

    /**
     * The first attempt runs after 100 ms; after attaching, it refreshes data if the map field is
     * set, otherwise it schedules another attempt 100 ms later.
     */
    private fun reinitializeGoogleMapsAfterDelay() {
      // Retry after a short delay until the map is available again
      val handler = Handler()
      handler.postDelayed(object: Runnable {
        override fun run() {
          mapFragment.getMapAsync {
            attachAndConfigureGoogleMap(it)
            if (this@ShiftMapFragment.googleMap == null) {
              handler.postDelayed(this, 100)
            } else {
              refreshData()
            }
          }
        }
      }, 100)
    }
  }

  companion object {
    /**
     * Action of the local broadcast that triggers map fragment replacement in
     * GoogleMapsNPEReceiver.
     */
    const val MAP_CRASHED_BROADCAST_TAG = "MAP_CRASHED"
  }

  /**
   * As the sheet rises, moves the content and the button anchor up by half the sheet's translation
   * and fades the refresh button out. For example, translation 150 with peekedTranslation 300
   * gives a ratio of 0.5, so the button is at alpha 0.5 and still enabled; it is disabled once the
   * ratio reaches 0.98, and past the peek height the ratio is held at 1, making the button fully
   * transparent.
   */
  inner class TranslateYViewTransformer : com.flipboard.bottomsheet.BaseViewTransformer() {
    override fun transformView(
        translation: Float,
        maxTranslation: Float,
        peekedTranslation: Float,
        parent: BottomSheetLayout,
        baseView: View
    ) {
      baseView.findViewById<FrameLayout>(R.id.fab_anchor).translationY = -0.5f * translation
      baseView.translationY = -0.5f * translation

      val alpha = 1.0f.coerceAtMost(translation / peekedTranslation)

      val fab = requireView().findViewById<FloatingActionButton>(R.id.fab_refresh)

      fab.alpha = 1.0f - alpha
      fab.isEnabled = alpha < 0.98
    }
  }
}
