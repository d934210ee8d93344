/*
 * Exposes typed app-level settings stored in the com.zenrevex.easyshift.application file, which
 * IntroPreferences also uses. Each property reads and writes one key with its own default.
 */
package com.zenrevex.easyshift.preferences

class ApplicationPreferences : Preferences("com.zenrevex.easyshift.application") {

	var fcmToken: String?
		get() = get(FCM_DEVICE_TOKEN_PENDING_UPLOAD_KEY, null)
		set(value) = set(FCM_DEVICE_TOKEN_PENDING_UPLOAD_KEY, value)

	var promptForAppReview: Boolean
		get() = get(PROMPT_FOR_APP_REVIEW, false)
		set(value) = set(PROMPT_FOR_APP_REVIEW, value)

	/**
	 * The value is stored inverted, as a failure flag. An absent key reads false, so this property
	 * defaults to true, and setting false writes true.
	 */
	var isDbInitialized: Boolean
		get() = !get(DB_INITIALIZATION_FAILED_KEY, false)
		set(value) = set(DB_INITIALIZATION_FAILED_KEY, !value)

	/**
	 * Defaults to true while the key was never written.
	 */
	var isPayPalAddressVerified: Boolean
		get() = get(PAYPAL_VERIFIED, true)
		set(value) = set(PAYPAL_VERIFIED, value)

	companion object {
		private const val FCM_DEVICE_TOKEN_PENDING_UPLOAD_KEY = "fcmDeviceTokenPendingUpload"
		private const val PROMPT_FOR_APP_REVIEW = "promptForAppReview"
		private const val DB_INITIALIZATION_FAILED_KEY = "dbInitializationFailed"
		private const val PAYPAL_VERIFIED = "paypalVerified"
	}
}
