package it.pritavik.silcamykeys.features.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.c;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.b;
import com.google.firebase.database.h_2;
import com.google.firebase.database.n_2;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.key.Key;

/**
 * Fragment que lista as chaves compartilhadas por um amigo
 */
public class SharedByFriendFragment extends Fragment implements SharedKeysAdapter.OnKeyItemActionListener {
    String userId;
    String friendId;
    @BindView(R.id.recycler_with_fab) RecyclerView mRecyclerKeys;
    private SharedKeysAdapter adapter;

    /**
     * Both ids travel in the arguments under the keys that onCreateView reads. The key names on
     * both sides must stay in step.
     */
    public static SharedByFriendFragment newInstance(String userKey, String friendId) {
        SharedByFriendFragment result = new SharedByFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_USER_ID", userKey);
        bundle.putString("EXTRA_FRIEND_ID", friendId);
        result.setArguments(bundle);
        return result;
    }

    private void loadSharedKeys() {
        // Same chain shape as FriendsActivity.removeSharesFromFriend: userId follows "keys" and
        // friendId follows "owner_id".
        n_2 query = h_2.c().a().e("keys")
                .e(userId)
                .c("owner_id")
                .b(friendId);

        // Create the adapter
        adapter = new SharedKeysAdapter(query, this);
        // Nothing is shown until startListening is called.
        mRecyclerKeys.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    public void onUnshareRequested(b keyToDelete) {
        c.a builder = new c.a(getContext());
        builder.b(R.string.key_unshare_title);
        builder.a(R.string.key_unshare_message);
        builder.c(android.R.string.ok, (dialog, id)
                -> {
            // Runs only when the user confirms. Cancel leaves the key untouched.
            keyToDelete.e().f();
        });
        builder.a(android.R.string.cancel, (dialog, id) -> {
            // User cancelled the dialog
        });
        builder.a().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_shared_with_me, container, false);
        Bundle args = getArguments();
        // Arguments take precedence over saved state. When neither holds both ids, userId and
        // friendId keep their previous values.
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
    public void onKeyItemClick(b item) {
        Key key = item.a(Key.class);
        KeyDetailDialogFragment.newInstance(item.d(), key,"")
            .show(getChildFragmentManager(), KeyDetailDialogFragment.TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before loadSharedKeys, which uses mRecyclerKeys.
        ButterKnife.a(this, view);
        loadSharedKeys();
    }
}
