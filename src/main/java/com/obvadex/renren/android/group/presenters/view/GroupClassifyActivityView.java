/*
 * A single callback that hands the view a list of GroupClassifyBean entries together with one
 * extra GroupClassifyBean.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface GroupClassifyActivityView extends IBaseView {

    void initGroupClassify(List<GroupClassifyBean> datas, GroupClassifyBean bean);

}
