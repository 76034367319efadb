/*
 * Fetches a new user's sign-in state; implementations return the started request or null, and the
 * second overload also takes a guard listener.
 */
package com.obvadex.renren.android.newuser.model;

import com.obvadex.renren.android.newuser.listener.OnGetSignInInfoListener;
import com.obvadex.renren.net.INetRequest;

public interface ISignInModel {
    INetRequest getSignInInfo(boolean sign_in_gift_getGift_api, OnGetSignInInfoListener onGetSignInInfoListener);

    INetRequest getSignInInfo(boolean sign_in_gift_getGift_api, OnGetSignInInfoListener onGetSignInInfoListener,IEditGuardListener editGuardListener);
}
