package com.zenrevex.easyshift.profile;

import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.NavGraphDirections;

public class ProfileEditFragmentDirections {
    private ProfileEditFragmentDirections() {
    }

    public static l actionShowCommunity() {
        return NavGraphDirections.actionShowCommunity();
    }

    public static l actionShowFAQ() {
        return NavGraphDirections.actionShowFAQ();
    }

    public static l actionShowFeed() {
        return NavGraphDirections.actionShowFeed();
    }

    public static l actionShowMap() {
        return NavGraphDirections.actionShowMap();
    }

    public static l actionShowProfile() {
        return NavGraphDirections.actionShowProfile();
    }

    public static l actionShowSettings() {
        return NavGraphDirections.actionShowSettings();
    }

    public static l actionShowSupport() {
        return NavGraphDirections.actionShowSupport();
    }
}
