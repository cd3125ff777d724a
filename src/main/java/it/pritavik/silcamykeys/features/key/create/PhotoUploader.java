/*
 * Uploads every locally stored picture of one key to the save-image web service. Each file is
 * read, Base64-encoded, wrapped in an UploadImageRequest with the user and key ids, encrypted, and
 * posted with a bearer token. The constructor gathers the files and starts the upload at once. The
 * work runs on the RxJava io scheduler and the results arrive on the main thread. The callback
 * gets onSuccess once after every upload completes, or onError once on the first failure, which
 * ends the stream.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.crypto.EncryptedPayload;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import allalix.ImageFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoUploader {

    private Context mContext;
    private String mDbUserKey;
    private SaveImageService wsCreateKey;
    private List<File> keysToUpload;
    private String mToken;
    private String mKeyId;
    private KeyCreator.KeyCreationCallback mCallback;
    private int mPhotoIndex = 1;

    public PhotoUploader(Context context, String userId, String keyId,String token, KeyCreator.KeyCreationCallback callback) {
        mContext = context;
        mDbUserKey = userId;
        mKeyId = keyId;
        mToken = token;
        mCallback = callback;

        // An empty list makes the stream complete at once, so onSuccess fires without any request.
        keysToUpload = KeyPictureStorage.getInstance().getKeyPictures(mContext,keyId);
        wsCreateKey = UploadServiceFactory.createService();

        sendPhoto();
    }

    /**
     * Runs inside fromCallable, so an IOException from reading or encrypting becomes a stream
     * error rather than being thrown to the caller; NO_WRAP keeps the Base64 text on one line.
     */
    private EncryptedPayload prepareImageToUpload(File f, String key_id, String user_id) throws IOException {
        byte[] bytesArray = ImageFileUtils.readFileBytes(f);
        UploadImageRequest keyRequest = UploadImageRequest.builder()
                .withUserId(user_id)
                .withKeyId(key_id)
                .withImageName(f.getName())
                .withImageEncoded(Base64.encodeToString(bytesArray, Base64.NO_WRAP))
                .build();
        return Crypto.encrypt(keyRequest);
    }

    private void sendPhoto(){
        // flatMap merges the per-file streams, so responses need not arrive in file order.
        Observable.fromIterable( keysToUpload )
                .flatMap( file -> {
                    return Observable.fromCallable(() -> prepareImageToUpload(file,mKeyId,mDbUserKey));
                })
                .flatMap(payload -> wsCreateKey.uploadImage("Bearer " + mToken, payload))
                .subscribeOn(Schedulers.io() )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // A reply only logs its image name; any reply the service delivers
                            // counts as success, whatever its saving_response fields hold.
                            Log.d("UPLOAD IMAGE",response.getImageName() );
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            // The error passed on carries an empty message; the detail goes only
                            // to the stack trace.
                            mCallback.onError("");
                        },
                        () -> mCallback.onSuccess(),
                        disposable -> {}
                );

    }


}
