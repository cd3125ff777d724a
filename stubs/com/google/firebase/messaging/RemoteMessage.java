// Stand-in for Firebase Cloud Messaging's RemoteMessage (plain stand-in): a received message;
// the app reads nothing from it.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Has no accessors, unlike the real class with getData() and getNotification().
 */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
