/*
 * Provides the shared form for keychain screens: name, address, a type spinner and a camera photo.
 * Subclasses supply initReferences, which the base auth callback onUserDataInit triggers to set
 * keychainRef and photosStorageRef, and submit. Saving runs from the save menu item through
 * validateName and submit into uploadPictureAndSave. That method uploads the photo if one was
 * taken and then calls saveKeychain, which merges the fields into the database and finishes with
 * RESULT_OK. Photos come from CameraPicker, which needs this activity's activity and permission
 * results passed on to it, and arrive in onImageReady. Back first collapses a zoomed image and
 * otherwise asks before discarding.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property.PropertyType;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;
import it.pritavik.silcamykeys.ui.FileProviderConfig;
import it.pritavik.silcamykeys.ui.ZoomTransition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import allalix.CameraPicker;

import common.text.util.StringChecks;

@Deprecated
public abstract class UploadKeychainActivity
    extends BaseAuthActivity implements CameraPicker.ResultCallback {

  /**
   * Created lazily by getImagePicker, which is the only place that reads this field.
   */
  private CameraPicker imagePicker;
  /**
   * Set only in onImageReady(File) after a picture is picked. When it is non-null, uploadPictureAndSave
   * uploads the picture before writing the record.
   */
  private Uri pictureUri;
  /**
   * Set only after a successful upload, to the storage metadata path. hasNoThumbnail also reads
   * it.
   */
  private String thumbnailUrl;
  /**
   * Created in onCreate. It animates between mImageThumbnail and mImageExpanded with zoomIn and
   * zoomOut.
   */
  private ZoomTransition thumbnailExpander;

  @BindView(R.id.coordinator)
  CoordinatorLayout mCoordinator;
  @BindView(R.id.edit_address)
  TextInputEditText mEditAddress;
  @BindView(R.id.edit_name)
  TextInputEditText mEditName;
  @BindView(R.id.image_expanded)
  AppCompatImageView mImageExpanded;

  @BindView(R.id.image_thumbnail)
  AppCompatImageView mImageThumbnail;
  @BindView(R.id.spinner_type)
  AppCompatSpinner mSpinnerType;

  protected StorageReference photosStorageRef;

  protected DatabaseReference keychainRef;
  protected ArrayAdapter<PropertyType> typeAdapter;
  /**
   * Used as the storage object name for the photo, so it must be set before showThumbnail or an
   * upload uses it.
   */
  protected String keychainId;

  /**
   * Called from onUserDataInit, and must assign keychainRef and photosStorageRef before any save
   * or thumbnail load.
   */
  protected abstract void initReferences(String dbUserKey);

  @OnClick(R.id.fab_change_picture)
  void changePictureClick() {
    getImagePicker().takePicture(getString(R.string.keychain_system_picture_filename));
  }

  /**
   * A non-empty argument only acts as a switch: the image is always loaded from
   * photosStorageRef/keychainId, not from the string. Memory and disk caches are skipped because
   * every photo for a keychain uses that same name, so a cached copy could show a replaced
   * picture.
   */
  protected void showThumbnail(String thumbnailUrl_) {
    if (!StringChecks.isEmpty(thumbnailUrl_)) {
      final RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
      // Skipped when the activity is finishing, since this can run from an async callback after
      // the user has left.
      if (!isFinishing()) {
        GlideHelper.with(this)
            .load(photosStorageRef.child(keychainId))
            .apply(options.circleCrop().placeholder(((PropertyType) mSpinnerType.getSelectedItem()).getIcon())
                .error(((PropertyType) mSpinnerType.getSelectedItem()).getIcon())
            )
            .into(mImageThumbnail);

        GlideHelper.with(this)
            .load(photosStorageRef.child(keychainId))
            .apply(options.centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
            .into(mImageExpanded);
      }
    } else {
      mImageThumbnail.setImageResource(((PropertyType) mSpinnerType.getSelectedItem()).getIcon());
    }
  }

  protected boolean hasNoThumbnail() {
    // True when neither an uploaded path nor a newly picked picture exists.
    return StringChecks.isEmpty(thumbnailUrl) && pictureUri == null;
  }

  @OnClick(R.id.image_thumbnail)
  void expandThumbnail() {
    thumbnailExpander.zoomIn();
  }

  protected void confirmDiscard() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.keychain_confirm_discard_title);
    builder.setMessage(R.string.keychain_confirm_discard_message);
    // Confirming closes the screen with RESULT_CANCELED and nothing is saved.
    builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
      setResult(RESULT_CANCELED);
      finish();
    });
    builder.setNegativeButton(R.string.action_cancel, (dialog1, which) -> {
      dialog1.dismiss();
    });
    builder.show();
  }

  protected String getAddress() {
    // Trimmed, so input made only of spaces becomes "" and validateName rejects it as a name.
    return mEditAddress.getText().toString().trim();
  }

  protected String getName() {
    return mEditName.getText().toString().trim();
  }

  private CameraPicker getImagePicker() {
    if (imagePicker == null) {
      imagePicker =
          new CameraPicker(this, FileProviderConfig.fileProviderAuthority, true);
      imagePicker.setResultCallback(this);
      imagePicker.setCoordinatorLayout(mCoordinator);
    }
    return imagePicker;
  }

  protected abstract void submit();

  @Override
  @SuppressWarnings("deprecation")
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The picker gets the result first so it can handle its own camera request. Other requests
    // still reach super.
    getImagePicker().onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // While the photo is zoomed, back only collapses it. The discard prompt shows only from the
    // normal view.
    if (mImageExpanded.getVisibility() == View.VISIBLE) {
      thumbnailExpander.zoomOut();
    } else {
      confirmDiscard();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_keychain);
    // The spinner items are PropertyType objects. saveKeychain stores the selected one's getValue,
    // and the icon comes from getIcon.
    typeAdapter = new ArrayAdapter<>(this, R.layout.selected_item_spinner, PropertyType.getTypeOptions(this));
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mSpinnerType.setAdapter(typeAdapter);
    // This uses the coordinator and both image views, so it must follow setContentView.
    thumbnailExpander = new ZoomTransition(this, mCoordinator, mImageThumbnail, mImageExpanded);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_keychain_create, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        // A blank name shows an error and does not submit, but the item still counts as handled.
        if (validateName()) {
          submit();
        }
        return true;
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onImageReady(File imageFile) {
    final RequestOptions options =
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().dontAnimate();
    if (!isFinishing()) {
      GlideHelper.with(this)
          .load(imageFile)
          .apply(
              options.circleCrop().placeholder(R.drawable.placeholder_round)
                  .error(R.drawable.placeholder))
          .thumbnail(0.4f)
          .into(mImageThumbnail);

      Glide.with(UploadKeychainActivity.this)
          .load(imageFile)
          .apply(options.centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
          .thumbnail(0.4f)
          .into(mImageExpanded);
    }
    // This is recorded even while finishing; a non-null value makes uploadPictureAndSave upload
    // before writing.
    pictureUri = Uri.fromFile(imageFile);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Forwarded so the picker can continue after a camera permission prompt.
    getImagePicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @OnItemSelected(R.id.spinner_type)
  void onTypeSelected() {
    // The type icon replaces the thumbnail only when there is no photo, so a chosen picture is
    // never covered by an icon.
    if (hasNoThumbnail()) {
      mImageThumbnail.setImageResource(((PropertyType) mSpinnerType.getSelectedItem()).getIcon());
    }
  }

  private boolean validateName() {
    // The previous error is cleared first, so a corrected name no longer shows it.
    mEditName.setError(null);
    if (StringChecks.isEmpty(getName())) {
      mEditName.setError(getString(R.string.keychain_error_empty_name));
      return false;
    }
    return true;
  }

  @Override
  protected void onUserDataInit(String dbUserKey) {
    initReferences(dbUserKey);
  }

  /**
   * With a picture, it uploads to photosStorageRef/keychainId, then on success saves the record
   * with the stored path. On failure the message appears as the name field's error and nothing is
   * written. Without a picture, it saves with a null thumbnail, so saveKeychain leaves the key
   * out.
   */
  protected void uploadPictureAndSave(final DatabaseReference ref,
                                      final String name,
                                      final String address) {
    if (pictureUri != null) {
      final UploadTask uploadTask = photosStorageRef.child(keychainId).putFile(pictureUri);
      uploadTask.addOnSuccessListener(taskSnapshot -> {
        // Assigns the field and refreshes the preview in one step, before the database write.
        showThumbnail(thumbnailUrl = taskSnapshot.getMetadata().getPath());
        saveKeychain(ref, name, address, thumbnailUrl);
      });

      uploadTask.addOnFailureListener(e -> {
        mEditName.setError(e.getMessage());
      });
    } else {
      // no picture selected, update directly
      saveKeychain(ref, name, address, null);
    }
  }

  /**
   * updateChildren merges only the listed keys into the node. For example, editing the name of a
   * record that has a photo, without picking a new one, sends name, address, type, ownership and
   * owner_id but no thumbnail, so the stored thumbnail stays.
   */
  protected void saveKeychain(
      final DatabaseReference ref,
      final String name,
      final String address,
      final String thumbnailUrl) {
    final Map<String, Object> map = new HashMap<>();
    map.put("name", name);
    map.put("address", address);
    map.put("type", ((PropertyType) mSpinnerType.getSelectedItem()).getValue());
    if (!StringChecks.isEmpty(thumbnailUrl)) {
      map.put("thumbnail", thumbnailUrl);
    }
    map.put("ownership", "owner");
    map.put("owner_id", getDbUserKey());
    ref.updateChildren(map, (databaseError, databaseReference) -> {
      if (databaseError != null) {
        // On a database error the screen stays open and shows the message on the name field.
        mEditName.setError(databaseError.getMessage());
      } else {
        Intent intent = new Intent();
        // getKey is the last path segment, so the keychain id is returned to the caller.
        intent.putExtra("EXTRA_KEYCHAIN_ID", ref.getKey());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }
}
