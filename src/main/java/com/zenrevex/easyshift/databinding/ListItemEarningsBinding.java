/*
 * Declares the binding for one list_item_earnings row: a single TextView handle, a String data
 * slot whose setter a subclass implements, and static inflate and bind methods for that layout.
 */
package com.zenrevex.easyshift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.zenrevex.easyshift.R;

/**
 * The class itself never reads mData; how the string reaches tvProfileStatsSubheaderTitleEarnings
 * depends on the subclass's setData.
 */
public abstract class ListItemEarningsBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvProfileStatsSubheaderTitleEarnings;

  /**
   * Null until setData is called; getData returns it unchanged.
   */
  protected String mData;

  /**
   * The subclass supplies the count of observable slots and the already located text view.
   */
  protected ListItemEarningsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvProfileStatsSubheaderTitleEarnings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvProfileStatsSubheaderTitleEarnings = tvProfileStatsSubheaderTitleEarnings;
  }

  public abstract void setData(@Nullable String data);

  @Nullable
  public String getData() {
    return mData;
  }

  @NonNull
  public static ListItemEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemEarningsBinding>inflateInternal(inflater, R.layout.list_item_earnings, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemEarningsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attach false, so the caller decides where the row's root goes.
    return ViewDataBinding.<ListItemEarningsBinding>inflateInternal(inflater, R.layout.list_item_earnings, null, false, component);
  }

  public static ListItemEarningsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemEarningsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from list_item_earnings.
    return (ListItemEarningsBinding)bind(component, view, R.layout.list_item_earnings);
  }
}
