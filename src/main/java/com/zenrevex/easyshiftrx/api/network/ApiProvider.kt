package com.zenrevex.easyshiftrx.api.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.e_2
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.network.authenticators.Authenticator
import com.zenrevex.easyshiftrx.api.network.callAdapters.HttpErrorCallAdapterFactory
import com.zenrevex.easyshiftrx.api.network.callAdapters.NetworkErrorCallAdapterFactory
import com.zenrevex.easyshiftrx.api.network.callAdapters.ObserveOnMainThreadCallAdapterFactory
import com.zenrevex.easyshiftrx.api.network.errors.ApiError
import com.zenrevex.easyshiftrx.api.network.errors.OAuthError
import com.zenrevex.easyshiftrx.api.network.gson.AnswerPhotoTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.AnswerTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.ConstantNodeTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.DateTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.DependencyTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.ServerDateTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.V1QuestionTypeAdapter
import com.zenrevex.easyshiftrx.api.network.interceptors.AcceptJsonInterceptor
import com.zenrevex.easyshiftrx.api.network.interceptors.AcceptLanguageInterceptor
import com.zenrevex.easyshiftrx.api.network.interceptors.AuthTokenInterceptor
import com.zenrevex.easyshiftrx.api.network.interceptors.AwsPreSignedUrlInterceptor
import com.zenrevex.easyshiftrx.api.network.interceptors.LocationInterceptor
import com.zenrevex.easyshiftrx.api.network.interceptors.UserAgentInterceptor

import io.reactivex.e0.a

import okhttp3.OkHttpClient
import okhttp3.k

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.g_2
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides necessary instances of Retrofit-based Api interfaces.
 * You must call [setup] at the beginning of the application lifecycle.
 */
object ApiProvider {

    /**
     * The generic instance of the API. Auth tokens are attached automatically.
     */
    lateinit var api: ApiVersionFive
        private set

    /**
     * Contains methods for auth token management.
     */
    lateinit var authApi: AuthApi
        private set

    /**
     * Contains methods for uploading files to S3.
     */
    lateinit var awsApi: AwsApi
        private set

    /**
     * Contains methods for support content.
     */
    lateinit var supportDataApi: SupportDataApi
        private set

    /**
     * The Gson instance which is used for API response parsing
     */
    lateinit var gson: Gson
        private set

    private const val latestVersionString = "v5.4"

    const val deprecatedVersionString = "v5.3"

    val version: String
        get() = DefaultPreferences().currentApiVersion

    val usingDeprecatedApi: Boolean
        get() {
            return DefaultPreferences().currentApiVersion == deprecatedVersionString
        }

    private var defaultHttpClient: OkHttpClient? = null

    private var authHttpClient: OkHttpClient? = null

    private var awsHttpClient: OkHttpClient? = null

    private var supportHttpClient: OkHttpClient? = null

    /**
     * Creates all instances of Retrofit-based Api interfaces.
     */
    fun setup() {
        buildApis()
    }

    /**
     * Creates all instances of Retrofit-based Api interfaces
     */
    private fun buildApis() {
        gson = buildGson()
        api = buildDefaultApi(gson)
        authApi = buildAuthApi(gson)
        awsApi = buildAwsApi(gson)
        supportDataApi = buildSupportDataApi(gson)
    }

    fun dropDeprecatedApi() {
        DefaultPreferences().currentApiVersion = latestVersionString
        rebuildApis()
    }

    /**
     * Removes existing API instance(s) and re-creates them (used after changing api version, etc...)
     */
    fun rebuildApis() {
        cancelAllRequests()
        buildApis()
    }

    /**
     * Create the API client instance
     */
    private fun buildDefaultApi(gson: Gson): ApiVersionFive {
        defaultHttpClient = buildDefaultHttpClient()
        return Retrofit.b_2()
            .g(defaultHttpClient!!)
            .c(EnvironmentProvider.environment.baseUrl + "/easyshift/" + version + "/")
            .b(GsonConverterFactory.d(gson))
            .a(ObserveOnMainThreadCallAdapterFactory())
            .a(HttpErrorCallAdapterFactory(::ApiError))
            .a(NetworkErrorCallAdapterFactory())
            .a(g_2.a(a.c()))
            .e()
            .d(ApiVersionFive::class.java)
    }

    /**
     * Creates an instance of an [AuthApi] client
     */
    private fun buildAuthApi(gson: Gson): AuthApi {
        authHttpClient = buildDefaultHttpClient()
        return Retrofit.b_2()
            .g(authHttpClient!!)
            .c(EnvironmentProvider.environment.baseUrl)
            .b(GsonConverterFactory.d(gson))
            .a(ObserveOnMainThreadCallAdapterFactory())
            .a(HttpErrorCallAdapterFactory(::OAuthError))
            .a(NetworkErrorCallAdapterFactory())
            .a(g_2.a(a.c()))
            .e()
            .d(AuthApi::class.java)
    }

    private fun buildAwsApi(gson: Gson): AwsApi {
        awsHttpClient = buildAwsHttpClient()
        return Retrofit.b_2()
            .g(awsHttpClient!!)
            .c("https://bucket.example/")
            .b(GsonConverterFactory.d(gson))
            .a(ObserveOnMainThreadCallAdapterFactory())
            .a(HttpErrorCallAdapterFactory(::OAuthError))
            .a(NetworkErrorCallAdapterFactory())
            .a(g_2.a(a.c()))
            .e()
            .d(AwsApi::class.java)
    }

    private fun buildAwsHttpClient(): OkHttpClient {
        return OkHttpClient.b_2()
            .a(AwsPreSignedUrlInterceptor())
            .d()
    }

    /**
     * Create an OkHttpClient instance with all necessary interceptors and configuration applied
     */
    private fun buildDefaultHttpClient(): OkHttpClient {
        return OkHttpClient.b_2()
            .a(AuthTokenInterceptor())
            .a(AcceptJsonInterceptor())
            .a(AcceptLanguageInterceptor())
            .a(UserAgentInterceptor())
            .a(LocationInterceptor())
            .c(Authenticator())
            .g(certificatePinner())
            .d()
    }

    /**
     * Create the Gson instance
     */
    private fun buildGson(): Gson {
        var gsonBuilder = e_2()
            .g(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .f(Dependency::class.java, DependencyTypeAdapter())
            .f(ConstantNode::class.java, ConstantNodeTypeAdapter())
            .f(com.zenrevex.easyshiftrx.api.network.gson.Date::class.java, DateTypeAdapter())
            .f(java.util.Date::class.java, ServerDateTypeAdapter())
            .f(Answer::class.java, AnswerTypeAdapter())
            .f(AnswerPhoto::class.java, AnswerPhotoTypeAdapter())
        // The deprecated API still serves questions in the old format
        if (usingDeprecatedApi) {
            gsonBuilder = gsonBuilder.f(Question::class.java, V1QuestionTypeAdapter())
        }
        return gsonBuilder
            .d()
            .h()
            .b()
    }

    private fun buildSupportDataApi(gson: Gson): SupportDataApi {
        supportHttpClient = buildSupportHttpClient()
        return Retrofit.b_2()
            .g(supportHttpClient!!)
            .c("http://support.example/")
            .b(GsonConverterFactory.d(gson))
            .a(ObserveOnMainThreadCallAdapterFactory())
            .a(g_2.a(a.c()))
            .e()
            .d(SupportDataApi::class.java)
    }

    private fun buildSupportHttpClient(): OkHttpClient {
        return OkHttpClient.b_2()
            .a(AcceptJsonInterceptor())
            .a(AcceptLanguageInterceptor())
            .d()
    }

    // Cancels all queued and running calls on every client built so far
    private fun cancelAllRequests() {
        for (httpClient in listOf(defaultHttpClient, authHttpClient, awsHttpClient, supportHttpClient)) {
            httpClient?.let {it.l()?.a()}
        }
    }

    /**
     * SHA256 public key pin for the API host
     */
    private fun certificatePinner(): k {
        return k.a()
            .a("api.example", "sha256/UVPjlg5YdraZImqVwE1UX1rvsQzJeJQB0ShILeEnn90=")
            .b()
    }

}
