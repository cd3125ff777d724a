/*
 * Lets a signed-in user create a keychain with a name, address, type and optional photo, and also
 * creates a key inside it when opened with a key name. Once user data is ready, onUserDataInit
 * fixes the keychain's database path and pushes a new id. Both the photo upload path and the save
 * write reuse that id. A photo goes from CameraPicker to onImageReady, is uploaded under the id,
 * and its download URL becomes thumbnailUri. Saving writes the keychain map; with a source key it
 * then fetches an id token and chains PhotoUploader, KeyCreator and the opening of the key list.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.create.KeyCreator;
import it.pritavik.silcamykeys.features.key.create.PhotoUploader;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;
import it.pritavik.silcamykeys.model.KeychainCounter;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;
import it.pritavik.silcamykeys.ui.FileProviderConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import allalix.CameraPicker;

/**
 * Activity used to create a new keychain.
 * When started with a key name (see {@code getStartIntent()})
 * the first key of the new keychain is created too.
 */
public class CreateKeychainActivityRemake extends BaseAuthActivity implements KeychainTypeDialog.OnTypeSelectedListener, CameraPicker.ResultCallback {

    @BindView(R.id.ly_icon)
    RelativeLayout mLyIcon;


    @BindView(R.id.et_name)
    TextInputEditText mTextName;
    @BindView(R.id.et_location)
    TextInputEditText mTextLocation;
    @BindView(R.id.img_icon)
    ImageView mImgIcon;
    @BindView(R.id.text_type)
    TextView mTextType;
    @BindView(R.id.indicator_name)
    ImageView mIndicatorName;
    @BindView(R.id.indicator_location)
    ImageView mIndicatorLocation;
    @BindView(R.id.img_take_picture)
    ImageView mImageTakePicture;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinator;

    /**
     * Empty until a photo upload finishes. While it is empty, onTypeSelected may set the type
     * icon, and the save writes it as the thumbnail value.
     */
    private String thumbnailUri = "";
    /**
     * Stays empty when the start intent carries no key name, which makes saving finish without
     * creating a key.
     */
    private String sourceKeyName = "";

    /**
     * Guards onUserDataInit, so the keychain id is generated and the text watchers are attached
     * only once per activity instance.
     */
    private boolean userDataInitialized = false;
    protected DatabaseReference keychainRef;
    private StorageReference photoStorageRef;
    /**
     * Id pushed in initKeychainKey; the keychain node, its photo path and the key created in it
     * all use this id.
     */
    private String keychainKey;
    /**
     * Position chosen for the type, 0 by default; it is written into the keychain and passed to
     * KeychainCounter.
     */
    private int keychainType;
    private MaterialDialog progressDialog;
    private MaterialDialog errorDialog;
    /**
     * Set to this activity in onCreate; used for toasts, Glide and the uploader and creator
     * objects.
     */
    Context context;
    /**
     * Built on first use by getPhotoPicker.
     */
    private CameraPicker imagePicker;

    /**
     * Loads the image pointed by the uri
     * into the image view.
     *
     * @param uri uri where find the image
     */
    private void loadThumbnail(Uri uri) {
        // Stored before loading, so that a later type change no longer replaces the photo and the
        // save writes this URL.
        thumbnailUri = uri.toString();
        Log.d("UPDATE THUMB", uri.toString());
        // Both Glide caches are skipped, so the image is fetched from the URL each time;
        // thumbnail(0.4f) shows a 40%-size version first.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate();

        GlideHelper.with(getApplicationContext())
                .load(thumbnailUri)
                .apply(options)
                .thumbnail(0.4f)
                .into(mImgIcon);
    }

    /**
     * Upload the photo of the current keychain
     * in the storage.
     *
     * @param imageFile uri of the photo to upload
     */
    private void uploadPhoto(Uri imageFile) {

        // Stored at keychain_photos/<keychainKey>, so a second photo for the same keychain
        // replaces the first. Needs photoStorageRef from onCreate and keychainKey from
        // onUserDataInit.
        StorageReference photoRef = photoStorageRef.child(keychainKey);
        // continueWithTask turns the upload into a request for its download URL. Rethrowing the
        // upload error makes the chained task fail too, so the completion listener sees a single
        // failure.
        photoRef.putFile(imageFile).continueWithTask(task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
            return photoRef.getDownloadUrl();
        }).addOnCompleteListener(task -> {
            // A failed upload has no result: the failure is shown and the photo is left as it was.
            if (!task.isSuccessful()) {
                Toast.makeText(context, R.string.message_error_occured, Toast.LENGTH_SHORT).show();
                return;
            }
            // The download URL, not the local file, becomes thumbnailUri.
            Uri downloadUri = task.getResult();
            loadThumbnail(downloadUri);
        });
    }

    /**
     * Reads the name of the key the new keychain is created from.
     *
     * @param bundle intent's extras
     */
    private void checkBundle(Bundle bundle) {

        // Get data from previous activity
        if (bundle != null) {

            // Only an existing extra overrides the empty default.
            if(bundle.containsKey("EXTRA_KEY_NAME")){
                sourceKeyName = bundle.getString("EXTRA_KEY_NAME");
            }
        }
    }

    //Field validators
    private void addTextWatchers(){

        // Each field's indicator shows done when the field holds at least one character and not
        // done when it is emptied; only afterTextChanged does any work.
        mTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() != 0){
                    mIndicatorName.setImageResource(R.drawable.indicator_done);
                }
                else{
                    mIndicatorName.setImageResource(R.drawable.indicator_not_done);
                }
            }
        });
        mTextLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() != 0){
                    mIndicatorLocation.setImageResource(R.drawable.indicator_done);
                }
                else{
                    mIndicatorLocation.setImageResource(R.drawable.indicator_not_done);
                }
            }
        });
    }

    private void initKeychainKey() {
        // push() makes the id locally, so it is known before anything is written and the photo can
        // be uploaded under it ahead of the save.
        keychainKey = keychainRef.push().getKey();
        Log.d("KEYCHAIN", "CREATE - " + keychainKey);
    }

    private CameraPicker getPhotoPicker() {
        // Created lazily with this activity as its result callback, so captured images come back
        // through onImageReady.
        if (imagePicker == null) {
            imagePicker = new CameraPicker(this, FileProviderConfig.fileProviderAuthority, true);
            imagePicker.setResultCallback(this);
            imagePicker.setCoordinatorLayout(mCoordinator);
        }
        return imagePicker;
    }


    //*********** PUBLIC METHODS ******************************* //

    /**
     * Returns an intent to open this activity
     *
     * @param context       Context from where to start this activity
     * @param sourceKeyName the keyname used to create the first key of the new keychain
     * @return an intent to open this activity
     */
    public static Intent getStartIntent(Context context, String sourceKeyName) {
        // The key name travels as EXTRA_KEY_NAME, the same extra that checkBundle reads.
        Intent intent = new Intent(context, CreateKeychainActivityRemake.class);

        intent.putExtra("EXTRA_KEY_NAME", sourceKeyName);

        return intent;
    }


    // Uploads the pending photos, then creates the key inside the new keychain
    private void uploadPhotos(String token) {
        // A retry from the error dialog re-enters here, so the old error dialog is closed before a
        // fresh, non-cancelable progress dialog is shown.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(CreateKeychainActivityRemake.this);
        builder.content(R.string.msg_loading_saving_data);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.progress(true, 0);
        progressDialog = builder.show();
        // The user key, a value read from preferences and the token go to PhotoUploader; only its
        // onSuccess moves on to creating the key.
        new PhotoUploader(context, getDbUserKey(), App.getPreferences().getString("PREF_ID_NEW_KEYS", ""), token,
                new KeyCreator.KeyCreationCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                        Log.d("UPLOAD PHOTO", "ERROR: "+error);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(CreateKeychainActivityRemake.this);
                        builder.title(R.string.message_error);
                        builder.content(R.string.message_error_occured);
                        builder.positiveText(R.string.action_retry);
                        // Retry reruns the whole chain with the same token; cancel closes the
                        // screen.
                        builder.onPositive((dialog, which) -> uploadPhotos(token));
                        builder.negativeText(R.string.action_cancel);
                        builder.onNegative((dialog, which) -> finish());
                        errorDialog = builder.show();

                    }

                    @Override
                    public void onSuccess() {
                        Log.d("UPLOAD PHOTO", "SUCCESS");
                        // Creates the key named sourceKeyName inside the keychain just saved,
                        // identified by keychainKey.
                        new KeyCreator(context, sourceKeyName,
                                keychainKey, getDbUserKey(), new KeyCreator.KeyCreationCallback() {
                            @Override
                            public void onError(String error) {

                                progressDialog.dismiss();
                                Log.d("UPLOAD_KEY", "ERROR" + error);
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(CreateKeychainActivityRemake.this);
                                builder.title(R.string.message_error);
                                builder.content(R.string.message_error_occured);
                                builder.positiveText(R.string.action_retry);
                                // Retry goes back to uploadPhotos, so the photo upload runs again
                                // before key creation is tried again.
                                builder.onPositive((dialog, which) -> uploadPhotos(token));
                                builder.negativeText(R.string.action_cancel);
                                builder.onNegative((dialog, which) -> {
                                    finish();
                                });
                                errorDialog = builder.show();

                            }

                            @Override
                            public void onSuccess() {
                                if(errorDialog != null && errorDialog.isShowing()){
                                    errorDialog.dismiss();
                                }
                                progressDialog.dismiss();
                                Log.d("UPLOAD_KEY", "SUCCESS");
                                // Counts one key and one keychain in the session and for the
                                // chosen type. The save path without a key counts only the
                                // keychain.
                                App.getInstance().getSession().numKeys++;
                                App.getInstance().getSession().numKeysAdded++;
                                App.getInstance().getSession().numKeychains++;
                                App.getInstance().getSession().numKeychainsAdded++;
                                KeychainCounter.increaseNumKeychains(keychainType);

                                // The training flag is set both in local preferences and on the
                                // user's database node.
                                App.getPreferences().edit().putBoolean("PREF_NEED_TRAINING", true).apply();

                                DatabaseReferences.getUserRef(getDbUserKey()).child("need_training").setValue(1);

                                // Opens the new keychain's key list, then finishes this screen so
                                // that back does not return to it.
                                Intent i = ListKeysActivityRemake.getStartIntent(CreateKeychainActivityRemake.this, keychainKey, true);

                                startActivity(i);

                                finish();
                            }
                        });

                    }
                });
    }

    /***
     * Calls on a list item click to update
     * the properties of the selected keychain
     *
     * @param selectedType string resource of the type's name and drawable resource of its icon
     * @param type         position in the list of keychains types
     */
    @Override
    public void onTypeSelected(Pair<Integer, Integer> selectedType, int type) {
        // Also called from onUserDataInit with type 0 and the type-0 resources, so a type is
        // always set before saving.
        keychainType = type;
        // An uploaded photo takes precedence: the type icon is drawn only while no thumbnail URL
        // is set.
        if (thumbnailUri.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .dontAnimate();

            GlideHelper.with(context)
                    .load(selectedType.second)
                    .apply(options)
                    .thumbnail(0.4f).into(mImgIcon);
        }
        // first is a string resource id for the type name; second is the icon drawable id loaded
        // above.
        mTextType.setText(selectedType.first);
        mImgIcon.requestFocus();
    }

    @Override
    public void onImageReady(File imagePath) {
        // Shows the placeholder while the upload runs; loadThumbnail replaces it when the URL
        // arrives.
        GlideHelper.with(this)
                .load(R.drawable.placeholder)
                .into(mImgIcon);
        uploadPhoto(Uri.fromFile(imagePath));
    }


    //*********** LIFECYCLE ******************************* //

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can receive the camera result and call onImageReady.
        getPhotoPicker().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_keychain);

        ButterKnife.bind(this);

        context = this;

        // Runs before user data is ready, so sourceKeyName is known before any save can happen.
        checkBundle(getIntent().getExtras());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_create_keychain_activity);
        }

        // Root folder for keychain photos; uploadPhoto appends the keychain id.
        photoStorageRef = FirebaseStorage.getInstance().getReference().child("keychain_photos/");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_keychain, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open progress dialog so that it does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:

                // Both name and location must be non-empty; otherwise only a toast is shown and
                // nothing is written.
                if (mTextLocation.getText().toString().isEmpty() || mTextName.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.message_popup_fill_all_data, Toast.LENGTH_SHORT).show();
                } else {
                    // A raw Map, hence the unchecked suppression on this method. Example: name
                    // "Home", address "Office", type 2 and no photo give thumbnail "", owner_id
                    // set to the user key and ownership "owner".
                    Map keychain = new HashMap();
                    keychain.put("name", mTextName.getText().toString());
                    keychain.put("address", mTextLocation.getText().toString());
                    keychain.put("type", keychainType);
                    keychain.put("thumbnail", thumbnailUri.isEmpty() ? "" : thumbnailUri);

                    keychain.put("owner_id", getDbUserKey());

                    keychain.put("ownership", "owner");

                    //Save data
                    keychainRef.child(keychainKey).setValue(keychain,
                            (DatabaseError error, DatabaseReference ref) -> {
                                // The write goes to keychains/<user key>/<keychainKey>. On failure
                                // the screen stays open, so the user can save again under the same
                                // id.
                                if (error != null) {
                                    Toast.makeText(context, R.string.message_error_occured, Toast.LENGTH_SHORT).show();
                                    App.getInstance().trackEvent(CreateKeychainActivityRemake.this, "Save_keychain", "result", "error");
                                } else {
                                    App.getInstance().trackEvent(CreateKeychainActivityRemake.this, "Save_keychain", "result", "success");
                                    // With no source key the activity just finishes. Otherwise an
                                    // id token is fetched and passed to uploadPhotos as token,
                                    // and the first key is created from there.
                                    if (sourceKeyName.isEmpty()) {
                                        App.getInstance().getSession().numKeychains++;
                                        App.getInstance().getSession().numKeychainsAdded++;
                                        KeychainCounter.increaseNumKeychains(keychainType);
                                        CreateKeychainActivityRemake.this.finish();
                                    } else {
                                        // The last observeOn puts the token handler on the main
                                        // thread, where uploadPhotos builds its dialogs.
                                        getIdToken()
                                                .observeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(token -> uploadPhotos(token));

                                    }
                                }
                            });
                }


                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can continue once the user answers a permission request.
        getPhotoPicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen as "Create new keychain" each time it comes to the foreground.
        App.getInstance().trackScreen(this, "Create new keychain");
    }

    @Override
    protected void onUserDataInit(String currentUserId) {
        super.onUserDataInit(currentUserId);
        if (!userDataInitialized) {
            // The path is keychains/<user key>; it must be set before initKeychainKey pushes under
            // it.
            keychainRef = FirebaseDatabase.getInstance().getReference().child("keychains").child(getDbUserKey());
            initKeychainKey();
            // Starts with type 0, so the keychain has a type and icon even if the user never picks
            // one.
            onTypeSelected(new Pair(R.string.type_0, R.drawable.icon_type_0), 0);
            addTextWatchers();
            userDataInitialized = true;
        }
    }

    /**
     * The view binding attaches this handler to ly_icon.
     */
    @OnClick(R.id.ly_icon)
    public void openListTypes() {
        FragmentManager fm = getSupportFragmentManager();
        KeychainTypeDialog typesList = new KeychainTypeDialog();
        typesList.show(fm, "Select type");
    }

    @OnClick(R.id.img_take_picture)
    public void takeKeychainPicture() {
        // The picker handles the capture and the permission flow; the finished image arrives in
        // onImageReady.
        getPhotoPicker().takePicture(getString(R.string.keychain_system_picture_filename));
    }
}
