/*
 * Supplies the group category list for a category screen, taken from the launching bundle or, when
 * the bundle carries none, from a category request. In both paths the list is kept in
 * classifyBeans and passed to the view together with the category to select.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.group.presenters.view.GroupClassifyActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyActivityPresenter extends BasePresenter<GroupClassifyActivityView> {

    private List<GroupClassifyBean> classifyBeans = new ArrayList<>();

    public GroupClassifyActivityPresenter(Context context, GroupClassifyActivityView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * The bundle must be non-null. The selected category may be absent, in which case it is passed
     * on as null.
     */
    public void initData(Bundle bundle) {
        GroupClassifyBean selectClassifyBean = bundle.getParcelable("param_classify");
        List<GroupClassifyBean> classifyBeanList = bundle.getParcelableArrayList("param_classify_list");
        if (ListUtils.isEmpty(classifyBeanList)) {
            requestClassifyList(selectClassifyBean);
        } else {
            // Copies the passed list into the presenter's own list, and the view then receives
            // that list.
            classifyBeans.addAll(classifyBeanList);
            getBaseView().initGroupClassify(classifyBeans, selectClassifyBean);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see the later refill made by the request
     * callback.
     */
    public List<GroupClassifyBean> getClassifyBeans() {
        return classifyBeans;
    }

    private void requestClassifyList(GroupClassifyBean selectClassifyBean) {
        GroupApiManager.getCats(0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                JsonObject jsonObject = JsonObject.parseObject(result);
                // The view is initialized only when errorCode is zero and the parsed list is
                // non-empty. A failed or empty response leaves classifyBeans and the view
                // untouched.
                if (jsonObject.getNum("errorCode") == 0) {
                    List<GroupClassifyBean> newClassifyBeans = GroupClassifyBean.parse(jsonObject, "data");
                    if (!ListUtils.isEmpty(newClassifyBeans)) {
                        classifyBeans.clear();
                        classifyBeans.addAll(newClassifyBeans);
                        getBaseView().initGroupClassify(classifyBeans, selectClassifyBean);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

}
