/*
 * Binds one row of the shared-with-me list. The name and keychain text views are stored in a
 * SharedWithMeKeysAdapter.SharedKeyViewHolder. The delete button gets a debounced listener that
 * calls the holder's onDeleteClick.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SharedWithMeKeysAdapter$SharedKeyViewHolder_ViewBinding implements Unbinder {
  public SharedWithMeKeysAdapter$SharedKeyViewHolder_ViewBinding(
      final SharedWithMeKeysAdapter.SharedKeyViewHolder target, View source) {
    View view;
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextKeychain = Utils.findRequiredViewAsType(source, R.id.text_keychain, "field 'mTextKeychain'", AppCompatTextView.class);
    // Only the click handler uses this view, so it is found but never cast or stored in a field.
    view = Utils.findRequiredView(source, R.id.button_delete, "method 'onDeleteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
