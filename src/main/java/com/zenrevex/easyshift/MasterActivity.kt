/*
 * Routing entry point that never shows a screen of its own. On create it picks AuthActivity when
 * no session exists, IntroActivity until the intro is completed, and MainActivity otherwise. It
 * then starts that activity in a fresh task and finishes.
 */
package com.zenrevex.easyshift

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenrevex.easyshift.auth.AuthActivity
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.intro.IntroActivity
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshift.util.isDebug
import com.zenrevex.easyshiftrx.api.environments.Environment
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider

// NOTE: (MASTER ACTIVITY) Checks for user session and forwards to the matching activity.
class MasterActivity : AppCompatActivity() {
    private fun maybeSetBaseURL() {
        // Release builds ignore the baseUrl extra. In debug, a non-null value switches to the
        // Custom environment with that URL.
        if (!isDebug) {
            return
        }

        val baseURL: String? = intent.getStringExtra("baseUrl")
        if (null !== baseURL) {
            val custom: Environment = Environment.Custom
            custom.baseUrl = baseURL
            EnvironmentProvider.switchEnvironment(custom)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // The first matching branch wins, so login is checked before the intro.
        val targetActivity = when {
            !SessionManager.instance.isLoggedIn -> AuthActivity::class.java
            !IntroPreferences().introCompleted -> IntroActivity::class.java
            else -> MainActivity::class.java
        }
        maybeSetBaseURL()
        // we don't want to show this activity
        val intent: Intent = Intent(this, targetActivity)
        // NEW_TASK together with CLEAR_TASK removes this and every other activity in the task, so
        // pressing back from the target leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
