package it.pritavik.silcamykeys.features.notification.firebase;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Writes the current messaging token onto each user record the query returns. Only onChildAdded reacts; the
 * other callbacks ignore their events.
 */
class TokenRefreshListener implements ChildEventListener {

    /**
     * The given instance is not kept.
     */
    TokenRefreshListener(FirebaseInstance firebaseInstance) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // Fetches the token again instead of using the one from onNewToken; the write runs later,
        // and only on success.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String token = instanceIdResult.getToken();
            //Write the notification token on the user's record

            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(dataSnapshot.getKey())
                    .child("notification_token")
                    .setValue(token);
        });
        // Keeps this user record synced locally, without waiting for the token.
        dataSnapshot.getRef().keepSynced(true);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
