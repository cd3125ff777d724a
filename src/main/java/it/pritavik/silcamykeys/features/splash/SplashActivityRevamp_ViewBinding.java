/*
 * Fills SplashActivityRevamp's progress view and version label from the given root view, failing
 * at once if either id is missing. unbind clears both fields, and a second unbind throws.
 */
package it.pritavik.silcamykeys.features.splash;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SplashActivityRevamp_ViewBinding implements Unbinder {
  private SplashActivityRevamp target;

  public SplashActivityRevamp_ViewBinding(SplashActivityRevamp target, View source) {
    this.target = target;
    target.mProgress = Utils.findRequiredView(source, R.id.progress_splash, "field 'mProgress'");
    target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'mTextVersion'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SplashActivityRevamp target = this.target;
    // A cleared binding cannot be unbound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mTextVersion = null;
  }
}
