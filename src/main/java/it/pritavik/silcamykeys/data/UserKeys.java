package it.pritavik.silcamykeys.data;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;

/**
 * Unknown properties in the stored record are skipped when the database maps it into this class.
 */
@IgnoreExtraProperties
public class UserKeys {
    // Named like its getter, so the mapper fills it when reading a record.
    @PropertyName("user_name")
    private String userName;
    private HashMap<String, String> keysOwned, keysShared, keychainsOwned, keychainsShared;

    public UserKeys(){   // Default constructor required for calls to DataSnapshot.getValue(UserKeys.class)
    }

    /**
     * Excluded so the database mapper does not treat the counters as stored properties. A null map
     * counts as zero.
     */
    @Exclude
    public int countAllKeychains(){
        return countOwnedKeychains() + countSharedKeychains();
    }

    @Exclude
    public int countOwnedKeychains() {
        return keychainsOwned == null ? 0 : keychainsOwned.size();
    }

    @Exclude
    public int countSharedKeychains(){
        return keychainsShared == null ? 0 : keychainsShared.size();
    }

    @Exclude
    public int countAllKeys(){
        return countOwnedKeys() + countSharedKeys();
    }

    @Exclude
    public int countOwnedKeys(){
        return keysOwned == null ? 0 : keysOwned.size();
    }

    @Exclude
    public int countSharedKeys(){
        return keysShared == null ? 0 : keysShared.size();
    }

    @PropertyName("user_name")
    public String getUserName() {
        return userName;
    }

    // The friend record's key maps, so the mapper fills them: the keys I shared with this friend
    // under "shared_keys_to" (the child KeyShareActivity orders friends by), the friend's keys
    // shared with me under "shared_keys_from".
    @PropertyName("shared_keys_to")
    public HashMap<String, String> getKeysShared() { return keysShared; }

    @PropertyName("shared_keys_to")
    void setKeysShared(HashMap<String, String> keys) { keysShared = keys; }

    @PropertyName("shared_keys_from")
    public HashMap<String, String> getKeysOwned() { return keysOwned; }

    @PropertyName("shared_keys_from")
    void setKeysOwned(HashMap<String, String> keys) { keysOwned = keys; }

    /**
     * Never returns null. When nothing is stored, a fresh empty map is returned, so anything put
     * into it is not kept.
     */
    @Exclude
    public HashMap<String, String> getSharedKeychains() {
        return keychainsShared == null ? new HashMap<String, String>() : keychainsShared;
    }

    @Exclude
    public HashMap<String, String> getSharedKeys() {
        return keysShared == null ? new HashMap<String, String>() : keysShared;
    }

}
