/*
 * Tracks onboarding flags in the same com.zenrevex.easyshift.application file as
 * ApplicationPreferences, so keys must not collide across the two classes.
 */
package com.zenrevex.easyshift.preferences

class IntroPreferences : Preferences("com.zenrevex.easyshift.application") {

	var introCompleted: Boolean
		get() = get(SHOWN_INTRO_KEY, true)
		set(value) = set(SHOWN_INTRO_KEY, value)

	var firstReservationFragmentHasBeenShown: Boolean
		get() = get(SHOWN_FIRST_RESERVATION_FRAGMENT_KEY, true)
		set(value) = set(SHOWN_FIRST_RESERVATION_FRAGMENT_KEY, value)

	var firstReservationToolTipHasBeenShown: Boolean
		get() = get(SHOWN_FIRST_RESERVATION_TOOLTIP_KEY, true)
		set(value) = set(SHOWN_FIRST_RESERVATION_TOOLTIP_KEY, value)

	companion object {
		private const val SHOWN_INTRO_KEY = "SHOWN_INTRO_KEY"
		private const val SHOWN_FIRST_RESERVATION_FRAGMENT_KEY = "SHOWN_FIRST_RESERVATION_FRAGMENT_KEY"
		private const val SHOWN_FIRST_RESERVATION_TOOLTIP_KEY = "SHOWN_FIRST_RESERVATION_TOOLTIP_KEY"
	}
}
