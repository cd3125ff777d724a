/*
 * Lists the keys under keys/<userId> whose "ownership" falls in a string range, and lets the user
 * open a key's details or remove the key after confirming. onUserDataInit overrides the base
 * activity's hook and gets the user id. It builds the Firebase query and a SharedWithMeKeysAdapter
 * that listens to it until onDestroy. The adapter reports row taps and delete-button taps back
 * here through OnKeyItemActionListener.
 */
package it.pritavik.silcamykeys.features.profile;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

public class SharedWithMeActivity extends BaseAuthActivity
    implements SharedWithMeKeysAdapter.OnKeyItemActionListener {

  @BindView(R.id.recycler_keys)
  RecyclerView mRecyclerKeys;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  private SharedWithMeKeysAdapter keysAdapter;

  private void initDataSource(String userId) {
    // A list made for an earlier delivery of the user stops first.
    if (keysAdapter != null) keysAdapter.stopListening();
    // Both bounds are inclusive and compare as strings. "shared_full" and "shared_partial" match,
    // as would any value sorting between them, while a value starting with "o" sorts before "s"
    // and is left out.
    Query query = FirebaseDatabase.getInstance().getReference().child("keys").child(userId).orderByChild("ownership")
        .startAt("shared_full")
        .endAt("shared_partial");
    keysAdapter = new SharedWithMeKeysAdapter(query, this);
    mRecyclerKeys.setAdapter(keysAdapter);
    keysAdapter.startListening();
  }

  @Override
  public void onKeyUnshareClick(DataSnapshot key) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.key_unshare_title);
    builder.setMessage(R.string.key_unshare_message);
    builder.setPositiveButton(android.R.string.ok,
        (dialog, which) -> key.getRef().removeValue());
    builder.setNegativeButton(android.R.string.cancel,
        (dialog, which) -> { });
    builder.create().show();

  }

  @Override
  protected void onUserDataInit(String userId) {
    initDataSource(userId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shared_keys);

    // Set up the toolbar.
    setSupportActionBar(mToolbar);
    // getSupportActionBar returns a bar once setSupportActionBar has run with the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.tab_shared_with_me);

  }

  @Override
  protected void onDestroy() {
    // The list stops following the database once the screen is gone.
    if (keysAdapter != null) keysAdapter.stopListening();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow acts as back and closes the screen.
        super.onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onKeyItemClick(DataSnapshot key) {
    // The dialog is built from the key's id, the snapshot parsed into Key and the user key from
    // the base class, and shown under TAG.
    KeyDetailDialogFragment keyDetailDialogFragment = KeyDetailDialogFragment
        .newInstance(key.getKey(), key.getValue(Key.class), getDbUserKey());
    keyDetailDialogFragment
        .show(getSupportFragmentManager(), KeyDetailDialogFragment.TAG);
  }
}
