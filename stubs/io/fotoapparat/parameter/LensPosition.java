/*
 * Stand-in for Fotoapparat 1.x io.fotoapparat.parameter.LensPosition, which is not served here.
 * Working replacement: which camera is used.
 */
package io.fotoapparat.parameter;

public enum LensPosition {
  FRONT,
  BACK
}
