/*
 * Watches the theme APK directory for deletions and completed writes, updates ThemeManager's
 * package registry and notifies registered ThemeDirListeners. A single instance is created when
 * the class loads, and its constructor creates the directory if it is missing. On a deletion that
 * leaves the current theme unavailable, the base package theme is restored through the application
 * handler. Listeners are notified when addPackage or removePackage returns true, or for any other
 * event. They are called from a copy of the list taken under its lock.
 */
package com.obvadex.renren.android.setting;

import android.os.FileObserver;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 监听资源目录   处理皮肤包的添加以及当前皮肤包被删除的情况
 */
public class SkinDirObserver extends FileObserver{

    private static final String TAG="SkinDirObserver";

    /**
     * Built eagerly at class load, so ThemeManager must already be usable at that point.
     */
    static SkinDirObserver mInstance=new SkinDirObserver();

    public static SkinDirObserver getInstance(){
        return mInstance;
    }

    private ArrayList<ThemeDirListener> mDirListeners=new ArrayList<ThemeDirListener>();

    private SkinDirObserver(){
        // CLOSE_WRITE fires when a file opened for writing is closed, so a package is reported
        // after its writer finishes rather than when it first appears.
        super(ThemeManager.getInstance().getApkThemePath(),FileObserver.DELETE|FileObserver.CLOSE_WRITE);


        //容错  第一次可能这个目录都没有
        File file=new File(ThemeManager.getInstance().getApkThemePath());
        if(!file.exists()){
            file.mkdirs();
        }
    }

    @Override
    public void onEvent(int event, String path) {

        // Decides whether listeners are notified after the switch.
        boolean firstAdd=false;
        switch (event){
            case FileObserver.DELETE:
                firstAdd=ThemeManager.getInstance().removePackage(path);
                Log.i(TAG,"皮肤包删除了"+path+"是否为第一次"+firstAdd);

                // onEvent runs on FileObserver's own thread, so the theme reset is posted to the
                // application handler.
                if(!ThemeManager.getInstance().isThemeAvailable(RenrenApplication.getContext(),ThemeManager.getInstance().getCurrTheme())){
                   RenrenApplication.getApplicationHandler().post(new Runnable() {
                       @Override
                       public void run() {
                           ThemeManager.getInstance().resetViewTheme("com.obvadex.renren.android");
                       }
                   });

                }
                break;
            case FileObserver.CLOSE_WRITE:  //处理添加

                firstAdd=ThemeManager.getInstance().addPackage(path);

                Log.i(TAG,"添加了皮肤包"+path+"是否为第一次"+firstAdd+this);
                break;
            default:
                // Events other than the two handled ones still notify listeners.
                firstAdd=true;
                break;
        }

        if(firstAdd){
            ArrayList<ThemeDirListener> listeners;
            // Listeners are called from a snapshot, so they can register or unregister during a
            // callback without holding the lock.
            synchronized (mDirListeners){
                listeners=new ArrayList<ThemeDirListener>(mDirListeners);
            }
            for(ThemeDirListener themeDirListener:listeners){
                themeDirListener.change();
            }
        }
    }

    public void regesterListener(ThemeDirListener regesterListener ){
        synchronized (mDirListeners){
            mDirListeners.add(regesterListener);
        }
    }

    public void unregesterListener(ThemeDirListener regesterListener) {
        synchronized (mDirListeners){
            mDirListeners.remove(regesterListener);
        }
    }

}
