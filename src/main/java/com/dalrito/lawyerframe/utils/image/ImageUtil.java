/*
 * Compresses a bitmap to JPEG bytes, lowering the quality step by step toward a size limit.
 */
package com.dalrito.lawyerframe.utils.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

    /**
     * 压成JPEG，逐步降低质量直到不超过maxKb（质量最低10）
     */
    public static byte[] compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100, e.g. a 500 KB result with maxKb 200 is retried at 90,
        // 80 and so on until it fits; at quality 10 the bytes are returned even if they are still
        // too large.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // reset clears the earlier attempt so each try is measured alone.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
