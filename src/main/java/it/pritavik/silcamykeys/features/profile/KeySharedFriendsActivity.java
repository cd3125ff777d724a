package it.pritavik.silcamykeys.features.profile;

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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.data.UserKeys;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.util.Locale;

/**
 * Lists the friends a key is shared with and lets the user revoke each share after confirming.
 */
public class KeySharedFriendsActivity extends BaseAuthActivity implements KeySharedFriendsAdapter.FriendDeleteListener {

    @BindView(R.id.recycler_friends)
    RecyclerView mRecyclerFriends;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private KeySharedFriendsAdapter adapter;
    private String keyId;
    private DatabaseReference friendsRef;

    /**
     * This method is used to remove the share from database
     * @param userKey the friend's user key
     * @param keyId the shared key id
     */
    private void removeShare(String userKey, String keyId) {
        // Removes keys/<friend>/<keyId>, so only this friend loses this key.
        FirebaseDatabase.getInstance().getReference().child("keys").child(userKey).child(keyId).removeValue();
    }

    /**
     * This method is used to start this activity
     * @param context this variable will store the context
     * @param keyId this variable will store the keyID
     * @return the intent that starts this activity
     */
    public static Intent getStartIntent(Context context, String keyId) {
        Intent intent = new Intent(context, KeySharedFriendsActivity.class);
        // onCreate reads this same extra name from the intent or the saved state.
        intent.putExtra("EXTRA_KEY_ID", keyId);
        return intent;
    }

    /**
     * This method is used to set up the starting dataSource
     * @param userKey the current user's key
     */
    private void initDataSource(String userKey) {
        // Reads the whole friends list of the current user; the adapter narrows it using keyId
        // from onCreate.
        // A list made for an earlier delivery of the user stops first.
        if (adapter != null) adapter.stopListening();
        friendsRef = FirebaseDatabase.getInstance().getReference().child("friends").child(userKey);
        adapter = new KeySharedFriendsAdapter(friendsRef, this, keyId);
        mRecyclerFriends.setAdapter(adapter);
        // Listening starts the child events that fill the list.
        adapter.startListening();
    }

    /**
     * Asks for confirmation before removing the key share of the given friend
     * @param dataSnapshot this variable will store the dataSnapshot
     */
    @Override
    public void onDelete(DataSnapshot dataSnapshot) {
        final String userKey = dataSnapshot.getKey();
        UserKeys friend = dataSnapshot.getValue(UserKeys.class);

        AlertDialog.Builder dialog = new AlertDialog.Builder(KeySharedFriendsActivity.this);
        dialog.setTitle(R.string.remove_friend_shares_title);
        dialog.setMessage(String.format(Locale.getDefault(),
                getString(R.string.remove_friend_share_message),
                friend.getUserName()));
        // userKey and keyId are captured now, so OK removes the share named in the dialog.
        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> removeShare(userKey, keyId));
        dialog.setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
            //Do nothing
        });

        dialog.create().show();
    }


    //Lifecycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.button_friends);

        // The intent extra wins over saved state; with neither, the activity closes because there
        // is no key to show.
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("EXTRA_KEY_ID")) {
            keyId = args.getString("EXTRA_KEY_ID");
        } else if (savedInstanceState != null &&
                savedInstanceState.containsKey("EXTRA_KEY_ID")) {
            keyId = savedInstanceState.getString("EXTRA_KEY_ID");
        } else {
            // finish does not return early from onCreate; keyId stays null.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_friends_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // setElevation exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchView.setElevation(0f);
        }

        //Filter on submit, or when the query is cleared
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterFriends(query);
                return true;
            }

            // Typing alone does not filter; clearing the text resets the list to all friends.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    filterFriends(newText);
                }
                // Returning false leaves the change to the SearchView's default handling.
                return false;
            }

            private void filterFriends(String query) {
                // The adapter is null until user data arrives; a filter entered before that is
                // dropped.
                if (adapter != null) {
                    adapter.setFreeFilter(query);
                }
            }
        });

        TextView searchViewTextView = (TextView) searchView.findViewById(R.id.search_src_text);

        // The inner text view may be absent, in which case it keeps its colors.
        if (searchViewTextView != null) {
            searchViewTextView.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            searchViewTextView.setHintTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Go back when the home button is pressed.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The list stops following the database once the screen is gone.
        if (adapter != null) adapter.stopListening();
        super.onDestroy();
    }

    @Override
    protected void onUserDataInit(String userKey) {
        // Builds the friends list for the given user record key.
        initDataSource(userKey);
    }
}
