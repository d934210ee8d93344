/*
 * Immutable answer to a handle availability check: the handle checked and whether it is available.
 */
package com.zenrevex.easyshiftrx.api.responses;

@SuppressWarnings("unused")
public class UserHandlesAvailableResponse {
    public final String handle;
    public final boolean available;

    public UserHandlesAvailableResponse(String handle, boolean available) {
        this.handle = handle;
        this.available = available;
    }
}
