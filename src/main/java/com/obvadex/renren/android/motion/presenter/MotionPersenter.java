/*
 * Drives the step-ranking screen: it fetches ranking pages and toggles a like on a ranked row,
 * reporting back through IMotionView. Every callback checks getBaseView() for null before calling
 * the view, so responses arriving with no view are dropped. Ranking results go to
 * getRankListsSuccess or getRanListsFail. Like and unlike report only failures. A zero errorCode
 * calls nothing, and each failure path calls the opposite state's callback with the row position
 * so the view can put the row back.
 */
package com.obvadex.renren.android.motion.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.motion.IMotionView;
import com.obvadex.renren.android.motion.bean.RankStepBean;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.StepApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class MotionPersenter extends BasePresenter<IMotionView> {
    public MotionPersenter(Context context, IMotionView baseView, String tagName) {
        super(context, baseView, tagName);
    }


    /**
     * page is passed through unchanged. The ranking is always requested for Variables.user_id.
     */
    public void getRankLists(int page) {
        StepApiManager.getStepRank(page, "", 10, Variables.user_id, RankStepBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String info) {
                if (successOb != null) {
                    RankStepBean stepBean = (RankStepBean) successOb;
                    // A parsed body with a rejected errorCode is handled the same as a null body
                    // or a transport failure.
                    if (ErrorCodeManager.isSucess(stepBean.errorCode, stepBean.errorMsg)) {
                        if (getBaseView() != null)
                            getBaseView().getRankListsSuccess(stepBean);
                    } else {
                        if (getBaseView() != null)
                            getBaseView().getRanListsFail();
                    }
                } else {
                    if (getBaseView() != null)
                        getBaseView().getRanListsFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null)
                    getBaseView().getRanListsFail();
            }
        });
    }

    /**
     * An is_like of 0 sends a like, and any other value cancels one. Either way the target is
     * info.user_id and the acting user is Variables.user_id. position is captured so the failure
     * callbacks address the same row.
     */
    public void motionLike(RankStepBean.DataEntity.ListEntity info, final int position) {
        if (info.is_like == 0) {
            StepApiManager.likeRun(info.user_id, Variables.user_id, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String info) {
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject jsonObject = JSON.parseObject(info);
                        // getIntValue yields 0 when errorCode is absent, so a JSON body without
                        // that key counts as success and nothing is reported.
                        int code = jsonObject.getIntValue("errorCode");
                        if (code != 0) {
                            // A failed like is reported through unLikeSuccess for the same
                            // position, followed by the failure toast.
                            if (getBaseView() != null)
                                getBaseView().unLikeSuccess(position);
                            Methods.showToast("点赞失败", false);
                        }
                    } else {
                        // Empty response text is treated as a failed like.
                        if (getBaseView() != null)
                            getBaseView().unLikeSuccess(position);
                        Methods.showToast("点赞失败", false);
                    }
                }

                // A transport failure also puts the row back and shows the toast.
                @Override
                public void onFailure(Object failureObj) {
                    if (getBaseView() != null)
                        getBaseView().unLikeSuccess(position);
                    Methods.showToast("点赞失败", false);
                }
            });
        } else {
            // Mirrors the like branch. Failures here call likeSuccess to restore the liked state
            // and show the cancel-failure toast.
            StepApiManager.cancelLikeRun(info.user_id, Variables.user_id, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String info) {
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject jsonObject = JSON.parseObject(info);
                        int code = jsonObject.getIntValue("errorCode");
                        // Same rule as the like branch: only a nonzero errorCode counts as a
                        // failure.
                        if (code != 0) {
                            if (getBaseView() != null)
                                getBaseView().likeSuccess(position);
                            Methods.showToast("取消点赞失败", false);
                        }
                    } else {
                        if (getBaseView() != null)
                            getBaseView().likeSuccess(position);
                        Methods.showToast("取消点赞失败", false);
                    }
                }

                @Override
                public void onFailure(Object failureObj) {
                    if (getBaseView() != null)
                        getBaseView().likeSuccess(position);
                    Methods.showToast("取消点赞失败", false);
                }
            });
        }
    }
}
