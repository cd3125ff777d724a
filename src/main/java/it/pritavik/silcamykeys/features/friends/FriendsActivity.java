/*
 * Lists the signed-in user's friends from the Firebase "friends" node and lets the user search,
 * open or drop a friend. When BaseAuthActivity supplies the user key, initDataSource attaches a
 * FriendsAdapter to that node. The adapter reports taps back through onEditFriend and
 * onDeleteFriend, and the search box narrows the list through setFreeFilter. Deleting a friend,
 * once confirmed in a dialog, removes the "keys" entries shared in both directions. The adapter is
 * the state the screen shares across methods: it is replaced for each new user key and stopped in
 * onDestroy.
 */
package it.pritavik.silcamykeys.features.friends;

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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.data.UserKeys;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.util.Locale;

/**
 * List of your friends.
 */
public class FriendsActivity extends BaseAuthActivity implements FriendsAdapter.FriendActionListener {

    @BindView(R.id.recycler_friends) RecyclerView mRecyclerFriends;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private DatabaseReference friendsRef;
    private FriendsAdapter adapter;

    // Remove the shared keys from the given friend.
    private void removeSharesFromFriend(String friendId) {
        // Reads once rather than following changes. It selects entries in the current user's own
        // list whose owner_id is the friend and deletes each match.
        FirebaseDatabase.getInstance().getReference().child("keys")
                .child(getDbUserKey())
                .orderByChild("owner_id")
                .equalTo(friendId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each match is removed by its own write, so an empty result writes
                        // nothing.
                        for (DataSnapshot keySnapshot : dataSnapshot.getChildren()) {
                            keySnapshot.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // nothing to handle
                    }
                });
    }

    // Remove the shared keys of the current user from the given friend.
    private void removeSharesToFriend(String friendId) {
        // The mirror of the query above: it looks in the friend's list for entries whose owner_id
        // is the current user.
        FirebaseDatabase.getInstance().getReference().child("keys")
                .child(friendId)
                .orderByChild("owner_id")
                .equalTo(getDbUserKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot keySnapshot : dataSnapshot.getChildren()) {
                            keySnapshot.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // nothing to handle
                    }
                });
    }

    private void initDataSource(String userId) {
        // The adapter is built on the "friends" entry for userId. Nothing appears until
        // startListening is called.
        // A list made for an earlier delivery of the user stops first.
        if (adapter != null) adapter.stopListening();
        // friendsRef and the adapter are always replaced together, so the field names the node the
        // visible list reads.
        this.friendsRef = FirebaseDatabase.getInstance().getReference().child("friends").child(userId);
        this.adapter = new FriendsAdapter(friendsRef, this);
        mRecyclerFriends.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    public void onDeleteFriend(DataSnapshot friend) {
        // The snapshot key is the friend's id, kept for the dialog callback that runs after this
        // method returns.
        final String friendId = friend.getKey();
        UserKeys user = friend.getValue(UserKeys.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_friend_shares_title);
        // The message resource's format slot is filled with the friend's name using the default
        // locale.
        builder.setMessage(String.format(Locale.getDefault(), getString(R.string.remove_friend_shares_message), user.getUserName()));
        // Both removals start only on OK and run independently of each other.
        builder.setPositiveButton(android.R.string.ok, (dialog, id)
                -> {
            // prune the shares from the other user
            removeSharesFromFriend(friendId);
            // prune my own shares to the other user
            removeSharesToFriend(friendId);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            // User cancelled the dialog
        });
        builder.create().show();
    }

    @Override
    public void onEditFriend(DataSnapshot friend) {
        final String friendId = friend.getKey();
        UserKeys user = friend.getValue(UserKeys.class);
        // Opens the single-friend screen with the snapshot key as the friend id and the stored
        // name as its title.
        startActivity(FriendActivity.getStartIntent(this, friendId, user.getUserName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.button_friends);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friends_list, menu);

        // The cast expects the search item's action view to be an androidx SearchView, as the menu
        // resource declares it.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            searchView.setElevation(0f);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                applyFilter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; submitting does. Clearing the box is the exception
                // and resets at once: deleting the last letter of "a" calls applyFilter("") and
                // shows every friend.
                if (newText.equals("")) {
                    applyFilter(newText);
                }
                // Returning false leaves the SearchView's default handling of the change in place.
                return false;
            }

            private void applyFilter(String query) {
                // The menu can be built before the user key arrives, when there is no adapter yet;
                // the query is then dropped.
                if (adapter != null) {
                    adapter.setFreeFilter(query);
                }
            }
        });

        // search_src_text is the SearchView's inner text field; if it is not found, the default
        // colors stay.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The list stops following the database once the screen is gone.
        if (adapter != null) adapter.stopListening();
        super.onDestroy();
    }

    @Override
    protected void onUserDataInit(String userKey) {
        // Each delivery of a user key rebuilds the list for that user.
        initDataSource(userKey);
    }
}
