/*
 * Process-wide holder, created lazily, for the edited header image's file path and bytes, which
 * the editor's save handler fills.
 */
package com.dalrito.lawyerframe.view.editheaderimg;

/**
 * 个人信息变更模块
 */
public class HeaderImgStore {

	public static HeaderImgStore mInstance = null;

	public byte[] headBitmapBytes;
	public String picPath;
	
	private HeaderImgStore(){	
	}
	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static HeaderImgStore getInstance(){
		if(mInstance == null){
			mInstance = new HeaderImgStore();
		}
		return mInstance;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public byte[] getHeadBitmapBytes() {
		return headBitmapBytes;
	}
	public void setHeadBitmapBytes(byte[] headBitmapBytes) {
	}
}
