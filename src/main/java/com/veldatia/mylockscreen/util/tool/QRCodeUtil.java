/*
 * Encodes a text as a QR code bitmap, optionally draws a logo in its middle, and writes the result
 * to a file as a JPEG, all in one call. Any exception along the way is printed and reported as
 * false.
 */
package com.veldatia.mylockscreen.util.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Draws content as a widthPix x heightPix QR code, with logo (may be null) in the middle at a fifth of the width,
     * and saves it as a JPEG at filePath. Returns whether the file was written.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction ZXing offers, which leaves the code readable
            // when the logo hides part of its middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major fill: pixel (x, y) sits at y * widthPix + x, black where the
                    // matrix has a module and white elsewhere.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                // The scale fits the logo's width to a fifth of the code's width, e.g. a 400 px
                // code and a 100 px logo give 400 / 5 / 100 = 0.8. Scaling about the centre and
                // then drawing the unscaled logo centred keeps it centred, with its aspect ratio
                // unchanged.
                float scale = widthPix / 5f / logo.getWidth();
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale, widthPix / 2f, heightPix / 2f);
                canvas.drawBitmap(logo, (widthPix - logo.getWidth()) / 2f, (heightPix - logo.getHeight()) / 2f, null);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
