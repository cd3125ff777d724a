/*
 * Fills the profile views from the signed-in auth user once the base class delivers user data. A
 * photo change runs as a chain. The picker hands a file to onImageReady, and uploadProfilePhoto
 * stores it in Storage and fetches its download URL. updateAuthPhotoUrl then sets that URL on the
 * auth profile and the user's database record and reloads both images. Permission and activity
 * results must be forwarded to the picker for it to finish. Logout and account deletion each go
 * through a confirmation dialog first.
 */
package it.pritavik.silcamykeys.features.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;
import it.pritavik.silcamykeys.ui.FileProviderConfig;
import it.pritavik.silcamykeys.ui.ZoomTransition;

import java.io.File;

import allalix.CameraPicker;

/**
 * Shows the signed-in user's photo, name and email, and handles photo changes, logout and account
 * deletion. The picker returns the chosen image through onImageReady.
 */
public class ProfileActivity extends BaseAuthActivity implements CameraPicker.ResultCallback{

    /**
     * Bound by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.image_thumbnail)
    AppCompatImageView mImageThumbnail;
    @BindView(R.id.image_expanded)
    AppCompatImageView mImageExpanded;
    @BindView(R.id.text_user_name)
    AppCompatTextView mTextUsername;
    @BindView(R.id.text_user_email)
    AppCompatTextView mTextEmail;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinator;
    @BindView(R.id.ly_delete_profile)
    LinearLayout mLyDeleteProfile;

    /**
     * Zooms between the round thumbnail and the expanded image; built in onCreate after binding.
     */
    private ZoomTransition imageViewer;
    /**
     * Storage folder that holds profile photos; set in onCreate.
     */
    private StorageReference profilePhotoRef;
    /**
     * Created lazily by getImagePicker and read only through it.
     */
    private CameraPicker imagePicker;
    /**
     * Tag passed to the picker for the current capture; set only by takeProfilePicture.
     */
    private String pendingPhotoType;
    /**
     * This activity, kept so the delete callback can pass it to trackEvent.
     */
    private Activity  activity;

    /**
     * Called with the download URL after a successful upload; the auth profile is updated first,
     * and the database write and image reload happen in its completion callback.
     */
    private void updateAuthPhotoUrl(Uri photoUrl){
        UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
        profileUpdates.setPhotoUri(photoUrl);

        UserProfileChangeRequest profile = profileUpdates.build();

        //Updating firebase Authentication
        getFirebaseUser().updateProfile(profile).addOnCompleteListener(new OnCompleteListener<Void>(){
            // Called on every completion of the auth update, successful or not.
            @Override
            public void onComplete(Task<Void> task){
                //Updating Firebase REALTIME DATABASE
                FirebaseDatabase.getInstance().getReference().child("users").child(getDbUserKey()).child("auth_photo_url").setValue(photoUrl.toString());
                //Refresh the profile images
                RequestOptions options = new RequestOptions().dontAnimate();

                // thumbnail(0.4f) shows a version at 40 percent size first while the full image
                // loads.
                GlideHelper.with(getApplicationContext())
                        .load(photoUrl.toString())
                        .apply(options.circleCrop()
                                .placeholder(R.drawable.placeholder_round)
                                .error(R.drawable.placeholder_round)).thumbnail(0.4f)
                        .into(mImageThumbnail);

                // The expanded view gets the center-cropped full image with the rectangular
                // placeholder.
                GlideHelper.with(getApplicationContext())
                        .load(photoUrl.toString())
                        .apply(options.centerCrop()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)).into(mImageExpanded);
            }
        });
    }

    /**
     * The path is users_profile_photos followed by the auth uid, so each user has one photo file
     * and a new upload goes to the same place.
     */
    private void uploadProfilePhoto(Uri photoUri){
        final StorageReference photoRef =
                profilePhotoRef.child(getFirebaseUser().getUid());

        //Upload the file to Firebase Storage
        photoRef.putFile(photoUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>(){
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing makes the chained task fail with the upload's own exception, so the
                // download URL is not requested.
                if(!task.isSuccessful()){
                    throw task.getException();
                }

                //Continue with the download URL of the uploaded file
                return photoRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>(){
            @Override
            public void onComplete(Task<Uri> task){
                // A failed upload or URL lookup is reported; the stored photo and the profile stay as they were.
                if (!task.isSuccessful()) {
                    Toast.makeText(ProfileActivity.this, R.string.message_error_occured, Toast.LENGTH_LONG).show();
                    return;
                }
                //Call the function after upload the file
                updateAuthPhotoUrl(task.getResult());
            }
        });
    }

    /**
     * Deletes the account through AuthUI; on failure, it asks the user to sign in again, sets
     * delete_account to 1 on the database record and signs out.
     */
    private void deleteUserFromAuth(){
        AuthUI.getInstance()
                .delete(this)
                .addOnCompleteListener(new OnCompleteListener<Void>(){
                    @Override
                    public void onComplete(Task<Void> task){
                        // Tracked as a confirmation whether or not the deletion succeeded.
                        App.getInstance().trackEvent(activity,"Delete_profile", "action", "confirm");
                        if(task.isSuccessful()){
                            Toast.makeText(ProfileActivity.this, R.string.msg_account_deleted , Toast.LENGTH_LONG).show();
                            signOut();
                            // App preferences are wiped only after a successful deletion.
                            App.getPreferences().edit().clear().apply();
                        } else {
                            MaterialDialog.Builder dialog = new MaterialDialog.Builder(ProfileActivity.this);
                            dialog.content(R.string.msg_redo_login_for_delete_profile);
                            dialog.positiveText(android.R.string.ok);
                            // Not cancelable, so OK is the only way out, and it always marks the
                            // record and signs out.
                            dialog.cancelable(false);
                            dialog.onPositive((dialog1, which) -> {
                                dialog1.dismiss();
                                Log.d("ERROR", task.getException().getMessage());
                                FirebaseDatabase.getInstance().getReference().child("users").child(getDbUserKey()).child("delete_account")
                                        .setValue(1);
                                signOut();
                            });
                            dialog.build().show();
                        }
                    }
                });
    }

    private CameraPicker getImagePicker(){
        if (imagePicker == null){
            // The picker gets the FileProvider authority for its file URIs and reports back to
            // this activity through onImageReady.
            imagePicker = new CameraPicker(this, FileProviderConfig.fileProviderAuthority, true);
            imagePicker.setResultCallback(this);
            imagePicker.setCoordinatorLayout(mCoordinator);
        }

        return  imagePicker;
    }

    public static Intent getStartIntent(Context context){
        return new Intent(context, ProfileActivity.class);
    }

    /**
     * The toolbar may be absent from the layout, and then no action bar is set up.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null){
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_profile_activity);
        }
    }

    /**
     * Picker callback with the image file; the round placeholder stays until updateAuthPhotoUrl
     * reloads the thumbnail, and it remains after a failed upload.
     */
    @Override
    public void onImageReady(File imageFile){
        //Show the placeholder while the picture uploads
        mImageThumbnail.setImageResource(R.drawable.placeholder_round);

        //Upload the picture to Firebase Storage
        uploadProfilePhoto(Uri.fromFile(imageFile));
    }

    @OnClick(R.id.image_expanded)
    void collapseImage(){
        imageViewer.zoomOut();
    }

    @OnClick(R.id.ly_delete_profile)
    void deleteProfile(){
        // Confirming starts deleteUserFromAuth; cancelling dismisses the dialog and records a
        // cancel event.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.msg_confirm_delete_profile);
        dialog.setPositiveButton(R.string.action_ok, (dialog1, which) -> {
            deleteUserFromAuth();
        });
        dialog.setNegativeButton(R.string.action_cancel, (dialog1, which) -> {
            dialog1.dismiss();
            App.getInstance().trackEvent(this,"Delete_profile", "action", "cancel");
        });

        dialog.show();
    }

    @OnClick(R.id.image_thumbnail)
    void expandThumbnail(){
        imageViewer.zoomIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can collect the result of the activity it started; super runs
        // first.
        getImagePicker().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Stored before any callback can read it.
        activity =this;

        // setupToolbar runs before ButterKnife.bind, so it looks the toolbar up with findViewById
        // itself.
        setupToolbar();

        //Injecting fields and binding
        ButterKnife.bind(this);

        // The Storage references are built here, so uploads depend on onCreate having run.
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageReference = storage.getReference();
        profilePhotoRef = storageReference.child("users_profile_photos");
        // The viewer needs the bound views, so it is created after ButterKnife.bind.
        imageViewer = new ZoomTransition(this, mCoordinator,
                mImageThumbnail,
                mImageExpanded);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home: //When the user press back
                super.onBackPressed();
                return true;
            // Logout asks for confirmation first; only the cancel path is tracked here.
            case R.id.action_logout:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.profile_confirm_logout);
                dialog.setPositiveButton(R.string.action_ok, (dialog1, which) -> {
                    signOut();
                });
                dialog.setNegativeButton(R.string.action_cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                    App.getInstance().trackEvent(this,"Logout", "action", "cancel");
                });

                dialog.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can continue once the permissions it asked for are answered.
        getImagePicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreen(this,"Profile" );
    }

    @Override
    protected void onUserDataInit(String userKey){
        // Fills the views from the auth user, so the photo comes from the auth profile and not
        // from the database record.
        super.onUserDataInit(userKey);

        //Initialize views
        RequestOptions options = new RequestOptions().dontAnimate();

        // A null photo URL shows the error placeholder instead of an image.
        GlideHelper.with(getApplicationContext())
                .load(getFirebaseUser().getPhotoUrl())
                .apply(options.circleCrop()
                        .placeholder(R.drawable.placeholder_round)
                        .error(R.drawable.placeholder_round)).thumbnail(0.4f)
                .into(mImageThumbnail);

        GlideHelper.with(getApplicationContext())
                .load(getFirebaseUser().getPhotoUrl())
                .apply(options.centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)).into(mImageExpanded);

        mTextUsername.setText(getFirebaseUser().getDisplayName());
        mTextEmail.setText(getFirebaseUser().getEmail());

    }

    @OnClick(R.id.fab_change_picture)
    void takeProfilePicture(){
        // The picker is created on first use, and this tag is handed to takePicture.
        pendingPhotoType = "profile_photo";
        getImagePicker().takePicture(pendingPhotoType);
    }

}
