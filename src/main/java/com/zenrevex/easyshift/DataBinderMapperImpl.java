/*
 * Maps layout resource ids to generated data-binding classes for three layouts. A static
 * SparseIntArray turns a resource id into a local constant, getDataBinder checks the root view's
 * tag against the tag expected for that layout, then builds the matching binding. getLayoutId goes
 * the other way, from tag to resource id. Two holder classes supply the tag and variable-name
 * tables, and collectDependencies adds the base-adapters mapper alongside this one.
 */
package com.zenrevex.easyshift;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrevex.easyshift.databinding.DiscussionTopicCommentListItemBindingImpl;
import com.zenrevex.easyshift.databinding.FragmentProfileStatsTabBindingImpl;
import com.zenrevex.easyshift.databinding.ListItemEarningsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and both
   * getDataBinder methods treat only values above 0 as known layouts.
   */
  private static final int LAYOUT_DISCUSSIONCOMMENTROWITEM = 1;

  private static final int LAYOUT_FRAGMENTPROFILESTATSTAB = 2;

  private static final int LAYOUT_LISTITEMEARNINGS = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.discussion_comment_row_item, LAYOUT_DISCUSSIONCOMMENTROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_stats_tab, LAYOUT_FRAGMENTPROFILESTATSTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_earnings, LAYOUT_LISTITEMEARNINGS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout not in the table yields 0, so the method skips straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag can't be matched to a layout variant, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DISCUSSIONCOMMENTROWITEM: {
          // The tag must equal this exact string; a view inflated from another layout carrying a
          // different tag throws IllegalArgumentException.
          if ("layout/discussion_comment_row_item_0".equals(tag)) {
            return new DiscussionTopicCommentListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discussion_comment_row_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILESTATSTAB: {
          if ("layout/fragment_profile_stats_tab_0".equals(tag)) {
            return new FragmentProfileStatsTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_stats_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEARNINGS: {
          if ("layout/list_item_earnings_0".equals(tag)) {
            return new ListItemEarningsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_earnings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and for every layout, known or not, the method ends
      // by returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for an unknown tag, which becomes 0, the same result as a null tag;
    // the list_item_earnings tag, for example, yields R.layout.list_item_earnings.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0, 1 and 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the library's own mapper, so bindings from its base adapters are resolved too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built the first time convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/discussion_comment_row_item_0", R.layout.discussion_comment_row_item);
      sKeys.put("layout/fragment_profile_stats_tab_0", R.layout.fragment_profile_stats_tab);
      sKeys.put("layout/list_item_earnings_0", R.layout.list_item_earnings);
    }
  }
}
