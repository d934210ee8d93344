/*
 * Request body holding the email address for a password reset, made only through the static with()
 * factory.
 */
package com.zenrevex.easyshiftrx.api.requests;

public class ResetPasswordRequest {
    public final String email;

    private ResetPasswordRequest(String email) {
        this.email = email;
    }

    public static ResetPasswordRequest with(String email) {
        return new ResetPasswordRequest(email);
    }
}
