package com.zenrevex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.DatePicker

/** A date picker that keeps its scroll gestures when it sits inside a scrolling parent. */
class ScrollableDatePicker(context: Context, attrs: AttributeSet?) : DatePicker(context, attrs) {
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(event)
    }
}
