/*
 * Base presenter for paged essay lists. Subclasses supply the list request and may block start-up
 * through initParams or add extra requests. initData gives the view the shared essayBeans list
 * once. After that, each refresh or load-more sends any extra requests in one batch with the list
 * request. Each response saves the server's head and tail ids for the next page, merges its data
 * into essayBeans and tells the view whether more exists. Sync data returned through
 * onActivityResult is applied to every held essay, and essays it marks as deleted are removed.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.CommonManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class EssayListFragmentPresenter<V extends EssayListFragmentView> extends BasePresenter<V> {
    protected long headId;
    protected long tailId;
    /**
     * The view receives this same list object in initData, so it is only cleared and refilled,
     * never replaced; the view learns of changes through notifyList.
     */
    protected final List<EssayBean> essayBeans = new ArrayList<>();
    protected final int pageSize;

    public EssayListFragmentPresenter(Context context, V objectView, String callBelongTag) {
        super(context, objectView, callBelongTag);
        // Fixed at 20 essays per request for every subclass.
        pageSize = 20;
    }

    public final void initData(Bundle bundle) {
        //外部重置参数为空，显示加载失败页面
        if (null != bundle && initParams(bundle)) {
            // The view gets the list before the first request, so later merges show up without
            // another hand-off.
            getBaseView().initEssayList(essayBeans);
            onRefresh();//初始化的时候调用一次刷新
        } else {
            // A null bundle or rejected parameters send no request and set status 2.
            showRootLayoutStatus(2);
        }
    }

    //初始化参数
    protected boolean initParams(Bundle bundle) {
        return true;
    }

    public void onRefresh() {
        // Zero ids reset paging, and firstPage true makes the merge clear the old items.
        headId = 0L;
        tailId = 0L;
        requestEssayList(true);
    }

    public void onLoadMore() {
        // Uses the head and tail ids from the last response without resetting them.
        requestEssayList(false);
    }

    //请求帖子列表，firstPage表示是否为第一页
    private void requestEssayList(boolean firstPage) {
        List<NetRequest> requestLists = new ArrayList<>();
        // Extra requests are placed ahead of the list request in the same batch.
        List<NetRequest> otherRequest = getOtherRequest();
        if (!ListUtils.isEmpty(otherRequest)) {
            requestLists.addAll(otherRequest);
        }
        NetRequest groupListRequest = getGroupEssayRequest(headId, tailId, pageSize, getEssayListResponse(firstPage));
        requestLists.add(groupListRequest);
        // The array is sized exactly; for example, two extras plus the list request give three
        // entries.
        NetRequest[] requests = new NetRequest[requestLists.size()];
        CommonManager.batchRequest(requestLists.toArray(requests));
    }

    //获取其他的请求,并处理参数
    protected List<NetRequest> getOtherRequest() {
        return new ArrayList<>();
    }

    /**
     * 获取网络请求，即列表的返回
     */
    protected abstract NetRequest getGroupEssayRequest(long headId,long tailId, int size, HttpResultListener<List<EssayBean>> groupListResponse);

    //列表请求的返回处理
    private HttpResultListener<List<EssayBean>> getEssayListResponse(final boolean firstPage) {
        return new HttpResultListener<List<EssayBean>>() {
            @Override
            public void onComplete(String s, CommonHttpResult<List<EssayBean>> commonHttpResult) {
                if (null == getBaseView()) {
                    return;
                }
                showRootLayoutStatus(1);
                // Ids are taken from every response, load-more included, and the next request uses
                // them.
                headId=commonHttpResult.head_id;
                tailId=commonHttpResult.tail_id;
                // Each essay is tagged with the view's list origin before merging.
                EssayBean.setListType(commonHttpResult.data,getBaseView().getFromList());
                mergeNewData(firstPage, commonHttpResult);
                // noMore decides whether the view offers another page.
                getBaseView().notifyList(!commonHttpResult.noMore());
            }
        };
    }

    //用结果刷新列表 根据是否为第一页刷新列表
    protected void mergeNewData(boolean firstPage, CommonHttpResult<List<EssayBean>> commonHttpResult) {
        if (firstPage) {
            // A first page replaces everything; later pages append, so 20 held plus 20 new gives
            // 40.
            essayBeans.clear();
        }
        if (!ListUtils.isEmpty(commonHttpResult.data)) {
            essayBeans.addAll(commonHttpResult.data);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            BaseSyncParam syncParam = (BaseSyncParam) data.getSerializableExtra("sync_data_param");
            // instanceof also rejects a null extra, so only group sync data is applied.
            if (syncParam instanceof GroupSyncParam) {  //群中的同步数据
                //删除列表中被删除的帖子
                List<EssayBean> tempDeleteItems = new ArrayList<>();
                for (int i = 0; i < essayBeans.size(); i++) {
                    EssayBean itemBean = essayBeans.get(i);
                    // updateSyncParam updates the essay and also reports whether it was deleted.
                    boolean isDelete = itemBean.updateSyncParam((GroupSyncParam) syncParam);
                    if (isDelete) {
                        tempDeleteItems.add(itemBean);
                    }
                }
                // Deleted items are collected first and removed after the loop, so indexes stay
                // valid during iteration.
                essayBeans.removeAll(tempDeleteItems);
                getBaseView().notifyList();
            }
        }

    }

    protected void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }


}
