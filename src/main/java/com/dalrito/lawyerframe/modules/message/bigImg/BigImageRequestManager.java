/*
 * Lazy singleton that holds one BigImageLoader, built on the first call with the given request
 * queue and context. The loader stores bitmaps in an LRU cache measured in bytes, so eviction
 * depends on memory used, not on the number of images.
 */
package com.dalrito.lawyerframe.modules.message.bigImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * 看大图用的 BigImageLoader 只建一个，图片缓存在内存里（最多占可用内存的八分之一）。
 */
public class BigImageRequestManager {

    private static BigImageRequestManager instance;

    private BigImageLoader imageLoader;

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized BigImageRequestManager getInstance() {
        if (instance == null) {
            instance = new BigImageRequestManager();
        }
        return instance;
    }

    /**
     * The queue and context are used only on the first call; later calls return the same loader
     * and ignore their arguments.
     */
    public BigImageLoader getImageLoader(RequestQueue queue, Context context) {
        if (imageLoader == null) {
            imageLoader = new BigImageLoader(queue, new BitmapCache(), context);
        }
        return imageLoader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // maxMemory is in bytes, e.g. a 256 MB heap gives a 32 MB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are in bytes, the same unit as the maximum above.
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A hit also marks the entry as most recently used, delaying its eviction.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
