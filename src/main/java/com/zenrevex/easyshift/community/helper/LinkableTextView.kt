/*
 * Makes links inside a text view tappable by hit-testing each touch against the ClickableSpans in
 * its text. A down event on a link selects that link's text range, and an up event on a link runs
 * its onClick. Touches off a link, other actions, or text that is not Spannable return false.
 * super.onTouchEvent is never called, so TextView's default touch handling is skipped.
 */
package com.zenrevex.easyshift.community.helper

import android.annotation.SuppressLint
import android.content.Context
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

class LinkableTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
/*
Handles touches on ClickableSpans itself so that links in the text can be tapped
 */
    : AppCompatTextView(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Plain non-Spannable text has no spans, so the touch is not consumed.
        val buffer: Spannable = (text as? Spannable) ?: return false
        return when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                // Converts view coordinates to layout coordinates: a touch at x=50 with 16 left
                // padding and scrollX 0 gives 34.
                val x = (event.x.toInt() - totalPaddingLeft + scrollX)
                val y = (event.y.toInt() - totalPaddingTop + scrollY)
                // Finds the line under y, then the character offset on that line nearest to x.
                val offset = layout.run { getOffsetForHorizontal(getLineForVertical(y), x.toFloat()) }
                val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    when (event.action) {
                        // When several spans overlap the offset, only the first one returned is
                        // used.
                        MotionEvent.ACTION_UP -> links[0].onClick(this)
                        MotionEvent.ACTION_DOWN -> Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]))
                    }
                    // Consuming the down event keeps the gesture flowing to this view, so the
                    // matching up event arrives.
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
