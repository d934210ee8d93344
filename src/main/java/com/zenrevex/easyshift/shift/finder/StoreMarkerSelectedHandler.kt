/*
 * Handles a tap on a store marker. It logs the tap, builds a details bottom sheet for that store
 * and shows it in the fragment's `bottomsheet` layout. Picking a shift in the sheet navigates to
 * shift details for that shift's id.
 */
package com.zenrevex.easyshift.shift.finder

import com.flipboard.bottomsheet.BottomSheetLayout
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivityArgs
import timber.log.Timber

/**
 * Show [StoreMarkerDetailsBottomSheet].
 */
internal class StoreMarkerSelectedHandler(private val shiftMapFragment: ShiftMapFragment) : (StoreClusterItem) -> Unit {

  override fun invoke(storeMarker: StoreClusterItem) {
    Timber.d("StoreMarker clicked!")
    EventLogger.logPinTapped()
    // The fragment must be attached and have its view, or `requireContext` and `view!!` throw.
    val context = shiftMapFragment.requireContext()
    val bottomSheetLayout =
        shiftMapFragment.view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet)
    val markerDetailsBottomSheet =
        StoreMarkerDetailsBottomSheet(context, bottomSheetLayout, storeMarker)
    // The callback is set before the sheet is shown. It passes only the shift id, bundled by
    // `ShiftDetailsActivityArgs`, to the details destination.
    markerDetailsBottomSheet.onShiftSelected = { shift ->
      androidx.navigation.fragment.NavHostFragment.findNavController(shiftMapFragment).navigate(R.id.action_shiftFinderContainerFragment_to_shiftDetailsActivity,
          ShiftDetailsActivityArgs.Builder(shift.id).build().toBundle())
    }
    shiftMapFragment.view!!.findViewById<BottomSheetLayout>(R.id.bottomsheet)
        .showWithSheetView(markerDetailsBottomSheet)
  }

}
