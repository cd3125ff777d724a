/*
 * Carries the fields a keychain result row shows, plus a numeric type that may be null, and can be
 * written to and rebuilt from a Parcel. When there is no thumbnail, the adapter uses the type to
 * pick a fallback icon.
 */
package it.pritavik.silcamykeys.features.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unit of data for a result corresponding to a keychain
 */
public class KeychainSearchResult implements Parcelable {
    private String id;
    private String name;
    private String address;
    /**
     * Boxed so that a keychain with no type stays null. The adapter turns the value into an icon
     * name.
     */
    private Long type;
    private String thumbnail;

    protected KeychainSearchResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        address = in.readString();
        // A presence byte comes before the type. A 0 means null with no long after it; any other
        // value means a long follows.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readLong();
        }
        thumbnail = in.readString();
    }

    public KeychainSearchResult(String pId, String pName, String pAddress, Long pType,
                                String pThumbnail) {
        id = pId;
        name = pName;
        address = pAddress;
        type = pType;
        thumbnail = pThumbnail;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(address);
        // Parcel has no nullable long, so a flag byte goes first. A null type writes just 0, while
        // type 3 writes 1 and then 3. The reading constructor must mirror this order exactly.
        if (type == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(type);
        }
        parcel.writeString(thumbnail);
    }

    public static final Creator<KeychainSearchResult> CREATOR = new Creator<KeychainSearchResult>() {
        @Override
        public KeychainSearchResult createFromParcel(Parcel in) {
            return new KeychainSearchResult(in);
        }

        @Override
        public KeychainSearchResult[] newArray(int size) {
            return new KeychainSearchResult[size];
        }
    };
}
