/*
 * Implements the short-video module as one lazily created instance. Factory methods build each
 * screen fragment and attach a view model holding the caller's Bundle and Trigger. Product-task
 * methods forward to the VideoProductManager singleton, and the other hooks store the context,
 * toggle logging, clear cached files or only log.
 */
package com.obvadex.renren.android.shortvideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.obvadex.renren.android.shortvideo.model.CoverViewModel;
import com.obvadex.renren.android.shortvideo.model.CutVideoViewModel;
import com.obvadex.renren.android.shortvideo.model.PreviewViewModel;
import com.obvadex.renren.android.shortvideo.model.RecorderViewModel;
import com.obvadex.renren.android.shortvideo.product.VideoProductManager;
import com.obvadex.renren.android.shortvideo.ui.CoverView;
import com.obvadex.renren.android.shortvideo.ui.CutVideoView;
import com.obvadex.renren.android.shortvideo.ui.PreviewBaseView;
import com.obvadex.renren.android.shortvideo.ui.RecorderView;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.VideoPreferencesUtils;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;
import com.obvadex.renren.android.video.VideoProductListener;

import java.io.File;

public class Mod implements ModInterface {
    private final static String TAG = "ShortVideoMod";
    private Context mContext;
	/**
	 * Created on the first getInstance call; ModInterface.Loader obtains it this way and then
	 * injects the application context.
	 */
	static Mod instance;

	public static Mod getInstance() {
		if(instance == null)
			instance = new Mod();
		return instance;
	}

	@Override
	public void setApplicationContext(Context context) {
		this.mContext = context;
	}

	public Context getApplicationContext() {
		return this.mContext;
	}

	/**
	 * Starts from LogUtils.ENABLE; debugMode keeps it and the global LogUtils flag in step.
	 */
	public boolean isDebug = LogUtils.ENABLE;

	@Override
	public void debugMode(boolean enable) {
		isDebug = enable;
		LogUtils.ENABLE = enable;
	}

	/**
	 * 包含了这个对象的Activity，需要将返回键等事件赋予到此处理逻辑
	 *
	 * @param parent
	 *            其下面的子Fragment需要调用父Fragment的方法与结合体Activity通讯。
	 */
	@Override
	public Fragment newRecorderView(Bundle bundle,
			ModInterface.Trigger parent) {
		// Each call returns a new fragment with its own model; the parent trigger is how the
		// fragment reports events back to the hosting activity.
		return new RecorderView().addModel(new RecorderViewModel(bundle, parent));
	}
    @Override
    public Fragment newIMRecorderView(Bundle bundle,
                                       ModInterface.Trigger parent) {
        // Builds exactly the same recorder fragment and model as newRecorderView.
        return new RecorderView().addModel(new RecorderViewModel(bundle, parent));
    }

	@Override
	public Fragment newPreview(Bundle bundle,
			Trigger parent) {
		return new PreviewBaseView().addModel(new PreviewViewModel(bundle, parent));
	}

	@Override
	public Fragment newCutVideoView(Bundle bundle, Trigger parent) {
		return new CutVideoView().addModel(new CutVideoViewModel(bundle, parent));
	}

	@Override
	public Fragment newCoverView(Bundle bundle, Trigger parent) {
		return new CoverView().addModel(new CoverViewModel(bundle, parent));
	}

	@Override
	public void clearCache(Context context) throws Exception {
		// Deletes only the direct entries of the cache folder; a subfolder goes only if empty,
		// since File.delete fails on non-empty directories, and a plain file at that path is
		// itself deleted.
		String path = StorageUtils.touchPath(context, "cache");
		File dir = new File(path);
		if(dir.isDirectory()) {
			File files[] = dir.listFiles();
			for(File file : files)
				file.delete();
		}else if(dir.isFile())
			dir.delete();
	}

	@Override
	public void setVideoPath(String path, Handler handler) {
		// Hands the path and handler to the GetPicFromFFmpegUtils singleton.
		GetPicFromFFmpegUtils.getInstances().initFFmpeg(path, handler);
	}

	@Override
	public void setGenerateInvoker(Context context, Trigger trigger) {
		// Only logs; no invoker is stored.
		LogUtils.d(TAG, "Mod setGenerateInvoker");
	}

	@Override
	public void cutVideo(Context context, Trigger trigger) {
		LogUtils.d(TAG, "Mod cutVideo");
	}

	@Override
	public boolean isPrepareOk(Context context) {
		// The prepared state comes from the preferences that VideoPreferencesUtils reads for the
		// given context.
		return VideoPreferencesUtils.getInstance().getSharepreferences(context);
	}

	@Override
	public void stopGenerateInvoker(Context context) {
		LogUtils.d(TAG, "Mod stopGenerateInvoker");
	}

	@Override
	public void setProductListener(VideoProductListener listener) {
		VideoProductManager.getInstance().setListener(listener);
	}

	@Override
	public void delProductTask(long id) {
		VideoProductManager.getInstance().delProductTask(id);
	}

	@Override
	public boolean stopProductTask(long id) {
		return VideoProductManager.getInstance().stopProductTask(id);
	}

	@Override
	public void doProductTask(long id) {
		VideoProductManager.getInstance().doProductTask(id);
	}

	@Override
	public boolean isProductTaskDone() {
		return VideoProductManager.getInstance().isProductTaskDone();
	}
}
