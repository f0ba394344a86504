package com.weldatix.mobile.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws text (e.g. a vCard) as a QR code and saves it as a PNG image: each QR module becomes a
 * moduleSize x moduleSize square, black on white.
 */
public class QrCodeEncoder {

	/**
	 * @param filePath   where the PNG is written
	 * @param content    text to encode
	 * @param moduleSize pixels per QR module
	 * @param utf8       encode the text as UTF-8 (needed for Chinese text)
	 */
	public void encode(String filePath, String content, int moduleSize, boolean utf8) throws WriterException, IOException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		if (utf8) {
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		}
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
		int width = matrix.getWidth() * moduleSize;
		int height = matrix.getHeight() * moduleSize;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x / moduleSize, y / moduleSize) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
