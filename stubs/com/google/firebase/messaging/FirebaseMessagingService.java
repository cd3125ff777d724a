// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (plain stand-in): no push
// service reaches this machine, so nothing calls these hooks unless a test does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
