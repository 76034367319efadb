/*
 * Process-wide holder of at most one DetectTask at a time, gated by a per-user white-list flag in
 * shared preferences and by RGBA filter support. createATask builds a task with a 30 s span and no
 * count limit, then initialises and starts it. The frame filter feeds every frame through
 * getFrameData, which passes it on only while a task exists and has not ended. destroy stops the
 * task and releases it.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;

import java.nio.ByteBuffer;

public class LiveFaceDetectManager {
    private static final String TAG = LiveFaceDetectManager.class.getSimpleName();
    private PhoneAndCameraInfo mPhoneAndCameraInfo;

    private static class InstanceGen{
        /**
         * The holder class builds the instance on the first getInstance call, and class
         * initialisation makes that creation happen once across threads.
         */
        static LiveFaceDetectManager INSTANCE = new LiveFaceDetectManager();
    }
    public static LiveFaceDetectManager getInstance(){
        return InstanceGen.INSTANCE;
    }
    private LiveFaceDetectManager(){

    }
    public void updatePhoneAndCameraInfo(PhoneAndCameraInfo phoneInfo){
        this.mPhoneAndCameraInfo = phoneInfo;
    }

    //int[] argb
    private DetectTask mDetectTask = null;
    public void getFrameData(int []data,int w,int h){
        if (mDetectTask == null || mDetectTask.isEnd())return;
        Log.v(TAG, "成功获取数据");

        mDetectTask.addFrame(data,w,h);//由task自己处理帧数据
    }

    public void getFrameData(ByteBuffer buf, int stride, int width, int height,int roomId,int playerId){
        Log.v(TAG, "getFrameData========");
        if (mDetectTask == null || mDetectTask.isEnd())return;
        Log.v(TAG, "成功获取数据");

        mDetectTask.addFrame(buf,stride,width,height);//由task内部复制帧数据
        // The room and player ids are refreshed on every frame, so a later report uses the latest
        // ones.
        mDetectTask.setPAndM(playerId,roomId);
    }

    public void createATask(){
        Log.v(TAG, "开启检测任务");
        if (!isCreate())return;
        // A new task is made only when none exists or the previous one has stopped, because a
        // stopped task cannot restart.
        if (mDetectTask==null|| mDetectTask.isEnd()){
            //开始检测
            mDetectTask = new DetectTask(1000*30,-1);
            mDetectTask.init();
            mDetectTask.onStart();
        }

    }
    public boolean isCreate(){
        /**缓存获取*/
        boolean isOpen = SharedPrefHelper.getBoolean("isInWhiteList"+ Variables.user_id,false);
        Log.v(TAG, "开关是否打开 " +isOpen);
        return LiveVideoUtils.isSupportRGBAFilter() && isOpen;

    }
    public void destroy(){
        // Returns early only when the feature is off and no task exists, so a running task is
        // still stopped after the flag turns off.
        if (!isCreate() && mDetectTask == null)return;
        // The reference is kept after stopping, and isEnd then reports true, which lets
        // createATask replace it.
        if (mDetectTask!=null){
            mDetectTask.onStop();
            mDetectTask.onDestroy();
        }
    }

    public void getConfigInfo(){


    }
}
