/*
 * Binds ICampusLibraryMajorDetailsView to BasePresenter and makes no requests of its own. Context,
 * view and tag go straight to the base constructor.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class CampusLibraryMajorDetailsPresenter extends BasePresenter<ICampusLibraryMajorDetailsView> {
    public CampusLibraryMajorDetailsPresenter(Context context, ICampusLibraryMajorDetailsView baseView, String tag) {
        super(context, baseView, tag);
    }
}
