/*
 * Turns an API error response into an exception. The JSON body holds a top-level message and a
 * list of per-field errors. Callers can look up errors by field name (ignoring case) or by exact
 * code, and the message property joins all the texts. The body may be null, and then every query
 * finds nothing.
 */
package com.zenrevex.easyshiftrx.api.network.errors

import com.zenrevex.easyshiftrx.api.network.ApiProvider

import java.io.Reader

class ApiError(private var body: Body?,
               val statusCode: Int
) : EasyShiftError() {

    /**
     * Builds the body by reading the JSON straight from the reader with the shared Gson instance.
     */
    constructor(reader: Reader, statusCode: Int) : this(ApiProvider.gson.fromJson(reader, Body::class.java), statusCode)

    fun errorForField(field: String): EntityError? {
        return body?.errors?.firstOrNull {
            it.field.equals(field, ignoreCase = true)
        }
    }

    /**
     * Returns false both when no field errors were declared and when none of them names this
     * field.
     */
    fun fieldHasError(field: String): Boolean {
        // Are there individually declared errors on fields?
        val errors = body?.errors
        if (errors != null && errors.any()) {
            // If so, make sure one of the declared fields matches
            return errors.any {
                it.field.equals(field, ignoreCase = true)
            }
        }

        return false
    }

    override val message: String
        get() {
            val messages = mutableListOf<String>()

            // An empty top-level message is skipped, but the message of every field error is
            // added, even an empty one.
            body?.let {
                if (it.message.any()) {
                    messages.add(it.message)
                }

                if (it.errors.any()) {
                    messages += it.errors.map {
                        it.message
                    }
                }
            }

            // For example, a body with message "Invalid" and errors "a" and "b" gives
            // "Invalid\na\nb". A null body gives an empty string.
            return messages.joinToString("\n")
        }

    fun hasCode(code: String): Boolean {
        // Codes are compared exactly, so case counts, unlike the field lookups above.
        return body?.errors?.any {
            it.code == code
        } ?: false
    }

    data class Body(
            val message: String = "",
            val errors: List<EntityError> = emptyList()
    )

    data class EntityError(val code: String, val field: String, val message: String)

}
