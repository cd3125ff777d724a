package it.pritavik.silcamykeys.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;

public class BitmapUtils {

  /**
   * Returns number of bytes needed to store bitmap.
   *
   * @param bitmap The bitmap to be measured
   * @return The Number of bytes
   */
  public static int getByteSize(Bitmap bitmap) {
    // getByteCount exists from API 12 onward. Earlier versions multiply the row stride, padding
    // included, by the height.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      return bitmap.getByteCount();
    } else {
      return bitmap.getRowBytes() * bitmap.getHeight();
    }
  }

  /**
   * Returns an image scaled to match the desired width.
   *
   * @param image The image to be processed
   * @param desiredWidth Target width of the image
   * @return Scaled image
   */
  public static Bitmap scaleToWidth(Bitmap image, int desiredWidth) {
    // Multiplies before dividing to keep precision: 480x640 scaled to width 240 gives 640*240/480
    // = 320. A zero-width image throws ArithmeticException.
    int desiredHeight = image.getHeight() * desiredWidth / image.getWidth();
    // false turns off filtering, so scaling is nearest-neighbour.
    return Bitmap.createScaledBitmap(image, desiredWidth, desiredHeight, false);
  }

  /**
   * Crops an image with the given coordinate and dimension provided.
   *
   * @param image The bitmap to be cropped
   * @param x The X coordinate of the first pixel that is in the resulting bitmap
   * @param y The Y coordinate of the first pixel that is in the resulting bitmap
   * @param width The width of the region from which to construct the bitmap
   * @param height The height of the region from which to construct the bitmap
   * @return Cropped image
   */
  public static Bitmap crop(Bitmap image, int x, int y, int width, int height) {
    // The region must lie inside the image, or createBitmap throws IllegalArgumentException.
    return Bitmap.createBitmap(image, x, y, width, height);
  }

  /**
   * Converts the given image to grayscale.
   *
   * @param image The bitmap to be converted
   * @return Grayscaled bitmap
   */
  public static Bitmap toGrayscale(Bitmap image) {
    int height = image.getHeight();
    // The output is always ARGB_8888 at the source size, whatever the source config.
    Bitmap result = Bitmap.createBitmap(image.getWidth(), height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    ColorMatrix colorMatrix = new ColorMatrix();
    // Saturation 0 reduces each pixel to its luminance and keeps alpha.
    colorMatrix.setSaturation(0);
    ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
    paint.setColorFilter(f);
    canvas.drawBitmap(image, 0, 0, paint);

    return result;
  }
}
