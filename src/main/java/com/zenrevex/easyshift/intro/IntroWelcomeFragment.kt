/*
 * First intro screen: it inflates the welcome layout, and its get-started button follows
 * action_next from the current destination in the navigation graph.
 */
package com.zenrevex.easyshift.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.zenrevex.easyshift.R

class IntroWelcomeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_intro_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.button_get_started).apply {
            setOnClickListener {
                // The qualified this@IntroWelcomeFragment is required because a plain this inside
                // apply and the listener refers to the Button, not the fragment.
                NavHostFragment.findNavController(this@IntroWelcomeFragment).navigate(R.id.action_next)
            }
        }
    }
}
