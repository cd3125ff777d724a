// Stand-in for Firebase Authentication's FirebaseUser (plain stand-in): an e-mail ("password")
// account signed in through the sign-in stand-in. Its ID token is "token-<uid>". Accounts signed
// in this way count as e-mail verified. Tasks are real Play services tasks; their listeners run on
// the main looper.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private static final String TAG = "FirebaseUser";

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String displayName) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Always true in this stub; a real FirebaseUser stays unverified until the verification link
     * is followed.
     */
    public boolean isEmailVerified() {
        return true;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo() {
            @Override
            public String getUid() {
                return email;
            }

            @Override
            public String getProviderId() {
                return "password";
            }
        });
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh && auth.tokenRefreshFails) {
            return Tasks.forException(new com.google.firebase.FirebaseException("no network (stand-in)"));
        }
        // A fixed string made without any network call here, whereas the real token is a signed
        // JWT that expires.
        return Tasks.forResult(new GetTokenResult("token-" + uid));
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (this) {
            if (request.displayNameSet) {
                displayName = request.displayName;
            }
            if (request.photoUriSet) {
                photoUrl = request.photoUri;
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification() {
        // Only logs in this stub; the real call sends an e-mail.
        Log.i(TAG, "verification e-mail to " + email + " (not sent: stand-in)");
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        auth.deleteAccount(this);
        return Tasks.forResult(null);
    }
}
