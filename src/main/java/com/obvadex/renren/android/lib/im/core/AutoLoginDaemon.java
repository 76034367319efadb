/*
 * Watches for a lost IM connection and logs in again. start posts a check to a Handler; the check
 * runs an AsyncTask that fetches a host synchronously in the background only if no heartbeat has
 * been recorded for over 10 seconds. A usable host resets the heartbeat, points ImCoreUtils at the
 * new host and port, restarts its socket and logs in, and polling then stops. In every other case
 * the check is posted again every 2 seconds. All state is static and shared through the single
 * instance.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.AsyncTask;
import android.os.Handler;

import com.obvadex.renren.android.lib.im.beans.ImHostBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;

/**
 * 自动登陆轮循管理器
 */
public class AutoLoginDaemon {

    /**
     * Created in init, so it binds to the Looper of the thread that first calls getInstance; that
     * thread must have a Looper.
     */
    private static Handler mHandler;
    private static Runnable mRunnable;
    private static AutoLoginDaemon mAutoLoginDaemon = null;
    private final static int AUTO_LOGIN_INTERVAL = 2000;  //自动登录间隔时间
    /**
     * Wall-clock milliseconds, set by upDateLastHeartTime, by start and after a successful host
     * fetch.
     */
    private static long lastHearTime; //上次心跳时间
    //超过此时间没有心跳则重新登陆
    private static final int LOGIN_FAILURE = 10000;
    /**
     * Set true when the background task begins and false in onPostExecute, so the runnable skips
     * starting a second task while one is running.
     */
    private static boolean isInProgress = false;

    private AutoLoginDaemon(){
        init();
    }

    public static AutoLoginDaemon getInstance(){
        if (mAutoLoginDaemon == null){
            synchronized (AutoLoginDaemon.class){
                if (mAutoLoginDaemon == null){
                    mAutoLoginDaemon = new AutoLoginDaemon();
                }
            }
        }
        return mAutoLoginDaemon;
    }

    private void init(){
        mHandler = new Handler();
        mRunnable = () -> {
            //每次都去校验一次，若没有心跳则尝试执行连接
            if (!isInProgress)
                new AutoLoginDaemonTask().execute();
        };
    }

    public void upDateLastHeartTime(){
        lastHearTime = System.currentTimeMillis();
    }

    public void stop(){
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Removes any pending check first, so repeated calls never queue two. The start time then
     * counts as a heartbeat, so the first check at 0 or 2000 ms finds it fresh and just re-posts;
     * a re-login happens only after about 10 s without upDateLastHeartTime.
     */
    public void start(boolean isImmediately){
        stop();
        upDateLastHeartTime();
        mHandler.postDelayed(mRunnable, isImmediately ? 0 : AUTO_LOGIN_INTERVAL);
    }

    public static class AutoLoginDaemonTask extends AsyncTask<Object, ImHostBean, ImHostBean> {

        @Override
        protected ImHostBean doInBackground(Object... params) {
            isInProgress =true;
            // Example: with a heartbeat at t=0, a check at t=10001 ms gives 10001 > 10000, so a
            // host is fetched; at exactly 10000 ms it is not.
            if (System.currentTimeMillis() - lastHearTime > LOGIN_FAILURE)
                return   (ImHostBean) ChatNetManager.getInstance().getSynchronizeHost(0, ImCoreUtils.getInstance().getUserId());
            return null;
        }

        @Override
        protected void onPostExecute(ImHostBean imHostBean) {
            isInProgress =false;
            // Success needs a response, errorCode 0 and data. This branch does not re-post the
            // check, so start must be called again to resume watching.
            if (imHostBean != null && imHostBean.errorCode == 0 && imHostBean.data != null) {
                try {
                    lastHearTime = System.currentTimeMillis();
                    ImCoreUtils.setHost(imHostBean.data.host);
                    // parseInt throws on a non-numeric port; the catch prints the trace, and no
                    // new check is posted.
                    ImCoreUtils.setPort(Integer.parseInt(imHostBean.data.port));
                    // Order matters: close the old socket, start again with the new host and port,
                    // then log in with the stored user id.
                    ImCoreUtils.getInstance().stopUdpSocket();
                    ImCoreUtils.getInstance().start();
                    ImCoreUtils.getInstance().login(ImCoreUtils.getInstance().getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached both when the heartbeat is still fresh and when the fetch failed; either
                // way, check again in 2 s.
                mHandler.postDelayed(mRunnable, AUTO_LOGIN_INTERVAL);
                super.onPostExecute(imHostBean);
            }
        }
    }
}
