/*
 * An OkHttp interceptor that sets the Accept-Language header on each outgoing request from the
 * device's locale settings, then passes the request down the chain.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors

import android.os.Build
import android.os.LocaleList
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the Accept-Language header to all requests.
 */
class AcceptLanguageInterceptor : Interceptor {

    private fun getLanguage(): String {
        // On API 24 and later, every user locale is sent as comma-separated BCP 47 tags, e.g.
        // "en-US,fr-FR". Older versions send only the default language code, e.g. "en".
        return if (Build.VERSION.SDK_INT >= 24) LocaleList.getDefault().toLanguageTags()
        else Locale.getDefault().language
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        // header() replaces any Accept-Language value already set on the request instead of adding
        // a second one.
        val newRequest = request.newBuilder()
                .header("Accept-Language", getLanguage())
                .build()

        return chain.proceed(newRequest)
    }

}
