/*
 * Supplies the search results screen's navigation actions. One action of its own carries a
 * discussion to a topic screen, and the other actions take no arguments and are forwarded to
 * CommunityNavGraphDirections. The nested action class stores discussionId and discussionSubject
 * in a HashMap and offers chainable setters. Its getArguments turns that map into a Bundle whose
 * keys are the ones RecyclerDiscussionTopicDetailFragmentArgs.fromBundle requires.
 * NavController.navigate reads the action id from getActionId and the Bundle from getArguments.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.CommunityNavGraphDirections;
import com.zenrevex.easyshift.R;

import java.util.HashMap;

public class SearchResultsFragmentDirections {
  private SearchResultsFragmentDirections() {
  }

  @NonNull
  public static ActionCommunitySearchFragmentToCommunityTopicFragment actionCommunitySearchFragmentToCommunityTopicFragment(
      long discussionId, @NonNull String discussionSubject) {
    // This is the only way to create the action, because its constructor is private. Both
    // arguments are required up front, so the map is never missing a key.
    return new ActionCommunitySearchFragmentToCommunityTopicFragment(discussionId, discussionSubject);
  }

  @NonNull
  public static NavDirections actionShowCommunity() {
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

  /**
   * Unlike the Args classes, this object is mutable: each setter changes it in place and returns
   * it for chaining.
   */
  public static class ActionCommunitySearchFragmentToCommunityTopicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunitySearchFragmentToCommunityTopicFragment(long discussionId,
        @NonNull String discussionSubject) {
      this.arguments.put("discussionId", discussionId);
      // discussionId is stored before this null check, but a throw here means the constructor
      // never returns an object.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCommunitySearchFragmentToCommunityTopicFragment setDiscussionId(long discussionId) {
      this.arguments.put("discussionId", discussionId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCommunitySearchFragmentToCommunityTopicFragment setDiscussionSubject(@NonNull String discussionSubject) {
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes a caller makes to it do not reach this
      // object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("discussionId")) {
        long discussionId = (long) arguments.get("discussionId");
        __result.putLong("discussionId", discussionId);
      }
      if (arguments.containsKey("discussionSubject")) {
        String discussionSubject = (String) arguments.get("discussionSubject");
        __result.putString("discussionSubject", discussionSubject);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_communitySearchFragment_to_communityTopicFragment;
    }

    @SuppressWarnings("unchecked")
    public long getDiscussionId() {
      return (long) arguments.get("discussionId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDiscussionSubject() {
      return (String) arguments.get("discussionSubject");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCommunitySearchFragmentToCommunityTopicFragment that = (ActionCommunitySearchFragmentToCommunityTopicFragment) object;
      if (arguments.containsKey("discussionId") != that.arguments.containsKey("discussionId")) {
        return false;
      }
      if (getDiscussionId() != that.getDiscussionId()) {
        return false;
      }
      if (arguments.containsKey("discussionSubject") != that.arguments.containsKey("discussionSubject")) {
        return false;
      }
      // Null-safe comparison: the values are equal when both are null or when String.equals
      // matches.
      if (getDiscussionSubject() != null ? !getDiscussionSubject().equals(that.getDiscussionSubject()) : that.getDiscussionSubject() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int result = 1;
      // Example: discussionId 1 and subject "a" reach 1089 after the first two terms. The
      // action-id term then computes 31 * 1089 plus the id.
      result = 31 * result + (int)(getDiscussionId() ^ (getDiscussionId() >>> 32));
      result = 31 * result + (getDiscussionSubject() != null ? getDiscussionSubject().hashCode() : 0);
      // The argument terms follow the same chain as
      // RecyclerDiscussionTopicDetailFragmentArgs.hashCode, with the action id added as a third
      // term.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The action id is included in the text, so logs show which action the arguments belong to.
      return "ActionCommunitySearchFragmentToCommunityTopicFragment(actionId=" + getActionId() + "){"
          + "discussionId=" + getDiscussionId()
          + ", discussionSubject=" + getDiscussionSubject()
          + "}";
    }
  }
}
