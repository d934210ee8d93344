/*
 * Builds the shared graph's navigation actions: each static method returns a new
 * ActionOnlyNavDirections wrapping a single action resource id and no arguments, ready to hand to
 * a NavController.
 */
package com.zenrevex.easyshift;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class NavGraphDirections {
  /**
   * Not instantiable; the methods are pure factories.
   */
  private NavGraphDirections() {
  }

  public static NavDirections actionShowCommunity() {
    // A new object on every call; its argument bundle is empty, so the destination receives no
    // arguments.
    return new ActionOnlyNavDirections(R.id.action_showCommunity);
  }

  public static NavDirections actionShowFAQ() {
    return new ActionOnlyNavDirections(R.id.action_showFAQ);
  }

  public static NavDirections actionShowFeed() {
    return new ActionOnlyNavDirections(R.id.action_showFeed);
  }

  public static NavDirections actionShowMap() {
    return new ActionOnlyNavDirections(R.id.action_showMap);
  }

  public static NavDirections actionShowProfile() {
    return new ActionOnlyNavDirections(R.id.action_showProfile);
  }

  public static NavDirections actionShowSettings() {
    return new ActionOnlyNavDirections(R.id.action_showSettings);
  }

  public static NavDirections actionShowSupport() {
    return new ActionOnlyNavDirections(R.id.action_showSupport);
  }
}
