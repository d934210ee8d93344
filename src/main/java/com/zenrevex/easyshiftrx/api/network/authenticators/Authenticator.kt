package com.zenrevex.easyshiftrx.api.network.authenticators

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import timber.log.Timber
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Response
import okhttp3.Request
import okhttp3.Route
import okhttp3.Authenticator

/**
 * OkHttp calls this after a 401. Returning null gives up and passes the 401 on to the caller;
 * returning a request retries the call with it.
 */
class Authenticator : Authenticator {

    private val lock = ReentrantLock()

    override fun authenticate(route: Route?, response: Response): Request? {
        val requestUrl = response.request().url().toString()

        // Only try to refresh tokens for requests other than the token request itself
        if(requestUrl.contains("/oauth/token")) {
            return null
        }

        var newRequest: Request? = null

        // Only one refresh runs at a time. The first thread to find the lock free refreshes, while
        // threads arriving meanwhile block on lock() below and then reuse whatever token was
        // saved.
        if(lock.tryLock()) {
            try {
                newRequest = refreshAuthToken(response)
            } catch(e: Exception) {
                if(Timber.treeCount() > 0) {
                    Timber.e(e, "Error in Authenticator")
                }
                // The refresh didn't get an answer: the session stays for the next request
                return null
            } finally {
                // Runs on every path, including the early return in the catch, so the lock is
                // always released.
                if(Timber.treeCount() > 0) {
                    val thread = Thread.currentThread()
                    Timber.d(null as Throwable?, "Thread(${thread.id}) released lock")
                }
                lock.unlock()
            }
        } else {
            try {
                lock.lock()
                // A null cached token yields no request, which leads to the logout below.
                newRequest = useCachedAuthToken(response)
            } finally {
                lock.unlock()
            }
        }

        // Exceptions from the refresh have already returned, so only a null result logs the user
        // out.
        return if(newRequest == null) {
            // Token refresh failed so logout
            SessionManager.instance.logoutUser(EventLogger.LogoutReason.TOKEN_REFRESH_FAILED)
            null
        } else {
            newRequest
        }
    }

    private fun refreshAuthToken(response: Response): Request? {
        val sessionManager = SessionManager.instance

        // A missing refresh token, or a response with no body (Retrofit gives null for non-2xx),
        // falls through to null.
        sessionManager.refreshToken?.let { refreshToken ->
            val authTokenRefreshRequest = AuthTokenRequest.createTokenRefreshRequest(refreshToken)
            val authTokenCall = ApiProvider.authApi.requestAuthTokenSync(authTokenRefreshRequest)

            authTokenCall.execute().body()?.let { authTokenResponse ->
                sessionManager.updateAuthTokenData(authTokenResponse)
                return updateRequest(response.request(), authTokenResponse.accessToken)
            }
        }

        return null
    }

    /**
     * Use the auth token that is already saved in the Session Manager. It's possible the token has already been
     * refreshed in another thread
     */
    private fun useCachedAuthToken(response: Response): Request? {
        return SessionManager.instance.authToken?.let { authToken ->
            updateRequest(response.request(), authToken)
        }
    }

    /**
     * Set the bearer token header of the request
     */
    private fun updateRequest(request: Request, authToken: String): Request {
        // The old header is removed first so the retry carries exactly one Authorization header.
        return request.newBuilder()
            .removeHeader("Authorization")
            .addHeader("Authorization", "Bearer $authToken")
            .build()
    }
}
