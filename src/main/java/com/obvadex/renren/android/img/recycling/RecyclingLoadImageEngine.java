/*
 * Loads one image off the UI thread and reports the result to a listener. run() waits while
 * loading is paused, drops the task if the view now expects a different memory key, and joins
 * engines with the same key and options into one shared set so that only the first one decodes.
 * The decode is picked by URI scheme and runs under a per-URI lock. Failures are mapped to a
 * FailType, and every engine in the set that is still current is then told the outcome before the
 * set is removed. All engines share static state: the view-to-key map, the URI locks, the pause
 * flag and the engine sets.
 */
package com.obvadex.renren.android.img.recycling;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class RecyclingLoadImageEngine implements Runnable{
	private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";
	
	/**
	 * Maps a view's hashCode to the memory key that view should show now; an engine is stale once
	 * this differs from its memoryKey.
	 */
	protected static final Map<Integer, String> cacheKeysForImageViews = Collections.synchronizedMap(new HashMap<Integer, String>());
	/**
	 * One lock per URI string, so loads of the same URI decode one at a time.
	 */
	protected static final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();
	
	/**
	 * Holds the pause state and also serves as the monitor that waitIfPaused blocks on.
	 */
	protected static final AtomicBoolean paused = new AtomicBoolean(false);

	protected final RecyclingImageView imageView;
	protected final LoadOptions options;
	protected final ImageLoadingListener listener;
	
	protected final Handler uiHandler;
	private final String uri;
	private final String memoryKey;
	
	private final ReentrantLock loadFromUriLock;
	/**
	 * Only sets the flag; engines that are already past waitIfPaused keep running.
	 */
	public static void pause() {
		paused.set(true);
	}

	/**
	 * notifyAll under the same monitor wakes every engine blocked in waitIfPaused so it can
	 * re-check the flag.
	 */
	public static void resume() {
		synchronized (paused) {
			paused.set(false);
			paused.notifyAll();
		}
	}
	public RecyclingLoadImageEngine(RecyclingImageView imageView, String uri, LoadOptions options, ImageLoadingListener listener, String memoryKey) {
		this.imageView = imageView;
		this.uri = uri;
		this.options = options;
		this.listener = listener;
		this.memoryKey = memoryKey;

		loadFromUriLock = getLockForUri(uri);
		// A Handler built here binds to the constructing thread's looper; off the UI thread it
		// stays null and runOnCallThread runs callbacks inline on the worker.
		if(Methods.isUIThread()) {
			uiHandler = new Handler();
		} else {
			uiHandler = null;
		}
	}	
	
	/**
	 * Engines waiting on the same memory key and options; only the first one loads, the rest get its result.
	 */
	private static final Map<String, Set<RecyclingLoadImageEngine>> mapEnginers = new WeakHashMap<String, Set<RecyclingLoadImageEngine>>();
	@Override
	public void run() {
		// Returns early if interrupted while paused, or if the view was reused; in the reused case
		// checkTaskIsNotActual has already fired onLoadingCancelled.
		if (waitIfPaused()) return;
		
		// Joins memoryKey and the options' parameter string with "*", e.g. "a" and "b" give "a*b",
		// so the same image with different options loads separately.
		String enginerKey = getEnginerKey(RecyclingLoadImageEngine.this);
		synchronized (mapEnginers) {
			Set<RecyclingLoadImageEngine> enginers = mapEnginers.get(enginerKey);
			// An existing set means another engine is already loading this key; this engine joins
			// it, returns, and later receives that engine's result.
			if(enginers != null) {
				enginers.add(RecyclingLoadImageEngine.this);
				
				return;
			} else {
				enginers = new HashSet<RecyclingLoadImageEngine>();
				enginers.add(RecyclingLoadImageEngine.this);
				mapEnginers.put(enginerKey, enginers);
			}
		}
		// Held only around the decode and cache step and released in finally, even when a
		// Throwable is caught.
		loadFromUriLock.lock();
		Drawable bmp = null;
		FailReason.FailType type = FailReason.FailType.SUCCESS;
		Throwable cause = null;
		try {
			switch (RecyclingUtils.Scheme.ofUri(uri)) {
				case HTTP:
				case HTTPS: {
					bmp = RecyclingUtils.decodeHttpToDrawable(uri, options, uiHandler, listener);
					break;
				}
	
				case FILE: {
					bmp = RecyclingUtils.decodeFileToDrawable(Uri.decode(uri), options);
					break;
				}
				case CONTENT: {
					// Contact URIs use a dedicated stream opener; other content URIs use the
					// generic one.
					if(uri.startsWith("content://com.android.contacts/contacts")) {
						bmp = RecyclingUtils.decodeInputStreamToDrawable(uri, RecyclingUtils.getStreamFromContentToContact(uri), options);
					} else {
						bmp = RecyclingUtils.decodeInputStreamToDrawable(uri, RecyclingUtils.getStreamFromContent(uri), options);
					}
					
					break;
				}
				case ASSETS: {
					bmp = RecyclingUtils.decodeInputStreamToDrawable(uri, RecyclingUtils.getStreamFromAssets(uri), options);
					break;
				}
				case DRAWABLE: {
					bmp = RecyclingUtils.decodeLocalDrawable(uri, options);
					break;
				}
				default: {
					// Caught below as UnsupportedOperationException and reported as UNKNOWN.
					throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_SCHEME, uri));
				}
			}
			// Only IRecyclingDrawable results are cached, and the cache insert runs on the call
			// thread when a handler exists.
			if (!options.noCache && bmp instanceof IRecyclingDrawable) {
				final IRecyclingDrawable drawable = (IRecyclingDrawable) bmp;
				runOnCallThread(new Runnable() {
					@Override
					public void run() {
						RecyclingImageLoader.addBitmapToCache(memoryKey, drawable);
					}
				});
			}
		} catch(RecyclingUtils.ImageLoadException ile) {
			cause = ile;
			if(ile.errorCode == RecyclingUtils.ImageLoadException.NETWORK_EXCEPTION) {
				ile.printStackTrace();
				type = FailReason.FailType.NETWORK_DENIED;
			} else if(ile.errorCode == RecyclingUtils.ImageLoadException.DONOT_ALLOW_DOWNLOAD) {
				type = FailReason.FailType.DONOT_ALLOW_DOWNLOAD;
			} else {
				cause.printStackTrace();
				type = FailReason.FailType.UNKNOWN;
				
			}
		} catch (FileNotFoundException e) {
			cause = e;
			cause.printStackTrace();
			type = FailReason.FailType.UNKNOWN;
		} catch (IOException e) {
			cause = e;
			cause.printStackTrace();
			
			if(FailReason.isDiskNoSpaceException(cause)) {
				type = FailReason.FailType.DISK_NO_SPACE;
			} else {
				type = FailReason.FailType.IO_ERROR;
			}
			
		} catch (OutOfMemoryError e) {
			cause = e;
			cause.printStackTrace();
			type = FailReason.FailType.OUT_OF_MEMORY;
		} catch (UnsupportedOperationException uoe) {
			cause = uoe;
			cause.printStackTrace();
			type = FailReason.FailType.UNKNOWN;
		} catch (Throwable e) {
			cause = e;
			cause.printStackTrace();
			type = FailReason.FailType.UNKNOWN;
			
		}finally {
			loadFromUriLock.unlock();
		}
		// A null result still counts as success unless createMemory is set, in which case it
		// becomes UNKNOWN.
		if(type == FailReason.FailType.SUCCESS && bmp == null && options.createMemory) {
			type = FailReason.FailType.UNKNOWN;
		}
		
		// Uses the same monitor as registration, so no engine can join a set after it has been
		// notified and removed; later arrivals start a fresh load.
		synchronized (mapEnginers) {
			Set<RecyclingLoadImageEngine> enginers = mapEnginers.get(enginerKey);
			for (RecyclingLoadImageEngine enginer : enginers) {
				// Each engine is checked on its own. A reused view is skipped, as is any case
				// where the running thread's interrupt flag is set; Thread.interrupted also clears
				// that flag.
				if(!enginer.checkTaskIsNotActual() && !enginer.checkTaskIsInterrupted()) {
					if(type != FailReason.FailType.SUCCESS) {
						fireImageLoadingFailedEvent(enginer, type, cause);
					} else {
						fireImageLoadingSuccessEvent(enginer, bmp);
					}
				}
			}

			mapEnginers.remove(enginerKey);
		}
	}
	/**
	 * Posts to uiHandler when called from a worker thread and a handler exists; otherwise it runs
	 * the runnable immediately on the current thread.
	 */
	private void runOnCallThread(Runnable runnable) {
		if(runnable != null) {
			if(!Methods.isUIThread() && uiHandler != null) {
				if(uiHandler != null) {
					uiHandler.post(runnable);
				}
			} else {
				runnable.run();
			}
		}
	}

	/**
	 * Staleness is checked again inside the runnable, because the view may be reused between
	 * posting and running. The view's key entry is removed before the listener is called.
	 */
	private static void fireImageLoadingFailedEvent(final RecyclingLoadImageEngine enginer, final FailReason.FailType failType, final Throwable failCause) {
		if(!Thread.interrupted()) {
			enginer.runOnCallThread(new Runnable() {
				@Override
				public void run() {
					if(!enginer.checkTaskIsNotActual()) {
						cancelDisplayTaskFor(enginer.imageView);
						enginer.listener.onLoadingFailed(enginer.uri, enginer.imageView, enginer.options, new FailReason(failType, failCause));
					}
				}
			});
		}
	}

	private static void fireImageLoadingSuccessEvent(final RecyclingLoadImageEngine enginer, final Drawable bitmap) {
		if(!Thread.interrupted()) {
			enginer.runOnCallThread(new Runnable() {
				@Override
				public void run() {
					if(!enginer.checkTaskIsNotActual()) {
						cancelDisplayTaskFor(enginer.imageView);
						
						enginer.listener.onLoadingComplete(enginer.uri, enginer.imageView, enginer.options, bitmap, enginer.options.syncFlag);
					}
				}
			});
		}
	}

	/**
	 * Loops on wait so that a wakeup while still paused blocks again; an interrupt returns true
	 * and abandons the task.
	 */
	private boolean waitIfPaused() {
		synchronized (paused) {
			while (paused.get()) {
				try {
					paused.wait();
				} catch (InterruptedException e) {
					return true;
				}
			}
		}
		return checkTaskIsNotActual();
	}

	/**
	 * A null view is never stale. Each call that finds the view reused fires onLoadingCancelled
	 * again.
	 */
	private boolean checkTaskIsNotActual() {
		if (imageView == null)
			return false;

		String currentCacheKey = getLoadingUriForView(imageView);
		// If the view has no entry, for example after cancelDisplayTaskFor, equals(null) is false
		// and the task counts as stale.
		boolean imageViewWasReused = !memoryKey.equals(currentCacheKey);
		if (imageViewWasReused) {
			listener.onLoadingCancelled(uri, imageView, options);
		}
		return imageViewWasReused ;
	}

	private boolean checkTaskIsInterrupted() {
		return Thread.interrupted();
	}

	static String getLoadingUriForView(ImageView imageView) {
		if (imageView != null) {
			// Keyed by hashCode, so the map does not hold the view object itself.
			return cacheKeysForImageViews.get(imageView.hashCode());
		}
		return null;
	}

	static void prepareDisplayTaskFor(ImageView imageView, String cacheKey) {
		if (imageView != null) {
			cacheKeysForImageViews.put(imageView.hashCode(), cacheKey);
		}
	}

	static void cancelDisplayTaskFor(ImageView imageView) {
		if (imageView != null) {
			cacheKeysForImageViews.remove(imageView.hashCode());
		}
	}
	

	/**
	 * Returns the same lock for equal URI strings for as long as the entry remains in the weak
	 * map.
	 */
	static ReentrantLock getLockForUri(String uri) {
		ReentrantLock lock = uriLocks.get(uri);
		if (lock == null) {
			lock = new ReentrantLock();
			uriLocks.put(uri, lock);
		}
		return lock;
	}
	/**
	 * Builds the key that groups engines in mapEnginers.
	 */
	static String getEnginerKey(RecyclingLoadImageEngine enginer) {
		return new StringBuilder(enginer.memoryKey).append("*").append(enginer.options.parameterKeyString()).toString();
	}
}
