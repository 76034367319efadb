/*
 * Draws a crop frame over the picture shown in an ImageView, and lets the user drag its corners,
 * sides or middle. imageBounds is the on-screen area of the picture, computed from the ImageView's
 * image matrix and drawable size; bounds is the crop frame, which CropCalculate keeps inside
 * imageBounds during drags. setImageView must be called before initGrid, reset or rotate, since
 * they compute imageBounds from the ImageView. initGrid, setRateRect and rotate also pass
 * imageBounds to CropCalculate, which move needs. getRateBounds and setRateRect convert the frame
 * to and from margins given as fractions of the picture's width and height.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.image.utils.Handle;
import com.obvadex.renren.android.publisher.photo.cropper.util.HandleUtil;
import com.obvadex.renren.android.utils.UIUtils;

public class CropView extends View {

    Paint mPaint;

    ImageView imageView;

    RectF imageBounds = new RectF();

    RectF bounds = new RectF();

    private int boundWidth;

    /**
     * Length of each corner mark's arms; cornerWidth is their stroke width.
     */
    private int cornerHeight;

    private int cornerWidth;

    /**
     * The handle grabbed on the last press; when it is null, moves are ignored.
     */
    Handle cEdge;
    boolean onTouch = false;
    RectF origin = new RectF();
    /**
     * Hold the last accepted touch position, not a delta; onActionMove subtracts them from the new
     * position.
     */
    float dx;
    float dy;
    Matrix matrix;
    private CropCalculate mCropCalculate;
    private static final int TRANSLUCENT_BLACK = 0xBB000000;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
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

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until imageBounds is computed; an empty rectangle has right equal to 0.
        if(imageBounds == null || imageBounds.right == 0f){
            return;
        }
        // The dimmed area is drawn first, so the frame, corners and grid are drawn over it.
        drawBg(canvas);
        drawBounds(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawPoints(canvas);
    }

    private void drawBg(Canvas canvas) {
        RectF imageRect = new RectF(imageBounds);
        mPaint.setColor(TRANSLUCENT_BLACK);
        Path path = new Path();
        path.addRect(bounds,Path.Direction.CW);
        // The two rectangles wind in opposite directions, so under the path's default non-zero
        // fill the crop area cancels out, and only the part of the picture outside the frame is
        // dimmed.
        path.addRect(imageRect,Path.Direction.CCW);
        canvas.drawPath(path,mPaint);
    }

    private void drawPoints(Canvas canvas) {
        int width = getBoundsWidth();
        int height = getBoundHeight();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
        // Integer thirds: with a width of 100, the points fall at 33 and 66 from the left edge.
        canvas.drawPoint(bounds.left + width/3,bounds.top + height/3,mPaint);
        canvas.drawPoint(bounds.left + width *2/3,bounds.top + height/3,mPaint);
        canvas.drawPoint(bounds.left + width/3,bounds.top + height*2/3,mPaint);
        canvas.drawPoint(bounds.left + width *2/3,bounds.top + height*2/3,mPaint);

    }

    private void drawBounds(Canvas canvas) {
        mPaint.setStrokeWidth(boundWidth);
        mPaint.setColor(Color.parseColor("#88ffffff"));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bounds,mPaint);
    }

    private void drawCorner(Canvas canvas) {
        mPaint.setStrokeWidth(cornerWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Each corner gets two arms, each cornerHeight long, running along its two edges.
        canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.top + cornerHeight, mPaint);
        canvas.drawLine(bounds.left, bounds.bottom, bounds.left, bounds.bottom - cornerHeight, mPaint);
        canvas.drawLine(bounds.left, bounds.top, bounds.left + cornerHeight, bounds.top, mPaint);
        canvas.drawLine(bounds.right - cornerHeight, bounds.top, bounds.right, bounds.top, mPaint);

        canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.top + cornerHeight, mPaint);
        canvas.drawLine(bounds.right, bounds.bottom, bounds.right, bounds.bottom - cornerHeight, mPaint);
        canvas.drawLine(bounds.left, bounds.bottom, bounds.left + cornerHeight, bounds.bottom, mPaint);
        canvas.drawLine(bounds.right, bounds.bottom, bounds.right - cornerHeight, bounds.bottom, mPaint);
    }

    private void drawGrid(Canvas canvas) {
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.parseColor("#88ffffff"));
        int width = getBoundsWidth();
        int height = getBoundHeight();
        // The same integer thirds as drawPoints, so the points sit on the grid crossings.
        canvas.drawLine(bounds.left + width / 3, bounds.top, bounds.left + width / 3, bounds.bottom, mPaint);
        canvas.drawLine(bounds.left + width * 2 / 3, bounds.top, bounds.left + width * 2 / 3, bounds.bottom, mPaint);
        canvas.drawLine(bounds.left, bounds.top + height / 3, bounds.left + width, bounds.top + height / 3, mPaint);
        canvas.drawLine(bounds.left, bounds.top + height * 2 / 3, bounds.left + width, bounds.top + height * 2 / 3, mPaint);
    }


    private RectF getImageBounds() {
        // Returns the cached value unless it is empty; callers set it to empty or null first to
        // force a new calculation.
        if(imageBounds!= null && imageBounds.right > 0 && imageBounds.bottom > 0){
            return imageBounds;
        }
        Drawable mDrawable = imageView.getDrawable();
        if (mDrawable == null) {
            // Without a drawable the result is empty, so onDraw draws nothing.
            return new RectF();
        }
        float[] values = new float[9];
        matrix = new Matrix(imageView.getImageMatrix());
        imageView.getImageMatrix().getValues(values);
        final float sx = values[Matrix.MSCALE_X];
        final float sy = values[Matrix.MSCALE_Y];
        final float tx = values[Matrix.MTRANS_X];
        final float ty = values[Matrix.MTRANS_Y];
        final int drawableIntrinsicWidth = mDrawable.getIntrinsicWidth();
        final int drawableIntrinsicHeight = mDrawable.getIntrinsicHeight();
        // Example: a drawable 1000 wide at scale 0.5 with tx 40 shows 500 wide, giving left 40 and
        // right min(540, view width).
        final int drawableDisplayWidth = Math.round(drawableIntrinsicWidth * sx);
        final int drawableDisplayHeight = Math.round(drawableIntrinsicHeight * sy);
        // A negative translation is clamped to 0, and right and bottom are clamped to the view
        // size, so the result covers only the visible part of the picture.
        final float left = Math.max(tx,0);
        final float top = Math.max(ty,0);
        final float right = Math.min(left + drawableDisplayWidth, imageView.getWidth());
        final float bottom = Math.min(top + drawableDisplayHeight, imageView.getHeight());
        return  new RectF(left,top, right,bottom);
    }

    long intervalTime = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                onTouch = true;
                dx = event.getX();
                dy = event.getY();
                origin = new RectF(bounds);
                onActionDown(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                onTouch = false;
                invalidate();
                break;
        }
        // Consuming every event ensures the move and up events of the same gesture reach this
        // view.
        return true;
    }

    public int getBoundsWidth() {
        return (int) (bounds.right - bounds.left);
    }

    public int getBoundHeight() {
        return (int) (bounds.bottom - bounds.top);
    }

    private void onActionDown(float x, float y) {
        // The handle is chosen from a 30dp touch radius around the frame's corners and edges.
        cEdge = HandleUtil.getPressedHandle(x, y,
                bounds.left, bounds.top, bounds.right, bounds.bottom,
                UIUtils.dip2px(30));
        invalidate();
    }

    private void onActionMove(float x, float y) {
        // 限制刷新频率，间隔 20ms 以上才处理一次移动
        if(cEdge != null && System.currentTimeMillis() - intervalTime > 20 ) {
            intervalTime = System.currentTimeMillis();
            bounds = mCropCalculate.move(cEdge, x - dx, y - dy, bounds);
            invalidate();
            dx = x;
            dy = y;
        }
    }
    public  RectF getBounds(){
        return bounds;
    }

    /*
    * 重置大小
    * */
    public void reset() {
        // Emptying the cache first makes getImageBounds compute it again from the ImageView.
        imageBounds = new RectF();
        imageBounds = getImageBounds();
        bounds = new RectF(imageBounds);
        invalidate();
    }

    /*
    * 旋转后重新计算边界
    * */
    public void rotate(RectF rotateRect) {
        imageBounds = null;
        imageBounds = getImageBounds();
        float width = imageBounds.right - imageBounds.left;
        float height = imageBounds.bottom - imageBounds.top;
        // Reorders the margins so the old top becomes left, right becomes top, bottom becomes
        // right and left becomes bottom, turning the saved fractions a quarter turn to match the
        // rotated picture.
        RectF rateBounds = new RectF(rotateRect.top, rotateRect.right, rotateRect.bottom, rotateRect.left);
        // Margins are fractions of the picture's size; for example, a width of 400 and a left
        // margin of 0.1 put the frame 40px in from the picture's left edge.
        bounds.left = imageBounds.left + rateBounds.left * width;
        bounds.right = imageBounds.right - rateBounds.right * width;
        bounds.top = imageBounds.top + rateBounds.top * height;
        bounds.bottom = imageBounds.bottom - rateBounds.bottom * height;
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }


    /*
    * 获取边界比例
    * */
    public RectF getRateBounds() {
        RectF rectF = new RectF();
        float width = imageBounds.right - imageBounds.left;
        float height = imageBounds.bottom - imageBounds.top;
        // Each margin is a fraction of the picture's size; for example, a picture from 0 to 400
        // with the frame from 40 to 300 gives left 0.1 and right 0.25. An empty imageBounds makes
        // these float divisions give NaN or infinity.
        rectF.left = (bounds.left - imageBounds.left) / width;
        rectF.top = (bounds.top - imageBounds.top) / height;
        rectF.right = (imageBounds.right - bounds.right) / width;
        rectF.bottom = (imageBounds.bottom - bounds.bottom) / height;
        return rectF;
    }

    public void setRateRect(RectF cropRect) {
        float width = imageBounds.right - imageBounds.left;
        float height = imageBounds.bottom - imageBounds.top;
        // Inverse of getRateBounds; it needs imageBounds to be computed already.
        bounds.left = imageBounds.left + cropRect.left * width;
        bounds.right = imageBounds.right - cropRect.right * width;
        bounds.top = imageBounds.top + cropRect.top * height;
        bounds.bottom = imageBounds.bottom - cropRect.bottom * height;
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }

    public void initGrid(RectF cropRect) {
        imageBounds = new RectF();
        imageBounds = getImageBounds();
        // A null cropRect means the frame covers the whole picture.
        if(cropRect != null){
            setRateRect(cropRect);
        }else {
            bounds = new RectF(imageBounds);
        }
        mCropCalculate.setBounds(new RectF(imageBounds));
        invalidate();
    }

}
