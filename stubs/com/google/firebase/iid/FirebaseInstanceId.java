// Stand-in for Firebase Instance ID's FirebaseInstanceId (plain stand-in): the messaging token
// is made up once per process ("fcm-<random>") and forgotten by deleteInstanceId.
package com.google.firebase.iid;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String current;
        synchronized (this) {
            if (token == null) {
                token = "fcm-" + UUID.randomUUID();
            }
            current = token;
        }
        return Tasks.forResult(() -> current);
    }

    /**
     * Only forgets the token kept in this process; the real call blocks and also deletes the ID on
     * the server.
     */
    public void deleteInstanceId() throws IOException {
        synchronized (this) {
            token = null;
        }
        Log.i("FirebaseInstanceId", "instance id deleted");
    }
}
