/*
 * Resolves drawables, colors and strings either from the app's own resources or from a theme
 * package loaded from a file. setPackageName chooses the source. Each getter then maps a local
 * resource id to its entry name and looks that name up in the theme, falling back to the local
 * resource when the theme lacks it.
 */
package com.obvadex.renren.android.ui.base.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.obvadex.renren.android.base.RenrenApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 *管理换肤资源
 * 
 */
public class RRResources {
	private static final  String DEFALUTPACKAGE = "com.obvadex.renren.android";
	private String mPackageName = DEFALUTPACKAGE;
	/**
	 * True while resources come from mLocalContext; it becomes false only after a theme's
	 * Resources object is built.
	 */
	private boolean isDefaultTheme = true;
	private Context mLocalContext;//默认主题时使用
	private Resources mRemoteResources;//远程主题资源
	public RRResources(Context context) {
		this.mLocalContext = context;
		isDefaultTheme = true;
	}

	/**
	 * Null or the app's own package selects the default theme. Any other name is treated as a
	 * theme: its file path comes from ThemeManager, an AssetManager is built and given that path
	 * reflectively, and a Resources object is made with the app's display metrics and
	 * configuration. If any step throws, the error is printed and the theme flag and remote
	 * resources keep their previous values.
	 */
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
        
		if (mPackageName==null) {
			isDefaultTheme = true;
			return ;
		}
		if(mPackageName.equals(DEFALUTPACKAGE)){
			isDefaultTheme = true;
			return ;
		}
		try {
			//动态加载Resources类，实例出来所需的远程资源。
			Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
			Constructor<?> assetConstructor = assetManagerClass.getConstructor();
			Object assetManager = assetConstructor.newInstance();

			Method method = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
			method.invoke(assetManager,ThemeManager.getInstance().getThemeZipName(this.mPackageName));

			Class<Resources> resourcesClass = Resources.class; 
			Resources appRes = RenrenApplication.getContext().getResources();
			Constructor<Resources> resourcesConstructor = resourcesClass.getConstructor(
					assetManager.getClass(),appRes.getDisplayMetrics().getClass(),
					appRes.getConfiguration().getClass());

			Resources newRes = resourcesConstructor.newInstance(assetManager,
					appRes.getDisplayMetrics(), appRes.getConfiguration()); 
			mRemoteResources = newRes;
			isDefaultTheme = false;

		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Remote lookups go by name. The local id's entry name is searched as type drawable in
	 * mPackageName, and a result of 0, meaning not found, falls back to the local drawable.
	 */
	public Drawable getDrawabel(int id){
		if(isDefaultTheme){
			if(mLocalContext!=null) {
				return mLocalContext.getResources().getDrawable(id);
			}
			else if (mLocalContext==null) {
				return null;
			}
			else {
				return mLocalContext.getResources().getDrawable(id);
			}
		}else{
			int remoteId = 
					mRemoteResources.getIdentifier(getResourceName(id), "drawable", mPackageName);
			if(remoteId == 0)
				return mLocalContext.getResources().getDrawable(id);
			return mRemoteResources.getDrawable(remoteId);
		}
	}
	/**
	 * Same name-based lookup as getDrawabel, for color resources.
	 */
	public int getColor(int id){
		if(isDefaultTheme){
			return mLocalContext.getResources().getColor(id);
		}else{
			int remoteId = 
					mRemoteResources.getIdentifier(getResourceName(id), "color", mPackageName);
			if(remoteId == 0)
				return mLocalContext.getResources().getColor(id);
			return mRemoteResources.getColor(remoteId);
		}

	}
	public String getString(int id){
		if(isDefaultTheme){
			return mLocalContext.getResources().getString(id);
		}else{
			int remoteId = 
					mRemoteResources.getIdentifier(getResourceName(id), "string", mPackageName);
			if(remoteId == 0) {
				return mLocalContext.getResources().getString(id);
            }

            return mRemoteResources.getString(remoteId);
        }
    }

    //重设View的资源
    public void resetViewTheme(String packageName) {
        setPackageName(packageName);
    }

    /**
     * Returns null when there is no local context or the id cannot be resolved.
     */
    public String getResourceName(int id) {
        if (mLocalContext != null) {
            try {
                return mLocalContext.getResources().getResourceEntryName(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
