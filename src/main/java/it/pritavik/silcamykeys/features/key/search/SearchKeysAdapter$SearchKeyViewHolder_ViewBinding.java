/*
 * Wires a search row's views into SearchKeyViewHolder, looking up four text views and the edit and
 * share buttons by id and storing them in the holder's fields. Clicks on edit and share go to
 * onEditClick and onShareClick through debouncing listeners, which ignore rapid repeat taps. The
 * two button views are kept so unbind can detach their listeners. unbind nulls all six fields and
 * works once; a repeat throws IllegalStateException.
 */
package it.pritavik.silcamykeys.features.key.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SearchKeysAdapter$SearchKeyViewHolder_ViewBinding implements Unbinder {
  private SearchKeysAdapter.SearchKeyViewHolder target;

  private View viewButtonEdit;
  private View viewButtonShare;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public SearchKeysAdapter$SearchKeyViewHolder_ViewBinding(final SearchKeysAdapter.SearchKeyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
    target.mTextKeychain = Utils.findRequiredViewAsType(source, R.id.text_keychain, "field 'mTextKeychain'", AppCompatTextView.class);
    target.mTextShareCounter = Utils.findRequiredViewAsType(source, R.id.text_share_counter, "field 'mTextShareCounter'", AppCompatTextView.class);
    target.mTextShare = Utils.findRequiredViewAsType(source, R.id.text_share_label, "field 'mTextShare'", AppCompatTextView.class);
    // A single lookup gives both the mButtonEdit field and the view that gets the onEditClick
    // listener; the share button below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.button_edit, "field 'mButtonEdit' and method 'onEditClick'");
    target.mButtonEdit = Utils.castView(view, R.id.button_edit, "field 'mButtonEdit'", AppCompatImageButton.class);
    viewButtonEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share, "field 'mButtonShare' and method 'onShareClick'");
    target.mButtonShare = Utils.castView(view, R.id.button_share, "field 'mButtonShare'", AppCompatImageButton.class);
    viewButtonShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchKeysAdapter.SearchKeyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mTextKeychain = null;
    target.mTextShareCounter = null;
    target.mTextShare = null;
    target.mButtonEdit = null;
    target.mButtonShare = null;

    // Detaching the listeners stops the views from calling into the released holder.
    viewButtonEdit.setOnClickListener(null);
    viewButtonEdit = null;
    viewButtonShare.setOnClickListener(null);
    viewButtonShare = null;
  }
}
