/*
 * Gets an image from the camera or the gallery as a local file. takePhoto or pickFromGallery
 * starts the other app, and the owning Activity must pass its onActivityResult to this same
 * instance. The listener then receives an absolute path in the app's cache picker directory: the
 * camera writes straight into a prepared file, while gallery content is copied there. cameraFile
 * is the state held between the request and the result.
 */
package com.dalrito.lawyerframe.utils.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，结果都是一个本地文件，把它的绝对路径交给OnImageSelected
 */
public class ImagePicker {

    // 与各页面已用的请求码(1,2,3,1001,10000,12345)不同
    public static final int REQUEST_CAMERA = 2001;
    /**
     * Both codes are returned from onActivityResult as handled, so they must not collide with the
     * host's own codes.
     */
    public static final int REQUEST_GALLERY = 2002;

    /**
     * Called only on success, on the thread that delivers onActivityResult.
     */
    public interface OnImageSelected {
        void onImageSelected(String absoluteFilePath);
    }

    private final OnImageSelected listener;
    /**
     * A new takePhoto replaces it; a different instance has no file, and its camera result is
     * ignored.
     */
    private File cameraFile;

    public ImagePicker(OnImageSelected listener) {
        this.listener = listener;
    }

    public void takePhoto(Activity activity) {
        // Only a path is chosen here; the camera app creates the file's content.
        cameraFile = newImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机应用经 FileProvider 写入该文件（file:// 地址在 Android 7 起不能交给别的应用）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile));
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // covers the cache picker directory; this flag lets the camera write through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromGallery(Activity activity) {
        // The gallery returns a content URI in the result's data, which onActivityResult copies to
        // a file.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 处理拍照/相册的返回，是本类的请求时返回true
     */
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // File.length() is 0 for a missing or empty file, so a cancelled or failed capture
            // never reaches the listener.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
                listener.onImageSelected(cameraFile.getAbsolutePath());
            }
            // Returns true even on cancel so the caller knows the result was this class's own.
            return true;
        }
        if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // The content URI is copied because the listener takes a file path, which a
                // content URI does not give.
                File file = copyToLocal(context, data.getData());
                if (file != null) {
                    listener.onImageSelected(file.getAbsolutePath());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the new file, or null on any exception; a null stream from openInputStream also ends
     * up here as an exception.
     */
    private static File copyToLocal(Context context, Uri uri) {
        File file = newImageFile(context);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed in every case, and close errors are only printed.
            close(in);
            close(out);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names the file by the current millisecond, so two calls in the same millisecond get the same
     * path.
     */
    private static File newImageFile(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "picker");
        dir.mkdirs();
        // The .jpg suffix is used whatever format the picked image really has.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
