/*
 * Gives the new-topic screen its outgoing navigation actions. Each static factory returns the
 * NavDirections built by the method of the same name in CommunityNavGraphDirections. None of them
 * take arguments, and the private constructor keeps the class from being instantiated.
 */
package com.zenrevex.easyshift.community;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.CommunityNavGraphDirections;

public class NewTopicFragmentDirections {
  private NewTopicFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionShowCommunity() {
    // Forwarding keeps this screen's community action identical to the one the graph-level class
    // returns.
    return CommunityNavGraphDirections.actionShowCommunity();
  }

  @NonNull
  public static NavDirections actionShowFAQ() {
    return CommunityNavGraphDirections.actionShowFAQ();
  }

  @NonNull
  public static NavDirections actionShowFeed() {
    return CommunityNavGraphDirections.actionShowFeed();
  }

  @NonNull
  public static NavDirections actionShowMap() {
    return CommunityNavGraphDirections.actionShowMap();
  }

  @NonNull
  public static NavDirections actionShowProfile() {
    return CommunityNavGraphDirections.actionShowProfile();
  }

  @NonNull
  public static NavDirections actionShowSettings() {
    return CommunityNavGraphDirections.actionShowSettings();
  }

  @NonNull
  public static NavDirections actionShowSupport() {
    return CommunityNavGraphDirections.actionShowSupport();
  }
}
