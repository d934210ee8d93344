/*
 * Keeps session-state tracking for event logging in its own preference file. The current session
 * state is persisted by enum name and advanced from the login status.
 */
package com.zenrevex.easyshift.preferences

class EventLoggerPreferences : Preferences("com.zenrevex.easyshift.event_logger") {

    var sessionState: SessionState
        get() = SessionState.valueOf(get(SESSION_STATE, SessionState.FIRST_NO_ACCOUNT.name)!!)
        set(value) = set(SESSION_STATE, value.name)

    var firstShiftReserved: Boolean
        get() = get(FIRST_RESERVATION, false)
        set(value) = set(FIRST_RESERVATION, value)

    /**
     * If logged in, the result is AFTER_FIRST. Otherwise FIRST_HAS_ACCOUNT becomes AFTER_FIRST,
     * and any other state, including AFTER_FIRST, resets to FIRST_NO_ACCOUNT.
     */
    fun setupSessionDefaults(isLoggedIn: Boolean) {
        sessionState = when {
            isLoggedIn -> {
                SessionState.AFTER_FIRST
	        }
	        sessionState == SessionState.FIRST_HAS_ACCOUNT -> SessionState.AFTER_FIRST
	        else -> SessionState.FIRST_NO_ACCOUNT
        }
    }

    enum class SessionState {
        FIRST_NO_ACCOUNT,
        FIRST_HAS_ACCOUNT,
        AFTER_FIRST;

	    /**
	     * Both FIRST_ states count as a first session.
	     */
	    fun isFirstSession() = when (this) {
	        FIRST_NO_ACCOUNT -> true
	        FIRST_HAS_ACCOUNT -> true
	        AFTER_FIRST -> false
        }

    }

    companion object {
        private const val SESSION_STATE = "SESSION_STATE"
        private const val FIRST_RESERVATION = "FIRST_RESERVATION"
    }
}
