/*
 * Holds the email, handle and password for a new user profile. The nested builder collects them
 * one call at a time, and each setter returns the builder itself so the calls can chain.
 */
package com.zenrevex.easyshiftrx.api.requests

class CreateUserProfileRequest(
    val email: String,
    val handle: String,
    val password: String,
) {

    /**
     * For building instances of [CreateUserProfileRequest]
     */
    class Builder {

        private var email: String? = null
        private var handle: String? = null
        private var password: String? = null

        /**
         * Throws NullPointerException if email, handle or password was never set before build is
         * called.
         */
        fun build(): CreateUserProfileRequest {
            return CreateUserProfileRequest(
                email = email!!,
                handle = handle!!,
                password = password!!
            )
        }

        fun email(email: String) = apply {
            this.email = email
        }

        fun handle(handle: String) = apply {
            this.handle = handle
        }

        fun password(password: String) = apply {
            this.password = password
        }
    }
}
