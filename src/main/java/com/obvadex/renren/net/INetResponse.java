/*
 * A single callback that receives a request and its parsed JsonValue result, plus three string
 * keys.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.utils.json.JsonValue;

public interface INetResponse {
	public static final String IMG_DATA = "img";
	public static final String VOICE_DATA = "voice";
	public static final String HTML_DATA = "html";


	public void response(INetRequest request, JsonValue result);
}
