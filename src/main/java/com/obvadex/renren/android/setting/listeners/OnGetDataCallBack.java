/*
 * Delivers either a typed result or a JSON error object.
 */
package com.obvadex.renren.android.setting.listeners;

import com.obvadex.renren.utils.json.JsonObject;

public interface OnGetDataCallBack<T> {
      void onSuccess(T result);
      void onError(JsonObject errorResult);
}
