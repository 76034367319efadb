/*
 * View contract that supplies the entered true name and is told when saving it succeeds.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IAddTrueNameView extends IBaseView {

    String getTrueName();

    void editTrueNameSuccess();
}
