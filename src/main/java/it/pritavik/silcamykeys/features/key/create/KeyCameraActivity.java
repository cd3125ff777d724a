/*
 * Chains one activity per picture. Each instance reads the key id, keychain id and photo index
 * from its intent, shoots into the file for that index, then starts a copy of itself with the
 * index plus one and finishes. Only one camera screen is on the back stack at a time. The final
 * screen hands off to a background upload instead of chaining.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.CameraActivity;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;

import java.io.File;

/**
 * Camera for the pictures of an existing key. Each screen retakes one slot of
 * KeyPictureStorage.getKeyPictures (photo index 0 to 5) and opens the next one. After the last
 * slot the pictures go to the image server in the background (UploadImagesJobService), which then
 * starts the user's training.
 */
public class KeyCameraActivity extends CameraActivity {

  /**
   * Extra names read back in onCreate; getStartIntent is the only place here that writes them.
   */
  private static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
  private static final String EXTRA_KEYCHAIN_ID = "EXTRA_KEYCHAIN_ID";
  private static final String EXTRA_PHOTO_INDEX = "EXTRA_PHOTO_INDEX";

  /** Number of pictures of a key, the slots of KeyPictureStorage.getKeyPictures. */
  private static final int NUM_PHOTOS = 6;

  private String mKeyId;
  private String mKeychainId;
  private int mPhotoIndex;

  public static Intent getStartIntent(Context context, String keyId, String keychainId,
      int photoIndex) {
    Intent intent = new Intent(context, KeyCameraActivity.class);
    intent.putExtra(EXTRA_KEY_ID, keyId);
    intent.putExtra(EXTRA_KEYCHAIN_ID, keychainId);
    intent.putExtra(EXTRA_PHOTO_INDEX, photoIndex);
    return intent;
  }

  @Override protected String getFileName() {
    // Derived from the slot file, so it always matches getPhotoFile for the current index.
    return getPhotoFile().getName();
  }

  @Override protected int getMessageBgAlert() {
    return R.string.clear_background_message;
  }

  @Override protected File getPhotoFile() {
    // The index is zero-based here, unlike NewKeyCameraRemakeActivity, which subtracts one.
    return KeyPictureStorage.getInstance().getKeyPictures(this, mKeyId).get(mPhotoIndex);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    mKeyId = intent.getStringExtra(EXTRA_KEY_ID);
    mKeychainId = intent.getStringExtra(EXTRA_KEYCHAIN_ID);
    mPhotoIndex = intent.getIntExtra(EXTRA_PHOTO_INDEX, 0);
    // Binding needs the content view, which super.onCreate sets.
    setupPostOnCreate();

    // The hint belongs to the first picture only.
    if (savedInstanceState == null && mPhotoIndex == 0) showBgDialog();
  }

  @Override protected void onPictureRotated() {
    // With NUM_PHOTOS at 6, indexes 0 to 4 start the next screen; index 5 is the last slot and
    // schedules the upload.
    if (mPhotoIndex < NUM_PHOTOS - 1) {
      startActivity(getStartIntent(this, mKeyId, mKeychainId, mPhotoIndex + 1));
    } else {
      // The job tag is the key id, as the retry receiver sets it.
      UploadNotificationHelper.scheduleSaveImages(this,
          UploadImagesJobService.getBundle(mKeyId, getDbUserKey()), mKeyId);
    }
    // Both branches finish, so pressing back on the next screen does not return to a picture
    // already taken.
    finish();
  }
}
