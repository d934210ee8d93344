/*
 * OkHttp interceptor that adds the device's current location to the query string of each request
 * passing through it: latitude, longitude, accuracy, fix time, speed and bearing, the last sent as
 * "course". When LocationManager has no fix, the same six parameter names are sent with zero
 * values, so every request carries the full set. The existing URL is copied, extended and set back
 * on a copy of the request before it goes down the chain.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors;

import android.location.Location;

import com.zenrevex.easyshift.location.LocationManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.HttpUrl;

public class LocationInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
        Location location = LocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            // Locale.US keeps the decimal separator a dot whatever the device locale, and %f
            // prints six decimals, so a latitude of 48.2 becomes "48.200000".
            urlBuilder.addQueryParameter("lat", String.format(Locale.US, "%f", location.getLatitude()));
            urlBuilder.addQueryParameter("lng", String.format(Locale.US, "%f", location.getLongitude()));
            urlBuilder.addQueryParameter("accuracy", String.format(Locale.US, "%f", location.getAccuracy()));
            // getTime returns a long, hence %d rather than %f.
            urlBuilder.addQueryParameter("location_ts", String.format(Locale.US, "%d", location.getTime()));
            urlBuilder.addQueryParameter("speed", String.format(Locale.US, "%f", location.getSpeed()));
            urlBuilder.addQueryParameter("course", String.format(Locale.US, "%f", location.getBearing()));
        } else {
            // The zero fallbacks are literal strings, so they read "0.0" or "0" rather than the
            // "0.000000" that %f would give for a real zero reading.
            urlBuilder.addQueryParameter("lat", "0.0");
            urlBuilder.addQueryParameter("lng", "0.0");
            urlBuilder.addQueryParameter("accuracy", "0.0");
            urlBuilder.addQueryParameter("location_ts", "0");
            urlBuilder.addQueryParameter("speed", "0");
            urlBuilder.addQueryParameter("course", "0");
        }
        requestBuilder.url(urlBuilder.build());
        return chain.proceed(requestBuilder.build());
    }
}
