package it.pritavik.silcamykeys.features.search;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches the user's keychains and keys. Loading starts only once user data is ready.
 */
public class SearchActivity extends BaseAuthActivity {

    @BindView(R.id.recycle_view_keychains)
    RecyclerView mRecyclerViewKeyChains;

    /* data for the adapter */
    private SearchResultsAdapter adapter;
    private ArrayList<KeychainSearchResult> keychains;
    private ArrayList<KeySearchResult> keys;
    private ArrayList<Object> combinedItems;
    /**
     * Keychain id to name, used to label each key with its keychain. It must be filled before
     * loadKeys runs.
     */
    private Map<String, String> keychainNames;

    /* indicates that the user data has been initialised */
    private boolean userDataReady = false;
    /* reference to the db */
    private DatabaseReference rootRef;
    /**
     * The live keychains and keys listeners: a new one replaces the one before it, and onDestroy
     * removes both.
     */
    private DatabaseReference keychainsRef;
    private ValueEventListener keychainsListener;
    private ValueEventListener keysListener;
    /**
     * Empty until the user types. It is stored only after userDataReady is set.
     */
    private String query = "";

    @Override
    protected void onUserDataInit(String userKey) {
        super.onUserDataInit(userKey);

        // skip when a query has already been entered
        if (!query.isEmpty()) {
            return;
        }

        userDataReady = true;
        combinedItems = new ArrayList<>();
        keychains = new ArrayList<>();
        keys  = new ArrayList<>();
        keychainNames = new HashMap<>();

        rootRef = FirebaseDatabase.getInstance().getReference();
        // Keychains are read under userKey, while keys are read under getDbUserKey().
        if (keychainsListener != null) keychainsRef.removeEventListener(keychainsListener);
        keychainsRef = rootRef.child("keychains").child(userKey);
        keychainsListener = keychainsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first lets a repeated callback replace the entries instead of
                // duplicating them.
                keychains.clear();
                keychainNames.clear();
                for (DataSnapshot keychainSnapshot : dataSnapshot.getChildren()) {
                    if (keychainSnapshot.getKey() != null) {
                        // we load the keychain info, needed to display the results
                        keychains.add(new KeychainSearchResult(
                                keychainSnapshot.getKey(),
                                (String) keychainSnapshot.child("name").getValue(),
                                (String) keychainSnapshot.child("address").getValue(),
                                (Long) keychainSnapshot.child("type").getValue(),
                                (String) keychainSnapshot.child("thumbnail").getValue()
                        ));
                        // Keyed by the snapshot key, which is the keychain id that keys refer to
                        // in "keychain_id".
                        keychainNames.put(keychainSnapshot.getKey(), (String) keychainSnapshot.child("name").getValue());
                    }

                }
                // once we have the keychains, we load the key info
                loadKeys();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



    }

    /**
     * Loads all the key info and fills the entire adapter data set
     */
    private void loadKeys() {
        // Each keychains callback comes here: the keys listener it added before is replaced.
        DatabaseReference userKeys = rootRef.child("keys").child(getDbUserKey());
        if (keysListener != null) userKeys.removeEventListener(keysListener);
        keysListener = userKeys.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // load all the keys in the adapter data structure
                combinedItems.clear();
                keys.clear();
                for (DataSnapshot keychainSnapshot : dataSnapshot.getChildren()) {
                    if (keychainSnapshot.getKey() != null) {
                        keys.add(new KeySearchResult(
                                keychainSnapshot.getKey(),
                                (String) keychainSnapshot.child("name").getValue(),
                                keychainNames.get(keychainSnapshot.child("keychain_id").getValue()),
                                (String) keychainSnapshot.child("thumbnail").getValue()
                        ));
                    }

                }
                // merge keychains and keys in lists to be displayed
                combinedItems.addAll(keychains);
                // Keychains are listed before keys in the results.
                combinedItems.addAll(keys);
                // use the combined data to populate the adapter and display results
                setupAdapter();
                // filter using the query entered
                adapter.getFilter().filter(query);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setupAdapter() {
        // A new adapter is built on every keys callback. It holds combinedItems itself, not a
        // copy.
        adapter = new SearchResultsAdapter(combinedItems, getDbUserKey(), this);
        mRecyclerViewKeyChains.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewKeyChains.setAdapter(adapter);
    }

    private void setupToolbar() {
        // set title
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_search_activity);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupToolbar();
        ButterKnife.bind(this);
        // track event
        App.getInstance().trackEvent(this, "Search", "action", "search");
    }

    @Override
    protected void onDestroy() {
        // The results stop following the database once the screen is gone.
        if (keychainsListener != null) keychainsRef.removeEventListener(keychainsListener);
        if (keysListener != null) rootRef.child("keys").child(getDbUserKey()).removeEventListener(keysListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu with the item for handling search
        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before user data is ready is dropped and not stored in query.
                if (userDataReady) applyQuery(newText);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            private void applyQuery(String newText) {
                query = newText;
                // the adapter exists only once the keys have been loaded
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (userDataReady) applyQuery(query);
                return false;
            }
        });
        // Opens the search field expanded, ready for typing.
        searchView.setIconified(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
