/*
 * Two bindings to "oauth/token": requestAuthToken returns a reactive Single, while
 * requestAuthTokenSync returns a Call for callers that must block until the token arrives.
 */
package com.zenrevex.easyshiftrx.api.network

import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import com.zenrevex.easyshiftrx.api.responses.AuthTokenResponse

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    @POST("oauth/token")
    fun requestAuthToken(@Body requestBody: AuthTokenRequest): Single<AuthTokenResponse>

    // Sync
    @POST("oauth/token")
    fun requestAuthTokenSync(@Body identifier: AuthTokenRequest): Call<AuthTokenResponse>

}
