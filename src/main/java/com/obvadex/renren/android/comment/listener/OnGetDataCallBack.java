/*
 * Result callback for model requests: onSuccess gets the parsed data, onError gets the raw JSON
 * response.
 */
package com.obvadex.renren.android.comment.listener;

import com.obvadex.renren.utils.json.JsonObject;

public interface OnGetDataCallBack<T> {

    void onSuccess(T t);

    void onError(JsonObject object);
}
