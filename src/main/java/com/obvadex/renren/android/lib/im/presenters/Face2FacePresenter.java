/*
 * Presenter bound to a Face2FaceView that adds nothing beyond its constructor, which forwards
 * context, view and tag to BasePresenter.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class Face2FacePresenter extends BasePresenter<Face2FaceView> {

    public Face2FacePresenter(Context context, Face2FaceView baseView, String tagName) {
        super(context, baseView, tagName);
    }

}
