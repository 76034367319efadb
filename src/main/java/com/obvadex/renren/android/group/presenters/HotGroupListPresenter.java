/*
 * Loads the hot-group ranking for GroupListFragmentPresenter in one request that ignores page and
 * size, reads the groups from the reply's data array, and after each completed request numbers
 * every loaded group by its position.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class HotGroupListPresenter extends GroupListFragmentPresenter<GroupListFragmentView> {
    public HotGroupListPresenter(Context context, GroupListFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    @Override
    protected void getGroupListRequest(int page, int size, CommonResponseListener commonResponseListener, boolean loadInitParam) {
        GroupApiManager.getHotGroup(commonResponseListener);
    }

    @Override
    protected void analysisGroupList(JsonObject jsonObject, List<GroupBean> tempGroupBeans, int size) {

        List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(jsonObject, "data", getBaseView().fromList());
        if (!ListUtils.isEmpty(tempGroupList)) {
            tempGroupBeans.addAll(tempGroupList);
        }
    }

    /**
     * Runs after super so numbering covers the final list: ranking is position + 1, so the third
     * group gets 3.
     */
    @Override
    protected void requestComplete() {
        super.requestComplete();
        for (int i = 0; i < groupBeans.size(); i++) {
            GroupBean item = groupBeans.get(i);
            item.ranking = i + 1;
        }
    }
}
