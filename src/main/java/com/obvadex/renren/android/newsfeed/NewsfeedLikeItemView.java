/*
 * Draws one small avatar tile for a like list. The head image is painted through a BitmapShader
 * into a rounded square, with an optional like-count label centered on it, a star badge in the
 * bottom-right corner, and a medal bar below the head for ranks 0 to 2. Callers pass everything
 * through setData, which stores the label, star flag and rank first and then calls setHeadUrl,
 * because setShader reads the label to decide whether to darken the image. setHeadUrl shows the
 * shared default head right away and replaces it when the asynchronous load for the same URL
 * completes. clearImage drops the shader and cancels the pending loads held in taskFutures.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.concurrent.Future;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 将点赞列表中的小头像做成一个自定义View
 * 头像图片使用Shader画
 */

public class NewsfeedLikeItemView extends View {

    // 毛玻璃的遮罩（黑的半透明效果）
    private static Drawable mAlphaCover = null;
    /**
     * Shared by every instance and loaded in initView only while still null; drawn only when
     * mIsStar is true.
     */
    private static Drawable mStarIcon = null;
    // 赞数前3名会有奖牌
    private static Drawable mFirstMedalIcon = null;
    /**
     * onDraw picks one of the three medal drawables for mPosition 0, 1 or 2; any other rank draws
     * no medal.
     */
    private static Drawable mSecondMedalIcon = null;
    private static Drawable mThirdMedalIcon = null;
    // 头像的大小
    private static int HEAD_SIZE = Methods.computePixelsWithDensity(24);
    // 头像的圆角半径
    private static int HEAD_ROUND_RADIUS = Methods.computePixelsWithDensity(2);
    /**
     * Gap between the head's bottom edge and the medal bar, and also the bar's inset from the
     * head's left and right edges.
     */
    private static int MEDAL_MARGIN = Methods.computePixelsWithDensity(2);
    /**
     * Thickness of the medal bar, whose bottom sits at HEAD_SIZE + MEDAL_MARGIN + MEDAL_HEIGHT.
     */
    private static int MEDAL_HEIGHT = Methods.computePixelsWithDensity(2);

    /**
     * Decoded once and shared; setHeadUrl shows it until the real head arrives, and setShader
     * leaves the shader unchanged if it is null or recycled.
     */
    private static Bitmap mHeadDefault = null;
    // 要画在小头像上的图片
    private Bitmap mHeadImage;
    // 小头像的Rect大小
    private RectF mHeadRect = new RectF();
    // 头像图片的URL，用来在onLoadingComplete()中判断是否为当前的头像图片
    private String mHeadUrl = null;
    // 头像图片的Paint，其中头像设置了圆角
    private Paint mImagePaint;
    /**
     * Holds the Future of each image load started by setHeadUrl so that clearImage can cancel
     * them.
     */
    private ArrayList<Future<?>> taskFutures = new ArrayList<Future<?>>();

    // 赞数的字Rect
    private Rect mLikeCountRect = new Rect();
    // 赞数的字Paint
    private TextPaint mLikeCountPaint;
    /**
     * Reused by each onDraw call to hold the measured label width and ascent instead of allocating
     * per frame.
     */
    private TextSize mLikeCountTextSize = new TextSize();
    // 赞数的str
    private String mLikeCountTextStr = null;

    // 是否是明星用户，小图标为星星
    private boolean mIsStar = false;// 明星用户
    // 是点赞排名的第几个
    private int mPosition = -1;// first 0 second 1 third 2 ...

    public NewsfeedLikeItemView(Context context) {
        this(context, null, 0);
    }


    public NewsfeedLikeItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public NewsfeedLikeItemView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    /**
     * Loads the shared drawables only while they are still null, so later instances reuse them,
     * then builds this instance's paints and fixes mHeadRect as a HEAD_SIZE square at the origin.
     */
    private void initView(Context context) {
        if (mHeadDefault == null) {
            mHeadDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.newslist_default_head);
        }
        if (mAlphaCover == null) {
            mAlphaCover = context.getResources().getDrawable(R.drawable.newsfeed_like_item_cover_bg);
        }
        if (mStarIcon == null) {
            mStarIcon = context.getResources().getDrawable(R.drawable.common_s_icon_32_32);
        }
        if (mFirstMedalIcon == null) {
            mFirstMedalIcon = context.getResources().getDrawable(R.drawable.newsfeed_like_item_first_medal_bg);
        }
        if (mSecondMedalIcon == null) {
            mSecondMedalIcon = context.getResources().getDrawable(R.drawable.newsfeed_like_item_second_medal_bg);
        }
        if (mThirdMedalIcon == null) {
            mThirdMedalIcon = context.getResources().getDrawable(R.drawable.newsfeed_like_item_third_medal_bg);
        }

        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);

        mLikeCountPaint = new TextPaint();
        mLikeCountPaint.setAntiAlias(true);
        mLikeCountPaint.setTextSize(getContext().getResources().getDimension(R.dimen.fontsize_10));
        mLikeCountPaint.setColor(getContext().getResources().getColor(R.color.transparent_white_80_percent));

        mHeadRect.set(0, 0, HEAD_SIZE, HEAD_SIZE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 分别画图，头像，赞数
        canvas.drawRoundRect(mHeadRect, HEAD_ROUND_RADIUS, HEAD_ROUND_RADIUS, mImagePaint);
        // Anchors the star at its intrinsic size so its bottom-right corner meets the head
        // square's bottom-right corner.
        if (mStarIcon != null && mIsStar == true) {
            mStarIcon.setBounds((HEAD_SIZE - mStarIcon.getIntrinsicWidth()),
                    (HEAD_SIZE - mStarIcon.getIntrinsicHeight()),
                    HEAD_SIZE, HEAD_SIZE);
            mStarIcon.draw(canvas);
        }

        if (!TextUtils.isEmpty(mLikeCountTextStr)) {
            mLikeCountTextSize.width = (int) mLikeCountPaint.measureText(mLikeCountTextStr, 0, mLikeCountTextStr.length());
            mLikeCountTextSize.height = (int) -mLikeCountPaint.ascent();

            // The label box is centered in the head square, and drawText uses its bottom as the
            // baseline with the ascent as the height, so the glyphs sit centered. Example: with
            // HEAD_SIZE 48, a width of 20 and an ascent of 10 give left 14 and baseline 29.
            mLikeCountRect.set((HEAD_SIZE - mLikeCountTextSize.width) / 2,//left
                    (HEAD_SIZE - mLikeCountTextSize.height) / 2,//top
                    (HEAD_SIZE + mLikeCountTextSize.width) / 2,//right
                    (HEAD_SIZE + mLikeCountTextSize.height) / 2);//bottom
            canvas.drawText(mLikeCountTextStr, 0, mLikeCountTextStr.length(), mLikeCountRect.left, mLikeCountRect.bottom, mLikeCountPaint);
        }

        // The medal bar spans from MEDAL_MARGIN to HEAD_SIZE - MEDAL_MARGIN horizontally and sits
        // just below the head square; the three branches differ only in the drawable.
        if (mPosition != -1) {
            if (mPosition == 0) {
                mFirstMedalIcon.setBounds(MEDAL_MARGIN,//left
                        HEAD_SIZE + MEDAL_MARGIN,//top
                        HEAD_SIZE - MEDAL_MARGIN,//right
                        HEAD_SIZE + MEDAL_MARGIN + MEDAL_HEIGHT//bottom
                );
                mFirstMedalIcon.draw(canvas);
            }

            if (mPosition == 1) {
                mSecondMedalIcon.setBounds(MEDAL_MARGIN,//left
                        HEAD_SIZE + MEDAL_MARGIN,//top
                        HEAD_SIZE - MEDAL_MARGIN,//right
                        HEAD_SIZE + MEDAL_MARGIN + MEDAL_HEIGHT//bottom
                );
                mSecondMedalIcon.draw(canvas);
            }

            if (mPosition == 2) {
                mThirdMedalIcon.setBounds(MEDAL_MARGIN,//left
                        HEAD_SIZE + MEDAL_MARGIN,//top
                        HEAD_SIZE - MEDAL_MARGIN,//right
                        HEAD_SIZE + MEDAL_MARGIN + MEDAL_HEIGHT//bottom
                );
                mThirdMedalIcon.draw(canvas);
            }

        }
    }

    /**
     * Holds the measured label size in whole pixels, after the float measurements are truncated.
     */
    private static class TextSize {
        public int width = 0;
        public int height = 0;
    }

    /**
     * Stores the label, star flag and rank before calling setHeadUrl, since setShader checks
     * mLikeCountTextStr to decide whether to apply the dark cover; requestLayout and invalidate
     * then redraw the tile.
     */
    public void setData(String imageUrl, String likeCountStr, boolean isStar, int position) {
        mLikeCountTextStr = likeCountStr;
        mIsStar = isStar;
        mPosition = position;

        // Earlier futures are dropped from the list here; a late result for an old URL is still
        // discarded by the mHeadUrl check in the listener.
        taskFutures.clear();
        setHeadUrl(imageUrl);

        requestLayout();
        invalidate();
    }


    // 设置头像URL并异步加载头像图片
    public void setHeadUrl(String url) {

        // The URL must be stored before the load starts so that the completion callback can tell
        // whether its URL is still the current one.
        mHeadUrl = url;

        // 先设默认图
        setShader(mHeadDefault);

        Future future =
                RecyclingImageLoader.loadImage(null, url, null, new BaseImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUrl, RecyclingImageView view,
                                                  LoadOptions options, Drawable drawable, boolean fromCache) {
                        // Results for any URL other than the latest one set are ignored, so a
                        // reused view never shows a head that was requested for earlier data. For
                        // a GIF only frame 0 is used; any other drawable is treated as a
                        // BitmapDrawable.
                        if (imageUrl.equals(mHeadUrl)) {
                            if (drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) drawable;
                                mHeadImage = gifDrawable.seekToFrameAndGet(0);
                            } else {
                                mHeadImage = ((BitmapDrawable) drawable).getBitmap();
                            }
                            setShader(mHeadImage);// 设置新拿到的头像
                            invalidate();
                        }
                    }
                });

        taskFutures.add(future);

    }

    /**
     * Builds the paint's shader from the bitmap; a null or recycled bitmap returns early and keeps
     * whatever shader was set before.
     */
    private void setShader(Bitmap bitmap) {
        Bitmap tempBmp = bitmap;

        if (tempBmp == null || tempBmp.isRecycled()) {
            return;
        } else {
            // When a like count is shown, the bitmap is copied into a new ARGB_8888 bitmap of the
            // same size with the translucent cover drawn over it, so the white label stays
            // readable; the source bitmap itself is not drawn on.
            if (mAlphaCover != null && !TextUtils.isEmpty(mLikeCountTextStr)) {
                // 可以画遮罩了
                Bitmap tempCanvasBmp = Bitmap.createBitmap(tempBmp.getWidth(), tempBmp.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    Canvas canvas = new Canvas(tempCanvasBmp);

                    canvas.drawBitmap(tempBmp, 0, 0, null);
                    mAlphaCover.setBounds(0,//left
                            0,//top
                            tempBmp.getWidth(),//right
                            tempBmp.getHeight()//bottom
                    );
                    mAlphaCover.draw(canvas);

                    canvas.save(Canvas.ALL_SAVE_FLAG);

                    canvas.restore();
                    tempBmp = tempCanvasBmp;
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }


            // 重新设置Shader和matrix
            BitmapShader shader = new BitmapShader(tempBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            int minLen = Math.min(tempBmp.getWidth(), tempBmp.getHeight());

            float ratio = HEAD_SIZE * 1.0f / minLen;
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            // Maps the top-left minLen square of the bitmap onto mHeadRect, so the shorter side
            // fills the head and the longer side is cut off at its far end. Example: a 100x60
            // bitmap gives minLen 60, and with HEAD_SIZE 48 the scale is 0.8 and only its left
            // 60x60 region is shown.
            matrix.setRectToRect(new RectF(0, 0, minLen, minLen), mHeadRect,
                    Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);

            mImagePaint.setShader(shader);
        }
    }

    /**
     * Removes the shader so that onDraw no longer paints the head image, and cancels each listed
     * load with interruption before emptying the list.
     */
    public void clearImage() {
        mHeadImage = null;
        mImagePaint.setShader(null);
        for (Future<?> future : taskFutures) {
            if (future != null) {
                future.cancel(true);
            }
        }
        taskFutures.clear();
    }
}
