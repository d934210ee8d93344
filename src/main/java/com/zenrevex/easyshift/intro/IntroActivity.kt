/*
 * Hosts the intro navigation graph and marks the intro completed once the activity is finally
 * destroyed.
 */
package com.zenrevex.easyshift.intro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.IntroPreferences

class IntroActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_nav_host)
        EventLogger.initializeFragmentEventLogging(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Configuration changes also destroy the activity, and this check keeps them from marking
        // the intro done.
        if (!isChangingConfigurations) IntroPreferences().introCompleted = true
    }

    /**
     * Without super, back presses are ignored.
     */
    override fun onBackPressed() {
    }
}
