/*
 * View for the school search. It supplies the query text and receives the result names.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

import java.util.List;

public interface IFindSchoolView extends IBaseView {
    void initSchoolTypeList();

    /**
     * list is null when nothing matched or the request failed.
     */
    void initSearchSchoolList(List<String> list);

    String getInputSchool();

}
