/*
 * Network callback for queued feed requests: only JSON-object replies are handled, and each one,
 * success or error, goes to QueueManager.onResponse when the request's group id is still a key in
 * the request map, and is otherwise logged and dropped. An error reply may first show the server's
 * message as a toast.
 */
package com.obvadex.renren.android.queue;

import android.util.Log;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Map;

public class QueueResponse implements INetResponse {

    private Map<Long, BaseRequestModel> mRequestModelList;

    /**
     * The map is kept by reference, not copied, so requests its owner removes stop matching here.
     */
    public QueueResponse(Map<Long, BaseRequestModel> requestModelList) {
        this.mRequestModelList = requestModelList;
    }

    public final void response(INetRequest netRequest, JsonValue jsonValue) {
        if (jsonValue instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonValue;
            // Every request served by this handler must be a BaseRequest; any other type throws
            // ClassCastException.
            BaseRequest request = (BaseRequest) netRequest;


            if (Methods.noError(request, jsonObject)) {
                if (mRequestModelList.containsKey(request.getGroupId())) {
                    QueueManager.getInstance().onResponse(request, jsonObject);
                } else {
                    Log.d(
                            "FakeFeedMatcher",
                            getClass().getSimpleName()
                                    + "mRequestModelList does not contains this request ");
                }
            } else {
                // The toast needs both the request's flag and error code -97 or -99; the reply is
                // forwarded either way.
                if (request.isShowNoNetToast()) {
                    int code = (int) jsonObject.getNum("error_code");
                    String msg = jsonObject.getString("error_msg");

                    if (code == -97 || code == -99) {
                        Methods.showToast(msg, false);
                    }
                }

                if (mRequestModelList.containsKey(request.getGroupId())) {
                    QueueManager.getInstance().onResponse(request, jsonObject);
                } else {
                    Log.d(
                            "FakeFeedMatcher",
                            getClass().getSimpleName()
                                    + "mRequestModelList does not contains this request ");
                }
            }
        } else {
            Log.d("FakeFeedMatcher", "upoad respone is not a JsonObject");
        }
    }
}
