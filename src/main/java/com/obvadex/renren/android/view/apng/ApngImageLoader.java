/*
 * Loads bitmaps for APNG views, first from the shared RecyclingImageLoader memory cache and
 * otherwise by decoding a local file path. Decoding reads the image bounds only, derives
 * inSampleSize from the requested size string, then decodes from a file descriptor, retrying after
 * OutOfMemoryError with a doubled sample size and after IllegalArgumentException without a reused
 * bitmap. On API 19 and above it borrows a mutable bitmap from
 * RecyclingImageLoader.reusableBitmaps through inBitmap, preferring an exact size and config match
 * and otherwise reconfiguring the closest larger allocation. The singleton instance only wraps
 * cache access; the loading and decoding methods are static.
 */
package com.obvadex.renren.android.view.apng;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.ImageLoaderUtils.CropType;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class ApngImageLoader {

    private final String TAG = ApngImageLoader.class.getSimpleName();

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once even when threads race.
     */
    private static class SingletonCreator {
        private static final ApngImageLoader instance = new ApngImageLoader();
    }

    public static ApngImageLoader getInstance() {
        return SingletonCreator.instance;
    }

    private ApngImageLoader() {
        init();
    }

    private void init() {
    }

    // put the bitmap into memory cache
    public synchronized void putBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The shared cache stores drawables, so the bitmap is wrapped with the application's
        // resources before it is added under the key.
        RecyclingBitmapDrawable cachedDrawable = new RecyclingBitmapDrawable(
                RenrenApplication.getContext().getResources(), bitmap);
        RecyclingImageLoader.addBitmapToCache(key, cachedDrawable);
    }

    /**
     * get the bitmap from memory cache, or null if it is not cached.
     *
     * @param key bitmap key
     */
    public synchronized Bitmap getBitmapFromMemCache(String key) {
        // A miss, or an entry of any other drawable type, yields null, so callers treat non-bitmap
        // entries as uncached.
        Drawable cachedDrawable = RecyclingImageLoader.getMemoryCache(key);
        if (cachedDrawable instanceof RecyclingBitmapDrawable) {
            return ((RecyclingBitmapDrawable) cachedDrawable).getBitmap();
        } else {
            return null;
        }
    }

    /**
     * A null url does nothing. The cached bitmap is recycled before its entry is removed, so
     * anyone still holding that bitmap must not draw it afterwards.
     */
    public synchronized void removeImageCache(String url) {
        if (url != null) {
            Bitmap bitmap = getBitmapFromMemCache(url);
            if (bitmap != null) {
                bitmap.recycle();
            }
            RecyclingImageLoader.removeMemoryCache(url);
        }
    }

    /**
     * Returns the bitmap cached under url; on a miss it decodes the file at filePathKey but does
     * not put the result into the cache here. Every Throwable from decoding is printed and
     * swallowed, so null covers a failed decode as well as createMemory being false.
     */
    public static Bitmap loadImageSync(String url, String filePathKey,
                                       LoadOptions options) {
        Bitmap bitmap = getInstance().getBitmapFromMemCache(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            bitmap = decodeFileToBitmap(filePathKey, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Same cache-then-decode flow as loadImageSync, but it goes through decodeFrameToBitmap, which
     * applies no crop type and no EXIF transform.
     */
    public static Bitmap loadFrameImgSync(String url, String filePathKey, LoadOptions options) {
        Bitmap bitmap = getInstance().getBitmapFromMemCache(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            bitmap = decodeFrameToBitmap(filePathKey, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Decodes a whole file with sampling and retries, then returns the bitmap, throws the last
     * recorded error, or throws an UNKNOWN ImageLoadException.
     */
    private static Bitmap decodeFrameToBitmap(String filePath, LoadOptions options) throws Throwable {
        Log.v("IMAGE_LOADER", "decodeFileToDrawable(), uri:" + filePath);

        // If the path is empty after Scheme.FILE.crop, a generic Exception is thrown, which both
        // public loaders swallow.
        filePath = RecyclingUtils.Scheme.FILE.crop(filePath);
        if (TextUtils.isEmpty(filePath)) {
            throw new Exception("unknown");
        }

        // With createMemory false, null is returned before the file is opened or decoded.
        if (!options.createMemory) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; both sample
        // sizes below are computed from them.
        opts.inJustDecodeBounds = true;
        File sourceFile = new File(filePath);
        BitmapFactory.decodeFile(filePath, opts);

        int oriSampleSize = ImageLoaderUtils
                .calcuteSampleSize(opts.outWidth, opts.outHeight,
                        options.sizeString);
        int oriSampleSizeSideLimit = ImageLoaderUtils
                .calcuteSamepleSizeLimitSide(opts.outWidth, opts.outHeight,
                        options.sizeString);
        int sampleSize = oriSampleSize;
        FileInputStream fileInputStream = null;
        Bitmap decoded = null;
        Throwable ex = null;

        boolean fit19 = isReusable();
        // 读图（Android 4.4支持Inbitmap复用）
        BitmapFactory.Options decodeOpts = ImageUtil.generalOptions(opts, fit19);
        decodeOpts.inSampleSize = sampleSize;

        // High-quality loads keep the first sample size, and all others switch to the side-limited
        // one.
        if (!options.isHighQuality()) {
            sampleSize = oriSampleSizeSideLimit;
            decodeOpts.inSampleSize = sampleSize;
        }

        try {
            // Up to four passes are made. Each OutOfMemoryError doubles the sample size, so a
            // start of 2 is retried at 4, 8 and 16, and an error on the last pass stays in ex.
            fileInputStream = new FileInputStream(filePath);
            // consider OutOfMemoryError
            for (int i = 0; i <= 3; i++) {
                // Because this runs on every pass, a retry after removeInBitmapOptions can attach
                // another pooled bitmap, since a chosen one has already been taken out of the
                // pool.
                if (fit19) {
                    addInBitmapOptions(decodeOpts);
                }

                try {
                    decoded = BitmapFactory.decodeFileDescriptor(
                            fileInputStream.getFD(), null, decodeOpts);
                } catch (OutOfMemoryError e) {
                    Log.e("IMAGE_LOADER",
                            "OutOfMemoryError, try to decrease inSampleSize");
                    ex = e;
                    sampleSize *= 2;
                    decodeOpts.inSampleSize = sampleSize;
                    continue;
                } catch (IllegalArgumentException iae) {
                    // BitmapFactory throws this when the inBitmap cannot hold the result. With no
                    // inBitmap set there is nothing left to drop, so the loop stops.
                    ex = iae;
                    iae.printStackTrace();
                    // retry once more without the reused bitmap
                    if (removeInBitmapOptions(decodeOpts)) continue;
                    break;
                } catch (Exception e) {
                    ex = e;
                    Log.e("IMAGE_LOADER",
                            "decodeFileToDrawable - " + e);
                    break;
                }
                // A null result with no exception deletes the source file, so a later load of the
                // same path ends in FileNotFoundException.
                if (decoded == null) {
                    try {
                        sourceFile.delete();
                    } catch (Exception e) {

                    }
                }
                break;
            }
        } catch (FileNotFoundException e) {
            // This is only reached when the stream cannot be opened. The error is kept so it is
            // rethrown below instead of the generic UNKNOWN error.
            e.printStackTrace();
            ex = e;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Precedence: a decoded bitmap wins, then the last recorded Throwable, then UNKNOWN for a
        // null decode that raised nothing.
        if (decoded != null) {
            return decoded;
        }

        if (ex != null) {
            throw ex;
        }

        throw new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.UNKNOWN);
    }



    // create a bitmap
    private static Bitmap decodeFileToBitmap(String filePath,
                                             LoadOptions options) throws Throwable {
        // Same flow as decodeFrameToBitmap, plus optional region cropping by cropType and an
        // optional EXIF transform.
        Log.v("IMAGE_LOADER", "decodeFileToDrawable(), uri:" + filePath);

        filePath = RecyclingUtils.Scheme.FILE.crop(filePath);
        if (TextUtils.isEmpty(filePath)) {
            throw new Exception("unknown");
        }

        if (!options.createMemory) {
            return null;
        }

        CropType cropType = options.cropType;


        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        File sourceFile = new File(filePath);
        BitmapFactory.decodeFile(filePath, opts);

        int originalHeight = opts.outHeight;
        int originalWidth = opts.outWidth;
        int oriSampleSize = ImageLoaderUtils
                .calcuteSampleSize(opts.outWidth, opts.outHeight,
                        options.sizeString);
        int oriSampleSizeSideLimit = ImageLoaderUtils
                .calcuteSamepleSizeLimitSide(opts.outWidth, opts.outHeight,
                        options.sizeString);
        int sampleSize = oriSampleSize;
        FileInputStream fileInputStream = null;
        Bitmap decoded = null;
        Throwable ex = null;

        boolean fit19 = isReusable();
        // 读图（Android 4.4支持Inbitmap复用）
        BitmapFactory.Options decodeOpts = ImageUtil.generalOptions(opts, fit19);
        decodeOpts.inSampleSize = sampleSize;

        // Crop target dimensions come from the size string. Non-positive values fall back to the
        // original dimensions, which makes that axis uncropped.
        int cropWidth = ImageLoaderUtils.getSizeWidth(options.sizeString);
        int cropHeight = ImageLoaderUtils.getSizeHeight(options.sizeString);
        if (cropWidth <= 0) {
            cropWidth = originalWidth;
        }
        if (cropHeight <= 0) {
            cropHeight = originalHeight;
        }

        // The rectangle defaults to the whole image and is narrowed only for CROP_HEAD or
        // CROP_MIDDLE.
        Rect testRect = new Rect(0, 0, originalWidth, originalHeight);

        // BitmapRegionDecoder needs API 10, so older devices always take the full-decode path.
        // Only this path switches to the side-limited sample size; crop decodes keep
        // oriSampleSize.
        if (cropType == CropType.CROP_NOTHING
                || !Methods.fitApiLevel(10)) {
            if (!options.isHighQuality()) {
                sampleSize = oriSampleSizeSideLimit;
                decodeOpts.inSampleSize = sampleSize;
            }
        } else {
            if (cropType == CropType.CROP_HEAD) {
                // CROP_HEAD keeps a full-width top band with the target aspect ratio. For
                // 1000×3000 and a 200×300 target, visibleHeight is 300*1000/200 = 1500, giving the
                // rect (0,0,1000,1500). For a 1000×1200 image, 1500 ≥ 1200, so nothing is cropped.
                int visibleHeight = cropHeight * originalWidth / cropWidth;
                if (visibleHeight < originalHeight) {
                    testRect = new Rect(0, 0, originalWidth, visibleHeight);
                } else {
                    cropType = CropType.CROP_NOTHING;
                }

            } else if (cropType == CropType.CROP_MIDDLE) {
                // CROP_MIDDLE keeps a centred square whose side is the shorter edge. For 800×600
                // the side is 600, x=100 and y=0, giving the rect (100,0,700,600). A square image
                // gives x=y=0 and is not cropped.
                int allowedRadius = Math.min(originalWidth, originalHeight);
                int x = (originalWidth - allowedRadius) / 2;
                int y = (originalHeight - allowedRadius) / 2;
                if (x <= 0 && y <= 0) {
                    cropType = CropType.CROP_NOTHING;
                } else {
                    testRect = new Rect(x, y, x + allowedRadius, y
                            + allowedRadius);
                }
            }
        }

        try {
            // Up to four passes with the same OutOfMemoryError doubling as in decodeFrameToBitmap,
            // for full and region decodes alike.
            fileInputStream = new FileInputStream(filePath);
            // consider OutOfMemoryError
            for (int i = 0; i <= 3; i++) {
                // Only full decodes get a pooled inBitmap; region decodes allocate fresh bitmaps.
                if (fit19 && cropType == CropType.CROP_NOTHING) {
                    addInBitmapOptions(decodeOpts);
                }

                try {
                    // cropType is checked again together with the API level because the
                    // IOException fallback below can switch it to CROP_NOTHING for later passes.
                    if (cropType == CropType.CROP_NOTHING
                            || !Methods.fitApiLevel(10)) {
                        decoded = BitmapFactory.decodeFileDescriptor(
                                fileInputStream.getFD(), null, decodeOpts);
                    } else {
                    	try {
	                        // A new region decoder is created on each pass and recycled in the
	                        // finally block, so its native memory is released even when
	                        // decodeRegion throws OutOfMemoryError.
	                        BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
	                                filePath, true);
	                        try {
	                            decoded = regionDecoder.decodeRegion(testRect,
	                                    decodeOpts);
	                        } finally {
	                            regionDecoder.recycle();
	                        }
	
	                        // A null region result is turned into an IOException so it takes the
	                        // same full-decode fallback as a decoder that fails to open.
	                        if (decoded == null) {
	                            throw new IOException(
	                                    "decodeRegion failed, return null");
	                        }
                    	} catch (IOException e) {
                            // Fallback: cropping is dropped for this pass and all later ones, the
                            // sample size is raised to at least the side-limited value, and the
                            // whole file is decoded from the open descriptor.
                            e.printStackTrace();
                            cropType = CropType.CROP_NOTHING;
                            if (sampleSize < oriSampleSizeSideLimit) {
                                sampleSize = oriSampleSizeSideLimit;
                                decodeOpts.inSampleSize = sampleSize;
                            }
                            decoded = BitmapFactory.decodeFileDescriptor(
                                    fileInputStream.getFD(), null, decodeOpts);
                    	}
                    }
                    // The EXIF transform runs only on a non-null result when isProcessTransfer is
                    // set, and its return value replaces the decoded bitmap.
                    if (decoded != null && options.isProcessTransfer) {
                        decoded = ImageUtil.processExifTransform(
                                filePath, decoded);
                    }
                    // As in the frame path, a null result deletes the source file. The loop still
                    // ends at the break below.
                    if (decoded == null) {
                        try {
                            sourceFile.delete();
                        } catch (Exception e) {

                        }
                    }
                } catch (OutOfMemoryError e) {
                    Log.e("IMAGE_LOADER",
                            "OutOfMemoryError, try to decrease inSampleSize");
                    ex = e;
                    sampleSize *= 2;
                    decodeOpts.inSampleSize = sampleSize;
                    continue;
                } catch (IllegalArgumentException iae) {
                    ex = iae;
                    iae.printStackTrace();
                    // retry once more without the reused bitmap
                    if (removeInBitmapOptions(decodeOpts)) continue;
                    break;
                } catch (Exception e) {
                    ex = e;
                    Log.e("IMAGE_LOADER",
                            "decodeFileToDrawable - " + e);
                    break;
                }
                break;
            }
        } catch (FileNotFoundException e) {
            // This is only reached when the stream cannot be opened. The error is kept so it is
            // thrown after the finally block.
            ex = e;
            ThrowableExtension.printStackTrace(ex);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        if (decoded != null) {
            return decoded;
        }

        if (ex != null) {
            throw ex;
        }

        throw new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.UNKNOWN);
    }

    /**
     * The decode is marked mutable unless it is purgeable, so the result can later be a reuse
     * candidate, because both finders drop immutable bitmaps.
     */
    @TargetApi(11)
    private static void addInBitmapOptions(BitmapFactory.Options options) {
        if (!options.inPurgeable) {
            options.inMutable = true;
        }
        // Try and find a bitmap to use for inBitmap
        Bitmap inBitmap = getBitmapFromReusableSet(options);
        if (inBitmap != null) {
            Log.d("IMAGE_LOADER", "Found bitmap to use for inBitmap");
            options.inBitmap = inBitmap;
        }
    }

    /**
     * Skips reuse when the bounds are not positive. It locks the shared pool set so its scan and
     * removals do not interleave with other code that locks the same set. The API 19 finder can
     * resize a larger bitmap, while the other accepts exact matches only.
     */
    private static Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        if (options.outHeight > 0 && options.outWidth > 0) {
            synchronized (RecyclingImageLoader.reusableBitmaps) {
                if (!RecyclingImageLoader.reusableBitmaps.isEmpty()) {
                    if (Methods.fitApiLevel(19)) {
                        bitmap = findReuseBitmap19(options, RecyclingImageLoader.reusableBitmaps);
                    } else {
                        bitmap = findReuseBitmap(options, RecyclingImageLoader.reusableBitmaps);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * The return value tells the caller whether a reused bitmap was dropped, which is the only
     * case in which an IllegalArgumentException earns a retry.
     */
    @TargetApi(11)
    private static boolean removeInBitmapOptions(BitmapFactory.Options options) {
        if (options.inBitmap != null) {
            options.inBitmap = null;
            return true;
        }
        return false;
    }

    /**
     * Gates inBitmap reuse in both decoders to API 19 and above.
     */
    public static boolean isReusable() {
        return Methods.fitApiLevel(19);
    }

    /**
     * Largest number of surplus bytes a pooled bitmap may have and still be reconfigured for a
     * smaller decode.
     */
    private static final int sMaxOffset = 100000;

    /**
     * Takes an exact size and config match at once. Otherwise it keeps the candidate with the
     * smallest surplus that is non-negative and below sMaxOffset, purging cleared or immutable
     * entries as it scans.
     */
    @TargetApi(19)
    private static Bitmap findReuseBitmap19(BitmapFactory.Options options, HashSet<SoftReference<Bitmap>> bitmapPools) {
        // Iterate over all the soft references linked to recycled bitmaps:
        Iterator<SoftReference<Bitmap>> iterator = RecyclingImageLoader.reusableBitmaps
                .iterator();
        // Target dimensions use integer division, so a 1001-pixel width sampled by 2 becomes 500.
        final int outWidth = options.outWidth / options.inSampleSize;
        final int outHeight = options.outHeight / options.inSampleSize;
        final Bitmap.Config outConfig = options.inPreferredConfig;
        int outSizeInByte = ImageUtil.calculateBitmapByteCount(outWidth, outHeight, outConfig);

        int leastOffset = Integer.MAX_VALUE;
        SoftReference<Bitmap> croppableBitmapRefrence = null;
        Bitmap croppableBitmap = null;


        while (iterator.hasNext()) {
            SoftReference<Bitmap> candidateReference = iterator.next();
            Bitmap candidate = candidateReference.get();

            if (candidate != null && candidate.isMutable()) {
                if (canUseForInBitmap(candidate, options)) {
                    croppableBitmap = candidate;
                    iterator.remove();
                    break;
                }
                int bytesOffset;
                try {
                    // getAllocationByteCount exists only from API 19. If it is missing, reuse is
                    // abandoned and null is returned.
                    bytesOffset = candidate.getAllocationByteCount() - outSizeInByte;
                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();
                    return null;
                }

                // For a need of 480,000 bytes, a 500,000-byte candidate (offset 20,000) qualifies
                // if smaller than the best so far. A 300,000-byte need gives an offset of 200,000
                // and is skipped, and a negative offset means the candidate is too small.
                if (bytesOffset < 0 || bytesOffset >= sMaxOffset || bytesOffset >= leastOffset) {
                    continue;
                }

                leastOffset = bytesOffset;
                croppableBitmapRefrence = candidateReference;
            } else {
                // Remove from the set if the reference has been cleared or the bitmap not mutable
                iterator.remove();
            }
        }

        // The best fit is reshaped to the target size and config. Any failure, including a
        // reference cleared since the scan, yields null, and the reference leaves the pool either
        // way.
        if (croppableBitmap == null && croppableBitmapRefrence != null) {
            try {
                croppableBitmap = croppableBitmapRefrence.get();
                croppableBitmap.reconfigure(outWidth, outHeight, outConfig);
            } catch (Exception ex) {
                ex.printStackTrace();
                croppableBitmap = null;
            }
            bitmapPools.remove(croppableBitmapRefrence);
        }

        return croppableBitmap;
    }

    /**
     * Scans for an exact size and config match only, purging cleared or immutable entries along
     * the way. The first match is removed from the pool and returned.
     */
    private static Bitmap findReuseBitmap(BitmapFactory.Options options, HashSet<SoftReference<Bitmap>> bitmapPools) {
        Bitmap croppedBitmap = null;
        // Iterate over all the soft references linked to recycled bitmaps:
        Iterator<SoftReference<Bitmap>> iterator = RecyclingImageLoader.reusableBitmaps
                .iterator();

        while (iterator.hasNext()) {
            SoftReference<Bitmap> candidateReference = iterator.next();
            Bitmap candidate = candidateReference.get();


            if (candidate != null && candidate.isMutable()) {
                if (canUseForInBitmap(candidate, options)) {
                    croppedBitmap = candidate;
                    iterator.remove();
                    break;
                }
            } else {
                // Remove from the set if the reference has been cleared or the bitmap not mutable
                iterator.remove();
            }
        }

        return croppedBitmap;
    }

    /**
     * The target size is the bounds divided by inSampleSize with integer division, the same way
     * findReuseBitmap19 computes it.
     */
    private static boolean canUseForInBitmap(Bitmap candidate,
                                             BitmapFactory.Options targetOptions) {
        final int width = targetOptions.outWidth / targetOptions.inSampleSize;
        final int height = targetOptions.outHeight / targetOptions.inSampleSize;

        // reusable only when the sampled size and the config match exactly
        return candidate.getWidth() == width
                && candidate.getHeight() == height
                && candidate.getConfig() == targetOptions.inPreferredConfig;
    }
}
