package com.dalrito.lawyerframe.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
  Disk cache for images.
 */
public interface DiskCache {
	/** Returns root directory of disk cache */
	File getDirectory();

	/**
	  Returns file of cached image
	 */
	File get(String imageUri);

	/**
	  Saves image stream into disk cache.
	 <b>Important:</b> Consume (read or close) incoming stream in this method

	 @param imageUri
	 Original image URI
	 @param imageStream
	 Incoming stream of image
	 @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	/**
	  Saves bitmap in disk cache.

	 @param imageUri
	 Original image URI
	 @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap wasn't saved in disk cache.
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/**
	  Removes image file associated with incoming URI

	 @param imageUri
	 Original image URI
	 @return <b>true</b> - if image file is deleted successfully; <b>false</b> - if image file doesn't exist for incoming
	 URI or file hasn't been deleted.
	 */
	boolean remove(String imageUri);

	/** Closes disk cache, releases resources. */
	void close();

	/** Clears disk cache */
	void clear();
}
