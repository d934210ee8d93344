/*
 * Gives the profile screen its navigation actions. One is a screen-specific action to the profile
 * edit screen, built directly from its action id with no arguments; the rest are the global
 * actions, each delegated to the shared graph-level directions. The private constructor leaves
 * only static methods.
 */
package com.zenrevex.easyshift.profile;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.NavGraphDirections;
import com.zenrevex.easyshift.R;

public class ProfileFragmentDirections {
    private ProfileFragmentDirections() {
    }

    /**
     * Unlike the other methods, this action is local to the profile screen rather than taken from
     * the graph-level set.
     */
    public static NavDirections actionProfileFragmentToProfileEditFragment() {
        return new ActionOnlyNavDirections(R.id.action_profileFragment_to_profileEditFragment);
    }

    public static NavDirections actionShowCommunity() {
        return NavGraphDirections.actionShowCommunity();
    }

    public static NavDirections actionShowFAQ() {
        return NavGraphDirections.actionShowFAQ();
    }

    public static NavDirections actionShowFeed() {
        return NavGraphDirections.actionShowFeed();
    }

    public static NavDirections actionShowMap() {
        return NavGraphDirections.actionShowMap();
    }

    public static NavDirections actionShowProfile() {
        return NavGraphDirections.actionShowProfile();
    }

    public static NavDirections actionShowSettings() {
        return NavGraphDirections.actionShowSettings();
    }

    public static NavDirections actionShowSupport() {
        return NavGraphDirections.actionShowSupport();
    }
}
