/*
 * Draws a crop rectangle over a PhotoView's displayed image and lets the user resize it by
 * dragging its edges or corners. initGrid, reset, rotate and setRateRect read the image's
 * on-screen rectangle from the PhotoView into imageBounds. They place the crop rectangle (bounds)
 * inside it and give CropCalculate a copy as its limit. setImageView must be called before any of
 * them. Touch events pick a handle on ACTION_DOWN and feed movement deltas to CropCalculate on
 * ACTION_MOVE. onDraw paints a mask, a frame and corner marks, plus a thirds grid while a finger
 * is down.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.image.utils.CropCalculate;
import com.obvadex.renren.android.image.utils.Handle;
import com.obvadex.renren.android.image.utils.HandleUtil;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.photoview.PhotoView;

public class CropView extends View {
    /**
     * ARGB colour with alpha 0xbb, used to dim the part of the image that lies outside the crop
     * rectangle.
     */
    private final static int TRANSLUCENT_BLACK = 0xbb000000;

    Paint mPaint;

    PhotoView imageView;
    /**
     * On-screen rectangle of the displayed image in view coordinates; it stays empty (right == 0)
     * until initGrid or reset fills it.
     */
    RectF imageBounds = new RectF();
    /**
     * Current crop rectangle in view coordinates, read by every draw method and by getCroppedImage
     * through getBounds.
     */
    RectF bounds = new RectF();
    private CropCalculate mCropCalculate;

    /**
     * 角的高度
     */
    private int cornerHeight;
    /**
     * 角的宽度
     */
    private int cornerWidth;
    /**
     * 边框宽度
     */
    private int boundWidth;

    Matrix matrix;
    /**
     * Pointer position at the last applied move, so each move passes only the distance since then.
     */
    float dx,dy;

    public CropView(Context context) {
        this(context,null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setImageView(PhotoView photoView){
        this.imageView = photoView;
    }

    private void initPaint() {
        cornerHeight = UIUtils.dip2px(16);
        cornerWidth = UIUtils.dip2px(3);
        boundWidth = 2;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        mCropCalculate = new CropCalculate();
    }

    /**
     * Places the crop rectangle from fractional margins when rectF is given, else over the whole
     * image. The PhotoView must already be laid out so its display rect is valid.
     */
    public void initGrid(RectF rectF){
        imageBounds = getImageBounds();
        if(rectF != null){
            setRateRect(rectF);
        }else{
            bounds = new RectF(imageBounds);
        }
        // A copy is passed, so later changes to imageBounds do not reach CropCalculate through the
        // same object.
        mCropCalculate.setBounds(new RectF(imageBounds));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the image rectangle has been read; a fresh RectF has right == 0.
        if (imageBounds == null || imageBounds.right == 0) return;
        drawBg(canvas);
        drawBounds(canvas);
        drawCorner(canvas);
        if (onTouch) {
            drawGrid(canvas);
            drawPoints(canvas);
        }
    }

    private void drawBg(Canvas canvas) {
        RectF over = new RectF(imageBounds);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TRANSLUCENT_BLACK);

        // The crop rect is added clockwise and the image rect counter-clockwise. Under the default
        // winding fill rule their windings cancel inside the crop rect, so only the band between
        // the two rectangles is darkened.
        Path path = new Path();
        path.addRect(bounds, Path.Direction.CW);
        path.addRect(over, Path.Direction.CCW);

        canvas.drawPath(path, mPaint);
    }



    /**
     * Dots mark the four crossings of the thirds grid. For a 300×240 crop at (0,0) they fall at
     * (100,80), (200,80), (100,160) and (200,160).
     */
    private void drawPoints(Canvas canvas) {
        int width = getBoundsWidth();
        int height = getBoundHeight();

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5f);

        canvas.drawPoint(bounds.left + width / 3f, bounds.top + height / 3f, mPaint);
        canvas.drawPoint(bounds.left + width * 2 / 3f, bounds.top + height / 3f, mPaint);
        canvas.drawPoint(bounds.left + width / 3f, bounds.top + height * 2 / 3f, mPaint);
        canvas.drawPoint(bounds.left + width * 2 / 3f, bounds.top + height * 2 / 3f, mPaint);
    }

    private void drawBounds(Canvas canvas) {
        mPaint.setStrokeWidth(boundWidth);
        mPaint.setColor(Color.parseColor("#88ffffff"));
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(bounds, mPaint);
    }

    /**
     * Vertical strokes run half the stroke width past the edge, so they cover the corner square
     * where they meet the horizontal strokes.
     */
    private void drawCorner(Canvas canvas) {
        mPaint.setStrokeWidth(cornerWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);

        //左上
        canvas.drawLine(bounds.left, bounds.top - cornerWidth / 2f, bounds.left, bounds.top + cornerHeight, mPaint);
        //左下
        canvas.drawLine(bounds.left, bounds.bottom + cornerWidth / 2f, bounds.left, bounds.bottom - cornerHeight, mPaint);

        // Horizontal arms along the top edge: one from the left corner, one ending at the right
        // corner.
        canvas.drawLine(bounds.left, bounds.top, bounds.left + cornerHeight, bounds.top, mPaint);
        canvas.drawLine(bounds.right - cornerHeight, bounds.top, bounds.right, bounds.top, mPaint);

        canvas.drawLine(bounds.right, bounds.top - cornerWidth / 2f, bounds.right, bounds.top + cornerHeight, mPaint);
        canvas.drawLine(bounds.right, bounds.bottom + cornerWidth / 2f, bounds.right, bounds.bottom - cornerHeight, mPaint);

        canvas.drawLine(bounds.left, bounds.bottom, bounds.left + cornerHeight, bounds.bottom, mPaint);
        canvas.drawLine(bounds.right, bounds.bottom, bounds.right - cornerHeight, bounds.bottom, mPaint);
    }

    private void drawGrid(Canvas canvas) {
        mPaint.setStrokeWidth(2f);
        //halo white
        mPaint.setColor(0x50ffffff);

        int width = getBoundsWidth();
        int height = getBoundHeight();
        //左边框
        canvas.drawLine(bounds.left + width / 3f, bounds.top, bounds.left + width / 3f, bounds.bottom, mPaint);
        //右边框
        canvas.drawLine(bounds.left + width * 2 / 3f, bounds.top, bounds.left + width * 2 / 3f, bounds.bottom, mPaint);
        //上边框
        canvas.drawLine(bounds.left, bounds.top + height / 3f, bounds.left + width, bounds.top + height / 3f, mPaint);
        //下边框
        canvas.drawLine(bounds.left, bounds.top + height * 2 / 3f, bounds.left + width, bounds.top + height * 2 / 3f, mPaint);
    }

    /**
     * Also stores a copy of the PhotoView's image matrix in matrix.
     */
    private RectF getImageBounds() {
        matrix = new Matrix(imageView.getImageMatrix());
        return imageView.getDisplayRect();
    }

    /**
     * True between ACTION_DOWN and ACTION_UP; onDraw shows the grid and dots only while it is set.
     */
    boolean onTouch = false;
    RectF origin = new RectF();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouch = true;
                dx = event.getX();
                dy = event.getY();
                // Snapshot of the crop rectangle as it was when the touch started.
                origin = new RectF(bounds);
                onActionDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                onTouch = false;
                // Redraws once the finger lifts so the grid and dots disappear.
                invalidate();

                break;
            default:
                break;
        }
        // Always consuming the event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public int getBoundsWidth() {
        return (int)(bounds.right - bounds.left);
    }

    public int getBoundHeight() {
        return (int)(bounds.bottom - bounds.top);
    }

    /**
     * Picks the edge or corner handle within 30dp of the touch; null means the touch missed every
     * handle, and onActionMove then ignores the gesture.
     */
    private void onActionDown(float x, float y) {
        cEdge = HandleUtil.getPressedHandle(x, y, bounds.left, bounds.top, bounds.right,
                bounds.bottom, UIUtils.dip2px(30));
    }

    Handle cEdge;

    long  intervalTime  = 0;
    private void onActionMove(float x, float y) {
        if (cEdge == null) return;
        // Applies at most one move per 16 ms. dx and dy change only on an applied move, so motion
        // from skipped events is added into the next delta rather than lost.
        if(System.currentTimeMillis() - intervalTime > 16) {
            // CropCalculate receives the handle, the offset since the last applied point and the
            // current rectangle, and returns the new crop rectangle.
            bounds = mCropCalculate.move(cEdge, x - dx, y - dy, bounds);
            dx = x;
            dy = y;
            invalidate();
            intervalTime = System.currentTimeMillis();
        }
    }

    public RectF getBounds(){
        return bounds;
    }

    /**
     * Re-reads the image rectangle and resets the crop to cover the whole image.
     */
    public void reset(){
        imageBounds = new RectF();
        imageBounds = getImageBounds();
        bounds = new RectF(imageBounds);
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }

    public void rotate(RectF rectF){
        imageBounds = null;
        imageBounds = getImageBounds();
        float width = imageBounds.width();
        float height = imageBounds.height();
        // Rotates the four fractional margins one step: the old top margin becomes the left one,
        // right becomes top, bottom becomes right and left becomes bottom. They are then applied
        // to the new image rectangle.
        RectF rect = new RectF(rectF.top, rectF.right, rectF.bottom, rectF.left);
        bounds.left = imageBounds.left + rect.left * width;
        bounds.right = imageBounds.right - rect.right * width;
        bounds.top = imageBounds.top + rect.top * height;
        bounds.bottom = imageBounds.bottom - rect.bottom * height;
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }

    /**
     * Gives each side's margin as a fraction of the image size. With an image spanning x 0–1000
     * and a crop from 100 to 800, left is 0.1 and right is 0.2. Both 0 means the full image.
     */
    public RectF getRateBounds(){
        RectF result = new RectF();
        float width = imageBounds.width();
        float height = imageBounds.height();
        result.left = (bounds.left - imageBounds.left) / width;
        result.top = (bounds.top - imageBounds.top) / height;
        result.right = (imageBounds.right - bounds.right) / width;
        result.bottom = (imageBounds.bottom - bounds.bottom) / height;
        return result;
    }

    /**
     * Inverse of getRateBounds: margin fractions 0.1 and 0.2 on a 1000-wide image give a crop from
     * left+100 to right−200.
     */
    public void setRateRect(RectF rect){
        float width = imageBounds.right - imageBounds.left;
        float height = imageBounds.bottom - imageBounds.top;
        bounds.left = imageBounds.left + rect.left * width;
        bounds.right = imageBounds.right - rect.right * width;
        bounds.top = imageBounds.top + rect.top * height;
        bounds.bottom = imageBounds.bottom - rect.bottom * height;
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }

}
