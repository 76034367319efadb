/*
 * Runs a one-to-one video call screen. It loads the other user's profile and follow/block
 * relation, sends the host's accept or refuse and the exit request through ServiceProvider, and
 * joins an RTC channel named after the room id the server returns. Camera preview frames arrive as
 * NV21 byte arrays in rotating callback buffers. The GL renderer passes the newest frame through a
 * faceunity beautification item, draws the result on screen, and pushes the processed bytes into
 * the engine's custom video source once that source has started. onCreate must run before
 * onResume, because onResume does nothing until the GL surface has been configured. LiveHandler
 * drives the call-duration timer and handles the heartbeat status messages.
 */
package com.obvadex.renren.android.privatechat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.authpack;
import com.obvadex.renren.android.privatechat.faceunity.gles.FullFrameRect;
import com.obvadex.renren.android.privatechat.faceunity.gles.Texture2dProgram;
import com.obvadex.renren.android.privatechat.faceunity.utils.CameraUtils;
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
import com.faceunity.wrapper.faceunity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements Camera.PreviewCallback so that handleCameraStartPreview can register this presenter
 * as the buffered preview callback.
 */
public class PrivateChatLivePresenter implements Camera.PreviewCallback {
    /**
     * Number of preview buffers queued to the camera at once; onPreviewFrame hands each filled
     * buffer straight back, so the camera cycles through all of them.
     */
    private static final int PREVIEW_BUFFER_COUNT = 3;
    /**
     * Request codes for requestPermissions; camera is audio plus one (22 and 23), so the
     * activity's permission result can tell the two apart.
     */
    public static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    public static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;

    /**
     * Also serves as the Context for permission checks, engine creation, assets and runOnUiThread.
     */
    private PrivateChatLiveActivity mView;
    private long linkingUserId;
    //房间id
    private long currentRoomId = -1;
    /**
     * These two flags decide which dialog refuseOrEnd shows; onJoinChannelSuccess moves the state
     * from joining to linked.
     */
    private boolean isLinkedSuccess = false;
    private boolean isJoiningChannel = false;
    private ProfileModel mModel = new ProfileModel();
    /**
     * Written by mRelationResponse and read by the activity; stays NO_WATCH when the linking user
     * is the current user.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    public boolean mLaHei = false;
    public boolean mBeiLaHei = false;

    private GLSurfaceView mGLSurfaceView;
    private RtcEngine mRtcEngine;
    /**
     * Passed as given to setVideoProfile; the bitrate constant is the expected value handed to
     * each AgoraRecorderMonitor.
     */
    private static final int VIDEO_PROFILE_ENUM = 54;
    private static final int VIDEO_PROFILE_BITRATE = 910;
    /**
     * START_TIME only triggers the first duration update; UPDATE_LINKING_DURATION then reschedules
     * itself.
     */
    public static final int MSG_WHAT_START_TIME = 1;
    public static final int MSG_WHAT_UPDATE_LINKING_DURATION = 2;

    private static final String EXIT_PRIVATE_CHAT = "您已退出私聊";
    private static final String NETWORK_ERROR = "网络异常，请重试";
    private static final String SERVER_ERROR = "很不幸，连接失败";
    private static final String HOST_ANSWER_REFUSED_CUCCESS = "您已拒绝该邀请";
    private static final String HOST_ANSWER_LINKING_USER_CACEL = "对方已经取消邀请";
    private static final String JOINING_CHANNEL = "正在加入频道";
    /**
     * Sent to setHostAnswer; refuseLiveRequest also compares the returned roomId against
     * HOST_ANSWER_REFUSE to confirm the refusal.
     */
    private static final int HOST_ANSWER_REFUSE = 0;
    private static final int HOST_ANSWER_TAKE = 1;
    private LiveHandler mHandler;

    /**
     * Holds a reference to the newest filled preview buffer, set by onPreviewFrame and read on the
     * GL thread in onDrawFrame; null means there is no frame to process yet.
     */
    private byte[] mCameraNV21Byte;
    /**
     * Sized in handleCameraStartPreview to one NV21 frame of the current preview size.
     */
    private byte[][] previewCallbackBuffer;

    private PrivateChatRoomLiveHeart mLiveHeart;
    private BeautyParameters beautyParameters;
    private AgoraRecorderMonitor agoraRecorderMonitor;
    /**
     * The consumer is set when the engine initialises the video source; the ready flag is true
     * only between its onStart and onStop/onDispose, and the renderer pushes frames only while it
     * is true.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private boolean mVideoFrameConsumerReady;

    /**
     * Does no work; onCreate starts the requests and the engine setup.
     */
    public PrivateChatLivePresenter(long linkingUserId, PrivateChatLiveActivity view) {
        mView = view;
        this.linkingUserId = linkingUserId;
    }

    public PrivateChatLiveActivity getView() {
        return mView;
    }

    /**
     * 获取用户信息与关系，权限通过后初始化引擎、handler与心跳
     */
    public void onCreate() {
        //获取和连线主播的账户信息
        getLinkingUserInfo();
        //获取用户间关系
        getRelation();
        // The || short-circuits, so when audio is missing the camera permission is not requested
        // on this pass. On return the engine, handler and heartbeat stay null and mGLSurfaceView
        // is never set, so onResume exits early.
        if (!checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)
        || !checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)) {
            return;
        }
        // The GL surface must exist before the engine, because onResume checks mGLSurfaceView to
        // decide whether to open the camera and install the video source.
        initAgoraEngineAndBeautyConfig();
        // The heartbeat gets this handler; LiveHandler treats any message whose obj is a
        // PrivateChatUserState as a status report.
        mHandler = new LiveHandler(this);
        mLiveHeart = new PrivateChatRoomLiveHeart(mHandler);
    }

    /**
     * 主播普通用户公共方法，结束连接
     */
    public void refuseOrEnd(){
        // A join still in progress counts as a live link, so the user is offered the end dialog
        // rather than the refuse dialog.
        if(isJoiningChannel) {
            mView.showEndLinkingDialog();
            return;
        }
        //连接是否成功
        if(isLinkedSuccess) {
            mView.showEndLinkingDialog();
        } else {
            mView.showRefuseRequsetDialog();
        }
    }

    /**
     * 主播接受连线
     */
    public void answerLiveRequest(){
        // The flag is set before the request is sent, so a second tap while the answer is in
        // flight only shows a toast.
        if(isJoiningChannel) {
            mView.showToastMsg("正在加入频道，请勿重复操作", true, false);
            return;
        }
        isJoiningChannel = true;
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    // A positive value is the room to join; -1 and -2 map to the "other side
                    // cancelled" and "connection failed" toasts.
                    long roomId = jsonObject.getNum("roomId");
                    if (roomId > 0) {
                        //获取连线房间id成功，加入频道并且显示弹窗
                        currentRoomId = roomId;
                        mView.setLiveRoomInfoId(roomId);
                        // Joins with no token, using the room id in decimal as the channel name;
                        // uid 0 lets the engine assign the local uid.
                        mRtcEngine.joinChannel(null, String.valueOf(roomId), null, 0);
                        isJoiningChannel = true;
                        mView.hideAnswerButton();
                        mView.showToastMsg("正在加入频道", false, false);
                    } else if (roomId == -1) {
                        mView.showToastMsg(HOST_ANSWER_LINKING_USER_CACEL, false, true);
                    } else if (roomId == -2) {
                        mView.showToastMsg(SERVER_ERROR, true, true);
                    }
                } else {
                    // Both flags are cleared so the host can tap answer again after a network
                    // failure.
                    isJoiningChannel = false;
                    isLinkedSuccess = false;
                    mView.showToastMsg(NETWORK_ERROR, true, true);
                }
            }
        };
        ServiceProvider.setHostAnswer(linkingUserId, Variables.user_id, HOST_ANSWER_TAKE, false, callback);
    }

    /**
     * 主播拒绝连线
     */
    public void refuseLiveRequest(){
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    // The refuse answer reuses the roomId field as a result code; 0 confirms that
                    // the refusal was recorded.
                    int roomId = (int) jsonObject.getNum("roomId");
                    if (roomId == HOST_ANSWER_REFUSE) {
                        mView.showToastMsg(HOST_ANSWER_REFUSED_CUCCESS, false, true);
                    } else if (roomId == -1) {
                        mView.showToastMsg(HOST_ANSWER_LINKING_USER_CACEL, false, true);
                    } else if (roomId == -2) {
                        mView.showToastMsg(SERVER_ERROR, true, true);
                    }
                } else {
                    mView.showToastMsg(NETWORK_ERROR, true, true);
                }
            }
        };
        ServiceProvider.setHostAnswer(linkingUserId, Variables.user_id, HOST_ANSWER_REFUSE, false, callback);
    }

    /**
     * 普通用户退出主播的连线
     */
    public void endPrivateChat(){
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    mView.showToastMsg(EXIT_PRIVATE_CHAT, false, true);
                } else {
                    mView.showToastMsg(SERVER_ERROR, true, true);
                }
            }
        };
        // currentRoomId stays -1 unless answerLiveRequest received a positive room id.
        ServiceProvider.finish1v1Live(currentRoomId, false, callback);
    }

    /**
     * 获取连线主播的账户信息
     * 根据linkingUserId请求用户信息并且显示
     */
    private void getLinkingUserInfo() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    //解析用户信息
                    mModel = ProfileDataHelper.getInstance().parseUserInfo(jsonObject, mModel);
                    mView.showLinkingUserInfo(mModel);
                } else {
                    Methods.showToast("用户个人数据请求异常", false);
                }
            }
        };
        ServiceProvider.profileGetInfo(linkingUserId,-287293242L, callback,false, 0, null,true);
    }

    /**
     * 获取用户和被连线用户与当前登录用户之间的关注关系
     */
    public void getRelation() {
        // No relation request is made for oneself, so the relation fields keep their defaults.
        if (linkingUserId != Variables.user_id) {
            ServiceProvider.getDetailPrivacy(
                    false, linkingUserId, mRelationResponse);
        }
    }

    private INetResponse mRelationResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue jsonValue) {
            // Non-object responses are ignored and the previous relation status is kept.
            if (jsonValue instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                Methods.logInfo("HttpProviderWrapper", jsonObject.toJsonString());

                if (!Methods.noError(request, jsonObject)) {
                    Methods.showToast("用户关注状态获取异常", false);
                } else {
                    mLaHei = jsonObject.getNum("aIsBlockedB") == 1;
                    mBeiLaHei = jsonObject.getNum("bIsBlockedA") == 1;
                    // Checked in priority order, so a friend flag outranks any pending request or
                    // one-way follow; exactly one status is chosen, and NO_WATCH is the fallback.
                    if (jsonObject.getNum("isFriend") == 1) {
                        mRelationStatus = RelationStatus.DOUBLE_WATCH;

                    } else if (jsonObject.getNum("bhasRequestA") == 1) {
                        mRelationStatus = RelationStatus.APPLY_WATCHED;

                    } else if (jsonObject.getNum("ahasFollowedB") == 1) {
                        mRelationStatus = RelationStatus.SINGLE_WATCH;

                    } else if (jsonObject.getNum("bhasFollowedA") == 1) {
                        mRelationStatus = RelationStatus.SINGLE_WATCHED;

                    } else if (jsonObject.getNum("ahasRequestB") == 1) {
                        mRelationStatus = RelationStatus.APPLY_WATCH;
                    } else {
                        mRelationStatus = RelationStatus.NO_WATCH;
                    }
                    mView.setRelationStatus(mRelationStatus);
                }
            }
        }
    };

    /**
     * Becomes true once the remote user has joined and the heartbeat has a room id; onResume
     * restarts the heartbeat only after that.
     */
    private boolean isLiveHeartInited = false;
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        //加入频道成功
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            mView.showToastMsg("已成功进入频道", false, false);
            isLinkedSuccess = true;
            isJoiningChannel = false;
        }
        //其他用户加入频道
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // The heartbeat starts when the remote user joins, not when the local join succeeds,
            // so it only runs while both sides are in the room.
            mLiveHeart.init(currentRoomId);
            mLiveHeart.start();
            isLiveHeartInited = true;
            // Clearing both message types before sending START_TIME leaves a single one-second
            // chain after a rejoin; the counter itself is not reset here.
            mHandler.removeMessages(MSG_WHAT_START_TIME);
            mHandler.removeMessages(MSG_WHAT_UPDATE_LINKING_DURATION);
            mHandler.sendEmptyMessage(MSG_WHAT_START_TIME);
            // The previous monitor is stopped before a new one is built for this room, so only one
            // monitor reports per join.
            if (agoraRecorderMonitor != null) {
                agoraRecorderMonitor.stop();
            }
            agoraRecorderMonitor = new AgoraRecorderMonitor(VIDEO_PROFILE_BITRATE, String.valueOf(currentRoomId));
        }
        //统计回调，每隔一次上报发送码率
        private boolean flag = true;
        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            if(flag) {
                // Converts the kilobit figure by 1024 before logging; for example, a txKBitRate of
                // 800 is reported as 819200.
                long bitrate = stats.txKBitRate * 1024;
                if(agoraRecorderMonitor != null) {
                    agoraRecorderMonitor.logToServer(bitrate);
                }
            }
            flag = !flag;
        }
    };

    /**
     * Width and height start as the requested 1280x720 and are replaced by the size chosen in
     * openCamera. isInPause starts true and is cleared only by the first preview frame. mFrameId
     * counts processed frames and is reset on a camera switch or a pause.
     */
    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraWidth = 1280, mCameraHeight = 720, mCameraOrientation;
    private boolean isInPause = true;
    private Camera mCamera;
    private int mFrameId = 0;
    private int mFaceBeautyItem = 0;

    /**
     * Returns true only when the permission is already granted; otherwise it starts the
     * asynchronous system request and returns false, and the answer goes to the activity under
     * requestCode.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mView,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mView,
                    new String[]{permission},
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    public void initAgoraEngineAndBeautyConfig() {
        configGLSufaceView();
        initializeAgoraEngine();
        setupVideoProfile();
    }

    private void configGLSufaceView() {
        mGLSurfaceView = mView.getGLSufaceView();
        // Version 2 matches the GLES20 programs used by the renderer. In WHEN_DIRTY mode,
        // onDrawFrame calls requestRender on every path, so frames keep being drawn continuously.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLRenderer = new MyGLRenderer();
        mGLSurfaceView.setRenderer(mGLRenderer);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void switchCamera() {
        // Ignored until the first preview frame arrives after an open, so the camera is never
        // swapped while closed or starting.
        if (isInPause) {
            return;
        }
        releaseCamera();
        // Dropping the old frame stops the renderer from processing bytes of the previous preview
        // size until the new camera delivers a frame.
        mCameraNV21Byte = null;
        mFrameId = 0;

        if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, mCameraWidth, mCameraHeight);
        } else {
            openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mCameraWidth, mCameraHeight);
        }

        // The surface texture is bound to a texture id of the GL context, so the swap is queued to
        // the GL thread; that method in turn starts the new preview on the UI thread.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLRenderer.switchCameraSurfaceTexture();
            }
        });
    }

    //初始化视频类
    private void initializeAgoraEngine() {
        try {
            // Any failure during engine creation becomes an unchecked exception that carries the
            // original stack trace.
            mRtcEngine = RtcEngine.create(mView, mView.getResources().getString(R.string.agora_app_id_for_1v1), mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    //配置视频信息
    private void setupVideoProfile() {
        //设置频道为直播频道
        mRtcEngine.setChannelProfile(1);
        // 设置角色为主播
        mRtcEngine.setClientRole(1);
        // 设置音频属性
        mRtcEngine.setAudioProfile(2, 0);
        // Enables the video module.
        mRtcEngine.enableVideo();
        mRtcEngine.enableAudio();
        // set Video Profile
        mRtcEngine.setVideoProfile(VIDEO_PROFILE_ENUM, true);

        // Stops receiving remote video streams, so only the locally processed video is exchanged
        // over the channel.
        mRtcEngine.muteAllRemoteVideoStreams(true);

    }

    /**
     * Steps run in order: stop the heartbeat, drop queued handler messages so no delayed update
     * touches the view, leave the channel before destroying the engine, then stop the bitrate
     * monitor.
     */
    public void onDestroy() {
        if (mLiveHeart != null) {
            mLiveHeart.stop();
            mLiveHeart = null;
        }
        //清空handler，防止可能的内存泄漏
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRtcEngine != null) {
            //离开当前的视频通道
            mRtcEngine.leaveChannel();
            //销毁当前的声网SDK实例
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        //停止推流监控
        if(agoraRecorderMonitor != null) {
            agoraRecorderMonitor.stop();
        }
    }

    public void onResume() {
        // Null when onCreate skipped initialisation because a permission was missing.
        if (mGLSurfaceView == null) {
            return;
        }
        // The camera opens here, but the preview starts later: GLSurfaceView resume creates the
        // surface, onSurfaceCreated builds the surface texture, and handleCameraStartPreview runs
        // on the UI thread.
        openCamera(mCurrentCameraType, mCameraWidth, mCameraHeight);
        mGLSurfaceView.onResume();
        //配置视频源与本地渲染
        setConfig();
        //恢复心跳
        if(mLiveHeart != null) {
            if(isLiveHeartInited) {
                mLiveHeart.start();
            }
        }
    }

    public void onPause() {
        if(mLiveHeart != null) {
            mLiveHeart.stop();
        }

        // releaseCamera sets isInPause, so any frames still drawn before the GL pause only redraw
        // the last faceunity texture.
        releaseCamera();
        if (mGLSurfaceView == null) {
            return;
        }

        // This is queued before mGLSurfaceView.onPause so that GL objects and faceunity items are
        // released on the GL thread while its context still exists; onSurfaceCreated reloads them.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLRenderer.notifyPause();
                mGLRenderer.destroySurfaceTexture();

                mFaceBeautyItem = 0;
                faceunity.fuDestroyAllItems();
                faceunity.fuOnDeviceLost();
                mFrameId = 0;
            }
        });

        mGLSurfaceView.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps a reference rather than a copy and returns the buffer to the camera's queue at
        // once; with three buffers the camera rotates through them while this field tracks the
        // newest.
        mCameraNV21Byte = data;
        mCamera.addCallbackBuffer(data);

        isInPause = false;
    }

    /**
     * Callers must release an open camera first; switchCamera and onPause do so through
     * releaseCamera.
     */
    private void openCamera(int cameraType, int cameraW, int cameraH) {
        if (mCamera != null) {
            throw new RuntimeException("camera already initialized");
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        int defaultCameraId = 0;
        // Opens the first camera whose facing matches; its index is reused below for orientation,
        // so the two always refer to the same device.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraType) {
                defaultCameraId = i;
                mCamera = Camera.open(i);
                mCurrentCameraType = cameraType;
                break;
            }
        }

        if (mCamera == null) {
            mView.showToastMsg("相机开启异常!", true, false);
            throw new RuntimeException("unable to open camera");
        }

        mCameraOrientation = CameraUtils.getCameraOrientation(defaultCameraId);

        CameraUtils.setCameraDisplayOrientation(mView, defaultCameraId, mCamera);

        Camera.Parameters parameters = mCamera.getParameters();

        CameraUtils.setFocusModes(parameters);

        // The chosen size is what the buffers, faceunity and the video consumer use; at 1280x720,
        // one NV21 frame is 1280*720*3/2 = 1,382,400 bytes.
        int[] size = CameraUtils.choosePreviewSize(parameters, cameraW, cameraH);
        mCameraWidth = size[0];
        mCameraHeight = size[1];
        mCamera.setParameters(parameters);
    }

    private void releaseCamera() {
        // The flag is set before and after the release attempt, so the renderer stops reading live
        // frames even if a release step throws.
        isInPause = true;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewTexture(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isInPause = true;
    }

    private void setConfig() {
        // The source only records the consumer and its ready state; frames are pushed from
        // onDrawFrame as byte arrays, matching BYTE_ARRAY here.
        IVideoSource iVideoSource = new IVideoSource() {
            @Override
            public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
                mIVideoFrameConsumer = iVideoFrameConsumer;
                return true;
            }

            @Override
            public boolean onStart() {
                mVideoFrameConsumerReady = true;
                return true;
            }

            @Override
            public void onStop() {
                mVideoFrameConsumerReady = false;
            }

            @Override
            public void onDispose() {
                mVideoFrameConsumerReady = false;
            }

            @Override
            public int getBufferType() {
                return MediaIO.BufferType.BYTE_ARRAY.intValue();
            }
        };
            mRtcEngine.setVideoSource(iVideoSource);

        // Every consume method of this local renderer is empty, so the engine's local frames are
        // dropped; the on-screen preview comes from the GLSurfaceView.
        IVideoSink iVideoSink = new IVideoSink() {
            @Override
            public boolean onInitialize() {
                return true;
            }

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDispose() {

            }

            @Override
            public int getBufferType() {
                return 0;
            }

            @Override
            public int getPixelFormat() {
                return 0;
            }

            @Override
            public void consumeByteArrayFrame(byte[] bytes, int i, int i1, int i2, int i3, long l) {

            }

            @Override
            public void consumeByteBufferFrame(ByteBuffer byteBuffer, int i, int i1, int i2, int i3, long l) {

            }

            @Override
            public void consumeTextureFrame(int i, int i1, int i2, int i3, int i4, long l, float[] floats) {

            }

            @Override
            public long getEGLContextHandle() {
                return 0;
            }
        };
        mRtcEngine.setLocalVideoRenderer(iVideoSink);

    }

    /**
     * Runs on the GL thread. One FullFrameRect uses an external-texture program that owns the
     * camera texture id; the other draws faceunity's 2D output texture.
     */
    class MyGLRenderer implements GLSurfaceView.Renderer {
        /**
         * The last texture returned by faceunity; redrawn while paused so the view keeps its final
         * image.
         */
        int fuTex;
        FullFrameRect mFullScreenFUDisplay;
        FullFrameRect mCameraDisplay;
        int mCameraTextureId;
        SurfaceTexture mCameraSurfaceTexture;
        /**
         * Filled from the camera surface texture each frame and reused when drawing the processed
         * texture.
         */
        final float[] mtx = new float[16];

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mFullScreenFUDisplay = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            mCameraDisplay = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            mCameraTextureId = mCameraDisplay.createTextureObject();

            // Needs mCameraTextureId from the line above; the preview can only start once this
            // surface texture exists.
            switchCameraSurfaceTexture();

            try {
                // Each asset is read whole into a byte array sized by available(); the model
                // bundle is set up before the beautification item is created from its package.
                InputStream is = mView.getAssets().open("Faceunity/v3.bundle");
                byte[] v3data = new byte[is.available()];
                is.read(v3data);
                is.close();
                faceunity.fuSetup(v3data, null, authpack.A());

                is = mView.getAssets().open("Faceunity/face_beautification.bundle");
                byte[] itemData = new byte[is.available()];
                is.read(itemData);
                is.close();
                mFaceBeautyItem = faceunity.fuCreateItemFromPackage(itemData);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Created only here, so getBeautyParameters returns null until the first surface has
            // been created.
            beautyParameters = new BeautyParameters();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        private byte[] mFuImgNV21Bytes;

        @Override
        public void onDrawFrame(GL10 gl) {
            // While paused, only the previous texture is redrawn and the render loop kept alive;
            // no camera texture is latched.
            if (isInPause) {
                mFullScreenFUDisplay.drawFrame(fuTex, mtx);
                mGLSurfaceView.requestRender();
                return;
            }
            try {
                // Latches the newest camera image into the external texture and reads its
                // transform, which the final draw reuses.
                mCameraSurfaceTexture.updateTexImage();
                mCameraSurfaceTexture.getTransformMatrix(mtx);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Parameters are pushed on every frame, so changes the UI makes to beautyParameters
            // take effect on the next frame.
            faceunity.fuItemSetParam(mFaceBeautyItem, "filter_name", beautyParameters.filterType);
            faceunity.fuItemSetParam(mFaceBeautyItem, "skin_detect", 1.0);
            faceunity.fuItemSetParam(mFaceBeautyItem, "color_level", beautyParameters.beautyColorLevel);
            faceunity.fuItemSetParam(mFaceBeautyItem, "blur_level", beautyParameters.beautyBlurLevel);
            faceunity.fuItemSetParam(mFaceBeautyItem, "cheek_thinning", beautyParameters.beautyCheekLevel);
            faceunity.fuItemSetParam(mFaceBeautyItem, "eye_enlarging", beautyParameters.beautyEyeLevel);
            faceunity.fuItemSetParam(mFaceBeautyItem, "face_shape", beautyParameters.faceShapeType);
            faceunity.fuItemSetParam(mFaceBeautyItem, "face_shape_level", beautyParameters.faceShapeLevel);
            faceunity.fuItemSetParam(mFaceBeautyItem, "red_level", beautyParameters.beautyRuddyLevel);

            // Before the first frame, or right after a camera switch, there is nothing to process,
            // but the loop keeps requesting renders.
            if(mCameraNV21Byte == null || mCameraNV21Byte.length == 0){
                mGLSurfaceView.requestRender();
                return;
            }

            // Post-increment: the first frame after a reset goes to faceunity with id 0.
            fuTex = draw(mCameraNV21Byte, null, mCameraTextureId, mCameraWidth, mCameraHeight, mFrameId++, new int[]{mFaceBeautyItem}, mCurrentCameraType);
            mFullScreenFUDisplay.drawFrame(fuTex, mtx);

            mGLSurfaceView.requestRender();

            if(mVideoFrameConsumerReady){
                // Sends the processed copy made in draw, with the camera orientation and a
                // wall-clock timestamp in milliseconds.
                mIVideoFrameConsumer.consumeByteArrayFrame(mFuImgNV21Bytes, MediaIO.PixelFormat.NV21.intValue(), mCameraWidth, mCameraHeight, mCameraOrientation,System.currentTimeMillis());
            }
        }

        /**
         * Called on the GL thread from onPause; the objects are nulled so onSurfaceCreated
         * rebuilds them.
         */
        public void notifyPause() {
            if (mFullScreenFUDisplay != null) {
                mFullScreenFUDisplay.release(false);
                mFullScreenFUDisplay = null;
            }
            if (mCameraDisplay != null) {
                mCameraDisplay.release(false);
                mCameraDisplay = null;
            }
        }

        /**
         * Copies the camera bytes into a fresh array (null is passed in every time), hands the
         * copy to faceunity with the camera texture, and stores it in mFuImgNV21Bytes for the
         * video consumer. For 1280x720 that is a 1,382,400-byte copy per frame.
         */
        private int draw(byte[] cameraNv21Byte, byte[] fuImgNv21Bytes, int cameraTextureId,
                         int cameraWidth, int cameraHeight, int mFrameId, int[] items, int mCurrentCameraType) {

            int flags = 3;

            if (fuImgNv21Bytes == null) {
                fuImgNv21Bytes = new byte[cameraNv21Byte.length];
            }
            System.arraycopy(cameraNv21Byte, 0, fuImgNv21Bytes, 0, cameraNv21Byte.length);

            // 非前置摄像头时附加 32 标志位
            int cameraFlag = (mCurrentCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) ? 32 : 0;
            flags |= cameraFlag;
            mFuImgNV21Bytes = fuImgNv21Bytes;
            int fuTex = faceunity.fuDualInputToTexture(fuImgNv21Bytes, cameraTextureId, flags, cameraWidth, cameraHeight, mFrameId, items);

            return fuTex;
        }

        /**
         * On a switch, faceunity is told the camera changed and the old texture is released before
         * a new one is made on the same texture id. The preview start is posted to the UI thread.
         */
        public void switchCameraSurfaceTexture() {
            if (mCameraSurfaceTexture != null) {
                faceunity.fuOnCameraChange();
                destroySurfaceTexture();
            }
            mCameraSurfaceTexture = new SurfaceTexture(mCameraTextureId);

            mView.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleCameraStartPreview(mCameraSurfaceTexture);
                }
            });
        }

        public void destroySurfaceTexture() {
            if (mCameraSurfaceTexture != null) {
                mCameraSurfaceTexture.release();
                mCameraSurfaceTexture = null;
            }
        }
    }

    /**
     * Static, holding the presenter only weakly, so delayed duration messages do not keep the
     * presenter alive; messages arriving after it is collected are ignored.
     */
    private static class LiveHandler extends Handler {
        //连线时长（秒）
        private int time = 0;
        /**
         * Re-arms the low-balance warning: with remaining times 3, 2, 1, 3, 2 the toast appears at
         * the first 2 and again at the second 2.
         */
        private boolean isFirstToast = true;
        private WeakReference<PrivateChatLivePresenter> weakReference;

        public LiveHandler(PrivateChatLivePresenter presenter) {
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivateChatLivePresenter presenter = weakReference.get();
            if (presenter != null) {
                PrivateChatLiveActivity liveActivity = presenter.getView();
                // Status reports are recognised by their obj type before msg.what is checked.
                if (msg.obj instanceof PrivateChatUserState) {
                    PrivateChatUserState status = (PrivateChatUserState) msg.obj;
                    //若当前用户剩余时长小于两分钟则弹窗警告
                    if (status.remainTime <= 2 && isFirstToast) {
                        liveActivity.showToastMsg("对方余额不足2分钟", true, false);
                        isFirstToast = false;
                    } else if (status.remainTime > 2) {
                        isFirstToast = true;
                    }
                    switch (status.status) {
                        case 1://状态正常，显示礼物
                            // Resynchronises the local counter with the server's usage time; a
                            // useTime of 65000 sets time to 65.
                            time = (int) (status.useTime/1000);
                            // 请求新的礼物
                            liveActivity.requestGift(status.giftNewestRecordId);
                            break;
                        case 2://用户离开，关闭连线
                            liveActivity.showToastMsg("用户已退出连线", true, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (msg.what) {
                        case MSG_WHAT_START_TIME:
                            sendEmptyMessage(MSG_WHAT_UPDATE_LINKING_DURATION);
                            break;
                        case MSG_WHAT_UPDATE_LINKING_DURATION:
                            // Shows the current value and then increments it, so the first display
                            // after START_TIME shows 0, or the last server-synced value.
                            liveActivity.updateLocalTime(time);
                            time++;
                            // This reschedules itself every second. removeCallbacksAndMessages in
                            // onDestroy, or removeMessages when the remote user joins again, stops it.
                            sendEmptyMessageDelayed(MSG_WHAT_UPDATE_LINKING_DURATION, 1000);
                            break;
                    }
                }
            }
        }
    }

    /**
     * A frame is width*height*3/2 bytes (1,382,400 at 1280x720). The callback is registered and
     * all buffers are queued before the preview starts, so the first frames have buffers to fill.
     */
    private void handleCameraStartPreview(SurfaceTexture surfaceTexture) {
        // Allocated on first use, and again when a camera switch changes the preview size.
        if (previewCallbackBuffer == null
                || previewCallbackBuffer[0].length != mCameraWidth * mCameraHeight * 3 / 2) {
            previewCallbackBuffer = new byte[PREVIEW_BUFFER_COUNT][mCameraWidth * mCameraHeight * 3 / 2];
        }
        mCamera.setPreviewCallbackWithBuffer(this);
        for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
            mCamera.addCallbackBuffer(previewCallbackBuffer[i]);
        }

        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the renderer's first onSurfaceCreated.
     */
    public BeautyParameters getBeautyParameters() {
        return beautyParameters;
    }


    /**
     * Set in configGLSufaceView; switchCamera and onPause use it only through queued GL-thread
     * events.
     */
    private MyGLRenderer mGLRenderer;


}
