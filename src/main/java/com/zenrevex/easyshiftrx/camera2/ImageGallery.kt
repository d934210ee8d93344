/*
 * Shows a horizontal row of thumbnail views, one per adapter slot, built afresh in each onStart.
 * It observes the adapter through a DataSetObserver. On every change it gives each of the first
 * numberOfImages views its Uri, or marks it pending when the Uri is null. An adapter must be set
 * before onStart and before any change notification, otherwise a RuntimeException is thrown.
 */
package com.zenrevex.easyshiftrx.camera2

import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.widget.CameraThumbPreviewImageView

class ImageGallery : Fragment() {

    /**
     * Index-aligned with adapter indices and with the container's children.
     */
    private val galleryItems = mutableListOf<CameraThumbPreviewImageView>()

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            val adapter = adapter ?: throw RuntimeException("Adapter is required")
            for (index in 0 until adapter.numberOfImages()) {
                val imageUri = adapter.imageUriAtIndex(index)
                // Indexes galleryItems directly, so numberOfImages must not exceed numberOfSlots.
                val itemView = galleryItems[index]
                itemView.remoteUri = imageUri
                itemView.pending = imageUri == null
            }
        }
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter drives
     * updates; setting null just detaches it.
     */
    var adapter: Adapter? = null
        set(newAdapter) {
            field?.unregisterDataSetObserver(dataSetObserver)
            field = newAdapter
            newAdapter?.registerDataSetObserver(dataSetObserver)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_gallery, container, false)
    }

    override fun onStart() {
        super.onStart()
        val context = context ?: return
        val adapter = adapter ?: throw RuntimeException("Adapter is required")
        // Clearing both first keeps galleryItems matching the container's children when onStart
        // runs again.
        requireView().findViewById<ViewGroup>(R.id.container_gallery).removeAllViews()
        galleryItems.clear()

        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.es_camera_gallery_container_padding)

        for (index in 0 until adapter.numberOfSlots()) {
            val itemView = CameraThumbPreviewImageView(context)
            itemView.layoutParams = params
            galleryItems.add(itemView)
            requireView().findViewById<ViewGroup>(R.id.container_gallery).addView(itemView)
        }
    }

    fun scrollToLastImage() {
        val numberOfImages = adapter?.numberOfImages() ?: 0
        val itemWidth = galleryItems.first().width
        // Example: 100 px items and 5 images give 300, the left edge of the fourth item; 2 or
        // fewer images give 0. The right margin is not part of the width.
        val lastImagePosition = maxOf(itemWidth * (numberOfImages - 2), 0)
        requireView().findViewById<HorizontalScrollView>(R.id.container_gallery_scrollview).scrollTo(lastImagePosition, 0)
    }

    interface Adapter {
        fun numberOfImages(): Int
        fun numberOfSlots(): Int
        /**
         * Null marks a slot whose capture is still pending.
         */
        fun imageUriAtIndex(index: Int): Uri?
        fun registerDataSetObserver(observer: DataSetObserver)
        fun unregisterDataSetObserver(observer: DataSetObserver)
    }

}
