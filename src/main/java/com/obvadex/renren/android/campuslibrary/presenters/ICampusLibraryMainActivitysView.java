package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

/**
 * 无需任何实现
 */
public interface ICampusLibraryMainActivitysView extends IBaseView {
}
