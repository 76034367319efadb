package com.obvadex.renren.android.live;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveCommentNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.manager.LiveRoomDialog;
import com.obvadex.renren.android.live.manager.ManagerMessageModel;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.service.LiveRoomInfoReceiver;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.JsonStringHelper;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

/**
 * Shared base for live and replay room fragments. It holds the gift, notice and comment managers
 * and routes live-state broadcasts to them. Only live rooms that have a logged-in user receive
 * those broadcasts.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {

    public LiveVideoActivity mActivity;
    public boolean isVod = false;

    //公共层
    public LiveGiftShowManager liveGiftShowManager;//礼物表情管理类
    private LiveNoticeShowManager noticeManager;//跑马灯显示管理类
    public LiveCommentManager commentManager;

    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();//房间信息

    public LiveHeart mLiveHeart;

    public EditText commentText;

    private LiveRoomInfoReceiver mLiveRoomInfoReceiver;


    /**
     * 收到livestate进行一系列的业务处理
     */
    private void initLiveRoomInfoReceiver() {
        // Replay rooms and logged-out users never register the receiver, so mLiveRoomInfoReceiver
        // stays null for them.
        if (isVod || !SettingManager.getInstance().isLogin()) {
            return;
        }
        // Each field of a LiveRoomState is handled on its own. One broadcast can trigger several
        // effects, in the order written below.
        mLiveRoomInfoReceiver = new LiveRoomInfoReceiver(new LiveRoomInfoReceiver.IUpdateLiveRoomInfo() {
            @Override
            public void update(LiveRoomState liveRoomState) {
                Log.d("BaseLiveRoomFragment", "talk消息" + liveRoomState.guardInfo);
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.expGift)) {
                    liveGiftShowManager.addYinHeBarrageDatas(liveRoomState.expGift);
                }
                //显示用户等级变化弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.higeLevel)) {
                    Log.d("BaseLiveRoomFragment", "升级消息" + liveRoomState.commonLevel);
                    liveGiftShowManager.highLevelDatas(liveRoomState.higeLevel);
                }
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.commonLevel)) {
                    Log.d("BaseLiveRoomFragment", "升级消息" + liveRoomState.commonLevel);
                    liveGiftShowManager.commonLevelDatas(liveRoomState.commonLevel);
                }
                if (liveGiftShowManager != null
                        && !TextUtils.isEmpty(liveRoomState.singleUserLevel)) {
                    liveGiftShowManager.showUserRankLevelAnim(liveRoomState.singleUserLevel, mLiveRoomInfo.id);
                }
                //显示文本弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.common)) {
                    liveGiftShowManager.addBarrageData(liveRoomState.common);
                }
                //显示圣诞弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.christmasBarrage)) {
                    liveGiftShowManager.addChristmasBarrageData(liveRoomState.christmasBarrage);
                }
                //显示跑马灯
                if (noticeManager != null && !TextUtils.isEmpty(liveRoomState.notice)) {
                    Log.i("yj", "liveRoomState.notice:" + liveRoomState.notice.toString());
                    LiveNoticeData noticeData = LiveNoticeData.parseData(liveRoomState.notice);
                    // Notices whose guardData is "first" use the second lane (mNoticeDatas1 and
                    // noticeContainerView1) and reset the heart's notice interval. All other
                    // notices use the first lane.
                    if ("first".equals(noticeData.guardData)) {
                        mLiveHeart.resetNoticeInterval();
                        // A non-empty queue only gets the new item and its view made visible. No
                        // show call is made here.
                        if (noticeManager.mNoticeDatas1 != null && noticeManager.mNoticeDatas1.size() != 0) {
                            noticeManager.addData1(noticeData);
                            noticeContainerView1.setVisibility(View.VISIBLE);
                        } else {
                            // The flag is tested again inside the lock, so only one caller flips
                            // it and starts showNotice1(0L). The data is queued either way.
                            if (!noticeManager.isNoticeViewShowing1) {
                                noticeManager.addData1(noticeData);
                                synchronized (BaseLiveRoomFragment.class) {
                                    if (!noticeManager.isNoticeViewShowing1) {
                                        noticeManager.isNoticeViewShowing1 = true;
                                        noticeContainerView1.setVisibility(View.VISIBLE);
                                        noticeManager.showNotice1(0L);
                                    }
                                }
                            } else {
                                noticeManager.addData1(noticeData);
                                noticeContainerView1.setVisibility(View.VISIBLE);
                                // A zero lastItemWidth1 skips the show call, leaving the item
                                // queued.
                                if (noticeManager.lastItemWidth1 != 0) {
                                    // The argument grows with the last item's width and shrinks
                                    // with the 12sp text size. For example, width 540 and text
                                    // size 36 give 540*1000/108+300 = 5300.
                                    noticeManager.showNotice1(noticeManager.lastItemWidth1 * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                                }
                            }
                        }
                    } else {
                        // Same queue-or-start rules as the second lane above, applied to the first
                        // lane.
                        if (noticeManager.mNoticeDatas != null && noticeManager.mNoticeDatas.size() != 0) {
                            noticeManager.addData(noticeData);
                            noticeContainerView.setVisibility(View.VISIBLE);
                        } else {
                            if (!noticeManager.isNoticeViewShowing) {
                                noticeManager.addData(noticeData);
                                synchronized (BaseLiveRoomFragment.class) {
                                    if (!noticeManager.isNoticeViewShowing) {
                                        noticeManager.isNoticeViewShowing = true;
                                        noticeContainerView.setVisibility(View.VISIBLE);
                                        noticeManager.showNotice(0L);
                                    }
                                }
                            } else {
                                noticeManager.addData(noticeData);
                                noticeContainerView.setVisibility(View.VISIBLE);
                                if (noticeManager.lastItemWidth != 0) {
                                    // Same formula as the second lane. Width 540 and text size 36
                                    // give 5300.
                                    noticeManager.showNotice(noticeManager.lastItemWidth * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(liveRoomState.redEnvelope)) {
                    JsonObject redEnvelope = (JsonObject) JsonParser.parse(liveRoomState.redEnvelope);
                    // Each red-envelope message replaces the previous RedEnvelopeUtils reference.
                    RedEnvelopeUtils = new RedEnvelopeShowAnimUtils(mActivity, (int) redEnvelope.getNum("packetId"), mLiveRoomInfo.id, false);
                    RedEnvelopeUtils.showRedEnvelopeLayer( 0);
                }

                //显示宝箱弹幕
                if (!TextUtils.isEmpty(liveRoomState.treasureBox)) {
                    Log.i("yj", "liveRoomState.treasureBox:" + liveRoomState.treasureBox.toString());
                    LogHelper.BUG10490FIX.logForFile(liveRoomState.treasureBox.toString());
                    JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.treasureBox);
                    long liveRoomId = jsonObject.getNum("roomId");
                    String message = JsonStringHelper.getDefaultString(jsonObject.getString("message"));
                    long userId = jsonObject.getNum("userId");
                    // Treasure messages for other rooms are dropped.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData treasure = new LiveCommentData();
                            treasure.commentType = 2;
                            treasure.userId = userId;
                            treasure.userName = "系统消息";
                            treasure.liveRoomId = liveRoomId;
                            treasure.commentText = message;
                            commentManager.addData(treasure);
                            //如果是自己，通知更新账户
                            if (userId == Variables.user_id) {
                                Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                                intent.putExtra("type", 1);
                                intent.putExtra("isUpdateTokensAccount", true);
                                mActivity.sendBroadcast(intent);
                                //如果是弹幕券，拿活动权益
                                if (message.contains("弹幕券") && mDanmuManager != null) {
                                    mDanmuManager.getDanMuTicket(false);
                                }
                            }
                        }
                    }
                }

                //显示抢礼物
                if (!TextUtils.isEmpty(liveRoomState.giftPacket)) {
                    Log.i("yj", "liveRoomState.giftPacket:" + liveRoomState.giftPacket.toString());
                    JsonObject giftPacket = (JsonObject) JsonParser.parse(liveRoomState.giftPacket);
                    CommonGrabGiftUtils.CommonGrabGiftData giftData = new CommonGrabGiftUtils.CommonGrabGiftData();
                    giftData.id = (int) giftPacket.getNum("packetId");
                    giftData.guideUrl = giftPacket.getString("comeGif");
                    giftData.grabBoxUrl = giftPacket.getString("redDownGif");
                    giftData.resultBgUrl = giftPacket.getString("resultUrl");
                    // Each gift packet replaces the previous commonGrabGiftUtils instance.
                    commonGrabGiftUtils = new CommonGrabGiftUtils(mActivity, mLiveRoomInfo.id, false, giftData);
                }

                //显示管理员效果
                if (!TextUtils.isEmpty(liveRoomState.playerHelper)) {
                    Log.d("BaseLiveRoomFragment", "管理员消息" + liveRoomState.playerHelper);
                    JsonObject dataJson = (JsonObject) JsonParser.parse(liveRoomState.playerHelper);
                    ManagerMessageModel helper = new ManagerMessageModel();
                    helper.parseJson(dataJson);
                    // Only a manager grant for this room marks the user as manager and shows the
                    // dialog.
                    if (helper.roomId == mLiveRoomInfo.id) {
                        // Any earlier confirm dialog is dismissed first, so at most one is on
                        // screen.
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        masterInfoModel.isManager = true;
                        //弹窗提示
                        confirmDialog = new LiveRoomDialog(mActivity) {
                            @Override
                            public void init() {
                                setContentView(R.layout.live_room_manage_confirm_dialog);
                                Button okBtn = (Button) findViewById(R.id.renren_dialog_ok_btn);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                        };
                        confirmDialog.show();
                    }
                }
                //显示禁言效果
                if (!TextUtils.isEmpty(liveRoomState.gagStatByManager)) {
                    Log.v("BaseLiveRoomFragment", liveRoomState.gagStatByManager);
                    JsonObject json = (JsonObject) JsonParser.parse(liveRoomState.gagStatByManager);
                    long liveRoomId = json.getNum("roomId");
                    JsonStringHelper.getDefaultString(json.getString("message"));
                    String name = json.getString("name");
                    long userId = json.getNum("userId");
                    int nobility = (int) json.getNum("nobilityType");
                    String nobilityUrl = json.getString("nobilityLogo");
                    if (json.containsKey("imageLevel")) {
                        json.getNum("imageLevel");
                    }
                    if (json.containsKey("level")) {
                        json.getNum("level");
                    }
                    JsonStringHelper.getDefaultString(json.getString("levelColor"));
                    // Mute notices from other rooms are dropped.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(9);
                            // An empty name falls back to the numeric user id as text.
                            if (!TextUtils.isEmpty(name)) {
                                data.userName = name;
                            } else {
                                data.userName = "" + userId;
                            }
                            data.userId = userId;
                            data.parseUserStarLevel(json);
                            data.planetAndSaleUrlInfo.planetType = nobility;
                            data.planetAndSaleUrlInfo.planetLogo = nobilityUrl;
                            data.commentText = "被管理员禁言";
                            commentManager.addData(data);
                        }
                    }
                }
                //显示分享效果
                if (!TextUtils.isEmpty(liveRoomState.share_message)) {
                    JsonObject info = (JsonObject) JsonParser.parse(liveRoomState.share_message);
                    long liveRoomId = info.getNum("roomId");
                    // The concatenation makes shareKey non-null, so contains() below cannot throw.
                    String shareKey = "" + info.getString("message");
                    String name = info.getString("name");
                    long userId = info.getNum("userId");
                    int nobility = (int) info.getNum("nobilityType");
                    String nobilityUrl = info.getString("nobilityLogo");
                    // This broadcast is sent before the room check, so a share from any room
                    // refreshes the account.
                    if (shareKey.contains("星尘")) {
                        Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                        intent.putExtra("type", 1);
                        intent.putExtra("isUpdateTokensAccount", true);
                        mActivity.sendBroadcast(intent);
                    }
                    // Only shares in this room are added to the comment list.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData shareNotice = new LiveCommentData();
                            shareNotice.changeType(7);
                            shareNotice.userName = name;
                            shareNotice.userId = userId;
                            shareNotice.commentText = shareKey;
                            shareNotice.planetAndSaleUrlInfo.planetType = nobility;
                            shareNotice.planetAndSaleUrlInfo.planetLogo = nobilityUrl;
                            shareNotice.parseUserStarLevel(info);
                            shareNotice.parseGuardInfo(info);
                            commentManager.addData(shareNotice);
                        }
                    }
                }
                //活动消息推送
                if (!TextUtils.isEmpty(liveRoomState.activityMessage)) {
                    JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.activityMessage);
                    String roomIdStr = jsonObject.getString("roomId");
                    long roomId = 0;
                    // A missing roomId leaves 0. A non-numeric one throws out of update().
                    if (!TextUtils.isEmpty(roomIdStr)) {
                        roomId = Long.parseLong(roomIdStr);
                    }
                    // The concatenation keeps message non-null.
                    String message = "" + jsonObject.getString("message");
                    if (roomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(11);
                            data.userName = "";
                            data.commentText = message;
                            commentManager.addData(data);
                        }
                    }
                }
                //显示守护消息
                if (!TextUtils.isEmpty(liveRoomState.guardInfo)) {
                    Log.d("BaseLiveRoomFragment", "守护消息" + liveRoomState.guardInfo);
                    JsonObject info = (JsonObject) JsonParser.parse(liveRoomState.guardInfo);
                    Log.v("guardInfo", liveRoomState.guardInfo);
                    String content = info.getString("content");
                    String playerId = info.getString("playerId");
                    // -1 stays when playerId is missing or not a number. Such messages then match
                    // only a room whose playerId is -1.
                    long playId = -1;
                    if (!TextUtils.isEmpty(playerId)) {
                        try {
                            // trim() lets padded ids still parse.
                            playId = Long.parseLong(playerId.trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Guard messages are matched on the anchor's player id, not the room id.
                    if (playId == mLiveRoomInfo.playerId) {
                        if (commentManager != null) {
                            LiveCommentData guardInfo = new LiveCommentData();
                            guardInfo.changeType(2);
                            guardInfo.userId = -1;
                            guardInfo.userName = "人人直播";
                            guardInfo.commentText = content;
                            commentManager.addData(guardInfo);
                        }
                    }
                }


                // 显示评论通知
                if (!TextUtils.isEmpty(liveRoomState.comment)) {
                    LiveCommentNoticeData data = LiveCommentNoticeData.parseData(liveRoomState.comment);
                    // Comment notices for other rooms are dropped.
                    if (data.roomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData comment = new LiveCommentData();
                            comment.transformDataFromCommenNotice(data);
                            commentManager.addData(comment);
                        }
                    }
                }
            }
        });
        IntentFilter liveRoomInfoFilter = new IntentFilter("com.obvadex.renren.android.live_room_info_changed");
        // From API 33 the receiver can be registered as not exported, so it only gets broadcasts
        // sent from inside the app or by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mLiveRoomInfoReceiver, liveRoomInfoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mLiveRoomInfoReceiver, liveRoomInfoFilter);
        }
    }

    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();

    private LiveRoomDialog confirmDialog;
    private DanmuManager mDanmuManager;

    private String model = "";

    private CommonGrabGiftUtils commonGrabGiftUtils;

    private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;

    private RedEnvelopeShowAnimUtils RedEnvelopeUtils;

    private String guardData;
    /**
     * Reads userId and liveRoomId from args. Does nothing when args is null.
     */
    public void addRoomUserOrReplay() {
        if (args != null) {
            addRoomUserOrReplay(args.getLong("userId"), args.getLong("liveRoomId"));
        }

    }

    /**
     * Picks the live or replay join call by runtime subclass. Any other subclass makes no call.
     */
    public void addRoomUserOrReplay(long userId, long roomId) {
        if (this instanceof LiveRoomFragment) {
            RoomUserService.addRoomUser(userId, roomId, 0, "", false, mAddRoomUserResponse);
        } else if (this instanceof VODRoomFragment) {
            RoomUserService.addRoomUserByReplay(userId, roomId, 0, "", false, mAddReplayRoomUserResponse);
        }
    }
}
