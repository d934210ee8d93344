/*
 * Carries one required long, categoryId, between a Bundle and typed code. fromBundle reads and
 * checks it, toBundle writes it back under the same key, and Builder makes new instances or edited
 * copies. Values live in a private HashMap keyed by argument name, so fromBundle, toBundle, equals
 * and the getters all rely on the literal "categoryId" key matching. Each instance is filled once
 * when it is built and is not changed afterwards.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class NewTopicFragmentArgs {
  private final HashMap arguments = new HashMap();

  private NewTopicFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private NewTopicFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewTopicFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewTopicFragmentArgs __result = new NewTopicFragmentArgs();
    // Sets the class loader the bundle uses to unparcel values before any key is read.
    bundle.setClassLoader(NewTopicFragmentArgs.class.getClassLoader());
    // A missing key is an error rather than a default, so a caller that leaves out the argument
    // fails here instead of later reading zero.
    if (bundle.containsKey("categoryId")) {
      long categoryId;
      categoryId = bundle.getLong("categoryId");
      __result.arguments.put("categoryId", categoryId);
    }
    else {
      throw new IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCategoryId() {
    // Unboxes the stored Long. The key is always present because fromBundle throws without it and
    // each Builder constructor puts it.
    return (long) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("categoryId")) {
      long categoryId = (long) arguments.get("categoryId");
      __result.putLong("categoryId", categoryId);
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
    NewTopicFragmentArgs that = (NewTopicFragmentArgs) object;
    if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
      return false;
    }
    if (getCategoryId() != that.getCategoryId()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Folds the upper 32 bits into the lower ones before the int cast. For example, categoryId 5
    // gives 31 + 5 = 36, and 1L << 32 gives 31 + 1 = 32.
    result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "NewTopicFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(NewTopicFragmentArgs original) {
      // putAll copies the entries, so setters on this builder never change the original.
      this.arguments.putAll(original.arguments);
    }

    public Builder(long categoryId) {
      this.arguments.put("categoryId", categoryId);
    }

    @NonNull
    public NewTopicFragmentArgs build() {
      // The private constructor copies this map, so later setter calls on the builder do not
      // affect instances already built.
      NewTopicFragmentArgs result = new NewTopicFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }
  }
}
