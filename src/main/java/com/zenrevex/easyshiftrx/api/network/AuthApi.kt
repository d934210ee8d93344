package com.zenrevex.easyshiftrx.api.network

import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import com.zenrevex.easyshiftrx.api.responses.AuthTokenResponse

import io.reactivex.t

import retrofit2.Call
import retrofit2.n.a
import retrofit2.n.o

interface AuthApi {

    @o("oauth/token")
    fun requestAuthToken(@a requestBody: AuthTokenRequest): t<AuthTokenResponse>

    // Sync
    @o("oauth/token")
    fun requestAuthTokenSync(@a identifier: AuthTokenRequest): Call<AuthTokenResponse>

}
