/*
 * Turns a JsonObject result that passes Methods.noError into an instance of the given class with
 * Gson, and hands that instance to onSuccess. Anything else, including a null or non-object
 * result, goes to onFailed, which does nothing unless overridden.
 */
package com.obvadex.renren.net;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

public abstract class GsonRespone<T> implements INetResponse {

    /**
     * 用于反序列化
     */
    private final Class<T> mClass;
    private final Gson mGson;

    public GsonRespone(Class<T> dagger) {
        mClass = dagger;
        mGson = new Gson();
    }

    @Override
    public final void response(INetRequest request, JsonValue result) {
        if (result instanceof JsonObject) {
            if (Methods.noError(request, (JsonObject) result)) {
                // The result is serialized to a string and parsed again into mClass.
                onSuccess(request, mGson.fromJson(result.toJsonString(), mClass));
            } else {
                onFailed(request, result);
            }
        } else {
            onFailed(request, result);
        }
    }

    public void onFailed(INetRequest request, JsonValue result) {

    }

    public abstract void onSuccess(INetRequest request, T t);
}
