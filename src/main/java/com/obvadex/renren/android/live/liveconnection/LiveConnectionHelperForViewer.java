/*
 * Runs the viewer's side of a live connection with the host. The viewer asks to connect, waits,
 * and then joins a call that is drawn in an overlay view while the room's main stream is paused.
 * The bottom banner state (0 ask, 1 wait, 2 recall, 3 end) is kept in currentType and redrawn by
 * showBottomBarLayout. Replies to LiveRoomService requests are moved to the UI thread with
 * runOnUiThread on the host Activity before they touch views. The ask reply's lineState goes to
 * updateViewByConnectionState, which at state 1 builds an ILiveCaller; that caller's events then
 * drive connectionStarted and the shared teardown connectionStopped. getConnectionInfo and the PK
 * methods show someone else's connection to a plain viewer.
 */
package com.obvadex.renren.android.live.liveconnection;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.livecall.KSYPlayerLiveCallerProxy;
import com.obvadex.renren.android.live.livecall.LiveCallConfig;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.liveconnect.IConnectClickCaller;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveRecorderConnectView;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.publisher.photo.MathUtil;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 观众端连线辅助类,用于观众申请连线,连线播放等动作
 */
public class LiveConnectionHelperForViewer {
    public static final String TAG = "LiveConnectionHelper";

    /**
     * Context内容
     */
    private Context mContext;

    /**
     * Supplies the Activity for building the live caller, the player proxy whose SurfaceView and
     * video size place the overlay, and the PK manager.
     */
    private BaseLiveRoomFragment mFragment;

    /**
     * Inflates a fresh bottom bar layout on every showBottomBarLayout call.
     */
    private LayoutInflater mInflater;

    /**
     * 当前主播信息
     */
    private long mOwnerId;
    private long mRoomId;
    /**
     * The viewer's own id. It is sent with each request, and getConnectionInfo compares it with
     * the guest id so that the viewer's own connection is not shown as someone else's.
     */
    private long mUserId;
    /**
     * Id of another user connected with the host, as read by getConnectionInfo; 0 means nobody.
     * The same field is sent as a parameter of the getConnectionInfo request, so resetting it to 0
     * changes the next query.
     */
    private long mGuestId = 0;

    /**
     * mUserName and mUserHeadUrl come from the ask reply on the UI thread; connectionStarted later
     * puts them into the overlay item.
     */
    private String mUserName;
    private String mUserHeadUrl;

    /**
     * 连线相关信息
     */
    private String mGuestName;
    /**
     * Cleared to null together with mGuestName whenever no other guest should be shown.
     * showConnectionView treats a non-empty mGuestName as a reason to show the overlay.
     */
    private String mGuestHeadUrl;

    /**
     * Set from the ask reply before updateViewByConnectionState runs, so liveCallerInit at
     * lineState 1 receives the address from that same reply.
     */
    private String mAuthenticUrl;

    /**
     * Last banner state requested (0-3). onConnectionBtnClick checks rights with the server only
     * while this is 0, and connectionStopped puts it back to 0.
     */
    private int currentType = 0;

    /**
     * 播放器实例
     */
    private ILiveCaller liveCaller;

    /**
     * 弹框
     */
    private RenrenConceptDialog mExitConnectionDialog;
    /**
     * The exit, overflow and gagged dialogs are built once and reused; the level dialog is rebuilt
     * on each use because its text comes from the server.
     */
    private RenrenConceptDialog mAskConnectionOverflowDialog;
    private RenrenConceptDialog mGaggedDialog;
    private RenrenConceptDialog mLessThanLevelDialog;

    /**
     * 是否正在连线
     */
    public boolean isConnectionStart = false;

    /**
     * 回调VideoView停止播放
     */
    private VideoViewOperatedListener mListener;
    /**
     * Set when the call-start event paused the main stream through the listener, so that
     * connectionStopped resumes it once and only in that case.
     */
    private boolean isVideoViewPaused = false;

    /**
     * LiveConnectView
     */
    private LiveRecorderConnectView mConnectionView;
    /*底部弹出框*/
    private FullScreenGuideView mBottomBarView;

    /**
     * 连线开始时间
     */
    private long mStartTime;
    /**
     * mStartTime and mEndTime are stamped by updateConnectionViewByState for statuses 1 and 2;
     * their difference is the duration shown at the end, and connectionStopped zeroes both.
     */
    private long mEndTime;

    /**
     * True from connectionStarted until connectionStopped; showConnectionView relies on it.
     */
    public boolean isConnecting = false;
    /**
     * Cleared by connectionStopped. When true, getConnectionInfo applies another guest's overlay
     * at once instead of only marking it pending.
     */
    public boolean isVideoBeginPlay = false;

    /**
     * Marks a pending guest overlay. getConnectionInfo sets it when another guest is in lineState
     * 3; resetLiveConnectViewForViewer and connectionStopped clear it.
     */
    public boolean isNeedExecuteResetConnectViewForViewer = false;

    /**
     * The context must be an Activity: every reply handler casts it for runOnUiThread, and the
     * banner view is built from it.
     */
    public LiveConnectionHelperForViewer(Context context, BaseLiveRoomFragment fragment, long ownerId, long roomId, long userId, VideoViewOperatedListener listener){
        mContext = context;
        mFragment = fragment;
        mOwnerId = ownerId;
        mRoomId = roomId;
        mUserId = userId;
        mListener = listener;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化主播连线相关View
     */
    public LiveRecorderConnectView initView(View view){
        // Must run before anything that touches mConnectionView, such as
        // updateConnectionViewByState, connectionStarted or the hide path in getConnectionInfo,
        // because those calls do not check it for null.
        mConnectionView = (LiveRecorderConnectView) view.findViewById(R.id.connect_layout);
        mConnectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onConnectViewClick();
                }
            }
        });
        // The click handler is created only on the first initView call; later calls attach the
        // same instance to the newly found view.
        if(mConnectionViewOperatedListener == null){
            mConnectionViewOperatedListener = new IConnectClickCaller() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onShowPersonalInfo(LiveConnectItem item) {
                    if(mListener != null){
                        // Copies the overlay item's head url, id and name into an audience model
                        // so the owner can open that person's profile.
                        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                        model.headUrl = item.url;
                        model.userId = item.guestId;
                        model.name = item.name;
                        mListener.onImageClick(model);
                    }
                }

                @Override
                public void onCloseClick(LiveConnectItem item) {
                    onCloseBtnClick();
                }

                @Override
                public void onSwitchCamera() {
                    if(liveCaller != null){
                        liveCaller.switchCamera();
                    }
                }

                @Override
                public void onStartCountdown() {
                    if(liveCaller != null){
                        // The countdown start answers the pending call. If answerCall reports
                        // failure, the overlay is hidden and the full teardown runs with the
                        // banner dismissed; without a caller nothing happens.
                        boolean answerSuccess = liveCaller.answerCall();
                        if(!answerSuccess){
                            mConnectionView.setVisibility(View.GONE);
                            connectionStopped(true);
                        }
                    }
                }

                @Override
                public void onEndCountdown() {

                }

                @Override
                public void onSetMute(boolean isMute) {
                    
                }
            };
        }
        mConnectionView.setPersonalInfoI(mConnectionViewOperatedListener);
        return mConnectionView;
    }

    /**
     * Created lazily in initView and shared by every connect view passed to it.
     */
    private IConnectClickCaller mConnectionViewOperatedListener;

    /**
     * Callbacks from this helper to its owner: pausing and resuming the main stream around a call,
     * and reacting to taps on the overlay.
     */
    public interface VideoViewOperatedListener {
        /**
         * 点击连线surfaceView时的回调
         */
        void onConnectViewClick();

        /**
         * 暂停VideoView播放流
         */
        void onPauseVideoView();

        /**
         * 恢复VideoView播放流
         */
        void onResumeVideoView();

        /**
         * 点击连线观众头像回调
         */
        void onImageClick(LiveRoomAudienceModel item);
    }

    /**
     * 显示确认结束连线弹框
     */
    private void showExitConnectionDialog() {
        // Confirming sends a close request first. The local call is stopped only if the server
        // replies with flag true and the caller is still in a call; a false flag or an error reply
        // shows a toast and leaves the call running.
        if (mExitConnectionDialog == null) {
            mExitConnectionDialog = new RenrenConceptDialog.Builder(mContext).setMessage("结束当前连接？").setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExitConnectionDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            INetResponse responseCallback = new INetResponse() {
                                @Override
                                public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                                    final JsonObject jsonObject = (JsonObject) jsonValue;
                                    if (LiveMethods.noError(iNetRequest, jsonObject)) {
                                        if (jsonObject == null) {
                                            return;
                                        }
                                        final boolean flag = jsonObject.getBool("flag");
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (flag) {
                                                    Log.d(TAG, "active close connection succeed");
                                                    LogMonitor.INSTANCE.log("active close connection succeed");
                                                    if (liveCaller != null && liveCaller.isOnCalling()) {
                                                        liveCaller.stopCall();
                                                    }
                                                } else {
                                                    Log.d(TAG, "active close connection failed");
                                                    LogMonitor.INSTANCE.log("active close connection failed");
                                                    Methods.showToast("取消连线失败", false);
                                                }
                                            }
                                        });
                                    } else {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "active close connection failed with error code");
                                                LogMonitor.INSTANCE.log("active close connection failed with error code");
                                                Methods.showToast("取消连线失败", false);
                                            }
                                        });
                                    }
                                }
                            };
                            // The reply handler above runs when this request returns; no local
                            // state changes before then.
                            LiveRoomService.clientCloseConnection((int) mOwnerId, (int) mRoomId, (int) mUserId, responseCallback, "client", false);
                        }
                    }).create();
        }
        mExitConnectionDialog.show();
    }

    /**
     * 显示禁言、行为受限弹框
     */
    public void showGaggedDialog() {
        // Public so the owner can show it too; processErrorCode shows it for the gagged code. It
        // is built once, and the cancel button is hidden before each show so only the confirm
        // button remains.
        if (mGaggedDialog == null) {
            mGaggedDialog = new RenrenConceptDialog.Builder(mContext)
                    .setMessage("您已被主播禁言，\n暂不能申请连线直播。")
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGaggedDialog.dismiss();
                        }
                    })
                    .create();
        }
        mGaggedDialog.setCancleBtnVisibility(false);
        mGaggedDialog.show();
    }

    /**
     * 显示申请连线人数超出上限弹框
     */
    private void showAskConnectionOverflowDialog() {
        // Shown for the code meaning too many applicants; built once and reused with only a
        // confirm button.
        if (mAskConnectionOverflowDialog == null) {
            mAskConnectionOverflowDialog = new RenrenConceptDialog.Builder(mContext)
                    .setMessage("主人，主播连线申请太多啦，请过\n会儿再来试吧！")
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAskConnectionOverflowDialog.dismiss();
                        }
                    })
                    .create();
        }
        mAskConnectionOverflowDialog.setCancleBtnVisibility(false);
        mAskConnectionOverflowDialog.show();
    }

    /**
     * 显示等级不足弹框
     */
    private void showLessThanLevelDialog(String message) {
        // Rebuilt on every call because the message is the server's error text, so a cached dialog
        // would keep an old message.
        mLessThanLevelDialog = new RenrenConceptDialog.Builder(mContext)
                .setMessage(message)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLessThanLevelDialog.dismiss();
                    }
                })
                .create();
        mLessThanLevelDialog.setCancleBtnVisibility(false);
        mLessThanLevelDialog.show();
    }

    /**
     * Moves the banner to the waiting state, then sends the ask request. On success, lineLiveInfo
     * gives the viewer's name, head url, auth url and lineState, and the UI thread passes them to
     * updateViewByConnectionState. On an error the banner returns to the ask state and the code is
     * mapped to a dialog or toast.
     */
    private void onAskBtnClick() {
        //->申请连线接口回调
        INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, jsonObject, false)) {
                    if (jsonObject == null) {
                        return;
                    }
                    JsonObject connectionInfoObj = jsonObject.getJsonObject("lineLiveInfo");
                    boolean flag = jsonObject.getBool("flag");

                    //用户信息
                    long createTime = connectionInfoObj.getNum("createTime");
                    final int lineState = (int) connectionInfoObj.getNum("lineState");
                    final String userName = connectionInfoObj.getString("fromName");
                    final String userHeadUrl = connectionInfoObj.getString("fromHeadUrl");

                    //鉴权地址
                    mAuthenticUrl = connectionInfoObj.getString("url");

                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserName = userName;
                            mUserHeadUrl = userHeadUrl;
                            updateViewByConnectionState(lineState);
                        }
                    });
                } else {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error reply returns the banner to the ask state, undoing the
                            // waiting state shown before the request.
                            showBottomBarLayout(0, false);
                        }
                    });
                    int errorCode = (int) jsonObject.getNum("error_code");
                    String errorMessage = jsonObject.getString("error_msg");
                    processErrorCode(errorCode, errorMessage);
                    Log.d(TAG, "ask connection failed with error code：" + errorCode);
                    LogMonitor.INSTANCE.log("ask connection failed with error code：" + errorCode);
                }
            }
        };

        /*由展示申请连线按钮态变为等待态*/
        showBottomBarLayout(1, false);
        // The request goes out after the banner already shows the waiting state; the reply decides
        // what comes next.
        LiveRoomService.clientAskConnection((int) mOwnerId, (int) mRoomId, (int) mUserId, false, 0, responseCallback, false);
    }

    /**
     * Withdraws a pending request. When the server confirms with flag true, the full teardown runs
     * and the banner is dismissed; a false flag or an error only shows a toast and leaves the
     * current state as it is.
     */
    public void onRecallBtnClick() {
        //->撤销连线接口回调
        INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, jsonObject)) {
                    if (jsonObject == null) {
                        return;
                    }
                    final boolean flag = jsonObject.getBool("flag");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag) {
                                Log.d(TAG, "recall connection succeed");
                                LogMonitor.INSTANCE.log("recall connection succeed");
                                connectionStopped(true);
                            } else {
                                Log.d(TAG, "recall connection failed");
                                LogMonitor.INSTANCE.log("recall connection failed");
                                Methods.showToast("撤销连线失败", false);
                            }
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "recall connection failed with error code");
                            LogMonitor.INSTANCE.log("recall connection failed with error code");
                            Methods.showToast("撤销连线失败", false);
                        }
                    });
                }
            }
        };
        LiveRoomService.clientRecallConnection((int) mRoomId, (int) mUserId, responseCallback, false);
    }

    /**
     * Runs when the caller fails to register. Local teardown comes first and keeps the banner,
     * then the request is withdrawn on the server; only a confirmed withdrawal resets the banner
     * to the ask state and asks the viewer to retry, while other outcomes are only logged.
     */
    private void onRegisterLiveCallerFailed(){
        connectionStopped(false);
        //->撤销连线接口回调
        INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, jsonObject)) {
                    if (jsonObject == null) {
                        return;
                    }
                    final boolean flag = jsonObject.getBool("flag");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag) {
                                Log.d(TAG, "recall connection succeed");
                                LogMonitor.INSTANCE.log("recall connection succeed");
                                showBottomBarLayout(0, false);
                                Methods.showToast("抱歉，您本次申请失败，请重试", false);
                            } else {
                                Log.d(TAG, "recall connection failed");
                                LogMonitor.INSTANCE.log("recall connection failed");
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "recall connection failed with error code");
                    LogMonitor.INSTANCE.log("recall connection failed with error code");
                }
            }
        };
        LiveRoomService.clientRecallConnection((int) mRoomId, (int) mUserId, responseCallback, false);

    }


    /**
     * Both the overlay's close button and the banner's end button go through the confirmation
     * dialog instead of closing directly.
     */
    private void onCloseBtnClick() {
        showExitConnectionDialog();
    }

    /**
     * Acknowledges the connection to the server. It is called with false from the incoming-call
     * event, and its result is only logged; neither success nor failure changes local state.
     */
    private void sendAcceptConnection(boolean autoAccept) {
        INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, jsonObject)) {
                    if (jsonObject == null) {
                        return;
                    }
                    final boolean flag = jsonObject.getBool("flag");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag) {
                                Log.d(TAG, "accept connection succeed");
                                LogMonitor.INSTANCE.log("accept connection succeed");
                            } else {
                                Log.d(TAG, "accept connection failed");
                                LogMonitor.INSTANCE.log("accept connection failed");
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "accept connection failed with error code");
                    LogMonitor.INSTANCE.log("accept connection failed with error code");
                }
            }
        };
        LiveRoomService.clientAcceptConnection((int) mRoomId, (int) mUserId, responseCallback, autoAccept);
    }

    /**
     * Maps the server's lineState to local actions. For example, an ask reply with lineState 1
     * builds the caller, and the banner stays in the waiting state until the caller's
     * register-success event switches it to 2. For 5, -1 and -2, a running call is stopped and
     * otherwise the teardown runs at once; with no caller, those three states only log.
     */
    private void updateViewByConnectionState(int connectionState) {
        /**连线流程：lineState: 1->2->3->4/-2/5</p>
         *  1：申请中 2:连线中 3：连线成功 4：已取消连线 5：直播结束 -1:直播断开 -2:被禁言或被踢出</p>
         */
        if (connectionState == 1) { //申请连线中->初始化播放器
            liveCallerInit(mAuthenticUrl);
            Log.d(TAG, "init liveCaller and wait for connection");
            LogMonitor.INSTANCE.log("init liveCaller and wait for connection");
        } else if (connectionState == 2) {
            // The recall banner lets the viewer withdraw while the connection is being set up.
            showBottomBarLayout(2, false);
            Log.d(TAG, "connection start");
            LogMonitor.INSTANCE.log("connection start");
        } else if (connectionState == 3) {  //->连线成功
            // Shares the same start path as the caller's incoming-call event.
            connectionStarted();
            Log.d(TAG, "connection success");
            LogMonitor.INSTANCE.log("connection success");
        } else if (connectionState == 4) {
            connectionStopped(true);
            Log.d(TAG, "connection cancel");
            LogMonitor.INSTANCE.log("connection cancel");
        } else if (connectionState == 5) {  //->直播结束
            if (liveCaller != null) {
                if (liveCaller.isOnCalling()) {  //正在聊天中，则让它聊天结束
                    liveCaller.stopCall();
                } else {
                    connectionStopped(true);
                }

            }
            Log.d(TAG, "connection finish");
            LogMonitor.INSTANCE.log("connection finish");
        } else if (connectionState == -1) { //直播断开
            if (liveCaller != null) {
                if (liveCaller.isOnCalling()) {
                    liveCaller.stopCall();
                } else {
                    connectionStopped(true);
                }
            }
            Log.d(TAG, "connection stopped by unexpected exit");
            LogMonitor.INSTANCE.log("connection stopped by unexpected exit");
        } else if (connectionState == -2) { //被禁言或被踢出
            if (liveCaller != null) {
                if (liveCaller.isOnCalling()) {
                    liveCaller.stopCall();
                } else {
                    connectionStopped(true);
                }
            }
            Log.d(TAG, "connection stopped by gaged");
            LogMonitor.INSTANCE.log("connection stopped by gaged");
        }
    }

    /**
     * If a caller exists, the overlay is first moved to the caller's window rect; then it is shown
     * and given the status. connectionStarted passes 0, the call-start event passes 1 and stamps
     * mStartTime, and connectionStopped passes 2, which stamps mEndTime and shows the duration.
     */
    private void updateConnectionViewByState(int connectType) {
        if (liveCaller != null) {
            LiveCallConfig.LiveCallWinRect rect = liveCaller.getLiveCallWinRect();
            mConnectionView.setViewPosition(rect.left, rect.top, rect.width, rect.height);
        }

        mConnectionView.setVisibility(View.VISIBLE);
        mConnectionView.setConnectStatus(connectType);

        if (connectType == 1) {
            mStartTime = System.currentTimeMillis();
        }
        if (connectType == 2) {
            mEndTime = System.currentTimeMillis();
            // Example: a start at 10000 ms and an end at 75000 ms pass 65000 to
            // changeTimeToString. The millisecond difference is narrowed to int before formatting.
            String timeStr = MathUtil.changeTimeToString((int) (mEndTime - mStartTime));
            mConnectionView.setEndTime(timeStr);
        }
    }

    /**
     * 当所依附Activity在前台时展示底部申请连线栏，分为0-3四种状态
     *
     * @param type
     * 0-底部栏申请连线状态
     * 1-底部栏等待资格认证或发送申请状态
     * 2-底部栏撤销连线状态
     * 3-底部栏结束连线状态
     */
    public void showBottomBarLayout(int type, boolean isNeedAnim){
        //1.监测是否接收到连线成功消息或其他该条件下主动取消连线
        if(currentType == 2 && type == 3 && mBottomBarView == null){
            // If the banner was in the recall state and is already gone, a request for the end
            // state only records type 3 and shows nothing. This happens when connectionStarted
            // runs after the recall banner closed itself; onConnectionBtnClick can redraw it later
            // from currentType.
            currentType = type;
            return;
        }
        // Every other call records the type and then replaces any banner on screen.
        currentType = type;

        /*非正常需求同屏两个Banner，当切换状态时，先将已经展示的Banner立即消失*/
        if(mBottomBarView != null){
            // The old banner is removed first so that two banners never stack while the state
            // changes.
            mBottomBarView.dismiss();
            mBottomBarView = null;
        }
        //2.开始显示新的Banner
        mBottomBarView = new FullScreenGuideView((Activity) mContext);
        View rootView = mInflater.inflate(R.layout.live_connection_viewer_bottom_bar_layout, null);
        // Pivot x is 0 and pivot y is the portrait screen height, so the scaleY animation
        // collapses the bar toward that point rather than toward its own centre.
        rootView.setPivotX(0);
        rootView.setPivotY(Variables.screenHeightForPortrait);

        LinearLayout askLayout = (LinearLayout)rootView.findViewById(R.id.live_connection_ask_layout);
        TextView askBtn = (TextView)rootView.findViewById(R.id.ask_button);
        LinearLayout waitLayout = (LinearLayout)rootView.findViewById(R.id.live_connection_wait_layout);
        LinearLayout recallLayout = (LinearLayout)rootView.findViewById(R.id.live_connection_recall_layout);
        TextView recallBtn = (TextView)rootView.findViewById(R.id.recall_button);
        LinearLayout cancelLayout = (LinearLayout)rootView.findViewById(R.id.live_connection_cancel_layout);
        TextView cancelBtn = (TextView)rootView.findViewById(R.id.cancel_button);

        // All three buttons are wired on every call; only the layout matching the type is made
        // visible, so only one of them can be tapped.
        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAskBtnClick();
            }
        });

        recallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecallBtnClick();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseBtnClick();
            }
        });

        // Any type outside 0-3 falls through to the ask layout, while currentType still keeps the
        // given value.
        if(type == 0){
            askLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
            recallLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else if(type == 1){
            askLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            recallLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else if(type == 2){
            askLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            recallLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        } else if(type == 3){
            askLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            recallLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.VISIBLE);
        } else{
            askLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
            recallLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        }

        // Animates scaleY from 1 to 0 over 2000 ms; when it ends, the banner is dismissed and the
        // reference is dropped.
        final ObjectAnimator transY = ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f, 0.0f).setDuration(2000);
        transY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The banner may already have been replaced or dismissed by the time the animation
                // ends, so the reference is checked first.
                if(mBottomBarView != null){
                    mBottomBarView.dismiss();
                    mBottomBarView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Clears the reference when the view dismisses itself, so isShowing and the recall-to-end
        // shortcut above see an accurate null.
        mBottomBarView.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
            @Override
            public void viewDismiss() {
                if(mBottomBarView != null){
                    mBottomBarView = null;
                }
            }
        });

        // The bar spans the full width and is 115 density-scaled pixels tall, anchored to the
        // bottom.
        RelativeLayout.LayoutParams clickTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(115));
        mBottomBarView.addView(rootView, Gravity.BOTTOM, 0, 0, 0, 0, null, clickTextParams);
        mBottomBarView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mBottomBarView.setAutoDismiss(true);
        mBottomBarView.show();

        // Only the end state with animation, as used by connectionStarted, collapses on its own:
        // it waits 1000 ms and then animates for 2000 ms, so the bar is gone about 3 s after the
        // call starts.
        if(type == 3 && isNeedAnim){
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transY.start();
                }
            }, 1000);
        }
    }

    /**
     * Entry point for the room's connect button. In the ask state it first asks the server whether
     * the viewer may connect: flag true shows the ask banner, and error codes go to
     * processErrorCode. Any other state redraws the banner for currentType immediately.
     */
    public void onConnectionBtnClick(){
        //->向服务端发送一次请求,判断用户是否具有申请连线权限
        if(currentType == 0){
            INetResponse responseCallback = new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                    final JsonObject jsonObject = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, jsonObject, false)) {
                        if (jsonObject == null) {
                            return;
                        }
                        final boolean flag = jsonObject.getBool("flag");
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(flag){
                                    Log.d(TAG, "confirm grade for connection succeed");
                                    LogMonitor.INSTANCE.log("confirm grade for connection succeed");
                                    // Uses currentType as it is when the reply is handled, which
                                    // may differ from its value when the request was sent.
                                    showBottomBarLayout(currentType, false);
                                } else {
                                    Log.d(TAG, "confirm grade for connection failed");
                                    LogMonitor.INSTANCE.log("confirm grade for connection failed");
                                }
                            }
                        });
                    } else {
                        int errorCode = (int) jsonObject.getNum("error_code");
                        String errorMessage = jsonObject.getString("error_msg");
                        processErrorCode(errorCode, errorMessage);

                        Log.d(TAG, "confirm grade for connection failed with error code：" + errorCode);
                        LogMonitor.INSTANCE.log("confirm grade for connection failed with error code：" + errorCode);
                    }
                }
            };

            LiveRoomService.clientHasRigtConnection((int) mOwnerId, (int) mRoomId, (int) mUserId, responseCallback, false);
        } else{
            showBottomBarLayout(currentType, false);
        }
    }

    /**
     * 失败请求错误码处理
     */
    private void processErrorCode(final int errorCode, final String errorMessage) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it shows dialogs and toasts. A code not listed
                // below, such as 1210, produces no feedback at all.
                if (errorCode == 1204) {  //已被主播禁言
                    showGaggedDialog();
                } else if (errorCode == 1205) {  //申请连线用户太多了
                    showAskConnectionOverflowDialog();
                } else if (errorCode == 1206) {  //等级不够，不能连线
                    // The level dialog shows the server's message; code 1208 shows the server's
                    // message as a toast instead.
                    showLessThanLevelDialog(errorMessage);
                } else if (errorCode == 1207) {  //已经申请过了
                    Methods.showToast("抱歉，您只能申请一个连线", false);
                } else if (errorCode == 1208) {  //直接展示服务端返回的提示
                    Methods.showToast(errorMessage, false);
                } else if (errorCode == 1209) {  //已离线
                    Methods.showToast("抱歉，您已离线", false);
                } else if(errorCode == 1211) {  //主播拒绝连线申请
                    Methods.showToast("抱歉，主播拒绝连线", false);
                } else if(errorCode == 1212){   //连线设备类型不支持
                    Methods.showToast("抱歉，此机型暂时不支持连线", false);
                }
            }
        });
    }

    /**
     * Unregisters any previous caller before building a new one in live_caller_container with the
     * given auth url. The callback is attached before register() is called, so register's result
     * events go to this handler.
     */
    private void liveCallerInit(String authenticUrl) {
        liveCallerUnRegister();
        liveCaller = KSYPlayerLiveCallerProxy.build(mFragment.getActivity(), R.id.live_caller_container, authenticUrl);
        OnKSYLiveCallerCallback callback = new OnKSYLiveCallerCallback() {
            @Override
            public void onLiveCallerCallback(int type, Object... objects) {
                // The event codes are handled as follows: 0 and 2 register failure, 1 register
                // success, 4 call start, 6 incoming, 3 and 5 stop, 7 network break; any other code
                // is ignored.
                switch (type) {
                    case 0:
                    case 2:  //播放器注册失败
                        Log.d(TAG, "client liveCaller register failed");
                        LogMonitor.INSTANCE.log("client liveCaller register failed");
                        onRegisterLiveCallerFailed();
                        break;
                    case 1: {  //播放器注册成功
                        // The recall banner appears on register success only if no call is already
                        // running.
                        if (liveCaller != null && !liveCaller.isOnCalling()) {
                            showBottomBarLayout(2, false);
                            Log.d(TAG, "client liveCaller register success");
                            LogMonitor.INSTANCE.log("client liveCaller register success");
                        }
                        break;
                    }
                    case 4: {  //呼叫开始，暂停原视频流
                        Log.d(TAG, "client liveCaller start");
                        LogMonitor.INSTANCE.log("client liveCaller start");
                        // Pauses the main stream and records that fact, so the teardown resumes
                        // it; status 1 stamps the call start time.
                        if (mListener != null) {
                            mListener.onPauseVideoView();
                            isVideoViewPaused = true;
                        }
                        updateConnectionViewByState(1);
                        break;
                    }
                    case 6:  //客户端连接成功
                        Log.d(TAG, "client liveCaller in coming");
                        LogMonitor.INSTANCE.log("client liveCaller in coming");
                        // Starts the connected UI first and then acknowledges the connection to
                        // the server.
                        connectionStarted();
                        sendAcceptConnection(false); //主动接受连线协议
                        break;
                    case 3:
                    case 5: {
                        Log.d(TAG, "client liveCaller stop");
                        LogMonitor.INSTANCE.log("client liveCaller stop");
                        // Local teardown runs before the server is told to close. A failed or
                        // false close reply is only logged, and this request passes null where the
                        // dialog path passes "client".
                        connectionStopped(true);
                        LiveRoomService.clientCloseConnection((int) mOwnerId, (int) mRoomId, (int) mUserId, new INetResponse() {
                            @Override
                            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                                final JsonObject jsonObject = (JsonObject) jsonValue;
                                if (!LiveMethods.noError(iNetRequest, jsonObject) || jsonObject == null
                                        || !jsonObject.getBool("flag")) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "passive close connection failed");
                                            LogMonitor.INSTANCE.log("passive close connection failed");
                                        }
                                    });
                                }
                            }
                        }, null, false);
                        break;
                    }
                    case 7: //网络状况差，连线中断
                        // A network break shows a toast, then takes the same teardown and server
                        // close as the stop events.
                        Methods.showToast("抱歉，您的网络状况差，无法继续连线", false);
                        Log.d(TAG, "client liveCaller break");
                        LogMonitor.INSTANCE.log("client liveCaller break");
                        connectionStopped(true);
                        LiveRoomService.clientCloseConnection((int) mOwnerId, (int) mRoomId, (int) mUserId, new INetResponse() {
                            @Override
                            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                                final JsonObject jsonObject = (JsonObject) jsonValue;
                                if (!LiveMethods.noError(iNetRequest, jsonObject) || jsonObject == null
                                        || !jsonObject.getBool("flag")) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "passive close connection failed");
                                            LogMonitor.INSTANCE.log("passive close connection failed");
                                        }
                                    });
                                }
                            }
                        }, null, false);
                        break;
                    default:
                        break;
                }
            }
        };
        liveCaller.setOnLiveCallerCallback(callback);
        liveCaller.register();
    }

    /**
     * Safe to call repeatedly: it does nothing without a caller and leaves the field null
     * afterwards.
     */
    private void liveCallerUnRegister() {
        if (liveCaller != null) {
            liveCaller.unRegister();
            liveCaller = null;
        }
    }

    /**
     * Shared teardown for every end path. It clears guest info, resumes a paused stream,
     * unregisters the caller, marks the overlay as ended, resets the banner state to 0 and
     * optionally dismisses the banner. Passing false keeps the banner, as the register-failure
     * path does before redrawing it from the server reply.
     */
    public void connectionStopped(boolean dismissBottomBar) {
        mGuestId = 0;
        mGuestName = null;
        mGuestHeadUrl = null;

        isConnecting = false;
        if (mListener != null) {
            if (isVideoViewPaused) {
                mListener.onResumeVideoView();
                isVideoViewPaused = false;
            }
        }
        liveCallerUnRegister();
        // Must run before mStartTime is zeroed below, because the shown duration is computed from
        // it. The caller is already null at this point, so the overlay keeps its current position.
        if(isConnectionStart){
            updateConnectionViewByState(2);
        }
        //->修改状态
        currentType = 0;

        //->消失底部弹出框
        if(mBottomBarView != null && dismissBottomBar) {
            mBottomBarView.dismiss();
            mBottomBarView = null;
        }
        //->其他参数
        isConnectionStart = false;
        isVideoViewPaused = false;

        mStartTime = mEndTime = 0;

        isVideoBeginPlay = false;

        isNeedExecuteResetConnectViewForViewer = false;
    }

    /**
     * Marks the viewer as connected, fills the overlay with the viewer's own name, head url and
     * room id, shows the camera switch button, and then shows the end banner with its delayed
     * collapse.
     */
    private void connectionStarted() {
        isConnecting = true;
        isConnectionStart = true;
        resetLiveConnectItem(mUserId, mUserName, mRoomId, mUserHeadUrl);
        mConnectionView.setCameraRevertBtnVisible();
        updateConnectionViewByState(0);

        showBottomBarLayout(3, true);
    }


    /**
     * False when no banner object exists; otherwise the banner reports its own showing state.
     */
    public boolean isShowing(){
        if(mBottomBarView != null){
            return mBottomBarView.isShowing();
        }
        return false;
    }

    /**
     * 进入直播间状态检测
     */
    public void getConnectionInfo(){
        // Checks, on entering the room, whether someone else is connected with the host. If the
        // reply's guestId equals the owner, the host is on the "from" side, so the host and "to"
        // fields are used instead. For example, owner 100 with guestId 100 and hostId 200 yields
        // guest 200 with toName.
        INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                final JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, jsonObject, false)) {
                    if (jsonObject == null) {
                        return;
                    }
                    JsonObject connectionInfoObj = jsonObject.getJsonObject("lineLiveInfo");

                    mGuestId = connectionInfoObj.getNum("guestId");
                    final int lineState = (int) connectionInfoObj.getNum("lineState");
                    mGuestName = connectionInfoObj.getString("fromName");
                    mGuestHeadUrl = connectionInfoObj.getString("fromHeadUrl");
                    String url = connectionInfoObj.getString("url");
                    long createTime = connectionInfoObj.getNum("createTime");

                    // Swaps to the other party when the "from" side of the connection is the host.
                    if(mOwnerId == mGuestId){
                        mGuestId = connectionInfoObj.getNum("hostId");
                        mGuestName = connectionInfoObj.getString("toName");
                        mGuestHeadUrl = connectionInfoObj.getString("toHeadUrl");
                    }

                    // The viewer's own connection or an empty guest id clears the guest fields, so
                    // no guest overlay is shown.
                    if(mGuestId == mUserId || mGuestId == 0){
                        mGuestId = 0;
                        mGuestName = null;
                        mGuestHeadUrl = null;
                    } else{
                        // Only lineState 3 shows another guest. The overlay is applied now if the
                        // video is already playing; otherwise it is left pending via the flag.
                        if(lineState == 3){
                            isNeedExecuteResetConnectViewForViewer = true;
                            if(isVideoBeginPlay){
                                resetLiveConnectViewForViewer();
                            }
                        } else{
                            // Any other state clears the guest and hides the overlay on the UI
                            // thread.
                            mGuestId = 0;
                            mGuestName = null;
                            mGuestHeadUrl = null;

                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mConnectionView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else {
                    Log.d(TAG, "get connection information failed");
                    LogMonitor.INSTANCE.log("get connection information failed");
                    int errorCode = (int) jsonObject.getNum("error_code");
                    String errorMessage = jsonObject.getString("error_msg");
                    processErrorCode(errorCode, errorMessage);
                }
            }
        };
        // Sends the current mGuestId, which is 0 until a reply sets it.
        LiveRoomService.getConnectionInfo((int)mRoomId, (int)mGuestId, responseCallback, false);
    }

    /**
     * Forwards network changes to the caller; without a caller both methods do nothing.
     */
    public void onNetAvailable(){
        if(liveCaller != null){
            liveCaller.onNetAvailable();
        }

    }
    public void onNetUnavailable(){
        if(liveCaller != null){
            liveCaller.onNetUnavailable();
        }
    }

    /**
     * Builds a new item on every call and skips the update if initView has not found the overlay
     * yet.
     */
    private void resetLiveConnectItem(long guestId, String guestName, long guestRoomId, String headUrl){
        LiveConnectItem item = new LiveConnectItem();
        item.guestId = guestId;
        item.name = guestName;
        item.roomId = guestRoomId;
        item.url = headUrl;
        if(mConnectionView != null){
            mConnectionView.setLiveConnectItem(item);
        }
    }

    /**
     * Clears the pending flag immediately, then on the UI thread fills the overlay with the
     * guest's details, shows only the name, and aligns it with the rect that LiveCallConfig
     * derives from the surface and the video size.
     */
    public void resetLiveConnectViewForViewer() {
        isNeedExecuteResetConnectViewForViewer = false;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetLiveConnectItem(mGuestId, mGuestName, mRoomId, mGuestHeadUrl);
                mConnectionView.justShowName();

                if (mFragment.getPlayerManagerProxy() != null && mFragment.getPlayerManagerProxy().getSurfaceView() != null) {

                    SurfaceView surfaceView = mFragment.getPlayerManagerProxy().getSurfaceView();

                    if (surfaceView != null) {
                        LiveCallConfig.LiveCallWinRect rect = LiveCallConfig.getWinRect(surfaceView, mFragment.getPlayerManagerProxy().getVideoWidth(), mFragment.getPlayerManagerProxy().getVideoHeight());
                        mConnectionView.setViewPosition(rect.left, rect.top, rect.width, rect.height);
                    }
                }
            }
        });
    }

    /**
     * For a PK room, the overlay is realigned only when a surface exists and
     * isVideoSizeGreaterThanvideoView is true, and the same rect is handed to the PK manager.
     * pkState 1 shows only the name; any other value sets connect status 6.
     */
    public void setLiveConnectViewForPKViewer(long guestId, String guestName, long roomId, String guestHeadUrl,
            boolean isVideoSizeGreaterThanvideoView, int pkState) {
        //1.调整ConnectionView的位置
        if (mFragment.getPlayerManagerProxy() != null && mFragment.getPlayerManagerProxy().getSurfaceView() != null && isVideoSizeGreaterThanvideoView) {
            Log.i("PkLog", "客态-调整ConnectionView的位置");
            SurfaceView surfaceView = mFragment.getPlayerManagerProxy().getSurfaceView();
            if (surfaceView != null) {
                LiveCallConfig.LiveCallWinRect rect = LiveCallConfig.getWinRect(surfaceView, mFragment.getPlayerManagerProxy().getVideoWidth(), mFragment.getPlayerManagerProxy().getVideoHeight());
                mConnectionView.setViewPosition(rect.left, rect.top, rect.width, rect.height);

                if (mFragment != null && mFragment.getPkManager() != null) {
                    mFragment.getPkManager().setLiveViewRect(rect);
                }
            }
        }

        //2.设置关于名字参数
        resetLiveConnectItem(guestId, guestName, roomId, guestHeadUrl);

        //3.展示中断或者正常在线连线效果
        if (pkState == 1) { //连线主播在线，仅展示名字
            Log.i("PkLog", "客态-PK双方主播都在线，客态展示名字");
            mConnectionView.justShowName();
        } else { //说明对方主播掉线了
            Log.i("PkLog", "客态-对方主播掉线，客态展示中断状态");
            mConnectionView.setConnectStatus(6);
        }
    }

    /**
     * 兼容PK流程，恢复该View显示状态
     */
    public void showConnectionView(){
        // Shows the overlay again only if the viewer is connected or another guest's name is
        // known.
        if(mConnectionView != null && (isConnecting || !TextUtils.isEmpty(mGuestName))){
            mConnectionView.setVisibility(View.VISIBLE);
        }
    }

    public void hideConnectionView(){
        /**隐藏ConnectionView以防PK中出现残留*/
        if(mConnectionView != null){
            // Hides the overlay without changing any connection state, so showConnectionView can
            // bring it back.
            mConnectionView.setVisibility(View.GONE);
        }
    }

    public int getCurrentType(){
        // Exposes the last requested banner state, 0-3, or any other value that was passed in.
        return currentType;
    }
}
