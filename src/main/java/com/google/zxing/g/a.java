package com.google.zxing.g;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class a implements Writer {

  /**
   * Encode the matrix to a 2D Bitmap
   *
   * @param code qr matrix code to be converted to a bitmap
   * @param width width of the output bitmap
   * @param height height of the output bitmap
   * @param quietZone padding around the borders in modules. This can be set to 0 for no padding at
   * all.
   */
  private static BitMatrix b(QRCode code, int width, int height, int quietZone) {
    ByteMatrix matrix = code.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int codeWidth = matrix.getWidth();
    int codeHeight = matrix.getHeight();
    // The quiet zone counts on both sides: 21 modules with quietZone 4 give an input width of 29.
    int inputWidth = codeWidth + (quietZone << 1);
    int inputHeight = codeHeight + (quietZone << 1);
    // The output is never smaller than code plus quiet zone, so a requested size of 0 still gives
    // a one-pixel-per-module image.
    int effectiveWidth = Math.max(width, inputWidth);
    int effectiveHeight = Math.max(height, inputHeight);
    // get multiplying value for each code cell
    int multiply = Math.min(effectiveWidth / inputWidth, effectiveHeight / inputHeight);
    // outcome bitmap will contain padding second time- both left and right
    int finalWidth = effectiveWidth - (codeWidth * multiply);
    int finalHeight = effectiveHeight - (codeHeight * multiply);
    // Leftover space is split with the odd pixel on the right or bottom: width 100 over 29 gives
    // multiply 3, 100 - 63 = 37, so 18 left and 19 right.
    int paddingLeft = finalWidth / 2;
    int paddingTop = finalHeight / 2;

    BitMatrix output = new BitMatrix(effectiveWidth, effectiveHeight);
    for (int inputY = 0, outputY = paddingTop; inputY < codeHeight; inputY++, outputY += multiply) {
      for (int inputX = 0, outputX = paddingLeft; inputX < codeWidth; inputX++, outputX += multiply) {
        if (matrix.get(inputX, inputY) == 1) {
          output.setRegion(outputX, outputY, multiply, multiply);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType,?> hints) throws WriterException {
    // Null contents throw a NullPointerException here.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }
    // Zero is allowed and means the smallest possible size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // Read through toString, so the enum or its name both work; an unknown name throws.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    // The whole hints map also goes to the encoder.
    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return b(code, width, height, quietZone);
  }

}
