/*
 * Opens a tapped photo by starting ImageViewerActivity from the adapter's fragment, passing this
 * listener's file URL under the "_image_url" extra.
 */
package com.zenrevex.easyshift.survey.submit

import android.content.Intent
import android.view.View

import com.zenrevex.easyshift.ImageViewerActivity

internal class PhotoClickListener(private val adapter: ShiftExceptionFragment.PhotoAdapter, private val fileUrl: String) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.fragment.startActivity(
                Intent(adapter.fragment.activity, ImageViewerActivity::class.java)
                        .putExtra("_image_url", fileUrl))
    }
}
