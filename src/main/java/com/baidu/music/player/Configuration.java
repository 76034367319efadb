/*
 * Stores player settings (cache directory, save directory, cache size limit, maximum cache count
 * and auto-save flag) in the private SharedPreferences file named by PLAYERSETTINGS_PREFREENCE.
 * Each setter checks its input, updates the matching field where one exists and commits the value.
 * Each getter reads the stored value and falls back to that field or to a default constant, so a
 * stored value wins over the in-memory one. The path setters create their directory before storing
 * it, and clearCache finds the cache directory through getCachePath and deletes the files in it.
 */
package com.baidu.music.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.utils.LogUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * It has auto_save,savePath,cachePath.
 * 
 */

public class Configuration {

	/**
	 * Name of the private preferences file used by every getter and setter; the key constants
	 * below are the entries inside it.
	 */
	private final String PLAYERSETTINGS_PREFREENCE = "configuration";

	private final String PLAYERSETTINGS_AUTO_SAVE = "auto_save";

	private final String PLAYERSETTINGS_SAVE_PATH = "save_path";

	private final String PLAYERSETTINGS_CACHE_PATH = "cache_path";

	private final String PLAYERSETTINGS_MAX_CACHE_NUMBER = "max_cache_number";

	private final String PLAYERSETTINGS_MAX_CACHE_SIZE = "max_cache_size";

	/**
	 * TAG
	 */
	private static final String TAG = "Configuration";

	/**
	 * cache max number
	 */
	private static final int MAX_CACHE_NUMBER = 1;
	/**
	 * default cachesize : 15M.
	 */
	private static final long DEFAULT_CACHE_SIZE = 1024 * 1024 * 15;
	/**
	 * default cache path : /sdcard/baidu/musicsdk/cache/music/.
	 */
	private static final String DEFAULT_CACHE_PATH = "/sdcard/baidu/musicsdk/cache/music/";
	/**
	 * default save path : /sdcard/baidu/musicsdk/download/music/.
	 */
	private static final String DEFAULT_SAVE_PATH = "/sdcard/baidu/musicsdk/download/music/";
	/**
	 * auto save
	 */
	private static final boolean DEFAULT_AUTO_SAVE = false;
	/**
	 * private Configuration instance.
	 */
	private static volatile Configuration mInstance = null;
	/**
	 * context
	 */
	private Context mContext;
	/**
	 * cache path
	 */
	private String cachePath = DEFAULT_CACHE_PATH;
	/**
	 * save path
	 */
	private String savePath = DEFAULT_SAVE_PATH;
	/**
	 * cache max size
	 */
	private long cacheSize = DEFAULT_CACHE_SIZE;
	/**
	 * auto save
	 */
	private boolean autoSave = DEFAULT_AUTO_SAVE;

	/**
	 * Builds one shared instance lazily with double-checked locking on the class: the unlocked
	 * read serves the common case, and the second null check under the lock stops two threads from
	 * both constructing. Only the Context from the first call that builds the instance is kept;
	 * later arguments are ignored.
	 */
	public static Configuration getInstance(Context context) {
		if (mInstance != null) {
			return mInstance;
		} else {
			synchronized (Configuration.class) {
				if (mInstance == null) {
					mInstance = new Configuration(context);
				}
				return mInstance;
			}
		}
	}

	/**
	 * Public, so separate instances can also be built; the getters read from the same preferences
	 * file, so stored values are seen by every instance, while the fallback fields belong to each
	 * instance.
	 */
	public Configuration(Context context) {
		super();
		mContext = context;
	}

	/**
	 * 音乐缓存文件在SD卡的存放地址：
	 * 
	 * 默认目录 ：/sdcard/baidu/musicsdk/cache/music/ <br>
	 * 
	 * 如果自定义请设置一个SD卡路径，并保证有读写权限，否则会抛出IO异常
	 * 
	 * 
	 * 例如设置为/sdcard/cachedir/ <br>
	 * 最后一个'/'可不填，程序会自动填充
	 * 
	 */
	public void setCachePath(String path) throws FileNotFoundException {
		// Paths that TextUtil.isEmpty flags are rejected before any field or stored value changes.
		if (TextUtil.isEmpty(path)) {
			throw new IllegalArgumentException("cache path can not be empty");
		}
		// Adds a trailing separator when missing, e.g. "/sdcard/cachedir" becomes
		// "/sdcard/cachedir/"; the field is updated before the directory check, so it changes even
		// when the call then throws.
		cachePath = path
				+ ((path.endsWith(File.separator)) ? "" : File.separator);

		// The directory has to be created or already present, as FileUtil.createNewDirectory
		// reports, before the path is stored; on failure nothing is written to preferences.
		if (!FileUtil.createNewDirectory(cachePath)) {
			throw new FileNotFoundException("cachePath : " + path
					+ " not found ");
		}

		SharedPreferences.Editor music = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).edit();
		music.putString(PLAYERSETTINGS_CACHE_PATH, cachePath);
		// commit writes synchronously, so a getCachePath call right after sees the new value.
		music.commit();
	}

	/**
	 * 获取设置的缓存目录
	 * 
	 */
	public String getCachePath() {
		// The stored path wins; cachePath is only the fallback when nothing has been stored yet.
		String path = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).getString(PLAYERSETTINGS_CACHE_PATH,
				cachePath);
		File file = new File(path);
		// mkdir makes only the last path segment and its result is ignored, so the returned path
		// may still not exist; clearCache handles that with its null check.
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}

	/**
	 * 音乐文件保存地址：
	 * 
	 * 默认目录 ：/sdcard/baidu/musicsdk/download/music/ <br>
	 * 
	 * 如果自定义请设置一个SD卡路径，并保证有读写权限，否则会抛出IO异常
	 * 
	 * 
	 * 例如设置为/sdcard/cachedir/ <br>
	 * 最后一个'/'可不填，程序会自动填充
	 * 
	 */
	public void setSavePath(String path) throws FileNotFoundException {
		if (TextUtil.isEmpty(path)) {
			throw new IllegalArgumentException("save path can not be empty");
		} else {
			// Same trailing-separator step as setCachePath: "/sdcard/music" becomes
			// "/sdcard/music/".
			savePath = path
					+ ((path.endsWith(File.separator)) ? "" : File.separator);
			LogUtil.d("Configuration", "savepath = " + path);
			// The savePath field is already updated here, but the preferences entry is written
			// only after the directory check passes.
			if (!FileUtil.createNewDirectory(savePath)) {
				throw new FileNotFoundException("savePath : " + path
						+ " not found ");
			} else {
				SharedPreferences.Editor music = mContext.getSharedPreferences(
						PLAYERSETTINGS_PREFREENCE, Context.MODE_PRIVATE)
						.edit();
				music.putString(PLAYERSETTINGS_SAVE_PATH, savePath);
				music.commit();
			}
		}
	}

	/**
	 * 获取设置的音乐文件存放目录
	 * 
	 */
	public String getSavePath() {
		// Unlike getCachePath, this does not create the directory.
		return mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).getString(PLAYERSETTINGS_SAVE_PATH,
				savePath);
	}

	/**
	 * 音乐缓存文件的最大占用空间(字节)：
	 * 
	 * 默认值 ：15728640(15M)<br>
	 * 
	 */
	public void setCacheSize(long size) {
		// Negative sizes are rejected; zero is accepted and stored.
		if (size < 0) {
			throw new IllegalArgumentException("cache size must greatter than zero");
		} else {
			this.cacheSize = size;
			SharedPreferences.Editor music = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
					Context.MODE_PRIVATE).edit();
			music.putLong(PLAYERSETTINGS_MAX_CACHE_SIZE, cacheSize);
			music.commit();
		}
	}

	/*
	 * get max cache size
	 */
	public long getMaxCacheSize() {
		// With nothing stored and no setCacheSize call, this returns DEFAULT_CACHE_SIZE, 1024 *
		// 1024 * 15 = 15728640 bytes.
		return mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).getLong(PLAYERSETTINGS_MAX_CACHE_SIZE,
				cacheSize);
	}

	/**
	 * 设置音乐文件是否自动保存到本地，默认不保存到本地
	 */
	public void setAutoSave(boolean saveLocal) {
		this.autoSave = saveLocal;
		SharedPreferences.Editor music = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).edit();
		music.putBoolean(PLAYERSETTINGS_AUTO_SAVE, autoSave);
		music.commit();
	}

	/**
	 * 返回音乐文件是否自动保存到本地的配置
	 */
	public boolean isAutoSave() {
		// Returns false until setAutoSave has stored or set a value.
		return mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).getBoolean(PLAYERSETTINGS_AUTO_SAVE,
				autoSave);
	}

	public int getMaxCacheNumber() {
		// Falls back to MAX_CACHE_NUMBER, which is 1, when nothing is stored; this setting has no
		// instance field.
		return mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).getInt(PLAYERSETTINGS_MAX_CACHE_NUMBER,
				MAX_CACHE_NUMBER);
	}

	/**
	 * The count is stored as given with no range check, so zero or negative values reach
	 * getMaxCacheNumber unchanged.
	 */
	public void setMaxCacheNumber(int cacheNum) {
		SharedPreferences.Editor music = mContext.getSharedPreferences(PLAYERSETTINGS_PREFREENCE,
				Context.MODE_PRIVATE).edit();
		music.putInt(PLAYERSETTINGS_MAX_CACHE_NUMBER, cacheNum);
		music.commit();
	}
	
	public void clearCache(){
		// Goes through getCachePath so the stored path is used and a missing directory gets one
		// mkdir attempt first.
		String path = getCachePath();
		File cacheFile = new File(path);
		File[] files = cacheFile.listFiles();
		// listFiles returns null when the cache directory could not be created
		if (files == null) {
			return;
		}
		// Each delete result is ignored; non-empty subdirectories stay because File.delete removes
		// only empty directories.
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}
	
}
