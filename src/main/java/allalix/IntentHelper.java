package allalix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent that offers camera apps and, optionally, image pickers in one chooser.
 */
class IntentHelper {
    /**
     * Camera intents come first and gallery intents are appended after them, so below API 23 the
     * last gallery target becomes the main intent, or the last camera target if there are none.
     * With no target at all the main intent is empty.
     */
    private static Intent buildChooserIntent(Context context, Uri imageUri, boolean allowGallery) {
        // Build the intent for camera
        List<Intent> cameraIntents = new ArrayList<>(queryCameraIntents(context, imageUri));
        // Build the intent for gallery
        if (allowGallery) {
            List<Intent> galleryIntents = queryGalleryIntents(context);
            cameraIntents.addAll(galleryIntents);
        }

        // Init the main intent
        Intent mainIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || cameraIntents.isEmpty()) {
            // On SDK 23 and above an empty main intent is supplied
            // and all the intents are passed as initial intents
            // (below too when no app offers itself: the chooser then says so)
            mainIntent = new Intent();
        } else {
            // Init the main intent from the last item of the process intents. This list will be
            // reassigned without last item as initial intents,
            // so we cannot use it directly to start the chooser
            mainIntent = cameraIntents.get(cameraIntents.size() - 1);
            // Remove last item from the process intents list
            // because this will be the the main intent that we pass to the chooser
            cameraIntents.remove(cameraIntents.size() - 1);
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, context.getString(R.string.select_picture_source));
        // The extra is read back as a Parcelable array, so the list is copied into a typed array;
        // each Intent is Parcelable.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));

        return chooserIntent;
    }

    /**
     * Starts a chooser intent to capture a photo from the camera and returns its Uri
     * @param activity The activity that wants to get the result
     * @return The Uri of the file populated from the camera application
     */
    public static Uri startCameraCapture(Activity activity, String authority, String fileName, int requestCode, boolean allowGallery) throws IOException {
        // Returns null, and starts nothing, when no temp file was made. The file is the camera's
        // output target.
        File tempFile = ImageFileUtils.createTempImageFile(activity, fileName);
        Uri imageUri = null;
        if(tempFile != null) {
            // FileProvider throws IllegalArgumentException unless the authority matches a declared
            // provider whose paths cover the cache directory holding this file.
            imageUri = FileProvider.getUriForFile(activity, authority, tempFile);
            Intent intent = buildChooserIntent(activity, imageUri, allowGallery);
            // The result comes back with this request code, so onActivityResult
            // must match against the same number.
            activity.startActivityForResult(intent, requestCode);
        }
        return imageUri;
    }

    /**
     * Collects an intent for every activity that can pick an image (ACTION_GET_CONTENT),
     * leaving out the documents UI.
     */
    private static List<Intent> queryGalleryIntents(Context context) {
        List<Intent> intents = new ArrayList<>();

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        List<ResolveInfo> listGallery = context.getPackageManager().queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            // An explicit component makes each chooser entry launch exactly the activity that was
            // resolved.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }

        // remove documents intent
        for (Intent intent : intents) {
            // Removing from the list while iterating is only safe because the loop breaks right
            // after, so only the first match is removed.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                intents.remove(intent);
                break;
            }
        }

        return intents;
    }

    /**
     * Collects an intent for every camera activity (ACTION_IMAGE_CAPTURE) that writes its
     * picture to the given Uri, granting each one access to that Uri.
     */
    private static List<Intent> queryCameraIntents(Context context, Uri imageUri) {
        List<Intent> intents = new ArrayList<>();

        // Camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = context.getPackageManager().queryIntentActivities(cameraIntent, 0);
        if (listCam.size() > 0) {
            for (ResolveInfo res : listCam) {
                String packageName = res.activityInfo.packageName;
                Intent intent = new Intent(cameraIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                // Which app the user will pick is not known yet, so every camera package gets read
                // and write access to the Uri before launch; without it the app could not write to
                // EXTRA_OUTPUT.
                context.grantUriPermission(res.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intents.add(intent);
            }
        }
        return intents;
    }
}
