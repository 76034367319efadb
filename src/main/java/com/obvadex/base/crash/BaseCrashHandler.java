/*
 * Base for crash handlers. When installed as a thread's uncaught-exception handler, it forwards
 * each uncaught throwable to onUncaughtExceptionHappened; the other two callbacks are not invoked
 * here.
 */
package com.obvadex.base.crash;

/**
 * 异常处理基类：作为线程的未捕获异常处理器时把异常交给 onUncaughtExceptionHappened
 */
public abstract class BaseCrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        onUncaughtExceptionHappened(thread, throwable);
    }

    /**
     * 子线程或主线程抛出未捕获异常
     */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * 主线程被拦下、程序继续运行的异常
     */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /**
     * 界面生命周期中出错，可能出现黑屏
     */
    protected void onMayBeBlackScreen(Throwable e) {
    }
}
