/*
 * Shows the profile stats tab. onCreate gets a ProfileStatsViewModel scoped to this fragment, and
 * onCreateView inflates a data-binding layout and gives it that view model, so the layout reads
 * its values from it.
 */
package com.zenrevex.easyshift.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.databinding.FragmentProfileStatsTabBinding
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment

class ProfileTabStatsFragment : EasyShiftBaseFragment() {

    private lateinit var viewModel: ProfileStatsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the fragment instance, and with it the viewModel field, is
        // kept across configuration changes.
        retainInstance = true
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ProfileStatsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = DataBindingUtil.inflate<FragmentProfileStatsTabBinding>(
            inflater,
            R.layout.fragment_profile_stats_tab,
            container,
            false
        ) as FragmentProfileStatsTabBinding


        binding.viewModel = viewModel

        return binding.root
    }
}
