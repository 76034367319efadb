/*
 * An ImageView that the user drags and pinches to position a bitmap under a fixed box centred in
 * the view, then cuts the box's area out of the bitmap. setRect or setCircle set the box size and
 * type. setImageBitmap and layout changes call initSize, which resets the matrix to a centred,
 * scaled fit and derives the scale limits. Touch handling edits one shared Matrix through
 * postTranslate and postScale, and check pulls the image back over the box when fingers lift.
 * saveImage maps the box back into bitmap pixels through that same matrix, scales the crop to the
 * requested width and writes it through ImageUtil.
 */
package com.obvadex.renren.android.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ScaleImageView extends ImageView {

    /**
     * 0 means no box: check then keeps the image within or over the whole view, and saveImage
     * refuses to save.
     */
    private int cropType = 0;

    public static final String CROP_RATIO = "crop_ratio";

    public static final String CROP_TYPE = "crop_type";

    public static final int CROP_TYPE_RECT = 1;
    public static final int CROP_TYPE_CIRCLE = 2;

    /**
     * Bitmap size and view size in pixels, cached by initSize; they stay zero until the view is
     * laid out with a bitmap.
     */
    private float bWidth, bHeight;
    private float vWidth, vHeight;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    /**
     * currentScale must equal the matrix's scale, since postScale derives its clamped factor from
     * it; maxScale and minScale are recomputed in initSize.
     */
    private float currentScale = 1.0f;
    private float maxScale = 3.0f;
    private float minScale = 0.04f;

    /**
     * Size of the centred box in view pixels; setCircle stores its single value in both.
     */
    private float minWidth = 100, minHeight = 100;

    private static final int cropLineColor = 0;
    /**
     * Semi-transparent black that dims the area outside a rectangular box.
     */
    private static final int cropBgColor = 0x77000000;

    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(View view);
    }

    public ScaleImageView(Context context) {
        super(context);
        init();
    }


    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        setLongClickable(true);
    }

    public void setRect(float width, float height) {
        Methods.log("width:" + width + " height:" + height);
        this.cropType = CROP_TYPE_RECT;
        this.minWidth = width;
        this.minHeight = height;
        invalidate();
    }


    public void setCircle(float radius) {
        this.cropType = CROP_TYPE_CIRCLE;
        this.minWidth = radius;
        this.minHeight = radius;
        invalidate();
    }


    public boolean saveImage(String path, int width) {
        try {
            // Saving is refused while a drag or pinch is in progress, because check has not yet
            // pulled the image back over the box.
            if (cropType != 0 && mode == NONE) {
                Bitmap bitmap = getCroppedBitmap();
                if (bitmap == null) return false;
                // Keeps the crop's aspect ratio in integer arithmetic: a 500x250 crop saved at
                // width 1080 becomes 1080x540.
                int height = bitmap.getHeight()*width/bitmap.getWidth();
                Methods.log("输出图片路径："+path+" 宽度:"+width+" 高度:"+height);
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // createScaledBitmap can return the source itself, and the crop can be the displayed
                // bitmap, so the source is recycled only when it is neither.
                if (newBitmap != bitmap && bitmap != getImageBitmap()) {
                    bitmap.recycle();
                }
                // The third argument reports whether the output is a separate bitmap from the one
                // on screen.
                return ImageUtil.saveBitmap(newBitmap, path, newBitmap != getImageBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Bitmap getCroppedBitmap() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) return null;
        float[] f = new float[9];
        matrix.getValues(f);
        // Only the X scale is read because every postScale call uses the same factor for both
        // axes.
        float scale = f[Matrix.MSCALE_X];
        float x = f[Matrix.MTRANS_X];
        float y = f[Matrix.MTRANS_Y];
        // The box is converted into bitmap coordinates by undoing the matrix. Example: a 1080x1600
        // view, a 1079x1079 box, scale 0.5 and translation (-100, 200) give a 2158-pixel square
        // region at left (0.5 + 100) / 0.5 = 201 and top (260.5 - 200) / 0.5 = 121.
        float width = minWidth / scale;
        float height = minHeight / scale;
        float left = Math.max(0, ((vWidth - minWidth) / 2 - x) / scale);
        float top = Math.max(0, ((vHeight - minHeight) / 2 - y) / scale);

        Bitmap output = null;
        try {
            // createBitmap throws if the region falls outside the bitmap, and a large region can
            // run out of memory; both leave output null, which makes saveImage return false.
            output = Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * matrix is the live image matrix; savedMatrix holds its state before the latest change, so
     * postScale can redo a step from there.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF downPoint = new PointF();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets the down and up events of a second finger reach their own cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                start.set(event.getX(), event.getY());
                downPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                long curTime = System.currentTimeMillis();
                PointF upPoint = new PointF(event.getX(), event.getY());
                // A tap lasts under 300 ms and moves less than 10 density-independent pixels; only
                // then is the listener told.
                if (downTime != 0 && curTime-downTime<300 && spacing(downPoint, upPoint)<Methods.computePixelsWithDensity(10)) {
                    click();
                }
            // ACTION_UP falls through here, so lifting the last finger and lifting a second finger
            // both end the gesture and snap the image back over the box.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                check();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A pinch starts only when the fingers are more than 10 pixels apart, which keeps
                // the later newDist / oldDist ratio away from a near-zero divisor.
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    postTranslate(dx, dy);
                    // Resetting start makes each move apply only the change since the previous
                    // event.
                    start.set(event.getX(), event.getY());
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Changes of 5 pixels or less are skipped. Because oldDist is updated only
                    // when a step is applied, slow pinches still build up until they pass the
                    // threshold.
                    if (Math.abs(newDist-oldDist) > 5f) {
                        float scale = newDist / oldDist;
                        postScale(scale, mid.x, mid.y);
                        oldDist = newDist;
                    }
                }
                break;
        }
        // Every event, including a tap, pushes the matrix to the view so corrections made by check
        // show at once.
        setImageMatrix(matrix);
        postInvalidate();
        return true;
    }


    Paint paint = new Paint();
    Path path = new Path();
    Path pathUp = new Path();
    Path pathDown = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapDrawable bDrawable = (BitmapDrawable) super.getDrawable();
        if (bDrawable == null) return;
        Bitmap bitmap = bDrawable.getBitmap();
        // Drawing goes ahead only with a live bitmap, since drawing a recycled one fails.
        if (bitmap == null || bitmap.isRecycled()) return;
        super.onDraw(canvas);

        // Sizes can still be unknown on the first draws if the bitmap arrived before layout;
        // initSize fills them in and a redraw follows.
        if (vWidth <= 0 || vHeight <= 0 || bWidth <= 0 || bHeight <= 0) {
            initSize();
            invalidate();
            return;
        }
        if (cropType == CROP_TYPE_RECT) {
            canvas.save();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cropBgColor);
            // Two bands dim the area above and below the box across the portrait screen width; the
            // circle type draws no mask here.
            float topLeftY = (vHeight - minHeight) / 2;
            float bottomRightY = (vHeight + minHeight) / 2;
            canvas.drawRect(0, 0, Variables.screenWidthForPortrait, topLeftY, paint);
            canvas.drawRect(0,bottomRightY,Variables.screenWidthForPortrait,Variables.screenHeightForPortrait,paint);
            canvas.restore();
        }
    }

    /**
     * 触碰两点间距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 触碰两点间距离
     */
    private float spacing(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 取手势中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * The clamp rebuilds the step from savedMatrix. Example: currentScale 2.5, maxScale 3 and a
     * pinch factor of 1.5 would give 3.75, so the step becomes 3 / 2.5 = 1.2 and the scale lands
     * exactly on 3.
     */
    private synchronized void postScale(float scale, float midX, float midY) {
        savedMatrix.set(matrix);
        matrix.postScale(scale, scale, midX, midY);
        float[] f = new float[9];
        matrix.getValues(f);

        if (f[Matrix.MSCALE_X] > maxScale) {
            scale = maxScale/currentScale;
            matrix.set(savedMatrix);
            matrix.postScale(scale, scale, midX, midY);
        } else if (f[Matrix.MSCALE_X] < minScale) {
            scale = minScale/currentScale;
            matrix.set(savedMatrix);
            matrix.postScale(scale, scale, midX, midY);
        }
        matrix.getValues(f);
        currentScale = f[Matrix.MSCALE_X];
    }

    private synchronized void postTranslate(float dx, float dy) {
        savedMatrix.set(matrix);
        matrix.postTranslate(dx, dy);
    }

    /**
     * 把图片移回，使其覆盖裁剪区域（未裁剪时覆盖视图）
     */
    private void check() {
        float[] f = new float[9];
        matrix.getValues(f);
        float x = f[Matrix.MTRANS_X];
        float y = f[Matrix.MTRANS_Y];
        float sx = f[Matrix.MSCALE_X];
        float sy = f[Matrix.MSCALE_Y];
        float w = bWidth * sx;
        float h = bHeight * sy;
        float deltaX = 0, deltaY = 0;

        // With no box, each axis is handled on its own: an image narrower than the view is kept
        // inside it, and a wider one is kept covering it.
        if (cropType == 0) {
            if (w <= vWidth) {
                if (x < 0) {
                    deltaX = -x;
                } else if ((x + w) > vWidth) {
                    deltaX = vWidth - (x + w);
                }
            } else {
                if (x > 0) {
                    deltaX = -x;
                } else if ((x + w) < vWidth) {
                    deltaX = vWidth - (x + w);
                }
            }

            if (h <= vHeight) {
                if (y < 0) {
                    deltaY = -y;
                } else if ((f[Matrix.MTRANS_Y] + h) > vHeight) {
                    deltaY = vHeight - (y + h);
                }
            } else {
                if (y > 0) {
                    deltaY = -y;
                } else if ((y + h) < vHeight) {
                    deltaY = vHeight - (y + h);
                }
            }
        } else {
            // These are the box edges in view coordinates, and an image edge that has moved inside
            // the box is pushed back to it. Example: a 1079-wide box in a 1080 view has its left
            // edge at 0.5, so an image whose left edge sits at 30 moves by -29.5.
            float pdx = (vWidth - minWidth)/2;
            float pux = (vWidth + minWidth)/2;
            float pdy = (vHeight - minHeight)/2;
            float puy = (vHeight + minHeight)/2;
            if (x > pdx) {
                deltaX = pdx - x;
            } else if (x+w < pux) {
                deltaX = pux - (x + w);
            }

            if (y > pdy) {
                deltaY = pdy - y;
            } else if (y+h < puy) {
                deltaY = puy - (y + h);
            }
        }

        savedMatrix.set(matrix);
        matrix.postTranslate(deltaX, deltaY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-initialises only when the size changes, since initSize discards the user's pan and
        // zoom.
        if (getWidth() != vWidth || vHeight != getHeight()) {
            initSize();
        }
    }

    public void initSize() {
        vWidth = getWidth();
        vHeight = getHeight();
        if (vWidth < 0 || vHeight < 0) return;

        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) return;

        // A fresh matrix starts at scale 1, which is why currentScale is reset along with it.
        matrix = new Matrix();
        currentScale = 1.0f;
        bWidth = bitmap.getWidth();
        bHeight = bitmap.getHeight();

        // minScale is the smallest scale at which the bitmap still covers the box: a 1079x1079 box
        // over a 2000x1500 bitmap gives max(0.54, 0.72) = 0.72. maxScale keeps its previous value
        // unless three times minScale is larger.
        minScale = Math.max(minWidth / bWidth, minHeight / bHeight);
        maxScale = Math.max(maxScale, Math.max(minWidth / bWidth, minHeight / bHeight)*3);
        // Centres the bitmap at its natural size before any scaling around the view centre.
        postTranslate((vWidth - bWidth)/2, (vHeight - bHeight)/2);
        if (bWidth > vWidth && bHeight > vHeight) {
            float scale;
            // Picks the larger of the two ratios so the bitmap fills the view: a 3000x4000 bitmap
            // in a 1080x1600 view gets 1600/4000 = 0.4 rather than 0.36, which leaves it 1200
            // wide. postScale still raises this to minScale if the box needs more.
            if (vHeight * bWidth > vWidth * bHeight) {
                scale = vHeight / bHeight;
            } else {
                scale = vWidth / bWidth;
            }
            postScale(scale, vWidth/2, vHeight/2);
        } else if (cropType == CROP_TYPE_RECT || cropType == CROP_TYPE_CIRCLE) {
            postScale(minScale, vWidth/2, vHeight/2);
        }

        setImageMatrix(matrix);
        invalidate();
    }

    private Bitmap getImageBitmap() {
        // The cast expects the drawable to be a BitmapDrawable, as setImageBitmap provides.
        BitmapDrawable bDrawable = (BitmapDrawable) getDrawable();
        if (bDrawable != null) {
            return bDrawable.getBitmap();
        }
        return null;
    }

    private void click() {
        if (listener != null) listener.onClick(this);
    }

    private long downTime = 0;

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each new bitmap re-runs initSize so the sizes, limits and matrix match it.
        super.setImageBitmap(bm);
        initSize();
    }
}
