/*
 * Holds the three values a category detail screen receives (a category id, its display name and a
 * locked flag) in a string-keyed map, and converts them to and from an Android Bundle. fromBundle
 * reads an incoming Bundle and throws if any value is absent or the name is null, while toBundle
 * writes the same three keys back. The nested Builder assembles or alters a set of values, and
 * build() copies them into a new instance, which itself has no setters. equals, hashCode and
 * toString all read through the typed getters.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class DiscussionCategoryDetailFragmentArgs {
  /**
   * Keys are the argument names and values are boxed Long, String and Boolean. Every public way of
   * obtaining an instance stores all three keys, so the unboxing getters never meet a missing
   * entry.
   */
  private final HashMap arguments = new HashMap<>();

  /**
   * Used only by fromBundle, which fills every key or throws before the instance is returned.
   */
  private DiscussionCategoryDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private DiscussionCategoryDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static DiscussionCategoryDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DiscussionCategoryDetailFragmentArgs __result = new DiscussionCategoryDetailFragmentArgs();
    // Sets the class loader the Bundle uses to unparcel its values, before the first read.
    bundle.setClassLoader(DiscussionCategoryDetailFragmentArgs.class.getClassLoader());
    // The containsKey check matters because getLong returns 0 for an absent key. Without it, a
    // missing id would become 0 instead of raising an exception.
    if (bundle.containsKey("categoryId")) {
      long categoryId;
      categoryId = bundle.getLong("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      throw new IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("categoryDisplayName")) {
      String categoryDisplayName;
      categoryDisplayName = bundle.getString("categoryDisplayName");
      // A key that is present but mapped to null passes containsKey, so it is rejected here
      // separately.
      if (categoryDisplayName == null) {
        throw new IllegalArgumentException("Argument \"categoryDisplayName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("categoryDisplayName", categoryDisplayName);
    } else {
      throw new IllegalArgumentException("Required argument \"categoryDisplayName\" is missing and does not have an android:defaultValue");
    }
    // getBoolean would give false for an absent key, so absence is caught here rather than read as
    // unlocked.
    if (bundle.containsKey("isCategoryLocked")) {
      boolean isCategoryLocked;
      isCategoryLocked = bundle.getBoolean("isCategoryLocked");
      __result.arguments.put("isCategoryLocked", isCategoryLocked);
    } else {
      throw new IllegalArgumentException("Required argument \"isCategoryLocked\" is missing and does not have an android:defaultValue");
    }
    return __result;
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Writes only the keys present in the map. Since all three always are, the result carries
    // every key fromBundle requires, and toBundle followed by fromBundle gives back equal values.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    DiscussionCategoryDetailFragmentArgs that = (DiscussionCategoryDetailFragmentArgs) object;
    // Presence of each key is compared before its value, so a key held on only one side returns
    // false here.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into an int by XORing its high and low halves. For example, categoryId 5
    // gives 5 ^ 0 = 5, so result becomes 31 * 1 + 5 = 36 before the name hash is mixed in.
    result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
    result = 31 * result + (getCategoryDisplayName() != null ? getCategoryDisplayName().hashCode() : 0);
    // The flag adds 1 when locked and 0 otherwise, in step with the boolean comparison in equals.
    result = 31 * result + (getIsCategoryLocked() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DiscussionCategoryDetailFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + ", categoryDisplayName=" + getCategoryDisplayName()
        + ", isCategoryLocked=" + getIsCategoryLocked()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Builder(DiscussionCategoryDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(long categoryId, @NonNull String categoryDisplayName, boolean isCategoryLocked) {
      this.arguments.put("categoryId", categoryId);
      if (categoryDisplayName == null) {
        throw new IllegalArgumentException("Argument \"categoryDisplayName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("categoryDisplayName", categoryDisplayName);
      this.arguments.put("isCategoryLocked", isCategoryLocked);
    }

    @NonNull
    public DiscussionCategoryDetailFragmentArgs build() {
      DiscussionCategoryDetailFragmentArgs result = new DiscussionCategoryDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCategoryDisplayName(@NonNull String categoryDisplayName) {
      if (categoryDisplayName == null) {
        throw new IllegalArgumentException("Argument \"categoryDisplayName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("categoryDisplayName", categoryDisplayName);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsCategoryLocked(boolean isCategoryLocked) {
      this.arguments.put("isCategoryLocked", isCategoryLocked);
      return this;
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
  }
}
