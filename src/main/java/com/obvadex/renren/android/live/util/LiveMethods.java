package com.obvadex.renren.android.live.util;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * Response checks of the live rooms: the same check as {@link Methods#noError}, which reports
 * errors with a toast.
 */
public class LiveMethods {

    public static boolean noError(INetRequest req, JsonObject response) {
        return Methods.noError(req, response);
    }

    public static boolean noError(INetRequest req, JsonObject response, boolean isRequestFromInit) {
        return Methods.noError(req, response, isRequestFromInit);
    }
}
