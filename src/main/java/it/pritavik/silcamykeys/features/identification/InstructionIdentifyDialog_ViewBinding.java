/*
 * Wires InstructionIdentifyDialog to its layout. The constructor looks up the two required views,
 * stores the not-remind text in the dialog's field, and routes clicks on each view to notRemind or
 * closeDialog. unbind undoes all of this.
 */
package it.pritavik.silcamykeys.features.identification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class InstructionIdentifyDialog_ViewBinding implements Unbinder {
  private InstructionIdentifyDialog target;

  private View viewChooseNotRemind;

  private View viewChooseOk;

  public InstructionIdentifyDialog_ViewBinding(InstructionIdentifyDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and uses the description string to name the
    // field and method in the error.
    view = Utils.findRequiredView(source, R.id.txt_choose_not_remind, "field 'mTextNotRemind' and method 'notRemind'");
    target.mTextNotRemind =
        Utils.findRequiredViewAsType(view, R.id.txt_choose_not_remind, "field 'mTextNotRemind'", TextView.class);
    viewChooseNotRemind = view;
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.notRemind();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_choose_ok, "method 'closeDialog'");
    viewChooseOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override public void unbind() {
    InstructionIdentifyDialog target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextNotRemind = null;

    viewChooseNotRemind.setOnClickListener(null);
    viewChooseNotRemind = null;
    viewChooseOk.setOnClickListener(null);
    viewChooseOk = null;
  }
}
