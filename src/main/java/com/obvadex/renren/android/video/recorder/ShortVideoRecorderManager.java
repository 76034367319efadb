/*
 * Records short videos by passing camera preview frames to a native MP4 encoder while a countdown
 * timer limits the take and reports progress. Preview frames are copied and queued on a single
 * background thread. Each frame write, like encoder start and stop, runs under one static lock, so
 * a frame never reaches the encoder while it is being opened or closed. A volatile recording flag
 * gates both queueing and writing. The timer and every outcome (start, too short, cancel, camera
 * error, finish) are reported as messages to the activity's handler, and a take must run past five
 * seconds before stopping leads to the edit page.
 */
package com.obvadex.renren.android.video.recorder;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.shortvideo.util.BufferedAudioRecorder;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.IExceptionCatch;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.filter.gpuimage.GPUImagePreviewCallback;
import com.meltavex.filter.gpuimage.GPUImageRendererNew;
import com.meltavex.filter.gpuimage.VideoSizeInfoController;
import com.meltavex.filter.gpuimage.util.PhoneDeviceHelper;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShortVideoRecorderManager implements GPUImagePreviewCallback,RecorderAction,IExceptionCatch{
    public ShortVideoCameraManager mShortVideoCameraManager;
    private RecorderCountDownTimer mCountDownTimer;
    private BufferedAudioRecorder barec;
    private static final String TAG = ShortVideoRecorderManager.class
            .getSimpleName();
    /**
     * Volatile because it is written on the caller's thread and read inside tasks running on the
     * encoder thread.
     */
    private volatile boolean isRecording = false;
    /**
     * A single thread keeps frames written in the order they arrived.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    private ShortVideoRecorderActivity mActivity;
    /**
     * Minimum take length in milliseconds; a take must exceed it, not merely reach it.
     */
    private final static long minRecorderTime = 5000L;

    public boolean changeRgbaData = true;
    /**
     * 总时长 30s 加上30ms的余量
     */
    private final static long millisInFuture = 5 * 6000L + 30;
    /**
     * Tick period in milliseconds, which is also the granularity of recorderTime and therefore of
     * the length checks.
     */
    private final static long countDownInterval = 30L;
    // 控制倒计时运行的标记
    public static final int STOP_RECORDER_FLAG = 101;
    //倒计时运行时间
    public static final int RUNNING_TIME = 102;
    //录制结束跳转编辑界面
    public static final int GO_TO_EDIT_PAGE = 103;
    //小于时长最小值
    public static final int VIDEO_TOO_SHORT = 104;

    public static final int VIDEO_CANCEL = 105;

    /**
     * 开始录制
     */
    public static final int VIDEO_START_RECORDING = 106;

    /**
     * 人脸检测
     */
    public static final int VIDEO_STICKER_FACE_DETECT = 107;

    public static final int CAMERA_ERROR = 108;


    /**
     * The latest RGBA frame and its size, stored by reference from the renderer while
     * changeRgbaData is true.
     */
    public int[] rgba_datas;
    public int frameHeight;
    public int frameWidth;
    private long lastClickTime = 0;



    public boolean isRecording() {
        return isRecording;
    }

    public ShortVideoRecorderManager(ShortVideoCameraManager shortVideoCameraManager, ShortVideoRecorderActivity mActivity) {
        this.mShortVideoCameraManager = shortVideoCameraManager;
        this.mActivity = mActivity;
        mCountDownTimer = new RecorderCountDownTimer(new WeakReference<ShortVideoRecorderActivity>(mActivity),millisInFuture,countDownInterval);

        mShortVideoCameraManager.setMIExceptionCatch(this);

    }

    public ShortVideoRecorderManager(ShortVideoCameraManager shortVideoCameraManager,
                                     ShortVideoRecorderActivity mActivity, BufferedAudioRecorder barec) {

        this(shortVideoCameraManager, mActivity);
        this.barec = barec;
    }

    /**
     * Returns false without queueing work for null, empty or non-recording frames; otherwise it
     * returns whether recording is still on after the frame was queued.
     */
    @Override
    public boolean onPreviewFrame(final byte[] data) {

        if (data == null) {
            return false;
        }


        if (data.length <= 0) {
            return false;
        }

        if (!isRecording()) {
            return false;
        }

        // The copy gives the queued task its own bytes, independent of whatever the caller does
        // with data after this method returns.
        final byte[] temps = new byte[data.length];

        System.arraycopy(data, 0, temps, 0, data.length);


        // Frames that arrive after destory() has shut the pool down are dropped rather than
        // submitted.
        if (pool != null && !pool.isShutdown() && !pool.isTerminated())
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again because recording can stop between queueing and running. A
                    // write already holding the lock finishes before stopRecording can acquire it.
                    if (isRecording) {
                        synchronized (lock) {

                            int hret = FFMpegManager.getInstance().recordingMp4(temps);

                            if (hret == 0) {

                                Log.v(TAG, "录制进行中 faild" + hret);
                            } else {
                                Log.v(TAG, "录制进行中 success" + hret);
                            }
                        }
                    }
                }
            });
        return isRecording;
    }

    /**
     * Static, so it is shared by every instance and serialises all calls into the encoder
     * singleton.
     */
    private static final Object lock = new Object();

    @Override
    public void onFrameRGBAData(int[] rgbaData, int w, int h) {

        // Between beginSwitch and endSwitch, the fields keep the last frame received before the
        // switch began.
        if (changeRgbaData) {
            this.rgba_datas = rgbaData;
            this.frameWidth = w;
            this.frameHeight = h;
        }
    }

    /**
     * 人脸检测
     */
    @Override
    public void detectFace(boolean sign) {
        Message msg = Message.obtain();
        msg.what = VIDEO_STICKER_FACE_DETECT;
        msg.obj = sign;
        mActivity.getHandler().sendMessage(msg);
    }

    public void beginSwitch() {
        changeRgbaData = false;
    }

    public void endSwitch() {
        changeRgbaData = true;
    }


    /**
     * The flag is set only after the encoder has started, so frames arriving meanwhile are
     * dropped.
     */
    @Override
    public void startRecorderVideo() {
        // If the encoder fails to start, nothing else changes: the flag stays false, no audio
        // starts and no start message is sent.
        if (!startRecording()) {
            return;
        }
        isRecording = true;
        // A new take counts from zero until the timer's first tick, as the first take does.
        mCountDownTimer.recorderTime = millisInFuture;

        // Audio capture and the renderer's frame counter reset happen only after the encoder has
        // accepted the output file.
        barec.startRecording();
        GPUImageRendererNew.resetRecordVideoFrame();

        mActivity.getHandler().sendEmptyMessage(VIDEO_START_RECORDING);
    }


    /***
     * 开始录制
     */
    private boolean startRecording() {
        synchronized (lock) {
           // Bitrate in bits per second, passed to the encoder.
           int videoRate = 3000000;
           int width = VideoSizeInfoController.getInstance().recordWidthB;
           int height = VideoSizeInfoController.getInstance().recordHeightB;

            // Low-performance devices record at the smaller configured size.
            if (PhoneDeviceHelper.getInstance().isLowPerformancePhone()) {
                width = VideoSizeInfoController.getInstance().recordWidthS;
                height = VideoSizeInfoController.getInstance().recordHeightS;
            }
            // Clears earlier output before the new file is opened.
            FileUtils.deleteAVFile();

           int ret = FFMpegManager.getInstance().startRecordMp4(FileUtils.getRecorderVideoSavePath(),
                    width,
                     height,
                   1, 17,
                    videoRate,getRotate(),isMirror(),true);
            if (ret != 0) {
                                Log.e(TAG, "startRecording failed");
            } else {
                                Log.e(TAG, "startRecording success");
            }
            return ret == 0;
        }
    }


    /**
     * On the device flagged by isNexus6 the rotation is always 270; elsewhere it is 90 for the
     * front camera and 270 for the back one.
     */
    private int getRotate() {
        if (PhoneDeviceHelper.getInstance().isNexus6()) {
            return 270;
        } else {
            return mShortVideoCameraManager.getmFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90 : 270;
        }
    }

    /**
     * 1 marks front-camera frames for mirroring; 0 leaves back-camera frames unchanged.
     */
    private int isMirror() {
        return mShortVideoCameraManager.getmFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    public boolean isMovieMode() {
        return mActivity.isMovieMode();
    }

    /**
     * Elapsed time is millisInFuture minus the timer's remaining time. At or under 5000 ms, the
     * take keeps running and only VIDEO_TOO_SHORT is sent. Example: a remaining time of 25030
     * gives 5000 elapsed, which is too short; 25000 gives 5030, so the take is stopped and saved.
     */
    @Override
    public void stopRecorderVideo() {
        // 不到5s视频不保存
        if (millisInFuture - mCountDownTimer.getRecorderTime() <= minRecorderTime) {
            mActivity.getHandler().sendEmptyMessage(VIDEO_TOO_SHORT);
            return;
        }
        mCountDownTimer.cancel();
        if (barec != null)
            barec.stopRecording(false);
        // The flag is cleared before the encoder closes, so frames still queued skip the write
        // instead of reaching a closed encoder.
        isRecording = false;
        stopRecording();
        goToEditPage();
    }

    public void goToEditPage() {
        Message msg = Message.obtain();
        msg.what = GO_TO_EDIT_PAGE;
        // Sent to the front of the queue so the activity handles it before any tick messages still
        // pending.
        mActivity.getHandler().sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Pauses the take: clearing the flag drops new frames, and audio and the timer are suspended
     * while the encoder stays open for resume().
     */
    public void stop() {
        isRecording = false;
        if (barec != null)
            barec.stop();
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
    }

    public void resume() {
        if (barec != null)
            barec.resume();
        if (mCountDownTimer != null) {
            mCountDownTimer.resume();
        }
        // The flag is set last, after audio and the timer are running again.
        isRecording = true;
    }

    /**
     * 停止录制视频
     */
    private void stopRecording() {
        synchronized (lock) {
            int hsign = FFMpegManager.getInstance().stopRecordMp4();
            if (hsign < 0) {

                Log.v(TAG, "停止录制失败");
            } else {
                Log.v(TAG, "停止录制成功");
            }
        }

    }

    /**
     * Performs the same teardown as a normal stop but skips the length check and the edit page,
     * sending VIDEO_CANCEL instead.
     */
    public void cancelRecording() {
        mCountDownTimer.cancel();
        if (barec != null)
            barec.stopRecording(false);
        isRecording = false;
        stopRecording();
        mActivity.getHandler().sendEmptyMessage(VIDEO_CANCEL);
    }

    /**
     * Motion codes: 0 starts a take, 1 resumes, 2 pauses and 3 stops; any other value does
     * nothing.
     */
    public void onClickRecorderBtnWhen(int motion) {
        switch (motion) {
            case 0:
                // 判断是否手速快了
                long nowTime = System.currentTimeMillis();
                // A start within one second of the previous accepted start is rejected.
                if (nowTime - lastClickTime < 1000) {
                    Methods.showToast("您的手速太快啦，请等等再点吧~", true);
                    return;
                }
                // Stored before the space check, so a start refused for lack of space still counts
                // towards the one-second limit.
                lastClickTime = nowTime;

                if (!FileUtils.haveEnoughSpace()) {

                    Methods.showToast("您的存储空间不足，请先清理空间~", true);
                    return;
                }

                startRecorderVideo();
                // The timer starts 200 ms later, and only if the encoder started and nothing
                // stopped the take in the meantime; until its first tick, elapsed time reads as
                // zero.
                mActivity.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isRecording)
                            mCountDownTimer.start();

                    }
                }, 200);

                break;
            case 1:
                resume();
                break;
            case 2:
                stop();
                break;
            case 3:
                stopRecorderVideo();
                break;
        }
    }

    /**
     * Applies the same five-second test as stopRecorderVideo without stopping anything; a false
     * result also posts VIDEO_TOO_SHORT.
     */
    public boolean isLengthEnough() {
        // 不到5s视频不保存
        if (millisInFuture - mCountDownTimer.getRecorderTime() <= minRecorderTime) {
            mActivity.getHandler().sendEmptyMessage(VIDEO_TOO_SHORT);
            return false;
        }
        return true;
    }



    /**
     * The message text is ignored; every camera exception becomes the same CAMERA_ERROR message.
     */
    @Override
    public void onExceptionHappen(String msg) {
        mActivity.getHandler().sendEmptyMessage(CAMERA_ERROR);
    }

    /**
     * 倒计时管理器
     */
    static class RecorderCountDownTimer extends DiyCountDownTimer {
        /**
         * A weak reference, so the timer does not keep the activity alive; when it is null or
         * cleared, messages are silently dropped.
         */
        private WeakReference<ShortVideoRecorderActivity> mWRActivity;

        /**
         * Remaining milliseconds as of the last tick. Starting at the full duration makes elapsed
         * time read zero before the first tick.
         */
        private long recorderTime = millisInFuture;
        public long getRecorderTime() {
            return recorderTime;
        }

        /**
         * Leaves the activity reference null, so a timer built this way sends no messages.
         */
        public RecorderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public RecorderCountDownTimer(WeakReference<ShortVideoRecorderActivity> mWRActivity,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mWRActivity = mWRActivity;
        }

        /**
         * Posts STOP_RECORDER_FLAG so the activity can end the take once the full duration has run
         * out.
         */
        @Override
        public void onFinish() {
            this.cancel();
            Message msg = Message.obtain();
            msg.what = STOP_RECORDER_FLAG;
            if (mWRActivity != null && mWRActivity.get() != null)
                mWRActivity.get().getHandler().sendMessage(msg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            recorderTime = millisUntilFinished;

            Message msg = Message.obtain();
            msg.what = RUNNING_TIME;

            Bundle bundle = new Bundle();
            // Uses the outer class's fixed total, not the duration passed to this timer's
            // constructor.
            long curTimeMills = millisInFuture - millisUntilFinished;
            bundle.putLong("curTimeMills", curTimeMills);
            // US symbols force a dot as the decimal separator, and the pattern keeps one
            // fractional digit. Whole values print without a fraction, so ".0" is appended.
            // Example: 24530 remaining gives 5500 elapsed and "5.5"; 25030 remaining gives 5000,
            // which formats as "5" and is sent as "5.0".
            DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            String curTimeSeconds = df.format(curTimeMills / 1000f);
            if (!curTimeSeconds.contains("."))
                curTimeSeconds += ".0";
            bundle.putString("curTimeSeconds", curTimeSeconds);
            msg.setData(bundle);
            // Whole seconds left, truncated: 24530 ms remaining gives 24.
            msg.arg1 = (int) (millisUntilFinished / 1000L);

            if (mWRActivity != null && mWRActivity.get() != null)
                mWRActivity.get().getHandler().sendMessage(msg);
        }

    }

    /**
     * Ends any take without opening the edit page, then stops the frame thread; shutdownNow
     * discards frames that are queued but not yet written.
     */
    public void destory() {
        cancelRecording();
        if (pool != null)
            pool.shutdownNow();
    }
}
