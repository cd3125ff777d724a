/*
 * Fills the four view fields of a KeychainsListAdapterRemake.KeychainViewHolder from a
 * list_item_keychain_revamp row when ButterKnife.bind runs in the holder's constructor. A missing
 * id, or a view of another class, throws an IllegalStateException naming the quoted field.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class KeychainsListAdapterRemake$KeychainViewHolder_ViewBinding implements Unbinder {
  public KeychainsListAdapterRemake$KeychainViewHolder_ViewBinding(KeychainsListAdapterRemake.KeychainViewHolder target,
      View source) {
    target.mCountKeys = Utils.findRequiredViewAsType(source, R.id.txtCountKeys, "field 'mCountKeys'", TextView.class);
    target.mImgKeichainType = Utils.findRequiredViewAsType(source, R.id.imgKeychainType, "field 'mImgKeichainType'", ImageView.class);
    target.mTextNameKeychain = Utils.findRequiredViewAsType(source, R.id.txtNameKeychain, "field 'mTextNameKeychain'", TextView.class);
    target.mTextDescriptionKeychain = Utils.findRequiredViewAsType(source, R.id.txtDescriptionKeychain, "field 'mTextDescriptionKeychain'", TextView.class);
  }

  /**
   * unbind leaves every field set and releases nothing.
   */
  @Override
  public void unbind() {
  }
}
