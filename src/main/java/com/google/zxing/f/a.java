/*
 * Renders PDF417 content into a BitMatrix. encode checks the format and reads optional hints into
 * the encoder and two local settings, then hands off to b. b builds the symbol, turns it when its
 * orientation disagrees with the requested box, and picks the largest whole scale that fits. c
 * then lays the byte matrix into a grid with a margin on every side. d is the turning helper,
 * applied to both the first and the rescaled matrix.
 */
package com.google.zxing.f;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Creates PDF417 barcodes
 *
 */
public final class a implements Writer {

  private static BitMatrix b(PDF417 barcode, String contents, int errorCorrectionLevel, int width, int height, int margin)
      throws WriterException {
    barcode.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] matrix = barcode.getBarcodeMatrix().getScaledMatrix(1,4);
    // Turn the barcode when its shape does not match the requested shape
    boolean autoRotate = (height > width) ^ (matrix[0].length < matrix.length);

    if (autoRotate) {
      matrix = d(matrix);
    }

    int scaleX = width / matrix[0].length;
    int scaleY = height / matrix.length;
    // Integer division truncates, so the smaller whole factor is the largest scale that fits both
    // ways; for example, 40 columns by 20 rows in a 200 by 150 box gives 5 and 7, so the scale is
    // 5.
    int scale = scaleX < scaleY ? scaleX : scaleY;
    if (scale > 1) {
      matrix = barcode.getBarcodeMatrix().getScaledMatrix(scale,scale*4);
      // The rebuilt matrix comes out unturned, so the same turn is applied again to keep it
      // matching the requested shape.
      if (autoRotate) {
        matrix = d(matrix);
      }
    }
    return c(matrix, margin);
  }

  private static BitMatrix c(byte[][] input, int margin) {
    int width = input[0].length + 2 * margin;
    int height = input.length + 2 * margin;
    BitMatrix output =  new BitMatrix(width, height);
    output.clear();
    // Rows are written bottom-up: with 20 input rows and margin 30 (height 80), row 0 lands at y
    // 49 and row 19 at y 30, so the image is flipped vertically inside the margin.
    for (int y = 0, yOutput = height - margin - 1; y < input.length; y++, yOutput--) {
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (input[y][x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }

  private static byte[][] d(byte[][] input) {
    // Setting result[x][rows-1-y] = input[y][x] moves the bottom-left cell to the top-left, a
    // clockwise quarter turn in which width and height swap.
    byte[][] result = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      int yOutput = input.length - y - 1;
      for (int x = 0; x < input[0].length; x++) {
        result[x][yOutput] = input[y][x];
      }
    }
    return result;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Each hint is read through toString, so strings and typed values both work;
        // Boolean.valueOf treats anything but a case-insensitive "true" as false.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(),
                              dimensions.getMinCols(),
                              dimensions.getMaxRows(),
                              dimensions.getMinRows());
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if(hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return b(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

}
