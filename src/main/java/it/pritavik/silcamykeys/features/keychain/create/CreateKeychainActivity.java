package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.h_2;
import com.google.firebase.storage.e_2;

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
    keychainId = keychainRef.e().c();
  }

  protected void initReferences(String dbUserKey) {
    keychainRef = h_2.c().a().e("keychains").e(dbUserKey);
    photosStorageRef = e_2.h().f().a("keychain_photos");
  }

  @Override
  protected void submit() {
    // A new id is generated only when this check passes. Otherwise a retried submit keeps the id
    // it already has.
    if (k.a.b.a.a(keychainId)) {
      generateKeychainId();
    }
    uploadPictureAndSave(
        keychainRef.e(keychainId),
        getName(),
        getAddress());
  }

  @Override
  public void onBackPressed() {
    // When both fields are empty there is nothing to lose, so the discard prompt is skipped.
    if (k.a.b.a.b(mEditName.getText()) && k.a.b.a.b(mEditAddress.getText())) {
      // If both fields are empty, cancel and close the activity
      setResult(RESULT_CANCELED);
      finish();
    } else {
      super.onBackPressed();
    }
  }
}
