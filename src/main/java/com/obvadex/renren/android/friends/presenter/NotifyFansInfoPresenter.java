/*
 * Connects a fans screen to the network layer: each public method sends one asynchronous request
 * through PersonaNetManager or the Tencent IM SDK and, on success, calls back into
 * INotifyFansInfoView. Every view callback is guarded by a null check on getBaseView(), so a
 * response arriving after the view is gone is dropped. Follow and unfollow carry the list position
 * unchanged through to the callback so the view can update that row. In these two actions, a
 * server error message is shown as a toast rather than passed to the view.
 */
package com.obvadex.renren.android.friends.presenter;

import android.content.Context;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.friends.bean.NotifyFansBean;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.im.event.UpdateInfoUnreadEvent;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;

public class NotifyFansInfoPresenter extends BasePresenter<INotifyFansInfoView> {
    public NotifyFansInfoPresenter(Context context, INotifyFansInfoView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Any non-null response with errorCode 0 hands data.fans to the view. A null response or any
     * other code hands the view null, so the view must accept a null list. onFailure makes no
     * callback at all.
     */
    public void getFanListAndTime(long userId) {
        PersonaNetManager.getFanListAndTime(userId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                NotifyFansBean notifyFansBean = (NotifyFansBean) successOb;
                if (notifyFansBean != null && notifyFansBean.errorCode == 0) {
                    if (getBaseView() != null) {
                        getBaseView().getFanListSuccess(notifyFansBean.data.fans);
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().getFanListSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * 关注
     * @param uid 关注用户的id
     * @param position 在集合中的位置
     */
    public void addFollow(long uid, final int position) {
        // The follow API takes an array of ids, so the single uid is wrapped in a one-element
        // array. The acting user is always Variables.user_id.
        long[] followArray = {uid};
        PersonaNetManager.addFollow(Variables.user_id, followArray, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // successOb is null-checked before the cast. resultIsOk then chooses between
                // notifying the view with the original position and showing the server's errorMsg
                // as a toast.
                if (getBaseView() != null && successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        getBaseView().followSuccess(position);
                    } else {
                        Methods.showToast(commonHttpResult.errorMsg, true);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * 取消关注
     * @param uid 关注用户的id
     * @param position 在集合中的位置
     */
    public void deleteFollow(long uid, final int position) {
        // This listener has a single onComplete for every outcome. Only the success branch checks
        // getBaseView(), so the error toast through T.show appears even when the view is gone.
        PersonaNetManager.deleteFollow(uid, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String methodName, CommonHttpResult<Object> data) {
                if (data.resultIsOk()) {
                    if (getBaseView() != null) {
                        getBaseView().deleteFollowSuccess(position);
                    }
                } else {
                    T.show(data.errorMsg);
                }
            }
        });
    }

    /**
     * 清除消息小红点
     * @param userId
     */
    public void clearFollowNotify(long userId) {
        PersonaNetManager.clearFollowNotify(userId, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String methodName, CommonHttpResult<Object> data) {
                // The callback needs both a successful result and a live view. A failed result is
                // silent.
                if (data.resultIsOk() && getBaseView() != null) {
                    getBaseView().clearFollowNotifySuccess();
                }
            }
        });
    }

    public void setInfoReaded() {
        // Marks the one-to-one conversation with user ID "22" as read in the IM SDK. Only on
        // success does it post an UpdateInfoUnreadEvent on the default EventBus. Errors post
        // nothing.
        V2TIMManager.getMessageManager().markC2CMessageAsRead("22", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new UpdateInfoUnreadEvent());
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
}
