/*
 * Base screen that takes, confirms and post-processes a photo with Fotoapparat; subclasses name
 * the file and react when processing ends. A subclass calls setupPostOnCreate after onCreate has
 * set the layout. onResume then starts the camera once checkPermissions reports every runtime
 * permission granted; otherwise the permission-result callback starts it. A shot is saved to
 * getPhotoFile and swaps the take button for retake and confirm. Confirm decodes and rewrites that
 * file off the main thread, then calls onPictureRotated. Meanwhile the accelerometer shows an
 * orientation dialog that cannot be cancelled while the device is held sideways.
 */
package it.pritavik.silcamykeys.features.key;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.view.CameraView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.share.ClosestAboveFilter;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import io.fotoapparat.parameter.selector.Selectors;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import allalix.PermissionChecker;

public abstract class CameraActivity extends BaseAuthActivity implements SensorEventListener {

  /**
   * Value handed to ClosestAboveFilter.createSmallestAtLeast when the photo size is configured.
   */
  private static final int PHOTO_MAX_HEIGHT = 480;

  private static final int RESIZE_1 = 512;
  private static final int RESIZE_2_H = 160;
  private static final int RESIZE_2_W = 80;

  private static final String TAG_RESIZE = "RESIZE";

  /**
   * Values of mCameraStatus; they let startFotoapparat and stopFotoapparat ignore calls that would
   * repeat the current state.
   */
  private static final int STATUS_START = 1;
  private static final int STATUS_STOP = 0;

  private static final String TF_OD_API_LABELS_FILE =
      "file:///android_asset/object-detection.pbtxt";
  private static final String TF_OD_API_MODEL_FILE =
      "file:///android_asset/frozen_inference_graph.pb";

  @BindView(R.id.button_confirm) View mButtonConfirm;
  @BindView(R.id.button_retake) View mButtonRetake;
  @BindView(R.id.button_take_picture) View mButtonTake;
  @BindView(R.id.camera_view) io.fotoapparat.view.CameraView mCameraView;
  @BindView(R.id.coordinator) CoordinatorLayout mCoordinatorLayout;
  @BindView(R.id.image_confirmation) AppCompatImageView mImageConfirmation;
  @BindView(R.id.layout_confirm) LinearLayout mLayoutConfirm;
  @BindView(R.id.image_overlay_guide) View mOverlayGuide;

  /**
   * Non-null only while the orientation dialog is showing; hideOrientationDialog dismisses and
   * clears it.
   */
  AlertDialog mOrientationDialog;
  Fotoapparat mFotoapparat;
  /**
   * Last orientation seen by the accelerometer, so the dialog is shown or hidden once per change
   * rather than on every sensor event.
   */
  boolean mIsHorizontal = false;

  private int mCameraStatus = STATUS_STOP;

  RectF location = null;

  private Disposable mRotateDisposable;

  /**
   * Returns true when the camera may start now. Below API 23, permissions are granted at install,
   * so it returns true there. Otherwise it collects the missing camera, read-storage and
   * write-storage permissions; if any are missing, it requests them under code 345 and returns
   * false, so the caller waits for onRequestPermissionsResult.
   */
  private boolean checkPermissions() {
    List<String> permissionsNeeded = new ArrayList<>();
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      String rationale = "";
      boolean showRationale = false;
      boolean storageMissing = false;
      if (!PermissionChecker.hasPermission(this, Manifest.permission.CAMERA)) {
        permissionsNeeded.add(Manifest.permission.CAMERA);
        rationale += getString(R.string.camera_permission_rationale);
        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
      }
      if (!PermissionChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // showRationale becomes true if the system advises a rationale for any missing permission.
        showRationale =
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                || showRationale;
        storageMissing = true;
      }
      if (!PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        showRationale =
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || showRationale;
        storageMissing = true;
      }

      // Added once whether one or both storage permissions are missing: with camera granted and
      // both storage permissions missing, the list holds two and the text is only the storage
      // rationale.
      if (storageMissing) rationale += getString(R.string.storage_permission_rationale);

      if (permissionsNeeded.size() > 0) {
        // With a rationale due, the request is deferred to the snackbar's OK action; the snackbar
        // is indefinite, so it stays until acted on.
        if (showRationale) {
          showSnackBar(rationale, Snackbar.LENGTH_INDEFINITE, getString(android.R.string.ok), v -> {
            String[] permissions = new String[permissionsNeeded.size()];
            permissions = permissionsNeeded.toArray(permissions);
            requestPermissions(permissions, 345);
          });
        } else {
          String[] permissions = new String[permissionsNeeded.size()];
          permissions = permissionsNeeded.toArray(permissions);
          requestPermissions(permissions, 345);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * The disposable is kept so onDestroy can cancel the work. The last step is observed on the main
   * thread, so onPictureRotated may touch views and finish the activity. A photo that cannot be
   * read or rewritten is only logged, as in processCameraResult; retake stays offered.
   */
  private void elaborateImage() {
    // Decodes the photo from getPhotoFile and saves the bitmap back to the same file; subscribeOn
    // runs both callables on the computation scheduler, and the save result itself is ignored.
    mRotateDisposable =
        Observable.fromCallable(() -> allalix.BitmapDecoder.decodeFileSampled(this, getPhotoFile(), 0))
            .flatMap(bitmap -> Observable.fromCallable(
                () -> allalix.ImageFileUtils.saveBitmapToFile(bitmap, getPhotoFile())))
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ignored -> onPictureRotated(), Throwable::printStackTrace);
  }

  private void hideOrientationDialog() {
    if (mOrientationDialog != null) {
      mOrientationDialog.dismiss();
      mOrientationDialog = null;
    }
  }

  private void processCameraResult(byte[] photoByte) {
    mImageConfirmation.setVisibility(View.VISIBLE);
    RequestOptions requestOptions =
        new RequestOptions().centerInside()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true);
    Glide.with(this)
        .load(photoByte)
        .apply(requestOptions)
        .into(mImageConfirmation);
    allalix.ImageFileUtils.saveBytesToFile(this, photoByte, getPhotoFile(), PHOTO_MAX_HEIGHT);
    mButtonRetake.setVisibility(View.VISIBLE);
    mButtonConfirm.setVisibility(View.VISIBLE);
    mButtonTake.setVisibility(View.INVISIBLE);
  }

  /**
   * Registers at game rate only if the device reports an accelerometer.
   */
  private void registerAccelerometer() {
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
      SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

      mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  private void showOrientationDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.device_orientation_title);
    builder.setMessage(R.string.device_orientation_message);
    // Back and outside taps cannot close it; only hideOrientationDialog does, when the device
    // turns upright again.
    builder.setCancelable(false);

    mOrientationDialog = builder.create();
    mOrientationDialog.show();
  }

  private void showSnackBar(String message, int length, String actionText,
      View.OnClickListener callback) {
    // Without a bound coordinator no snackbar can be anchored, so the message is only logged.
    if (mCoordinatorLayout == null) {
      Log.e("Snackbar", "Unable to open snackbar: Coordinator layout not set");
      return;
    }

    Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, length);
    View view = snackbar.getView();
    TextView snackText = view.findViewById(R.id.snackbar_text);
    snackText.setTextColor(Color.WHITE);

    if (actionText != null && callback != null) {
      snackbar.setAction(actionText, callback);
      snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.white));
    }

    snackbar.show();
  }

  /**
   * Shows an alert titled by getMessageBgAlert with one "don't show again" checkbox, unless
   * PREF_SHOW_BG_MESSAGE is false; only the OK button saves a ticked checkbox.
   */
  protected void showBgDialog() {
    boolean showMessage;
    try {
      showMessage = App.getPreferences().getBoolean("PREF_SHOW_BG_MESSAGE", true);
    } catch (ClassCastException e) {
      showMessage = true;
    }
    if (showMessage) {
      List<Integer> mSelectedItems = new ArrayList<>();
      String[] choices = new String[] { getString(R.string.dont_show_again) };
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setTitle(getMessageBgAlert());
      // Keeps the indices of ticked items; with a single choice the list holds 0 or is empty.
      // Integer.valueOf in the removal selects remove(Object), so it drops the value rather than
      // the element at that position.
      builder.setMultiChoiceItems(choices, null, (dialog, which, isChecked) -> {
        if (isChecked) mSelectedItems.add(which);
        else if (mSelectedItems.contains(which)) mSelectedItems.remove(Integer.valueOf(which));
      });
      builder.setPositiveButton(R.string.action_ok, (dialog, id) -> {
        if (mSelectedItems.size() > 0)
          App.getPreferences().edit().putBoolean("PREF_SHOW_BG_MESSAGE", false).apply();
      });

      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  private void startFotoapparat() {
    // onResume, the permission result and retake can each call this without starting a running
    // camera again.
    if (mCameraStatus == STATUS_START) return;

    mFotoapparat.start();

    mCameraStatus = STATUS_START;
  }

  private void stopFotoapparat() {
    if (mCameraStatus == STATUS_STOP) return;

    mFotoapparat.stop();

    mCameraStatus = STATUS_STOP;
  }

  /**
   * unregisterListener(this) removes this listener from every sensor it was registered for.
   */
  private void unRegisterAccelerometer() {
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
      SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      mSensorManager.unregisterListener(this);
    }
  }

  protected abstract String getFileName();

  protected abstract int getMessageBgAlert();

  protected abstract File getPhotoFile();

  @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setupPostOnCreate binds views in this layout, so it has to run after this line.
    setContentView(R.layout.activity_camera);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mRotateDisposable != null && !mRotateDisposable.isDisposed()) mRotateDisposable.dispose();
  }

  @Override protected void onPause() {
    super.onPause();

    // Pairs with onResume, which starts the camera and sensor again.
    stopFotoapparat();
    unRegisterAccelerometer();
  }

  @OnClick(R.id.button_confirm) protected void onPhotoConfirmed() {
    App.getInstance()
        .trackEvent(this, "Take_photo", "action", "ok");

    elaborateImage();
  }

  protected abstract void onPictureRotated();

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 345 is the code checkPermissions uses; results of other requests go only to the superclass.
    if (requestCode != 345) {
      return;
    }

    // An empty array means the request was interrupted, so nothing is decided.
    if (permissions.length == 0) return;

    List<String> permissionsNeeded = new ArrayList<>();
    // grantResults is indexed in step with permissions; any result other than granted counts as
    // denied.
    for (int i = 0; i < permissions.length; i++) {
      int result = grantResults[i];
      if (result != PackageManager.PERMISSION_GRANTED) {
        permissionsNeeded.add(permissions[i]);
      }
    }

    if (permissionsNeeded.size() > 0) {
      // some permissions denied, check and ask again
      // (not after "don't ask again": no rationale is due then, and asking would loop)
      for (String denied : permissionsNeeded) if (!shouldShowRequestPermissionRationale(denied)) return;
      checkPermissions();
    } else {
      // all permissions granted, start the fotoapparat
      startFotoapparat();
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // With permissions missing, the camera starts later from onRequestPermissionsResult.
    if (checkPermissions()) {
      startFotoapparat();
    }

    registerAccelerometer();
  }

  @Override public void onSensorChanged(SensorEvent event) {
    Sensor mySensor = event.sensor;

    // Readings are in m/s² and include gravity of about 9.8, so the axis above 5 shows which way
    // is down.
    if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      float x = event.values[0];
      float y = event.values[1];

      // Held sideways, x is about 9.8 and y near 0, so the dialog opens; upright reverses the
      // values and hides it. Tilted 45 degrees, both read about 6.9, neither branch matches and
      // the state stays.
      if (Math.abs(x) > 5 && Math.abs(y) < 5 && !mIsHorizontal) {
        mIsHorizontal = true;
        showOrientationDialog();
      }
      if (Math.abs(x) < 5 && Math.abs(y) > 5 && mIsHorizontal) {
        mIsHorizontal = false;
        hideOrientationDialog();
      }
    }
  }

  /**
   * Restarts the camera stopped after the last shot and restores the take layout, which re-enables
   * the take button disabled by takePicture.
   */
  @OnClick(R.id.button_retake) protected void retakePicture() {
    startFotoapparat();
    setupRetakeLayout();

    App.getInstance()
        .trackEvent(this, "Take_photo", "action", "retake");
  }

  /**
   * Binds the views and builds mFotoapparat into the camera view; it must run before onResume,
   * which starts mFotoapparat.
   */
  protected void setupPostOnCreate() {
    ButterKnife.bind(this);
    FotoapparatBuilder configuration = Fotoapparat.with(this);
    configuration.into(mCameraView);
    configuration.previewScaleType(ScaleType.CENTER_CROP);
    configuration.photoSize(ClosestAboveFilter.createSmallestAtLeast(PHOTO_MAX_HEIGHT));
    configuration.lensPosition(io.fotoapparat.parameter.selector.LensPositionSelectors.back());
    // Focus modes are tried in order, continuous, then auto, then fixed, and the first the camera
    // supports is used.
    configuration.focusMode(Selectors.firstAvailable(io.fotoapparat.parameter.selector.FocusModeSelectors.continuousFocus(), io.fotoapparat.parameter.selector.FocusModeSelectors.autoFocus(), io.fotoapparat.parameter.selector.FocusModeSelectors.fixed()));
    mFotoapparat = configuration.build();
    registerAccelerometer();
  }

  protected void setupRetakeLayout() {
    mLayoutConfirm.setVisibility(View.GONE);
    mImageConfirmation.setVisibility(View.GONE);

    mButtonRetake.setVisibility(View.INVISIBLE);
    mButtonConfirm.setVisibility(View.INVISIBLE);
    mButtonTake.setVisibility(View.VISIBLE);
    // Undoes the disable from takePicture so a new shot can be taken.
    mButtonTake.setEnabled(true);
  }

  @OnClick(R.id.button_take_picture) protected void takePicture() {
    if (checkPermissions()) {
      // disable the take button while the picture is being saved
      mButtonTake.setEnabled(false);

      // The picture is written straight to getPhotoFile; once the result is available, the
      // callback stops the preview and shows retake and confirm in place of the take button.
      mFotoapparat.takePicture()
          .saveToFile(getPhotoFile())
          .whenAvailable(photoResult -> {
            stopFotoapparat();
            Log.d("Photo", "image file saved");

            mLayoutConfirm.setVisibility(View.VISIBLE);
            mImageConfirmation.setVisibility(View.VISIBLE);

            mButtonRetake.setVisibility(View.VISIBLE);
            mButtonConfirm.setVisibility(View.VISIBLE);
            mButtonTake.setVisibility(View.INVISIBLE);
          });
    }
  }
}
