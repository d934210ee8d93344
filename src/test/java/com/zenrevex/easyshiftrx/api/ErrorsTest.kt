/*
 * Checks how ApiError and OAuthError read a JSON error body together with its status code, and how
 * ApiProvider's shared Gson reads and writes server timestamps. Both error types take a Reader
 * over the raw body, so the test feeds them strings.
 */
package com.zenrevex.easyshiftrx.api

import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.errors.ApiError
import com.zenrevex.easyshiftrx.api.network.errors.OAuthError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringReader
import java.util.Date

/** How the app reads the server's errors and dates (ApiProvider's Gson). */
@RunWith(RobolectricTestRunner::class)
class ErrorsTest {
    @Test
    fun apiErrorsNameTheirFieldsAndJoinTheirMessages() {
        val error = ApiError(StringReader("""{"message":"Validation failed","errors":[{"code":"taken","field":"email","message":"has already been taken"}]}"""), 422)
        // Field lookup ignores case: EMAIL finds the email entry.
        assertTrue(error.fieldHasError("EMAIL"))
        assertFalse(error.fieldHasError("handle"))
        assertEquals("has already been taken", error.errorForField("email")!!.message)
        assertTrue(error.hasCode("taken"))
        // The message joins the top-level message and each field message with newlines.
        assertEquals("Validation failed\nhas already been taken", error.message)

        val oauth = OAuthError(StringReader("""{"error":"invalid_grant","error_description":"Wrong password"}"""), 401)
        // For OAuth errors the error_description becomes the message.
        assertEquals("Wrong password", oauth.message)
        assertEquals(401, oauth.statusCode)
    }

    @Test
    fun serverDatesAreReadInUtc() {
        val date = ApiProvider.gson.fromJson("\"2020-11-09 17:18:44 UTC\"", Date::class.java)
        // The trailing UTC is honoured, so the result is the same on any device time zone, and
        // writing the Date back gives the identical string.
        assertEquals(1604942324000L, date.time)
        assertEquals("\"2020-11-09 17:18:44 UTC\"", ApiProvider.gson.toJson(date))
    }
}
