/*
 * View callbacks for a topic search: a result bean on success, a string on failure.
 */
package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;

public interface IToPicView extends IBaseView {

    void getToPicListFail(String data);

    void getToPicListSuccess(SearchTopicBean searchTopicBean);

}
