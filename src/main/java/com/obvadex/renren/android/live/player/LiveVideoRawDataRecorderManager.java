/*
 * Copies decoded frames and PCM audio from a KSYMediaPlayer into MediaRecorderHelper while a
 * recording is active, using video, audio and destination files in the live-room recorder work
 * dir. The constructor registers the audio listener and requests raw video output.
 * initVideoRawData then registers the video listener and gives the player ten frame buffers.
 * startRecorder sets the volatile flag that both callbacks check. After it, the first callback of
 * each kind only configures the helper, and audio is recorded only once video frames are being
 * written.
 */
package com.obvadex.renren.android.live.player;

import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 对视频进行音频，视频录制的管理类，实现音频数据和视频数据的同步。
 */


public class LiveVideoRawDataRecorderManager implements KSYMediaPlayer.OnVideoRawDataListener, KSYMediaPlayer.OnAudioPCMListener {
    /**
     * Field initializers, including the buffer array and the three file paths, run before this
     * body even though they are declared below it.
     */
    public LiveVideoRawDataRecorderManager(KSYMediaPlayer mKsyMediaPlayer) {
        this.mKsyMediaPlayer = mKsyMediaPlayer;
        initAudioListener();
        initVideoListener();
        mMediaRecorderHelper = new MediaRecorderHelper();
    }

    private static final String TAG = LiveVideoRawDataRecorderManager.class.getSimpleName();
    private KSYMediaPlayer mKsyMediaPlayer;
    private MediaRecorderHelper mMediaRecorderHelper;
    /**
     * initVideoRawData hands these ten buffers to the player, and each frame's array is handed
     * back after its callback.
     */
    private ByteBuffer[] rawBuffer = new ByteBuffer[10];
    private int mVideoOutputFormat;
    private int mVideoWidth;
    private int mVideoHeight;
    private int widthAfterAligned;
    /**
     * Holds the bytes per frame. It stays 0 until initVideoRawData runs, and it is the size passed
     * to generateVideoBuffer when recording starts.
     */
    private int mVideoBufferSize = 0;
    private String mVideoPath = FileUtils.getLiveRoomRecorderWorkDir("video.mp4");
    private String mAudioPath = FileUtils.getLiveRoomRecorderWorkDir("audio.wav");
    public String mDestPath = FileUtils.getLiveRoomRecorderWorkDir("dest.mp4");
    private volatile boolean startRecorder = false;
    /**
     * This is the timestamp of the latest audio buffer seen while recording; after a stop, video
     * frames older than it are still written.
     */
    long lastAudioStamp = 0;
    /**
     * Stays false until a video frame has been written, so audio recording waits for video.
     */
    private boolean beginRecorderAudio = false;
    private long frameSpan = 0;//视频帧时间差
    private long lastFrameTime = 0;//上一视频帧时间戳
    private long minFrameSpan = 0;//最小视频帧时间差
    private int frameNum;//估算的帧率，最少为20

    public void setRecorderListener(RecorderListener listener) {
        mMediaRecorderHelper.setRecorderListener(listener);
    }

    /**
     * 设置音频回调监听
     */
    public void initAudioListener() {
        mKsyMediaPlayer.setOnAudioPCMAvailableListener(this);
    }


    /**
     * 设置视频回调监听
     */

    public void initVideoListener() {
        //设置 options，让SDK 输出视频帧，格式为RV32
        mVideoOutputFormat = 842225234;
        mKsyMediaPlayer.setOption(4, "overlay-format", mVideoOutputFormat);
    }


    @Override
    public void onAudioPCMAvailable(IMediaPlayer iMediaPlayer, ByteBuffer byteBuffer, long timestamp, int channel, int sampleRate, int bitsPerSample) {
        if (startRecorder) {
            if (!mMediaRecorderHelper.isAudioDataPrepared()) {
                MediaRecorderHelper.AudioBuilder.objectGen(mMediaRecorderHelper)
                        .setAudioPath(mAudioPath)
                        .setChannels(channel).setSampleRate(sampleRate).bindData();
                // This first buffer only sizes the helper's audio buffer and is not recorded
                // itself.
                mMediaRecorderHelper.generateAudioBuffer(byteBuffer, MediaRecorderHelper.bufLength * 3 / 2);

            } else if (beginRecorderAudio) {
                mMediaRecorderHelper.recorderAudioData(byteBuffer, timestamp);
            }
            // This is updated even for buffers that were not recorded.
            lastAudioStamp = timestamp;

        }

    }

    /**
     * The resets run before the volatile flag is set last, so a callback thread that sees the flag
     * true also sees them.
     */
    public void startRecorder() {
        mMediaRecorderHelper.clear();
        checkFiles();
        deleteFiles();
        beginRecorderAudio = false;
        startRecorder = true;
    }

    /**
     * Re-reads all three paths from FileUtils instead of keeping the values from construction.
     */
    public void checkFiles() {
        mVideoPath = FileUtils.getLiveRoomRecorderWorkDir("video.mp4");
        mAudioPath = FileUtils.getLiveRoomRecorderWorkDir("audio.wav");
        mDestPath = FileUtils.getLiveRoomRecorderWorkDir("dest.mp4");
    }

    public void stopRecorder() {
        startRecorder = false;
        mMediaRecorderHelper.stopRecorderThread();
    }

    public void cancelRecorder() {
        startRecorder = false;
        mMediaRecorderHelper.cancelRecorderThread();
    }


    @Override
    public void onVideoRawDataAvailable(IMediaPlayer iMediaPlayer, byte[] bytes, int size, int width, int height, int format, long timestamp) {
        // The frame gap is measured only after the first frame and while not recording, so
        // frameSpan keeps its last value for a whole recording. For example, gaps of 40 then 33 ms
        // make minFrameSpan 33 and frameNum 30, while a 66 ms minimum gives 15, which is raised to
        // 20.
        if (lastFrameTime != 0 && !startRecorder) {
            frameSpan = timestamp - lastFrameTime;
            if (minFrameSpan == 0) {
                if (frameSpan != 0) {
                    minFrameSpan = frameSpan;
                }
            }
            if (frameSpan < minFrameSpan) {
                minFrameSpan = frameSpan;
            }
            if (minFrameSpan > 0)
                frameNum = (int) (1000 / minFrameSpan);
            if (frameNum < 20) {
                frameNum = 20;
            }
        }

        if (startRecorder) {
            if (!mMediaRecorderHelper.isVideoDataPrepared()) {
                MediaRecorderHelper.VideoBuilder.objectGen(mMediaRecorderHelper).setVideoPath(mVideoPath)
                        .setWidth(width).setHeight(height).setIsYUV(false)
                        .setDestPath(mDestPath).bindData();
                // The frame that triggers setup is not recorded. mVideoBufferSize is still 0 here
                // if initVideoRawData never ran.
                mMediaRecorderHelper.generateVideoBuffer(mVideoBufferSize, MediaRecorderHelper.bufLength);
            } else {
                beginRecorderAudio = true;
                // Rounds the frame gap to 50 ms units and repeats the frame that often. 40 ms
                // gives 1, 100 ms gives 2, under 25 ms still writes the frame once, and from
                // 475 ms on it is capped at 10.
                int spanFrame = (int) ((frameSpan + 25) / 50);
                if (spanFrame > 10) {
                    spanFrame = 10;
                }
                if (spanFrame < 1) {
                    spanFrame = 1;
                }
                for (int i = 0; i < spanFrame; i++) {
                    mMediaRecorderHelper.recorderVideoData(bytes, timestamp);
                }
            }
        }
        // After recording stops, frames still older than the last recorded audio timestamp are
        // written, so the video reaches the end of the audio.
        if ((!startRecorder) && timestamp < lastAudioStamp) {
            mMediaRecorderHelper.recorderVideoData(bytes, timestamp);
        }
        // No branch returns early, so every buffer is handed back to the player at the end of this
        // callback.
        lastFrameTime = timestamp;
        Log.v(TAG, "视频  " + frameSpan);
        //此帧使用完成后，将缓冲区交还给SDK
        mKsyMediaPlayer.addVideoRawBuffer(bytes);
    }


    /**
     * 通知初始化视频相关结构
     */
    public void initVideoRawData(int videoWidth, int videoHeight) {
        Log.v(TAG, "call initVideoRawData()");
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        // Only the two listed formats set a size; any other format leaves widthAfterAligned and
        // mVideoBufferSize unchanged. For example, 541x960 in RV32 aligns to 544 and needs
        // 544*960*4 = 2,088,960 bytes, while YV12 also aligns to 544 and needs 783,360.
        switch (mVideoOutputFormat) {
            case 842094169:
                //YV12格式时，radio为1.5
                widthAfterAligned = alignWidth(mVideoWidth, 16);
                mVideoBufferSize = widthAfterAligned * mVideoHeight * 3 / 2;
                break;
            case 842225234:
                //RV32格式时，radio为4
                widthAfterAligned = alignWidth(mVideoWidth, 4);
                mVideoBufferSize = widthAfterAligned * mVideoHeight * 4;
                break;
        }
        // 设置OnVideoRawDataListener，开始获取原始视频数据
        mKsyMediaPlayer.setVideoRawDataListener(this);

        // The buffers are allocated only after the size above is known, in native byte order, and
        // the player is given each backing array.
        for (int i = 0; i < rawBuffer.length; i++) {
            rawBuffer[i] = ByteBuffer.allocate(mVideoBufferSize)
                    .order(ByteOrder.nativeOrder());
            //首次将视频帧缓冲区交给SDK
            mKsyMediaPlayer.addVideoRawBuffer(rawBuffer[i].array());
        }
    }

    /**
     * Rounds up to the next multiple of radio by integer division. For example, 541 with 16 gives
     * 34 * 16 = 544, and 540 with 4 stays 540.
     */
    public int alignWidth(int real_width, int radio) {
        return ((real_width + radio - 1) / radio) * radio;
    }

    /**
     * Deletes whatever the current paths name, which is why startRecorder refreshes them first.
     */
    public void deleteFiles() {
        FileUtils.deleteFile(mVideoPath);
        FileUtils.deleteFile(mAudioPath);
        FileUtils.deleteFile(mDestPath);
    }
}
