/*
 * Wraps an OAuth error response read with the shared Gson instance. Its message is the response's
 * error description, or null when no body was parsed.
 */
package com.zenrevex.easyshiftrx.api.network.errors

import com.zenrevex.easyshiftrx.api.network.ApiProvider

import java.io.Reader

class OAuthError(body: Body?, val statusCode: Int) : EasyShiftError() {

    override val message: String? = body?.errorDescription

    constructor(reader: Reader, statusCode: Int) : this(ApiProvider.gson.fromJson(reader, Body::class.java), statusCode)

    data class Body(
            val error: String = "",
            val errorDescription: String = ""
    )

}
