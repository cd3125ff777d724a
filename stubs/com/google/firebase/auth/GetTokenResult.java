// Stand-in for Firebase Authentication's GetTokenResult (plain stand-in): the ID token of
// FirebaseUser.getIdToken, "token-<uid>", which names the user for the stand-in servers.
package com.google.firebase.auth;

/**
 * Holds only the token here; the real class also gives the token's claims and expiry.
 */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
