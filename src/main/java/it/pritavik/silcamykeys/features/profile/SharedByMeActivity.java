/*
 * Shows the signed-in user's keys whose "shares" value passes a Firebase query, and opens details
 * or sharing settings for a tapped key. onUserDataInit overrides the base activity's hook and
 * receives the user id. It builds the query and a SharedByMeKeysAdapter that listens to it until
 * onDestroy stops it. The adapter calls back here through OnKeyItemActionListener: a row tap shows
 * KeyDetailDialogFragment, and the edit button starts KeySharedFriendsActivity for that key.
 */
package it.pritavik.silcamykeys.features.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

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

public class SharedByMeActivity extends BaseAuthActivity implements
    SharedByMeKeysAdapter.OnKeyItemActionListener {

  @BindView(R.id.recycler_keys)
  RecyclerView mRecyclerKeys;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  private SharedByMeKeysAdapter keysAdapter;

  /**
   * Builds the query, attaches a new adapter to the list and then starts it listening, replacing
   * any adapter from an earlier call.
   */
  private void initDataSource(String userId) {
    // A list made for an earlier delivery of the user stops first.
    if (keysAdapter != null) keysAdapter.stopListening();
    // Children of keys/<userId> are ordered by their "shares" child, and only those whose value
    // sorts at or after the string "{" are returned.
    Query query = FirebaseDatabase.getInstance().getReference().child("keys").child(userId).orderByChild("shares").startAt("{");
    keysAdapter = new SharedByMeKeysAdapter(query, this);
    mRecyclerKeys.setAdapter(keysAdapter);
    keysAdapter.startListening();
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
    // After setSupportActionBar with a toolbar, getSupportActionBar returns a bar for it, so these
    // calls must stay after that line.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.tab_shared_by_me);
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
        // The toolbar's up arrow behaves like the back button and closes this screen.
        super.onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onKeyEditClick(DataSnapshot keyShare) {
    // getKey is the tapped key's node name under keys/<userId>. It identifies the key to the
    // sharing screen.
    Intent intent = KeySharedFriendsActivity.getStartIntent(this, keyShare.getKey());
    startActivity(intent);
  }

  @Override
  public void onKeyItemClick(DataSnapshot key) {
    // The dialog gets the key's id, the snapshot parsed into Key, and the user key from the base
    // class. TAG lets the fragment manager find it again.
    KeyDetailDialogFragment keyDetailDialogFragment = KeyDetailDialogFragment
        .newInstance(key.getKey(), key.getValue(Key.class), getDbUserKey());
    keyDetailDialogFragment
        .show(getSupportFragmentManager(), KeyDetailDialogFragment.TAG);
  }
}
