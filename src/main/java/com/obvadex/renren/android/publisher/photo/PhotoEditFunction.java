/*
 * Base class for one photo-editing tool. Subclasses supply the view that PhotoEditFuncPanel shows,
 * and they handle photo changes and the end of editing. The host lifecycle, key and
 * activity-result callbacks do nothing by default. show and dismiss only flip the isShowing flag,
 * leaving the adding and removing of the view to the panel, and writeBitmapToFile gives subclasses
 * a JPEG export helper.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片编辑抽象功能。
 *
 */
public abstract class PhotoEditFunction {


    /** 与图片编辑UI交互的接口实现 */
    protected PhotoEditable mPhotoEditable;
    /** 宿主Activity */
    protected FragmentActivity mActivity;
    /** 该功能的显示状态 */
    protected boolean isShowing;

    /**
     * 构造函数。
     *
     * @param activity 该功能的宿主Activity
     * @param photoEditable 与图片编辑UI交互的接口实现
     */
    public PhotoEditFunction(Activity activity, PhotoEditable photoEditable) {
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        mActivity = (FragmentActivity) activity;
        mPhotoEditable = photoEditable;
    }

    /**
     * 获取该功能的UI。
     * 用以显示在功能面板中
     * @return 该功能的UI
     */
    public abstract View getFunctionView();

    /**
     * 处理图片发生变更。
     * @param hasAdded 是否已经添加到图片上
     */
    public abstract void onPhotoChanged(boolean hasAdded);

    public void turnOff() {

    }

    public void turnOn()
    {

    }

    /**
     * 处理编辑图片完成的消息。
     */
    public abstract void onPhotoEditDone();

    /**
     * 源生图片Bitmap发生变更时的处理。
     */
    public void onSrcBitmapChanged() {
    }

    /**
     * 显示该功能UI
     */
    public void show() {
        isShowing = true;
    }

    /**
     * 隐藏该功能UI<br/>
     *
     * 请注意<b>，注意</b>：对功能View的摘除统一由 {@link PhotoEditFuncPanel#dismissFuncView(boolean)}
     * 方法完成
     */
    public void dismiss() {
        isShowing = false;
    }

    /**
     * 表示该功能是否显示状态
     * @return 该功能的状态
     */
    protected boolean isShowing() {
        return isShowing;
    }

    /**
     * 表示是否常驻功能面板之下。
     * @return true：常驻；false：不常驻
     */
    public boolean isResident() {
        return false;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
    	
    }
    
    public void onDestroy()
    {
    	
    }
    
    public void onResume()
    {
    	
    }
    
    /**
     * 在宿主Activity的UI线程中执行任务。
     * @param runnable 需要被执行的任务
     */
    protected final void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
    
    /**
     * Returning false reports the key as not handled, so the host goes on processing it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    { 
    	return false;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    }
    
    /**
     * Writes bitmap as a JPEG at quality 100 through an 8 KB buffer, and returns true only when
     * compress succeeds and the stream closes. A null bitmap returns false without touching the
     * file. A failed compress or any Throwable falls through to close the stream and return false,
     * which may leave a partial file at targetPath.
     */
    protected final boolean writeBitmapToFile(Bitmap bitmap, String targetPath) {
        if (bitmap == null)
            return false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(targetPath),
                    8 * 1024);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                os.close();
                return true;
            } 
        } catch (Throwable e) {
            e.printStackTrace();
        } 
        
        if (os != null) {
        	try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        return false;
    }
}
