/*
 * Shares one keychain with friends. The counter shows each friend's total keychain count, and the
 * shared-keychains map decides whether this keychain is already shared.
 */
package it.pritavik.silcamykeys.features.share;

import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.data.UserKeys;

import java.util.HashMap;

@Deprecated
class KeychainSharesAdapter extends SharesAdapter {

	@Override
	protected int getShareCount(UserKeys userKeys) {
		// Feeds the counter shown in every friend row.
		return userKeys.countAllKeychains();
	}

	@Override
	protected HashMap<String, String> getSharedKeys(UserKeys userKeys) {
		// SharesAdapter checks whether this map contains the keychain id passed in as groupKey.
		return userKeys.getSharedKeychains();
	}

	public KeychainSharesAdapter(String keyChainId, Query databaseReference, SelectionListener listener) {
		super(keyChainId, databaseReference, listener);
	}
}
