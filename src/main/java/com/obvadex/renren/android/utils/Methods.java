/*
 * Static helpers used across the app: display-unit and count formatting, a counter store kept in
 * preferences, file logging and crash reports, handling of server error codes, toasts, network and
 * device checks, choice of storage directories, cookie setup and small conversions. Most helpers
 * reach the app through the static application context and the static fields of Variables and
 * ServiceProvider, so the application must be created before they are called. Server replies go
 * through noError, which reports each error through uploadErrorMsg and maps its code to a toast, a
 * dialog, a return to the desktop screen or a silent false. The file loggers get their folders
 * from getCacheDirs and write only while logMode or the debug-info switch is on. Counter updates,
 * reads and clears synchronize on StatisticsLock.
 */
package com.obvadex.renren.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.obvadex.library.webp.RenrenWebpJNI;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.cache.file.factory.AudioCacheFactory;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.ViewedShortVideoDAO;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.profile.shortVideo.ShortVideoModel;
import com.obvadex.renren.android.profile.shortVideo.ViewedShortVideoFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class Methods {
	/**
	 * Elapsed-realtime milliseconds of the last click that isQuickClick accepted; 0 until the
	 * first one.
	 */
	public static long clickTime = 0;
	/**
	 * Monitor for every read-modify-write of the action_logs counters. A string literal is
	 * interned, so any code that synchronizes on an equal literal shares this same lock.
	 */
	public static String StatisticsLock = "lock";
	private static final String TAG = "renren";

	private static char key = 'c';
	/**
	 * Switch for logInfo, logError, both log methods and the file loggers. It starts from the
	 * build config flag but is public and can be changed at runtime.
	 */
	public static boolean logMode = Config.SHOW_LOG_MODE;
	/**
	 * True while no session-expiry redirect is pending. noError clears it on the first 102/10003
	 * failure for a logged-in user, and the posted runnable sets it back after it has started the
	 * desktop activity, so further failures in between return early.
	 */
	public static final AtomicBoolean isFirstSessionKeyFailure = new AtomicBoolean(true);

	/**
	 * Converts dp to px. It uses the cached Variables.density and falls back to the display
	 * metrics while that is still 0. Adding 0.5 before truncating rounds to the nearest pixel,
	 * e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0 -> 5.
	 */
	public static int computePixelsWithDensity(int pixels) {
		float density;
		if (Variables.density != 0)
			density = Variables.density;
		else
			density = RenrenApplication.getContext().getResources().getDisplayMetrics().density;
		
		return (int) (pixels * density + 0.5);
	}

	/**
	 * Text-size twin of computePixelsWithDensity that uses scaledDensity, which also follows the
	 * user's font scale, e.g. 14 at 1.3 gives 18.2 + 0.5 -> 18.
	 */
	public static int computePixelsTextSize(int pixels) {
		float scaledDensity;
		if (Variables.scaledDensity != 0)
			scaledDensity = Variables.scaledDensity;
		else
			scaledDensity = RenrenApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
		
		return (int) (pixels * scaledDensity + 0.5);
	}

	public static Application getApplicationContext() {
		return RenrenApplication.getContext();
	}

	/**
	 * Reverse conversion from px to sp with rounding to nearest, e.g. 27 px at scaledDensity 2.0
	 * gives 13.5 + 0.5 -> 14.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Increments the counter for actionName in the private action_logs preferences; a missing key
	 * starts at 1. commit() writes synchronously while the lock is held, so two callers in this
	 * process cannot both read the same old value.
	 */
	public static void addLocalStatistics(String actionName) {
		synchronized (StatisticsLock) {
			SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("action_logs", Context.MODE_PRIVATE);
			// The contains check gives a new key the value 1. A later getInt on that key returns
			// it, so each call leaves the stored value one higher than before.
			if (sp.contains(actionName)) {
				int value = sp.getInt(actionName, 0);
				value++;
				sp.edit().putInt(actionName, value).commit();
			} else {
				sp.edit().putInt(actionName, 1).commit();
			}
		}
	}

	/**
	 * Same increment as addLocalStatistics(String), but the preferences are resolved through the
	 * given context. Both versions write the same action_logs file and share StatisticsLock.
	 */
	public static void addLocalStatisticsForSixin(String actionName, Context context) {
		synchronized (StatisticsLock) {
			SharedPreferences sp = context.getSharedPreferences("action_logs", Context.MODE_PRIVATE);
			if (sp.contains(actionName)) {
				int value = sp.getInt(actionName, 0);
				value++;
				sp.edit().putInt(actionName, value).commit();
			} else {
				sp.edit().putInt(actionName, 1).commit();
			}
		}
	}

	/**
	 * 日志统计是否为空
	 * @return
	 */
	public static boolean isLocalStatisticsEmpty(){
		// Returns true when the application context is not yet set, when the counter file has no
		// keys, or when reading it throws. Unlike the writers, this method reads without taking
		// StatisticsLock.
		Application ctx = RenrenApplication.getContext();

		if(ctx == null)
			return true;
		SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("action_logs", Context.MODE_PRIVATE);

		// 判断统计信息是否为空
		try{

			return (sp.getAll().size() != 0)?false:true;
		}catch(Exception e){
			e.printStackTrace();
		}

		return true;
	}


	/**
	 * Adds count to the stored value, or stores count itself for a new key. A negative count
	 * lowers the total. Only the read-modify-write is inside the lock; the preferences lookup
	 * happens before it.
	 */
	public static void addLocalStatistics(String actionName, int count) {
		SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("action_logs", Context.MODE_PRIVATE);
		synchronized (StatisticsLock) {
			if (sp.contains(actionName)) {
				int value = sp.getInt(actionName, 0);
				value += count;
				sp.edit().putInt(actionName, value).commit();
			} else {
				sp.edit().putInt(actionName, count).commit();
			}
		}
	}

	/**
	 * Serializes every counter into a JSON-like object string, e.g. {"share":3,"like":1}. Keys are
	 * inserted without escaping and values use their toString form. The trailing comma is removed
	 * only when at least one entry was written, so an empty store yields {}.
	 */
	public static String getLocalStatistics() {
		SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("action_logs", Context.MODE_PRIVATE);
		StringBuffer sb = new StringBuffer("{");
		synchronized (StatisticsLock) {
			Map<String, ?> values = sp.getAll();
			for (Map.Entry<String, ?> entry : values.entrySet()) {
				sb.append("\"");
				sb.append(entry.getKey());
				sb.append("\":");
				sb.append(entry.getValue());
				sb.append(",");
			}
		}
		if (sb.length() > 1) sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Clears every counter under StatisticsLock, so the clear cannot interleave with an increment
	 * that takes the lock.
	 */
	public static void clearLocalStatistics() {
		SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("action_logs", Context.MODE_PRIVATE);
		synchronized (StatisticsLock) {
			sp.edit().clear().commit();
		}
	}

	/**
	 * Shortens a count for display. Values 0–9999 are printed as they are. For 10000–99999 one
	 * truncated decimal of ten-thousands is kept, e.g. 23456 -> a=23, b=3, c=2 -> "2.3w", and
	 * 20500 -> b=0 -> "2w". For 100000–990000 only whole ten-thousands are shown, e.g. 456789 ->
	 * "45w". Anything else, including negatives, becomes "99w+".
	 */
	public static String getCommentCount(int count) {
		if (count >= 0 && count < 10000) {
			return String.valueOf(count);
		} else if (count >= 10000 && count < 100000) {
			int a = count / 1000;
			int b = a % 10;
			int c = a / 10;
			if (b == 0) {
				return c + "w";
			} else {
				return c + "." + b + "w";
			}
		} else if (count >= 100000 && count <= 990000) {
			return String.valueOf((count / 10000) + "w");
		} else {
			return "99w+";
		}
	}

	/**
	 * Uses k and w suffixes with truncation and a trailing plus. Values 0–999 are unchanged,
	 * 1000–9999 become thousands (4321 -> "4k+"), and 10000–999999 become ten-thousands (56789 ->
	 * "5w+"). Negatives and larger values give "99w+".
	 */
	public static String getLikeCount(long likeCount) {
		String likeCountStr = String.valueOf(likeCount);
		if (likeCount >= 0 && likeCount < 1000) {
			return likeCountStr;
		} else if (likeCount >= 1000 && likeCount < 10000) {
			return likeCount / 1000 + "k+";
		} else if (likeCount >= 10000 && likeCount < 1000000) {
			return likeCount / 10000 + "w+";
		}else{
			return "99w+";
		}
	}

	/**
	 * Counts below 100000, negatives included, are printed as they are. Larger counts are divided
	 * by 10000 and formatted with at most one decimal, rounded down, e.g. 123456 -> 12.3456 ->
	 * "12.3w". From 10000 ten-thousands upward the text is the fixed "10000w+".
	 */
	public static String getLiveFanOrLikeCount(int num) {
		DecimalFormat df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.DOWN);
		if (num < 100000) {
			return num + "";
		} else {
			double databaseNum = num / 10000.00;
			if (databaseNum > 1.0) {
				if (databaseNum < 10000) {
					return df.format(databaseNum) + "w";
				} else {
					return "10000w+";
				}
			} else {
				return "";
			}
		}

	}
    
	/**
	 * Negatives show "0" and values below 100000 are shown in full. Larger values use 万 below
	 * 10000 ten-thousands and 亿 above it, with one decimal rounded down, e.g. 1234567 -> 123.4567
	 * -> "123.4万" and 250000000 -> 25000 ten-thousands -> 2.5 -> "2.5亿".
	 */
	public static String getIncomeOrOutcomeStars(long num) {
		DecimalFormat df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.DOWN);
		if(num < 0){
			return "0";
		}else if(num < 100000){
			return num + "";
		}else{
			double databaseNum = num / 10000.00;
			if(databaseNum > 1.0){
				if (databaseNum < 10000) {
					return df.format(databaseNum) + "万";
				} else {
					double databaseNum2 = num / 10000.0 /10000.0;
					return df.format(databaseNum2) + "亿";
				}
			}else{
				return "";
			}
		}
	}

	/**
	 * Works like getIncomeOrOutcomeStars but switches to 万 already at 10000: 15000 -> 1.5 ->
	 * "1.5万", while 9999 stays "9999". The "#.#" pattern drops a zero fraction, so 20000 -> "2万".
	 */
	public static String getFanOrStarCount(long num) {
		DecimalFormat df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.DOWN);
		if(num < 0){
			return "0";
		}else if(num < 10000){
			return num + "";
		}else{
			double databaseNum = num /10000.0;
			if (databaseNum < 10000) {
				return df.format(databaseNum) + "万";
			} else{
				double databaseNum2 = num / 10000.0 /10000.0;
				return df.format(databaseNum2) + "亿";
			}
		}
	}

	/**
	 * Values below 10000 are printed as they are. Below 100 ten-thousands one truncated decimal is
	 * shown with a w suffix, e.g. 34567 -> 3.4567 -> "3.4w". From 100 to below 1000 ten-thousands
	 * the value is rounded to a whole number, and from 1000 ten-thousands the text is "999w+".
	 */
	public static String getFreeGiftCount(int num) {
		DecimalFormat df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.DOWN);

		if (num < 10000) {
			return num + "";
		} else {
			double databaseNum = num / 10000.00;
			if (databaseNum >= 1.0) {
				if (databaseNum < 100) {
					String number =  df.format(databaseNum);
					if (number.endsWith(".0")) {
						return number.substring(0,number.length() - 2) + "w";
					}
					return number + "w";
				}else if(databaseNum >= 100 && databaseNum < 1000){
					// Math.round rounds half up, so 1235000 -> 123.5 -> "124w". The band below 100
					// ten-thousands truncates instead.
					long databaseNum2 = Math.round(databaseNum);
					return df.format(databaseNum2) + "w";
				}else{
					return "999w+";
				}
			} else {
				return "";
			}
		}

	}

	/**
	 * Works like getCommentCount with an extra k band. For 1000–9999 one truncated decimal of
	 * thousands is kept, e.g. 2345 -> a=23, b=3, c=2 -> "2.3k", and 5012 -> a=50, b=0 -> "5k".
	 */
	public static String getApproximateCount(int count) {
		if (count >= 0 && count < 1000) {
			return String.valueOf(count);
		} else if (count >= 1000 && count < 10000) {
			int a = count / 100;
			int b = a % 10;
			int c = a / 10;
			if (b == 0) {
				return c + "k";
			} else {
				return c + "." + b + "k";
			}
		} else if (count >= 10000 && count < 100000) {
			int a = count / 1000;
			int b = a % 10;
			int c = a / 10;
			if (b == 0) {
				return c + "w";
			} else {
				return c + "." + b + "w";
			}
		} else if (count >= 100000 && count <= 990000) {
			return String.valueOf((count / 10000) + "w");
		} else {
			return "99w+";
		}
	}

	/**
	 * Fits an image into a square box of side maxShowLength for a single-image layout and returns
	 * (width, height). Unknown dimensions (0) get the full box. Images smaller than the box in
	 * both directions keep their size. Otherwise the width/height ratio chooses the branch below.
	 */
	public static Pair<Integer, Integer> getSingleImageSize(int maxShowLength, int width, int height) {
		if (width == 0 || height == 0) {
			return Pair.create(maxShowLength, maxShowLength);
		}
		float ratio = (width * 1.0f) / height;
		int imgWidth, imgHeight;
		if (width < maxShowLength && height < maxShowLength) {
			return Pair.create(width, height);
		} else if (ratio > 3f) {// 超长图
			imgWidth = maxShowLength;
			imgHeight = height < maxShowLength ? height : maxShowLength;
			return Pair.create(imgWidth, imgHeight);
		} else if (ratio <= 3f && ratio >= 1.0f) {
			imgWidth = maxShowLength;
			imgHeight = (int) (imgWidth / ratio + 0.5f);
			return Pair.create(imgWidth, imgHeight);
		} else if (ratio < 1.0f && ratio >= 0.333f) { //1 / 3f
			imgHeight = maxShowLength;
			imgWidth = (int) (imgHeight * ratio + 0.5f);
			return Pair.create(imgWidth, imgHeight);
		} else {
			imgWidth = width < maxShowLength ? width : maxShowLength;
			imgHeight = maxShowLength;
			return Pair.create(imgWidth, imgHeight);
		}
	}

	/**
	 * 初始化TextSwftcher
	 * @param ts TextSwitcher根据id查找到的实例
	 * @param act TextSwitcher所在的Activity。
	 * */
	public static void setTextSwitcher(TextSwitcher ts, final Activity act) {
		// setFactory builds the switcher's two child views immediately. Each child is a centered
		// TextView with the desktop counter text style. The fade animations set afterwards apply
		// to every later text change.
		ts.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView tv = new TextView(act);
				tv.setPadding(5, 0, 5, 0);
				tv.setGravity(Gravity.CENTER);
				tv.setTextAppearance(act, R.style.desktop_counter);
				return tv;
			}
		});

		Animation in = AnimationUtils.loadAnimation(act,android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(act,android.R.anim.fade_out);

		ts.setInAnimation(in);
		ts.setOutAnimation(out);
	}
	
	/**
	 * True only for non-empty text made entirely of whitespace; \\s already covers \\n and \\r.
	 * Empty text does not match because of the + quantifier.
	 */
	public static boolean isHaveSpaceOrEnter(CharSequence content) {
		return Pattern.matches("[\\n\\r\\s]+", content);
	}

	/**
	 * Prints the full stack trace to stderr and also passes it to logOnFile, which writes it to
	 * log.txt only while logMode is on.
	 */
	public static void logThrowableOnFile(Throwable e) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		System.err.println(writer);
		Methods.logOnFile(writer.toString());
	}

	/**
	 * Returns <external cache>/<log folder>/crash, creating it if needed. The path comes from the
	 * application context. Returns null when there is no external cache or the folder cannot be
	 * created.
	 */
	public static File getLogExternalCacheDir(Context context) {
		File externalFilesDir = RenrenApplication.getContext().getExternalCacheDir();
		File crashFilesDir = null;
		if (externalFilesDir != null) {
			crashFilesDir = new File(externalFilesDir, "renren_log");
			if (crashFilesDir != null) {
				crashFilesDir = new File(crashFilesDir, "crash");
			}
			if (crashFilesDir != null
					&& (crashFilesDir.exists() || crashFilesDir.mkdirs())) {
				return crashFilesDir;
			} else {
				return null;
			}
		}
		return crashFilesDir;
	}

	/**
	 * Internal-storage counterpart of getLogExternalCacheDir: <cache dir>/<log folder>/crash from
	 * the given context, or null if the folder cannot be created.
	 */
	public static File getLogInnerCacheDir(Context context) {
		File crashFilesDir = new File(context.getCacheDir(), "renren_log");
		if (crashFilesDir != null) {
			crashFilesDir = new File(crashFilesDir, "crash");
		}
		if (crashFilesDir != null
				&& (crashFilesDir.exists() || crashFilesDir.mkdirs())) {
			return crashFilesDir;
		}
		return null;
	}

	/**
	 * Writes a crash report file. It holds the throwable's trace and each nested cause, the app
	 * version name and code, the current activity and fragment names, the crash time, the build
	 * revision, the from id and every Build field. External cache is tried first, internal cache
	 * second. If neither can be used, the method only logs an error and returns.
	 */
	public static void logCrashOnFile(Context context, Throwable e) {
		File dir = getLogExternalCacheDir(context);
		if (dir == null) {
			dir = getLogInnerCacheDir(context);
		}
		if (dir == null) {
			Log.e("logCrashOnFile", "logCrashOnFile(), log cache dir create failed");
			return;
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		// Each cause is printed as its own full trace after the main one, so the report repeats
		// the chain in detail.
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		// 获得包管理器
		PackageManager pm = context.getPackageManager();
		try {
			// 得到该应用程序的信息，即主Activity
			PackageInfo packageInfo = pm
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String versionName = packageInfo.versionName;
				printWriter.append("\r\n" + versionName);
				int versionCode = packageInfo.versionCode;
				printWriter.append("\r\nversionCode=" + versionCode);
			}
		} catch (PackageManager.NameNotFoundException err) {
			Log.e(TAG, "Error while collect package info", err);
		}

		printWriter.append("\r\nactivity=" + BaseActivity.currentActivityName);
		printWriter.append("\r\nfragment=" + BaseActivity.currentFragmentName + ", popfragment=" + BaseActivity.popFragmentName + ", goingfragment=" + BaseActivity.goingFragmentName);//添加fragment crash统计

		long current = System.currentTimeMillis();
		// The pattern gives fields separated by underscores, with no spaces or hyphens.
		String curTimeString = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(current);
		printWriter.append("\r\ncrashTime=" + curTimeString);
		printWriter.append("\r\nbuildTime=" + AppConfig.getRevison());
		printWriter.append("\r\nfromid=" + AppConfig.getFromId());

		// Reflects over the declared fields of Build, such as model, brand and fingerprint, so the
		// report identifies the device. A field that cannot be read is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// get(null) reads a static field, which is what Build's fields are.
				printWriter.append("\r\n" + field.getName() + ": " + field.get(null));
			} catch (Exception err) {
				Log.e(TAG, "Error while collect crash info", err);
			}
		}

		// The text is captured before the writer is closed. The file name comes from
		// formatCrashlogName and the file is opened in append mode, so two crashes in the same
		// second for the same user end up in one file.
		String result = writer.toString();
		printWriter.close();
		// 保存错误报告文件
		try {
			File newFile = new File(dir, Methods.formatCrashlogName());
			
			FileWriter fileWriter = new FileWriter(newFile, true);
			try {
				fileWriter.write(result);
				fileWriter.flush();
			} finally {
				fileWriter.close();
			}
		} catch (Exception err) {
			Log.e(TAG, "an error occured while writing report file...", err);
		}

	}

	/**
	 * 辅助 crash log 上传, 文件由 时间、uid、.txt 构成
	 */
	public static String formatCrashlogName() {
		// Builds "crash-<yyyy_MM_dd_HH_mm_ss>-<user id>-.txt". The hyphens are what
		// getTimeFromCrashlogName and getUidFromCrashlogName split on; the timestamp uses
		// underscores so it stays one part.
		long current = System.currentTimeMillis();
		String curTimeString = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(current);
		return "crash" + "-" + curTimeString + "-" + Variables.user_id + "-" + ".txt";
	}

	/**
	 * Returns the second hyphen-separated part, e.g. "T" for "crash-T-42-.txt". A null or empty
	 * name, or one with fewer than three parts, gives "0".
	 */
	public static String getTimeFromCrashlogName(String name) {
		String time = "0";
		if (!TextUtils.isEmpty(name)) {
			String parts[] = name.split("-");
			if (parts.length > 2) {
				time = parts[1];
			}
		}
		return time;
	}

	/**
	 * Returns the third part, the user id, e.g. "42" for "crash-T-42-.txt". At least four parts
	 * are required, so the trailing "-.txt" must be present; otherwise the result is "0".
	 */
	public static String getUidFromCrashlogName(String name) {
		String uid = "0";
		if (!TextUtils.isEmpty(name)) {
			String parts[] = name.split("-");
			if (parts.length > 3) {
				uid = parts[2];
			}
		}
		return uid;
	}

	/**
	 * Works only in debug-info mode. Inside the database request's dbOperation callback it builds
	 * a single-chat text message to toUserId with message as its body, saves it and sends it. The
	 * UI-side callback does nothing.
	 */
	public static void sendLocalMessage(final String message, final long toUserId) {
		if (!DebugManager.isDebugInfoShow()) {
			return;
		}
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			@Override
			public void dbOperation() {
				MessageHistory history = ChatUtil.buildSingleChatMessageHistory(toUserId, "",
						"", MessageType.TEXT, 0);
				history.data0 = message;
				history.save();
				ChatMessageModel model = new ChatMessageModel(history);
				model.sendNodeMessage();
			}

			@Override
			public void onDbOperationFinishInUI() {

			}
		});
	}

	/**
	 * In debug-info mode, sends each line of debug_log.txt in the log cache folder as its own chat
	 * message to a fixed user id, then deletes the file. A missing or unreadable file does
	 * nothing.
	 */
	public static void uploadDebugFile() {
		if (!DebugManager.isDebugInfoShow()) {
			return;
		}
		BufferedReader reader = null;
		try {
			String debugLogPath = getCacheDirs("renren_log");
			File dirFile = new File(debugLogPath);
			File logFile = new File(dirFile, "debug_log.txt");
			if (!logFile.exists() || !logFile.canRead()) {
				return ;
			}
			FileReader fileReader = new FileReader(logFile);
			reader = new BufferedReader(fileReader);
			try {
				String line;
				// If reading or sending throws, the delete step is skipped, so the lines sent so
				// far go out again on the next call.
				while((line = reader.readLine()) != null) {
					sendLocalMessage(line, 523256316);
				}
				reader.close();
				// 全部发送完成后才删除日志文件
				logFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try{
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//log info on file
	public static void logToDebugFile(String info) {
		// In debug-info mode, appends one line to debug_log.txt. Once the file passes 100000 bytes
		// it is deleted and started again, so old lines are dropped all at once instead of
		// rotated.
		if (!DebugManager.isDebugInfoShow()) {
			return;
		}
		BufferedWriter writer = null;
		try {
			String debugLogPath = getCacheDirs("renren_log");
			File dirFile = new File(debugLogPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File logFile = new File(dirFile, "debug_log.txt");
			if (!logFile.exists()){
				try{
					logFile.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}else if (logFile.length() > 100000){ //当前文件太大为> 100k 
				try{
					logFile.delete();
					logFile.createNewFile();
				}catch(IOException e){ 
					e.printStackTrace();
				}
			}
			FileWriter fileWriter = new FileWriter(logFile, true);
			writer = new BufferedWriter(fileWriter);
			writer.write(info);
			writer.newLine();
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try{
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends "\r\n" + info to log.txt in the log cache folder while logMode is on, restarting the
	 * file once it passes 100000 bytes. Any failure is caught and printed, including getCacheDirs
	 * returning null, where new File(null) throws.
	 */
	public static void logOnFile(String info) {
		if (!logMode) {
			return;
		}
		try {
			String debugLogPath = getCacheDirs("renren_log");
			File dirFile = new File(debugLogPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File logFile = new File(dirFile, "log.txt");
			if (!logFile.exists())
			{
				try{
					logFile.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}else if (logFile.length() > 100000){ //当前文件太大为> 100k 
				try{
					logFile.delete();
					logFile.createNewFile();
				}catch(IOException e){ 
					e.printStackTrace();
				}
			}
			// The stream is opened in append mode so each call adds at the end, and finally closes
			// it even when the write fails.
			FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
			try {
				// getBytes() uses the platform default charset, which is UTF-8 on Android.
				fileOutputStream.write(("\r\n" + info).getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always writes info to logcat. Only in logMode does it also append to publish_log.txt, which
	 * is reset after 2 MB (2*1024*1024 bytes).
	 */
	public static void logOnPublisherFile(String info) {
		Log.i("changxin", info);
		if (!logMode) {
			return;
		}
		try {
			String debugLogPath = getCacheDirs("renren_log");
			File dirFile = new File(debugLogPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File logFile = new File(dirFile, "publish_log.txt");
			if (!logFile.exists())
			{
				try{
					logFile.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}else if (logFile.length() > 2*1024*1024){ //当前文件太大为> 2m 
				try{
					logFile.delete();
					logFile.createNewFile();
				}catch(IOException e){ 
					e.printStackTrace();
				}
			}
			FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
			try {
				fileOutputStream.write(("\r\n" + info).getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as logOnPublisherFile, writing to question_file.txt with the same 2 MB reset.
	 */
	public static void logOnQeustionFile(String info) {
		Log.i("changxin", info);
		if (!logMode) {
			return;
		}
		try {
			String debugLogPath = getCacheDirs("renren_log");
			File dirFile = new File(debugLogPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File logFile = new File(dirFile, "question_file.txt");
			if (!logFile.exists())
			{
				try{
					logFile.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}else if (logFile.length() > 2*1024*1024){ //当前文件太大为> 2m 
				try{
					logFile.delete();
					logFile.createNewFile();
				}catch(IOException e){ 
					e.printStackTrace();
				}
			}
			FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
			try {
				fileOutputStream.write(("\r\n" + info).getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs at info level under a fixed tag. A String obj is used as the prefix as it is, any other
	 * obj adds its simple class name, and null leaves out the prefix.
	 */
	public static void logInfo(Object obj, String info)
	{
		if (!logMode) {
			return;
		}
		if (obj != null) {
			if (obj instanceof String) {
				Log.i("renren", obj + ":" + info);
			} else {
				Log.i("renren", obj.getClass().getSimpleName() + ":" + info);
			}
		} else {
			Log.i("renren", info);
		}

	}

	/**
	 * Text over 4000 characters is split once: the first 4000 are logged directly and the whole
	 * remainder goes through logInfo with a string prefix. Shorter text is logged in one call.
	 */
	public static void longLogInfo(Object obj, String info) {
		if (!Methods.logMode) {
			return;
		}

		if (info.length() > 4000) {
			Log.i("renren", info.substring(0, 4000));
			logInfo("renren", info.substring(4000));
		} else {
			Log.i("renren", info);
		}
	}

	/**
	 * A String obj is logged at info level as a prefix. Any other object is logged at error level
	 * with its fully qualified class name. A null obj sends info to stderr instead of logcat.
	 */
	public static void logError(Object obj, String info)
	{
		if (!logMode) {
			return;
		}
		if (obj != null) {
			if (obj instanceof String) {
				Log.i("renren", obj + ":" + info);
			} else {
				Log.e("renren", obj.getClass().getName() + ":" + info);
			}
		} else {
			System.err.println(info);
		}

	}

	/**
	 * Shorthand that allows error toasts, i.e. isRequestFromInit = true.
	 */
	public static boolean noError(INetRequest req, JsonObject response) {
		return noError(req, response, true);
	}

	/**
	 * 使用方建议使用这个接口，在应用进入后台时可以不必显示没网络和未知等错误提示语
	 * @param jsonValue
	 * @return 解析jsonValue成功或失败
	 */
	public static Pair<Boolean,JsonObject> noError(JsonValue jsonValue) {
		// Returns (ok, object). ok is true only for a JsonObject that has no error_code. A null or
		// non-object value returns (false, null) without any toast. Codes -97 and -99 also get the
		// generic network toast here, on top of what noError shows.
		boolean noError = false;
		JsonObject jsonObject = null;
		if (jsonValue != null && jsonValue instanceof JsonObject) {
			jsonObject = (JsonObject) jsonValue;
			if(isNetworkError(jsonObject)) {
				showToastByNetworkError();
			}
			noError = noError(null, jsonObject);
		}
		return new Pair<Boolean, JsonObject>(noError,jsonObject);
	}

	/**
	 * Opens the URL in the in-app web view fragment, like openUrlWithInnerWebview(url, context).
	 */
	public static void startDownloadWithBrowser(String url,Context context) {
		openUrlWithInnerWebview(url,context);
	}

	/**
	 * Returns the public Downloads directory when external storage is mounted, creating it if
	 * absent. Returns null when storage is not mounted or the directory is not both readable and
	 * writable.
	 */
	public static String getAppDownloadDirs() {
		File outFile = null;
		// sample to external storage
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			outFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}

		if (outFile != null) {
			if (!outFile.exists()) {
				outFile.mkdirs();
			}

			if (outFile.canRead() && outFile.canWrite()) {
				return outFile.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Starts the system installer for an existing APK file. FLAG_ACTIVITY_NEW_TASK is required
	 * because the activity is started from the application context, not from an activity.
	 */
	public static void installApk(File apkFile) {
		if(apkFile == null || !apkFile.exists()) {
			return ;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW); 
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		RenrenApplication.getContext().startActivity(intent); 
	}

	public static void openUrlWithInnerWebview(String url, Context ctx) {
		openUrlWithInnerWebview(url, ctx, null);
	}

	/**
	 * Null or empty URLs are ignored. Any exception while showing the fragment is logged and
	 * reported with the open-URL-failed toast.
	 */
	public static void openUrlWithInnerWebview(String url, Context ctx, Bundle bundle) {
		try {
			if (url == null || url.equals("")) {
				return;
			}
			InnerWebViewFragment.showWithArgs(ctx,url,bundle);
		} catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Erro Methods.java startDownloadWithBrowser:: No Activity to handle the URI");
			showToast( RenrenApplication.getContext().getResources().getString(R.string.error_open_url_failue),false , true );
		}
	}

	/**
	 * Sends an ACTION_VIEW intent only if some activity resolves it (canHandleIntent); otherwise
	 * it shows the not-supported toast. The new-task flag lets a non-activity context start it.
	 */
	public static void openUrlWithOuterBrowser(String url, Context context) {
		if (TextUtils.isEmpty(url) || context == null) {
			Log.e(TAG, "invalid parameter, url:" + url);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		if (canHandleIntent(intent)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			showToast(R.string.intent_donot_support, false);
		}
	}

	/**
	 * 判断一个Url是否要使用内置浏览器打开
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isInnerUrl(String url) {
		// Plain substring match against three fixed host strings, one of them
		// ConstantUrls.TRANSFORM_URL. url must not be null.
		String[] urls = new String[] {
				"meltavex.com",
				"http://rrurl.cn",
				ConstantUrls.TRANSFORM_URL };
		for (int i = 0; i < urls.length; i++) {
			if (url.contains(urls[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据返回值确认是否出现了错误， 如果出现了以toast方式报告.
	 * 
	 * @param response
	 *            server listener 返回来的结构体
	 * @return 如果没有错误 返回true, 否则返回false.
	 */
	public static boolean noError(INetRequest req, JsonObject response, boolean isRequestFromInit) {
		// Interprets a server reply. A null reply shows the null-response toast and returns false.
		// A reply without error_code clears the banned flag and returns true. Any error_code is
		// first reported through uploadErrorMsg, then mapped to a toast, a dialog or a silent
		// result. Every error path returns false.
		if (response == null) {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.methods_noerror_null_response ),
					false, isRequestFromInit);
			return false;
		}

		// In the background every error toast is suppressed: isRequestFromInit becomes false, and
		// showToast returns early on false. The null-response toast above comes before this check
		// and is not affected.
		if (RenrenApplication.isAppBackground()) {
			isRequestFromInit = false;
		}

		// Success depends only on whether error_code is present; its value is not examined, so
		// error_code 0 still goes to the switch and its default branch.
		if (!response.containsKey("error_code")) {

			changeBannedState(false);

			return true;
		}
		//把错误提交到后台
		uploadErrorMsg(req, response);
		// The code is narrowed to int. The server's error_msg is used as toast text for code 10
		// and unlisted codes, and as the dialog title for 10004 and 10005.
		int errorCode = (int) (response.getNum("error_code"));
		String errorMessage = response.getString("error_msg");

		switch (errorCode) {

		case 1: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_5 ), false,
					isRequestFromInit);
			return false;
		}
		case 3: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_6 ), false,
					isRequestFromInit);
			return false;
		}
		case 4: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_4 ), false,
					isRequestFromInit);
			return false;
		}
		case 5: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_7 ), false,
					isRequestFromInit);
			return false;
		}
		case 6: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_8 ), false,
					isRequestFromInit);
			return false;
		}
		case 10: {
			showToast(errorMessage, false, isRequestFromInit);
			return false;
		}
		case 100: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_9 ), false,
					isRequestFromInit);
			return false;
		}
		case 101: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_10 ), false,
					isRequestFromInit);
			return false;
		}

		// A rejected login (10003) and an expired session (102) each show their own toast. For a
		// logged-in user, both then unwind the app to the desktop screen.
		case 102:
		case 10003:
			//账号错误：登录校验失败，密码错误
			if(errorCode == 10003) {
				showToast(RenrenApplication.getContext().getResources().getString( R.string.methods_noerror_account_error ),
						false, isRequestFromInit);
			}
			else {
				//Session key expired
				showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_11 ),
						false, isRequestFromInit);
			}
			// Only the first failure while logged in goes on to the redirect. The flag stays false
			// until the posted runnable has run, so failures arriving in the meantime just return
			// false.
			if (SettingManager.getInstance().isLogin()) {
				if (!isFirstSessionKeyFailure.get()) {
					return false;
				} else {
					isFirstSessionKeyFailure.set(false);
				}

				// Pops and finishes every activity except the bottom one, e.g. a stack of four
				// finishes three. The remaining activity then starts the desktop on its UI thread
				// with is_session_key_failure and CLEAR_TOP.
				int len = Variables.activityStack.size();
				for (int i = 0; i < len - 1; i++) {
					Activity backAct = Variables.activityStack.pop();
					backAct.finish();
				}
				if (!Variables.activityStack.empty()) {
					// After the loop, lastElement is the one activity still on the stack.
					final Activity finalTopActivity = Variables.activityStack.lastElement();
					if (finalTopActivity != null) {
						finalTopActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent it = new Intent(finalTopActivity, NewDesktopActivity.class);
								it.putExtra("is_session_key_failure", true);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								finalTopActivity.startActivity(it);
								// If the remaining activity is the desktop it is kept; any other
								// activity is finished once the new desktop intent has been sent.
								if (!(finalTopActivity instanceof NewDesktopActivity)) {
									finalTopActivity.finish();
								}
								// Setting the flag back after the redirect has started allows a
								// later session failure to trigger a new one.
								isFirstSessionKeyFailure.set(true);
							}
						});
					}
				}
			}

			return false;

		case 103:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_12 ), false,
					isRequestFromInit);
			return false;

		case 104:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_13 ), true,
					isRequestFromInit);
			return false;

		case 105:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_14 ), false,
					isRequestFromInit);
			return false;

		case 200:
			showToast(
					RenrenApplication.getContext().getResources().getString( R.string.NewsfeedAdapter_java_4 ),
					false, isRequestFromInit);
			return false;

		case 452:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_15 ), false,
					isRequestFromInit);
			return false;

		// This code fails silently with no toast, as do 2100, 2103, 10006, 30005, 30018 and -9000
		// below.
		case 500: {
			return false;
		}

		case -90: {
			return false;
		}

		case 2100:
		case 2103:
			return false;
		case 10000: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_16 ), false,
					isRequestFromInit);
			return false;
		}

		case 10001: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_17 ), false,
					isRequestFromInit);
			return false;
		}

		case 10002: {
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_18 ), false,
					isRequestFromInit);
			return false;
		}

		// A banned account gets a non-cancelable logout dialog titled with the server message, and
		// the banned flag is saved. Code 10005 shows the same dialog without setting the flag.
		case 10004:
			showLogoutDialog(errorMessage);
			changeBannedState(true);
			return false;
		case 10005:
			showLogoutDialog(errorMessage);
			return false;
		case 10006:
			return false;

		case 10110:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_password),
					false, isRequestFromInit);
			return false;
		case 10111:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_no_account),
					false, isRequestFromInit);
			return false;
		case 10112:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_format),
					false, isRequestFromInit);
			return false;
		case 10113:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.Methods_java_58),
					false, isRequestFromInit);
			return false;
		case 10114:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_bounded_other),
					false, isRequestFromInit);
			return false;
		case 10115:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_num_registra),
					false, isRequestFromInit);
			return false;
		case 10116:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_num_bounded),
					false, isRequestFromInit);
			return false;
		case 10122:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_num_or_id),
					false, isRequestFromInit);
			return false;
		case 10123:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_much_frequency),
					false, isRequestFromInit);
			return false;
		case 10124:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_much_quantity),
					false, isRequestFromInit);
			return false;
		case 10125:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_sms),
					false, isRequestFromInit);
			return false;
		case 10126:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_unknow),
					false, isRequestFromInit);
			return false;
		case 10132:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_params),
					false, isRequestFromInit);
			return false;
		case 10133:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_no_send_verify),
					false, isRequestFromInit);
			return false;
		case 10134:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_verify),
					false, isRequestFromInit);
			return false;
		case 10135:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_verify_too_much),
					false, isRequestFromInit);
			return false;
		case 10136:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_unknow_verify),
					false, isRequestFromInit);
			return false;
		case 10141:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_no_account),
					false, isRequestFromInit);
			return false;
		case 10142:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_format),
					false, isRequestFromInit);
			return false;
		case 10143:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.Methods_java_58),
					false, isRequestFromInit);
			return false;
		case 10144:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_bounded_other),
					false, isRequestFromInit);
			return false;
		case 10145:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_num_registra),
					false, isRequestFromInit);
			return false;
		case 10146:
			showToast(RenrenApplication.getContext().getResources().getString(R.string.bound_phone_error_num_bounded),
					false, isRequestFromInit);
			return false;

		case 10201:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_22 ), false,
					isRequestFromInit);
			return false;
		case 10202:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_23 ), false,
					isRequestFromInit);
			return false;

		case 10204:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_24 ), false,
					isRequestFromInit);
			return false;

		case 10205:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_25 ), false,
					isRequestFromInit);
			return false;
		case 10206:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_26 ), false,
					isRequestFromInit);
			return false;
		case 10207:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_27 ), false,
					isRequestFromInit);
			return false;
		case 10403:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_28 ), false,
					isRequestFromInit);
			return false;

		// No toast for this code; the case only writes a log line.
		case 20001:{
			Log.e("HttpProviderWrapper", "无内容或已被删除请改用dialog提示,by dev.wang");
			return false;

		}
		case 20002:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_29 ), false,
					isRequestFromInit);
			return false;

		case 20003:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_3 ), false,
					isRequestFromInit);
			return false;
		case 20004:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_30 ), false,
					isRequestFromInit);
			return false;

		case 20006:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_31 ), false,
					isRequestFromInit);
			return false;
		case 20007:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_32 ), false,
					isRequestFromInit);
			return false;
		case 20008:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_33 ), false,
					isRequestFromInit);
			return false;
		case 20100:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_34 ), false,
					isRequestFromInit);
			return false;
		case 20101:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_35 ), false,
					isRequestFromInit);
			return false;
		case 20102:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_36 ), false,
					isRequestFromInit);
			return false;
		case 20103:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_37 ), false,
					isRequestFromInit);
			return false;
		case 20105:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_2 ), false,
					isRequestFromInit);
			return false;
		case 20106:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_38 ), false,
					isRequestFromInit);
			return false;
		case 20107:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_39 ), false,
					isRequestFromInit);
			return false;
		case 20109:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_40 ), false,
					isRequestFromInit);
			return false;
		case 20110:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_41 ), false,
					isRequestFromInit);
			return false;
		case 20200:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_42 ), false,
					isRequestFromInit);
			return false;
		case 20201:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_43 ), false,
					isRequestFromInit);
			return false;
		case 20202:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_44 ), false,
					isRequestFromInit);
			return false;
		case 20203:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_45 ), false,
					isRequestFromInit);
			return false;
		case 20300:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_31 ), false,
					isRequestFromInit);
			return false;
		case 20301:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_46 ), false,
					isRequestFromInit);
			return false;
		case 20400:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_47 ), false,
					isRequestFromInit);
			return false;
		case 20401:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_48 ), false,
					isRequestFromInit);
			return false;
		case 20500:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_49 ), false,
					isRequestFromInit);
			return false;
		case 20501:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_50 ), false,
					isRequestFromInit);
			return false;
		case 20502:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_51 ), false,
					isRequestFromInit);
			return false;
		case 20503:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_52 ), false,
					isRequestFromInit);
			return false;
		case 20504:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_53 ), false,
					isRequestFromInit);
			return false;
		case 20601:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_54 ),false,isRequestFromInit);
			return false;
		case 20701:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_1 ),false,isRequestFromInit);
			return false;
		case 20901:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_55 ),false,isRequestFromInit);
			return false;
		case 21101:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_56 ),false,isRequestFromInit);
			return false;
		case 21102:
			showToast(RenrenApplication.getContext().getResources().getString( R.string.Methods_java_57 ),false,isRequestFromInit);
			return false;
		case 30005:
			return false;
		case 30018:
			return false;
		// Unlisted codes show the server's own message as the toast. The cases written after
		// default are still matched by value, because a Java switch picks a case by value, not by
		// order.
		default: {
			showToast(errorMessage, false, isRequestFromInit);
			return false;
		}

		// Network or unknown failures show the raw server message only when the debug-info switch
		// is on. Otherwise noError stays silent, and callers such as noError(JsonValue) show their
		// own network toast.
		case -99://网络异常、未知异常
		case -97://网络异常、未知异常
			if (DebugManager.isDebugInfoShow()) { //debug模式下展示
				showToast(errorMessage, false, isRequestFromInit);
			}
			return false;
		case -9000://网络异常、未知异常
			return false;
		}
	}
	//此方法用于登录/注册时候的状态判断和保存
	private static void changeBannedState(boolean isBanned) {
		// Saves the banned flag through SettingManager. It is set to true for code 10004 and to
		// false on every reply without an error code.
		SettingManager.getInstance().setAccountBanned(isBanned);
	}

	/**
	 * Shows the network-exception string as a short toast. Unlike noError, it does not check
	 * whether the app is in the background.
	 */
	public static void showToastByNetworkError() {
		Methods.showToast(RenrenApplication.getContext().getResources().getString( R.string.network_exception ), false);
	}

	/**
	 * A null reply counts as a network error; otherwise only codes -97 and -99 do.
	 */
	public static boolean isNetworkError(JsonObject jobj) {
		if (jobj == null) {
			return true;
		} else {
			long errorCode = jobj.getNum("error_code");
			return errorCode == -97 || errorCode == -99 ;
		}
	}

	/**
	 * Only error_code 1 means user not found; a null reply does not.
	 */
	public static boolean isUserNotFound(JsonObject jobj) {
		if (jobj == null)
			return false;
		else {

			long errorCode = jobj.getNum("error_code");

			return errorCode == 1;
		}
	}

	/**
	 * True only for code 20401. jobj must not be null.
	 */
	public static boolean isLocationError(JsonObject jobj) {
		long errorCode = jobj.getNum("error_code");
		if ((int)(errorCode) == 20401) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Restores the default account from the account DAO into the static Variables and
	 * ServiceProvider fields. It scans the stored accounts for isdefault equal to "1", copies the
	 * first match, passes name, id and secret key to the chat manager if that exists, and returns
	 * true. No DAO, no stored accounts or no default account returns false and leaves the fields
	 * unchanged.
	 */
	public static boolean loadUserData(Context context) {
		AccountDAO dao = null;

		try {
			dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}

		if (dao == null) {
			return false;
		} else {
			JsonObject userInfo = dao.getUserInfo(context);
			if (userInfo == null) {
				return false;
			} else {
				String[] keys = userInfo.getKeys();
				if (keys == null || keys.length < 1) {
					return false;
				}

				for (int i = 0; i < keys.length; ++i) {

					JsonObject currentObject = userInfo.getJsonObject(keys[i]);
					if (currentObject != null
							&& currentObject.getString("isdefault").equals("1")) {
						Variables.user_id = currentObject.getNum("uid");
						Variables.account = currentObject.getString("account");
						Variables.password = currentObject.getString("pwd");
						Variables.ticket = currentObject.getString("ticket");
						Variables.thirdToken = currentObject.getString("third_token");
						Variables.openId = currentObject.getString("open_id");
						Variables.loginType = (int) currentObject.getNum("login_type");
						Variables.webTicket = currentObject.getString("web_ticket");
						Variables.uniqKey = currentObject.getString("uniq_key");
						Variables.user_name = currentObject.getString("name");
						ServiceProvider.m_sessionKey = currentObject
								.getString("sessionkey");
						ServiceProvider.m_secretKey = currentObject
								.getString("srt_key");
						// A missing session key becomes the empty string; the secret key is kept
						// as read.
						if (ServiceProvider.m_sessionKey == null) {
							ServiceProvider.m_sessionKey = "";
						}
						// The chat manager receives the user data only if its singleton already
						// exists.
						if(TalkManager.INSTANCE != null){
							TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext() , Variables.user_name , Variables.user_id , ServiceProvider.m_secretKey);
						}
						return true;
					}
				}

				return false;
			}

		}
	}

	/**
	 * Copies the in-memory credentials, including password, session key and secret key, into
	 * intent extras under fixed names. thirdToken, openId and loginType are not copied.
	 */
	public static void fillUserData(Intent intent) {
		intent.putExtra("user_id", Variables.user_id);
		intent.putExtra("account", Variables.account);
		intent.putExtra("password", Variables.password);
		intent.putExtra("ticket", Variables.ticket);
		intent.putExtra("web_ticket", Variables.webTicket);
		intent.putExtra("uniq_key", Variables.uniqKey);
		intent.putExtra("user_name", Variables.user_name);
		intent.putExtra("session_key", ServiceProvider.m_sessionKey);
		intent.putExtra("secret_key", ServiceProvider.m_secretKey);
	}

	/**
	 * Recycles only a non-null bitmap that is not yet recycled, so a second call on the same
	 * bitmap does nothing.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Recycles each bitmap in the list but leaves the list and its entries in place; recycled
	 * bitmaps must not be drawn afterwards.
	 */
	public static void recycleBitmap(List<Bitmap> list) {
		Log.v("lu","recycleBitmap");
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); ++ i )
			{
				Bitmap bitmap = list.get(i);
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
		}
	}


	/**
	 * Decodes image bytes and downsamples when a full ARGB_8888 bitmap would exceed 5 MB. A
	 * bounds-only first pass reads the size. currentSize is width*height*4, and inSampleSize is
	 * ceil(currentSize / 5 MB), e.g. 3000x2000 -> 24,000,000 / 5,242,880 = 4.58 -> 5. The decoder
	 * uses the nearest lower power of two, so 5 acts as 4. Any exception or out-of-memory error
	 * falls back to the photo-load-error drawable.
	 */
	public static Bitmap createImageForPhoto(Object obj, byte[] bytes) {
		Bitmap result = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//只解码边框，使用时候减少内存分配，还原
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			float currentSize = (float) options.outHeight * options.outWidth * 4;

			options.inJustDecodeBounds = false;//还原


			if (currentSize > 1024 * 1024 * 5) {//测量比例，大于5M则进行压缩
				options.inSampleSize = (int) Math.ceil(currentSize / (1024 * 1024 * 5));
				result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} else {
				// Images under the threshold are decoded at full size with default options.
				result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

		} catch (Exception e) {
			recycleBitmap(result);
			System.gc();
			result = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),R.drawable.v5_0_1_photo_load_error);
			Log.v("kkk","Eption");
		} catch (OutOfMemoryError oom) {
			recycleBitmap(result);
			Log.v("kkk","OOM");
			System.gc();
			result = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(),R.drawable.v5_0_1_photo_load_error);
		}
		return result;
	}

	/**
	 * Plain full-size decode. On failure it logs through logError against obj and returns null.
	 */
	public static Bitmap createImage(Object obj, byte[] bytes) {
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			recycleBitmap(result);
			logError(obj, e.getMessage());
		} catch (OutOfMemoryError oom) {
			recycleBitmap(result);
			logError(obj, oom.getMessage());
		}
		return result;
	}

	/**
	 * Decodes a drawable resource. On failure it logs against the context and returns null.
	 */
	public static Bitmap loadImage(Context context, int resourceId) {
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
		} catch (Exception e) {
			recycleBitmap(result);
			logError(context, e.getMessage());
		} catch (OutOfMemoryError oom) {
			recycleBitmap(result);
			logError(context, oom.getMessage());
		}
		return result;
	}

	/**
	 * Core toast path for all the overloads; nothing happens when isEnable is false. Otherwise a
	 * runnable is posted to the main-thread handler, so callers on any thread may use it. One
	 * Toast is kept in Variables.gToast and reused, so a new message replaces the visible one
	 * instead of queuing behind it.
	 */
	public static void showToast(final CharSequence sequence, final boolean isLongToast,final boolean isEnable) {

		if(!isEnable) {
			return;
		}

		Runnable r = new Runnable() {

			public void run() {
				// The shared toast is created lazily on the main thread with empty text. Its
				// duration is set again before every show.
				if (Variables.gToast == null && RenrenApplication.getContext() != null) { //先检验Context是否为空
					//注意mContext为Toast指定context的意义，此处代码编辑器会提示慎用Application Context，其实这里用Applicatin Context更好。
					Variables.gToast = Toast.makeText(RenrenApplication.getContext().getApplicationContext(), "",Toast.LENGTH_LONG);
				}
				if (Variables.gToast != null)  { //这里对gToast进行判空可能调用Toast.makeText返回一个null。
					// A null sequence cancels whatever toast is on screen instead of showing one.
					if (sequence == null)
						Variables.gToast.cancel();
					else {
						Variables.gToast.setText(sequence);
						Variables.gToast.setDuration((isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
						Variables.gToast.show();
					}
				}
			}
		};

		// post() always defers, even on the main thread, so the toast appears after the current
		// message has finished.
		RenrenApplication.getApplicationHandler().post(r);
	}

	/**
	 * Null text is dropped. Other text is logged to logcat and then always shown, whatever the
	 * background state checked in noError.
	 */
	public static void showToast(final CharSequence sequence, final boolean isLongToast) {
		if(sequence != null){
			Log.d("LbsGroupScreen", sequence.toString());
			showToast(sequence, isLongToast,true);
		}
	}

	/**
	 * 显示Toast
	 */
	public static void showToastWithResStr(int resStringId, final boolean isLongToast){
		// Resolves the string through the application context and does nothing if that context is
		// not yet available.
		if(RenrenApplication.getContext() != null){
			showToast(RenrenApplication.getContext().getResources().getString(resStringId), isLongToast);
		}
	}

	/**
	 * @param context 上下文
	 * @param resStringId 资源ID
	 * @param isLongToast true显示长Toast false 显示短Toast
	 */

	public static void showToastWithResStr(Context context,int resStringId, final boolean isLongToast){
		// Resolves the string through the given context; a null context is ignored.
		if(context != null){
			showToast(context.getString(resStringId),isLongToast);
		}
	}

	/**
	 * 显示短Toast
	 */
	public static void showToastWithResStr(int resStringId){
		showToastWithResStr(resStringId , false);
	}

	/**
	 * 显示短Toast
	 */
	public static void showToastWithResStr(Context context,int resStringId){
		showToastWithResStr(context,resStringId,false);
	}

	/**
	 * @param resStringId 资源ID
	 * @param isLongToast true显示长Toast false 显示短Toast
	 */
	public static void showToast(final int resStringId, final boolean isLongToast) {
		// Resolves the string through the application context without a null check, so the
		// application must already be created.
		showToast(RenrenApplication.getContext().getString(resStringId), isLongToast ,true);
	}

	/**
	 * @param context 上下文
	 * @param resStringId 资源ID
	 * @param isLongToast true显示长Toast false 显示短Toast
	 */
	public static void showToast(Context context ,final int resStringId, final boolean isLongToast) {
		showToast(context.getString(resStringId), isLongToast ,true);
	}

	/**
	 * Wraps every emoticon code found in the loaded emoticon map as <img src="code"> for Html
	 * rendering. Null content becomes the empty string. Nothing is replaced while the map is null.
	 */
	public static String parseStatus(String content) {
		if (content == null)
			content = "";

		if (Variables.emonticonsMap != null) {
			// The keys are copied into an array, so replace works on a snapshot of the map's key
			// set.
			String[] keys = new String[Variables.emonticonsMap.size()];
			Variables.emonticonsMap.keySet().toArray(keys);
			if (content != null) {
				content = replace(keys, content);
			}
		}
		return content;
	}

	/**
	 * Each key is replaced across the whole text, in array order; later keys also see the markup
	 * inserted for earlier ones.
	 */
	public static String replace(String[] keys, String content) {
		int length = keys.length;
		for (int i = 0; i < length; ++i) {
			content = content.replace(keys[i], "<img src=\"" + keys[i] + "\">");
		}
		return content;
	}


	/**
	 * Rebuilds Variables.emonticonsMap from the emoticon content provider. Each row's img blob is
	 * decoded with createImage and stored as a BitmapDrawable under its emotion text. The map is
	 * cleared first, so on a query error it ends up empty or partly filled.
	 */
	public static void getEmonticonsMap(Context context) {
		Variables.emonticonsMap.clear();
		Cursor mCursor = context.getContentResolver().query(
				EmonticonsModel.getInstance().getUri(), null, null, null, null);
		try {
			if (mCursor.moveToFirst()) {
				int textId = mCursor.getColumnIndexOrThrow("emotion");
				int imgId = mCursor.getColumnIndexOrThrow("img");
				do {
					byte[] imge = mCursor.getBlob(imgId);
					Bitmap bmp = createImage(context, imge);
					BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
					Variables.emonticonsMap.put(mCursor.getString(textId), bmpDraw);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * 计算两个list的差集并返回
	 *
	 * 设计思路：
	 * 用一个Map统计每个元素出现的次数，只出现一次的元素放入结果集
	 *
	 * @param list1	第一个list
	 * @param list2	第二个list
	 * @return	结果list
	 */
	public static List<String> getListDiff(List<String> list1,
			List<String> list2) {
		// Counts occurrences across both lists. Entries of the longer list are set to 1, so
		// repeats there collapse. Each entry of the shorter list then raises its count or starts
		// at 1. Keys left at exactly 1 are returned in hash order, e.g. [a,b,c] and [b,d] -> a=1,
		// b=2, c=1, d=1 -> a, c, d.
		Map<String, Integer> map = new HashMap<String, Integer>(list1.size()
				+ list2.size());
		List<String> diff = new ArrayList<String>();
		List<String> maxList = list1;
		List<String> minList = list2;
		if (list2.size() > list1.size()) {
			maxList = list2;
			minList = list1;
		}
		for (String str : maxList)
			map.put(str, 1);
		for (String str : minList) {
			Integer cc = map.get(str);
			if (cc != null) {
				map.put(str, Integer.valueOf(cc + 1));
				continue;
			}
			map.put(str, 1);
		}
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			if (entry.getValue() == 1)
				diff.add(entry.getKey());
		}

		return diff;
	}

	/**
	 * Checks for API level 7 or later.
	 */
	public static boolean fitApiLevel() {
		return fitApiLevel(7);
	}

	/**
	 * 高级API(参考Android API docs, getAPILevel),增加一个版本
	 *
	 * 当目前最高版本为8时，16增加版本方法则选择16
	 *
	 * @param version
	 * @return true fit;false unfit
	 */
	public static boolean fitApiLevel(int version) {
		// Compares the running SDK_INT with version; a failure while reading it gives false.
		try {
			if (android.os.Build.VERSION.SDK_INT >= version) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Closes the stream and swallows any exception; null is ignored.
	 */
	public static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch(Exception e) {

			}

		}
	}

	/**
	 * Output-stream twin of closeQuietly(InputStream).
	 */
	public static void closeQuietly(OutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch(Exception e) {

			}

		}
	}

	/**
	 * PNG is lossless, so the quality argument 80 does not change the bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
		return baos.toByteArray();
	}

	/**
	 * Reads a whole file into memory. A missing file or an out-of-memory error returns null
	 * instead of throwing.
	 */
	public static byte[] toByteArray(String filePath) {
		try {
			return toByteArray(new FileInputStream(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the stream into a byte array through a 100 KB buffer and closes the stream in every
	 * case. Null input, a read failure or running out of memory yields null.
	 */
	public static byte[] toByteArray(InputStream imageInputStream) {
		if (imageInputStream == null)
			return null;

		byte[] bytes = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 100];
			int bytesNum;
			while (-1 != (bytesNum = imageInputStream.read(buffer))) {
				baos.write(buffer, 0, bytesNum);
			}
			bytes = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			closeQuietly(imageInputStream);
			closeQuietly(baos);
		}
		return bytes;
	}
	/**
	 * Returns the value for key as a string, or "0.0" when the key is missing.
	 */
	public static String getStringValue(JSONObject json,String key){

		String tempStr = "0.0";
		try {
			tempStr = json.getString(key);
		}catch(JSONException jException) {
			jException.printStackTrace();

		}
		return tempStr;
	}
	/**
	 * Returns the value as a long, or 0 when the key is missing or not a number.
	 */
	public static long getLongValue(JSONObject json,String key){

		long tempStr = 0L;
		try {
			tempStr = json.getLong(key);
		}catch(JSONException jException) {
			jException.printStackTrace();

		}
		return tempStr;
	}

	/**
	 * Replaces the key's value and stores the empty string for null. org.json's put with a null
	 * value removes the key instead of storing it.
	 */
	public static void setStringValue(JSONObject json, String key,
			String value) {
		if (json.has(key)) {
			json.remove(key);
		}
		try {
			if (value == null) {
				json.put(key, "");
			}else {
				json.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
	/**
	 * Values within ±1e-6 are stored as exactly 0.0, e.g. 3e-7 -> 0.0, so tiny floating-point
	 * noise is not written.
	 */
	public static void setDoubleValue(JSONObject json, String key,
			double value) {
		if (json.has(key)) {
			json.remove(key);
		}
		try {
			if (value >= -1e-6 && value <= 1e-6) {
				json.put(key, 0.0);
			}else {
				json.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	public static void setIntValue(JSONObject json, String key,
			int value) {
		if (json.has(key)) {
			json.remove(key);
		}
		try {

			json.put(key, value);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text, and logs the text that failed.
	 */
	public static long string2Long(String todo) {
		long ret = 0;
		try {
			ret = Long.parseLong(todo);
		} catch (Exception e) {
			e.printStackTrace();
			Methods.logInfo(null, "===string 2 long error="+todo);
		}
		return ret;
	}

	/**
	 * Makes startIndex..endIndex clickable in the given color through TextViewClickableSpan;
	 * without a listener the text is left unchanged. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
	 * at either edge outside the span.
	 */
	public static void setTextSpan(SpannableString spanStr, int spanTextColor,
			int startIndex, int endIndex,
			View.OnClickListener onSpanClickListener) {
		if (onSpanClickListener == null) {
			return;
		}
		spanStr.setSpan(new TextViewClickableSpan(spanTextColor,
				onSpanClickListener), startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Same clickable span, created without an explicit color.
	 */
	public static void setTextSpan(SpannableString spanStr, int startIndex,
			int endIndex, View.OnClickListener onSpanClickListener) {
		if (onSpanClickListener == null) {
			return;
		}
		spanStr.setSpan(new TextViewClickableSpan(onSpanClickListener),
				startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Compresses to JPEG in memory at the given quality (0–100). An exception or out-of-memory
	 * error returns null.
	 */
	public static byte[] generateByteArray(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] byteArray = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			byteArray = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		closeQuietly(baos);
		return byteArray;
	}

	/**
	 * Writes JPEG into the caller's stream without flushing or closing it.
	 */
	public static void writeToStream(OutputStream outputStream, Bitmap bitmap,
			int quality) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
	}

	/**
	 * Logs "=====:<obj>----->info" at verbose level under tag; a String obj is used as it is,
	 * other objects add their class name. It then appends info alone to log.txt, and any failure
	 * there is swallowed.
	 */
	public static void log(Object obj, String tag, String info) {
		if (!Methods.logMode) {
			return;
		}
		StringBuilder builder = new StringBuilder("=====:");
		if (obj != null) {
			if (obj instanceof String) {
				builder.append(obj);
			} else {
				builder.append(obj.getClass().getName());
			}
		}

		builder.append("----->").append(info);
		Log.v(tag, builder.toString());
		try {
			logOnFile(info);
		} catch (Throwable e) {

		}
	}

	public static void log(String content) {
		if (!logMode) {
			return;
		}
		try {
			// 调用方的栈信息
			StackTraceElement element = new Throwable().fillInStackTrace().getStackTrace()[1];
			if (element == null) {
				return;
			}
			String className = "" + element.getClassName();//类名
			// For a class name with no package, lastIndexOf returns -1 and +1 keeps the whole
			// string.
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = element.getMethodName() + "->" + element.getLineNumber() + ": ";//方法名和行数
			Log.d(className, methodName + content);
		} catch (RuntimeException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Splits the text into 4000-character pieces recursively, e.g. 9000 characters are logged as
	 * 4000, 4000 and 1000 under the same tag.
	 */
	public static void logLongInfo(String tag, String info) {
		if (!logMode) {
			return;
		}
		if (info.length() > 4000) {
			Log.v(tag, info.substring(0, 4000));
			logLongInfo(tag, info.substring(4000));
		} else {
			Log.v(tag, info);
		}
	}

	/**
	 * Escapes HTML special characters; null is passed through.
	 */
	public static String htmlEncoder (String value) {
		return value != null ? TextUtils.htmlEncode(value) : null;
	}

	/**
	 * Parses HTML and returns its plain text, with tags removed and entities decoded; null is
	 * passed through.
	 */
	public static String htmlDecoder (String value) {
		return value != null ? Html.fromHtml(value).toString() : null;
	}

	/**
	 * @param size sd card空间大小
	 */

	public static boolean isAvaiableSpace(int size) {
		// size is in megabytes. Available blocks times block size is divided by 1024 twice, e.g.
		// 50,000 blocks of 4096 bytes -> 195 MB. Returns false when external storage is not
		// mounted.
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs sf = new StatFs(sdPath);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			long availSize = availCount * blockSize / 1024 / 1024;
			if (size <= availSize) {
				ishasSpace = true;
			}
		}

		return ishasSpace;
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for anything else, including no active network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return 2;
		}
		int nType = info.getType();
		return nType == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * True when no call is ringing or active.
	 */
	public static boolean isTelephoneIDLE(Context context) {
		TelephonyManager systemService = (TelephonyManager )context.getSystemService(Context.TELEPHONY_SERVICE);
		return systemService.getCallState() == TelephonyManager.CALL_STATE_IDLE;//true: call is idle，false:talk
	}

	/**
	 * Maps a prefix of the subscriber id to 1, 2 or 3. A missing subscriber id or an unknown
	 * prefix gives 1, the same as the first group.
	 */
	public static int getNetworkProvider(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String numericOperator = (telephonyManager.getSubscriberId() != null ? telephonyManager.getSubscriberId() : "");
		if (numericOperator.startsWith("46000") || numericOperator.startsWith("46602")) {
			return 1;
		} else if (numericOperator.startsWith("46001")) {
			return 2;
		} else if (numericOperator.startsWith("46003")) {
			return 3;
		} else {
			return 1;
		}
	}

	/**
	 * 当前网络是否可用
	 * @param context
	 * @param showToast
	 * @return
	 */
	public static boolean checkNet(Context context, boolean showToast) {
		// Asks the application context's connectivity manager whether an active network exists and
		// is available; no toast is shown.
		ConnectivityManager connectivityManager = (ConnectivityManager) RenrenApplication.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * wifi网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean checkIsWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return isWifi(networkInfo);
	}

	/**
	 * 是否是 WIFI 网络
	 * @param activeNetworkInfo
	 * @return
	 */
	public static boolean isWifi(NetworkInfo activeNetworkInfo) {
		// A null active network counts as not Wi-Fi.
		if (activeNetworkInfo != null) {
			return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			return false;
		}
	}

	/**
	 * 当前网络是否是2G网络
	 * @param context
	 * @return
	 */
	public static boolean checkIs2G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return is2G(activeNetworkInfo);

	}

	/**
	 * 当前网络是否是2G网络,具体网络类型是 GPRS,EDGE,CDMA,1xRTT,IDEN
	 * @param activeNetworkInfo
	 * @return
	 */
	@SuppressLint("InlinedApi")
	public static boolean is2G(NetworkInfo activeNetworkInfo) {
		// Only mobile connections qualify; Wi-Fi or no network returns false whatever the subtype.
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (activeNetworkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
			case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
			case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 当前网络是否是3G否网络
	 * @param context
	 * @return
	 */
	public static boolean checkIs3G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return is3G(activeNetworkInfo);
	}

	/**
	 * 当前网络是否是3G否网络,具体的类型是 EVDO_0,EVDO_A,EVDO_B,HSDPA,HSPA,HSUPA,UMTS,EHRPD,HSPAP
	 * @param activeNetworkInfo
	 * @return
	 */
	@SuppressLint("InlinedApi")
	public static boolean is3G(NetworkInfo activeNetworkInfo) {
		// Same mobile-only guard as is2G. EHRPD and HSPAP are newer constants; the InlinedApi
		// suppression accepts them because constant values are inlined at compile time.
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (activeNetworkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g、移动3g
			case TelephonyManager.NETWORK_TYPE_HSDPA: // 移动3g
			case TelephonyManager.NETWORK_TYPE_HSPA: // 联通3g、移动3g
			case TelephonyManager.NETWORK_TYPE_HSUPA: // 移动3g
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信3g
			case TelephonyManager.NETWORK_TYPE_HSPAP: // 联通3g
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 当前网络是否是4G否网络
	 * @param context
	 * @return
	 */
	public static boolean checkIs4G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return is4G(activeNetworkInfo);
	}

	/**
	 * 当前网络是否是4G否网络,具体的类型是 LTE
	 * @param activeNetworkInfo
	 * @return
	 */
	@SuppressLint("InlinedApi")
	public static boolean is4G(NetworkInfo activeNetworkInfo) {
		// Only LTE on a mobile connection counts as 4G.
		if (activeNetworkInfo != null
				&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 为日志逻辑: misc添加后三位
	 * @param context
	 * @param netType
	 * @param isTelephoneIDLE
	 * @param netProvider
	 * @return
	 */

	public static String getMisc(Context context, int netType, boolean isTelephoneIDLE, int netProvider) {

		// Builds "<netType>,<0 online / 1 offline>,<1 Wi-Fi / 2 other>,<0 call idle / 1
		// busy>:<provider>" and leaves out netType when it is 0, e.g. netType 1, online, Wi-Fi,
		// idle, provider 1 -> "1,0,1,0:1".
		StringBuilder builder = new StringBuilder();
		if (netType != 0) {
			builder.append(netType);
		}
		builder.append(",");
		builder.append(checkNet(context,false) ? "0" : "1");//是否有网络
		builder.append(",");
		builder.append(checkIsWifi(context) ? "1" : "2");//是否有WIFI网络
		builder.append(",");
		builder.append(isTelephoneIDLE ? "0" : "1");//是否正在拨打电话
		builder.append(":");
		builder.append(netProvider);//网络运营商
		return builder.toString();
	}

	/**
	 * 为统计日志专用
	 * @param context
	 * @param netType
	 * @return
	 */
	public static String getCommonMisc(Context context, int netType){
		// Same first three fields as getMisc, without the call state and provider, e.g. ",0,2" for
		// netType 0, online, mobile.
		StringBuilder builder = new StringBuilder();
		if (netType != 0) {
			builder.append(netType);
		}
		builder.append(",");
		builder.append(checkNet(context,false) ? "0" : "1");//是否有网络
		builder.append(",");
		builder.append(checkIsWifi(context) ? "1" : "2");//是否有WIFI网络
		return builder.toString();
	}

	/**
	 * 判断字符串是否数字 
	 * @param str
	 * @return
	 */
	public static boolean isNumric(String str) {
		// True for a non-empty string of ASCII digits only. Signs, decimal points and whitespace
		// fail, and null or empty gives false.
		if (!TextUtils.isEmpty(str)) {
			Pattern pattern = Pattern.compile("[0-9]*");
			if (pattern.matcher(str).matches()) {

				return true;
			} else {

				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 判断字符串中是否包含中文汉字
	 * @param str
	 * @return
	 */
	public static boolean isHaveChina(String str) {
		// Tests each char against the CJK range U+4E00–U+9FA5. str must not be null.
		for (int i = 0; i < str.length(); i++) {
			if (String.valueOf(str.charAt(i)).matches("[\u4e00-\u9fa5]")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否只由字母和数字构成
	 * @param str
	 * @return
	 */
	public static boolean isNumOrChara(String str){
		// True when the string holds only ASCII letters and digits and is not all digits, e.g.
		// "abc123" -> true and "123" -> false. "" -> false, because the empty string also matches
		// the all-digit pattern.
		Pattern pattern1 = Pattern.compile("^[0-9a-zA-Z]*$");
		Pattern isAllNum = Pattern.compile("^[0-9]*$");

		Matcher m = pattern1.matcher(str);
		Matcher isAllNums = isAllNum.matcher(str);
		Log.d("isNumOrChara", "isNumOrChara is " + m.matches() +" isAllNum.matches is "+ !isAllNums.matches());
		if(m.matches() && !isAllNums.matches()){
			return true;
		}else{
			return  false;
		}
	}

	/**
	 * An APK counts as intact when the package manager can parse its archive info; any exception
	 * counts as not intact.
	 */
	public static boolean isApkIntact(Context context, String apkFilePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES); 
			return (info != null); 
		} catch (Exception e) { 
		}
		return false; 
	} 


	/**
	 * Stops playback unless the audio model already reports FINISHED.
	 */
	public static void stopSoundPlayer() {
		if (SoundPlayer.State.FINISHED == AudioModel.getState()) {
			return;
		} else {
			SoundPlayer.getInstance().stop();
		}
	}

	/**
	 * Pausing is done as a full stop.
	 */
	public static void pauseSoundPlayer() {
		SoundPlayer.getInstance().stop();
	}

	public static void gcAudioCache(Context ctx) {
		AudioCacheFactory.getInstance(ctx).gc();
	}

	public static void clearFileCache(Context ctx) {
		AudioCacheFactory.getInstance(ctx).clearAll();
	}

	/**
	 * createInstance must run before the sync manager's getInstance. Then every WebView cookie is
	 * removed.
	 */
	public static void clearWebViewCookie(Context ctx) {
		CookieSyncManager.createInstance(ctx);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	public static void clearAdCache(Context ctx) {
		// Deletes the advertisement folder under the FileTools base path.
		String filePath = FileTools.getInstance(ctx).getFileBasePath() + "/Renren/advertisement";
		FileTools.getInstance(ctx).removeFile(filePath);
	}

	/**
	 * Sets the static ad counter back to 0.
	 */
	public static void clearAdCount() {
		AdBarManager.count = 0;
	}


	/**
	 * <p>隐藏软键盘</p>
	 * @Param  view
	 */
	public static void hideSoftInputMethods(View view) {
		// The view is used only for its window token; the keyboard of that window is hidden.
		if(RenrenApplication.getContext() == null) {
			return ;
		}
		InputMethodManager imm = (InputMethodManager) RenrenApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * <p>显示软键盘</p>
	 * @Param  view
	 */
	public static void showSoftInputMethods(View view) {
		// toggleSoftInput flips the current state, so a keyboard that is already visible gets
		// hidden.
		if(RenrenApplication.getContext() == null) {
			return ;
		}
		InputMethodManager imm = (InputMethodManager) RenrenApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * <p>显示软键盘</p>
	 */
	public static void showSoftInputMethods() {
		// Parameterless form of the same toggle.
		if(RenrenApplication.getContext() == null) {
			return ;
		}
		InputMethodManager imm = (InputMethodManager) RenrenApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Looks for a running process with the app's fixed process name and foreground importance; a
	 * null process list gives false.
	 */
	public static boolean isAppOnForceground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			if (runningAppProcessInfo.processName.equals("com.obvadex.renren.android") 
					&& runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the list as a JSON array string in the default preferences, e.g. [a, b] -> ["a","b"].
	 * An empty list stores null, which SharedPreferences treats as removing the key.
	 */
	public static void putStringArrayPref(Context context, String key, ArrayList<String> values, boolean isCleanFirst) {
		Log.d("mUnSelectAlbumIdList", "putStringArrayPref");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		String string = prefs.getString(key, null);
		if (isCleanFirst && string != null) {
			editor.remove(key);
		}
		JSONArray json = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
			json.put(values.get(i));
		}

		if(!values.isEmpty()) {
			editor.putString(key, json.toString());
		} else {
			editor.putString(key, null);
		}
		editor.commit();
	}

	/**
	 * Reads the list stored by putStringArrayPref. A missing key or a value that is not a valid
	 * JSON array returns an empty list.
	 */
	public static ArrayList<String> getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String json = prefs.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();

		if (json != null) {
			try {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String url = a.optString(i);
					urls.add(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return urls;
	}

	/**
	 * Reads the whole file through a 1 KB buffer. A failure returns the bytes read so far, which
	 * is an empty array when the file cannot be opened; it never returns null.
	 */
	public static byte[] getByteDataFromFile(String filePath) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(filePath));
			byte[] buf = new byte[1024];
			int len;

			while((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bos.toByteArray();
	}

	/**
	 * Pins the activity to its current orientation so it stops rotating; releaseScreenOrientation
	 * undoes this. A null activity is ignored.
	 */
	public static void lockScreenOrientation(Activity context) {
		if (context == null) {
			return;
		}
		setScreenOritationByDegress(context);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static void setScreenOritationByDegress(Activity context) {
		// Maps the rotation to a fixed orientation: 0 portrait, 90 landscape, 180 reverse
		// portrait, 270 reverse landscape. The reverse constants need API 9, hence the TargetApi
		// annotation.
		int degress = getDisplayRotation(context);
		switch (degress) {
		case 0:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 90:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 180:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		case 270:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts Surface.ROTATION_* to degrees; a null activity or an unknown value gives 0.
	 */
	public static int getDisplayRotation(Activity context) {
		if (context == null) {
			return 0;
		}
		Display display = context.getWindowManager().getDefaultDisplay();
		switch (display.getRotation()) {
		case Surface.ROTATION_0: {
			return 0;
		}
		case Surface.ROTATION_90: {
			return 90;
		}
		case Surface.ROTATION_180: {
			return 180;
		}
		case Surface.ROTATION_270: {
			return 270;
		}
		default:
			return 0;
		}
	}

	public static void releaseScreenOrientation(Activity context) {
		if (context == null) {
			return;
		}
		// UNSPECIFIED hands orientation back to the system and sensor.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}


	/**
	 * to Integer[] array
	 */
	public static final Integer[] toIntegers(int[] intArr) {
		// Boxes each element; null in gives null out. toLongs and toBooleans follow the same
		// pattern.
		if(intArr == null) {
			return null;
		}
		int length = intArr.length;
		Integer[] ret = new Integer[length];
		for (int i = 0; i < length; i++) {
			ret[i] = intArr[i];
		}
		return ret;
	}

	public static final Long[] toLongs(long[] longArr) {
		if(longArr == null) {
			return null;
		}
		int length = longArr.length;
		Long[] ret = new Long[length];
		for (int i = 0; i < length; i++) {
			ret[i] = longArr[i];
		}
		return ret;
	}

	public static final Boolean[] toBooleans(boolean[] booleanArr) {
		if(booleanArr == null) {
			return null;
		}
		int length = booleanArr.length;
		Boolean[] ret = new Boolean[length];
		for (int i = 0; i < length; i++) {
			ret[i] = booleanArr[i];
		}
		return ret;
	}

	/**
	 * Wraps a new ArrayList copy in Collections.synchronizedList. Iterating the result still needs
	 * a synchronized block on the list.
	 */
	public static final List<Integer> toSynIntegerList(int[] intArr) {
		if(intArr == null) {
			return null;
		}
		return Collections.synchronizedList(new ArrayList<Integer>(Arrays.asList(toIntegers(intArr))));

	}

	public static final List<Boolean> toSynBooleanList(boolean[] booleanArr) {
		if(booleanArr == null) {
			return null;
		}
		return Collections.synchronizedList(new ArrayList<Boolean>(Arrays.asList(toBooleans(booleanArr))));

	}

	public static final List<Long> toSynLongList(long[] longArr) {
		if(longArr == null) {
			return null;
		}
		return Collections.synchronizedList(new ArrayList<Long>(Arrays.asList(toLongs(longArr))));

	}

	public static final List<String> toSynStringList(String[] strArr) {
		if(strArr == null) {
			return null;
		}
		return Collections.synchronizedList(new ArrayList<String>(Arrays.asList(strArr)));
	}
	/**
	 * /mnt/sdcard/tencent/MicroMsg/WXShare/xxx.jpg
	 * file:///mnt/sdcard/tencent/MicroMsg/WXShare/xxx.jpg
	 * content://media/external/images/media/143
	 */

	public static final String getPathFromUri(Activity context, Uri uri) {
		String tempStr = uri.toString();
		if(tempStr.startsWith("file://")) {
			return uri.getPath();
		}else {
			String[] proj = { MediaStore.Images.Thumbnails.DATA };
			Cursor actualimagecursor = context.managedQuery(uri, proj,null,null,null);
			context.startManagingCursor(actualimagecursor);
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);  
			actualimagecursor.moveToFirst();  
			return actualimagecursor.getString(actual_image_column_index);
		}
	}

	/**
	 * Creates an empty synchronized list with the given initial capacity.
	 */
	public static final <T>List<T> createSynArrayList(int capacity) {
		return Collections.synchronizedList(new ArrayList<T>(capacity));
	}

	/**
	 * Fills capacity slots with the same defaultValue reference, e.g. (3, 0) -> [0, 0, 0]. A
	 * mutable value is shared by every slot, not copied.
	 */
	public static final <T>List<T> createArrayListAllItemDefault(int capacity,T defaultValue) {
		List<T> tempList = new ArrayList<T>(capacity);
		for (int i = 0; i < capacity; i++) {
			tempList.add(defaultValue);
		}
		return tempList;
	}

	public static final <T>List<T> toSynList(T[] strArr) {
		if(strArr == null) {
			return null;
		}
		return Collections.synchronizedList(new ArrayList<T>(Arrays.asList(strArr)));
	}

	/**
	 * Returns the bitmap behind an ImageView only when its drawable is a BitmapDrawable; anything
	 * else, including null, gives null. The bitmap returned is the one the view is drawing.
	 */
	public static final Bitmap getBitmap(View view) {
		Bitmap rBitmap = null;
		if(view == null||!(view instanceof ImageView)) {
			return rBitmap;
		}
		Drawable drawble = ((ImageView) view).getDrawable();
		if(drawble == null || !(drawble instanceof BitmapDrawable)) {
			return rBitmap;
		}
		rBitmap = ((BitmapDrawable)drawble).getBitmap();
		return rBitmap;
	}


	/**
	 * Matches text that starts with 回复, followed by a name with no colon, a half- or full-width
	 * colon, and at least one more non-colon character.
	 */
	static final Pattern REPLYPattern = Pattern.compile("^回复[^:：]+[:：][^:：]+");

	/**
	 * For reply text, returns the index just after the last colon so callers can skip the prefix.
	 * 0 means not a reply or nothing after the colon. The half-width colon is searched first and
	 * the full-width one only when none is found, e.g. "回复Tom:hi" -> lastIndexOf(':') = 5 -> 6.
	 */
	public static int matchReplyContent(String text) {
		int index = 0;

		if (!TextUtils.isEmpty(text)) {
			Matcher matcher = REPLYPattern.matcher(text);
			if (matcher.find()) {
				index = text.lastIndexOf(':');
				if (index <= 0) index = text.lastIndexOf('：');
				index += 1;
				if (index < text.length()) {
					return index;
				}
			}
		}

		return 0;
	}

	/**
	 * The whole trimmed text must be one bracket pair holding two bracket-free parts joined by --,
	 * e.g. "[abc--def]".
	 */
	static final Pattern COOLEMOTIONPattern = Pattern.compile("^\\[[^\\[\\]]+--[^\\[\\]]+\\]$");

	public static boolean parseCoolEmotionComment(String text) {

		return !TextUtils.isEmpty(text) && COOLEMOTIONPattern.matcher(text.trim()).find();
	}



	/**
	 * true locks the activity to portrait; false hands orientation back as UNSPECIFIED.
	 */
	public static void isNeedKeepPORTRAIT(Activity activity, boolean needKeep) {
		if (needKeep) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public static void singleActOritationFree(Activity activity) {
		isNeedKeepPORTRAIT(activity, false);
	}


	/**
	 * Copies the file through a 1 KB buffer. If the target exists it is kept and reported as
	 * success when overwrite is false, or deleted first when true. A missing or unreadable source
	 * returns false. The streams are closed explicitly and again quietly in finally, which covers
	 * the early-failure paths.
	 */
	public static boolean copyFile(String fromFilePath, String toFilePath, boolean overwrite) {
		File toFile = new File(toFilePath);
		if (toFile.exists()) {
			if (!overwrite) {
				return true;
			}
			toFile.delete();
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File fromFile = new File(fromFilePath);
			if (!fromFile.exists()) {
				Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't exist, fromFilePath:" + fromFilePath);
				return false;
			} else if (!fromFile.canRead()) {
				Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't read, fromFilePath:" + fromFilePath);
				return false;
			}
			in = new FileInputStream(fromFilePath);
			out = new FileOutputStream(toFilePath);
			int byteread = 0; // 读取的字节数
			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) > 0) {
				out.write(buffer, 0, byteread);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Posts to the main thread so background callers can switch the fragment's progress bar.
	 * Showing requires the bar to be initialized; hiding happens only when it is currently shown.
	 */
	public static void progressSwitcher(final BaseFragment mBaseFragment, final boolean isShowProgress){
		RenrenApplication.getApplicationHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isShowProgress) {
					if (mBaseFragment.isInitProgressBar()) {
						mBaseFragment.showProgressBar();
					}
				} else {
					if (mBaseFragment.isProgressBarShow()) {
						mBaseFragment.dismissProgressBar();
					}
				}
			}
		});
	}

	/**
	 * Compares the current thread with the UI thread recorded by the application.
	 */
	public static boolean isUIThread() {
		return RenrenApplication.getUIThread() == Thread.currentThread();
	}



	/**
	 * Like loadUserData, but it also keeps the whole account object in Variables.userInfo, copies
	 * head and VIP URLs, and first clears lastAccount. The loop does not stop at a match, so if
	 * several accounts are marked default the last one wins. The session key is not replaced by ""
	 * when missing.
	 */
	public static void reloadUserInfo(Context context) {
		// 从db中获取用户信息
		Variables.lastAccount = "";
		try {
			Variables.userInfo = ((AccountDAO) DAOFactory.getInstance().getDAO(
					DAOFactory.DAOTYPE.ACCOUNT)).getUserInfo(context);
			if (Variables.userInfo == null) {
				return;
			}
			String[] keys = Variables.userInfo.getKeys();
			if (keys == null) {
				return;
			}

			for (String key : keys) {
				JsonObject u = Variables.userInfo.getJsonObject(key);
				if (u != null) {
					String isDefault = u.getString("isdefault");
					if (isDefault != null && "1".equals(isDefault)) {
						Variables.user_id = u.getNum("uid");
						Variables.account = u.getString("account");
						Variables.password = u.getString("pwd");
						Variables.ticket = u.getString("ticket");
						Variables.thirdToken = u.getString("third_token");
						Variables.openId = u.getString("open_id");
						Variables.loginType = (int) u.getNum("login_type");
						Variables.webTicket = u.getString("web_ticket");
						Variables.uniqKey = u.getString("uniq_key");
						Variables.user_name = u.getString("name");
						Variables.head_url = u.getString("head_url");
						Variables.vipIconUrl = u.getString("vip_icon_url");
						Variables.vipUrl = u.getString("vip_url");
						ServiceProvider.m_sessionKey = u.getString("sessionkey");
						ServiceProvider.m_secretKey = u.getString("srt_key");
						if(TalkManager.INSTANCE != null){
							TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext() , Variables.user_name , Variables.user_id , ServiceProvider.m_secretKey);
						}
					}
				}
			}
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Chooses which range getValidateData applies.
	 */
	public enum DataCheckType {
		Type_Year,Type_Month,Type_Day
	}

	/**
	 * Out-of-range values are replaced, not clamped to the nearest bound: years below 1900 become
	 * 1900, and months outside 1–12 or days outside 1–31 become 1. Days are not checked against
	 * the month, so 31 passes for any month.
	 */
	public static int getValidateData (int data,DataCheckType dataCheckType) {

		switch (dataCheckType) {
		case Type_Year :
			if (data < 1900) {
				data = 1900;
			}
			break;
		case Type_Month :
			if (data < 1 || data > 12) {
				data = 1;
			}
			break;
		case Type_Day :
			if (data < 1 || data > 31) {
				data = 1;
			}
			break;
		}

		return data;
	}

	/**
	 * True exactly when a user is logged in.
	 */
	public static boolean needGetLoginInfo() {
		if (!SettingManager.getInstance().isLogin()) {
			return false;
		}
		return true;
	}

	/**
	 * True when the stored last-activity time is not today. In that case it also stores the
	 * current time, so a second call on the same day returns false.
	 */
	public static boolean isNextDay() {
		boolean ret = !isToday(SettingManager.getInstance().getLastActivityInfoTime());
		Log.d("renren", "isNextDay: "+ ret);
		if (ret) {
			Log.d("renren", "00206975 set time");
			SettingManager.getInstance().setLastActivityInfoTime(System.currentTimeMillis());
		}
		return ret;
	}
	
	/**
	 * Both bounds are inclusive yyyyMMdd strings compared with today, e.g. a range whose start and
	 * end are both today returns true, because compare_date treats equal dates as in order.
	 */
	public static boolean isBetweenDate(String startDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String today = "";
		try {
			today = format.format(new Date());
			Log.d(Methods.TAG, "today is " + today);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isAthanAfterB = compare_date(startDate, today);
		boolean isAthanBeforeB = compare_date(today, endDate);
		return isAthanAfterB&& isAthanBeforeB;
	}
	
	/**
	 * 比较两个时间的早晚
	 * 
	 * @param DATE1
	 * @param DATE2
	 * @return DATE1不晚于DATE2 返回true
	 */
	public static boolean compare_date(String DATE1, String DATE2) {

		// Parses both strings as yyyyMMdd and returns true when DATE1 is on or before DATE2. An
		// unparsable or null string gives false.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				Log.d(Methods.TAG, dt1 + " > " + dt2 );
				return false;
			} else if (dt1.getTime() < dt2.getTime()) {
				Log.d(Methods.TAG, dt1 + " < " + dt2 );
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * A logged-in user needs a refetch when the list was never fetched (-1) or the last fetch is
	 * more than 24 hours (86,400,000 ms) old.
	 */
	public static boolean needGetVideoBlackList() {
		if (!SettingManager.getInstance().isLogin()) {
			return false;
		} else {
			long lastGetTime = SettingManager.getInstance().getLastVideoBlackListTime();
			if (lastGetTime == -1 || System.currentTimeMillis() - lastGetTime > 24*60*60*1000) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets four cookies on the site's parent domain so all its subdomains receive them: the web
	 * ticket as t, the ticket as mt, the device id and the app version. They are then flushed
	 * through CookieSyncManager, whose createInstance must come before getInstance.
	 */
	public static void syncRenrenTicketCookies(Context context) {
		Log.v("webTest", "syncRenrenTicketCookies()");
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// t
		String cookieStr = "t" + "=" + Variables.webTicket;
        cookieManager.setCookie(".meltavex.com", cookieStr);
        Log.v("webTest", "t" + " cookie set");
        // mt
		cookieStr = "mt" + "=" + Variables.ticket;
        cookieManager.setCookie(".meltavex.com", cookieStr);
        Log.v("webTest", "mt" + " cookie set");
        // deviceId
		cookieStr = "deviceId" + "=" + Variables.IMEI;
        cookieManager.setCookie(".meltavex.com", cookieStr);
        Log.v("webTest", "deviceId" + " cookie:" + cookieStr); 
        // appVersion
		cookieStr = "appVersion" + "=" + AppConfig.getVersion();
        cookieManager.setCookie(".meltavex.com", cookieStr);
        Log.v("webTest", "appVersion" + " cookie:" + cookieStr); 
		
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Sets the user's values (name=value each) and the user-info cookie on url for the web pages.
	 */
	public static void addUserInfo2Cookie(Context context, String url, Map<String, String> values, String userInfo) {
		// Each map entry becomes one name=value cookie on url. A null or empty userInfo is
		// skipped. The closing sync persists the cookies.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
			}
		}
		if (!TextUtils.isEmpty(userInfo)) {
			cookieManager.setCookie(url, "userInfo=" + userInfo);
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Sets the ticket cookies of syncRenrenTicketCookies (t, mt, deviceId, appVersion) on url.
	 */
	public static void setCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Unlike syncRenrenTicketCookies, these cookies are set for the given url, not the fixed
		// domain.
		cookieManager.setCookie(url, "t=" + Variables.webTicket);
		cookieManager.setCookie(url, "mt=" + Variables.ticket);
		cookieManager.setCookie(url, "deviceId=" + Variables.IMEI);
		cookieManager.setCookie(url, "appVersion=" + AppConfig.getVersion());
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Recursively deletes the contents of a directory but keeps the directory itself. The return
	 * value reflects only a plain-file deletion, so a directory always gives false.
	 */
	public static boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		boolean result = false;
		try {
			if (file.exists()) {

				if (file.isFile()) { // 判断是否是文件,删除文件
					result = file.delete();
				} else if (file.isDirectory()) { // 否则如果它是一个目录
					File[] files = file.listFiles();

					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							deleteFile(files[i]);
						}
					}
					// the folder itself stays: its path is kept by callers (Methods.getCacheDirs)
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Empties each entry of the internal cache directory except a subdirectory named addon.
	 * deleteFile keeps the top-level folders, so only their contents are removed.
	 */
	public static void clearInternalCache() {
		{
			File[] files = RenrenApplication.getContext().getCacheDir().listFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null && file.isDirectory() && file.getName().equals("addon")) {
						continue;
					}
					deleteFile(file);
				}
			}
		}
	}

	/**
	 * True unless the birthday list was already fetched on today's calendar date.
	 */
	public static boolean needGetBirthDayList() {
		if (sameDay(System.currentTimeMillis(), SettingManager.getInstance().getLastGetBirthListTime())) {
			return false;
		}
		return true;
	}

	/**
	 * Compares year, month and day in the default time zone, so two times minutes apart across
	 * midnight count as different days.
	 */
	public static boolean sameDay(long time1, long time2) {
		int[] date1 = getDateOfTime(time1);
		int[] date2 = getDateOfTime(time2);
		logInfo("renren", "lastDate : " + date2[0] + "-" + date2[1] + "-" + date2[2] + "    currentDate : " + date1[0] + "-" + date1[1] + "-" + date1[2]);
		return date1[0] == date2[0] && date1[1] == date2[1] && date1[2] == date2[2];
	}


	/**
	 * Formats the time as yyyy:MM:dd and parses the three numbers back, e.g. a moment on the fifth
	 * of March gives {year, 3, 5}. The default time zone applies.
	 */
	public static int[] getDateOfTime(long time) {
		int[] dates = new int[]{0, 0, 0};
		SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd");
		String date = df.format(time);
		if (!TextUtils.isEmpty(date)) {
			String[] splits = date.split(":");
			if (splits != null && splits.length > 2){
				dates[0] = Integer.parseInt(splits[0]);
				dates[1] = Integer.parseInt(splits[1]);
				dates[2] = Integer.parseInt(splits[2]);
			}
		}
		return dates;
	}

	/**
	 * Month-day hour:minute in the default time zone, e.g. "03-05 14:07".
	 */
	public static String formatTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		return df.format(time);
	}

	/**
	 * Below API 11 the network is assumed to be up. Otherwise an available active network is
	 * required, plus at least one network in the CONNECTED state.
	 */
	public static boolean isNetAvaible() {
		if (!Methods.fitApiLevel(11)) {
			return true;
		} else {
			ConnectivityManager cm = (ConnectivityManager) RenrenApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			NetworkInfo[] infoList = cm.getAllNetworkInfo();
			boolean isMobleOrWifiAvaiabled = netInfo != null && netInfo.isAvailable();
			if (isMobleOrWifiAvaiabled) {
				for(NetworkInfo info : infoList) {
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/** 是否需要对 webp 解码，Api Level 14 以下需要 */
	public static boolean isNeedWebpDecode(File targetFile) {
		// From API 14 the native WebP check is skipped and false is returned.
		boolean ret = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ret = RenrenWebpJNI.isWebpFile(targetFile);
		}
		return ret;
	}



	/**
	 * Both ends are exclusive: true only when now is strictly after start and strictly before end.
	 */
	public static boolean isInTimeInterval(GregorianCalendar start, GregorianCalendar end) {
		GregorianCalendar now = new GregorianCalendar();
		return start.before(now) && end.after(now);
	}

	/**
	 * Compares year, month and day of month of time against now, in the default time zone.
	 */
	public static boolean isToday(long time) {
		Calendar nowCal = new GregorianCalendar();
		Calendar srcCal = new GregorianCalendar();
		srcCal.setTimeInMillis(time);
		Log.d("isToday", "nowTime = " + nowCal.toString() + " srcTime = " + srcCal.toString());
		return srcCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && srcCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) && srcCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH);
	}


	/**
	 * Logs each frame of the current call stack at verbose level, starting with this method's own
	 * frame. A null tag becomes "printStackTrace".
	 */
	public static void printStackTrace (String tag) {
		StackTraceElement[] elements = new Throwable().getStackTrace();
		if (elements != null) {
			for (int i=0;i<elements.length;i++) {
				if (tag == null) {
					tag = "printStackTrace";
				}
				Log.v(tag, elements[i].toString());
			}
		}
	}


	/**
	 * Context.getDir creates the app_<tag> directory in private storage if needed and returns it.
	 * It is opened with MODE_APPEND.
	 */
	public static String getInnerDataDir(final String tag) {
		final String tmpPath;
		// internal private directory
		final File dirInternal = RenrenApplication.getContext().getDir(tag, Context.MODE_APPEND);
		tmpPath = dirInternal.getAbsolutePath();
		return tmpPath;
	}

	/**
	 * 优先使用外部缓存目录，不可读写时使用内部缓存目录
	 */
	public static String getCacheDirs(final String tag) {
		// Returns <cache>/<tag>, creating it: from external cache when readable and writable,
		// otherwise from internal cache, otherwise null. The file loggers pass the result to new
		// File, so null makes them fail inside their own catch.
		File dirInternal;
		File outFile = null;
		// sample to external storage cache
		dirInternal = RenrenApplication.getContext().getExternalCacheDir();
		if (dirInternal != null) {
			outFile = new File(dirInternal, tag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			// Both checks are required; a folder that mkdirs failed to create fails them, and the
			// next location is tried.
			if (outFile.canRead() && outFile.canWrite()) {
				return outFile.getAbsolutePath();
			}
		}
		//internal cache directory
		dirInternal = RenrenApplication.getContext().getCacheDir();
		if (dirInternal != null) {
			outFile = new File(dirInternal, tag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return outFile.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Tries external app files, then internal files, then getCacheDirs, so the data may end up in
	 * a cache directory that the system can clear.
	 */
	public static String getFileDirs(final String tag) {
		File dirInternal;
		// sample to external storage file
		File outFile = null;
		// external private directory
		dirInternal = RenrenApplication.getContext().getExternalFilesDir(null);
		if (dirInternal != null) {
			outFile = new File(dirInternal, tag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return outFile.getAbsolutePath();
			}
		}

		// internal private directory
		dirInternal = RenrenApplication.getContext().getFilesDir();
		if (dirInternal != null) {
			outFile = new File(dirInternal, tag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return outFile.getAbsolutePath();
			}
		}


		return getCacheDirs(tag);
	}
	/**
	 * With external storage mounted, returns a fixed app folder plus tag under the storage root,
	 * creating it. Otherwise it returns the private app_<tag> directory. null only when the
	 * external folder could not be created.
	 */
	public static String getDirs(final String tag){
		File result;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ File.separator + "Renren" + File.separator + tag;
			result = new File(path);
			if (!result.exists())
				result.mkdirs();
		}else {
			result = RenrenApplication.getContext().getDir(tag, Context.MODE_PRIVATE);
		}

		if (result.exists()) {
			return result.getAbsolutePath();
		}

		return null;
	}

	/** 
	 * 下载、上传日志等存储路径
	 * */
	public static String getRenrenFileRootDirs(final String tag) {
		{
			// external private directory
			File outFile =  RenrenApplication.getContext()
					.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// Order of preference: <external files>/Pictures/<tag>, then <internal files>/<tag>,
			// then getCacheDirs(tag).
			if (outFile != null) {
				outFile = new File(outFile, tag);
				if (!outFile.exists()) {
					outFile.mkdirs();
				}
				if (outFile.canRead() && outFile.canWrite()) {
					return  outFile.getAbsolutePath();
				}
			}
		}

		// internal private directory
		File outFile = RenrenApplication.getContext().getFilesDir();
		if (outFile != null) {
			outFile = new File(outFile, tag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return  outFile.getAbsolutePath();
			}
		}

		return getCacheDirs(tag);
	}
	/** 图片保存位置：全部保存在
	 * 公开的图片库——即点击相册进入看到的所有图片全部在此目录下。*/
	public static String getRenrenImageSaveDir(String tag){
		// Builds a fixed subfolder, with tag appended when present, under the shared public
		// Pictures directory. Returns null when it is not both readable and writable; the mount
		// state is not checked first.
		String pathTag = "Renren";
		if (!TextUtils.isEmpty(tag)) {
			pathTag += "/" + tag;
		}
		File outFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (outFile != null) {
			outFile = new File(outFile, pathTag);
			if (!outFile.exists()) {
				outFile.mkdirs(); 
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return  outFile.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Requires mounted external storage and uses a fixed subfolder under the public Movies
	 * directory.
	 */
	public static String getRenrenVideoSaveDir() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		String pathTag = "Renren/video";
		File outFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		if (outFile != null) {
			outFile = new File(outFile, pathTag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return  outFile.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Requires mounted external storage and uses a fixed subfolder directly under the storage
	 * root.
	 */
	public static String getRenrenGameDir() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		String pathTag = "renren/renrengame";
		File outFile = Environment.getExternalStorageDirectory();
		if (outFile != null) {
			outFile = new File(outFile, pathTag);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			if (outFile.canRead() && outFile.canWrite()) {
				return  outFile.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Prefers the public video folder and falls back to <internal files>/video; null only when
	 * both fail.
	 */
	public static String getShortVideoRecorderSavedDir() {
		String path = getRenrenVideoSaveDir();
		if (!TextUtils.isEmpty(path)) {
			return path;
		}

		File outFile = RenrenApplication.getContext().getFilesDir();
		if (outFile != null) {
			outFile = new File(outFile, "video");
			if (outFile.exists() || outFile.mkdirs()) {
				return  outFile.getAbsolutePath();
			}
		}

		return null;
	}



	/**
	 * Lists the package names of enabled apps that are not system apps.
	 */
	public static List<String> getThirdAppList() {

		PackageManager pm = RenrenApplication.getContext().getPackageManager();  
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<String> list = new ArrayList<String>();
		String item = null;

		for (final ApplicationInfo appInfo : appList) {
			item = appInfo.packageName;
			// FLAG_SYSTEM has the bit value 1, so the masked result is either 0 or 1 and the test
			// keeps non-system apps.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
					&& appInfo.enabled){
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * Debug builds always pass. Otherwise both packages must be installed and their signature sets
	 * must be equal, so order and duplicates do not matter. A missing package or signature array
	 * gives false.
	 */
	public static boolean IsAPKSignRight(Context context, String pkg, String pkgOfSign) {
		if (AppConfig.isDebug()) {
			return true;
		}
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo signInfo = null, curSigninfo = null;
		try {
			signInfo = pm.getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
			curSigninfo = pm.getPackageInfo(pkgOfSign,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (signInfo == null || curSigninfo == null) {
			return false;
		}

		Signature[] signatures = signInfo.signatures;
		Signature[] curSignatures = curSigninfo.signatures;
		if (signatures == null || curSignatures == null) {
			return false;
		}
		// Signature equality compares the encoded certificate bytes.
		HashSet<Signature> set = new HashSet<Signature>();
		for (Signature s : signatures) {
			set.add(s);
		}
		HashSet<Signature> curSet = new HashSet<Signature>();
		for (Signature s : curSignatures) {
			curSet.add(s);
		}
		if (set.equals(curSet)) {
			return true;
		}
		return false;
	}


	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities with CATEGORY_DEFAULT, the ones an
	 * implicit startActivity can reach.
	 */
	public static boolean canHandleIntent(Intent intent) {
		List<ResolveInfo> list = RenrenApplication.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * Device model names matched by prefix in isPhoneModeFix when no list is stored in settings.
	 */
	public final static String[] UNSUPPORT_VIDEO_FILTER_DEVICE_LIST = new String[]{"MI-ONE Plus","GT-I9100","HTC Incredible S","N7000","GT-N7000","HTC Desire S","HUAWEI A199","i579"};  

	/**
	 * 运行内存小于512MB或机型在视频黑名单中时返回true
	 */
	public static boolean isPhoneModeFix() {
		// getTotalRAM reads the first line of /proc/meminfo, and parseMemoryStr turns its kB
		// figure into MB. A null or empty line gives -1, below 512, so memory that cannot be read
		// also counts as low.
		int ram = Methods.parseMemoryStr(Methods.getTotalRAM());
		if (ram < 512) {
			return true;
		}

		String model = android.os.Build.MODEL;
		// A non-empty comma-separated list from settings replaces the built-in list completely,
		// and an empty match there returns false without looking at the built-in list.
		String videoBlackList = SettingManager.getInstance().getShortVideoList();
		if (!TextUtils.isEmpty(videoBlackList)) {
			String tmpVideoBlackList[] = videoBlackList.split(",");
			if (tmpVideoBlackList != null && tmpVideoBlackList.length > 0) {
				for (String item : tmpVideoBlackList) {
					String upperItem = item.toUpperCase();
					model = model.toUpperCase();
					// Matching ignores case and succeeds when either string is a prefix of the
					// other, e.g. item "GT-I91" matches model "GT-I9100".
					if (upperItem.startsWith(model) || model.startsWith(upperItem)) {
						return true;
					}
				}
			}
			return false;
		}

		for (String item : UNSUPPORT_VIDEO_FILTER_DEVICE_LIST) {
			String upperItem = item.toUpperCase();
			model = model.toUpperCase();
			if (upperItem.startsWith(model)
					|| model.startsWith(upperItem)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 得到设备总内存
	 * 
	 * <br/> 目前只能先解析字符串方式获取
	 */
	public static String getTotalRAM() {
		// Returns the first line of /proc/meminfo, normally the MemTotal line in kB, or null when
		// it cannot be read.
		String path = "/proc/meminfo";
		String firstLine = null;
		RandomAccessFile fileReader = null;
		try {
			fileReader = new RandomAccessFile(path, "r");
			firstLine = fileReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return firstLine;
	}

	/**
	 * Takes the first run of digits and divides it by 1024, e.g. "MemTotal: 2048000 kB" -> 2048000
	 * / 1024 = 2000. Null or empty input returns -1; input with no digits gives -1 / 1024 = 0 in
	 * integer division.
	 */
	public static int parseMemoryStr(String mRawTotalMem) {
		if (mRawTotalMem == null || mRawTotalMem.equals("")) {
			return -1;
		} else {
			int tmp = -1;
			String regEx = "\\d*";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(mRawTotalMem);
			while (m.find()) {
				String tmpStr = m.group();
				// "\\d*" also matches empty runs between non-digits; these are skipped, and the
				// loop stops at the first real number.
				if (!"".equals(tmpStr)) {
					tmp = Integer.parseInt(tmpStr);
					break;
				}
			}
			return tmp / 1024;
		}
	}

	/**
	 * A non-zero from id turns on resident statistics.
	 */
	public static boolean needResidentStatistics() {
		return AppConfig.getFromId() != 0;
	}

	//判断手机中是否安装了application，返回true程序已经安装,返回false程序没有安装。
	public static boolean appExist(Context context, String application) {
		// Linear scan of every installed package, comparing names without regard to case.
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < list.size(); ++i) {
			PackageInfo p = list.get(i);
			if (p.packageName.equalsIgnoreCase(application)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the first launcher activity of the package, with extras naming this app as the source
	 * and the current user id. An uninstalled package is logged and ignored, and a package without
	 * a launcher activity starts nothing.
	 */
	public static void launchAppWithPkgName(Context context, String pkgName) {

		PackageManager pc = context.getPackageManager();

		PackageInfo pi = null;
		try {
			// 判断是否存在此软件
			pi = pc.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			logInfo("publisherqbb",pkgName+" not exit");
			return;
		}

		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = pc.queryIntentActivities(resolveIntent, 0);
		Iterator<ResolveInfo> iterator = apps.iterator();
		ResolveInfo ri = null;
		if (iterator.hasNext()) {
			ri = iterator.next();
		}

		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.putExtra("from", "com.obvadex.renren.android");
			in.putExtra("uid", Variables.user_id);
			ComponentName cn = new ComponentName(packageName, className);
			in.setComponent(cn);
			context.startActivity(in);
		}
	}


	/**
	 * Returns -1 if this app's own package info cannot be found.
	 */
	public static int getVersionCode(Context context){
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 根据View和点击事件，判断点击事件是否在该View上
	 */
	public static boolean checkTouchEvent(View view, MotionEvent event) {
		// Compares the event's raw screen coordinates with the view's on-screen rectangle.
		// Rect.contains includes the left and top edges and excludes the right and bottom ones.
		Rect rect = new Rect();

		//获取这个view在屏幕上的位置坐标
		int[] location = new int[2];
		view.getLocationOnScreen(location);//[x, y]
		rect.left = location[0];
		rect.top = location[1];
		rect.right = location[0] + view.getWidth();
		rect.bottom = location[1] + view.getHeight();

		//判断点击事件是否在这个view的区域内
		if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 判断是否开启赛亚人状态，fromid 为 3107001 时也开启
	 * @return
	 */
	public static boolean isOpenSaiyarenStatus() {
		// With the debug manager on, type 0 means automatic: the stored flag or a user id above
		// the fixed threshold switches it on. Type 1 forces it on and any other non-zero type
		// forces it off. Without the debug manager the automatic rule applies, and one extra from
		// id also qualifies.
		long user_id=Variables.user_id;
		if(DebugManager.isDebugManagerEnable()){//如果是调试模式
			if(SettingManager.getInstance().getSaiyarenType()==0){//saiyarentype==0为自动获取
				return SettingManager.getInstance().getIsSaiyaren() || user_id > 880522750 ? true : false;
			}else{//saiyarentype!=0为手动设置，1为设置为赛亚人
				return  SettingManager.getInstance().getSaiyarenType()==1 ? true : false;
			}
		}else{//非调试模式直接判断
			int fromid = AppConfig.getFromId();
			return SettingManager.getInstance().getIsSaiyaren() || user_id > 880522750 || 3107001 == fromid ? true : false;

		}
	}

	/**
	 * A package counts as installed when getPackageInfo succeeds; an empty name returns false
	 * without a lookup.
	 */
	public static boolean checkApkIsInstalled(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		PackageInfo info = null;
		try {
			info = RenrenApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			/* do nothing*/
		}

		return info != null;
	}


	/**
	 * Posts to the main thread a non-cancelable dialog on the root activity. It is titled with the
	 * server message and has only a confirm button, which logs out through the desktop service.
	 */
	public static void showLogoutDialog(final String error_msg) {

		RenrenApplication.getApplicationHandler().post(new Runnable() {

			@Override
			public void run() {
				RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(VarComponent.getRootActivity())
				.setTitle(error_msg)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DesktopService.getInstance().logout(VarComponent.getRootActivity());
					}
				}).create();
				dialog.setCancelable(false);
				dialog.setCancleBtnVisibility(false);
				dialog.show();
			}
		});
	}


	/**
	 * Debounce: returns true for a click less than 1000 ms after the last accepted one. Only
	 * accepted clicks move clickTime, so a burst of taps is measured from its first tap.
	 * elapsedRealtime keeps wall-clock changes from affecting it.
	 */
	public static boolean isQuickClick(){
		if (SystemClock.elapsedRealtime() - clickTime < 1000) {
			return true;
		} else {
			clickTime = SystemClock.elapsedRealtime();
		}
		return false;
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the name array,
	 * which starts with Sunday.
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (intWeek < 0) {
			intWeek = 0;
		}
		return weekDaysName[intWeek];
	}

	/**
	 * Trims the path, then returns a file's length or a directory's recursive total; an empty or
	 * missing path gives 0.
	 */
	public static long getPathSize(String path) {
		long size = 0;
		if (TextUtils.isEmpty(path)) {
			return size;
		}
		File file = new File(path.trim());
		if (file == null || !file.exists()){
			return size;
		}
		if (file.isDirectory()) {
			size = getFileFolderTotalSize(file);
		} else if (file.isFile()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Sums file lengths recursively; a directory that cannot be listed (listFiles null) adds 0.
	 */
	private static long getFileFolderTotalSize(File fileFolder) {
		long size = 0;
		if (fileFolder == null) {
			return size;
		}
		try {
			File[] files = fileFolder.listFiles();
			if (files == null) {
				return size;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size += getFileFolderTotalSize(files[i]);
				} else
					size += files[i].length();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Sizes below 1 KB, 0 included, show "0M". Larger sizes use K, M or G with the "#.00" pattern,
	 * e.g. 1536 -> 1.5 -> "1.50K" and 5,242,880 -> "5.00M".
	 */
	public static String formatFileSizeToString(long size) {
		if (size == 0) {
			return "0M";
		}
		String result = null;
		DecimalFormat df = new DecimalFormat("#.00");
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size < kb) {
			return "0M";
		} else if (size < mb) {
			result = df.format(size / (double) kb);
			return result + "K";
		} else if (size < gb) {
			result = df.format(size / (double) mb);
			return result + "M";
		} else {
			return df.format(size / (double) gb) + "G";
		}
	}

	/**
	 * Counts code points above 255 as two units and others as one, then compares the total with
	 * pLength, e.g. "ab中" counts 1+1+2 = 4, which exceeds 3. Each char index is visited, so a
	 * character outside the BMP adds 4.
	 */
	public static boolean isLengthExeedForChinese(String pPasswordString,int pLength) throws UnsupportedEncodingException {
		int count=0;
		for (int i = 0; i < pPasswordString.length(); i++) {
			int value = pPasswordString.codePointAt(i);
			if (value > 255) {
				count += 2;
			} else {
				count += 1;
			}
		}
		if (count > pLength) {
			return true;
		}
		return false;
	}

	/**
	 * 获取系统状态栏高度
	 * @return
	 */
	public static int getStatusBarHeight() {
	    // Reads the framework's status_bar_height dimension by name at runtime, since it is not
	    // part of the public resource set.
	    Resources resources = RenrenApplication.getContext().getResources();
	    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
	    return resources.getDimensionPixelSize(resourceId);
	}
	
	/**
	 * 获取系统导航栏高度
	 * @return
	 */
	public static int getNavigationBarHeight() {
	    // Reads the framework's navigation_bar_height dimension by name, the same way as
	    // getStatusBarHeight.
	    Resources resources = RenrenApplication.getContext().getResources();
	    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    return resources.getDimensionPixelSize(resourceId);
	}
	
	
	/**
	 * Starts from the DisplayMetrics height, which leaves out system decorations such as the
	 * navigation bar, then replaces it with the physical height. On API 14–16 it uses the hidden
	 * getRawHeight, from API 17 getRealSize. A reflection failure keeps the metrics height.
	 */
	public static int getScreenHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int displayHeight = displayMetrics.heightPixels;
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        //使用反射技术去得到真实的屏幕大小
	        try {
	            Method mGetRawH = Display.class.getMethod("getRawHeight");
	            displayHeight = (Integer) mGetRawH.invoke(display);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	        //使用新API去得到真实屏幕大小
	        try {

	            Point realSize = new Point();
	            Display.class.getMethod("getRealSize",Point.class).invoke(display, realSize);
	            displayHeight = realSize.y;
	        } catch (Exception e) {
	        	 e.printStackTrace();
	        }
	        	    
	    } 
		
		return displayHeight;
	}

	/**
	 * Returns the view's top-left [x, y] in screen coordinates.
	 */
	public static int[] getPostion(View view) {
		int[] position = new int[2];
		view.getLocationOnScreen(position);
		return position;
	}

	/**
	 * Returns the simple class name of the top activity in the most recent task, e.g.
	 * com.x.ui.MainActivity -> MainActivity. getRunningTasks is deprecated from API 21 and there
	 * reports only the caller's own tasks.
	 */
	public static String getTopActivityName(Context mContext) {
		String currentClassName=null;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			String names[] = topActivity.getClassName().split("\\.");
			currentClassName = names[names.length-1];
		}

		return currentClassName;
	}

	/**
	 * Null and empty collections both count as empty.
	 */
	public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size()==0;
    }

	/**
	 * Null and empty maps both count as empty.
	 */
	public static boolean isMapEmpty(Map map) {
        return map == null || map.size()==0;
    }

	/**
	 * Clears InputMethodManager's private view references (mCurRootView, mServedView,
	 * mNextServedView) by reflection when they point into the given context, so the system service
	 * no longer holds views from that context. It stops at the first field that holds a view from
	 * another context. A field missing on some platform version is printed and skipped.
	 */
	public static void fixInputMethodManagerLeak(Context context) {
		if (context == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
		Field f = null;
		Object obj_get = null;
		for (int i = 0; i < arr.length; i ++) {
			String param = arr[i];
			try{
				f = imm.getClass().getDeclaredField(param);
				// setAccessible is needed because these fields are private.
				if (f.isAccessible() == false) {
					f.setAccessible(true);
				}
				obj_get = f.get(imm);
				if(obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					// Only views that belong to the given context are cleared, so another window's
					// input connection is left as it is.
					if (v_get.getContext() == context) {
						f.set(imm, null);
					} else {
						break;
					}
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Application resources; the application must already be created.
	 */
	public static Resources getAppRes() {
		return  getApplicationContext().getResources();
	}

	/**
	 * With no format arguments the raw string is returned, so text containing % is not formatted.
	 * Otherwise format arguments are substituted, e.g. "%1$d items" with 3 -> "3 items".
	 */
	public static String getResStr(int rid, Object... args) {
		return
				(
				(args == null || args.length <= 0) ?
						getAppRes().getString(rid)
						:
						getAppRes().getString(rid, args)
				);
	}

	/**
	 * Switches only between VISIBLE and GONE, never INVISIBLE, and writes only when the state
	 * changes; null views are ignored.
	 */
	public static void setViewVisible(View view, boolean visible) {
		if (view == null) {
			return;
		}
		if (visible) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		} else {
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reports a failed API call to the server, only for replies with error_code and a non-null
	 * request. The endpoint name is ConstantUrls.m_test_apiUrl plus the request method with dots
	 * turned into slashes, e.g. users.getInfo -> <base>/users/getInfo. Without a method the
	 * request URL is used, and without either nothing is sent. The timestamp is in seconds.
	 */
	private static void uploadErrorMsg (final INetRequest req, final JsonObject response) {
		if (!response.containsKey("error_code")) {
			return;
		}
		if (req == null) {
			return;
		}
		int errorCode = (int) (response.getNum("error_code"));
		String errorMessage = response.getString("error_msg");
		// The body reads error_code=<n>&error_msg=<text>, e.g. error_code=102&error_msg=<server
		// text>.
		StringBuilder errorStr = new StringBuilder();
		errorStr.append("error_code=" + errorCode).append("&")
		.append("error_msg="+errorMessage);

		long timeStamp = System.currentTimeMillis() / 1000;
		String reqClass = req.getMethod();
		String name = req.getUrl();
		if (!TextUtils.isEmpty(reqClass)) {
			name = ConstantUrls.m_test_apiUrl + "/" + reqClass.replace(".", "/");
		} else if (TextUtils.isEmpty(name)) {
			return;
		}
		ServiceProvider.uploadApiError(timeStamp, errorStr.toString(), name, req.toString(), new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue jsonObject) {
				// The reply to the upload is only logged; nothing depends on it.
				logInfo("uploadErrorMsg", " " + jsonObject.toString() + "  " + request.toString());
			}
		});
	}

	// The Returned Real picture width and height
	public static int getNetPicRealHW(int low) {
		// Scales a size given for density 2 to the current density, e.g. 200 at density 3 -> 300
		// and at 1.5 -> 150. At exactly 2 it is returned unchanged.
		int result = 0;
		float de = 0;
		if (Variables.density != 0) {
			de = Variables.density;
		} else {
			de = RenrenApplication.getContext().getResources().getDisplayMetrics().density;
		}
		if (de == 2) {
			result = low;
		} else {
			result = (int) (low * de / 2);
		}

		return result;
	}

	/**
	 * Strips the scheme from both URLs, then returns true when the original is one of three fixed
	 * pages (a login page, an activity home page and a system home page) and the override URL
	 * leaves that page. A URL without "://" makes indexOf return -1, so the substring starts at
	 * index 2.
	 */
	public static boolean isOverride2Login(String originUrl,String overrideUrl){
		originUrl = originUrl.substring(originUrl.indexOf("://") + "://".length(),originUrl.length());
		overrideUrl = overrideUrl.substring(overrideUrl.indexOf("://") + "://".length(),overrideUrl.length());

		if(originUrl.startsWith("login.meltavex.com/mlogin/auth/login?") && !overrideUrl.startsWith("login.meltavex.com/mlogin/auth/login?") 
				|| originUrl.startsWith("activity.meltavex.com/home#homepage") && !overrideUrl.startsWith("activity.meltavex.com/home#homepage")
				|| originUrl.startsWith("www.meltavex.com/SysHome.do?") && !overrideUrl.startsWith("www.meltavex.com/SysHome.do?")){

			return true;
		}

		return false;
	}

	/**
	 * 时间转化成字符串
	 *
	 * @param time 秒
	 * @return eg:65 to 01:05
	 */
	public static String computeTimeToString(long time) {
		// Minutes are not wrapped into hours, e.g. 3725 s -> 62 min 5 s -> "62:05". Negative input
		// is not handled.
		long minutes = time / 60;
		long seconds = time % 60;

		StringBuilder timeString = new StringBuilder();
		if (minutes <= 9) {
			timeString.append("0" + minutes);
		} else {
			timeString.append("" + minutes);
		}
		if (seconds <= 9) {
			timeString.append(":0" + seconds);
		} else {
			timeString.append(":" + seconds);
		}
		return timeString.toString();
	}



	/**
	 * One-time migration guarded by the update flag, which is cleared before any work. It reads
	 * the cached short-video history, parses it as an array and inserts each model into the
	 * viewed-short-video table for the current user, using the model's own viewed time. A missing
	 * DAO is printed and that item skipped.
	 */
	public static void updateData(Context context) {


		//如果用过短视频，更新本地历史记录格式，转换数据
		if(SettingManager.getInstance().isUpdateVideoData()){
			SettingManager.getInstance().setNeedUpdateVideoData(false);
			SettingManager.getInstance().setShortVideoIds("  ");
			//查询
			JsonValue jsonArray = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY);

			if(jsonArray==null){
				return;
			}

			// The first character of the serialized value is removed before it is parsed as an
			// array; an empty or failed parse ends the migration.
			JsonArray array = JsonArray.parseArray(jsonArray.toJsonString().substring(1, jsonArray.toJsonString().length()));
			if(array==null||array.size()==0){
				return;
			}

			//转换，向VIEWED_SHORT_VIDEO插入数据
			JsonObject jsonObject[] = new JsonObject[array.size()];
			array.copyInto(jsonObject);
			for(JsonObject j:jsonObject){
				if(j!=null){
					ShortVideoModel model = ShortVideoModel.getModel(j);
					long pastTime = System.currentTimeMillis()-ViewedShortVideoFragment.fiftyDays;
					if(model!=null){
						try {
							((ViewedShortVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO))
									.insertShortVideoItem(context, model.viewedTime, model, (int) Variables.user_id);
						} catch (NotFoundDAOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Loads a possibly animated image into the view. The request is skipped when the view already
	 * shows a recycling drawable for the same URL. WebP is disabled and the GIF flag set so the
	 * loader returns a GifDrawable, and defidResource -1 means no fallback image. Results are
	 * applied on the main thread: GIFs loop forever with center crop, other drawables are set as
	 * they are, and a null result or a failure shows the fallback centered inside.
	 */
	public static void loadGifAnim(final AutoAttachRecyclingImageView giftView, String gifUrl, final int defidResource){
		if (giftView ==  null || TextUtils.isEmpty(gifUrl)) {
			return ;
		}
		Drawable drawable = giftView.getDrawable();
		if (drawable != null && drawable instanceof  IRecyclingDrawable && gifUrl.equals(((IRecyclingDrawable)drawable).getUri())) {//地址相同，直接返回
			return ;
		}


		//GIF只能用IRecyclingDrawable解析，要与加载接口相对应
		LoadOptions loadOptions = new LoadOptions();
		loadOptions.setRequestWebp(false);
		loadOptions.isGif = true;
		// With -1, imageOnFail keeps whatever value LoadOptions starts with.
		if (defidResource != -1) {
			loadOptions.imageOnFail = defidResource;
		}

		giftView.loadImage(gifUrl, loadOptions, new BaseImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, RecyclingImageView view,
										 LoadOptions options) {
				super.onLoadingStarted(imageUri, view, options);
			}

			@Override
			public void onLoadingFailed(String imageUri, RecyclingImageView view,
										LoadOptions options,
										FailReason failReason) {
				super.onLoadingFailed(imageUri, view, options, failReason);
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (defidResource != -1) {
							giftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							giftView.setImageResource(defidResource);
						}
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri,
										  final RecyclingImageView imageView,
										  LoadOptions options, final Drawable loadedImage,
										  boolean isCache) {
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (loadedImage instanceof GifDrawable) { //GIF格式
							GifDrawable drawable = (GifDrawable) loadedImage;
							// A loop count of 0 means the GIF repeats without end.
							drawable.setLoopCount(0);
							imageView.setImageDrawable(drawable);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else if (loadedImage != null){ //其余图片
							imageView.setImageDrawable(loadedImage);
						} else { //空指针
							if (defidResource != -1) {
								imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								imageView.setImageResource(defidResource);
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Returns the URL unchanged.
	 */
	public static String decode(String url) {
		return url;
	}

	/**
	 * Returns the URL unchanged, like decode.
	 */
	public static String encode(String url) {
		return url;
	}

	/**
	 * Maps a numeric weather code to one of six icons; unlisted codes, including 44, fall back to
	 * the cloudy icon.
	 */
	public static int getResIdByWeatherCode(int iconCode){
		switch (iconCode) {
		case 19:  //多云发黄
		case 20:
		case 21:
		case 22:   //雾 灰色
			return R.drawable.weather_fog;

		case 31:  //夜晚晴
		case 32:   //天晴 淡蓝色
		case 36:  //晴 淡蓝色
			return R.drawable.weather_clear;

		case 25:  //多云 灰色
		case 26: //多云 灰色
		case 27:  //夜晚 灰色
		case 28:  //夜晚 灰色
		case 29:      //有云 灰色
		case 30:   //有云  灰色
			return R.drawable.weather_cloudy;

		case 33:   //多云转晴 浅蓝色
		case 34:
			return R.drawable.weather_cloudy_2_clear;

			//// rainy day   BEGIN 深蓝色
		case 3:  //大风或风暴 深蓝色
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 18:
		case 35:
		case 37:
		case 38:
		case 39:
		case 40:
		case 42:
		case 45:
		case 47: //深蓝
			return R.drawable.weather_rainy;

		case 13:  //寒冷/下雪 淡绿色
		case 14:
		case 15:
		case 16:
		case 41:
		case 43:
		case 46:  // 淡绿色
			return R.drawable.weather_snow;

		case 23:
		case 24:   //大风 深蓝色
		case 2:   //小风 深蓝色
		case 0:   //龙卷 深蓝色
		case 1:  //热带风暴 深蓝色
			return R.drawable.weather_windy;

		default:  //多云 灰色
			return R.drawable.weather_cloudy;

		}

	}

	/**
	 * Text counterpart of getResIdByWeatherCode with the same grouping, so icon and text agree; 44
	 * and unknown codes read 多云.
	 */
	public static String getWeatherDescribeByCode(int iconCode) {
		switch(iconCode) {
		case 0:   //龙卷 深蓝色
		case 1:  //热带风暴 深蓝色
		case 2:   //小风 深蓝色
		case 23:
		case 24:   //大风 深蓝色
			return "大风";

		case 3:  //大风或风暴 深蓝色
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 18:
		case 35:
		case 37:
		case 38:
		case 39:
		case 40:
		case 42:
		case 45:
		case 47: //深蓝
			//雨
			return "雨";

		case 13:  //寒冷/下雪 淡绿色
		case 14:
		case 15:
		case 16:
		case 41:
		case 43:
		case 46:  // 淡绿色
			//雪
			return "雪";

		case 19:  //多云发黄
		case 20:
		case 21:
		case 22:   //雾 灰色
			//雾
			return "雾";

		case 25:  //多云 灰色
		case 26: //多云 灰色
		case 27:  //夜晚 灰色
		case 28:  //夜晚 灰色
		case 29:      //有云 灰色
		case 30:   //有云  灰色
		case 44:
			//多云
			return "多云";

		case 31:  //夜晚晴
		case 32:   //天晴 淡蓝色
		case 36:  //晴 淡蓝色
			//晴
			return "晴";

		case 33:   //多云转晴 浅蓝色
		case 34:
			//多云转晴
			return "多云转晴";

		default:  //多云 灰色
			return "多云";

		}


	}

	/**
	 * Classifies an id by range alone: true for the half-open interval [600000000, 700000000).
	 */
	public static boolean isPage(long id) {
		return id >= 600000000L && id < 700000000L;
	}

	public static void logForRuntime(Object obj, String info) {
	}
}
