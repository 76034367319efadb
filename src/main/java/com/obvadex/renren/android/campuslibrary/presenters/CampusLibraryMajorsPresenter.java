/*
 * Binds ICampusLibraryMajorsView to BasePresenter and adds nothing. Context, view and tag go
 * straight to the base constructor.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorsView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class CampusLibraryMajorsPresenter extends BasePresenter<ICampusLibraryMajorsView> {
    public CampusLibraryMajorsPresenter(Context context, ICampusLibraryMajorsView baseView, String tag) {
        super(context, baseView, tag);
    }
}
