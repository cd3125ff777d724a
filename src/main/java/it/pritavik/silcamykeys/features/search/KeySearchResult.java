/*
 * Carries the four strings that a key result row shows, and can be written to and rebuilt from a
 * Parcel.
 */
package it.pritavik.silcamykeys.features.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unit of data for a result corresponding to a key
 */

public class KeySearchResult implements Parcelable {
    private String keyId;
    private String name;
    private String keychainName;
    private String thumbnail;

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the strings.
     */
    protected KeySearchResult(Parcel in) {
        keyId = in.readString();
        name = in.readString();
        keychainName = in.readString();
        thumbnail = in.readString();
    }

    /**
     * keychainName is the display name, not an id. Search fills it from a keychain-name lookup, so
     * it is null when no keychain matches.
     */
    public KeySearchResult(String pKeyId, String pName, String pKeychainName, String pThumbnail) {
        keyId = pKeyId;
        name = pName;
        keychainName = pKeychainName;
        thumbnail = pThumbnail;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getKeychainName() {
        return keychainName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(keyId);
        parcel.writeString(name);
        parcel.writeString(keychainName);
        parcel.writeString(thumbnail);
    }

    /**
     * Parcelable needs this static creator to rebuild single results and arrays of them.
     */
    public static final Creator<KeySearchResult> CREATOR = new Creator<KeySearchResult>() {
        @Override
        public KeySearchResult createFromParcel(Parcel in) {
            return new KeySearchResult(in);
        }

        @Override
        public KeySearchResult[] newArray(int size) {
            return new KeySearchResult[size];
        }
    };
}
