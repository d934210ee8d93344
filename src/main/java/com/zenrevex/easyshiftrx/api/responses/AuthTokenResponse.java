/*
 * Immutable holder for a token reply: access and refresh tokens, token type, the expiresIn
 * lifetime, scope, and error code and description fields. The constructor is private, so no code
 * in this document can create an instance, and the unused-warning suppression covers the members
 * nothing here reads.
 */
package com.zenrevex.easyshiftrx.api.responses;

@SuppressWarnings("unused")
public final class AuthTokenResponse {
    public final String accessToken;
    public final String tokenType;
    public final long expiresIn;
    public final String refreshToken;
    public final String scope;
    public final String error;
    public final String errorDescription;

    private AuthTokenResponse(String accessToken, String tokenType, long expiresIn,
                              String refreshToken, String scope, String error, String errorDescription) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return "AuthTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", error='" + error + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }
}
