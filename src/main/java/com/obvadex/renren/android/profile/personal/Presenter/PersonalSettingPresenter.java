/*
 * Runs the relationship actions from a user's settings page: follow, unfollow, blacklist add and
 * remove, feed shielding, unfriending, and loading a list of reasons. Each method sends one
 * request through PersonaNetManager or FriendNetManager and shows a tip through RelationUtils. It
 * calls the IPersonalSettingView only on success and only while getBaseView() is non-null. Changes
 * that affect other screens also refresh the friend list through MyFriendManager or post a
 * chat-list Refresh event on the default EventBus. The current user's id always comes from
 * Variables.user_id.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.profile.personal.view.IPersonalSettingView;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PersonalSettingPresenter extends BasePresenter<IPersonalSettingView> {

    public PersonalSettingPresenter(Context context, IPersonalSettingView personalSettingView, String tagName) {
        super(context, personalSettingView, tagName);
    }

    /**
     * Any path other than an OK result with the view attached shows the failure tip. That includes
     * a server success whose view detached before the callback ran.
     */
    public void follow(final long userId) {
        long[] unFollowArrAy = new long[]{userId};
        PersonaNetManager.addFollow(Variables.user_id, unFollowArrAy, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() != null) {
                    if (successOb != null) {
                        CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                        if (commonHttpResult.resultIsOk()) {
                            RelationUtils.showRelationTips(R.string.watch_success);
                            getBaseView().followSuccess();
                        } else {
                            RelationUtils.showRelationTips(R.string.watch_fail);
                        }
                    } else {
                        RelationUtils.showRelationTips(R.string.watch_fail);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.watch_fail);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.watch_fail);
            }
        });
    }

    /**
     * Unfollows through deleteFollow. When isFriend is true, the cached friend list is reloaded as
     * soon as any parsed response arrives. This reload happens before resultIsOk() is checked, so
     * it runs even if the server rejected the unfollow.
     */
    public void changeRelationShip(final long userId, boolean isFriend) {
        long[] unFollowArrAy = new long[]{userId};
        PersonaNetManager.deleteFollow(Variables.user_id, unFollowArrAy, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() != null) {
                    if (successOb != null) {
                        if (isFriend) {
                            MyFriendManager.getInstance().getFriendListFromNet(null);
                        }
                        CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                        if (commonHttpResult.resultIsOk()) {
                            RelationUtils.showRelationTips(R.string.cancel_foloow_success);
                            getBaseView().cancleFollowSuccess();
                        } else {
                            RelationUtils.showRelationTips(R.string.cancel_foloow_fail);
                        }
                    } else {
                        RelationUtils.showRelationTips(R.string.cancel_foloow_fail);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.cancel_foloow_fail);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.cancel_foloow_fail);
            }
        });
    }

    /**
     * On success, the tip, the friend-list reload and the chat-list Refresh event happen whether
     * or not the view is still attached. Only addBlackListSuccess() depends on the view.
     */
    public void addToBlackList(final long userId) {
        long[] blackerIdList = new long[]{userId};
        PersonaNetManager.addBlackList(blackerIdList, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        RelationUtils.showRelationTips(R.string.setting_add_to_blacklist_success);
                        MyFriendManager.getInstance().getFriendListFromNet(null);
                        if (getBaseView() != null) {
                            getBaseView().addBlackListSuccess();
                        }
                        // Subscribers to Refresh events with the name "chatListRefresh" rebuild
                        // the chat list. The same name must be used wherever that list is told to
                        // reload.
                        EventBus.getDefault().post(new Refresh("chatListRefresh"));
                    } else {
                        RelationUtils.showRelationTips(R.string.setting_add_to_blacklist_failed);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.setting_add_to_blacklist_failed);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.setting_add_to_blacklist_failed);
            }
        });
    }

    /**
     * Works the same way as addToBlackList but through deleteBlackList. It does not reload the
     * friend list, and it still posts the chat-list refresh.
     */
    public void removeFromBlackList(final long userId) {
        long[] blackList = new long[]{userId};
        PersonaNetManager.deleteBlackList(blackList, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        RelationUtils.showRelationTips(R.string.setting_del_to_blacklist_success);
                        if (getBaseView() != null) {
                            getBaseView().delBlackListSuccess();
                        }
                        EventBus.getDefault().post(new Refresh("chatListRefresh"));
                    } else {
                        RelationUtils.showRelationTips(R.string.setting_del_to_blacklist_failed);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.setting_del_to_blacklist_failed);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.setting_del_to_blacklist_failed);
            }
        });
    }

    /**
     * Shields the user's feed. The view callback is guarded, but the success and failure tips are
     * always shown.
     */
    public void setShield(long userId) {
        PersonaNetManager.addShield(userId, -1, Variables.user_id, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        if (getBaseView() != null) {
                            getBaseView().setShieldSuccess();
                        }
                        RelationUtils.showRelationTips(R.string.newsfeed_ban_success);
                    } else {
                        RelationUtils.showRelationTips(R.string.newsfeed_ban_fail);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.newsfeed_ban_fail);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.newsfeed_ban_fail);
            }
        });
    }

    /**
     * The reverse of setShield. It shows the cancel tips and calls cancleShieldSuccess() on the
     * view when attached.
     */
    public void cancelShield(long userId) {
        PersonaNetManager.cancelShield(userId, Variables.user_id, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        if (getBaseView() != null) {
                            getBaseView().cancleShieldSuccess();
                        }
                        RelationUtils.showRelationTips(R.string.newsfeed_cancel_success);
                    } else {
                        RelationUtils.showRelationTips(R.string.newsfeed_cancel_fail);
                    }
                } else {
                    RelationUtils.showRelationTips(R.string.newsfeed_cancel_fail);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips(R.string.newsfeed_cancel_fail);
            }
        });
    }

    public void deleteFriend(long userId) {
        ArrayList<Long> friendIdList = new ArrayList<Long>();
        friendIdList.add(userId);
        // This callback reads the raw response text instead of a parsed bean. fastjson extracts
        // errorCode and errorMsg, and ErrorCodeManager.isSucess decides the result.
        FriendNetManager.removeFriend(friendIdList, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                JSONObject jsonObject;
                try {
                    // An empty response, or a code that isSucess rejects, ends without any tip or
                    // view call. Only a transport failure shows the failure tip.
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = JSON.parseObject(result);
                        int error_code = jsonObject.getIntValue("errorCode");
                        String error_msg = jsonObject.getString("errorMsg");
                        if (ErrorCodeManager.isSucess(error_code, error_msg)) {
                            // The friend list reloads on any accepted result. The success tip,
                            // however, is shown only together with the view callback while the
                            // view is attached.
                            MyFriendManager.getInstance().getFriendListFromNet(null);
                            if (getBaseView() != null) {
                                getBaseView().delFrindSuccess();
                                RelationUtils.showRelationTips("删除好友成功");
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                RelationUtils.showRelationTips("删除好友失败");
            }
        });
    }

    /**
     * Loads the reason list with the fixed argument 1. The view receives the data re-serialized to
     * a JSON string by GsonUtils, not the bean itself. It is called only if data is non-null,
     * reasons is non-empty and the view is attached. Otherwise nothing is shown.
     */
    public void getReasons() {
        PersonaNetManager.getReasons(1, new HttpResultListener<ReasonsListBean>() {
            @Override
            public void onComplete(String httpcode, CommonHttpResult<ReasonsListBean> httpResult) {
                if (httpResult.resultIsOk()) {
                    if (httpResult.data != null && !ListUtils.isEmpty(httpResult.data.reasons) && getBaseView() != null) {
                        getBaseView().getReasonsSuccess(GsonUtils.getInstance().toJson(httpResult.data));
                    }
                }
            }
        });
    }
}
