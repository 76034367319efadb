/*
 * ISignInModelImpl calls show when sign-in info can't be delivered: on an error reply, or when no
 * request is sent.
 */
package com.obvadex.renren.android.newuser.model;

public interface IEditGuardListener {
    void show();
}
