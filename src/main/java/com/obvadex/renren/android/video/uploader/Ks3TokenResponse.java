/*
 * Holds an upload token and its date, both starting empty; response does nothing, so a subclass
 * must fill them.
 */
package com.obvadex.renren.android.video.uploader;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

public class Ks3TokenResponse implements INetResponse {
    public String token = "";
    public String date = "";

    @Override
    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
    }
}
