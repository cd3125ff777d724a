/*
 * Looks up a search row's views, stores them in the holder's fields, and wires the edit, share and
 * delete buttons to the holder's matching methods. Each button is found once, stored after a type
 * check against AppCompatImageButton, and given a DebouncingOnClickListener. That listener ignores
 * further clicks until it re-enables itself on the main thread, so a quick double tap runs the
 * action once.
 */
package it.pritavik.silcamykeys.features.keychain.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SearchKeychainAdapter$SearchKeychainViewHolder_ViewBinding implements Unbinder {
  public SearchKeychainAdapter$SearchKeychainViewHolder_ViewBinding(SearchKeychainAdapter.SearchKeychainViewHolder target,
      View source) {
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", AppCompatTextView.class);
    target.mTextKeysCounter = Utils.findRequiredViewAsType(source, R.id.text_keys_counter, "field 'mTextKeysCounter'", AppCompatTextView.class);
    // One variable is reused for each button, so the same found view receives both the field
    // assignment and the click handler.
    View view;
    view = Utils.findRequiredView(source, R.id.button_edit, "field 'mButtonEdit' and method 'onEditClick'");
    target.mButtonEdit = Utils.castView(view, R.id.button_edit, "field 'mButtonEdit'", AppCompatImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onEditClick is package-private in the holder, and this call compiles because this class
        // sits in the same package.
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share, "field 'mButtonShare' and method 'onShareClick'");
    target.mButtonShare = Utils.castView(view, R.id.button_share, "field 'mButtonShare'", AppCompatImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_delete, "field 'mButtonDelete' and method 'onDeleteClick'");
    target.mButtonDelete = Utils.castView(view, R.id.button_delete, "field 'mButtonDelete'", AppCompatImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    // The separator and counter icon are kept as plain views without a type check. A layout
    // missing either one still fails here.
    target.mViewSeparator = Utils.findRequiredView(source, R.id.view_separator, "field 'mViewSeparator'");
    target.mIconKeysCounter = Utils.findRequiredView(source, R.id.icon_keys_counter, "field 'mIconKeysCounter'");
  }

  @Override
  public void unbind() {
  }
}
