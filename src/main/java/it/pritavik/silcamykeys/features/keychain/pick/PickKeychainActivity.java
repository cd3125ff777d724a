/*
 * Shows the signed-in user's keychains whose "ownership" child equals "owner", lets the user
 * narrow the list from a search box in the toolbar, and returns the key of the tapped keychain to
 * the caller as an activity result. The query and adapter are built only after the base class
 * reports the user's database key through onUserDataInit. Until then the adapter field is null, so
 * onStart, onStop and applyFilter all check for it. A row tap reaches onSnapshot through the
 * adapter's listener, which sets the result and closes the screen.
 */
package it.pritavik.silcamykeys.features.keychain.pick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.keychain.KeychainsAdapter;
import it.pritavik.silcamykeys.features.profile.ProfileActivity;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

@Deprecated
public class PickKeychainActivity extends BaseAuthActivity
        implements KeychainsAdapter.SnapshotListener {

    @BindView(R.id.recycler_keychains)
    RecyclerView mRecyclerKeychains;

    /**
     * Both fields stay null until initDataSource runs.
     */
    private Query query;
    private KeychainsAdapter adapter;

    /**
     * The intent carries no extras. The pick comes back only through setResult in onSnapshot, so
     * only a caller that started this intent for a result receives it.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, PickKeychainActivity.class);
        return intent;
    }

    @Override
    public void onSnapshot(DataSnapshot snapshot) {
        Intent resultIntent = new Intent();
        // The snapshot key is the keychain's child key under the user's keychains node, and
        // callers read it back under EXTRA_KEYCHAIN_ID.
        resultIntent.putExtra("EXTRA_KEYCHAIN_ID", snapshot.getKey());
        setResult(Activity.RESULT_OK, resultIntent);
        // Finishing right after setResult delivers the result to the caller and removes the picker
        // from the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keychain);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar has just installed
            // the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Expanding the action view opens the search field straight away rather than leaving only
        // the search icon.
        MenuItemCompat.expandActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // A cleared query resets the filter
                if (newText.equals("")) {
                    applyFilter(newText);
                }
                // While typing, only the empty string is applied and any other text waits for
                // submit. Returning false leaves the change to the SearchView's default handling.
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
        // search_src_text is the SearchView's inner edit field. The null check lets the menu still
        // build if the lookup finds nothing.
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
        // The user's keychains, narrowed by their "ownership" value
        query = FirebaseDatabase.getInstance().getReference()
                .child("keychains")
                .child(getDbUserKey())
                .orderByChild("ownership")
                .equalTo("owner");
        // This activity is passed as the SnapshotListener, so row taps land in onSnapshot.
        adapter = new PickKeychainAdapter(query, this);

        mRecyclerKeychains.setAdapter(adapter);
        // Listening is started here because onStart may already have run while the adapter was
        // still null.
        adapter.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            // Resumes updates when the screen comes back after onStop.
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            // Stops the query from delivering updates while the screen is not visible.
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
