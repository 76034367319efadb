package com.obvadex.renren.android.img;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.obvadex.renren.android.gallery.GalleryItem;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Bitmap helpers: decoding files at a bounded size, EXIF orientation, rotating, flipping, saving,
 * and small lookups in lists of picked photos.
 */
public class ImageUtil {

    /** Longest side allowed for a decoded image. */
    private static final int MAX_DECODE_SIDE = 2048;
    /** Side of the bitmaps of {@link #getSmallBitmap}. */
    private static final int SMALL_SIDE = 1080;

    /** Decoding options: ARGB_8888, purgeable and (fit19) no pre-scaling by density. */
    @SuppressWarnings("deprecation")
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options options, boolean fit19) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        if (fit19) {
            options.inScaled = false;
        }
        return options;
    }

    /** Encodes the bitmap for upload, as Methods.Bitmap2Bytes does. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return com.obvadex.renren.android.utils.Methods.Bitmap2Bytes(bitmap);
    }

    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** Width and height of an image file, without decoding its pixels. */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Size of an image file as it shows (turned by its EXIF orientation). */
    public static Pair<Integer, Integer> getLocalImageSize(String path) {
        int[] wh = getImageWidthHeight(path);
        int degrees = getExifRotateDegrees(path);
        if (degrees == 90 || degrees == 270) {
            return new Pair<Integer, Integer>(wh[1], wh[0]);
        }
        return new Pair<Integer, Integer>(wh[0], wh[1]);
    }

    /**
     * True when the image's width/height ratio is below minRate or above maxRate (a very tall or
     * very wide picture).
     */
    public static boolean isTooHighOrTooWidth(String path, float minRate, float maxRate) {
        int[] wh = getImageWidthHeight(path);
        if (wh[0] <= 0 || wh[1] <= 0) {
            return false;
        }
        float rate = (float) wh[0] / wh[1];
        return rate < minRate || rate > maxRate;
    }

    /** An image the app can show: a file that decodes to a non-empty picture. */
    public static boolean isAllowableImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        int[] wh = getImageWidthHeight(path);
        return wh[0] > 0 && wh[1] > 0;
    }

    /** Bytes a bitmap of that size and config takes. */
    public static int calculateBitmapByteCount(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        if (config == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            bytesPerPixel = 2;
        } else {
            bytesPerPixel = 4;
        }
        return width * height * bytesPerPixel;
    }

    /**
     * The smallest power-of-two sample size that keeps the decoded width within maxWidth (when
     * positive) and the pixel count within maxPixels (when positive).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxPixels) {
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        while ((maxWidth > 0 && w / sample > maxWidth)
                || (maxPixels > 0 && (long) (w / sample) * (h / sample) > maxPixels)) {
            sample *= 2;
        }
        return sample;
    }

    private static int sampleForSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / sample > maxWidth || height / sample > maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path) {
        return decodeFile(path, MAX_DECODE_SIDE, MAX_DECODE_SIDE);
    }

    /** Decodes a file with a sample size that keeps it within maxWidth x maxHeight (about). */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = sampleForSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options = generalOptions(options, false);
        options.inSampleSize = sample;
        for (int tries = 0; tries < 3; tries++) {
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            }
        }
        return null;
    }

    /** A thumbnail of a file, sampled down to maxWidth and maxPixels. */
    public static Bitmap getThumbnail(String path, int maxWidth, int maxPixels) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = computeSampleSize(options, maxWidth, maxPixels);
        options = generalOptions(options, false);
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getSmallBitmap(String path) {
        return getSmallBitmap(path, false);
    }

    /** A bitmap of at most about 1080x1080 of the file; turned upright by EXIF when rotate. */
    public static Bitmap getSmallBitmap(String path, boolean rotate) {
        Bitmap bitmap = decodeFile(path, SMALL_SIDE, SMALL_SIDE);
        if (rotate && bitmap != null) {
            bitmap = processExifTransform(path, bitmap);
        }
        return bitmap;
    }

    public static Bitmap DecodeFileDescriptor(String path, int quality, boolean rotate) {
        return DecodeFileDescriptor(path, quality, false, rotate);
    }

    /**
     * Decodes a file through its descriptor: at most 2048 px a side with isHighDpi, else at most
     * the screen size (1080); turned upright by EXIF when rotate. The quality is not used for
     * decoding.
     */
    public static Bitmap DecodeFileDescriptor(String path, int quality, boolean isHighDpi, boolean rotate) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int side = isHighDpi ? MAX_DECODE_SIDE : SMALL_SIDE;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            int sample = sampleForSize(options.outWidth, options.outHeight, side, side);
            options = generalOptions(options, false);
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            if (rotate && bitmap != null) {
                bitmap = processExifTransform(path, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Degrees (0, 90, 180, 270) that the EXIF orientation of the file asks to turn it by. */
    public static int getExifRotateDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap of the file turned and mirrored as its EXIF orientation says. */
    public static Bitmap processExifTransform(String path, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /** The bitmap turned by degrees (clockwise for positive values). */
    public static Bitmap rotaingImageView(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    /** A mirror image (left to right) of the bitmap; the source stays as it is. */
    public static Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled to fit within maxWidth x maxHeight, keeping its ratio. */
    public static Bitmap nativeCompress(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes the bitmap to path, PNG for a ".png" path, else JPEG; recycles it when asked. */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Saves the image of srcPath at destPath for uploading: decoded at most 2048 px a side,
     * upright, as JPEG.
     */
    public static boolean saveImage(String srcPath, String destPath) {
        Bitmap bitmap = DecodeFileDescriptor(srcPath, 100, true, true);
        return saveBitmap(bitmap, destPath, true);
    }

    /** Converts an image file to JPEG at dst. */
    public static boolean convertToJpg(String srcPath, String dst) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        String path = dst.toLowerCase().endsWith(".png") ? dst + ".jpg" : dst;
        return saveBitmap(bitmap, path, true);
    }

    public static void copyFile(File src, File dest) {
        if (src == null || !src.exists()) {
            return;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                dest.delete();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** Tells the media scanner about a new file so that it shows in the gallery. */
    public static void scanMedia(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /** Directory (ending with a separator) for images the app makes for sharing. */
    public static String getDiskCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The file path behind a content or file uri, null when there is none. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Index of the photo with that id in the list, -1 when it isn't there. */
    public static int getIndexInListById(String id, List<PhotoInfoModel> list) {
        if (id == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            PhotoInfoModel model = list.get(i);
            if (model != null && id.equals(model.mPhotoId)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the item with that file path in the list, -1 when it isn't there. */
    public static int getIndexInListByPath(String path, List<? extends GalleryItem> list) {
        if (path == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            GalleryItem item = list.get(i);
            if (item != null && path.equals(item.getArrPath())) {
                return i;
            }
        }
        return -1;
    }
}
