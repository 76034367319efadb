/*
 * Turns a raw response body, given as bytes, into a parsed JsonValue.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.utils.json.JsonValue;

public interface ICustomJsonParser {
	public JsonValue parse(byte[] body);
}
