/*
 * View callback invoked after a gender update, receiving a message string.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IEditPersonalView extends IBaseView {
    void updateGenderSuccess(String errorMsg);
}
