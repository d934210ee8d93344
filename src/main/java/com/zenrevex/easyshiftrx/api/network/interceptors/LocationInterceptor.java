package com.zenrevex.easyshiftrx.api.network.interceptors;

import android.location.Location;

import com.zenrevex.easyshift.location.LocationManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.c0;
import okhttp3.y;

public class LocationInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        c0.a requestBuilder = chain.f().h();
        y.a urlBuilder = chain.f().i().p();
        Location location = LocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            urlBuilder.b("lat", String.format(Locale.US, "%f", location.getLatitude()));
            urlBuilder.b("lng", String.format(Locale.US, "%f", location.getLongitude()));
            urlBuilder.b("accuracy", String.format(Locale.US, "%f", location.getAccuracy()));
            urlBuilder.b("location_ts", String.format(Locale.US, "%d", location.getTime()));
            urlBuilder.b("speed", String.format(Locale.US, "%f", location.getSpeed()));
            urlBuilder.b("course", String.format(Locale.US, "%f", location.getBearing()));
        } else {
            urlBuilder.b("lat", "0.0");
            urlBuilder.b("lng", "0.0");
            urlBuilder.b("accuracy", "0.0");
            urlBuilder.b("location_ts", "0");
            urlBuilder.b("speed", "0");
            urlBuilder.b("course", "0");
        }
        requestBuilder.j(urlBuilder.c());
        return chain.d(requestBuilder.b());
    }
}
