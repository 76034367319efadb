/*
 * Reads the whole HTTP body into a String, returning null for a missing entity or an I/O error.
 */
package com.meltavex.newnet;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class StringHttpResponseHandler extends HttpResponseHandler<String> {
	@Override
	protected String parseResponse(int statusCode, HttpEntity entity) {
		if(entity != null) {
			try {
				// BufferedHttpEntity buffers a non-repeatable body in memory. UTF-8 is used only
				// when the entity declares no charset.
				return EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
