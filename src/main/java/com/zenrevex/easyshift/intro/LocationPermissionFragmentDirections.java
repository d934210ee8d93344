/*
 * Supplies the two navigation actions of the location permission step: action_next to continue and
 * action_skip to bypass it, neither carrying arguments.
 */
package com.zenrevex.easyshift.intro;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.R;

public class LocationPermissionFragmentDirections {
    private LocationPermissionFragmentDirections() {
    }

    public static NavDirections actionNext() {
        return new ActionOnlyNavDirections(R.id.action_next);
    }

    public static NavDirections actionSkip() {
        return new ActionOnlyNavDirections(R.id.action_skip);
    }
}
