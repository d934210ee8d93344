package com.zenrevex.easyshiftrx.api.network.authenticators

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import i.a.a
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Response
import okhttp3.c0
import okhttp3.e0
import okhttp3.g_2

class Authenticator : g_2 {

    private val lock = ReentrantLock()

    override fun authenticate(route: e0?, response: Response): c0? {
        val requestUrl = response.n0().i().toString()

        // Only try to refresh tokens for requests other than the token request itself
        if(requestUrl.contains("/oauth/token")) {
            return null
        }

        var newRequest: c0? = null

        if(lock.tryLock()) {
            try {
                newRequest = refreshAuthToken(response)
            } catch(e: Exception) {
                if(a.i() > 0) {
                    a.e(e, "Error in Authenticator")
                }
            } finally {
                if(a.i() > 0) {
                    val thread = Thread.currentThread()
                    a.b(null, "Thread(${thread.id}) released lock")
                }
                lock.unlock()
            }
        } else {
            try {
                lock.lock()
                newRequest = useCachedAuthToken(response)
            } finally {
                lock.unlock()
            }
        }

        return if(newRequest == null) {
            // Token refresh failed so logout
            SessionManager.instance.logoutUser(EventLogger.LogoutReason.TOKEN_REFRESH_FAILED)
            null
        } else {
            newRequest
        }
    }

    private fun refreshAuthToken(response: Response): c0? {
        val sessionManager = SessionManager.instance

        sessionManager.refreshToken?.let { refreshToken ->
            val authTokenRefreshRequest = AuthTokenRequest.createTokenRefreshRequest(refreshToken)
            val authTokenCall = ApiProvider.authApi.requestAuthTokenSync(authTokenRefreshRequest)

            authTokenCall.b().a()?.let { authTokenResponse ->
                sessionManager.updateAuthTokenData(authTokenResponse)
                return updateRequest(response.n0(), authTokenResponse.accessToken)
            }
        }

        return null
    }

    /**
     * Use the auth token that is already saved in the Session Manager. It's possible the token has already been
     * refreshed in another thread
     */
    private fun useCachedAuthToken(response: Response): c0? {
        return SessionManager.instance.authToken?.let { authToken ->
            updateRequest(response.n0(), authToken)
        }
    }

    /**
     * Set the bearer token header of the request
     */
    private fun updateRequest(request: c0, authToken: String): c0 {
        return request.h()
            .h("Authorization")
            .a("Authorization", "Bearer $authToken")
            .b()
    }
}
