/*
 * Runs the history essay list, adding an edit mode and a select-all mode on top of the list
 * handling in EssayListFragmentPresenter. Pages are fetched through getHistoryEssayList, and each
 * merged page is stamped with the current isManager and isSelectAll flags so new items match the
 * mode on screen. The two toggle methods rewrite those flags on all loaded items and refresh the
 * view. delete sends the checked items to the server and, on success, drops them from the
 * in-memory list and the local essay database.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayHistoryDeleteBean;
import com.obvadex.renren.android.group.db.EssayDbUtils;
import com.obvadex.renren.android.group.presenters.view.HistoryEssayListFragmentView;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

public class HistoryEssayListFragmentPresenter extends EssayListFragmentPresenter<HistoryEssayListFragmentView> {
    private boolean isManager;
    private boolean isSelectAll;

    public HistoryEssayListFragmentPresenter(Context context, HistoryEssayListFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    @Override
    protected NetRequest getGroupEssayRequest(long headId, long tailId, int page, HttpResultListener<List<EssayBean>> groupListResponse) {
        return EssayApiManager.getHistoryEssayList(headId, tailId, page, groupListResponse);
    }

    /**
     * Flags are set before super merges the data, so items enter essayBeans already in the current
     * mode; the view's manage control is then enabled only when the list is non-empty.
     */
    @Override
    protected void mergeNewData(boolean isReset, CommonHttpResult<List<EssayBean>> responseData) {
        for (int i = 0; responseData.data != null && i < responseData.data.size(); i++) {
            EssayBean essayBean = responseData.data.get(i);
            essayBean.isEdit = isManager;
            essayBean.isChecked = isSelectAll;
        }
        super.mergeNewData(isReset, responseData);
        if (getBaseView() != null) {
            getBaseView().setManage(!ListUtils.isEmpty(essayBeans));
        }
    }

    public boolean canManage() {
        return !essayBeans.isEmpty();
    }

    /**
     * Flips edit mode and applies it to every loaded item; the select-all flag is left unchanged.
     */
    public void updateListStatus() {
        isManager = !isManager;
        for (int i = 0; i < essayBeans.size(); i++) {
            EssayBean essayBean = essayBeans.get(i);
            essayBean.isEdit = isManager;
        }
        if (getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    public boolean isManager() {
        return isManager;
    }

    /**
     * Flips select-all and overwrites each item's checked state, so individual selections are
     * replaced.
     */
    public void updateSelectAll() {
        isSelectAll = !isSelectAll;
        for (int i = 0; i < essayBeans.size(); i++) {
            EssayBean essayBean = essayBeans.get(i);
            essayBean.isChecked = isSelectAll;
        }
        if (getBaseView() != null) {
            getBaseView().notifyList();
        }
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }


    /**
     * Collects the checked items and asks the server to delete them; the first argument is true
     * only when every loaded item is checked, e.g. 5 checked of 5 loaded.
     */
    public void delete(Context context) {
        List<EssayHistoryDeleteBean> deleteBeans = new ArrayList<>();
        List<EssayBean> tempDeleteItems = new ArrayList<>();
        for (int i = 0; i < essayBeans.size(); i++) {
            EssayBean essayBean = essayBeans.get(i);
            if (essayBean.isChecked) {
                deleteBeans.add(new EssayHistoryDeleteBean(essayBean.id, essayBean.getGroupBean().id));
                tempDeleteItems.add(essayBean);
            }
        }
        LoadingDialog dialog = LoadingDialog.showLoading(context, "删除中...");
        EssayApiManager.deleteEssayHistory(tempDeleteItems.size() == essayBeans.size(), deleteBeans, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String result, CommonHttpResult<Object> responseData) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (responseData.resultIsOk()) {
                    ImageToast.showImageToast("删除成功");
                    if (!ListUtils.isEmpty(tempDeleteItems)) {
                        // Local removal and the database delete happen only after the server
                        // confirms the delete.
                        essayBeans.removeAll(tempDeleteItems);
                        if (getBaseView() != null) {
                            getBaseView().notifyList();
                        }
                        EssayDbUtils.getInstance().delete(tempDeleteItems);
                    }
                } else {
                    ImageToast.showImageToast("删除失败");
                }
                // Checked after both success and failure, so the view is told whenever the list is
                // empty at that point.
                if (essayBeans.isEmpty() && getBaseView() != null) {
                    getBaseView().deleteAll();
                }
            }
        });

    }
}
