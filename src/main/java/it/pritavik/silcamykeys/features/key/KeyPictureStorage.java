/*
 * Builds the file paths for a key's pictures under the app's external pictures directory and
 * deletes a key's picture folder. Each key gets its own folder, named by formatting a string
 * resource with the key id. The files in that folder are named by a filename template that takes
 * the key id and an index. The single instance is created on the first call to getInstance.
 */
package it.pritavik.silcamykeys.features.key;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import it.pritavik.silcamykeys.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KeyPictureStorage {
    private static KeyPictureStorage sInstance;

    private Gson mGson = new Gson();

    public static KeyPictureStorage getInstance() {
        if (sInstance == null) {
            sInstance = new KeyPictureStorage();
        }

        return sInstance;
    }

    public void deleteKeyPictures(Context context, String keyId) {
        deleteRecursive(context.getExternalFilesDir(getKeyPicturesFolderPath(context, keyId)));
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory; the
     * result of each delete is ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    public File getKeyCutPicture(Context context, String keyUid, int i) {
        return new File(context.getExternalFilesDir(getKeyPicturesFolderPath(context, keyUid)), String.format(context.getString(R.string.key_system_picture_cut_filename), keyUid, i));
    }

    public List<File> getKeyPictures(Context context, String keyId) {
        List<File> pictures = new ArrayList<>();

        // Indices 1 to 6 give six picture files; index 0 is the thumbnail, and index 1 is the same
        // file that getKeyThumbnailRemake returns.
        for (int i = 1; i <= 6; i++) {
            pictures.add(new File(context.getExternalFilesDir(getKeyPicturesFolderPath(context, keyId)), String.format(context.getString(R.string.key_system_picture_filename), keyId, i)));
        }

        return pictures;
    }

    public String getKeyPicturesFolderPath(Context context) {
        // Pictures that have no key id yet go under a folder built from "temp".
        return getKeyPicturesFolderPath(context,"temp");
    }

    public String getKeyPicturesFolderPath(Context context, String keyId) {
        // The formatted folder name is appended directly after the pictures directory name, so any
        // path separator must come from the string resource.
        return Environment.DIRECTORY_PICTURES + String.format(context.getString(R.string.key_system_folder_name), keyId);
    }

    public File getKeyThumbnail(Context context, String keyUid) {
        return new File(context.getExternalFilesDir(getKeyPicturesFolderPath(context, keyUid)), String.format(context.getString(R.string.key_system_picture_filename), keyUid, 0));
    }

    public File getKeyThumbnailRemake(Context context, String keyUid) {
        return new File(context.getExternalFilesDir(getKeyPicturesFolderPath(context, keyUid)), String.format(context.getString(R.string.key_system_picture_filename), keyUid, 1));
    }
}
