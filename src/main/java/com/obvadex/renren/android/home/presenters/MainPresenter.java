/*
 * Presenter for the main screen with no behaviour of its own; all of it comes from BasePresenter,
 * typed to the IMainView contract.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.renren.android.home.iviews.IMainView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class MainPresenter extends BasePresenter<IMainView> {

    public MainPresenter(Context context, IMainView baseView, String tagName) {
        super(context, baseView, tagName);
    }

}
