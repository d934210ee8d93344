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

import io.reactivex.m
import io.reactivex.t

import retrofit2.k
import retrofit2.n.a
import retrofit2.n.b_2
import retrofit2.n.f_2
import retrofit2.n.o
import retrofit2.n.p
import retrofit2.n.s

/**
 * This is the API contract interface that the servers support
 */
interface ApiVersionFive {

    @o("users")
    fun createUserAccount(@a createUserProfileRequest: CreateUserProfileRequest): t<UserProfile>

    @o("devices")
    fun postDeviceId(@a device: DeviceIdRequest): m<DeviceIdResponse>

    @o("users/reset_password")
    fun resetPassword(@a resetPasswordRequest: ResetPasswordRequest): io.reactivex.a

    @o("shifts/{shiftId}/confirm")
    fun confirmShift(@s("shiftId") shiftId: Long): t<Shift>

    @o("shifts/{shiftId}/reserve")
    fun reserveShift(@s("shiftId") shiftId: Long): t<Shift>

    @f_2("jobs/anywhere")
    fun getAnywhereShifts(): t<List<Job>>

    @o("shifts/anywhere/reserve")
    fun reserveAnywhereJob(@a jobReserve: JobReserveRequest): m<Shift>

    @o("shifts/{shiftId}/submit")
    fun submitShift(@s("shiftId") shiftId: Long, @a survey: Survey): t<Shift>

    @o("shifts/{shiftId}/abandon")
    fun abandonShift(@s("shiftId") shiftId: Long, @a abandon: AbandonShiftRequest): t<Shift>

    @f_2("shifts")
    fun getShiftSearchBoxResponse(
        @retrofit2.n.t("ne_lat") northEastLatitude: Double,
        @retrofit2.n.t("ne_lng") northEastLongitude: Double,
        @retrofit2.n.t("sw_lat") southWestLatitude: Double,
        @retrofit2.n.t("sw_lng") southWestLongitude: Double
    ): t<k<SearchBoxResponse>>

    @f_2("users/me")
    fun getReservedSearchBoxResponse(): t<ReservedSearchBoxResponse>

    @f_2("shifts/{shiftId}")
    fun getShift(@s("shiftId") shiftId: Long): t<Shift>

    @f_2("users/me")
    fun getMyProfile(): t<UserProfile>

    @p("users/me")
    fun updateProfile(@a updateUserProfileRequest: UpdateUserProfileRequest): t<UserProfile>

    @b_2("users/me")
    fun deleteProfile(): io.reactivex.a

    @o("users/me/data_archive")
    fun sendUserInfo(): io.reactivex.a

    @f_2("users/emails/available")
    fun checkEmailAvailable(@retrofit2.n.t("email") handle: String): t<UserEmailsAvailableResponse>

    @f_2("users/handles/available")
    fun checkHandleAvailable(@retrofit2.n.t("handle") handle: String): t<UserHandlesAvailableResponse>

    @f_2("feed")
    fun feed(): t<List<FeedItem>>

    @f_2("shifts/history")
    fun getShiftsHistory(@retrofit2.n.t("page") page: Int, @retrofit2.n.t("per_page") perPage: Int): m<k<ShiftsHistoryResponse>>

    @f_2("discussions/categories")
    fun getDiscussionCategories(): m<List<DiscussionCategory>>

    @f_2("discussions/flagging_reasons")
    fun getFlagReasons(): m<List<DiscussionFlagReason>>

    @f_2("shifts/{shiftId}/history")
    fun getShiftHistory(@s("shiftId") shiftId: Long): m<ShiftsHistoryResponse>

    @f_2("discussions")
    fun getDiscussionsForCategory(
        @retrofit2.n.t("category_id") categoryId: Long,
        @retrofit2.n.t("per_page") perPage: Int,
        @retrofit2.n.t("page") page: Int
    ): t<List<Discussion>>

    @f_2("discussions/{id}")
    fun getDiscussionTopic(@s("id") topicId: Long): m<Discussion>

    @o("discussions")
    fun postDiscussion(@a discussion: CreateDiscussionRequest): t<Discussion>

    @f_2("discussions")
    fun searchDiscussionTopics(
        @retrofit2.n.t("query") query: String,
        @retrofit2.n.t("per_page") perPage: Int,
        @retrofit2.n.t("page") page: Int
    ): t<k<List<Discussion>>>

    @o("discussions/{id}/follow")
    fun followTopic(@s("id") topicId: Long): io.reactivex.a

    @o("discussions/{id}/unfollow")
    fun unfollowTopic(@s("id") topicId: Long): io.reactivex.a

    @o("discussions/{id}/comments")
    fun postCommentsOnTopic(@s("id") discussionId: Long, @a discussion: CreateDiscussionCommentRequest): m<DiscussionComment>

    @f_2("discussions/{id}/comments")
    fun getCommentsForTopic(
        @s("id") topicId: Long,
        @retrofit2.n.t("per_page") perPage: Int,
        @retrofit2.n.t("page") page: Int
    ): m<List<DiscussionComment>>

    @f_2("discussions/{id}/comments")
    fun getCommentsAroundTopic(
        @s("id") topicId: Long,
        @retrofit2.n.t("around") commentId: Long,
        @retrofit2.n.t("buffer") buffer: Int,
        @retrofit2.n.t("per_page") perPage: Int
    ): m<List<DiscussionComment>>

    @f_2("discussions/{id}/comments")
    fun getCommentsBeforeTopic(
        @s("id") topicId: Long,
        @retrofit2.n.t("before") commentId: Long,
        @retrofit2.n.t("per_page") perPage: Int
    ): m<List<DiscussionComment>>

    @f_2("discussions/{id}/comments")
    fun getCommentsAfterTopic(
        @s("id") topicId: Long,
        @retrofit2.n.t("after") commentId: Long,
        @retrofit2.n.t("per_page") perPage: Int
    ): m<List<DiscussionComment>>

    // Creates a flag on a discussion topic
    @o("discussions/{id}/flag")
    fun flagDiscussionTopic(@s("id") topicId: Long, @a reason: SubmitFlagReasonRequest): m<Void>

    // Creates a flag on a discussion comment
    @o("discussions/{id}/comments/{commentId}/flag")
    fun flagDiscussionComment(
        @s("id") topicId: Long,
        @s("commentId") commentId: Long,
        @a reason: SubmitFlagReasonRequest
    ): m<Void>

    @f_2("payments")
    fun getPayments(@retrofit2.n.t("page") page: Int, @retrofit2.n.t("per_page") perPage: Int): t<List<Payment>>

    @f_2("payments/{id}")
    fun getPayment(@s("id") id: Long): t<Payment>

    @f_2("clients/android/config")
    fun getClientConfig(@retrofit2.n.t("build_number") buildNumber: Long): t<SettingsPack>

}
