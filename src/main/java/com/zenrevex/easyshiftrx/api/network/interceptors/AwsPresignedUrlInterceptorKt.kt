/*
 * Helpers for the upload interceptor: they recover a File from a request body, sign an S3 PUT URL
 * for it that stays valid for one day, and wrap the file as a JPEG request body.
 */
package com.zenrevex.easyshiftrx.api.network.interceptors

import com.amazonaws.HttpMethod
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.google.gson.Gson
import com.zenrevex.android.util.key
import com.zenrevex.easyshift.util.fromBase64
import java.io.File
import java.util.Date
import kotlin.text.removeSurrounding
import okhttp3.RequestBody
import okhttp3.Request
import okhttp3.MediaType
import okio.Buffer

/** Reads the request body as a JSON-encoded [File], stripping surrounding quotes first. */
internal fun Request.getFile(): File = Buffer().run {
    // The body is copied into an in-memory Buffer, which stays empty when the request has no body.
    this@getFile.body()?.writeTo(this)
    // The body holds a quoted JSON string, so the surrounding quotes are stripped before Gson
    // parses the rest as a File. A fresh File is then built from the parsed path.
    File(Gson().fromJson<File>(readUtf8().removeSurrounding("\""), File::class.java).path)
}!!

/**
 * A new client is created on every call, so the environment's endpoint is read again each time a
 * URL is signed.
 */
internal fun getPreSignedUrl(file: File) = AmazonS3Client(
        BasicAWSCredentials("QUbZSWkPVVi7LgQ2A137VqMSAPD=".fromBase64(),
                "YmlFanV4akMvQVRTbVVCc1JSN1lIZ09XWXdSZENCdXFFa2dFb1BIRQ==".fromBase64()),
        Region.getRegion("us-east-1")).run {
    // The environment may keep its photos elsewhere than AWS (the custom server's object store)
    com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider.environment.s3Endpoint?.let { setEndpoint(it) }

    // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an Int, so the URL expires 24 hours after
    // it is generated.
    val expirationTime = Date().apply {
        time += (1000 * 60 * 60 * 24)
    }

    // The object key comes from file.key(). The URL is signed for PUT, so the upload request must
    // use that method for the signature to match.
    generatePresignedUrl("wiseview-sandbox", file.key(), expirationTime,
            HttpMethod.PUT).toString()
}

/**
 * Every file is sent with Content-Type image/jpeg whatever its actual format, and its contents are
 * streamed when the request is written.
 */
internal fun getRequestBody(file: File): RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
