/*
 * Share screen for a single Key. The inherited item, itemId, adapter and mRecyclerFriends fields
 * come from ShareActivity. It lists the current user's friends, ordered by shared_keys_to, through
 * a KeySharesAdapter. It opens a ShareKeyDialogFragment to add a friend. It writes the key's share
 * map as one multi-path update under the "keys" node.
 */
package it.pritavik.silcamykeys.features.share;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.features.key.Key;

import java.util.Map;

/**
 * Activity used to share keys
 **/
@Deprecated
public class KeyShareActivity extends ShareActivity<Key> {

    /**
     * Each map entry is applied as a path below "keys". Completion is reported back to this
     * activity as the OnCompleteListener.
     */
    @Override
    protected void saveChanges(Map<String, Object> data) {
            FirebaseDatabase
                    .getInstance()
                    .getReference()
                    .child("keys")
                    .updateChildren(data)
                    .addOnCompleteListener(this);
    }

    @Override
    protected Map<String, Object> buildShareData() {
        return item.toShareMap();
    }

    @Override
    protected void initDataSource(String dbUserKey) {
        // query the user's friends on shared_keys_to
        Query reference = FirebaseDatabase
                .getInstance()
                .getReference()
                .child("friends")
                .child(dbUserKey)
                .orderByChild("shared_keys_to");
        // The adapter receives itemId along with the friends query. It is attached to the list
        // before startListening, so the first results already have a view to fill.
        adapter = new KeySharesAdapter(itemId, reference, this);
        mRecyclerFriends.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    void showAddFriendDialog() {
        ShareKeyDialogFragment.newInstance(getDbUserKey(), itemId, item)
                .show(getSupportFragmentManager(), AddFriendDialogFragment.TAG);
    }
}
