/*
 * Takes camera preview frames, copies each one and posts it to a worker HandlerThread, where it is
 * converted to RGBA, run through the face detector, and the results are passed to the sticker
 * logic and to the listener. The setters, release and processFrame all take mLock, so changes to
 * settings and teardown never interleave with frame work. While a frame is being processed, new
 * frames are dropped rather than queued. setDyStickerConfig creates the decoder and logic, and
 * release stops them and quits the worker looper.
 */
package com.obvadex.renren.android.videochat.dysticker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.videochat.dysticker.logic.KSYDyStickerLogic;
import com.obvadex.renren.android.videochat.dysticker.logic.KSYDyStickerLogicFactory;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.meltavex.filter.gpuimage.util.DyStickerConfig;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;
import com.meltavex.filter.gpuimage.util.FaceRgUtil;
import com.meltavex.filter.gpuimage.util.FlvDyStickerDecoder;
import com.meltavex.filter.gpuimage.util.YUVConvertor;

import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class KSYDyStickerProcessor {
    private static final String TAG = "KSYDyStickerProcessor";
    private Context mContext;

    private KSYDyStickerLogic mLogic;
    private List<ImgTexFilter> mFilters;

    private FaceRgUtil mFaceDetector;

    private DyStickerFrameDecoder mDyStickerDecoder;
    private OnFaceDetectListener mListener;

    /**
     * Guards the settings, decoder, logic and buffer shared between the caller's thread and the
     * worker thread.
     */
    private Object mLock = new Object();

    /**
     * With the default rotation of 90, the special camera-direction case for rotation 270 does not
     * apply until setCameraRotation changes it.
     */
    private boolean isFlipVertical = true;
    private int mRotation = 90;
    private int mPhoneDirection = 0;

    private OrientationEventListener mOrientationEventListener;

    private HandlerThread mThread;
    private Handler mHandler;

    /**
     * Set only inside processFrame on the worker thread and read in onPreviewFrame on the caller's
     * thread, which is why it is atomic.
     */
    private AtomicBoolean isProcessing = new AtomicBoolean(false);

    private IntBuffer mRGBABuffer;
    private int mResizeWidth;
    private int mResizeHeight;
    /**
     * Checked under the lock in processFrame, so a frame message that reaches the worker after
     * release does nothing.
     */
    private boolean mReleased = false;

    private static final int MSG_PROCESS_FRAME = 0;

    public KSYDyStickerProcessor(Context context) {
        mContext = context;
        mFaceDetector = new FaceRgUtil(mContext);
        mFaceDetector.init();
        // YUVConvertor is a shared singleton, so its resize state is marked stale here and the
        // first frame initialises it again.
        YUVConvertor.getInstance().setYUVResizeInited(false);
        
        mOrientationEventListener = new OrientationEventListener(mContext);

        mThread = new HandlerThread("StickerProcessor");
        mThread.start();
        // Bound to the worker's looper, so processFrame runs off the thread that delivers preview
        // frames.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_PROCESS_FRAME) {
                    PreviewFrame frame = (PreviewFrame) msg.obj;
                    if (frame != null) {
                        processFrame(frame);
                    }
                }
            }
        };
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        mListener = listener;
    }

    public void setCameraRotation(int rotation) {
        Log.d(TAG, "setCameraRotation: rotation = " + rotation);
        synchronized (mLock) {
            mRotation = rotation;
            // This only ever forces direction 1; leaving 270 does not restore the value that
            // setIsFlipVertical chose.
            if (isFlipVertical && mRotation == 270) {
                mFaceDetector.setCameraDirection(1);
            }
        }
    }

    public void setIsFlipVertical(boolean flipVertical) {
        Log.d(TAG, "setIsFlipVertical: isFlipVertical = " + flipVertical);
        synchronized (mLock) {
            isFlipVertical = flipVertical;
            // flipVertical false gives direction 1 and true gives 0, then rotation 270 overrides.
            // For example, flip true with rotation 270 sets 0 and then 1.
            mFaceDetector.setCameraDirection(!flipVertical ? 1 : 0);
            if (isFlipVertical && mRotation == 270) {
                mFaceDetector.setCameraDirection(1);
            }
        }
    }

    public void setPhoneDirection(int direction) {
        Log.v(TAG, "setPhoneDirection: direction = " + direction);
        synchronized (mLock) {
            mPhoneDirection = direction;
            mFaceDetector.setPhoneDirection(direction);
        }
    }

    public void setFilters(List<ImgTexFilter> filters) {
        // Queued frames are discarded first, so none of them runs against the old filter list.
        clearProcessMsgs();
        synchronized (mLock) {
            mFilters = filters;
            if (mLogic != null) {
                mLogic.setFilters(filters);
            }
        }
    }

    public void setDyStickerConfig(DyStickerConfig config) {
        clearProcessMsgs();
        synchronized (mLock) {
            // A null config tears down the decoder and logic and stops orientation tracking, which
            // leaves only face detection for the listener.
            if (config == null) {
                if (mDyStickerDecoder != null) {
                    mDyStickerDecoder.stopDecode();
                    mDyStickerDecoder = null;
                }
                mLogic = null;
                mOrientationEventListener.disable();
            } else {
                // The decoder is reused across configs, but new logic is built each time and given
                // any filters already set.
                if (mDyStickerDecoder == null) {
                    mDyStickerDecoder = new FlvDyStickerDecoder();
                }
                mDyStickerDecoder.setDyStickerConfig(config);
                mDyStickerDecoder.startDecode();
                mLogic = KSYDyStickerLogicFactory.build(mDyStickerDecoder);
                if (mFilters != null) {
                    mLogic.setFilters(mFilters);
                }
                mOrientationEventListener.enable();
            }
        }
    }

    public DyStickerFrameDecoder getDySticker() {
        synchronized (mLock) {
            return mDyStickerDecoder;
        }
    }

    public void release() {
        clearProcessMsgs();
        synchronized (mLock) {
            mReleased = true;
            mFaceDetector.release();
            if (mDyStickerDecoder != null) {
                mDyStickerDecoder.stopDecode();
                mDyStickerDecoder = null;
            }
            mRGBABuffer = null;
            mFilters = null;
            mLogic = null;
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
            // Quitting the looper discards pending messages and ends the worker thread.
            mHandler.getLooper().quit();
        }
    }

    private void clearProcessMsgs() {
        mHandler.removeMessages(MSG_PROCESS_FRAME);
    }

    public void onPreviewFrame(byte[] rawData, int frameWidth, int frameHeight, boolean verticalFlip) {
        Log.v(TAG, ": time = " + System.currentTimeMillis());
        // Work is skipped unless a listener wants results or the full sticker pipeline (decoder,
        // non-empty filters, logic) is present. These fields are read here without the lock.
        if (mListener == null && (mDyStickerDecoder == null || mFilters == null || mFilters.isEmpty() || mLogic == null)) {
            return;
        }

        if (isProcessing.get()) {
            Log.v(TAG, "onPreviewFrame isProcessing drop this frame");
            return;
        }

        // Copied so that the worker reads its own bytes even if the caller reuses rawData after
        // this returns.
        byte[] data = new byte[rawData.length];
        System.arraycopy(rawData, 0, data, 0, rawData.length);

        PreviewFrame frame = new PreviewFrame(data, frameWidth, frameHeight);
        Message.obtain(mHandler, MSG_PROCESS_FRAME, frame).sendToTarget();
    }

    private void processFrame(PreviewFrame frame) {
        synchronized (mLock) {
            if (mReleased) {
                return;
            }
            isProcessing.set(true);

            // Resizing with equal input and output sizes just passes the frame through the
            // converter pipeline at its own size.
            long start = System.currentTimeMillis();
            // The resizer is set up from the frame's size, with equal input and output sizes, and
            // set up again whenever the frame size changes.
            if (!YUVConvertor.getInstance().isYUVResizeInited()
                    || frame.width != mResizeWidth || frame.height != mResizeHeight) {
                YUVConvertor.getInstance().initResizeYUV(frame.width, frame.height,
                        frame.width, frame.height);
                YUVConvertor.getInstance().setYUVResizeInited(true);
                mResizeWidth = frame.width;
                mResizeHeight = frame.height;
            }

            byte[]yuv = YUVConvertor.getInstance().resizeYUV(frame.yuvData);

            if (mRGBABuffer == null || mRGBABuffer.capacity() != frame.width * frame.height) {
                // One int per pixel, allocated again when the frame size changes. For example,
                // 640x480 gives 307200 entries.
                mRGBABuffer = IntBuffer.allocate(frame.width * frame.height);
            }

            // IntBuffer.allocate gives an array-backed buffer, so the RGBA pixels are written
            // straight into its array for the detector.
            YUVConvertor.getInstance().YUVnv21toRGBA(yuv,
                    frame.width, frame.height, mRGBABuffer.array());

            mFaceDetector.setFaceDetectEnabled(true);
            //feed data for face detection
            mFaceDetector.detect(mRGBABuffer.array(), frame.width, frame.height);

            if (mLogic != null) {
                mLogic.setPreFrameSize(frame.width, frame.height);
                // The detector's frame count is cast to int, and false is passed as the
                // video-frame flag for preview frames.
                mLogic.processFaceParams(mFaceDetector.getResultFaceRect(),
                        mFaceDetector.getResultFactPts(), (int) mFaceDetector.getFrameNum(),
                        false, isFlipVertical, mRotation, mPhoneDirection);
            }

            // Called on the worker thread while mLock is still held.
            if (mListener != null) {
                mListener.onFaceDetect(mFaceDetector.getFaceDetectedNum(), mFaceDetector.getResultFaceRect(), mFaceDetector.getResultFactPts());
            }

            isProcessing.set(false);
            Log.v(TAG, "processFrame cost " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * The copied bytes and their size, carried as the message object.
     */
    class PreviewFrame {
        byte[] yuvData;
        int width;
        int height;
        public PreviewFrame(byte[] data, int w, int h) {
            yuvData = data;
            width = w;
            height = h;
        }
    }

    /**
     * Converts sensor angles into a 0..3 phone direction and forwards only changes. For example,
     * 180 gives 2, 90 gives 3, 270 gives 1, and 0 or 350 gives 0. Because the first range is
     * checked first, 225 maps to 2 even though the third range also includes it. Android reports
     * -1 for an unknown orientation, which falls to 0.
     */
    private class OrientationEventListener extends android.view.OrientationEventListener {
        public OrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.v(TAG, "onOrientationChanged orientation = " + orientation);
            // map the orientation angle to a phone direction 0..3
            int direction;
            if (135 < orientation && orientation <= 225) {
                direction = 2;
            } else if(45 < orientation && orientation <= 135) {
                direction = 3;
            } else if(225 <= orientation && orientation <= 315) {
                direction = 1;
            } else {
                direction = 0;
            }
            Log.v(TAG, "onOrientationChanged direction = " + direction);
            // mPhoneDirection is read here without the lock; setPhoneDirection takes it before
            // writing.
            if (direction != mPhoneDirection) {
                setPhoneDirection(direction);
            }
        }
    }

    /**
     * Receives the detector's face count together with its rectangle and point arrays, on the
     * worker thread.
     */
    public interface OnFaceDetectListener {
        /**
         * 人脸检测结果回调
         */

        void onFaceDetect(int faceCount, int[] faceRect, int[] facePoints);

    }
}
