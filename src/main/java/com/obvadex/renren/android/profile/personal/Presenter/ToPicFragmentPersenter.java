/*
 * Loads pages of followed topics and sends follow-state changes for a topic. Both methods call
 * PersonaNetManager. The list request reports to the attached IToPicView through
 * getToPicListSuccess or getToPicListFail, while the follow request passes the current user id
 * from Variables.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.profile.personal.view.IToPicView;
import com.obvadex.renren.android.utils.Variables;

public class ToPicFragmentPersenter extends BasePresenter<IToPicView> {

    public ToPicFragmentPersenter(Context context, IToPicView iToPicView, String tagName) {
        super(context, iToPicView, tagName);
    }

    /**
     * Requests 10 items per call, passing lastId through. An empty list and a nonzero errorCode
     * both call getToPicListFail(""), so the view cannot tell them apart. Network failures also
     * call getToPicListFail("").
     */
    public void getToPicList(String lastId) {
        PersonaNetManager.followList(lastId, 10, SearchTopicBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // When the parsed result is null, or the view has detached, neither success nor
                // failure is called. A view waiting on this call then hears nothing back.
                if (getBaseView() != null && successOb != null) {
                    SearchTopicBean topicBean = (SearchTopicBean) successOb;
                    if (topicBean.errorCode == 0) {
                        if (topicBean.data != null && !ListUtils.isEmpty(topicBean.data)) {
                            // The whole SearchTopicBean is passed on, not just its data list, so
                            // the view can read any paging fields from it itself.
                            getBaseView().getToPicListSuccess(topicBean);
                        } else {
                            //无数据
                            getBaseView().getToPicListFail("");
                        }
                    } else {
                        getBaseView().getToPicListFail("");
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().getToPicListFail("");
                }
            }
        });
    }


    /**
     * Forwards the topic id, the caller's status value and Variables.user_id. Both callbacks are
     * empty, so the view receives no confirmation or error and must update its own state.
     */
    public void followTopic(int id, int status) {
        PersonaNetManager.followTopic(
                id,
                status,
                Variables.user_id, CommonHttpResult.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {

                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }


}
