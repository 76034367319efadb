/*
 * Shows scrolling barrages inside a RelativeLayout: gift and event messages built from
 * LiveGiftShowData, and notice banners built from LiveNoticeData. Each message takes a BarrageItem
 * from mBarrageItemPool, then gets its text or child views built, a measured width, a duration and
 * a row. One of the two showBarrageItem overloads adds its view, slides it with a translationX
 * animator and, when the animation ends, removes the view and returns the item to the pool. Rows
 * come from lineHeight and totalLine, and totalLine is filled in lazily from the measured height.
 * Gift barrages report their views to LiveYinheClickListener and notices report theirs to
 * NoticeClickListener; notices also update flags and counters on LiveNoticeShowManager to chain
 * the next notice and to collapse the enclosing views after the last one.
 */
package com.obvadex.renren.android.live.giftShow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.library.apng.AngDrawable;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Future;

/**
 * Row state (lineHeight, totalLine, isFirstLineUsed) is shared by every barrage this view shows at
 * once; each item comes from mBarrageItemPool and goes back to it in the end listener of its own
 * animator.
 */
public class GiftBarrageView extends RelativeLayout{
    private final String TAG = "GiftBarrageView";
    /**
     * Seeded with the current time; picks a fallback row when the requested row is outside the
     * rows that fit.
     */
    private Random random;
    /**
     * Stays 0 until a focus change or the first show copies getMeasuredHeight() into it.
     */
    private int totalHeight;
    /**
     * Pixel height of one row; an item's top margin is row * lineHeight, so row 2 with a
     * lineHeight of 60 gives 120.
     */
    private int lineHeight;
    /**
     * Number of whole rows that fit; while it is 0 the caller's row is used unchanged.
     */
    private int totalLine;
    /**
     * Both paddings are in dp; they become pixels through computePixelsWithDensity and are also
     * added into the measured barrage width.
     */
    private final int BARRAGE_PADDING_LEFT = 10;
    private final int BARRAGE_PADDING_RIGHT = 10;
    private final int BARRAGE_TEXT_SIZE = 13;
    /**
     * Highlight colour for user and player names in gift texts; also the default name colour for
     * type 3.
     */
    private final String BARRAGE_TEXT_COLOR = "#ffd600";
    /**
     * Colour of the "count + gift name" run in type 4 when no count bitmap is available.
     */
    private final String BARRAGE_GIFT_COUNT_COLOR = "#35a2e7";
    private Context mContext;
    /**
     * True while a gift barrage placed on row 0 is moving; set in genAndShowItem, cleared by the
     * end listener for type 0 or path "1", and read through isUsed().
     */
    private boolean isFirstLineUsed;
    private LiveYinheClickListener mLiveYinheClickListener;
    /**
     * Rewritten on every gift show, so it only says whether the most recent gift barrage needed
     * the scroll wrapper.
     */
    private boolean overScreenWidth = false;
    /**
     * Source of reusable BarrageItem objects; getBarrageItem(true) gives notice items with a
     * noticeHolder, and getBarrageItem(false) gives gift items with a holder.
     */
    BarrageItemPool mBarrageItemPool = new BarrageItemPool();
    private TimeInterpolator barrageInterpolator;
    /**
     * Holds the animator of the most recent notice; each notice show replaces it.
     */
    private ValueAnimator mAnimator;
    /**
     * All three constructors set the same defaults and the same interpolator, then call init.
     */
    public GiftBarrageView(Context context) {
        super(context);
        random = new Random(System.currentTimeMillis());
        totalHeight = 0;
        // Row height derived from a text size of 30 through Methods.computePixelsTextSize.
        lineHeight = Methods.computePixelsTextSize(30);
        totalLine = 0;
        // Piecewise curve: 8x² up to 0.25, x/2 + 0.375 in the middle, and 4/3·x² from 0.75 on; at
        // 0.25 both sides give 0.5 and at 0.75 both give 0.75, so the pieces join.
        barrageInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                double t = input;
                float v;
                if (t <= 0.25) {
                    v = (float) (8 * Math.pow(input, 2));
                } else if (t >= 0.75) {
                    v = (float) (4.0 / 3 * Math.pow(input, 2));
                } else {
                    v = (float) (input / 2 + 0.375);
                }
                return v;
            }
        };
        init(context);
    }

    /**
     * Recomputes the row count whenever focus changes, because the view has a measured height by
     * then; a height of 300 with a lineHeight of 90 gives 3 rows, and integer division drops the
     * partial row.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        totalHeight = getMeasuredHeight();
        totalLine = totalHeight / lineHeight;
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML.
     */
    public GiftBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random(System.currentTimeMillis());
        totalHeight = 0;
        lineHeight = Methods.computePixelsTextSize(30);
        totalLine = 0;
        barrageInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                double t = input;
                float v;
                if (t <= 0.25) {
                    v = (float) (8 * Math.pow(input, 2));
                } else if (t >= 0.75) {
                    v = (float) (4.0 / 3 * Math.pow(input, 2));
                } else {
                    v = (float) (input / 2 + 0.375);
                }
                return v;
            }
        };
        init(context);
    }

    /**
     * Same setup as the other constructors, with a default style.
     */
    public GiftBarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        random = new Random(System.currentTimeMillis());
        totalHeight = 0;
        lineHeight = Methods.computePixelsTextSize(30);
        totalLine = 0;


        barrageInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                double t = input;
                float v;
                if (t <= 0.25) {
                    v = (float) (8 * Math.pow(input, 2));
                } else if (t >= 0.75) {
                    v = (float) (4.0 / 3 * Math.pow(input, 2));
                } else {
                    v = (float) (input / 2 + 0.375);
                }
                return v;
            }
        };
        init(context);
    }
    private void init(Context context) {
        // Asks the ViewGroup to keep child drawing caches for animations, since every barrage is
        // moved by a property animator.
        setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        mContext = context;
        // The pool needs the context before any genAndShowItem call can take items from it.
        mBarrageItemPool.init(mContext);
    }
    /**
     * 添加组装弹幕文字
     *
     * @param data
     */

    public void genAndShowItem(LiveGiftShowData data, int line) {
        // Row 0 is marked busy before validation, so a message that returns early below still
        // leaves the flag set.
        if (line == 0) {
            isFirstLineUsed = true;
        }
        // The item is taken from the pool before the type checks, and it is not handed back on the
        // early returns below.
        BarrageItem item = mBarrageItemPool.getBarrageItem(false);

        int mColorStart = 0;

        int mColorEnd = 0;

        int mColorStart2 = 0;

        int mColorEnd2 = 0;

        // Vertical padding in dp, chosen per type; type 4 with a count image uses 0 on top so the
        // taller image fits.
        int textPaddingTop = 0;
        int textPaddingBottom = 0;

        String nameColor = "#ffd600";
        String mBarrageText = "";

        String mStringBuilder = "";

        // Drawable of the image span, if one is added; getBarrageViewWidth adds its width to the
        // text width.
        Drawable span = null;

        SpannableStringBuilder text = new SpannableStringBuilder();
        // Gift message: every name must be present and the count positive, or nothing is shown.
        if (data.type == 0) {
            if (TextUtils.isEmpty(data.user_name) || TextUtils.isEmpty(data.playerName) || TextUtils.isEmpty(data.giftName) || data.giftCount <= 0) {
                return;
            }
            // Attaches the room-switch click handler to the text view while mBarrageWithBg is
            // still whatever the pooled holder carries.
            initHolder(item, data);
            mBarrageText = data.user_name + "送给";
            mColorStart = 0;
            // Offsets example: a user_name of "Ann" colours 0..3; after the two-character
            // connector mColorStart2 is 5, and a playerName of "Bob" makes mColorEnd2 8.
            mColorEnd = data.user_name.length();

            mColorStart2 = mBarrageText.length();
            mBarrageText += data.playerName;
            mColorEnd2 = mBarrageText.length();
            textPaddingTop = 5;
            textPaddingBottom = 5;
            // Only the two names get coloured spans; the count, gift name and fixed tail keep the
            // white text colour set later.
            mStringBuilder = mBarrageText + data.giftCount + "个"+data.giftName + "!土豪，我们做朋友吧";
            text.append(mStringBuilder);
            try {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)), mColorStart, mColorEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)), mColorStart2, mColorEnd2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                Methods.logInfo(TAG, "弹幕截取出现数组越界 ");
            }

        } else if (data.type == 1) {
            // Level-up message: only the user name is needed; after the two-character prefix,
            // "Ann" is coloured 2..5.
            if (TextUtils.isEmpty(data.user_name)) {
                return;
            }
            textPaddingTop = 5;
            textPaddingBottom = 5;
            mStringBuilder = "恭喜";
            mColorStart = mStringBuilder.length();
            mStringBuilder += data.user_name;
            mColorEnd = mStringBuilder.length();
            mBarrageText = mStringBuilder + "，成功升级啦~";
            text.append(mBarrageText);
            try {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)), mColorStart, mColorEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                Methods.logInfo(TAG, "弹幕截取出现数组越界 ");
            }
        } else if (data.type == 2) {    //等级升级
            if (TextUtils.isEmpty(data.user_name) || TextUtils.isEmpty(data.playerName)) {
                return;
            }
            // A star level of zero or below drops the message.
            if (data.consumeLevelModel.starLevel <= 0) {
                return;
            }
            Bitmap bitmap = null;
            textPaddingTop = 5;
            textPaddingBottom = 5;
            // Levels 51 to 75 use the sun bitmap and levels above 75 the crown; for 1 to 50 no
            // bitmap is decoded and the text uses starLevelImgUrl instead of the "%" placeholder.
            if (data.consumeLevelModel.starLevel > 50 && data.consumeLevelModel.starLevel <= 75) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.level_sun);
            } else if (data.consumeLevelModel.starLevel > 75) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.level_crown);
            }
            mStringBuilder = "恭喜";
            mColorStart = mStringBuilder.length();
            mStringBuilder += data.user_name;
            mColorEnd = mStringBuilder.length();
            mStringBuilder += "在";
            mColorStart2 = mStringBuilder.length();
            mStringBuilder += data.playerName;
            mColorEnd2 = mStringBuilder.length();
            mStringBuilder += "的直播间内，成功升级为";
            // Index of the "%" placeholder that the image span covers; it is only used when a
            // bitmap exists.
            int star = mStringBuilder.length();
            if (null != bitmap) {
                mStringBuilder += "%" + data.consumeLevelModel.starLevel + "级";
            } else {
                mStringBuilder += data.consumeLevelModel.starLevelImgUrl + "级";
            }
            text.append(mStringBuilder);
            try {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)), mColorStart, mColorEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)), mColorStart2, mColorEnd2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 为表情一个字符填充位置
                if (bitmap != null) {
                    // The bitmap replaces exactly one character, star..star+1, so the "%" is drawn
                    // as the image.
                    VerticalImageSpan span1 = new VerticalImageSpan(mContext, bitmap, 1);
                    text.setSpan(span1, star, star + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span = span1.getDrawable();
                }
            } catch (IndexOutOfBoundsException e) {
                Methods.logInfo(TAG, "弹幕截取出现数组越界 ");
            }

        } else if (data.type == 3) {
            // Built from up to five optional parts (head, user name, middle, player name, end),
            // each skipped when empty; string is appended to in step with text, so string.length()
            // gives the same end offset as text.length().
            String string = "";
            if (!TextUtils.isEmpty(data.headContent)) {
                // The announcement head gets two leading spaces and one trailing space; the first
                // space becomes the image span at 0..1, and the colour span starts at 2 so it
                // skips the image and the gap.
                if (data.headContent.equals("主播公告:")) {
                    string = "  " + data.headContent + " ";
                } else {
                    string = "" + data.headContent;
                }
                int headContainLeng = string.length();
                text.append(string);
                if (!TextUtils.isEmpty(data.otherColor)) {
                    // For a five-character announcement head the string is 8 long, so the colour
                    // covers 2..8; any other head is coloured from 0.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor(data.otherColor)), data.headContent.equals("主播公告:") ? 2 : 0, headContainLeng, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (data.headContent.equals("主播公告:")) {
                    text.setSpan(new ImageSpan(RenrenApplication.getContext(), R.drawable.live_gonggao, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if (!TextUtils.isEmpty(data.user_name)) {
                int userNameStart = text.length();
                string = string + data.user_name;
                int userNameEnd = string.length();
                text.append(data.user_name);
                // Both names use data.nameColor when it is given, otherwise the default yellow.
                if (!TextUtils.isEmpty(data.nameColor)) {
                    nameColor = data.nameColor;
                }

                text.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), userNameStart, userNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(data.middleContent)) {
                int middleStart = text.length();
                string = string + data.middleContent;
                int middleEnd = string.length();
                text.append(data.middleContent);
                if (!TextUtils.isEmpty(data.otherColor)) {
                    text.setSpan(new ForegroundColorSpan(Color.parseColor(data.otherColor)), middleStart, middleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (!TextUtils.isEmpty(data.playerName)) {
                int playerNameStart = text.length();
                string = string + data.playerName;
                int playerNameEnd = string.length();
                text.append(data.playerName);
                if (!TextUtils.isEmpty(data.nameColor)) {
                    nameColor = data.nameColor;
                }
                text.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), playerNameStart, playerNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(data.endContent)) {
                int endStart = text.length();
                string = string + data.endContent;
                int endEnd = string.length();
                text.append(data.endContent);
                if (!TextUtils.isEmpty(data.otherColor)) {
                    text.setSpan(new ForegroundColorSpan(Color.parseColor(data.otherColor)), endStart, endEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // With a background URL a separate layout is inflated, and showBarrageItem shows it in
            // place of mBarrageTv.
            if (data.barrageBgUrl != null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);

                ViewGroup barrageWithBg = (ViewGroup) inflater.inflate(R.layout.live_barrage_common_bg, null);

                TextView liveBarrageTxt = (TextView) barrageWithBg.findViewById(R.id.live_barrage_txt);

                ImageView liveBarrageBg = (ImageView) barrageWithBg.findViewById(R.id.live_barrage_bg);

                liveBarrageTxt.setText(text);
                // Lower-casing first lets ".APNG" match as well; these files go to AngDrawable and
                // any other file is set as a URI.
                String clipUrl = data.barrageBgUrl.toLowerCase();
                if (clipUrl.endsWith(".ang") || clipUrl.endsWith(".apng")) {
                    AngDrawable d = new AngDrawable();
                    liveBarrageBg.setImageDrawable(d);
                    // The image is read from the local file name that
                    // LiveGiftShowManager.BgDownloader maps the URL to, not from the network.
                    d.setImage(LiveGiftShowManager.BgDownloader.getLocalFilename(data.barrageBgUrl), Integer.MAX_VALUE);
                } else {
                    liveBarrageBg.setImageURI(Uri.fromFile(new File(LiveGiftShowManager.BgDownloader.getLocalFilename(data.barrageBgUrl))));
                }
                // Stored on the holder so showBarrageItem can pick it and the end listener can
                // clear it.
                item.holder.mBarrageWithBg = barrageWithBg;
            }
            // Called after mBarrageWithBg is set, so the click listener is attached to the
            // background view as well as the text view.
            initHolder(item, data);
            textPaddingTop = 5;
            textPaddingBottom = 5;
        } else if (data.type == 4) {
            // Multi-gift message: needs user name, gift name and a positive count.
            if (TextUtils.isEmpty(data.user_name) || TextUtils.isEmpty(data.giftName) || data.giftCount <= 0) {
                return;
            }
            mBarrageText = data.user_name + "送了";
            mColorStart = 0;
            mColorEnd = data.user_name.length();
            // The pool may give a picture for this count; when it returns null the count is
            // written as coloured text.
            Bitmap mMultiGiftsBitmap = mBarrageItemPool.getMultiGiftsBitmap(data.giftCount);
            try {
                if (mMultiGiftsBitmap != null) {
                    VerticalImageSpan span1 = new VerticalImageSpan(mContext, mMultiGiftsBitmap, 1);
                    // The "%" right after the prefix is covered by the count image; with "Ann"
                    // plus the two-character connector that span is 5..6.
                    int emotionStart = mBarrageText.length();

                    mBarrageText += "%个" + data.giftName;
                    text.append(mBarrageText);
                    // 为表情一个字符填充位置
                    text.setSpan(span1, emotionStart, emotionStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span = span1.getDrawable();
                    textPaddingTop = 0;
                } else {
                    mColorStart2 = mBarrageText.length();
                    mBarrageText += data.giftCount + "个" + data.giftName;
                    mColorEnd2 = mBarrageText.length();
                    text.append(mBarrageText);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_GIFT_COUNT_COLOR)),
                            mColorStart2, mColorEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textPaddingTop = 5;
                }
                text.setSpan(new ForegroundColorSpan(Color.parseColor(BARRAGE_TEXT_COLOR)),
                        mColorStart, mColorEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                Methods.logInfo(TAG, "弹幕截取出现数组越界 ");
            }
            textPaddingBottom = 5;

        } else if (data.type == 5) {
            // Seasonal message: an optional icon on a "%" at index 0, then every item with
            // non-empty content, each in its own colour.
            Bitmap mChristmasIcon = mBarrageItemPool.getChristmasIcon();
            try {
                if (mChristmasIcon != null) {
                    VerticalImageSpan span1 = new VerticalImageSpan(mContext, mChristmasIcon, 1);
                    mColorStart = mBarrageText.length();
                    mBarrageText += "%";
                    text.append(mBarrageText);
                    text.setSpan(span1, mColorStart, mColorStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span = span1.getDrawable();
                }
                if (data.christmasItems != null) {
                    // The start moves to the previous end after each item, so with the icon
                    // placeholder, items "ab" and "cde" get spans 1..3 and 3..6.
                    mColorStart = mBarrageText.length();
                    for (ChristmasItem item1 : data.christmasItems) {
                        if (!TextUtils.isEmpty(item1.content)) {
                            mBarrageText += item1.content;
                            mColorEnd = mBarrageText.length();
                            text.append(item1.content);
                            if (!TextUtils.isEmpty(item1.color)) {
                                text.setSpan(new ForegroundColorSpan(Color.parseColor(item1.color)),
                                        mColorStart, mColorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            mColorStart = mColorEnd;
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Methods.logInfo(TAG, "弹幕截取出现数组越界 ");
            }
            textPaddingTop = 5;
            textPaddingBottom = 5;
        }

        // mBarrageTv always gets the text, even when a background layout was built.
        item.holder.mBarrageTv.setText(text);
        if (data.type != 5) {
            item.holder.mBarrageTv.setBackgroundResource(R.drawable.live_gift_show_bg);
        } else {
            item.holder.mBarrageTv.setBackgroundResource(R.drawable.live_barrage_christmas_bg);
        }
        // Padding must be set before measuring, since getBarrageViewWidth reads the finished
        // TextView.
        item.holder.mBarrageTv.setPadding(Methods.computePixelsWithDensity(BARRAGE_PADDING_LEFT),
                Methods.computePixelsWithDensity(textPaddingTop), Methods.computePixelsWithDensity(BARRAGE_PADDING_RIGHT),
                Methods.computePixelsWithDensity(textPaddingBottom));
        item.holder.mBarrageTv.setGravity(Gravity.CENTER_VERTICAL);
        item.holder.mBarrageTv.setTextSize(BARRAGE_TEXT_SIZE);
        item.holder.mBarrageTv.setTextColor(Color.WHITE);
        // Width is measured only after text, size and padding are final, because the measurement
        // reads the TextView's paint and text.
        item.textMeasuredWidth = getBarrageViewWidth(item, span);
        // Duration in ms: a barrageShowSecond of 6 gives 6000; 0 falls back to 7000 for type 4 and
        // 8000 for the others, and a longer time moves the barrage more slowly over the same
        // distance.
        if (data.type == 4) {
            if (data.barrageShowSecond != 0) {
                //礼物弹幕
                item.moveSpeed = data.barrageShowSecond * 1000;
            } else {
                item.moveSpeed = 7000;
            }

        } else {
            if (data.barrageShowSecond != 0) {
                item.moveSpeed = data.barrageShowSecond * 1000;
            } else {
                item.moveSpeed = 8000;
            }
        }
        // If focus has not changed yet, the row count is computed here; the lineHeight check
        // avoids dividing by zero.
        if (totalLine == 0) {
            totalHeight = getMeasuredHeight();
            if (lineHeight != 0) {
                totalLine = totalHeight / lineHeight;
            }
        }
        int showLine = line;
        if (totalLine != 0) {
            // A requested line below totalLine is kept. Anything higher is replaced by a random
            // line from 0 to totalLine-1. While totalLine is 0 the requested line is used as
            // given.
            if (showLine >= totalLine) {
                showLine = random.nextInt(totalLine);
            }
        }
        // The row becomes a pixel offset used as topMargin in showBarrageItem.
        item.verticalPos = showLine * lineHeight;


        showBarrageItem(item, data);
    }

    /**
     * 设置字体颜色
     *
     * @param textView
     * @param color
     */
    private void setTextColor(TextView textView, String color) {
        // Any parse failure is swallowed, so an invalid colour string leaves the TextView's
        // current colour.
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {

        }
    }

    private void showBarrageItem(final BarrageItem item, final LiveGiftShowData giftdata) {
        // Start X of the slide: this view's width minus its left padding.
        int screenWidth = getRight() - getLeft() - getPaddingLeft();

        RelativeLayout.LayoutParams barrageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        barrageViewLayoutParams.topMargin = item.verticalPos;


        final View barrage;
        final boolean clearBg;
        // A background layout, when present, is shown instead of the plain text view.
        if (item.holder.mBarrageWithBg != null) {
            barrage = item.holder.mBarrageWithBg;
            clearBg = true;
        } else {
            barrage = item.holder.mBarrageTv;
            clearBg = false;
        }

        // 弹幕内容超过屏幕宽度时放入水平滚动视图
        if (item.textMeasuredWidth > Variables.screenWidthForPortrait) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(item.textMeasuredWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // overScreenWidth is a field shared by every item. The end listener reads a copy
            // taken for this item.
            overScreenWidth = true;
            item.holder.mScrollView.setHorizontalScrollBarEnabled(false);
            barrage.setLayoutParams(layoutParams);
            item.holder.mScrollView.addView(barrage);
            this.addView(item.holder.mScrollView, barrageViewLayoutParams);
            if (mLiveYinheClickListener != null) {
                mLiveYinheClickListener.addView(item.holder.mScrollView);
            }
        } else {
            overScreenWidth = false;
            this.addView(barrage, barrageViewLayoutParams);
            if (mLiveYinheClickListener != null) {
                mLiveYinheClickListener.addView(barrage);
            }
        }
        // Per-item snapshot, so the end listener removes the right view even after later shows
        // rewrite overScreenWidth.
        final boolean overScreen = overScreenWidth;
        // Linear slide from screenWidth to minus the item width; with a screen of 720 and a width
        // of 400 it moves 1120 px over moveSpeed ms.
        ValueAnimator mAnimator = ObjectAnimator.ofFloat(barrage,
                "translationX", screenWidth,
                -item.textMeasuredWidth);	// 动画
        mAnimator.setDuration(item.moveSpeed);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Mirrors the addView call made on the listener above, with the same view.
                if (mLiveYinheClickListener != null) {
                    if (overScreen) {
                        mLiveYinheClickListener.removeView(item.holder.mScrollView);
                    } else {
                        mLiveYinheClickListener.removeView(barrage);
                        if (clearBg) {
                            item.holder.mBarrageWithBg = null;
                        }
                    }
                }

                // Clearing mBarrageWithBg matters because the item is reused; otherwise a later
                // plain-text message would show the old background view.
                if (overScreen) {
                    removeView(item.holder.mScrollView);
                } else {
                    removeView(barrage);
                    if (clearBg) {
                        item.holder.mBarrageWithBg = null;
                    }
                }
                // Only now is the item free for reuse, after its views are detached.
                mBarrageItemPool.addInToPool(item, false);
                // giftdata.path is dereferenced whenever type is not 0, so it must be non-null for
                // those types.
                if (giftdata.type == 0 || giftdata.path.equals("1")) {
                    isFirstLineUsed = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Width in pixels: a fixed 304 dp for a background layout; otherwise text bounds plus image
     * bounds plus 20 dp of padding, e.g. 180 + 30 + 40 = 250 at density 2.
     */
    public int getBarrageViewWidth(BarrageItem mItem, Drawable d) {
        Rect bounds = new Rect();
        if (mItem.holder.mBarrageWithBg != null) {
            return Methods.computePixelsWithDensity(150 * 2 + 4);
        }
        TextPaint textPaint = mItem.holder.mBarrageTv.getPaint();
        // toString() drops the spans, so the "%" placeholder is measured as a glyph, and the image
        // width is added separately.
        String barrageText = mItem.holder.mBarrageTv.getText().toString();
        int textWidth = 0;
        if (!TextUtils.isEmpty(barrageText)) {
            textPaint.getTextBounds(barrageText, 0, barrageText.length(), bounds);
            textWidth += bounds.width();
        }
        if (d != null) {
            bounds = d.getBounds();
            textWidth += bounds.width();
        }

        return textWidth + Methods.computePixelsWithDensity(BARRAGE_PADDING_LEFT + BARRAGE_PADDING_RIGHT);
    }

    /**
     * 初始化弹幕事件
     */
    private void initHolder(final BarrageItem item, final LiveGiftShowData giftdata) {
        // The listener null check runs at click time, so a listener set after the barrage was
        // built still gets the click.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLiveYinheClickListener == null) {
                    return;
                }
                GiftAnimItem giftAnimItem = new GiftAnimItem();
                // Copies the animation settings from the gift data into a new GiftAnimItem handed
                // along with the room switch.
                giftAnimItem.actUrl = giftdata.apngSection;
                giftAnimItem.hasBackground = giftdata.hasBackground;
                giftAnimItem.align = giftdata.align;
                giftAnimItem.percent = giftdata.percent;
                giftAnimItem.apngBgUrl = giftdata.apngBgUrl;

                mLiveYinheClickListener.clickToChangeRoom(giftdata.playerHeadUrl, giftdata.playerId, giftdata.playerName, giftdata.roomid, giftAnimItem);
            }
        };
        item.holder.mBarrageTv.setOnClickListener(listener);
        if (item.holder.mBarrageWithBg != null) {
            item.holder.mBarrageWithBg.setOnClickListener(listener);
        }
    }

    /**
     * Also receives addView/removeView for every gift barrage while it is on screen.
     */
    public void setLiveYinheClickListener(LiveYinheClickListener listener) {
        mLiveYinheClickListener = listener;
    }

    /**
     * Callbacks for gift barrages: addView and removeView bracket each barrage's time on screen,
     * and clickToChangeRoom is fired by a barrage tap.
     */
    public interface LiveYinheClickListener {

        void addView(View view);

        void removeView(View view);

        void clickPlayerToFocus(String headUrl, long playerId, String playerName);

        // 点击切换直播间
        void clickToChangeRoom(String headUrl, long playerId, String content, long roomid, GiftAnimItem giftAnimItem);

        void clickSenderToFocus(String headUr, long sendId, String sendName);

    }

    /**
     * Lets callers check whether row 0 still holds a moving gift barrage.
     */
    public boolean isUsed() {
        return isFirstLineUsed;
    }

    /**
     * Releases the pool's resources; barrages still moving will still return their items to it
     * afterwards.
     */
    public void cleanBarrageItemPool() {
        if (mBarrageItemPool != null) {
            mBarrageItemPool.destroy();
        }
    }

    /**
     * Callbacks for notices: addView and removeView bracket a notice on screen; the clickTo
     * methods route a tap to a room or a web page.
     */
    public interface NoticeClickListener {
        void addView(View view);

        void removeView(View view);

        void clickToRoom(String headUrl, long playerId, String content, long roomid, String guardData, boolean needFocus);

        void clickToRoomAndPlayAnim(long roomId, long playerId, String guardData);

        void clickToH5(String h5Url);
    }

    private NoticeClickListener noticeClickListener;

    public void setNoticeClickListener(NoticeClickListener listener) {
        noticeClickListener = listener;
    }

    /**
     * Notice path: cancels pending icon loads, builds one child view per content entry, derives
     * width, duration and row, then hands off to the notice overload of showBarrageItem.
     */
    public void genAndShowItem(final LiveNoticeData noticeData, int line, final LiveNoticeShowManager manager) {
        clearImageIcon();
        // Notice items use noticeHolder.main as the moving container, and the children added here
        // are removed when the animation ends.
        final BarrageItem item = mBarrageItemPool.getBarrageItem(true);
        item.noticeHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when there is no listener or manager, or when manager.isAnchor
                // is set.
                if (noticeClickListener == null || manager == null || manager.isAnchor) {
                    return;
                }
                OpLog.For("Bl").rp("Qa").submit();        //统计 直播间-公告-点击公告
                // redirectType 1 needs a non-zero roomId; operationType 3 opens the room with an
                // animation, any other value opens it plainly with fromId as the player id.
                // redirectType 2 opens h5Url if it is set.
                if (noticeData.redirectType == 1) {
                    if (noticeData.roomId != 0) {
                        if (noticeData.operationType == 3) {
                            noticeClickListener.clickToRoomAndPlayAnim(noticeData.roomId, noticeData.playerId, noticeData.guardData);
                        } else {
                            noticeClickListener.clickToRoom(null, noticeData.fromId, null, noticeData.roomId, null, false);
                        }
                    }
                } else if (noticeData.redirectType == 2) {
                    if (TextUtils.isEmpty(noticeData.h5Url)) {
                        return;
                    }
                    noticeClickListener.clickToH5(noticeData.h5Url);
                }

            }
        });
        int mIconCount = 0;
        float textWidth = 0;
        if (noticeData.content != null && noticeData.content.size() > 0) {
            for (int i = 0; i < noticeData.content.size(); i++) {
                int padding = 0;
                LiveNoticeData.LiveNoticeDataListItem dataListItem = noticeData.content.get(i);
                // Image entries: a 14 dp wide, 30 dp tall slot with a 2 dp right gap, loaded at
                // 14x14 dp with a stub and a failure drawable; only text widths go into textWidth,
                // icons are counted.
                if (dataListItem.type == 1 && !TextUtils.isEmpty(dataListItem.picUrl)) {
                    mIconCount++;
                    LoadOptions options = LoadOptions.defaultOption();
                    options.stubImage = R.drawable.news_list_thumb_failed;
                    options.imageOnFail = R.drawable.news_list_thumb_failed;
                    options.setSize(Methods.computePixelsWithDensity(14), Methods.computePixelsWithDensity(14));
                    AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(14),
                            Methods.computePixelsWithDensity(30));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.setMargins(padding, 0, Methods.computePixelsWithDensity(2), 0);
                    imageView.loadImage(dataListItem.picUrl, options, null);
                    item.noticeHolder.main.addView(imageView, layoutParams);
                } else {
                    // Text entries: single line, 30 dp tall, size 12 unless fontSize is given,
                    // white unless fontColor is given.
                    if (!TextUtils.isEmpty(dataListItem.fontContent)) {
                        TextView itemText = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                Methods.computePixelsWithDensity(30));
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        itemText.setSingleLine();
                        itemText.setIncludeFontPadding(false);
                        itemText.setGravity(Gravity.CENTER);
                        itemText.setText(dataListItem.fontContent);
                        if (dataListItem.fontSize != 0) {
                            itemText.setTextSize(dataListItem.fontSize);
                        } else {
                            itemText.setTextSize(12);
                        }

                        if (!TextUtils.isEmpty(dataListItem.fontColor)) {
                            setTextColor(itemText, dataListItem.fontColor);
                        } else {
                            setTextColor(itemText, "#FFFFFF");
                        }
                        Rect bounds = new Rect();
                        TextPaint textPaint = itemText.getPaint();
                        // Measured after setTextSize, so the font size changes the width added.
                        textPaint.getTextBounds(dataListItem.fontContent, 0, dataListItem.fontContent.length(), bounds);
                        textWidth += bounds.width();
                        item.noticeHolder.main.addView(itemText, layoutParams);
                    }
                }
            }
        }

        // With text widths of 200 px, two icons and density 2 (14 dp = 28, 2 dp = 4), the width is
        // 200 + 2 × 32 = 264.
        item.textMeasuredWidth = (int) textWidth + mIconCount * (Methods.computePixelsWithDensity(14) + Methods.computePixelsWithDensity(2));
        // Speed is three times the pixel size of text size 12 per second; if that size is 24, 264
        // × 1000 / 72 gives 3666 ms after integer division.
        item.moveSpeed = item.textMeasuredWidth * 1000 / (Methods.computePixelsTextSize(12) * 3);
        if (totalLine == 0) {
            totalHeight = getMeasuredHeight();
            if (lineHeight != 0) {
                totalLine = totalHeight / lineHeight;
            }
        }
        int showLine = line;
        if (totalLine != 0) {
            // A row greater than totalLine is replaced by a random row from 0 to totalLine - 1.
            if (showLine > totalLine) {
                showLine = random.nextInt(totalLine);
            }
        }
        item.verticalPos = showLine * lineHeight;
        showBarrageItem(item, noticeData, manager);
    }

    /**
     * Fills a TextView from one notice entry and returns its text width, or hides the view and
     * returns 0 when there is no text.
     */
    private int setNoticeText(LiveNoticeData.LiveNoticeDataListItem dataListItem, TextView itemText) {
        if (!TextUtils.isEmpty(dataListItem.fontContent)) {
            itemText.setText(dataListItem.fontContent);
            if (dataListItem.fontSize != 0) {
                itemText.setTextSize(dataListItem.fontSize);
            } else {
                itemText.setTextSize(12);
            }

            if (!TextUtils.isEmpty(dataListItem.fontColor)) {
                setTextColor(itemText, dataListItem.fontColor);
            } else {
                setTextColor(itemText, "#FFFFFF");
            }
            itemText.setVisibility(VISIBLE);
            Rect bounds = new Rect();
            TextPaint textPaint = itemText.getPaint();
            textPaint.getTextBounds(dataListItem.fontContent, 0, dataListItem.fontContent.length(), bounds);
            return bounds.width();
        } else {
            itemText.setVisibility(GONE);
        }

        return 0;
    }

    /**
     * Minimum width of the most recent icon loaded by loadImageIcon.
     */
    private int imageSize;
    /**
     * Pending icon loads, kept so clearImageIcon can cancel them before a new notice.
     */
    private ArrayList<Future<?>> taskFutures = new ArrayList<Future<?>>();

    /**
     * Cancels each pending load with interruption, then empties the list.
     */
    public void clearImageIcon() {
        for (Future<?> f : taskFutures) {
            if (f != null) {
                f.cancel(true);
            }
        }
        taskFutures.clear();
    }

    /**
     * 加载表面表情
     *
     * @param url      图片url
     * @param itemText textView
     */
    private void loadImageIcon(String url, TextView itemText) {
        // Loads an icon and, on success, puts it at the text's left with 5 dp padding and makes
        // the TextView visible.
        Future<?> substring = RecyclingImageLoader.loadImage(null, url, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, RecyclingImageView recyclingImageView, LoadOptions loadOptions, Drawable drawable, boolean b) {
                // Only a result for the requested URL is applied.
                if (s != null && s.equals(url)) {
                    imageSize = drawable.getMinimumWidth();
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    itemText.setCompoundDrawables(drawable, null, null, null);
                    itemText.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
                    itemText.setVisibility(VISIBLE);
                }
            }
        });
        taskFutures.add(substring);
    }

    /**
     * Adds the notice container, slides it left by its own width, keeps the manager's flags and
     * counters current, and reveals or collapses the enclosing views on the first and last notice.
     */
    private void showBarrageItem(final BarrageItem item, final LiveNoticeData noticeData, LiveNoticeShowManager manager) {
        int screenWidth = getRight() - getLeft() - getPaddingLeft();
        RelativeLayout.LayoutParams barrageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        barrageViewLayoutParams.topMargin = item.verticalPos;
        if (noticeClickListener != null) {
            noticeClickListener.addView(item.noticeHolder.main);
        }
        this.addView(item.noticeHolder.main, barrageViewLayoutParams);
        // The casts below assume the grandparent is a ViewGroup and that the great-grandparent has
        // LinearLayout.LayoutParams.
        final ViewGroup parentView = (ViewGroup) getParent();
        // Starts at X 0, not off-screen, and moves left by exactly the content width.
        mAnimator = ObjectAnimator.ofFloat(item.noticeHolder.main,
                "translationX", 0, -item.textMeasuredWidth);	// 动画
        mAnimator.setDuration(item.moveSpeed);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Final copy, so a delayed start in the reveal listeners runs this notice's animator even
        // if a later notice has replaced mAnimator.
        final ValueAnimator noticeAnimator = mAnimator;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For a "first" notice, each frame checks the queue; while mNoticeDatas1 has
                // entries the children are stripped and the next notice is asked for at once,
                // while this animator keeps running.
                if ("first".equals(noticeData.guardData) && manager.mNoticeDatas1.size() > 0) {
                    item.noticeHolder.main.clearAnimation();
                    if (noticeClickListener != null) {
                        noticeClickListener.removeView(item.noticeHolder.main);
                    }
                    item.noticeHolder.main.removeAllViews();
                    manager.showNotice1(0);
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // Schedules the next notice: with a repeated notice (showTime set, showCount > 1)
                // it passes showTime × 1000 plus the travel time, e.g. 5000 + 3666; otherwise
                // travel time + 300. With an empty queue it only records this width.
                if (manager != null) {
                    if ("first".equals(noticeData.guardData)) {
                        manager.isNoticeViewShowing1 = true;
                        if (manager.mNoticeDatas1.size() > 0) {
                            if (noticeData.showTime != 0 && noticeData.showCount > 1) {
                                manager.showNotice1(noticeData.showTime * 1000L + item.textMeasuredWidth * 1000 / (Methods.computePixelsTextSize(12) * 3));
                            } else {
                                manager.showNotice1(item.textMeasuredWidth * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                            }
                        } else {
                            manager.lastItemWidth1 = item.textMeasuredWidth;
                        }
                    } else {
                        manager.isNoticeViewShowing = true;
                        if (manager.mNoticeDatas.size() > 0) {
                            if (noticeData.showTime != 0 && noticeData.showCount > 1) {
                                manager.showNotice(noticeData.showTime * 1000L + item.textMeasuredWidth * 1000 / (Methods.computePixelsTextSize(12) * 3));
                            } else {
                                manager.showNotice(item.textMeasuredWidth * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                            }
                        } else {
                            manager.lastItemWidth = item.textMeasuredWidth;
                        }
                    }

                }
                // Undoes a GONE set by an earlier notice's end listener.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleanup order: notify the listener, drop the children, detach the container,
                // then return the item to the pool.
                item.noticeHolder.main.clearAnimation();
                if (noticeClickListener != null) {
                    noticeClickListener.removeView(item.noticeHolder.main);
                }
                item.noticeHolder.main.removeAllViews();
                removeView(item.noticeHolder.main);
                mBarrageItemPool.addInToPool(item, true);
                if (manager != null) {
                    if ("first".equals(noticeData.guardData)) {
                        // generateItemNum1 counts live "first" notices; at zero the width and
                        // showing flag are reset, this view hides, and the grandparent collapses
                        // with scaleX 1 to 0 over 300 ms.
                        --manager.generateItemNum1;
                        if (manager.generateItemNum1 == 0) {
                            manager.lastItemWidth1 = 0;
                            manager.isNoticeViewShowing1 = false;
                            // 直接隐藏
                            setVisibility(GONE);
                            if (parentView != null && parentView.getParent() != null) {
                                Animator hideAnimator = ObjectAnimator.ofFloat(parentView.getParent(), "scaleX", 1f, 0f).setDuration(300);
                                hideAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        parentView.setVisibility(GONE);
                                        ((ViewGroup) parentView.getParent()).setVisibility(GONE);
                                        // Resets the great-grandparent's top margin to 0, undoing
                                        // the -30 dp shift applied when a "first" notice was
                                        // revealed.
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ViewGroup) parentView.getParent().getParent()).getLayoutParams();
                                        layoutParams.topMargin = Methods.computePixelsWithDensity(0);
                                        ((ViewGroup) parentView.getParent().getParent()).setLayoutParams(layoutParams);
                                    }
                                });
                                hideAnimator.start();
                            }
                        }
                    } else {
                        // Same countdown for the other channel, without the margin reset.
                        --manager.generateItemNum;
                        if (manager.generateItemNum == 0) {
                            manager.lastItemWidth = 0;
                            manager.isNoticeViewShowing = false;
                            setVisibility(GONE);
                            if (parentView != null && parentView.getParent() != null) {
                                Animator hideAnimator = ObjectAnimator.ofFloat(parentView.getParent(), "scaleX", 1f, 0f).setDuration(300);
                                hideAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        parentView.setVisibility(GONE);
                                        ((ViewGroup) parentView.getParent()).setVisibility(GONE);
                                    }
                                });
                                hideAnimator.start();
                            }

                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // If the grandparent is GONE it is revealed first: its pivot moves to the portrait screen
        // width and it scales from 0 to 1 over 300 ms while the parent stays hidden; otherwise the
        // animator starts at once.
        if (parentView != null && parentView.getParent() != null) {
            if (((ViewGroup) parentView.getParent()).getVisibility() == GONE) {
                ((ViewGroup) parentView.getParent()).setPivotX(Variables.screenWidthForPortrait);
                ((ViewGroup) parentView.getParent()).setVisibility(VISIBLE);
                parentView.setVisibility(GONE);
                Animator showAnimator = ObjectAnimator.ofFloat(parentView.getParent(), "scaleX", 0f, 1f).setDuration(300);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if ("first".equals(noticeData.guardData)) {
                            // For a "first" notice, the great-grandparent's top margin then moves
                            // from 0 to -30 dp over 500 ms before the parent is shown and the
                            // notice starts.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(Methods.computePixelsWithDensity(0), -Methods.computePixelsWithDensity(30));
                            valueAnimator.setDuration(500);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                                            ((ViewGroup) parentView.getParent().getParent()).getLayoutParams();
                                    layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                                    parentView.getParent().getParent().requestLayout();
                                }
                            });
                            valueAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    GiftBarrageView.super.onAnimationEnd();
                                    parentView.setVisibility(VISIBLE);
                                    ((ViewGroup) parentView.getParent()).setVisibility(VISIBLE);
                                    // Starts the animator created for this notice.
                                    noticeAnimator.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            valueAnimator.start();
                        } else {
                            // Other notices start right after the scale-in finishes.
                            super.onAnimationEnd(animation);
                            parentView.setVisibility(VISIBLE);
                            ((ViewGroup) parentView.getParent()).setVisibility(VISIBLE);
                            noticeAnimator.start();
                        }
                    }
                });
                showAnimator.start();
            } else {
                // The grandparent is already visible, so the slide starts without a reveal.
                mAnimator.start();
            }
        } else {
            // Without a grandparent there is nothing to reveal, so the slide starts at once.
            mAnimator.start();
        }
    }



}
