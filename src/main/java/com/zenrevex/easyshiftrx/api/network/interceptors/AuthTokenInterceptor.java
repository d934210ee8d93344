/*
 * OkHttp interceptor that adds a Bearer Authorization header, built from the session's current
 * auth token, to each request passing through it.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors;

import com.zenrevex.easyshift.auth.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;

public class AuthTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // The token is read from SessionManager on every request, so a token that changes takes
        // effect on the next call without rebuilding the client.
        requestBuilder.addHeader("Authorization", "Bearer " + SessionManager.Companion.getInstance().getAuthToken());
        return chain.proceed(requestBuilder.build());
    }
}
