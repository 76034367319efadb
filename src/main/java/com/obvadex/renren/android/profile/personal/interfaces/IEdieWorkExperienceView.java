/*
 * View callbacks reporting whether deleting a work entry succeeded, with a message on success.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;

public interface IEdieWorkExperienceView extends IBaseView {
    void deleteWorkSuccess(String msg);
    void deleteWorkFail();
}
