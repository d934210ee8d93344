package com.zenrevex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A list adapter that inflates one row layout and lets a binder fill each row from its item.
 */
public class DynamicAdapter<T> extends ArrayAdapter<T> {

    /** Fills a row's views from its item. */
    public interface DynamicAdapterViewBinder<T> {
        boolean onBind(T item, View view, int position);
    }

    private final int mLayoutId;
    private final DynamicAdapterViewBinder<T> mViewBinder;

    public DynamicAdapter(Context context, int layoutId, DynamicAdapterViewBinder<T> viewBinder) {
        super(context, layoutId);
        mLayoutId = layoutId;
        mViewBinder = viewBinder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
        mViewBinder.onBind(getItem(position), view, position);
        return view;
    }
}
