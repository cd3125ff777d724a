/*
 * Binds one row of the shared-by-me key list. Four text views and the edit button are found by ID
 * in the row view and stored in a SharedByMeKeysAdapter.SharedKeyViewHolder. The edit button's
 * click calls the holder's onEditClick. ButterKnife.bind in the holder's constructor reaches this
 * class through its name.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SharedByMeKeysAdapter$SharedKeyViewHolder_ViewBinding implements Unbinder {
  public SharedByMeKeysAdapter$SharedKeyViewHolder_ViewBinding(
      final SharedByMeKeysAdapter.SharedKeyViewHolder target, View source) {
    View view;
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextKeychain = Utils.findRequiredViewAsType(source, R.id.text_keychain, "field 'mTextKeychain'", AppCompatTextView.class);
    target.mTextShareCounter = Utils.findRequiredViewAsType(source, R.id.text_share_counter, "field 'mTextShareCounter'", AppCompatTextView.class);
    // The label's ID is text_share_label, but it fills the field mTextShare.
    target.mTextShare = Utils.findRequiredViewAsType(source, R.id.text_share_label, "field 'mTextShare'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.button_edit, "field 'mButtonEdit' and method 'onEditClick'");
    target.mButtonEdit = Utils.castView(view, R.id.button_edit, "field 'mButtonEdit'", AppCompatImageButton.class);
    // Debounced, so repeat taps before the main thread re-enables clicks are dropped, and one tap
    // opens the sharing screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
