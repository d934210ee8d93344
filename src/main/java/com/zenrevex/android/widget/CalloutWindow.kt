package com.zenrevex.android.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zenrevex.android.util.DisplayRect
import com.zenrevex.android.util.DisplayUnit

/**
 * A callout: the layout [layoutId] shown in a popup just below an anchor area of the screen,
 * dismissed by a tap anywhere.
 */
class CalloutWindow(private val context: Context, layoutId: Int) {
    private val content: View = LayoutInflater.from(context).inflate(layoutId, null, false)
    private val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    val isShowing: Boolean get() = popup.isShowing

    /** Shows the callout centered under [anchor] (in window coordinates). */
    fun show(anchor: DisplayRect) {
        val root = (context as? Activity)?.window?.decorView ?: return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val centerX = (anchor.left.dipsTo(DisplayUnit.UnitType.PX) + anchor.width().dipsTo(DisplayUnit.UnitType.PX) / 2).toInt()
        val x = centerX - content.measuredWidth / 2
        val y = anchor.bottom.dipsTo(DisplayUnit.UnitType.PX).toInt()
        popup.showAtLocation(root, Gravity.TOP or Gravity.START, x.coerceAtLeast(0), y)
    }

    fun dismiss() = popup.dismiss()
}
