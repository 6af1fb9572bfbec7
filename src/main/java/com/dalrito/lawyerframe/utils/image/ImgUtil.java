/*
 * Decodes image bytes at a reduced size and writes bitmaps to files. Downsampling reads the bounds
 * first, then decodes with a power-of-two sample. Saving creates missing parent directories and
 * prints errors instead of throwing them.
 */
package com.dalrito.lawyerframe.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码与保存
 */
public class ImgUtil {

    /**
     * 解码字节数据，长边缩小到不超过maxSize像素(按2的倍数采样)
     */
    public static Bitmap compressBitmapByByte(byte[] data, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubling continues until the long side fits, e.g. 3000 px with maxSize 1024 goes 1 to 2
        // (1500 > 1024) to 4 (750), so maxSize must be positive.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 把bitmap写入absPath，目录不存在时创建
     */
    public static void saveBitmap(Bitmap bitmap, String absPath, Bitmap.CompressFormat format) {
        // A null bitmap returns without touching the file system.
        if (bitmap == null) {
            return;
        }
        File file = new File(absPath);
        // getParentFile is null when the path has no directory part.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the best JPEG setting; PNG ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            // Errors are only printed, so the caller gets no sign that the write failed.
            e.printStackTrace();
        } finally {
            // Closes the stream in every case, including after a failed compress or flush.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
