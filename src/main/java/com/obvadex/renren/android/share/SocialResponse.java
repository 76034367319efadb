/*
 * Callback type that SocialManager's share and login methods register; action codes run from 20 to
 * 22.
 */
package com.obvadex.renren.android.share;

public abstract class SocialResponse<T> {
    public static final int ACTION_SUCCESS = 20;
    public static final int ACTION_CANCEL = 21;
    public static final int ACTION_FAILED = 22;

    public abstract void onResponse(int action, String response, T t);

}
