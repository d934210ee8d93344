/*
 * Binds an image source into a CircleImageView through Picasso. A String is loaded as a path or
 * URL and an Int as a resource id.
 */
package com.zenrevex.easyshift.util.bindingAdapter

import androidx.databinding.BindingAdapter

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

object CircleImageViewBindingAdapter {

    @JvmStatic
    @BindingAdapter(value = ["image"])
    fun setImageSource(imageView: CircleImageView, source: Any) {
        val picasso = Picasso.with(imageView.context)
        // Any other source type throws IllegalArgumentException.
        val requestCreator = when (source) {
            is String -> picasso.load(source)
            is Int -> picasso.load(source)
            else -> throw IllegalArgumentException()
        }
        requestCreator.into(imageView)
    }
}
