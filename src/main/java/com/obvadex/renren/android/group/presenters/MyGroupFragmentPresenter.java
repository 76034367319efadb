/*
 * Lists the current user's groups for GroupListFragmentPresenter, in normal mode or in manage mode
 * taken from the bundle's manage flag, optionally narrowed by a stored search keyword. The mode is
 * sent to the server as two opposite flags, and groups are read from data.groupList in the reply.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class MyGroupFragmentPresenter extends GroupListFragmentPresenter<GroupListFragmentView> {
    private boolean isManage;
    private String keyword;

    public MyGroupFragmentPresenter(Context context, GroupListFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * A bundle without a manage key yields false, and the method reports the params as accepted in
     * every case.
     */
    @Override
    protected boolean initParams(Bundle bundle) {
        isManage = bundle.getBoolean("manage");
        return true;
    }

    public boolean isManage() {
        return isManage;
    }

    /**
     * Only stores the keyword; it takes effect on the next list request.
     */
    public void searchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected void getGroupListRequest(int page, int size, CommonResponseListener groupListResponse, boolean loadInitParam) {
        // Page and size are not sent; the user id, the mode as two opposite flags and the current
        // keyword define the request.
        GroupApiManager.getListGroup(Variables.user_id, !isManage, isManage, keyword, groupListResponse);
    }

    @Override
    protected void requestComplete() {
        super.requestComplete();
    }

    @Override
    protected void analysisGroupList(JsonObject jsonObject, List<GroupBean> tempGroupBeans, int size) {
        List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(jsonObject.getJsonObject("data"), "groupList", getBaseView().fromList());
        if (!ListUtils.isEmpty(tempGroupList)) {
            tempGroupBeans.addAll(tempGroupList);
        }
    }
}
