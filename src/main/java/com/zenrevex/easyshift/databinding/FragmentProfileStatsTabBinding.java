/*
 * Exposes typed handles to every view in fragment_profile_stats_tab, a slot for a
 * ProfileStatsViewModel, and the static inflate and bind entry points. The subclass's setViewModel
 * feeds two point strings into tvWeeklyPoints and tvTotalPoints and two lists of earnings strings
 * into llWeeklyEarnings and llTotalEarnings. The remaining fields are layout views with no bound
 * data, exposed for direct use.
 */
package com.zenrevex.easyshift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.zenrevex.easyshift.R;
import com.zenrevex.easyshift.profile.ProfileStatsViewModel;

/**
 * The field order follows the constructor's parameter order, which is alphabetical and differs
 * from the slot order of the binding array.
 */
public abstract class FragmentProfileStatsTabBinding extends ViewDataBinding {
  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final TextView headerTotal;

  @NonNull
  public final TextView headerWeekly;

  @NonNull
  public final LinearLayout llTotalEarnings;

  @NonNull
  public final LinearLayout llWeeklyEarnings;

  /**
   * Holds slot 0 of the binding array, which is the layout's root, typed as ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout scrollView2;

  @NonNull
  public final TextView subheaderTotalEarnings;

  @NonNull
  public final TextView subheaderTotalPoints;

  @NonNull
  public final TextView subheaderWeeklyEarnings;

  @NonNull
  public final TextView subheaderWeeklyPoints;

  @NonNull
  public final TextView tvTotalPoints;

  @NonNull
  public final TextView tvWeeklyPoints;

  @NonNull
  public final Guideline verticalGuidelineCenter;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * setViewModel in the subclass writes this field and getViewModel reads it back unchanged; it is
   * null until the first call.
   */
  protected ProfileStatsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks; the concrete
   * subclass passes 4, one for each observed view-model property.
   */
  protected FragmentProfileStatsTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider4, View divider5, TextView headerTotal,
      TextView headerWeekly, LinearLayout llTotalEarnings, LinearLayout llWeeklyEarnings,
      ConstraintLayout scrollView2, TextView subheaderTotalEarnings, TextView subheaderTotalPoints,
      TextView subheaderWeeklyEarnings, TextView subheaderWeeklyPoints, TextView tvTotalPoints,
      TextView tvWeeklyPoints, Guideline verticalGuidelineCenter, View view, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.headerTotal = headerTotal;
    this.headerWeekly = headerWeekly;
    this.llTotalEarnings = llTotalEarnings;
    this.llWeeklyEarnings = llWeeklyEarnings;
    this.scrollView2 = scrollView2;
    this.subheaderTotalEarnings = subheaderTotalEarnings;
    this.subheaderTotalPoints = subheaderTotalPoints;
    this.subheaderWeeklyEarnings = subheaderWeeklyEarnings;
    this.subheaderWeeklyPoints = subheaderWeeklyPoints;
    this.tvTotalPoints = tvTotalPoints;
    this.tvWeeklyPoints = tvWeeklyPoints;
    this.verticalGuidelineCenter = verticalGuidelineCenter;
    this.view = view;
    this.view2 = view2;
  }

  public abstract void setViewModel(@Nullable ProfileStatsViewModel viewModel);

  @Nullable
  public ProfileStatsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProfileStatsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileStatsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends either here or at the detached variant below, always with
    // fragment_profile_stats_tab; the component is forwarded unchanged.
    return ViewDataBinding.<FragmentProfileStatsTabBinding>inflateInternal(inflater, R.layout.fragment_profile_stats_tab, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileStatsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileStatsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attach false, so the caller decides where the root is placed.
    return ViewDataBinding.<FragmentProfileStatsTabBinding>inflateInternal(inflater, R.layout.fragment_profile_stats_tab, null, false, component);
  }

  public static FragmentProfileStatsTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileStatsTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_profile_stats_tab.
    return (FragmentProfileStatsTabBinding)bind(component, view, R.layout.fragment_profile_stats_tab);
  }
}
