/*
 * Uploads a file with PUT to the "uploader" path on the bucket base URL.
 */
package com.zenrevex.easyshiftrx.api.network

import io.reactivex.Completable

import java.io.File

import retrofit2.http.PUT

interface AwsApi {

    @PUT("uploader")
    fun uploadFile(@retrofit2.http.Body file: File): Completable

}
