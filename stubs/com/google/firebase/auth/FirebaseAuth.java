// Stand-in for Firebase Authentication's FirebaseAuth (plain stand-in). The signed-in user is
// kept in memory for the process; the FirebaseUI sign-in stand-in (com.firebase.ui.auth
// .AuthSignInActivity) signs users in through signInWithEmailLocally. Auth state listeners are
// called on the main looper, once when added and again on every sign-in or sign-out, as the
// real library does.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /** Accounts known to this process, by uid, so a profile survives sign-out and sign-in. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;
    /** Stand-in's own: while true, a forced token refresh fails, as it does with no network. */
    volatile boolean tokenRefreshFails;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in's own (tests): makes forced token refreshes fail, or work again. */
    public void setTokenRefreshFails(boolean fails) {
        tokenRefreshFails = fails;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /**
     * Stand-in's own: the uid of the account with this e-mail. It is derived from the e-mail
     * alone, so the same e-mail is the same user in every run.
     */
    public static String uidForEmail(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (byte b : digest) {
                uid.append(String.format(Locale.ROOT, "%02x", b));
            }
            return uid.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stand-in's own: signs in the account with this e-mail (created on first use, with the given
     * display name) and tells the auth state listeners. Used by the sign-in stand-in.
     */
    public FirebaseUser signInWithEmailLocally(String email, String displayName) {
        String normalized = email.trim().toLowerCase(Locale.ROOT);
        String uid = uidForEmail(normalized);
        FirebaseUser user;
        synchronized (this) {
            user = accounts.get(uid);
            if (user == null) {
                user = new FirebaseUser(this, uid, normalized, displayName);
                accounts.put(uid, user);
            }
        }
        setCurrentUser(user);
        return user;
    }

    /** Stand-in's own: forgets the signed-in user, the known accounts and every listener. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    /** Called by FirebaseUser.delete: the account is gone and, if signed in, signed out. */
    void deleteAccount(FirebaseUser user) {
        boolean wasCurrent;
        synchronized (this) {
            accounts.remove(user.getUid());
            wasCurrent = currentUser == user;
        }
        if (wasCurrent) {
            setCurrentUser(null);
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        for (AuthStateListener listener : listeners) {
            post(() -> {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(this);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
