/*
 * Shows a square, framed, center-cropped thumbnail that is either a remote image loaded by Picasso
 * or a loading animation. Setting remoteUri or pending first cancels any Picasso request for this
 * view and clears the image before showing the new state. Assigning the current value does
 * nothing.
 */
package com.zenrevex.easyshift.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.zenrevex.easyshift.R
import com.squareup.picasso.Picasso

class CameraThumbPreviewImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : AppCompatImageView(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        background = context.getDrawable(R.drawable.gallery_picture_frame)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    var remoteUri: Uri? = null
        set(value) {
            if (field != value) {
                field = value
                // Cancelling first keeps an older request from landing after a newer URI has been
                // set. A null URI leaves the view empty.
                clearImage()
                value?.let(::loadRemoteImage)
            }
        }

    var pending: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Turning pending off only clears the view. It does not load remoteUri again.
                clearImage()
                if (value) {
                    setImageResource(R.drawable.anim_loading)
                }
            }
        }

    private fun clearImage() {
        Picasso.with(context).cancelRequest(this)
        setImageDrawable(null)
    }

    private fun loadRemoteImage(uri: Uri) {
        Picasso.with(context)
            .load(uri)
            .centerCrop()
            .fit()
            .into(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the height spec for both dimensions makes the view square, sized by its height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
