/*
 * Parses HTML into styled text in legacy mode, treating null as empty.
 */
package com.zenrevex.easyshift.util

import android.text.Html
import android.text.Spanned

object HtmlCompat {
    @JvmStatic
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
}
