/*
 * Edits an existing keychain record. The start intent carries the record id, and onCreate copies
 * it into keychainId. When the base class reports the user key, initReferences points keychainRef
 * at keychains/<user>/<id> and starts a live listener that fills the form. Saving writes back to
 * that same node through uploadPictureAndSave. The delete menu item removes the node after the
 * user confirms and finishes with a custom result code. initReferences relies on keychainId
 * already holding the extra's value, because it builds the path from it.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;

import common.text.util.StringChecks;

@Deprecated
public class EditKeychainActivity
    extends UploadKeychainActivity {

  /**
   * Creates the intent of this activity
   *
   * @param context context where the activity is launched from
   * @param keychainId id of the keychain to edit
   * @return the new Intent
   */
  public static Intent getStartIntent(Context context, String keychainId) {
    final Intent intent = new Intent(context, EditKeychainActivity.class);
    // The same extra key is read back in onCreate, so both places must keep the same string.
    intent.putExtra("EXTRA_KEYCHAIN_ID", keychainId);
    return intent;
  }

  private void finishDeleted() {
    // Result code 134 differs from RESULT_OK and RESULT_CANCELED, so the caller can tell a
    // deletion apart from a save or a cancel.
    setResult(134);
    finish();
  }

  /**
   * Holds the last non-null snapshot from the listener. It stays null until the first load, and
   * hasNoThumbnail treats that null as "no stored thumbnail".
   */
  private Property keychain;

  private void loadKeychain() {
    // addValueEventListener fires again on every later change to the node. Each call overwrites
    // the name, address, picture and type shown, including anything the user has typed since.
    keychainRef.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        final Property keychain_ = dataSnapshot.getValue(Property.class);
        // A missing node, for example right after it is removed, yields null and leaves the form
        // and the cached record as they were.
        if (keychain_ != null) {
          keychain = keychain_;
          mEditName.setText(keychain.getName());
          mEditAddress.setText(keychain.getAddress());
          showThumbnail(keychain.getThumbnail());
          // getPosition looks the stored type up in the spinner's adapter by equality. The
          // selection also triggers onTypeSelected through the spinner listener.
          mSpinnerType.setSelection(typeAdapter.getPosition(keychain.getTypeObject()), true);
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
      }
    });
  }

  private void confirmDelete() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.keychain_delete_title);
    builder.setMessage(R.string.keychain_delete_message);
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      // Removes the whole node at keychainRef. On success the screen closes through finishDeleted;
      // on failure the error is logged and shown in a toast, and the screen stays open.
      keychainRef.removeValue().addOnCompleteListener(task -> {
        if (task.isSuccessful()) {
          finishDeleted();
        } else {
          Crashlytics.logException(task.getException());
          Toast.makeText(
              EditKeychainActivity.this,
              task.getException().getMessage(),
              Toast.LENGTH_SHORT).show();
        }
      });
    });
    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
    });
    builder.create().show();
  }

  // region activity methods

  protected void initReferences(String dbUserKey) {
    // Unlike the create screen, the reference ends at the record itself, so submit writes straight
    // to it without generating a new key.
    keychainRef = FirebaseDatabase.getInstance().getReference().child("keychains").child(dbUserKey).child(keychainId);
    photosStorageRef =
        FirebaseStorage.getInstance().getReference().child("keychain_photos");
    // This must run after keychainRef is assigned, because the listener is attached to it.
    loadKeychain();
  }

  @Override
  protected boolean hasNoThumbnail() {
    // Returns true only if the base check finds no new or uploaded picture and the loaded record
    // has no thumbnail either. So changing the type swaps in the type icon only for records
    // without any photo.
    return super.hasNoThumbnail() &&
        (keychain == null || StringChecks.isEmpty(keychain.getThumbnail()));
  }

  @Override
  protected void submit() {
    uploadPictureAndSave(
        keychainRef,
        getName(),
        getAddress());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey("EXTRA_KEYCHAIN_ID")) {
      keychainId = extras.getString("EXTRA_KEYCHAIN_ID");
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_keychain_edit, menu);
    // The delete item is added here; super then inflates the save menu into the same Menu, so both
    // actions appear.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_delete:
        confirmDelete();
        return true;
    }
    // Save and home are handled by the base class through this super call.
    return super.onOptionsItemSelected(item);
  }
}
