/*
 * ButterKnife binding for the key detail dialog. It binds the key image, the two text views, the
 * menu icon and the close button, whose clicks call openMenu and closeDialog. unbind clears every
 * bound field and both click listeners, and it may run only once.
 */
package it.pritavik.silcamykeys.features.key.detail;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class KeyDetailDialogFragment_ViewBinding implements Unbinder {
  private KeyDetailDialogFragment target;

  private View mMenuView;
  private View mCloseView;

  public KeyDetailDialogFragment_ViewBinding(final KeyDetailDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field description when a view is missing or has another type.
    target.mImageKey = Utils.findRequiredViewAsType(source, R.id.image_key, "field 'mImageKey'", AppCompatImageView.class);
    target.mTextKeyName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextKeyName'", AppCompatTextView.class);
    target.mTextKeychainName = Utils.findRequiredViewAsType(source, R.id.text_keychain_name, "field 'mTextKeychainName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'mImgMenu' and method 'openMenu'");
    target.mImgMenu = Utils.castView(view, R.id.img_menu, "field 'mImgMenu'", AppCompatImageView.class);
    mMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu();
      }
    });
    // The close button is looked up only for its click; no field holds it.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'closeDialog'");
    mCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    KeyDetailDialogFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageKey = null;
    target.mTextKeyName = null;
    target.mTextKeychainName = null;
    target.mImgMenu = null;

    mMenuView.setOnClickListener(null);
    mMenuView = null;
    mCloseView.setOnClickListener(null);
    mCloseView = null;
  }
}
