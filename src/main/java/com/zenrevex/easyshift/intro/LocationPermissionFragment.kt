/*
 * Intro screen that asks for location permission as soon as its view exists. It picks the next
 * destination from the result, action_next when granted and action_skip when rejected, and logs
 * each outcome before navigating.
 */
package com.zenrevex.easyshift.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.requestLocationPermission

class LocationPermissionFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_intro_location_permission, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every onViewCreated, so the request is made again whenever the view is
        // recreated.
        requestLocationPermission(
            onGranted = {
                EventLogger.logIntroLocationPermissionScreenAllow()
                NavHostFragment.findNavController(this).navigate(R.id.action_next)
            },
            onRejected = {
                EventLogger.logIntroLocationPermissionScreenDeny()
                NavHostFragment.findNavController(this).navigate(R.id.action_skip)
            })
    }
}
