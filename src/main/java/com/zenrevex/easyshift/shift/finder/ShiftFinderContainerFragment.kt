/*
 * Hosts the shift finder screen and swaps a map or list child fragment by a selected display held
 * in a view model scoped to the activity. A segmented toggle sits in the activity toolbar only
 * while the fragment is started. Observed view model data drive a reserved shifts panel that
 * slides down over a dimmed black overlay, and the options menu item shows the reserved shift
 * count and toggles that panel. Picking a shift in the panel opens shift details, but an anywhere
 * job with no shift id is first reserved through the API. Each resume hands the warning hide and
 * show methods to checkLocationPermission, and preference flags gate a callout anchored on a
 * toolbar child.
 */
package com.zenrevex.easyshift.shift.finder

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.android.util.DisplayRect
import com.zenrevex.android.util.EventLogger
import com.zenrevex.android.widget.CalloutWindow
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivityArgs
import com.zenrevex.easyshift.shift.finder.ShiftFinderContainerViewModel.SelectedDisplay.LIST
import com.zenrevex.easyshift.shift.finder.ShiftFinderContainerViewModel.SelectedDisplay.MAP
import com.zenrevex.easyshift.util.checkLocationPermission
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.JobReserveRequest

import info.hoang8f.android.segmented.SegmentedGroup

import io.reactivex.rxkotlin.addTo

import timber.log.Timber

/** A single Fragment containing a map, or list as requested by the user */
class ShiftFinderContainerFragment : QBaseFragment() {

    /**
     * Inflated against toolbarContainer only for layout params, with attachToRoot false; onStart
     * adds this same instance and onStop removes it, so it is reused across start/stop cycles.
     */
    private val mapListToggleButton by lazy {
        LayoutInflater.from(context)
            .inflate(
                R.layout.map_list_toggle_button,
                toolbarContainer,
                false
            ) as SegmentedGroup
    }

    /**
     * Looked up in the activity's layout rather than this fragment's, so it needs the fragment
     * attached to an activity.
     */
    private val toolbarContainer by lazy { requireActivity().findViewById<LinearLayout>(R.id.toolbar_centered_container) }

    /**
     * Scoped to the activity, so any caller asking the same activity for this view model gets this
     * instance, and its state outlives this fragment's views.
     */
    internal val finderViewModel: ShiftFinderContainerViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ShiftFinderContainerViewModel::class.java)
    }

    /**
     * Non-null while a layout listener waits on the toolbar button; it also keeps a second
     * listener from being registered.
     */
    private var reservedButtonLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Set once a callout is shown and never cleared here, so this fragment instance shows at most
     * one callout.
     */
    private var reservedButtonCallout: CalloutWindow? = null

    /**
     * Runs from onPrepareOptionsMenu, which can run many times. It waits for the toolbar button's
     * layout, because the anchor bounds exist only after layout. It acts only once the reservation
     * tutorial flag is set and while the tooltip flag is not.
     */
    private fun configureReservedButtonCallout() {
        if (!IntroPreferences().firstReservationFragmentHasBeenShown || IntroPreferences().firstReservationToolTipHasBeenShown)
            return

        if (reservedButtonLayoutChangeListener != null)
            return

        reservedButtonLayoutChangeListener =
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                    oldRight: Int, oldBottom: Int
                ) {
                    // The bounds passed here are relative to the button's parent; an empty rect is
                    // rejected inside showReservedButtonCallout.
                    showReservedButtonCallout(Rect(left, top, right, bottom))

                    // Detaches after the first layout pass whether or not the callout appeared.
                    // Clearing the field lets a later onPrepareOptionsMenu register again while
                    // the tooltip flag is still unset.
                    getReservedShiftButton()?.let {
                        it.removeOnLayoutChangeListener(reservedButtonLayoutChangeListener)
                        reservedButtonLayoutChangeListener = null
                    }
                }
            }
        getReservedShiftButton()?.addOnLayoutChangeListener(reservedButtonLayoutChangeListener)
    }

    /**
     * Shows the item only when the panel holds at least one shift and labels it with the count;
     * for example, 3 shifts gives the my-shifts string followed by " (3)". Nothing changes when
     * the panel view or the menu item is missing.
     */
    private fun configureReservedShiftsMenuItem(reservedShiftsMenuItem: MenuItem?) {
        if (requireView().findViewById<View>(R.id.reserved_shifts_panel_component) != null && reservedShiftsMenuItem != null) {
            val panelComponent = requireView().findViewById<ReservedShiftsPanelComponent>(R.id.reserved_shifts_panel_component)
            val count = panelComponent.shiftsCount
            reservedShiftsMenuItem.isVisible = count > 0

            reservedShiftsMenuItem.title = "${getString(R.string.map_button_myShifts)} ($count)"
        }
    }

    /**
     * Treats the toolbar child at index 3 as the reserved shifts button, so it depends on the
     * order of the toolbar's children; returns null when the activity, toolbar or child is absent.
     */
    private fun getReservedShiftButton(): View? {
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        return toolbar?.getChildAt(3)
    }

    /**
     * Reverses showLocationWarnings. It hides the text at once and fades the overlay out, and it
     * clears the overlay's click listener right away rather than after the fade.
     */
    internal fun hideLocationWarnings() {
        requireView().findViewById<TextView>(R.id.location_permission_status_overlay).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_overlay_black).animate().alpha(0.0F).apply {
            // The end action rechecks the fragment's view, since the fade can end after the view
            // is destroyed, and requireView would then throw.
            withEndAction {
                if (view?.findViewById<View>(R.id.view_overlay_black) != null) {
                    requireView().findViewById<View>(R.id.view_overlay_black).visibility =
                            View.GONE
                }
            }
        }
        requireView().findViewById<View>(R.id.view_overlay_black).setOnClickListener(null)
    }

    private fun hideReservedShiftsPanel() {
        // The early return avoids animating a panel that is already hidden, for example when the
        // observer delivers false while nothing is shown.
        if (requireView().findViewById<View>(R.id.reserved_shifts_panel_component).visibility == View.GONE) return

        val panelComponent = requireView().findViewById<View>(R.id.reserved_shifts_panel_component)
        // Slides the panel up by its own height over 150 ms and then sets it GONE, again guarding
        // against a destroyed view.
        panelComponent.animate()
            .setDuration(150L)
            .translationY(-panelComponent.height.toFloat())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                if (view?.findViewById<View>(R.id.reserved_shifts_panel_component) != null) {
                    requireView().findViewById<View>(R.id.reserved_shifts_panel_component).visibility = View.GONE
                }
            }
        // Fades the overlay at the same time as the slide; its click listener is cleared only once
        // the fade finishes.
        requireView().findViewById<View>(R.id.view_overlay_black).animate()
            .alpha(0.0F)
            .withEndAction {
                if (view?.findViewById<View>(R.id.view_overlay_black) != null) {
                    requireView().findViewById<View>(R.id.view_overlay_black).visibility = View.GONE
                    requireView().findViewById<View>(R.id.view_overlay_black).setOnClickListener(null)
                }
            }
    }

    /**
     * Closes the panel through the view model first. A shift whose job is anywhere and whose id is
     * -1 has no reservation yet, so it is reserved first, and the shift the API returns comes back
     * through this method to navigate.
     */
    private fun launchShiftDetailsActivity(tinyShift: Shift) {
        finderViewModel.setShowReservedShifts(false)
        if (tinyShift.job.isAnywhere && tinyShift.id == -1L) { // anywhere job not yet reserved, reserve it
            reserveAnywhereJob(tinyShift.job.id)
            return
        }
        findNavController().navigate(
            R.id.action_shiftFinderContainerFragment_to_shiftDetailsActivity,
            ShiftDetailsActivityArgs.Builder(tinyShift.id).build().toBundle()
        )
    }

    /**
     * A loading dialog stays up until the request succeeds or fails; a failure is logged and shown
     * in an alert. The subscription is kept in compositeDisposable from the base fragment.
     */
    private fun reserveAnywhereJob(jobId: Long) {
        showLoadingDialog(R.string.anywhereShift_message_reservingShift)
        ApiProvider.api.reserveAnywhereJob(JobReserveRequest.with(jobId))
            .subscribe({
                hideLoadingDialog()
                launchShiftDetailsActivity(it)
            }, {
                Timber.e(it, "Error reserving anywhere job ->")
                hideLoadingDialog()
                showAlertDialog(it)
            })
            .addTo(compositeDisposable)
    }

    /**
     * Shows the permission text and a half-transparent black overlay. Taps on the overlay go to
     * LocationWarningClickListener, which holds this fragment so that
     * LocationPermissionGrantedHandler can call hideLocationWarnings.
     */
    private fun showLocationWarnings() {
        requireView().findViewById<TextView>(R.id.location_permission_status_overlay).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_overlay_black).visibility = View.VISIBLE
        // Alpha is set directly rather than animated, so the overlay appears at once;
        // hideLocationWarnings later fades it to 0.
        requireView().findViewById<View>(R.id.view_overlay_black).alpha = 0.5F
        requireView().findViewById<View>(R.id.view_overlay_black).setOnClickListener(LocationWarningClickListener(this))
    }

    private fun showReservedButtonCallout(anchorRect: Rect) {
        if (reservedButtonCallout != null)
            return // already showing

        // An empty anchor, such as a zero-width layout, skips the callout without setting the
        // preference, so a later layout can try again.
        if (anchorRect.isEmpty) return

        EventLogger.logIntroReservedShiftTooltipShown()
        // The preference is set before showing, so the callout is not offered again once it has
        // been displayed.
        IntroPreferences().firstReservationToolTipHasBeenShown = true
        reservedButtonCallout = CalloutWindow(requireContext(), R.layout.callout_reserved)
        reservedButtonCallout?.show(DisplayRect(anchorRect))
    }

    private fun showReservedShiftsPanel() {
        val panelComponent = requireView().findViewById<View>(R.id.reserved_shifts_panel_component)

        panelComponent.apply {
            // Starts the panel one full height above its resting spot before making it visible,
            // then animates translationY to 0 over 150 ms so it slides down from the top.
            translationY = -panelComponent.height.toFloat()
            visibility = View.VISIBLE
            animate().also {
                it.translationY(0F)
                    .setDuration(150L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
            }
        }

        // The overlay fades to 0.5, and ReservedShiftsPanelShownAction runs only after that fade
        // completes.
        val blackOverlayView = requireView().findViewById<View>(R.id.view_overlay_black)
        blackOverlayView.visibility = View.VISIBLE
        blackOverlayView.animate()
            .alpha(0.5F)
            .withEndAction(ReservedShiftsPanelShownAction(this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.shifts_map_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shifts_finder_container, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is not checked: every selection toggles the panel and is reported as
        // handled.
        finderViewModel.toggleShowReservedShifts()
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs again on each invalidateOptionsMenu, which the reserved shift list observer
        // triggers, so the count label and callout follow the list.
        configureReservedShiftsMenuItem(menu.findItem(R.id.menu_item_my_shifts))
        configureReservedButtonCallout()
    }

    override fun onResume() {
        super.onResume()
        // Rechecking on every resume reflects a permission change made while the fragment was
        // paused.
        checkLocationPermission(::hideLocationWarnings, ::showLocationWarnings)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with removeView in onStop; adding the view again while it still has a parent would
        // throw, because a view can have only one parent.
        toolbarContainer.addView(mapListToggleButton)
    }

    override fun onStop() {
        super.onStop()
        toolbarContainer.removeView(mapListToggleButton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The returned disposable joins the fragment's others in compositeDisposable.
        finderViewModel.updateThrottlingSettings().addTo(compositeDisposable)

        finderViewModel.showReservedShifts().observe(viewLifecycleOwner, Observer {
            // The !! throws if the LiveData ever holds null.
            if (it!!) showReservedShiftsPanel() else hideReservedShiftsPanel()
        })

        finderViewModel.reservedAndAnywhereShiftList().observe(viewLifecycleOwner, Observer {
            // The panel receives the new list, then the menu is invalidated so
            // onPrepareOptionsMenu refreshes the count and callout. The tutorial opens when shifts
            // are present and the tutorial flag is still false.
            requireView().findViewById<ReservedShiftsPanelComponent>(R.id.reserved_shifts_panel_component)?.setShifts(it!!)

            requireActivity().invalidateOptionsMenu()

            val panelComponent = requireView().findViewById<ReservedShiftsPanelComponent>(R.id.reserved_shifts_panel_component)

            if (!IntroPreferences().firstReservationFragmentHasBeenShown && panelComponent.shiftsCount > 0)
                findNavController().navigate(R.id.action_shiftReservedTutorial)
        })

        // Switch the FrameLayout's to show the current content
        finderViewModel.selectedDisplay().observe(viewLifecycleOwner, Observer {
            // Each emission replaces the child with a new fragment instance, so switching back
            // rebuilds it. check() keeps the toggle in step when the value comes from the view
            // model rather than from a tap.
            when (it) {
                MAP -> {
                    mapListToggleButton.check(R.id.map)
                    childFragmentManager.beginTransaction()
                        .replace(R.id.shift_finder_subfragment, ShiftMapFragment())
                        .commit()
                }
                LIST -> {
                    mapListToggleButton.check(R.id.list)
                    childFragmentManager.beginTransaction()
                        .replace(R.id.shift_finder_subfragment, ShiftListFragment())
                        .commit()
                }
                else -> {
                    // Do nothing
                }
            }
        })

        // Set up map/list toggle button
        mapListToggleButton.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The toggle only writes to the view model; the selectedDisplay observer above
                // swaps the child fragment.
                R.id.map -> finderViewModel.setSelectedDisplay(MAP)
                R.id.list -> finderViewModel.setSelectedDisplay(LIST)
            }
        }

        // Taps on shifts in the panel go through launchShiftDetailsActivity, which may reserve an
        // anywhere job first.
        requireView().findViewById<ReservedShiftsPanelComponent>(R.id.reserved_shifts_panel_component)
            .onShiftSelectedListener = { shift: Shift -> launchShiftDetailsActivity(shift) }
    }
}
