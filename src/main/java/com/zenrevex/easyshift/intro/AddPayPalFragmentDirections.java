/*
 * Supplies the single navigation action from the PayPal step onward, bound to the action_next id
 * with no arguments.
 */
package com.zenrevex.easyshift.intro;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.R;

public class AddPayPalFragmentDirections {
    private AddPayPalFragmentDirections() {
    }

    public static NavDirections actionNext() {
        return new ActionOnlyNavDirections(R.id.action_next);
    }
}
