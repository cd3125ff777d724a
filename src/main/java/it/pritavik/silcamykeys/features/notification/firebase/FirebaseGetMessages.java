/*
 * Handles incoming push messages by only logging that one arrived; the message content is never
 * read.
 */
package it.pritavik.silcamykeys.features.notification.firebase;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseGetMessages extends FirebaseInstance {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.d("Notification", "notification received");
    }
}
