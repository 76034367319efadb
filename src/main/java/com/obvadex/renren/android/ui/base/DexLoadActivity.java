/*
 * Activity that runs a plugin APK. onCreate reads the class name of an addon info object from the
 * intent. It then gets a class loader for the APK, either from the process-wide cache or by
 * loading the APK from sdcard or assets, and builds an AssetManager, Resources and Theme over the
 * APK file. The getAssets, getResources, getTheme and getClassLoader overrides return those plugin
 * objects once they are set, and return the host's own before onCreate or after a failure. show
 * and showTransparent send every launch through this activity by rewriting the intent's target
 * class.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.obvadex.addon.base.AddonLoader;
import com.obvadex.addon.base.BaseAddonInfo;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TransparentTerminalIAcitvity;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 执行动态加载的activity基类，凡存有动态加载的插件包的activity继承此类,
 * 动态加载用到的类、资源、主题都从插件apk中获取。
 * <p>
 * 插件apk可从sdcard或asset路径加载。
 * 若打开方式是startActivityForResult，则涉及requestcode问题，需要自行增强和修改代码。
 */
public class DexLoadActivity extends TerminalIAcitvity{

	/** 记录clazz对应的ClassLoader, 避免多次重复创建同一个ClassLoader */
	public static HashMap<String, ClassLoader> mClassLoaders = new HashMap<String, ClassLoader>();

	private Resources.Theme thm;
	private ClassLoader classLoader;

	private Resources res;
	private AssetManager asm;
	/**
	 * Per-instance loader. Its ApkLoader supplies the APK file path used for the asset path and
	 * for getPackageResourcePath.
	 */
	private AddonLoader loader = new AddonLoader(this);

	public static final int DEFAULT_REQUEST_CODE = -1;

	/**
	 * 成员变量loader为AddonLoader,获得以下各项资源都会从插件包里获取
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Intent it = getIntent();
			// This extra names a BaseAddonInfo subclass, which is instantiated through the host
			// class loader to get the addon APK path. The name is also the cache key in
			// mClassLoaders.
			String the_dynamic_loader_apk = it.getStringExtra("the_dynamic_loader_apk");
			boolean fromSDCard = it.getBooleanExtra("fromSDCard", false);
			Log.d("jdoe", "fromSDCard="+fromSDCard);
			// A missing extra finishes the activity, but execution still reaches super.onCreate
			// below, with no plugin objects set.
			if (the_dynamic_loader_apk == null) {
				finish();
			} else {
				BaseAddonInfo info = (BaseAddonInfo) super.getClassLoader().loadClass(the_dynamic_loader_apk).newInstance();
				classLoader = mClassLoaders.get(the_dynamic_loader_apk);
				if (classLoader == null) {
					if (fromSDCard) {
						// For sdcard APKs, the signing certificates are compared with the host
						// app's. On a mismatch the class loader is discarded and the
						// SecurityException goes to the catch block, which finishes the activity
						// before anything is cached.
						classLoader = loader.loadExternalAddon(info.getAddonApkPath(), super.getClassLoader());
						if (!isTrustedApk(loader.getApkLoader().getApkFilePath())) {
							classLoader = null;
							throw new SecurityException("addon signature mismatch");
						}
					}else {
						classLoader = loader.loadAssetAddon(info.getAddonApkPath(), super.getClassLoader());
					}
					// The loader is cached for the whole process, so later launches with the same
					// name reuse it and skip both the load and the signature comparison.
					mClassLoaders.put(the_dynamic_loader_apk, classLoader);
				}

				AssetManager asmx = AssetManager.class.newInstance();
				// The addon is loaded again on every creation, including cache hits, so that this
				// instance's loader has an ApkLoader whose path the asset-path call below reads.
				if (fromSDCard) {
					loader.loadExternalAddon(info.getAddonApkPath(), getClassLoader());
				}else {
					loader.loadAssetAddon(info.getAddonApkPath(), getClassLoader());
				}
				// addAssetPath is not public API, so it is invoked through reflection. It adds the
				// plugin APK to the new AssetManager.
				asmx.getClass().getMethod("addAssetPath", new Class[] { String.class }).invoke(asmx, loader.getApkLoader().getApkFilePath());
				this.asm = asmx;
				Resources baseRes = super.getResources();
				// The plugin Resources reuse the host's display metrics and configuration.
				this.res =new Resources(asmx, baseRes.getDisplayMetrics(), baseRes.getConfiguration());
				this.thm = this.res.newTheme();
				// The plugin theme starts as a copy of the host theme's attributes.
				this.thm.setTo(super.getTheme());
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			finish();
		}
		// super.onCreate runs on every path, including after finish(), because an Activity must
		// call it.
		super.onCreate(savedInstanceState);
	}

	private boolean isTrustedApk(String path) throws Exception {
		PackageManager pm = getPackageManager();
		PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// The archive needs at least one signature, and the whole signature array must match the
		// host's exactly, order included.
		return apk != null && apk.signatures != null && apk.signatures.length > 0
				&& Arrays.equals(apk.signatures, self.signatures);
	}

	@Override
	public AssetManager getAssets() {
		// asm is null until onCreate succeeds, so early calls and failed loads get the host
		// assets. The three overrides below fall back the same way.
		return this.asm == null ? super.getAssets() : this.asm;
	}

	@Override
	public Resources getResources() {
		return this.res == null ? super.getResources() : this.res;
	}

	@Override
	public Resources.Theme getTheme() {
		return this.thm == null ? super.getTheme() : this.thm;
	}
	
	@Override
	public ClassLoader getClassLoader() {
		return this.classLoader == null ? super.getClassLoader() : this.classLoader;
	}

	@Override
	public String getPackageResourcePath() {
		// This returns the plugin APK path whenever the loader field is set.
		return loader == null ? super.getPackageResourcePath() : loader.getApkLoader().getApkFilePath();
	}
	
	/**
	 * 拖曳式打开activity
	 * @param parent
	 * @param targetClass 用于动态加载的主activity类
	 * @param title
	 * @param params
	 * @param bundle
	 * @param selectedIndex
	 * @param enableAnimation
	 * @param isForResult
	 * @param requestCode
	 */
	public static void show(Context parent, Class<?> targetClass,
			 String title, HashMap<String, Object> params, Bundle bundle,
			int selectedIndex, boolean enableAnimation, boolean isForResult,
			int requestCode) {
		WrapIntent wpInent = new WrapIntent(parent, targetClass, title, bundle, params,
				TerminalIAcitvity.class).enableActivityWithAnimation(
				enableAnimation).selectTabsIndex(selectedIndex);
		//该处setClass会覆盖前面设置的目标类，最终打开的是DexLoadActivity
		wpInent.getIntent().setClass(parent, DexLoadActivity.class);
		// requestCode is only used for the for-result launch.
		if (isForResult) {
			wpInent.showForResult(requestCode);
		} else {
			wpInent.show();
		}
	}
	
	/**
	 * 透明style中打开activity
	 * @param parent
	 * @param targetClass
	 * @param title
	 * @param params
	 * @param bundle
	 * @param selectedIndex
	 * @param enableAnimation
	 * @param isForResult
	 * @param requestCode
	 */
	public static void showTransparent(Context parent, Class<?> targetClass,
			String title, HashMap<String, Object> params, 
			Bundle bundle, int selectedIndex, boolean enableAnimation,
			boolean isForResult, int requestCode) {

		WrapIntent wpInent = new WrapIntent(parent, targetClass, title, 
				bundle, params, TransparentTerminalIAcitvity.class)
				.enableActivityWithAnimation(enableAnimation)
				.selectTabsIndex(selectedIndex);
		wpInent.getIntent().setClass(parent, DexLoadActivity.class);
		
		if (isForResult) {
			wpInent.showForResult(requestCode);
		} else {
			wpInent.show();
		}

	}
	
}
