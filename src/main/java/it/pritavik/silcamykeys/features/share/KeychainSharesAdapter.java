package it.pritavik.silcamykeys.features.share;

import it.pritavik.silcamykeys.data.UserKeys;

import java.util.HashMap;

/**
 * Same as KeySharesAdapter, but counts and matches keychains instead of keys.
 */
@Deprecated
class KeychainSharesAdapter extends SharesAdapter {

	@Override
	protected int getShareCount(UserKeys userKeys) {
		return userKeys.countAllKeychains();
	}

	@Override
	protected HashMap<String, String> getSharedKeys(UserKeys userKeys) {
		return userKeys.getSharedKeychains();
	}

	protected KeychainSharesAdapter() {
		super(null, null, null);
	}
}
