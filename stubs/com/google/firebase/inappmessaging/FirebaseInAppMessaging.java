// Stand-in for Firebase In-App Messaging's FirebaseInAppMessaging (plain stand-in): triggers are
// written to the log only; no campaign is shown.
package com.google.firebase.inappmessaging;

import android.util.Log;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void triggerEvent(String eventName) {
        Log.i("FirebaseInAppMessaging", "trigger: " + eventName);
    }
}
