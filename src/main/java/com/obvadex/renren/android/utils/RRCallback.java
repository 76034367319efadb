/*
 * Single-method callback that receives a result of type T on success.
 */
package com.obvadex.renren.android.utils;

public interface RRCallback<T>{
    void onSuccess(T message);
}
