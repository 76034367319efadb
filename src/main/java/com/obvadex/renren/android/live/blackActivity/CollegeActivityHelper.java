/*
 * Runs a timed college task for the live recorder screen. getUserCollege fetches the activity
 * state into mLiveCollegeAndTaskInfo and shows or hides the activity's collegeTask image; tag 1
 * means shown and 0 means hidden. startTask needs a positive taskId from that fetched info. On
 * success it enables checking and records a local start time and an end time derived from the task
 * duration. checkTaskStatus is meant to be polled: after the end time it asks the server to stop
 * the task until a stop succeeds. The fetched info, the timer fields and the flags are shared
 * between the network callbacks and the UI thread.
 */
package com.obvadex.renren.android.live.blackActivity;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;

public class CollegeActivityHelper {
    /**
     * Each UI callback checks that the activity still exists before posting work to it.
     */
    private WeakReference<LiveRecorderActivity> mWeakReferenceActivity;
    private INetResponseWrapper getUserCollegeResponse;
    private INetResponseWrapper startTaskResponse;
    private INetResponseWrapper stopTaskResponse;
    private static final String TAG = "CollegeActivityHelper";
    private LiveCollegeAndTaskInfo mLiveCollegeAndTaskInfo = new LiveCollegeAndTaskInfo();
    private LiveRoomInfo mLiveRoomInfo;
    /**
     * Taken from the activity when this helper is built, so it stays null if the activity was
     * already gone at that point.
     */
    private AutoAttachRecyclingImageView view ;

    public CollegeActivityHelper(LiveRoomInfo info, WeakReference<LiveRecorderActivity> activity) {
        mLiveRoomInfo = info;
        mWeakReferenceActivity = activity;
        if (mWeakReferenceActivity != null && mWeakReferenceActivity.get() != null)
            view = mWeakReferenceActivity.get().collegeTask;
    }

    /**
     * The response wrapper is created once and reused. The current user's id is passed as both
     * user arguments.
     */
    public INetRequest getUserCollege(boolean isRefresh) {
        if (getUserCollegeResponse == null) {
            getUserCollegeResponse = new INetResponseWrapper(){
                @Override
                public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                    Log.v(TAG, "信息：" + jsonObject.toJsonString());
                    mLiveCollegeAndTaskInfo.parseJson(jsonObject);
                    final boolean hasUsed = jsonObject.getBool("hasUsed");
                    // A missing activityState becomes -1, which falls into the default branch and
                    // hides the view like state 0.
                    final int activityState = (int) jsonObject.getNum("activityState",-1);
                    if (mWeakReferenceActivity != null && mWeakReferenceActivity.get() != null) {
                        mWeakReferenceActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (activityState) {
                                    default:
                                    case 0:
                                        view.setVisibility(View.GONE);
                                        view.setTag(0);
                                        break;
                                    case 1:
                                        // State 1 shows the logo only if the user has not used the
                                        // activity yet.
                                        if (!hasUsed) {
                                            LoadOptions options = new LoadOptions();
                                            options.resContext = view.getContext();
                                            view.loadImage(mLiveCollegeAndTaskInfo.logo, options, null);
                                            view.setVisibility(View.VISIBLE);
                                            view.setTag(1);
                                        } else {
                                            view.setVisibility(View.GONE);
                                            view.setTag(0);
                                        }
                                        break;
                                    case 2:
                                        // State 2 clears the stored ask flag, which makes
                                        // checkTaskStatus return early from then on.
                                        setsAskCollegeTaskInfo();
                                        view.setVisibility(View.GONE);
                                        view.setTag(0);
                                        break;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
                    super.onFailed(iNetRequest, jsonValue);
                    // A failed fetch hides the image and marks it hidden, the same as state 0.
                    view.setVisibility(View.GONE);
                    view.setTag(0);
                }
            };
        }

        return ServiceProvider.getUserCollege(Variables.user_id, Variables.user_id, getUserCollegeResponse, isRefresh);
    }

    public boolean isAskCollegeTaskInfo() {
        return SettingManager.getInstance().isAskCollegeTaskInfo();
    }

    public void setsAskCollegeTaskInfo() {
        SettingManager.getInstance().setAskCollegeTaskInfo(false);
    }

    /**
     * 开启任务
     */
    public void startTask(){
        if (startTaskResponse == null) {
            startTaskResponse = new INetResponseWrapper(){
                @Override
                public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                    int result = (int) jsonObject.getNum("result",-10086);
                    int id = (int) jsonObject.getNum("id",-10086);
                    // Only result 0 is handled. Any other result leaves the timer and the view
                    // unchanged.
                    switch (result) {
                        case 0:
                            Log.v(TAG,"开启成功");
                            // Only a non-negative id replaces the stored stop id, so a missing id
                            // keeps the previous one.
                            if (id >= 0) {
                                mLiveCollegeAndTaskInfo.stopTaskId = id;
                            }
                            if (mWeakReferenceActivity != null && mWeakReferenceActivity.get() != null) {
                                mWeakReferenceActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // permitCheck must be set before taskBegin so that the
                                        // next poll of checkTaskStatus can run.
                                        permitCheck = true;
                                        taskBegin();
                                        Log.v(TAG,"技能已开启");
                                        Toast.makeText(mWeakReferenceActivity.get(),mLiveCollegeAndTaskInfo.taskName + "技能已开启",Toast.LENGTH_LONG)
                                        .show();
                                        view.setVisibility(View.GONE);
                                        view.setTag(0);
                                    }
                                });
                            }
                                break;
                    }
                }
            };
        }
        // No request is sent unless the fetched info holds a positive taskId.
        if (mLiveCollegeAndTaskInfo.taskId > 0) {
            ServiceProvider.startTask(mLiveRoomInfo.playerId,mLiveRoomInfo.id,Variables.user_id,mLiveCollegeAndTaskInfo.taskId,startTaskResponse,false);
        }
    }
    private long beginTime = 0;
    private long during;

    private long endTime = 0;
    public void taskBegin() {
        // Only the first call records a start, so repeated success responses do not push the end
        // time back.
        if (beginTime > 0) return;
        // The same SDK test is used in checkTaskStatus, so the current time and endTime come from
        // the same clock. On API 17 and later that clock is time since boot, which is not affected
        // by wall-clock changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){
            beginTime = SystemClock.elapsedRealtime();
        } else {
            beginTime = System.currentTimeMillis();
        }
        Log.v(TAG, "beginTime " + String.valueOf(beginTime));
        // Duration is in minutes. For example, 30 gives 1,800,000 ms, and a start of 10,000 ms
        // gives an end time of 1,810,000 ms.
        during = mLiveCollegeAndTaskInfo.duration * 60 * 1000;
        Log.v(TAG, "during " + String.valueOf(during));
        endTime = beginTime + during;
        Log.v(TAG, "endTime " + String.valueOf(endTime));
    }

    public boolean permitCheck = false;

    /**
     * Returns early unless checking was enabled by a successful start, the task is not yet
     * stopped, the timer is set, and the stored ask flag is still true.
     */
    public void checkTaskStatus() {
        if (!permitCheck) return;
        if (isTaskStop) return;
        if (during > 0 && endTime > 0) {
            if (!isAskCollegeTaskInfo()) return;
            long now;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){
                now = SystemClock.elapsedRealtime();
            } else {
                now = System.currentTimeMillis();
            }
            Log.v(TAG, "now " + String.valueOf(now));
            Log.v(TAG, "endTime " + String.valueOf(endTime));
            // isTaskStop is set only by a successful stop response, so every poll after the end
            // time sends another stop request until one succeeds.
            if (now >= endTime ) {
                if (!isTaskStop) {
                    stopTask();
                }
            }
        }
    }

    public boolean isTaskStop = false;
    public void stopTask() {
        if (stopTaskResponse == null) {
            stopTaskResponse = new INetResponseWrapper(){

                @Override
                public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                    int result = (int) jsonObject.getNum("result");
                    if (result == 0 ) {
                        isTaskStop = true;
                        Log.v(TAG,"停止任务成功");
                    } else {
                        Log.v(TAG,"停止任务失败");
                    }
                }
            };
        }

        // The stop request is sent only when a non-negative stop id is known.
        if (mLiveCollegeAndTaskInfo.stopTaskId >= 0) {
            ServiceProvider.stopTask(Variables.user_id,mLiveCollegeAndTaskInfo.stopTaskId,stopTaskResponse,false);
        }
    }

}
