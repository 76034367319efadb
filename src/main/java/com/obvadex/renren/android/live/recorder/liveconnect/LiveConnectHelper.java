/*
 * Runs the host side of a live connect ("line") on the recording screen. It holds one integer call
 * state and a private copy of the guest for the current line: mRequestConnectItem when the host
 * answers a request, mResponseConnectItem when the host starts the line. Network responses from
 * LiveRoomService and ServiceProvider start, accept or close lines, and the UI work is posted to
 * the UI thread. Caller callbacks in onLiveCallerCallback move the state to in-call or ended and
 * show the call length. Switching guests closes the old line first and starts the new one only in
 * onEndCountdown. setLiveCaller must be called before any path that uses mLiveCaller.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.livecall.LiveCallConfig;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.KSYLiveRecorder;
import com.obvadex.renren.android.live.recorder.LivePlayerLinkManager;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.publisher.photo.MathUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * The constructor registers this object as the click handler of both the connect view and the
 * connect panel, so their button events and countdown events arrive in the IConnectClickCaller
 * methods below.
 */
public class LiveConnectHelper implements OnKSYLiveCallerCallback, IConnectClickCaller {
    private BaseActivity mActivity;
    /**
     * Values set in this class are -1 (initial, after a countdown ends, or after a close outside a
     * call), 0 (line being prepared), 1 (caller reports a call in progress), 2 (call ended) and 6
     * (suspended or resumed during PK); showConnectView treats 0 and 1 as an active line that must
     * be switched rather than started.
     */
    private int mConnectState = -1;
    private LiveRecorderConnectView mConnectView;
    /**
     * Public so the activity can reach the panel; several methods here call mAnchorFragment on it
     * directly.
     */
    public LiveConnectDialog mConnectDialog;
    public ILiveCaller mLiveCaller;
    private KSYLiveRecorder mLiveRecorder;
    /**
     * 主播申请连线的信息
     */
    private LiveConnectItem mRequestConnectItem;
    /**
     * 连线开始的时间
     */
    private long mStartTime;
    /**
     * 连线结束的时间
     */
    private long mEndTime;
    private RenrenConceptDialog mRequestResponseDialog;
    /**
     * 是否为被动关闭连线
     */
    private boolean isPassiveCloseLine = true;
    /**
     * 是否为切线成功
     */
    private boolean isSwitchLine = false;
    /**
     * 切线目标的连线信息
     */
    private LiveConnectItem mSwitchConnectItem;
    /**
     * 切线的 Dialog
     */
    private RenrenConceptDialog mSwitchLineDialog;

    /**
     * mConnectView is cast to LiveRecorderConnectView, so passing any other View type throws
     * ClassCastException here; isSceneLandscape is passed unchanged to the panel.
     */
    public LiveConnectHelper(BaseActivity mActivity, View mConnectView, int isSceneLandscape) {
        this.mActivity = mActivity;
        this.mConnectView = (LiveRecorderConnectView) mConnectView;
        // 初始化连线面板
        mConnectDialog = new LiveConnectDialog(mActivity, this, isSceneLandscape);
        this.mConnectView.setPersonalInfoI(this);
    }

    /**
     * 设置换屏按钮
     */
    public void setExchangeScreenIcon(View btn) {
        mConnectDialog.setExchangeScreenIcon(btn);
    }

    /**
     * 横屏下设置换屏按钮
     */
    public void setExchangeScreenIcon2(View btn) {
        mConnectDialog.setExchangeScreenIcon2(btn);
    }

    /**
     * 显示连线的面板
     */
    public void showConnectDialog() {
        // Dismissing first means a panel that is already open is shown again instead of being left
        // as it is.
        if (mConnectDialog.isShowing()) {
            mConnectDialog.dismiss();
        }
        mConnectDialog.show();
    }

    /**
     * 游戏页面显示时，隐藏连线者名称
     */
    public void onGameLayoutShow(boolean b) {
        // The name is hidden while the game layout is shown (b true) and shown again when b is
        // false; a null view is ignored.
        if (mConnectView != null) {
            mConnectView.setIsShowName(!b);
        }
    }

    public void setLiveCaller(ILiveCaller mLiveCaller) {
        this.mLiveCaller = mLiveCaller;
    }

    public void setLiveRecorder(KSYLiveRecorder mLiveRecorder) {
        this.mLiveRecorder = mLiveRecorder;
    }

    /**
     * 获取可连线的列表信息
     */
    public void getPlayerLineList() {
        mConnectDialog.getPlayerLineList();
    }

    public int getConnectState() {
        return mConnectState;
    }

    @Override
    public void onSwitchCamera() {

    }

    @Override
    public void onLiveCallerCallback(int what, Object... value) {
        switch (what) {
            case 3: // 通话失败
            case 5: // 通话停止
            case 7: { // 通话中断
                // During PK, failure (3) and break (7) stop the call and mark the view suspended
                // through onBreakAndFailedConnect, while stop (5) only logs; all three then hide
                // the name and mute button and clear the second-player flag on the PK helper, with
                // no server call and no state 2.
                if (mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).mConnectHelperForPK.doingPKForPlayer) {
                    if (what == 3) {
                        onBreakAndFailedConnect();
                        Log.i("yj", "主态-PK回调为CODE_ON_CALL_FAILED");
                    } else if (what == 7) {
                        onBreakAndFailedConnect();
                        Log.i("yj", "主态-PK回调为CODE_ON_CALL_BREAK");
                    } else if (what == 5) {
                        Log.i("yj", "主态-PK回调为CODE_ON_CALL_STOP");
                    }
                    mConnectView.hideNameAndMuteBtn();  //隐藏名称和静音按钮
                    ((LiveRecorderActivity) mActivity).mConnectHelperForPK.isProcessedForPKPlayerTwo = false;
                } else {
                    Log.d("liveconnect", "连线关闭");
                    // 连线的时候 由于通话异常导致的连线关闭
                    if (isPassiveCloseLine) {
                        Log.d("liveconnect", "不是我干的,异常关闭");
                        // The ids start at 0 and the request item wins when its roomId is nonzero,
                        // otherwise the response item is used; if either id ends at 0, no close is
                        // sent. Example: after onEndCountdown zeroes the request roomId, a
                        // host-started line with room 12 and guest 34 is closed using those ids.
                        long roomId = 0;
                        long guestId = 0;
                        boolean isRequester = false;
                        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
                            roomId = mRequestConnectItem.roomId;
                            guestId = mRequestConnectItem.guestId;
                            isRequester = mRequestConnectItem.isRequester;
                        } else if (mResponseConnectItem != null) {
                            roomId = mResponseConnectItem.roomId;
                            guestId = mResponseConnectItem.guestId;
                            isRequester = mResponseConnectItem.isRequester;
                        }
                        if (roomId != 0 && guestId != 0) {
                            // The role string sent to the server is "player" when the item marks
                            // the host as requester and "client" otherwise; the long ids are
                            // narrowed to int for the service call.
                            if (isRequester) {
                                // 主播申请的连线
                                LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) roomId, (int) guestId, closeConnectResponse, "player",
                                        false);
                            } else {
                                // 观众申请的连线
                                LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) roomId, (int) guestId, closeConnectResponse, "client",
                                        false);
                            }
                        }
                    }
                    mConnectState = 2;
                    mConnectView.setConnectStatus(mConnectState);
                    mEndTime = System.currentTimeMillis();
                    // Example: a start of 1,000,000 ms and an end of 1,065,000 ms give 65,000 ms,
                    // which MathUtil.changeTimeToString formats for the view. Any negative result
                    // after the int cast is shown as 0.
                    int endTime = (int) (mEndTime - mStartTime);
                    if (endTime < 0) {
                        endTime = 0;
                    }
                    // 显示连线时长
                    mConnectView.setEndTime(MathUtil.changeTimeToString(endTime));
                    // 恢复连线动画Status
                    if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
                        // Only a line from an answered request resets the panel's animation
                        // status, here to 5.
                        mConnectDialog.mAnchorFragment.setStatus(5);
                    }
                }
                break;
            }
            case 4: { // 开启通话中
                Log.d("liveconnect", "连线进行中...");
                // 新的通话开始, 之后的关闭默认视为被动关闭
                isPassiveCloseLine = true;
                mConnectState = 1;
                mConnectView.setConnectStatus(mConnectState);
                mStartTime = System.currentTimeMillis();
                break;
            }
            case 6: {
                // 主播同意连线申请
                if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
                    // 通知服务器开始连线
                    Log.d("liveconnect", "主播同意连线申请");
                    if (mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).mConnectHelperForPK.doingPKForPlayer) {
                        onRecallByIncomingCallForPK();
                    } else {
                        LiveRoomService.clientAcceptConnection((int) mRequestConnectItem.roomId, (int) Variables.user_id, startRequestConnectResponse,
                                false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onShowPersonalInfo(LiveConnectItem item) {
        // The guest becomes the user and the current user the player in the profile model; the
        // activity is cast to LiveRecorderActivity without a check.
        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
        model.liveRoomId = item.roomId;
        model.userId = item.guestId;
        model.playerId = Variables.user_id;
        ((LiveRecorderActivity) mActivity).getPeronalInfo(model);
    }

    @Override
    public void onCloseClick(final LiveConnectItem connectItem) {
        // The positive button marks the close as host-initiated before sending it, so
        // closeConnectResponse handles the reply and the later call-end callback sends no second
        // close.
        final RenrenConceptDialog.Builder mCloseDialog = new RenrenConceptDialog.Builder(mActivity);
        mCloseDialog.setMessage(mActivity.getString(R.string.whether_close_live_connect)).setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setNegativeButton(mActivity.getString(R.string.contact_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseDialog.create().dismiss();
                    }
                }).setPositiveButton(mActivity.getString(R.string.contact_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPassiveCloseLine = false;
                if (connectItem.isRequester) {
                    LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) connectItem.roomId, (int) connectItem.guestId,
                            closeConnectResponse, "player", false);
                } else {
                    LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) connectItem.roomId, (int) connectItem.guestId,
                            closeConnectResponse, "client", false);
                }
            }
        }).create();
        mCloseDialog.create().show();

    }

    @Override
    public void onStartConnect() {
        // 设置连线状态进入倒计时
        mConnectState = 0;
        mConnectDialog.mAnchorFragment.setConnecting(true);
        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
            mRequestConnectItem.state = 2;
            mConnectDialog.mAnchorFragment.setStatus(2);
        }
    }

    @Override
    public void onStartCountdown() {
        // The incoming call is answered only while a request is pending (nonzero roomId); a
        // host-started line needs no answer here.
        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
            // 接听请求
            mLiveCaller.answerCall();
            mConnectDialog.mAnchorFragment.setStatus(3);
            mConnectView.justShowName();
        }
    }

    @Override
    public void onEndCountdown() {
        // roomId is zeroed on the object itself before the field is cleared, so code still holding
        // this same instance sees it as no longer pending.
        mConnectState = -1;
        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
            mConnectDialog.mAnchorFragment.setStatus(1);
            mRequestConnectItem.roomId = 0;
        }
        mConnectDialog.mAnchorFragment.setConnecting(false);
        // 判断是否需要切线
        if (isSwitchLine && mSwitchConnectItem != null) {
            mResponseConnectItem = new LiveConnectItem(mSwitchConnectItem);
            ServiceProvider.playerStartLine(startConnectResponse, (int) Variables.user_id, (int) mResponseConnectItem.roomId, (int) mResponseConnectItem.guestId,
                    false);
            isSwitchLine = false;
        }
        mRequestConnectItem = null;
        mSwitchConnectItem = null;
    }

    @Override
    public void onSetMute(boolean mute) {
        // 设置静音
        if (mLiveRecorder != null) {
            mLiveRecorder.setVolume(mute);
        }
    }

    public void resetMuteValue(boolean mute) {
        // 重置静音状态
        if (mConnectView != null) {
            mConnectView.resetMuteValue(mute);
        }
    }

    /**
     * 主播发起连线回复的连线信息
     */
    private LiveConnectItem mResponseConnectItem;

    /**
     * The panel is closed first; a host-to-host link that is not idle blocks any new line, and an
     * active line (state 0 or 1) asks for confirmation and switches instead of starting at once.
     */
    public void showConnectView(final LiveConnectItem item) {
        if (mConnectDialog.isShowing()) {
            mConnectDialog.dismiss();
        }
        if (mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).getLinkManager() != null && ((LiveRecorderActivity) mActivity).getLinkManager().getLinkState() != LivePlayerLinkManager.LINK_STATE_IDLE) {
            Methods.showToast("您正在主播连线中，无法开启新的连线", false);
            return;
        }
        if (mConnectState == 0 || mConnectState == 1) {
            mSwitchLineDialog = new RenrenConceptDialog.Builder(mActivity).setMessage(mActivity.getString(R.string.whether_close_live_connect))
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL).setNegativeButton(mActivity.getString(R.string.contact_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSwitchLineDialog.dismiss();
                        }
                    }).setPositiveButton(mActivity.getString(R.string.contact_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchLine(item);
                            // Marks the coming call end as host-initiated, so the call-end
                            // callback does not send another close for the old line.
                            isPassiveCloseLine = false; // 切线的话也是主播干活
                        }
                    }).create();
            mSwitchLineDialog.show();
        } else {
            mRequestConnectItem = null;
            // The pending request is dropped and a copy of the item is kept, so later edits to the
            // caller's object do not change the line's ids.
            mResponseConnectItem = new LiveConnectItem(item);
            ServiceProvider.playerStartLine(startConnectResponse, (int) Variables.user_id, (int) mResponseConnectItem.roomId, (int) mResponseConnectItem.guestId,
                    false);
        }
    }

    /**
     * 主播连线申请回调
     */
    private INetResponse startConnectResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {
            // UI changes are posted with runOnUiThread, and only a successful reply with flag true
            // starts the call.
            JsonObject object = (JsonObject) o;
            Log.d("liveconnect", "开始连线 = " + object.toString());
            if (Methods.noError(req, object, false)) {
                final boolean flag = object.getBool("flag");
                LogMonitor.INSTANCE.log("start connect_service return:" + flag);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The call is placed to the guest id as a string, and the view is placed
                        // over the caller's window rect before it is shown with state 0; a false
                        // flag hides the view and shows the failure toast.
                        if (flag) {
                            // 开始调用
                            mLiveCaller.startCall(Long.toString(mResponseConnectItem.guestId));
                            LiveCallConfig.LiveCallWinRect rect = mLiveCaller.getLiveCallWinRect();
                            mConnectView.setViewPosition(rect.left, rect.top, rect.width, rect.height);
                            mConnectView.setVisibility(View.VISIBLE);
                            mConnectView.setLiveConnectItem(mResponseConnectItem);
                            mConnectState = 0;
                            mConnectView.setConnectStatus(mConnectState);
                            Log.d("liveconnect", "连线准备中");
                        } else {
                            // 连线失败
                            Methods.showToast(mActivity.getString(R.string.live_connect_fail), false);
                            mConnectView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Two specific error codes each get their own toast; among other errors only
                // network errors show a toast, and the rest are silent.
                long errorCode = object.getNum("error_code");
                if (errorCode == 1224) {
                    Methods.showToast("您已在连线，暂不能开始新的连线", false);
                } else if (errorCode == 1225) {
                    Methods.showToast("您要连线的主播正在跟其他人连线，请稍等~", false);
                } else if (Methods.isNetworkError(object)) {
                    Methods.showToast(mActivity.getString(R.string.groupchat_iqerror_toast), false);
                }
            }
        }
    };

    /**
     * 设置将要请求连接的对象信息
     */
    public void setRequestConnectItem(LiveConnectItem item) {
        // 写一个深复制
        mRequestConnectItem = new LiveConnectItem(item);
    }

    /**
     * 清除请求连接的信息
     */
    public void clearRequestConnectItem() {
        // roomId is zeroed before the field is cleared, so any other holder of this instance sees
        // it as not pending; a null field is left as it is.
        if (mRequestConnectItem != null) {
            mRequestConnectItem.roomId = 0;
            mRequestConnectItem = null;
        }
    }

    /**
     * 关闭当前连线的方法
     */
    public void closeCurrentLine() {
        // Marked as host-initiated first; a pending answered request is closed with role "client",
        // otherwise a host-started line with role "player", and with neither nothing is sent.
        isPassiveCloseLine = false;
        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
            LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) mRequestConnectItem.roomId, (int) mRequestConnectItem.guestId,
                    closeConnectResponse, "client", false);
        } else if (mResponseConnectItem != null) {
            LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) mResponseConnectItem.roomId, (int) mResponseConnectItem.guestId,
                    closeConnectResponse, "player", false);
        }
    }

    /**
     * 当主播同意了连线申请之后,就告知了服务器(要连线的人),服务器最后发消息给(SDK),然后 SDK 回调给我们
     */
    final INetResponse startRequestConnectResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {
            // Runs after clientAcceptConnection; on success the panel is closed and the view shows
            // the request item with state 0, while the call itself is answered later in
            // onStartCountdown.
            JsonObject object = (JsonObject) o;
            Log.d("liveconnect", "告知Sdk = " + object.toString());
            if (LiveMethods.noError(req, object)) {
                // 服务器开启连线成功,然后开始连线
                final boolean flag = object.getBool("flag");
                if (flag) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectDialog.isShowing()) {
                                mConnectDialog.dismiss();
                            }
                            LiveCallConfig.LiveCallWinRect rect = mLiveCaller.getLiveCallWinRect();
                            mConnectView.setViewPosition(rect.left, rect.top, rect.width, rect.height);
                            mConnectView.setVisibility(View.VISIBLE);
                            mConnectView.setLiveConnectItem(mRequestConnectItem);
                            mConnectState = 0;
                            mConnectView.setConnectStatus(mConnectState);
                            Log.d("liveconnect", "连线准备中");
                        }
                    });
                } else {
                    Methods.showToast("连线请求异常，请撤销后重试!", false);
                }
            } else {
                // Any failure shows a toast: the network message for network errors and the retry
                // message for everything else.
                if (Methods.isNetworkError(object)) {
                    Methods.showToast(mActivity.getString(R.string.groupchat_iqerror_toast), false);
                } else {
                    Methods.showToast("连线请求异常，请撤销后重试!", false);
                }
            }
        }
    };
    /**
     * 连线关闭的回调
     */
    private INetResponse closeConnectResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {
            // Replies are acted on only for closes the host asked for; passive closes are just
            // logged.
            if (!isPassiveCloseLine) {
                JsonObject object = (JsonObject) o;
                if (Methods.noError(req, object, false)) {
                    final boolean flag = object.getBool("flag");
                    Log.d("liveconnect", "关闭连线 = " + object.toString());
                    LogMonitor.INSTANCE.log("proactive_close_connect_service_return:" + flag);
                    if (flag) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 退出连线
                                if (mLiveCaller.isOnCalling()) {
                                    mLiveCaller.stopCall();
                                }
                                // While the state is 1 the view and state are left for the caller
                                // callbacks; any other state hides the view and resets to -1.
                                if (mConnectState != 1) {
                                    mConnectView.setVisibility(View.GONE);
                                    mConnectState = -1;
                                }
                                Methods.showToast(mActivity.getString(R.string.live_connect_back_success), false);
                            }
                        });
                    } else {
                        Methods.showToast(mActivity.getString(R.string.live_connect_back_fail), false);
                    }
                } else {
                    if (Methods.isNetworkError(object)) {
                        Methods.showToast(mActivity.getString(R.string.groupchat_iqerror_toast), false);
                    }
                }
            } else {
                LogMonitor.INSTANCE.log("passiveclose_connect");
            }
        }
    };

    /**
     * 停止连线
     * 主播端(可以上层驱动，也可以服务器驱动)或观众端(上层驱动)主动停止
     */
    public void onStopConnect() {
        // 恢复静音 off
        resetMuteValue(false);
        // 退出通话
        if (mLiveCaller.isOnCalling()) {
            mLiveCaller.stopCall();
        }
        // 退出连线
        mConnectState = 2;
        mConnectView.setConnectStatus(mConnectState);
        // The duration uses the same clamped calculation as the caller callback; the method then
        // clears doingPKForPlayer, so the activity must be a LiveRecorderActivity.
        mEndTime = System.currentTimeMillis();
        int endTime = (int) (mEndTime - mStartTime);
        if (endTime < 0) {
            endTime = 0;
        }
        // 显示连线时长
        mConnectView.setEndTime(MathUtil.changeTimeToString(endTime));

        ((LiveRecorderActivity) mActivity).mConnectHelperForPK.doingPKForPlayer = false;
    }

    /**
     * 当正在 PK 的时候,连线破裂或者连线失败
     */
    public void onBreakAndFailedConnect() {
        // A call still active is stopped, and then the view is marked suspended (state 6) with no
        // item.
        if (mLiveCaller.isOnCalling()) {
            mLiveCaller.stopCall();
        }
        onSuspendConnect(true, null);
    }

    /**
     * 开始通话,并且刷新 UI
     */
    public void onStartCallAndSetView() {
        //开启通话
        mLiveCaller.startCall(Long.toString(mResponseConnectItem.guestId));

        // mResponseConnectItem must be set first, for example by setResponseConnectItem, since the
        // call target comes from it; the PK layout also gets the caller's window rect.
        LiveCallConfig.LiveCallWinRect rect = mLiveCaller.getLiveCallWinRect();
        mConnectView.setViewPosition(rect.left, rect.top, rect.width, rect.height);

        if (mActivity != null && mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).getPkManager() != null) {
            // 重新设置 PK 界面
            ((LiveRecorderActivity) mActivity).getPkManager().setLiveViewRect(rect);
        }

        mConnectView.setVisibility(View.VISIBLE);
        mConnectView.setLiveConnectItem(mResponseConnectItem);
        mConnectState = 0;
        mConnectView.setConnectStatus(mConnectState);
    }

    /**
     * 设置当前要连接的人的信息
     */
    public void setResponseConnectItem(LiveConnectItem item) {
        // A null item is ignored and leaves the current response item in place; otherwise a copy
        // is stored.
        if (item == null) {
            return;
        }
        mResponseConnectItem = new LiveConnectItem(item);
    }

    /**
     * Both branches end in state 6; resuming with a null item returns early and changes nothing,
     * while a resume with an item places the view over the caller's rect, updates the PK layout
     * and shows that item.
     */
    public void onSuspendConnect(boolean suspend, LiveConnectItem item) {
        if (!suspend) { //恢复
            if (item == null) {
                return;
            }
            LiveCallConfig.LiveCallWinRect rect = mLiveCaller.getLiveCallWinRect();
            mConnectView.setViewPosition(rect.left, rect.top, rect.width, rect.height);

            if (mActivity != null && mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).getPkManager() != null) {
                // 重新设置 PK 界面
                ((LiveRecorderActivity) mActivity).getPkManager().setLiveViewRect(rect);
            }
            mConnectView.setVisibility(View.VISIBLE);
            mConnectView.setLiveConnectItem(item);
            mConnectState = 6;
            mConnectView.setConnectStatus(mConnectState);
        } else {
            mConnectState = 6;
            mConnectView.setConnectStatus(6);
        }
    }

    /**
     * 主播状态下PK时,游客接受来电的回调
     */
    private void onRecallByIncomingCallForPK() {
        // Mirrors the success path of startRequestConnectResponse for PK, with no server round
        // trip, and also passes the caller's rect to the PK layout.
        if (mConnectDialog.isShowing()) {
            mConnectDialog.dismiss();
        }
        LiveCallConfig.LiveCallWinRect rect = mLiveCaller.getLiveCallWinRect();
        mConnectView.setViewPosition(rect.left, rect.top, rect.width, rect.height);

        if (mActivity != null && mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).getPkManager() != null) {
            // 重新设置 PK 界面
            ((LiveRecorderActivity) mActivity).getPkManager().setLiveViewRect(rect);
        }
        mConnectView.setVisibility(View.VISIBLE);
        mConnectView.setLiveConnectItem(mRequestConnectItem);
        mConnectState = 0;
        mConnectView.setConnectStatus(mConnectState);
    }

    /**
     * 切线的时候将旧的线关闭
     */
    private void switchLine(final LiveConnectItem item) {
        // On success the old call is stopped, the pending request is dropped and a copy of the
        // target is saved with isSwitchLine set; the new line is not started here but in
        // onEndCountdown.
        INetResponse switchConnectResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue o) {
                JsonObject object = (JsonObject) o;
                if (Methods.noError(req, object, false)) {
                    final boolean flag = object.getBool("flag");
                    Log.d("liveconnect", "switchConnectResponse = " + object.toString());
                    LogMonitor.INSTANCE.log("switchConnectResponse:" + flag);
                    if (flag) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 退出连线
                                if (mLiveCaller.isOnCalling()) {
                                    mLiveCaller.stopCall();
                                }
                                // 清空连线的连接
                                mRequestConnectItem = null;
                                isSwitchLine = true;
                                mSwitchConnectItem = new LiveConnectItem(item);
                            }
                        });
                    } else {
                        Methods.showToast(mActivity.getString(R.string.live_connect_back_fail), false);
                    }
                } else {
                    if (Methods.isNetworkError(object)) {
                        Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                    }
                }
            }
        };
        // The old line is closed with the same role choice as closeCurrentLine; with no current
        // item no request is sent, so no switch takes place.
        if (mRequestConnectItem != null && mRequestConnectItem.roomId != 0) {
            LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) mRequestConnectItem.roomId, (int) mRequestConnectItem.guestId,
                    switchConnectResponse, "client", false);
        } else if (mResponseConnectItem != null) {
            LiveRoomService.clientCloseConnection((int) Variables.user_id, (int) mResponseConnectItem.roomId, (int) mResponseConnectItem.guestId,
                    switchConnectResponse, "player", false);
        }
    }
}
