/*
 * Lists every keychain under the signed-in user's node, optionally starting from search text
 * passed in the launch intent, and acts on row events from the adapter. A tap opens that
 * keychain's keys, edit opens the editor for a result, share opens the share screen with the
 * parsed Property, and delete asks for confirmation before removing the node. The database
 * reference and adapter are created only when the base class delivers the user key in
 * onUserDataInit, so every use of the adapter is guarded against null. The reference is kept as a
 * field because the delete dialog removes children through it.
 */
package it.pritavik.silcamykeys.features.keychain.search;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;
import it.pritavik.silcamykeys.features.keychain.create.EditKeychainActivity;
import it.pritavik.silcamykeys.features.profile.ProfileActivity;
import it.pritavik.silcamykeys.features.share.ShareActivity;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

@Deprecated
public class SearchKeychainActivity extends BaseAuthActivity
        implements SearchKeychainAdapter.SearchKeychainListener {

    /**
     * The extras key that onCreate reads for text to preload into the search field and the filter.
     */
    private static String SEARCH_EXTRA_KEY = "EXTRA_SEARCH";

    @BindView(R.id.recycler_keychains)
    RecyclerView mRecyclerKeychains;

    private DatabaseReference query;
    private SearchKeychainAdapter adapter;
    /**
     * Starts as empty so that setQuery and setFreeFilter receive an empty string, not null, when
     * no extra was passed.
     */
    private String searchText = "";

    @Override
    public void confirmRemoveKeychain(final String keychainId, boolean owned) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(
                owned ? R.string.keychain_delete_title : R.string.keychain_unshare_title);
        dialogBuilder.setMessage(
                owned ? R.string.keychain_delete_message : R.string.keychain_unshare_message);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                (dialogInterface, i) -> {
                    // Rows come only from the adapter built in initDataSource, right after query
                    // is assigned, so query is set by the time this dialog can appear.
                    query.child(keychainId).removeValue();
                });
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            // Do nothing
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onEditKeychain(DataSnapshot snapshot) {
        startActivityForResult(
                EditKeychainActivity.getStartIntent(this, snapshot.getKey()),
                401);
    }

    @Override
    public void onShareKeychain(DataSnapshot snapshot) {
        // Converts the snapshot into a Property so the share screen receives the keychain's data
        // along with its key.
        Property property = snapshot.getValue(Property.class);
        startActivity(ShareActivity.createIntent(this, snapshot.getKey(), property));
    }

    @Override
    public void onSnapshot(DataSnapshot snapshot) {
        // A tap opens the keychain's keys here instead of returning a result as the picker does.
        startActivity(ListKeysActivityRemake.getStartIntent(this, snapshot.getKey()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keychain);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // getString with a default also yields an empty string when the extra maps to null.
        if (bundle != null && bundle.containsKey(SEARCH_EXTRA_KEY)) {
            searchText = bundle.getString(SEARCH_EXTRA_KEY, "");
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        mRecyclerKeychains.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_keychain_list, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchView.setElevation(0);
        }
        MenuItemCompat.expandActionView(searchItem);
        // searchText is empty when the extra was absent. Passing false shows the text without
        // submitting it.
        searchView.setQuery(searchText, false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // A cleared query resets the filter
                if (newText.equals("")) {
                    // While typing, only an emptied field re-filters and other text waits for
                    // submit. Returning false leaves the change to the SearchView's default
                    // handling.
                    applyFilter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                applyFilter(query);
                // Returning true marks the submit as handled, so the SearchView skips its default
                // submit action.
                return true;
            }
        });

        // Change text and hint colors
        int textColor = ContextCompat.getColor(this, R.color.textColorPrimary);
        // This local TextView shadows the searchText field, so from here on the name means the
        // inner edit field, not the preloaded query.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(textColor);
            searchText.setHintTextColor(textColor);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_account:
                startActivity(ProfileActivity.getStartIntent(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void applyFilter(String query) {
        // Text submitted before the user key arrives is dropped, because the adapter does not
        // exist yet.
        if (adapter != null) {
            adapter.setFreeFilter(query);
        }
    }

    private void initDataSource() {
        // Unlike the picker, this query has no ownership filter, so owned and not-owned keychains
        // both appear and each row decides which buttons to show.
        query = FirebaseDatabase.getInstance().getReference()
                .child("keychains")
                .child(getDbUserKey());
        adapter = new SearchKeychainAdapter(query, this);

        mRecyclerKeychains.setAdapter(adapter);
        // The preloaded text, or an empty string, is set as the filter before listening begins.
        adapter.setFreeFilter(searchText);
        adapter.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            // The adapter is null if the user key has not arrived yet, and then initDataSource
            // starts listening itself.
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            // Stops the reference from delivering updates while the screen is not visible.
            adapter.stopListening();
        }
    }

    @Override
    protected void onUserDataInit(String dbUserKey) {
        super.onUserDataInit(dbUserKey);
        // initDataSource needs the user key through getDbUserKey, so the list cannot be built
        // earlier, in onCreate.
        initDataSource();
    }
}
