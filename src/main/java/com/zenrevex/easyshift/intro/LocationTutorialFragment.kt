/*
 * Intro screen with two exits: the yes button logs agreement and follows action_next, while the no
 * text logs deferral and follows action_skip. The navigation graph decides where each action
 * leads.
 */
package com.zenrevex.easyshift.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R

class LocationTutorialFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_intro_location_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.button_yes).apply {
            setOnClickListener {
                // Logging comes before navigation, so the event is recorded even if navigate
                // throws because the action is missing.
                EventLogger.logIntroLocationTutorialScreenUnderstand()
                NavHostFragment.findNavController(this@LocationTutorialFragment).navigate(R.id.action_next)
            }
        }
        // The decline option is a plain TextView with a click listener, not a Button, and it takes
        // the skip route.
        requireView().findViewById<TextView>(R.id.text_no).apply {
            setOnClickListener {
                EventLogger.logIntroLocationTutorialScreenLater()
                NavHostFragment.findNavController(this@LocationTutorialFragment).navigate(R.id.action_skip)
            }
        }
    }
}
