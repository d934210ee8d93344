/*
 * Shows one remote image full screen with pinch-zoom, fitted to the view. The caller passes the
 * URL under KEY_IMAGE_URL and can animate in a shared element named
 * KEY_TRANSITION_IMAGE_VIEW_SHARED_NAME. Picasso loads into the same ImageView that
 * PhotoViewAttacher wraps, and ImageCallback turns zoom on or off once the load ends. The close
 * button and back both finish after the shared-element transition.
 */
package com.zenrevex.easyshift

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback
import uk.co.senab.photoview.PhotoViewAttacher

class ImageViewerActivity: AppCompatActivity() {
    companion object {
        const val KEY_IMAGE_URL: String = "_image_url"
        const val KEY_TRANSITION_IMAGE_VIEW_SHARED_NAME: String = "_detail_image"
    }

    /**
     * Lazy, so the view lookup runs only after setContentView; its first access is the
     * setScaleType call in onCreate.
     */
    private val mPhotoViewAttacher: PhotoViewAttacher by lazy {
        PhotoViewAttacher(findViewById<ImageView>(R.id.imageView))
    }
    private val mImageCallback: ImageCallback = ImageCallback()

    override fun onBackPressed() {
        ActivityCompat.finishAfterTransition(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            ActivityCompat.finishAfterTransition(this)
        }

        findViewById<ImageView>(R.id.imageView).apply {
            transitionName = KEY_TRANSITION_IMAGE_VIEW_SHARED_NAME
        }
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER)

    }

    override fun onStart() {
        super.onStart()

        val imageUrl: String? = intent.getStringExtra(KEY_IMAGE_URL)
        // A null or an empty extra both end here, so the activity crashes rather than showing a
        // blank view.
        if (TextUtils.isEmpty(imageUrl)) {
            throw IllegalArgumentException("KEY_IMAGE_URL must be passed as an intent extra in order to start this activity")
        }
        // This runs on every onStart, so the image is requested again each time the activity comes
        // back to the foreground.
        Picasso.with(this)
            .load(imageUrl)
            .fit()
            .into(findViewById(R.id.imageView), mImageCallback)
    }

    /**
     * Zoom is allowed only once a bitmap is in place. After a failed load it stays off, and
     * update() is called in both cases so the attacher picks up the new state.
     */
    private inner class ImageCallback: Callback {
        override fun onSuccess() {
            mPhotoViewAttacher.setZoomable(true)
            mPhotoViewAttacher.update()
        }

        override fun onError() {
            mPhotoViewAttacher.setZoomable(false)
            mPhotoViewAttacher.update()
        }

    }
}
