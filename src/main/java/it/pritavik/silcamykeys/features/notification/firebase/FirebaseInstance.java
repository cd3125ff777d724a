/*
 * Reacts to a refreshed messaging token by caching it in the shared token manager. It then
 * registers an auth listener that, whenever sign-in state changes with a user signed in, attaches
 * a listener writing the token onto that user's database record.
 */
package it.pritavik.silcamykeys.features.notification.firebase;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessagingService;

import it.pritavik.silcamykeys.database.DatabaseReferences;

public class FirebaseInstance extends FirebaseMessagingService {

    private final String tag = FirebaseInstance.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(tag, "Refreshed token");

        //Save token
        NotificationTokenManager.getInstance().setToken(token);

        //Write the token to the user's record once a user is signed in
        FirebaseAuth.getInstance().addAuthStateListener(firebaseAuth -> {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

            // A signed-out state skips the write, and the next sign-in fires the listener again.
            if (currentUser != null) {
                DatabaseReferences.queryUserByAuthId(currentUser.getUid())
                        .addChildEventListener(new TokenRefreshListener(FirebaseInstance.this));
            }
        });
    }
}
