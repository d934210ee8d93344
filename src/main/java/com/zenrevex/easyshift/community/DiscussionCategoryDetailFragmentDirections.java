/*
 * Supplies the navigation targets reachable from the category detail screen as NavDirections
 * objects, each pairing an action resource id with the Bundle of arguments the destination reads.
 * Seven argument-free factories return whatever the same-named method of
 * CommunityNavGraphDirections returns. Three more build nested action classes, carrying a
 * discussion id and subject, a category id, or a search query. Each nested class keeps its values
 * in a string-keyed map and lets callers replace them through chaining setters that return the
 * same object. It turns the map into a new Bundle only when getArguments is called, and its equals
 * and hashCode cover both the stored values and the action id.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.CommunityNavGraphDirections;
import com.zenrevex.easyshift.R;

import java.util.HashMap;

public class DiscussionCategoryDetailFragmentDirections {
  /**
   * With the constructor private, the static factories are the only entry points, and the class
   * holds no state.
   */
  private DiscussionCategoryDetailFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionShowCommunity() {
    return CommunityNavGraphDirections.actionShowCommunity();
  }

  @NonNull
  public static NavDirections actionShowMap() {
    return CommunityNavGraphDirections.actionShowMap();
  }

  @NonNull
  public static NavDirections actionShowFeed() {
    return CommunityNavGraphDirections.actionShowFeed();
  }

  @NonNull
  public static NavDirections actionShowSettings() {
    return CommunityNavGraphDirections.actionShowSettings();
  }

  @NonNull
  public static NavDirections actionShowFAQ() {
    return CommunityNavGraphDirections.actionShowFAQ();
  }

  @NonNull
  public static NavDirections actionShowProfile() {
    return CommunityNavGraphDirections.actionShowProfile();
  }

  @NonNull
  public static NavDirections actionShowSupport() {
    return CommunityNavGraphDirections.actionShowSupport();
  }

  @NonNull
  public static ActionCommunityCategoryFragmentToCommunityTopicFragment actionCommunityCategoryFragmentToCommunityTopicFragment(
      long discussionId, @NonNull String discussionSubject) {
    return new ActionCommunityCategoryFragmentToCommunityTopicFragment(discussionId, discussionSubject);
  }

  @NonNull
  public static ActionCommunityCategoryFragmentToCommunityNewTopicFragment actionCommunityCategoryFragmentToCommunityNewTopicFragment(
      long categoryId) {
    return new ActionCommunityCategoryFragmentToCommunityNewTopicFragment(categoryId);
  }

  @NonNull
  public static ActionCommunityCategoryFragmentToCommunitySearchFragment actionCommunityCategoryFragmentToCommunitySearchFragment(
      @NonNull String query) {
    return new ActionCommunityCategoryFragmentToCommunitySearchFragment(query);
  }

  public static class ActionCommunityCategoryFragmentToCommunityTopicFragment implements NavDirections {
    /**
     * Holds a boxed Long and a String under the keys the Bundle will use. Both keys are set in the
     * constructor and never removed.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunityCategoryFragmentToCommunityTopicFragment(long discussionId,
        @NonNull String discussionSubject) {
      this.arguments.put("discussionId", discussionId);
      // The id is already stored when this check throws, but the exception means the partly filled
      // object is never returned.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityCategoryFragmentToCommunityTopicFragment setDiscussionId(long discussionId) {
      // Mutates and returns this same instance rather than a copy, so any other holder of the
      // reference sees the change.
      this.arguments.put("discussionId", discussionId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityCategoryFragmentToCommunityTopicFragment setDiscussionSubject(
        @NonNull String discussionSubject) {
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on each call from the current map, so a call made after a setter
      // reflects the new value.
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

    public int getActionId() {
      // The navigation controller follows the action with this resource id and hands the Bundle
      // from getArguments to its destination.
      return R.id.action_communityCategoryFragment_to_communityTopicFragment;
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
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCommunityCategoryFragmentToCommunityTopicFragment that = (ActionCommunityCategoryFragmentToCommunityTopicFragment) object;
      // Key presence is compared before values, and the action id last. All must match for the two
      // actions to be equal.
      if (arguments.containsKey("discussionId") != that.arguments.containsKey("discussionId")) {
        return false;
      }
      if (getDiscussionId() != that.getDiscussionId()) {
        return false;
      }
      if (arguments.containsKey("discussionSubject") != that.arguments.containsKey("discussionSubject")) {
        return false;
      }
      if (getDiscussionSubject() != null ? !getDiscussionSubject().equals(that.getDiscussionSubject()) : that.getDiscussionSubject() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example: discussionId 4294967296 (1L << 32) has a high half of 1 and a low half of
      // 0, so the XOR's low 32 bits are 1. result then becomes 31 + 1 = 32 before the subject and
      // action id are mixed in.
      result = 31 * result + (int)(getDiscussionId() ^ (getDiscussionId() >>> 32));
      result = 31 * result + (getDiscussionSubject() != null ? getDiscussionSubject().hashCode() : 0);
      // Mixing in the action id keeps the hash in step with equals, which also compares it.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCommunityCategoryFragmentToCommunityTopicFragment(actionId=" + getActionId() + "){"
          + "discussionId=" + getDiscussionId()
          + ", discussionSubject=" + getDiscussionSubject()
          + "}";
    }
  }

  public static class ActionCommunityCategoryFragmentToCommunityNewTopicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunityCategoryFragmentToCommunityNewTopicFragment(long categoryId) {
      // The single argument is a primitive, so no null check is needed and construction cannot
      // fail.
      this.arguments.put("categoryId", categoryId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityCategoryFragmentToCommunityNewTopicFragment setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The Bundle carries only the category id, under the same key name used here.
      if (arguments.containsKey("categoryId")) {
        long categoryId = (long) arguments.get("categoryId");
        __result.putLong("categoryId", categoryId);
      }
      return __result;
    }

    public int getActionId() {
      return R.id.action_communityCategoryFragment_to_communityNewTopicFragment;
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCommunityCategoryFragmentToCommunityNewTopicFragment that = (ActionCommunityCategoryFragmentToCommunityNewTopicFragment) object;
      if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
        return false;
      }
      if (getCategoryId() != that.getCategoryId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCommunityCategoryFragmentToCommunityNewTopicFragment(actionId=" + getActionId() + "){"
          + "categoryId=" + getCategoryId()
          + "}";
    }
  }

  public static class ActionCommunityCategoryFragmentToCommunitySearchFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunityCategoryFragmentToCommunitySearchFragment(@NonNull String query) {
      // The query is checked here and again in setQuery, so no path stores a null query.
      if (query == null) {
        throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("query", query);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityCategoryFragmentToCommunitySearchFragment setQuery(@NonNull String query) {
      if (query == null) {
        throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("query", query);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("query")) {
        String query = (String) arguments.get("query");
        __result.putString("query", query);
      }
      return __result;
    }

    public int getActionId() {
      return R.id.action_communityCategoryFragment_to_communitySearchFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQuery() {
      return (String) arguments.get("query");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCommunityCategoryFragmentToCommunitySearchFragment that = (ActionCommunityCategoryFragmentToCommunitySearchFragment) object;
      if (arguments.containsKey("query") != that.arguments.containsKey("query")) {
        return false;
      }
      // Compares the query text with equals, not identity, so two separately built actions with
      // the same text are equal.
      if (getQuery() != null ? !getQuery().equals(that.getQuery()) : that.getQuery() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With one argument the hash works out to 31 * (31 + query hash) + action id, in int
      // arithmetic that wraps on overflow.
      result = 31 * result + (getQuery() != null ? getQuery().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The action id comes before the arguments, so log lines tell apart actions that carry equal
      // arguments.
      return "ActionCommunityCategoryFragmentToCommunitySearchFragment(actionId=" + getActionId() + "){"
          + "query=" + getQuery()
          + "}";
    }
  }
}
