package com.zenrevex.easyshift

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.e_2
import d.c.b.a.k

class ImageViewerActivity: AppCompatActivity() {
    companion object {
        const val KEY_IMAGE_URL: String = "_image_url"
        const val KEY_TRANSITION_IMAGE_VIEW_SHARED_NAME: String = "_detail_image"
    }

    private val mPhotoViewAttacher: k by lazy {
        k(findViewById<ImageView>(R.id.imageView))
    }
    private val mImageCallback: ImageCallback = ImageCallback()

    override fun onBackPressed() {
        ActivityCompat.m(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            ActivityCompat.m(this)
        }

        findViewById<ImageView>(R.id.imageView).apply {
            transitionName = KEY_TRANSITION_IMAGE_VIEW_SHARED_NAME
        }
        mPhotoViewAttacher.R(ImageView.ScaleType.FIT_CENTER)

    }

    override fun onStart() {
        super.onStart()

        val imageUrl: String? = intent.getStringExtra(KEY_IMAGE_URL)
        if (TextUtils.isEmpty(imageUrl)) {
            throw IllegalArgumentException("KEY_IMAGE_URL must be passed as an intent extra in order to start this activity")
        }
        Picasso.s(null)
            .m(imageUrl)
            .k()
            .i(findViewById(R.id.imageView), mImageCallback)
    }

    private inner class ImageCallback: e_2 {
        override fun onSuccess() {
            mPhotoViewAttacher.S(true)
            mPhotoViewAttacher.T()
        }

        override fun onError() {
            mPhotoViewAttacher.S(false)
            mPhotoViewAttacher.T()
        }

    }
}
