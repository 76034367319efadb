/*
 * Presenter for the activities host screen. It only wires the context, view and tag into
 * BasePresenter and defines no requests of its own.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivitysView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class CampusLibraryMainActivitysPresenter extends BasePresenter<ICampusLibraryMainActivitysView> {
    public CampusLibraryMainActivitysPresenter(Context mContext, ICampusLibraryMainActivitysView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }
}
