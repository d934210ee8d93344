/*
 * Converts the two required arguments, a long discussionId and a non-null String
 * discussionSubject, between a Bundle and typed getters. fromBundle checks both keys in order and
 * throws on the first that is missing, and toBundle writes them back under the same names. Builder
 * creates or edits values, and build copies its map into a new instance. The string literals used
 * as map keys must match the Bundle keys on both sides. equals and hashCode cover both values, so
 * two instances with the same id and subject are interchangeable.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class RecyclerDiscussionTopicDetailFragmentArgs {
  private final HashMap arguments = new HashMap();

  private RecyclerDiscussionTopicDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private RecyclerDiscussionTopicDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RecyclerDiscussionTopicDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RecyclerDiscussionTopicDetailFragmentArgs __result = new RecyclerDiscussionTopicDetailFragmentArgs();
    // Sets the class loader before reading so that unparcelling uses this app's classes.
    bundle.setClassLoader(RecyclerDiscussionTopicDetailFragmentArgs.class.getClassLoader());
    // discussionId is checked first, so a bundle missing both keys reports discussionId.
    if (bundle.containsKey("discussionId")) {
      long discussionId;
      discussionId = bundle.getLong("discussionId");
      __result.arguments.put("discussionId", discussionId);
    }
    else {
      throw new IllegalArgumentException("Required argument \"discussionId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("discussionSubject")) {
      String discussionSubject;
      discussionSubject = bundle.getString("discussionSubject");
      // containsKey is true for a key mapped to null, so the value itself is checked to keep
      // getDiscussionSubject non-null.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("discussionSubject", discussionSubject);
    }
    else {
      throw new IllegalArgumentException("Required argument \"discussionSubject\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getDiscussionId() {
    // Unboxes the stored Long. Both keys are always present because fromBundle throws without them
    // and every Builder constructor sets them.
    return (long) arguments.get("discussionId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getDiscussionSubject() {
    return (String) arguments.get("discussionSubject");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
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
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    RecyclerDiscussionTopicDetailFragmentArgs that = (RecyclerDiscussionTopicDetailFragmentArgs) object;
    // For each argument, presence of the key is compared before its value.
    if (arguments.containsKey("discussionId") != that.arguments.containsKey("discussionId")) {
      return false;
    }
    if (getDiscussionId() != that.getDiscussionId()) {
      return false;
    }
    if (arguments.containsKey("discussionSubject") != that.arguments.containsKey("discussionSubject")) {
      return false;
    }
    // Null-safe comparison: the values are equal when both are null or when String.equals matches.
    if (getDiscussionSubject() != null ? !getDiscussionSubject().equals(that.getDiscussionSubject()) : that.getDiscussionSubject() != null) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    result = 31 * result + (int)(getDiscussionId() ^ (getDiscussionId() >>> 32));
    // Example: discussionId 1 and subject "a" give 31 * 1 + 1 = 32, then 31 * 32 + 97 = 1089.
    result = 31 * result + (getDiscussionSubject() != null ? getDiscussionSubject().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RecyclerDiscussionTopicDetailFragmentArgs{"
        + "discussionId=" + getDiscussionId()
        + ", discussionSubject=" + getDiscussionSubject()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(RecyclerDiscussionTopicDetailFragmentArgs original) {
      // putAll copies the entries, so edits through this builder leave the original instance
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(long discussionId, @NonNull String discussionSubject) {
      this.arguments.put("discussionId", discussionId);
      // discussionId is stored before this null check, but a throw here discards the whole
      // builder, so no half-filled instance escapes.
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
    }

    @NonNull
    public RecyclerDiscussionTopicDetailFragmentArgs build() {
      // The constructor copies this map, so later setter calls on the builder do not affect
      // instances already built.
      RecyclerDiscussionTopicDetailFragmentArgs result = new RecyclerDiscussionTopicDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDiscussionId(long discussionId) {
      this.arguments.put("discussionId", discussionId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDiscussionSubject(@NonNull String discussionSubject) {
      if (discussionSubject == null) {
        throw new IllegalArgumentException("Argument \"discussionSubject\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("discussionSubject", discussionSubject);
      return this;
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
  }
}
