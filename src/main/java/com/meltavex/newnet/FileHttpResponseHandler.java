/*
 * Streams an HTTP response body to the download path held in the request's RequestParams, sends
 * progress as it writes, and returns that File as the parsed result. It returns null when the
 * request is cancelled, no path is set, or an I/O error occurs. Cancellation and failure are also
 * reported through the inherited send-message calls. Subclasses can override getInputStream to
 * wrap the entity stream.
 */
package com.meltavex.newnet;

import android.text.TextUtils;

import com.meltavex.newnet.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class FileHttpResponseHandler extends HttpResponseHandler<File> {
	
	@Override
	protected File parseResponse(int statusCode, HttpEntity entity) {
		if(isCancelled()) {
			sendCancelMessage();
			return null;
		}
		if(requestWrapper != null) {
			RequestParams params = requestWrapper.getRequestParams();
			String cacheFilePath = params != null ? params.getDownloadFilePath() : null;
			if(!TextUtils.isEmpty(cacheFilePath)) {
				FileOutputStream output = null;
				File file = null;
				try {
					file = new File(cacheFilePath);
					// An existing file is reused, and the FileOutputStream opened next truncates
					// it.
					file.createNewFile();
					output = new FileOutputStream(cacheFilePath);
					InputStream input = getInputStream(entity);
					long totalLength = entity.getContentLength();
					// Replaces a zero length with 1 so the percent division cannot divide by zero.
					// An unknown length of -1 stays negative and gives a percent of 0.
					if(totalLength == 0 ) {
						totalLength = 1;
					}
					byte[] bytes = new byte[1024];
					int length = 0;
					int current = 0;
					int percent = 0;
					
					while (( length = input.read(bytes, 0, bytes.length)) > 0) {
						// Cancellation is checked before every chunk, so a cancel stops the
						// download part way and leaves a partial file.
						if(isCancelled()) {
							sendCancelMessage();
							return null;
						}
						
						// writing
						output.write(bytes, 0, length);
						current += length;
						
						// sending progress message.
						percent = totalLength > 0 ? (int) (current * 100.0f / totalLength) : 0;
						sendProgressMessage(percent, current);
					}
					// The finally block below still flushes and closes the output before the file
					// is returned.
					return file;
				} catch (IOException e) {
					sendFailureMessage(e, file);
					e.printStackTrace();
				} finally {
					if(output != null) {
						try {
							output.flush();
							output.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	protected InputStream getInputStream(HttpEntity entity) throws IllegalStateException, IOException {
		return entity.getContent();
	}
	

}
