/*
 * Limits how many instances of registered activity classes can be open at once. Each registered
 * class name maps to a maximum count. onActivityCreated finishes the oldest tracked instance once
 * that count is reached and then records the new one. onActivityDestroyed drops an instance from
 * the list. Unregistered activities are ignored. Both hooks must run from every activity's
 * lifecycle for the counts to stay right.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.renren.android.feed.activity.TopicDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 单例模式管理类
 */
public class SingleTaskActivityManager {
    private static SingleTaskActivityManager singleTaskActivityManager;
    // 定义需要单例的 Activity
    private Map<String, Integer> singleTaskActivityClassList = new HashMap<>();
    // 存贮当前所有需要单例的 Activity
    private List<Activity> singleTaskActivityList = new ArrayList<>();

    private SingleTaskActivityManager(){
        registerTaskActivityClass();
    }

    public static SingleTaskActivityManager getInstance() {
        if (singleTaskActivityManager == null) {
            singleTaskActivityManager = new SingleTaskActivityManager();
        }
        return singleTaskActivityManager;
    }

    /**
     * 注册需要单例的 Activity 和 每个 Activity 最大允许的数量
     *
     * 注册方案定义 #singleTaskActivityClassList
     */
    private void registerTaskActivityClass(){
        // Topic detail pages are capped at 15 open instances. One more put registers another class
        // with its own cap.
        singleTaskActivityClassList.put(TopicDetailActivity.class.getName(),15);
    }
    /**
     * 此类方法调用必须写在：
     * 项目中所有使用的 Activity生命周期的 onCreate里面调用
     */
    public void onActivityCreated(Activity activity) {
        String activityName = activity.getClass().getName();
        if(singleTaskActivityClassList.containsKey(activityName)){
            List<Activity> tempActivity = findActivity(activityName);
            int maxSize = singleTaskActivityClassList.get(activityName);
            // For example, with 15 topic pages tracked, a 16th finishes the first one and is then
            // added. The finished page stays listed until its onActivityDestroyed removes it, so
            // the list briefly holds 16. Index 0 is the earliest, since instances are appended in
            // creation order.
            if(tempActivity.size() >= maxSize){
                // 关闭最先打开的Activity
                Activity topActivity = tempActivity.get(0);
                finishActivity(topActivity);
            }

            singleTaskActivityList.add(activity);
        }
    }

    /**
     * 此类方法调用必须写在：
     * 项目中所有使用的 Activity生命周期的 onDestroy里面调用
     */
    public void onActivityDestroyed(Activity activity) {
        // Removal uses equals, which for activities is identity. An activity that was never
        // tracked is simply ignored.
        singleTaskActivityList.remove(activity);
    }

    /**
     * 查询某个 Activity 的数量，返回查询到的Activity
     * @param activityClass Activity 的类名
     * @return 该类名的所有 Activity
     */
    private List<Activity> findActivity(String activityClass){
        List<Activity> tempActivity = new ArrayList<>();
        for (Activity activity : singleTaskActivityList) {
            // Matches on the exact class name, so subclasses count separately.
            if(activity!=null && TextUtils.equals(activity.getClass().getName(),activityClass)){
                tempActivity.add(activity);
            }
        }

        return tempActivity;

    }

    private void finishActivity(Activity topActivity) {
        if(topActivity!=null){
            // An activity that is already finishing is left alone, so finish is not called on it
            // twice.
            if(!topActivity.isFinishing()){
                topActivity.finish();
            }
        }
    }

}
