/*
 * Shows the shift finder list from a ShiftFinderContainerViewModel scoped to the host activity, so
 * its data is shared with other users of that activity's view model. onViewCreated wires the
 * adapter and shows the data the view model already holds. onResume and pull-to-refresh both run
 * onRefresh, which reloads all data, observes the result on the main thread and calls populateUI.
 * populateUI toggles the empty label, hands the list to the adapter and stops the refresh spinner.
 * Tapping a shift navigates to the details activity with that shift's id.
 */
package com.zenrevex.easyshift.shift.finder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivityArgs
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ShiftListFragment :
    QBaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: ShiftListAdapter
    private lateinit var finderViewModel: ShiftFinderContainerViewModel

    private fun populateUI() {
        // Populate UI with Store Header and Jobs below
        if (finderViewModel.visibleShiftItemList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.empty_shift_list).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.empty_shift_list).visibility = View.GONE
        }
        adapter.setItems(finderViewModel.visibleShiftItemList)
        // Needed because setItems does not notify the RecyclerView itself.
        adapter.notifyDataSetChanged()

        // Stop refreshing animation if going
        requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_shifts_finder_list, container, false)
    }

    override fun onRefresh() {
        // Disposes any earlier refresh still in flight, so only the latest subscription can
        // repopulate the list.
        compositeDisposable.clear()
        (
                finderViewModel.updateAllData()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeBy(
                {
                    // On failure the list is still redrawn from whatever data the view model
                    // currently holds.
                    populateUI()

                    timber.log.Timber.e("Error refreshing ListFragment data ${it.localizedMessage}")

                    // Stop refreshing no matter what
                    requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).isRefreshing =
                        false
                },
                {
                    timber.log.Timber.d("Refreshed ListFragment data")
                    populateUI()
                }
            )
        ).addTo(compositeDisposable)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onViewCreated, so the list reloads
        // each time the screen returns.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup
        finderViewModel = ViewModelProviders.of(requireActivity()).get(ShiftFinderContainerViewModel::class.java)
        // Only the shift id travels to the details screen, packed into a bundle by
        // ShiftDetailsActivityArgs.
        adapter = ShiftListAdapter(onShiftSelected = { shift ->
            val action = ShiftDetailsActivityArgs.Builder(shift.id).build()
            androidx.navigation.fragment.NavHostFragment.findNavController(this)
                .navigate(
                    R.id.action_shiftFinderContainerFragment_to_shiftDetailsActivity,
                    action.toBundle()
                )
        })
        requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view).adapter = adapter
        // Shows the data already cached before onResume starts a reload.
        populateUI()

        // Allow Pulling Down to Refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).setOnRefreshListener(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
