/*
 * Unpacks an argument array holding a Context, an ad object and a listener, keeps the first two in
 * fields, and forwards the whole array unchanged to GetAdInfoServer through the dispatcher.
 * returnCallBack later reports a failure to whichever listener sits at index 2 of that same array.
 * getAppProcessName looks up the name of the current process by its pid.
 */
package com.obvadex.server;

import android.app.ActivityManager;
import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.core.adapter.ObvaDexBaseServer;

import java.util.List;

public class CheckPermission_Server extends ObvaDexBaseServer {

    String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    Object[] serverArgs;
    private Context context;
    private ObvaDexAD obvaDexAD;

    @Override
    public void excute(String evntType, Object data) {
        super.excute(evntType, data);
        try {
            // The cast fails for anything but an Object[], and index 2 must also exist for
            // returnCallBack; any exception here is only printed, so nothing is dispatched.
            serverArgs = (Object[]) data;
            this.context = (Context) serverArgs[0];
            this.obvaDexAD = (ObvaDexAD) serverArgs[1];
            ObvaDexDispatcher.dispatcher(GetAdInfoServer.class, serverArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * excute must have run first so that serverArgs is set; a listener of neither checked type is
     * treated as a SplashListener and receives onNoAD.
     */
    public void returnCallBack(String errormsg) {
        if (serverArgs[2] instanceof ObvaDexAdNative.ObvaDexInformationListener) {
            ObvaDexAdNative.ObvaDexInformationListener informationListener = (ObvaDexAdNative.ObvaDexInformationListener) serverArgs[2];
            informationListener.OnFailed("" + errormsg);
        } else if (serverArgs[2] instanceof ObvaDexAdNative.RewardVideoAdListener) {
            ObvaDexAdNative.RewardVideoAdListener videoAdListener = (ObvaDexAdNative.RewardVideoAdListener) serverArgs[2];
            videoAdListener.onVideoError();
        } else {
            ObvaDexAdNative.SplashListener splashListener = (ObvaDexAdNative.SplashListener) serverArgs[2];
            splashListener.onNoAD("" + errormsg);
        }
    }

    //获取app进程名
    public String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用进程
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        // Matches the entry whose pid equals this process's pid, since the list can also hold
        // other processes.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        // Returned when no listed process has this pid.
        return "";
    }

}
