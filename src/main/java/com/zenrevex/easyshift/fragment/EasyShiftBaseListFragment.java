/*
 * Base for list screens that loads each screen's data at most once: when the view exists, the
 * fragment is attached and it is visible to the user. onViewCreated styles the empty label and the
 * pull-to-refresh colors, and then both it and setUserVisibleHint call maybeLoad, so whichever of
 * them comes last triggers loadData. The switchToFragment overloads pass a target fragment on to
 * the host activity, which must implement IESActivitySwitchFragment.
 */
package com.zenrevex.easyshift.fragment;

import android.os.Bundle;
import android.view.View;

import com.zenrevex.android.fragment.QBaseFragment;
import com.zenrevex.android.fragment.QBaseListFragment;
import com.zenrevex.easyshift.R;
import com.zenrevex.easyshift.activity.IESActivitySwitchFragment;

public abstract class EasyShiftBaseListFragment extends QBaseListFragment {

  /**
   * Set before loadData runs, so later visibility or view events never load again for this
   * instance.
   */
  private boolean mInitLoaded = false;
  protected Boolean mRequestRunning = false;

  private void maybeLoad() {
    if (!mInitLoaded && getUserVisibleHint() && isAdded()) {
      mInitLoaded = true;
      loadData();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    setEmptyLabelAppearance(getActivity(), R.style.Theme_EasyShift_List_Empty);
    setRefreshColorScheme(
        R.color.refresh_list_scheme_1,
        R.color.refresh_list_scheme_2,
        R.color.refresh_list_scheme_3,
        R.color.refresh_list_scheme_4
    );

    maybeLoad();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    maybeLoad();
  }

  // override in child classes to have logic to load the screen
  public abstract void loadData();

  public final void switchToFragment(QBaseFragment fragment) {
    switchToFragment(fragment, false);
  }

  public final void switchToFragment(EasyShiftBaseListFragment fragment) {
    switchToFragment(fragment, false);
  }

  public final void switchToFragment(QBaseFragment fragment, boolean allowSameFragment) {
    // The cast throws ClassCastException if the host activity does not implement the interface; a
    // null activity, as when detached, makes the call do nothing.
    IESActivitySwitchFragment activity = (IESActivitySwitchFragment) getActivity();
    if (activity != null) {
      activity.switchToFragment(fragment, allowSameFragment);
    }
  }

  public final void switchToFragment(EasyShiftBaseListFragment fragment, boolean allowSameFragment) {
    IESActivitySwitchFragment activity = (IESActivitySwitchFragment) getActivity();
    if (activity != null) {
      activity.switchToFragment(fragment, allowSameFragment);
    }
  }

}
