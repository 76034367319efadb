/*
 * View callbacks for editing an education entry: a department name list, plus completion of a
 * delete or an update.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;

import java.util.ArrayList;

public interface IEditDucational extends IBaseView {
    void getDepartmentsSuccess(ArrayList<String> list);
    void deleteSuccess();
    void updateSuccess();
}
