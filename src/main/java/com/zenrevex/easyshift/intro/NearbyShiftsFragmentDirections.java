/*
 * Supplies the nearby shifts step's two argument-free navigation actions: action_showDetails to
 * open details and action_skip to move past the step.
 */
package com.zenrevex.easyshift.intro;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.R;

public class NearbyShiftsFragmentDirections {
    private NearbyShiftsFragmentDirections() {
    }

    public static NavDirections actionShowDetails() {
        return new ActionOnlyNavDirections(R.id.action_showDetails);
    }

    public static NavDirections actionSkip() {
        return new ActionOnlyNavDirections(R.id.action_skip);
    }
}
