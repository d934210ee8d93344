/*
 * Turns a request whose body names a file into a direct upload. The URL is swapped for a
 * pre-signed S3 URL and the body for the file's contents, while the original HTTP method is kept.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors

import com.zenrevex.android.util.remoteName
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Uploads a file to S3 through a pre-signed URL generated right before upload.
 */
class AwsPreSignedUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        // The incoming body serves only to name the file, and it is replaced entirely by the new
        // body below.
        val file = request.getFile()

        val newRequest = request.newBuilder()
                .method(request.method(), getRequestBody(file))
                .url(getPreSignedUrl(file))
                .build()

        Timber.d("Uploading file with remote name: ${file.remoteName()}")

        return chain.proceed(newRequest)
    }
}
