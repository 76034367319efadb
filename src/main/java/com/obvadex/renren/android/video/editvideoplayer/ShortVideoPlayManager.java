/*
 * Wraps a ShortVideoPlayer so video and audio are started, paused, resumed and stopped together,
 * and keeps the trim range in the ShortVideoEditSaveInfo singleton in step with the player. The
 * mode given to the constructor decides whether a VideoStampMergeHelper is made and which trim
 * init applies half a second after loading. setStampLayer, setmIPlayerInfoNotify and mSeekBar
 * should be set before init, because init hands them to the new player; the playback controls do
 * nothing until init has created it.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.video.edit.IPlayerInfoNotify;
import com.obvadex.renren.android.video.edit.VideoStampMergeHelper;
import com.obvadex.renren.android.video.edit.view.IShortVideoPlayerProgress;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.videoaudio.sdk.FFMpegManager;

public class ShortVideoPlayManager {

    private static final String TAG = "ShortVideoPlayManager";

    private ShortVideoPlayer mShortVideoPlayer;
    private Activity mActivity;
    private GPUImageView mGPUImageView;
    private Bundle mBundle;
    public EditText mStart;
    public EditText mEnd;
    public Button mGo;
    public SeekBar mSeekBar;
    int pos;
    private IPlayerInfoNotify mIPlayerInfoNotify;
    private ImageView[] stampLayer;
    private int FFMpegMode = 0;

    /**
     * Leaves FFMpegMode at 0 and creates no stamp helper.
     */
    private ShortVideoPlayManager(Activity activity, GPUImageView gpuImageView, Bundle bundle) {
        mActivity = activity;
        mGPUImageView = gpuImageView;
        mBundle = bundle;
    }

    private VideoStampMergeHelper mVideoStampMergeHelper = null;

    public ShortVideoPlayManager(Activity activity, GPUImageView gpuImageView, Bundle bundle, int mode) {
        mActivity = activity;
        mGPUImageView = gpuImageView;
        mBundle = bundle;
        FFMpegMode = mode;
        // Only the preview decode mode gets a stamp merge helper, which init attaches to the
        // player together with the stamp layers.
        if (mode == FFMpegManager.DecodeModeForPreview)
            mVideoStampMergeHelper = new VideoStampMergeHelper();
    }

    public void setShortVideoPlayerProgress(IShortVideoPlayerProgress progressListener) {
        if (mShortVideoPlayer != null)
            mShortVideoPlayer.setShortVideoPlayerProgress(progressListener);
    }

    public void setStampLayer(ImageView... imageStamps) {
        stampLayer = imageStamps;
    }

    public void setmIPlayerInfoNotify(IPlayerInfoNotify e) {
        mIPlayerInfoNotify = e;
        if (mShortVideoPlayer != null)
            mShortVideoPlayer.setPlayerInfoNotify(e);
    }

    public void showDialog(final String messageStr) {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the dialog is shown when that looper handles the message.
        Handler handler = new Handler();
        handler.sendMessage(Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                // The single button pops the current fragment, which requires mActivity to be a
                // BaseActivity; touches outside do not cancel the dialog.
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mGPUImageView.getContext()).setMessage(messageStr).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mActivity).popFragment();
                    }
                }).setButtonNumber(1).setCanceledOnTouchOutside(false);

                RenrenConceptDialog dialog = builder.create();
                dialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
                dialog.show();
            }
        }));
    }

    //初始化新建播放器 配置播放器参数
    public void init() {
        // The player is built once and reused by later init calls, which reload the bundle into
        // it.
        if (mShortVideoPlayer == null) {
            mShortVideoPlayer = new ShortVideoPlayer(mActivity, mGPUImageView, mIPlayerInfoNotify, FFMpegMode);
        }
        try {
            mShortVideoPlayer.initData(mBundle);
            if (mVideoStampMergeHelper != null) mShortVideoPlayer.setChartMerge(mVideoStampMergeHelper, stampLayer);
            // Preview mode reapplies the saved start and end times 500 ms later.
            if (FFMpegMode == FFMpegManager.DecodeModeForPreview)
                mGPUImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShortVideoPlayer != null)
                            mShortVideoPlayer.setBranch(ShortVideoEditSaveInfo.getInstance().startTime, ShortVideoEditSaveInfo.getInstance().endTime);
                    }
                }, 500);
            // Plain decode mode trims videos longer than 30 * 1000 to their first 30 * 1000 after
            // the same delay; shorter ones keep their full length.
            if (FFMpegMode == FFMpegManager.DecodeMode)
                mGPUImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShortVideoPlayer != null && mShortVideoPlayer.getVideoLength() > 1000 * 30)
                            mShortVideoPlayer.setBranch(0, 30 * 1000);
                    }
                }, 500);
        } catch (IllegalStateException e) {
            // A load failure shows its message only when it has one, and init still goes on to
            // wire the seek bar and try to play.
            if (e != null && !TextUtils.isEmpty(e.getMessage()))
                showDialog(e.getMessage());
        }
        addTestCode();
        //设备异常无法观察到监听 便用trycatch替代捕捉
        try {
            // A failure to start is reported as an audio device problem asking the user to check
            // permissions.
            startPlay();
        } catch (IllegalStateException e) {
            showDialog("音频设备异常，请检查权限并重试~");
        }
    }

    public void addTestCode() {
        if (mSeekBar != null) {
            // The seek bar's range follows the video length, so its progress shares the player's
            // time units.
            mSeekBar.setMax((int) mShortVideoPlayer.getVideoLength());//跟随时长
            mShortVideoPlayer.setSeekBar(mSeekBar);
        }
    }

    //获取视频时长
    public double getVideoDuration() {
        // Returns 30 until init has created the player.
        return mShortVideoPlayer == null ? 30 : mShortVideoPlayer.getVideoLength();
    }

    //获取视频总帧数
    public long getVideoFrameNumber() {
        return mShortVideoPlayer == null ? 0 : mShortVideoPlayer.getFrameNumber();
    }

    //重置滤镜
    public void resetFilterType(FilterType type) {
        if (mShortVideoPlayer != null)
            mShortVideoPlayer.resetFilterType(type);
    }

    //开始播放
    public void startPlay() {
        // Starts only when not already playing, video before audio; resumeVideo and pauseVideo
        // guard the same way on the playing flag.
        if (mShortVideoPlayer != null && !mShortVideoPlayer.isPlaying()) {
            mShortVideoPlayer.startVideo();
            mShortVideoPlayer.startAudio();
        }
    }

    //恢复播放
    public void resumeVideo() {
        if (mShortVideoPlayer != null && !mShortVideoPlayer.isPlaying()) {
            mShortVideoPlayer.resumeVideo();
            mShortVideoPlayer.resumeAudio();
        }
    }

    //暂停播放
    public void pauseVideo() {
        if (mShortVideoPlayer != null && mShortVideoPlayer.isPlaying()) {
            mShortVideoPlayer.pauseVideo();
            mShortVideoPlayer.pauseAudio();
        }
    }

    //结束播放
    public void stopPlay() {
        // Stops video then audio, then releases audio then video; unlike the other controls it
        // does not check isPlaying.
        if (mShortVideoPlayer != null) {
            mShortVideoPlayer.stopVideo();
            mShortVideoPlayer.stopAudio();
            mShortVideoPlayer.releaseAudio();
            mShortVideoPlayer.releaseVideo();
        }
    }

    //设置截取片段起止时间
    public void setBranch(long beginTime, long endTime) {
        // An unchanged range returns at once, touching neither player nor singleton; otherwise the
        // player, if created, is updated first, then the saved times, and setPos runs before
        // beginPos and endPos are logged.
        if (beginTime == ShortVideoEditSaveInfo.getInstance().startTime && endTime == ShortVideoEditSaveInfo.getInstance().endTime) {
            return;
        }
        if (mShortVideoPlayer != null) {
            mShortVideoPlayer.setBranch(beginTime, endTime);
        }
        ShortVideoEditSaveInfo.getInstance().startTime = beginTime;
        ShortVideoEditSaveInfo.getInstance().endTime = endTime;
        ShortVideoEditSaveInfo.getInstance().setPos();
        Log.v(TAG, "beginTime = " + beginTime);
        Log.v(TAG, "endTime = " + endTime);
        Log.v(TAG, "beginPos = " + ShortVideoEditSaveInfo.getInstance().beginPos);
        Log.v(TAG, "endPos = " + ShortVideoEditSaveInfo.getInstance().endPos);
    }

    //用于播放器的重置变换时播放器暂停位置的重置 同时保持当前状态
    public void reset(boolean play) {
        if (mShortVideoPlayer != null) {
            mShortVideoPlayer.reset(play);
        }
    }

    private long mCurrentTime = 0;

    public void setProgressTime(long time) {
        // Stored relative to the saved start time, e.g. time 1200 with start 2000 stores -800,
        // which getProgressTime reports as 0.
        mCurrentTime = time - ShortVideoEditSaveInfo.getInstance().startTime;
    }

    public long getProgressTime() {
        return mCurrentTime < 0 ? 0 : mCurrentTime;
    }
}
