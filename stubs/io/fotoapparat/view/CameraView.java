/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.view.CameraView, which is not served here.
 * Plain stand-in: a FrameLayout that shows, while the stand-in camera runs, the frame the
 * camera would capture (instead of a live preview).
 */
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.fotoapparat.parameter.ScaleType;

public class CameraView extends FrameLayout {

  private ImageView preview;

  public CameraView(Context context) {
    super(context);
  }

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Shows the frame (null: shows nothing). Called by the stand-in Fotoapparat only. */
  public void showPreview(Bitmap frame, ScaleType scaleType) {
    if (frame == null) {
      if (preview != null) {
        removeView(preview);
        preview = null;
      }
      return;
    }
    if (preview == null) {
      preview = new ImageView(getContext());
      addView(preview, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    }
    preview.setScaleType(scaleType == ScaleType.CENTER_CROP
        ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    preview.setImageBitmap(frame);
  }
}
