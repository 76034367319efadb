/*
 * Runs the short-video recording overlay of a live room as a state machine over UIState. Clicks,
 * player events, recorder merge callbacks and soft-keyboard events come in through the implemented
 * interfaces, and every state change goes through changeUIByState, which shows or hides the
 * recorder views and the merge and publish dialogs. Recording itself is delegated to a
 * LiveVideoRawDataRecorderManager that exists only after onPlayerCreated, so recorder clicks are
 * ignored until then. A 30-second countdown and the merge callbacks post messages to one Handler,
 * whose handleMessage applies time, stop, cancel and merge results on the thread that built this
 * manager. runningMerges and cancelMerge are guarded by the manager's lock, so a merge the user
 * cancelled has its file deleted instead of being published.
 */
package com.obvadex.renren.android.live.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.edit.view.LiveSVPublishDialog;
import com.obvadex.renren.android.video.edit.view.MergeDialog;
import com.obvadex.renren.android.video.edit.view.MergeProcessView;
import com.obvadex.renren.android.video.edit.view.RecorderProgressLineView;
import com.obvadex.renren.android.video.recorder.DiyCountDownTimer;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.ksyun.media.player.KSYMediaPlayer;
import com.meltavex.filter.gpuimage.util.PhoneDeviceHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Acts as the click listener for the four overlay views, receives player and video-size events,
 * gets the recorder's merge callbacks, and passes soft-keyboard events on to the publish dialog.
 */
public class LiveVideoShortVideoRecorderManager implements View.OnClickListener, VideoInfoGetListener, RecorderListener, OnSoftInputWithDifferListener {

    private View mParentView;
    private ViewHolder mViewHolder = new ViewHolder();
    private RecorderCountDownTimer mCountDownTimer;
    private LiveSVRecorderHandler mHandler;
    /**
     * Message codes dispatched by LiveSVRecorderHandler; each value is distinct so the switch in
     * handleMessage can tell them apart.
     */
    public static final int STOP_RECORDER_FLAG = 101;
    public static final int RUNNING_TIME = 102;
    public static final int GO_TO_EDIT_PAGE = 103;
    public static final int VIDEO_TOO_SHORT = 104;
    public static final int VIDEO_CANCEL = 105;
    public static final int VIDEO_START_RECORDING = 106;
    public static final int Recorder_ERROR = 109;
    public static final int MERGING_TIME = 110;
    public static final int MERGING_ERROR = 111;
    public static final int MERGING_SUCCESS = 112;
    public static final int CANCEL_RECORDER = 113;
    public static final int CANCEL_MERGE = 114;
    public static final int CAMERA_ERROR = 108;


    /**
     * Countdown length is 30000 ms plus one 30 ms tick interval; onTick subtracts from the same
     * 30030 value to get elapsed time, so the two must change together.
     */
    private static final long millisInFuture = 30000 + 30;//录制的总时间 即 30s
    /**
     * Tick period of RecorderCountDownTimer, so the time label and progress line are refreshed
     * roughly 33 times a second.
     */
    private static final long countDownInterval = 30;
    private static final String TAG = LiveVideoShortVideoRecorderManager.class.getSimpleName();
    /**
     * Time of the last accepted recorder click; onClickRecorder rejects clicks less than 1000 ms
     * after it.
     */
    private long lastClickTime = 0;
    private BaseActivity mActivity;
    private LiveVideoRawDataRecorderManager mLiveVideoRawDataRecorderManager;
    /**
     * Screen states read by changeUIByState; Blank hides the overlay for a screen capture, and
     * Quit hides it and restores the room UI.
     */
    enum UIState{
        Pre_Recorder,
        Recording,
        Merging,
        MergeSuccess,
        MergeFail,
        Quit,
        Blank;
    }
    /**
     * Starts as Quit so the overlay stays hidden until showSVRecorderControlView moves it to
     * Pre_Recorder.
     */
    public UIState currentState = UIState.Quit;
    private long mRoomId;
    private long mPlayerId;
    /**
     * Shortest recording accepted on a manual stop; it is compared against elapsed time, not
     * remaining time.
     */
    private static final long minRecorderTime = 5000;
    private MergeDialog mMergeDialog;
    // Merges still to report since their recording stopped, and how many of them were cancelled.
    private int runningMerges = 0;
    /**
     * Set from runningMerges when the user confirms the cancel; mergeSuccess and mergeFail each
     * consume one while it is above zero.
     */
    private int cancelMerge = 0;
    private LiveSVPublishDialog mLiveSVPublishDialog;
    private OnContractListener mOnContractListener;

    public void setOnContractListener(OnContractListener onContractListener) {
        mOnContractListener = onContractListener;
    }

    /**
     * Lets the host hide or restore the rest of the live-room UI around the overlay and start a
     * screen capture.
     */
    public interface OnContractListener{
        void showAllUI();
        void hideAllUI();
        void beginCapScreen();
    }

    /**
     * Starts the countdown whose ticks feed the elapsed-time label, the progress line and the
     * too-short check; onClickRecorder starts the recorder but not this timer.
     */
    public void recorderBegin() {
        mCountDownTimer.start();
    }
    public void recorderStop() {

    }

    @Override
    public void beginMerge() {

    }

    /**
     * The counter update and cancel check share one lock with the stop handling and the cancel
     * dialog, so each result is either published or deleted. Example: two merges are running and
     * the user cancels, so cancelMerge becomes 2 and both results are deleted as they arrive.
     */
    @Override
    public void mergeSuccess(final String result, final int wid, final int hei) {
        boolean cancelled;
        synchronized (this) {
            runningMerges--;
            cancelled = cancelMerge > 0;
            if (cancelled) {
                cancelMerge--;
            }
        }
        if (!cancelled) {
            // The publish data is set on the handler's thread before MERGING_SUCCESS is queued,
            // and the message goes to the front so it is not held behind pending progress updates.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveSVPublishDialog != null) {
                        mLiveSVPublishDialog.initData(result,wid,hei);
                    }
                    Message message = Message.obtain();
                    message.what = MERGING_SUCCESS;
                    mHandler.sendMessageAtFrontOfQueue(message);
                }
            });
        }else {
            // The output file of a cancelled merge is removed instead of being offered for
            // publishing.
            FileUtils.deleteFile(result);
        }

    }

    /**
     * Passes the recorder's merge progress value unchanged in arg1; the handler gives it as a
     * float to the merge progress view.
     */
    @Override
    public void mergePercent(int i) {
        Message message = Message.obtain();
        message.what = MERGING_TIME;
        message.arg1 =i;
        mHandler.sendMessage(message);
    }

    /**
     * A failed merge still counts as reported, so it also consumes one pending cancel; the UI
     * state is not changed here.
     */
    @Override
    public synchronized void mergeFail(String result) {
        runningMerges--;
        if (cancelMerge > 0) {
            cancelMerge--;
        }
    }

    @Override
    public void switchToLandscape() {
        // 切换成横屏


    }

    @Override
    public void switchToPortrait() {
        // 切换成竖屏

    }

    /**
     * Soft-keyboard open and close events are passed on to the publish dialog when it exists.
     */
    @Override
    public void isOpen(int code) {
        if (mLiveSVPublishDialog != null) {
            mLiveSVPublishDialog.isOpen(code);
        }
    }

    @Override
    public void isClosed() {
        if (mLiveSVPublishDialog != null) {
            mLiveSVPublishDialog.isClose();
        }
    }

    @Override
    public void isLandscapeInputSoftOpen() {

    }

    @Override
    public void isLandscapeInputSoftClose() {

    }

    /**录制的handler*/
    class LiveSVRecorderHandler extends Handler {

        /**
         * Built with Handler's no-argument constructor in the manager's constructor, so it runs on
         * that thread's looper; all UI changes driven by the timer and by merge results happen
         * here.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MERGING_ERROR:
                    break;
                case Recorder_ERROR:
                    break;
                case CAMERA_ERROR:
                    break;
                // A merge is counted only when leaving Recording, so two stop messages for one
                // recording count a single merge.
                case STOP_RECORDER_FLAG: {
                    // 结束视频录制

                    if (currentState == UIState.Recording) {
                        synchronized (LiveVideoShortVideoRecorderManager.this) {
                            runningMerges++;
                        }
                    }
                    // stopRecorder is called even when the state was not Recording, and the state
                    // moves to Merging either way.
                    mLiveVideoRawDataRecorderManager.stopRecorder();
                    currentState = UIState.Merging;
                    changeUIByState();
                    break;
                }
                case RUNNING_TIME: {
                    int curStr = msg.arg1;
                    String pro = String.valueOf(curStr);

                    // Elapsed milliseconds from onTick, or 0 if the bundle lacks the key.
                    long curTime = msg.getData().getLong("curTimeMills", 0);
                    Log.v(TAG,"curTime ==== > " + curTime);
                    pro =    curTime >= 25000 ? (curTime<26000 ?  "24" : (curTime == 26000 ? "25" : "26")) : "24" ;
                    pro = curTime<29800 ?  "29" : (curTime == 29800 ? "29" : "30");
                    // The label shows the curTimeSeconds string from the tick; for example, 12340
                    // ms elapsed is formatted as 12.3 and shown as 12.3s.
                    pro = msg.getData().getString("curTimeSeconds");
                    mViewHolder.countTimeTV.setText(pro + "s");
                    long curSeconds = curTime / 1000;
                    Log.v("zhang***","handler" + curTime);
                    // The progress line takes elapsed seconds as a float, so 12340 ms becomes
                    // 12.34.
                    mViewHolder.recorder_progress_line.updateDegree((float) curTime / 1000);
                    break;
                }
                case VIDEO_START_RECORDING: {
                    break;
                }
                case GO_TO_EDIT_PAGE:
                    break;
                // Sent when a manual stop comes before minRecorderTime; recording and the timer
                // continue.
                case VIDEO_TOO_SHORT:
                    Methods.showToast("录制时长不能少于5秒", false);

                    break;
                case VIDEO_CANCEL:
                    break;
                // arg1 carries the value given to mergePercent.
                case MERGING_TIME:
                     float deg = msg.arg1;
                     mViewHolder.merge_process_view.setDegree(deg);
                    break;
                // Sent only from mergeSuccess, for a merge that was not cancelled; changeUIByState
                // then shows the publish dialog.
                case MERGING_SUCCESS:
                    currentState = UIState.MergeSuccess;
                    changeUIByState();
                    break;
                // Discards the current recording through the recorder and returns to the
                // pre-recording screen; onCancelClick has already cancelled the timer.
                case CANCEL_RECORDER:
                    mLiveVideoRawDataRecorderManager.cancelRecorder();
                    currentState = UIState.Pre_Recorder;
                    changeUIByState();
                    break;

                // Only the UI returns to Pre_Recorder here; a merge still in progress finishes
                // later and its file is deleted through cancelMerge.
                case CANCEL_MERGE:
                    currentState = UIState.Pre_Recorder;
                    changeUIByState();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Must be called on a thread with a Looper, since the handler is created here, and the parent
     * view's context is cast to BaseActivity. Views and dialogs are set up last, after the handler
     * and timer exist.
     */
    public LiveVideoShortVideoRecorderManager(View parentView,long roomId,long playerId){
        this.mParentView = parentView;
        mRoomId = roomId;
        mPlayerId = playerId;
        mActivity = (BaseActivity) mParentView.getContext();
        mHandler = new LiveSVRecorderHandler();
        // The timer gets the handler so its ticks and finish arrive as messages.
        mCountDownTimer = new RecorderCountDownTimer(mHandler,millisInFuture,countDownInterval);
        initViews();
    }

    /**
     * Returns false when no publish dialog exists.
     */
    public boolean isDialogShowing(){
        if (mLiveSVPublishDialog != null) {
            return mLiveSVPublishDialog.isShowing();
        }
        return  false;
    }


    /**
     * Looks up the overlay views in mParentView, then wires the clicks and builds the merge-cancel
     * and publish dialogs; the four clicked views must be present in the layout.
     */
    public void initViews() {
        mViewHolder.live_room_recorder_layout = (FrameLayout) mParentView.findViewById(R.id.live_room_recorder_layout);
        mViewHolder.before_Recorder_layout = (LinearLayout) mParentView.findViewById(R.id.before_Recorder_layout);
        mViewHolder.recorder_control_view = (RelativeLayout) mParentView.findViewById(R.id.recorder_control_view);
        mViewHolder.before_Recorder_layout = (LinearLayout) mParentView.findViewById(R.id.before_Recorder_layout);
        mViewHolder.screen_cap_TV = (TextView) mParentView.findViewById(R.id.screen_cap_TV);
        mViewHolder.before_recorder_IV = (ImageView) mParentView.findViewById(R.id.before_recorder_IV);
        mViewHolder.before_recorder_cancel_TV = (TextView) mParentView.findViewById(R.id.before_recorder_cancel_TV);

        mViewHolder.recorder_progress_layout = (RelativeLayout) mParentView.findViewById(R.id.recorder_progress_layout);
        mViewHolder.recorder_progress_line = (RecorderProgressLineView) mParentView.findViewById(R.id.recorder_progress_line);
        mViewHolder.countTimeTV = (TextView) mParentView.findViewById(R.id.countTimeTV);
        mViewHolder.maxLengthTV = (TextView) mParentView.findViewById(R.id.maxLengthTV);

        mViewHolder.video_merging_layout = (RelativeLayout) mParentView.findViewById(R.id.video_merging_layout);
        mViewHolder.merge_layout = (LinearLayout) mParentView.findViewById(R.id.merge_layout);
        mViewHolder.merge_process_view = (MergeProcessView) mParentView.findViewById(R.id.merge_process_view);
        mViewHolder.merge_info = (TextView) mParentView.findViewById(R.id.merge_info);
        mViewHolder.merge_cancel_TV = (TextView) mParentView.findViewById(R.id.merge_cancel_TV);
        // Registered after all lookups, since it calls setOnClickListener on four of these views.
        mViewHolder.setOnclickListener(this);

        mMergeDialog = new MergeDialog(mParentView.getContext());

        // Confirmation for cancelling a merge; onCancel only closes it, and the merge goes on.
        mMergeDialog.setOnChooseListener(new MergeDialog.OnChooseListener() {
            @Override
            public void onSure() {
                mMergeDialog.dismiss();
                // Set before the cancel message is queued, so a later mergeSuccess deletes its
                // file instead of showing the publish dialog. Only merges still to report are
                // cancelled, so one that already reported does not drop the next result.
                synchronized (LiveVideoShortVideoRecorderManager.this) {
                    cancelMerge = runningMerges;
                }
                Message message = Message.obtain();
                message.what = CANCEL_MERGE;
                // MERGING_SUCCESS is removed both before and after CANCEL_MERGE is queued, so a
                // success already in the queue is not shown after the cancel.
                mHandler.removeMessages(MERGING_SUCCESS);
                mHandler.sendMessageAtFrontOfQueue(message);
                mHandler.removeMessages(MERGING_SUCCESS);
            }

            @Override
            public void onCancel() {
                mMergeDialog.dismiss();
            }

        });


        mLiveSVPublishDialog = new LiveSVPublishDialog(mParentView.getContext(),mRoomId,mPlayerId);
        mLiveSVPublishDialog.setOwnerActivity(mActivity);

        // success hides the dialog and returns to Quit; fail only shows a toast and leaves the
        // dialog open; back returns to Quit, which dismisses the dialog if it is showing.
        mLiveSVPublishDialog.setOnPublishListener(new LiveSVPublishDialog.OnPublishListener() {
            @Override
            public void success() {
                mLiveSVPublishDialog.hide();
                currentState = UIState.Quit;
                changeUIByState();
                Methods.showToast("发布中",true);
            }

            @Override
            public void fail() {
                Methods.showToast("发布失败",true);
            }

            @Override
            public void back() {
                currentState = UIState.Quit;
                changeUIByState();
            }
        });
    }

    /**
     * Ignored until a player has built the raw-data recorder. A rejected fast click does not
     * update lastClickTime. In Pre_Recorder it starts recording if storage allows; in Recording it
     * stops unless the recording is too short; in other states it does nothing.
     */
    public void onClickRecorder() {
        if (mLiveVideoRawDataRecorderManager == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            Methods.showToast("您的手速太快啦，请等等再点吧~", true);
            return;
        }
        lastClickTime = currentTime;

        if (currentState == UIState.Pre_Recorder) {
            // 开始录制
            if (!FileUtils.haveEnoughSpace()) {
                Methods.showToast("您的存储空间不足，请先清理空间~", true);
                return;
            }
            mLiveVideoRawDataRecorderManager.startRecorder();
            currentState = UIState.Recording;
            changeUIByState();

        } else if (currentState == UIState.Recording) {
            // 结束录制
            if (millisInFuture - mCountDownTimer.getRecorderTime() <= minRecorderTime) {
                mHandler.sendEmptyMessage(VIDEO_TOO_SHORT);
            } else {
                // The timer is cancelled first so onFinish cannot queue a second stop; the stop
                // goes to the front of the queue, ahead of pending tick updates.
                mCountDownTimer.cancel();
                Message message = Message.obtain();
                message.what = STOP_RECORDER_FLAG;
                if(mHandler != null) {
                    mHandler.sendMessageAtFrontOfQueue(message);
                }
            }
        }
    }

    /**
     * In Pre_Recorder it closes the overlay; in Recording it cancels the timer and queues
     * CANCEL_RECORDER at the front. Other states are ignored, so a merge can be cancelled only
     * through the merge dialog.
     */
    public void onCancelClick() {

        if (currentState == UIState.Pre_Recorder) {
            // 取消录制
            currentState = UIState.Quit;
            changeUIByState();

        } else if (currentState == UIState.Recording) {
            // 结束录制
            mCountDownTimer.cancel();
            Message message = Message.obtain();
            message.what = CANCEL_RECORDER;
            if (mHandler != null) {
                mHandler.sendMessageAtFrontOfQueue(message);
            }
        }


    }

    /**
     * Dispatches the four overlay clicks registered in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_cap_TV:
                // The overlay is switched to Blank before the host starts the capture, so it is
                // hidden during the capture.
                beforeCapScreen();
                if (mOnContractListener != null) {
                    mOnContractListener.beginCapScreen();
                }
                break;
            case R.id.before_recorder_IV:
                // 开始／ 结束录制


                 // 判断是不是支持录屏
                if (PhoneDeviceHelper.getInstance().isCanNotRecorderSV()) {
                    Methods.showToast("您的机型暂不支持录屏~",true);
                    return;
                }

                onClickRecorder();

                break;
            case R.id.before_recorder_cancel_TV:
                // 取消 录屏
                onCancelClick();
                break;
            case R.id.merge_cancel_TV:
                // 取消合成

                if (mMergeDialog != null && !mMergeDialog.isShowing()) {
                    mMergeDialog.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Applies currentState to the views and dialogs. Callers set currentState first and then call
     * this, on the UI thread, since it changes views.
     */
    public void changeUIByState() {
        switch (currentState) {
            // Hides both the room UI and the overlay, and closes both dialogs.
            case Blank:
                if (mOnContractListener != null) {
                    mOnContractListener.hideAllUI();
                }

                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.GONE);

                break;
            // Restores the room UI, hides the overlay and resets both progress views for the next
            // recording.
            case Quit:
                if (mOnContractListener != null) {
                    mOnContractListener.showAllUI();
                }
                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.GONE);
                mViewHolder.recorder_progress_line.reset();
                mViewHolder.merge_process_view.reset();
                break;
            case Pre_Recorder:
                if (mOnContractListener != null) {
                    mOnContractListener.hideAllUI();
                }

                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_control_view.setVisibility(View.VISIBLE);
                mViewHolder.video_merging_layout.setVisibility(View.GONE);
                mViewHolder.before_Recorder_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_progress_layout.setVisibility(View.GONE);
                // The screen-capture button is shown only above API 21; INVISIBLE on older devices
                // keeps its space in the layout.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    mViewHolder.screen_cap_TV.setVisibility(View.VISIBLE);
                }else {
                    mViewHolder.screen_cap_TV.setVisibility(View.INVISIBLE);
                }
                mViewHolder.before_recorder_IV.setImageDrawable(ContextCompat.getDrawable(RenrenApplication.getContext(),R.drawable.living_reocorder_btn));
                mViewHolder.before_recorder_IV.setVisibility(View.VISIBLE);
                mViewHolder.before_recorder_cancel_TV.setVisibility(View.VISIBLE);
                mViewHolder.recorder_progress_line.reset();
                mViewHolder.merge_process_view.reset();
                break;
            // Shows the progress area and the recording icon, and hides the screen-capture button
            // while recording.
            case Recording:

                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_control_view.setVisibility(View.VISIBLE);
                mViewHolder.video_merging_layout.setVisibility(View.GONE);
                mViewHolder.before_Recorder_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_progress_layout.setVisibility(View.VISIBLE);
                mViewHolder.screen_cap_TV.setVisibility(View.INVISIBLE);
                mViewHolder.before_recorder_IV.setImageDrawable(ContextCompat.getDrawable(RenrenApplication.getContext(),R.drawable.living_recording_btn));
                mViewHolder.before_recorder_IV.setVisibility(View.VISIBLE);
                mViewHolder.before_recorder_cancel_TV.setVisibility(View.VISIBLE);
                break;
            // Replaces the record controls with the merge progress layout; an open cancel
            // confirmation is closed when a merge starts.
            case Merging:
                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_control_view.setVisibility(View.GONE);
                mViewHolder.video_merging_layout.setVisibility(View.VISIBLE);
                break;
            // Hides the overlay and resets progress, then shows the publish dialog, whose data
            // mergeSuccess has already set.
            case MergeSuccess:
                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                mViewHolder.live_room_recorder_layout.setVisibility(View.GONE);
                mViewHolder.recorder_progress_line.reset();
                mViewHolder.merge_process_view.reset();
                if (mLiveSVPublishDialog != null && !mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.show();
                }
                break;
            // Only closes the dialogs and shows a failure toast; views keep their current
            // visibility.
            case MergeFail:
                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
                if (mLiveSVPublishDialog != null && mLiveSVPublishDialog.isShowing()) {
                    mLiveSVPublishDialog.dismiss();
                }
                Methods.showToast("合成失败,请重试",true);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until onPlayerCreated has built the recorder, so a video size that arrives
     * earlier is dropped.
     */
    public void initRawData(int wid,int hei) {
        if (mLiveVideoRawDataRecorderManager != null) {
            mLiveVideoRawDataRecorderManager.initVideoRawData(wid, hei);
        }
    }
    /**
     * Each call replaces the recorder with one bound to the new player and registers this manager
     * for its merge callbacks.
     */
    @Override
    public void onPlayerCreated(KSYMediaPlayer player) {
        mLiveVideoRawDataRecorderManager = new LiveVideoRawDataRecorderManager(player);
        mLiveVideoRawDataRecorderManager.setRecorderListener(this);
    }

    @Override
    public void onVideoInfoGet(int wid ,int hei) {
            initRawData(wid,hei);
    }



    /**
     * Opens the overlay in its pre-recording state and hides the rest of the room UI.
     */
    public void showSVRecorderControlView() {
        currentState = UIState.Pre_Recorder;
        changeUIByState();
    }

    /**
     * Closes the overlay and restores the room UI.
     */
    public void hideSVRecorderControlView() {
        currentState = UIState.Quit;
        changeUIByState();
    }

    /**
     * Used by the screen-capture click and paired with afterCapScreen, which brings the overlay
     * back to Pre_Recorder.
     */
    public void beforeCapScreen() {
        // 截屏前隐藏其它效果
        currentState = UIState.Blank;
        changeUIByState();
    }

    public void afterCapScreen() {
        // 截屏结束/取消后 显示其它效果
        currentState = UIState.Pre_Recorder;
        changeUIByState();
    }

    /**
     * Holds the overlay views found in initViews, grouped as pre-recording controls, progress area
     * and merging area.
     */
    private class ViewHolder {
        public FrameLayout live_room_recorder_layout;
        public LinearLayout before_Recorder_layout;
        public RelativeLayout recorder_control_view;
        public ImageView before_recorder_IV;
        public TextView before_recorder_cancel_TV;
        public TextView screen_cap_TV;

        public RelativeLayout recorder_progress_layout;
        public RecorderProgressLineView recorder_progress_line;
        public TextView countTimeTV;
        public TextView maxLengthTV;

        public RelativeLayout video_merging_layout;
        public LinearLayout merge_layout;
        public MergeProcessView merge_process_view;
        public TextView merge_info;
        public TextView merge_cancel_TV;

        public void setOnclickListener(View.OnClickListener l) {
            screen_cap_TV.setOnClickListener(l);
            before_recorder_IV.setOnClickListener(l);
            before_recorder_cancel_TV.setOnClickListener(l);
            merge_cancel_TV.setOnClickListener(l);
        }

    }

    /**
     * Counts down millisInFuture in countDownInterval steps and reports each tick and the finish
     * to the handler; as a static class it reaches the manager only through that handler.
     */
    static class RecorderCountDownTimer extends DiyCountDownTimer {


        private LiveSVRecorderHandler mHandler;
        /**
         * Remaining milliseconds at the last tick; it is 0 before the first tick.
         */
        private long recorderTime = 0;

        public long getRecorderTime() {
            return recorderTime;
        }

        /**
         * Leaves the handler null, so ticks and the finish are not reported.
         */
        public RecorderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        public RecorderCountDownTimer(LiveSVRecorderHandler handler, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mHandler = handler;

        }

        /**
         * Sends elapsed milliseconds, a one-decimal seconds string and the whole remaining
         * seconds. For example, 17690 ms remaining gives 12340 ms elapsed, the string 12.3 and
         * arg1 17.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            recorderTime = millisUntilFinished;
            Message message = Message.obtain();
            message.what = RUNNING_TIME;
            Bundle bundle = new Bundle();

            long curTimeMills = 30030 - millisUntilFinished;


            bundle.putLong("curTimeMills", curTimeMills);

            // Locale.US fixes the decimal separator as a dot, which the contains check below
            // relies on; whole values gain .0, so 12 becomes 12.0.
            DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            String curTimeSeconds = df.format(curTimeMills / 1000f);
            if (!curTimeSeconds.contains(".")) {
                curTimeSeconds += ".0";
            }
            bundle.putString("curTimeSeconds", curTimeSeconds);

            message.setData(bundle);
            message.arg1 = (int) (millisUntilFinished / 1000);
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }

        /**
         * Queues the stop at the front, so the recording ends before any remaining tick messages
         * are handled; the handler then moves to Merging.
         */
        @Override
        public void onFinish() {
            this.cancel();
            Message message = Message.obtain();
            message.what = STOP_RECORDER_FLAG;
            if (mHandler != null) {
                mHandler.sendMessageAtFrontOfQueue(message);
            }
        }
    }
}
