/*
 * Shows one keychain record from the realtime database in an editable form and writes the user's
 * changes back. Loading begins in onUserDataInit. It calls showData, which attaches a live
 * listener that fills the fields, the icon and the type label and records the original type;
 * onDestroy detaches that listener. A picture taken through the lazily created CameraPicker
 * arrives in onImageReady, is shown at once and uploaded, and its download URL lands in
 * thumbnailUrl. The save action writes name, address, type and any thumbnail to the record and
 * moves the per-type counts when the type changed. The delete action removes the record after
 * confirmation.
 */
package it.pritavik.silcamykeys.features.keychain.edit;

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
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.afollestad.materialdialogs.MaterialDialog;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.ImageRequest;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.keychain.create.KeychainTypeDialog;
import it.pritavik.silcamykeys.model.KeychainCounter;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;
import it.pritavik.silcamykeys.ui.FileProviderConfig;

import java.io.File;

import allalix.CameraPicker;

/**
 * Edits one existing keychain stored at keychains/<getDbUserKey()>/<keychainId>. It receives
 * picked images through onImageReady(File) and the chosen type through onTypeSelected.
 */
public class EditKeychainActivityRemake extends BaseAuthActivity implements KeychainTypeDialog.OnTypeSelectedListener,
        CameraPicker.ResultCallback {


    Context context;
    private StorageReference photoStorage;
    /**
     * Type index chosen in the form; set from the record in showData, replaced by onTypeSelected,
     * and written as the record's type on save.
     */
    private int keychainType;
    /**
     * Type as loaded; save compares it with keychainType to decide whether the per-type counts
     * move.
     */
    private int originalType;
    private String keychainId;
    /**
     * Photo URL written on save only when non-empty; set from the record in showData and from a
     * finished upload. Empty means no photo, which lets onTypeSelected show the type icon instead.
     */
    private String thumbnailUrl = "";

    /**
     * Last loaded record; null until the first non-null snapshot, and both the delete action and
     * onUserDataInit check for that.
     */
    private Property keychain;
    /**
     * showData's live listener on the record, removed in onDestroy.
     */
    private ValueEventListener keychainListener;
    /**
     * Stays true for the rest of the screen's life once set, since nothing resets it.
     */
    private boolean pictureChanged = false;
    /**
     * Null until getImagePicker first runs.
     */
    private CameraPicker imagePicker;

    @BindView(R.id.coordinatorLayout) CoordinatorLayout mCoordinator;
    @BindView(R.id.img_icon) ImageView mImgIcon;
    @BindView(R.id.ly_icon) RelativeLayout mLyIcon;
    @BindView(R.id.et_name) TextInputEditText mTextName;
    @BindView(R.id.et_location) TextInputEditText mTextLocation;
    @BindView(R.id.text_type) TextView mTextType;
    @BindView(R.id.indicator_name) ImageView mIndicatorName;
    @BindView(R.id.indicator_location) ImageView mIndicatorLocation;
    @BindView(R.id.img_take_picture) ImageView mImageTakePicture;

    /**
     * Only stores the URL for the next save; the database record is not written here.
     */
    private void updateThumbnail(Uri uri){
        thumbnailUrl = uri.toString();
        Log.d("UPDATE THUMB", uri.toString());
    }

    /**
     * Upload user image to FireBase and when is complete update thumbnail
     */
    private void uploadPicture(Uri uri){

        // The object is named by keychainId, as the create screen names a keychain's photo.
        final StorageReference file  = photoStorage.child(keychainId);
        // Every pick uploads to the same object, so a newer picture replaces the older one under
        // that name; the chain then asks for the object's download URL.
        file.putFile(uri).continueWithTask(task -> {
            // If this check on the finished upload fails, the upload task's exception is thrown,
            // so file.getDownloadUrl() is never requested.
            if(!task.isSuccessful()){
                throw task.getException();
            }

            return file.getDownloadUrl();

        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // A failed upload has no result: the failure is shown and a save keeps the stored photo.
                if (!task.isSuccessful()) {
                    Toast.makeText(context, R.string.message_error_occured, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the local field changes here; the URL reaches the database when the user
                // saves, so leaving without saving keeps the record's old thumbnail.
                updateThumbnail(task.getResult());
            }
        });


    }

    /**
     * Each field's indicator shows done while its text is non-empty and not done once cleared.
     * Because the watchers are registered right after showData starts listening, the setText calls
     * on loaded data also refresh them.
     */
    private void addTextWatchers() {
        mTextName.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              if (s.length() != 0)
                  mIndicatorName.setImageResource( R.drawable.indicator_done );
              else
                  mIndicatorName.setImageResource( R.drawable.indicator_not_done );

            }
        } );

        mTextLocation.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0)
                    mIndicatorLocation.setImageResource( R.drawable.indicator_done );
                else
                    mIndicatorLocation.setImageResource( R.drawable.indicator_not_done );
            }
        } );
    }

    /**
     * Creates the picker on the first call and reuses it afterwards. Picture requests, activity
     * results and permission results therefore all reach the same instance, which reports back
     * through onImageReady.
     */
    private CameraPicker getImagePicker() {
        if (imagePicker == null) {
            imagePicker = new CameraPicker( this, FileProviderConfig.fileProviderAuthority, true );
            imagePicker.setResultCallback( this );
            imagePicker.setCoordinatorLayout( mCoordinator );
        }
        return imagePicker;
    }

    /**
     * Any activity result sets the flag, whatever its request or result code, before the picker
     * handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Keeps showData from replacing the newly picked image
        pictureChanged = true;
        getImagePicker().onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        getImagePicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onImageReady(File imageFile) {
        // Both caches are skipped, so the file is read fresh each time even though
        // takeKeychainPicture passes the same file name for every picture.
        RequestOptions requestOptions = new RequestOptions().placeholder( R.drawable.placeholder ).error( R.drawable.placeholder )
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate();

        GlideHelper.with(getApplicationContext())
                .load(imageFile)
                .apply(requestOptions)
                .thumbnail(0.4f)
                .into(mImgIcon);
        // The upload starts at once; the preview above does not wait for it.
        uploadPicture(Uri.fromFile( imageFile ));
    }

    /**
     * Opens the type list; the choice comes back through onTypeSelected, which this activity
     * implements.
     */
    @OnClick(R.id.ly_icon)
    public void openListTypes() {
        FragmentManager fm = getSupportFragmentManager();
        KeychainTypeDialog typeDialog = new KeychainTypeDialog();
        typeDialog.show( fm, "Select type" );
    }

    @OnClick(R.id.img_take_picture)
    public void takeKeychainPicture() {
        getImagePicker().takePicture( getString( R.string.keychain_system_picture_filename ) );
    }

    @Override
    public void onTypeSelected(final Pair<Integer, Integer> typeSelected, int index) {
        // The saved type is the list index, not a value from the pair; first is shown as a string
        // resource and second is loaded as the icon drawable.
        keychainType = index;
        // The type icon replaces the image only when there is no photo URL, so a stored or
        // uploaded photo stays visible.
        if (thumbnailUrl.isEmpty()) {
            RequestOptions requestOptions = new RequestOptions().placeholder( R.drawable.placeholder ).error( R.drawable.placeholder )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .dontAnimate();

            GlideHelper.with(context)
                    .load(typeSelected.second)
                    .apply(requestOptions)
                    .thumbnail(0.4f)
                    .into(mImgIcon);

        }
        mTextType.setText( typeSelected.first );
        mImgIcon.requestFocus();

    }

    /**
     * The id travels under the ID_KEYCHAIN extra that onCreate reads.
     */
    public static Intent getStartIntent(Context context, String idKeychain) {
        Intent intent = new Intent(context, EditKeychainActivityRemake.class);
        intent.putExtra("ID_KEYCHAIN", idKeychain);
        return intent;
    }

    /**
     * The listener stays attached, so every change to the stored record refills the form and
     * resets thumbnailUrl and both type fields.
     */
    private void showData() {

        FirebaseDatabase.getInstance().getReference()
                .child("keychains")
                .child(getDbUserKey())
                .child(keychainId).addValueEventListener(keychainListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null value means the record does not exist or was removed, and the screen
                // closes.
                if (dataSnapshot.getValue() != null) {
                    keychain = dataSnapshot.getValue( Property.class );
                    // A record with no type is shown and counted as OTHER (Property.getTypeObject).
                    keychain.setType(keychain.getTypeObject().getValue());
                    thumbnailUrl = keychain.getThumbnail() != null ? keychain.getThumbnail() : "";


                    mTextName.setText( keychain.getName() );
                    mTextLocation.setText( keychain.getAddress() );
                    // Both start equal, so saving without picking a type leaves the per-type
                    // counts untouched.
                    keychainType = keychain.getType();
                    originalType = keychain.getType();


                    RequestOptions requestOptions = new RequestOptions().placeholder( R.drawable.placeholder ).error( R.drawable.placeholder )
                            .centerCrop()
                            .dontAnimate();
                    ImageRequest imageRequest;

                    // A stored photo is shown when present; otherwise the drawable named after the
                    // type is used. For example, type 3 loads icon_type_3, and the label below
                    // reads the string type_3.
                    if (keychain.getThumbnail() != null && !keychain.getThumbnail().isEmpty()) {
                        if (!pictureChanged) {
                            imageRequest = GlideHelper.with(getApplicationContext())
                                    .load(thumbnailUrl);
                            imageRequest.apply(requestOptions).thumbnail(0.4f).into(mImgIcon);
                        }
                    } else {
                        if (!pictureChanged) {
                            imageRequest = GlideHelper.with(getApplicationContext())
                                    .load(getResources().getIdentifier( "icon_type_" + keychain.getType(),
                                            "drawable", getPackageName() ));

                            imageRequest.apply(requestOptions).thumbnail(0.4f).into(mImgIcon);
                        }
                    }
                    mTextType.setText( getResources().getIdentifier( "type_" + keychain.getType(),
                            "string", getPackageName() ) );

                } else
                    finish();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_detail_keychain );
        ButterKnife.bind( this );
        context = this;

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        if (toolbar != null) {
            setSupportActionBar( toolbar );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setTitle( R.string.title_edit_keychain_activity );
        }
        // The id comes from the launch extra first, then from a saved state bundle; with neither,
        // the screen finishes.
        Bundle bundle = getIntent().getExtras();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey( "ID_KEYCHAIN" )) {
            keychainId = bundle.getString( "ID_KEYCHAIN" );
        } else {
            if (savedInstanceState != null && savedInstanceState.containsKey( "ID_KEYCHAIN" )) {
                keychainId = savedInstanceState.getString( "ID_KEYCHAIN" );
            } else
                finish();
        }


        // Still reached after finish() above, because finish only schedules the close.
        photoStorage = FirebaseStorage.getInstance().getReference()
                .child("keychain_photos");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_save_delete_keychain, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                // Both text fields must be non-empty; type and photo are not checked.
                if (!mTextLocation.getText().toString().isEmpty() && !mTextName.getText().toString().isEmpty()) {
                    DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference();
                    // Each value is written with its own setValue on a child path, so other
                    // children of the record are kept.
                    mFirebaseDatabase.child("keychains").child(getDbUserKey()).child(keychainId).child("name").setValue(mTextName.getText().toString());
                    mFirebaseDatabase.child("keychains").child(getDbUserKey()).child(keychainId).child("address").setValue(mTextLocation.getText().toString());
                    mFirebaseDatabase.child("keychains").child(getDbUserKey()).child(keychainId).child("type").setValue(keychainType);
                    // Without a photo URL, the stored thumbnail child is left as it is.
                    if (!thumbnailUrl.isEmpty())
                        mFirebaseDatabase.child("keychains").child(getDbUserKey()).child(keychainId).child("thumbnail").setValue(thumbnailUrl);

                    // Example: a keychain loaded as type 2 and saved as type 5 lowers the count
                    // for 2 and raises the count for 5.
                    if (originalType != keychainType) {
                        KeychainCounter.decreaseNumKeychains(originalType);
                        KeychainCounter.increaseNumKeychains(keychainType);
                    }

                    // The screen closes right after issuing the writes and does not wait for them
                    // to complete.
                    finish();

                } else {
                    Toast.makeText( context, R.string.message_popup_fill_all_data, Toast.LENGTH_SHORT ).show();
                }
                return true;

            case R.id.action_delete:
                if (keychain == null) return true; // not loaded yet, or the read failed
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                dialogBuilder.title(keychain.getName());
                dialogBuilder.content(R.string.msg_confirm_delete_keychain);
                dialogBuilder.positiveText(R.string.action_delete);
                dialogBuilder.negativeText(R.string.action_cancel);
                dialogBuilder.onNegative((d, which) -> {
                    d.dismiss();
                    App.getInstance().trackEvent(this, "Delete_keychain", "action", "cancel");

                });
                // Confirming removes the whole record, clears the remembered last keychain if it
                // is this one, and lowers the session and per-type counts.
                dialogBuilder.onPositive((dialog, which) -> {

                    FirebaseDatabase.getInstance().getReference().child("keychains").child(getDbUserKey()).child(keychainId).removeValue();
                    if (keychainId.equals(App.getPreferences().getString("PREF_ID_LAST_KEYCHAIN", ""))) {
                        App.getPreferences().edit().putString("PREF_ID_LAST_KEYCHAIN", "").apply();
                        App.getPreferences().edit().putString("PREF_NAME_LAST_KEYCHAIN", "").apply();
                    }
                    App.getInstance().getSession().numKeychains--;
                    App.getInstance().getSession().numKeychainsDeleted++;
                    // Uses the type from the loaded record, not a type picked in the form but not
                    // yet saved.
                    KeychainCounter.decreaseNumKeychains(keychain.getType());
                    App.getInstance().trackEvent(this, "Delete_keychain", "action", "confirm");
                    finish();
                });
                dialogBuilder.show();
                // Delete falls through to the superclass result after showing the dialog, while
                // save and home return true directly.
                break;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreen(this, "Edit keychain");
    }



    @Override
    protected void onDestroy() {
        // The form stops following the record once the screen is gone.
        if (keychainListener != null) FirebaseDatabase.getInstance().getReference().child("keychains").child(getDbUserKey()).child(keychainId).removeEventListener(keychainListener);
        super.onDestroy();
    }

    @Override
    protected void onUserDataInit(String idUser) {
        super.onUserDataInit(idUser);
        // Loading starts here rather than in onCreate, because showData's path uses
        // getDbUserKey(). Once loaded, a later call (every resume) would undo the user's edits.
        if (keychain != null) return;
        showData();
        // Watchers are added only once, because the early return above stops later calls before
        // this line.
        addTextWatchers();
    }
}
