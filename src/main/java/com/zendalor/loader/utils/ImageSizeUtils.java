/*
 * Computes decode sample sizes and display scale factors for an image, measured against a target
 * view size and the largest bitmap the device can render. A static initializer queries the OpenGL
 * maximum texture size once at class load, with 2048 as the lowest allowed value.
 * computeImageSampleSize picks a subsample from the view scale type, and computeSampleSize then
 * raises it until the image fits that square limit. computeImageScale gives a separate float scale
 * for fitting or cropping.
 */
package com.zendalor.loader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils
{
  /**
   * Square bounds set once by the static initializer below and read by the sample-size methods.
   */
  private static ImageSize maxBitmapSize;

  private static int computeSampleSize(int width, int height, int scale, boolean powerOf2Scale)
  {
    int maxWidth = maxBitmapSize.getWidth();
    int maxHeight = maxBitmapSize.getHeight();

    // Example: with width 5000, a limit of 2048, a start of 1 and power-of-two scaling, the scale
    // goes 1, 2, 4, because 5000/2=2500 still exceeds 2048 but 5000/4=1250 fits.
    while ((width / scale > maxWidth) || (height / scale > maxHeight)) {
      if (powerOf2Scale)
        scale *= 2;
      else {
        scale++;
      }
    }
    return scale;
  }

  public static int computeMinSampleSize(ImageSize srcSize)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int maxWidth = maxBitmapSize.getWidth();
    int maxHeight = maxBitmapSize.getHeight();

    // Ceil makes the result small enough to fit: 5000 by 3000 with a 2048 limit gives max(3, 2) =
    // 3.
    int scale = Math.max((int)Math.ceil((float)srcWidth / maxWidth), (int)Math.ceil((float)srcHeight / maxHeight));

    return scale;
  }

  public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale)
  {
    int width = srcSize.getWidth();
    int height = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();

    int scale = 1;
    switch (viewScaleType) {
    case FIT_INSIDE:
      if (powerOf2Scale) {
        // Halving first keeps the decoded image at least as large as the target: 1600 by 1200 into
        // 200 by 200 goes 1, 2, 4 and stops at 4, because 800/4=200 is no longer greater than 200.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        while ((halfWidth / scale > targetWidth) || (halfHeight / scale > targetHeight)) {
          scale *= 2;
        }

      }
      else
      {
        // Integer ratios: 1000 by 500 into 300 by 300 gives max(3, 1) = 3.
        scale = Math.max(width / targetWidth, height / targetHeight);
      }
      break;
    case CROP:
      if (powerOf2Scale) {
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // CROP uses && here, so doubling stops as soon as either side reaches the target, and both
        // sides stay large enough to fill it.
        while ((halfWidth / scale > targetWidth) && (halfHeight / scale > targetHeight)) {
          scale *= 2;
        }

      }
      else
      {
        scale = Math.min(width / targetWidth, height / targetHeight);
      }
      break;
    }

    // Integer division gives 0 when the source is smaller than the target; clamping to 1 stops
    // computeSampleSize from dividing by zero.
    if (scale < 1) {
      scale = 1;
    }
    scale = computeSampleSize(width, height, scale, powerOf2Scale);

    return scale;
  }

  public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize maxImageSize)
  {
    int width = imageAware.getWidth();
    // A view that has not been measured reports 0 or less, so each such dimension falls back to
    // the caller's maximum.
    if (width <= 0) width = maxImageSize.getWidth();
    int height = imageAware.getHeight();
    if (height <= 0) height = maxImageSize.getHeight();
    return new ImageSize(width, height);
  }

  public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch)
  {
    int srcWidth = srcSize.getWidth();
    int srcHeight = srcSize.getHeight();
    int targetWidth = targetSize.getWidth();
    int targetHeight = targetSize.getHeight();

    float widthScale = (float)srcWidth / targetWidth;
    float heightScale = (float)srcHeight / targetHeight;
    int destWidth;
    int destHeight;
    // FIT_INSIDE sets the side with the larger ratio to the target so the whole image fits; CROP
    // sets the side with the smaller ratio so the image covers the target.
    if (((viewScaleType == ViewScaleType.FIT_INSIDE) && (widthScale >= heightScale)) || ((viewScaleType == ViewScaleType.CROP) && (widthScale < heightScale)))
    {
      destWidth = targetWidth;
      destHeight = (int)(srcHeight / widthScale);
    } else {
      destWidth = (int)(srcWidth / heightScale);
      destHeight = targetHeight;
    }

    float scale = 1.0F;
    // Without stretch, only downscaling changes the scale; with stretch, it changes whenever both
    // sides differ. Example: 400 by 200 into 100 by 100 with FIT_INSIDE gives widthScale 4, a
    // destination of 100 by 50, and scale 0.25.
    if (((!stretch) && (destWidth < srcWidth) && (destHeight < srcHeight)) || ((stretch) && (destWidth != srcWidth) && (destHeight != srcHeight)))
    {
      scale = (float)destWidth / srcWidth;
    }
    return scale;
  }

  static
  {
    int[] maxTextureSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    // If the query leaves the array at 0, the floor still gives a 2048 limit.
    int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
    maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
  }
}
