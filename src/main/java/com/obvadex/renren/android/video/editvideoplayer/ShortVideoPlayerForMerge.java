/*
 * Plays a merged short video one decoded frame at a time from the FFmpeg decoder in merge mode,
 * shows each frame's bitmap through a GPUImageView, and builds a cover from it: either a single
 * JPG of the current frame or an animated GIF of one pass over the selected frame range. initData
 * reads the path and target size from a Bundle, opens the decoder and then calls init to set up
 * the filter and GIF helper; startVideo launches the background loop through runLater. The loop
 * and the UI-side callers share mCurrentState, the reset bit mask, beginGenerateGif and the
 * playVideoThread reference. Pause, resume, range changes and GIF recording all steer the loop by
 * changing that state, and clearing playVideoThread in stopVideo makes the loop return.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.edit.coversticker.CoverStickerMixer;
import com.obvadex.renren.android.video.edit.helper.Mp4ThumbnailHelper;
import com.obvadex.renren.android.video.entity.FrameDataModel;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.RRFilterForVideo;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.FaceInfo;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Audio control only flips the shared play state here, and playVideo, playAudio, stopAudio and
 * releaseAudio do nothing, so one loop thread drives all output.
 */
public class ShortVideoPlayerForMerge implements PlayerAction {
    public ArrayList<FaceInfo> mFrameFaceInfoList = new ArrayList<>();
    /**
     * The frame being decoded and shown, shared by the loop thread and cover generation; it is
     * created lazily on the first loop run.
     */
    private FrameDataModel mCurrentFrame;
    /**
     * Duration taken from the Bundle, used only to derive gifDelay.
     */
    private long mDuration = 0;
    DyStickers mDyStickers = null;

    private GPUImageFilterNew mFilter;
    private boolean mInitedVideoDecode = false;
    private PlayerInfo mPlayerInfo;
    private GPUImageView mGPUImageView;
    public enum VideoState {
        PLAYING, // 播放中
        STOP, // 暂停
        FINISHED; // 已结束
    }

    private static final int VIDEO_NEED_RESET = 1; // 需要重置视频, video 线程会重置
    private static final int AUDIO_NEED_RESET = 2; // 需要重置音频

    /**
     * When true the loop pauses itself after each shown frame, so playback steps one frame per
     * resume, and generateCover saves a JPG; when false playback runs on and the cover is a GIF.
     */
    private boolean needPause = true;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Delay in milliseconds before the loop thread starts its work.
     */
    private long playDelay = 100;
    private String mVideoPath;
    private int mTotalFrames;
    private double mVoiceLength;
    /**
     * Per-frame time handed to PlayerInfo, derived in initData from the video length and frame
     * count.
     */
    private long mTimeOnFrame;
    private SeekBar mSeekBar;

    /**
     * Target output size from the Bundle; -1 keeps the decoded size.
     */
    public int dstWidth = -1;
    public int dstHeight = -1;

    //原视频的宽高
    public int srcWidth = -1;
    public int srcHeight = -1;

    private boolean haveVoice = true;

    private static final String TAG = ShortVideoPlayerForMerge.class.getSimpleName();

    /**
     * Set on the UI thread by saveCoverGifFile and read and cleared by the loop thread, hence
     * volatile.
     */
    private volatile boolean beginGenerateGif = false;

    private CoverGenerateListener mCoverGenerateListener;
    /**
     * Rotation in degrees reported by the decoder, applied to the view, the filter and saved
     * covers.
     */
    public int rotate = 0;
    private int gifDelay = 0;

    private VideoState mCurrentState = VideoState.FINISHED;

    private int mAVChangeState = 0; // 音视频是否需要重置的标记

    /**
     * Guards generateCover against a second run; it is cleared when the JPG thread ends, when a
     * GIF finishes, or when the loop fails while recording a GIF.
     */
    private AtomicBoolean isGenerating = new AtomicBoolean(false);
    private Activity mActivity;

    public ShortVideoPlayerForMerge(Activity activity, GPUImageView mGPUImageView) {
        mActivity=activity;
        this.mGPUImageView=mGPUImageView;
    }

    /**
     * Nothing happens for a null Bundle. The decoder is started only when a path is present, while
     * init runs for any non-null Bundle, so the filter and GIF helper exist even if decoding
     * failed.
     */
    public void initData(Bundle bundle) {
        if (bundle != null) {
            mDuration=bundle.getLong("duration");
            mVideoPath = bundle.getString("videoPath");
            dstWidth = bundle.getInt("dstWidth", -1);
            dstHeight = bundle.getInt("dstHeight", -1);
            if (mVideoPath != null) {

                // The result is treated as success only when info[0] is 0 and width, height, frame
                // count and duration in info[1..4] are all positive.
                int[] info = FFMpegManager.getInstance()
                        .startDecodeMp4(FFMpegManager.DecodeModeForMerge, mVideoPath);
                if (info.length != 0 && info[0] == 0 && info[1] > 0 && info[2] > 0 && info[3] > 0 && info[4] > 0) {
                    Log.e(TAG, "Video width = " + info[1] + "  height = " + info[2] + "  frames = " + info[3] + "  duration(ms) = " + info[4]);
                    mVideoWidth = info[1];
                    mVideoHeight = info[2];
                    rotate = info[5] % 360;
                    if (dstWidth > 0 && dstHeight > 0) {
                        // With a quarter turn the target sides are swapped to match the decoded
                        // orientation, for example rotate 90 with a 720x1280 target gives
                        // 1280x720. The decoded size is kept in srcWidth and srcHeight and the
                        // target replaces the working size.
                        if (rotate % 180 == 90) {
                            int temp = dstWidth;
                            dstWidth = dstHeight;
                            dstHeight = temp;
                        }
                        srcWidth = mVideoWidth;
                        srcHeight = mVideoHeight;
                        mVideoHeight = dstHeight;
                        mVideoWidth = dstWidth;
                    }
                    mTotalFrames = info[3];
                    // The video length comes from the decoder duration unless already set; if
                    // still not positive it falls back to 3 and the error dialog is shown, while
                    // setup continues.
                    if (mVoiceLength <= 0) {
                        mVoiceLength = info[4];
                    }
                    if (mVoiceLength <= 0) {
                        mVoiceLength = 3;
                        // new Handler() binds to the calling thread's Looper, so initData must run
                        // on a thread that has one; the dialog then shows on that thread and its
                        // button pops the current fragment.
                        Handler mHandler = new Handler();
                        mHandler.sendMessage(Message.obtain(mHandler, new Runnable() {
                            @Override
                            public void run() {
                                RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mGPUImageView.getContext())
                                        .setMessage("视频合成出错，请重试~")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((BaseActivity) mActivity).popFragment();
                                            }
                                        })
                                        .setButtonNumber(1)
                                        .setCanceledOnTouchOutside(false)
                                        .create();
                                dialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
                                dialog.show();
                            }
                        }));
                    }
                    // Example: length 3000 and 295 frames give 3000 / 300 = 10 per frame; the cast
                    // truncates the result.
                    mTimeOnFrame = (long) (mVoiceLength / (mTotalFrames + 5));
                    mInitedVideoDecode = true;
                    // Integer division in two steps, for example duration 3000 and 300 frames give
                    // 10 / 10 = 1.
                    gifDelay = (int) (mDuration / mTotalFrames / 10);
                } else {
                    Log.e(TAG, "init video failed");
                    // The same error dialog as above, posted when the decoder result fails the
                    // checks.
                    Handler mHandler = new Handler();
                    mHandler.sendMessage(Message.obtain(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mGPUImageView.getContext())
                                    .setMessage("视频合成出错，请重试~")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((BaseActivity) mActivity).popFragment();
                                        }
                                    })
                                    .setButtonNumber(1)
                                    .setCanceledOnTouchOutside(false)
                                    .create();
                            dialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
                            dialog.show();
                        }
                    }));
                }
            }
            init();
        }
    }

    /**
     * Must run after rotate is known, because the filter and the view are both built with it.
     */
    public void init() {
        mShortVideoGifHelper = new ShortVideoGifHelper();
        mFilter = RRFilterForVideo.getInstance(RenrenApplication.getContext())
                .getGPTFilter(FilterType.R000, null, rotate, false, false,false,false);
        mGPUImageView.setRotate(rotate);
        mGPUImageView.setFilter(mFilter);
    }

    public double getVideoLength(){
        Log.v(TAG,"视频长度为 ====》 "+mVoiceLength);
        return mVoiceLength;
    }

    @Override
    public void playVideo() {

    }

    /**
     * 开始视频的播放
     */
    @Override
    public void startVideo() {
        // The sticker params are set again from their own current value before the loop thread is
        // started after playDelay.
        mCurrentState = VideoState.PLAYING;
        if(mDyStickers != null){
            mDyStickers.setDyStickersParam(mDyStickers.getDyStickersParam());
        }
        runPlayVideoThread(playDelay);
    }

    @Override
    public void playAudio() {
    }

    @Override
    public void startAudio() {
        // Shares mCurrentState with video, so this also resumes the video loop.
        mCurrentState = VideoState.PLAYING;
    }

    /**
     * 暂停
     */
    @Override
    public void pauseVideo() {
        mCurrentState = VideoState.STOP;
    }

    /**
     * 暂停
     */
    @Override
    public void pauseAudio() {
        mCurrentState = VideoState.STOP;
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumeVideo() {
        mCurrentState = VideoState.PLAYING;
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumeAudio() {
        mCurrentState = VideoState.PLAYING;
    }

    /**
     * 停止播放线程并清理贴纸资源
     */
    @Override
    public void stopVideo() {
        // Marking FINISHED and clearing playVideoThread under the same lock the loop uses makes
        // the loop return at its next check; exceptions from sticker cleanup are swallowed so the
        // thread is still stopped.
        try {
            if(mDyStickers != null) {
                mDyStickers.unitDyStickersParam();//之前打开过相关贴纸资源，清理资源
            }

            synchronized (this) {
                Thread temp = playVideoThread;
                if (temp != null) {
                    mCurrentState = VideoState.FINISHED;
                    playVideoThread = null;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void releaseVideo() {
        // The GIF helper is finished before merge-mode decoding is stopped.
        Mp4ThumbnailHelper.getDebugInfo();
        mShortVideoGifHelper.finish();
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForMerge);
        Mp4ThumbnailHelper.getDebugInfo();
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void releaseAudio() {
    }

    public boolean isPlaying() {
        return mCurrentState == VideoState.PLAYING;
    }

    private boolean isFinished() {
        return mCurrentState == VideoState.FINISHED;
    }

    private boolean isPaused() {
        return mCurrentState == VideoState.STOP;
    }

    /**
     * mAVChangeState is a bit mask: bit 1 asks the loop to rewind the video, bit 2 marks audio.
     */
    private boolean isAudioNeedReset() {
        return (mAVChangeState & AUDIO_NEED_RESET) > 0;
    }

    private boolean isVideoNeedReset() {
        return (mAVChangeState & VIDEO_NEED_RESET) > 0;
    }

    /**
     * Example: state 3 with isNeed false gives 3 & ~2 = 1, leaving the video bit untouched.
     */
    private void setAudioResetState(boolean isNeed) {
        Log.v(TAG, "setAudioResetState " + isNeed + " before " + mAVChangeState);
        if (isNeed) {
            mAVChangeState = (mAVChangeState | AUDIO_NEED_RESET);
        } else {
            mAVChangeState = (mAVChangeState & ~AUDIO_NEED_RESET);
        }

        Log.v(TAG, "setAudioResetState " + isNeed + " after " + mAVChangeState);
    }

    private void setVideoResetState(boolean isNeed) {
        Log.v(TAG, "setVideoResetState " + isNeed + " before " + mAVChangeState);
        if (isNeed) {
            mAVChangeState = (mAVChangeState | VIDEO_NEED_RESET);
        } else {
            mAVChangeState = (mAVChangeState & ~VIDEO_NEED_RESET);
        }
        Log.v(TAG, "setVideoResetState " + isNeed + " after " + mAVChangeState);
    }

    //播放时设置是否一直播放false
    public void setNeedPause(boolean pause) {
        // Pass false to keep playing continuously instead of stepping one frame at a time.
        needPause = pause;
    }

    public boolean getNeedPause(){
        return needPause;
    }

    public void generateCover(final CoverGenerateListener listener, final CoverStickerMixer mixer) {
        // Returns without calling the listener while an earlier cover is still being generated.
        if(isGenerating.get()){
            return;
        }
        isGenerating.set(true);
        mCoverGenerateListener = listener;
        // In the JPG branch the work runs on a new thread, which reports start and 100 percent
        // progress at once and then end with whether a frame could be saved; the GIF branch
        // reports through the play loop instead.
        if (needPause) {
            ShortVideoEditSaveInfo.getInstance().thumbPath =
                    FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mCoverGenerateListener != null) {
                        mCoverGenerateListener.start();
                        mCoverGenerateListener.onProgress(100);
                    }
                    boolean saved = false;
                    try {
                        // Nothing is saved when no valid frame has been decoded yet, and
                        // end(false) is reported.
                        if (mCurrentFrame != null && mCurrentFrame.isBitmapVaild()) {
                            saveCoverJpgFile(mixer);
                            saved = true;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "save cover jpg error", e);
                    }
                    if (mCoverGenerateListener != null) {
                        mCoverGenerateListener.end(saved);
                    }
                    isGenerating.set(false);
                }
            })).start();
        } else {
            ShortVideoEditSaveInfo.getInstance().thumbPath =
                    FileUtils.getCoverGif(ShortVideoEditSaveInfo.getInstance().videoMergeName);
            saveCoverGifFile(mixer);
        }
    }

    /**
     * Stickers are drawn straight onto the current frame's bitmap, so the shown frame also carries
     * them.
     */
    public void saveCoverJpgFile(CoverStickerMixer mixer) {
        if (mCurrentFrame != null && mCurrentFrame.isBitmapVaild()) {
            Canvas canvas = new Canvas(mCurrentFrame.bitmap);
            mixer.draw(canvas, 0);
            // When rotate is nonzero rotateImage recycles its argument, which here is the current
            // frame's own bitmap.
            FileUtils.saveFile(rotateImage(mCurrentFrame.bitmap),
                    FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName));
        }
    }

    /**
     * Ignored while a GIF is already being recorded. The 20 ms post lets the loop see the pause
     * first; then the reset bit makes the loop rewind to the first frame and record one full pass.
     */
    public void saveCoverGifFile(final CoverStickerMixer mixer) {
        if (!beginGenerateGif) {
            mShortVideoGifHelper.init(FileUtils.getCoverGif(ShortVideoEditSaveInfo.getInstance().videoMergeName), gifDelay,mixer);
            pauseVideo();
            mGPUImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beginGenerateGif = true;
                    gifPlayerIndex = -1;
                    setVideoResetState(true);
                    resumeVideo();
                }
            }, 20);
        }
    }

    /**
     * Returns a new rotated bitmap and recycles the input, or the input itself when rotate is 0; a
     * 720x1280 bitmap at 90 degrees becomes 1280x720.
     */
    public Bitmap rotateImage(Bitmap bm) {
        if (rotate != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotate);
            Bitmap temp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
            bm.recycle();
            return temp;
        }
        return bm;
    }

    /**
     * The live loop thread; the loop exits once this field no longer refers to it, which is how
     * stopVideo or a newer runPlayVideoThread ends an old one.
     */
    Thread playVideoThread;

    /**
     * Passes a null handler, so the loop runs on the thread runLater creates rather than on the UI
     * thread.
     */
    public void runPlayVideoThread(long delay) {
        playVideoThread = runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果传入帧数据为 null, 新建
                    if (mCurrentFrame == null) {
                        // PlayerInfo is created only once, taking its frame range from the saved
                        // begin and end positions and its per-frame time from mTimeOnFrame.
                        mCurrentFrame = new FrameDataModel(mVideoWidth, mVideoHeight);
                        if (mPlayerInfo == null) {
                            mPlayerInfo = new PlayerInfo();
                            mPlayerInfo.firstFrameId = ShortVideoEditSaveInfo.getInstance().beginPos; // 获取第一帧的id
                            mPlayerInfo.lastFrameId = ShortVideoEditSaveInfo.getInstance().endPos; // 获取结束帧的id
                            mCurrentFrame.playerInfo = mPlayerInfo;
                            mPlayerInfo.mTimeOnFrame = mTimeOnFrame;
                        }
                        mCurrentFrame.rotate = rotate;
                        mCurrentFrame.setSrcVideoWidthAndHeight(srcWidth, srcHeight);
                    }
                    // Checked under the lock stopVideo uses, so a thread stopped or replaced
                    // during its start delay quits before playing.
                    synchronized (ShortVideoPlayerForMerge.this) {
                        if (!Thread.currentThread().equals(playVideoThread)) {
                            return;
                        }
                        mCurrentState = VideoState.PLAYING;
                    }
                    mPlayerInfo.reset();

                    mCurrentFrame.fid = mPlayerInfo.firstFrameId; // 重置当前帧Id
                    // videoPlayIndex counts passes over the range and is bumped on every rewind;
                    // GIF recording uses it to tell when one pass has ended.
                    videoPlayIndex++;
                    while (true) {
                        if (isFinished() || !Thread.currentThread().equals(playVideoThread)) {
                            return;
                        }
                        // While paused the loop polls every 200 ms; on leaving the pause it gives
                        // the current frame id to resumeReset, and an interrupt during the sleep
                        // ends the thread.
                        if (isPaused()) {
                            try {
                                Thread.sleep(200);
                                if (!isPaused()) {
                                    mPlayerInfo.resumeReset(mCurrentFrame.fid);
                                }
                                Log.v(TAG, "video pause 结束");
                            } catch (Exception e) {
                                return;
                            }
                            continue;
                        }
                        // 需要重置 Frame
                        if (mCurrentFrame.isLastFrame() || isVideoNeedReset()) {
                            videoPlayIndex++;
                            Log.v(TAG,"videoPlayIndex :"+videoPlayIndex);
                            // A start at frame 0 resets the decoder, any other start seeks to it;
                            // a negative result ends the loop without reporting an error.
                            if (mPlayerInfo.firstFrameId == 0) {
                                if (FFMpegManager.getInstance()
                                        .resetDecodeMp4(FFMpegManager.DecodeModeForMerge) < 0) {
                                    return;
                                }
                            } else {
                                if (FFMpegManager.getInstance()
                                        .seek(FFMpegManager.DecodeModeForMerge, mPlayerInfo.firstFrameId) < 0) {
                                    Log.v(TAG,"视频玩坏了。。。");
                                    return;
                                }
                            }
                            mCurrentFrame.fid = mPlayerInfo.firstFrameId;

                            // Clearing the frame data, resetting PlayerInfo and dropping the video
                            // bit make the next decode start a fresh pass.
                            mCurrentFrame.BgraData = null;
                            mPlayerInfo.reset(); // 重置 playerInfo
                            mFrameFaceInfoList.isEmpty();
                            setVideoResetState(false);

                        }
                        // fid advances on every decode, even when the returned data is invalid and
                        // the frame is skipped.
                        int[] bgra = FFMpegManager.getInstance()
                                .decodingMp4(FFMpegManager.DecodeModeForMerge);
                        mCurrentFrame.freshBgraData(bgra);
                        mCurrentFrame.fid += 1;

                        if (!mCurrentFrame.isBgraDataVaild()) {
                            continue;
                        }

                        mCurrentFrame.freshBitmap();

                        if (!mCurrentFrame.isBitmapVaild()) {
                            continue;
                        }
                        Log.v(TAG,"beginGenerateGif === >"+beginGenerateGif);
                        Log.v(TAG,"videoPlayIndex === >"+videoPlayIndex);
                        Log.v(TAG,"gifPlayerIndex === >"+gifPlayerIndex);
                        // The first valid frame after recording starts fixes gifPlayerIndex to the
                        // current pass and reports start.
                        if (beginGenerateGif) {
                            if (gifPlayerIndex == -1) {
                                gifPlayerIndex = videoPlayIndex;
                                if (mCoverGenerateListener != null) {
                                    mCoverGenerateListener.start();
                                }

                            }
                            if (videoPlayIndex == gifPlayerIndex) {
                                Log.v(TAG,"合成中");
                                // Only every second frame is added, when the pre-increment count
                                // is odd; skipIndex is never reset, so the parity carries over
                                // between GIFs.
                                if(skipIndex++%2==1){
                                    mShortVideoGifHelper.addFrame(rotate != 0
                                            ? rotateImage(mCurrentFrame.bitmap.copy(mCurrentFrame.bitmap.getConfig(), false))
                                            : mCurrentFrame.bitmap);
                                    if (mCoverGenerateListener != null) {
                                        // Progress is the offset from the first frame as a
                                        // percentage of the range. For example, first 10, last
                                        // 110, fid 60 gives 50 * 100 / 100 = 50. A range of zero or
                                        // less is clamped to 1 and a negative offset to 0.
                                        int denominator = mPlayerInfo.lastFrameId - mPlayerInfo.firstFrameId;
                                        int molecule = mCurrentFrame.fid - mPlayerInfo.firstFrameId;
                                        if (denominator <= 0) {
                                            denominator = 1;
                                        }
                                        if (molecule < 0) {
                                            molecule = 0;
                                        }
                                        int progress = molecule * 100 / denominator;
                                        mCoverGenerateListener.onProgress(progress);
                                    }
                                }
                            } else if (videoPlayIndex == gifPlayerIndex + 1) {
                                // The pass after the recorded one has begun, so the GIF is
                                // complete and the guard is released.
                                Log.v(TAG,"合成结束");
                                beginGenerateGif = false;
                                mShortVideoGifHelper.finish();
                                if (mCoverGenerateListener != null) {
                                    mCoverGenerateListener.end(true);
                                }
                                isGenerating.set(false);
                            }
                        }

                        // Checked again before drawing so a stopped thread does not paint over a
                        // newer one.
                        if (!Thread.currentThread().equals(playVideoThread)) {
                            return;
                        }
                        mCurrentFrame.BgraData = null;
                        mGPUImageView.setImage(mCurrentFrame.bitmap);
                        mGPUImageView.requestRender();

                        // The remaining wait for this frame id as computed by PlayerInfo; zero or
                        // less means no wait and the next frame is decoded at once.
                        int sleepTime = mPlayerInfo.getDifference(mCurrentFrame.fid);

                        if (sleepTime <= 0) {
                            if (needPause) {
                                pauseVideo();
                            }
                            continue;
                        }
                        if (!isFinished()) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                            }
                        }

                        if (needPause) {
                            pauseVideo();
                        }
                    }
                } catch (Exception e) {
                    // Any error ends the loop; during GIF recording the cover path falls back to
                    // the JPG name and the listener gets end(false).
                    Log.e(TAG, "播放过程遇到错误", e);
                    if(beginGenerateGif){
                        Methods.showToast("生成gif失败！", true);
                        ShortVideoEditSaveInfo.getInstance().thumbPath =
                                FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName);
                        beginGenerateGif = false;
                        if (mCoverGenerateListener != null) {
                            mCoverGenerateListener.end(false);
                        }
                        isGenerating.set(false);
                    }else{
                        Methods.showToast("播放文件失败！", true);
                    }
                }
            }

        }, delay, null);
    }

    /**
     * Maps a time to a frame by proportion, for example 300 frames at 1500 of a 3000 length gives
     * frame 150.
     */
    public int getCurrentFrameId(long currentTime) {
        return (int) (mTotalFrames * currentTime / getVideoLength());
    }

    public long getFrameNumber() {
        return mTotalFrames;
    }

    public void freshVideoTime(final long lVideoTime) {
        // Posted to the view's thread because SeekBar must be changed on the UI thread; the time
        // is truncated to int.
        mGPUImageView.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekBar != null) {
                    mSeekBar.setProgress((int) lVideoTime);
                }
            }
        });

    }

    public void setSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;
    }

    /**
     * Moves the decoder directly and returns its status without changing mCurrentFrame.fid or
     * PlayerInfo.
     */
    public int seek(int videoFrameId) {
        return FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForMerge, videoFrameId);
    }

    private ShortVideoGifHelper mShortVideoGifHelper;

    /**
     * Pass number being recorded into the GIF, or -1 until the first recorded frame sets it.
     */
    public long gifPlayerIndex = -1;
    private volatile long videoPlayIndex = 0;

    /**
     * A delay of -1 runs the task on the caller and returns null; otherwise a new started thread
     * sleeps for the delay and then runs the task itself or posts it to the handler.
     */
    public Thread runLater(final Runnable run, final long delay, final Handler handler) {
        if (delay == -1) {
            run.run();
            return null;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    if (handler == null) {
                        if (run == null) {
                            return;
                        }
                        run.run();
                    } else {
                        if (run == null) {
                            return;
                        }
                        handler.post(run);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "runLater error", e);
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Takes times in the same unit as getVideoLength; the loop is paused while PlayerInfo gets the
     * new range and the reset bit, then resumed so it rewinds to the new start.
     */
    public void setBranch(double beginTime, double endTime) {
        Log.v(TAG, "seekTest beginTime = " + beginTime + "  endTime = " + endTime);
        // -1 means up to the end, for example a length of 3000 gives 2999.
        if (endTime == -1) {
            endTime = getVideoLength() - 1;
        }
        pauseVideo();
        // Before the first loop run there is no PlayerInfo, so the range is not applied and only
        // the pause and resume take effect.
        if (mPlayerInfo != null) {
            mPlayerInfo.setFirstAndEndFrameId(beginTime, endTime);
            setVideoResetState(true); // 通知播放线程需要重置
        }
        resumeVideo();
    }

    /**
     * Counts frames offered during GIF recording to pick every second one.
     */
    private int skipIndex = 0;
}
