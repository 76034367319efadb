/*
 * Marker view contract for the main screen; it adds nothing to IBaseView.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IMainView extends IBaseView {
}
