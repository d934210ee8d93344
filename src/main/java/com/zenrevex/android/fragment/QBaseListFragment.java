/*
 * Builds a list screen from one inflated layout that holds a ListView, its empty view and a
 * SwipeRefreshLayout, and registers itself as both the refresh and the scroll listener. A pull
 * gesture calls the subclass's onRefreshStarted, and the spinner keeps running until the subclass
 * calls onRefreshComplete. When scrolling comes to rest near the end of the adapter, loadMoreItems
 * is called. setAdapter must have been called before the first scroll settles, because the adapter
 * is read there without a null check.
 */
package com.zenrevex.android.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevex.easyshift.R;

/**
 * Base list fragment
 * 
 */
public abstract class QBaseListFragment extends QBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Number of items from the end of the adapter at which loading more begins; with 50 items,
     * loading starts once the first visible position reaches 40.
     */
    private static final int AUTO_LOAD_THRESHOLD = 10;

    private ListView mListView = null;
    private View mEmptyView = null;
    private SwipeRefreshLayout mPullToRefreshLayout = null;

    private BaseAdapter mListAdapter = null;

    /**
     * Updated on every onScroll and read only when scrolling goes idle, since the idle callback
     * itself carries no position.
     */
    private int mFirstVisibleItem = 0;

    protected ListView getListView() {
        return mListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Any layout returned by getFragmentLayoutId must contain the ids tv_empty,
        // lv_refreshable_list and layout_swipe_refresh, or the calls that follow fail on a null
        // view.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);

        mEmptyView = view.findViewById(R.id.tv_empty);

        mListView = view.findViewById(R.id.lv_refreshable_list);
        // The ListView shows this view instead of its rows whenever the adapter reports no items.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);

        mPullToRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        mPullToRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        // Only forwards the gesture; the spinner stays visible until onRefreshComplete is called.
        onRefreshStarted();
    }

    protected abstract void onRefreshStarted();

    protected void onRefreshComplete() {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Cached so onScrollStateChanged can decide on loading once the list stops moving.
        mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // This compares the first visible position, not the last, against count minus 10. With
            // 50 items it fires at position 40 or higher. With fewer than 10 items the right side
            // is negative, so every stop of a scroll calls loadMoreItems.
            if (mFirstVisibleItem >= mListAdapter.getCount()
                    - AUTO_LOAD_THRESHOLD) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    protected void setAdapter(BaseAdapter adapter) {
        // The adapter is kept even when the view does not exist yet, but it is attached to the
        // list only if the ListView has already been created.
        mListAdapter = adapter;

        if (mListView != null) {
            mListView.setAdapter(mListAdapter);
        }
    }

    protected void setEmptyLabel(String message) {
        // Text is set only when the empty view is a TextView; other view types are left unchanged.
        if (mEmptyView != null && mEmptyView instanceof TextView) {
            ((TextView) mEmptyView).setText(message);
        }
    }

    protected void setEmptyLabelAppearance(Context context, int resId) {
        if (mEmptyView != null && mEmptyView instanceof TextView) {
            ((TextView) mEmptyView).setTextAppearance(context, resId);
        }
    }

    protected void setListViewDivider(Drawable drawable) {
        if (mListView != null) {
            mListView.setDivider(drawable);
        }
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    protected void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemLongClickListener(listener);
        }
    }

    protected void setRefreshColorScheme(int resourceId1, int resourceId2,
            int resourceId3, int resourceId4) {
        // Unlike the other setters this has no null check, so it may only be called after
        // onCreateView.
        mPullToRefreshLayout.setColorSchemeResources(resourceId1, resourceId2,
                resourceId3, resourceId4);
    }

    protected void setSwipeToRefreshEnabled(boolean enabled) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Hides the empty label so that "no items" is not shown while the first load is still running.
     */
    protected void startRefreshing() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Default layout; a subclass that overrides this must keep the three view ids used in
     * onCreateView.
     */
    protected int getFragmentLayoutId() {
        return R.layout.qlib_base_list_fragment;
    };
}
