/*
 * Declares the versioned REST endpoints as a Retrofit interface. Each path is relative and
 * resolves against the default base URL, which ends in "/easyshift/<version>/". The return types
 * Single, Observable and Completable are produced by the call adapter chain set up in ApiProvider.
 * Methods that wrap their result in Response give callers the status code and headers as well as
 * the parsed body.
 */
package com.zenrevex.easyshiftrx.api.network

import com.zenrevex.easyshift.settings.SettingsPack
import com.zenrevex.easyshiftrx.api.dao.ReservedSearchBoxResponse
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.remote.Discussion
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionCategory
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionComment
import com.zenrevex.easyshiftrx.api.models.remote.DiscussionFlagReason
import com.zenrevex.easyshiftrx.api.models.remote.FeedItem
import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Payment
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.zenrevex.easyshiftrx.api.requests.AbandonShiftRequest
import com.zenrevex.easyshiftrx.api.requests.CreateDiscussionCommentRequest
import com.zenrevex.easyshiftrx.api.requests.CreateDiscussionRequest
import com.zenrevex.easyshiftrx.api.requests.CreateUserProfileRequest
import com.zenrevex.easyshiftrx.api.requests.DeviceIdRequest
import com.zenrevex.easyshiftrx.api.requests.JobReserveRequest
import com.zenrevex.easyshiftrx.api.requests.ResetPasswordRequest
import com.zenrevex.easyshiftrx.api.requests.SubmitFlagReasonRequest
import com.zenrevex.easyshiftrx.api.requests.UpdateUserProfileRequest
import com.zenrevex.easyshiftrx.api.responses.DeviceIdResponse
import com.zenrevex.easyshiftrx.api.responses.SearchBoxResponse
import com.zenrevex.easyshiftrx.api.responses.ShiftsHistoryResponse
import com.zenrevex.easyshiftrx.api.responses.UserEmailsAvailableResponse
import com.zenrevex.easyshiftrx.api.responses.UserHandlesAvailableResponse

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * This is the API contract interface that the servers support
 */
interface ApiVersionFive {

    /**
     * The request body is serialized through the shared Gson, so field names go out in underscore
     * form.
     */
    @POST("users")
    fun createUserAccount(@Body createUserProfileRequest: CreateUserProfileRequest): Single<UserProfile>

    @POST("devices")
    fun postDeviceId(@Body device: DeviceIdRequest): Observable<DeviceIdResponse>

    @POST("users/reset_password")
    fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): io.reactivex.Completable

    /**
     * The id is substituted into the path, so shiftId 42 gives "shifts/42/confirm".
     */
    @POST("shifts/{shiftId}/confirm")
    fun confirmShift(@Path("shiftId") shiftId: Long): Single<Shift>

    @POST("shifts/{shiftId}/reserve")
    fun reserveShift(@Path("shiftId") shiftId: Long): Single<Shift>

    @GET("jobs/anywhere")
    fun getAnywhereShifts(): Single<List<Job>>

    /**
     * Unlike reserveShift, the target is sent in the request body rather than the path.
     */
    @POST("shifts/anywhere/reserve")
    fun reserveAnywhereJob(@Body jobReserve: JobReserveRequest): Observable<Shift>

    /**
     * The survey is sent as the JSON body of the shift with that id.
     */
    @POST("shifts/{shiftId}/submit")
    fun submitShift(@Path("shiftId") shiftId: Long, @Body survey: Survey): Single<Shift>

    @POST("shifts/{shiftId}/abandon")
    fun abandonShift(@Path("shiftId") shiftId: Long, @Body abandon: AbandonShiftRequest): Single<Shift>

    /**
     * The four coordinates bound a rectangle by its north-east and south-west corners. The
     * Response wrapper exposes the status and headers alongside the body.
     */
    @GET("shifts")
    fun getShiftSearchBoxResponse(
        @retrofit2.http.Query("ne_lat") northEastLatitude: Double,
        @retrofit2.http.Query("ne_lng") northEastLongitude: Double,
        @retrofit2.http.Query("sw_lat") southWestLatitude: Double,
        @retrofit2.http.Query("sw_lng") southWestLongitude: Double
    ): Single<Response<SearchBoxResponse>>

    /**
     * This shares "users/me" with getMyProfile, but the same response is parsed into a different
     * model.
     */
    @GET("users/me")
    fun getReservedSearchBoxResponse(): Single<ReservedSearchBoxResponse>

    @GET("shifts/{shiftId}")
    fun getShift(@Path("shiftId") shiftId: Long): Single<Shift>

    @GET("users/me")
    fun getMyProfile(): Single<UserProfile>

    @PUT("users/me")
    fun updateProfile(@Body updateUserProfileRequest: UpdateUserProfileRequest): Single<UserProfile>

    /**
     * Completable completes on success without reading a body.
     */
    @DELETE("users/me")
    fun deleteProfile(): io.reactivex.Completable

    @POST("users/me/data_archive")
    fun sendUserInfo(): io.reactivex.Completable

    /**
     * Retrofit URL-encodes the value, so characters such as "+" in an email survive the query
     * string.
     */
    @GET("users/emails/available")
    fun checkEmailAvailable(@retrofit2.http.Query("email") email: String): Single<UserEmailsAvailableResponse>

    @GET("users/handles/available")
    fun checkHandleAvailable(@retrofit2.http.Query("handle") handle: String): Single<UserHandlesAvailableResponse>

    @GET("feed")
    fun feed(): Single<List<FeedItem>>

    /**
     * Paged with page and per_page. The Response wrapper keeps the headers available alongside the
     * page body.
     */
    @GET("shifts/history")
    fun getShiftsHistory(@retrofit2.http.Query("page") page: Int, @retrofit2.http.Query("per_page") perPage: Int): Observable<Response<ShiftsHistoryResponse>>

    @GET("discussions/categories")
    fun getDiscussionCategories(): Single<List<DiscussionCategory>>

    @GET("discussions/flagging_reasons")
    fun getFlagReasons(): Observable<List<DiscussionFlagReason>>

    /**
     * Returns a single ShiftsHistoryResponse scoped to one shift, not the paged list.
     */
    @GET("shifts/{shiftId}/history")
    fun getShiftHistory(@Path("shiftId") shiftId: Long): Observable<ShiftsHistoryResponse>

    /**
     * Shares the "discussions" path with searchDiscussionTopics; the category_id parameter filters
     * by category instead of by text.
     */
    @GET("discussions")
    fun getDiscussionsForCategory(
        @retrofit2.http.Query("category_id") categoryId: Long,
        @retrofit2.http.Query("per_page") perPage: Int,
        @retrofit2.http.Query("page") page: Int
    ): Single<List<Discussion>>

    @GET("discussions/{id}")
    fun getDiscussionTopic(@Path("id") topicId: Long): Observable<Discussion>

    @POST("discussions")
    fun postDiscussion(@Body discussion: CreateDiscussionRequest): Single<Discussion>

    /**
     * The query text goes in "query". The Response wrapper exposes headers alongside the result
     * list.
     */
    @GET("discussions")
    fun searchDiscussionTopics(
        @retrofit2.http.Query("query") query: String,
        @retrofit2.http.Query("per_page") perPage: Int,
        @retrofit2.http.Query("page") page: Int
    ): Single<Response<List<Discussion>>>

    @POST("discussions/{id}/follow")
    fun followTopic(@Path("id") topicId: Long): io.reactivex.Completable

    @POST("discussions/{id}/unfollow")
    fun unfollowTopic(@Path("id") topicId: Long): io.reactivex.Completable

    /**
     * The path id is the discussion id and the comment is the JSON body.
     */
    @POST("discussions/{id}/comments")
    fun postCommentsOnTopic(@Path("id") discussionId: Long, @Body comment: CreateDiscussionCommentRequest): Observable<DiscussionComment>

    /**
     * Plain paging over a topic's comments. The three methods after this one use the same path
     * with around, before or after in place of page.
     */
    @GET("discussions/{id}/comments")
    fun getCommentsForTopic(
        @Path("id") topicId: Long,
        @retrofit2.http.Query("per_page") perPage: Int,
        @retrofit2.http.Query("page") page: Int
    ): Observable<List<DiscussionComment>>

    /**
     * Asks for comments around the comment with id commentId, shaped by buffer and per_page.
     */
    @GET("discussions/{id}/comments")
    fun getCommentsAroundComment(
        @Path("id") topicId: Long,
        @retrofit2.http.Query("around") commentId: Long,
        @retrofit2.http.Query("buffer") buffer: Int,
        @retrofit2.http.Query("per_page") perPage: Int
    ): Observable<List<DiscussionComment>>

    /**
     * Asks for up to per_page comments before the comment with id commentId.
     */
    @GET("discussions/{id}/comments")
    fun getCommentsBeforeComment(
        @Path("id") topicId: Long,
        @retrofit2.http.Query("before") commentId: Long,
        @retrofit2.http.Query("per_page") perPage: Int
    ): Observable<List<DiscussionComment>>

    /**
     * Asks for up to per_page comments after the comment with id commentId.
     */
    @GET("discussions/{id}/comments")
    fun getCommentsAfterComment(
        @Path("id") topicId: Long,
        @retrofit2.http.Query("after") commentId: Long,
        @retrofit2.http.Query("per_page") perPage: Int
    ): Observable<List<DiscussionComment>>

    // Creates a flag on a discussion topic
    @POST("discussions/{id}/flag")
    fun flagDiscussionTopic(@Path("id") topicId: Long, @Body reason: SubmitFlagReasonRequest): io.reactivex.Completable

    // Creates a flag on a discussion comment
    @POST("discussions/{id}/comments/{commentId}/flag")
    fun flagDiscussionComment(
        @Path("id") topicId: Long,
        @Path("commentId") commentId: Long,
        @Body reason: SubmitFlagReasonRequest
    ): io.reactivex.Completable

    /**
     * Paged with page and per_page like the other list calls, but returns the bare list without
     * headers.
     */
    @GET("payments")
    fun getPayments(@retrofit2.http.Query("page") page: Int, @retrofit2.http.Query("per_page") perPage: Int): Single<List<Payment>>

    @GET("payments/{id}")
    fun getPayment(@Path("id") id: Long): Single<Payment>

    /**
     * The app's build number goes in the query, so the server can return the config for that
     * build.
     */
    @GET("clients/android/config")
    fun getClientConfig(@retrofit2.http.Query("build_number") buildNumber: Long): Single<SettingsPack>

}
