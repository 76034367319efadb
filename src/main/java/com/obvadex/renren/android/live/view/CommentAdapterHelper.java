/*
 * Renders one live-room comment into a TextView in three pieces: an optional prefix, a name
 * section with badges, and a body chosen by the comment's type. A caller first binds a comment and
 * view with updateData, which clears the view, makes a fresh rich-text builder and picks the name
 * and body colors, then calls combine, which runs the three stages in order. The first two stages
 * queue segments on the builder and the name stage usually binds them to the view; the body stage
 * appends to the view directly or replaces its text, then sets background and padding. The level
 * badge comes from a composed-bitmap cache, from eleven bundled icons, or from a placeholder span
 * that an asynchronous task loads. The current comment, view, colors and lazily built spans are
 * instance state reused from call to call, so one helper renders one comment at a time.
 */
package com.obvadex.renren.android.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.car.utils.LiveCarUtil;
import com.obvadex.renren.android.live.comment.AsyncLoadLevelIconForCommentTask;
import com.obvadex.renren.android.live.comment.BitmapModel;
import com.obvadex.renren.android.live.comment.LevelBitmapCache;
import com.obvadex.renren.android.live.comment.LevelPaint;
import com.obvadex.renren.android.live.comment.ReplacedVerticalImageSpan;
import com.obvadex.renren.android.live.comment.richText.RichTextHelper;
import com.obvadex.renren.android.live.comment.richText.impl.BaseImageSpanLoaderForRenren;
import com.obvadex.renren.android.live.downLoad.RenrenImageGetter;
import com.obvadex.renren.android.live.giftShow.ChristmasItem;
import com.obvadex.renren.android.live.giftShow.LiveCommentNoticeData;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.livetv.TVLiveActivity;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the per-comment rendering state; each updateData call overwrites it, so the fields only
 * describe the most recently bound comment.
 */
public class CommentAdapterHelper {

    private static final String TAG = "CommentAdapterHelper";
    /**
     * The three rendered pieces of the current comment; updateData resets all three to null and
     * each stays null unless its stage builds it as a SpannableString.
     */
    public SpannableString firstSS, secondSS, thirdSS;

    /**
     * Built once in initResources from the bundled level icons and used to compose a level number
     * onto a base icon bitmap.
     */
    LevelPaint paint;
    /**
     * Recreated in every updateData call around the current TextView, so segments queued for an
     * earlier comment never carry over.
     */
    RichTextHelper.Builder builder;

    /**
     * Slot i holds the bundled icon for level step i + 1, so steps 1 to 11 map to indexes 0 to 10;
     * getBitmapFromLocal clamps steps into that range.
     */
    Bitmap[] levelIconBitmaps = new Bitmap[11];

    /**
     * Default decode options shared by all eleven decodes in initResources.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    private BaseLiveRoomFragment mBaseLiveRoomFragment;

    /**
     * Per-instance cache of base and composed level bitmaps, keyed by level step and level, read
     * before any network load is started.
     */
    LevelBitmapCache levelBitmapCache = new LevelBitmapCache();
    private LiveCommentData mLiveCommentData;
    private TextView mTextView;
    private Context mContext;
    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels; changeFontSize only
     * affects stages run after it.
     */
    private int commentAndNameSize = 14;
    /**
     * Alpha 89 out of 255 gives a shadow about 35% opaque, applied by every stage that styles
     * text.
     */
    public final int shadowLayerColor = Color.argb(89, 6, 0, 1);
    /**
     * Placeholders only; initColor overwrites both for every comment before any stage runs.
     */
    public int nameColor = 0x00000000, commentColor = Color.rgb(255, 255, 255);
    /**
     * Only the three-argument updateData sets this; the two-argument overload leaves it as it was,
     * and while it is true setTextViewBackground leaves the view's background alone.
     */
    private boolean isFromDanmu;
    private int vipWidth, vipHeight;
    /**
     * Created lazily on first use and then reused for every later comment, since the drawable
     * never changes.
     */
    private ImageSpan guzhang;
    private VerticalImageSpan imageSpanHongbao;
    private VerticalImageSpan guardianSpan;

    private  ImageSpan[] vipSpan = new ImageSpan[2];
    private int levelIndex = 0;
    private int hongbaoIndex = 0;
    private int guardianIndex = 0;
    private int vipIndex = 0;

    /**
     * Without a fragment, setDayFirst falls back to the comment's own day-first flag only.
     */
    public CommentAdapterHelper(Context context) {
        this.mContext = context;
        initResources();
    }

    /**
     * The fragment supplies the room id for the day-first lookup and opens the profile dialog when
     * a notice link is tapped inside LiveVideoActivity.
     */
    public CommentAdapterHelper(Context context, BaseLiveRoomFragment mBaseLiveRoomFragment) {
        this.mContext = context;
        this.mBaseLiveRoomFragment = mBaseLiveRoomFragment;
        initResources();
    }

    /**
     * Decodes the icon for each level 1 to 11 through ProfileIconUtils and hands the array to
     * LevelPaint; both constructors call it, so mContext must already be set.
     */
    public void initResources() {

        for (int i = 0; i < levelIconBitmaps.length; i++) {
            levelIconBitmaps[i] = BitmapFactory.decodeResource(mContext.getResources(), ProfileIconUtils.getInstance().getLevelIconRsId(i + 1), options);
        }
        paint = new LevelPaint(levelIconBitmaps);
    }

    /**
     * Runs the full reset first and only then records the flag, so the flag holds for the combine
     * call that follows.
     */
    public void updateData(LiveCommentData comment, TextView textView, boolean flag) {
        updateData(comment, textView);
        isFromDanmu = flag;
    }

    /**
     * Must be called before combine; comment must be non-null, because its toString is logged
     * before anything else.
     */
    public void updateData(LiveCommentData comment, TextView textView) {
        mLiveCommentData = comment;
        Log.v(TAG, comment.toString());
        mTextView = textView;

        if (mTextView != null) {
            // Clearing the tag matters for gift comments: the gift image callback only appends if
            // the tag still equals its URL, so a view reused for another comment drops the late
            // image.
            mTextView.setTag("");
            mTextView.setText("");
        }
        builder = new RichTextHelper.Builder(mTextView);
        firstSS = null;
        secondSS = null;
        thirdSS = null;
        // Runs last because initColor reads the comment stored just above.
        initColor();
    }

    /**
     * The name color is the same yellow in every branch; only type 1 takes a per-user body color
     * (the VIP color or white), while other types use fixed colors, e.g. type 3 gets rgb(0xcf,
     * 0x4c, 0x4c). Types 12, 13 and any unknown type fall to the default purple.
     */
    public void initColor() {
        switch (mLiveCommentData.commentType) {
            case 1:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = getCommentColor(mLiveCommentData);
                break;
            case 2:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
            case 3:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xcf, 0x4c, 0x4c);
                break;
            case 4:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xc8, 0xc8, 0xc8);
                break;
            case 5:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xff, 0xff, 0xff);
                break;
            case 6:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xff, 0xff, 0xff);
                break;
            case 7:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
            case 8:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xfd, 0x5e, 0x50);
                break;
            case 9:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
            case 10:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
            case 11:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
            default:
                nameColor = getNameColor(mLiveCommentData);
                commentColor = Color.rgb(0xaf, 0x68, 0xe6);
                break;
        }
    }


    /**
     * Stored only; the new size is applied the next time a stage calls setTextSize.
     */
    public void changeFontSize(int size) {
        commentAndNameSize = size;
    }

    /**
     * Sets the view's size and base color, colors the whole span, and adds the shared shadow; the
     * view-level color also affects any later appended text without its own span.
     */
    public void allNeedDo(SpannableString ss, int color) {

        mTextView.setTextSize(commentAndNameSize);

        mTextView.setTextColor(color);
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setShadowLayer(1.0f, 1.0f, 1.0f, shadowLayerColor);

    }

    /**
     * Colors three ranges for a gift sent to another user, e.g. toUserName "Ann" (length 3) gives
     * [0,1) in color, [1,4) in yellow and [4,end) in color. The text must be at least
     * toUserName.length() + 1 characters long, or setSpan throws.
     */
    public void doSetCommentColor(SpannableString ss, int color) {

        mTextView.setTextSize(commentAndNameSize);

        int yellowColor = Color.rgb(0xfe, 0xd7, 0x31);

        ss.setSpan(new ForegroundColorSpan(color), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(yellowColor), 1, mLiveCommentData.toUserName.length() + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(color), mLiveCommentData.toUserName.length() + 1, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        mTextView.setShadowLayer(1.0f, 1.0f, 1.0f, shadowLayerColor);

    }

    /**
     * 默认白色，VIP用户使用其专属评论颜色
     */
    public int getCommentColor(LiveCommentData data) {
        // Any exception from parsing liveVipCommentColor is printed and white is kept, so a
        // malformed VIP color never stops rendering.
        int color = Color.rgb(255, 255, 255);
        try {
            if (data.isLiveVideoVip()) {
                color = Color.parseColor(data.liveVipCommentColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Ignores data and always returns the same yellow.
     */
    public int getNameColor(LiveCommentData data) {

        return Color.rgb(0xfe, 0xd7, 0x31);
    }

    //插入一个imageSpan进SpannableString的pos位置
    public void insertSpan(int pos, SpannableString ss, ImageSpan bitmapSpan) {
        try {
            ss.setSpan(bitmapSpan, pos, pos + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only types 4 (first watch), 6 (water states other than 2) and 10 produce a prefix; type 8
     * instead rewrites commentText in place when redEnvelopeType is not 0, keeping the text that
     * follows the first occurrence of the marker word and adding the word back in front. For
     * example "A" + marker + "5" becomes marker + "5"; the text must contain the marker, or
     * indexing [1] throws.
     */
    public void getFirstSpannableString() {
        switch (mLiveCommentData.commentType) {

            case 1:
                firstSS = null;
                break;
            case 2:
                firstSS = null;
                break;
            case 3:
                firstSS = null;
                break;
            case 4://进入直播间
                if (mLiveCommentData.isFirstWatch) {
                    firstSS = new SpannableString("欢迎 ");
                } else {
                    firstSS = null;
                }
                break;
            case 5:
                firstSS = null;
                break;
            case 6://水神提示
                if (mLiveCommentData.waterState == 1) {
                    firstSS = new SpannableString("路人甲 ");
                } else if (mLiveCommentData.waterState == 2) {
                    firstSS = null;
                } else {
                    firstSS = new SpannableString("恭喜新一任水神---");
                }
                break;
            case 7:
                firstSS = null;
                break;
            case 8://直播红包公告
                firstSS = null;
                //非明细类型时，只保留"抢到了"及其之后的内容
                if (mLiveCommentData.redEnvelopeType != 0) {
                    mLiveCommentData.commentText = "抢到了" + mLiveCommentData.commentText.split("抢到了")[1];
                }
                break;
            case 9:
                firstSS = null;
                break;
            case 10://升级提示
                firstSS = new SpannableString("恭喜 ");
                break;
            case 11:
                firstSS = null;
                break;
            case 12:
                firstSS = null;
                break;
            case 13:
                firstSS = null;
                break;
            default:
                break;
        }
        // The prefix reaches the view only through the builder, which the name stage binds later;
        // types whose name stage returns early never produce a prefix.
        if (firstSS != null) {
            allNeedDo(firstSS, commentColor);
            builder.appendText(firstSS).appendForegroundColor(commentColor).next();
        }
    }

    /**
     * Queues the name section in this order: level badge, medal, red-envelope icon, day-first
     * icon, name, sale logo, guardian icon, planet icon, VIP logo. It then ends and binds the
     * builder. Types 11, 12, 13 and type 8 with redEnvelopeType 0 return before anything is queued
     * or bound.
     */
    public void getSecondSpannableString() {


        if (mLiveCommentData.commentType == 11) {
            return;
        }

        if (mLiveCommentData.commentType == 8 && mLiveCommentData.redEnvelopeType == 0) {
            return;
        }

        if (mLiveCommentData.commentType == 12) {
            return;
        }

        if (mLiveCommentData.commentType == 13) {
            return;
        }

        // A missing name falls back to the numeric user id as text, and that fallback is written
        // back into the comment.
        if (mLiveCommentData.userName == null)
            mLiveCommentData.userName = "" + mLiveCommentData.userId;

        // Type 2 shows only the plain colored name appended straight to the view, with no badges,
        // and the builder is never bound.
        if (mLiveCommentData.commentType == 2) {
            secondSS = new SpannableString(mLiveCommentData.userName);
            allNeedDo(secondSS, nameColor);
            mTextView.append(secondSS);
            return;
        }

        // The badge may be a placeholder span that the level-icon task fills in after a network
        // load.
        VerticalImageSpan levelImage = getVerticalImageSpan(mLiveCommentData.consumeLevelModel);
        builder.appendImageSpan(levelImage).next().space();

        //插入勋章
        if (!TextUtils.isEmpty(mLiveCommentData.activityMedalName)) {
            int imgRes = -1;
            // Only these three medal names map to an icon; any other name leaves imgRes at -1 and
            // adds nothing.
            switch (mLiveCommentData.activityMedalName) {
                case "神圣王者":
                    imgRes = R.drawable.icon_medal_shenshengwangzhe;
                    break;
                case "白银神圣骑士":
                    imgRes = R.drawable.icon_medal_baiyin_shenshengqishi;
                    break;
                case "青铜神圣骑士":
                    imgRes = R.drawable.icon_medal_qingtong_shenshengqishi;
                    break;
            }
            if (imgRes != -1) {
                VerticalImageSpan span = new VerticalImageSpan(mContext, imgRes, 1);
                builder.appendImageSpan(span).next().space();
            }
        }
        // The red-envelope icon appears only on type 8 with redEnvelopeType 1.
        if (mLiveCommentData.commentType == 8 && mLiveCommentData.redEnvelopeType == 1) {
            if (imageSpanHongbao == null)
                imageSpanHongbao = new VerticalImageSpan(mContext, R.drawable.red_envelope_comment_pre_icon, 1);
            builder.appendImageSpan(imageSpanHongbao).next().space();
        }
        // The day-first icon is appended with no trailing space, so it sits directly before the
        // name.
        setDayFirst();


        if (mLiveCommentData.isGuardian()) {
            if (TextUtils.isEmpty(mLiveCommentData.guardHonorName)) {
                builder.appendText(mLiveCommentData.userName).appendForegroundColor(nameColor).next().space();
            } else {
                // A guardian with an honor name shows "honor•name", e.g. honor "Knight" and name
                // "Bob" give "Knight•Bob"; without an honor name only the name is shown.
                StringBuilder nameStrBuilder = new StringBuilder();
                nameStrBuilder.append(mLiveCommentData.guardHonorName);
                nameStrBuilder.append("•");
                nameStrBuilder.append(mLiveCommentData.userName);
                String guardNameStr = nameStrBuilder.toString();
                builder.appendText(guardNameStr).appendForegroundColor(nameColor).next().space();
            }
        } else {
            builder.appendText(mLiveCommentData.userName).appendForegroundColor(nameColor).next().space();
        }

        // planetAndSaleUrlInfo is dereferenced here without a check, so every comment reaching
        // this point must carry it.
        if (mLiveCommentData.planetAndSaleUrlInfo.saleManType == 1) {
            BaseImageSpanLoaderForRenren bl = new BaseImageSpanLoaderForRenren(mLiveCommentData.planetAndSaleUrlInfo.saleManLogoUrl, mTextView, R.drawable.planet_and_sale_authority_icon);
            builder.appendNetImageSpan(bl).next().space();
        }

        if (mLiveCommentData.isGuardian()) {
            if (guardianSpan == null)
                guardianSpan = new VerticalImageSpan(mContext, R.drawable.live_room_comment_guardian_icon, 1);
            builder.appendImageSpan(guardianSpan).next().space();

        }
        if (mLiveCommentData.planetAndSaleUrlInfo.planetType == 1) {
            BaseImageSpanLoaderForRenren bl = new BaseImageSpanLoaderForRenren(
                    mLiveCommentData.planetAndSaleUrlInfo.planetLogo
                    , mTextView, R.drawable.planet_nobility_default_icon, 1);
            // Unlike the other network icons, the planet icon gets an explicit size before it is
            // queued.
            bl.setSize(19, 15);
            builder.appendNetImageSpan(bl).next().space();

        }


        if (mLiveCommentData.isLiveVideoVip()) {

            Log.v(TAG, "无缓存");
            BaseImageSpanLoaderForRenren bl = new BaseImageSpanLoaderForRenren(
                    mLiveCommentData.vipUrlInfo.liveVipNewLogo,
                    mTextView,
                    R.drawable.live_vip_without_border);

            // end() and bindToTextView() push every queued segment, including any first-stage
            // prefix, into the view in one step; both branches must do it or nothing queued
            // appears.
            builder.appendNetImageSpan(bl).next().space().end().bindToTextView();

        } else {
            builder.end().bindToTextView();
        }
    }

    //普通评论中，当日贡献第一的用户显示标识
    public void setDayFirst(){
        boolean isDayFirst = false;

        if (mBaseLiveRoomFragment!=null && mBaseLiveRoomFragment.mLiveRoomInfo != null) {

            String id = mBaseLiveRoomFragment.mLiveRoomInfo.id + "";
            String userId = mLiveCommentData.userId + "";

            String[] array = Variables.LiveRoomDayNumBOne.split(",");

            if (array != null
                    && array.length == 2
                    && array[0].equals(id)
                    && array[1].equals(userId)) {
                isDayFirst = true;
            }
        }

        isDayFirst = mLiveCommentData.isDayContriFirst ? true : isDayFirst;


        // Applied last, so neither the global match nor the comment flag can show the icon on
        // non-chat comments.
        isDayFirst = mLiveCommentData.commentType == 1 ? isDayFirst : false;

        if (isDayFirst) {
            VerticalImageSpan span = new VerticalImageSpan(mContext, R.drawable.live_day_contri_first, 1);
            builder.appendImageSpan(span);
        }

    }


    /**
     * Returns the bundled icon for the model's level step, clamped into the available range.
     */
    public Bitmap getLevelIconBitmap(ConsumeLevelModel levelModel) {
        return getBitmapFromLocal(levelModel);
    }

    /**
     * Clamps starLevelStep into 1..11 and writes the clamped value back into the model, e.g. step
     * 0 becomes 1 (index 0) and step 15 becomes 11 (index 10).
     */
    private Bitmap getBitmapFromLocal(ConsumeLevelModel levelModel) {
        if (levelModel.starLevelStep < 1)
            levelModel.starLevelStep = 1;
        if (levelModel.starLevelStep > levelIconBitmaps.length)
            levelModel.starLevelStep = levelIconBitmaps.length;
        return levelIconBitmaps[levelModel.starLevelStep - 1];
    }

    /**
     * Picks the badge in four steps. With no image URL it composes locally; otherwise it tries the
     * task's composed network bitmap, then a cached base bitmap composed here. If those fail it
     * returns the task's placeholder and starts the load. The local and task paths read the
     * current comment's consumeLevelModel, while the URL and cache checks read levelModel.
     */
    public VerticalImageSpan getVerticalImageSpan(ConsumeLevelModel levelModel) {
        //兼容旧接口，旧接口图标没有url,本地生成
        if (TextUtils.isEmpty(levelModel.starLevelImgUrl)) {
            Bitmap bitmap = getLevelBitmapWrapperForLocal(mLiveCommentData.consumeLevelModel);
            return new VerticalImageSpan(mTextView.getContext(), bitmap, 1);
        }

        // The task is built up front because both its cache lookup and its placeholder path are
        // needed; the icon size is 16 by 16.
        AsyncLoadLevelIconForCommentTask task = AsyncLoadLevelIconForCommentTask.newInstance(mTextView,
                mLiveCommentData.consumeLevelModel,
                16,
                16,
                paint,
                levelBitmapCache);

        //查看网络缓存
        Bitmap loadedBitmap = task.getLevelBitmapWrapperForNet(levelModel);
        // Recycled bitmaps are rejected because drawing one throws, so a recycled cache hit falls
        // through to the next source.
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            return new VerticalImageSpan(mTextView.getContext(), loadedBitmap, 1);
        }

        //查看缓存中有没有对应等级的baseBitmap,有则合成，合成失败或没有则开启网络请求
        Bitmap baseBitmap = levelBitmapCache.getIcon(levelModel.starLevelStep);
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            // A successful composition is cached under the step and level with type 1, so the next
            // comment at this level can take it from the cache.
            Bitmap bitmap = paint.getLevelBitmap(levelModel, baseBitmap, paint);
            if (bitmap != null && !bitmap.isRecycled()) {
                baseBitmap = bitmap;
                BitmapModel model = new BitmapModel(baseBitmap, 1);
                levelBitmapCache.addIntoCache(levelModel.starLevelStep, levelModel.starLevel, model);

                return new VerticalImageSpan(mTextView.getContext(), baseBitmap, 1);
            } else {
                //返回占位的ReplacedVerticalImageSpan，开始网络请求
                ReplacedVerticalImageSpan replacedVerticalImageSpan = task.generateReplaceSpan();
                task.beginLoad();
                return replacedVerticalImageSpan;
            }
        }

        // No usable cached bitmap: the placeholder is returned and the task's load is started.
        ReplacedVerticalImageSpan replacedVerticalImageSpan = task.generateReplaceSpan();
        task.beginLoad();

        return replacedVerticalImageSpan;
    }

    /**
     * 先从缓存中取等级图，缺失或已回收时用本地等级图标合成并存入缓存
     */
    private Bitmap getLevelBitmapWrapperForLocal(ConsumeLevelModel levelModel) {
        BitmapModel model = levelBitmapCache.getObject(levelModel.starLevelStep, levelModel.starLevel, TextUtils.isEmpty(levelModel.starLevelImgUrl) ? 0 : 1);
        //防止图片回收
        if (model == null || model.getBitmap() == null || model.getBitmap().isRecycled()) {
            // Composes onto the bundled icon for the clamped step, then stores it so later
            // comments at this level reuse it.
            Bitmap bitmap = paint.getLevelBitmap(levelModel, getLevelIconBitmap(levelModel), paint);
            model = new BitmapModel(bitmap, TextUtils.isEmpty(levelModel.starLevelImgUrl) ? 0 : 1);
            levelBitmapCache.addIntoCache(levelModel.starLevelStep, levelModel.starLevel, model);

        }
        return model.getBitmap();
    }

    /**
     * Builds the body for each comment type and either appends it after the bound name section or,
     * for types 12 and 13, replaces the view's whole text. Every type then gets the background and
     * padding step.
     */
    public void getThirdSpannableString() {
        if (guzhang == null)
            guzhang = new ImageSpan(mContext, R.drawable.guzhang, ImageSpan.ALIGN_BOTTOM);

        switch (mLiveCommentData.commentType) {
            case 1://聊天评论
                // Chat bodies are ": " plus the text, then converted through processComment and
                // the rich-text parser before appending.
                thirdSS = processComment(": " + mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(RichTextParser.getInstance().parse(mContext, thirdSS));
                break;
            case 2:
                thirdSS = new SpannableString(": " + mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 3://送礼提示，礼物图片加载后追加在末尾
                // Gift bodies use the split recipient coloring only when the gift is sent to a
                // named user.
                thirdSS = new SpannableString(mLiveCommentData.commentText);
                if (mLiveCommentData.isSendGiftToUserComment) {
                    doSetCommentColor(thirdSS, commentColor);
                } else {
                    allNeedDo(thirdSS, commentColor);
                }
                mTextView.append(thirdSS);
                final LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.common_default_head;
                // The tag records which gift URL this view is waiting for; the callback below
                // checks it against the loaded URI.
                mTextView.setTag(mLiveCommentData.giftUrl);
                final TextView giftTextView = mTextView;
                final AutoAttachRecyclingImageView autoRecyclingImage = new AutoAttachRecyclingImageView(mContext);
                autoRecyclingImage.loadImage(mLiveCommentData.giftUrl, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isFirst) {
                        if (giftTextView != null && giftTextView.getTag() != null && ((String) giftTextView.getTag()).equals(imageUri)) {
                            SpannableStringBuilder text = SpannableStringBuilder.valueOf(giftTextView.getText());
                            // The first of the two spaces carries the image and the second leaves
                            // a gap after it.
                            SpannableString svImage = new SpannableString("  ");
                            svImage.setSpan(new VerticalImageSpan(giftTextView.getContext(),
                                    NetImageSizeControlUtils.translateOldDrawableForOriginal(NetImageSizeControlUtils.getBitmapDrawable(drawable)), 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.append(svImage);
                            giftTextView.setText(text);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                    }

                    @Override
                    public void onLoadingProgress(int value, int progress) {
                    }

                    @Override
                    public boolean onNeedProgress() {
                        return false;
                    }
                });
                break;
            case 4://进入直播间
                // Without a car the body is plain text; with a car the car name is made bold and
                // clickable. Its range starts after one space and the verb, e.g. a verb of length
                // 2 and a name of length 4 give [3,7).
                if (!mLiveCommentData.withCar) {
                    if (!mLiveCommentData.isFirstWatch) {
                        thirdSS = new SpannableString(" 进入直播间");
                    } else {
                        thirdSS = new SpannableString(" 首次观看人人直播");
                    }
                    allNeedDo(thirdSS, commentColor);
                    mTextView.append(thirdSS);
                } else {
                    if (!mLiveCommentData.isFirstWatch) {
                        thirdSS = new SpannableString(" " + mLiveCommentData.carVerb + mLiveCommentData.carName + "进入直播间");
                    } else {
                        thirdSS = new SpannableString(" " + mLiveCommentData.carVerb + mLiveCommentData.carName + "首次观看人人直播");
                    }
                    mTextView.setTextSize(commentAndNameSize);
                    mTextView.setTextColor(commentColor);
                    thirdSS.setSpan(new ForegroundColorSpan(commentColor), 0, thirdSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    thirdSS.setSpan(new StyleSpan(Typeface.BOLD), " ".length() + mLiveCommentData.carVerb.length(), " ".length() + mLiveCommentData.carVerb.length() + mLiveCommentData.carName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final int carId = mLiveCommentData.carId;
                    final int carType = mLiveCommentData.carType;
                    // A transparent highlight stops the text from flashing a color when the car
                    // name is tapped.
                    mTextView.setHighlightColor(mContext.getResources().getColor(
                            android.R.color.transparent));
                    ClickableSpan click = new ClickableSpan() {
                        public void onClick(View widget) {
                            LiveCarUtil.showCarDialog(mTextView, carId, carType);
                        }

                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Type 1 cars show the name in yellow, all others in white, and the
                            // underline is removed.
                            if (carType == 1) {
                                ds.setColor(Color.rgb(0xfe, 0xd7, 0x31));
                            } else {
                                ds.setColor(Color.WHITE);
                            }
                            ds.setUnderlineText(false);
                        }
                    };
                    thirdSS.setSpan(click, " ".length() + mLiveCommentData.carVerb.length(), " ".length() + mLiveCommentData.carVerb.length() + mLiveCommentData.carName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextView.setShadowLayer(1.0f, 1.0f, 1.0f, shadowLayerColor);
                    mTextView.append(thirdSS);
                    // A movement method is required for a ClickableSpan to receive taps in a
                    // TextView.
                    mTextView.setMovementMethod(CommentTextView.LocalLinkMovementMethod.getInstance());
                }
                break;
            case 5:
                thirdSS = new SpannableString(" " + mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 6://水神提示
                if (mLiveCommentData.waterState == 1) {
                    thirdSS = new SpannableString(" 成功晋级为水神，快点来PK Ta ！  ");
                } else if (mLiveCommentData.waterState == 2) {
                    thirdSS = new SpannableString(" 蝉联水神，说不定下一个就是你哦！");
                } else {
                    // The single character exists only to carry the guzhang image span.
                    thirdSS = new SpannableString("*");
                    thirdSS.setSpan(guzhang, 0, 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);

                break;
            case 7:
                // The concatenation is just a two-space lead before the text.
                thirdSS = new SpannableString("" + "  " + mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 8://直播红包公告
                thirdSS = new SpannableString(mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 9:
                thirdSS = new SpannableString(" " + mLiveCommentData.commentText);
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 10://升级提示
                thirdSS = new SpannableString("，成功升级啦~ ");
                allNeedDo(thirdSS, commentColor);
                mTextView.append(thirdSS);
                break;
            case 11:
                if (!TextUtils.isEmpty(mLiveCommentData.commentText)) {
                    thirdSS = new SpannableString(mLiveCommentData.commentText);
                    allNeedDo(thirdSS, commentColor);
                    mTextView.append(thirdSS);
                }
                break;
            case 12://圣诞活动
                // setText replaces the whole view text; the name stage returned early for type 12,
                // so nothing bound is lost.
                SpannableStringBuilder ssb = processChristmasComment();
                if (ssb != null) {
                    mTextView.setText(ssb);
                }
                break;
            case 13://评论公告
                SpannableStringBuilder sssb = processCommentNotice();
                if (sssb != null) {
                    mTextView.setText(sssb);
                    // Notice links need the shadow and movement method set on the view so their
                    // clickable spans respond.
                    mTextView.setShadowLayer(1.0f, 1.0f, 1.0f, shadowLayerColor);
                    mTextView.setMovementMethod(CommentTextView.LocalLinkMovementMethod.getInstance());
                }
                break;
            default:
                break;
        }
        // Padding of 8, 3, 6 and 3 dp is converted to pixels by screen density on every render.
        setTextViewBackground();
        mTextView.setPadding(Methods.computePixelsWithDensity(8),
                Methods.computePixelsWithDensity(3),
                Methods.computePixelsWithDensity(6),
                Methods.computePixelsWithDensity(3));

    }

    /**
     * Re-encodes the text with the platform default charset and decodes it as UTF-8, which leaves
     * it unchanged when the default is UTF-8. Text with an alt value ending in gif takes the emoji
     * path, and anything else is parsed as HTML.
     */
    public SpannableString processComment(String commentText) {
        SpannableString spannableString = null;
        try {
            commentText = new String(commentText.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Pattern img = Pattern
                .compile(".*alt='(.*gif)'"); // 匹配带gif图片的信息
        Matcher imgMatcher = img.matcher(commentText);
        if (imgMatcher.find()) {
            // The emoji path keeps only the bracketed alt value, e.g. ": hi <img
            // alt='smile.gif'/>" becomes "[smile.gif]", and the rest of the text is dropped.
            spannableString = processRenRenEmoj(commentText);
        } else {
            spannableString = processOtherCommentNew(commentText);
        }
        return spannableString;
    }

    /**
     * The image getter runs on the thread pool of whichever of the three activity types hosts the
     * view; with no such activity, or a shut-down pool, the body is returned empty.
     */
    public SpannableString processOtherCommentNew(String commentText) {
        ExecutorService executorService = null;
        if(mContext instanceof LiveVideoActivity){
            executorService = ((LiveVideoActivity) mContext).pool;
        }else if(mContext instanceof LiveRecorderActivity){
            executorService = ((LiveRecorderActivity) mContext).pool;
        }else if(mContext instanceof TVLiveActivity){
            executorService = ((TVLiveActivity) mContext).pool;
        }


        if (executorService != null && !executorService.isShutdown()){
            Html.ImageGetter renRenImageGetter = new RenrenImageGetter(executorService);
            // Html.fromHtml asks the image getter for each img tag while parsing.
            Spanned sp = Html.fromHtml(commentText, renRenImageGetter, null);
            return new SpannableString(sp);
        }
        return new SpannableString("");
    }

    public SpannableString processRenRenEmoj(String commentText) {
        Pattern pa = Pattern.compile(".*alt='(.*)'");
        Matcher mc = pa.matcher(commentText);
        if (mc.find()) {
            String content = "[" + mc.group(1) + "]";
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    /**
     * Places the sock icon on a "%" at index 0, then appends each non-empty item in its own color.
     * sockContent mirrors the builder's text so start and end match, e.g. items "Merry" then "Eve"
     * get [1,6) and [6,9). Only index errors are caught; item colors must parse.
     */
    public SpannableStringBuilder processChristmasComment() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            String sockContent = "";
            VerticalImageSpan span = new VerticalImageSpan(mContext, R.drawable.christmas_socks_icon, 1);
            sockContent += "%";  // “%”代表圣诞袜图标
            builder.append(sockContent);
            builder.setSpan(span, sockContent.length() - ("%").length(), sockContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int offset = sockContent.length();

            if (mLiveCommentData.christmasItems != null) {
                int start = offset;
                int end = offset;
                for (ChristmasItem item : mLiveCommentData.christmasItems) {
                    if (!TextUtils.isEmpty(item.content)) {
                        String founcContent = item.content;
                        start = end;
                        sockContent += founcContent;
                        end = sockContent.length();
                        builder.append(item.content);
                        if (!TextUtils.isEmpty(item.color)) {
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(item.color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

        } catch (IndexOutOfBoundsException e) {
            Methods.logInfo(TAG,"弹幕截取出现数组越界 ");
        }
        return builder;
    }

    /**
     * Adds the level badge on a leading "% " only when starLevel is non-zero. It then appends each
     * non-empty item as a plain-colored run when userId is 0, or as a clickable link that opens
     * that user's profile in the hosting activity. fontColor must be non-null, since it is
     * trimmed.
     */
    public SpannableStringBuilder processCommentNotice() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (mLiveCommentData.consumeLevelModel.starLevel != 0) {
            VerticalImageSpan imageSpan = getVerticalImageSpan(mLiveCommentData.consumeLevelModel);
            builder.append("% ");
            builder.setSpan(imageSpan, 0, "%".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mLiveCommentData.commentNoticeDataListItems != null && mLiveCommentData.commentNoticeDataListItems.size() > 0) {
            int start = builder.length();
            for (final LiveCommentNoticeData.LiveCommentNoticeDataListItem liveCommentNoticeDataListItem : mLiveCommentData.commentNoticeDataListItems) {
                if (!TextUtils.isEmpty(liveCommentNoticeDataListItem.fontContent)) {
                    builder.append(liveCommentNoticeDataListItem.fontContent);
                    int end = builder.length();
                    if (!TextUtils.isEmpty(liveCommentNoticeDataListItem.fontColor.trim())) {
                        if (liveCommentNoticeDataListItem.userId == 0) {
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(liveCommentNoticeDataListItem.fontColor.trim())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            TextViewClickableSpan linkSpan = new TextViewClickableSpan(Color.parseColor(liveCommentNoticeDataListItem.fontColor.trim()), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LiveRoomAudienceModel liveRoomAudienceModel = new LiveRoomAudienceModel();
                                    liveRoomAudienceModel.userId = liveCommentNoticeDataListItem.userId;
                                    liveRoomAudienceModel.name = liveCommentNoticeDataListItem.fontContent;
                                    if (mContext instanceof LiveVideoActivity){
                                        // In LiveVideoActivity the dialog is opened through the
                                        // fragment passed to the constructor; other activity types
                                        // except the recorder do nothing on tap.
                                        mBaseLiveRoomFragment.showPersonalInfoDialog(liveRoomAudienceModel);
                                    }else if (mContext instanceof LiveRecorderActivity){
                                        ((LiveRecorderActivity) mContext).getPeronalInfo(liveRoomAudienceModel);
                                    }

                                }
                            });
                            builder.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // A non-zero fontSize is converted by computePixelsTextSize and applied as an
                    // absolute pixel size to this item only.
                    if (liveCommentNoticeDataListItem.fontSize != 0) {
                        builder.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(liveCommentNoticeDataListItem.fontSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Moving start forward keeps each item's spans on its own text alone.
                    start = end;
                }
            }
        }
        return builder;
    }

    /**
     * Builds a solid shape in the given color with corners rounded to 14 dp.
     */
    public static GradientDrawable getRoundRadiusBackground(int color) {
        GradientDrawable shape = new GradientDrawable();

        int adjustPixels = Methods.computePixelsWithDensity(14);
        shape.setColor(color);
        shape.setCornerRadius(adjustPixels);
        return shape;
    }

    /**
     * Only type 13 with a background color gets the rounded background; every other case clears
     * it. Danmu renders skip this step so the caller's background stays.
     */
    private void setTextViewBackground() {
        if (!isFromDanmu){
            if (mLiveCommentData.commentType == 13) {
                if (!TextUtils.isEmpty(mLiveCommentData.backgroundColor)) {
                    mTextView.setBackgroundDrawable(getRoundRadiusBackground(Color.parseColor(mLiveCommentData.backgroundColor)));
                }else {
                    mTextView.setBackgroundDrawable(null);
                }
            }else {
                mTextView.setBackgroundDrawable(null);
            }
        }

    }

    /**
     * Runs the stages in reading order, prefix then name section then body; updateData must be
     * called first so the builder, view and colors match the comment.
     */
    public void combine() {
        getFirstSpannableString();
        getSecondSpannableString();
        getThirdSpannableString();
    }


}
