/*
 * Fills each view field of a KeychainsListAdapter.KeychainViewHolder from its row view by resource
 * id, and is reached through ButterKnife.bind in the holder's constructor. Each lookup throws an
 * IllegalStateException naming the quoted field when the row has no view with that id or, for the
 * typed lookups, the view is of another class. The list_item_keychain layout must therefore keep
 * all nine ids.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class KeychainsListAdapter$KeychainViewHolder_ViewBinding implements Unbinder {
  public KeychainsListAdapter$KeychainViewHolder_ViewBinding(KeychainsListAdapter.KeychainViewHolder target,
      View source) {
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", AppCompatTextView.class);
    target.mTextKeysCounter = Utils.findRequiredViewAsType(source, R.id.text_keys_counter, "field 'mTextKeysCounter'", AppCompatTextView.class);
    target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.image_thumbnail, "field 'mImageThumbnail'", AppCompatImageView.class);
    target.mButtonEdit = Utils.findRequiredViewAsType(source, R.id.button_edit, "field 'mButtonEdit'", AppCompatImageButton.class);
    target.mButtonShare = Utils.findRequiredViewAsType(source, R.id.button_share, "field 'mButtonShare'", AppCompatImageButton.class);
    target.mButtonDelete = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mButtonDelete'", AppCompatImageButton.class);
    // mViewSeparator and mIconKeysCounter are plain View fields, so these two lookups check only
    // that the view exists and cast to nothing narrower.
    target.mViewSeparator = Utils.findRequiredView(source, R.id.view_separator, "field 'mViewSeparator'");
    target.mIconKeysCounter = Utils.findRequiredView(source, R.id.icon_keys_counter, "field 'mIconKeysCounter'");
  }

  /**
   * unbind leaves every field set and releases nothing.
   */
  @Override
  public void unbind() {
  }
}
