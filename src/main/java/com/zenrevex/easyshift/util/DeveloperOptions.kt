package com.zenrevex.easyshift.util

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** True when the device's "Don't keep activities" developer option is on. */
fun doNotKeepActivities(context: Context): Boolean =
    Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0

/** Opens the system's developer options, where "Don't keep activities" can be turned off. */
fun showDeveloperOptionsScreen(context: Context) {
    context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** True in builds made to test onboarding again (IntroTester resets the app and signs up a new account). */
fun isTestingIntro(): Boolean = com.zenrevex.easyshift.BuildConfig.FORCE_INTRO
