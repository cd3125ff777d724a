/*
 * Runs the home screen: it turns key identification, key creation and the keychain list on or off
 * from the model's training state and a free-version key limit, and restarts model training when
 * needed. After the base class supplies the user key, onUserDataInit listens to the config node,
 * stores the model version and the key limit, and only then attaches statusListener to the user's
 * node. statusListener reads training status, version and requests, and updates the notices and
 * the identify button. listenNumKeys stores the user's key count in App, and each click handler
 * compares that count with the limit and checks the BillingProcessor for the "mykeys_pro" purchase
 * before opening a screen. Listeners are removed in onPause and the billing processor is released
 * in onDestroy.
 */
package it.pritavik.silcamykeys.features.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.identification.IdentificationTakePhotoActivity;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;
import it.pritavik.silcamykeys.features.key.create.NewKeyCameraRemakeActivity;
import it.pritavik.silcamykeys.features.keychain.list.ListKeychainsActivityRemake;
import it.pritavik.silcamykeys.features.profile.ProfileActivity;
import it.pritavik.silcamykeys.features.search.SearchActivity;
import it.pritavik.silcamykeys.features.training.ModelTrainer;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.terms.ModelSettings;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

/**
 * Implements IBillingHandler so the BillingProcessor built in onCreate reports its initialization,
 * purchases and errors back to this activity.
 */
public class HomeActivityRemake extends BaseAuthActivity implements BillingProcessor.IBillingHandler {

    protected ActionBar actionBar;
    /**
     * Created in onCreate with this activity as its handler; every gate that finds too many keys
     * asks it whether "mykeys_pro" has been bought.
     */
    BillingProcessor billingProcessor;
    @BindView(R.id.ly_identify_key)
    LinearLayout mLyIdentifyKey;
    @BindView(R.id.ly_add_key)
    LinearLayout mLyAddKey;
    @BindView(R.id.ly_list_keychains)
    LinearLayout mLyListKeychains;
    @BindView(R.id.text_notification)
    TextView mTextNotification;
    @BindView(R.id.text_notification_training_in_progress)
    TextView mTextNotificationTrainingInProgress;
    @BindView(R.id.text_notification_not_almost_two_keys)
    TextView mTextNotAlmostTwoKeys;
    @BindView(R.id.label_identify_key)
    TextView mLabelIdentify;
    /**
     * Set only in onUserDataInit and null before then, so the database paths built from it in
     * listenNumKeys, startTraining and openNewKey assume that call has already happened.
     */
    private String dbUserKey;
    /**
     * Holds this activity, set in onCreate; it is cast back to Activity when a purchase is
     * launched.
     */
    private Context context;
    /**
     * The model version from the config node; statusListener retrains when the user's stored
     * version is lower than this value.
     */
    private Long modelVersion;
    // The config listener, removed on pause; onUserDataInit adds it again on resume.
    private ValueEventListener configListener;
    /**
     * Reacts to every change of the user's node. It is attached only from inside the config
     * listener, so modelVersion and the key limit are already set when it first runs.
     */
    final ValueEventListener statusListener =
            new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try {

                        // A missing user node is treated like status 0: the "not at least two
                        // keys" notice is shown and identification stays hidden.
                        if (dataSnapshot.getValue() != null) {
                            // training status
                            Long status = (Long) dataSnapshot.child("status_training").getValue();
                            // model version
                            Long version = (Long) dataSnapshot.child("version").getValue();
                            // need train new model
                            Long needTraining = (Long) dataSnapshot.child("need_training").getValue();
                            // time last request training
                            Long lastRequest = (Long) dataSnapshot.child("last_request").getValue();

                            // check for request to delete the account
                            Long deleteAccount = (Long) dataSnapshot.child("delete_account").getValue();
                            // A stored delete_account of 1 opens a dialog that can't be dismissed
                            // without a choice. Confirming deletes the Firebase Auth user;
                            // cancelling resets the flag.
                            if (deleteAccount != null && deleteAccount == 1) {

                                AlertDialog.Builder alertBuilder =
                                        new AlertDialog.Builder(context);

                                alertBuilder.setMessage(R.string.msg_confirm_delete_profile_home);
                                alertBuilder.setPositiveButton(android.R.string.yes,
                                        (dialog, which) -> {
                                            FirebaseAuth.getInstance()
                                                    .getCurrentUser()
                                                    .delete()
                                                    .addOnCompleteListener(task -> {
                                                        // On success the user is told and signed out. On
                                                        // failure a dialog asks for a fresh login and signs
                                                        // out once it is acknowledged, so both paths end
                                                        // signed out.
                                                        if (task.isSuccessful()) {
                                                            Toast.makeText(HomeActivityRemake.this, R.string.msg_account_deleted,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                            Log.d("DELETED", "User account deleted.");
                                                            signOut();
                                                        } else {
                                                            Log.d("ERROR", task.getException()
                                                                    .getMessage());

                                                            MaterialDialog.Builder builder =
                                                                    new MaterialDialog.Builder(HomeActivityRemake.this);

                                                            builder.content(R.string.msg_redo_login_for_delete_profile);

                                                            builder.positiveText(android.R.string.ok);
                                                            builder.cancelable(false);
                                                            builder.onPositive(
                                                                    (materialDialog, action) -> {
                                                                        materialDialog.dismiss();
                                                                        Log.d("ERROR", task.getException()
                                                                                .getMessage());

                                                                        signOut();
                                                                    });

                                                            MaterialDialog dialog1 =
                                                                    builder.build();
                                                            dialog1.show();
                                                        }
                                                    });
                                        });

                                alertBuilder.setNegativeButton(R.string.action_cancel,
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            // Writing 0 back fires this listener again, and with
                                            // the flag at 0 the dialog is not shown a second time.
                                            DatabaseReferences.getUserReference(
                                                    dbUserKey)
                                                    .child("delete_account")
                                                    .setValue(0);
                                        });

                                alertBuilder.setCancelable(false);
                                alertBuilder.create()
                                        .show();
                            }

                            // Status 0 means the user can't identify yet. Any other status shows
                            // the identify label, which later branches may hide again.
                            if (status != null) {
                                if (status == 0L) {
                                    mTextNotAlmostTwoKeys.setVisibility(View.VISIBLE);
                                    mLabelIdentify.setVisibility(View.GONE);
                                    mTextNotification.setVisibility(View.GONE);
                                } else {
                                    mTextNotAlmostTwoKeys.setVisibility(View.GONE);
                                    mLabelIdentify.setVisibility(View.VISIBLE);
                                }

                                // check for model version and training for train new model
                                if (status != 1 && status != 4 && needTraining != null && needTraining == 1
                                        || (status != 1 && status != 4 && version != null && version < modelVersion)) {
                                    startTraining();
                                } else if ((status == 1 || status == 4) && lastRequest != null) {
                                    // if training stuck check last request if > 1 h restart training
                                    if ((System.currentTimeMillis() / 1000) - lastRequest > 3600) {
                                        startTraining();
                                    }
                                }

                                // if training is complete and first time add notification on
                                // identify icon to instruct user to push it
                                if (status == 2 && App.getPreferences()
                                        .getBoolean("PREF_NEED_HOME_NOTIFICATION",
                                                false)) {
                                    mTextNotification.setVisibility(View.VISIBLE);
                                    mLabelIdentify.setVisibility(View.VISIBLE);
                                    mTextNotificationTrainingInProgress.setVisibility(View.GONE);
                                    App.getInstance().paused = true;
                                } else if (status == 1 || status == 4) {
                                    mTextNotificationTrainingInProgress.setVisibility(View.VISIBLE);
                                    mTextNotification.setVisibility(View.GONE);
                                    mLabelIdentify.setVisibility(View.GONE);

                                }
                            }

                            // can identify
                            if (version != null && status == 2) {
                                mLyIdentifyKey.setAlpha(1f);
                                mLyIdentifyKey.setOnClickListener(v -> {
                                    // The first tap clears both the flag and the preference, so
                                    // the notice won't come back.
                                    if (App.getInstance().paused) {
                                        App.getPreferences()
                                                .edit()
                                                .putBoolean("PREF_NEED_HOME_NOTIFICATION",
                                                        false)
                                                .apply();
                                        App.getInstance().paused = false;
                                    }

                                    // Uses a strict > like openListKeychains: with a limit of 5, a
                                    // user with exactly 5 keys still identifies without paying.
                                    if (App.getInstance().startedCount > App.getInstance().getTimestamp()) {
                                        TransactionDetails purchase =
                                                billingProcessor.getPurchaseTransactionDetails("mykeys_pro");
                                        if (purchase == null) {
                                            showDialogNeedPay();
                                        } else {
                                            Log.d("IN_APP",
                                                    "getPurchaseTransactionDetails: " + purchase.purchaseInfo.responseData);
                                            startActivity(
                                                    new Intent(HomeActivityRemake.this,
                                                            IdentificationTakePhotoActivity.class));
                                        }
                                    } else {
                                        startActivity(new Intent(HomeActivityRemake.this,
                                                IdentificationTakePhotoActivity.class));
                                    }
                                });
                            } else {
                                // Dimming and a no-op listener together disable the button. The
                                // listener must be replaced, or an earlier enabled handler would
                                // still run.
                                mLyIdentifyKey.setAlpha(0.6f);
                                mLyIdentifyKey.setOnClickListener(v -> {
                                    // disabled
                                });
                            }
                        } else {
                            mTextNotAlmostTwoKeys.setVisibility(View.VISIBLE);
                            mLabelIdentify.setVisibility(View.GONE);
                            mTextNotification.setVisibility(View.GONE);
                        }
                    } catch (
                            Exception e
                    ) {
                        // Any failure while reading the snapshot, such as a ClassCastException
                        // when a child isn't stored as a Long, leaves identification disabled.
                        e.printStackTrace();
                        mLyIdentifyKey.setAlpha(0.6f);
                        mLyIdentifyKey.setOnClickListener(v -> {
                            // disabled
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };

    /**
     * Reads keys/<user> once and only starts training when the user has at least two keys. It then
     * fetches an ID token and builds a ModelTrainer with this context, the user key and that
     * token.
     */
    private void startTraining() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("keys")
                .child(getDbUserKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long count = dataSnapshot.getChildrenCount();
                        // getChildrenCount counts stored keys, so count > 1 means two or more.
                        // With one key the request is only logged.
                        if (count > 1) {
                            getIdToken()
                                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(token -> new ModelTrainer(context, getDbUserKey(),
                                            token));

                        } else {
                            Log.d("TRAINING", "NO AT LEAST 2 KEYS!");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * get count num keys for know if
     * purchase in app
     */
    private void listenNumKeys() {
        // Reads the key count once per onUserDataInit call and does not follow later changes.
        // Until the read returns, the gates compare against whatever startedCount App already
        // held.
        DatabaseReferences.getKeysReference()
                .child(dbUserKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        App.getInstance().startedCount = (int) dataSnapshot.getChildrenCount();
                        Log.d("IN_APP", "num keys: " + App.getInstance().startedCount);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /**
     * show dialog for request pay
     */
    private void showDialogNeedPay() {
        // Tells the user the free limit, read from App, and lets them start the "mykeys_pro"
        // purchase or cancel. The dialog can't be dismissed by tapping outside it.
        AlertDialog.Builder alertBuilder =
                new AlertDialog.Builder(context);

        alertBuilder.setMessage(getString(R.string.mess_need_pay_for_pro_version,
                String.valueOf(App.getInstance()
                        .getTimestamp())));
        alertBuilder.setPositiveButton(android.R.string.yes,
                (dialog, which) -> billingProcessor.purchase((Activity) context,
                        "mykeys_pro"));

        alertBuilder.setNegativeButton(R.string.action_cancel,
                (dialog, which) -> dialog.dismiss());

        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees each result first. Only results it does not handle go to the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            billingProcessor.purchase((Activity) context,
                    "mykeys_pro");
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        Log.d("IN_APP", "onBillingInitialized: ");
        // Loads owned purchases, so later getPurchaseTransactionDetails calls reflect what the
        // store already records for this user.
        billingProcessor.loadOwnedPurchasesFromGoogle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_remake);
        setupToolbar();

        ButterKnife.bind(this);

        context = this;

        // inizializzo il processor per gli acquisti in app billing
        billingProcessor =
                new BillingProcessor(this, "YOUR_BILLING_LICENSE_KEY", this);
        // initialize must run before any purchase query; completion is reported through
        // onBillingInitialized.
        billingProcessor.initialize();

        // Clears App's disconnected flag each time this screen is created.
        App.disconnected = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_remake, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.search:
                intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                return true;

            case R.id.profile:
                intent = new Intent(context, ProfileActivity.class);
                startActivity(intent);
                return true;

            default:
                // Unknown items are still reported as handled, so no other menu processing runs
                // for them.
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //remove listener status
        DatabaseReferences.getUserReference(getDbUserKey())
                .removeEventListener(statusListener);
        // configListener is null when onUserDataInit never ran before the pause, hence the check;
        // statusListener is a final field and always exists.
        if (configListener != null) DatabaseReferences.getConfigReference().removeEventListener(configListener);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d("IN_APP", "Product purchased: " + productId + ", " + details.purchaseInfo.responseData);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("IN_APP", "onPurchaseHistoryRestored: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance()
                .trackScreen(this, "Home");
        Log.d("HOME", "onResume: ");
        String trigger = "Open_home";
        FirebaseInAppMessaging.getInstance()
                .triggerEvent(trigger);

        // App's paused flag survives leaving the screen, so the training-complete notice reappears
        // until the user taps a feature.
        if (App.getInstance().paused) {
            mTextNotification.setVisibility(View.VISIBLE);

        } else {
            mTextNotification.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onUserDataInit(String dbUserKey) {
        super.onUserDataInit(dbUserKey);
        App.getInstance().setUserId(dbUserKey);
        Log.d("HOME",
                "onUserDataInit() called with: " + "dbUserKey = [" + dbUserKey + "]");
        this.dbUserKey = dbUserKey;
        // The listener is stored in configListener as it is registered, so onPause can remove that
        // same instance.
        DatabaseReferences.getConfigReference()
                .addValueEventListener(configListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        ModelSettings config =
                                dataSnapshot.getValue(ModelSettings.class);
                        Log.d("CONFIG", "version: " + config.getModelVersion());
                        // modelVersion must be set before statusListener is attached below,
                        // because that listener compares the user's version against it.
                        modelVersion = config.getModelVersion();

                        // max number of keys allowed in the free version
                        App.getInstance().setTimestamp(config.getMaxKeysFreeVersion());

                        // Attaching here, inside the config callback, ensures status handling
                        // always sees a loaded config.
                        DatabaseReferences.getUserReference(getDbUserKey())
                                .addValueEventListener(statusListener);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

        listenNumKeys();
    }

    /**
     * Clears the pending home notice, then opens the keychain list, asking for payment first when
     * the key count exceeds the free limit and no purchase is recorded.
     */
    @OnClick(R.id.ly_list_keychains)
    public void openListKeychains() {
        if (App.getInstance().paused) {
            App.getPreferences()
                    .edit()
                    .putBoolean("PREF_NEED_HOME_NOTIFICATION",
                            false)
                    .apply();
            App.getInstance().paused = false;
        }

        // Strict >: with a limit of 5, a user with 5 keys opens the list freely; with 6 keys they
        // need the purchase.
        if (App.getInstance().startedCount > App.getInstance().getTimestamp()) {
            TransactionDetails purchase =
                    billingProcessor.getPurchaseTransactionDetails("mykeys_pro");
            if (purchase == null) {
                showDialogNeedPay();
            } else {
                Log.d("IN_APP", "getPurchaseTransactionDetails: " + purchase.purchaseInfo.responseData);
                startActivity(new Intent(HomeActivityRemake.this, ListKeychainsActivityRemake.class));
            }
        } else {
            startActivity(new Intent(HomeActivityRemake.this, ListKeychainsActivityRemake.class));
        }
    }

    @OnClick(R.id.ly_add_key)
    public void openNewKey() {
        if (App.getInstance().paused) {
            App.getPreferences()
                    .edit()
                    .putBoolean("PREF_NEED_HOME_NOTIFICATION",
                            false)
                    .apply();
            App.getInstance().paused = false;
        }

        // Clears pictures left under "temp" before a new capture is started with that same "temp"
        // name.
        KeyPictureStorage.getInstance()
                .deleteKeyPictures(this, "temp");
        // Uses >=, unlike the other gates: with a limit of 5, a user who already has 5 keys must
        // have bought the pro product to add a sixth.
        if (App.getInstance().startedCount >= App.getInstance().getTimestamp()) {
            TransactionDetails purchase =
                    billingProcessor.getPurchaseTransactionDetails("mykeys_pro");
            if (purchase == null) {
                showDialogNeedPay();
            } else {
                Log.d("IN_APP", "getPurchaseTransactionDetails: " + purchase.purchaseInfo.responseData);
                startActivity(NewKeyCameraRemakeActivity.getStartIntent(context,
                        "temp", "", 1, dbUserKey));
            }
        } else {
            startActivity(NewKeyCameraRemakeActivity.getStartIntent(context,
                    "temp", "", 1, dbUserKey));
        }
    }

    /**
     * Looks up the toolbar in the inflated layout, so it must run after setContentView, as
     * onCreate does. It installs the toolbar as the action bar with the app name as title.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }

    }

}
