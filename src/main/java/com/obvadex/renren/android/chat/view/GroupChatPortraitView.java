/*
 * Draws a group avatar as a collage of up to four rounded member portraits, or one rounded default
 * group image when there are no URLs. onMeasure stores the size and calls caculatePosition to lay
 * out one rectangle per URL with a 2-pixel gap; fetchBitmap fills the drawable slot of the same
 * index, at once from the loader's memory cache or later from an async load; onDraw paints each
 * slot into its rectangle. The two default drawables are static, built once by the first instance
 * and shared by all.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.utils.Methods;

public class GroupChatPortraitView extends View {
    public static final int DEFAULT_RADIUS_HEAD;
    private static final int MAX_IMAGE_COUNT = 4;

    public static final int DEFAULT_RADIUS;

    public static final int DEFAULT_BORDER = 0;
    public static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    private String[] mUrls;
    /**
     * Rectangles and drawables are indexed by URL position and both have four slots, so drawing
     * relies on mUrls holding at most four entries. Each drawable slot starts as the shared
     * default portrait.
     */
    private Rect mRects[] = new Rect[MAX_IMAGE_COUNT];
    private Drawable[] mPortraitDrawables = new BitmapDrawable[MAX_IMAGE_COUNT];
    private int mWidth;
    private int mHeight;
    private static Drawable sDefaultPortarDrawable;
    private static BitmapDrawable sDefaultGroupHead;

    static {
        DEFAULT_RADIUS = Methods.computePixelsWithDensity(6);
        DEFAULT_RADIUS_HEAD = Methods.computePixelsWithDensity(4);
    }

    private Rect mDefaultRect = new Rect();

    public GroupChatPortraitView(Context context) {
        super(context);
        init(context);
    }

    public GroupChatPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GroupChatPortraitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        caculatePosition();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no URLs the default group image fills mDefaultRect, which caculatePosition sets
        // only once the view has a positive size.
        if (mUrls != null && mUrls.length > 0 && mRects != null) {
            int count = mUrls.length;
            for (int i = 0; i < count; i++) {
                mPortraitDrawables[i].setBounds(mRects[i]);
                mPortraitDrawables[i].draw(canvas);
            }
        } else {
            sDefaultGroupHead.setBounds(mDefaultRect);
            sDefaultGroupHead.draw(canvas);
        }
    }

    /**
     * Crops to the size of mRects[index], so it must run after layout; a zero-sized rectangle
     * leaves the bitmap uncropped. The image is rounded with DEFAULT_RADIUS and rasterized back
     * into a BitmapDrawable. The final postInvalidate redraws with the cached image, or on a miss
     * with whatever the slot holds until the load finishes.
     */
    private void fetchBitmap(final int index, final String url) {
        ImageLoader.HttpImageRequest request = new ImageLoader.HttpImageRequest(url, true);
        ImageLoader loader = ImageLoaderManager.get(1, getContext());
        Bitmap bitmap = loader.getMemoryCache(request);
        if (bitmap != null) {

            bitmap = resizeBitmapByCenterCrop(bitmap, mRects[index].right - mRects[index].left,
                    mRects[index].bottom - mRects[index].top);
            Drawable drawable = new RoundedDrawable(bitmap,
                    DEFAULT_RADIUS, 0, Color.BLACK);
            mPortraitDrawables[index] = new BitmapDrawable(getContext().getResources(),
                    RoundedDrawable.drawableToBitmap(drawable));
        } else {
            loader.get(request, new ImageLoader.TagResponse<String>(url) {

                @Override
                protected void success(Bitmap result, String tag) {
                    // The load is async, so the result is used only if the index still exists and
                    // still maps to the same URL; a response for a replaced URL is dropped. A
                    // failed load leaves the slot's current drawable.
                    if (mUrls != null && mUrls.length > index) {
                        if (tag.equals(mUrls[index])) {
                            Bitmap bitmap = resizeBitmapByCenterCrop(result, mRects[index].right - mRects[index].left,
                                    mRects[index].bottom - mRects[index].top);
                            Drawable drawable = new RoundedDrawable(bitmap,
                                    DEFAULT_RADIUS, 0, Color.BLACK);
                            mPortraitDrawables[index] = new BitmapDrawable(GroupChatPortraitView.this.getContext().getResources(),
                                    RoundedDrawable.drawableToBitmap(drawable));
                            Log.d("rr", "===isshow: " + GroupChatPortraitView.this.isShown());
                            if (GroupChatPortraitView.this.isShown()) {
                                GroupChatPortraitView.this.postInvalidate();
                            }
                        }
                    }
                }

                @Override
                public void failed() {

                }
            });
        }
        postInvalidate();
    }

    /**
     * For two or more URLs each tile is half the size minus a 2-pixel gap, rounded: a 100x100 view
     * gives itemWidth = (int)(98 / 2.0 + 0.5) = 49, so columns span 0..49 and 51..100. Two URLs
     * sit side by side, centred vertically (top = (int)(51 / 2.0 + 0.5) = 26); three put one
     * centred tile above two; four fill a 2x2 grid. Counts above four lay out nothing.
     */
    private void caculatePosition() {
        if (mWidth > 0 && mHeight > 0 && mUrls != null && mUrls.length > 0) {
            if (mUrls.length == 1) {
                mRects[0].set(0, 0, mWidth, mHeight);
            } else {
                int itemWidth = (int) ((mWidth - 2) / 2.0 + 0.5);
                int itemHeight = (int) ((mHeight - 2) / 2.0 + 0.5);
                if (mUrls.length == 2) {
                    int top = (int) ((mHeight - itemHeight) / 2.0 + 0.5);
                    mRects[0].set(0, top, itemWidth, top + itemHeight);
                    mRects[1].set(itemWidth + 2, top, mWidth, top + itemHeight);
                } else if (mUrls.length == 3) {
                    int left = (int) ((mWidth - itemWidth) / 2.0 + 0.5);
                    mRects[0].set(left, 0, left + itemWidth, itemHeight);
                    mRects[1].set(0, itemHeight + 2, itemWidth, mHeight);
                    mRects[2].set(itemWidth + 2, itemHeight + 2, mWidth, mHeight);
                } else if (mUrls.length == 4) {
                    mRects[0].set(0, 0, itemWidth, itemHeight);
                    mRects[1].set(itemWidth + 2, 0, mWidth, itemHeight);
                    mRects[2].set(0, itemHeight + 2, itemWidth, mHeight);
                    mRects[3].set(itemWidth + 2, itemHeight + 2, mWidth, mHeight);
                }
            }
        } else if (mWidth > 0 && mHeight > 0) {
            mDefaultRect.set(0, 0, mWidth, mHeight);
        }
    }

    private void init(Context context) {
        // Built with the first instance's resources and reused by every later instance; each is a
        // RoundedDrawable rasterized into a plain BitmapDrawable.
        if (sDefaultPortarDrawable == null) {
            Drawable defaultPortarDrawable = new RoundedDrawable(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.common_default_head), DEFAULT_RADIUS,
                    0, Color.BLACK);
            sDefaultPortarDrawable = new BitmapDrawable(
                    getContext().getResources(), RoundedDrawable
                    .drawableToBitmap(defaultPortarDrawable));
        }
        if (sDefaultGroupHead == null) {
            Drawable defaultGroupHead = new RoundedDrawable(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.v5_8_1_default_group_head), DEFAULT_RADIUS_HEAD,
                    0, Color.BLACK);
            sDefaultGroupHead = new BitmapDrawable(getContext().getResources(), RoundedDrawable
                    .drawableToBitmap(defaultGroupHead));
        }

        for (int i = 0; i < MAX_IMAGE_COUNT; i++) {
            mPortraitDrawables[i] = sDefaultPortarDrawable;
            mRects[i] = new Rect();
        }
    }

    /**
     * 按比例裁剪图片
     * 将图片中心作为裁剪中心
     *
     * @param width  需要产生的宽度
     * @param height 需要产生的高度
     */
    public Bitmap resizeBitmapByCenterCrop(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // Zero size occurs before layout; the image is then returned uncropped.
        if (width == 0 || height == 0) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Log.d("lee", " w h " + w + ", " + h);
        // Compares target and source aspect (height over width). A 200x100 source for a 50x50 tile
        // gives 1 - 0.5 = 0.5 > 0, so wNew = 50 * 100 / 50 = 100 and the middle 100x100 from x =
        // 50 is kept. A negative residual crops height the same way; integer division can leave
        // the kept size a pixel off the exact ratio.
        float residual = (float)height / (float)width - (float)h / (float)w;

        if (residual > 0) { // 高大圖 截宽
            int wNew = width * h / height;
            Log.d("lee", " haha 1");
            return Bitmap.createBitmap(bitmap, (w - wNew) / 2, 0, wNew, h);
        } else if (residual < 0) { // 宽大图 截高
            Log.d("lee", " haha 2");
            int hNew = height * w / width;
            return Bitmap.createBitmap(bitmap, 0, (h - hNew) / 2, w, hNew);

        } else { //不用截
            return bitmap;
        }
    }
}
