/*
 * Runs a back-camera capture screen that turns one photo into a small grayscale crop of a detected
 * region, saved to the file subclasses give through getPhotoFile. Permissions are checked on
 * resume and on each shot. Once they are granted the Fotoapparat camera starts, and an
 * accelerometer listener blocks the screen with a dialog while the device is held sideways. A
 * capture is saved, decoded, scaled to 512 pixels wide and rewritten, then passed to a detector
 * whose first box is stored in location and drawn for confirmation. Confirming reshapes that box
 * to a 1:2 shape, crops, scales to 80 by 160, converts to grayscale, rewrites the same file and
 * calls onPictureRotated, while retaking restarts the camera and sensor.
 */
package it.pritavik.silcamykeys.features.identification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.fotoapparat.view.CameraView;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.share.ClosestAboveFilter;
import it.pritavik.silcamykeys.vision.BitmapUtils;
import it.pritavik.silcamykeys.vision.ObjectDetectorFactory;
import it.pritavik.silcamykeys.vision.TextRecognizer;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import io.fotoapparat.parameter.selector.Selectors;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import allalix.BitmapDecoder;
import allalix.ImageFileUtils;
import allalix.PermissionChecker;

/**
 * Abstract base: subclasses supply the output file and dialog text, and the views and camera exist
 * only after setupPostOnCreate has run.
 */
public abstract class IdentificationCameraActivity extends BaseAuthActivity implements
    SensorEventListener
{
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.camera_view)
    CameraView mCameraView;
    @BindView(R.id.image_confirmation)
    AppCompatImageView mImageConfirmation;
    @BindView(R.id.ly_overlay)
    RelativeLayout mLyOverlay;
    @BindView(R.id.image_overlay_guide)
    View mOverlayGuide;
    @BindView(R.id.button_take_picture)
    View mButtonTake;
    @BindView(R.id.button_retake)
    View mButtonRetake;
    @BindView(R.id.button_confirm)
    View mButtonConfirm;
    @BindView(R.id.layout_confirm)
    LinearLayout mLayoutConfirm;
    @BindView(R.id.txt_crop_instructions)
    TextView mTxtCropInstruction;

    /**
     * True while the last decisive accelerometer reading counted as sideways, so the orientation
     * dialog is shown or dismissed once per change.
     */
    boolean mIsHorizontal = false;
    /**
     * The open orientation dialog, or null when none is showing.
     */
    AlertDialog mOrientationDialog;

    /**
     * Detected box in the pixel coordinates of photo; set by launchTFModel, reshaped and used by
     * cropKey, cleared by resetData.
     */
    RectF location = null;
    /**
     * Built only in setupPostOnCreate; startFotoapparat and stopFotoapparat use it without a null
     * check.
     */
    io.fotoapparat.Fotoapparat mFotoapparat;

    /**
     * Set only by elaborateImage and disposed in onDestroy, so its callback cannot reach a
     * destroyed activity.
     */
    private io.reactivex.disposables.Disposable mRotateDisposable;

    /**
     * Passed both to the photo size selector and to saveBytesToFile.
     */
    private static final int PHOTO_MAX_HEIGHT = 1024;

    /**
     * Working bitmap shared across steps: the 512-wide capture after takePicture, then the 80 by
     * 160 grayscale crop in cropKey, then null after the save.
     */
    private Bitmap photo;

    /**
     * Width the captured photo is scaled to before detection; the detector is built for the scaled
     * size.
     */
    private static final int RESIZE_1 = 512;
    /**
     * Final crop size, 80 wide by 160 high, the same 1:2 shape adjustLocation2x1 gives the box, so
     * the scaling does not stretch it.
     */
    private static final int RESIZE_2_W = 80;
    private static final int RESIZE_2_H = 160;
    private static final String TAG_RESIZE = "RESIZE";

    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 0;
    /**
     * Tracks whether mFotoapparat is running, so start and stop are each issued once however often
     * onResume, retakePicture, onPause or the capture callback call them.
     */
    private int mCameraStatus = STATUS_STOP;

    /**
     * Asset paths of the detection model and its label map, passed to ObjectDetectorFactory.
     */
    private static final String TF_OD_API_MODEL_FILE = "file:///android_asset/frozen_inference_graph.pb";
    private static final String TF_OD_API_LABELS_FILE = "file:///android_asset/object-detection.pbtxt";

    /**
     * Handles the answer to the request made with code 345 in checkPermissions; other codes only
     * reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> permissionNotAllowed = new ArrayList<>();
        if (requestCode == 345) {
            // Android delivers empty arrays when the request was interrupted, so nothing is done
            // here and the next onResume checks again.
            if (permissions.length == 0) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // grantResults lines up index for index with permissions.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionNotAllowed.add(permissions[i]);
                }
            }
            if (permissionNotAllowed.size() > 0) {
                // Any denial goes back through checkPermissions, which shows the rationale
                // snackbar or asks again.
                // Not after "don't ask again": the system would deny each new request at once, in a loop.
                for (String denied : permissionNotAllowed) if (!shouldShowRequestPermissionRationale(denied)) return;
                checkPermissions();
            } else {
                // All granted: start the camera, which onResume skipped while the request was
                // pending.
                startFotoapparat();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are not bound here; setupPostOnCreate does that once the layout is set.
        setContentView(R.layout.activity_camera);
    }

    protected void setupPostOnCreate() {
        // Must run after setContentView, since the bound views and mCameraView come from the
        // inflated layout.
        ButterKnife.bind(this);

        io.fotoapparat.FotoapparatBuilder builder = io.fotoapparat.Fotoapparat.with(this);
        builder.into(mCameraView);
        builder.previewScaleType(io.fotoapparat.parameter.ScaleType.CENTER_CROP);
        // The photo size is chosen by ClosestAboveFilter from PHOTO_MAX_HEIGHT.
        builder.photoSize(ClosestAboveFilter.createSmallestAtLeast(PHOTO_MAX_HEIGHT));
        builder.lensPosition(io.fotoapparat.parameter.selector.LensPositionSelectors.back());
        // firstAvailable tries the modes in order: continuous focus, then autofocus, then fixed.
        builder.focusMode(Selectors.firstAvailable(
                io.fotoapparat.parameter.selector.FocusModeSelectors.continuousFocus(),
                io.fotoapparat.parameter.selector.FocusModeSelectors.autoFocus(),
                io.fotoapparat.parameter.selector.FocusModeSelectors.fixed()));

        mFotoapparat = builder.build();
        registerAccelerometer();
    }

    /**
     * Returns true when the camera can be used now; returns false after asking for the missing
     * permissions, whose answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        // Below API 23 permissions are granted at install, so the method returns true at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Rationale text is built only for what is missing: the camera text if the camera is
            // missing, then the storage text once if either storage permission is missing.
            String message = "";


            boolean cameraGranted = true;
            if (!PermissionChecker.hasPermission(IdentificationCameraActivity.this, Manifest.permission.CAMERA)) {
                cameraGranted = false;
                permissionsNeeded.add(Manifest.permission.CAMERA);
                message += getString(R.string.camera_permission_rationale);
            }

            boolean storageReadGranted = true;
            if (!PermissionChecker.hasPermission(IdentificationCameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                storageReadGranted = false;
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            boolean storageWriteGranted = true;
            if (!PermissionChecker.hasPermission(IdentificationCameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageWriteGranted = false;
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Check whether a rationale should be shown
            boolean mayShowRationale = false;
            if (!cameraGranted) {
                mayShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            }

            if (!storageReadGranted) {
                // The new call sits before the OR, so the check runs for every missing permission;
                // one true result is enough for the snackbar.
                mayShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || mayShowRationale;
            }

            if (!storageWriteGranted) {
                mayShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || mayShowRationale;
            }

            if (!storageReadGranted || !storageWriteGranted) {
                message += getString(R.string.storage_permission_rationale);
            }

            // Request permissions if necessary
            if (permissionsNeeded.size() > 0) {
                // Example: camera denied once before and storage never asked: the camera check is
                // true, so the camera and both storage permissions are requested together from the
                // snackbar's OK button.
                if (mayShowRationale) {
                    // Display a SnackBar with an explanation and a button to trigger the request.
                    showSnackBar(message, Snackbar.LENGTH_INDEFINITE, getString(android.R.string.ok),
                            v -> requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                                    345));
                } else {
                    // Permissions have not been granted yet. Request them directly.
                    requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                            345);

                }

                return false;
            }
        }

        return true;
    }

    /**
     * Shows a snackbar in the coordinator layout with white text, plus an action only when both
     * its text and listener are given.
     */
    private void showSnackBar(String message, int duration, String actionText,
                             View.OnClickListener actionListener) {
        // Make sure CoordinatorLayout is set
        if (mCoordinatorLayout == null) {
            // Before ButterKnife.bind runs the field is null, so the call is logged and dropped.
            Log.e("Snackbar", "Unable to open snackbar: Coordinator layout not set");
            return;
        }

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, duration);

        // Set message color
        View view = snackbar.getView();
        TextView text = view.findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);

        if (actionText != null && actionListener != null) {
            snackbar.setAction(actionText, actionListener);
            snackbar.setActionTextColor(
                    ContextCompat.getColor(this, android.R.color.white));
        }

        snackbar.show();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s², so gravity of about 9.8 lies mostly along x when the
        // device is on its side and along y when it is upright.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];

            // Sideways means |x| above 5 and |y| below 5, for example x 9.6 and y 1.2.
            if (Math.abs(x) > 5.0f && Math.abs(y) < 5.0f) {
                if (!mIsHorizontal) {
                    mIsHorizontal = true;
                    showOrientationDialog();
                }
            }

            // Upright again needs |y| above 5 and |x| below 5; readings in between, such as x 6
            // and y 6, change nothing, so the dialog does not flicker near the diagonal.
            if (Math.abs(x) < 5.0f && Math.abs(y) > 5.0f) {
                if (mIsHorizontal) {
                    mIsHorizontal = false;
                    hideOrientationDialog();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRotateDisposable stays null unless elaborateImage ran.
        if (null != mRotateDisposable && !mRotateDisposable.isDisposed()) {
            mRotateDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Camera and sensor are released while the screen is not in front; onResume takes them
        // back.
        stopFotoapparat();
        unRegisterAccelerometer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When false, a permission request is pending and its result starts the camera.
        if(checkPermissions()) {
            startFotoapparat();
        }
        // The sensor is registered even while permissions are pending, so the orientation dialog
        // still works.
        registerAccelerometer();
    }

    private void hideOrientationDialog() {
        if (null != mOrientationDialog) {
            mOrientationDialog.dismiss();
            // Clearing the field lets showOrientationDialog create a fresh dialog at the next
            // sideways reading.
            mOrientationDialog = null;
        }
    }

    private void startFotoapparat() {
        if (mCameraStatus == STATUS_START) {
            return;
        }
        mFotoapparat.start();
        mCameraStatus = STATUS_START;
    }
    
    private void stopFotoapparat() {
        if (mCameraStatus == STATUS_STOP) {
            return;
        }
        mFotoapparat.stop();
        mCameraStatus = STATUS_STOP;
    }

    private void showOrientationDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle(R.string.device_orientation_title);
        builder.setMessage(R.string.device_orientation_message);
        // Not cancelable: only hideOrientationDialog, on an upright reading, closes it.
        builder.setCancelable(false);
        mOrientationDialog = builder.create();
        mOrientationDialog.show();
    }

    /**
     * Shows the subclass's message on each call unless the user earlier ticked the single "don't
     * show again" box and pressed OK.
     */
    protected void showBgDialog() {
        boolean showMessage;
        try {
            showMessage = App.getPreferences().getBoolean("PREF_SHOW_BG_MESSAGE", true);

        } catch (ClassCastException ex) {
            // A stored value of another type makes getBoolean throw ClassCastException; the
            // message is then shown as if the preference were unset.
            showMessage = true;
        }
        if (showMessage) {
            final String[] items = new String[] {getString(R.string.dont_show_again)};
            // Holds the indices of ticked items; with one item it is either empty or holds 0.
            final ArrayList<Integer> mSelectedItems = new ArrayList();  // Where we track the selected items

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Set the dialog message
            builder.setMessage(getMessageBgAlert())
                    // Specify the list array, the items to be selected by default (null for none),
                    // and the listener through which to receive callbacks when items are selected
                    .setMultiChoiceItems(items, null,
                            (dialog, which, isChecked) -> {
                                if (isChecked) {
                                    // If the user checked the item, add it to the selected items
                                    mSelectedItems.add(which);
                                } else if (mSelectedItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    mSelectedItems.remove(Integer.valueOf(which));
                                }
                            })
                    // Set the action buttons
                    .setPositiveButton(R.string.action_ok, (dialog, id) -> {
                        // Only a ticked box turns the message off; OK alone leaves it on.
                        if (mSelectedItems.size() > 0) {
                            App.getPreferences()
                                    .edit()
                                    .putBoolean("PREF_SHOW_BG_MESSAGE", false)
                                    .apply();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Shows the image bytes with Glide with both caches off, writes the same bytes to getPhotoFile
     * limited by PHOTO_MAX_HEIGHT, and swaps the take button for retake and confirm.
     */
    private void processCameraResult(byte[] interpretedImage) {
        mImageConfirmation.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(IdentificationCameraActivity.this)
                .load( interpretedImage)
                .apply(options)
                .into(mImageConfirmation);

        ImageFileUtils.saveBytesToFile(IdentificationCameraActivity.this,
                interpretedImage,
                getPhotoFile(),
                PHOTO_MAX_HEIGHT);

        mButtonRetake.setVisibility(View.VISIBLE);
        mButtonConfirm.setVisibility(View.VISIBLE);
        mButtonTake.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.button_take_picture)
    protected void takePicture() {
        if (checkPermissions()) {
            // Stays disabled until setupRetakeLayout re-enables it, so a second tap cannot start
            // another capture while this one runs.
            mButtonTake.setEnabled(false);
            mFotoapparat.takePicture()
                    .saveToFile(getPhotoFile())
                    .whenAvailable(v -> {
                        // Runs once the capture is on disk; camera and sensor stop so detection
                        // works on a still image and no orientation dialog interrupts it.
                        stopFotoapparat();
                        unRegisterAccelerometer();

                        // Decoding, scaling and saving run on the computation scheduler;
                        // launchTFModel is then called on the main thread because it changes
                        // views.
                        Observable.fromCallable(() -> BitmapDecoder.decodeFileSampled(this, getPhotoFile(), 0))
                                .map(bmp -> {
                                    // photo first holds an unscaled copy used only for the size
                                    // logs, then is replaced by the 512-wide scale of the decoded
                                    // bitmap.
                                    photo = Bitmap.createBitmap(bmp);
                                    Log.d(TAG_RESIZE, "Bitmap H: " + photo.getHeight());
                                    Log.d(TAG_RESIZE, "Bitmap W: " + photo.getWidth());
                                    Log.d(TAG_RESIZE, "Bitmap size: " + BitmapUtils.getByteSize(photo));
                                    photo = BitmapUtils.scaleToWidth(bmp, RESIZE_1);
                                    Log.d(TAG_RESIZE, "-------------------------------------------------------------");
                                    Log.d(TAG_RESIZE, "Bitmap H: " + photo.getHeight());
                                    Log.d(TAG_RESIZE, "Bitmap W: " + photo.getWidth());
                                    Log.d(TAG_RESIZE, "Bitmap size: " + BitmapUtils.getByteSize(photo));

                                    // The scaled bitmap overwrites the captured file; the save's
                                    // result only signals that the next step can start.
                                    return ImageFileUtils.saveBitmapToFile(photo, getPhotoFile());
                                }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(imageSaved ->
                                    launchTFModel());
                    });

        }
    }

    /**
     * The detector is built with the photo's own size, and only the first block found is used. The
     * box is drawn on a mutable copy, so photo stays unmarked for cropKey. With no box the camera
     * comes back for another picture.
     */
    private void launchTFModel() {
        try {
            // Canvas can draw only into a mutable bitmap, hence the ARGB_8888 copy with the
            // mutable flag set.
            Bitmap original = photo.copy(Bitmap.Config.ARGB_8888, true);
            TextRecognizer textRecognizer =
                    ObjectDetectorFactory.create(getAssets(), TF_OD_API_MODEL_FILE, TF_OD_API_LABELS_FILE, original.getWidth(), original.getHeight());
            List<TextRecognizer.TextBlock> textBlocks = textRecognizer.recognize(original);
            if (textBlocks.size() > 0) {
                // The box stays in location for cropKey; a null box is handled like no result.
                if (null == (location = textBlocks.get(0).getLocation())) { retakePicture(); return; }
                Canvas canvas = new Canvas(original);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);

                canvas.drawRect(location, paint);
                // Swaps the live camera for the marked still and shows retake, confirm and the
                // crop instructions.
                mCameraView.setVisibility(View.GONE);
                mLayoutConfirm.setVisibility(View.VISIBLE);
                mButtonRetake.setVisibility(View.VISIBLE);
                mButtonConfirm.setVisibility(View.VISIBLE);
                mButtonTake.setVisibility(View.INVISIBLE);
                mLyOverlay.setVisibility(View.INVISIBLE);

                mImageConfirmation.setImageBitmap(original);
                mImageConfirmation.setVisibility(View.VISIBLE);
                mTxtCropInstruction.setVisibility(View.VISIBLE);

            } else {
                // No box found: back to the live camera, so another picture can be taken.
                retakePicture();
            }
        } catch (IOException e) {
            // After an IOException only a toast and the stack trace appear; the views stay as they
            // are.
            Toast.makeText(this, "Error in TF Model", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button_confirm)
    protected void onPhotoConfirmed() {
        // The analytics event is sent before the crop starts.
        App.getInstance().trackEvent(this, "Start_identification", "action", "start");
        // One crop per picture: a second tap while the crop is saved would crop the crop.
        mButtonConfirm.setEnabled(false);
        cropKey();
    }

    @OnClick(R.id.button_retake)
    protected void retakePicture() {
        // Also the path launchTFModel takes when no usable box is found.
        startFotoapparat();
        registerAccelerometer();
        setupRetakeLayout();
    }

    /**
     * Restores the live-camera layout and re-enables the take and confirm buttons that takePicture
     * and onPhotoConfirmed disabled.
     */
    protected void setupRetakeLayout() {
        mLayoutConfirm.setVisibility(View.GONE);
        mImageConfirmation.setVisibility(View.GONE);
        mButtonRetake.setVisibility(View.INVISIBLE);
        mButtonConfirm.setVisibility(View.INVISIBLE);
        mButtonTake.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        mLyOverlay.setVisibility(View.VISIBLE);
        mTxtCropInstruction.setVisibility(View.GONE);

        mButtonTake.setEnabled(true);
        mButtonConfirm.setEnabled(true);
    }



    private void registerAccelerometer() {
        // Registers only where the device reports an accelerometer, since getDefaultSensor would
        // otherwise return null; SENSOR_DELAY_GAME delivers readings faster than the normal rate.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            manager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unRegisterAccelerometer() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // unregisterListener(this) removes this listener from every sensor it was registered
            // on.
            manager.unregisterListener(this);
        }
    }

    /**
     * One file carries every stage: the raw capture, the 512-wide rewrite and the final grayscale
     * crop each overwrite it.
     */
    protected abstract File getPhotoFile();
    /**
     * String resource id for the showBgDialog message.
     */
    protected abstract int getMessageBgAlert();
    /**
     * Called on the main thread after cropKey or elaborateImage has saved its result.
     */
    protected abstract void onPictureRotated();
    protected abstract String getFileName();

    private void cropKey() {
        // Needs photo and location from a successful launchTFModel; both are cleared after the
        // save, so it runs once per detection.
        adjustLocation2x1();
        // The widened box may pass the photo's edges; the crop keeps to the photo.
        location.intersect(0, 0, photo.getWidth(), photo.getHeight());
        float mRight = location.right;
        float mLeft = location.left;
        float mButtom = location.bottom;
        float mTop = location.top;
        // The casts truncate, for example a left of 12.7 becomes 12 and a width of 50.9 becomes
        // 50.
        Bitmap newCropedBitmap = BitmapUtils.crop(photo, (int) mLeft, (int) mTop, (int) (mRight - mLeft), (int) (mButtom - mTop));
        // Scaled to exactly 80 by 160 with filtering off.
        photo = Bitmap.createScaledBitmap(newCropedBitmap, RESIZE_2_W, RESIZE_2_H, false);
        Log.d("RECTF", "W " + photo.getWidth() + "\nH " + photo.getHeight());
        photo = BitmapUtils.toGrayscale(photo);
        // Saving runs on the io scheduler; the reset and the subclass callback run on the main
        // thread after it.
        Observable.fromCallable(() -> ImageFileUtils.saveBitmapToFile(photo, getPhotoFile()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageSaved-> {
                    resetData();
                    IdentificationCameraActivity.this.onPictureRotated();
                });
    }

    private void resetData() {
        // Dropped after the save so the next shot cannot reuse a stale bitmap or box.
        photo = null;
        location = null;
    }

    // Widens or narrows the box around its centre so that its width is half of its height
    private void adjustLocation2x1() {
        float left = location.left;
        float right = location.right;
        float top = location.top;
        float bottom = location.bottom;

        float halfHeight = (bottom - top) / 2.f;
        float width = right - left;
        // delta is half the width change; for example top 0, bottom 100, left 10, right 30 gives
        // halfHeight 50, width 20 and delta 15, so right becomes 45, left -5 and the width 50.
        float delta = (float)((halfHeight - width) / 2.);

        // ceil on the right and floor on the left split a fractional delta into whole pixels: a
        // delta of 15.25 moves right by 16 and left by 15.
        float newRight = right + (float) Math.ceil(delta);
        float newLeft = left - (float) Math.floor(delta);

        // If that rounding leaves the box wider than half its height, the bottom grows by one
        // pixel: top 0, bottom 101, width 20 give halfHeight 50.5 and a new width of 51, so bottom
        // becomes 102.
        if ((halfHeight - (newRight - newLeft)) / 2.f < 0) {
            bottom++;
        }

        location.left = newLeft;
        location.right = newRight;
        location.top = top;
        location.bottom = bottom;
    }

    private void elaborateImage() {
        // Decodes the photo file and saves it back to the same file off the main thread, then
        // calls onPictureRotated; the subscription is kept so onDestroy can dispose it.
        mRotateDisposable = Observable.fromCallable(() -> BitmapDecoder.decodeFileSampled(this,
                getPhotoFile(), 0))
                .flatMap(bmp -> Observable
                        .fromCallable(() -> ImageFileUtils.saveBitmapToFile(bmp,
                                getPhotoFile())))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageSaved -> onPictureRotated());
    }
}
