/*
 * Static helpers that decode bitmaps from resources, streams and files in RGB_565, downsample a
 * file to fit a bounding box, crop a center square, mask rounded corners and write a bitmap out as
 * PNG. The decode methods are static synchronized, so they share the class lock and run one at a
 * time across threads. Decode failures are logged and returned as null rather than thrown.
 * saveBitmap splits a full path and hands off to saveBitmapToFile, which does the actual encoding
 * and file writing.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.log.LogManager;

import java.io.File;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Picks inSampleSize so the image fits inside w by h, taking the larger of the two rounded-up
	 * ratios. For example, 4000x3000 into 1920x1920 gives ceil(2.08)=3 and ceil(1.56)=2, so the
	 * result is 3. A zero bound, or an image already inside the box, yields 1. op must already
	 * hold outWidth and outHeight from a bounds-only decode.
	 */
	public static int computeSampleSize(Options op, int w, int h) {
		int inSample = 1;
		if (w != 0 && h != 0) {
			int width = op.outWidth;
			int heigh = op.outHeight;
			if (width > w || heigh > h) {
				int widthSample = (int) Math.ceil((float) width / w);
				int heighSample = (int) Math.ceil((float) heigh / h);
				inSample = widthSample > heighSample ? widthSample : heighSample;

			}

		}
		return inSample;
	}

	/**
	 * Opens a raw resource stream and decodes it in RGB_565, which uses two bytes per pixel and
	 * has no alpha. The stream is closed in every case, and any exception is logged and turns into
	 * a null result.
	 */
	public static synchronized Bitmap decodeResource(Context context, int resId) {
		Bitmap bitmap = null;
		Options op;
		InputStream is = null;
		try {
			op = new Options();
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, op);
		} catch (Exception e) {
			LogManager.logError("readResourceBitmap 时出错: " + resId + "  "
					+ e.getMessage());
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return bitmap;
	}

	// 裁取中心正方形
	public static Bitmap cropCenterSquare(Bitmap rawbitmap, int maxSide) {
		Bitmap converBitmap = null;
		if (rawbitmap == null || maxSide <= 0) {
			return converBitmap;
		}
		int width = rawbitmap.getWidth();
		int hight = rawbitmap.getHeight();
		int scaledWidth = maxSide;
		int scaledHeight = maxSide;

		// Only when both sides exceed maxSide is the image scaled so its short side equals maxSide
		// and then center-cropped. For example, 800x600 with maxSide 300 scales to 400x300 and
		// crops from x=50, y=0. Otherwise the input comes back unchanged even if it is not square.
		if (width > maxSide && hight > maxSide) {

			int scaledLongSide = Math.max(width, hight) * maxSide
					/ Math.min(width, hight);
			if (width > hight) {
				scaledWidth = scaledLongSide;
			} else {
				scaledHeight = scaledLongSide;
			}

			// A failure while scaling or while cropping returns null instead of a partial result.
			try {
				converBitmap = Bitmap.createScaledBitmap(rawbitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			int retX = (scaledWidth - maxSide) / 2;
			int retY = (scaledHeight - maxSide) / 2;

			Bitmap croppedBitmap = null;
			try {
				croppedBitmap = Bitmap.createBitmap(converBitmap, retX, retY,
						maxSide, maxSide);
				// createBitmap can return its source when the crop covers all of it, so the scaled
				// intermediate is recycled only when a distinct bitmap was made. rawbitmap is
				// never recycled here and stays the caller's.
				if (croppedBitmap != converBitmap) {
					converBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}

			return croppedBitmap;

		}
		// 尺寸不超过 maxSide 时原样返回
		return rawbitmap;
	}

	public static Bitmap toRoundedCorners(Bitmap bitmap,
			CornerRadius cornerRadius) {
		// ARGB_8888 is needed so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, cornerRadius.getRadius(), cornerRadius.getRadius(), paint);

		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the gray fill
		// acts purely as an alpha mask and its color never shows.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Decodes the stream at full resolution in RGB_565 and returns null on failure. The stream is
	 * not closed here and remains the caller's to close.
	 */
	public static synchronized Bitmap decodeStream(InputStream input, int w,
			int h) {
		Bitmap bitmap = null;
		Options op;
		try {
			op = new Options();
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(input, null, op);

		} catch (Exception e) {
			LogManager
					.logError("readBitmap with param inputStream时出错: " + w + "  "
							+ h + "  " + e.getMessage());
		}
		return bitmap;
	}

	public static Bitmap decodeFile(final String pathName) {
		// Decodes with sampling aimed at a 1920x1920 box through decodeFileScaled.
		return decodeFileScaled(pathName, 1920, 1920);
	}

	/**
	 * The caller supplies the sample factor directly; for example, 2 halves each dimension.
	 */
	public static synchronized Bitmap decodeFileSampled(String imagePath,
			int inSampleSize) {
		Bitmap bitmap = null;
		Options op;
		try {
			op = new Options();
			op.inSampleSize = inSampleSize;
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(imagePath, op);

		} catch (Exception e) {
			LogManager.logError("readBitmap时出错: " + imagePath + "  "
					+ inSampleSize + "  " + e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}

	public static synchronized Bitmap decodeFileScaled(String imagePath, int w,
			int h) {
		Bitmap bitmap = null;
		Options op;
		try {
			op = new Options();
			op.inJustDecodeBounds = true;
			// This first pass only fills outWidth and outHeight without allocating pixels. The
			// same Options object then carries the sample size into the real decode, which is why
			// inJustDecodeBounds is reset to false before it.
			BitmapFactory.decodeFile(imagePath, op);
			op.inSampleSize = computeSampleSize(op, w, h);
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(imagePath, op);

		} catch (Exception e) {
			LogManager.logError("readBitmap时出错: " + imagePath + "  " + w + "  "
					+ h + "  " + e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}

	public static String saveBitmap(Bitmap bitmap, String fileName, int quality) {
		String path = null;
		try {
			// Splits at the last slash, so "/a/b/c.png" gives folder "/a/b/" and name "c.png". Any
			// exception, including one from a null fileName, yields null.
			String fileFolder = fileName.substring(0,
					fileName.lastIndexOf("/") + 1);
			String fileNameWithoutPath = fileName.substring(fileName
					.lastIndexOf("/") + 1);
			path = saveBitmapToFile(bitmap, fileFolder, fileNameWithoutPath,
					quality);
		} catch (Exception e) {

		}

		return path;
	}

	public static String saveBitmapToFile(Bitmap bitmap, String pathStr,
			String destname, int quality) {
		String path = null;
		java.io.ByteArrayOutputStream bos = null;
		java.io.BufferedOutputStream bis = null;
		java.io.FileOutputStream fileOutput = null;
		try {
			bos = new java.io.ByteArrayOutputStream();
			// Encoding happens fully in memory before the destination file is touched.
			bitmap.compress(
					Bitmap.CompressFormat.PNG,
					quality, bos);
			byte[] bytes = bos.toByteArray();
			File dir = new File(pathStr);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imagepath = new File(pathStr, destname);
			// Any existing file is deleted and recreated, so the write replaces it rather than
			// appending; mkdirs above creates missing parent folders.
			imagepath.delete();
			if (!imagepath.exists()) {
				imagepath.createNewFile();
			}
			fileOutput = new java.io.FileOutputStream(imagepath);
			bis = new java.io.BufferedOutputStream(fileOutput);
			bis.write(bytes);
			// The path is set only after the write call returns; on any exception it stays null.
			path = imagepath.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			// bis must be closed before fileOutput, because closing bis flushes its buffer into
			// fileOutput; closing fileOutput first would lose buffered bytes.
			if (bis != null)
				try {
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (fileOutput != null)
				try {
					fileOutput.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return path;
	}

}
