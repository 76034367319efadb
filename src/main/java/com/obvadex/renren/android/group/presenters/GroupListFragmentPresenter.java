/*
 * Provides a base for paged group lists that subclasses fill through getGroupListRequest. initData
 * sets the loading status, lets initParams check the arguments, binds groupBeans to the view and
 * starts page 1. Each reply goes through one listener that replaces the list on page 1 and appends
 * on later pages. The same listener steps mPage back on an error, then calls requestComplete and
 * tells the view whether new groups arrived. Subclasses may also replace analysisGroupList for
 * another JSON layout.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的贴吧列表
 * <p>
 * 带分页加载
 */
public abstract class GroupListFragmentPresenter<V extends GroupListFragmentView> extends BasePresenter<V> {

    /**
     * Passed to the view by initGroupList, then cleared and refilled in place.
     */
    protected final List<GroupBean> groupBeans = new ArrayList<>();
    /**
     * Page size sent with every request; it is fixed at 10.
     */
    protected final int pageSize = 10;
    /**
     * 1-based. onLoadMore increments it before the request, and a reply with an error code or a
     * failed request undoes that.
     */
    protected int mPage;

    public GroupListFragmentPresenter(Context context, V baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public final void initData(Bundle arguments) {
        // Status 0 is set first. It becomes 1 on any reply, even a failed one, or 2 when arguments
        // are null or initParams rejects them.
        showRootLayoutStatus(0);
        // initParams runs before the list is bound, so a subclass can read its arguments and
        // reject them.
        if (arguments != null && initParams(arguments)) {
            getBaseView().initGroupList(groupBeans);
            onRefresh();
        } else {
            showRootLayoutStatus(2);
        }
    }

    /**初始化参数，子类实现**/
    protected boolean initParams(Bundle arguments) {
        return true;
    }



    /**下拉刷新**/
    public void onRefresh() {
        mPage = 1;
        requestGroupList(mPage);
    }

    /**上拉加载**/
    public void onLoadMore() {
        requestGroupList(++mPage);
    }

    private void requestGroupList(int page) {
        // batchRun is always false here; since nothing is returned, the subclass has to issue the
        // request itself.
        getGroupListRequest(page, pageSize, getGroupListResponse(page), false);
    }

    /**
     * Implemented by subclasses to build the request for the given page and attach the listener it
     * receives.
     */
    protected abstract void getGroupListRequest(int page, int pageSize, CommonResponseListener commonResponseListener, boolean batchRun);

    private CommonResponseListener getGroupListResponse(int page) {
        return new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) return;
                showRootLayoutStatus(1);

                final JsonObject object = JsonObject.parseObject(result);
                if (object.getNum("errorCode") == 0) {
                    //请求并解析数据
                    List<GroupBean> newGroupBeans = new ArrayList<>();
                    analysisGroupList(object, newGroupBeans, getBaseView().fromList());
                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) {
                        groupBeans.clear();
                    }

                    if (!ListUtils.isEmpty(newGroupBeans)) {
                        groupBeans.addAll(newGroupBeans);
                    }

                    if (getBaseView() != null) {
                        requestComplete();
                        // The flag tells the view whether this page added groups; an empty later
                        // page passes false.
                        getBaseView().notifyList(!ListUtils.isEmpty(newGroupBeans));
                    }
                } else {
                    --mPage;
                    if (getBaseView() != null) {
                        // The error path passes true even though no groups were added.
                        getBaseView().notifyList(true);
                        requestComplete();
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // Steps the page back so the next load asks for the same page again.
                --mPage;
                if (getBaseView() == null) return;
                showRootLayoutStatus(1);
                getBaseView().notifyList(true);
                requestComplete();
            }
        };
    }

    /**
     * Hook called after each reply while the view is attached; it does nothing by default.
     */
    protected void requestComplete(){

    }

    /**解析列表**/
    protected void analysisGroupList(JsonObject object, List<GroupBean> newGroupBeans, int fromList) {
        JsonObject data = object.getJsonObject("data");
        List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(data, "forum_list", getBaseView().fromList());
        if (!ListUtils.isEmpty(tempGroupList)) {
            newGroupBeans.addAll(tempGroupList);
        }
    }



    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data == null) {
            return;
        }
        Serializable serializableExtra = data.getSerializableExtra("sync_data_param");
        if (serializableExtra instanceof GroupSyncParam) {
            GroupSyncParam syncParam = (GroupSyncParam) serializableExtra;
            // updateGroupList edits groupBeans and reports whether anything changed, and the view
            // is refreshed only in that case.
            boolean isUpdate = syncParam.updateGroupList(groupBeans);
            if (isUpdate && getBaseView() != null) {
                getBaseView().notifyList();
            }
        }
    }
    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }

}
