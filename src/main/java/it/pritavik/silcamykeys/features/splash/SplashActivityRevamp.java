/*
 * Entry screen that steers a user through terms, privacy and sign-in to the home screen. An auth
 * state listener, attached on resume and detached on pause, picks the next step. With a user, it
 * checks email verification for password accounts, asks whether to save credentials, then loads
 * the user's database record. Without one, the App connected and loggedIn flags choose between
 * login, privacy and terms. onActivityResult chains these screens as terms (741), then privacy
 * (847), then sign-in (100). Loading the record pushes the notification token, merges locally
 * stored acceptances, and goes home after three seconds.
 */
package it.pritavik.silcamykeys.features.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.home.HomeActivityRemake;
import it.pritavik.silcamykeys.features.notification.firebase.NotificationTokenManager;
import it.pritavik.silcamykeys.features.terms_conditions.PrivacyActivity;
import it.pritavik.silcamykeys.features.terms_conditions.TermsAndConditionsActivity;
import it.pritavik.silcamykeys.features.tutorial_revamp.AppTutorialActivity;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivityRevamp extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    /**
     * Filled from the auth state only when PREF_SAVE_CREDENTIALS is true. Otherwise it stays null
     * until a successful result arrives for request 100.
     */
    private FirebaseUser currentUser;
    private String userKey;
    /**
     * Stop the auth listener from launching the login or privacy screen again while one is already
     * open. loginPending is cleared when sign-in is canceled.
     */
    private boolean loginPending = false, privacyPending = false;
    /**
     * Set once a verification email has been sent successfully.
     */
    protected boolean emailSent;
    private FirebaseAuth.AuthStateListener authListener;
    // The user record's listener, removed on pause; the auth listener adds it again on resume.
    private Query userQuery;
    private ChildEventListener userListener;
    @BindView(R.id.progress_splash)
    View mProgress;

    @BindView(R.id.txt_version)
    AppCompatTextView mTextVersion;

    /**
     * Auth listener to detect user login
     */
    private void setupAuthListener() {
        Log.d("TEST", "checkAuth()");
        // Order of checks: a signed-in user first, then connected with loggedIn leads to login,
        // then connected alone leads to privacy, else terms. Example: no user, connected true,
        // loggedIn false calls goToPrivacy unless privacyPending is set.
        authListener = auth -> {
            FirebaseUser user = auth.getCurrentUser();
            if (App.getPreferences().getBoolean("PREF_SAVE_CREDENTIALS", false)) {
                currentUser = user;
            }
            if (currentUser != null) {
                // get current login user
                List<? extends UserInfo> providers = currentUser.getProviderData();
                // Only password accounts need a verified email. The loop acts on the first
                // password provider and then breaks. Accounts without one, such as Google-only
                // sign-ins, go straight to the save-credentials prompt.
                Boolean isPassword = false;
                for (UserInfo provider : providers) {
                    if (!provider.getProviderId().equals("password"))
                        continue;
                    isPassword = true;
                    if (!currentUser.isEmailVerified()) {
                        showEmailVerificationPopup();
                        break;
                    } else {
                        askToSaveCredentials();
                        break;
                    }
                }
                if (!isPassword) {
                    askToSaveCredentials();
                }
            } else if (App.getInstance().connected && App.getInstance().loggedIn) {
                if (!loginPending) {
                    goToLoginPage();
                }
            } else if (App.getInstance().connected) {
                if (!privacyPending) {
                    goToPrivacy();
                }
            } else if (!loginPending) {
                goToTermsAndConditions();
            }
        };
    }

    /**
     * Method which handle the post authentication flow
     */
    private void onSignInSuccess() {
        Log.d("TEST", "onSuccess()");

        // Of the four callbacks, only onChildAdded acts; the others are empty.
        userQuery = DatabaseReferences.queryUserByAuthId(currentUser.getUid());
        // The query is kept in userQuery so onPause can remove this listener. Without that, a
        // record arriving while paused would still navigate home.
        userListener = userQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // The child's key is the user's database key, used for every later write under
                // that user.
                userKey = dataSnapshot.getKey();
                // The token is written at most once, and only when one exists and the manager has
                // not marked it sent.
                if (!NotificationTokenManager.getInstance().isTokenSent() && NotificationTokenManager.getInstance().hasToken()) {
                    DatabaseReferences.getUserRef(userKey).child("notification_token").setValue(NotificationTokenManager.getInstance().getToken());
                    NotificationTokenManager.getInstance().setTokenSent(true);
                }
                // Merges a locally stored terms acceptance into the record. The stored version and
                // timestamp are written only if the record has no version or a lower one. The
                // local entries are removed either way. Example: record 2 and local 3 writes 3;
                // record 3 and local 3 writes nothing.
                if (App.getPreferences().contains("PREF_VERSION_TERMS_ACCEPTED")) {
                    if (dataSnapshot.child("terms_conditions").child("terms_version").getValue() != null && (long) dataSnapshot.child("terms_conditions").child("terms_version").getValue() >= App.getPreferences().getInt("PREF_VERSION_TERMS_ACCEPTED", 0)) {
                       Log.d("TERMS","current version of TERMS is already accepted");
                    }
                    else{
                        DatabaseReferences.getUserRef(userKey).child("terms_conditions").child("terms_version").setValue(App.getPreferences().getInt("PREF_VERSION_TERMS_ACCEPTED", 0));
                        DatabaseReferences.getUserRef(userKey).child("terms_conditions").child("timestamp").setValue(App.getPreferences().getInt("PREF_TIME_TERMS_ACCEPTED", 0));
                    }
                    App.getPreferences().edit().remove("PREF_VERSION_TERMS_ACCEPTED").apply();
                    App.getPreferences().edit().remove("PREF_TIME_TERMS_ACCEPTED").apply();
                }
                // Same merge as for terms, applied to the privacy version and timestamp.
                if (App.getPreferences().contains("PREF_VERSION_PRIVACY_ACCEPTED")) {
                    if (dataSnapshot.child("privacy").child("privacy_version").getValue() != null && (long) dataSnapshot.child("privacy").child("privacy_version").getValue() >= App.getPreferences().getInt("PREF_VERSION_PRIVACY_ACCEPTED", 0)) {
                        Log.d("TERMS","current version of PRIVACY is already accepted");
                    }
                    else{
                        DatabaseReferences.getUserRef(userKey).child("privacy").child("privacy_version").setValue(App.getPreferences().getInt("PREF_VERSION_PRIVACY_ACCEPTED", 0));
                        DatabaseReferences.getUserRef(userKey).child("privacy").child("timestamp").setValue(App.getPreferences().getInt("PREF_TIME_PRIVACY_ACCEPTED", 0));
                    }
                    App.getPreferences().edit().remove("PREF_VERSION_PRIVACY_ACCEPTED").apply();
                    App.getPreferences().edit().remove("PREF_TIME_PRIVACY_ACCEPTED").apply();
                }
                // Keeps this user node synchronized in the local cache. Both App flags are reset
                // so later auth events do not route to login or privacy.
                dataSnapshot.getRef().keepSynced(true);
                App.getInstance().connected = false;
                App.getInstance().loggedIn = false;
                goToHome();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Auth Successful", databaseError.getMessage());
            }
        });

    }

    /**
     * Method to retrieve the application version
     *
     * @return app version
     */
    private String getAppVersion() {
        String version;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "1.0" when the package's own info cannot be read.
            version = "1.0";
        }
        return version;
    }

    private void goToHome() {
        Log.d("TEST", "goToHome()");
        // Waits three seconds on the io scheduler, then opens home on the main thread. The
        // tutorial opens on top of home unless it was skipped or App.stopped is set.
        Observable.timer(3000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    startActivity(new Intent(this, HomeActivityRemake.class));
                    App.getInstance().connected = false;
                    App.getInstance().loggedIn = false;
                    if (!App.getPreferences().getBoolean("PREF_SKIP_TUTORIAL_REVAMP", false) && !App.getInstance().stopped) {
                        startActivity(new Intent(this, AppTutorialActivity.class));
                    }
                    finish();
                });
    }

    private void goToLoginPage() {
        App.getInstance().trackScreen(this,"Login");
        App.getInstance().connected = false;
        App.getInstance().loggedIn = false;
        Log.d("TEST", "goToLoginPage()");
        // Set before launching, so auth events fired while the sign-in screen is open do not start
        // it a second time.
        loginPending = true;
        // Request 100 is handled in onActivityResult. It offers email, Google and Facebook, with
        // Smart Lock off.
        startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                        .setTheme(R.style.AppTheme_Red)
                        .setAvailableProviders(Arrays.asList(
                                new AuthUI.IdpConfig.EmailBuilder().build(),
                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                new AuthUI.IdpConfig.FacebookBuilder().build()
                        )).setIsSmartLockEnabled(false).build(),
                100);
    }

    private void goToPrivacy() {

        privacyPending = true;
        Intent privacyStart = new Intent(this, PrivacyActivity.class);
        privacyStart.putExtra("IS_LOGGED", false);
        startActivityForResult(privacyStart, 847);
    }

    private void goToTermsAndConditions() {
        Log.d("TEST", "goToTermsAndConditions()");

        Intent terms_and_conditionsStart = new Intent(this, TermsAndConditionsActivity.class);
        terms_and_conditionsStart.putExtra("IS_LOGGED", false);
        startActivityForResult(terms_and_conditionsStart, 741);
    }

    private void askToSaveCredentials() {
        // Prompts only while the preference is false. Both buttons store the choice and continue
        // to onSignInSuccess. The dialog cannot be dismissed without choosing.
        if (!App.getPreferences().getBoolean("PREF_SAVE_CREDENTIALS", false)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.title_popup_save_credentials);
            alertDialog.setMessage(R.string.message_popup_save_credentials);
            // On pressing yes button
            alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                App.getPreferences().edit().putBoolean("PREF_SAVE_CREDENTIALS", true).apply();
                onSignInSuccess();
            });
            // on pressing cancel button
            alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                App.getPreferences().edit().putBoolean("PREF_SAVE_CREDENTIALS", false).apply();
                onSignInSuccess();
            });
            // Showing Alert Message
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            onSignInSuccess();
        }
    }

    private void showEmailVerificationPopup() {
        // Showing Alert Message
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(this);
        alertDialog.title(R.string.popup_title_email_verification);
        alertDialog.content(R.string.popup_message_email_verification);
        alertDialog.positiveText(R.string.label_ok);
        alertDialog.onPositive((dialog, which) -> {
            // Confirming sends the user back to the login page to sign in again.
            goToLoginPage();
        });
        alertDialog.build().show();
    }

    protected void attachAuthListener() {
        firebaseAuth.addAuthStateListener(authListener);
    }

    protected void detachAuthListener() {
        // Guards against a pause that happens before any listener was built.
        if (authListener != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEST", "onActivityResult()");
        // A successful sign-in always returns here. An unverified password account first gets a
        // verification email. The auth listener, attached again on resume, handles the rest. A
        // cancel clears loginPending and rebuilds the listener, and other result codes return
        // without action.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    currentUser = firebaseAuth.getCurrentUser();
                    if (currentUser != null) {
                        List<? extends UserInfo> providers = currentUser.getProviderData();
                        for (UserInfo provider : providers) {
                            if (!provider.getProviderId().equals("password"))
                                continue;

                            if (!currentUser.isEmailVerified()) {
                                currentUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Log.d("SPLASH", "Email sent to " + currentUser.getEmail());
                                            emailSent = true;
                                        }
                                    }
                                });
                                return;
                            } else {
                                // the auth listener asks once resumed (asking here too stacked two prompts)
                                return;
                            }
                        }
                    }
                    return;
                } else if (resultCode == RESULT_CANCELED) {
                    loginPending = false;
                } else {
                    return;
                }
                setupAuthListener();
                break;
            // Request 145 fetches FirebaseAuth again, attaches the current listener, then builds a
            // new one.
            case 145:
                firebaseAuth = FirebaseAuth.getInstance();
                attachAuthListener();
                setupAuthListener();
                break;
            // Accepting the terms moves on to privacy. A cancel reopens the terms, unless
            // App.exitOnCancel is set; then the flag is cleared and the activity finishes.
            case 741:
                Log.d("TEST", "CASE REQUEST_CODE_T_AND_C");
                if (resultCode == RESULT_OK) {
                    goToPrivacy();
                    return;
                }
                if (!App.getInstance().exitOnCancel) {
                    goToTermsAndConditions();
                    return;
                }
                App.getInstance().exitOnCancel = false;
                finish();
                break;
            // Accepting privacy moves on to login. A cancel with exitOnCancel also clears
            // connected and the stored terms acceptance before finishing.
            case 847:
                Log.d("TEST", "CASE REQUEST_CODE_PRIVACY");
                if (resultCode == RESULT_OK) {
                    goToLoginPage();
                    return;
                }
                if (!App.getInstance().exitOnCancel) {
                    goToTermsAndConditions();
                    return;
                }
                App.getInstance().exitOnCancel = false;
                App.getInstance().connected = false;
                App.getPreferences().edit().remove("PREF_VERSION_TERMS_ACCEPTED").apply();
                App.getPreferences().edit().remove("PREF_TIME_TERMS_ACCEPTED").apply();
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Set up authentication
        firebaseAuth = FirebaseAuth.getInstance();
        setupAuthListener();
        // Set version label
        mTextVersion.setText(getString(R.string.loading_page_copyright, getAppVersion()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both listeners stops navigation while paused. On resume, addAuthStateListener
        // reports the current auth state again, which restarts the flow.
        detachAuthListener();
        if (userListener != null) userQuery.removeEventListener(userListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        attachAuthListener();
    }
}
