/*
 * Keeps one process-wide instance that stores registered objects in a concurrent map keyed by each
 * object's runtime class, so registering another object of the same class replaces the earlier
 * one.
 */
package com.obvadex.renren.android.utils.interfaces;

import java.util.concurrent.ConcurrentHashMap;

public class InterfaceManager {

    ConcurrentHashMap<Class,Object> sMap = new ConcurrentHashMap<>();
    private InterfaceManager(){

    }

    public static InterfaceManager getInstance() {
        return Manager.sInstance;
    }


    public void register(String interfaceName, Object o) {
        sMap.put(o.getClass(),o);
    }


    public <T> void getService(String interfaceName, Class<T> clas) {

    }


    /**
     * The holder class creates the single instance when it is first loaded, which happens on the
     * first getInstance call.
     */
    private static class Manager {
        private static final InterfaceManager sInstance = new InterfaceManager();
    }


}
