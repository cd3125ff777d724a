package it.pritavik.silcamykeys.features.splash;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    View view;
    // The retry button gets both its field and its click handler here, which routes clicks to
    // onRetryClick.
    view = c.a(source, R.id.button_retry, "field 'mButtonRetry' and method 'onRetryClick'");
    target.mButtonRetry = c.a(view, R.id.button_retry, "field 'mButtonRetry'", AppCompatButton.class);
    view.setOnClickListener(new b() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick();
      }
    });
    target.mProgress = c.a(source, R.id.progress_splash, "field 'mProgress'");
  }
}
