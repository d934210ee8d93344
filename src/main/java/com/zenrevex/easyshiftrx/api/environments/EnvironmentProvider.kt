/*
 * Lets a debug build choose which API server the app talks to, and stores that choice in
 * EnvironmentPreferences. The switch dialog lists each Environment by its label. Choosing Custom
 * opens a URL entry dialog that strips whitespace and checks the URL by building a Retrofit
 * instance; an error dialog reopens it until the URL passes or the user cancels. Once an
 * environment is chosen, it is stored and made current, then the APIs are rebuilt and the user is
 * logged out. Because the switch flag is false, loadEnvironment never reads the stored choice, and
 * environment starts as Production.
 */
package com.zenrevex.easyshiftrx.api.environments

import android.content.Context
import android.text.InputType
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.preferences.EnvironmentPreferences
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import timber.log.Timber

import retrofit2.Retrofit

object EnvironmentProvider {
    val shouldShowEnvironmentSwitch = false
    @JvmStatic
    var environment = Environment.Production
    /**
     * Nothing is cached here: each read and write goes through a new EnvironmentPreferences
     * instance.
     */
    internal var customBaseUrl: String
        get() = EnvironmentPreferences().customBaseUrl
        set(customBaseUrl) {
            EnvironmentPreferences().customBaseUrl = customBaseUrl
        }

    /**
     * A URL counts as valid when Retrofit accepts it as a base URL. Any exception while building
     * is logged and gives false, so a string with no http or https scheme, such as "example.com",
     * returns false.
     */
    internal fun checkBaseUrl(baseUrl: String): Boolean {
        try {
            Retrofit.Builder().baseUrl(baseUrl).build()
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }

        return true
    }

    fun loadEnvironment() {
        if (shouldShowEnvironmentSwitch) {
            loadDebugEnvironment()
        }
    }

    /**
     * Environment.valueOf throws IllegalArgumentException if the stored name matches no entry.
     * Saving it back also makes it the current environment.
     */
    private fun loadDebugEnvironment() {
        val environmentPrefs = EnvironmentPreferences()
        val debugEnvironment = environmentPrefs.debugEnvironment
        val env: Environment
        env = Environment.valueOf(debugEnvironment)
        saveDebugEnvironment(env)
    }

    private fun saveDebugEnvironment(environment: Environment) {
        val environmentPrefs = EnvironmentPreferences()
        environmentPrefs.debugEnvironment = environment.name
        this.environment = environment
    }

    fun showEnvironmentSwitchDialog(context: Context) {
        val options = Environment
                .values()
                .map { e -> e.toString() }
                .toTypedArray()
        AlertDialog.Builder(context)
                .setTitle(R.string.apiEnvironment_title)
                .setItems(options) { _, which ->
                    if (which < Environment.values().size) {
                        // Options were built from Environment.values() in the same order, so which
                        // maps straight back to its entry.
                        val environment = Environment.values()[which]
                        if (environment == Environment.Custom) {
                            showCustomUrlDialog(context, environment) { switchEnvironment(it) }
                        } else {
                            switchEnvironment(environment)
                        }
                    }
                }
                .show()
    }

    /**
     * Stores and sets the new environment before rebuilding the APIs, then ends the session with
     * reason ENVIRONMENT_SWITCHED.
     */
    fun switchEnvironment(environment: Environment) {
        saveDebugEnvironment(environment)
        ApiProvider.rebuildApis()
        SessionManager.instance.logoutUser(EventLogger.LogoutReason.ENVIRONMENT_SWITCHED)
    }

    internal fun showCustomUrlDialog(
            context: Context,
            environment: Environment,
            baseUrl: String,
            completion: (Environment) -> Unit,
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Custom")

        val input = EditText(context)
        input.setText(baseUrl)
        input.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(input)

        builder.setPositiveButton("OK") { _, _ ->
            val rawTextFieldValue = input.text.toString()
            val text = StringBuilder()
            for (element in rawTextFieldValue) {
                if (!element.isWhitespace()) {
                    text.append(element)
                }
            }
            val newBaseUrl = text.toString()
            if (checkBaseUrl(newBaseUrl)) {
                environment.baseUrl = newBaseUrl
                completion.invoke(environment)
            } else {
                // The failure dialog reopens this dialog prefilled with the rejected text. Cancel
                // ends the loop without calling completion.
                showCustomUrlFailureDialog(
                        context,
                        newBaseUrl,
                        environment,
                        completion
                )
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    internal fun showCustomUrlDialog(
            context: Context,
            environment: Environment,
            completion: (Environment) -> Unit,
    ) {
        showCustomUrlDialog(
                context,
                environment,
                environment.baseUrl,
                completion
        )
    }

    internal fun showCustomUrlFailureDialog(
            context: Context,
            newBaseUrl: String,
            environment: Environment,
            completion: (Environment) -> Unit,
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Error")
        builder.setMessage("Invalid baseURL\n$newBaseUrl\n\nPlease try again.")
        builder.setPositiveButton("OK") { _, _ ->
            showCustomUrlDialog(
                    context,
                    environment,
                    newBaseUrl,
                    completion
            )
        }
        builder.show()
    }
}
