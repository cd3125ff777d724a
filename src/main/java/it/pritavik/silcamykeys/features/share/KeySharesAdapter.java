/*
 * Shares one key with friends. Each friend's total key count is shown as the counter, and the
 * friend's shared-keys map decides whether this key is already shared.
 */
package it.pritavik.silcamykeys.features.share;

import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.data.UserKeys;

import java.util.HashMap;

@Deprecated
class KeySharesAdapter extends SharesAdapter {

	public KeySharesAdapter(String keyId, Query databaseReference, SelectionListener listener) {
		super(keyId, databaseReference, listener);
	}

	@Override
	protected int getShareCount(UserKeys userKeys) {
		// Feeds the counter shown in every friend row.
		return userKeys.countAllKeys();
	}

	@Override
	protected HashMap<String, String> getSharedKeys(UserKeys userKeys) {
		// SharesAdapter checks whether this map contains the key id passed in as groupKey.
		return userKeys.getSharedKeys();
	}
}
