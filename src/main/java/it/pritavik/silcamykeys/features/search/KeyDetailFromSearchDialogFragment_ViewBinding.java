/*
 * Connects the key dialog's fields and click handlers to the views in its layout, and fails when a
 * required view id is absent.
 */
package it.pritavik.silcamykeys.features.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class KeyDetailFromSearchDialogFragment_ViewBinding implements Unbinder {
  public KeyDetailFromSearchDialogFragment_ViewBinding(final KeyDetailFromSearchDialogFragment target,
      View source) {
    target.mImageKey = Utils.findRequiredViewAsType(source, R.id.image_key, "field 'mImageKey'", AppCompatImageView.class);
    target.mTextKeyName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextKeyName'", AppCompatTextView.class);
    target.mTextKeychainName = Utils.findRequiredViewAsType(source, R.id.text_keychain_name, "field 'mTextKeychainName'", AppCompatTextView.class);
    View view;
    // The debouncing listeners ignore repeat clicks that arrive before the first click has been
    // handled.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'closeDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_menu, "method 'openMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu();
      }
    });
  }
  /**
   * Nothing is released here, so the fragment keeps its bound view references.
   */
  @Override
  public void unbind() {
  }
}
