package com.zenrevex.easyshift

import androidx.navigation.fragment.NavHostFragment
import backend.EasyShiftBackend
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    private fun signIn(email: String, password: String): MainActivity {
        val token = AppHarness.await(ApiProvider.authApi.requestAuthToken(AuthTokenRequest.createLoginRequest(email, password))).getOrThrow()
        SessionManager.instance.username = email
        SessionManager.instance.updateAuthTokenData(token)
        IntroPreferences().introCompleted = true
        return AppHarness.launch() as MainActivity
    }

    @Test
    fun signedInUserLandsOnTheMap() {
        val activity = signIn("sam@example.com", "password1")
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment) as NavHostFragment
        assertEquals(R.id.shiftFinderContainerFragment, host.navController.currentDestination!!.id)
    }
}
