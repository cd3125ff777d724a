/*
 * Wires InstructionNewKeyDialog to its inflated layout. The constructor looks up the GIF view and
 * the don't-remind text by id and stores them in the dialog's fields. It also routes clicks on the
 * don't-remind and OK views to notRemind and closeDialog, through debouncing listeners that ignore
 * rapid repeat taps. The two clickable views are kept so unbind can detach their listeners, and
 * unbind clears the dialog's fields. Bindings can be cleared once; a second unbind throws
 * IllegalStateException.
 */
package it.pritavik.silcamykeys.features.key.remake;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;

import it.pritavik.silcamykeys.R;

public class InstructionNewKeyDialog_ViewBinding implements Unbinder {
  private InstructionNewKeyDialog target;

  private View viewTxtChooseNotRemind;
  private View viewTxtChooseOk;

  public InstructionNewKeyDialog_ViewBinding(InstructionNewKeyDialog target, View source) {
    this.target = target;

    View view;
    target.mGif = Utils.findRequiredViewAsType(source, R.id.gif, "field 'mGif'", GifView.class);
    // One lookup serves both the mTextNotRemind field and the view that gets the notRemind click
    // handler.
    view = Utils.findRequiredView(source, R.id.txt_choose_not_remind, "field 'mTextNotRemind' and method 'notRemind'");
    target.mTextNotRemind = Utils.castView(view, R.id.txt_choose_not_remind, "field 'mTextNotRemind'", TextView.class);
    viewTxtChooseNotRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.notRemind();
      }
    });
    // The OK view has no field in the dialog; it is kept only here so its listener can be removed
    // in unbind.
    view = Utils.findRequiredView(source, R.id.txt_choose_ok, "method 'closeDialog'");
    viewTxtChooseOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    InstructionNewKeyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGif = null;
    target.mTextNotRemind = null;

    viewTxtChooseNotRemind.setOnClickListener(null);
    viewTxtChooseNotRemind = null;
    viewTxtChooseOk.setOnClickListener(null);
    viewTxtChooseOk = null;
  }
}
