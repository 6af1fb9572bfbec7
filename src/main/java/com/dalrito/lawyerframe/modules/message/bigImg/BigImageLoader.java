/*
 * Extends Volley's ImageLoader for the full-screen viewer and builds listeners that put results
 * into an ImageViewTouch through setImageBitmapResetBase. The constructor stores its context in a
 * static field, and every listener reads that field to decode its default or error drawable. So a
 * BigImageLoader must have been constructed before any listener callback needs a resource.
 */
package com.dalrito.lawyerframe.modules.message.bigImg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ImageViewTouch;

/**
 * using to load the big image to review
 */
public class BigImageLoader extends ImageLoader {

    /**
     * Shared by all instances; each new loader overwrites it.
     */
    private static Context context;

    public BigImageLoader(RequestQueue queue, ImageCache imageCache, Context context) {
        super(queue, imageCache);
        BigImageLoader.context = context;
    }

    public static ImageListener getImageListener(final ImageViewTouch view,
                                                 final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A zero resource id means no error image, so the view is left as it was.
                if (errorImageResId != 0) {
                    Resources res = context.getResources();
                    Bitmap failed_image = BitmapFactory.decodeResource(res,
                            errorImageResId);
                    view.setImageBitmapResetBase(failed_image, true);
                }
            }

            @Override
            public void onResponse(ImageContainer response,
                                   boolean isImmediate) {
                // Volley sends a response with a null bitmap before the load finishes, and the
                // default image is shown then; a recycled bitmap is never drawn.
                if (response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()){
                        view.setImageBitmapResetBase(response.getBitmap(), true);
                    }
                } else if (defaultImageResId != 0) {
                    Resources res = context.getResources();
                    Bitmap failed_image = BitmapFactory.decodeResource(res,
                            defaultImageResId);
                    view.setImageBitmapResetBase(failed_image, true);
                }
            }
        };
    }
}
