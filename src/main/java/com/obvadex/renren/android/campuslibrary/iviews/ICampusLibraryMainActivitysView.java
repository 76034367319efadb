/*
 * Extends IBaseView and adds no members of its own.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainActivitysView extends IBaseView {
}
