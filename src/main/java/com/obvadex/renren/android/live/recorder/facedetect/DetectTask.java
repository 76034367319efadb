/*
 * Runs one periodic face-count check over a live stream's frames and reports the room when no face
 * appears in the recent window. A java.util.Timer thread opens isPermit and waits 100 ms so that
 * the frame producer's addFrame can copy one RGBA buffer into a private cache. getFrame then
 * strips the row padding, FaceDetectHelper counts the faces, and the count goes into a 21-slot
 * FixedQueue. Calls must go in the order init, onStart, onStop, onDestroy. The cache is shared
 * between the producer thread and the timer thread under the instance lock.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 人脸检测任务 单次任务,需要重启要新建实例
 *
 * 1.存放帧数居
 * 2.检测数据
 * 3.返回结果
 */
public class DetectTask implements DoTask{
    private static final String TAG = DetectTask.class.getSimpleName();

    private FaceDetectHelper mFaceDetectHelper;
    private ByteBuffer mByteBufferCache;
    private int mWidth, mHeight, mStride;
    private long mDetectSpan = 0;//毫秒检测间隔
    private int mDetectCount = -1;//检测次数 -1一直
    /**
     * Written from the frame thread through setPAndM and read on the timer thread when a report is
     * sent.
     */
    private volatile int mRoomId,mPlayerId;

    private FixedQueue<DetectResult>resultsCache;
    /**view帧引用缓存*/
    private volatile int[] mCurrentFrameRef;

    public DetectTask(long detectSpan, int detectCount) {
        // checkCount is a compile-time constant (21), so it already holds its value here even
        // though it is declared further down.
        resultsCache = new FixedQueue<>(checkCount);
        this.mDetectSpan = detectSpan;
        this.mDetectCount = detectCount;
        currentCountIndex = 0;
    }

    public void setPAndM(int playerId, int roomId){
        this.mPlayerId = playerId;
        this.mRoomId = roomId;
    }
    public FaceDetectHelper getFaceDetectHelper() {
        return mFaceDetectHelper;
    }

    /**
     * 接收帧数据
     * @param data
     * @param width
     * @param height
     */
    public synchronized void addFrame(int[] data, int width, int height) {
        this.mCurrentFrameRef = data;
        this.mWidth = width;
        this.mHeight = height;
    }
    /**
     * The frame is copied only while isPermit is true, which is the short window each timer round
     * opens, so most frames return at once without being copied.
     */
    public synchronized void addFrame(ByteBuffer buf, int stride, int width, int height) {
        if (!isPermit.get()) return;
        // cache frame
        mWidth = width;
        mHeight = height;
        mStride = stride;
        // Reallocates only when the incoming capacity differs, so a resolution change gets a fresh
        // buffer while equal sizes reuse the old one.
        if (null == mByteBufferCache || mByteBufferCache.capacity() != buf.capacity()) {
            mByteBufferCache = ByteBuffer.allocate(buf.capacity()).order(ByteOrder.nativeOrder());
        }
        mByteBufferCache.clear();
        mByteBufferCache.put(buf);
        // Rewinding leaves the copy at position 0, so the asIntBuffer view in getFrame starts at
        // the first pixel.
        mByteBufferCache.rewind();
        //再恢复调用方的 buf
        buf.rewind();
    }
    /**
     * Returns null until a frame has been cached, and returns null again after onStop drops the
     * cache.
     */
    private synchronized FrameInfo getFrame(){
        if(mByteBufferCache == null)return null;
        /**对数据进行解析, 去掉每行 stride 多余的部分*/
        FrameInfo frameInfo = new FrameInfo();

        frameInfo.pixs = new int[mWidth * mHeight];
        frameInfo.width = mWidth;
        frameInfo.height = mHeight;
        // stride is given in bytes, and each RGBA pixel takes four, so mStride >> 2 is the number
        // of ints per row. For example, a stride of 3072 gives 768 ints per row, of which 720 are
        // kept for a 720-wide frame.
        frameInfo.stride = mStride >> 2;
        int[] data = new int[frameInfo.height*frameInfo.stride];
        // The int view uses the cache's native byte order, so each int is one pixel's four bytes
        // packed the way the platform packs them.
        mByteBufferCache.asIntBuffer().get(data);
        getData(frameInfo.pixs,data,frameInfo.stride,frameInfo.width,frameInfo.height);
        return frameInfo;
    }

    /**
     * Copies width ints from each stride-long source row into a tightly packed result. When stride
     * equals width, every row is copied whole.
     */
    public void getData(int[]resultData,int[]sourceData,int stride,int width,int height){
        for (int i = 0; i < height; i++) {
            System.arraycopy(sourceData, i*stride, resultData, i*width, width);
        }
    }

    @Override
    public void init() {
        mFaceDetectHelper = new FaceDetectHelper(RenrenApplication.getContext());
        resultsCache.clear();
        //配置应该在live页面开启前获取的.
        PhoneAndCameraInfo info = new PhoneAndCameraInfo();
        info.setCameraDirection(0);
        info.setPhoneDirection(0);
        info.setFlipVertical(false);
        mFaceDetectHelper.updatePhoneInfo(info);

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // currentCountIndex advances only on a successful detection, so a positive
                // mDetectCount limits the number of detected frames, not the number of timer
                // ticks; -1 runs until onStop.
                if (mDetectCount > currentCountIndex || mDetectCount == -1) {
                    FrameInfo frameInfo = null;
                    // Opening the gate and then sleeping gives the producer 100 ms to deliver a
                    // frame into the cache.
                    isPermit.set(true);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    frameInfo = getFrame();
                        if (frameInfo!=null){
                            int faceNum = mFaceDetectHelper.detectFaceNum(frameInfo);
                            resultsCache.add(new DetectResult(currentCountIndex,faceNum));//检测结果
                            Log.v(TAG,"第"+currentCountIndex+"次"+"  "+"结果"+"  "+(faceNum > 0)) ;
                            currentCountIndex++;
                            isPermit.set(false);
                        }else {
                            Log.v(TAG,"第"+currentCountIndex+"次"+"  "+"结果没有"+"  ") ;
                        }
                    // Once 21 results are held, every later round re-evaluates the newest 21,
                    // including rounds that read no frame. With the 30 s span
                    // LiveFaceDetectManager uses, 21 results lie 20 gaps apart, about 600 s.
                    if (resultsCache.size()==checkCount){
                        dealWithResult();//处置方法
                    }
                } else {
                    // Here onStop runs on the timer thread itself and cancels that same timer.
                    onStop();
                }
            }

        };
    }


    private volatile boolean isRunning = false;
    private volatile int currentCountIndex = 0;
    private final int checkCount = 21;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    @Override
    public void onStart() {
        Log.v(TAG,"开启检测");
        isRunning = true;
        // mTimer and mTimerTask exist only after init. The first run is immediate, and each later
        // run is scheduled mDetectSpan ms after the previous run actually started.
        mTimer.schedule(mTimerTask, 0, mDetectSpan);
    }

    @Override
    public void onStop() {
        isRunning = false;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Dropping the cache under the same lock as addFrame and getFrame makes later getFrame
        // calls return null.
        synchronized (this) {
            if (mByteBufferCache != null) {
                mByteBufferCache.clear();
            }
            mByteBufferCache = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Needs init to have run first, because mFaceDetectHelper is created only there.
        mFaceDetectHelper.destroy();
    }

    @Override
    public boolean isEnd(){//整个任务的结束
        return !isRunning;
    }

    /*结果评估*/
    public int evaluate(){
        // Sums the face counts over the held results; a total of zero means no face appeared in
        // any of them.
        int result = 0;
        for (DetectResult resu:resultsCache){
            result += resu.faceNum;
        }
        return result;
    }
    private boolean hasShowing = false;
    public void dealWithResult(){
        int detectResu = evaluate();
        if (detectResu<=0){
            Log.v(TAG,"直播间10 min内 没有出现过人脸");
            sendDataToServer();
        }else {
            Log.v(TAG,"直播间正常");

        }
    }
    public AtomicBoolean isPermit = new AtomicBoolean(false);
    /**
     * 调用server接口 上传数据给后台
     */
    private void sendDataToServer() {
        // Sends action code 1 with the latest player id and the room id as decimal text.
        DetectService.shieldLiveList(mPlayerId, 1, mRoomId+"",new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {
                Log.v(TAG,result+"");
                if (result != null){
                    String message = result.getString("message");
                    result.getBool("result");
                    // Only a non-empty server message is shown to the user.
                    if (!TextUtils.isEmpty(message) ){//显示 message
                        showTips(message);
                    }
                }
            }
        });

    }


    public void showTips(final String message){
        // hasShowing is set before posting, so each task shows at most one dialog, and none at all
        // if no activity is on top when the post runs.
        if (hasShowing){
            return;
        }
        hasShowing = true;
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if(Variables.getTopActivity() == null)return;
                RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(Variables.getTopActivity())
                        .setMessage(message)
                        .setPositiveButton("确定", new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setButtonNumber(1)
                        .setCanceledOnTouchOutside(false)
                        .create();
                dialog.show();
            }
        });
    }

}
