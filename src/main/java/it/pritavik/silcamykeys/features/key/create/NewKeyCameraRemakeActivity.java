/*
 * Runs the new-key photo flow as a chain of single-picture screens. Each screen reads its extras,
 * shows the six slots through PhotoAdapter, shoots into the file for its one-based index, and
 * replaces itself with the next screen. Tapping an earlier slot restarts the chain from that
 * picture. After the sixth picture, the temporary folder's files are renamed to a fresh push id,
 * that id is saved to preferences, and the naming screen takes over, so mDbUserKey must be set by
 * the time the last step runs.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.CameraActivity;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;
import it.pritavik.silcamykeys.features.key.remake.InstructionNewKeyDialog;

import java.io.File;
import java.util.List;

/**
 * Camera of a new key. Each screen takes one of the six pictures (photo index 1 to 6, the file
 * index of KeyPictureStorage) into the folder of the given key id ("temp", cleared by Home before
 * the first picture), then opens the next one. After the sixth picture the key gets its id, a
 * push id under keys/<dbUserKey>, stored under PREF_ID_NEW_KEYS, where SaveKeyRemakeActivity,
 * PhotoUploader and KeyCreator read it; the pictures move to that id and SaveKeyRemakeActivity
 * names the key.
 */
public class NewKeyCameraRemakeActivity extends CameraActivity
    implements InstructionNewKeyDialog.NotRemindListener, PhotoAdapter.OnPhotoItemClickListener {

  private static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
  private static final String EXTRA_KEYCHAIN_ID = "EXTRA_KEYCHAIN_ID";
  private static final String EXTRA_PHOTO_INDEX = "EXTRA_PHOTO_INDEX";
  private static final String EXTRA_DB_USER_KEY = "EXTRA_DB_USER_KEY";

  /** Number of pictures of a key, the slots of KeyPictureStorage.getKeyPictures. */
  private static final int NUM_PHOTOS = 6;

  private String mKeyId;
  private String mKeychainId;
  private int mPhotoIndex;
  /**
   * Only read to build the next screen's intent and to make the final push id.
   */
  private String mDbUserKey;

  /**
   * keychainId may be empty (no keychain chosen yet); photoIndex is the picture to take, from 1.
   */
  public static Intent getStartIntent(Context context, String keyId, String keychainId,
      int photoIndex, String dbUserKey) {
    Intent intent = new Intent(context, NewKeyCameraRemakeActivity.class);
    intent.putExtra(EXTRA_KEY_ID, keyId);
    intent.putExtra(EXTRA_KEYCHAIN_ID, keychainId);
    intent.putExtra(EXTRA_PHOTO_INDEX, photoIndex);
    intent.putExtra(EXTRA_DB_USER_KEY, dbUserKey);
    return intent;
  }

  @Override protected String getFileName() {
    return getPhotoFile().getName();
  }

  @Override protected int getMessageBgAlert() {
    return R.string.clear_background_message;
  }

  @Override protected File getPhotoFile() {
    // The index is one-based, so picture 1 goes to list slot 0 and picture 6 to slot 5.
    return KeyPictureStorage.getInstance().getKeyPictures(this, mKeyId).get(mPhotoIndex - 1);
  }

  @Override public void onChooseNotRemindMe() {
    // The dialog tracks the choice itself; the preference keeps it from showing again.
    App.getPreferences().edit().putBoolean("PREF_SHOW_NEW_KEY_MESSAGE", false).apply();
  }

  /**
   * Slot position N-1 takes picture N again; the screens after it go on as before. A slot after
   * the current picture does nothing, so no picture is skipped.
   */
  @Override public void onPhotoItemClick(int position) {
    // With mPhotoIndex at 3, positions 0 to 2 (pictures 1 to 3) restart from there; position 3
    // would be picture 4, which is not taken yet, so it is ignored.
    if (position + 1 > mPhotoIndex) return;
    startActivity(getStartIntent(this, mKeyId, mKeychainId, position + 1, mDbUserKey));
    // The current screen goes away, so the chain keeps one camera screen at a time.
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    mKeyId = intent.getStringExtra(EXTRA_KEY_ID);
    mKeychainId = intent.getStringExtra(EXTRA_KEYCHAIN_ID);
    // Defaults to 1, the first picture, when no index was passed.
    mPhotoIndex = intent.getIntExtra(EXTRA_PHOTO_INDEX, 1);
    mDbUserKey = intent.getStringExtra(EXTRA_DB_USER_KEY);
    // Binding needs the content view, which super.onCreate sets.
    setupPostOnCreate();
    // The six slots, with the pictures taken so far (the adapter reads them once).
    ((RecyclerView) findViewById(R.id.recycler_photos))
        .setAdapter(new PhotoAdapter(this, mKeyId, this));

    // The hints belong to the first picture only, not to each of the six screens.
    if (savedInstanceState == null && mPhotoIndex == 1) {
      showBgDialog();
      showInstructionDialog();
    }
  }

  @Override protected void onPictureRotated() {
    // Pictures 1 to 5 chain onward; picture 6, equal to NUM_PHOTOS, ends the flow.
    if (mPhotoIndex < NUM_PHOTOS) {
      startActivity(getStartIntent(this, mKeyId, mKeychainId, mPhotoIndex + 1, mDbUserKey));
    } else {
      // push() only generates a unique key on the client and writes nothing to the database; the
      // id is reserved for the key saved later.
      String newKeyId = DatabaseReferences.getKeysRef().child(mDbUserKey).push().getKey();
      // The files move before the id is stored, so anything that reads PREF_ID_NEW_KEYS finds the
      // pictures already in place.
      movePictures(mKeyId, newKeyId);
      App.getPreferences().edit().putString("PREF_ID_NEW_KEYS", newKeyId).apply();
      startActivity(SaveKeyRemakeActivity.getStartIntent(this, mKeychainId));
    }
    finish();
  }

  /** Renames the six pictures of fromKeyId to the files of toKeyId, then drops the old folder. */
  private void movePictures(String fromKeyId, String toKeyId) {
    KeyPictureStorage storage = KeyPictureStorage.getInstance();
    List<File> from = storage.getKeyPictures(this, fromKeyId);
    List<File> to = storage.getKeyPictures(this, toKeyId);
    // Both lists come from the same storage layout, so index i in one names the same picture as
    // index i in the other.
    for (int i = 0; i < from.size(); i++) {
      from.get(i).renameTo(to.get(i));
    }
    // This runs after the loop, so the old folder is dropped only once its files have been
    // renamed.
    storage.deleteKeyPictures(this, fromKeyId);
  }

  private void showInstructionDialog() {
    // The default is true, so the dialog keeps showing until onChooseNotRemindMe writes false.
    if (App.getPreferences().getBoolean("PREF_SHOW_NEW_KEY_MESSAGE", true)) {
      FragmentManager fm = getSupportFragmentManager();
      InstructionNewKeyDialog dialog = new InstructionNewKeyDialog();
      dialog.show(fm, "New key dialog");
    }
  }
}
