/*
 * Base activity that ties each screen to Firebase sign-in, an idle-disconnect broadcast and
 * acceptance of versioned terms and privacy documents. On resume it registers the disconnect
 * receiver, then either signs out at once or reschedules the idle timer, and attaches the auth
 * state listener when a network is up. On pause it removes that listener, the user-record listener
 * and the receiver. A signed-in user starts a query for their database record, whose snapshot
 * drives session setup and the terms-then-privacy check, run through startActivityForResult and
 * onActivityResult. With no user it reopens sign-in, unless sign-in was canceled, in which case
 * the app closes.
 */
package it.pritavik.silcamykeys.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.terms.TermsAndConditions;
import it.pritavik.silcamykeys.features.splash.SplashActivityRevamp;
import it.pritavik.silcamykeys.features.terms_conditions.PrivacyActivity;
import it.pritavik.silcamykeys.features.terms_conditions.TermsAndConditionsActivity;
import it.pritavik.silcamykeys.model.KeychainCounter;

import java.util.Arrays;

public abstract class BaseAuthActivity extends AppCompatActivity implements DisconnectReceiver.DisconnectListener {
    /**
     * Request codes that tell the terms and privacy screens apart in onActivityResult; sign-in
     * uses 100.
     */
    private static final int REQUEST_CODE_T_AND_C = 547;
    private static final int REQUEST_CODE_PRIVACY = 747;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;

    private FirebaseUser mUser;

    /**
     * onDestroy disposes this if it is set and still live, so subclasses can keep a token
     * subscription here.
     */
    protected Disposable mTokenDisposable;

    protected String mKeychainSelected;
    /**
     * Set when the sign-in screen returns RESULT_CANCELED and cleared by startAuthentication;
     * onAuthenticationFailed reads it to choose between retrying sign-in and closing the app.
     */
    protected boolean mAuthCanceled;

    /**
     * This is set on the first terms result. From then on, checkNewTermsAndConditions
     * does no further lookups.
     * Cancel in the reject dialog clears it, so the check runs again.
     */
    private boolean mAlreadyCheckTerms = false;
    /**
     * Set while the reject dialog is up; onChildAdded then skips the terms check so a new snapshot
     * cannot open the terms screen over the dialog.
     */
    boolean popupRejectTermsIsVisible = false;

    private Context mContext;

    /**
     * Versions currently published on the server, read by the two check methods and written to the
     * user record on acceptance.
     */
    private int mCurrentVersionOfTerms;
    private int mCurrentVersionOfPrivacy;
    /**
     * Versions the user has accepted, read from the user record; 0 when the record has none.
     */
    private int lastTermsAndConditionAccepted;
    private int lastPrivacyVersionAccepted;

    private DisconnectReceiver mDisconnectReceiver;

    /**
     * Key of the user record under "users", taken from the snapshot in onChildAdded; every write
     * and delete below uses it as its path, and it is null until that snapshot arrives.
     */
    private String mDbUserKey;

    // The user record's listener, removed on pause; the auth listener adds it again on resume.
    private Query mUserQuery;
    private ChildEventListener mUserListener;

    /**
     * Firebase calls an auth listener with the current state as soon as it is added, so attaching
     * it on each resume starts either the user lookup or sign-in. If adding throws, a dialog
     * offers a retry that calls this method again.
     */
    protected void attachAuthListener() {
        Log.d("DEBUG", "attachAuthListener");
        try {
            getFirebaseAuth().addAuthStateListener(getAuthStateListener());
        } catch (Exception e) {
            Log.d("DEBUG", "attachAuthListener");

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.message_error);
            builder.content(R.string.message_error_occured);
            builder.positiveText(R.string.action_retry);
            builder.onPositive((dialog, which) -> {
                attachAuthListener();
            });
            builder.show();
        }
    }

    /**
     * Skips the removal only when onCreate has not yet built the listener.
     */
    protected void detachAuthListener() {
        if (mAuthStateListener != null) getFirebaseAuth().removeAuthStateListener(getAuthStateListener());
    }

    protected FirebaseAuth.AuthStateListener getAuthStateListener() {
        return mAuthStateListener;
    }

    public String getDbUserKey() {
        return mDbUserKey;
    }

    public FirebaseAuth getFirebaseAuth() {
        return mFirebaseAuth;
    }

    /**
     * Each subscription forces a token refresh (true) and emits one token and completes, or errors
     * with the task's exception. The isDisposed checks stop emission after the subscriber has
     * gone. It reads mUser when subscribed, so it needs a signed-in user.
     */
    protected Observable<String> getIdToken() {
        return Observable.create(emitter -> getCurrentUser()
                .getIdToken(true)
                .addOnCompleteListener(result -> {
                    if (result.isSuccessful()) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result.getResult().getToken());
                            emitter.onComplete();
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(result.getException());
                        }
                    }
                }));
    }

    public String getKeychainSelected() {
        return mKeychainSelected;
    }

    protected FirebaseUser getCurrentUser() {
        return mUser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the code used in startAuthentication. On RESULT_OK nothing more is done
            // here: the auth listener attached on resume reports the new user.
            case 100:
                if (resultCode == RESULT_OK) {
                    Log.d("DEBUG", "onActivityResult LOGIN: ");

                } else if (resultCode == RESULT_CANCELED) {
                    // Makes the next auth callback with no user close the app instead of opening
                    // sign-in again.
                    mAuthCanceled = true;
                }
                break;
            case REQUEST_CODE_T_AND_C:
                Log.d("TEST", "REQUEST_CODE_T_AND_C");
                // Set on any result, so later user-record snapshots do not reopen the terms
                // screen.
                mAlreadyCheckTerms = true;
                if (resultCode == RESULT_OK) {
                    // Stores the accepted version and the Unix time in seconds; with a published
                    // version of 3 the record gets terms_version = 3. Privacy is checked only
                    // after terms have been accepted.
                    DatabaseReferences.getUserReference(mDbUserKey).child("terms_conditions").child("terms_version").setValue(mCurrentVersionOfTerms);
                    DatabaseReferences.getUserReference(mDbUserKey).child("terms_conditions").child("timestamp").setValue((int) (System.currentTimeMillis() / 1000));

                    checkNewPrivacy(lastPrivacyVersionAccepted);
                } else if (resultCode == RESULT_CANCELED) {
                    // The flag is raised before the dialog so a snapshot arriving meanwhile does
                    // not start another terms check.
                    popupRejectTermsIsVisible = true;
                    showDialogForLogoutOrDelete(R.string.msg_reject_new_tandc);
                }
                break;

            case REQUEST_CODE_PRIVACY:
                if (resultCode == RESULT_OK) {
                    // Same record layout as for terms, under the "privacy" node.
                    DatabaseReferences.getUserReference(mDbUserKey).child("privacy").child("privacy_version").setValue(mCurrentVersionOfPrivacy);
                    DatabaseReferences.getUserReference(mDbUserKey).child("privacy").child("timestamp").setValue((int) (System.currentTimeMillis() / 1000));
                } else if (resultCode == RESULT_CANCELED) {
                    popupRejectTermsIsVisible = true;
                    showDialogForLogoutOrDelete(R.string.msg_reject_new_privacy);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void setUser(FirebaseUser user) {
        this.mUser = user;
    }

    /**
     * Called by the auth listener when there is no user. It reopens sign-in unless the user
     * canceled it. After a cancel it finishes the task (finishAndRemoveTask on API 21 and later,
     * finishAffinity before that) and then ends the process.
     */
    protected void onAuthenticationFailed() {
        if (!mAuthCanceled) {
            startAuthentication();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finishAffinity();
            }
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building intents and dialogs inside Firebase callbacks, where this refers to
        // the anonymous listener.
        mContext = this;
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Stores the user before dispatching, so getCurrentUser already returns it inside the
        // success and failure handlers.
        mAuthStateListener = authStateListener -> {
            FirebaseUser user = authStateListener.getCurrentUser();

            setUser(user);

            if (user != null) {
                //AUTHENTICATED
                onAuthenticationSuccessful(user);
            } else {
                onAuthenticationFailed();
            }
        };

        Log.d("DEBUG", "onCreate: ");

        //disconnect receiver, registered while resumed
        mDisconnectReceiver = new DisconnectReceiver();
        mDisconnectReceiver.setListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes only a live subscription; disposing twice is avoided.
        if (mTokenDisposable != null && !mTokenDisposable.isDisposed()) mTokenDisposable.dispose();

        super.onDestroy();
    }

    @Override
    public void onDisconnectionReceived() {
        signOut();

        App.getInstance().cancelDisconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        detachAuthListener();
        // Guarded because no user query exists until a user has signed in.
        if (mUserListener != null) mUserQuery.removeEventListener(mUserListener);
        // Paired with the register call in onResume; both run on every pause and resume.
        unregisterReceiver(mDisconnectReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver only hears broadcasts with this exact action string.
        registerReceiver(mDisconnectReceiver, new IntentFilter("BROADCAST_DISCONNECT"));

        // When App has already flagged a disconnect, the user is signed out. Otherwise the resume
        // counts as interaction and reschedules the idle timer.
        if (App.disconnected) {
            signOut();
        } else {
            onUserInteraction();
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available; with no active network the
        // result is false.
        final boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            attachAuthListener();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.message_error);
            builder.content(R.string.message_error_occured);
            builder.positiveText(R.string.action_retry);
            // Retry runs the whole resume sequence again, including this connectivity check.
            builder.onPositive((dialog, which) -> {
                onResume();
            });
            builder.show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Publishes the record key as the session user id and pending key. The key and keychain
     * counters are set up only while App is not yet active, so repeat snapshots and later
     * activities skip that step.
     */
    protected void onUserDataInit(String key) {
        App.getInstance().getSession().userId = key;
        App.getInstance().setPendingKey(key);

        if (!App.getInstance().isActive()) {
            KeychainCounter.initializeKeysAndKeychainsBI(key);

            App.getInstance().setActive(true);
        }
    }

    /**
     * Android calls this on touch, key and trackball events, and onResume calls it too. Each call
     * schedules the idle disconnect, unless PREF_SAVE_CREDENTIALS is true, in which case none is
     * scheduled.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (!App.getPreferences().getBoolean("PREF_SAVE_CREDENTIALS", false)) {
            App.getInstance().scheduleDisconnect();
            Log.d("Debug", "onUserInteraction: ");
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload binds views after the layout is attached, so ButterKnife
        // can find them.
        super.setContentView(layoutResID);
        setPostContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setPostContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setPostContentView();
    }

    private void setPostContentView() {
        // Binds this activity's annotated fields, including a subclass's, to the views just set.
        ButterKnife.bind(this);
        ButterKnife.setDebug(true);
    }

    public void setKeychainSelected(String keychainSelected) {
        mKeychainSelected = keychainSelected;
    }

    /**
     * Signs out through AuthUI, then deletes the instance ID on the io scheduler, since that call
     * blocks. Back on the main thread it logs the event, clears the pending key and wipes
     * preferences except the tutorial-skip flag. It then restarts at the splash screen with a new,
     * cleared task.
     */
    protected void signOut() {

        AuthUI.getInstance().signOut(getApplicationContext()).addOnCompleteListener(result -> {
            try {
                Observable.fromCallable(() -> {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                            return true;
                        }
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // A failed delete (no network) still ends the sign-out.
                        .onErrorReturnItem(false)
                        .subscribe((success) -> {
                            App.getInstance().trackEvent(BaseAuthActivity.this, "Logout", "action", "confirm");
                            App.getInstance().setPendingKey(null);

                            // Read before the clear so the value can be written back afterwards.
                            boolean isLastSkipped = App.getPreferences().getBoolean("PREF_SKIP_TUTORIAL_REVAMP", false);

                            App.getPreferences().edit().clear().apply();

                            App.getPreferences().edit().putBoolean("PREF_SKIP_TUTORIAL_REVAMP", isLastSkipped).apply();

                            Intent intent = new Intent(getApplicationContext(), SplashActivityRevamp.class);
                            // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back
                            // cannot return to a signed-in screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);
                            finish();

                        });
            } catch (Exception ex) {
                // Catches only exceptions thrown while building the chain; an error from the
                // delete itself is turned into false above.
                ex.printStackTrace();
            }
        });
    }

    /**
     * Clears the cancel flag, then opens the FirebaseUI sign-in screen with email, Facebook and
     * Google providers and Smart Lock off; the result comes back under request code 100.
     */
    protected void startAuthentication() {
        mAuthCanceled = false;
        AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();
        builder.setTheme(R.style.AppTheme_Red);
        builder.setAvailableProviders(Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build()
        ));
        builder.setIsSmartLockEnabled(false);
        startActivityForResult(builder.build(), 100);

    }

    /**
     * One-shot read of the published terms, skipped once mAlreadyCheckTerms is set. A failed read
     * lands in the empty onCancelled, so the chain stops there without a message.
     */
    private void checkNewTermsAndConditions(int prevOfTermsAndConditionValue) {
        if (!mAlreadyCheckTerms) {
            Log.d("TEST", "checkNewTermsAndConditions");
            DatabaseReferences.getTermsAndConditionsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    TermsAndConditions termsAndConditions = dataSnapshot.getValue(TermsAndConditions.class);

                    mCurrentVersionOfTerms = termsAndConditions.getVersion();

                    // Strictly greater: an equal version counts as accepted. Accepted 0 (never)
                    // against published 1 opens the screen; accepted 2 against published 2 goes on
                    // to privacy.
                    if (mCurrentVersionOfTerms > prevOfTermsAndConditionValue) {
                        Intent intent = new Intent(mContext, TermsAndConditionsActivity.class);
                        intent.putExtra("IS_LOGGED", true);
                        startActivityForResult(intent, REQUEST_CODE_T_AND_C);
                    } else {
                        Log.d("TEST", "No new terms!");
                        checkNewPrivacy(lastPrivacyVersionAccepted);
                    }
                }
            });
        }
    }

    /**
     * Works like the terms check, reading the privacy node into the same model for its version. It
     * has no one-time guard, so every call reads again. A newer version opens PrivacyActivity
     * under REQUEST_CODE_PRIVACY.
     */
    private void checkNewPrivacy(int prevOfPrivacyValue) {
        DatabaseReferences.getPrivacyReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TermsAndConditions termsAndConditions = dataSnapshot.getValue(TermsAndConditions.class);

                mCurrentVersionOfPrivacy = termsAndConditions.getVersion();

                if (mCurrentVersionOfPrivacy > prevOfPrivacyValue) {
                    Intent intent = new Intent(mContext, PrivacyActivity.class);
                    intent.putExtra("IS_LOGGED", true);
                    startActivityForResult(intent, REQUEST_CODE_PRIVACY);
                } else {
                    Log.d("TEST", "No new privacy!");
                }
            }
        });
    }

    /**
     * Runs on every auth callback that has a user, which includes each resume. It replaces the
     * query and listener that onPause removed.
     */
    private void onAuthenticationSuccessful(FirebaseUser user) {
        Log.d("ANALYTICS", user.getUid());

        // Every snapshot handled in onChildAdded stores its key as mDbUserKey, initializes user data, fills
        // in a missing notification token, loads the accepted versions and starts the terms check.
        mUserQuery = DatabaseReferences.getUserQuery(user.getUid());
        // addChildEventListener returns the listener it was given, kept here so onPause can remove
        // it.
        mUserListener = mUserQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String s) {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String oldString) {

            }

            @Override
            public void onChildAdded(DataSnapshot snapshot, String s) {
                // The record's key, not the auth uid, which the query matches against.
                mDbUserKey = snapshot.getKey();

                onUserDataInit(mDbUserKey);

                String notificationToken = (String) snapshot.child("notification_token").getValue();
                // A token is fetched only when the stored one is missing or empty. The write reads
                // getDbUserKey when the fetch completes.
                if (notificationToken == null || notificationToken.isEmpty()) {
                    // Get new Instance ID token
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {

                        String token = result.getToken();

                        FirebaseDatabase.getInstance().getReference().child("users").child(getDbUserKey()).child("notification_token").setValue(token);
                    });
                }

                if (snapshot.child("terms_conditions").child("terms_version").getValue() != null) {
                    // The database returns whole numbers as Long, hence the cast through long to
                    // int; a stored 5 gives 5.
                    lastTermsAndConditionAccepted = (int) (long) snapshot.child("terms_conditions").child("terms_version").getValue();
                } else {
                    lastTermsAndConditionAccepted = 0;
                }
                if (snapshot.child("privacy").child("privacy_version").getValue() != null) {
                    lastPrivacyVersionAccepted = (int) (long) snapshot.child("privacy").child("privacy_version").getValue();
                } else {
                    lastPrivacyVersionAccepted = 0;
                }
                // Skipped while the reject dialog is showing, so the user's choice there decides
                // what happens next.
                if (!popupRejectTermsIsVisible) {
                    checkNewTermsAndConditions(lastTermsAndConditionAccepted);
                }
                // Keeps this record synced into the local cache while the app runs.
                snapshot.getRef().keepSynced(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Auth Successful", databaseError.getMessage());
            }
        });

    }

    /**
     * A dialog that cannot be dismissed, with three choices: delete the account data, sign out, or
     * cancel. Cancel clears both flags and restarts the check from terms, using the accepted
     * version read from the record, so a newer document is offered again.
     */
    private void showDialogForLogoutOrDelete(int text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.btn_delete_user_data, (dialog, which) -> {
            deleteUserData();
        });
        builder.setNegativeButton(R.string.action_logout, (dialog, which) -> {
            signOut();
        });
        builder.setNeutralButton(R.string.action_cancel, (dialog, which) -> {
            popupRejectTermsIsVisible = false;
            mAlreadyCheckTerms = false;
            checkNewTermsAndConditions(lastTermsAndConditionAccepted);
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows a progress dialog, then deletes the Storage photos of every key and keychain, named by
     * each child key, and the profile photo, named by uid. After 8000 ms it removes the database
     * nodes and deletes the auth account. The removal waits on that fixed delay rather than on the
     * photo deletes.
     */
    private void deleteUserData() {
        MaterialDialog.Builder builderProgress = new MaterialDialog.Builder(mContext);
        builderProgress.content(R.string.progress_delete_account);
        builderProgress.progress(true, 0);

        MaterialDialog progressDialog = builderProgress.build();
        progressDialog.show();

        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        // addValueEventListener stays attached. When the delayed removal empties the node,
        // onDataChange fires again with no children and the loop does nothing.
        databaseRef.child("keys").child(getDbUserKey())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            storageRef.child("key_photos").child(child.getKey())
                                    .delete().addOnSuccessListener(result -> {
                                        Log.d("DELETE KEY STORAGE", child.getKey());
                                    }).addOnFailureListener(error -> {
                                Log.d("DELETE KEY STORAGE", "FAILED: " + error.getMessage());
                            });
                        }
                    }
                });
        databaseRef.child("keychains").child(getDbUserKey())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            storageRef.child("keychain_photos").child(child.getKey())
                                    .delete().addOnSuccessListener(result -> {
                                        Log.d("DELETE KEYCHAIN STORAGE", child.getKey());
                                    }).addOnFailureListener(error -> {
                                Log.d("DELETE KEYCHAIN STORAGE", "FAILED: " + error.getMessage());
                            });
                        }
                    }
                });

        // Profile photos are stored under the auth uid, while the other paths use the record key.
        storageRef.child("users_profile_photos").child(getCurrentUser().getUid())
                .delete().addOnSuccessListener(result -> {

        }).addOnFailureListener(error -> {
            Log.d("DELETE USER STORAGE", "FAILED " + error.getMessage());
        });

        // remove the database entries after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                databaseRef.child("keys").child(getDbUserKey()).removeValue();
                databaseRef.child("keychains").child(getDbUserKey()).removeValue();

                databaseRef.child("users").child(getDbUserKey()).removeValue();

                progressDialog.dismiss();

                deleteUserFromAuth();
            }
        }, 8000);

        // Clear last keychain data
        App.getPreferences().edit().putString("PREF_ID_LAST_KEYCHAIN", "").apply();
        App.getPreferences().edit().putString("PREF_NAME_LAST_KEYCHAIN", "").apply();
    }

    private void deleteUserFromAuth() {
        // On success a toast confirms the deletion. On failure the dialog asks the user to sign in
        // again; its OK button logs the error and signs out.
        AuthUI.getInstance().delete(this).addOnCompleteListener(result -> {
            if (result.isSuccessful()) {
                //SHOW USER DELETED
                Toast.makeText(mContext, R.string.msg_account_deleted, Toast.LENGTH_LONG).show();
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.content(R.string.msg_redo_login_for_delete_profile);
                builder.positiveText(android.R.string.ok);
                builder.onPositive((dialog, which) -> {
                    dialog.dismiss();
                    Log.d("ERROR", result.getException().getMessage());
                    signOut();
                });
                builder.build().show();
            }
        });
    }

    // getUser() would clash with Context.getUser(); ProfileActivity calls it by this name.
    protected FirebaseUser getFirebaseUser() {
        return getCurrentUser();
    }
}
