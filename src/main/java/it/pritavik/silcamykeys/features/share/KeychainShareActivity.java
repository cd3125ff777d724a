/*
 * Fills in the keychain-specific parts of ShareActivity. The friends list comes from
 * friends/<dbUserKey>, adding a friend opens the keychain share dialog, and saved share data goes
 * under the keychains node.
 */
package it.pritavik.silcamykeys.features.share;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.terms.Property;

import java.util.Map;

/**
 * Activity used to share keychains: the keychain form of KeyShareActivity.
 **/
@Deprecated
public class KeychainShareActivity extends ShareActivity<Property> {

    @Override
    protected void saveChanges(Map<String, Object> data) {
            // updateChildren at the keychains root writes only the paths in the map and leaves
            // sibling data alone. Completion is reported to this activity as its
            // OnCompleteListener.
            FirebaseDatabase
                    .getInstance()
                    .getReference()
                    .child("keychains")
                    .updateChildren(data)
                    .addOnCompleteListener(this);
    }

    @Override
    protected Map<String, Object> buildShareData() {
        return item.toShareMap();
    }

    @Override
    protected void initDataSource(String dbUserKey) {
        Query reference = FirebaseDatabase
                .getInstance()
                .getReference()
                .child("friends")
                .child(dbUserKey);
        adapter = new KeychainSharesAdapter(itemId, reference, this);
        mRecyclerFriends.setAdapter(adapter);
        // Listening starts right after the adapter is attached, so the list fills as soon as data
        // arrives.
        adapter.startListening();
    }

    @Override
    void showAddFriendDialog() {
        ShareKeychainDialogFragment.newInstance(getDbUserKey(), itemId, item)
                .show(getSupportFragmentManager(), AddFriendDialogFragment.TAG);
    }
}
