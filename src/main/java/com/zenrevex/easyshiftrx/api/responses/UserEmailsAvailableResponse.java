/*
 * Immutable answer to an email availability check: the email checked and whether it is available.
 */
package com.zenrevex.easyshiftrx.api.responses;

@SuppressWarnings("unused")
public class UserEmailsAvailableResponse {
    public final String email;
    public final boolean available;

    public UserEmailsAvailableResponse(String email, boolean available) {
        this.email = email;
        this.available = available;
    }
}
