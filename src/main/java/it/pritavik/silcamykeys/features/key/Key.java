/*
 * Holds one key record as it is stored in Firebase Realtime Database and as it is passed between
 * Android components. The PROP_ constants are the stored field names, and @PropertyName ties each
 * getter and setter pair to one of them. @Exclude keeps the derived values out of the stored data,
 * and @IgnoreExtraProperties lets unknown stored fields be skipped on read. The parcel form and
 * the two map forms carry different subsets of the fields.
 */
package it.pritavik.silcamykeys.features.key;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Key implements Parcelable {
	public static final String PROP_NAME = "name";
	public static final String PROP_THUMB = "thumbnail";
	public static final String PROP_OWNERSHIP = "ownership";
	public static final String PROP_OWNER_ID = "owner_id";
	public static final String PROP_SHARES = "shares";
	public static final String PROP_KEYCHAIN_ID = "keychain_id";

	private String mName;
	private String mThumbnail;
	private String mOwnership;
	private String mOwnerId;
	private String mKeychainId;
	/**
	 * Shares are never written to the parcel, so a Key rebuilt from a Parcel has null shares and a
	 * share counter of 0.
	 */
	private Map<String, String> mShares;

	/**
	 * Firebase needs this no-argument constructor to create instances when it reads stored data.
	 */
	public Key() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them, so a change to one method must
	 * be made in the other.
	 */
	protected Key(Parcel in) {
		mName = in.readString();
		mThumbnail = in.readString();
		mOwnership = in.readString();
		mOwnerId = in.readString();
		mKeychainId = in.readString();
	}

	public static final Creator<Key> CREATOR = new Creator<Key>() {
		@Override
		public Key createFromParcel(Parcel in) {
			return new Key(in);
		}

		@Override
		public Key[] newArray(int size) {
			return new Key[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@PropertyName(PROP_NAME)
	public String getName() {
		return mName;
	}

	@PropertyName(PROP_NAME)
	public void setName(String name) {
		mName = name;
	}

	@PropertyName(PROP_THUMB)
	public String getThumbnail() {
		return mThumbnail;
	}

	@PropertyName(PROP_THUMB)
	public void setThumbnail(String thumbnail) {
		mThumbnail = thumbnail;
	}

	@PropertyName(PROP_OWNERSHIP)
	public String getOwnership() {
		return mOwnership;
	}

	@PropertyName(PROP_OWNERSHIP)
	public void setOwnership(String ownership) {
		mOwnership = ownership;
	}

	@PropertyName(PROP_OWNER_ID)
	public String getOwnerId() {
		return mOwnerId;
	}

	@PropertyName(PROP_OWNER_ID)
	public void setOwnerId(String ownerId) {
		mOwnerId = ownerId;
	}

	@PropertyName(PROP_KEYCHAIN_ID)
	public String getKeychainId() {
		return mKeychainId;
	}

	@PropertyName(PROP_KEYCHAIN_ID)
	public void setKeychainId(String keychainId) {
		mKeychainId = keychainId;
	}

	@PropertyName(PROP_SHARES)
	public Map<String, String> getShares() {
		return mShares;
	}

	@PropertyName(PROP_SHARES)
	public void setShares(Map<String, String> shares) {
		mShares = shares;
	}

	@Exclude
	public int getShareCounter() {
		// A key with no shares map counts as having 0 shares.
		return mShares != null ? mShares.size() : 0;
	}

	@Exclude
	public boolean isOwned() {
		// Comparing from the literal keeps a null ownership from throwing; any other value,
		// including "shared_partial", counts as not owned.
		return "owner".equals(mOwnership);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mThumbnail);
		dest.writeString(mOwnership);
		dest.writeString(mOwnerId);
		dest.writeString(mKeychainId);
	}

	public Map<String, Object> toMap() {
		HashMap<String, Object> result = new HashMap<>();
		result.put(PROP_NAME, mName);
		result.put(PROP_THUMB, mThumbnail);
		result.put(PROP_OWNERSHIP, mOwnership);
		result.put(PROP_OWNER_ID, mOwnerId);
		result.put(PROP_KEYCHAIN_ID, mKeychainId);
		// A null field is put into the map as a null value rather than being left out.
		result.put(PROP_SHARES, mShares);

		return result;
	}

	public Map<String, Object> toShareMap() {
		HashMap<String, Object> result = new HashMap<>();
		result.put(PROP_NAME, mName);
		result.put(PROP_THUMB, mThumbnail);
		// The shared copy always carries "shared_partial" and leaves out the shares map, so a Key
		// read back from it reports isOwned as false.
		result.put(PROP_OWNERSHIP, "shared_partial");
		result.put(PROP_OWNER_ID, mOwnerId);
		result.put(PROP_KEYCHAIN_ID, mKeychainId);

		return result;
	}
}
