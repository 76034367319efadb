/*
 * Draws touch feedback over a photo for face-slimming and eye edits, and reports each finished
 * gesture to a listener. onTouchEvent records the press point and the current finger point in four
 * coordinates that use -1 for "no touch", and onDraw renders markers from them: for FACELIFT a
 * start marker, an end marker and a line between them, and for the eye modes only the end marker.
 * 500 ms after a press, unless the gesture has ended, a posted task turns on a corner magnifier.
 * The magnifier shows a crop of the bitmap given to setBitmap, mapped through the area given to
 * setBitmapRect. setRadiusProgress sets the marker size, and setFilterType picks the marker
 * drawables.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.filter.gpuimage.FilterType;

public final class BeautyFaceTouchView extends View
{
    private static final String TAG = "BeautyFaceTouchView";
    
    private final int FACELIFT_START_RESID = R.drawable.photo_edit_face_slim_white5;
    private final int FACELIFT_END_RESID = R.drawable.photo_edit_face_slim_black5;
    private final int EYEBIGGER_RESID = R.drawable.photo_edit_eye_blow_up5;
    private final int EYEBEAUTY_RESID = R.drawable.photo_edit_eye_brightness5;
    /**
     * Markers drawn at the press point and at the current finger point. mStartDrawable is null in
     * the eye modes, so only FACELIFT draws a start marker.
     */
    private Drawable mStartDrawable;
    private Drawable mEndDrawable;
    private Paint mLinePaint;
    
    private final int LINE_COLOR = Color.WHITE;
    private final long MAGNIFIER_DELAY_TIME = 500;//Magnifier延迟显示的时间
    /**
     * The crop window in getMagnifierBitmap has this same size in view pixels, which is why
     * drawMagnifierAimDrawable can place the aim by a plain offset.
     */
    private final int MAGNIFIER_SIZE_IN_DP = 100;
    private final int MAGNIFIER_BORDER_WIDTH_IN_DP = 2;
    private final int MAGNIFIER_BORDER_COLOR = Color.WHITE;
    private final int MAGNIFIER_RADIUS_IN_DP = 5;
    
    /**
     * Pixel values of the dp constants, filled once in init.
     */
    private int mMagnifierSize;
    private int mMagnifierRadius;
    private int mMagnifierBorderWidth;
    
    /**
     * Bound to the thread that constructs the view; it posts the delayed magnifier and
     * radius-preview tasks.
     */
    private Handler mUIHandler = new Handler();
    
    private FilterType mFilterType = FilterType.FACELIFT;
    /**
     * Scales the marker size in calculateAimDrawableSize as progress/100; 0 gives the minimum
     * size.
     */
    private int mRadiusProgress = 60;
    /**
     * True while the preview marker is shown at the view centre; a new press or
     * mRadiusChangingTimeTask clears it.
     */
    private boolean isChangingRadius = false;
    /**
     * Press and current finger coordinates in view pixels. -1 means no active touch, and onDraw
     * draws a marker only when both of its coordinates are >= 0.
     */
    private float mStartX = -1;
    private float mStartY = -1;
    private float mEndX = -1;
    private float mEndY = -1;
    
    private Bitmap mBitmap;
    /**
     * Area in view coordinates where mBitmap is shown; getMagnifierBitmap maps touch points into
     * the bitmap through it.
     */
    private RectF mBitmapRect;
    
    private boolean isSupportMagnifier = true;
    private RectF mMagnifierBitmapRect;//放大镜图片的rect（相对于画板）
    private boolean isDrawMagnifier = false;//是否显示放大镜
    private Rect mMagnifierRect;//放大镜的范围（相对于画板）
    
    private RectF mViewRect;//view的rect
    
    /**
     * Gates only the onTouchUp callback; touches are still tracked and drawn while this is false.
     */
    public boolean isEnabled = true;//是否能点击
    
    public BeautyFaceTouchView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public BeautyFaceTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public BeautyFaceTouchView(Context context)
    {
        super(context);
        init();
    }
    
    /**
     * Loads the FACELIFT markers to match the default mFilterType, and converts the dp sizes to
     * pixels once.
     */
    private void init(){
        mStartDrawable = getResources().getDrawable(FACELIFT_START_RESID);
        mEndDrawable = getResources().getDrawable(FACELIFT_END_RESID);
        
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(Methods.computePixelsWithDensity(1));
        
        mMagnifierSize = Methods.computePixelsWithDensity(MAGNIFIER_SIZE_IN_DP);
        mMagnifierBorderWidth = Methods.computePixelsWithDensity(MAGNIFIER_BORDER_WIDTH_IN_DP);
        mMagnifierRadius = Methods.computePixelsWithDensity(MAGNIFIER_RADIUS_IN_DP);
    }
    
    private OnBeautyFaceTouchListener mOnBeautyFaceTouchListener;
    
    public void setOnBeautyFaceTouchListener(OnBeautyFaceTouchListener l){
        this.mOnBeautyFaceTouchListener = l;
    }
    
    /**
     * Always stores the size, but redraws only when isChanging is true, showing the marker at the
     * view centre. With showTouchFinger it also posts mRadiusChangingTimeTask to hide that marker
     * 200 ms later.
     */
    public void setRadiusProgress(int progress,boolean isChanging, boolean showTouchFinger){
        this.mRadiusProgress = progress;
            if(isChanging){
                isChangingRadius = true;
                invalidate();
                if(showTouchFinger){
                    mUIHandler.postDelayed(mRadiusChangingTimeTask, 200);
                }
            }
    }
    
    /**
     * Any filter type not listed keeps the drawables of the previous mode. mEndDrawable must stay
     * a BitmapDrawable because drawMagnifierAimDrawable casts it.
     */
    public void setFilterType(FilterType filterType) {
        this.mFilterType = filterType;
        switch (mFilterType) {
        case FACELIFT:
            mStartDrawable = getResources().getDrawable(FACELIFT_START_RESID);
            mEndDrawable = getResources().getDrawable(FACELIFT_END_RESID);
            break;
        case EYEBIGGER:
            mStartDrawable = null;
            mEndDrawable = getResources().getDrawable(EYEBIGGER_RESID);
            break;
        case EYESBEAUTY:
        case ACNE_REMOVE:
            mStartDrawable = null;
            mEndDrawable = getResources().getDrawable(EYEBEAUTY_RESID);
            break;
        default:
            break;
        }
    }
    
    public void setBitmap(Bitmap bitmap){
        this.mBitmap = bitmap;
    }
    
    public void setBitmapRect(RectF rectF){
        this.mBitmapRect = rectF;
    }
    
    public void setSupportMagnifier(boolean isSupport){
        this.isSupportMagnifier = isSupport;
    }
    
    /**
     * Clears the current touch and the magnifier. Later touches are still tracked, but they no
     * longer produce onTouchUp.
     */
    public void disableTouch(){
        isEnabled = false;
        mStartX = mStartY = mEndX = mEndY = -1;
        mUIHandler.removeCallbacks(mShowMagnifierTimeTask);
        isDrawMagnifier = false;
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A second finger aborts the gesture: the points reset to -1, the pending magnifier is
        // dropped, and no onTouchUp is sent.
        if(event.getPointerCount() > 1){
            mStartX = mStartY = mEndX = mEndY = -1;
            mUIHandler.removeCallbacks(mShowMagnifierTimeTask);
            isDrawMagnifier = false;
            invalidate();
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Start and end coincide until the finger moves, so a tap reports equal points.
            mStartX = event.getX();
            mStartY = event.getY();
            mEndX = mStartX;
            mEndY = mStartY;
            if(isSupportMagnifier){
                mUIHandler.removeCallbacks(mShowMagnifierTimeTask);
                // Restarts the 500 ms timer; if the gesture is still going when it fires, the
                // magnifier appears.
                mUIHandler.postDelayed(mShowMagnifierTimeTask, MAGNIFIER_DELAY_TIME);
            }
            // A new press ends any radius preview.
            isChangingRadius = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	// CANCEL is reported like UP, with the last recorded end point.
        	if(isEnabled && mOnBeautyFaceTouchListener != null){
        	    mOnBeautyFaceTouchListener.onTouchUp(mStartX, mStartY, mEndX, mEndY);
        	}
        	mUIHandler.removeCallbacks(mShowMagnifierTimeTask);
            mStartX = mStartY = mEndX = mEndY = -1;
            isDrawMagnifier = false;
            // Dropping the rect makes checkMagnifierRect start again in the top-left corner on the
            // next gesture.
            mMagnifierRect = null;
            if(mOnBeautyFaceTouchListener != null){
                mOnBeautyFaceTouchListener.onMagnifierRectChange(mMagnifierRect);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // No start is recorded, as after a multi-finger reset, so the first move becomes the
            // start and the magnifier timer restarts.
            if(mStartX<0 || mStartY<0){
                mStartX = event.getX();
                mStartY = event.getY();
                if(isSupportMagnifier){
                    mUIHandler.removeCallbacks(mShowMagnifierTimeTask);
                    mUIHandler.postDelayed(mShowMagnifierTimeTask, MAGNIFIER_DELAY_TIME);
                }
            }
            mEndX = event.getX();
            mEndY = event.getY();
            break;
        }
        invalidate();
        return true;
    }
    
    /**
     * Builds a square with side calculateAimDrawableSize, centred on (x, y). halfSize uses integer
     * division, so an odd size leans right and down: size 81 at x = 100.7 gives halfSize 40, left
     * (int)60.7 = 60 and right 141.
     */
    private Rect calculateAimDrawableRect(float x, float y){
        int size = calculateAimDrawableSize();
        
        float halfSize = size/2;
        int left = (int) (x-halfSize);
        int top = (int) (y-halfSize);
        Rect rect = new Rect(left, top,  left + size, top + size);
        Log.d(TAG, "calculateAimDrawableRect x = " + x + " y = " + y + "\n rect = " + rect.toString());
        return rect;
    }
    
    //根据mRadiusProgress来计算应该显示的aim区域的大小
    private int calculateAimDrawableSize(){
        float ratio = mRadiusProgress/(float)100;
        Log.d(TAG, "calculateAimDrawableSize ratio = " + ratio);
        // The minimum is the pixel value for 10 dp, plus up to the 50 dp value at progress 100. If
        // those convert to 20 and 100 px, progress 60 gives 20 + 100 * 0.6 = 80.
        int size = (int) (Methods.computePixelsWithDensity(10) + Methods.computePixelsWithDensity(50) * ratio);
        Log.d(TAG, "calculateAimDrawableSize size = " + size);
        return size;
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        //画片
        if(mStartX >= 0 && mStartY >= 0){
            // Only FACELIFT draws a start marker; the other modes show just the end marker.
            switch (mFilterType) {
            case FACELIFT:
                if(mStartDrawable != null){
                    mStartDrawable.setBounds(calculateAimDrawableRect(mStartX, mStartY));
                    mStartDrawable.draw(canvas);
                }
                break;
            default:
            }
        }
        // The end marker follows the finger. With no touch, a radius change shows it at the view
        // centre instead.
        if(mEndX >= 0 && mEndY >= 0){
            mEndDrawable.setBounds(calculateAimDrawableRect(mEndX, mEndY));
            mEndDrawable.draw(canvas);
        }else if(isChangingRadius){
            if(mViewRect == null){
                // Built lazily from the current size and then reused; checkMagnifierRect shares
                // it.
                mViewRect = new RectF(0, 0, getWidth(), getHeight());
            }
            mEndDrawable.setBounds(calculateAimDrawableRect(mViewRect.centerX(), mViewRect.centerY()));
            mEndDrawable.draw(canvas);
        }
        
        //只有美脸有点和点之间的连线
        if(mStartX >= 0 && mStartY >= 0){
            switch (mFilterType) {
            case FACELIFT:
                if(mEndX >= 0 && mEndY >= 0){
                    // Drawn after the markers, so the line joining the press and finger points
                    // lies over them.
                    canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mLinePaint);
                }
                break;
            default:
            }
        }
        
        //Magnifier
        if(isSupportMagnifier && isDrawMagnifier && mBitmap != null && mBitmapRect != null){
            // Besides cropping, this records mMagnifierBitmapRect, which drawMagnifierAimDrawable
            // needs.
            Bitmap magnifierBitmap = getMagnifierBitmap(mEndX, mEndY);
            if (magnifierBitmap != null) {
                // Must run before setBounds and drawMagnifierAimDrawable, since it creates
                // mMagnifierRect on first use and moves it away from the finger.
                checkMagnifierRect(mEndX, mEndY);
                // A new drawable wraps the fresh crop on every frame, with the rounded corners and
                // border sized in init.
                RoundedDrawable roundedDrawable = new RoundedDrawable(magnifierBitmap, mMagnifierRadius, mMagnifierBorderWidth, MAGNIFIER_BORDER_COLOR);
                roundedDrawable.setScaleType(ImageView.ScaleType.FIT_CENTER);
                roundedDrawable.setBounds(mMagnifierRect);
                roundedDrawable.draw(canvas);
                
                //画Magnifier中的aim
                drawMagnifierAimDrawable(canvas,mEndX, mEndY);
            }
        }
    }
    
    private void drawMagnifierAimDrawable(Canvas canvas, float x, float y){
        Log.i(TAG, "drawMagnifierAimDrawable x = " + x + " y = " + y);
        // The cast throws unless mEndDrawable is a BitmapDrawable. The marker is rescaled to the
        // current size on every call.
        Bitmap endBitmap = ((BitmapDrawable)mEndDrawable).getBitmap();
        int size = calculateAimDrawableSize();
        Bitmap bitmap = Bitmap.createScaledBitmap(endBitmap, size, size, true);
        //计算Aim应该处于放大镜的什么位置 用放大镜的中心点来画
        Log.i(TAG, "drawMagnifierAimDrawable mMagnifierRect CenterX = " + mMagnifierRect.exactCenterX() + " CenterY = " + mMagnifierRect.exactCenterY());
        // Places the aim at the finger's offset from the crop window's centre, measured from the
        // magnifier's centre. When the window was clamped at an image edge, the aim sits off
        // centre by the same amount.
        float aimImageCenterX = mMagnifierRect.exactCenterX() + (x - mMagnifierBitmapRect.centerX());
        float aimImageCenterY = mMagnifierRect.exactCenterY() + (y - mMagnifierBitmapRect.centerY());
        Log.i(TAG, "drawMagnifierAimDrawable magAimCenterX = " + aimImageCenterX + " magAimCenterY = " + aimImageCenterY);
        Rect aimRect = calculateAimDrawableRect(aimImageCenterX, aimImageCenterY);
        
        // dst is the part of the aim inside the magnifier, and src is that same area in the scaled
        // aim bitmap's coordinates, so only that part is copied. Example: aimRect (90,90,130,130)
        // and magnifier (0,0,100,100) give dst (90,90,100,100); the magnifier in aim coordinates
        // is (-90,-90,10,10), so src is (0,0,10,10).
        Rect dst = new Rect();
        //drawBitmap的时候dst必须是Magnifier的一部分
        if(dst.setIntersect(aimRect, mMagnifierRect)){
            //计算src
            Rect aimBitmapRect = new Rect(0, 0, size, size);
            Rect magnifierRectInAimBitmap = new Rect(mMagnifierRect.left - aimRect.left, mMagnifierRect.top - aimRect.top, mMagnifierRect.right - aimRect.left, mMagnifierRect.bottom - aimRect.top);
            Rect src = new Rect();
            if(src.setIntersect(aimBitmapRect, magnifierRectInAimBitmap)){
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        }
    }
    
    //检查放大镜的显示位置是否应该移动  (x,y)是手指的位置
    private void checkMagnifierRect(float x , float y){
        //记录view的rect
        if(mViewRect == null){
            mViewRect = new RectF(0, 0, getWidth(), getHeight());
        }
        // The magnifier starts in the top-left corner.
        if(mMagnifierRect == null){
            mMagnifierRect = new Rect(0, 0, mMagnifierSize, mMagnifierSize); 
        }
        //根据当前的位置确定移动
        if(mMagnifierRect.contains((int)x, (int)y)){
            //当前在左上角
            if(mMagnifierRect.left == 0){
                // A finger under the magnifier moves it from top-left to the top-right corner of
                // the view, or from elsewhere back to top-left, and the listener is told of each
                // switch.
                mMagnifierRect = new Rect((int)mViewRect.width() - mMagnifierSize, 0, (int)mViewRect.width(), mMagnifierSize);
            }else {
                mMagnifierRect = new Rect(0, 0, mMagnifierSize, mMagnifierSize);
            }
            //有切换放大镜位置也要切换位置
            if(mOnBeautyFaceTouchListener != null){
                mOnBeautyFaceTouchListener.onMagnifierRectChange(mMagnifierRect);
            }
        }
    }
    
    //根据(x,y)获取适当的Magnifier中间的图片
    private Bitmap getMagnifierBitmap(float x , float y){
        // Ratio of bitmap pixels to view pixels, taken from widths only; a 2000 px bitmap shown
        // 1000 px wide gives 2.
        float scale = mBitmap.getWidth() / mBitmapRect.width();
        // The crop window is mMagnifierSize view pixels centred on the finger, made relative to
        // the image's left and top, then clamped inside the shown image. With rect.left 100, size
        // 200 and x 150, left is 150 - 100 - 100 = -50, clamped to 0.
        float magnifierBitmapRectLeft = x - mMagnifierSize/2;
        float magnifierBitmapRectTOP = y - mMagnifierSize/2;
        magnifierBitmapRectLeft -= mBitmapRect.left;
        magnifierBitmapRectTOP -= mBitmapRect.top;
        if(magnifierBitmapRectLeft<0){
            magnifierBitmapRectLeft = 0;
        }
        if((magnifierBitmapRectLeft + mMagnifierSize) > mBitmapRect.width()){
            magnifierBitmapRectLeft = mBitmapRect.width() - mMagnifierSize;
        }
        if(magnifierBitmapRectTOP<0){
            magnifierBitmapRectTOP = 0;
        }
        if((magnifierBitmapRectTOP + mMagnifierSize) > mBitmapRect.height()){
            magnifierBitmapRectTOP = mBitmapRect.height() - mMagnifierSize;
        }
        if(mMagnifierBitmapRect == null) {
            mMagnifierBitmapRect = new RectF();
        }
        //记录Magnifier的image的位置
        mMagnifierBitmapRect.set(mBitmapRect.left + magnifierBitmapRectLeft, mBitmapRect.top + magnifierBitmapRectTOP, mBitmapRect.left + magnifierBitmapRectLeft + mMagnifierSize, mBitmapRect.top + magnifierBitmapRectTOP + mMagnifierSize);
        //会根据x，y来截取mBitmap
        int startX = (int) (magnifierBitmapRectLeft * scale);
        // Converts the window to bitmap pixels: with scale 2 and size 200 the crop is 400 px
        // square. Its side is capped at the bitmap's shorter side.
        int startY = (int) (magnifierBitmapRectTOP * scale);
        int magnifierBitmapWidth = (int) (mMagnifierSize * scale);
        if(magnifierBitmapWidth > Math.min(mBitmap.getWidth(), mBitmap.getHeight())){
            magnifierBitmapWidth = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        }
        return Bitmap.createBitmap(mBitmap, startX, startY, magnifierBitmapWidth, magnifierBitmapWidth);
    }
    
    /**
     * onTouchUp also fires on ACTION_CANCEL, and only while isEnabled. onMagnifierRectChange is
     * called from onDraw on a corner switch and from onTouchEvent on release.
     */
    public interface OnBeautyFaceTouchListener {

        /**
         * 松开手指的时候
         * 
         * @param startX
         *            手指按下的x
         * @param startY
         *            手指按下的y
         * @param endX
         *            用户手指的x
         * @param endY
         *            用户手指的y
         */
        public void onTouchUp(float startX, float startY, float endX, float endY);

        /**
         * 放大镜切换位置的时候
         * 
         * @param magnifierRect
         *            放大镜新的范围，松开手指时为null
         */
        public void onMagnifierRectChange(Rect magnifierRect);


    }
    
    //显示MagnifierRunnable
    private Runnable mShowMagnifierTimeTask = new Runnable(){

        @Override
        public void run()
        {
            // Runs 500 ms after a press unless the gesture ended first. It only sets the flag;
            // onDraw still needs mBitmap and mBitmapRect to draw the magnifier.
            isDrawMagnifier = true;
            invalidate();
        }
        
    };
    
  //调整美颜强度结束后,隐藏中间的aim
    private Runnable mRadiusChangingTimeTask = new Runnable(){

        @Override
        public void run()
        {
            // Hides the centre preview marker 200 ms after setRadiusProgress posts this task.
            isChangingRadius = false;
            invalidate();
        }
        
    };
}
