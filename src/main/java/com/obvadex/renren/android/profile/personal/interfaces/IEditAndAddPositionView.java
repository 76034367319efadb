/*
 * View callback a presenter calls after a position update, passing a message string.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IEditAndAddPositionView extends IBaseView {
    void updatePositionSuccess(String errorMsg);
}
