// Stand-in for Flipboard's bottomsheet-core (not served by the registry): a layout whose first
// child is the content and that shows one sheet view at its bottom, peeked, reporting its state
// to listeners and letting a view transformer move the content as the sheet comes and goes. A tap
// outside a shown sheet, on the content, puts the sheet away.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> listeners = new ArrayList<>();
    private ViewTransformer defaultViewTransformer;
    private boolean shouldDimContentView = true;
    private View sheetView;
    private State state = State.HIDDEN;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultViewTransformer(ViewTransformer transformer) {
        defaultViewTransformer = transformer;
    }

    /**
     * The flag is stored but never read, so this stub never dims anything. The library's layout
     * dims the content behind a shown sheet.
     */
    public void setShouldDimContentView(boolean shouldDimContentView) {
        this.shouldDimContentView = shouldDimContentView;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The sheet appears at once, offsetting the content by its full measured height, and stays
     * PEEKED. The library animates the sheet in and lets it be dragged to EXPANDED, which this
     * stub never reports.
     */
    public void showWithSheetView(View view) {
        if (sheetView != null) removeView(sheetView);
        setState(State.PREPARING);
        sheetView = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(view, params);
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        transform(view.getMeasuredHeight());
        setState(State.PEEKED);
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        removeView(sheetView);
        sheetView = null;
        transform(0f);
        setState(State.HIDDEN);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isOutsideSheet(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOutsideSheet(event)) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) dismissSheet();
        return true;
    }

    private boolean isOutsideSheet(MotionEvent event) {
        if (sheetView == null) return false;
        float x = event.getX() - sheetView.getX(), y = event.getY() - sheetView.getY();
        return x < 0 || y < 0 || x >= sheetView.getWidth() || y >= sheetView.getHeight();
    }

    private void transform(float translation) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (defaultViewTransformer != null && content != null && content != sheetView) {
            float peeked = Math.max(translation, 1f);
            defaultViewTransformer.transformView(translation, getHeight(), peeked, this, content);
        }
    }

    private void setState(State newState) {
        state = newState;
        for (OnSheetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(newState);
        }
    }
}
