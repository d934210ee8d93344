package com.zenrevex.easyshift.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.z

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.databinding.FragmentProfileStatsTabBinding
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment

class ProfileTabStatsFragment : EasyShiftBaseFragment() {

    private lateinit var viewModel: ProfileStatsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        retainInstance = true
        super.onCreate(savedInstanceState)

        viewModel = z.c(this).a(ProfileStatsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = DataBindingUtil.e(
            inflater,
            R.layout.fragment_profile_stats_tab,
            container,
            false
        ) as FragmentProfileStatsTabBinding


        binding.viewModel = viewModel

        return binding.root
    }
}
