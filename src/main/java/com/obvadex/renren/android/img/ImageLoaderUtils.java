/*
 * Decodes bitmaps from files, byte streams and resources into BitmapCache records that keep the
 * source size, the sample size used and any crop. Target sizes travel as "width*height" strings.
 * Each decoder first does a bounds-only pass, derives inSampleSize from those bounds and the
 * target, then decodes with the options from ImageUtil.generalOptions. File decoding can also cut
 * a head or centered-square region and retries after OutOfMemoryError with a coarser sample size.
 */
package com.obvadex.renren.android.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtils {

	public static final int DECODE_MEMORY_RETRY_COUNT = 3;
	public static final int MAX_IMAGE_WIDTH = 720;
	public static final int MAX_IMAGE_HEIGHT = 10240;
	public static final char WH_JOIN_CHAR = '*';
	public static final String TAG = "IMAGE_LOADER";

	public enum CropType {
		CROP_NOTHING,
		CROP_HEAD,
		CROP_MIDDLE
	}

	/**
	 * realWidth and realHeight are the source dimensions before sampling, and sampleSize is the
	 * inSampleSize the bitmap was decoded with. A smaller sampleSize means a finer bitmap.
	 */
	public static class BitmapCache {
		public int realWidth;
		public int realHeight;
		public int sampleSize;
		public Bitmap bitmap;
		public CropType cropType = CropType.CROP_NOTHING;
	}

	public static String defaultSize = null;

	/**
	 * Twice the portrait screen width, so a 720-pixel-wide screen gives 1440. It falls back to
	 * 2048 while the width is unknown.
	 */
	public static int getMaxLimitSide() {
		if(Variables.screenWidthForPortrait > 0) {
			return 2 * Variables.screenWidthForPortrait;
		} else {
			return 2048;
		}
	}

	/**
	 * Computed once and kept in the static field. It prefers the stored portrait size and falls
	 * back to the current display metrics, giving a value like "720*1280".
	 */
	public static String defaultSize() {
		if (TextUtils.isEmpty(defaultSize)) {
			if (Variables.screenWidthForPortrait > 0 && Variables.screenHeightForPortrait > 0) {
				defaultSize = formatSize(Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
			} else {
				DisplayMetrics metrics = RenrenApplication.getContext().getResources().getDisplayMetrics();
				defaultSize = formatSize(metrics.widthPixels, metrics.heightPixels);
			}
		}
		return defaultSize;
	}

	public static String hightSize = null; 

	/**
	 * formatSize(720, 1280) returns "720*1280".
	 */
	public static String formatSize(int width, int height) {
		return width + "" + WH_JOIN_CHAR + height;
	}

	/**
	 * Needs at least one character before the first '*': "*1280" and strings without '*' give 0.
	 * Non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public static int getSizeWidth(String size) {
		if (!TextUtils.isEmpty(size)) {
			int index = size.indexOf(WH_JOIN_CHAR);
			if (index > 0) {
				return Integer.valueOf(size.substring(0, index));
			}
		}
		return 0;
	}

	/**
	 * Parses the text after the first '*' and returns 0 when there is no '*'.
	 */
	public static int getSizeHeight(String size) {
		if (!TextUtils.isEmpty(size)) {
			int index = size.indexOf(WH_JOIN_CHAR);
			if (index >= 0 && index < size.length()) {
				return Integer.valueOf(size.substring(index + 1));
			}
		}
		return 0;
	}

	/**
	 * Returns 1 unless both dimensions are positive, the size is non-empty and the width exceeds a
	 * positive width limit. Otherwise the result is the smaller of the width and height ratios.
	 * Example with "720*1280": a 2000x3000 image gives min(ceil(2000/720)=3, ceil(3000/1280)=3) =
	 * 3. A 2000x1000 image gives min(3, 1) = 1.
	 */
	public static int calcuteSampleSize(int width, int height, String size) {
		int sampleSize = 1;
		if (width > 0 && height > 0 && !TextUtils.isEmpty(size)) {
			int widthLimit = getSizeWidth(size);
			int heightLimit = getSizeHeight(size);
			int sampleSizeHeight = 1;
			if (height > heightLimit && heightLimit > 0) {
				sampleSizeHeight = (int) Math.ceil((float) height / heightLimit);
			}
			if (width > widthLimit && widthLimit > 0) {
				sampleSize = Math.min((int) Math.ceil((float) width / widthLimit), sampleSizeHeight);
			}
		}
		return sampleSize;
	}

	public static int calcuteSamepleSizeLimitSide(int width, int height, String size) {
		int sampleSize = calcuteSampleSize(width, height, size);
		int maxSide = getMaxLimitSide();
		int w = width, h = height;
		// Doubles the sample size until each side, integer-divided by it, fits within the limit.
		// Example: width 5000 with limit 1440 goes 1 to 2 (2500) to 4 (1250).
		while (w / sampleSize > maxSide) {
			sampleSize *= 2;

		}
		while (h / sampleSize > maxSide) {
			sampleSize *= 2;

		}
		return sampleSize;
	}

	public static BitmapCache decodeFileToCache(String path, String size, CropType cropType) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (TextUtils.isEmpty(size)) {
			size = defaultSize();
		}
		BitmapCache bc = new BitmapCache();
		Options options = new Options();
		// Reads only outWidth and outHeight, without allocating pixels. The real decode below
		// reuses these options.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		bc.realHeight = options.outHeight;
		bc.realWidth = options.outWidth;
		int sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, size);
		int totalTriedTimes = 0;
		// inSampleSize is assigned after generalOptions, so the computed sample size is the one
		// used.
		options = ImageUtil.generalOptions(options, false);
		options.inSampleSize = sampleSize;
		bc.sampleSize = sampleSize;
		BitmapRegionDecoder bitmapRegionDecoder;
		int widthTar = getSizeWidth(size);
		int heightTar = getSizeHeight(size);
		// A size string missing one dimension falls back to the image's own dimension, so the head
		// crop below has a nonzero divisor.
		if (widthTar <= 0) {
			widthTar = bc.realWidth;
		}
		if (heightTar <= 0) {
			heightTar = bc.realHeight;
		}
		Rect rect = new Rect(0, 0, bc.realWidth, bc.realHeight);
		// BitmapRegionDecoder needs API 10. Below that, cropping is skipped and the whole image is
		// decoded.
		if(cropType != CropType.CROP_NOTHING && Methods.fitApiLevel(10)) {
			if(cropType == CropType.CROP_HEAD) {
				// Keeps the top part that has the target's aspect ratio. Example: a 720x3000 image
				// with target "720*1280" gives 720*1280/720 = 1280 rows. An image no taller than
				// that is not cropped.
				int headHeight = bc.realWidth * heightTar / widthTar;
				if(headHeight < bc.realHeight) {
					rect = new Rect(0, 0, bc.realWidth, headHeight);
				} else {
					cropType = CropType.CROP_NOTHING;
				}
			} else if(cropType == CropType.CROP_MIDDLE) {
				// Takes the centered square whose side is the shorter side. Example: 800x600 gives
				// left 100, top 0 and rect (100, 0, 700, 600). An already square image is not
				// cropped.
				int min = Math.min(bc.realWidth, bc.realHeight);
				int left = (bc.realWidth - min) / 2;
				int top = (bc.realHeight - min) / 2;
				if(left > 0 || top > 0) {
					rect = new Rect(left, top, left + min, top + min);
				} else {
					cropType = CropType.CROP_NOTHING;
				}
			}
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// Up to three attempts. Each OutOfMemoryError doubles the sample size, for example 2,
			// then 4, then 8. After three failures the record comes back with a null bitmap and
			// the last sample size.
			while (totalTriedTimes < DECODE_MEMORY_RETRY_COUNT) {
				totalTriedTimes++;
				try {
					if (cropType == CropType.CROP_NOTHING || !Methods.fitApiLevel(10)) {
						bc.bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
						break;
					}
					bc.cropType = cropType;
					try {
						bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, true);
						try {
							// The decoder is recycled in the finally block even when decodeRegion
							// throws.
							bc.bitmap = bitmapRegionDecoder.decodeRegion(rect, options);
						} finally {
							bitmapRegionDecoder.recycle();
						}
						if (null == bc.bitmap) {
							Log.e(TAG, "regionDecoder return null, try to normal decode");
							// A null region result is turned into an exception so the catch below
							// falls back to an uncropped decode.
							throw new RuntimeException("decode failed");
						} else {
							return bc;
						}
					} catch (Exception e) {
						e.printStackTrace();
						bc.cropType = CropType.CROP_NOTHING;
						// The region decoder opened the path itself, so the stream has not been
						// read and its descriptor still decodes the whole file.
						bc.bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
						break;
					}
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
					sampleSize *= 2;
					options.inSampleSize = sampleSize;
					bc.sampleSize = sampleSize;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure abandons decoding and returns null.
					bc = null;
					break;
				}
			}
		} catch (final FileNotFoundException e) {
			// a missing file leaves the bitmap unset
		} finally {
			Methods.closeQuietly(fis);
		}
		// Returns null for an empty path or a non-memory failure. A missing file or three memory
		// failures instead return a record whose bitmap is null.
		return bc;
	}

	/**
	 * Decodes at full resolution with no bounds pass, so realWidth and realHeight stay 0. Each
	 * OutOfMemoryError raises the sample size by one, 1 then 2 then 3, and sampleSize records the
	 * value of the latest attempt.
	 */
	public static BitmapCache decodeFileExactToCache(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapCache bc = new BitmapCache();
		Options options = new Options();
		options = ImageUtil.generalOptions(options, false);
		options.inSampleSize = 1;
		bc.sampleSize = options.inSampleSize;
		int totalTriedTimes = 0;
		while (totalTriedTimes < DECODE_MEMORY_RETRY_COUNT) {
			totalTriedTimes++;
			bc.sampleSize = options.inSampleSize;
			try {
				bc.bitmap = BitmapFactory.decodeFile(path, options);
				break;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
				options.inSampleSize++;
			} catch (Exception e) {
				e.printStackTrace();
				bc = null;
				break;
			}
		}
		return bc;
	}

	/**
	 * Buffers the whole stream in memory so the bounds pass and the real decode can both read the
	 * same bytes. It makes a single decode attempt with no memory retry, and returns null if
	 * reading fails.
	 */
	public static BitmapCache decodeInputStreamToCache(InputStream is, String size) {
		if (null == is) {
			return null;
		}
		if (TextUtils.isEmpty(size)) {
			size = defaultSize();
		}
		byte[] originData;
		try {
			originData = ImageUtil.readStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapCache bc = new BitmapCache();
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(originData, 0, originData.length, options);
		bc.realHeight = options.outHeight;
		bc.realWidth = options.outWidth;
		int sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, size);
		bc.sampleSize = sampleSize;
		options = ImageUtil.generalOptions(options, false);
		options.inSampleSize = sampleSize;
		try {
			bc.bitmap = BitmapFactory.decodeByteArray(originData, 0, originData.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			bc = null;
		}
		return bc;
	}

	public static BitmapCache decodeResourceToCache(Resources resources, int resId, String size) {
		// A null Resources object or a resource id of 0 or below returns null before any decoding.
		if (null == resources || resId <= 0) {
			return null;
		}

		if (TextUtils.isEmpty(size)) {
			size = defaultSize();
		}
		BitmapCache bc = new BitmapCache();
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		bc.realHeight = options.outHeight;
		bc.realWidth = options.outWidth;
		int sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, size);
		bc.sampleSize = sampleSize;
		options = ImageUtil.generalOptions(options, false);
		options.inSampleSize = sampleSize;
		try {
			// One attempt at the computed sample size. An exception yields null, while an
			// OutOfMemoryError is not caught here.
			bc.bitmap = BitmapFactory.decodeResource(resources, resId, options);
		} catch (Exception e) {
			e.printStackTrace();
			bc = null;
		}
		return bc;
	}
}
