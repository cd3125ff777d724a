/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.selector.SelectorFunction, which is not
 * served here. Working replacement: picks one value out of what the camera offers (null: none).
 */
package io.fotoapparat.parameter.selector;

public interface SelectorFunction<Input, Output> {

  Output select(Input input);
}
