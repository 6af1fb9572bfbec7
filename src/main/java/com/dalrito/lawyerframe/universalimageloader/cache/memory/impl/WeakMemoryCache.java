package com.dalrito.lawyerframe.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Memory cache with {@link WeakReference weak references} to {@link Bitmap bitmaps}
 * 
 * @see BaseMemoryCache
 */
public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		// Once no strong reference remains, the collector may clear the bitmap, so an entry can
		// vanish after a successful put.
		return new WeakReference<Bitmap>(value);
	}
}
