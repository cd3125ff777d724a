package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import common.text.util.StringChecks;

@Deprecated
public class CreateKeychainActivity
    extends UploadKeychainActivity {

  /**
   * Creates the intent of this activity
   *
   * @param context context where the activity is launched from
   * @return the new Intent
   */
  public static Intent getStartIntent(Context context) {
    return new Intent(context, CreateKeychainActivity.class);
  }

  /**
   * keychainId must exist before uploadPictureAndSave, which names the photo after it.
   */
  private void generateKeychainId() {
    keychainId = keychainRef.push().getKey();
  }

  protected void initReferences(String dbUserKey) {
    keychainRef = FirebaseDatabase.getInstance().getReference().child("keychains").child(dbUserKey);
    photosStorageRef = FirebaseStorage.getInstance().getReference().child("keychain_photos");
  }

  @Override
  protected void submit() {
    // A new id is generated only when this check passes. Otherwise a retried submit keeps the id
    // it already has.
    if (StringChecks.isBlank(keychainId)) {
      generateKeychainId();
    }
    uploadPictureAndSave(
        keychainRef.child(keychainId),
        getName(),
        getAddress());
  }

  @Override
  public void onBackPressed() {
    // When both fields are empty there is nothing to lose, so the discard prompt is skipped.
    if (StringChecks.isEmpty(mEditName.getText()) && StringChecks.isEmpty(mEditAddress.getText())) {
      // If both fields are empty, cancel and close the activity
      setResult(RESULT_CANCELED);
      finish();
    } else {
      super.onBackPressed();
    }
  }
}
