/*
 * Wraps an object in a dynamic proxy. Calls to methods marked RunInUiThread that are made off the
 * UI thread are posted to the application handler; all other calls go straight to the wrapped
 * object.
 */
package com.obvadex.renren.android.utils;

import android.os.Handler;

import com.obvadex.renren.android.base.RenrenApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 函数的代理类，带有RunInUiThread注解的方法如果不在UI线程调用，则抛到UI线程异步执行
 */
public class AutoUiThread {

    /**
     * The proxy implements only the interfaces declared directly by the object's own class, and it
     * must be used through one of them. The annotation is looked up on the interface method the
     * proxy receives.
     */
    public static <T> T wrap(T object) {
        return (T) Proxy.newProxyInstance(
                object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), new RunInUiHandler(object));
    }

    private static class RunInUiHandler implements InvocationHandler {
        private Object mOriginObj;

        public RunInUiHandler(Object object) {
            mOriginObj = object;
        }

        /**
         * Posted calls return null at once, and their exceptions are only printed. Direct calls
         * unwrap InvocationTargetException, so callers see the original exception.
         */
        @Override
        public Object invoke(final Object o, final Method method,
                             final Object[] args) throws Throwable {
            boolean isUiThread = Thread.currentThread() == RenrenApplication.getUIThread();
            if (!isUiThread && hasRunInUiThreadAnnotation(method)) {
                Handler handler = RenrenApplication.getApplicationHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(mOriginObj, args);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            } else {
                try {
                    return method.invoke(mOriginObj, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }

        /**
         * 检查该方法是否有必须运行在UI线程的注解
         */
        private boolean hasRunInUiThreadAnnotation(Method method) {
            RunInUiThread annotation = method.getAnnotation(RunInUiThread.class);
            return annotation != null;
        }
    }
}
