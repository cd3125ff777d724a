/*
 * Drives taking or picking a picture for a host activity. takePicture stores the file name and
 * checks runtime permissions, then either opens the camera/gallery chooser through IntentHelper or
 * asks for the missing permissions. The host must forward onRequestPermissionsResult and
 * onActivityResult to this object. imageUri and fileName are set before the chooser opens and read
 * again when the result arrives, so the same instance has to live across that round trip. A good
 * result is resampled into a JPEG and handed to ResultCallback; denied permissions are explained
 * in a snackbar.
 */
package allalix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraPicker {
    private static final String TAG = CameraPicker.class.getSimpleName();
    /**
     * Snackbars need this layout from setCoordinatorLayout; without it the permission message is
     * only logged.
     */
    private CoordinatorLayout coordinatorLayout;
    private ResultCallback resultCallback;

    protected Activity activity;
    protected String authority;
    /**
     * FileProvider Uri of the temporary capture file returned by IntentHelper; onActivityResult
     * falls back to it when the result carries no Uri.
     */
    protected Uri imageUri;
    protected String fileName;
    /**
     * Both codes are matched against what the host forwards, and results with any other code are
     * ignored.
     */
    protected int captureRequestCode = 300;
    protected int permissionRequestCode = 345;
    protected boolean allowGallery = true;

    public CameraPicker(Activity activity, String authority, boolean allowGallery) {
        this.activity = activity;
        this.authority = authority;
        this.allowGallery = allowGallery;
    }

    private void showSnackbar(String message, int time, String actionText, View.OnClickListener listener) {
        if (coordinatorLayout == null) {
            Log.e(TAG, "Unable to open snackbar: Coordinator layout not set");
            return;
        }
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, time);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        if (actionText != null && listener != null) {
            snackbar.setAction(actionText, listener);
            snackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.white));
        }
        snackbar.show();
    }

    /**
     * Check which permissions are missing on runtime
     *
     * @return list of permissions missing
     */
    private String[] getMissingPermissions() {
        // Below API 23 permissions are granted at install, so nothing is reported missing and
        // takePicture goes straight to captureImage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        List<String> missingPermissions = new ArrayList<>();
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.CAMERA)) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }

    /**
     * For fileName "cat" this gives "tempcat"; createTempImageFile then adds random characters and
     * ".jpg", so it never clashes with the final file.
     */
    protected String getTempFileName() {
        return "temp" + fileName;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == captureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A camera writing to EXTRA_OUTPUT may return no data or no Uri, while a gallery
                // app returns the chosen Uri; an absent Uri or the capture action means the
                // picture is at imageUri.
                boolean isCamera = data == null || data.getData() == null ||
                        MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
                try {
                    Uri picUri = isCamera ? imageUri : data.getData();
                    // The destination is <pictures dir>/<fileName>.jpg; saveUriToFile scales the
                    // larger side down towards 400 px and applies EXIF rotation. Any failure,
                    // including an unreadable Uri, ends in a toast and the callback is not called.
                    File imageFile = ImageFileUtils.getImageFile(activity, fileName);
                    ImageFileUtils.saveUriToFile(activity, picUri, imageFile, 400);

                    if (resultCallback != null) {
                        resultCallback.onImageReady(imageFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.error_creating_file, Toast.LENGTH_SHORT).show();
                }
            } else {
                // image capture was failed
                ImageFileUtils.deleteUri(imageUri, activity);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Other request codes belong to the host and are left alone.
        if (requestCode != permissionRequestCode) {
            return;
        }
        // go through results and check if all permissions are granted
        List<String> deniedPermissions = new ArrayList<>();
        // grantResults is parallel to permissions: [CAMERA, READ_EXTERNAL_STORAGE] with [GRANTED,
        // DENIED] gives a denied list of just READ_EXTERNAL_STORAGE.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // An empty result, as when the request is cancelled, has no denials and so starts the
        // capture.
        if (deniedPermissions.size() > 0) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsDenied(deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        } else {
            // all permissions are granted
            captureImage();
            permissionCallback.onPermissionsGranted();
        }
    }

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    public void takePicture(String fileName) {
        setFileName(fileName);
        String[] permissions = getMissingPermissions();
        // Permissions are requested only when something is missing; otherwise the chooser opens at
        // once.
        if (permissions == null || permissions.length == 0) {
            captureImage();
        } else {
            requestPermissions(permissions);
        }

    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Request given permissions on runtime
     *
     * @param permissions permissions to request
     */
    protected void requestPermissions(String[] permissions) {
        // Reached only with a non-empty list, which getMissingPermissions returns only on API 23
        // and above, where Activity.requestPermissions exists.
        activity.requestPermissions(permissions, permissionRequestCode);
    }

    protected void captureImage() {
        try {
            // If the temp file cannot be created, imageUri keeps its previous value and the user
            // sees a toast.
            imageUri = IntentHelper.startCameraCapture(activity, authority,
                    getTempFileName(), captureRequestCode, allowGallery);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.error_creating_file, Toast.LENGTH_SHORT).show();
        }
    }

    public void setFileName(String fileName) {
        // Examples: null or "" becomes "allalix_picture.jpg", and "cat.jpg" becomes "cat".
        // ImageFileUtils strips ".jpg" again and appends it, so both end as a name followed by one
        // ".jpg".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "allalix_picture.jpg";
        } else if (fileName.endsWith(".jpg")) {
            // remove filetype, will be added on the process
            fileName = fileName.replace(".jpg", "");

        }
        this.fileName = fileName;
    }

    public interface ResultCallback {
        void onImageReady(File imageFile);
    }

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] permissions);
    }

    /**
     * The default handler turns denied permissions into one snackbar text and offers a way to the
     * app's settings page.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted() {

        }

        @Override
        public void onPermissionsDenied(String[] permissions) {
            String message = "";
            List<String> list = Arrays.asList(permissions);
            boolean cameraDenied = list.contains(Manifest.permission.CAMERA);
            boolean readStorageDenied = list.contains(Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean writeStorageDenied = list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Rationale strings are joined in order, camera first and then storage; read and write
            // share one storage message.
            if (cameraDenied) {
                message += activity.getString(R.string.camera_permission_rationale);
            }
            if (writeStorageDenied ||
                    readStorageDenied) {
                message += activity.getString(R.string.storage_permission_rationale);
            }

            // LENGTH_INDEFINITE keeps the message up until the user presses OK.
            showSnackbar(message, Snackbar.LENGTH_INDEFINITE, activity.getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the system will no longer show the camera rationale, the dialog cannot
                    // be raised again, so OK opens this app's details page in Settings instead.
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        // User has deny from permission dialog
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // NEW_TASK lets the Settings screen start as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    };
}
