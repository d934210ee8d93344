/*
 * Declares the local store contract: settings pack, PayPal-unverified flag, shifts, per-shift
 * answers and surveys, user profile and discussion comment ids. Callers are expected to call open
 * before other methods, and close or destroy when done. Most data comes in get/store/has/remove
 * groups keyed by shift id, answer key or discussion id. Answer and survey methods also take a
 * shiftId, so the same answer key under different shifts refers to different entries.
 */
package com.zenrevex.easyshiftrx.database.shared

import com.zenrevex.easyshift.settings.SettingsPack
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.zenrevex.easyshiftrx.survey.AnswerKey

/**
 * Extends AutoCloseable, so an instance can be used with Kotlin's use block, which calls close
 * when the block ends.
 */
interface IDatabaseManager : AutoCloseable {
    fun open()

    override fun close()

    /**
     * Kept apart from close in the contract; what it removes beyond closing depends on the
     * implementation.
     */
    fun destroy()

    // Settings Pack

    fun getSettingsPack(): SettingsPack?

    fun storeSettingsPack(settingsPack: SettingsPack)

    /**
     * A cheaper presence check than calling getSettingsPack and testing for null, if the
     * implementation takes that route.
     */
    fun hasSettingsPack(): Boolean

    /**
     * Paired with putPaypalAddressUnverified and removePaypalAddressUnverified, which set and
     * clear this flag and take no value.
     */
    fun isPaypalAddressUnverified(): Boolean

    fun putPaypalAddressUnverified()

    fun removePaypalAddressUnverified()

    // Shifts

    fun getShift(shiftId: Long): Shift?

    fun storeShift(shift: Shift)

    /**
     * Reserved and anywhere shifts have separate list methods, so a shift's category comes from
     * which store method was used.
     */
    fun hasShift(shiftId: Long): Boolean

    fun getAnywhereShifts(): List<Shift>

    fun getReservedShifts(): List<Shift>

    fun storeReservedShifts(shifts: List<Shift>)

    fun storeAnywhereShifts(shifts: List<Shift>)

    // Answers

    fun getAnswers(shiftId: Long): List<Answer>?

    fun storeAnswer(answer: Answer, shiftId: Long)

    /**
     * answerKey identifies one answer within the given shift's answers.
     */
    fun getAnswer(shiftId: Long, answerKey: AnswerKey): Answer?

    fun hasAnswer(shiftId: Long, answerKey: AnswerKey): Boolean

    /**
     * Removes by shift and key together, matching how getAnswer looks answers up.
     */
    fun removeAnswer(shiftId: Long, answerKey: AnswerKey)

    // Shift surveys

    fun getSurveyForShift(shiftId: Long): Survey?

    fun storeSurveyForShift(shiftId: Long, survey: Survey)

    /**
     * Holds at most one survey per shift id, since every survey method takes only a shift id.
     */
    fun hasSurveyForShift(shiftId: Long): Boolean

    fun removeSurveyForShift(shiftId: Long)

    // User Profile

    fun getUserProfile(): UserProfile?

    fun storeUserProfile(userProfile: UserProfile)

    /**
     * The profile is a single stored value, with no key.
     */
    fun removeUserProfile()

    // Discussions

    fun getDiscussionCommentId(discussionId: Long): Long?

    fun storeDiscussionCommentId(commentId: Long, discussionId: Long)

    /**
     * A discussion maps to one comment id, which storeDiscussionCommentId sets.
     */
    fun removeDiscussionCommentId(discussionId: Long)
}
