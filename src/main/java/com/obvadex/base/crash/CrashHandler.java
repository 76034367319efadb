package com.obvadex.base.crash;

import android.os.Looper;

import com.obvadex.base.db.beans.CrashLogBean;
import com.obvadex.base.db.utils.CrashLogUtils;
import com.obvadex.base.utils.L;

/**
 * 通用的错误处理器示例
 */
public class CrashHandler extends BaseCrashHandler {

    /**
     * Holds whichever default handler existed when this object was built; null if none had been
     * set.
     */
    final Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
        // Saved and printed before delegating, since the previous handler may end the process.
        saveCrashLog(throwable);

        throwable.printStackTrace();

        sysExcepHandler.uncaughtException(thread, throwable);
    }

    @Override
    protected void onBandageExceptionHappened(Throwable throwable) {
        // Only recorded, not forwarded, so the app keeps running.
        saveCrashLog(throwable);

        throwable.printStackTrace();
    }

    @Override
    protected void onMayBeBlackScreen(Throwable e) {
        super.onMayBeBlackScreen(e);
        saveCrashLog(e);

        e.printStackTrace();

        // Reported as if thrown on the main thread, whose looper drives the UI.
        Thread thread = Looper.getMainLooper().getThread();

        sysExcepHandler.uncaughtException(thread, e);
    }

    /**
     * A null message is appended as "null". No newline follows getMessage, so the first stack
     * frame shares its line.
     */
    private void saveCrashLog(Throwable throwable){
        StringBuffer crashInfo = new StringBuffer();
        crashInfo.append(throwable.getLocalizedMessage());
        crashInfo.append("\n");
        crashInfo.append(throwable.getMessage());
        StackTraceElement[] elements = throwable.getStackTrace();
        for (StackTraceElement ele : elements) {
            crashInfo.append(ele.toString());
            crashInfo.append("\n");
        }

        CrashLogBean crashLogBean = new CrashLogBean();
        // Epoch milliseconds from System.currentTimeMillis().
        crashLogBean.addTime = System.currentTimeMillis();
        crashLogBean.errMsg = crashInfo.toString();

        //保存下来
        L.e("应用crash",crashInfo.toString());
        CrashLogUtils.instance().saveCrashLog(crashLogBean);
    }
}
