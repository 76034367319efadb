package com.obvadex.b;

import com.obvadex.interfaces.ICommend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 内部的命令与事件分发：
 * dispatcher(Class, data) 新建该命令类的实例并以 data 调用 excute（一个参数时原样传入，多个参数时作为 Object[] 传入）；
 * dispatcher(String, data) 把事件交给 addListener 注册在该事件名下的监听。
 */
public class ObvaDexDispatcher {

    private static final String TAG = "ObvaDexDispatcher";
    private static final Map<String, List<IEvent>> listeners = new HashMap<>();

    public static void addListener(String eventType, IEvent event) {
        synchronized (listeners) {
            List<IEvent> list = listeners.get(eventType);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventType, list);
            }
            if (!list.contains(event)) {
                list.add(event);
            }
        }
    }

    public static void removeListener(String eventType, IEvent event) {
        synchronized (listeners) {
            List<IEvent> list = listeners.get(eventType);
            if (list != null) {
                list.remove(event);
            }
        }
    }

    public static void dispatcher(String eventType, Object data) {
        List<IEvent> list;
        synchronized (listeners) {
            List<IEvent> registered = listeners.get(eventType);
            list = registered == null ? new ArrayList<IEvent>() : new ArrayList<>(registered);
        }
        for (IEvent event : list) {
            event.excute(eventType, data);
        }
    }

    public static void dispatcher(Class<?> clazz, Object data) {
        ICommend commend;
        try {
            commend = (ICommend) clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            ObvaDexLogUtil.e(TAG, "dispatcher: " + clazz.getName() + " " + e);
            return;
        }
        commend.excute(clazz.getSimpleName(), data);
    }

    public static void dispatcher(Class<?> clazz, Object... data) {
        dispatcher(clazz, (Object) data);
    }
}
