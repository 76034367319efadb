/*
 * Loads images by URL on a background pool and delivers them to an ImageView, a ListView or a
 * callback. setImage builds a digest from the URL and render options, registers a callback under
 * that digest plus a random UUID, and submits a Job that runs load. load tries the in-memory LRU
 * of soft references, then the disk file, then a network download, and caches what it decodes. The
 * job posts the result through a static Handler, which looks up and removes the registered
 * callback. The static entry points do nothing until init has created the singleton, and an
 * out-of-memory broadcast trims the memory cache.
 */
package com.baidu.music.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.java.LruCache2;
import com.baidu.music.R;
import com.baidu.music.net.MIMEException;
import com.baidu.music.net.NetClient;
import com.baidu.music.util.ImageUtil;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.OutOfMemoryHandler;
import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageManager {
	
	private static final String TAG= "ImageManager";
	/**
	 * Broadcast action the receiver registered in the constructor listens for; any sender of it
	 * makes the memory cache trim.
	 */
	public static final String ACTION_OOM_OCCURRED = "com.baidu.travel.OOM_OCCURRED";
	
	private static final String URL = "url";
	private static final String IMAGE = "image";
	private static final String IMAGE_DIGEST = "image_digest";
	private static final String SEPARATOR = "-";
	public static final String POSTFIX_JPG = ".jpg";
	public static final String POSTFIX_PNG = ".png";
	
	/**
	 * Fixed app-private directory set in the constructor; getFilePath falls back to it, with a
	 * random file name, when sCacheDir is not usable.
	 */
	private static String CACHE_DIR;
	
	/**
	 * Shared disk cache directory; it starts equal to CACHE_DIR, but setCacheDir or init can point
	 * it elsewhere for every caller.
	 */
	private static String sCacheDir;
	/**
	 * Disk budget in bytes, 50 MiB by default (50 * 1024 * 1024 = 52,428,800); validate deletes
	 * old files down to it.
	 */
	private static long sMaxSpaceSize = 50 * 1024 * 1024;
	
	private static volatile ImageManager instance;
	/**
	 * Memory cache keyed by digest. Values are soft references, so the VM can reclaim bitmaps
	 * under pressure, and an evicted entry has its Image recycled.
	 */
	protected LruCache2<String, SoftReference<Image>> mCache;
	private Context mContext;
	private OutOfMemoryBroadcastReceiver mOutOfMemoryBroadcastReceiver;
	private String mPostfix = POSTFIX_JPG;
	
	/**
	 * Calls trim on the memory cache when the OOM action arrives; it stays registered from the
	 * constructor until clear unregisters it.
	 */
	class  OutOfMemoryBroadcastReceiver extends  BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "OutOfMemoryBroadcastReceiver :onReceive");
			if(mCache != null) {
				mCache.trim();
			}
		}
	}
	
	public static interface IImageLoadCallback{
		public void onLoad(String url, Image image);
	}
	
	/**
	 * Keys are a digest plus a random UUID, so two requests for the same image each get their own
	 * entry.
	 */
	protected static ConcurrentHashMap<String, IImageLoadCallback> callbacks = new ConcurrentHashMap<String, IImageLoadCallback>();
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first loads
	 * this class, and callbacks run there.
	 */
	protected static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String url = bundle.getString(URL);
			String digest =  bundle.getString(IMAGE_DIGEST);
			Image image = bundle.getParcelable(IMAGE);
			// The key is the digest with its UUID suffix, so each request's callback is found at
			// most once.
			IImageLoadCallback callback = callbacks.get(digest);
			if(callback != null) {
				callback.onLoad(url, image);
			}
			// Removal runs even when no callback was found or the image is null, so a finished
			// request never leaves an entry behind.
			callbacks.remove(digest);
		}
	};
	
	private ImageManager(Context context) {
		mContext = context;
		CACHE_DIR = mContext.getFilesDir().getAbsolutePath() + "/baidu/music_sdk/cache";
		sCacheDir = CACHE_DIR;
		mCache = new LruCache2<String, SoftReference<Image>>(30, 10) {

			// Frees the bitmap of an evicted entry, unless the soft reference was already cleared
			// or holds nothing.
			@Override
			public void recycleEldestEntry(SoftReference<Image> svalue) {
				if (svalue == null)
					return;
				Image value = svalue.get();
				if (value == null)
					return;
				LogUtil.d(TAG , "remove from cache digest : " + value.getDigest());
				value.recycle();
			}
		};
		registerOutOfMemoryBroadcastReceiver();
	}
	
	/**
	 * Double-checked lazy singleton. The first context passed is the one kept; contexts passed
	 * later are ignored.
	 */
	private static ImageManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		OutOfMemoryHandler.setContext(context);
		synchronized (ImageManager.class) {
			if (instance == null) {
				instance = new ImageManager(context);
			}
		}
		return instance;
	}
	
	/**
	 * 全局的，设置保存的位置
	 * @param cacheDir
	 */
	public static void setCacheDir (String cacheDir) {
		sCacheDir = cacheDir;
		// Runs at once, so the directory is pruned to the current budget as soon as it is set.
		validate();
	}
	
	/**
	 * 全局的设置，设置保存的总大小
	 * @param size
	 */
	public static void setMaxSpaceSize(long size) {
		sMaxSpaceSize = size;
		// Lowering the budget prunes the existing files right away.
		validate();
	}
	
	/**
	 * 全局的设置：文件后缀、保存位置和保存的总大小
	 */
	public static void init(Context context, String postfix, String cacheDir, long space) {
		// Creates the singleton on the first call; later calls only update postfix, directory and
		// budget.
		getInstance(context);
		if (instance == null) {
			return;
		}
		instance.mPostfix = postfix;
		// An empty cacheDir keeps the current directory, so the shorter overloads pass sCacheDir
		// through unchanged.
		if (!TextUtil.isEmpty(cacheDir)) {
			sCacheDir = cacheDir;
		}
		sMaxSpaceSize = space;
		validate();
	}

	public static void init(Context context, String postfix, long space) {
		init(context, postfix, sCacheDir, space);
	}
	
	public static void init(Context context, String postfix) {
		init(context, postfix, sCacheDir, sMaxSpaceSize);
	}
	
	public static void init(Context context) {
		init(context, POSTFIX_JPG, sCacheDir, sMaxSpaceSize);
	}

	// Removes old files once the cache directory grows beyond sMaxSpaceSize
	private static void validate() {
		LogUtil.d(TAG , "validate()");
		if (!FileUtil.checkDir(sCacheDir)) {
			return ;
		}
		long length = FileUtil.getDirLength(sCacheDir);
		LogUtil.d(TAG , "dir length of " + sCacheDir + " is : " + length);
		long num = 0;
		if (length > sMaxSpaceSize) {
			// Asks for only the excess to be freed: with a 50 MiB budget and 60 MiB on disk, 10
			// MiB is requested.
			num = FileUtil.removeOldFiles(sCacheDir, length - sMaxSpaceSize);
		}
		LogUtil.d(TAG , "number of files removed : " + num);
	}

	/**
	 * Returns silently before init. The radius, crop and strech values go unchanged into the
	 * digest and into ImageUtil.revise.
	 */
	public static void render(String url, ImageView imageView, int width, int height, int radius, boolean crop, boolean strech) {
		if (instance == null) {
			return;
		}
		instance.setImage(url, null, imageView, null, width, height, radius, crop, strech);
	}
	
	public static void render(String url, ListView listView,  ImageView imageView, int width, int height, int radius, boolean crop, boolean strech) {
		if (instance == null) {
			return;
		}
		instance.setImage(url, listView, imageView, null, width, height, radius, crop, strech);
	}
	
	public static void request(String url, IImageLoadCallback callback, int width, int height, int radius, boolean crop, boolean strech) {
		if (instance == null) {
			return;
		}
		instance.setImage(url, null, null, callback, width, height, radius, crop, strech);
	}
	
	public static void render(String url, ImageView imageView, int width, int height, int radius, boolean crop, boolean strech, int defaultIcon) {
		if (instance == null) {
			return;
		}
		if (imageView != null) {
			// The default icon shows at once while the load runs in the background; a successful
			// load replaces it.
			imageView.setImageResource(defaultIcon);
		}
		instance.setImage(url, null, imageView, null, width, height, radius, crop, strech);
	}
	
	public static void render(String url, ListView listView,  ImageView imageView, int width, int height, int radius, boolean crop, boolean strech,  int defaultIcon) {
		if (instance == null) {
			return;
		}
		if (imageView != null) {
			imageView.setImageResource(defaultIcon);
		}
		instance.setImage(url, listView, imageView, null, width, height, radius, crop, strech);
	}
	
	public static void request(String url, IImageLoadCallback callback, int width, int height, int radius, boolean crop, boolean strech,  int defaultIcon) {
		if (instance == null) {
			return;
		}
		instance.setImage(url, null, null, callback, width, height, radius, crop, strech);
	}

	/**
	 * Unregisters the receiver, then returns early when the cache is empty.
	 */
	public void clear() {
		unRegisterOutOfMemoryBroadcastReceiver();
		if (mCache == null || mCache.isEmpty()) {
			return;
		}
		LogUtil.d(TAG , mCache.toString());
		mCache.evictAll();
	}
	
	/**
	 * Releases the receiver and the memory cache but keeps the singleton, so later render calls
	 * still go through.
	 */
	public static void finish() {
		if (instance == null) {
			return;
		}
		instance.clear();
	}

	private void setImage(final String url, ListView listView, ImageView imageView, IImageLoadCallback callback ,final int width, final int height, final int radius, final boolean crop, final boolean strech) {
		// A request with neither a view nor a callback, or with an empty URL, is dropped before
		// any work.
		if ((imageView == null && callback == null) || TextUtil.isEmpty(url)) {
			return;
		}
		final ImageView view = imageView;
		final String digest = getDigest(url, width, height, radius, crop, strech);
		// The random suffix keeps the view tag and callback key unique; a newer request on the same
		// view overwrites its tag.
		final String digestWithTime = digest + UUID.randomUUID().toString();
		if (imageView != null) {
			imageView.setTag(digestWithTime);
		}
		// With no caller callback, getCallback builds one for the ListView if given, else for the
		// ImageView, and passes the tag along for the ListView case.
		callbacks.put(digestWithTime, callback == null ? getCallback(listView == null ? view : listView, digestWithTime) : callback);
		ImageThreadPool.submits(new Job(){
			@Override
			protected void run() {
				// Runs on a pool thread; network and file work stay off the caller's thread.
				Image image = load(url, width, height, radius, crop, strech);
				onImageLoad(image);
			}
			
			// A null image is posted too, so the handler still removes the callback entry.
			private void onImageLoad(Image image) {
				if(image != null) {
					LogUtil.d("Job" , "onImageLoad image " + image + " loaded, digest : " + image.getDigest());
				}
				Message msg = handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putString(URL, url);
				bundle.putString(IMAGE_DIGEST, digestWithTime);
				bundle.putParcelable(IMAGE, image);
				handler.sendMessage(msg);
			}
			@Override
			public int getMaxTime() {
				// Overrides the 30 s Job default with 10 s; onTimeOut reports a null image, the
				// same way a failed load does.
				return 10 * 1000;
			}
			@Override
			public void onTimeOut() {
				onImageLoad(null);
			}
		});
	}

	/**
	 * Deletes only the files in sCacheDir; the memory cache is left as it is.
	 */
	public void clearCache() {
		FileUtil.clearDir(sCacheDir);
	}
	
	private String getDigest(String url, int width, int height, int radius, boolean crop, boolean strech) {
		if (TextUtil.isEmpty(url)) {
			return null;
		}
		return MD5Util.encode(url + SEPARATOR + String.valueOf(width) + SEPARATOR + String.valueOf(height) + SEPARATOR + String.valueOf(radius) + SEPARATOR + String.valueOf(crop) + SEPARATOR + String.valueOf(strech));
	}
	
	/**
	 * A null view or a null image leaves the view unchanged; otherwise the image renders into
	 * whichever view type was captured.
	 */
	protected IImageLoadCallback getCallback(final View view, final String tag) {
		return new IImageLoadCallback() {
			@Override
			public void onLoad(String url, Image image) {
				if (view == null) {
					return;
				}
				if (image == null) {
					return;
				}
				if (view instanceof ImageView) {
					image.renderTo((ImageView)view, R.id.img_tag);
				}
				if (view instanceof ListView) {
					image.renderToListView((ListView)view, tag, R.id.img_tag);
				}
			}
		};
	}
	
	/**
	 * Lookup order is memory, then disk file, then network; each decoded bitmap is wrapped in an
	 * Image and cached in memory under the digest.
	 */
	private  Image load(String url, int width, int height, int radius , boolean crop, boolean strech) {
		Image img = null;
		String filepath = null;
		Bitmap bm = null;
		boolean isSdcardAvailable = false;
		
		if (TextUtil.isEmpty(url)) {
			return null;
		}
		
		// A zero side takes the other side's value, so 0x120 becomes 120x120; when both are zero,
		// both stay zero.
		if (width == 0) {
			width = height;
		}
		
		if (height == 0) {
			height = width;
		}
		
		// This key uses the adjusted sizes, so it can differ from the digest setImage put into the
		// view tag.
		final String digest = getDigest(url, width, height, radius, crop, strech);
		SoftReference<Image> svalue = mCache.get(digest);
		Image value = null;
		if (svalue != null) {
			value = svalue.get();
		}
		if (value == null) {
			LogUtil.d(TAG , "image not found in cache : " + digest);
		}
		if (value != null) {
			LogUtil.d(TAG , "load from memory : " + digest);
			LogUtil.d(TAG , "mImages.size() : " + mCache.size());
			img = value;
		}
		
		// A cached Image whose bitmap was recycled, for example on eviction, is removed and loaded
		// again.
		if (img != null){
			if (!img.isRecycled()) {
				return img;
			}
			mCache.remove(digest);
			LogUtil.d(TAG , "img recycled! digest: " + digest);
		}
		
		// When sCacheDir is unusable, getFilePath picks a one-off name under CACHE_DIR and the
		// download is deleted after decoding, so only the memory copy remains.
		isSdcardAvailable = FileUtil.checkDir(sCacheDir);
		
		filepath = getFilePath(url);
		// The file name comes from the URL and postfix only, so every size variant of one URL
		// shares a file and revise scales it per request.
		bm = ImageUtil.revise(filepath, width, height, radius , crop, strech);
		if (bm != null) {
			LogUtil.d(TAG , "load from file : " + digest + " filepath : " + filepath);
		}
		
		if( bm == null ) {
			try {
				//从网络下载
				LogUtil.d(TAG , "load from net : " + digest);
				download(url, filepath);
				bm =ImageUtil.revise(filepath, width, height, radius , crop, strech);
				if (!isSdcardAvailable) {
					FileUtil.deleteFile(filepath);
				}
			} catch (Exception e) {
				LogUtil.d(TAG , "load() Exception : " + e.getMessage());
			}
		}
		
		if (bm == null) {
			return null;
		}
		img = Image.create(bm, digest);
		put(img);
		return img;
	}

	private void put(Image img) {
		// Images without a digest are skipped because the digest is the cache key.
		if (img == null || mCache == null || TextUtil.isEmpty(img.getDigest())) {
			return;
		}
		LogUtil.d(TAG , "put into cache digest : " + img.getDigest());
		mCache.put(img.getDigest(), new SoftReference<Image>(img));
	}

	private String download(String url, String filename) throws MalformedURLException, IOException {
		if (TextUtil.isEmpty(url)) {
			return null;
		}
		InputStream is = null;
		try {
			is = NetClient.getStreamFromUrl(mContext, url, IMAGE);
		} catch (MIMEException e) {
			e.printStackTrace();
		}
		// load ignores the returned value and reads the file back from filename.
		return FileUtil.writeToFile(is, filename);
	}
	
	private String getFilePath(String url) {
		boolean isSdcardAvailable = FileUtil.checkDir(sCacheDir);
		String filepath = sCacheDir + File.separator + ImageUtil.getImageNameFromUrl( url, mPostfix) + mPostfix;
		if (!isSdcardAvailable) {
			filepath = CACHE_DIR + File.separator + UUID.randomUUID();
		}
		return filepath;
	}
	
	/**
	 * Called from the constructor, so the receiver is registered on the first context given to
	 * getInstance.
	 */
	private void registerOutOfMemoryBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter(ACTION_OOM_OCCURRED);
		mOutOfMemoryBroadcastReceiver = new OutOfMemoryBroadcastReceiver();
		mContext.registerReceiver(mOutOfMemoryBroadcastReceiver, intentFilter);
		LogUtil.d(TAG , "registerOutOfMemoryBroadcastReceiver ");
	}
	
	private void unRegisterOutOfMemoryBroadcastReceiver() {
		if (mOutOfMemoryBroadcastReceiver != null) {
			mContext.unregisterReceiver(mOutOfMemoryBroadcastReceiver);
			// Nulling the field makes a second clear skip unregisterReceiver.
			mOutOfMemoryBroadcastReceiver = null;
		}
		LogUtil.d(TAG , "unRegisterOutOfMemoryBroadcastReceiver ");
	}
}
