package com.zenrevex.easyshiftrx.api.network

import io.reactivex.a

import java.io.File

import retrofit2.n.p

interface AwsApi {

    @p("uploader")
    fun uploadFile(@retrofit2.n.a file: File): a

}
