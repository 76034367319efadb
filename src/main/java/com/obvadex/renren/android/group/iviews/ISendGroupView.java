/*
 * Empty view contract that adds no methods to IBaseView.
 */
package com.obvadex.renren.android.group.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ISendGroupView extends IBaseView {
}
