/*
 * Manages text emoticons. It seeds a content-provider table with GIF images bundled in the assets,
 * loads the rows into static in-memory collections, and turns parenthesised tags in text into
 * image spans backed by scaled, cached bitmaps. init fills emotionsMap, allEmotion and sysEmotion
 * and then tells weakly held listeners. The two span builders call init themselves whenever the
 * map holds fewer than allEmotionAmount entries. Recently used tags are kept in the "Emotion"
 * preferences file under "nearest" as one colon-joined string, newest first. All state is static
 * and has no locking; only the init flag is volatile.
 */
package com.obvadex.renren.android.ui.emotion;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenrenEmotionTools {
	public static ImageAdapter allEmotionAdapter;
	public static ImageAdapter sysEmotionAdapter;
	/**
	 * Keyed by the full tag text including its brackets, as stored in the emotion column. It is
	 * cleared and refilled by init, and every tag lookup in this class goes through it.
	 */
	public static HashMap<String, Emotion> emotionsMap = new HashMap<String, Emotion>();
	/**
	 * Holds loaded rows whose running row position (the temp counter in init) is below
	 * SYS_EMOTION_MOUNT, so it has at most 31 entries.
	 */
	public static ArrayList<Emotion> sysEmotion = new ArrayList<Emotion>();
	public static ArrayList<Emotion> allEmotion = new ArrayList<Emotion>();
	/**
	 * Both flags are reset at the start of each span-building call, so they describe only the most
	 * recent call. hasEmotion means a tag matched a known name. hasImageSpan means a bitmap was
	 * also decoded and attached.
	 */
	public static boolean hasEmotion = false;
	public static boolean hasImageSpan = false;

	private static SharedPreferences sp;

	private static final String LastDownlodeTime = "lastDownlodeEmonticons";

	/**
	 * Volatile so a thread other than the one running init sees the true value. It is set only
	 * after a load that throws nothing, and nothing resets it.
	 */
	private static volatile boolean initFinish = false;

	public static void saveNearestEmotion(Context context, String content) {
		// A cap of 14 entries is used when the caller gives none.
		saveNearestEmotion(context, content, 14);
	}

	public static void saveNearestEmotion(Context context, String content,
			int max) {
		// The non-greedy group makes each match run from a '(' to the first ')' after it, so
		// "(a)(b)" yields "(a)" and then "(b)" rather than one long match.
		Matcher matcher = Pattern.compile("(\\(.*?\\))").matcher(content);
		ArrayList<String> nearest = getNearestEmotion(context);

		while (matcher.find()) {
			String str = matcher.group();
			// Only names already in emotionsMap are recorded, so nothing is saved before init has
			// loaded the map.
			if (emotionsMap.containsKey(str)) {
				if (nearest.contains(str)) {
					nearest.remove(str);
				}
				// A repeated tag is first removed and then reinserted at the front. Later tags in
				// content end up nearer the front. Example: stored [(a),(b)] with content "(b)(c)"
				// becomes [(b),(a)] and then [(c),(b),(a)].
				nearest.add(0, matcher.group());

			}
		}

		// 超出上限时去掉最早使用的
		while (max < nearest.size()) {
			// Trims from the tail, where the least recently used tags sit, until at most max
			// remain.
			nearest.remove(nearest.size() - 1);
		}

		// 保存到缓存
		SharedPreferences prefs = context.getSharedPreferences("Emotion",
				0);
		// getNearestEmotion splits on ':', so the separator must not appear inside a tag or the
		// tag is split apart when read back.
		StringBuffer sb = new StringBuffer();
		boolean isFirstEntry = true;
		for (String s : nearest) {
			if (isFirstEntry) {
				isFirstEntry = false;
			} else {
				sb.append(":");
			}
			sb.append(s);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("nearest", sb.toString());
		// commit writes synchronously, so the list is on disk before this method returns.
		edit.commit();
	}

	/**
	 * 获取最近使用的情绪符号
	 */
	private static ArrayList<String> getNearestEmotion(Context context) {
		ArrayList<String> nearest = new ArrayList<String>();
		SharedPreferences prefs = context.getSharedPreferences("Emotion", Context.MODE_PRIVATE);
		String nearestEmotion = prefs.getString("nearest", "");
		// An empty or missing preference gives an empty list rather than a list holding one empty
		// string.
		if (!TextUtils.isEmpty(nearestEmotion)) {
			nearest.addAll(Arrays.asList(nearestEmotion.split(":")));
		}
		return nearest;
	}

	/**
	 * 获取最近使用的情绪列表，包含情绪符号和信息
	 */
	public static ArrayList<Emotion> getNearestEmotionList(Context context) {
		// Names with no entry in emotionsMap are dropped. Before init has run, the result is
		// empty.
		ArrayList<String> nearestEmotion = getNearestEmotion(context);
		ArrayList<Emotion> emotions = new ArrayList<Emotion>();
		for (String name : nearestEmotion) {
			if (emotionsMap.containsKey(name)) {
				emotions.add(emotionsMap.get(name));
			}
		}
		return emotions;
	}

	/**
	 * Collects every _id first and closes the cursor, then deletes row by row through id-appended
	 * URIs. A failed query step or a failed delete is swallowed, and a failing delete skips only
	 * that row.
	 */
	public static void clearEmotionDB(Context context) {
		List<Integer> vid = new ArrayList<Integer>();
		Cursor c = context.getContentResolver().query(
				EmonticonsModel.getInstance().getUri(), null, null, null, null);
		try {
			// An empty table collects nothing, so no deletes are issued.
			if (c.moveToFirst()) {
				int id = c.getColumnIndexOrThrow("_id");

				do {
					vid.add(Integer.valueOf(c.getInt(id)));
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
		} finally {
			c.close();
		}

		for (int i = 0; i < vid.size(); ++i) {
			Uri defUri = ContentUris.withAppendedId(EmonticonsModel
					.getInstance().getUri(), vid.get(i));
			try {
				context.getContentResolver().delete(defUri, null, null);
			} catch (Exception localException) {
			}
		}
	}

	public static void init(final Context context) {
		// Called only so that the cached dis value is computed before any rows are read.
		getDis();
		Cursor cursor = context.getContentResolver().query(
				EmonticonsModel.getInstance().getUri(), null, null, null,
				null);
		// At most 31 rows means the table lacks the bundled second set. The table is wiped and
		// reseeded with 31 + 72 rows. Example: a fresh install has 0 rows and gets reseeded; the
		// next init sees 103 rows and reads them as they are.
		if (cursor.getCount() <= SYS_EMOTION_MOUNT) {
			cursor.close();
			cursor = null;
			clearEmotionDB(context);
			getDefaultEmonticons(context);
			getDefaultYunYingEmonticons(context);
			Log.i("yj", "insert the default emotions successfully");
		}
		// The cursor is null only after reseeding. The table is queried again so the newly
		// inserted rows are read.
		if (cursor == null) {
			cursor = RenrenApplication
					.getContext()
					.getContentResolver()
					.query(EmonticonsModel.getInstance().getUri(), null,
							null, null, null);

		}
		int img_Index = cursor.getColumnIndex("img");
		int url_Index = cursor.getColumnIndex("url");
		int emotion_Index = cursor.getColumnIndex("emotion");
		int showstatus_Index = cursor.getColumnIndex("showstatus");
		Emotion emotion = null;
		int temp = 0;

		try {
			if (cursor.moveToFirst()) {
				// The collections are cleared only when the cursor has at least one row. An empty
				// table leaves the previously loaded entries in place.
				emotionsMap.clear();
				sysEmotion.clear();
				allEmotion.clear();
				do {
					byte[] img = cursor.getBlob(img_Index);
					int status = cursor.getInt(showstatus_Index);
					Log.i("yj", "showStatus:" + status + ",img:" + img
							+ ",name:"
							+ cursor.getString(emotion_Index)
							+ ",url:" + cursor.getString(url_Index));
					// A row without image bytes still advances temp but is not loaded. It
					// therefore uses up one of the first 31 positions: if row 5 has no image,
					// sysEmotion gets 30 entries.
					if (img == null) {
						temp++;
					} else {
						emotion = new Emotion(
								cursor.getString(emotion_Index));
						emotion.setEmotionUrl(cursor
								.getString(url_Index));
						emotion.setEmotionImg(img);
						emotion.setEmotionShowStatus(status);
						// When two rows share a name, the later row replaces the earlier one in
						// the map.
						emotionsMap.put(emotion.getEmotionName(), emotion);
						if (!allEmotion.contains(emotion))
							allEmotion.add(emotion);
						if (!sysEmotion.contains(emotion)
								&& temp < SYS_EMOTION_MOUNT)
							sysEmotion.add(emotion);
						temp++;
					}
				} while (cursor.moveToNext());
			}
			Log.i("yj", "allEmotion.size:" + allEmotion.size()
					+ ",sysEmotion.size:" + sysEmotion.size()
					+ ",read from database:" + temp);
			// Reached only when the loop throws nothing. On an exception the flag stays false and
			// no listener is called, though rows read so far stay in the collections.
			initFinish = true;
			notifyInitFinished();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Listeners are held weakly, so registering does not keep them alive. Cleared references are
	 * skipped when notifying but are never removed from the list.
	 */
	private static List<WeakReference<InitStateListener>> initStateListeners = new ArrayList<WeakReference<InitStateListener>>();

	/**
	 * A null listener is ignored. A listener already registered, compared by identity, is not
	 * added twice.
	 */
	public static void addInitStateListener(InitStateListener listener) {
		if (listener == null) {
			return;
		}
		for (WeakReference<InitStateListener> ref : initStateListeners) {
			if (ref != null) {
				if (ref.get() != null && ref.get() == listener) {
					return;
				}
			}
		}
		initStateListeners.add(new WeakReference<InitStateListener>(listener));
	}

	/**
	 * Listeners run synchronously on whatever thread called init.
	 */
	private static void notifyInitFinished() {
		for (WeakReference<InitStateListener> r : initStateListeners) {
			if (r.get() != null) {
				r.get().onInitFinished();
			}
		}
	}

	public static boolean hasInited() {
		return initFinish;
	}

	/**
	 * 对文本中的表情符号进行处理
	 */
	public static String translateImageTag(String desc) {
		String text = desc;

		// Text that is null, empty or has no ')' is returned as given.
		if (desc != null && desc.length() > 0 && desc.indexOf(')') >= 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder item = new StringBuilder();
			boolean isInTag = false;

			for (int i = 0; i < desc.length(); ++i) {
				char s = desc.charAt(i);
				if (s == '(') {
					if (isInTag) {
						// A second '(' while inside a tag flushes the buffered text to the output,
						// and the buffer restarts from this bracket.
						sb.append(item.toString());
						item.append(s);
						item.delete(0, item.toString().length());
					} else {
						isInTag = true;
					}
				}

				if (s == ')' && isInTag) {
					item.append(s);
					String tag = item.toString();
					// Example "hi(a)!": the buffer holds "(a)". Its last character is cut and "(a"
					// is appended here. The ')' itself is then appended by the not-in-tag branch
					// below.
					tag = tag.substring(0, tag.length() - 1);

					sb.append(tag);
					item.delete(0, item.toString().length());
					isInTag = false;
				}

				if (isInTag) {
					item.append(s);
				} else {
					sb.append(s);
				}
			}
			// Text after an unclosed '(' is still in the buffer and is flushed here, so no
			// characters are lost.
			if (item.length() > 0) {
				sb.append(item.toString());
			}

			return sb.toString();
		}
		return text;
	}

	/**
	 * Works on a mutable copy of the text. foo is the index of a '(' and foe is one past the first
	 * ')' after it, so text.substring(foo, foe) is a bracketed candidate. A text without such a
	 * pair is returned with no spans.
	 */
	public static SpannableStringBuilder getEmotionString(String text) {
		hasEmotion = false;
		hasImageSpan = false;
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		int foo = text.indexOf('(');
		int foe = text.indexOf(')', foo + 1);
		foe = foe + 1;

		if (foo < 0 || foe <= 0 || foo >= foe) {
			return sb;
		} else {
			// Lazily loads emotions if fewer than allEmotionAmount (103) are in the map.
			if (emotionsMap.size() < allEmotionAmount) {
				init(RenrenApplication.getContext());
			}

			ImageSpan emotion = null;

			while (true) {
				if (foo < 0 || foe < 0 || foo >= foe || foe > text.length()) {
					break;
				}

				String tag = text.substring(foo, foe);
				if (emotionsMap.containsKey(tag)) {
					hasEmotion = true;
					emotion = getEmotion(tag);

					if (emotion != null) {
						// Inclusive-inclusive flags let the image span cover characters later
						// inserted at its edges in this editable builder.
						sb.setSpan(emotion, foo, foe,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						hasImageSpan = true;
					}
				} else {
					// When the segment is not a known tag, only the part from its last '(' is
					// tried. Example "x(a(b)": foo=1, foe=6, and the segment "(a(b)" fails.
					// start=2 gives "(b)", which is spanned from 3 to 6.
					int start = tag.lastIndexOf('(');
					tag = tag.substring(start, tag.indexOf(')') + 1);
					if (emotionsMap.containsKey(tag)) {
						hasEmotion = true;
						if (null != getEmotion(tag)) {
							sb.setSpan(getEmotion(tag), foo + start, foe,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							hasImageSpan = true;
						}
					}
				}

				// Scanning stops once foe is within two characters of the end.
				if (foe >= text.length() - 2) {
					break;
				}

				// If no '(' is left, foo becomes -1 and the loop ends on its first check. A
				// missing ')' makes foe 0, which also ends the loop.
				foo = text.indexOf('(', foe);
				foe = text.indexOf(')', foo + 1) + 1;
			}
		}

		return sb;
	}

	/**
	 * Uses the same scan as getEmotionString but on an immutable SpannableString. Text cannot be
	 * inserted there, so exclusive flags are enough.
	 */
	public static SpannableString translateEmotionStringToPic(String text) {
		hasEmotion = false;
		hasImageSpan = false;
		SpannableString sb = new SpannableString(text);
		int foo = text.indexOf('(');
		int foe = text.indexOf(')', foo + 1);
		foe = foe + 1;

		if (foo < 0 || foe <= 0 || foo >= foe) {
			return sb;
		} else {
			if (emotionsMap.size() < allEmotionAmount) {
				init(RenrenApplication.getContext());
			}

			ImageSpan emotion = null;

			while (true) {
				if (foo < 0 || foe < 0 || foo >= foe || foe > text.length()) {
					break;
				}

				String tag = text.substring(foo, foe);
				if (emotionsMap.containsKey(tag)) {
					hasEmotion = true;
					emotion = getEmotion(tag);

					if (emotion != null) {
						sb.setSpan(emotion, foo, foe,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						hasImageSpan = true;
					}
				} else {
					int start = tag.lastIndexOf('(');
					tag = tag.substring(start, tag.indexOf(')') + 1);
					if (emotionsMap.containsKey(tag)) {
						hasEmotion = true;
						if (null != getEmotion(tag)) {
							sb.setSpan(getEmotion(tag), foo + start, foe,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							hasImageSpan = true;
						}
					}
				}

				if (foe >= text.length() - 2) {
					break;
				}

				foo = text.indexOf('(', foe);
				foe = text.indexOf(')', foo + 1) + 1;
			}
		}

		return sb;
	}

	/**
	 * 获得情绪的ImageSpan
	 */
	public static ImageSpan getEmotion(String key) {
		Bitmap bmp = getEmotionBitmap(key);

		if (bmp != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			bitmapDrawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
			return new VerticalImageSpan(bitmapDrawable);
		} else {
			return null;
		}

	}

	/**
	 * draw places the drawable so that its bottom sits mAdd pixels above the line bottom. Baseline
	 * alignment lifts it by a further font descent. Example: bottom=100, mAdd=4, drawable
	 * bottom=34 gives dy=62; with baseline alignment and descent 5, dy=57.
	 */
	public static class LineSpacingImageSpan extends ImageSpan {
		private float mAdd = 0;
		private float mMult = 1.0f;

		public LineSpacingImageSpan(Context context, Bitmap b, int verticalAlignment) {
			super(context, b, verticalAlignment);
		}

		public LineSpacingImageSpan(BitmapDrawable d, int verticalAlignment) {
			super(d, verticalAlignment);
		}

		public LineSpacingImageSpan(BitmapDrawable d, int verticalAlignment, float add, float mult) {
			super(d, verticalAlignment);
			mAdd = add;
			mMult = mult;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			if (b == null) {
				return;
			}
			// save and restore keep the translation from leaking into later drawing on the same
			// canvas.
			canvas.save();
			int dy = (int) (bottom - mAdd - b.getBounds().bottom);

			if (mVerticalAlignment == ALIGN_BASELINE) {
				dy -= paint.getFontMetricsInt().descent;
			}

			canvas.translate(x, dy);
			b.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Serves scaled bitmaps from emotionTable. On a miss it decodes the stored bytes and scales
	 * them to a height of EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING times density. Example: density
	 * 1.5 and a 50 px image give scale 25.5/50 = 0.51. Failed decodes are not cached and are
	 * retried on each call.
	 */
	private static Bitmap getEmotionBitmap(String key) {
		Bitmap bmp = null;

		if (emotionTable.containsKey(key)) {
			bmp = emotionTable.get(key);
		} else {
			Emotion emotion = emotionsMap.get(key);
			if (emotion != null && emotion.getEmotionImg() != null
					&& emotion.getEmotionImg().length > 0) {
				try {
					bmp = BitmapFactory.decodeByteArray(
							emotion.getEmotionImg(), 0,
							emotion.getEmotionImg().length);
				} catch (Exception ex) {
					ex.printStackTrace();
					bmp = null;
				}

				if (bmp != null) {
					Matrix matrix = new Matrix();
					float scale = EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING
							* Variables.density / bmp.getHeight();
					// A zero scale happens when Variables.density is 0. In that case the density
					// from the display metrics is used instead.
					if (scale == 0)
						scale = EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING
								* RenrenApplication.getContext()
										.getResources().getDisplayMetrics().density
								/ bmp.getHeight();
					matrix.postScale(scale, scale);
					Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					// createBitmap can hand back the source itself (for example when the scale is
					// 1). The source is recycled only when a new bitmap was made, so the cached
					// bitmap is never a recycled one.
					if (scaled != bmp) {
						bmp.recycle();
					}
					bmp = scaled;
					// Entries are never evicted, and init does not clear this cache.
					emotionTable.put(key, bmp);
				}

			}
		}
		return bmp;
	}

	public static int dis = 0;

	/**
	 * Computed once and cached: density 1.5 gives 15, 1.0 gives 3, 0.75 gives 0, and any other
	 * density gives 15. A result of 0 leaves dis at 0, so the mapping runs again on the next call.
	 */
	public static int getDis() {
		if (dis == 0) {
			float density = Variables.density;
			if (density == 1.5f) {
				dis = 15;
			} else if (density == 1.0f) {
				dis = 3;
			} else if (density == 0.75f) {
				dis = 0;
			} else
				dis = 15;
		}
		return dis;
	}

	/**
	 * Stores allEmotionAmount as "all_emotion_mount" in the "emotion_mount_prefer" preferences
	 * file.
	 */
	public static void putEmotionAmount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"emotion_mount_prefer", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("all_emotion_mount", allEmotionAmount);
		editor.commit();
	}

	/**
	 * 获取默认情绪的URL和图片字节
	 * 
	 * @param context
	 *            上下文
	 */
	public static void getDefaultEmonticons(Context context) {
		// Reads assets "1.gif" to "31.gif". Asset i+1 pairs with emotion[i] and emotionUrl[i], so
		// those arrays must keep matching order.
		InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			Vector<ContentValues> vector_gl = new Vector<ContentValues>();
			int i;
			byte[] emotionImage;
			for (i = 0; i < SYS_EMOTION_MOUNT; ++i) {
				is = am.open((i + 1) + ".gif");
				// The buffer size comes from available(), and a single read is expected to fill
				// it.
				emotionImage = new byte[is.available()];
				is.read(emotionImage);
				is.close();
				is = null;
				ContentValues cv = new ContentValues();
				cv.put("url", emotionUrl[i]);
				cv.put("img", emotionImage);
				cv.put("size", Integer.valueOf(emotionImage.length));
				cv.put("emotion", emotion[i]);
				cv.put("_data", "");
				cv.put("showstatus", Integer.valueOf(1));
				vector_gl.add(cv);
			}
			ContentValues[] values_gl = new ContentValues[vector_gl.size()];
			vector_gl.copyInto(values_gl);
			// Rows are inserted in one batch after the loop. Any failure while reading an asset,
			// such as a missing file, means none of them are inserted.
			context.getContentResolver().bulkInsert(
					EmonticonsModel.getInstance().getUri(), values_gl);
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * 获取默认的运营情绪的URL和图片字节
	 * 
	 * @param context
	 *            上下文
	 */
	public static void getDefaultYunYingEmonticons(Context context) {
		// Reads assets "yunying_1.gif" to "yunying_72.gif" with a 1-based loop. Asset i maps to
		// index i-1 of the three parallel yunying arrays, whose order must match.
		InputStream isEmotion = null;
		try {
			AssetManager am = context.getAssets();
			Vector<ContentValues> vector_yunying = new Vector<ContentValues>();
			int i;
			byte[] emotionImage;
			for (i = 1; i <= YUNYING_EMOTION_MOUNT; ++i) {
				isEmotion = am.open("yunying_" + i + ".gif");
				emotionImage = new byte[isEmotion.available()];
				isEmotion.read(emotionImage);
				isEmotion.close();
				isEmotion = null;
				ContentValues cv = new ContentValues();
				cv.put("url", yunyingEmotionUrl[i - 1]);
				cv.put("img", emotionImage);
				cv.put("size", Integer.valueOf(emotionImage.length));
				cv.put("emotion", yunyingEmotion[i - 1]);
				cv.put("_data", "");
				// Unlike the first set, whose rows all get status 1, each row here takes its show
				// status from yunyingEmotionShowStatus.
				cv.put("showstatus", Integer.valueOf(yunyingEmotionShowStatus[i - 1]));
				vector_yunying.add(cv);
			}
			ContentValues[] values_yunying = new ContentValues[vector_yunying.size()];
			vector_yunying.copyInto(values_yunying);
			context.getContentResolver().bulkInsert(
					EmonticonsModel.getInstance().getUri(), values_yunying);
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			try {
				if (isEmotion != null) {
					isEmotion.close();
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Equals SYS_EMOTION_MOUNT + YUNYING_EMOTION_MOUNT (31 + 72). The span builders call init
	 * whenever emotionsMap holds fewer entries than this.
	 */
	public static int allEmotionAmount = 103;
	
	public static class Position {
		int start;
		int end;
	}
	
	/**
	 * Called synchronously from init once rows have loaded without an exception.
	 */
	public interface InitStateListener {
		public void onInitFinished();
	}
	
	/**
	 * Sets the number of first-set assets and also the row-count threshold for reseeding in init.
	 */
	public static final int SYS_EMOTION_MOUNT = 31;
	public static final int YUNYING_EMOTION_MOUNT = 72;
	/**
	 * Target emoticon height before the density factor is applied in getEmotionBitmap.
	 */
	public static int EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING = 17;
	/**
	 * 以下部分是嵌入APK表情的URL和emotions字符
	 **/
	public static String[] emotion = new String[] { "(谄笑)", "(吃饭)", "(调皮)",
			"(尴尬)", "(汗)", "(惊恐)", "(囧)", "(可爱)", "(酷)", "(流口水)", "(色)", "(生病)", "(叹气)",
			"(淘气)", "(舔)", "(偷笑)", "(吐)", "(吻)", "(晕)", "(住嘴)", "(大笑)", "(害羞)", "(口罩)",
			"(哭)", "(困)", "(难过)", "(生气)", "(书呆子)", "(微笑)", "(不)", "(惊讶)", };
	/**
	 * Parallel to emotion: entry i is stored as the url of the row named emotion[i].
	 */
	public static String[] emotionUrl = new String[] {
			"http://img.example/imgpro/icons/mobile/chanxiao.gif",
			"http://img.example/imgpro/icons/mobile/chifan.gif",
			"http://img.example/imgpro/icons/mobile/tiaopi.gif",
			"http://img.example/imgpro/icons/mobile/ganga.gif",
			"http://img.example/imgpro/icons/mobile/han.gif",
			"http://img.example/imgpro/icons/mobile/jingkong.gif",
			"http://img.example/imgpro/icons/mobile/jiong.gif",
			"http://img.example/imgpro/icons/mobile/keai.gif",
			"http://img.example/imgpro/icons/mobile/ku.gif",
			"http://img.example/imgpro/icons/mobile/liukoushui.gif",
			"http://img.example/imgpro/icons/mobile/se.gif",
			"http://img.example/imgpro/icons/mobile/shengbing.gif",
			"http://img.example/imgpro/icons/mobile/tanqi.gif",
			"http://img.example/imgpro/icons/mobile/taoqi.gif",
			"http://img.example/imgpro/icons/mobile/tian.gif",
			"http://img.example/imgpro/icons/mobile/touxiao.gif",
			"http://img.example/imgpro/icons/mobile/tu.gif",
			"http://img.example/imgpro/icons/mobile/wen.gif",
			"http://img.example/imgpro/icons/mobile/yun.gif",
			"http://img.example/imgpro/icons/mobile/zhuzui.gif",
			"http://img.example/imgpro/icons/mobile/daxiao.gif",
			"http://img.example/imgpro/icons/mobile/haixiu.gif",
			"http://img.example/imgpro/icons/mobile/kouzhao.gif",
			"http://img.example/imgpro/icons/mobile/ku1.gif",
			"http://img.example/imgpro/icons/mobile/kun.gif",
			"http://img.example/imgpro/icons/mobile/nanguo.gif",
			"http://img.example/imgpro/icons/mobile/shengqi.gif",
			"http://img.example/imgpro/icons/mobile/shudaizi.gif",
			"http://img.example/imgpro/icons/mobile/weixiao.gif",
			"http://img.example/imgpro/icons/mobile/bu.gif",
			"http://img.example/imgpro/icons/mobile/jingya.gif"
	};

	/**
	 * Holds exactly 72 names, matching YUNYING_EMOTION_MOUNT. Entries written with square brackets
	 * are loaded but never turned into spans, because the span builders search only for '(' and
	 * ')'.
	 */
	public static String[] yunyingEmotion = new String[] {
			"(小黄鸡)", "(fog)", "(scb)", "(bs)", "(by)", "(good)", "(hz)", "(禅师)",
			"(zy)", "(tucao)", "(mb)", "(th)", "(duang)", "(sbq)", "(rs)", "(sx)",
			"(石化)", "(cold)", "(hold1)", "(ju)", "(yl)", "(gl)", "(十动然拒)",
			"(不约而同)", "(hot)", "(feng)", "(mo)", "(么么哒)", "(呵呵)", "(sowhat)",
			"(暖)", "(doge)", "(bye)", "(干杯)", "(扔肥皂)", "(捡肥皂)", "(mcmc)",
			"(新年快乐)", "(kb)", "(小龙女)", "(耍酷)", "(火车相遇问题)", "(武则天)", "(cap)",
			"(fz)", "(lt)", "(走你)", "(twg)", "(nuomi)", "(打豆豆)", "(圣诞节)",
			"(二)", "(零)", "(一)", "(四)", "(马上有钱)",
			"[绿茶小桃--好赞]",
			"[绿茶小桃--干巴爹]",
			"[绿茶小桃--我晕]",
			"[绿茶小桃--萌]",
			"[绿茶小桃--好基友]",
			"(earth)",
			"(么么答)",
			"(bibi)",
			"(黄牌)",
			"(红牌)",
			"(fb)",
			"(七夕)",
			"(冰桶)",
			"(光棍节)",
			"(ngd)",
			"(圣诞)"};

	/**
	 * Parallel to yunyingEmotion: entry i is stored as the url of the row named yunyingEmotion[i].
	 */
	public static String[] yunyingEmotionUrl = new String[] {
			"http://img.example/imgpro/icons/mobile/xiaohuangji.gif",
			"http://img.example/imgpro/icons/mobile/fog.gif",
			"http://img.example/imgpro/icons/mobile/scb.gif",
			"http://img.example/imgpro/icons/mobile/bs.gif",
			"http://img.example/imgpro/icons/mobile/by.gif",
			"http://img.example/imgpro/icons/mobile/good.gif",
			"http://img.example/imgpro/icons/mobile/hz.gif",
			"http://img.example/imgpro/icons/mobile/chanshi.gif",
			"http://img.example/imgpro/icons/mobile/zy.gif",
			"http://img.example/imgpro/icons/mobile/tucao.gif",
			"http://img.example/imgpro/icons/mobile/mb.gif",
			"http://img.example/imgpro/icons/mobile/th.gif",
			"http://img.example/imgpro/icons/mobile/duang.gif",
			"http://img.example/imgpro/icons/mobile/sbq.gif",
			"http://img.example/imgpro/icons/mobile/rs.gif",
			"http://img.example/imgpro/icons/mobile/sx.gif",
			"http://img.example/imgpro/icons/mobile/shihua.gif",
			"http://img.example/imgpro/icons/mobile/cold.gif",
			"http://img.example/imgpro/icons/mobile/hold1.gif",
			"http://img.example/imgpro/icons/mobile/ju.gif",
			"http://img.example/imgpro/icons/mobile/yl.gif",
			"http://img.example/imgpro/icons/mobile/gl.gif",
			"http://img.example/imgpro/icons/mobile/shidongranju2.gif",
			"http://img.example/imgpro/icons/mobile/buyueertong2.gif",
			"http://img.example/imgpro/icons/mobile/taiyang.gif",
			"http://img.example/imgpro/icons/mobile/fengshan.gif",
			"http://img.example/imgpro/icons/mobile/lazhu.gif",
			"http://img.example/imgpro/icons/mobile/memeda.gif",
			"http://img.example/imgpro/icons/mobile/hehe.gif",
			"http://img.example/imgpro/icons/mobile/sowhatb.gif",
			"http://img.example/imgpro/icons/mobile/warm_50_50_2.gif",
			"http://img.example/n/apps/profile/modules/tuiguang/2014.4.29.doge50.gif",
			"http://img.example/imgpro/icons/mobile/bye50.gif",
			"http://img.example/imgpro/icons/mobile/beer-50.gif",
			"http://img.example/imgpro/icons/mobile/2014.8.11.rengfeizao50.gif",
			"http://img.example/imgpro/icons/mobile/2014.8.11.jianfeizao50.gif",
			"http://img.example/imgpro/icons/mobile/2014.10.26.huabanxie50.v2.gif",
			"http://img.example/imgpro/icons/mobile/2014.11.31.50x50.gif",
			"http://img.example/imgpro/icons/mobile/kb.gif",
			"http://img.example/imgpro/icons/mobile/2014.11.31.50x50.v4.gif",
			"http://img.example/imgpro/icons/mobile/2015.0.8.5050.gif",
			"http://img.example/imgpro/icons/mobile/2015.0.8.5050.v2.gif",
			"http://img.example/imgpro/icons/mobile/2015.0.8.5050.v3.gif",
			"http://img.example/imgpro/icons/mobile/cap.gif",
			"http://img.example/imgpro/icons/mobile/fz.gif",
			"http://img.example/imgpro/icons/mobile/lt.gif",
			"http://img.example/imgpro/icons/mobile/zouni.gif",
			"http://img.example/imgpro/icons/mobile/twg.gif",
			"http://img.example/imgpro/icons/mobile/nuomi.gif",
			"http://img.example/imgpro/icons/mobile/dadoudou50.gif",
			"http://img.example/imgpro/icons/mobile/christmas50.gif",
			"http://img.example/imgpro/icons/mobile/newyear01.gif",
			"http://img.example/imgpro/icons/mobile/newyear02.gif",
			"http://img.example/imgpro/icons/mobile/newyear03.gif",
			"http://img.example/imgpro/icons/mobile/newyear04.gif",
			"http://img.example/imgpro/icons/mobile/mashang50.gif",
			"http://img.example/imgpro/icons/dynamic-emotion/peach/1.gif",
			"http://img.example/imgpro/icons/dynamic-emotion/peach/2.gif",
			"http://img.example/imgpro/icons/dynamic-emotion/peach/3.gif",
			"http://img.example/imgpro/icons/dynamic-emotion/peach/4.gif",
			"http://img.example/imgpro/icons/dynamic-emotion/peach/5.gif",
			"http://img.example/imgpro/icons/mobile/onehour2014b.gif",
			"http://img.example/imgpro/icons/mobile/2014.7.21.memeda50.gif",
			"http://img.example/imgpro/icons/mobile/bibi50.gif",
			"http://img.example/imgpro/icons/mobile/yellowcard-50.gif",
			"http://img.example/imgpro/icons/mobile/redcard-50.gif",
			"http://img.example/imgpro/icons/mobile/football-50.gif",
			"http://img.example/imgpro/icons/mobile/qixi50.gif",
			"http://img.example/imgpro/icons/mobile/2014.7.20.icebucket50.gif",
			"http://img.example/imgpro/icons/mobile/2014.10.7.guanggun50.gif",
			"http://img.example/imgpro/icons/mobile/2014.9.29.pumpkin.gif",
			"http://img.example/imgpro/icons/mobile/2014.11.15.50.v2.gif",
			};
	
	/**小黄鸡等情绪是否显示**/
	public static int[] yunyingEmotionShowStatus = new int[] {
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1,//通过1的状态，使火车相遇问题、武则天显示出来
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	/**
	 * Cache of scaled bitmaps keyed by tag. Every span created for a tag draws the same bitmap
	 * object.
	 */
	public static Map<String, Bitmap> emotionTable = new HashMap<String, Bitmap>();

}
