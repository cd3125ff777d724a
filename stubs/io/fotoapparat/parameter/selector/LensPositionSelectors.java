/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.selector.LensPositionSelectors, which is
 * not served here. Working replacement: selects the back camera if there is one.
 */
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.LensPosition;

import java.util.Collection;

public class LensPositionSelectors {

  public static SelectorFunction<Collection<LensPosition>, LensPosition> back() {
    return positions -> positions.contains(LensPosition.BACK) ? LensPosition.BACK : null;
  }
}
