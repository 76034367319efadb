/*
 * Presenter for an ISendGroupView that passes its context, view and tag to BasePresenter and keeps
 * no state of its own.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;

import com.obvadex.renren.android.group.iviews.ISendGroupView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class SendGroupPresenter extends BasePresenter<ISendGroupView> {

    public SendGroupPresenter(Context context, ISendGroupView baseView, String tag) {
        super(context, baseView, tag);
    }

    public void photoUpLoad() {

    }
}
