/*
 * Checks a first launch with no stored session: the launcher must route to AuthActivity showing
 * LoginFragment, with the action button reading the login title. The backend is started before
 * each test and stopped after it.
 */
package com.zenrevex.easyshift

import backend.EasyShiftBackend
import com.zenrevex.easyshift.auth.AuthActivity
import com.zenrevex.easyshift.auth.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun launcherOnNewInstallEndsOnSignIn() {
        val activity = AppHarness.launch()
        assertTrue(activity is AuthActivity)
        // findFragmentById returns the fragment now in the activity's container.
        val shown = (activity as AuthActivity).supportFragmentManager.findFragmentById(R.id.grp_activity_container)
        assertTrue(shown is LoginFragment)
        assertEquals(activity.getString(R.string.login_title), activity.findViewById<android.widget.Button>(R.id.ob_action_button).text.toString())
    }
}
