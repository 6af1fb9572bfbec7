/*
 * Turns image bytes or a content URI into a reduced Bitmap through ImgUtil.compressBitmapByByte
 * and, when asked, writes that bitmap as a JPEG to external storage. The URI overloads first read
 * the whole stream into memory with inputStream2Byte, close it, then follow the same path as the
 * byte overload. Saving happens only when MyUtils.checkSDCard passes, so a failed check skips the
 * write but still returns the bitmap.
 */
package com.dalrito.lawyerframe.utils.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalrito.lawyerframe.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 图像处理
 */
public class ManageImgUri {

	/**
	 * 将字节码数据转化为bitmap数据，存入内存
	 * @param byteOfImg:需要保存的字节码数据
	 * @param context:上下文
	 * @param isSavedToLocal:为true则保存在本地，为false则不保存在本地
	 * @param picPath:为null则保存在默认地方，否则按照文件具体地址保存到sd卡
	 * @return
	 */
	public static Bitmap getBitmapFromByteArray(byte[] byteOfImg, Context context, boolean isSavedToLocal, String picPath){
		Bitmap bitmap = ImgUtil.compressBitmapByByte(byteOfImg,500);
		if(isSavedToLocal){//保存到本地
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			if(picPath==null){//保存到默认位置
				// With no path given, the file name is the current time in milliseconds, with no
				// extension, under the app directory.
				Calendar calendar = Calendar.getInstance();
				String dirName=calendar.getTimeInMillis()+"";
				String Path=MyUtils.getAppPath();
				String picAbsPath=Path+"/"+dirName;
				if( MyUtils.checkSDCard() ){
					ImgUtil.saveBitmap( bitmap, picAbsPath, format );
				}
			}else{//按设定保存
				if( MyUtils.checkSDCard() ){
					ImgUtil.saveBitmap( bitmap, picPath, format );
				}
			}
		}
		return bitmap;
	}
	/**
	 * 将Uri网络图片转化为bitmap数据,存入内存
	 * @param uri:图片的uri数据
	 * @param context:上下文
	 * @return
	 */
	@TargetApi(12)
	public static Bitmap getBitmapFromUri(Uri uri,Context context, boolean isSavedToLocal, String picPath){
		Bitmap bitmap = null;
		try {
			// Any read failure is caught and printed below, so the caller gets null instead of an
			// exception when nothing was decoded.
			InputStream iputStream = context.getContentResolver().openInputStream(uri);  
			byte[] byteOfImg;
			try {
				byteOfImg = inputStream2Byte(iputStream);
			} finally {
				// Closing in finally releases the stream even when reading throws.
				iputStream.close();
			}
			bitmap = ImgUtil.compressBitmapByByte(byteOfImg,500);
			if(isSavedToLocal){
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				if(picPath==null){
					Calendar calendar = Calendar.getInstance();
					String dirName=calendar.getTimeInMillis()+"";
					String Path=MyUtils.getAppPath();
					String picAbsPath=Path+"/"+dirName;
					if( MyUtils.checkSDCard() ){
						ImgUtil.saveBitmap( bitmap, picAbsPath, format );
					}
				}else{
					if( MyUtils.checkSDCard() ){
						ImgUtil.saveBitmap( bitmap, picPath, format );
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 将Uri网络图片转化为bitmap数据,存入内存
	 * @param uri:图片的uri数据
	 * @param context:上下文
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Uri uri,Context context, String picPath){
		// Unlike the overload above, this one always tries to save to picPath as given whenever
		// storage is available.
		Bitmap bitmap = null;
		try {
			InputStream iputStream = context.getContentResolver().openInputStream(uri);  
			byte[] byteOfImg;
			try {
				byteOfImg = inputStream2Byte(iputStream);
			} finally {
				iputStream.close();
			}
			bitmap = ImgUtil.compressBitmapByByte(byteOfImg,500);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			if( MyUtils.checkSDCard() ){
				ImgUtil.saveBitmap( bitmap, picPath, format );
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * InputStream转Byte
	 * @param inputStream
	 * @return
	 */
	public static byte[] inputStream2Byte(InputStream inputStream)
			throws IOException {
		// Reads 1024-byte chunks until read returns -1 and appends each one, so a 2500-byte stream
		// might arrive as 1024, 1024 and 452. An empty stream gives an empty array. The input
		// stream is left open for the caller to close.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len =0;
		while (( len = inputStream.read(buffer,0,1024)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.flush();
		bos.close();
		return bos.toByteArray();
	}
}
