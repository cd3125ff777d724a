/*
 * Stand-in for org.tensorflow.contrib.android.TensorFlowInferenceInterface (TensorFlow Android
 * inference), whose native library cannot load here. Plain stand-in: no model is loaded or run.
 * It answers as an object-detection graph (the TensorFlow Android demo's detector) does, with
 * ONE box: fed "image_tensor" (uint8 RGB, dims 1,h,w,3), run() finds the border colour (the
 * average of the outer 1-pixel frame) and the bounding box of the pixels whose colour differs
 * from it by more than a threshold (none if no pixel does: a plain picture holds nothing to
 * detect). fetch() then gives "detection_boxes" (ymin, xmin, ymax, xmax, normalized to 0..1),
 * "detection_scores" (1.0), "detection_classes" (1) and "num_detections" (1, or 0 with no box);
 * unused slots are 0.
 */
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {

  /** A channel difference above this (0..255) marks a pixel as not border. */
  private static final int THRESHOLD = 40;

  private final Map<String, byte[]> byteInputs = new HashMap<>();
  private final Map<String, long[]> inputDims = new HashMap<>();
  private final Map<String, float[]> outputs = new HashMap<>();

  public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
    // no model is read: the stand-in computes its one box itself
  }

  public void feed(String inputName, byte[] src, long... dims) {
    byteInputs.put(inputName, src);
    inputDims.put(inputName, dims);
  }

  /**
   * Narrows each int to a byte, so the stub stores a uint8 tensor where the real class feeds an
   * int32 one.
   */
  public void feed(String inputName, int[] src, long... dims) {
    byte[] bytes = new byte[src.length];
    for (int i = 0; i < src.length; i++) {
      bytes[i] = (byte) src[i];
    }
    feed(inputName, bytes, dims);
  }

  /**
   * Rounds and narrows each float to a byte, where the real class feeds a float tensor.
   */
  public void feed(String inputName, float[] src, long... dims) {
    byte[] bytes = new byte[src.length];
    for (int i = 0; i < src.length; i++) {
      bytes[i] = (byte) Math.round(src[i]);
    }
    feed(inputName, bytes, dims);
  }

  public void run(String[] outputNames) {
    run(outputNames, false);
  }

  /**
   * Both outputNames and enableStats are ignored: every run fills all four detection outputs,
   * whereas the real class runs only the named output nodes.
   */
  public void run(String[] outputNames, boolean enableStats) {
    byte[] image = byteInputs.get("image_tensor");
    long[] dims = inputDims.get("image_tensor");
    if (image == null || dims == null || dims.length != 4) {
      throw new IllegalArgumentException("feed \"image_tensor\" (uint8, dims 1,h,w,3) before run");
    }
    int height = (int) dims[1];
    int width = (int) dims[2];
    int channels = (int) dims[3];
    float[] box = detect(image, width, height, channels);
    outputs.clear();
    outputs.put("detection_boxes", box == null ? new float[4] : box);
    outputs.put("detection_scores", new float[] {1.0F});
    outputs.put("detection_classes", new float[] {1.0F});
    outputs.put("num_detections", new float[] {box == null ? 0F : 1.0F});
  }

  /** Copies the named output into dst (zeros after its values). */
  public void fetch(String outputName, float[] dst) {
    float[] values = outputs.get(outputName);
    if (values == null) {
      throw new IllegalArgumentException("no output named " + outputName + " (call run first)");
    }
    java.util.Arrays.fill(dst, 0F);
    System.arraycopy(values, 0, dst, 0, Math.min(values.length, dst.length));
  }

  public void close() {
    byteInputs.clear();
    inputDims.clear();
    outputs.clear();
  }

  private static int channel(byte[] image, int width, int channels, int x, int y, int c) {
    return image[(y * width + x) * channels + c] & 0xFF;
  }

  /** ymin, xmin, ymax, xmax of the part that differs from the border, normalized; null if none does. */
  private static float[] detect(byte[] image, int width, int height, int channels) {
    double[] border = new double[channels];
    int borderPixels = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (y == 0 || y == height - 1 || x == 0 || x == width - 1) {
          for (int c = 0; c < channels; c++) {
            border[c] += channel(image, width, channels, x, y, c);
          }
          borderPixels++;
        }
      }
    }
    for (int c = 0; c < channels; c++) {
      border[c] /= Math.max(1, borderPixels);
    }
    int minX = width;
    int minY = height;
    int maxX = -1;
    int maxY = -1;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        for (int c = 0; c < channels; c++) {
          if (Math.abs(channel(image, width, channels, x, y, c) - border[c]) > THRESHOLD) {
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            break;
          }
        }
      }
    }
    if (maxX < 0) {
      return null;
    }
    return new float[] {
        minY / (float) height, minX / (float) width,
        (maxY + 1) / (float) height, (maxX + 1) / (float) width};
  }
}
