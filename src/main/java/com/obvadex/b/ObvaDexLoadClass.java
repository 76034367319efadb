package com.obvadex.b;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * 宿主侧加载插件入口：按类名找到插件类（插件编进了本程序，从程序自己的类里找，不从文件或网络加载 dex），
 * 用给定的参数类型选构造方法并以 args 创建实例。
 */
public class ObvaDexLoadClass {

    /** "com." + metaName + ".ObvaDexMainSDK" 是插件入口类名 */
    public static String metaName = "obvadex.start";

    private static final String TAG = "ObvaDexLoadClass";

    /**
     * 参数类型数组与 args 必须个数、顺序一一对应。找不到类或构造方法时只记录日志，返回 null。
     */
    public Object loadDexClass(Context context, String fullClassName, String className, Class<?>[] parameterTypes, Object... args) {
        try {
            ClassLoader loader = context != null && context.getClassLoader() != null
                    ? context.getClassLoader() : ObvaDexLoadClass.class.getClassLoader();
            Class<?> clazz = Class.forName(fullClassName, true, loader);
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            ObvaDexLogUtil.e(TAG, "loadDexClass: " + className + " " + e);
            e.printStackTrace();
        }
        return null;
    }
}
