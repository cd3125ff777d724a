/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.selector.FocusModeSelectors, which is not
 * served here. Working replacement: each selects its focus mode if the camera offers it.
 */
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.FocusMode;

import java.util.Collection;

public class FocusModeSelectors {

  private static SelectorFunction<Collection<FocusMode>, FocusMode> mode(final FocusMode mode) {
    return modes -> modes.contains(mode) ? mode : null;
  }

  public static SelectorFunction<Collection<FocusMode>, FocusMode> continuousFocus() {
    return mode(FocusMode.CONTINUOUS_FOCUS);
  }

  public static SelectorFunction<Collection<FocusMode>, FocusMode> autoFocus() {
    return mode(FocusMode.AUTO);
  }

  public static SelectorFunction<Collection<FocusMode>, FocusMode> fixed() {
    return mode(FocusMode.FIXED);
  }
}
