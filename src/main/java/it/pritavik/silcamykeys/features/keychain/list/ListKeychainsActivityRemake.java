/*
 * Lists the signed-in user's keychains from keychains/<user key> and opens the keys of the one
 * tapped. The adapter can only be built once onUserDataInit supplies the user, so it stays null
 * until then and the start and stop hooks skip it. When started with a KEY_NAME extra, the screen
 * passes that name on to the keys screen and closes itself after a pick; without it, the screen
 * stays open. The toolbar offers back navigation and search, and the add button opens keychain
 * creation.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;
import it.pritavik.silcamykeys.features.keychain.create.CreateKeychainActivityRemake;
import it.pritavik.silcamykeys.features.search.SearchActivity;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

public class ListKeychainsActivityRemake extends BaseAuthActivity {
    private DatabaseReference keychainsReference;
    private Context context;
    private KeychainsListAdapterRemake adapter;

    private boolean hasKeyName = false;
    private String keyName;

    @BindView(R.id.recycler_keychains) RecyclerView mRecyclerKeychains;
    @BindView(R.id.fab_add) View mFabAddKeychain;


    /**
     * Sets the flag whenever the extra is present, even with a null value: getStartIntent(ctx,
     * null) still stores KEY_NAME, so hasKeyName becomes true and keyName stays null.
     */
    private void checkBundle(Bundle bundle) {
        if(bundle != null && bundle.containsKey("KEY_NAME")) {
            hasKeyName = true;
            keyName = bundle.getString("KEY_NAME");
        }
    }

    public static Intent getStartIntent(Context context, String key_name) {
        Intent intent = new Intent(context, ListKeychainsActivityRemake.class);
        intent.putExtra("KEY_NAME", key_name);
        return intent;
    }

    private void initDataSource() {
        // Needs the context field set in onCreate and the user key from getDbUserKey.
        keychainsReference = FirebaseDatabase.getInstance().getReference().child("keychains").child(getDbUserKey());
        adapter = new KeychainsListAdapterRemake(keychainsReference, context, keychainId -> {
            // When started with a key name, pass it on and close this screen
            if(hasKeyName) {
                startActivity(ListKeysActivityRemake.getStartIntent(ListKeychainsActivityRemake.this, keychainId, keyName));
                // Closing here keeps this picker off the back stack once the key name has been
                // handed on.
                finish();
            } else {
                startActivity(ListKeysActivityRemake.getStartIntent(ListKeychainsActivityRemake.this, keychainId));
            }
        });
        mRecyclerKeychains.setAdapter(adapter);
        // Listening starts here because onStart may have run while the adapter was still null.
        adapter.startListening();
    }


    /**
     * Attached to fab_add by the generated binding.
     */
    @OnClick(R.id.fab_add)
    void addKeychain() {
        startActivity(new Intent(context, CreateKeychainActivityRemake.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_keychains_remake);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a toolbar in the layout, the title and up arrow are not set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_keychains_activity);
        }

        this.context = this;

        checkBundle(getIntent().getExtras());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_keychain_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(context, SearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume.
        App.getInstance().trackScreen(this, "Keychains");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is null until onUserDataInit has run.
        if(adapter != null) adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the query listening while the screen is hidden; onStart resumes it.
        if(adapter != null) adapter.stopListening();
    }

    @Override
    protected void onUserDataInit(String userKey) {
        super.onUserDataInit(userKey);
        // The add button is shown only once user data is known, together with the list.
        mFabAddKeychain.setVisibility(View.VISIBLE);
        initDataSource();
    }
}
