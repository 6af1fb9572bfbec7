package com.dalrito.lawyerframe.network.httpmime_4_2_6.apache.http.entity.mime;

/**
 * Chooses how multipart bodies are formatted; two modes exist.
 */
public enum HttpMultipartMode {

	/**
	 * Strict multipart mode.
	 */
	STRICT,
	
	/** 
	 * Browser compatible multipart mode. 
	 */
	BROWSER_COMPATIBLE 
	
}
