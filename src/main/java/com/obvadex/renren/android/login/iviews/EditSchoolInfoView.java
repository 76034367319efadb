/*
 * View contract for the school-info screen: it receives the row labels and shows a list of choices
 * tied to a given EditText.
 */
package com.obvadex.renren.android.login.iviews;

import android.widget.EditText;

import com.obvadex.renren.common.presenters.IBaseView;

import java.util.List;

public interface EditSchoolInfoView extends IBaseView {
    void initMenus(List<String> menus);

    void showItemListMenus(EditText editText, List<String> datas);
}
