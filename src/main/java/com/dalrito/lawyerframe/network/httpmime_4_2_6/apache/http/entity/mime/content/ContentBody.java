/*
 * Declares a multipart body part that streams its bytes to an output and reports a file name.
 */
package com.dalrito.lawyerframe.network.httpmime_4_2_6.apache.http.entity.mime.content;

import org.apache.http.entity.mime.content.ContentDescriptor;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

	void writeTo(OutputStream out) throws IOException;
	
	String getFilename();
	
}
