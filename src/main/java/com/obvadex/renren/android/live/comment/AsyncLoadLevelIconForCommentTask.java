/*
 * Puts a consumption-level badge into a TextView's text without blocking. A caller first gets a
 * transparent placeholder span tagged with this task's id, then beginLoad fetches the star icon by
 * URL. When the icon arrives it is scaled and cached raw by level step, then composed into a badge
 * by LevelPaint, and that badge is cached by step and level. If the load fails, a bundled icon
 * from LevelPaint is used instead and nothing is cached. In both cases the span carrying the
 * task's id is found in the TextView's current text and the finished badge span is set over its
 * range before the text is reassigned.
 */
package com.obvadex.renren.android.live.comment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.VerticalImageSpan;

public class AsyncLoadLevelIconForCommentTask {

    private TextView mText;
    private ConsumeLevelModel mConsumeLevelModel;
    private int mWidth;
    private int mHeight;
    /**
     * Set from the millisecond clock at construction and copied into the placeholder span; the
     * callbacks replace only spans carrying this exact value.
     */
    private long id;
    private LevelPaint mPaint;
    private LevelBitmapCache mLevelBitmapCache;

    private AsyncLoadLevelIconForCommentTask(TextView text,
                                             ConsumeLevelModel consumeLevelModel, int width, int height,
                                             LevelPaint sPaint, LevelBitmapCache levelBitmapCache) {
        mText = text;
        mConsumeLevelModel = consumeLevelModel;
        // Width and height arrive in dp and are stored in pixels; they size both the image request
        // and the scaled icon.
        mWidth = Methods.computePixelsWithDensity(width);
        mHeight = Methods.computePixelsWithDensity(height);
        id = SystemClock.elapsedRealtime();
        mPaint = sPaint;
        mLevelBitmapCache = levelBitmapCache;
    }

    /**
     * The paint and the cache are shared objects owned by the caller; the TextView is the one
     * whose text the callbacks rewrite.
     */
    public static AsyncLoadLevelIconForCommentTask newInstance(
            TextView text, ConsumeLevelModel userLevelModel, int width,
            int height, LevelPaint sPaint, LevelBitmapCache levelBitmapCache) {
        return new AsyncLoadLevelIconForCommentTask(text, userLevelModel,
                width, height, sPaint, levelBitmapCache);
    }

    /**
     * The placeholder matches the levelWidth × levelHeight size that getLevelBitmap later draws,
     * so the final badge span covers the same space.
     */
    public ReplacedVerticalImageSpan generateReplaceSpan() {
        Bitmap bitmap = Bitmap.createBitmap(mPaint.levelWidth,
                mPaint.levelHeight, Bitmap.Config.ARGB_4444);
        // Cleared to transparent so the reserved space shows nothing until the badge arrives.
        bitmap.eraseColor(Color.TRANSPARENT);
        ReplacedVerticalImageSpan bitmapSpan = new ReplacedVerticalImageSpan(
                mText.getContext(), bitmap, ImageSpan.ALIGN_BASELINE);
        bitmapSpan.setId(id);
        return bitmapSpan;
    }

    public void beginLoad() {
        // The image view only drives the loader; it is never added to a layout, and results come
        // back through the listener below.
        AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(
                mText.getContext());
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setSize(mWidth, mHeight);
        imageView.loadImage(mConsumeLevelModel.starLevelImgUrl,
                loadOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 RecyclingImageView view, LoadOptions loadOptions) {
                    }

                    @Override
                    public void onLoadingProgress(int current, int total) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   RecyclingImageView view, LoadOptions loadOptions) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                RecyclingImageView view, LoadOptions loadOptions,
                                                FailReason failReason) {
                        // The URL is compared with the model's current one, so a callback for a
                        // URL the model no longer holds changes nothing.
                        if (imageUri.equals(mConsumeLevelModel.starLevelImgUrl)) {
                            // The fallback takes the bundled icon for the level step, which is
                            // clamped into the array range, and composes a badge from it; this
                            // badge is not cached.
                            Bitmap bitmapIcon = mPaint
                                    .getBitmapFromLocal(mConsumeLevelModel);
                            Bitmap bitmap = mPaint.getLevelBitmap(
                                    mConsumeLevelModel, bitmapIcon, mPaint);
                            BitmapModel bitmapModel = new BitmapModel(bitmap, ImageSpan.ALIGN_BASELINE);
                            VerticalImageSpan bitmapSpan = new VerticalImageSpan(
                                    mText.getContext(), bitmap,
                                    ImageSpan.ALIGN_BASELINE);
                            // valueOf returns the text itself if it already is a
                            // SpannableStringBuilder and a copy otherwise; setText below applies
                            // the result either way.
                            SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(mText.getText());
                            ReplacedVerticalImageSpan[] replacedVerticalImageSpans = spannableStringBuilder.getSpans(0,
                                    spannableStringBuilder.length(), ReplacedVerticalImageSpan.class);
                            // Every placeholder with this task's id gets the badge over its range;
                            // placeholders from other tasks in the same text wait for their own
                            // callbacks.
                            for (int i = 0; i < replacedVerticalImageSpans.length; i++) {
                                if (replacedVerticalImageSpans[i].getId() == id) {
                                    int start = spannableStringBuilder.getSpanStart(replacedVerticalImageSpans[i]);
                                    int end = spannableStringBuilder.getSpanEnd(replacedVerticalImageSpans[i]);
                                    // getSpanStart and getSpanEnd return -1 for a span no longer
                                    // attached, and the length check keeps setSpan from throwing
                                    // on a range past the end of the text.
                                    if (start >= 0 && end >= 0 && start <= spannableStringBuilder.length()
                                            && end <= spannableStringBuilder.length()) {
                                        spannableStringBuilder.setSpan(bitmapSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }
                            mText.setText(spannableStringBuilder);
                        }
                    }


                    @Override
                    public void onLoadingComplete(final String imageUri,
                                                  RecyclingImageView view, LoadOptions loadOptions,
                                                  final Drawable loadedImage,
                                                  boolean isRecycled) {
                        // The span edit is posted to the TextView so that it runs on the view's UI
                        // thread.
                        mText.post(new Runnable() {

                            @Override
                            public void run() {
                                if (imageUri
                                        .equals(mConsumeLevelModel.starLevelImgUrl) && loadedImage instanceof BitmapDrawable) {
                                    // A mutable ARGB_4444 copy keeps scaling and caching apart
                                    // from the bitmap inside the loader's drawable.
                                    Bitmap bitmap = ((BitmapDrawable) loadedImage)
                                            .getBitmap().copy(
                                                    Bitmap.Config.ARGB_4444, true);
                                    try {
                                        // The scale factors map the copy to mWidth × mHeight; for
                                        // example, a download 48 pixels wide with mWidth 32 gives
                                        // sx = 32 / 48 ≈ 0.67. If scaling throws, the unscaled
                                        // copy is kept and used below.
                                        bitmap = big(bitmap, (float) mWidth
                                                        / (float) bitmap.getWidth(),
                                                (float) mHeight
                                                        / (float) bitmap.getHeight());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The raw icon is cached by level step alone, before
                                    // getLevelBitmap runs, so it uses the step as it arrived; the
                                    // composed badge below is keyed by step and level.
                                    mLevelBitmapCache.putIconCache(mConsumeLevelModel.starLevelStep,
                                            bitmap);
                                    // getLevelBitmap may clamp starLevelStep and starLevel on the
                                    // model, so the cache key on the next call uses the clamped
                                    // values.
                                    Bitmap newBitmap = mPaint.getLevelBitmap(
                                            mConsumeLevelModel, bitmap, mPaint);
                                    BitmapModel bitmapModel = new BitmapModel(newBitmap, ImageSpan.ALIGN_BASELINE);
                                    // Stored under stepType * 1000 + level (step 3, level 25 gives
                                    // key 3025) with ALIGN_BASELINE as its alignment.
                                    mLevelBitmapCache.addIntoCache(mConsumeLevelModel.starLevelStep,
                                            mConsumeLevelModel.starLevel, bitmapModel);
                                    VerticalImageSpan bitmapSpan = new VerticalImageSpan(
                                            mText.getContext(), newBitmap,
                                            ImageSpan.ALIGN_BASELINE);
                                    SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(mText.getText());
                                    ReplacedVerticalImageSpan[] replacedVerticalImageSpans = spannableStringBuilder.getSpans(0,
                                            spannableStringBuilder.length(), ReplacedVerticalImageSpan.class);
                                    for (int i = 0; i < replacedVerticalImageSpans.length; i++) {
                                        if (replacedVerticalImageSpans[i].getId() == id) {
                                            int start = spannableStringBuilder.getSpanStart(replacedVerticalImageSpans[i]);
                                            int end = spannableStringBuilder.getSpanEnd(replacedVerticalImageSpans[i]);
                                            if (start >= 0 && end >= 0 && start <= spannableStringBuilder.length()
                                                    && end <= spannableStringBuilder.length()) {
                                                spannableStringBuilder.setSpan(bitmapSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                    mText.setText(spannableStringBuilder);
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onNeedProgress() {
                        return false;
                    }
                });
    }

    /**
     * Returns a new filtered bitmap scaled by sx and sy; the source bitmap is left as it is.
     */
    private static Bitmap big(Bitmap map, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例
        return Bitmap
                .createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix,
                        true);
    }

    /**
     * The expected alignment is ALIGN_BOTTOM when the model has no URL and ALIGN_BASELINE
     * otherwise; the cache drops an entry stored with the other alignment, and null comes back
     * when the entry is missing or its bitmap is recycled.
     */
    public Bitmap getLevelBitmapWrapperForNet(ConsumeLevelModel consumeLevelModel) {
        BitmapModel levelIconBitmapWrapper = mLevelBitmapCache.getObject(consumeLevelModel.starLevelStep,
                consumeLevelModel.starLevel, TextUtils.isEmpty(consumeLevelModel.starLevelImgUrl) ? ImageSpan.ALIGN_BOTTOM : ImageSpan.ALIGN_BASELINE);
        if (levelIconBitmapWrapper != null && levelIconBitmapWrapper.getBitmap() != null && !levelIconBitmapWrapper.getBitmap().isRecycled()) {
            return levelIconBitmapWrapper.getBitmap();
        } else {
            return null;
        }
    }


}
