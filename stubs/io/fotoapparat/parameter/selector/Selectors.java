/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.selector.Selectors, which is not served
 * here. Working replacement: combines selector functions.
 */
package io.fotoapparat.parameter.selector;

public class Selectors {

  /** The answer of the first function that selects something (not null). */
  @SafeVarargs
  public static <Input, Output> SelectorFunction<Input, Output> firstAvailable(
      final SelectorFunction<Input, Output>... functions) {
    return input -> {
      for (SelectorFunction<Input, Output> function : functions) {
        Output output = function.select(input);
        if (output != null) {
          return output;
        }
      }
      return null;
    };
  }
}
