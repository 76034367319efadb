/*
 * Draws one guess-game participant as a single custom view with no children: an optional answer
 * bubble on top (correct-answer time with a check icon, or a shortened wrong-answer text), a
 * circular avatar below it, and overlays for offline state, a first or second place medal and a
 * total score badge. Shared bitmaps and drawables are decoded into static fields, each one only
 * while it is still null, and later instances reuse them. setData stores the values, runs initRect
 * to lay out the overlay rectangles, then starts the avatar load. onDraw only paints into
 * rectangles computed earlier, so initRect must run before new data can appear.
 */
package com.obvadex.renren.android.live.guessgame;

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
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class LiveGuessGameItemView extends View {

    /**
     * Column width is a sixth of the screen width left after the converted 82 margin, but never
     * below the converted 47; e.g. with width 1080 and conversions 246 and 141, (1080-246)/6 = 139
     * is below 141, so 141 is used.
     */
    private static int ITEM_WIDTH = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6 > Methods.computePixelsWithDensity(47) ?
            (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6 : Methods.computePixelsWithDensity(47);

    /**
     * Avatar diameter; it sizes mHeadRect and is the target size when the avatar bitmap is scaled
     * in setShader.
     */
    private static int HEAD_SIZE = Methods.computePixelsWithDensity(35);
    private static Bitmap mHeadDefault;
    private static Drawable mOffLineIcon;
    private static String OFF_LINE_TEXT = "离开";

    private static Bitmap mFirstMedalIcon;               // 第一名的勋章
    private static Bitmap mSecondMedalIcon;              // 第二名的勋章(牛)
    /**
     * Both sizes come from the first-place icon only, so the second-place icon is drawn into the
     * same box.
     */
    private static int MEDAL_HEIGHT;
    private static int MEDAL_WIDTH;
    private static int SCORE_MARGIN = Methods.computePixelsWithDensity(5);               // 分数与head image 之间的间距

    private static Bitmap mYesAnswerPopBg;
    private static Bitmap mYesAnswerIcon;
    private static Bitmap mNoAnswerPopBg;
    private static Drawable mTotalScoreDrawable;

    /**
     * Set once in initView and never moved; every overlay rectangle in initRect is placed relative
     * to it.
     */
    private RectF mHeadRect = new RectF();
    private Bitmap mHeadImage;
    /**
     * Besides drawing bitmaps, this paint carries the avatar BitmapShader, so it is per instance
     * rather than static.
     */
    private Paint mImagePaint;

    private Rect mOffLineRect = new Rect();
    private Rect mOffLineTextRect = new Rect();
    private TextPaint mOffLineTextPaint;

    private Rect mMedalRect = new Rect();

    private Rect mScorePopRect = new Rect();                      // "答对了" popwindow 区域
    private Rect mScoreRect = new Rect();                         // "answerRightTime秒" popwindow 区域
    private Rect mNoAnswerPopRect = new Rect();                   // "no_answer" popwindow 区域
    private Rect mNoAnswerRect = new Rect();                      // "错字" popwindow 区域
    private Rect mYesAnswerIconRect = new Rect();                        // "√" icon 区域
    private Rect mTotalScoreRect = new Rect();                    // "总分数" 区域
    private Rect mTotalScoreBgRect = new Rect();
    private TextPaint mScorePaint;
    private TextPaint mNoAnswerPaint;
    /**
     * Width comes from measureText and height from the negated ascent, both truncated to int; the
     * height spans baseline to top of text.
     */
    private TextSize mScoreTextSize = new TextSize();        //  显示答对用了多少秒
    private TextSize mNoAnswerTextSize = new TextSize();
    private TextSize mTotalScoreTextSize = new TextSize();
    private TextSize mOffLineTextSize = new TextSize();

    private String mHeadUrl = null;
    private String mAnswerRightTimeStr = null;
    private String mNoAnswerStr = null;
    private String mScoreStr = null;
    private boolean isShowMedal = false;
    private boolean isShowOffLine = false;
    private int rank = 0;

    /**
     * Avatar loads started by setHeadUrl; clearImage cancels them.
     */
    private ArrayList<Future<?>> taskFutures = new ArrayList<Future<?>>();

    public LiveGuessGameItemView(Context context) {
        this(context, null);
    }

    public LiveGuessGameItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGuessGameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (mHeadDefault == null) {
            mHeadDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_game_joiner_default);
        }
        if (mOffLineIcon == null) {
            mOffLineIcon = context.getResources().getDrawable(R.drawable.game_off_line_bg);
        }
        if (mFirstMedalIcon == null) {
            mFirstMedalIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_first_icon);
            MEDAL_HEIGHT = mFirstMedalIcon.getHeight();
            MEDAL_WIDTH = mFirstMedalIcon.getWidth();
        }
        if (mSecondMedalIcon == null) {
            mSecondMedalIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_second_icon);
        }
        if (mYesAnswerPopBg == null) {
            mYesAnswerPopBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.yes_answer_pop_bg);
        }
        if (mYesAnswerIcon == null) {
            mYesAnswerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.yes_answer_icon);
        }
        if (mNoAnswerPopBg == null) {
            mNoAnswerPopBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_answer_pop_bg);
        }
        if (mTotalScoreDrawable == null) {
            mTotalScoreDrawable = context.getResources().getDrawable(R.drawable.game_total_score_bg);
        }
        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);
        mScorePaint = new TextPaint();
        mScorePaint.setAntiAlias(true);
        mScorePaint.setTextSize(this.getContext().getResources().getDimension(R.dimen.fontsize_11));
        mScorePaint.setColor(this.getContext().getResources().getColor(R.color.font_black_28));
        mNoAnswerPaint = new TextPaint();
        mNoAnswerPaint.setAntiAlias(true);
        mNoAnswerPaint.setTextSize(this.getContext().getResources().getDimension(R.dimen.fontsize_8));
        mNoAnswerPaint.setColor(this.getContext().getResources().getColor(R.color.white));
        mOffLineTextPaint = new TextPaint();
        mOffLineTextPaint.setAntiAlias(true);
        mOffLineTextPaint.setTextSize(this.getContext().getResources().getDimension(R.dimen.fontsize_11));
        mOffLineTextPaint.setColor(this.getContext().getResources().getColor(R.color.white));
        // Needs mYesAnswerPopBg decoded above: the avatar always starts below the bubble height
        // plus SCORE_MARGIN, even when no bubble is shown.
        mHeadRect.set((ITEM_WIDTH - HEAD_SIZE) / 2, mYesAnswerPopBg.getHeight() + SCORE_MARGIN,
                (ITEM_WIDTH - HEAD_SIZE) / 2 + HEAD_SIZE, mYesAnswerPopBg.getHeight() + SCORE_MARGIN + HEAD_SIZE);
    }

    /**
     * Each overlay gets a rectangle when its condition holds and is emptied otherwise; onDraw
     * checks the same conditions before drawing.
     */
    private void initRect() {
        if (!TextUtils.isEmpty(mAnswerRightTimeStr)) {
            mScorePopRect.set((ITEM_WIDTH - mYesAnswerPopBg.getWidth()) / 2, 0, (ITEM_WIDTH - mYesAnswerPopBg.getWidth()) / 2 + mYesAnswerPopBg.getWidth(), mYesAnswerPopBg.getHeight());
            // The check icon sits 1 converted unit in from the bubble's top-left corner.
            mYesAnswerIconRect.set((ITEM_WIDTH - mYesAnswerPopBg.getWidth()) / 2 + Methods.computePixelsWithDensity(1), Methods.computePixelsWithDensity(1),
                    (ITEM_WIDTH - mYesAnswerPopBg.getWidth()) / 2 + Methods.computePixelsWithDensity(1) + mYesAnswerIcon.getWidth(),
                    Methods.computePixelsWithDensity(1) + mYesAnswerIcon.getHeight());
            mScoreTextSize.width = (int) mScorePaint.measureText(mAnswerRightTimeStr, 0, mAnswerRightTimeStr.length());
            mScoreTextSize.height = (int) (-mScorePaint.ascent());
            // Centres the time text in the bubble width left over after the 1-unit gap and the
            // icon, counted from the icon's right edge; e.g. bubble 60, gap 3, icon 14, text 20
            // gives (60-3-14-20)/2 = 11, so text starts 11 past the icon.
            int startX = (mYesAnswerPopBg.getWidth() - Methods.computePixelsWithDensity(1) - mYesAnswerIcon.getWidth() - mScoreTextSize.width) / 2 + mYesAnswerIconRect.right;
            mScoreRect.set(startX, Methods.computePixelsWithDensity(1),
                    startX + mScoreTextSize.width, Methods.computePixelsWithDensity(1) + mScoreTextSize.height);
        } else {
            mScorePopRect.setEmpty();
            mYesAnswerIconRect.setEmpty();
            mScoreRect.setEmpty();
        }
        if (!TextUtils.isEmpty(mNoAnswerStr)) {
            mNoAnswerPopRect.set((ITEM_WIDTH - mNoAnswerPopBg.getWidth()) / 2, 0, (ITEM_WIDTH - mNoAnswerPopBg.getWidth()) / 2 + mNoAnswerPopBg.getWidth(), mNoAnswerPopBg.getHeight());
            mNoAnswerTextSize.width = (int) mNoAnswerPaint.measureText(mNoAnswerStr, 0, mNoAnswerStr.length());
            mNoAnswerTextSize.height = (int) (-mNoAnswerPaint.ascent());
            // Text is centred horizontally in the wrong-answer bubble and its top is fixed 3
            // converted units down.
            int startX = (mNoAnswerPopBg.getWidth() - mNoAnswerTextSize.width) / 2 +mNoAnswerPopRect.left;
            mNoAnswerRect.set(startX, Methods.computePixelsWithDensity(3), startX + mNoAnswerTextSize.width, Methods.computePixelsWithDensity(3) + mNoAnswerTextSize.height);
        } else {
            mNoAnswerPopRect.setEmpty();
            mNoAnswerRect.setEmpty();
        }
        if (isShowMedal) {
            // The medal is shifted 5 units left and 9 up from the avatar's top-left, so it
            // overlaps the avatar's corner.
            mMedalRect.set((int) mHeadRect.left - Methods.computePixelsWithDensity(5), (int) mHeadRect.top - Methods.computePixelsWithDensity(9),
                    (int) mHeadRect.left - Methods.computePixelsWithDensity(5) + MEDAL_WIDTH, (int) mHeadRect.top - Methods.computePixelsWithDensity(9) + MEDAL_HEIGHT);
        } else {
            mMedalRect.setEmpty();
        }
        if (isShowOffLine) {
            // A Drawable draws into its bounds, so the offline cover gets the avatar's box here.
            mOffLineRect.set((int) mHeadRect.left, (int) mHeadRect.top, (int) mHeadRect.right, (int) mHeadRect.bottom);
            mOffLineIcon.setBounds(mOffLineRect);
            mOffLineTextSize.width = (int) mOffLineTextPaint.measureText(OFF_LINE_TEXT, 0, OFF_LINE_TEXT.length());
            mOffLineTextSize.height = (int) (-mOffLineTextPaint.ascent());
            // Centres the offline label in the HEAD_SIZE square; onDraw uses the bottom edge as
            // the text baseline.
            mOffLineTextRect.set(mOffLineRect.left + (HEAD_SIZE - mOffLineTextSize.width) / 2,
                    mOffLineRect.top + (HEAD_SIZE - mOffLineTextSize.height) / 2,
                    mOffLineRect.left + (HEAD_SIZE + mOffLineTextSize.width) / 2,
                    mOffLineRect.top + (HEAD_SIZE + mOffLineTextSize.height) / 2);
        } else {
            mOffLineRect.setEmpty();
            mOffLineTextRect.setEmpty();
        }
        if (!TextUtils.isEmpty(mScoreStr)) {
            // The badge is 20 units wide and 13 high, its bottom on the avatar's bottom; left is
            // 16 inside the right edge, so it sticks out 4 units to the right.
            mTotalScoreBgRect.set((int)mHeadRect.right - Methods.computePixelsWithDensity(16), (int)mHeadRect.bottom - Methods.computePixelsWithDensity(13),
                    (int)mHeadRect.right - Methods.computePixelsWithDensity(16) + Methods.computePixelsWithDensity(20), (int)mHeadRect.bottom);
            mTotalScoreDrawable.setBounds(mTotalScoreBgRect);
            mTotalScoreTextSize.width = (int) mScorePaint.measureText(mScoreStr, 0, mScoreStr.length());
            mTotalScoreTextSize.height = (int) (-mScorePaint.ascent());
            // Score text is centred across the 20-unit badge width and aligned to the badge top,
            // with its baseline one ascent lower.
            mTotalScoreRect.set(mTotalScoreBgRect.left + (Methods.computePixelsWithDensity(20) - mTotalScoreTextSize.width) / 2,
                    mTotalScoreBgRect.top, mTotalScoreBgRect.left + (Methods.computePixelsWithDensity(20) - mTotalScoreTextSize.width) / 2 + mTotalScoreTextSize.width,
                    mTotalScoreBgRect.top + mTotalScoreTextSize.height);
        } else {
            mTotalScoreBgRect.setEmpty();
            mTotalScoreRect.setEmpty();
        }
    }

    /**
     * Paints in order bubble, avatar circle, offline cover, medal, score badge, so each later item
     * covers earlier ones. The avatar is a circle filled through the shader on mImagePaint, and
     * text is drawn with each rectangle's bottom as baseline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mAnswerRightTimeStr)) {
            canvas.drawBitmap(mYesAnswerPopBg, null, mScorePopRect, mImagePaint);
            canvas.drawBitmap(mYesAnswerIcon, null, mYesAnswerIconRect, mImagePaint);
            canvas.drawText(mAnswerRightTimeStr, 0, mAnswerRightTimeStr.length(), mScoreRect.left, mScoreRect.bottom, mScorePaint);
        }
        if (!TextUtils.isEmpty(mNoAnswerStr)) {
            canvas.drawBitmap(mNoAnswerPopBg, null, mNoAnswerPopRect, mImagePaint);
            canvas.drawText(mNoAnswerStr, 0, mNoAnswerStr.length(), mNoAnswerRect.left, mNoAnswerRect.bottom, mNoAnswerPaint);
        }

        /** 绘制头像 **/
        canvas.drawCircle(mHeadRect.left + mHeadRect.width()/2.f, mHeadRect.top + mHeadRect.height()/2.f, mHeadRect.width()/2.f, mImagePaint);
        if (isShowOffLine) {
            mOffLineIcon.draw(canvas);
            canvas.drawText(OFF_LINE_TEXT, 0, OFF_LINE_TEXT.length(), mOffLineTextRect.left, mOffLineTextRect.bottom, mOffLineTextPaint);
        }
        if (isShowMedal) {
            // isShowMedal alone draws nothing; only ranks 1 and 2 have an icon.
            if (rank == 1) {
                canvas.drawBitmap(mFirstMedalIcon, null, mMedalRect, mImagePaint);
            } else if (rank == 2) {
                canvas.drawBitmap(mSecondMedalIcon, null, mMedalRect, mImagePaint);
            }
        }
        if (!TextUtils.isEmpty(mScoreStr)) {
            mTotalScoreDrawable.draw(canvas);
            canvas.drawText(mScoreStr, 0, mScoreStr.length(), mTotalScoreRect.left, mTotalScoreRect.bottom, mScorePaint);
        }

    }

    /**
     * Null or empty strings leave the stored string as it was, while the two flags and rank are
     * always replaced. After storing, it lays out, starts the avatar load, then asks for layout
     * and redraw.
     */
    public void setData(String answerRightTimeStr, String noAnswerStr, String singleHeadUrl, boolean isTopThree, int mRank,
                        final String scoreStr, boolean showOffLine) {
        if (!TextUtils.isEmpty(answerRightTimeStr)) {
            mAnswerRightTimeStr = answerRightTimeStr;
        }
        if (!TextUtils.isEmpty(noAnswerStr)) {
            // Text longer than 4 characters is ellipsized to a width of three times the paint's
            // text size.
            if (noAnswerStr.length() > 4) {
                mNoAnswerStr = ellipsizeText(noAnswerStr, mNoAnswerPaint, 3);
            } else {
                mNoAnswerStr = noAnswerStr;
            }
        }
        if (!TextUtils.isEmpty(scoreStr)) {
            mScoreStr = scoreStr;
        }
        isShowMedal = isTopThree;
        isShowOffLine = showOffLine;
        rank = mRank;
        // Forgets earlier load futures, so clearImage will cancel only loads started from here on.
        taskFutures.clear();
        // Runs before the avatar load so the rectangles match the strings just stored.
        initRect();
        setHeadUrl(singleHeadUrl);
        requestLayout();
        invalidate();
    }

    /**
     * Shows the default avatar at once, then loads the URL. The callback applies a bitmap only
     * when its url is the same String object as the current mHeadUrl, so a result for a URL
     * replaced by a later call is ignored.
     */
    public void setHeadUrl(String url) {
        mHeadUrl = url;
        setShader(mHeadDefault);
        Future future = RecyclingImageLoader.loadImage(null, mHeadUrl, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String url, RecyclingImageView imageView, LoadOptions options, Drawable d, boolean isRound) {
                if(url == mHeadUrl) {
                    mHeadImage = ((BitmapDrawable) d).getBitmap();
                    setShader(mHeadImage);
                    invalidate();
                }
            }
        });
        taskFutures.add(future);
    }

    /**
     * Null or recycled bitmaps leave the current shader in place. setRectToRect overwrites the
     * scale set just before, so the mapping comes from it alone: the top-left square of side
     * min(width, height) fills mHeadRect; e.g. a 200x300 bitmap maps its top 200x200 onto the
     * avatar box.
     */
    private void setShader(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float scale = HEAD_SIZE * 1.0f / bitmapSize;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.setRectToRect(new RectF(0, 0, bitmapSize, bitmapSize), mHeadRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        mImagePaint.setShader(shader);
    }

    /**
     * With the shader removed, onDraw's circle is painted with the plain paint. Pending loads are
     * cancelled with interruption allowed.
     */
    public void clearImage() {
        mHeadImage = null;
        mImagePaint.setShader(null);
        for(Future<?> future : taskFutures) {
            if(future != null) {
                future.cancel(true);
            }
        }
        taskFutures.clear();
    }

    private static class TextSize {
        public int width;
        public int height;
    }

    /**
     * The width limit is text size times num; null text, a null paint or num of zero or less
     * returns the text unchanged.
     */
    private String ellipsizeText(String text, TextPaint textPaint, int num) {
        if (text == null || textPaint == null || num <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, textPaint, textPaint.getTextSize() * num, TextUtils.TruncateAt.END).toString();
    }
}
