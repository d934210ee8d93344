/*
 * Gives the profile edit screen its navigation actions by delegating each one to the shared
 * graph-level directions, so these destinations behave the same as from any other screen that uses
 * the global actions. The private constructor leaves only the static methods.
 */
package com.zenrevex.easyshift.profile;

import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.NavGraphDirections;

public class ProfileEditFragmentDirections {
    private ProfileEditFragmentDirections() {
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
