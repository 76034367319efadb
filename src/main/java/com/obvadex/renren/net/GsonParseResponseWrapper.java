/*
 * Abstract response whose subclasses implement a BaseResponseModel overload. The JsonValue
 * response required by INetResponse is final and empty, so any result delivered through it is
 * dropped.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.android.data.BaseResponseModel;
import com.obvadex.renren.utils.json.JsonValue;

public abstract class GsonParseResponseWrapper implements INetResponse {

    public abstract void response(final INetRequest request, BaseResponseModel responseBean);

    @Override
    public final void response(INetRequest request, JsonValue result) {
    }
}
