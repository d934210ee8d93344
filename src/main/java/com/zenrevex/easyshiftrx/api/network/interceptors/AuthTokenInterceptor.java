package com.zenrevex.easyshiftrx.api.network.interceptors;

import com.zenrevex.easyshift.auth.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.c0;

public class AuthTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        c0.a requestBuilder = chain.f().h();
        requestBuilder.a("Authorization", "Bearer " + SessionManager.Companion.getInstance().getAuthToken());
        return chain.d(requestBuilder.b());
    }
}
