/*
 * Draws a white, shadowed speech-bubble outline around the child with id content, with a small
 * triangle rising from the bubble's top edge. When drawing, descendantDisplayRect maps that
 * child's drawing rect into this layout's coordinates, constructPath traces a rounded outline with
 * the pointer around it, and onDraw fills the outline with the lazily built paint. Because a
 * ViewGroup draws its children after onDraw, the bubble ends up behind the content.
 */
package com.zenrevex.easyshift.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenrevex.android.util.DisplayRect
import com.zenrevex.android.util.arcTo
import com.zenrevex.android.util.div
import com.zenrevex.android.util.dp
import com.zenrevex.android.util.drawingRect
import com.zenrevex.android.util.lineTo
import com.zenrevex.android.util.minus
import com.zenrevex.android.util.moveTo
import com.zenrevex.android.util.plus
import com.zenrevex.android.util.rLineTo
import com.zenrevex.android.util.setPadding
import com.zenrevex.android.util.times
import com.zenrevex.android.util.unaryMinus
import com.zenrevex.easyshift.R

class CalloutLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Places the pointer 95% of the way along the usable top edge. It is 5 dp tall, so 9 dp wide.
     */
    private val pointer = Pointer(
        0.95F,
        5.dp
    )

    private val cornerRadius = 5.dp

    private val paint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            // A blur of 10 with zero offset spreads the shadow evenly on all sides of the outline.
            setShadowLayer(
                10f,
                0f,
                0f,
                androidx.core.content.ContextCompat.getColor(context, R.color.shadow)
            )
        }
    }

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Software layer so the shadow layer is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val padding = 10.dp
        // The top padding equals the pointer height, which leaves room above the content for the
        // triangle's apex.
        setPadding(padding, pointer.height, padding, padding)
        // ViewGroups skip onDraw by default, so clearing this flag is what makes the bubble paint
        // at all.
        setWillNotDraw(false)
    }

    private fun constructPath(contentRect: DisplayRect) =
        Path().apply {
            // The corner-arc diameter, used as the side of each arc's bounding box.
            val margin = 2 * cornerRadius
            val halfPointerWidth = pointer.width / 2f
            // Measured from the end of the top-left corner. For example, with width 200, radius 5
            // and pointer width 9: (200 - 10 - 9) * 0.95 ≈ 172. A position of 1 would end the
            // triangle exactly where the top-right arc starts.
            val pointerX = (
                (contentRect.width() - margin - pointer.width) * pointer.position
            )

            moveTo(contentRect.left + cornerRadius, contentRect.top)
            lineTo(contentRect.left + cornerRadius + pointerX, contentRect.top)
            // A negative height goes upward, so the apex lies above the content top, inside the
            // padding.
            rLineTo(halfPointerWidth, -pointer.height)
            rLineTo(halfPointerWidth, pointer.height)
            lineTo(contentRect.right - cornerRadius, contentRect.top)

            // Each arc sweeps 90 degrees clockwise from where the previous edge ended: 270 is the
            // top, 0 the right, 90 the bottom and 180 the left.
            arcTo(
                contentRect.right - margin,
                contentRect.top,
                contentRect.right,
                contentRect.top + margin,
                270f, 90f,
                false
            )

            lineTo(contentRect.right, contentRect.bottom - cornerRadius)

            arcTo(
                contentRect.right - margin,
                contentRect.bottom - margin,
                contentRect.right,
                contentRect.bottom,
                0f, 90f,
                false
            )

            lineTo(contentRect.left + cornerRadius, contentRect.bottom)

            arcTo(
                contentRect.left,
                contentRect.bottom - margin,
                contentRect.left + margin,
                contentRect.bottom,
                90f, 90f,
                false
            )

            lineTo(contentRect.left, contentRect.top + cornerRadius)

            arcTo(
                contentRect.left,
                contentRect.top,
                contentRect.left + margin,
                contentRect.top + margin,
                180f, 90f,
                false
            )

            close()
        }

    /**
     * Offsetting into this layout's coordinates lets the outline follow the content child even
     * when it is nested inside other views.
     */
    private fun descendantDisplayRect(id: Int) =
        findViewById<View>(id).let { view ->
            view.drawingRect.also { rect ->
                offsetDescendantRectToMyCoords(view, rect)
            }.let(::DisplayRect)
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.drawPath(
            constructPath(descendantDisplayRect(R.id.content)),
            paint
        )
    }
}
