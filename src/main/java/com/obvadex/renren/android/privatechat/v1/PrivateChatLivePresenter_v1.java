/*
 * Runs the answering side of a one-to-one video call for the v1 screen. onCreate starts the
 * profile and relation requests, builds the handler and heartbeat, and creates the RTC engine only
 * when audio and camera permissions are already granted. answerLiveRequest asks the server for a
 * room and joins its channel. The engine callbacks then mark the link and, on the first remote
 * user, start the heartbeat and the duration timer. The isJoiningChannel, isLinkedSuccess and
 * isLiveHeartInited flags carry this state between requests, callbacks and the lifecycle methods,
 * which stop and restart the heartbeat and tear everything down in onDestory.
 */
package com.obvadex.renren.android.privatechat.v1;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.privatechat.PrivateChatRoomLiveHeart;
import com.obvadex.renren.android.privatechat.PrivateChatUserState;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;

/**
 * Presenter of the first version of the one-to-one video chat screen (PrivateChatLiveActivity_v1):
 * the same requests as PrivateChatLivePresenter (answer, refuse, end, profile, relation, heartbeat),
 * with the engine's own camera preview shown through the screen's setupLocalVideo instead of the
 * beauty GL pipeline.
 */
public class PrivateChatLivePresenter_v1 {
    public static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Camera requests use the next code, 23, so their permission result can be told apart from the
     * audio one, 22.
     */
    public static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;
    private static final int MSG_WHAT_START_TIME = 1;
    private static final int MSG_WHAT_UPDATE_LINKING_DURATION = 2;
    private static final int VIDEO_PROFILE_ENUM = 54;
    private static final int HOST_ANSWER_REFUSE = 0;
    private static final int HOST_ANSWER_TAKE = 1;
    private static final String EXIT_PRIVATE_CHAT = "您已退出私聊";
    private static final String NETWORK_ERROR = "网络异常，请重试";
    private static final String SERVER_ERROR = "很不幸，连接失败";
    private static final String HOST_ANSWER_REFUSED_CUCCESS = "您已拒绝该邀请";
    private static final String HOST_ANSWER_LINKING_USER_CACEL = "对方已经取消邀请";

    private PrivateChatLiveActivity_v1 mView;
    private long linkingUserId;
    /**
     * Stays -1 until an answer returns a room; endPrivateChat and the heartbeat use whatever value
     * is held.
     */
    private long currentRoomId = -1;
    private boolean isLinkedSuccess = false;
    private boolean isJoiningChannel = false;
    private boolean isLiveHeartInited = false;
    private ProfileModel mModel = new ProfileModel();
    private RtcEngine mRtcEngine;
    private LiveHandler mHandler;
    private PrivateChatRoomLiveHeart mLiveHeart;

    public PrivateChatLivePresenter_v1(long linkingUserId, PrivateChatLiveActivity_v1 view) {
        this.linkingUserId = linkingUserId;
        this.mView = view;
    }

    public void onCreate() {
        getLinkingUserInfo();
        getRelation();
        mHandler = new LiveHandler(this);
        mLiveHeart = new PrivateChatRoomLiveHeart(mHandler);
        // The || short-circuits, so when audio is missing only that permission is requested now.
        // Either way, the engine stays null until initAgoraEngineAndBeautyConfig is called.
        if (!checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)
                || !checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)) {
            return;
        }
        initAgoraEngineAndBeautyConfig();
    }

    public void refuseOrEnd() {
        // Once a join has started or succeeded, the dialog offered is for ending the call; before
        // that, it is for refusing the request.
        if (isJoiningChannel || isLinkedSuccess) {
            mView.showEndLinkingDialog();
        } else {
            mView.showRefuseRequsetDialog();
        }
    }

    public void answerLiveRequest() {
        // Blocks a second answer while the first is still in flight or joining.
        if (isJoiningChannel) {
            mView.showToastMsg("正在加入频道，请勿重复操作", true, false);
            return;
        }
        isJoiningChannel = true;
        ServiceProvider.setHostAnswer(linkingUserId, Variables.user_id, HOST_ANSWER_TAKE, false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    long roomId = jsonObject.getNum("roomId");
                    // A positive room id leads to a join only when the engine exists. With roomId
                    // 5 and no engine, the code falls through to the SERVER_ERROR toast, and -1
                    // gets the HOST_ANSWER_LINKING_USER_CACEL toast.
                    if (roomId > 0 && mRtcEngine != null) {
                        currentRoomId = roomId;
                        mRtcEngine.joinChannel(null, String.valueOf(roomId), null, 0);
                        mView.hideAnswerButton();
                        mView.showToastMsg("正在加入频道", false, false);
                    } else if (roomId == -1) {
                        mView.showToastMsg(HOST_ANSWER_LINKING_USER_CACEL, false, true);
                    } else {
                        mView.showToastMsg(SERVER_ERROR, true, true);
                    }
                } else {
                    // Only a failed request resets the flag here, which lets the answer be sent
                    // again.
                    isJoiningChannel = false;
                    mView.showToastMsg(NETWORK_ERROR, true, true);
                }
            }
        });
    }

    public void refuseLiveRequest() {
        ServiceProvider.setHostAnswer(linkingUserId, Variables.user_id, HOST_ANSWER_REFUSE, false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    long roomId = jsonObject.getNum("roomId");
                    // The refusal counts as done when the returned roomId equals
                    // HOST_ANSWER_REFUSE, that is 0; -1 gets the same toast as in
                    // answerLiveRequest.
                    if (roomId == HOST_ANSWER_REFUSE) {
                        mView.showToastMsg(HOST_ANSWER_REFUSED_CUCCESS, false, true);
                    } else if (roomId == -1) {
                        mView.showToastMsg(HOST_ANSWER_LINKING_USER_CACEL, false, true);
                    } else {
                        mView.showToastMsg(SERVER_ERROR, true, true);
                    }
                } else {
                    mView.showToastMsg(NETWORK_ERROR, true, true);
                }
            }
        });
    }

    public void endPrivateChat() {
        // Sends currentRoomId, which is still -1 if no room was ever assigned.
        ServiceProvider.finish1v1Live(currentRoomId, false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                if (Methods.noError(request, (JsonObject) jsonValue)) {
                    mView.showToastMsg(EXIT_PRIVATE_CHAT, false, true);
                } else {
                    mView.showToastMsg(SERVER_ERROR, true, true);
                }
            }
        });
    }

    private void getLinkingUserInfo() {
        ServiceProvider.profileGetInfo(linkingUserId, -287293242L, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    // The parsed result replaces mModel and is shown at once.
                    mModel = ProfileDataHelper.getInstance().parseUserInfo(jsonObject, mModel);
                    mView.showLinkingUserInfo(mModel);
                } else {
                    Methods.showToast("用户个人数据请求异常", false);
                }
            }
        }, false, 0, null, true);
    }

    private void getRelation() {
        // No relation is fetched for the user's own id.
        if (linkingUserId == Variables.user_id) {
            return;
        }
        ServiceProvider.getDetailPrivacy(false, linkingUserId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                if (!(jsonValue instanceof JsonObject)) {
                    return;
                }
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (!Methods.noError(request, jsonObject)) {
                    Methods.showToast("用户关注状态获取异常", false);
                    return;
                }
                RelationStatus status;
                // The flags are checked in this order and the first one set to 1 wins: a friend is
                // DOUBLE_WATCH even when follow flags are also 1, and with no flag set the result
                // is NO_WATCH.
                if (jsonObject.getNum("isFriend") == 1) {
                    status = RelationStatus.DOUBLE_WATCH;
                } else if (jsonObject.getNum("bhasRequestA") == 1) {
                    status = RelationStatus.APPLY_WATCHED;
                } else if (jsonObject.getNum("ahasFollowedB") == 1) {
                    status = RelationStatus.SINGLE_WATCH;
                } else if (jsonObject.getNum("bhasFollowedA") == 1) {
                    status = RelationStatus.SINGLE_WATCHED;
                } else if (jsonObject.getNum("ahasRequestB") == 1) {
                    status = RelationStatus.APPLY_WATCH;
                } else {
                    status = RelationStatus.NO_WATCH;
                }
                mView.setRelationStatus(status);
            }
        });
    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            mView.showToastMsg("已成功进入频道", false, false);
            // From now on, refuseOrEnd offers ending the call.
            isLinkedSuccess = true;
            isJoiningChannel = false;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Only the first remote user starts the heartbeat and the timer; later joins change
            // nothing.
            if (isLiveHeartInited) {
                return;
            }
            mLiveHeart.init(currentRoomId);
            mLiveHeart.start();
            isLiveHeartInited = true;
            // Starts the duration loop in LiveHandler on the thread where mHandler was created.
            mHandler.sendEmptyMessage(MSG_WHAT_START_TIME);
        }
    };

    public boolean checkSelfPermission(String permission, int requestCode) {
        // A missing permission triggers the system request and returns false; the answer arrives
        // in the activity's permission-result callback.
        if (ContextCompat.checkSelfPermission(mView, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mView, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Creates the engine as broadcaster with audio and video and shows the local preview.
     */
    public void initAgoraEngineAndBeautyConfig() {
        try {
            // Any creation failure is rethrown unchecked, with the stack trace in the message, so
            // the screen stops rather than continuing with a null engine.
            mRtcEngine = RtcEngine.create(mView, mView.getResources().getString(R.string.agora_app_id_for_1v1), mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        mRtcEngine.setChannelProfile(1);
        mRtcEngine.setClientRole(1);
        mRtcEngine.setAudioProfile(2, 0);
        mRtcEngine.enableVideo();
        mRtcEngine.enableAudio();
        mRtcEngine.setVideoProfile(VIDEO_PROFILE_ENUM, true);
        // Remote video is not received; only the local preview is set up here.
        mRtcEngine.muteAllRemoteVideoStreams(true);
        mView.setupLocalVideo(mRtcEngine);
    }

    /**
     * Order matters: stop the heartbeat, drop pending messages so the one-second loop ends, then
     * leave the channel before destroying the engine.
     */
    public void onDestory() {
        if (mLiveHeart != null) {
            mLiveHeart.stop();
            mLiveHeart = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }

    public void onResume() {
        // The heartbeat resumes only after the first remote user has started it.
        if (mLiveHeart != null && isLiveHeartInited) {
            mLiveHeart.start();
        }
    }

    public void onPause() {
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
    }

    /**
     * Heartbeat states (remaining time, the other side leaving) and the one-second duration timer.
     */
    private static class LiveHandler extends Handler {
        /**
         * Seconds of call time shown on screen. The value advances each tick and is reset from the
         * heartbeat's useTime.
         */
        private int time = 0;
        /**
         * Lets the remainTime toast show once each time the value drops to 2 or below; it re-arms
         * when remainTime goes above 2.
         */
        private boolean isFirstToast = true;
        /**
         * A weak reference, so queued messages do not keep the presenter alive; messages that
         * arrive after it is collected are ignored.
         */
        private WeakReference<PrivateChatLivePresenter_v1> weakReference;

        LiveHandler(PrivateChatLivePresenter_v1 presenter) {
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivateChatLivePresenter_v1 presenter = weakReference.get();
            if (presenter == null) {
                return;
            }
            PrivateChatLiveActivity_v1 view = presenter.mView;
            if (msg.obj instanceof PrivateChatUserState) {
                PrivateChatUserState status = (PrivateChatUserState) msg.obj;
                // With remainTime 3, then 2, then 1, the toast appears once, at 2; a later 5
                // followed by 2 shows it again.
                if (status.remainTime <= 2 && isFirstToast) {
                    view.showToastMsg("对方余额不足2分钟", true, false);
                    isFirstToast = false;
                } else if (status.remainTime > 2) {
                    isFirstToast = true;
                }
                if (status.status == 1) {
                    // Status 1 resyncs the counter from the server, so a useTime of 65000 becomes
                    // 65; status 2 only shows a toast.
                    time = (int) (status.useTime / 1000);
                } else if (status.status == 2) {
                    view.showToastMsg("用户已退出连线", true, true);
                }
            } else if (msg.what == MSG_WHAT_START_TIME) {
                sendEmptyMessage(MSG_WHAT_UPDATE_LINKING_DURATION);
            } else if (msg.what == MSG_WHAT_UPDATE_LINKING_DURATION) {
                // Shows the current value, then schedules the next tick one second later; the loop
                // runs until onDestory removes pending messages.
                view.updateLocalTime(time);
                time++;
                sendEmptyMessageDelayed(MSG_WHAT_UPDATE_LINKING_DURATION, 1000);
            }
        }
    }
}
