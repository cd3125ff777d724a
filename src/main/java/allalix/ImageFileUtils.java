/*
 * Maps picture names to JPEG files in the app's external directories and copies images into them.
 * A Uri or a byte array is decoded and downsampled through BitmapDecoder, then written back with
 * saveBitmapToFile as JPEG at quality 100. CameraPicker uses createTempImageFile for the camera's
 * output in the external cache and getImageFile for the final picture.
 */
package allalix;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {
    public static File getImageFile(Context context, String fileName) {
        // Stripping the extension first keeps it from doubling: "cat.jpg" and "cat" both map to
        // <pictures dir>/cat.jpg.
        if (fileName.endsWith(".jpg")) {
            fileName = fileName.replace(".jpg", "");
        }
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(root.getPath() + File.separator + fileName + ".jpg");
    }

    public static void deleteUri(Uri uri, Context context) {
        try {
            // Failures are printed and swallowed, so callers get no signal either way.
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static boolean saveUriToFile(Context context, Uri uri, File file, int resizedTargetPx) throws FileNotFoundException {
        // If camera directly save the file in our destination file there is no need to move it to avoid copy/paste
        if (uri.getPath().equals(file.getAbsolutePath())) {
            return true;
        }
        // copy the file to the given destination
        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(context, uri, resizedTargetPx);

        return saveBitmapToFile(bitmap, file);
    }

    public static boolean saveBytesToFile(Context context, byte[] imageBytes, File file, int resizedTargetPx) {
        // copy the file to the given destination
        Bitmap bitmap = BitmapDecoder.decodeSampledBytes(context, imageBytes, resizedTargetPx);
        return saveBitmapToFile(bitmap, file);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean success = true;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // compress reports false when encoding fails; an IOException also yields false, and
            // the stream is closed in both cases.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Close stream
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // The buffer size comes from the file's length cast to int.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        FileInputStream inputStream = new FileInputStream(file);
        inputStream.read(bytes);
        inputStream.close();
        return bytes;
    }

    public static File createTempImageFile(Context context, String fileName) throws IOException {
        if (fileName.endsWith(".jpg")) {
            fileName = fileName.replace(".jpg", "");
        }

        // createTempFile puts random characters between prefix and suffix; deleteOnExit marks the
        // file for removal when the VM ends.
        File image = File.createTempFile(fileName, ".jpg", context.getExternalCacheDir());
        image.deleteOnExit();
        return image;
    }
}
