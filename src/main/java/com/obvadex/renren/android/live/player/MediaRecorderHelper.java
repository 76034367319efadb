/*
 * Records video frames and PCM audio on two worker threads, then muxes them into one file with
 * FFmpeg. Callers configure it through VideoBuilder and AudioBuilder and pre-allocate pooled
 * buffers with generateVideoBuffer and generateAudioBuffer. They then push data with
 * recorderVideoData and recorderAudioData, each of which takes a free BufferModel from
 * DataBufferPool if there is one, fills it and queues it on a deque. The audio and video
 * RecorderCallables poll their deques, hand the bytes to FFMpegManager and return each buffer to
 * the pool; when video has no new frame for long enough, the last one is written again. Once both
 * encoders are closed, doMerge submits one merge task that combines the two intermediate files
 * into mDestPath and reports through RecorderListener.
 */
package com.obvadex.renren.android.live.player;

import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class MediaRecorderHelper {

  private static final String TAG = "MediaRecorderHelper";

  public static int bufLength = 10;

  private String mDestPath;

  private int mWidth;
  private int mHeight;
  /**
   * 视频编码后存储的位置
   */
  private String mVideoPath;
  /*==================================== 编码属性===================================================*/
  /**
   * 总得帧数
   */
  private int mNum;
  /**帧率*/
  private int mFrameRate;
  /** 码率 */
  private int mRate;
  /**旋转角度*/
  private int mRotate;

  /**
   * 是否镜像翻转
   */
  private int mIsMirror;
  /**
   * 添加数据形式
   */
  private boolean mIsYUV;
  /*============================================ 编码属性 ===========================================*/

  /*============================================ 音频的存储位置==================================*/
  private String mAudioPath;
  /*============================================ 音频的编码属性 =============================== */
  /**
   * 采样率
   */
  private int mSampleRate;
  /** 声道 */
  private int mChannels;

  /**
   * These flags are written by createVideo and createAudio on the caller's thread and polled by
   * the callables on pool threads. Because the settings are written before the flag and the flag
   * is volatile, a callable that sees it true also sees the copied settings.
   */
  private volatile boolean mIsVideoDataPrepared = false;
  private volatile boolean mIsAudioDataPrepared = false;

  /**
   * There are two threads, one per recording callable. The merge task is submitted to the same
   * pool, so it starts once a thread is free.
   */
  private ExecutorService mThreadExecutor = Executors.newFixedThreadPool(2);

  /**
   * Free list of reusable buffers: producers take from it and the callables return to it after
   * encoding, so pooled memory is allocated only by generateVideoBuffer and generateAudioBuffer.
   */
  private DataBufferPool mDataBufferPool = new DataBufferPool();
  private LinkedBlockingDeque<BufferModel> mVideoDeque = new LinkedBlockingDeque<BufferModel>();
  private LinkedBlockingDeque<BufferModel> mAudioDeque = new LinkedBlockingDeque<BufferModel>();

  /**
   * Each flag is set when its encoder is closed and cleared when it is initialised; doMerge acts
   * only when both are true.
   */
  private volatile boolean isVideoStop = false;
  private volatile boolean isAudioStop = false;

  public boolean isFirst = true;//是否首帧

  /**
   * 处理帧的不正常的情况 当没有帧可以入队时 或者 不正常
   **/
  private byte[] mLastFrameData;
  /**
   * Time of the most recent successful video write, real or repeated; it is compared against
   * mUseLastFrameInterval.
   */
  private long mLastFrameMillis;
  private long mUseLastFrameInterval;// 超过此时间间隔则认为 没新的数据传递

  private RecorderListener mRecorderListener;

  public static class VideoBuilder {
    private int mWidth;
    private int mHeight;
    /**
     * 视频编码后存储的位置
     */
    private String mVideoPath;
    /*==================================== 编码属性===================================================*/

    /**
     * 总得帧数
     */
    private int mNum = 1;
    /**
     * With these defaults, createVideo computes a repeat interval of 1 * 1000 / 20 + 10 = 60 ms.
     */
    private int mFrameRate = 20;
    private int mRate = 3_000_000;
    private int mRotate = 0;/**旋转角度*/

    /**
     * 是否镜像翻转
     */
    private int mIsMirror = 0;
    /**
     * 添加数据形式
     */
    private boolean mIsYUV = false;
    /*============================================ 编码属性 ===========================================*/
    private String mDestPath;
    private MediaRecorderHelper mMediaRecorderHelper;


    private VideoBuilder(MediaRecorderHelper mediaRecorderHelper) {
      this.mMediaRecorderHelper = mediaRecorderHelper;
    }

    /**
     * The builder is tied to one helper instance, and bindData writes into that instance.
     */
    public static VideoBuilder objectGen(MediaRecorderHelper mediaRecorderHelper) {
      return new VideoBuilder(mediaRecorderHelper);
    }

    public VideoBuilder setFrameRate(int frameRate) {
      mFrameRate = frameRate;
      return this;
    }

    public VideoBuilder setHeight(int height) {
      mHeight = height;
      return this;
    }

    public VideoBuilder setIsMirror(int isMirror) {
      mIsMirror = isMirror;
      return this;
    }

    public VideoBuilder setIsYUV(boolean isYUV) {
      mIsYUV = isYUV;
      return this;
    }

    public VideoBuilder setNum(int num) {
      mNum = num;
      return this;
    }

    public VideoBuilder setRate(int rate) {
      mRate = rate;
      return this;
    }

    public VideoBuilder setRotate(int rotate) {
      mRotate = rotate;
      return this;
    }

    public VideoBuilder setVideoPath(String videoPath) {
      mVideoPath = videoPath;
      return this;
    }

    public VideoBuilder setWidth(int width) {
      mWidth = width;
      return this;
    }

    public VideoBuilder setDestPath(String destPath) {
      this.mDestPath = destPath;
      return this;
    }

    /**
     * Copies the settings into the helper and, through createVideo, submits both the audio and the
     * video recording callables; returns the same helper.
     */
    public MediaRecorderHelper bindData() {
      Log.v(TAG, toString());
      this.mMediaRecorderHelper.createVideo(this);
      return mMediaRecorderHelper;
    }

    @Override
    public String toString() {
      return "VideoBuilder{"
          + "mDestPath='"
          + mDestPath
          + '\''
          + ", mWidth="
          + mWidth
          + ", mHeight="
          + mHeight
          + ", mVideoPath='"
          + mVideoPath
          + '\''
          + ", mNum="
          + mNum
          + ", mFrameRate="
          + mFrameRate
          + ", mRate="
          + mRate
          + ", mRotate="
          + mRotate
          + ", mIsMirror="
          + mIsMirror
          + ", mIsYUV="
          + mIsYUV
          + ", mMediaRecorderHelper="
          + mMediaRecorderHelper
          + '}';
    }
  }

  public static class AudioBuilder {
    private String mAudioPath;
    private int mSampleRate;
    private int mChannels;
    private MediaRecorderHelper mMediaRecorderHelper;

    public static AudioBuilder objectGen(MediaRecorderHelper mediaRecorderHelper) {
      return new AudioBuilder(mediaRecorderHelper);
    }

    private AudioBuilder(MediaRecorderHelper mediaRecorderHelper) {
      this.mMediaRecorderHelper = mediaRecorderHelper;
    }

    public AudioBuilder setAudioPath(String audioPath) {
      mAudioPath = audioPath;
      return this;
    }

    public AudioBuilder setChannels(int channels) {
      mChannels = channels;
      return this;
    }

    public AudioBuilder setSampleRate(int sampleRate) {
      mSampleRate = sampleRate;
      return this;
    }

    /**
     * Only stores the audio settings and raises the audio-ready flag. The audio callable is
     * submitted by the video bindData and waits for this call, so the two builders can be bound in
     * either order.
     */
    public MediaRecorderHelper bindData() {
      Log.v(TAG, toString());
      this.mMediaRecorderHelper.createAudio(this);
      return mMediaRecorderHelper;
    }

    @Override
    public String toString() {
      return "AudioBuilder{"
          + "mAudioPath='"
          + mAudioPath
          + '\''
          + ", mSampleRate="
          + mSampleRate
          + ", mChannels="
          + mChannels
          + ", mMediaRecorderHelper="
          + mMediaRecorderHelper
          + '}';
    }
  }

  /**
   * Settings are copied first and mIsVideoDataPrepared is set last, so the video callable, which
   * spins on that flag, starts with complete values.
   */
  public MediaRecorderHelper createVideo(VideoBuilder builder) {
    this.mWidth = builder.mWidth;
    this.mHeight = builder.mHeight;
    this.mVideoPath = builder.mVideoPath;
    this.mNum = builder.mNum;
    this.mFrameRate = builder.mFrameRate;
    this.mRate = builder.mRate;
    this.mRotate = builder.mRotate;
    this.mIsMirror = builder.mIsMirror;
    this.mIsYUV = builder.mIsYUV;
    this.mDestPath = builder.mDestPath;

    startRecordingThread();
    this.mIsVideoDataPrepared = true;
    // The interval is in milliseconds and uses integer division: with mNum 1 and mFrameRate 25 it
    // is 1000 / 25 + 10 = 50. A frame rate of zero throws ArithmeticException here.
    this.mUseLastFrameInterval = mNum * 1000 / mFrameRate + 10;
    return this;
  }

  public MediaRecorderHelper createAudio(AudioBuilder builder) {
    this.mAudioPath = builder.mAudioPath;
    this.mSampleRate = builder.mSampleRate;
    this.mChannels = builder.mChannels;
    this.mIsAudioDataPrepared = true;
    return this;
  }

  public void setRecorderListener(RecorderListener mRecorderListener) {
    this.mRecorderListener = mRecorderListener;
  }

  /**
   * 初始化视频编码器
   */
  public void initVideoRecorder() {
    // A non-zero native result counts as failure. The exception leaves before recorderBegin is
    // called and before isVideoStop is reset.
    if (FFMpegManager.getInstance()
        .startRecordMp4(
            mVideoPath, mWidth, mHeight, mNum, mFrameRate, mRate, mRotate, mIsMirror, mIsYUV)
        != 0) {
      throw new IllegalStateException("视频编码器初始化失败");
    }
    Log.e(TAG, "startRecording success");
    if (mRecorderListener != null) {
      mRecorderListener.recorderBegin();
    }
    // Reset so that doMerge for this session waits until this encoder is closed again.
    isVideoStop = false;
  }

  /**
   * 初始化音频编码器
   */
  public void initAudioRecorder() {
    if (FFMpegManager.getInstance()
        .initWavFile(
            mAudioPath, mSampleRate, mChannels)
        != 0) {
      throw new IllegalStateException("音频编码器初始化失败");
    }
    // Same reset as for video: doMerge waits until closeWavFile has run for this session.
    isAudioStop = false;
  }

  /**
   * 帧数据入队
   */
  public void recorderVideoData(byte[] videoBytes, long timeStamp) {
    try {
      // If generateVideoBuffer has not been called, or every buffer is still queued or being
      // encoded, the pool is empty and this frame is dropped instead of allocating a new buffer.
      BufferModel bufferModel = mDataBufferPool.pollVideoFirst();
      if (bufferModel == null) {
        Log.v(TAG, "视频缓冲区已经取不到容器");
        return;
      } else {
        Log.v(TAG + "a", "取到视频容器 , 剩余" + mDataBufferPool.vSize());
      }
      synchronized (videoLock) {
        // Stops the repeat-last-frame path once fresh frames arrive. mLastFrameData points at the
        // backing array of a pooled buffer that may be refilled.
        mLastFrameData = null;
      }
      bufferModel.reset();
      // There is no flip here: the encoder later gets the whole backing array, so videoBytes must
      // match the buffer size set in generateVideoBuffer. A larger array makes put throw
      // BufferOverflowException.
      bufferModel.byteBuffer.put(videoBytes);
      // The video callable only logs this timestamp.
      bufferModel.timeStamp = timeStamp;
      mVideoDeque.add(bufferModel);
    } catch (IllegalStateException e) {
      Log.v(TAG, "videoDeque full");
    }
  }

  /**
   * 音频数据入队
   */
  public void recorderAudioData(ByteBuffer audioBytes, long timeStamp) {
    try {
      // Same drop rule as video: with no free audio buffer, the chunk is discarded.
      BufferModel bufferModel = mDataBufferPool.pollAudioFirst();
      if (bufferModel == null) {
        Log.v(TAG, "音频缓冲区已经取不到容器");
        return;
      } else {
        Log.v(TAG + "a", "取到音频容器 , 剩余" + mDataBufferPool.aSize());
      }
      // Copies the source's remaining bytes and advances its position. No reset is needed first,
      // because buffers are cleared by recorderAudio before going back to the pool, or are freshly
      // allocated.
      bufferModel.byteBuffer.put(audioBytes);
      bufferModel.timeStamp = timeStamp;
      // Uses flip, so the limit marks the end of the bytes put and remaining() equals their
      // length.
      bufferModel.byteBuffer.flip();
      mAudioDeque.add(bufferModel);
    } catch (IllegalStateException e) {
      Log.v(TAG, "audioDeque full");
    }
  }

  private RecorderCallable mAudioRecorderCallable =
      new RecorderCallable() {

        @Override
        public void doBeforeRecorder() {
          super.doBeforeRecorder();
          // 等到数据准备好
          while (!mIsAudioDataPrepared) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          FFMpegManager.getInstance().setContext(RenrenApplication.getContext());
          Log.v(TAG, "开始音频初始化工作");
          initAudioRecorder();
        }

        @Override
        public void doSingleRecording() throws InterruptedException {
          recorderAudio();
        }

        public void recorderAudio() {
          // pollFirst does not block, so an empty queue makes this call return at once.
          BufferModel audioBufferModel = mAudioDeque.pollFirst();

          if (audioBufferModel != null) {
            Log.v(TAG, "当前录制音频时间戳 ===》 " + audioBufferModel.timeStamp);
            // array() works because BufferModel uses heap buffers. After the flip in
            // recorderAudioData the position is 0, so the first remaining() bytes are exactly the
            // PCM data; for example, a 4096-byte buffer filled with 2048 bytes passes length 2048.
            byte[] audioBytes = audioBufferModel.byteBuffer.array();
            if (audioBytes != null && audioBufferModel.byteBuffer.remaining() > 0) {
              // audioLock keeps this write from overlapping closeWavFile in stopRecordAudio.
              synchronized (audioLock) {
                if (FFMpegManager.getInstance()
                    .addPCMData(audioBytes, audioBufferModel.byteBuffer.remaining())
                    != 0) {
                  Log.v(TAG, "录制音频失败");
                } else {
                  Log.v(TAG + "a", "录制音频成功 剩余未录制：" + mAudioDeque.size());
                }
              }
            }
            // The buffer returns to the pool even when the write failed, so a failed chunk is not
            // retried.
            audioBufferModel.reset();
            mDataBufferPool.addAudioLast(audioBufferModel);
          }
        }

        @Override
        public boolean needStopRecorder() {
          // Reports true only when no audio chunk is left queued. While the stop flag is set, it
          // first sleeps 10 ms.
          if (stopRecorderFlag) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          return mAudioDeque.size() > 0 ? false : true;
        }

        @Override
        public void doWhenFinished() {
          // Closes the audio file and sets isAudioStop before doMerge checks it.
          super.doWhenFinished();
          Log.v(TAG, "录制音频结束");
          stopRecordAudio();
          doMerge();
        }
      };

  /**
   * Static, so every instance shares it. videoLock guards mLastFrameData, mLastFrameMillis and the
   * native video calls; audioLock guards the native audio calls.
   */
  private static final Object videoLock = new Object();
  private static final Object audioLock = new Object();

  private RecorderCallable mVideoRecorderCallable =
      new RecorderCallable() {

        @Override
        public void doBeforeRecorder() {
          super.doBeforeRecorder();
          // 等到数据准备好
          while (!mIsVideoDataPrepared) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          FFMpegManager.getInstance().setContext(RenrenApplication.getContext());
          Log.v(TAG, "开始视频初始化工作");
          initVideoRecorder();
        }

        @Override
        public void doSingleRecording() throws InterruptedException {
          recorderVideo();
        }

        public void recorderVideo() {
          BufferModel videoBufferModel = mVideoDeque.pollFirst();
          if (videoBufferModel != null) {
            Log.v(TAG, "当前录制视频时间戳 ===》 " + videoBufferModel.timeStamp);
            byte[] videoBytes = videoBufferModel.byteBuffer.array();
            // Swaps bytes 0 and 2 of each 4-byte pixel in place. The pooled array, and
            // mLastFrameData which aliases it, therefore already hold converted data, so a
            // repeated frame is not swapped twice.
            changeByteDataR(videoBytes);
            synchronized (videoLock) {
            if (FFMpegManager.getInstance()
                .recordingMp4(videoBytes)
                != 0) {
              Log.v(
                  TAG,
                  "录制视频失败"
                      + videoBytes.length);
            } else {
              Log.v(TAG + "a", "录制视频成功 ，剩余" + mVideoDeque.size());
              // Keeps a reference to the pooled array just encoded, not a copy.
              mLastFrameData = videoBytes;
              mLastFrameMillis = System.currentTimeMillis();
            }
            }
            mDataBufferPool.addVideoLast(videoBufferModel);
          } else {
            // 没有新帧时，超过间隔则重复写入上一帧
            synchronized (videoLock) {
              if (mLastFrameData != null) {
                // Example with a 60 ms interval: a frame written at t=0 with nothing queued after
                // it is written again on the first poll after t=60, then after t=120, and so on,
                // because each repeat updates mLastFrameMillis.
                if ((System.currentTimeMillis() - mLastFrameMillis) > mUseLastFrameInterval) {
                  if (FFMpegManager.getInstance()
                      .recordingMp4(mLastFrameData)
                      != 0) {
                    Log.v(
                        TAG,
                        "录制视频失败"
                            + mLastFrameData.length);
                  } else {
                    Log.v(TAG + "a", "录制视频成功 ，剩余" + mVideoDeque.size());
                    mLastFrameMillis = System.currentTimeMillis();
                  }
                }
              }
            }
          }
        }

        @Override
        public boolean needStopRecorder() {
          // Same drain rule as audio, but with a 100 ms pause while the stop flag is set.
          if (stopRecorderFlag) {
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          return mVideoDeque.size() > 0 ? false : true;
        }

        @Override
        public void doWhenFinished() {
          super.doWhenFinished();
          Log.v(TAG, "录制视频结束");
          // Closes the MP4 and sets isVideoStop before doMerge checks it.
          stopRecordVideo();
          doMerge();
        }
      };

  /**
   * 停止视频录制
   */
  public void stopRecordVideo() {
    // Holding videoLock means no real or repeated frame is being written while the encoder closes.
    synchronized (videoLock) {
      FFMpegManager.getInstance().stopRecordMp4();
      isVideoStop = true;
    }
  }

  /**
   * 停止音频录制
   */
  public void stopRecordAudio() {
    synchronized (audioLock) {
      FFMpegManager.getInstance().closeWavFile(mAudioPath == null);
      isAudioStop = true;
    }
  }

  public boolean isVideoDataPrepared() {
    return mIsVideoDataPrepared;
  }

  public boolean isAudioDataPrepared() {
    return mIsAudioDataPrepared;
  }

  /**
   * 开始录制线程
   */
  private void startRecordingThread() {
    Log.v(TAG, "启动录制线程");
    // Lets a new session merge again after an earlier one.
    isStartMerge = false;
    /**开始录制音频*/
    mThreadExecutor.submit(mAudioRecorderCallable);
    /**开始录制视频*/
    mThreadExecutor.submit(mVideoRecorderCallable);
  }

  private volatile boolean isStartMerge = false;

  /**
   * 合并音视频数据
   */
  public void doMerge() {
    // Each doWhenFinished calls this, so the second of the two finishing callables passes the
    // check. The free buffers are then dropped from the pool.
    if (isVideoStop && isAudioStop) {
      mDataBufferPool.clear();
      if (!isStartMerge) {
        // Double-checked under a class-wide lock, shared by all instances, so only one thread
        // starts the merge per session.
        synchronized (MediaRecorderHelper.class) {
          if (!isStartMerge) {
            Log.v(TAG, "执行doMerge() 方法");
            isStartMerge = true;
            // After cancelRecorderThread, isStartMerge still becomes true, but no listener call or
            // merge happens.
            if(!isCancel){
              if (mRecorderListener != null) {
                mRecorderListener.recorderStop();
              }
              startMergeTask();
            }
          }
        }
      }
    }
  }

  private Runnable mergeRunnable =
      new Runnable() {

        @Override
        public void run() {
          if (mRecorderListener != null) {
            mRecorderListener.mergePercent(0);
            mRecorderListener.beginMerge();
          }
          FFMpegManager.getInstance().setContext(RenrenApplication.getContext());
          // FFmpeg arguments: -y overwrites mDestPath, the video stream is copied without
          // re-encoding, and the audio input is encoded to AAC at 32 kbit/s.
          String[] strings = new String[]{
              "ffmpeg",
              "-y",
              "-i",
              mVideoPath,
              "-i",
              mAudioPath,
              "-c:v",
              "copy",
              "-c:a",
              "libfdk_aac",
              "-b:a",
              "32k",
              mDestPath
          };
          if (mRecorderListener != null) {
            // Reports a random value from 10 to 59 (nextInt(50) yields 0 to 49) before the run; it
            // is not derived from the merge.
            mRecorderListener.mergePercent(new Random().nextInt(50) + 10);
          }
          // A negative return counts as failure. The intermediate files are then kept, and
          // mergeFail receives the video path.
          if (FFMpegManager.getInstance()
              .run(strings) < 0) {
            Log.v(TAG, "合成失败");
            if (mRecorderListener != null) {
              mRecorderListener.mergeFail(mVideoPath);
            }
          } else {
            if (mRecorderListener != null) {
              mRecorderListener.mergePercent(100);
              mRecorderListener.mergeSuccess(mDestPath, mWidth, mHeight);

              // The intermediate files are deleted only when a listener is set, because these
              // calls sit inside the null check.
              FileUtils.deleteFile(mVideoPath);
              FileUtils.deleteFile(mAudioPath);
            }
          }
        }
      };

  public void startMergeTask() {
    mThreadExecutor.submit(mergeRunnable);
  }

  /**
   * 清除缓存资源
   */
  public void clear() {
    // Empties the pool and both queues, so generateVideoBuffer and generateAudioBuffer must be
    // called again before new data is accepted. It also lowers the ready flags and the cancel
    // flag.
    mDataBufferPool.clear();
    mVideoDeque.clear();
    mAudioDeque.clear();
    mLastFrameData = null;
    mIsVideoDataPrepared = false;
    mIsAudioDataPrepared = false;
    isCancel = false;
  }

  /**
   * Allocates num native-order video buffers of size bytes each. Since recordingMp4 receives the
   * whole array and changeByteDataR works in 4-byte groups, size is one frame at 4 bytes per
   * pixel, e.g. 720 × 1280 × 4 = 3,686,400. A size not divisible by 4 makes changeByteDataR throw
   * ArrayIndexOutOfBoundsException.
   */
  public void generateVideoBuffer(int size, int num) {
    mDataBufferPool.videoLength = size;
    mDataBufferPool.videoFlag = true;
    for (int i = 0; i < num; i++) {
      BufferModel bufferModel = new BufferModel(size, 0, true);
      mDataBufferPool.addVideoLast(bufferModel);
    }
  }

  /**
   * The template buffer is only measured: each pooled buffer takes its remaining() as capacity and
   * matches its byte order, and no contents are copied. For example, position 0 and limit 2048
   * yield num buffers of 2048 bytes.
   */
  public void generateAudioBuffer(ByteBuffer buffer, int num) {
    mDataBufferPool.audioLength = buffer.remaining();
    mDataBufferPool.audioFlag = buffer.order() == ByteOrder.nativeOrder();
    for (int i = 0; i < num; i++) {
      BufferModel bufferModel =
          new BufferModel(buffer.remaining(), 0, buffer.order() == ByteOrder.nativeOrder());
      mDataBufferPool.addAudioLast(bufferModel);
    }
  }

  public volatile boolean isCancel = false;

  /**
   * Same as stopRecorderThread, but it first sets isCancel, so doMerge skips recorderStop and the
   * merge.
   */
  public void cancelRecorderThread() {
    isCancel = true;
    mAudioRecorderCallable.setStopRecorder();
    mVideoRecorderCallable.setStopRecorder();
  }

  public void stopRecorderThread() {
    mAudioRecorderCallable.setStopRecorder();
    mVideoRecorderCallable.setStopRecorder();
  }

  /**
   * Each list is guarded by its own monitor because producers and recording threads use it from
   * different threads; the size methods feed log messages.
   */
  public static class DataBufferPool {

    public final LinkedList<BufferModel> videoBuffers = new LinkedList<>();
    public final LinkedList<BufferModel> audioBuffers = new LinkedList<>();
    public int videoLength;
    public int audioLength;
    public boolean videoFlag;
    public boolean audioFlag;

    public BufferModel pollVideoFirst() {
      synchronized (videoBuffers) {
        return videoBuffers.pollFirst();
      }
    }

    public boolean addVideoLast(BufferModel bufferModel) {
      synchronized (videoBuffers) {
        return videoBuffers.add(bufferModel);
      }
    }

    public BufferModel pollAudioFirst() {
      synchronized (audioBuffers) {
        return audioBuffers.pollFirst();
      }
    }

    public int aSize() {
      synchronized (audioBuffers) {
        return audioBuffers.size();
      }
    }

    public int vSize() {
      synchronized (videoBuffers) {
        return videoBuffers.size();
      }
    }

    public boolean addAudioLast(BufferModel bufferModel) {
      synchronized (audioBuffers) {
        return audioBuffers.add(bufferModel);
      }
    }

    public void clear() {
      synchronized (audioBuffers) {
        audioBuffers.clear();
      }
      synchronized (videoBuffers) {
        videoBuffers.clear();
      }
    }
  }

  /**
   * Buffers come from allocate, so they are heap buffers and the recorders can call array() on
   * them.
   */
  public static class BufferModel {
    public ByteBuffer byteBuffer;
    public long timeStamp;

    public BufferModel(int length, long timeStamp) {
      this(length, timeStamp, false);
    }

    public BufferModel(int length, long timeStamp, boolean isNative) {
      if (isNative) {
        this.byteBuffer = ByteBuffer.allocate(length).order(ByteOrder.nativeOrder());
      } else {
        this.byteBuffer = ByteBuffer.allocate(length);
      }
      this.timeStamp = timeStamp;
    }

    /**
     * clear resets position and limit but leaves the old bytes in the array.
     */
    public void reset() {
      this.byteBuffer.clear();
      this.timeStamp = 0;
    }
  }

  /**
   * 交换每个像素的第一和第三个颜色通道
   */
  public void changeData(final int[] colors) {
    // Example: 0xFF112233 becomes 0xFF332211; the mask keeps bits 24–31 and 8–15. The & 0x000000ff
    // after >> 16 removes the sign extension of a negative pixel.
    for (int i = 0; i < colors.length; i++) {
      final int color = colors[i];
      colors[i] = (color & 0xff00ff00) | ((color << 16) & 0x00ff0000) | ((color >> 16) & 0x000000ff);
    }
  }

  /**
   * Rotates each 4-byte group left by one, so {1,2,3,4} becomes {2,3,4,1}. The length must be a
   * multiple of 4, or indexing past the end throws ArrayIndexOutOfBoundsException.
   */
  public void changeByteData(final byte[] colors) {
    byte temp0 = 0;
    byte temp1 = 0;
    byte temp2 = 0;
    byte temp3 = 0;

    for (int i = 0; i < colors.length; ) {
      temp0 = colors[i];
      ++i;
      temp1 = colors[i];
      ++i;
      temp2 = colors[i];
      ++i;
      temp3 = colors[i];
      colors[i - 3] = temp1;
      colors[i - 2] = temp2;
      colors[i - 1] = temp3;
      colors[i] = temp0;
      ++i;
    }
  }

  /**
   * Swaps the first and third bytes of each 4-byte group, so {1,2,3,4} becomes {3,2,1,4}. The same
   * multiple-of-4 rule applies.
   */
  public void changeByteDataR(final byte[] colors) {
    byte temp0 = 0;
    byte temp1 = 0;
    byte temp2 = 0;
    byte temp3 = 0;

    for (int i = 0; i < colors.length; ) {
      temp0 = colors[i];
      ++i;
      temp1 = colors[i];
      ++i;
      temp2 = colors[i];
      ++i;
      temp3 = colors[i];
      colors[i - 3] = temp2;
      colors[i - 2] = temp1;
      colors[i - 1] = temp0;
      colors[i] = temp3;
      ++i;
    }
  }
}
