package com.dalrito.lawyerframe.universalimageloader.core.decode;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 图像解码Interface
 * <p/>Decodes image to {@link Bitmap}
 *
 */
public interface ImageDecoder {
	/**
	 * 从image获取Bitmap数据
	 * <p/>Decodes image URI into {@link Bitmap}.
	 *
	 * @param imageDecodingInfo
	 *            image信息.
	 * @return Decoded {@link Bitmap}
	 * @throws IOException
	 *             if some I/O exception occurs during image reading
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
