/*
 * Draws up to nine photo thumbnails of a chat message in one custom view, either as one large
 * square or as a grid of at most three columns and three rows. setMessage sizes each cell from the
 * shared container width, sets the view's height from the row count and starts loading each URL.
 * onMeasure and caculatePosition turn the measured size into one Rect per slot, and onDraw paints
 * each slot's drawable into its Rect. Each slot shows a shared default drawable until fetchBitmap
 * replaces it with a center-cropped bitmap, taken from the memory cache at once or from an
 * asynchronous load whose callback first checks that the slot still holds the same URL.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

public class ChatItemFacade_LBSGroupUploadPhoto_Image extends View {

    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Gap in pixels between neighbouring cells, both across and down.
     */
    private static final int MARGIN_INNER = Methods.computePixelsWithDensity(2);
    private static final int MARGIN_LEFT = 0;
    /**
     * Side of one grid cell in pixels. It is static and is recomputed by initPositionItems, so the
     * value from the latest setMessage call applies to every instance.
     */
    private static int IMAGE_LENGTH = Methods.computePixelsWithDensity(79);
    private static final int MARGIN_TOP = Methods.computePixelsWithDensity(10);
    private static final int MARGIN_BOTTOM = Methods.computePixelsWithDensity(6);
    private static final int MARGIN_RIGHT = Methods.computePixelsWithDensity(50);

    /**
     * Width available to the grid. Each constructor sets it to the screen width minus 84dp, and
     * initContainerWidth can replace it. Being static, the last writer wins for all instances.
     */
    private static int CONTAINER_WIDTH;

    private String[] mUrls;
    /**
     * Parallel to mPortraitDrawables and mUrls: slot i is drawn from mPortraitDrawables[i] inside
     * mRects[i]. Both arrays are sized to MAX_IMAGE_COUNT so they never need to grow.
     */
    private Rect[] mRects = new Rect[MAX_IMAGE_COUNT];
    private ImageLoader mHeadImageLoader;
    private BitmapDrawable[] mPortraitDrawables = new BitmapDrawable[MAX_IMAGE_COUNT];
    private Rect mDefaultRect = new Rect();
    private int mHeight;
    private int mWidth;
    private static BitmapDrawable sDefaultPhotoDrawable;

    public ChatItemFacade_LBSGroupUploadPhoto_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // The width is computed after init, so any cell sizing relies on setMessage running later
        // rather than on the constructor.
        CONTAINER_WIDTH = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() - Methods.computePixelsWithDensity(84);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rects can only be laid out once a real size exists, so the measured size is cached here
        // and positions are recomputed on every measure pass.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        caculatePosition();
    }

    public void initContainerWidth(int containerWidth) {
        CONTAINER_WIDTH = containerWidth;
    }

    public void setMessage(MessageHistory messageHistory) {
        // A negative width means there is no usable space, so the message is ignored and the
        // previous content stays.
        if (CONTAINER_WIDTH < 0) {
            return;
        }
        initPositionItems(CONTAINER_WIDTH);
        setUrls(ReflectionUtils.getArrayListFromString(messageHistory.data4));
    }

    private void initPositionItems(int containerWidth) {
        // Three cells and two inner gaps must fit in the container minus the right margin. For
        // example, with a 620px container, a 100px right margin and a 4px gap: (620 - 100 - 8) /
        // 3.0 = 170.67, which rounds to 171.
        IMAGE_LENGTH = Math.round((float) ((containerWidth + MARGIN_LEFT
                - MARGIN_RIGHT - 2 * MARGIN_INNER) / 3.0));
    }

    private void setUrls(ArrayList<String> urls) {
        if (urls == null || urls.size() == 0) {
            mUrls = new String[0];
            caculatePosition();
            postInvalidate();
            return;
        }
        // URLs beyond the ninth are dropped, because only nine slots exist.
        int length = urls.size() > MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT :
                urls.size();
        LinearLayout.LayoutParams layoutParams = null;
        // A single photo takes the full 3x3 square. Two or three photos fill one row, four to six
        // fill two rows, and seven or more fill three. Each extra row adds one cell height plus
        // one inner gap; for example, five photos give 2 * IMAGE_LENGTH + top + bottom + gap.
        if (length == 1) {
            layoutParams = new LinearLayout.LayoutParams(CONTAINER_WIDTH,
                    IMAGE_LENGTH * 3 + MARGIN_TOP + MARGIN_BOTTOM + 2 * MARGIN_INNER);
        } else if (length <= 3) {
            layoutParams = new LinearLayout.LayoutParams(CONTAINER_WIDTH,
                    IMAGE_LENGTH + MARGIN_TOP + MARGIN_BOTTOM);
        } else if (length <= 6) {
            layoutParams = new LinearLayout.LayoutParams(CONTAINER_WIDTH,
                    2 * IMAGE_LENGTH + MARGIN_TOP + MARGIN_BOTTOM + MARGIN_INNER);
        } else {
            layoutParams = new LinearLayout.LayoutParams(CONTAINER_WIDTH,
                    3 * IMAGE_LENGTH + MARGIN_TOP + MARGIN_BOTTOM + 2 * MARGIN_INNER);
        }
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        // Rects depend only on the photo count, so they are laid out again only when the count
        // differs from the last message.
        if (mUrls == null || mUrls.length != length) {
            mUrls = new String[length];
            caculatePosition();
        }
        for (int i = 0; i < mUrls.length; i++) {
            mUrls[i] = urls.get(i);
            // The default image is restored first, so a recycled view does not show the previous
            // message's photo while the new one loads.
            mPortraitDrawables[i] = sDefaultPhotoDrawable;
            fetchBitmap(i, mUrls[i]);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no URLs the view hides itself instead of drawing empty space.
        if (mUrls == null || mUrls.length <= 0 || mRects == null) {
            setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < mUrls.length; i++) {
            // Bounds are set just before each draw because the default drawable is one object
            // shared by every slot and every instance.
            mPortraitDrawables[i].setBounds(mRects[i]);
            mPortraitDrawables[i].draw(canvas);
        }
    }

    private void fetchBitmap(final int index, final String url) {
        final ImageLoader.HttpImageRequest holder = new ImageLoader.HttpImageRequest(url, true);
        // A lone photo is requested at three cells' size, because it fills the whole square.
        if (mUrls.length == 1) {
            holder.setSize(IMAGE_LENGTH * 3, IMAGE_LENGTH * 3);
        } else {
            holder.setSize(IMAGE_LENGTH, IMAGE_LENGTH);
        }
        Bitmap bitmap = mHeadImageLoader.getMemoryCache(holder);
        // On a cache hit the bitmap is cropped and used at once. If the rects are not laid out
        // yet, their zero size makes resizeBitmapByCenterCrop return the bitmap unchanged.
        if (bitmap != null) {
            //ScaleBitmap resize
            bitmap = resizeBitmapByCenterCrop(bitmap, mRects[index].right - mRects[index].left, mRects[index].bottom - mRects[index].top);
            mPortraitDrawables[index] = new BitmapDrawable(getContext().getResources(), bitmap);
        } else {
            ImageLoader.TagResponse<String> tagResponse = new ImageLoader.TagResponse<String>(
                    url) {

                @Override
                protected void success(Bitmap bitmap1, String tag) {
                    // The tag is the requested URL. A result is applied only if this slot still
                    // holds that URL, so a load started for an earlier message does not overwrite
                    // a reused view.
                    if (mUrls != null && mUrls.length > index && tag.equals(mUrls[index])) {
                        //ScaleBitmap resize
                        Bitmap tempBitmap = resizeBitmapByCenterCrop(bitmap1, mRects[index].right - mRects[index].left, mRects[index].bottom - mRects[index].top);
                        mPortraitDrawables[index] = new BitmapDrawable(getContext()
                                .getResources(), tempBitmap);
                        Log.d("rr", "===isshow: " + isShown());
                        // A hidden view is not redrawn now; it repaints with the new drawable when
                        // it is next drawn.
                        if (isShown()) {
                            postInvalidate();
                        }
                    }
                }

                @Override
                public void failed() {

                }
            };
            mHeadImageLoader.get(holder, tagResponse);
        }
        // Redraws at once so the cached bitmap, or the default image, appears without waiting for
        // another pass.
        postInvalidate();
    }

    private void caculatePosition() {
        // Nothing is placed until the view has been measured and has at least one URL, so both
        // onMeasure and setUrls call this and whichever runs last fills the rects.
        if (mWidth > 0 && mHeight > 0 && mUrls != null && mUrls.length > 0) {
            int length = IMAGE_LENGTH;
            int space = IMAGE_LENGTH;
            if (mUrls.length == 1) {
                mRects[0].set(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT + length * 3 + MARGIN_INNER * 2, MARGIN_TOP + space * 3 + MARGIN_INNER * 2);
            } else {
                // The cases fall through on purpose: entering at N sets rect N-1 and then every
                // lower rect, down to rect 0, where the break stops. Columns start at 0, one cell
                // plus one gap, or two cells plus two gaps; rows are offset the same way.
                switch (mUrls.length) {
                    case 9:
                        mRects[8].set(MARGIN_LEFT + 2 * length + MARGIN_INNER * 2, MARGIN_TOP + 2 * space + MARGIN_INNER * 2, MARGIN_LEFT + 3 * length + MARGIN_INNER * 2, MARGIN_TOP + 3 * space + MARGIN_INNER * 2);
                    case 8:
                        mRects[7].set(MARGIN_LEFT + length + MARGIN_INNER, MARGIN_TOP + 2 * space + MARGIN_INNER * 2, MARGIN_LEFT + 2 * length + MARGIN_INNER, MARGIN_TOP + 3 * space + MARGIN_INNER * 2);
                    case 7:
                        mRects[6].set(MARGIN_LEFT, MARGIN_TOP + 2 * space + MARGIN_INNER * 2, MARGIN_LEFT + length, MARGIN_TOP + 3 * space + MARGIN_INNER * 2);
                    case 6:
                        mRects[5].set(MARGIN_LEFT + 2 * length + MARGIN_INNER * 2, MARGIN_TOP + space + MARGIN_INNER, MARGIN_LEFT + 3 * length + MARGIN_INNER * 2, MARGIN_TOP + 2 * space + MARGIN_INNER);
                    case 5:
                        mRects[4].set(MARGIN_LEFT + length + MARGIN_INNER, MARGIN_TOP + space + MARGIN_INNER, MARGIN_LEFT + 2 * length + MARGIN_INNER, MARGIN_TOP + 2 * space + MARGIN_INNER);
                    case 4:
                        mRects[3].set(MARGIN_LEFT, MARGIN_TOP + space + MARGIN_INNER, MARGIN_LEFT + length, MARGIN_TOP + 2 * space + MARGIN_INNER);
                    case 3:
                        mRects[2].set(MARGIN_LEFT + 2 * length + MARGIN_INNER * 2, MARGIN_TOP, MARGIN_LEFT + 3 * length + MARGIN_INNER * 2, MARGIN_TOP + space);
                    case 2:
                        mRects[1].set(MARGIN_LEFT + length + MARGIN_INNER, MARGIN_TOP, MARGIN_LEFT + 2 * length + MARGIN_INNER, MARGIN_TOP + space);
                    case 1:
                        mRects[0].set(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT + length, MARGIN_TOP + space);
                        break;
                    default:
                        break;
                }
            }
        } else if (mWidth > 0 && mHeight > 0) {
            mDefaultRect.set(0, 0, mWidth, mHeight);
        }
    }

    private void init(Context context) {
        mHeadImageLoader = ImageLoaderManager.get(1, getContext());
        if (sDefaultPhotoDrawable == null) {
            sDefaultPhotoDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.v5_7_queue_image_default));
        }
        for (int i = 0; i < MAX_IMAGE_COUNT; i++) {
            mPortraitDrawables[i] = sDefaultPhotoDrawable;
            mRects[i] = new Rect();
        }
    }


    /**
     * Crops the bitmap to the target's aspect ratio around its center, without scaling; drawing
     * then scales it into the Rect. Null input gives null, and a zero target side returns the
     * input unchanged.
     */
    public Bitmap resizeBitmapByCenterCrop(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null)
            return null;
        if (newWidth == 0 || newHeight == 0)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // height-to-width ratios of the target and of the source
        float sx = ((float) newHeight / newWidth);
        float sy = ((float) height / width);
        Bitmap bmp;
        // The target is relatively taller, so the sides are cut. For example, a 400x300 source
        // with a 100x100 target gives sx 1.0 and sy 0.75, so rand = 100 * 300 / 100 = 300 and a
        // 300x300 piece is taken starting at x = 50.
        if (sx - sy > 0) {
            int rand = (int) ((newWidth * height) / newHeight);
            bmp = Bitmap.createBitmap(bitmap, (width - rand) / 2, 0, rand, height);
        } else if (sx - sy < 0) {
            int rand = (int) ((newHeight * width) / newWidth);
            bmp = Bitmap.createBitmap(bitmap, 0, (height - rand) / 2, width, rand);
        } else {
            // Equal ratios need no crop, so the original bitmap object itself is returned.
            bmp = bitmap;
        }
        return bmp;
    }
}
