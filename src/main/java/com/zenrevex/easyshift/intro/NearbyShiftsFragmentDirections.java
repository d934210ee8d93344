package com.zenrevex.easyshift.intro;

import androidx.navigation.a;
import androidx.navigation.l;

import com.zenrevex.easyshift.R;

public class NearbyShiftsFragmentDirections {
    private NearbyShiftsFragmentDirections() {
    }

    public static l actionShowDetails() {
        return new a(R.id.action_showDetails);
    }

    public static l actionSkip() {
        return new a(R.id.action_skip);
    }
}
