/*
 * Carries the single required String argument "query" to and from a Bundle. fromBundle reads it,
 * toBundle writes it, and Builder creates the argument set from a value. A missing or null query
 * is rejected with IllegalArgumentException, both when reading a Bundle and when building.
 */
package com.zenrevex.easyshift.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class SearchResultsFragmentArgs {
  private final HashMap arguments = new HashMap();

  private SearchResultsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SearchResultsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SearchResultsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SearchResultsFragmentArgs __result = new SearchResultsFragmentArgs();
    // The class loader is set before anything is read from the bundle.
    bundle.setClassLoader(SearchResultsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("query")) {
      String query;
      query = bundle.getString("query");
      // The key can be present with a null value, so a null is rejected separately from a missing
      // key.
      if (query == null) {
        throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("query", query);
    }
    else {
      throw new IllegalArgumentException("Required argument \"query\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getQuery() {
    return (String) arguments.get("query");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the query only when it is present. Every instance made by fromBundle or by Builder
    // has one.
    if (arguments.containsKey("query")) {
      String query = (String) arguments.get("query");
      __result.putString("query", query);
    }
    return __result;
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String query) {
      // @NonNull is not enforced for Java callers, so the check is done at run time.
      if (query == null) {
        throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("query", query);
    }

    @NonNull
    public SearchResultsFragmentArgs build() {
      // The builder's map is copied into the new instance.
      SearchResultsFragmentArgs result = new SearchResultsFragmentArgs(arguments);
      return result;
    }
  }
}
