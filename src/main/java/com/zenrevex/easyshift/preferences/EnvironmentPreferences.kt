/*
 * Stores the chosen debug environment name and a custom base URL. Both fall back to the Sandbox
 * environment's values when unset.
 */
package com.zenrevex.easyshift.preferences

import com.zenrevex.easyshiftrx.api.environments.Environment

class EnvironmentPreferences : Preferences("com.zenrevex.easyshiftrx.api.environments") {

	var customBaseUrl: String
		get() = get(CUSTOM_BASE_URL_KEY, Environment.Sandbox.baseUrl)!!
		set(value) = set(CUSTOM_BASE_URL_KEY, value)

	/**
	 * Holds an environment name, in the same form as the Sandbox default's name.
	 */
	var debugEnvironment: String
		get() = get(DEBUG_ENVIRONMENT_KEY, Environment.Sandbox.name)!!
		set(value) = set(DEBUG_ENVIRONMENT_KEY, value)

	companion object {
		private const val CUSTOM_BASE_URL_KEY = "custom_baseUrl"
		private const val DEBUG_ENVIRONMENT_KEY = "kDebugEnvironment"
	}
}
