/*
 * Shows one keychain of the signed-in user: a header read live from keychains/<user>/<keychain>,
 * and a list of the user's keys whose keychain_id equals that keychain. The keychain id comes from
 * the launch intent. The database user key arrives through onUserDataInit, which starts
 * initDataSource and listenNumKeys and is run again on every resume once that key is known. When
 * launched with a key name, initDataSource first uploads the pending photos, then creates the key,
 * and only then shows the list. Adding a key is gated by a key count checked against a limit with
 * a billing purchase as fallback, and the options menu edits or deletes the keychain.
 */
package it.pritavik.silcamykeys.features.key.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.home.HomeActivityRemake;
import it.pritavik.silcamykeys.features.key.create.KeyCreator;
import it.pritavik.silcamykeys.features.key.create.NewKeyCameraRemakeActivity;
import it.pritavik.silcamykeys.features.key.create.PhotoUploader;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.keychain.edit.EditKeychainActivityRemake;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.model.KeychainCounter;
import it.pritavik.silcamykeys.view.DividerDecoration;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

public class ListKeysActivityRemake extends BaseAuthActivity implements BillingProcessor.IBillingHandler {

    /**
     * Extra that marks the launch as part of the add-key flow; its presence alone sets
     * fromAddNewKey, and its value is never read.
     */
    public static final String EXTRA_FROM_ADD_NEW_KEY = "EXTRA_ADD_KEY";
    /**
     * Extra with the name of a key still to be created; a non-empty value makes initDataSource
     * upload photos and create the key before listing.
     */
    public static final String EXTRA_NAME_KEY = "EXTRA_NAME_KEY";
    private static final String TAG_IN_APP = "IN_APP";
    /**
     * The same object as this, set in onCreate and used as the context for dialogs, resources and
     * the adapter.
     */
    private Context mContext;

    @BindView(R.id.text_title_keychain)
    AppCompatTextView mTextName;
    @BindView(R.id.text_description)
    AppCompatTextView mTextCategory;
    @BindView(R.id.imageCategory)
    ImageView mImgKeyCategory;
    @BindView(R.id.fab_add)
    FloatingActionButton mFabAdd;
    @BindView(R.id.recycler_keys)
    RecyclerView mRecyclerKeys;

    /**
     * True when either launch extra is present. The header listener then saves this keychain under
     * the last-keychain preferences, and back opens a fresh home task.
     */
    private boolean fromAddNewKey;

    /**
     * Progress dialog of the running upload; initDataSource checks it so that a resume does not
     * start a second upload.
     */
    private MaterialDialog mDialog;
    /**
     * Retry dialog left after a failed upload or key creation; it is dismissed when a retry starts
     * or the creation succeeds.
     */
    private MaterialDialog mDialogError;

    /**
     * Required extra with the keychain id; without it checkBundle finishes the activity.
     */
    private static final String EXTRA_KEYCHAIN = "EXTRA_KEYCHAIN";

    /**
     * Database key of the signed-in user, null until onUserDataInit; onResume reloads only once it
     * is set.
     */
    private String mDbUserKey;
    private String mKeychainId;
    /**
     * Name of the key to create. It is cleared after a successful creation, so later resumes just
     * show the list.
     */
    private String mNameKey = "";
    private String mKeychainName;
    /**
     * Last keychain read by the header listener; the delete action uses its type for the counter.
     */
    private Property mKeychain;
    private DatabaseReference mKeysReference;
    private static final String TAG_UPLOAD_KEY = "UPLOAD KEY";

    private KeychainKeysAdapterRemake mKeysAdapter;
    /**
     * The keychain header's live listener and its reference: each showList replaces it, and
     * onDestroy removes it.
     */
    private DatabaseReference mKeychainRef;
    private ValueEventListener mKeychainListener;

    /**
     * Same activity as mContext, passed to trackEvent.
     */
    private Activity act;

    /**
     * Reads the launch extras in onCreate. Example: an intent from the three-argument
     * getStartIntent with a name sets mKeychainId, mNameKey and fromAddNewKey; one with only the
     * keychain id leaves fromAddNewKey false and mNameKey empty.
     */
    private void checkBundle(Bundle extra) {
        if (extra != null && extra.containsKey(EXTRA_KEYCHAIN)) {
            mKeychainId = extra.getString(EXTRA_KEYCHAIN);
        } else {
            finish();
        }
        if (extra != null && extra.containsKey(EXTRA_NAME_KEY)) {
            fromAddNewKey = true;
            mNameKey = extra.getString(EXTRA_NAME_KEY);
        }
        if (extra != null && extra.containsKey(EXTRA_FROM_ADD_NEW_KEY)) {
            fromAddNewKey = true;
        }
    }

    /**
     * Plain launch with only the keychain id, so the list is shown with no upload.
     */
    public static Intent getStartIntent(Context context, String keychainId) {
        Intent intent = new Intent(context, ListKeysActivityRemake.class);
        intent.putExtra(EXTRA_KEYCHAIN, keychainId);
        return intent;
    }

    /**
     * Launch with a key name, which makes initDataSource upload and create that key before the
     * list is shown.
     */
    public static Intent getStartIntent(Context context, String keychainId, String nameKey) {
        Intent intent = new Intent(context, ListKeysActivityRemake.class);
        intent.putExtra(EXTRA_KEYCHAIN, keychainId);
        intent.putExtra(EXTRA_NAME_KEY, nameKey);
        return intent;
    }


    /**
     * Launch that puts the add-key extra with no key name, so no upload runs but back returns to a
     * fresh home task.
     */
    public static Intent getStartIntent(Context context, String keychainId, boolean addNewKey) {
        Intent intent = new Intent(context, ListKeysActivityRemake.class);
        intent.putExtra(EXTRA_KEYCHAIN, keychainId);
        intent.putExtra(EXTRA_FROM_ADD_NEW_KEY, true);
        return intent;
    }


    /**
     * Chooses between the pending upload and the plain list. It runs on every onUserDataInit, so
     * both branches must cope with being repeated.
     */
    private void initDataSource() {
        // Not while an upload runs (its progress dialog shows): a resume would start it again.
        if (mDialog != null && mDialog.isShowing()) return;
        if (!mNameKey.isEmpty()) {
            // A failed token request is only logged; the next resume asks again.
            getIdToken().observeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::uploadPhotos, Throwable::printStackTrace);
        } else {
            showList();
        }
    }

    /**
     * Billing client created in onCreate; addKey looks up the purchase through it, and the pay
     * dialog starts the purchase.
     */
    BillingProcessor billingProcessor;


    /**
     * Counts the user's keys once and stores the count in startedCount, which addKey compares with
     * the limit. On a cancelled read the previous count stays.
     */
    private void listenNumKeys() {
        DatabaseReferences.getKeysRef().child(mDbUserKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                App.getInstance().startedCount = (int) dataSnapshot.getChildrenCount();
                Log.d(TAG_IN_APP, "num keys: " + App.getInstance().startedCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Asks the user to buy the product once the key limit is reached, showing the getTimestamp
     * value in the message. It is not cancelable, so only its two buttons close it.
     */
    private void showDialogNeedPay() {

        // Create the builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Set the message
        builder.setMessage(getString(R.string.mess_need_pay_for_pro_version, String.valueOf(App.getInstance().getTimestamp())));

        // Set the buttons
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {

            billingProcessor.purchase((Activity) mContext, "mykeys_pro");

        });
        builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.dismiss());

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Attaches the header listener and the keys adapter for the current user and keychain, so
     * mDbUserKey and mKeychainId must already be set. It is called from initDataSource and after a
     * key is created.
     */
    private void showList() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Every resume reruns this: the listener and the adapter of the previous run are let go first.
        if (mKeychainListener != null) mKeychainRef.removeEventListener(mKeychainListener);
        if (mKeysAdapter != null) mKeysAdapter.stopListening();
        mKeychainRef = ref.child("keychains").child(mDbUserKey).child(mKeychainId);
        mKeychainListener = mKeychainRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Null when the node is missing, for example after the delete action removed it;
                // the else branch then finishes the activity.
                Property keychain = snapshot.getValue(Property.class);

                if (keychain != null) {

                    mKeychain = keychain;

                    mKeychainName = keychain.getName();

                    mTextName.setText(mKeychainName);
                    mTextCategory.setText(keychain.getAddress());

                    if (fromAddNewKey) {
                        App.getPreferences().edit().putString("PREF_ID_LAST_KEYCHAIN", mKeychainId).apply();
                        App.getPreferences().edit().putString("PREF_NAME_LAST_KEYCHAIN", keychain.getName()).apply();
                    }

                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .dontAnimate();

                    // A non-empty thumbnail URL wins. Otherwise the icon is looked up by a name
                    // built from the type, e.g. type 3 gives icon_type_3.
                    if (keychain.getThumbnail() != null && !keychain.getThumbnail().isEmpty()) {
                        GlideHelper.with(getApplicationContext())
                                .load(keychain.getThumbnail())
                                .apply(options)
                                .thumbnail(0.4f)
                                .into(mImgKeyCategory);
                    } else {
                        // Fall back to the drawable that matches the keychain type
                        String suffix = "icon_type_" + keychain.getType();
                        // getIdentifier returns 0 when no drawable has that name.
                        int id = mContext.getResources().getIdentifier(suffix, "drawable", mContext.getPackageName());

                        GlideHelper.with(getApplicationContext())
                                .load(id)
                                .apply(options)
                                .thumbnail(0.4f)
                                .into(mImgKeyCategory);
                    }

                } else {
                    finish();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mKeysReference = ref.child("keys").child(getDbUserKey());

        // The query lists only keys whose keychain_id child equals this keychain.
        Query query = mKeysReference.orderByChild("keychain_id").equalTo(mKeychainId);

        // Tapping a key opens its detail dialog, which gets the adapter's delete flag and the user
        // key.
        mKeysAdapter = new KeychainKeysAdapterRemake(query, mContext,

                (key, delete) -> {
                    KeyDetailDialogFragment detailDialogFragment =
                            KeyDetailDialogFragment.newInstance(key, delete, mDbUserKey);
                    detailDialogFragment.show(getSupportFragmentManager(), KeyDetailDialogFragment.TAG);
                });

        mRecyclerKeys.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider));
        mRecyclerKeys.setAdapter(mKeysAdapter);
        // Listening starts here as well as in onStart, because onStart may run before any adapter
        // exists.
        mKeysAdapter.startListening();

    }

    /**
     * Uploads the pending photos, then creates the key, all behind one non-cancelable progress
     * dialog. accountHeader is the id token from initDataSource and is kept so each retry reuses
     * it. Either failure dismisses the progress dialog and offers retry, which restarts from the
     * upload, or cancel, which finishes the activity.
     */
    private void uploadPhotos(String accountHeader) {

        // A retry from the error dialog comes back here, so the old error dialog is closed first.
        if (mDialogError != null && mDialogError.isShowing()) {
            mDialogError.dismiss();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.msg_loading_saving_data);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.progress(true, 0);
        mDialog = builder.show();

        new PhotoUploader(mContext, mDbUserKey,
                App.getPreferences().getString("PREF_ID_NEW_KEYS", ""),
                accountHeader, new KeyCreator.KeyCreationCallback() {
            @Override
            public void onError(String errorMessage) {
                mDialog.dismiss();
                Log.d("UPLOAD PHOTO", "ERROR: " + errorMessage);

                MaterialDialog.Builder builder = new MaterialDialog.Builder(ListKeysActivityRemake.this);
                builder.title(R.string.message_error);
                builder.content(R.string.message_error_occured);
                builder.positiveText(R.string.action_retry);
                builder.onPositive((dialog, which) -> uploadPhotos(accountHeader));
                builder.negativeText(R.string.action_cancel);
                builder.onNegative((dialog, which) -> finish());
                mDialogError = builder.show();
            }

            @Override
            public void onSuccess() {
                Log.d("UPLOAD PHOTO", "SUCCESS");

                // The key is created only inside the upload's success callback, so it is never
                // created before its photos are uploaded.
                new KeyCreator(mContext, mNameKey, mKeychainId, mDbUserKey, new KeyCreator.KeyCreationCallback() {
                    @Override
                    public void onError(String error) {
                        mDialog.dismiss();
                        Log.d(TAG_UPLOAD_KEY, "ERROR" + error);
                        App.getInstance().trackEvent(act, "Save_key", "result", "error");

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ListKeysActivityRemake.this);
                        builder.title(R.string.message_error);
                        builder.content(R.string.message_error_occured);
                        builder.positiveText(R.string.action_retry);
                        builder.onPositive((dialog, which) -> uploadPhotos(accountHeader));
                        builder.negativeText(R.string.action_cancel);
                        builder.onNegative((dialog, which) -> finish());
                        mDialogError = builder.show();
                    }

                    @Override
                    public void onSuccess() {

                        if (mDialogError != null && mDialogError.isShowing()) {
                            mDialogError.dismiss();
                        }

                        mDialog.dismiss();

                        Log.d(TAG_UPLOAD_KEY, "SUCCESS");
                        // The local counts grow by one so that addKey's limit check sees the new
                        // key without waiting for listenNumKeys.
                        App.getInstance().getSession().numKeys++;
                        App.getInstance().getSession().numKeysAdded++;
                        App.getInstance().startedCount++;
                        App.getInstance().trackEvent(act, "Save_key", "result", "success");
                        App.getPreferences().edit().putBoolean("PREF_NEED_TRAINING", true).apply();
                        DatabaseReferences.getUserRef(getDbUserKey()).child("need_training").setValue(1);
                        // The list is shown first, then mNameKey is cleared, so later resumes go
                        // straight to showList instead of uploading again.
                        showList();
                        mNameKey = "";
                    }
                });
            }
        });


    }

    @OnClick(R.id.fab_add)
    void addKey() {

        // At or over the limit, a key is added only if the product has a stored purchase;
        // otherwise the pay dialog shows and nothing starts. Example: startedCount 5 against a
        // limit of 5 with no purchase shows the dialog.
        if (App.getInstance().startedCount >= App.getInstance().getTimestamp()) {

            com.anjlab.android.iab.v3.TransactionDetails purchase = billingProcessor.getPurchaseTransactionDetails("mykeys_pro");

            if (purchase == null) {

                showDialogNeedPay();

                return;

            } else {

                Log.d(TAG_IN_APP, "getPurchaseTransactionDetails: "
                        + purchase.purchaseInfo.responseData);

            }

        }

        startActivity(NewKeyCameraRemakeActivity.getStartIntent(this, "temp", mKeychainId, 1, mDbUserKey));

    }

    /**
     * Results that the billing processor does not handle go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {

            if (resultCode == RESULT_OK) {
                billingProcessor.purchase((Activity) mContext, "mykeys_pro");
            }

        }

    }

    /**
     * In the add-key flow, back clears the task and starts home as its only activity, so back does
     * not return through the activities beneath this one.
     */
    @Override
    public void onBackPressed() {
        if (fromAddNewKey) {
            Intent intent =
                    new Intent(this, HomeActivityRemake.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        Log.d(TAG_IN_APP, "Product purchased: " + productId + ", " + details.purchaseInfo.responseData);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Views are bound before the scroll listener, which uses mRecyclerKeys and mFabAdd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_keys_remake);

        ButterKnife.bind(this);

        mContext = this;
        act = this;

        checkBundle(getIntent().getExtras());

        Toolbar toolbar =
                findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_list_keys_activity);
        }

        // The add button hides while scrolling down and comes back on scrolling up or when
        // scrolling stops.
        mRecyclerKeys.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFabAdd.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { // scroll down
                    mFabAdd.hide();
                } else if (dy < 0) { // scroll up
                    mFabAdd.show();
                }
            }
        });

        // The billing client takes this activity as its handler; initialize starts its connection,
        // and the handler callbacks above do nothing.
        billingProcessor =
                new BillingProcessor(this,
                        "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                        this);

        billingProcessor.initialize();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_keychain, menu);
        return true;
    }

    /**
     * Dismisses the progress dialog and removes the header listener; the keys adapter is stopped
     * in onStop.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mKeychainListener != null) mKeychainRef.removeEventListener(mKeychainListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_edit:
                startActivity(EditKeychainActivityRemake.getStartIntent(this, mKeychainId));
                return true;
            case R.id.action_delete:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(mKeychainName);
                builder.content(R.string.msg_confirm_delete_keychain);
                builder.positiveText(R.string.action_delete);
                builder.negativeText(R.string.action_cancel);

                builder.onNegative((dialog, which) -> dialog.dismiss());

                // Removes the keychain node, clears the saved last keychain if it was this one,
                // updates the session counters and finishes.
                builder.onPositive((dialog, which) -> {

                    FirebaseDatabase.getInstance().getReference()
                            .child("keychains")
                            .child(getDbUserKey())
                            .child(mKeychainId)
                            .removeValue();

                    if (mKeychainId.equals(App.getPreferences().getString("PREF_ID_LAST_KEYCHAIN", ""))) {
                        App.getPreferences().edit().putString("PREF_ID_LAST_KEYCHAIN", "").apply();
                        App.getPreferences().edit().putString("PREF_NAME_LAST_KEYCHAIN", "").apply();
                    }

                    App.getInstance().getSession().numKeychains--;
                    App.getInstance().getSession().numKeychainsDeleted++;
                    // mKeychain is set only after showList has read the keychain.
                    // Before that its type is unknown, and no type's counter is lowered.
                    if (mKeychain != null)
                        KeychainCounter.decreaseNumKeychains(mKeychain.getType());

                    finish();

                });

                builder.show();
                return true;
        }
        return false;
    }

    /**
     * Nothing reloads here until onUserDataInit has supplied a user key. After that, each resume
     * reruns it, rebuilding the list or resuming a pending upload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreen(this, "Keys");
        if (mDbUserKey != null) {
            onUserDataInit(mDbUserKey);
        }
    }

    /**
     * The adapter exists only after showList, so a start before that skips it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mKeysAdapter != null) {
            mKeysAdapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mKeysAdapter != null) {
            mKeysAdapter.stopListening();
        }
    }

    /**
     * Stores the user key, then starts the upload or the list and refreshes the key count used by
     * addKey.
     */
    @Override
    protected void onUserDataInit(String dbUserKey) {
        super.onUserDataInit(dbUserKey);
        this.mDbUserKey = dbUserKey;
        initDataSource();
        listenNumKeys();
    }

}
