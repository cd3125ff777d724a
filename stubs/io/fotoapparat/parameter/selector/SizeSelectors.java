/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.selector.SizeSelectors, which is not
 * served here. The app only extends it (features/share/ClosestAboveFilter) to add its own size
 * selector; none of the library's own size selectors is called, so none is here.
 */
package io.fotoapparat.parameter.selector;

public class SizeSelectors {
}
