/*
 * Lazily creates one shared audio file cache provider under the "audio" directory, capped at 200
 * MiB, 200 files and seven days. Both getters fill and return the same static field, so the first
 * call decides which context builds it.
 */
package com.obvadex.renren.android.cache.file.factory;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.cache.file.FileCacheProvider;

public class AudioCacheFactory {
	private static FileCacheProvider mFileCacheProvider;
	private static final String fileDir = "audio";
	private static final long maxSize = 200 * 1024 * 1024;
	private static final long maxNum = 200;
	private static final long existTime = 7 * 24 * 60 * 60 * 1000;
	public final String TAG=AudioCacheFactory.class.getName();;
	public static final FileCacheProvider getInstance(Context context){
		if(mFileCacheProvider==null){
			mFileCacheProvider=new FileCacheProvider(context, fileDir, maxSize, maxNum, existTime);
		}
		return mFileCacheProvider;
	}

	public static final FileCacheProvider getInstance(){
		if(mFileCacheProvider!=null)return mFileCacheProvider;
		// With no context passed in, the application context is used, and the call throws before
		// creating anything if none is set yet.
		if(RenrenApplication.getContext()==null)throw new NullPointerException();
		mFileCacheProvider=new FileCacheProvider(RenrenApplication.getContext().getApplicationContext(), fileDir, maxSize, maxNum, existTime);
		return mFileCacheProvider;
	}
	
}
