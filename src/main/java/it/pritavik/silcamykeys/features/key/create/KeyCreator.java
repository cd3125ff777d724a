/*
 * Creates a key record for a user. The constructor starts the whole chain at once: it reads the
 * pending key id from app preferences, uploads that key's thumbnail file to Firebase Storage under
 * the id, asks for the file's download URL, and writes the key's fields, thumbnail URL included,
 * to the Realtime Database. Each step runs asynchronously and starts only after the previous one
 * succeeds. The callback gets onError for a failed upload, URL lookup or write, and onSuccess only
 * after the write succeeds.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KeyCreator {

    private Context mContext;
    private DatabaseReference mDatabase;
    private StorageReference mStorage;
    private String mDbUserKey;
    private String mKeychainId;
    private String mKeyName;
    private String mKeyId;
    private KeyCreationCallback mCallback;

    public interface KeyCreationCallback {
        void onSuccess();
        void onError(String error);
    }

    public KeyCreator(Context context, String keyName, String keychainId, String dbUserKey , KeyCreationCallback callback){
        mContext = context;
        mKeyName = keyName;
        mKeychainId = keychainId;
        mDbUserKey = dbUserKey;
        mCallback = callback;
        // Each key created here is a child of keys/<dbUserKey>, named by its id.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("keys").child(mDbUserKey);
        mStorage = FirebaseStorage.getInstance().getReference().child("key_photos/");

        createKeyId();
    }

    private void createKeyId(){
        // The id is read, not generated: it is whatever is stored under PREF_ID_NEW_KEYS, and it
        // names both the storage object and the database node.
        mKeyId = App.getPreferences().getString("PREF_ID_NEW_KEYS","");
        Log.d("KEY","CREATE - "+mKeyId);
        uploadKeyPicture();
    }

    /**
     * setValue replaces the whole node at keys/<user>/<id> with exactly these five fields; keys
     * created here always get ownership "owner".
     */
    private void updateKeyData(Uri url){
        Map<String, Object> map = new HashMap<>();
        map.put("name", mKeyName);
        map.put("keychain_id", mKeychainId);
        map.put("thumbnail", url.toString());
        map.put("owner_id", mDbUserKey );
        map.put("ownership", "owner");

        mDatabase.child(mKeyId).setValue(map, (databaseError, databaseReference) -> {
            if(databaseError!=null){
                mCallback.onError(databaseError.getMessage());
            }else {
                // The local pictures are deleted and the pending id is cleared only after a
                // successful write, so a failed write leaves both in place.
                KeyPictureStorage.getInstance().deleteKeyPictures(mContext,mKeyId);
                App.getPreferences().edit().putString("PREF_ID_NEW_KEYS","").apply();
                mCallback.onSuccess();
            }

        });
    }

    private void uploadKeyPicture() {
        StorageReference ref = mStorage.child(mKeyId);
        // The thumbnail file is located by the pending id held in preferences, the same key under
        // which mKeyId was read.
        File file = KeyPictureStorage.getInstance().getKeyThumbnailRemake(mContext, App.getPreferences().getString("PREF_ID_NEW_KEYS",""));
        ref.putFile(Uri.fromFile(file))
                .continueWithTask(task -> {
                    // A failed upload fails the chain here, so the download URL is requested
                    // only after a successful upload.
                    if(!task.isSuccessful()){
                        throw task.getException();
                    }

                    return ref.getDownloadUrl();
                })
                .addOnCompleteListener(task -> {
                    // A failed upload or URL lookup is reported here, once.
                    if (task.isSuccessful()) {
                        updateKeyData(task.getResult());
                    } else {
                        mCallback.onError(task.getException().getMessage());
                    }
                });
    }


}
