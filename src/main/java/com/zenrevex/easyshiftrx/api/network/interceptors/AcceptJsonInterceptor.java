/*
 * OkHttp interceptor that marks each request passing through it as sending and accepting JSON in
 * UTF-8, then hands the rebuilt request down the chain.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;

public class AcceptJsonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // addHeader appends, so a header of the same name already on the request is kept next to
        // this one rather than replaced.
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");
        return chain.proceed(requestBuilder.build());
    }
}
