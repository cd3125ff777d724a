/*
 * Binds the activity's views to its fields by id and attaches click listeners that call
 * openListTypes for the icon area and takeKeychainPicture for the camera image. Each lookup is a
 * required one, and its description string names the field or method in the error raised when the
 * view is absent.
 */
package it.pritavik.silcamykeys.features.keychain.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import it.pritavik.silcamykeys.R;

public class EditKeychainActivityRemake_ViewBinding implements Unbinder {
  public EditKeychainActivityRemake_ViewBinding(final EditKeychainActivityRemake target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.ly_icon, "field 'mLyIcon' and method 'openListTypes'");
    target.mLyIcon = Utils.castView(view, R.id.ly_icon, "field 'mLyIcon'", RelativeLayout.class);
    // The debouncing listener ignores further taps until the current one is handled, so a quick
    // double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openListTypes();
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mTextName'", TextInputEditText.class);
    target.mTextLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'mTextLocation'", TextInputEditText.class);
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTextType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextType'", TextView.class);
    target.mIndicatorName = Utils.findRequiredViewAsType(source, R.id.indicator_name, "field 'mIndicatorName'", ImageView.class);
    target.mIndicatorLocation = Utils.findRequiredViewAsType(source, R.id.indicator_location, "field 'mIndicatorLocation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_take_picture, "field 'mImageTakePicture' and method 'takeKeychainPicture'");
    target.mImageTakePicture = Utils.castView(view, R.id.img_take_picture, "field 'mImageTakePicture'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeKeychainPicture();
      }
    });
    target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinator'", CoordinatorLayout.class);
  }

  /**
   * This binding keeps no references of its own, so there is nothing to release.
   */
  @Override
  public void unbind() {

  }
}
