package com.zenrevex.easyshift.intro;

import androidx.navigation.a;
import androidx.navigation.l;

import com.zenrevex.easyshift.R;

public class IntroWelcomeFragmentDirections {
    private IntroWelcomeFragmentDirections() {
    }

    public static l actionNext() {
        return new a(R.id.action_next);
    }
}
