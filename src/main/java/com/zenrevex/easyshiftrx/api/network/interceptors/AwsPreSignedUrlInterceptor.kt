package com.zenrevex.easyshiftrx.api.network.interceptors

import com.zenrevex.android.util.remoteName
import i.a.a
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Uploads a file to S3 through a pre-signed URL generated right before upload.
 */
class AwsPreSignedUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.f()

        val file = request.getFile()

        val newRequest = request.h()
                .g(request.g(), getRequestBody(file))
                .i(getPreSignedUrl(file))
                .b()

        a.a("Uploading file with remote name: ${file.remoteName()}")

        return chain.d(newRequest)
    }
}
