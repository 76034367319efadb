package com.obvadex.renren.android.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bitmap helpers of the camera and the picture lists: shrinking pictures for upload and for the
 * GL texture limit, placing a loaded feed picture, and reading the shown GL frame into a bitmap.
 */
public class BitmapUtil {

    /** Largest side a bitmap may have to be drawn through hardware acceleration. */
    public static final int MAX_TEXTURE_SIZE = 4096;
    /** Longest side of an upload copy. */
    public static final int MAX_UPLOAD_SIDE = 1920;
    /** Height to width ratio from which a feed picture counts as a long picture. */
    public static final float LONG_IMAGE_RATIO = 2.5f;

    public interface OnReadBitmapListener {
        void onReadBitmapListener(Bitmap bitmap);
    }

    /**
     * A copy of the drawable's bitmap scaled to fit MAX_TEXTURE_SIZE when it is larger, else null
     * (the drawable can be shown as it is).
     */
    public static Bitmap checkImageSize(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= MAX_TEXTURE_SIZE && h <= MAX_TEXTURE_SIZE) {
            return null;
        }
        float scale = Math.min(MAX_TEXTURE_SIZE / (float) w, MAX_TEXTURE_SIZE / (float) h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    /**
     * Writes a JPEG copy of the picture at sourcePath, its longest side at most MAX_UPLOAD_SIDE,
     * to outPath; null when the picture cannot be read or written.
     */
    public static File compressImage(String outPath, String sourcePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_UPLOAD_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_UPLOAD_SIDE) {
            float scale = MAX_UPLOAD_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                    (int) (bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                return null;
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Places a loaded feed picture in its view: a long picture shows its top, filling the width;
     * any other picture fills the view, cropped in the middle.
     */
    public static void setFeedListImageView(String imageUri, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float ratio = d.getIntrinsicHeight() / (float) d.getIntrinsicWidth();
        if (ratio >= LONG_IMAGE_RATIO && imageView.getWidth() > 0) {
            float scale = imageView.getWidth() / (float) d.getIntrinsicWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Reads the current GL frame buffer (width x height, called on the GL thread) into a bitmap,
     * turned upright (and mirrored when asked), and hands it to the listener.
     */
    public static void glReadBitmap(int textureId, float[] texMatrix, float[] mvpMatrix, int width, int height,
                                    OnReadBitmapListener listener, boolean mirror) {
        if (width <= 0 || height <= 0 || listener == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        Matrix flip = new Matrix();
        flip.postScale(mirror ? -1 : 1, -1);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        listener.onReadBitmapListener(upright);
    }
}
