/*
 * Shows a one-screen tutorial and records in `IntroPreferences` that it has been shown. It hides
 * the action bar while visible, and its next button pops it off the navigation back stack.
 */
package com.zenrevex.easyshift.shift.finder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.IntroPreferences

/**
 * A Fragment for `com.zenrevex.easyshift.R.layout.fragment_intro_shift_reserved`
 */
class ShiftReservedTutorialFragment : QBaseFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_intro_shift_reserved, container, false)

  override fun onResume() {
    super.onResume()
    (activity as AppCompatActivity).supportActionBar!!.hide();
  }

  /**
   * Restores the action bar hidden in `onResume`. The host must be an `AppCompatActivity` with a
   * support action bar, or the cast or `!!` throws.
   */
  override fun onStop() {
    super.onStop();
    (activity as AppCompatActivity).supportActionBar!!.show();
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This is set on every view creation, including recreation.
    IntroPreferences().firstReservationFragmentHasBeenShown = true
    this.view!!.findViewById<Button>(R.id.button_next).setOnClickListener {
      // This pops only this destination, returning to whichever screen opened the tutorial.
      NavHostFragment.findNavController(this).popBackStack()
    }
  }
}
