/*
 * OkHttp interceptor that adds a User-Agent header naming the app version and the device model and
 * Android release.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors;

import android.os.Build;

import com.zenrevex.easyshift.BuildConfig;

import java.io.IOException;
import java.util.Formatter;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;

public class UserAgentInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        // Yields the form "EasyShift/<versionName>/<versionCode> (<manufacturer> <model>; Android
        // <release>)", rebuilt on every request from BuildConfig and Build.
        String userAgent = new Formatter().format("EasyShift/%s/%d (%s; %s)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, device, os).toString();
        requestBuilder.addHeader("User-Agent", userAgent);
        return chain.proceed(requestBuilder.build());
    }
}
