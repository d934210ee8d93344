/*
 * Turns "@name" mentions into blue-colored spans and sets the result on a LinkableTextView. It
 * also sets the view's link flags and auto-link mask for web URLs.
 */
package com.zenrevex.easyshift.util.bindingAdapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.community.helper.LinkableTextView

import java.util.regex.Pattern

object LinkableTextViewBindingAdapter {
    @JvmStatic
    private val mentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)")

    @JvmStatic
    @BindingAdapter(value = ["text_with_linked_users"])
    fun setTextWithLinkedUsers(linkableTextView: LinkableTextView, text: String) {
        val builder = SpannableStringBuilder(text)
        val matcher = mentionPattern.matcher(text)
        while (matcher.find()) {
            // The click does nothing. updateDrawState skips super, so only the color is set and no
            // underline is drawn.
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {}
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(
                        linkableTextView.context,
                        R.color.blue_mid
                    )
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a mention out of its
            // span.
            builder.setSpan(
                clickableSpan,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        linkableTextView.text = builder
        linkableTextView.linksClickable = true
        linkableTextView.autoLinkMask = Linkify.WEB_URLS
        linkableTextView.movementMethod = null
    }
}
