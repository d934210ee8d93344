package com.zenrevex.easyshift

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TmpDebug {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val backend = AppHarness.startBackend()
        val token = AppHarness.await(ApiProvider.authApi.requestAuthToken(AuthTokenRequest.createLoginRequest("sam@example.com", "password1"))).getOrThrow()
        SessionManager.instance.username = "sam@example.com"
        SessionManager.instance.updateAuthTokenData(token)
        IntroPreferences().introCompleted = true
        val a = AppHarness.launch() as MainActivity
        AppHarness.idle(50)
        println("TITLE " + a.supportActionBar?.title)
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(a.window.decorView).forEach { println("TEXT " + it) }
        backend.stop()
    }
}
