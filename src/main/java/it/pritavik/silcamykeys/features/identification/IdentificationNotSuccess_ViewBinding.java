/*
 * Binds IdentificationNotSuccess to its layout: three views go into the activity's fields, and the
 * try-again and exit views get debounced click listeners that call tryAgain and exit. Those two
 * views are kept only so unbind can remove their listeners after nulling the fields.
 */
package it.pritavik.silcamykeys.features.identification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class IdentificationNotSuccess_ViewBinding implements Unbinder {
  private IdentificationNotSuccess target;

  private View viewTryAgain;

  private View viewExit;

  public IdentificationNotSuccess_ViewBinding(IdentificationNotSuccess target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdentificationNotSuccess_ViewBinding(final IdentificationNotSuccess target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTitle'", TextView.class);
    target.mLyIncorrect = Utils.findRequiredViewAsType(source, R.id.ly_incorrect, "field 'mLyIncorrect'", LinearLayout.class);
    target.mLyUnknown = Utils.findRequiredViewAsType(source, R.id.ly_unknown, "field 'mLyUnknown'", LinearLayout.class);
    // Bound only for its click, so no activity field is set.
    view = Utils.findRequiredView(source, R.id.txt_try_again, "method 'tryAgain'");
    viewTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_exit, "method 'exit'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    IdentificationNotSuccess target = this.target;
    // Clearing twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLyIncorrect = null;
    target.mLyUnknown = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
