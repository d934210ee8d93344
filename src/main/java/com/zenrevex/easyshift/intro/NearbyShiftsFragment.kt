/*
 * Shows a short list of nearby available shifts during the intro flow and lets the user open one
 * or skip ahead. On view creation it sets up the list and observes three LiveData values from the
 * activity-scoped NearbyShiftsViewModel. The shift result either fills the adapter or navigates
 * via action_skip when the list is empty or loading failed. The two visibility values toggle the
 * content views and the spinner. Tapping a shift opens the details screen above MainActivity, and
 * the skip text moves the flow onward.
 */
package com.zenrevex.easyshift.intro

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.details.ShiftDetailsActivity
import com.zenrevex.easyshift.shift.finder.ShiftListAdapter
import com.zenrevex.easyshiftrx.utility.Result
import timber.log.Timber

class NearbyShiftsFragment : Fragment() {
    /**
     * Evaluated on every access, but ViewModelProviders scoped to the activity hands back the same
     * instance each time, so this state is shared with anything else in the activity using this
     * ViewModel.
     */
    private val viewModel: NearbyShiftsViewModel
        get() = ViewModelProviders.of(requireActivity()).get(NearbyShiftsViewModel::class.java)

    /**
     * First touched inside the shifts observer, after the view exists; requireView throws if this
     * runs before onViewCreated or after the view is gone. Initialising it is also what installs
     * the adapter on the RecyclerView, which the shown code does nowhere else.
     */
    private val adapter: ShiftListAdapter by lazy {
        val adapter = ShiftListAdapter {
            EventLogger.logIntroNearbyShiftsScreenShiftSelected()
            val parentIntent = Intent(requireContext(), MainActivity::class.java)
            val intent = Intent(requireContext(), ShiftDetailsActivity::class.java)
            // The selected item's id travels under the "shiftId" key.
            intent.putExtra("shiftId", it.id)
            // The synthesized stack is MainActivity then ShiftDetailsActivity, so pressing back
            // from the details screen lands on MainActivity.
            TaskStackBuilder.create(requireContext()).apply {
                addNextIntentWithParentStack(parentIntent)
                addNextIntent(intent)
                startActivities()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view).also {
            it.adapter = adapter
        }
        adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_intro_nearby_shifts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout manager is set up front because the adapter only arrives once the first
        // Success result is delivered.
        requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view).also {
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        // Reading viewModel.shifts builds a new location-and-search request, so this line starts
        // the lookup; viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.shifts.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Result.Success -> {
                    val shifts = it.value
                    EventLogger.logIntroNearbyShiftsScreenShiftCount(shifts.size)

                    // An empty result leaves nothing to show, so the flow moves on, yet the lines
                    // below still run and fill the adapter.
                    if (shifts.isEmpty()) {
                        findNavController().navigate(R.id.action_skip)
                    }

                    // This is the first use of adapter, so it creates the adapter and attaches it
                    // to the list.
                    adapter.setItems(shifts)
                    adapter.notifyDataSetChanged()
                }

                is Result.Failure -> {
                    // Any failure, including a location timeout, is only logged at debug level
                    // before skipping.
                    Timber.d(it.error)
                    findNavController().navigate(R.id.action_skip)
                }
            }
        })

        viewModel.mainUiVisibility.observe(viewLifecycleOwner, Observer {
            // Null values are ignored; one visibility value is applied to the title, detail, list
            // and skip link together.
            it?.let { visibility ->
                requireView().findViewById<TextView>(R.id.title).also { it.visibility = visibility }
                requireView().findViewById<TextView>(R.id.detail).also { it.visibility = visibility }
                requireView().findViewById<RecyclerView>(R.id.shift_list_recycler_view).also { it.visibility = visibility }
                requireView().findViewById<TextView>(R.id.text_skip).also { it.visibility = visibility }
            }
        })

        viewModel.loadingUiVisibility.observe(viewLifecycleOwner, Observer {
            it?.let { visibility ->
                requireView().findViewById<ProgressBar>(R.id.spinner).also { it.visibility = visibility }
            }
        })

        requireView().findViewById<TextView>(R.id.text_skip).setOnClickListener {
            EventLogger.logIntroNearbyShiftsScreenSkip()
            findNavController().navigate(R.id.action_skip)
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
