/*
 * Decodes a local image file at preview size: a bounds-only pass reads its dimensions, a
 * power-of-two sample size is picked from them, and a second pass decodes the reduced bitmap.
 */
package com.dalrito.lawyerframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片
 */
public class ImageFileUtils {

    // 预览图的最大边长(px)
    private static final int PREVIEW_MAX_SIDE = 480;

    /**
     * 按预览尺寸缩小采样后解码本地图片
     */
    public static Bitmap getBitmapFromSd(String absolutePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absolutePath, options);
        int sample = 1;
        // Doubling stops once halving again would bring the long side under 480 px, e.g. 4000 px
        // gives samples 2, 4, 8 (4000/16 = 250 < 480), so the result is about 500 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= PREVIEW_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(absolutePath, options);
    }
}
