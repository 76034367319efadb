/*
 * Plays a short video preview by decoding MP4 frames through FFMpegManager on one background
 * thread and streaming a raw PCM audio file into an AudioTrack on another. initData must run
 * first. It reads paths, sizes and filter settings from a Bundle, opens the decoder, derives the
 * clip length in milliseconds and the time per frame, and installs the GPU filter. startVideo and
 * startAudio then spawn the two loops through runLater; both loops read the one shared
 * mCurrentState, so pause, resume and stop reach both. The loops restart each pass over the clip
 * in lockstep through videoPlayIndex and audioPlayIndex, and setBranch or reset flag both of them
 * to restart on a new range or with silent audio.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.edit.IPlayerInfoNotify;
import com.obvadex.renren.android.video.edit.IVideoInfoMerge;
import com.obvadex.renren.android.video.edit.helper.Mp4ThumbnailHelper;
import com.obvadex.renren.android.video.edit.view.IShortVideoPlayerProgress;
import com.obvadex.renren.android.video.entity.FrameDataModel;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FilterDataHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.RRFilterForVideo;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.filter.gpuimage.util.FaceInfo;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The PlayerAction callbacks come in video and audio pairs. The video variants also forward pause,
 * resume, stop and destroy events to mIPlayerInfoNotify; the audio variants drive the AudioTrack.
 */
public class ShortVideoPlayer implements PlayerAction {
    /**
     * Bit values kept in mAVChangeState. The setters and checks below use the literals 2 and 1,
     * which match these constants.
     */
    private static final int AUDIO_NEED_RESET = 2;
    private static final String TAG = "ShortVideoPlayer";
    private static final int VIDEO_NEED_RESET = 1;
    private boolean isFlipVertical;
    private AudioInfo mAudioInfo;
    private String mAudioPath;
    private FrameDataModel mCurrentFrame;
    private GPUImageFilterNew mFilter;
    private IShortVideoPlayerProgress mIShortVideoPlayerProgress;
    private PlayerInfo mPlayerInfo;
    private PreviewTrickHelper mPreviewTrickHelper;
    private SeekBar mSeekBar;
    private FilterType mType;
    private IVideoInfoMerge mVideoInfoMerge;
    private String mVideoPath;
    private File mVoiceAudioFile;
    private int[] pixels;
    /**
     * Each loop compares Thread.currentThread() with its field on every pass. Starting a new loop
     * reassigns the field, so an older thread sees the mismatch and exits.
     */
    Thread playVideoThread;
    Thread playVoiceThread;
    private int rotation;
    private AudioTrack mVoiceAudioTrack = null;
    private byte[] mVoiceAudioData = null;
    private byte[] mMuteData = null;
    /**
     * Twice the platform minimum buffer size in bytes. It sizes both PCM buffers and the
     * AudioTrack.
     */
    private int mMinBufSize = 0;
    private boolean mInitedVideoDecode = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mTotalFrames = 0;
    private long mDuration = 0;
    /**
     * Clip length in milliseconds. It comes from the PCM file size, or from the decoder's duration
     * when that file is missing or empty. For the recorder source it is capped at 30000.
     */
    private double mVoiceLength = 0.0d;
    /**
     * Milliseconds per frame, computed once in initData and handed to PlayerInfo.
     */
    private long mTimeOnFrame = 0;
    /**
     * Per-frame face data, matched by video frame id during playback. initData replaces a null
     * list with an empty one, so the isEmpty checks never see null.
     */
    public ArrayList<FaceInfo> mFrameFaceInfoList = new ArrayList<>();
    /**
     * When false, the audio loop writes zero-filled mMuteData instead of file data.
     */
    private boolean openMusic = true;
    private DynamicStickersType dynamicStickersType = DynamicStickersType.NO_STICKER;
    DyStickers mDyStickers = null;
    /**
     * Milliseconds each spawned loop thread sleeps before it runs.
     */
    private long playDelay = 100;
    /**
     * Requested output size, -1 when unset. srcWidth and srcHeight are filled only when a positive
     * output size is given; otherwise they stay -1.
     */
    public int dstWidth = -1;
    public int dstHeight = -1;
    public int srcWidth = -1;
    public int srcHeight = -1;
    public int rotate = 0;
    private boolean haveVoice = true;
    private RandomAccessFile voiceInStream = null;
    /**
     * Decode mode passed to every FFMpegManager call, so all decoding goes to the decoder instance
     * that initData opened.
     */
    private int mFFmpegMode = 0;
    private boolean isEdit = true;
    private boolean haveFaceDect = false;
    /**
     * Shared by the video loop, the audio loop and the UI-side control methods. It starts at
     * FINISHED until a start call sets PLAYING.
     */
    private VideoState mCurrentState = VideoState.FINISHED;
    /**
     * Bit 1 asks the video loop to restart at its range start, and bit 2 asks the same of the
     * audio loop. Each loop clears its own bit after restarting.
     */
    private int mAVChangeState = 0;
    /**
     * Round counters for lockstep restarts. Each thread increments its own counter at the start of
     * a round and waits until the other counter catches up.
     */
    private long videoPlayIndex = 0;
    private long audioPlayIndex = 0;
    private Activity mActivity;
    private GPUImageView mGPUImageView;
    private IPlayerInfoNotify mIPlayerInfoNotify;

    /**
     * STOP is the paused state, in which both loops poll. FINISHED makes both loops exit at their
     * next check.
     */
    public enum VideoState {
        PLAYING,
        STOP,
        FINISHED
    }

    private ShortVideoPlayer(Activity activity, GPUImageView gpuImageView, IPlayerInfoNotify notify) {
        this.mActivity = activity;
        this.mGPUImageView = gpuImageView;
        this.mIPlayerInfoNotify = notify;
    }

    /**
     * isEdit is true only when the decode mode equals FFMpegManager.DecodeMode. Only then does
     * initData write sizes, frame counts and time ranges into the ShortVideoEditSaveInfo
     * singleton.
     */
    public ShortVideoPlayer(Activity activity, GPUImageView gpuImageView, IPlayerInfoNotify notify, int decodeMode) {
        this(activity, gpuImageView, notify);
        this.mFFmpegMode = decodeMode;
        this.isEdit = this.mFFmpegMode == FFMpegManager.DecodeMode;
    }

    public void setPlayerInfoNotify(IPlayerInfoNotify notify) {
        this.mIPlayerInfoNotify = notify;
    }

    public void setShortVideoPlayerProgress(IShortVideoPlayerProgress shortVideoPlayerProgress) {
        this.mIShortVideoPlayerProgress = shortVideoPlayerProgress;
    }

    /**
     * Reads the keys videoPath, audioPath, dstWidth, dstHeight, mType, haveFaceDect, sticker,
     * getStickers, faceInfo and source. It throws IllegalStateException if the decoder reports bad
     * media info or no positive length can be found. It ends by calling init, which builds the
     * filter with the rotation found here.
     */
    public void initData(Bundle bundle) {
        FileInputStream fis = null;
        mDuration = bundle.getLong("duration");
        if (bundle != null) {
            mVideoPath = bundle.getString("videoPath");
            mAudioPath = bundle.getString("audioPath");
            dstWidth = bundle.getInt("dstWidth", -1);
            dstHeight = bundle.getInt("dstHeight", -1);
            File audio = new File(mAudioPath);
            if (audio.exists()) {
                try {
                    // available() gives the remaining byte count of the PCM file. For example,
                    // 1764000 bytes gives 1764000*1000/44100/2/2 = 10000 ms; the long division
                    // drops any fraction before the result is stored as a double.
                    fis = new FileInputStream(audio);
                    // 16-bit stereo PCM at 44100 Hz, length in milliseconds
                    mVoiceLength = fis.available() * 1000L / 44100L / 2L / 2L;
                    Log.v("shichang", "mVoiceLength :" + mVoiceLength);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
            // The preview tuning singleton is shared with the filter code, so the filter type, no
            // vertical flip and tuning-on are set here before any frame is drawn.
            mType = FilterDataHelper.getInstance().getFilterTypeByString(bundle.getString("mType"));
            haveFaceDect = bundle.getBoolean("haveFaceDect", false);
            isFlipVertical = false;
            GPUImageTuningParameter.forPreview().setType(mType);
            GPUImageTuningParameter.forPreview().setFlipVertical(isFlipVertical);
            GPUImageTuningParameter.forPreview().setTuningParamOpen(true);
            // Sticker and face data are loaded only when face detection was recorded. Otherwise
            // dynamicStickersType stays NO_STICKER and mDyStickers stays null, which disables the
            // sticker calls in startVideo and stopVideo.
            if (haveFaceDect) {
                dynamicStickersType = DynamicStickersType.getType(bundle.getString("sticker"));
                GPUImageTuningParameter.forPreview().setDynamicStickersType(dynamicStickersType);
                DyStickersParam params = (DyStickersParam) bundle.getParcelable("getStickers");
                mDyStickers = new DyStickers(mActivity.getApplicationContext(), false);
                mDyStickers.setDyStickersParam(params);
                GPUImageTuningParameter.forPreview().setStickers(mDyStickers);
                // With no sticker parameters, dynamic background is switched off instead of being
                // read from params.
                if (params == null) {
                    GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(false);
                } else {
                    GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(params.ifHasBackground);
                }
                this.mFrameFaceInfoList = bundle.getParcelableArrayList("faceInfo");
                if (this.mFrameFaceInfoList == null) {
                    this.mFrameFaceInfoList = new ArrayList<>();
                }
            }
        }
        if (mVideoPath != null) {
            // As the log line below shows, the result holds a status at index 0 (0 means success),
            // then width, height, frame count, duration in milliseconds and rotation.
            int[] mediaInfo = FFMpegManager.getInstance().startDecodeMp4(mFFmpegMode, mVideoPath);
            // An empty array, a nonzero status, any non-positive size, frame count or duration, or
            // a negative rotation aborts initialisation before any field is changed.
            if (mediaInfo.length == 0 || mediaInfo[0] != 0 || mediaInfo[1] <= 0 || mediaInfo[2] <= 0 || mediaInfo[3] <= 0 || mediaInfo[4] <= 0 || mediaInfo[5] < 0) {
                Log.e(TAG, "init video failed");
                throw new IllegalStateException("视频解码出错，请重试~");
            }
            Log.e(TAG, "Video width = " + mediaInfo[1] + "  height = " + mediaInfo[2] + "  frames = " + mediaInfo[3] + "  duration(ms) = " + mediaInfo[4]);
            // Rotation is normalised to below 360; for example, 450 becomes 90.
            rotate = mediaInfo[5] % 360;
            mVideoWidth = mediaInfo[1];
            mVideoHeight = mediaInfo[2];
            if (isEdit) {
                ShortVideoEditSaveInfo.getInstance().srcVideoWidth = mVideoWidth;
                ShortVideoEditSaveInfo.getInstance().srcVideoHeight = mVideoHeight;
                ShortVideoEditSaveInfo.getInstance().destVideoWidth = mVideoWidth;
                ShortVideoEditSaveInfo.getInstance().destVideoHeight = mVideoHeight;
            }
            // A requested output size replaces the decoded size for the frame buffers. When the
            // rotation is 90 or 270, the requested width and height are swapped first; for
            // example, 720x1280 with rotate 90 becomes 1280x720, while srcWidth and srcHeight keep
            // the decoded size.
            if (dstWidth > 0 && dstHeight > 0) {
                if (rotate % 180 == 90) {
                    int temp = dstWidth;
                    dstWidth = dstHeight;
                    dstHeight = temp;
                }
                srcWidth = mVideoWidth;
                srcHeight = mVideoHeight;
                mVideoWidth = dstWidth;
                mVideoHeight = dstHeight;
                if (isEdit) {
                    ShortVideoEditSaveInfo.getInstance().destVideoWidth = mVideoWidth;
                    ShortVideoEditSaveInfo.getInstance().destVideoHeight = mVideoHeight;
                }
            }
            mTotalFrames = mediaInfo[3];
            if (isEdit) {
                ShortVideoEditSaveInfo.getInstance().totalFrames = mTotalFrames;
            }
            // Falls back to the decoder duration when the PCM file gave no length.
            if (mVoiceLength <= 0.0d) {
                mVoiceLength = mediaInfo[4];
            }
            if (isEdit) {
                // Frames per second times 3. For example, 300 frames over 10000 ms gives 300/10 *
                // 3 = 90.
                ShortVideoEditSaveInfo.getInstance().frameIndex3s = (int) ((mTotalFrames / (mVoiceLength / 1000.0d)) * 3.0d);
                Log.v(TAG, "第三秒的帧数 " + ShortVideoEditSaveInfo.getInstance().frameIndex3s);
            }
            String source = bundle.getString("source", "");
            // For the recorder source the clip length itself is capped at 30 s, so playback and
            // the saved range both stop there. For other sources only the saved endTime is capped,
            // and mVoiceLength keeps the full length.
            if ("recorder".equals(source)) {
                if (mVoiceLength / 1000.0d > 30.0d) {
                    mVoiceLength = 30000.0d;
                }
                if (isEdit) {
                    ShortVideoEditSaveInfo.getInstance().during = (long) mVoiceLength;
                    ShortVideoEditSaveInfo.getInstance().startTime = 0L;
                    ShortVideoEditSaveInfo.getInstance().endTime = (long) mVoiceLength;
                    ShortVideoEditSaveInfo.getInstance().setPos();
                }
            } else if (isEdit) {
                ShortVideoEditSaveInfo.getInstance().during = (long) mVoiceLength;
                ShortVideoEditSaveInfo.getInstance().endTime = (long) mVoiceLength;
                if (mVoiceLength / 1000.0d > 30.0d) {
                    ShortVideoEditSaveInfo.getInstance().endTime = 30000L;
                }
                ShortVideoEditSaveInfo.getInstance().startTime = 0L;
                ShortVideoEditSaveInfo.getInstance().setPos();
            }
            // At this point neither the PCM file nor the decoder gave a positive length, so
            // initialisation stops with an exception.
            if (mVoiceLength <= 0.0d) {
                mVoiceLength = 3000.0d;
                throw new IllegalStateException("视频录制出错，请重试~");
            }
            Log.v("shichang", "mediainfo[4] :" + mediaInfo[4]);
            if (isEdit) {
                ShortVideoEditSaveInfo.getInstance().during = (long) mVoiceLength;
            }
            // For example, 10000 ms over 295 frames gives 10000 / (295 + 5) = 33 ms after
            // truncation to long.
            mTimeOnFrame = (long) (mVoiceLength / (mTotalFrames + 5));
            mInitedVideoDecode = true;
        }
        // init runs even when no video path was given, so the filter is still installed with
        // rotate left at 0.
        init();
    }

    /**
     * The helper is created once, using the current mVideoWidth and mVideoHeight, so it gets the
     * decoded or requested size only if initData ran first. Later calls only swap the merge source
     * and the image layers.
     */
    public void setChartMerge(IVideoInfoMerge iVideoMerge, ImageView... previewTrickLayouts) {
        mVideoInfoMerge = iVideoMerge;
        if (mPreviewTrickHelper != null) {
            mPreviewTrickHelper.setmVideoInfoMerge(mVideoInfoMerge);
            mPreviewTrickHelper.setStampLayer(previewTrickLayouts);
        } else {
            mPreviewTrickHelper = new PreviewTrickHelper(mVideoWidth, mVideoHeight);
            mPreviewTrickHelper.setmVideoInfoMerge(mVideoInfoMerge);
            mPreviewTrickHelper.setStampLayer(previewTrickLayouts);
        }
    }

    /**
     * Builds the preview filter with the current filter type, rotation and flip, and gives the
     * view the same rotation. It depends on rotate, which initData sets.
     */
    public void init() {
        this.mFilter = RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(this.mType, null, rotate, false, isFlipVertical, false, false);
        this.mGPUImageView.setRotate(rotate);
        this.mGPUImageView.setFilter(this.mFilter);
    }

    /**
     * Replaces the filter while playback runs. It also updates the tuning singleton's type so
     * face-driven parameters in the video loop apply to the new type.
     */
    public void resetFilterType(FilterType type) {
        this.mType = type;
        this.mFilter = RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(type, null, rotate, false, isFlipVertical, false, false);
        this.mGPUImageView.setFilter(this.mFilter);
        GPUImageTuningParameter.forPreview().setType(this.mType);
    }

    public double getVideoLength() {
        Log.v(TAG, "视频长度为 ====》 " + mVoiceLength);
        return mVoiceLength;
    }

    /**
     * Setting PLAYING also releases an audio loop that is waiting in its pause poll, because the
     * state is shared.
     */
    @Override
    public void startVideo() {
        mCurrentState = VideoState.PLAYING;
        if (mDyStickers != null) {
            mDyStickers.setDyStickersParam(mDyStickers.getDyStickersParam());
        }
        runPlayVideoThread(playDelay);
    }

    /**
     * Each call builds a new AudioTrack and a new loop thread. Any older audio thread exits once
     * it sees the replaced playVoiceThread.
     */
    @Override
    public void startAudio() {
        mCurrentState = VideoState.PLAYING;
        runPlayVoiceThread(playDelay);
    }

    /**
     * Only changes the shared state, which the video loop checks every 200 ms. The audio loop
     * pauses too, because it reads the same state.
     */
    @Override
    public void pauseVideo() {
        mCurrentState = VideoState.STOP;
        if (mIPlayerInfoNotify != null) {
            mIPlayerInfoNotify.onPause();
        }
    }

    /**
     * stop followed by flush drops audio that is still queued, so nothing from before the pause
     * plays when the loop calls play again.
     */
    @Override
    public void pauseAudio() {
        if (mVoiceAudioTrack != null) {
            mVoiceAudioTrack.stop();
            mVoiceAudioTrack.flush();
        }
        mCurrentState = VideoState.STOP;
    }

    @Override
    public void resumeVideo() {
        mCurrentState = VideoState.PLAYING;
        if (mIPlayerInfoNotify != null) {
            mIPlayerInfoNotify.onResume();
        }
    }

    /**
     * Only changes the state. The audio loop calls play itself when it finds the track not
     * playing.
     */
    @Override
    public void resumeAudio() {
        mCurrentState = VideoState.PLAYING;
    }

    /**
     * FINISHED is set only if a video thread was ever started. Exceptions from the listener or the
     * sticker cleanup are swallowed, so stopping never throws.
     */
    @Override
    public void stopVideo() {
        try {
            if (mIPlayerInfoNotify != null) {
                mIPlayerInfoNotify.onStop();
            }
            if (mDyStickers != null) {
                mDyStickers.unitDyStickersParam();
            }
            if (playVideoThread != null) {
                mCurrentState = VideoState.FINISHED;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting FINISHED here also ends the video loop, since both loops read mCurrentState.
     */
    @Override
    public void stopAudio() {
        try {
            if (playVoiceThread != null) {
                mCurrentState = VideoState.FINISHED;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Stops the decoder that initData opened with the same mode.
     */
    @Override
    public void releaseVideo() {
        Mp4ThumbnailHelper.getDebugInfo();
        FFMpegManager.getInstance().stopDecodeMp4(mFFmpegMode);
        Mp4ThumbnailHelper.getDebugInfo();
    }

    /**
     * Releases the AudioTrack and then reports onDestroy to the listener.
     */
    @Override
    public void releaseAudio() {
        releaseVoiceAudioTrack();
        if (mIPlayerInfoNotify != null) {
            mIPlayerInfoNotify.onDestroy();
        }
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

    private boolean isAudioNeedReset() {
        return (mAVChangeState & 2) > 0;
    }

    private boolean isVideoNeedReset() {
        return (mAVChangeState & 1) > 0;
    }

    /**
     * synchronized together with setVideoResetState, so UI-thread flag sets and loop-thread clears
     * do not lose each other's bit in the shared read-modify-write. -3 is the complement of 2; for
     * example, state 3 becomes 1.
     */
    private synchronized void setAudioResetState(boolean need) {
        Log.v(TAG, "setAudioResetState " + need + " before " + mAVChangeState);
        if (need) {
            mAVChangeState |= 2;
        } else {
            mAVChangeState &= -3;
        }
        Log.v(TAG, "setAudioResetState " + need + " after " + mAVChangeState);
    }

    /**
     * -2 is the complement of 1 and clears only the video bit; for example, state 3 becomes 2.
     */
    private synchronized void setVideoResetState(boolean need) {
        Log.v(TAG, "setVideoResetState " + need + " before " + mAVChangeState);
        if (need) {
            mAVChangeState |= 1;
        } else {
            mAVChangeState &= -2;
        }
        Log.v(TAG, "setVideoResetState " + need + " after " + mAVChangeState);
    }

    /**
     * Playback starts through startVideo and startAudio instead, so this stays empty.
     */
    @Override
    public void playVideo() {
    }

    @Override
    public void playAudio() {
    }

    /**
     * Starts the frame loop on a new thread after delay ms. Each pass decodes one frame, renders
     * it, runs the trick overlays and sleeps for the gap PlayerInfo reports, and at the range end
     * or on a reset flag it seeks back to the range start. Any exception ends the thread after
     * logging.
     */
    public void runPlayVideoThread(long delay) {
        this.mCurrentState = VideoState.PLAYING;
        this.playVideoThread = runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // The frame holder and PlayerInfo are built once, with the range 0 to
                    // mTotalFrames. They are reused by later runs and by restarts, so a range set
                    // by setBranch survives a new startVideo.
                    if (ShortVideoPlayer.this.mCurrentFrame == null) {
                        ShortVideoPlayer.this.mCurrentFrame = new FrameDataModel(ShortVideoPlayer.this.mVideoWidth, ShortVideoPlayer.this.mVideoHeight);
                        if (ShortVideoPlayer.this.mPlayerInfo == null) {
                            ShortVideoPlayer.this.mPlayerInfo = new PlayerInfo();
                            ShortVideoPlayer.this.mPlayerInfo.firstFrameId = 0;
                            ShortVideoPlayer.this.mPlayerInfo.lastFrameId = ShortVideoPlayer.this.mTotalFrames;
                            ShortVideoPlayer.this.mCurrentFrame.playerInfo = ShortVideoPlayer.this.mPlayerInfo;
                            ShortVideoPlayer.this.mPlayerInfo.mTimeOnFrame = ShortVideoPlayer.this.mTimeOnFrame;
                        }
                        ShortVideoPlayer.this.mCurrentFrame.rotate = ShortVideoPlayer.this.rotate;
                        ShortVideoPlayer.this.mCurrentFrame.setSrcVideoWidthAndHeight(ShortVideoPlayer.this.srcWidth, ShortVideoPlayer.this.srcHeight);
                    }
                    // Each run starts from the range's first frame, and incrementing
                    // videoPlayIndex opens a new round that the audio loop waits for.
                    ShortVideoPlayer.this.mPlayerInfo.reset();
                    ShortVideoPlayer.this.mCurrentFrame.fid = ShortVideoPlayer.this.mPlayerInfo.firstFrameId;
                    ShortVideoPlayer.this.videoPlayIndex++;
                    int faceInfoIndex = 0;
                    while (true) {
                        // Exits when playback is finished, when the thread is interrupted, or when
                        // a newer runPlayVideoThread call has replaced playVideoThread.
                        if (ShortVideoPlayer.this.isFinished() || Thread.currentThread().isInterrupted() || !Thread.currentThread().equals(ShortVideoPlayer.this.playVideoThread)) {
                            break;
                        } else if (ShortVideoPlayer.this.isPaused()) {
                            try {
                                Thread.sleep(200L);
                                if (!ShortVideoPlayer.this.isPaused()) {
                                    ShortVideoPlayer.this.mPlayerInfo.resumeReset(ShortVideoPlayer.this.mCurrentFrame.fid);
                                }
                                Log.v(ShortVideoPlayer.TAG, "video pause 结束");
                            } catch (Exception e) {
                                break;
                            }
                        } else {
                            // Restarts at the end of the range or when setBranch or reset set the
                            // video bit.
                            if (ShortVideoPlayer.this.mCurrentFrame.isLastFrame() || ShortVideoPlayer.this.isVideoNeedReset()) {
                                ShortVideoPlayer.this.videoPlayIndex++;
                                Log.v(ShortVideoPlayer.TAG, "videoPlayIndex :" + ShortVideoPlayer.this.videoPlayIndex);
                                // wait until the audio thread has finished its current round
                                while (ShortVideoPlayer.this.audioPlayIndex < ShortVideoPlayer.this.videoPlayIndex && !ShortVideoPlayer.this.isFinished()) {
                                    try {
                                        Log.v(ShortVideoPlayer.TAG, "等待 迟迟未结束的音频啊");
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        break;
                                    }
                                }
                                if (ShortVideoPlayer.this.isFinished()) {
                                    break;
                                }
                                Log.v(ShortVideoPlayer.TAG, "啊 音频终于结束了 ， 开始 reset 吧");
                                // A range starting at frame 0 restarts the decoder from the
                                // beginning; any other start seeks to that frame. A negative
                                // result from either call ends the loop.
                                if (ShortVideoPlayer.this.mPlayerInfo.firstFrameId == 0) {
                                    if (FFMpegManager.getInstance().resetDecodeMp4(ShortVideoPlayer.this.mFFmpegMode) < 0) {
                                        break;
                                    }
                                } else if (FFMpegManager.getInstance().seek(ShortVideoPlayer.this.mFFmpegMode, ShortVideoPlayer.this.mPlayerInfo.firstFrameId) < 0) {
                                    Log.v(ShortVideoPlayer.TAG, "视频玩坏了。。。");
                                    break;
                                }
                                // Resets the frame id, the cached pixels, the timing, the overlays
                                // and the face index to the range start, then clears the video
                                // reset bit so the next pass decodes normally.
                                ShortVideoPlayer.this.mCurrentFrame.fid = ShortVideoPlayer.this.mPlayerInfo.firstFrameId;
                                ShortVideoPlayer.this.mCurrentFrame.BgraData = null;
                                ShortVideoPlayer.this.mPlayerInfo.reset();
                                if (ShortVideoPlayer.this.mPreviewTrickHelper != null) {
                                    ShortVideoPlayer.this.mPreviewTrickHelper.reset();
                                }
                                if (!ShortVideoPlayer.this.mFrameFaceInfoList.isEmpty()) {
                                    faceInfoIndex = 0;
                                }
                                ShortVideoPlayer.this.setVideoResetState(false);
                                if (ShortVideoPlayer.this.mIPlayerInfoNotify != null) {
                                    Log.v(ShortVideoPlayer.TAG, "restart");
                                    ShortVideoPlayer.this.mIPlayerInfoNotify.onStart();
                                }
                            }
                            // fid is advanced even when the decoded data is invalid, so fid - 1
                            // always names the frame just decoded, and a bad frame is skipped
                            // without a sleep.
                            ShortVideoPlayer.this.mCurrentFrame.freshBgraData(FFMpegManager.getInstance().decodingMp4(ShortVideoPlayer.this.mFFmpegMode));
                            ShortVideoPlayer.this.mCurrentFrame.fid++;
                            if (ShortVideoPlayer.this.mCurrentFrame.isBgraDataVaild()) {
                                ShortVideoPlayer.this.mCurrentFrame.freshBitmap();
                                if (ShortVideoPlayer.this.mCurrentFrame.isBitmapVaild()) {
                                    // Checks again after the decode, so a thread that was replaced
                                    // meanwhile does not draw over the new one.
                                    if (!Thread.currentThread().equals(ShortVideoPlayer.this.playVideoThread)) {
                                        break;
                                    }
                                    // The BGRA bytes are dropped once the bitmap exists; only the
                                    // bitmap is used from here.
                                    ShortVideoPlayer.this.mCurrentFrame.BgraData = null;
                                    // The face list is walked in order and advances only when an
                                    // entry's frame matches. For example, with entries for frames
                                    // 0, 2 and 5, frame 0 applies entry 0 with isFirst true, frame
                                    // 1 applies nothing, and frame 2 applies entry 1. The index
                                    // wraps by modulo, and a restart sets it back to 0.
                                    if (ShortVideoPlayer.this.haveFaceDect && !ShortVideoPlayer.this.mFrameFaceInfoList.isEmpty()) {
                                        FaceInfo mCurrentFaceInfo = ShortVideoPlayer.this.mFrameFaceInfoList.get(faceInfoIndex % ShortVideoPlayer.this.mFrameFaceInfoList.size());
                                        boolean isFirst = faceInfoIndex % ShortVideoPlayer.this.mFrameFaceInfoList.size() == 0;
                                        if (ShortVideoPlayer.this.mCurrentFrame.fid - 1 == mCurrentFaceInfo.getVideoFrame()) {
                                            faceInfoIndex++;
                                            GPUImageTuningParameter.forPreview().setImageWidthAndHeight(ShortVideoPlayer.this.mVideoWidth, ShortVideoPlayer.this.mVideoHeight);
                                            GPUImageTuningParameter.forPreview().setPhoneDirection(mCurrentFaceInfo.getPhoneDirection());
                                            GPUImageTuningParameter.forPreview().reSetParam(ShortVideoPlayer.this.mFilter, mCurrentFaceInfo.getRect(), mCurrentFaceInfo.getParams(), mCurrentFaceInfo.getPoints(), mCurrentFaceInfo.getStickerFrame(), isFirst);
                                        }
                                    }
                                    ShortVideoPlayer.this.mGPUImageView.setImage(ShortVideoPlayer.this.mCurrentFrame.bitmap);
                                    ShortVideoPlayer.this.mGPUImageView.requestRender();
                                    ShortVideoPlayer.this.doSomeEasyTricks(ShortVideoPlayer.this.mCurrentFrame.fid - 1);
                                    // PlayerInfo reports how many milliseconds to wait before the
                                    // next frame. An interruption during the wait is ignored, and
                                    // the loop's exit checks handle it.
                                    int differTime = ShortVideoPlayer.this.mPlayerInfo.getDifference(ShortVideoPlayer.this.mCurrentFrame.fid);
                                    if (differTime > 0 && !ShortVideoPlayer.this.isFinished()) {
                                        try {
                                            Thread.sleep(differTime);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(ShortVideoPlayer.TAG, "播放过程遇到错误", e);
                }
            }
        }, delay, null);
    }

    /**
     * Draws the overlays for the given frame id; it does nothing until setChartMerge has created
     * the helper.
     */
    public void doSomeEasyTricks(int nowFrameId) {
        if (mPreviewTrickHelper != null) {
            mPreviewTrickHelper.generate(nowFrameId);
        }
    }

    /**
     * For example, with 300 frames and a 10000 ms clip, 5000 ms maps to 300*5000/10000 = 150.
     */
    public int getCurrentFrameId(long currentTimeInMillis) {
        return (int) ((mTotalFrames * currentTimeInMillis) / getVideoLength());
    }

    public long getFrameNumber() {
        return mTotalFrames;
    }

    /**
     * Called from the audio loop thread, so the SeekBar and progress listener updates are posted
     * to the view's UI thread. The value is in milliseconds.
     */
    public void freshVideoTime(final long lVideoTime) {
        mGPUImageView.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekBar != null) {
                    mSeekBar.setProgress((int) lVideoTime);
                }
                if (mIShortVideoPlayerProgress != null) {
                    mIShortVideoPlayerProgress.upDateProgressUI(lVideoTime);
                }
            }
        });
    }

    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
    }

    /**
     * Moves the decoder only; the video loop's frame id and PlayerInfo are not updated.
     */
    public int seek(int position) {
        return FFMpegManager.getInstance().seek(mFFmpegMode, position);
    }

    /**
     * Releases any earlier track first, so repeated startAudio calls do not keep old tracks. The
     * format of 44100 Hz, stereo, 16-bit PCM matches the 4 bytes per sample frame used in the
     * millisecond math.
     */
    private void initVoiceAudioTrack() {
        releaseVoiceAudioTrack();
        // The minimum size is doubled. An error code from `getMinBufferSize` is negative and stays
        // negative after doubling, which leads to the exception.
        mMinBufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        if (mMinBufSize < 0) {
            throw new IllegalStateException("音频设备异常，请检查权限并重试~");
        }
        mVoiceAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, mMinBufSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Flush, stop and release, in that order, then the field is nulled so the loops' null checks
     * skip writes.
     */
    private void releaseVoiceAudioTrack() {
        if (mVoiceAudioTrack != null) {
            mVoiceAudioTrack.flush();
            mVoiceAudioTrack.stop();
            mVoiceAudioTrack.release();
            mVoiceAudioTrack = null;
        }
    }

    /**
     * Builds a fresh AudioTrack on the calling thread, then streams the PCM file on a new thread
     * after delay ms. Each outer pass restarts the range and writes a first chunk, and the inner
     * loop then writes chunk by chunk until the range or file ends, a reset is flagged, or the
     * thread is interrupted.
     */
    public void runPlayVoiceThread(long delay) {
        initVoiceAudioTrack();
        this.playVoiceThread = runLater(new Runnable() {
            @Override
            public void run() {
                // Closes a stream left open by an earlier audio thread; this thread reopens its
                // own.
                if (ShortVideoPlayer.this.voiceInStream != null) {
                    try {
                        ShortVideoPlayer.this.voiceInStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                ShortVideoPlayer.this.voiceInStream = null;
                // AudioInfo is built once, and later runs and setBranch reuse it. It gets the
                // undoubled buffer size, since mMinBufSize >> 1 halves the doubled value, and the
                // full range 0 to mVoiceLength.
                if (ShortVideoPlayer.this.mAudioInfo == null) {
                    ShortVideoPlayer.this.mAudioInfo = new AudioInfo();
                    ShortVideoPlayer.this.mAudioInfo.mMinBufSize = ShortVideoPlayer.this.mMinBufSize >> 1;
                    ShortVideoPlayer.this.mAudioInfo.setAudioBeginAndEnd(0.0d, ShortVideoPlayer.this.mVoiceLength);
                }
                while (true) {
                    if (ShortVideoPlayer.this.isFinished() || Thread.currentThread().isInterrupted() || !Thread.currentThread().equals(ShortVideoPlayer.this.playVoiceThread) || Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    // isTail is set true on every outer pass, so each pass goes through the
                    // restart block below and one outer pass covers one round of the range.
                    ShortVideoPlayer.this.mAudioInfo.isTail = true;
                    if (ShortVideoPlayer.this.mAudioInfo.isTail || ShortVideoPlayer.this.isAudioNeedReset()) {
                        // Both buffers are allocated once at mMinBufSize. The new mute array is
                        // zero-filled, so writing it plays silence.
                        if (ShortVideoPlayer.this.mVoiceAudioData == null) {
                            ShortVideoPlayer.this.mVoiceAudioData = new byte[ShortVideoPlayer.this.mMinBufSize];
                        }
                        if (ShortVideoPlayer.this.mMuteData == null) {
                            ShortVideoPlayer.this.mMuteData = new byte[ShortVideoPlayer.this.mMinBufSize];
                        }
                        int playLen = 0;
                        // A missing PCM file ends the audio thread.
                        if (ShortVideoPlayer.this.openMusic) {
                            ShortVideoPlayer.this.mVoiceAudioFile = new File(ShortVideoPlayer.this.mAudioPath);
                            if (!ShortVideoPlayer.this.mVoiceAudioFile.exists()) {
                                break;
                            }
                            try {
                                // An open stream is moved to audioBegin, which is used as a byte
                                // offset. If the seek fails with an IOException, the error is
                                // logged and reading continues from the current position.
                                if (ShortVideoPlayer.this.voiceInStream != null) {
                                    ShortVideoPlayer.this.voiceInStream.seek(ShortVideoPlayer.this.mAudioInfo.audioBegin);
                                } else {
                                    ShortVideoPlayer.this.voiceInStream = new RandomAccessFile(ShortVideoPlayer.this.mVoiceAudioFile, "r");
                                    if (ShortVideoPlayer.this.mAudioInfo.audioBegin > 0) {
                                        ShortVideoPlayer.this.voiceInStream.seek(ShortVideoPlayer.this.mAudioInfo.audioBegin);
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                ThrowableExtension.printStackTrace(e);
                                break;
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            try {
                                // A null stream here is treated as 0 bytes read; other read errors
                                // end the thread.
                                playLen = ShortVideoPlayer.this.voiceInStream.read(ShortVideoPlayer.this.mVoiceAudioData);
                            } catch (NullPointerException e) {
                                ThrowableExtension.printStackTrace(e);
                                playLen = 0;
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                                break;
                            }
                        } else {
                            playLen = ShortVideoPlayer.this.mMuteData.length;
                        }
                        ShortVideoPlayer.this.mAudioInfo.reset();
                        if (ShortVideoPlayer.this.mVoiceAudioTrack != null) {
                            ShortVideoPlayer.this.mVoiceAudioTrack.flush();
                            // At a range starting at 0, the first 80 bytes of the first chunk are
                            // skipped. For example, a 14112-byte chunk writes 14032 bytes starting
                            // at offset 80; later chunks are written whole.
                            if (ShortVideoPlayer.this.mAudioInfo.audioBegin <= 0) {
                                if (ShortVideoPlayer.this.openMusic) {
                                    ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mVoiceAudioData, 80, playLen - 80);
                                } else {
                                    ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mMuteData, 80, playLen - 80);
                                }
                            } else if (ShortVideoPlayer.this.openMusic) {
                                ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mVoiceAudioData, 0, playLen);
                            } else {
                                ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mMuteData, 0, playLen);
                            }
                        }
                        // For example, the first round raises audioPlayIndex to 1 and waits here
                        // until videoPlayIndex also reaches 1. An interruption during the wait
                        // closes the stream, but waiting continues.
                        ShortVideoPlayer.this.audioPlayIndex++;
                        Log.v(ShortVideoPlayer.TAG, "audioPlayIndex :" + ShortVideoPlayer.this.audioPlayIndex);
                        // wait until the video thread has started the same round
                        while (ShortVideoPlayer.this.videoPlayIndex < ShortVideoPlayer.this.audioPlayIndex && !ShortVideoPlayer.this.isFinished()) {
                            try {
                                Thread.sleep(100L);
                                Log.v(ShortVideoPlayer.TAG, "等待 videoing");
                            } catch (InterruptedException e) {
                                ThrowableExtension.printStackTrace(e);
                                if (ShortVideoPlayer.this.voiceInStream != null) {
                                    try {
                                        ShortVideoPlayer.this.voiceInStream.close();
                                    } catch (IOException e1) {
                                        ThrowableExtension.printStackTrace(e1);
                                    }
                                    ShortVideoPlayer.this.voiceInStream = null;
                                }
                            }
                        }
                        // 4 bytes per stereo 16-bit frame at 44100 Hz. For example, 8000 bytes
                        // gives 8000000/4/44100 = 45 ms, and the int division drops the remainder
                        // of each chunk.
                        ShortVideoPlayer.this.mAudioInfo.audioOffset += (playLen * 1000) / 4 / 44100;
                        ShortVideoPlayer.this.freshVideoTime(ShortVideoPlayer.this.mAudioInfo.audioOffset);
                        if (ShortVideoPlayer.this.mVoiceAudioTrack != null) {
                            // play starts only after the first chunk is queued.
                            ShortVideoPlayer.this.mVoiceAudioTrack.play();
                        }
                        if (!Thread.currentThread().equals(ShortVideoPlayer.this.playVoiceThread) || Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        // Clears the tail mark and the audio reset bit so the inner streaming loop
                        // can run.
                        ShortVideoPlayer.this.mAudioInfo.isTail = false;
                        ShortVideoPlayer.this.setAudioResetState(false);
                    }
                    while (!ShortVideoPlayer.this.mAudioInfo.isTail && !ShortVideoPlayer.this.isAudioNeedReset() && !Thread.currentThread().isInterrupted()) {
                        // While paused, the loop polls every 200 ms. An interruption closes the
                        // stream and leaves the inner loop, and the outer loop then checks its
                        // exit conditions.
                        if (ShortVideoPlayer.this.isPaused()) {
                            try {
                                Thread.sleep(200L);
                                Log.v(ShortVideoPlayer.TAG, "音频退出 pause 需要reset");
                            } catch (InterruptedException e) {
                                if (ShortVideoPlayer.this.voiceInStream != null) {
                                    try {
                                        ShortVideoPlayer.this.voiceInStream.close();
                                    } catch (IOException e1) {
                                        ThrowableExtension.printStackTrace(e1);
                                    }
                                    ShortVideoPlayer.this.voiceInStream = null;
                                }
                                break;
                            }
                        } else if (!Thread.currentThread().equals(ShortVideoPlayer.this.playVoiceThread) || Thread.currentThread().isInterrupted()) {
                            if (ShortVideoPlayer.this.voiceInStream != null && Thread.currentThread().equals(ShortVideoPlayer.this.playVoiceThread)) {
                                try {
                                    ShortVideoPlayer.this.voiceInStream.close();
                                } catch (IOException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                ShortVideoPlayer.this.voiceInStream = null;
                            }
                            break;
                        } else {
                            // In mute mode the full buffer length counts as read, so silence keeps
                            // the same pace as the file.
                            int length = 0;
                            try {
                                if (ShortVideoPlayer.this.openMusic) {
                                    length = ShortVideoPlayer.this.voiceInStream.read(ShortVideoPlayer.this.mVoiceAudioData);
                                } else {
                                    length = ShortVideoPlayer.this.mMuteData.length;
                                }
                            } catch (NullPointerException e) {
                                ThrowableExtension.printStackTrace(e);
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            if (length > 0 && ShortVideoPlayer.this.mVoiceAudioTrack != null) {
                                int playState = ShortVideoPlayer.this.mVoiceAudioTrack.getPlayState();
                                // The track is restarted here after `pauseAudio` stopped it,
                                // because `resumeAudio` only changes the state.
                                if (playState != AudioTrack.PLAYSTATE_PLAYING) {
                                    ShortVideoPlayer.this.mVoiceAudioTrack.play();
                                }
                                if (ShortVideoPlayer.this.openMusic) {
                                    ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mVoiceAudioData, 0, length);
                                } else {
                                    ShortVideoPlayer.this.mVoiceAudioTrack.write(ShortVideoPlayer.this.mMuteData, 0, length);
                                }
                            }
                            // At end of file the length is -1, and (-1*1000)/4/44100 truncates to
                            // 0, so the offset does not change.
                            ShortVideoPlayer.this.mAudioInfo.audioOffset += (length * 1000) / 4 / 44100;
                            // End of file or the range end reported by AudioInfo marks the tail,
                            // which sends the next outer pass into a restart; progress is not
                            // posted for that chunk.
                            if (length == -1 || ShortVideoPlayer.this.mAudioInfo.isEnd()) {
                                ShortVideoPlayer.this.mAudioInfo.isTail = true;
                            } else {
                                ShortVideoPlayer.this.freshVideoTime(ShortVideoPlayer.this.mAudioInfo.audioOffset);
                            }
                            // AudioInfo reports how long to wait before the next chunk. An
                            // interruption closes the stream and leaves the inner loop.
                            long differTime = ShortVideoPlayer.this.mAudioInfo.getDifference();
                            if (differTime > 0) {
                                try {
                                    Thread.sleep(differTime);
                                } catch (InterruptedException e) {
                                    if (ShortVideoPlayer.this.voiceInStream != null) {
                                        try {
                                            ShortVideoPlayer.this.voiceInStream.close();
                                        } catch (IOException e1) {
                                            ThrowableExtension.printStackTrace(e1);
                                        }
                                        ShortVideoPlayer.this.voiceInStream = null;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Only the thread that still owns playVoiceThread closes the stream on exit.
                if (ShortVideoPlayer.this.voiceInStream != null && Thread.currentThread().equals(ShortVideoPlayer.this.playVoiceThread)) {
                    try {
                        ShortVideoPlayer.this.voiceInStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    ShortVideoPlayer.this.voiceInStream = null;
                }
            }
        }, delay, null);
    }

    /**
     * With delay -1 the task runs on the calling thread and null is returned. Otherwise a new
     * thread sleeps delay ms and then runs the task on itself, or posts it to the handler if one
     * is given. Both loops pass a null handler, so they run on the returned thread, which their
     * identity checks depend on. Errors, including an interrupted sleep, are logged.
     */
    public Thread runLater(final Runnable run, final long delay, final Handler handler) {
        if (delay == -1) {
            run.run();
            return null;
        }
        Thread runThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    if (handler == null) {
                        if (run == null) {
                            return;
                        }
                        run.run();
                        return;
                    } else if (run == null) {
                        return;
                    } else {
                        handler.post(run);
                    }
                } catch (Exception e) {
                    Log.e(ShortVideoPlayer.TAG, "runLater error", e);
                }
            }
        });
        runThread.start();
        return runThread;
    }

    /**
     * Times are in milliseconds, and an end of -1 means the clip length minus 1; for example, with
     * a 10000 ms clip, setBranch(2000, -1) uses 2000 to 9999. The range is applied only to loops
     * whose info objects already exist. resumeAudio sets the shared state back to PLAYING, which
     * also resumes the video loop.
     */
    public void setBranch(final double beginTime, final double endTime) {
        Log.v(TAG, "seekTest beginTime = " + beginTime + "  endTime = " + endTime);
        double finalEndTime = endTime;
        if (finalEndTime == -1.0d) {
            finalEndTime = getVideoLength() - 1.0d;
        }
        pauseAudio();
        if (this.mAudioInfo != null) {
            this.mAudioInfo.setAudioBeginAndEnd(beginTime, finalEndTime);
            setAudioResetState(true);
        }
        if (this.mPlayerInfo != null) {
            this.mPlayerInfo.setFirstAndEndFrameId(beginTime, finalEndTime);
            setVideoResetState(true);
        }
        if (this.mIPlayerInfoNotify != null) {
            this.mIPlayerInfoNotify.onReset();
        }
        resumeAudio();
    }

    /**
     * Switches between file audio and silence and flags both loops to restart from their range
     * start. The pause flushes the queued audio, so the switch is heard right away.
     */
    public void reset(boolean closeMusic) {
        pauseAudio();
        this.openMusic = !closeMusic;
        setAudioResetState(true);
        setVideoResetState(true);
        resumeAudio();
    }
}
