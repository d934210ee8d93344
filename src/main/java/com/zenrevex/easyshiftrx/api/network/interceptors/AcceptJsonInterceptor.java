package com.zenrevex.easyshiftrx.api.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.c0;

public class AcceptJsonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        c0.a requestBuilder = chain.f().h();
        requestBuilder.a("Accept", "application/json");
        requestBuilder.a("Content-Type", "application/json; charset=utf-8");
        return chain.d(requestBuilder.b());
    }
}
