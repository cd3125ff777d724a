/*
 * Lists the signed-in user's keys from the Firebase node keys/uid, filtered by free text, and
 * sends row actions to other screens. onCreate reads the starting search term from the launch
 * intent or from saved state. Once BaseAuthActivity reports the user through onUserDataInit,
 * initDataSource builds the adapter, applies that term and attaches swipe handling. From then on,
 * the toolbar SearchView replaces the filter, and swipes come back through onItemDismissed as a
 * confirm dialog. onStart and onStop start and stop the adapter's listening whenever the adapter
 * exists.
 */
package it.pritavik.silcamykeys.features.key.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.key.create.KeyCameraActivity;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.profile.ProfileActivity;
import it.pritavik.silcamykeys.features.share.ShareActivity;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;
import it.pritavik.silcamykeys.ui.SwipeToDeleteCallback;

@Deprecated
public class SearchKeyActivity extends BaseAuthActivity implements
    SearchKeysAdapter.OnKeyItemActionListener {

  /**
   * Bundle key for the search term, read from the start intent and from the saved-state bundle in
   * onCreate.
   */
  private static String EXTRA_SEARCH = "EXTRA_SEARCH";

  @BindView(R.id.recycler_keys)
  RecyclerView mRecyclerKeys;

  private SearchKeysAdapter mKeysAdapter;
  private DatabaseReference mKeysReference;
  private ItemTouchHelper mTouchHelper;
  /**
   * Term the list is first filtered by; it is applied once in initDataSource, and later SearchView
   * queries replace it.
   */
  private String mOriginalSearch;

  /**
   * The filter extra is what onCreate looks for; without it, and with no saved value, the activity
   * finishes.
   */
  public static Intent getStartIntent(Context context, String filter) {
    Intent intent = new Intent(context, SearchKeyActivity.class);
    intent.putExtra(EXTRA_SEARCH, filter);
    return intent;
  }

  /**
   * Needs the recycler bound in onCreate. mKeysReference is kept so that onItemDismissed removes
   * children of the same node the adapter lists.
   */
  private void initDataSource(String uid) {
    mKeysReference = FirebaseDatabase.getInstance().getReference().child("keys").child(uid);

    mKeysAdapter = new SearchKeysAdapter(mKeysReference, this);
    mRecyclerKeys.setAdapter(mKeysAdapter);
    mKeysAdapter.startListening();
    mKeysAdapter.setFreeFilter(mOriginalSearch);

    // The adapter implements SwipeToDeleteCallback.DismissListener and is handed to the swipe
    // callback here.
    SwipeToDeleteCallback callback = new SwipeToDeleteCallback(mKeysAdapter);
    mTouchHelper = new ItemTouchHelper(callback);
    mTouchHelper.attachToRecyclerView(mRecyclerKeys);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_key);
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Bundle extras = getIntent().getExtras();
    // The intent extra wins, and saved state is consulted only when the intent lacks it. For
    // example, getStartIntent(ctx, "car") gives mOriginalSearch "car".
    if (extras == null || !extras.containsKey(EXTRA_SEARCH)) {
      if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SEARCH)) {
        mOriginalSearch = savedInstanceState.getString(EXTRA_SEARCH);
      } else {
        finish();
      }
    } else {
      mOriginalSearch = extras.getString(EXTRA_SEARCH, "");
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_keychain_list, menu);

    SearchView searchView =
        (SearchView) menu.findItem(R.id.action_search).getActionView();
    // setElevation exists only from API 21, hence the version check.
    if (Build.VERSION.SDK_INT >= 21) {
      searchView.setElevation(0);
    }
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      // The null check covers queries entered before onUserDataInit has created the adapter.
      public void callSearch(String newText) {
        if (mKeysAdapter != null) {
          mKeysAdapter.setFreeFilter(newText);
        }
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        callSearch(query);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Only a cleared query resets the filter while typing
        if (newText.equals("")) {
          callSearch(newText);
        }
        // Returning false leaves the text change to the SearchView's default handling.
        return false;
      }
    });

    // Finds the SearchView's inner text field by its appcompat id to recolour text and hint; if it
    // is not found, the colours stay as they are.
    TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
    if (searchText != null) {
      searchText.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
      searchText.setHintTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onItemDismissed(final int position, String keyId, boolean owned) {
    // Confirm deletion (owned) or unsharing; on cancel the swiped row is restored
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // owned picks the delete wording, otherwise the unshare wording. Either way, OK removes
    // keys/uid/keyId, the child of the node the list shows.
    builder.setTitle(owned ? R.string.key_delete_title : R.string.key_unshare_title);
    builder.setMessage(owned ? R.string.key_delete_message : R.string.key_unshare_message);
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      mKeysReference.child(keyId).removeValue();
    });
    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
      mKeysAdapter.notifyItemChanged(position);
    });
    // Back or a tap outside the dialog cancels it too, and restores the row as well.
    builder.setOnCancelListener(dialog -> mKeysAdapter.notifyItemChanged(position));
    builder.create().show();
  }

  @Override
  public void onKeyEditClick(DataSnapshot dataKey) {
    // The snapshot key is the key id; the Key value is read only for its keychain id.
    Key key = dataKey.getValue(Key.class);
    startActivity(KeyCameraActivity
                      .getStartIntent(this, dataKey.getKey(), key.getKeychainId(),
                                      0));
  }

  @Override
  public void onKeyItemClick(DataSnapshot dataKey) {
    KeyDetailDialogFragment keyDialog;
    keyDialog = KeyDetailDialogFragment
                    .newInstance(dataKey.getKey(), dataKey.getValue(Key.class),
                                 getDbUserKey());
    // Passes the snapshot id, its Key value and the user key from getDbUserKey to the details
    // dialog.
    keyDialog.show(getSupportFragmentManager(), KeyDetailDialogFragment.TAG);
  }

  @Override
  public void onKeyShareClick(DataSnapshot dataKey) {
    startActivity(ShareActivity.createIntent(this, dataKey.getKey(), dataKey.getValue(Key.class)));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    // Only the account item is handled here; any other item falls back to the superclass.
    if (i == R.id.action_account) {
      startActivity(ProfileActivity.getStartIntent(this));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The adapter is null until onUserDataInit runs, so an early start does nothing here; in that
    // case initDataSource starts listening itself.
    if (mKeysAdapter != null) {
      mKeysAdapter.startListening();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mKeysAdapter != null) {
      mKeysAdapter.stopListening();
    }
  }

  @Override
  protected void onUserDataInit(String uid) {
    initDataSource(uid);
  }
}
