/*
 * Shows one image for a view by trying a list of URIs as fallbacks. It first returns the first
 * memory-cache hit in array order. If there is none, it loads each URI in turn with downloading
 * disabled and moves on whenever one fails. Once the list is exhausted and downloads are allowed,
 * it loads the first HTTP or HTTPS URI with the caller's options. Progress is carried across the
 * asynchronous callbacks in uriIndex, successDrawable and failReason, and the outcome reaches the
 * caller's listener through loadFinished.
 */
package com.obvadex.renren.android.img.recycling;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;

public class RecyclingMultiImageLoader {
	private RecyclingImageView imageView;
	private ImageLoadingListener loadingListener;
	private String[] uris;
	private LoadOptions loadingOptions;
	/**
	 * Starts at -1 so the first increment in loadImageFromFile selects index 0.
	 */
	private int uriIndex = -1;
	private Drawable successDrawable = null;
	private String successUri;
	private Handler handler = null;
	private FailReason failReason;
	private RecyclingMultiImageLoader() {}
	/**
	 * 当普通模式加载失败后有备用方案的情况下使用。会按顺序加载指定的第一个uri，如出现异常依次加载下一个uri， 直到成功为止，全部失败则回调onLoadingFailed。文件列表全部加载失败后从网络加载
	 * 
	 * @param imageView
	 *            显示的图片的容器
	 * @param uris
	 *            uri列表
	 * @param options
	 *            设置
	 * @param listener
	 *            回调
	 */
	public static void loadImage(RecyclingImageView imageView, String[] uris, LoadOptions options,
			ImageLoadingListener listener) {
		// A null or empty array is rejected; empty strings inside it are skipped only during the
		// cache check.
		if(uris == null || uris.length <= 0){
			throw new IllegalArgumentException("参数异常");
		}
		if (options == null) {
			options = new LoadOptions();
		}

		if (listener == null) {
			listener = RecyclingImageLoader.emptyListener;
		}

		// Sets the view's expected key to an empty string, so any engine still running for this
		// view under another key counts as no longer current.
		RecyclingLoadImageEngine.prepareDisplayTaskFor(imageView, "");
		for(String uri : uris){
			if (TextUtils.isEmpty(uri)) {
				continue;
			}
			// onLoadingStarted fires for each non-empty URI that is checked, up to the first cache
			// hit.
			listener.onLoadingStarted(uri, imageView, options);
			Drawable drawable = RecyclingImageLoader.getMemoryCache(RecyclingUtils
				.getMemoryCacheKey(uri, options));
			// A hit is reported with isImmediately true, and no loader is created.
			if (drawable != null) {
				// 图片已被缓存
				listener.onLoadingComplete(uri, imageView, options, drawable, true);
				return ;
			}
		}

		RecyclingMultiImageLoader loader = new RecyclingMultiImageLoader();
		loader.handler = new Handler();
		loader.imageView = imageView;
		loader.uris = uris;
		loader.loadingOptions = options;
		loader.loadingListener = listener;
		loader.loadImageFromFile();
	}
	
	private void loadImageFromFile(){
		// Works on a copy so that disabling downloads here leaves loadingOptions unchanged for the
		// network phase.
		LoadOptions options = new LoadOptions(loadingOptions);
		options.allowDownload = false;
		this.uriIndex++;
		// With two URIs, indices 0 and 1 are tried; the third call reaches index 2 and falls
		// through to the network phase.
		if(this.uriIndex < this.uris.length){
			String uri = this.uris[this.uriIndex];
			RecyclingImageLoader.loadImage(this.imageView, uri, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
				}
				
				@Override
				public void onLoadingProgress(int total, int current) {
					if(loadingListener != null){
						loadingListener.onLoadingProgress(total, current);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
					// Each failure advances to the next URI through this callback; the reasons
					// from this phase are not kept.
					loadImageFromFile();
				}

				@Override
				public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
					loadingListener.onLoadingCancelled(imageUri, view, options);
				}

				@Override
				public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
						Drawable loadedDrawable, boolean isImmediately) {
					successUri = imageUri;
					successDrawable = loadedDrawable;
					loadFinished();
				}

				@Override
				public boolean onNeedProgress() {
					if(loadingListener != null){
						return loadingListener.onNeedProgress();
					}
					return false;
				}
			});
		} else {
			// Resets the index so the file phase could restart from index 0.
			this.uriIndex = -1;
			loadImageFromNetwork();
		}
	}
	
	private void loadImageFromNetwork(){
		// When downloads are off, the result is UNKNOWN with a null cause.
		if(!loadingOptions.allowDownload){
			failReason = new FailReason(FailReason.FailType.UNKNOWN, null);
			loadFinished();
			return ;
		}
		// Only the first HTTP or HTTPS URI is tried; the return stops the loop once that load has
		// started.
		for(String uri : this.uris){
			RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(uri);
			if(scheme == RecyclingUtils.Scheme.HTTP || scheme == RecyclingUtils.Scheme.HTTPS){
				RecyclingImageLoader.loadImage(this.imageView, uri, this.loadingOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
					}
					
					@Override
					public void onLoadingProgress(int total, int current) {
						if(loadingListener != null){
							loadingListener.onLoadingProgress(total, current);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
						failReason = reason;
						
						loadFinished();
					}

					@Override
					public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
						loadingListener.onLoadingCancelled(imageUri, view, options);
					}

					@Override
					public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
							Drawable loadedDrawable, boolean isImmediately) {
						successUri = imageUri;
						successDrawable = loadedDrawable;
						
						loadFinished();
					}

					@Override
					public boolean onNeedProgress() {
						if(loadingListener != null){
							return loadingListener.onNeedProgress();
						}
						return false;
					}
				});
				return ;
			}
		}
		// Reached when no URI is HTTP or HTTPS.
		failReason = new FailReason(FailReason.FailType.UNKNOWN, null);
		loadFinished();
	}
	
	/**
	 * Success is reported with the caller's syncFlag. Failure is reported with a null URI and
	 * whichever failReason the last phase set.
	 */
	private void loadFinished(){
		if(successDrawable != null){
			loadingListener.onLoadingComplete(successUri, imageView, loadingOptions, successDrawable, loadingOptions.syncFlag);
		} else {
			loadingListener.onLoadingFailed(null, imageView, loadingOptions, failReason);
		}
	}
}
