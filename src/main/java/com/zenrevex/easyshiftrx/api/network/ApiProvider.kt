/*
 * Builds and holds the Retrofit clients used by the app, all sharing one Gson instance produced by
 * buildGson. setup must run before any of the lateinit properties is read, since reading one
 * earlier throws. Each client is made from its own OkHttpClient, and each OkHttpClient is kept so
 * that rebuildApis can cancel its calls before replacing it. The API version is read from
 * DefaultPreferences at build time and goes into both the default base URL and the Gson setup.
 * Changing that version therefore only takes effect after rebuildApis, which dropDeprecatedApi
 * calls.
 */
package com.zenrevex.easyshiftrx.api.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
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

import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.CertificatePinner

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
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

    /**
     * Stored into preferences by dropDeprecatedApi, so it is the version every client uses after
     * that call.
     */
    private const val latestVersionString = "v5.4"

    /**
     * usingDeprecatedApi compares the stored version against this value, and buildGson then picks
     * the question parser to match.
     */
    const val deprecatedVersionString = "v5.3"

    /**
     * Read fresh from preferences on each access, but only used while building, so existing
     * clients keep the version they were built with.
     */
    val version: String
        get() = DefaultPreferences().currentApiVersion

    /**
     * True only on an exact match with "v5.3". Any other stored value, including "v5.4" or an
     * unknown string, counts as not deprecated.
     */
    val usingDeprecatedApi: Boolean
        get() {
            return DefaultPreferences().currentApiVersion == deprecatedVersionString
        }

    /**
     * Kept only so cancelAllRequests can reach its dispatcher. It stays null until the first build
     * and is replaced on every rebuild.
     */
    private var defaultHttpClient: OkHttpClient? = null

    private var authHttpClient: OkHttpClient? = null

    private var awsHttpClient: OkHttpClient? = null

    private var supportHttpClient: OkHttpClient? = null

    /**
     * Creates all instances of Retrofit-based Api interfaces.
     */
    fun setup() {
        // Unlike rebuildApis, this does not cancel calls on clients built earlier, so calling it
        // twice leaves the old clients' calls running.
        buildApis()
    }

    /**
     * Creates all instances of Retrofit-based Api interfaces
     */
    private fun buildApis() {
        // Gson is built first because every API builder takes it, and it is rebuilt each time so
        // the V1 question adapter follows the current version.
        gson = buildGson()
        api = buildDefaultApi(gson)
        authApi = buildAuthApi(gson)
        awsApi = buildAwsApi(gson)
        supportDataApi = buildSupportDataApi(gson)
    }

    /**
     * Example: with "v5.3" stored, the default base URL ends in "/easyshift/v5.3/". After this
     * call it ends in "/easyshift/v5.4/" and Question no longer uses V1QuestionTypeAdapter.
     */
    fun dropDeprecatedApi() {
        DefaultPreferences().currentApiVersion = latestVersionString
        rebuildApis()
    }

    /**
     * Removes existing API instance(s) and re-creates them (used after changing api version, etc...)
     */
    fun rebuildApis() {
        // Cancelling must come first, because buildApis overwrites the client fields, after which
        // the old clients' calls can no longer be reached from here.
        cancelAllRequests()
        buildApis()
    }

    /**
     * Create the API client instance
     */
    private fun buildDefaultApi(gson: Gson): ApiVersionFive {
        defaultHttpClient = buildDefaultHttpClient()
        return Retrofit.Builder()
            .client(defaultHttpClient!!)
            .baseUrl(EnvironmentProvider.environment.baseUrl + "/easyshift/" + version + "/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ObserveOnMainThreadCallAdapterFactory())
            .addCallAdapterFactory(HttpErrorCallAdapterFactory(::ApiError))
            .addCallAdapterFactory(NetworkErrorCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(ApiVersionFive::class.java)
    }

    /**
     * Creates an instance of an [AuthApi] client
     */
    private fun buildAuthApi(gson: Gson): AuthApi {
        // The base URL has no version segment, so "oauth/token" resolves at the environment root.
        // Errors are mapped with OAuthError instead of ApiError, while the interceptors and
        // pinning are the same as the default client.
        authHttpClient = buildDefaultHttpClient()
        return Retrofit.Builder()
            .client(authHttpClient!!)
            .baseUrl(EnvironmentProvider.environment.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ObserveOnMainThreadCallAdapterFactory())
            .addCallAdapterFactory(HttpErrorCallAdapterFactory(::OAuthError))
            .addCallAdapterFactory(NetworkErrorCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(AuthApi::class.java)
    }

    private fun buildAwsApi(gson: Gson): AwsApi {
        // The base URL is fixed rather than taken from EnvironmentProvider, and the client has
        // neither auth headers nor certificate pinning.
        awsHttpClient = buildAwsHttpClient()
        return Retrofit.Builder()
            .client(awsHttpClient!!)
            .baseUrl("https://bucket.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ObserveOnMainThreadCallAdapterFactory())
            .addCallAdapterFactory(HttpErrorCallAdapterFactory(::OAuthError))
            .addCallAdapterFactory(NetworkErrorCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(AwsApi::class.java)
    }

    /**
     * Only AwsPreSignedUrlInterceptor is applied, so no auth token, language or location headers
     * are added.
     */
    private fun buildAwsHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(AwsPreSignedUrlInterceptor())
            .build()
    }

    /**
     * Create an OkHttpClient instance with all necessary interceptors and configuration applied
     */
    private fun buildDefaultHttpClient(): OkHttpClient {
        // OkHttp runs these interceptors in the order added on every request. The authenticator is
        // invoked when a response comes back 401. The pinner only checks connections to the pinned
        // host.
        return OkHttpClient.Builder()
            .addInterceptor(AuthTokenInterceptor())
            .addInterceptor(AcceptJsonInterceptor())
            .addInterceptor(AcceptLanguageInterceptor())
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(LocationInterceptor())
            .authenticator(Authenticator())
            .certificatePinner(certificatePinner())
            .build()
    }

    /**
     * Create the Gson instance
     */
    private fun buildGson(): Gson {
        // The naming policy maps a Kotlin field such as firstName to the JSON key "first_name".
        // Two distinct Date types are registered: the package's own Date uses DateTypeAdapter, and
        // java.util.Date uses ServerDateTypeAdapter.
        var gsonBuilder = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Dependency::class.java, DependencyTypeAdapter())
            .registerTypeAdapter(ConstantNode::class.java, ConstantNodeTypeAdapter())
            .registerTypeAdapter(com.zenrevex.easyshiftrx.api.network.gson.Date::class.java, DateTypeAdapter())
            .registerTypeAdapter(java.util.Date::class.java, ServerDateTypeAdapter())
            .registerTypeAdapter(Answer::class.java, AnswerTypeAdapter())
            .registerTypeAdapter(AnswerPhoto::class.java, AnswerPhotoTypeAdapter())
        // The deprecated API still serves questions in the old format
        if (usingDeprecatedApi) {
            // When the API is not deprecated, Question gets no adapter and is parsed by reflection
            // with the naming policy.
            gsonBuilder = gsonBuilder.registerTypeAdapter(Question::class.java, V1QuestionTypeAdapter())
        }
        // Lenient mode lets the reader accept relaxed JSON syntax. Complex map key serialization
        // writes maps whose keys are objects as arrays of key/value pairs.
        return gsonBuilder
            .enableComplexMapKeySerialization()
            .setLenient()
            .create()
    }

    private fun buildSupportDataApi(gson: Gson): SupportDataApi {
        // This client has no auth, pinning or authenticator, and its Retrofit instance skips the
        // HTTP and network error adapters, so failures are not mapped to ApiError.
        supportHttpClient = buildSupportHttpClient()
        return Retrofit.Builder()
            .client(supportHttpClient!!)
            .baseUrl(EnvironmentProvider.environment.supportBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ObserveOnMainThreadCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(SupportDataApi::class.java)
    }

    private fun buildSupportHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(AcceptJsonInterceptor())
            .addInterceptor(AcceptLanguageInterceptor())
            .build()
    }

    // Cancels all queued and running calls on every client built so far
    private fun cancelAllRequests() {
        // Fields are null before their first build, and the ?.let skips them.
        for (httpClient in listOf(defaultHttpClient, authHttpClient, awsHttpClient, supportHttpClient)) {
            httpClient?.let {it.dispatcher()?.cancelAll()}
        }
    }

    /**
     * SHA256 public key pin for the API host
     */
    private fun certificatePinner(): CertificatePinner {
        // A connection to this host fails unless a certificate in its chain matches this SHA-256
        // public key pin; other hosts are not pinned.
        return CertificatePinner.Builder()
            .add("api.example", "sha256/UVPjlg5YdraZImqVwE1UX1rvsQzJeJQB0ShILeEnn90=")
            .build()
    }

}
