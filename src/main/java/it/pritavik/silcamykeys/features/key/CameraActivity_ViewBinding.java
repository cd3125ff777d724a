/*
 * Binds the camera screen's views into a CameraActivity's fields and wires its take, retake and
 * confirm buttons to the matching activity methods. The constructor looks up each view in the
 * given source and fails if a required id is missing. It keeps the three button views itself so
 * that unbind can clear their listeners after the activity's fields are nulled. unbind works once
 * per binding: a second call throws because the target reference is already cleared.
 */
package it.pritavik.silcamykeys.features.key;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.fotoapparat.view.CameraView;

import it.pritavik.silcamykeys.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  private View buttonTakeView;

  private View buttonRetakeView;

  private View buttonConfirmView;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // The default source is the window's decor view, so the activity's layout must be set before
    // this constructor runs, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
    target.mImageConfirmation = Utils.findRequiredViewAsType(source, R.id.image_confirmation, "field 'mImageConfirmation'", AppCompatImageView.class);
    target.mOverlayGuide = Utils.findRequiredView(source, R.id.image_overlay_guide, "field 'mOverlayGuide'");
    view = Utils.findRequiredView(source, R.id.button_take_picture, "field 'mButtonTake' and method 'takePicture'");
    target.mButtonTake = view;
    buttonTakeView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap does not call takePicture twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_retake, "field 'mButtonRetake' and method 'retakePicture'");
    target.mButtonRetake = view;
    buttonRetakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm' and method 'onPhotoConfirmed'");
    target.mButtonConfirm = view;
    buttonConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoConfirmed();
      }
    });
    target.mLayoutConfirm = Utils.findRequiredViewAsType(source, R.id.layout_confirm, "field 'mLayoutConfirm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // Guards against a double unbind, which would otherwise hit the already nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mCameraView = null;
    target.mImageConfirmation = null;
    target.mOverlayGuide = null;
    target.mButtonTake = null;
    target.mButtonRetake = null;
    target.mButtonConfirm = null;
    target.mLayoutConfirm = null;

    // Listeners are removed through the fields kept here, because the activity's own references
    // were nulled just above.
    buttonTakeView.setOnClickListener(null);
    buttonTakeView = null;
    buttonRetakeView.setOnClickListener(null);
    buttonRetakeView = null;
    buttonConfirmView.setOnClickListener(null);
    buttonConfirmView = null;
  }
}
