/*
 * Supplies the navigation targets reachable from the discussions list as NavDirections objects.
 * Seven argument-free actions pass straight through to CommunityNavGraphDirections. The other two
 * open a category screen with an id, display name and locked flag, or a topic screen with a
 * discussion id and subject. The category action writes the same three Bundle keys that
 * DiscussionCategoryDetailFragmentArgs.fromBundle requires, so that parser accepts its Bundle.
 * Each action object stores its arguments in a map, accepts chained in-place updates, and builds a
 * new Bundle on each getArguments call.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenrevex.easyshift.CommunityNavGraphDirections;
import com.zenrevex.easyshift.R;

import java.util.HashMap;

public class DiscussionsFragmentDirections {
  /**
   * Never instantiated: only the static factories are used.
   */
  private DiscussionsFragmentDirections() {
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
  public static ActionCommunityFragmentToCommunityCategoryFragment actionCommunityFragmentToCommunityCategoryFragment(
      long categoryId, @NonNull String categoryDisplayName, boolean isCategoryLocked) {
    return new ActionCommunityFragmentToCommunityCategoryFragment(categoryId, categoryDisplayName, isCategoryLocked);
  }

  @NonNull
  public static ActionCommunityFragmentToCommunityTopicFragment actionCommunityFragmentToCommunityTopicFragment(
      long discussionId, @NonNull String discussionSubject) {
    return new ActionCommunityFragmentToCommunityTopicFragment(discussionId, discussionSubject);
  }

  public static class ActionCommunityFragmentToCommunityCategoryFragment implements NavDirections {
    /**
     * The keys stored here match the names read by
     * DiscussionCategoryDetailFragmentArgs.fromBundle. Renaming one on only one side would make
     * that parser throw for a missing argument.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunityFragmentToCommunityCategoryFragment(long categoryId,
        @NonNull String categoryDisplayName, boolean isCategoryLocked) {
      this.arguments.put("categoryId", categoryId);
      // The id is already stored when this throws, but the exception keeps the object from being
      // returned.
      if (categoryDisplayName == null) {
        throw new IllegalArgumentException("Argument \"categoryDisplayName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("categoryDisplayName", categoryDisplayName);
      // Stored boxed as a Boolean. getIsCategoryLocked unboxes it without a null risk because the
      // constructor always sets it.
      this.arguments.put("isCategoryLocked", isCategoryLocked);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityFragmentToCommunityCategoryFragment setCategoryId(long categoryId) {
      // Changes this instance in place and returns it so calls can chain, for example
      // factory(...).setIsCategoryLocked(true).
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityFragmentToCommunityCategoryFragment setCategoryDisplayName(
        @NonNull String categoryDisplayName) {
      if (categoryDisplayName == null) {
        throw new IllegalArgumentException("Argument \"categoryDisplayName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("categoryDisplayName", categoryDisplayName);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityFragmentToCommunityCategoryFragment setIsCategoryLocked(
        boolean isCategoryLocked) {
      this.arguments.put("isCategoryLocked", isCategoryLocked);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Each present key is written with its typed put method. For example, id 7, name "General"
      // and locked false yield a Bundle with a long, a string and a boolean, which fromBundle
      // accepts.
      Bundle __result = new Bundle();
      if (arguments.containsKey("categoryId")) {
        long categoryId = (long) arguments.get("categoryId");
        __result.putLong("categoryId", categoryId);
      }
      if (arguments.containsKey("categoryDisplayName")) {
        String categoryDisplayName = (String) arguments.get("categoryDisplayName");
        __result.putString("categoryDisplayName", categoryDisplayName);
      }
      if (arguments.containsKey("isCategoryLocked")) {
        boolean isCategoryLocked = (boolean) arguments.get("isCategoryLocked");
        __result.putBoolean("isCategoryLocked", isCategoryLocked);
      }
      return __result;
    }

    public int getActionId() {
      // The action id pairs this Bundle with the navigation action declared under that resource
      // name.
      return R.id.action_communityFragment_to_communityCategoryFragment;
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCategoryDisplayName() {
      return (String) arguments.get("categoryDisplayName");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsCategoryLocked() {
      return (boolean) arguments.get("isCategoryLocked");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCommunityFragmentToCommunityCategoryFragment that = (ActionCommunityFragmentToCommunityCategoryFragment) object;
      // Presence and then value are checked for each argument in declaration order, and the action
      // id last.
      if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
        return false;
      }
      if (getCategoryId() != that.getCategoryId()) {
        return false;
      }
      if (arguments.containsKey("categoryDisplayName") != that.arguments.containsKey("categoryDisplayName")) {
        return false;
      }
      if (getCategoryDisplayName() != null ? !getCategoryDisplayName().equals(that.getCategoryDisplayName()) : that.getCategoryDisplayName() != null) {
        return false;
      }
      if (arguments.containsKey("isCategoryLocked") != that.arguments.containsKey("isCategoryLocked")) {
        return false;
      }
      if (getIsCategoryLocked() != that.getIsCategoryLocked()) {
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
      // Worked example with id 7 and locked true: 7 folds to 7, so result is 31 + 7 = 38. It then
      // becomes 38 * 31 + name hash, then that times 31 plus 1, then times 31 plus the action id,
      // all with int wrap-around.
      result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
      result = 31 * result + (getCategoryDisplayName() != null ? getCategoryDisplayName().hashCode() : 0);
      result = 31 * result + (getIsCategoryLocked() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCommunityFragmentToCommunityCategoryFragment(actionId=" + getActionId() + "){"
          + "categoryId=" + getCategoryId()
          + ", categoryDisplayName=" + getCategoryDisplayName()
          + ", isCategoryLocked=" + getIsCategoryLocked()
          + "}";
    }
  }

  public static class ActionCommunityFragmentToCommunityTopicFragment implements NavDirections {
    /**
     * Uses the same keys as the topic action in DiscussionCategoryDetailFragmentDirections, but
     * equals requires the same class, so instances of the two are never equal.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCommunityFragmentToCommunityTopicFragment(long discussionId,
        @NonNull String discussionSubject) {
      this.arguments.put("discussionId", discussionId);
      // Only the subject can be null; the id is a primitive.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityFragmentToCommunityTopicFragment setDiscussionId(long discussionId) {
      this.arguments.put("discussionId", discussionId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCommunityFragmentToCommunityTopicFragment setDiscussionSubject(
        @NonNull String discussionSubject) {
      // Rejecting null here keeps getDiscussionSubject non-null after updates as well as after
      // construction.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built per call, so editing a returned Bundle does not change this object's
      // stored values.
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
      return R.id.action_communityFragment_to_communityTopicFragment;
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
      ActionCommunityFragmentToCommunityTopicFragment that = (ActionCommunityFragmentToCommunityTopicFragment) object;
      // Presence must match on both sides before the values are compared.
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
      // Folds the 64-bit id into an int. For example, an id of -1 XORed with its shifted high half
      // leaves only the top 32 bits set, so the cast gives 0 and result becomes 31.
      result = 31 * result + (int)(getDiscussionId() ^ (getDiscussionId() >>> 32));
      result = 31 * result + (getDiscussionSubject() != null ? getDiscussionSubject().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The output begins with the action id, followed by the two arguments read through the
      // getters.
      return "ActionCommunityFragmentToCommunityTopicFragment(actionId=" + getActionId() + "){"
          + "discussionId=" + getDiscussionId()
          + ", discussionSubject=" + getDiscussionSubject()
          + "}";
    }
  }
}
