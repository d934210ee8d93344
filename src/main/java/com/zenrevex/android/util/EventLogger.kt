/*
 * Sends app analytics events to both Segment and Firebase Analytics, and records user identity in
 * Segment and Crashlytics. Most log methods build a small attribute map and hand it to
 * logCustomEvent. That method merges the map after the shared baseAttributes and sends the same
 * event to Segment as a track call and to Firebase as a Bundle whose names use underscores. Screen
 * views go only to Segment, through fragment lifecycle callbacks that are registered once per
 * activity. Login and sign-up send Firebase's own event names instead of going through the shared
 * path.
 */
package com.zenrevex.android.util

import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.camera2.CameraController
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits

/**
 * Convenience object for logging events to Segment and Firebase.
 */
object EventLogger {
    /**
     * These values are read once, when EventLogger is first used. They are merged before each
     * caller's attributes, so a caller key with the same name overrides them.
     */
    private val baseAttributes = mapOf(
        "version" to BuildConfig.VERSION_NAME,
        "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
        "API version" to ApiProvider.version,
        "OS version" to Build.VERSION.SDK_INT.toString()
    )

    @JvmStatic
    fun initializeFragmentEventLogging(activity: AppCompatActivity) {
        // Each call registers another callback, so initializing the same activity twice logs every
        // fragment attach twice.
        activity.supportFragmentManager.apply {
            // Passing true makes the callback fire for child fragments nested at any depth, not
            // only for fragments added directly to the activity.
            registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    super.onFragmentAttached(fm, f, context)
                    val screen = f.javaClass.simpleName
                    timber.log.Timber.e("Fragment screen $screen")
                    logFragment(screen)
                }
            }, true)
        }
    }

    /**
     * The event goes to Segment first with its name unchanged, then to Firebase with spaces turned
     * into underscores, e.g. "Map Refreshed" becomes "Map_Refreshed".
     */
    private fun logCustomEvent(event: String, attributes: Map<String, Any?> = emptyMap()) {
        logCustomSegmentEvent(event, attributes)
        logCustomFirebaseEvent(event, attributes)
    }

    private fun logCustomFirebaseEvent(event: String, attributes: Map<String, Any?>) {
        // Keys are also converted, so "API version" arrives as "API_version". Values of types that
        // Bundle.putMap does not handle are left out of the Firebase event but still reach
        // Segment.
        val bundle = Bundle()
            .putMap(baseAttributes.mapKeys { formatKeyForFirebase(it) })
            .putMap(attributes.mapKeys { formatKeyForFirebase(it) })
        EasyShiftApplication.firebaseAnalytics.logEvent(event.formatForFirebase(), bundle)
    }

    private fun logCustomSegmentEvent(event: String, attributes: Map<String, Any?> = emptyMap()) {
        // Segment keeps the original keys with spaces, merged in the same order as the Firebase
        // bundle.
        Analytics.with(EasyShiftApplication.application.applicationContext)
            .track(event, Properties().putMap(baseAttributes).putMap(attributes))
    }

    @JvmStatic
    fun logFragment(fragmentName: String) {
        // Only a Segment screen call is made, without baseAttributes and with no Firebase
        // counterpart.
        Analytics.with(EasyShiftApplication.application.applicationContext)
            .screen(fragmentName)
    }

    @JvmStatic
    fun logMapRefreshed(availableShifts: Int, unavailableShifts: Int) {
        logCustomEvent("Map Refreshed", mapOf("Available Shifts" to availableShifts, "Unavailable Shifts" to unavailableShifts))
    }

    @JvmStatic
    fun logShiftAbandoned(jobId: Long) {
        // The id is sent as a String because Bundle.putMap has no Long branch, so a raw Long would
        // be dropped from the Firebase event.
        logCustomEvent("Shift Abandoned", mapOf("JobId" to jobId.toString()))
    }

    @JvmStatic
    fun logShiftException(jobId: Long, reason: String) {
        logCustomEvent("Shift Exception", mapOf("JobId" to jobId.toString(), "Exception Reason" to reason))
    }

    /**
     * The Segment anonymous id and options are passed as null. The numeric id is stored as a
     * string trait, and Crashlytics gets the same id plus the current environment name as a custom
     * key.
     */
    fun identify(userId: Long, email: String?, handle: String?) {
        Analytics.with(EasyShiftApplication.application.applicationContext)
            .identify(null, Traits()
                .putUsername(handle)
                .putEmail(email)
                .putValue("id", userId.toString()),
                null)
        FirebaseCrashlytics.getInstance().apply {
            setUserId(userId.toString())
            setCustomKey("environment", EnvironmentProvider.environment.name)
        }
    }

    /**
     * Only the first-session trait is sent, with no user id argument.
     */
    fun identifySession(isFirstSession: Boolean) {
        Analytics.with(EasyShiftApplication.application.applicationContext)
            .identify(null, Traits()
                .putValue("first session", isFirstSession),
                null)
    }

    fun logBatteryImpact(identifier: String, impact: Double) {
        // The caller's identifier becomes the attribute key itself, so each identifier is a
        // separate property; for Firebase any spaces in it become underscores.
        logCustomEvent("Battery Impact", mapOf(identifier to impact))
    }

    /**
     * The reason text, not the constant name, is what logUserLoggedOut records.
     */
    enum class LogoutReason(val reason: String) {
        TOKEN_REFRESH_FAILED("Token Refresh failed"),
        ACCOUNT_CLOSED("Account closure"),
        ACCOUNT_MISSING("Account missing"),
        ENVIRONMENT_SWITCHED("Environment switch"),
        INTRO_TESTING("INTRO testing"),
        MANUAL_LOGOUT("Manual logout")
    }

    fun logForumSearch() {
        logCustomEvent("Forum Search")
    }

    fun logIntroLocationPermissionScreenAllow() {
        logCustomEvent("Intro LocationPermissionScreen Allow")
    }

    fun logIntroLocationPermissionScreenDeny() {
        logCustomEvent("Intro LocationPermissionScreen Deny")
    }

    fun logIntroLocationTutorialScreenLater() {
        logCustomEvent("Intro LocationTutorialScreen Later")
    }

    fun logIntroLocationTutorialScreenUnderstand() {
        logCustomEvent("Intro LocationTutorialScreen Understand")
    }

    fun logIntroNearbyShiftsScreenShiftCount(count: Int) {
        logCustomEvent("Intro NearbyShiftsScreen NearbyCount", mapOf("count" to count))
    }

    fun logIntroNearbyShiftsScreenShiftSelected() {
        logCustomEvent("Intro NearbyShiftsScreen ShiftSelected")
    }

    fun logIntroNearbyShiftsScreenSkip() {
        logCustomEvent("Intro NearbyShiftsScreen Skip")
    }

    fun logIntroPayPalScreenSubmitEmail() {
        logCustomEvent("Intro PayPalScreen SubmitEmail")
    }

    fun logIntroReservedShiftTooltipShown() {
        logCustomEvent("Intro ReservedShiftTooltipShown")
    }

    fun logIntroShiftFinderLocationRequest() {
        logCustomEvent("Intro ShiftFinder LocationRequest")
    }

    fun logIntroShiftFinderLocationRequestAllow() {
        logCustomEvent("Intro ShiftFinder LocationRequest Allow")
    }

    fun logIntroShiftFinderLocationRequestDeny() {
        logCustomEvent("Intro ShiftFinder LocationRequest Deny")
    }

    fun logMapCrashed() {
        logCustomEvent("Map Crashed")
    }

    fun logMapMoved() {
        logCustomEvent("Map Moved")
    }

    fun logNextQuestion() {
        logCustomEvent("Survey Next Question")
    }

    fun logPhotoCaptureFailed(error: CameraController.Exception) {
        // If the message is null, Segment receives a null value while the Firebase bundle omits
        // the key.
        logCustomEvent("PhotoCaptureFailed", mapOf("error" to error.localizedMessage))
    }

    fun logPhotosUploadEnd(count: Int) {
        logCustomEvent("PhotosUploadEnd", mapOf("count" to count))
    }

    fun logPinTapped() {
        logCustomEvent("Pin Tapped")
    }

    fun logPreviousQuestion() {
        logCustomEvent("Survey Previous Question")
    }

    fun logShiftReserved(jobId: Long, storeDistanceMiles: Float, firstReservation: Boolean) {
        // Float and Boolean values keep their types in Firebase through putFloat and putBoolean.
        logCustomEvent("Shift Reserved", mapOf(
            "JobId" to jobId.toString(),
            "StoreDistanceMiles" to storeDistanceMiles,
            "FirstReservation" to firstReservation))
    }

    fun logShiftStarted(jobId: Long) {
        logCustomEvent("Shift Started", mapOf("JobId" to jobId.toString()))
    }

    fun logSurveySubmitEnd(jobId: Long, duration: Float) {
        logCustomEvent("Survey Submit End", mapOf("JobId" to jobId.toString(), "Submission Duration" to duration))
    }

    fun logSurveySubmitFailed(errorMessage: String) {
        logCustomEvent("Survey Submit Failed", mapOf("Error" to errorMessage))
    }

    fun logTaskSelected(index: Int) {
        logCustomEvent("Survey Task Selected", mapOf("index" to index))
    }

    fun logUserLoggedIn() {
        // Firebase gets only the "login" event with success=true and no baseAttributes. Segment
        // gets its own event name together with baseAttributes.
        val bundle = Bundle()
        bundle.putBoolean("success", true)
        EasyShiftApplication.firebaseAnalytics.logEvent("login", bundle)
        logCustomSegmentEvent("User Logged In")
    }

    fun logUserLoggedOut(reason: LogoutReason) {
        logCustomEvent("User Logged Out", mapOf("reason" to reason.reason))
    }

    fun logUserSignedUp() {
        // This is the same split as logUserLoggedIn: Firebase's "sign_up" with success=true, and a
        // separate Segment event.
        val bundle = Bundle()
        bundle.putBoolean("success", true)
        EasyShiftApplication.firebaseAnalytics.logEvent("sign_up", bundle)
        logCustomSegmentEvent("User Signed Up")
    }

    fun resetUser() {
        // Only the Segment identity is reset; the Crashlytics user id set in identify is left
        // unchanged here.
        Analytics.with(EasyShiftApplication.application.applicationContext).reset()
    }
}
