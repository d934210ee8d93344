/*
 * A settings entry that opens an in-app web page when tapped. It builds the address from its XML
 * "web_url" attribute plus a "lang" query parameter holding the device language tag (for example
 * en-US), then starts EasyShiftWebActivity with the entry's title and that address as extras.
 */
package com.zenrevex.easyshift.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet

import androidx.preference.Preference

import androidx.core.content.ContextCompat

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftWebActivity

import java.util.Locale

class WebViewPreference(context: Context, attributes: AttributeSet) : Preference(context, attributes) {

    /**
     * The attribute is read with no namespace. Because the property type is non-null, the XML
     * declaration must supply web_url.
     */
    private var webUrl: String = attributes.getAttributeValue(null, "web_url")

    override fun onClick() {
        // pass the user's language to the web page:
        val userLanguage = Locale.getDefault().toLanguageTag()
        val urlBuilder = Uri.parse(webUrl).buildUpon()
        urlBuilder.appendQueryParameter("lang", userLanguage)

        val i = Intent(EasyShiftApplication.application, EasyShiftWebActivity::class.java)
        i.putExtra("_activity_title", title as String)
        i.putExtra("_webview_url", urlBuilder.build().toString())

        ContextCompat.startActivity(context, i, null)
    }

}
