// Stand-in for Firebase Authentication's UserInfo (plain stand-in): one sign-in provider of a
// user, as listed by FirebaseUser.getProviderData().
package com.google.firebase.auth;

/**
 * Declares just two of the real interface's methods.
 */
public interface UserInfo {

    String getUid();

    /** "password" for an e-mail account, "firebase" for the FirebaseUser itself. */
    String getProviderId();
}
