/*
 * View contract for a registration step that can prompt about a photo, open image capture or move
 * on.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IRegisterSecondView extends IBaseView {
    void showCheckPhotoDialog();
    void startRegisterThirdActivity();
    void startImageTakeActivity();
}
