package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Base fragment for a live room. It holds room state in public fields and parses the room network
 * responses and broadcasts into them. View updates from responses are posted to the UI thread.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {
    private ImageView ImageView;
    //like button
    public ImageView likeButton;
    LikeOnTouchListener likeOnTouchListener;
    public LiveVideoActivity mActivity;
    public LiveGiftShowManager liveGiftShowManager;
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();
    public LiveActivityInfo mLiveActivityInfo = new LiveActivityInfo();
    public LiveActivityInfo mTreasureBoxInfo = new LiveActivityInfo();
    public LiveActivityInfo mTreasureBoxOpenInfo = new LiveActivityInfo();
    private FansGroupManager mFansGroupManager;
    private TextView mFastTV1, mFastTV2;
    // 获取免费宝箱的帮助类
    private LiveRoomGetFreeTreasureBoxHelp getFreeTreasureBoxHelp;
    protected LiveVisitorManager mLiveVisitorManager;
    private int userRelation;
    private TextView mWatchBtn;
    private INetResponse lovestGiftResponse;
    private INetResponse numCotentresponse;
    private LiveRoomActivityManager liveRoomActivityManager;
    private AutoAttachRecyclingImageView mLiveActivityIv;
    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;
    private View mMountContainnerView;
    private AutoAttachRecyclingImageView mMountLogo1View;
    private boolean mShowMountView;
    private boolean mIsVJ;
    private RelationStatus mRelationStatus;
    private StarDustUtils mStarDustUtils;
    /**
     * Parses the relation to the host into userRelation and updates the follow button. Nothing
     * happens when the response carries an error.
     */
    private INetResponse detailPrivacyResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject object = (JsonObject) response;
            if (LiveMethods.noError(request, object)) {
                int hasRequest;
                int hasFollowed = (int) object.getNum("ahasFollowedB");
                hasRequest = (int) object.getNum("ahasRequestB");
                boolean ishuxiangle;
                // isFriend takes precedence over ahasFollowedB. A friend is treated as relation 3
                // even if the follow flag is 0.
                ishuxiangle = object.getNum("isFriend") == 1L;
                // 3: friends, 2: following, 1: not following
                if (ishuxiangle) {
                    userRelation = 3;
                } else if (hasFollowed == 1) {
                    userRelation = 2;
                } else {
                    userRelation = 1;
                }
                // Copied into a final local so the Runnable can capture it. userRelation is a
                // field and is read when the Runnable runs.
                final int finalHasRequest = hasRequest;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "not following" shows text. A pending request (ahasRequestB == 1)
                        // disables the button. Following and friends both map to SINGLE_WATCH and
                        // differ only in the background, which depends on mIsVJ.
                        if (userRelation == 1) {
                            if (finalHasRequest == 1) {  // request pending: show the button as applying
                                mWatchBtn.setText("申请中.");
                                mWatchBtn.setEnabled(false);
                                mRelationStatus = RelationStatus.APPLY_WATCH;
                            } else {
                                mWatchBtn.setText("关注");
                                mRelationStatus = RelationStatus.NO_WATCH;
                            }
                            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
                        } else {
                            if (mIsVJ) {  //vj
                                mWatchBtn.setText("");
                                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
                            } else {
                                mWatchBtn.setText("");
                                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
                            }
                            mRelationStatus = RelationStatus.SINGLE_WATCH;
                        }
                    }
                });
            }
        }
    };

    /**
     * Fills the two quick-comment views from commentList. One entry puts the same text in both
     * views. Two entries fill one view each. An empty list or more than two entries leaves both
     * unchanged.
     */
    INetResponse commentRecommendResponse = new INetResponseWrapperForLive() {
        @Override
        public void onSuccess(INetRequest request, JsonObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonObject object = obj;
                    Log.d("BJJ", "MAP: " + object.toJsonString());
                    if (object.containsKey("commentList")) {
                        JsonArray jsonArray = object.getJsonArray("commentList");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            if (jsonArray.size() == 1) {
                                JsonObject object1 = (JsonObject) jsonArray.get(0);
                                mFastTV1.setText(object1.getString("content"));
                                mFastTV2.setText(object1.getString("content"));
                            } else if (jsonArray.size() == 2) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject object1 = (JsonObject) jsonArray.get(i);
                                    if (i == 0) {
                                        mFastTV1.setText(object1.getString("content"));
                                    } else if (i == 1) {
                                        mFastTV2.setText(object1.getString("content"));
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    };
    INetResponse deleteNetResponse = new INetResponse() {

        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject object = (JsonObject) jsonValue;
            if (LiveMethods.noError(iNetRequest, object)) {
                object.getBool("result");
            } else {
                // Only network errors show a toast. Other errors are dropped without feedback.
                if (Methods.isNetworkError(object)) {
                    Methods.showToastByNetworkError();
                }
            }
        }
    };
    INetResponse playerWealthResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject object = (JsonObject) jsonValue;
            if (Methods.noError(iNetRequest, object)) {
                // The wealth fields change only when userWealthLevelMessage is present. Otherwise
                // the previous values in mLiveRoomInfo remain.
                if (object.containsKey("userWealthLevelMessage")) {
                    JsonObject jsonObject = object.getJsonObject("userWealthLevelMessage");
                    mLiveRoomInfo.playerWealthLevel = (int) jsonObject.getNum("wealthLevel");
                    mLiveRoomInfo.playerWealthRank = (int) jsonObject.getNum("rank");
                    mLiveRoomInfo.playerWealthUrl = jsonObject.getString("url");
                }
            }
        }
    };
    /**
     * Handles the room activity response: the mount icon flag, the chest-open entry, decoration
     * images, and either the activity or the treasure box entry. All view changes are posted to
     * the UI thread.
     */
    INetResponse liveActivityResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, final JsonObject jsonObject) {
            if (jsonObject != null) {
                if (jsonObject.containsKey("carShowIcon")) {
                    // Both branches keep the mount container GONE. Only mShowMountView records
                    // whether carShowIcon was 1 and the container existed.
                    if (jsonObject.getNum("carShowIcon") == 1 && mMountContainnerView != null) {
                        final LoadOptions tempOptions = new LoadOptions();
                        tempOptions.imageOnFail = R.drawable.mount_defult_90_live_room;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMountLogo1View.loadImage("", tempOptions, null);
                                mMountContainnerView.setVisibility(View.GONE);
                                mShowMountView = true;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMountContainnerView.setVisibility(View.GONE);
                                mShowMountView = false;
                            }
                        });
                    }
                }
                // The chest-open entry is filled only when there is no room info or liveState is
                // 0; for any other state the chestNewLiveActivity block is ignored.
                if ((mLiveRoomInfo == null || mLiveRoomInfo.liveState == 0) &&
                        jsonObject.containsKey("chestNewLiveActivity")) {
                    // The info fields are public and may be nulled elsewhere, so they are
                    // recreated before their members are written.
                    if (mTreasureBoxOpenInfo == null) {
                        mTreasureBoxOpenInfo = new LiveActivityInfo();
                    }
                    JsonObject jsonObject2 = jsonObject.getJsonObject("chestNewLiveActivity");
                    mTreasureBoxOpenInfo.imgUrl = jsonObject2.getString("imgUrl");
                    mTreasureBoxOpenInfo.jumpUrl = jsonObject2.getString("jumpUrl");

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLiveTreasureBoxActivityIv != null && mTreasureBoxOpenInfo != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveTreasureBoxActivityIv.getLayoutParams();
                                // 50 dp square, converted to pixels for the screen density.
                                layoutParams.height = Methods.computePixelsWithDensity(50);
                                layoutParams.width = Methods.computePixelsWithDensity(50);
                                mLiveTreasureBoxActivityIv.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                                mLiveTreasureBoxActivityIv.loadImage(mTreasureBoxOpenInfo.imgUrl, new LoadOptions(), null);
                                // Visibility changes only from GONE to VISIBLE. An INVISIBLE view
                                // stays as it is.
                                if (mLiveTreasureBoxActivityIv.getVisibility() == View.GONE) {
                                    mLiveTreasureBoxActivityIv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
                if (jsonObject.containsKey("liveDecorateInfo")) {
                    if (mLiveActivityInfo == null) {
                        mLiveActivityInfo = new LiveActivityInfo();
                    }
                    JsonObject jsonObject2 = jsonObject.getJsonObject("liveDecorateInfo");
                    mLiveActivityInfo.upImgUrl = jsonObject2.getString("upImgUrl");
                    mLiveActivityInfo.downImgUrl = jsonObject2.getString("downImgUrl");
                }
                // A top-level imgUrl takes priority: chestLiveActivity is parsed only when imgUrl
                // is empty, so one response never fills both mLiveActivityInfo and
                // mTreasureBoxInfo.
                if (!TextUtils.isEmpty(jsonObject.getString("imgUrl"))) {
                    if (mLiveActivityInfo == null) {
                        mLiveActivityInfo = new LiveActivityInfo();
                    }
                    mLiveActivityInfo.id = (int) jsonObject.getNum("id");
                    mLiveActivityInfo.imgUrl = jsonObject.getString("imgUrl");
                    mLiveActivityInfo.jumpUrl = jsonObject.getString("jumpUrl");
                    mLiveActivityInfo.startTime = jsonObject.getNum("startTime");
                    mLiveActivityInfo.endTime = jsonObject.getNum("endTime");
                } else if (jsonObject.containsKey("chestLiveActivity")) {
                    JsonObject jsonObject2 = jsonObject.getJsonObject("chestLiveActivity");
                    if (mTreasureBoxInfo == null) {
                        mTreasureBoxInfo = new LiveActivityInfo();
                    }
                    mTreasureBoxInfo.id = (int) jsonObject2.getNum("id");
                    mTreasureBoxInfo.imgUrl = jsonObject2.getString("imgUrl");
                    mTreasureBoxInfo.jumpUrl = jsonObject2.getString("jumpUrl");
                    mTreasureBoxInfo.startTime = jsonObject2.getNum("startTime");
                    mTreasureBoxInfo.endTime = jsonObject2.getNum("endTime");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveActivityIv != null) {
                            // Decoration images go to the activity manager if either the up or the
                            // down URL is set. This is checked separately from the imgUrl branch
                            // below.
                            if (mLiveActivityInfo != null && (!TextUtils.isEmpty(mLiveActivityInfo.upImgUrl)
                                    || !TextUtils.isEmpty(mLiveActivityInfo.downImgUrl))) {
                                if (liveRoomActivityManager != null) {
                                    liveRoomActivityManager.init(mLiveActivityInfo);
                                }
                            }
                            // Display order: the activity image (80x50 dp, FIT_XY) wins over the
                            // treasure box image (32x32 dp, CENTER_CROP). With neither URL set,
                            // the view is hidden. This uses whatever info objects were left from
                            // earlier responses, not just this one.
                            if (mLiveActivityInfo != null && !TextUtils.isEmpty(mLiveActivityInfo.imgUrl)) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLiveActivityIv.getLayoutParams();
                                layoutParams.height = Methods.computePixelsWithDensity(50);
                                layoutParams.width = Methods.computePixelsWithDensity(80);
                                mLiveActivityIv.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                                mLiveActivityIv.loadImage(mLiveActivityInfo.imgUrl, new LoadOptions(), null);
                                if (mLiveActivityIv.getVisibility() == View.GONE) {
                                    mLiveActivityIv.setVisibility(View.VISIBLE);
                                }
                            } else if (mTreasureBoxInfo != null && !TextUtils.isEmpty(mTreasureBoxInfo.imgUrl)) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLiveActivityIv.getLayoutParams();
                                layoutParams.height = Methods.computePixelsWithDensity(32);
                                layoutParams.width = Methods.computePixelsWithDensity(32);
                                mLiveActivityIv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                                mLiveActivityIv.loadImage(mTreasureBoxInfo.imgUrl, new LoadOptions(), null);
                                if (mLiveActivityIv.getVisibility() == View.GONE) {
                                    mLiveActivityIv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Hides only a VISIBLE view. GONE or INVISIBLE views are left
                                // unchanged.
                                if (mLiveActivityIv.getVisibility() == View.VISIBLE) {
                                    mLiveActivityIv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Reacts only to the free-gift-count update with updateData 3, which finishes fans group
     * mission 2. An intent without updateData reads as 0 and is ignored.
     */
    BroadcastReceiver updateChargeGift = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT)) {
                int updateData = intent.getIntExtra("updateData", 0);
                if (updateData == 3) {//刷新免费礼物的次数
                    if (mFansGroupManager != null) {
                        mFansGroupManager.finishMission(2);
                    }
                }
            }
        }
    };
    /**
     * After a visitor logs in, redoes the room entry work that was skipped while logged out.
     */
    BroadcastReceiver loginOrRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant comes first in the comparison, so a null action is not matched instead
            // of throwing.
            if ("action_visit_login_success".equals(intent.getAction())) {//登录之后
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.logInfo("visitor_login", " - 未登录广播loginOrRegisterReceiver");
                        // start the long connection if it is not connected
                        if (!ConnectionManager.isConnected()) {
                            TalkManager.INSTANCE.startTalkConnection();
                        }
                        // isAddUser is set before the requests go out, so later login broadcasts
                        // do not repeat the entry requests for the same visitor manager.
                        if (mLiveRoomInfo != null && mLiveVisitorManager != null && !mLiveVisitorManager.isAddUser) {
                            mLiveVisitorManager.isAddUser = true;
                            Methods.logInfo("visitor_login", " - addRoomUserOrReplay");
                            initLiveRoomInfoReceiver();
                            // The five requests are all built with true and sent together in one
                            // m_batchRun call.
                            ServiceProvider.m_batchRun(new INetRequest[]{
                                    getCommentRecommend(true),
                                    getDetailPrivacy(true),
                                    getSomePersonalInfo(masterInfoModel, true),
                                    ServiceProvider.getClientConfig(true, "gift_batch_count_list", null, numCotentresponse),
                                    ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId),
                            });
                            // Joins the room again with the now logged-in user id.
                            addRoomUserOrReplay(Variables.user_id, mLiveRoomInfo.id);
                            if (liveGiftShowManager != null) {
                                liveGiftShowManager.resetPackInfo(true);
                            }
                            if (mStarDustUtils != null) {
                                mStarDustUtils.enterLiveRoom(true);
                            }
                            // The free treasure box timer starts only when the settings report a
                            // login.
                            if (getFreeTreasureBoxHelp != null && SettingManager.getInstance().isLogin()) {
                                getFreeTreasureBoxHelp.launchEnterRoomTimer();
                            }
                        }
                        // The like listener is attached even when the entry block above was
                        // skipped. likeButton must be non-null whenever likeOnTouchListener is
                        // set.
                        if (likeOnTouchListener != null) {
                            likeButton.setOnTouchListener(likeOnTouchListener);
                        }
                    }
                });
            }
        }
    };

}
