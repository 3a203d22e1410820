/* Stand-in for the Facebook SDK (sign-in service, not rebuilt): the token of a Facebook login. */
package com.facebook;

public class AccessToken {

    private final String token;

    /**
     * Here toString prints the raw token; the SDK hides it unless token logging is enabled.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
