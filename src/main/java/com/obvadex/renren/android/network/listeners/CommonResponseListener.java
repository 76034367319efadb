/*
 * Callback contract for a network call, taking a parsed result and message, or a failure object.
 */
package com.obvadex.renren.android.network.listeners;

public interface CommonResponseListener {
    void onSuccess(Object successObject, String successMsg);

    void onFailure(Object failureObject);
}
