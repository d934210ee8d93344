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
import kotlin.text.j
import okhttp3.RequestBody
import okhttp3.c0
import okhttp3.z
import okio.c_2

/** Reads the request body as a JSON-encoded [File], stripping surrounding quotes first. */
internal fun c0.getFile(): File = c_2().run {
    this@getFile.a()?.j(this)
    Gson().l<File>(j.l0(F0(), "\""), File::class.java)
}!!

internal fun getPreSignedUrl(file: File) = AmazonS3Client(
        BasicAWSCredentials("QUvHVWwBKLh2CdZ5C785FtTBASV=".fromBase64(),
                "YmlFanV4akMvQVRTbVVCc1JSN1lIZ09XWXdSZENCdXFFa2dFb1BIRQ==".fromBase64()),
        Region.getRegion("us-east-1")).run {

    val expirationTime = Date().apply {
        time += (1000 * 60 * 60 * 24)
    }

    generatePresignedUrl("wiseview-sandbox", file.key(), expirationTime,
            HttpMethod.PUT).toString()
}

internal fun getRequestBody(file: File): RequestBody = RequestBody.c(z.d("image/jpeg"), file)
