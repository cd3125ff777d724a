/*
 * Stand-in for the Walker library's com.goka.walker.WalkerLayout, which is not served here.
 * Working replacement: a RelativeLayout whose children are moved while its page scrolls in a
 * ViewPager. WalkerFragment reports how much of the page is visible (offset 1 = fully shown,
 * 0 = off screen) and the layout hands each child index, that offset and the direction to the
 * CustomAnimationListener (AnimationType.Custom) once setup() has run.
 */
package com.goka.walker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WalkerLayout extends RelativeLayout {

  /** How the children move; the app uses its own listener only. */
  public enum AnimationType {
    Custom
  }

  /** Which way the page is moving: Left = leaving to the left, Right = coming in from the right. */
  public enum Direction {
    Left,
    Right
  }

  /** Moves one child for the given visible fraction of the page. */
  public interface CustomAnimationListener {
    void animate(int index, float offset, Direction direction);
  }

  private AnimationType animationType;
  private CustomAnimationListener customAnimationListener;
  private boolean ready;

  public WalkerLayout(Context context) {
    super(context);
  }

  public WalkerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WalkerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setAnimationType(AnimationType animationType) {
    this.animationType = animationType;
  }

  public void setCustomAnimationListener(CustomAnimationListener listener) {
    this.customAnimationListener = listener;
  }

  /** Starts following the page scroll; before this the children are not moved. */
  public void setup() {
    ready = true;
  }

  /** Called by WalkerFragment with the page's visible fraction. */
  void scroll(float offset, Direction direction) {
    if (!ready || animationType != AnimationType.Custom || customAnimationListener == null) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      customAnimationListener.animate(i, offset, direction);
    }
  }
}
