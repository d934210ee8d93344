/*
 * Scales a camera preview to fill this view while keeping its aspect ratio, cropping the overflow
 * around the centre. Sizes passed to resize before the first layout are held, then applied once
 * the view's size is known; that size bounds all later scaling.
 */
package com.zenrevex.android.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewTreeObserver

class QCameraTextureView : TextureView {

    private var mTempCameraPreviewSizeHolder: Camera.Size? = null

    private var mFirstLayoutPass: Boolean = false

    private var mMaxWidth: Int = 0
    private var mMaxHeight: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        val observer = viewTreeObserver
        if (observer.isAlive) {
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mFirstLayoutPass = true
                    // The listener removes itself, so the bounds come only from the first layout.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mMaxWidth = width
                    mMaxHeight = height

                    if (mTempCameraPreviewSizeHolder != null) {
                        resize(mTempCameraPreviewSizeHolder)
                        mTempCameraPreviewSizeHolder = null
                    }
                }
            })
        }
    }

    fun resize(previewSize: Camera.Size?) {
        if (!mFirstLayoutPass) {
            mTempCameraPreviewSizeHolder = previewSize
            return
        }

        val tempWidth: Int = previewSize!!.width
        val tempHeight: Int = previewSize.height
        // Landscape sizes are made portrait by swapping fields on the passed object, so the
        // caller's Camera.Size changes too.
        if (tempWidth > tempHeight) {
            previewSize.width = tempHeight
            previewSize.height = tempWidth
        }

        val scaleX = mMaxWidth.toFloat() / previewSize.width
        val scaleY = mMaxHeight.toFloat() / previewSize.height
        // The larger scale fills the view and crops the other axis, e.g. view 1000x1000, preview
        // 720x1280: scale ≈1.389, so scaledX 1.0, scaledY ≈1.778.
        val scale = Math.max(scaleX, scaleY)

        // Dividing by the view size undoes the default stretch of the texture to the view before
        // scaling.
        val scaledX = previewSize.width.toFloat() / mMaxWidth * scale
        val scaledY = previewSize.height.toFloat() / mMaxHeight * scale

        val matrix = matrix
        matrix.setScale(scaledX, scaledY, mMaxWidth / 2.0f, mMaxHeight / 2.0f)
        setTransform(matrix)
    }
}
