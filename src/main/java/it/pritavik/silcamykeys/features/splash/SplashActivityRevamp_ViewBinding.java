package it.pritavik.silcamykeys.features.splash;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class SplashActivityRevamp_ViewBinding implements Unbinder {
  public SplashActivityRevamp_ViewBinding(SplashActivityRevamp target, View source) {
    target.mProgress = c.a(source, R.id.progress_splash, "field 'mProgress'");
    target.mTextVersion = c.b(source, R.id.txt_version, "field 'mTextVersion'", AppCompatTextView.class);
  }
}
