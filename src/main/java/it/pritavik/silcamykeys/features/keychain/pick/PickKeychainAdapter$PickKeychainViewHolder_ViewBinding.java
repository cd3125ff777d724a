/*
 * Looks up the five views of a pick row and stores them in the row holder's fields. The name,
 * address and key-count views are type-checked as AppCompatTextView, while the separator and
 * counter icon are kept as plain views. Any missing view fails with an error that names the field.
 */
package it.pritavik.silcamykeys.features.keychain.pick;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class PickKeychainAdapter$PickKeychainViewHolder_ViewBinding implements Unbinder {
  public PickKeychainAdapter$PickKeychainViewHolder_ViewBinding(PickKeychainAdapter.PickKeychainViewHolder target,
      View source) {
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", AppCompatTextView.class);
    target.mTextKeysCounter = Utils.findRequiredViewAsType(source, R.id.text_keys_counter, "field 'mTextKeysCounter'", AppCompatTextView.class);
    // bind reads only the three text views. The separator and icon are still looked up, so a
    // layout missing either of them fails here.
    target.mViewSeparator = Utils.findRequiredView(source, R.id.view_separator, "field 'mViewSeparator'");
    target.mIconKeysCounter = Utils.findRequiredView(source, R.id.icon_keys_counter, "field 'mIconKeysCounter'");
  }

  @Override
  public void unbind() {
  }
}
