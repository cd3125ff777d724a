/*
 * Sends a stored photo of a key to a remote identification service and shows the matching key from
 * the Firebase database, then records whether the user accepts the match. Once the user's database
 * key is known, onUserDataInit starts identifyKey, which opens an AttemptResult record and
 * refreshes the auth token. identification then posts the picture, and either leaves for the
 * not-found screen or reads the matched key node, whose snapshot drives populateFields,
 * loadPicture and getKeyChainData. The record, mStatus and the identified key and keychain ids are
 * shared by these steps, the rating buttons and the options menu. The stream and the two live
 * listeners are released in onDestroy.
 */
package it.pritavik.silcamykeys.features.identification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.afollestad.materialdialogs.MaterialDialog;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.model.AttemptResult;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

public class IdentificationActivity extends BaseAuthActivity {
    private static final String TAG = IdentificationActivity.class.getSimpleName();
    /**
     * Root database reference, set in onCreate and used for the users and keys nodes.
     */
    DatabaseReference mDb;
    protected ActionBar actionBar;
    private Context mContext;
    /**
     * Set only by the stream's completion callback and cleared on a retake, so a repeated
     * onUserDataInit does not start a second identification.
     */
    private boolean isKeyIdentified = false;
    private boolean isInRetakeModality = false;
    /**
     * mStatus moves to STATUS_EMPTY when the stream is subscribed, then to SUCCESS or ERROR.
     * toggleResultFieldsVisibility reads it to decide whether the key image stays visible.
     */
    private static final int STATUS_EMPTY = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_ERROR = 2;
    private int mStatus = STATUS_EMPTY;
    /**
     * Set when the keychain list is opened from the menu, so onUserDataInit skips identification
     * when this screen comes back.
     */
    private boolean fromKeychain = false;
    /**
     * Loop flag for the progress thread: showProgress clears it and
     * toggleResultFieldsVisibility(false) sets it to end the loop.
     */
    private boolean stopThreadProgress = false;
    /**
     * The animation shows 10, 15, … 100 and then wraps to 10, because the value is reset to 5 at
     * 100 before the step of 5 is added.
     */
    private int mProgressValue = 5;
    /**
     * Read by onCreateOptionsMenu. It turns true only after a key snapshot that deserialises to
     * Key.
     */
    private boolean mShowMenu = false;
    /**
     * Child id of the matched key, taken from the second "/" segment of the server's id. Rename,
     * delete and populateFields address the key node with it.
     */
    private String idKeyIdentified = "";
    private String nameKeyIdentified = "";
    private String idKeyChain = "";
    /**
     * Database user key from onUserDataInit; identifyKey counts the keys under it.
     */
    private String userId;

    /**
     * A fresh record is built on each identifyKey call. It is pushed to the identifications list
     * on an unknown result, on an error, or once the user rates the match.
     */
    private AttemptResult mRecord;

    //Bind layout buttons
    @BindView(R.id.txt_correct)
    TextView mBtnCorrect;
    @BindView(R.id.txt_incorrect)
    TextView mBtnIncorrect;
    @BindView(R.id.txt_exit)
    TextView mBtnExit;
    @BindView(R.id.txt_identify_another_key)
    TextView mBtnAnotherKey;

    //Bind layout
    @BindView(R.id.ly_identify_another_key)
    LinearLayout mLyIdentifyAnotherKey;
    @BindView(R.id.progress_identify)
    ProgressBar mProgress;
    @BindView(R.id.img_back_progress)
    ImageView mImgBackProgress;
    @BindView(R.id.text_name)
    AppCompatTextView mTextName;
    @BindView(R.id.image_key)
    AppCompatImageView mImageKey;
    @BindView(R.id.ly_rating)
    RelativeLayout mLyRating;
    @BindView(R.id.text_name_keychain)
    AppCompatTextView mTextKeychain;
    /**
     * Disposed in onDestroy so no result or dialog reaches a destroyed screen.
     */
    private io.reactivex.disposables.Disposable mResultsDisposable;
    // The identified key's keychain and key listeners; onDestroy removes them.
    private DatabaseReference mKeychainRef;
    private ValueEventListener mKeychainListener;
    private DatabaseReference mKeyRef;
    private ValueEventListener mKeyListener;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, IdentificationActivity.class);
    }

    /**
     * Keeps a live listener on keychains/<user>/<id> and shows the keychain's Property name. If
     * the node is absent or later removed, the screen closes. A cancelled read is ignored.
     */
    private void getKeyChainData(String idkeyChain) {
        idKeyChain = idkeyChain;
        DatabaseReference db = FirebaseDatabase.getInstance().getReference("keychains").child(getDbUserKey()).child(idkeyChain);
        mKeychainRef = db;
        db.addValueEventListener(mKeychainListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    mTextKeychain.setVisibility(View.VISIBLE);
                    mTextKeychain.setText(snapshot.getValue(Property.class).getName());
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Reads the picture bytes on an io thread and base64-encodes them without line breaks. It
     * wraps them with the user key and advertising id in an IdentifyRequest, passes that through
     * Crypto.encrypt, and posts it with a bearer token. On a server success, the reply is either
     * the literal "Unknown" or an id that getKeyData resolves to a key snapshot. Results are
     * handled on the main thread.
     */
    private void identification(String token, File file) {
        Log.d("identificationActivity", "call identification");
        mResultsDisposable = Observable.fromCallable(
                () -> allalix.ImageFileUtils.readFileBytes(file))
                .flatMap(picBytes->{
                    return KeyIdentifyServiceFactory
                            .createService()
                            .identifyKey("Bearer " + token,Crypto.encrypt(
                                    new IdentifyRequest(getDbUserKey(), App.getAdvertisingId(), Base64.encodeToString(picBytes, Base64.NO_WRAP))));
                }).flatMap(res->{
                    if(res.isSuccess()){
                        // One-shot read of the user node, handed to
                        // IncrementIdentificationCountListener on every server success, whether or
                        // not a key matched.
                        mDb.child("users").child(getDbUserKey()).addListenerForSingleValueEvent(new IncrementIdentificationCountListener(IdentificationActivity.this));
                        // An unmatched photo is recorded and the record pushed here, because the
                        // empty stream returned below reaches neither subscriber branch that
                        // pushes records.
                        if(res.getKeyId().equals("Unknown")) {
                            //Intent to the unknown view
                            Log.d("DEBUG", "UNKNOWN");

                            App.getInstance().trackEvent(IdentificationActivity.this, "End_identification", "result", "unknown");
                            mRecord.result = "unknown";
                            mRecord.timestampEnd = (int) (System.currentTimeMillis() / 1000L);
                            DatabaseReferences.getIdentificationsRef().push().setValue(mRecord);

                            Intent intent = new Intent(IdentificationActivity.this, IdentificationNotSuccess.class);
                            intent.putExtra("RESULT_TYPE", "UNKNOWN");
                            startActivity(intent);
                            finish();
                            // An empty stream completes at once, so only doFinally and the
                            // completion callback run after the screen has moved on.
                            return Observable.empty();
                        }
                        App.getInstance().trackEvent(IdentificationActivity.this, "End_identification", "result", "success");
                        return getKeyData(res.getKeyId());
                    }
                    App.getInstance().trackEvent(IdentificationActivity.this, "End_identification", "result", "error");
                    // A failed reply becomes a stream error, so the error handler records it and
                    // offers a retry.
                    return Observable.error(new Exception("Server error: code "+res.getErrorStatus()));

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    // Runs whichever way the stream ends, stopping the progress animation and
                    // showing the result views for the final mStatus.
                    mRecord.timestampEnd = (int) (System.currentTimeMillis() / 1000L);
                    toggleResultFieldsVisibility(false);
                })
                .subscribe(result -> {
                    // A missing snapshot, or one that does not deserialise to Key, counts as an
                    // error, but this dialog only offers cancel, not retry.
                    if (result == null || result.getValue(Key.class) == null) {
                        mStatus = STATUS_ERROR;
                        mRecord.error = true;
                        mRecord.timestampEnd = (int) (System.currentTimeMillis() / 1000L);

                        DatabaseReferences.getIdentificationsRef().push().setValue(mRecord);

                        mTextName.setText(R.string.identification_no_results);
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(IdentificationActivity.this);
                        builder.content(R.string.message_error_occured);
                        builder.negativeText(R.string.action_cancel);

                        builder.onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

                        MaterialDialog mDialog = builder.build();
                        mDialog.show();
                    } else {
                        mStatus = STATUS_SUCCESS;
                        mShowMenu = true;
                        invalidateOptionsMenu();
                        mLyRating.setVisibility(View.VISIBLE);
                        // populateFields builds its reference from the idKeyIdentified field set
                        // in getKeyData, not from the snapshot key passed here.
                        populateFields(result.getKey(), result.getValue(Key.class));
                        getKeyChainData(result.getValue(Key.class).getKeychainId());
                    }
                    }, throwable -> {
                    // Shows the server's description for HTTP errors, then records the failed
                    // attempt before asking to retry or cancel.
                    getError(throwable);
                    mStatus = STATUS_ERROR;

                    mRecord.error = true;
                    mRecord.timestampEnd = (int) (System.currentTimeMillis() / 1000L);

                    DatabaseReferences.getIdentificationsRef().push().setValue(mRecord);

                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(IdentificationActivity.this);
                    builder.content(R.string.message_error_occured);
                    builder.positiveText(R.string.action_retry);
                    builder.negativeText(R.string.action_cancel);

                    builder.onPositive((dialog, which) -> {
                        mLyRating.setVisibility(View.INVISIBLE);
                        // A retry starts over from token refresh with a new record, while the
                        // failed one has already been pushed.
                        identifyKey();
                    });

                    builder.onNegative((dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });

                    final MaterialDialog mDialog = builder.build();
                    mDialog.show();
                    throwable.printStackTrace();
                },
                        () -> {
                            // Completion after a key snapshot marks the key as identified, which
                            // stops later onUserDataInit calls from starting over.
                            isKeyIdentified = true;
                        },
                        (disposable)-> {
                            // Runs on subscription, before any result, so the progress animation
                            // shows for the whole request.
                            mStatus = STATUS_EMPTY;
                            toggleResultFieldsVisibility(true);
                        });

    }

    /**
     * Splits the server id on "/" and keeps index 1; for example, "a/k42" gives "k42". An id with
     * no "/" throws inside the flatMap and ends in the error handler.
     */
    private Observable<DataSnapshot> getKeyData(String id){
        String [] stringFullDbPath = id.split("/");
        idKeyIdentified = stringFullDbPath [1];
        // Wraps a one-shot read of keys/<user>/<id> in an Observable by handing its emitter to
        // EmitterValueListener.
        return Observable.create((emitter) -> FirebaseDatabase.getInstance().getReference().child("keys").child(getDbUserKey()).child(idKeyIdentified).addListenerForSingleValueEvent(new EmitterValueListener(IdentificationActivity.this,emitter)));
    }

    /**
     * Builds a new record, then reads the user's key count with a one-shot listener. The token is
     * forced to refresh; if the token task fails, no identification starts and a retry or cancel
     * dialog shows.
     */
    private void identifyKey() {
        Log.d(TAG, "identifyKey() called");

        // Timestamps in this record are whole seconds since the epoch.
        mRecord = new AttemptResult();
        mRecord.timestampStart = (int) (System.currentTimeMillis() / 1000L);
        mRecord.session = App.getInstance().getSession().id;

        // The key count arrives asynchronously, apart from the token request, and is written into
        // whichever record is current when it lands.
        mDb.child("keys").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.d("COUNT", String.valueOf(snapshot.getChildrenCount()));
                mRecord.numUserKeys = (int) snapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // Only read here, from the app's external pictures directory, under the name held in a
        // string resource.
        File file = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                getString(R.string.identification_system_picture_filename));

        // getIdToken(true) forces a fresh token from the server rather than a cached one.
        getCurrentUser()
                .getIdToken(true)
                .addOnCompleteListener(tokenTask->{
                    if (tokenTask.isSuccessful()) {
                        identification(tokenTask.getResult().getToken(),file);
                    } else {
                        // No token (no network, for one): the same retry or cancel as a failed identification.
                        new MaterialDialog.Builder(IdentificationActivity.this)
                                .content(R.string.message_error_occured)
                                .positiveText(R.string.action_retry)
                                .negativeText(R.string.action_cancel)
                                .onPositive((dialog, which) -> identifyKey())
                                .onNegative((dialog, which) -> finish())
                                .show();
                    }
                });

    }

    /**
     * Loads the key's thumbnail URL with a placeholder for both loading and failure, a centre
     * crop, no animation and a 0.4 scale preview request. No load starts once the activity is
     * destroyed.
     */
    private void loadPicture(String idKeyIdentified, Key key) {
        mImageKey.setVisibility(View.VISIBLE);

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().dontAnimate();

        if(!isDestroyed()) {
            GlideHelper.with(this)
                    .load(key.getThumbnail())
                    .apply(requestOptions)
                    .thumbnail(0.4f)
                    .into(mImageKey);
        }
    }

    /**
     * Keeps a live listener on the identified key node, so a rename from the menu updates the
     * shown name. A deleted node or a cancelled read closes the screen. The picture always comes
     * from the first snapshot's Key.
     */
    private void populateFields(String idKeyIdentified, Key key) {
        mKeyRef = FirebaseDatabase.getInstance().getReference().child("keys").child(getDbUserKey()).child(this.idKeyIdentified);
        mKeyRef.addValueEventListener(
                mKeyListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null){
                            nameKeyIdentified = dataSnapshot.getValue(Key.class).getName();
                            mTextName.setText(nameKeyIdentified);
                            loadPicture(idKeyIdentified,key);
                        }else {
                            finish();
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("Error",databaseError.getMessage());
                        finish();
                    }
                }
        );
    }

    /**
     * A background thread posts a progress step to the UI thread every 200 ms until
     * stopThreadProgress is set.
     */
    private void showProgress() {
        stopThreadProgress = false;
        mImgBackProgress.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);

        final Thread mThread = new Thread() {
            @Override
            public void run() {
                while (!stopThreadProgress) {
                    runOnUiThread(()
                     -> {
                        if (mProgressValue == 100)
                            mProgressValue = 5;
                        mProgressValue += 5;

                        mProgress.setProgress(mProgressValue);

                    });
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        mThread.start();
    }

    /**
     * With true, hides the name, image and keychain label and starts the animation. With false, it
     * stops and resets the animation.
     */
    private void toggleResultFieldsVisibility(boolean inProgress) {
        if (inProgress) {
            mTextName.setVisibility(View.INVISIBLE);
            mImageKey.setVisibility(View.INVISIBLE);
            showProgress();
            mTextKeychain.setVisibility(View.GONE);
        } else {
            mTextName.setVisibility(View.VISIBLE);
            mImageKey.setVisibility(mStatus == STATUS_SUCCESS ? View.VISIBLE : View.INVISIBLE);
            mProgressValue = 5;
            stopThreadProgress = true;
            mProgress.setProgress(5);
            mProgress.setVisibility(View.INVISIBLE);
            mImgBackProgress.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the rating row and offers another key or exit. It reads the user node once and adds 1
     * to positive_identifications, where a missing value counts as 0 so the first write is 1. Then
     * it pushes the record as "correct". The another-key and exit buttons get their click handlers
     * only here.
     */
    @OnClick(R.id.txt_correct)
    public void selectCorrectBtn() {
        App.getInstance().trackEvent(this, "Identification_verification", "action", "correct");
        mLyRating.setVisibility(View.INVISIBLE);
        mLyIdentifyAnotherKey.setVisibility(View.VISIBLE);
        mDb.child("users").child(getDbUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    Long tempCount = snapshot.child("positive_identifications").getValue() == null ? 0 : (Long) snapshot.child("positive_identifications").getValue();
                    mDb.child("users").child(getDbUserKey()).child("positive_identifications").setValue(tempCount + 1);
                    mRecord.result = "correct";
                    DatabaseReferences.getIdentificationsRef().push().setValue(mRecord);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        mBtnAnotherKey.setOnClickListener(v ->{
            App.getInstance().trackEvent(this, "Another_identification", "action", "another key");
            // Returns to the photo screen for a new attempt and finishes this one.
            startActivity(new Intent(IdentificationActivity.this, IdentificationTakePhotoActivity.class));
            finish();
        });
        mBtnExit.setOnClickListener(v->{
            App.getInstance().trackEvent(IdentificationActivity.this, "Another_identification", "action", "exit");
            finish();
        });
    }

    /**
     * Adds 1 to negative_identifications in the same way as selectCorrectBtn, then opens
     * IdentificationNotSuccess with RESULT_TYPE "INCORRECT" and finishes. The counter and record
     * writes happen in the listener, after finish is called.
     */
    @OnClick(R.id.txt_incorrect)
    public void selectIncorrectBtn() {
        App.getInstance().trackEvent(this, "Identification_verification", "action", "incorrect");

        mDb.child("users").child(getDbUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    Long tempCount = snapshot.child("negative_identifications").getValue() == null ? 0 : (Long) snapshot.child("negative_identifications").getValue();
                    mDb.child("users").child(getDbUserKey()).child("negative_identifications").setValue(tempCount + 1);

                    mRecord.result = "incorrect";
                    DatabaseReferences.getIdentificationsRef().push().setValue(mRecord);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Intent intent = new Intent(IdentificationActivity.this, IdentificationNotSuccess.class);
        intent.putExtra("RESULT_TYPE", "INCORRECT");
        startActivity(intent);
        finish();
    }

    /**
     * For HttpException errors the response body is parsed as a ClassifyResponse and its description is
     * shown in a toast. Any failure while parsing is only printed.
     */
    public void getError(Throwable t) {
        if (t instanceof retrofit2.HttpException) {
            try {
                retrofit2.HttpException error = (retrofit2.HttpException) t;
                ResponseBody errorBody = error.response().errorBody();
                // A null error body or malformed JSON throws here and lands in the catch, so no
                // toast shows.
                ClassifyResponse errorResponse = new com.google.gson.Gson().fromJson(errorBody.string(), ClassifyResponse.class);
                if (!common.text.util.StringChecks.isEmpty(errorResponse.getResponseDescription()))
                    Toast.makeText(this, errorResponse.getResponseDescription(), Toast.LENGTH_LONG).show();
                Log.d("Server error: ", errorResponse.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            t.printStackTrace();

    }


    /**
     * Request code 300 with RESULT_OK means a retaken picture: the identified flag is cleared and
     * identification runs again. Other codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picture retaken
                case 300:
                    isInRetakeModality = true;
                    isKeyIdentified = false;
                    identifyKey();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so the back key does nothing. The screen is left through the dialogs, the rating
     * buttons or the menu.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        ButterKnife.bind(this);
        mContext = this;
        setupToolbar();

        this.mDb = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The rename, delete and open keychain items appear once a key has been identified.
        if (mShowMenu) getMenuInflater().inflate(R.menu.menu_identification, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cuts off the subscriber and its dialogs, and runs doFinally.
        if (mResultsDisposable != null) {
            mResultsDisposable.dispose();
            mResultsDisposable = null;
        }
        // Nor may the key and keychain listeners close or fill a destroyed screen.
        if (mKeyRef != null) mKeyRef.removeEventListener(mKeyListener);
        if (mKeychainRef != null) mKeychainRef.removeEventListener(mKeychainListener);
    }


    /**
     * Rename opens a dialog prefilled with the current name, ignores empty input, and writes the
     * new name, which the populateFields listener then shows. Delete removes the key node and
     * closes the screen. Open keychain shows the keys of the identified key's keychain.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_rename:
                 DatabaseReference mDb = FirebaseDatabase.getInstance().getReference();

                final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.content(R.string.msg_insert_new_key_name);
                builder.inputType(InputType.TYPE_CLASS_TEXT);
                builder.negativeText(R.string.action_cancel);

                builder.onNegative((dialog, which) -> dialog.dismiss());

                builder.input(nameKeyIdentified, "", (dialog, input) -> {
                    if (input.length() > 0) {
                        mDb.child("keys").child(getDbUserKey()).child(idKeyIdentified).child("name").setValue(input.toString());
                    }
                });
                builder.show();
                return true;

            case R.id.action_delete:
                final MaterialDialog.Builder alertdialogBuilder = new MaterialDialog.Builder(mContext);

                alertdialogBuilder.title(nameKeyIdentified);
                alertdialogBuilder.content(R.string.msg_delete_key);
                alertdialogBuilder.positiveText(R.string.action_delete);
                alertdialogBuilder.negativeText(R.string.action_cancel);

                alertdialogBuilder.onNegative((dialog, which) -> dialog.dismiss());

                alertdialogBuilder.onPositive((dialog, which) -> {
                    FirebaseDatabase.getInstance().getReference().child("keys").child(getDbUserKey()).child(idKeyIdentified).removeValue();
                    finish();
                });
                alertdialogBuilder.show();

                return true;

            case R.id.action_open_keychain:
                fromKeychain = true;
                startActivity(ListKeysActivityRemake.getStartIntent(this, idKeyChain));
                return true;

            default:
                return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreen(IdentificationActivity.this, "Identify your key");
    }

    @Override
    protected void onUserDataInit(String dbUserKey) {
        super.onUserDataInit(dbUserKey);

        Log.d(TAG, "onUserDataInit() called with: dbUserKey = [" + dbUserKey + "]");
        // identifyKey reads the key count under this user id, so it must be stored before
        // identification starts.
        this.userId = dbUserKey;

        // Nor once a key is identified: each resume re-attaches the user listener, which calls this again.
        if (isKeyIdentified) return;
        // Entry point of identification once the user's data is ready.
        if (!fromKeychain)
            identifyKey();
    }

    /**
     * Shows the home icon and sets the title on the toolbar from the layout.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.title_identifying_activity);
        }
    }
}
