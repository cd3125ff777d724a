/*
 * Connects IdentificationCameraActivity to its layout: the constructor looks up each bound view by
 * id, stores it in the activity's field and attaches click listeners that call takePicture,
 * retakePicture and onPhotoConfirmed. The three clickable views are also kept here so unbind can
 * detach their listeners after nulling the activity's fields. A binding can be cleared only once.
 */
package it.pritavik.silcamykeys.features.identification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.fotoapparat.view.CameraView;

import it.pritavik.silcamykeys.R;

public class IdentificationCameraActivity_ViewBinding implements Unbinder {
  private IdentificationCameraActivity target;

  private View viewTakePicture;

  private View viewRetake;

  private View viewConfirm;

  public IdentificationCameraActivity_ViewBinding(IdentificationCameraActivity target) {
    // With only an activity given, the window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  public IdentificationCameraActivity_ViewBinding(final IdentificationCameraActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error thrown when the view is missing or of
    // another type.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
    target.mImageConfirmation = Utils.findRequiredViewAsType(source, R.id.image_confirmation, "field 'mImageConfirmation'", AppCompatImageView.class);
    target.mLyOverlay = Utils.findRequiredViewAsType(source, R.id.ly_overlay, "field 'mLyOverlay'", RelativeLayout.class);
    target.mOverlayGuide = Utils.findRequiredView(source, R.id.image_overlay_guide, "field 'mOverlayGuide'");
    view = Utils.findRequiredView(source, R.id.button_take_picture, "field 'mButtonTake' and method 'takePicture'");
    target.mButtonTake = view;
    viewTakePicture = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a double tap
    // calls takePicture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_retake, "field 'mButtonRetake' and method 'retakePicture'");
    target.mButtonRetake = view;
    viewRetake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm' and method 'onPhotoConfirmed'");
    target.mButtonConfirm = view;
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoConfirmed();
      }
    });
    target.mLayoutConfirm = Utils.findRequiredViewAsType(source, R.id.layout_confirm, "field 'mLayoutConfirm'", LinearLayout.class);
    target.mTxtCropInstruction = Utils.findRequiredViewAsType(source, R.id.txt_crop_instructions, "field 'mTxtCropInstruction'", TextView.class);
  }

  @Override
  public void unbind() {
    IdentificationCameraActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mCameraView = null;
    target.mImageConfirmation = null;
    target.mLyOverlay = null;
    target.mOverlayGuide = null;
    target.mButtonTake = null;
    target.mButtonRetake = null;
    target.mButtonConfirm = null;
    target.mLayoutConfirm = null;
    target.mTxtCropInstruction = null;

    // Listeners are removed so the views no longer call into or hold the activity.
    viewTakePicture.setOnClickListener(null);
    viewTakePicture = null;
    viewRetake.setOnClickListener(null);
    viewRetake = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
