/*
 * Composes APNG frames onto one full-size ARGB bitmap so each render call yields the whole picture
 * as it stands after that frame. A frame's dispose op is not applied when the frame is drawn but
 * stored with its rectangle and carried out at the start of the next render; for the
 * restore-previous op the covered region is copied first. prepare must run before render and again
 * after recycle, since render returns null without a canvas.
 */
package com.obvadex.library.apng;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 按 APNG 的混合与处置规则把各帧画到整幅画布上
 */
public class ApngFrameRender {

    /**
     * SRC replaces destination pixels including alpha, used for the SOURCE blend op and for
     * restoring snapshots; CLEAR makes pixels fully transparent.
     */
    private final Paint sourcePaint = new Paint();
    private final Paint clearPaint = new Paint();
    private Bitmap canvasBitmap;
    private Canvas canvas;
    /** 上一帧的处置：下一帧画之前执行 */
    private byte pendingDispose = ApngFCTLChunk.APNG_DISPOSE_OP_NONE;
    private Rect pendingRect;
    private Bitmap previousRegion;

    public ApngFrameRender() {
        sourcePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 建立整幅画布（动画的宽高）
     */
    public void prepare(int width, int height) {
        recycle();
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        pendingDispose = ApngFCTLChunk.APNG_DISPOSE_OP_NONE;
    }

    /**
     * 画一帧
     *
     * @param frame       帧信息
     * @param frameBitmap 该帧自己的图像
     * @return 整幅画布（归本对象所有，调用方不要回收）；未 prepare 时为 null
     */
    public Bitmap render(ApngFrame frame, Bitmap frameBitmap) {
        if (canvas == null || frameBitmap == null) {
            return null;
        }
        // Sequence number 0 marks the first frame, so a replay starts from a transparent canvas
        // and any leftover dispose is dropped.
        if (frame.getSequenceNumber() == 0) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            pendingDispose = ApngFCTLChunk.APNG_DISPOSE_OP_NONE;
        }
        // The previous frame's dispose must run before this frame is drawn, otherwise it would
        // clear or overwrite the new pixels.
        applyPendingDispose();
        Rect rect = new Rect(frame.getxOff(), frame.getyOff(),
                frame.getxOff() + frame.getWidth(), frame.getyOff() + frame.getHeight());
        // Snapshot taken before drawing so the next render can restore it; clamping keeps it
        // inside the canvas, e.g. rect 90,90 to 120,120 on a 100x100 canvas gives a 10x10 copy,
        // and the minimum of 1 avoids a zero-size bitmap, which createBitmap rejects.
        if (frame.getDisposeOp() == ApngFCTLChunk.APNG_DISPOSE_OP_PREVIOUS) {
            previousRegion = Bitmap.createBitmap(canvasBitmap, clampX(rect.left), clampY(rect.top),
                    Math.max(1, clampX(rect.right) - clampX(rect.left)),
                    Math.max(1, clampY(rect.bottom) - clampY(rect.top)));
        }
        // A null paint draws with the default source-over alpha blending, which is what the OVER
        // op needs.
        Paint paint = frame.getBlendOp() == ApngFCTLChunk.APNG_BLEND_OP_SOURCE ? sourcePaint : null;
        canvas.drawBitmap(frameBitmap, null, rect, paint);
        pendingDispose = frame.getDisposeOp();
        pendingRect = rect;
        return canvasBitmap;
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, canvasBitmap.getWidth()));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(y, canvasBitmap.getHeight()));
    }

    /**
     * Each stored dispose runs once, since it is reset to NONE afterwards; the snapshot goes back
     * with SRC so transparent pixels are restored too, then it is freed.
     */
    private void applyPendingDispose() {
        if (pendingDispose == ApngFCTLChunk.APNG_DISPOSE_OP_BACKGROUND && pendingRect != null) {
            canvas.drawRect(pendingRect, clearPaint);
        } else if (pendingDispose == ApngFCTLChunk.APNG_DISPOSE_OP_PREVIOUS && previousRegion != null) {
            canvas.drawBitmap(previousRegion, clampX(pendingRect.left), clampY(pendingRect.top), sourcePaint);
            previousRegion.recycle();
            previousRegion = null;
        }
        pendingDispose = ApngFCTLChunk.APNG_DISPOSE_OP_NONE;
    }

    public void recycle() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (previousRegion != null) {
            previousRegion.recycle();
            previousRegion = null;
        }
        canvas = null;
    }
}
