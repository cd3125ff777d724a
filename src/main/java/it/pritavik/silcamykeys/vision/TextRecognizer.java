/*
 * Declares a recognizer that turns a Bitmap into a list of TextBlocks. Each block holds an
 * optional label, text, confidence and location, and shows only its non-null parts in toString.
 */
package it.pritavik.silcamykeys.vision;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public interface TextRecognizer {

  List<TextBlock> recognize(Bitmap bitmap);

  public class TextBlock {
    private final String label;
    private final String text;
    // Keep as Float instead of float because it may be null.
    private final Float confidence;
    private RectF location;

    public TextBlock(final String label,
                     final String text,
                     final Float confidence,
                     final RectF location) {
      this.label = label;
      this.text = text;
      this.confidence = confidence;
      this.location = location;
    }

    public Float getConfidence() {
      return confidence;
    }

    public RectF getLocation() {
      // Returns a copy, so callers cannot change the stored rectangle.
      return new RectF(location);
    }

    @Override
    public String toString() {
      String str = "";
      if (label != null) {
        str += "[" + label + "] ";
      }
      if (text != null) {
        str += text + " ";
      }
      if (confidence != null) {
        // Confidence is a fraction shown as a percent, e.g. 0.873 prints "(87.3%)".
        str += String.format("(%.1f%%) ", confidence * 100.0f);
      }
      if (location != null) {
        str += location + " ";
      }
      // trim drops the trailing space each part adds; with all parts null the result is empty.
      return str.trim();
    }
  }
}
