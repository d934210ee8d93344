package com.zenrevex.easyshiftrx.api.requests

import com.google.gson.annotations.JsonAdapter
import com.zenrevex.easyshiftrx.api.network.gson.EnumTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.HasValue

/**
 * Private so that only the two factories below build it: each grant type gets its own fields set
 * and the others left null.
 */
class AuthTokenRequest private constructor(
    private val grantType: Companion.GrantType,

    private val email: String?,
    private val password: String?,
    private val refreshToken: String?
) {

    /**
     * Fixed for every request and not taken as a parameter, so callers cannot change it.
     */
    private val scope: String = "easyshift"

    companion object {

        /**
         * Each constant carries its string through HasValue for EnumTypeAdapter.
         */
        @JsonAdapter(EnumTypeAdapter::class)
        enum class GrantType(override val value: String) : HasValue {
            PASSWORD("password"),
            REFRESH_TOKEN("refresh_token")
        }

        /**
         * Returns an instance of [AuthTokenRequest] using the grant type 'password',
         * which will require the given params.
         *
         * @param email
         * @param password
         */
        fun createLoginRequest(email: String, password: String): AuthTokenRequest {
            return AuthTokenRequest(
                grantType = GrantType.PASSWORD,
                email = email,
                password = password,
                refreshToken = null
            )
        }

        /**
         * Returns an instance of [AuthTokenRequest] using the grant type 'refresh_token',
         * which will require the given params.
         *
         * @param refreshToken previously generated token.
         */
        fun createTokenRefreshRequest(refreshToken: String): AuthTokenRequest {
            return AuthTokenRequest(
                grantType = GrantType.REFRESH_TOKEN,
                email = null,
                password = null,
                refreshToken = refreshToken
            )
        }
    }
}
