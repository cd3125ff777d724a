/*
 * Fills SplashActivity's retry button and progress view from the given root view. Retry clicks are
 * wired to onRetryClick through a debouncing listener. unbind clears both fields and the click
 * listener, and throws if called a second time.
 */
package it.pritavik.silcamykeys.features.splash;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;
  private View source;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;
    this.source = source;
    View view;
    view = Utils.findRequiredView(source, R.id.button_retry, "field 'mButtonRetry' and method 'onRetryClick'");
    target.mButtonRetry = Utils.castView(view, R.id.button_retry, "field 'mButtonRetry'", AppCompatButton.class);
    // Debouncing keeps quick repeated taps from running onRetryClick several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick();
      }
    });
    target.mProgress = Utils.findRequiredView(source, R.id.progress_splash, "field 'mProgress'");
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonRetry = null;
    target.mProgress = null;
    // The stored source is used only to remove the click listener here. After that it is dropped.
    source.findViewById(R.id.button_retry).setOnClickListener(null);
    source = null;
  }
}
