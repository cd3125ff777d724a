/*
 * Uploads the stored pictures of one key in the background. After authentication it needs a key id
 * and an owner id in the job extras and fetches an ID token. It then reads each picture, wraps it
 * Base64-encoded in an UploadImageRequest, encrypts it and sends it to SaveImageService with the
 * token as a Bearer header. Each server response is saved to shared preferences and broadcast
 * locally, and the user's status_training value in the database tracks training progress. Each
 * outcome ends in finishService, which broadcasts the status and ends the job.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.JobParameters;

import com.google.gson.Gson;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.crypto.EncryptedPayload;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;
import it.pritavik.silcamykeys.features.training.TrainingJobService;
import it.pritavik.silcamykeys.features.training.TrainingNotifications;
import it.pritavik.silcamykeys.ui.BaseAuthJobService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class UploadImagesJobService extends BaseAuthJobService {

    /**
     * Broadcast once per server response, with that response under EXTRA_RESPONSE.
     */
    public static final String ACTION_IMAGE_UPLOADED = "it.pritavik.silcamykeys.ACTION_IMAGE_UPLOADED";
    /**
     * Sent by finishService: status 200 once every picture is uploaded, else 500.
     */
    public static final String ACTION_IMAGE_UPLOAD_STATUS = "it.pritavik.silcamykeys.ACTION_IMAGE_UPLOAD_STATUS";
    public static final String EXTRA_RESPONSE = "EXTRA_RESPONSE";
    public static final String EXTRA_STATUS = "EXTRA_STATUS";
    /**
     * Keys of the job extras. getBundle writes both, and onAuthenticationSuccessful requires both
     * before uploading.
     */
    public static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
    private static final String EXTRA_OWNER_ID = "EXTRA_OWNER_ID";

    /**
     * Kept so that detachListeners can cancel an upload in progress.
     */
    private Disposable mUploadDisposable;
    /**
     * 200 only once the upload completes; a failure, a failed token request and missing arguments
     * leave 500.
     */
    private int mUploadStatus = 500;
    /**
     * Null until startUpload opens it, so saveStatusOnSharedPreference writes nothing before then.
     */
    private SharedPreferences mPreferences;

    private void broadcastStatus(SaveImageResponse status) {
        Intent statusIntent = new Intent(ACTION_IMAGE_UPLOADED);
        statusIntent.putExtra(EXTRA_RESPONSE, status);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .sendBroadcast(statusIntent);
    }

    public static Bundle getBundle(String keyId, String userId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_ID, keyId);
        args.putString(EXTRA_OWNER_ID, userId);
        return args;
    }

    /**
     * Reads the whole file into memory, and Base64 makes it about a third larger: a 3 MB picture
     * becomes about 4 MB of text. An IOException here reaches the error handler of startUpload's
     * chain.
     */
    private EncryptedPayload prepareImageToUpload(File imageFile, String keyId, String userId) throws IOException {
        byte[] imageBytes = allalix.ImageFileUtils.readFileBytes(imageFile);

        UploadImageRequest request = UploadImageRequest.builder()
                .withUserId(userId)
                .withKeyId(keyId)
                .withImageName(imageFile.getName())
                .withImageEncoded(Base64.encodeToString(imageBytes, Base64.NO_WRAP))
                .build();
        return Crypto.encrypt(request);
    }

    private void saveStatusOnSharedPreference(SaveImageResponse status) {
        if (mPreferences == null) return;

        // Each response overwrites the same keys, so only the latest result remains. commit writes
        // synchronously on the main thread.
        mPreferences.edit()
                .putString("image_name", status.getImageName())
                .putString("key_id", status.getKeyId())
                .putString("user_id", status.getUserId())
                .putString("response", status.getResponse())
                .putString("message", status.getResponseMessage())
                .commit();
    }

    private void startUpload(String token, JobParameters params) {
        Bundle args = params.getExtras();
        String keyId = args.getString(EXTRA_KEY_ID);
        String userId = args.getString(EXTRA_OWNER_ID);
        mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Marks training as in progress (1) before any upload; the error path and the path without
        // notifications set it back to 0.
        DatabaseReferences.getUserRef(userId)
                .child("status_training")
                .setValue(1);
        final SaveImageService uploadService = UploadServiceFactory.createService();
        // The list's size is stored as "total" first. An empty list writes 0 and completes at
        // once, so the success branch still runs: status 200, pictures deleted and training
        // handled.
        final List<File> images = KeyPictureStorage.getInstance().getKeyPictures(this, keyId);

        // Each key picture is encoded and uploaded one by one
        Observable.fromCallable(() -> mPreferences.edit().putInt("total", images.size()).commit())
                .flatMap(ignored -> Observable.fromIterable(images))
                .flatMap(image -> Observable.fromCallable(() -> prepareImageToUpload(image, keyId, userId)))
                .flatMap(encryptedRequest -> uploadService.uploadImage("Bearer " + token, encryptedRequest))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> finishService(params))
                .subscribe(status -> {
                    // Runs on the main thread once per picture, in the order the responses arrive.
                    saveStatusOnSharedPreference(status);
                    broadcastStatus(status);
                    Log.d("Upload Job Service", "Key image uploaded: " + status);
                }, ex -> {
                    // On any failure, an unreadable file included, this code deletes no pictures,
                    // resets training to 0 and shows an error notification built from the job
                    // extras.
                    getError(ex);
                    Crashlytics.logException(ex);
                    DatabaseReferences.getUserRef(userId)
                            .child("status_training")
                            .setValue(0);
                    UploadNotificationHelper.showErrorNotification(this, args);
                }, () -> {
                    // doFinally runs after this completion handler, so finishService reads the 200
                    // set here. Pictures are deleted only after every upload has succeeded.
                    mUploadStatus = 200;
                    UploadNotificationHelper.removeNotification(this);
                    KeyPictureStorage.getInstance().deleteKeyPictures(this, keyId);
                    // With notifications enabled, training is scheduled and status_training stays
                    // at 1; otherwise it goes back to 0.
                    if (App.getInstance().isNotificationsEnabled()) {
                        Log.d("TRAINING", "ready to start training");
                        TrainingNotifications.scheduleUserTraining(this, TrainingJobService.getNewKeyBundle(userId), userId);
                    } else {
                        DatabaseReferences.getUserRef(userId)
                                .child("status_training")
                                .setValue(0);
                    }
                }, disposable -> {
                    // Runs before any work starts, so detachListeners has the disposable for the
                    // whole upload.
                    this.mUploadDisposable = disposable;
                    UploadNotificationHelper.showProgressNotification(this);
                });
    }

    @Override
    protected void detachListeners() {
        super.detachListeners();
        if (mUploadDisposable != null) {
            // Disposing also triggers doFinally, which calls finishService with the status still
            // at 500.
            mUploadDisposable.dispose();
            mUploadDisposable = null;
        }
    }

    @Override
    protected void finishService(JobParameters params) {
        Intent statusIntent = new Intent(ACTION_IMAGE_UPLOAD_STATUS);
        // The status tells a completed upload from every other path through here, including
        // missing arguments and token failure. The next job starts as not completed.
        statusIntent.putExtra(EXTRA_STATUS, mUploadStatus);
        mUploadStatus = 500;
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .sendBroadcast(statusIntent);
        super.finishService(params);
    }

    public void getError(Throwable throwable) {
        // Only HttpException failures have their body parsed as SaveImageResponse for the log. An
        // IOException while reading it is only printed.
        if (throwable instanceof HttpException) {
            try {

                ResponseBody response = ((HttpException) throwable).response().errorBody();
                Log.d("Server error: ", new Gson().fromJson(response.string(), SaveImageResponse.class).toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onAuthenticationSuccessful(JobParameters params) {
        Bundle args = params.getExtras();
        // Without both ids the job ends with status 500 and uploads nothing.
        if (args != null && args.containsKey(EXTRA_KEY_ID)
                && args.containsKey(EXTRA_OWNER_ID)) {
            // getIdToken(true) forces a fresh token from Firebase rather than a cached one.
            getCurrentUser()
                    .getIdToken(true)
                    .addOnCompleteListener(task -> {
                        // If the token request fails, the job ends without uploading.
                        if (task.isSuccessful()) {
                            startUpload(task.getResult()
                                    .getToken(), params);
                        } else {
                            finishService(params);
                        }
                    });
        } else {
            finishService(params);
        }
    }
}
