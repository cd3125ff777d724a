/*
 * Model of a property that Firebase maps through @PropertyName accessors and that Android passes
 * between components as a Parcelable. Three map builders produce write payloads. toMap includes
 * the keys map. toShareMap forces the ownership to "shared_full". toUpdateMap leaves keys out so
 * that only the descriptive fields are sent. The Parcel carries six fields but not the keys map,
 * so an instance read back from a Parcel has null keys. The nested PropertyType turns the stored
 * integer type into string and drawable resources.
 */
package it.pritavik.silcamykeys.terms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.IgnoreExtraProperties;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the node hold children that this class has no accessor for, without the mapper logging a
 * warning for each one.
 */
@IgnoreExtraProperties
public class Property implements Parcelable {

    /*
    ////////////////////// FIREBASE PROPERTIES ////////////////////////
    */

    // Property name
    public static final String PROP_NAME = "name";

    // Property address
    public static final String PROP_ADDRESS = "address";

    // Property type
    public static final String PROP_TYPE = "type";

    // Property keys
    public static final String PROP_KEYS = "keys";

    // Property thumbnail
    public static final String PROP_THUMB = "thumbnail";

    // Property ownership
    public static final String PROP_OWNERSHIP = "ownership";

    // Property owner_id
    public static final String PROP_OWNER_ID = "owner_id";

    public static final Creator<Property> CREATOR
            = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    private String mName;
    private String mAddress;
    private Integer mType;
    /**
     * Holds String keys with Boolean flags under "keys". The Parcel never carries it, and only the
     * two-argument constructor initialises it.
     */
    private HashMap<String, Boolean> mKeys;
    private String mThumbnail;
    private String mOwnership;
    private String mOwnerId;

    /**
     * Firebase needs this no-argument constructor to build the object before calling the setters.
     * Every field starts null.
     */
    public Property() { /* NOOP - Needed for Firebase */ }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel has no field
     * names. Type uses readValue so that a null written by writeValue comes back as null.
     */
    protected Property(Parcel in) {
        mName = in.readString();
        mAddress = in.readString();
        mType = (Integer) in.readValue(Integer.class.getClassLoader());
        mThumbnail = in.readString();
        mOwnership = in.readString();
        mOwnerId = in.readString();
    }

    /**
     * Leaves mKeys null, unlike the two-argument constructor, so toMap then writes a null keys
     * entry.
     */
    public Property(String name, String address, Integer type, String thumbnail, String ownership, String ownerId) {
        this.mName = name;
        this.mAddress = address;
        this.mType = type;
        this.mThumbnail = thumbnail;
        this.mOwnership = ownership;
        this.mOwnerId = ownerId;
    }

    /**
     * Only name, thumbnail and an empty keys map are set; address, type, ownership and owner id
     * stay null.
     */
    public Property(String name, String thumbnail) {
        this.mName = name;
        this.mThumbnail = thumbnail;
        this.mKeys = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @PropertyName(PROP_ADDRESS)
    public String getAddress() {
        return mAddress;
    }

    @PropertyName(PROP_KEYS)
    public HashMap<String, Boolean> getKeys() {
        return mKeys;
    }

    @PropertyName(PROP_NAME)
    public String getName() {
        return mName;
    }

    @PropertyName(PROP_OWNER_ID)
    public String getOwnerId() {
        return mOwnerId;
    }

    @PropertyName(PROP_OWNERSHIP)
    public String getOwnership() {
        return mOwnership;
    }

    @PropertyName(PROP_THUMB)
    public String getThumbnail() {
        return mThumbnail;
    }

    @PropertyName(PROP_TYPE)
    public Integer getType() {
        return mType;
    }

    @Exclude
    public PropertyType getTypeObject() {
        if(mType == null)
            return new PropertyType(PropertyType.OTHER);
        return new PropertyType(mType);
    }

    @Exclude
    public boolean isOwned() {
        return "owner".equals(mOwnership);
    }

    @PropertyName(PROP_ADDRESS)
    public void setAddress(String address) {
        mAddress = address;
    }

    @PropertyName(PROP_KEYS)
    public void setKeys(HashMap<String, Boolean> keys) {
        mKeys = keys;
    }

    @PropertyName(PROP_NAME)
    public void setName(String name) {
        mName = name;
    }

    @PropertyName(PROP_OWNER_ID)
    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    @PropertyName(PROP_OWNERSHIP)
    public void setOwnership(String ownership) {
        mOwnership = ownership;
    }

    @PropertyName(PROP_THUMB)
    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    @PropertyName(PROP_TYPE)
    public void setType(Integer type) {
        mType = type;
    }

    /**
     * Full payload with all seven fields, including the keys map as it stands (possibly null).
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> atts = new HashMap<>();
        atts.put(Property.PROP_NAME, mName);
        atts.put(Property.PROP_ADDRESS, mAddress);
        atts.put(Property.PROP_TYPE, mType);
        atts.put(Property.PROP_THUMB, mThumbnail);
        atts.put(Property.PROP_OWNERSHIP, mOwnership);
        atts.put(Property.PROP_OWNER_ID, mOwnerId);
        atts.put(Property.PROP_KEYS, mKeys);
        return atts;
    }

    /**
     * Copies the descriptive fields but always writes "shared_full" as ownership, whatever
     * mOwnership holds. It omits keys, so the receiver gets no key map from this payload.
     */
    @Exclude
    public Map<String, Object> toShareMap() {
        HashMap<String, Object> atts = new HashMap<>();
        atts.put(Property.PROP_NAME, mName);
        atts.put(Property.PROP_ADDRESS, mAddress);
        atts.put(Property.PROP_TYPE, mType);
        atts.put(Property.PROP_THUMB, mThumbnail);
        atts.put(Property.PROP_OWNERSHIP, "shared_full");
        atts.put(Property.PROP_OWNER_ID, mOwnerId);
        return atts;
    }

    /**
     * Same six fields as toMap without keys, so writing this payload does not carry the keys map.
     */
    @Exclude
    public Map<String, Object> toUpdateMap() {
        HashMap<String, Object> atts = new HashMap<>();
        atts.put(Property.PROP_NAME, mName);
        atts.put(Property.PROP_ADDRESS, mAddress);
        atts.put(Property.PROP_TYPE, mType);
        atts.put(Property.PROP_THUMB, mThumbnail);
        atts.put(Property.PROP_OWNERSHIP, mOwnership);
        atts.put(Property.PROP_OWNER_ID, mOwnerId);
        return atts;
    }

    /**
     * The order here must stay in step with the Parcel constructor. Adding a field means adding it
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        // Written as a value (a missing type stays null) to match readValue() in the Parcel constructor
        dest.writeValue(mType);
        dest.writeString(mThumbnail);
        dest.writeString(mOwnership);
        dest.writeString(mOwnerId);
    }

    /**
     * Wraps a stored integer type code together with the string and drawable resource ids shown
     * for it.
     */
    public static class PropertyType {

        public final static int OTHER = 0;
        public final static int HOME = 1;
        public final static int OFFICE = 2;
        public final static int APARTMENTS = 3;
        public final static int STORAGE = 4;
        public final static int GARAGE = 5;

        private int mIconRes;
        private int mNameRes;
        private Integer mValue;

        /**
         * The switch unboxes type, so a null throws NullPointerException; getTypeObject guards
         * against this. Codes outside 1..5 take the OTHER resources but keep their own value. For
         * example, new PropertyType(9) shows as OTHER yet is not equal to new PropertyType(OTHER),
         * because equals compares the value 9 with 0.
         */
        public PropertyType(Integer type) {
            mValue = type;
            switch (type) {
                case HOME:
                    mNameRes = R.string.type_1;
                    mIconRes = R.drawable.ic_home;
                    break;
                case OFFICE:
                    mNameRes = R.string.type_2;
                    mIconRes = R.drawable.ic_office;
                    break;
                case APARTMENTS:
                    mNameRes = R.string.type_3;
                    mIconRes = R.drawable.ic_apartments;
                    break;
                case STORAGE:
                    mNameRes = R.string.type_4;
                    mIconRes = R.drawable.ic_storage;
                    break;
                case GARAGE:
                    mNameRes = R.string.type_5;
                    mIconRes = R.drawable.type_garage;
                    break;
                default:
                    mNameRes = R.string.type_0;
                    mIconRes = R.drawable.type_other;
            }
        }

        /**
         * Skips the switch and takes the resource ids exactly as given.
         */
        public PropertyType(Integer value, int nameRes, int iconRes) {
            mValue = value;
            mNameRes = nameRes;
            mIconRes = iconRes;
        }

        /**
         * Builds new instances on each call, in code order 0 to 5, so list position equals the
         * type code.
         */
        public static List<PropertyType> getTypeOptions(Context context) {

            List<PropertyType> options = new ArrayList<>();

            options.add(new PropertyType(OTHER));
            options.add(new PropertyType(HOME));
            options.add(new PropertyType(OFFICE));
            options.add(new PropertyType(APARTMENTS));
            options.add(new PropertyType(STORAGE));
            options.add(new PropertyType(GARAGE));

            return options;
        }

        /**
         * Equality uses only the numeric value, so two instances with the same code are equal even
         * if built with different resources.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || PropertyType.class != o.getClass()) return false;

            PropertyType that = (PropertyType) o;

            return mValue.equals(that.mValue);
        }

        public int getIcon() {
            return mIconRes;
        }

        public int getNameRes() {
            return mNameRes;
        }

        public Integer getValue() {
            return mValue;
        }

         @Override
        public int hashCode() {
            // Hashes the same value that equals compares, keeping the two consistent for use in
            // sets and maps.
            return mValue.hashCode();
        }

        /**
         * Resolves the name resource through the application context held by App, not through a
         * caller's context.
         */
        @Override
        public String toString() {
            return App.getAppContext().getString(mNameRes);
        }

    }


}
