package com.zenrevex.easyshift.activity;

import com.zenrevex.android.fragment.QBaseFragment;
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment;

/**
 * Expose first-level jump for switching to new fragment
 */
public interface IESActivitySwitchFragment {

	/**
	 * Switch to new fragment
	 * @param fragment
	 * @param doReplace
	 */
	void switchToFragment(QBaseFragment fragment, boolean doReplace);

	/**
	 * Since list fragments are a separate class, we need a separate method
	 * @param fragment
	 * @param doReplace
	 */
	void switchToFragment(EasyShiftBaseListFragment fragment, boolean doReplace);

}
