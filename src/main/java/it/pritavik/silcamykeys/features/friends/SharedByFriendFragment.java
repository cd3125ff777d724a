/*
 * Lists the keys one friend shared with the current user and lets the user open or unshare each.
 * onCreateView takes the two ids from the arguments set by newInstance, with saved state as a
 * fallback. onViewCreated then binds the RecyclerView and queries the current user's "keys"
 * entries whose owner_id is the friend. SharedKeysAdapter reports taps back here, and it listens
 * from onViewCreated until onDestroyView.
 */
package it.pritavik.silcamykeys.features.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.key.Key;

/**
 * Fragment que lista as chaves compartilhadas por um amigo
 */
public class SharedByFriendFragment extends Fragment implements SharedKeysAdapter.OnKeyItemActionListener {
    /**
     * Read by loadSharedKeys and onKeyItemClick; both stay null until onCreateView finds them.
     */
    String userId;
    String friendId;
    @BindView(R.id.recycler_keys) RecyclerView mRecyclerKeys;
    private SharedKeysAdapter adapter;

    public static SharedByFriendFragment newInstance(String userKey, String friendId) {
        SharedByFriendFragment result = new SharedByFriendFragment();
        Bundle bundle = new Bundle();
        // The same two keys are read back in onCreateView, from the arguments or from saved state.
        bundle.putString("EXTRA_USER_ID", userKey);
        bundle.putString("EXTRA_FRIEND_ID", friendId);
        result.setArguments(bundle);
        return result;
    }

    private void loadSharedKeys() {
        // The same filter the friends screen uses when pruning shares from a friend: entries under
        // this user's node whose owner_id equals the friend.
        Query query = FirebaseDatabase.getInstance().getReference().child("keys")
                .child(userId)
                .orderByChild("owner_id")
                .equalTo(friendId);

        // Create the adapter
        adapter = new SharedKeysAdapter(query, this);
        // A new adapter is made for each view; the previous view's adapter was stopped in
        // onDestroyView.
        mRecyclerKeys.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    public void onUnshareRequested(DataSnapshot keyToDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.key_unshare_title);
        builder.setMessage(R.string.key_unshare_message);
        builder.setPositiveButton(android.R.string.ok, (dialog, id)
                -> {
            // Deletes only this user's copy of the shared entry, the one under this user's node.
            keyToDelete.getRef().removeValue();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            // User cancelled the dialog
        });
        builder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_shared_with_me, container, false);
        Bundle args = getArguments();
        // Arguments take priority over saved state. If neither holds both ids, the fields keep
        // whatever values they had.
        if (args != null && args.containsKey("EXTRA_USER_ID")
                && args.containsKey("EXTRA_FRIEND_ID")) {
            userId = args.getString("EXTRA_USER_ID");
            friendId = args.getString("EXTRA_FRIEND_ID");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_USER_ID")
                && savedInstanceState.containsKey("EXTRA_FRIEND_ID")) {
            userId = savedInstanceState.getString("EXTRA_USER_ID");
            friendId = savedInstanceState.getString("EXTRA_FRIEND_ID");
        } else {
            return mainView;
        }
        return mainView;
    }

    @Override
    public void onKeyItemClick(DataSnapshot item) {
        // The detail dialog gets the entry key, the decoded Key and userId. It is shown through
        // the child manager, so it belongs to this fragment.
        Key key = item.getValue(Key.class);
        KeyDetailDialogFragment.newInstance(item.getKey(), key,userId)
            .show(getChildFragmentManager(), KeyDetailDialogFragment.TAG);
    }

    @Override
    public void onDestroyView() {
        // The list made for this view stops following the database with it.
        if (adapter != null) adapter.stopListening();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadSharedKeys, which sets the adapter on mRecyclerKeys.
        ButterKnife.bind(this, view);
        loadSharedKeys();
    }
}
