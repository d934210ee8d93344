package com.zenrevex.android.widget.viewPagerIndicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface IPageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    The view
     * @param initial The initial page
     */
    void setViewPager(ViewPager view, int initial);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item The item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The page change listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * state is one of the ViewPager SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
     * SCROLL_STATE_SETTLING values.
     */
    @Override
    void onPageScrollStateChanged(int state);

    /**
     * i is the index of the first visible page, v is the offset from it as a fraction from 0 up to
     * 1, and i2 is that offset in pixels.
     */
    @Override
    void onPageScrolled(int i, float v, int i2);

    /**
     * i is the index of the newly selected page.
     */
    @Override
    void onPageSelected(int i);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
