/*
 * Loads bitmaps scaled down at decode time so the decoded image is near a requested size. Each
 * loader decodes twice with the same Options: once with inJustDecodeBounds set, to read only
 * outWidth and outHeight; then getFitInSampleSize picks inSampleSize from those sizes; then a full
 * decode runs with that sample size. The InputStream loader first copies the stream to a file
 * through FileUtil and then uses the file-path loader.
 */
package com.game.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    public static final String TAG = BitmapUtil.class.getName();
    /**
     * Stays 1 unless a dimension exceeds the request; otherwise rounds each ratio and keeps the
     * smaller one, so the other side is not shrunk too far. Example: a 4000x3000 source with a
     * 1000x1000 request gives ratios 4.0 and 3.0, which leads to 3. A ratio under 0.5 rounds to 0,
     * and BitmapFactory treats any inSampleSize of 1 or less as 1.
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            final float widthScale = options.outWidth / (float) reqWidth;
            final float heightScale = options.outHeight / (float) reqHeight;
            inSampleSize = Math.round(widthScale) < Math.round(heightScale) ?
                    Math.round(widthScale) : Math.round(heightScale);
        }
        return inSampleSize;
    }
    public static Bitmap  getFitSampleBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; it must run
        // before the sample size is computed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    public static Bitmap getFitSampleBitmap(InputStream inputStream, String fileName, int reqWidth, int reqHeight) throws IOException {
        String filePath = FileUtil.catchStreamToFile(fileName, inputStream);
        return getFitSampleBitmap(filePath, reqWidth, reqHeight);
    }
    /**
     * Same two-pass decode as the resource version, applied to a file path.
     */
    public static Bitmap getFitSampleBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
