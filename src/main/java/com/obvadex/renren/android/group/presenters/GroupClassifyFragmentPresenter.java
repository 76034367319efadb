/*
 * Specializes GroupListFragmentPresenter for a single category. It reads the category from the
 * bundle, requests that category's groups page by page, and parses the response's data array into
 * GroupBean items for the caller's list.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * description:适用于圈子列表相关的presenter
 * GroupListFragmentPresenter
 */
public class GroupClassifyFragmentPresenter extends GroupListFragmentPresenter<GroupListFragmentView> {

    private GroupClassifyBean secondBean;

    public GroupClassifyFragmentPresenter(Context context, GroupListFragmentView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    @Override
    protected boolean initParams(Bundle bundle) {
        // Reports whether the bundle carried a category. The request method below reads
        // secondBean.id, so it depends on this having returned true.
        return (secondBean = bundle.getParcelable("param_classify_bean")) != null;
    }

    @Override
    protected void getGroupListRequest(int page, int pageSize, CommonResponseListener commonResponseListener, boolean batchRun) {
        // The API takes a list of category ids, and here the list holds only this presenter's one
        // category.
        List<Long> longList = new ArrayList<>();
        longList.add(Long.valueOf(secondBean.id));
        GroupApiManager.getGroupListByCats(longList, page, pageSize, 0, commonResponseListener);
    }

    @Override
    protected void analysisGroupList(JsonObject jsonObject, List<GroupBean> newGroups, int from) {
        // The source flag given to the parser comes from the view's fromList(), not from the from
        // argument. Parsed groups are appended to newGroups, which stays unchanged when nothing
        // parses.
        List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(jsonObject, "data", getBaseView().fromList());
        if (!ListUtils.isEmpty(tempGroupList)) {
            newGroups.addAll(tempGroupList);
        }
    }

}
