/*
 * Builds memory-cache keys from an image URI and a target size, then finds or orders cached
 * bitmaps by the URI part of those keys. Keys take the form uri_WxH, so the text before the last
 * underscore is the URI.
 */
package com.zendalor.loader.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ImageCacheUtils
{
  public static String generateCacheKey(String uri, ImageSize size)
  {
    // For example, uri a.png at 100 by 50 gives the key a.png_100x50.
    return uri + "_" + size.getWidth() + "x" + size.getHeight();
  }

  public static List<Bitmap> findBitmapsByPrefix(String prefix, MemoryCache cache)
  {
    List<Bitmap> res = new ArrayList<>();
    for (String key : cache.keys()) {
      // Matching on the prefix means that passing a URI collects every size cached for it.
      if (key.startsWith(prefix)) {
        res.add(cache.get(key));
      }
    }
    return res;
  }

  public static Comparator<String> prefixComparator() {
    return new Comparator<String>()
    {
      private int comparePrefixes(String lhs, String rhs)
      {
        // A key with no underscore makes lastIndexOf return -1, and substring then throws.
        String leftPrefix = lhs.substring(0, lhs.lastIndexOf("_"));
        String rightPrefix = rhs.substring(0, rhs.lastIndexOf("_"));
        return leftPrefix.compareTo(rightPrefix);
      }

      @Override
      public int compare(String lhs, String rhs)
      {
        return comparePrefixes(lhs, rhs);
      }
    };
  }
}
