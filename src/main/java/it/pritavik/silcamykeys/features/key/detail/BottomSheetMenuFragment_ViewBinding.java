/*
 * ButterKnife binding for the bottom sheet. The constructor finds the two required rows in the
 * inflated view, stores them in the fragment's fields and routes their clicks to renameKey and
 * deleteKey; unbind undoes all of this. A missing or wrongly typed view fails at bind time with
 * the quoted field description.
 */
package it.pritavik.silcamykeys.features.key.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class BottomSheetMenuFragment_ViewBinding implements Unbinder {
  private BottomSheetMenuFragment target;

  private View mRenameView;
  private View mDeleteView;

  public BottomSheetMenuFragment_ViewBinding(final BottomSheetMenuFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_rename, "field 'mTextRename' and method 'renameKey'");
    target.mTextRename = Utils.castView(view, R.id.txt_rename, "field 'mTextRename'", TextView.class);
    mRenameView = view;
    // The debouncing listener ignores a second click in the same frame, so a double tap calls
    // renameKey once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renameKey();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_delete, "field 'mTextDelete' and method 'deleteKey'");
    target.mTextDelete = Utils.castView(view, R.id.txt_delete, "field 'mTextDelete'", TextView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteKey();
      }
    });
  }

  @Override
  public void unbind() {
    BottomSheetMenuFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextRename = null;
    target.mTextDelete = null;

    // The click listeners are cleared too, so the views keep no reference to the fragment.
    mRenameView.setOnClickListener(null);
    mRenameView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
