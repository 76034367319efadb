/*
 * Shows the items of one FlipperAds feed event as a horizontal strip of full-width cards and pages
 * between them by touch. addInsertItem keeps, adds, hides or rebuilds the child wrappers according
 * to the event's type code, then fills each card through a per-type init method. onMeasure and
 * onLayout size the strip to one card's height and place the cards side by side, and they also set
 * mMaxIndex and mTotalWidth, which bound all scrolling. Touches go through onInterceptTouchEvent,
 * onTouchEvent and the GestureDetector, which drag the strip by scrollBy. On release,
 * completeScroll or completeFling picks a card, Flinger animates to it, and the listener receives
 * the new index.
 */
package com.obvadex.renren.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.insert.item.FlipperAds;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.PersonData;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.ui.base.WrapFragmentLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页插入的Flipper View
 * 支持两种模式下的重用
 * 1、模式1 8030 8031 34000000的重用
 * 2、模式2 3902 3906的重用
 */
@SuppressLint("NewApi")
public class FlipAdLayout extends ViewGroup {
    private static final int SCROLL_LEFT = 1;
    private static final int SCROLL_RIGHT = 2;
    /**
     * Colours and the default margin are read from the application context once, when the class is
     * loaded, so they do not follow later resource changes.
     */
    private static final int GREEN_COLOR = RenrenApplication.getContext().getResources().getColor(R.color.insert_text4);
    private static final int GREY_COLOR = RenrenApplication.getContext().getResources().getColor(R.color.insert_text2);
    private static final int BLUE_COLOR = RenrenApplication.getContext().getResources().getColor(R.color.insert_text3);
    /**
     * Static and rewritten by addInsertItem, so binding an event to one instance changes the card
     * spacing used by every FlipAdLayout in the process.
     */
    private static int ITEM_MARGIN = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.newsfeed_insert_item_margin);  //item 之间的空白间隔
    private static final int mLeftMargin = 0; //左侧大间隔
    /**
     * Subtracts the screen width from itself, so this left offset for a lone card is 0 and a
     * single card sits at the same x as a multi-card strip.
     */
    private static final int mLeftMarginForOne = (Variables.screenWidthForPortrait - Variables.screenWidthForPortrait) / 2; //左侧大间隔 for One
    /**
     * Each inner array is one group of type codes whose inflated children can be rebound in place;
     * checkReuse keeps the children only when the old and new types fall in the same group.
     */
    private final Integer[][] reUseClassify = {{8030, 8031, 34000000}, {3902, 3906}};  //可重用的模板类型
    /**
     * Created lazily by the first constructor on the context's main looper and then shared by all
     * instances.
     */
    private static Handler sHandler;

    /**
     * Snap speed in cards per millisecond; a duration is the fractional distance in cards divided
     * by this, so one full card takes about 1/0.0013 ≈ 769 ms.
     */
    private float mDefaultVelocity = 0.0013f;

    private Context mContext;
    private GestureDetector mDetector;
    /**
     * mLastX and mLastY hold the last raw touch position; -1 marks "no previous point", which
     * makes calculateDistance re-seed them and return 0.
     */
    private float mLastX;
    private float mLastY;
    private int mLastScrollX;
    /**
     * Natural height of an inflated card, measured in inflateChildView; until it is positive,
     * onMeasure keeps the parent's size and leaves mMaxIndex untouched.
     */
    public int mItemHeight;
    /**
     * Each card is one portrait screen wide, so with a full-width view exactly one card fits in
     * the viewport.
     */
    private int mItemWidth = Variables.screenWidthForPortrait;
    private boolean mIsMoving;
    /**
     * Horizontal distance summed during ACTION_MOVE until it reaches the touch slop. onScroll
     * folds it into the first scroll step and then clears it.
     */
    private float mMotionCorrection;
    private int mTouchSlop;
    /**
     * True from the first onScroll of a drag until a snap starts; onTouchEvent calls
     * completeScroll on release only when this is set.
     */
    private boolean mIsScrolling = false;
    private int mWidth;
    private int mHeight;
    private int mCount;
    /**
     * Highest card index that may be scrolled to, derived from mCount and how many cards fit in
     * the view width; it can be stale until the next measure pass.
     */
    private int mMaxIndex;
    private int mCurrentIndex = 0;
    private OnAdFlipListener mAdFlipListener;
    private Flinger mFlinger;
    /**
     * Set by completeScroll when the drag snap already changed the card, so the fling reported for
     * the same release does not move a second card.
     */
    private boolean mIsScrollWorked;
    /**
     * Width of all laid-out cards plus the gaps between them; onScroll and onFling ignore gestures
     * when this does not exceed the view width.
     */
    private int mTotalWidth;
    /**
     * SCROLL_LEFT or SCROLL_RIGHT from the gesture's start and current points; it chooses the
     * rounding threshold in caculateToScrollIndex2 and the step sign in caculateToScrollDirection.
     */
    private int mCurrentScrollDirection;
    private FlipperAds newsfeedInsertAd;
    private LayoutInflater mInflater;

    public FlipAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sHandler == null) {
            sHandler = new Handler(context.getMainLooper());
        }
        // Long press is switched off so a held finger keeps producing scroll callbacks instead of
        // ending the gesture.
        mDetector = new GestureDetector(context, new GestureListener(this));
        mDetector.setIsLongpressEnabled(false);
        mFlinger = new Flinger(context, this);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds a feed event and its cards. The event must be a FlipperAds, because it is cast below.
     * Its item type must be one of the codes handled by inflateChildView.
     */
    public void addInsertItem(NewsfeedEvent event){

        if (event == null) {
            return;
        }
        // The margin is chosen from the event's own type, while inflation and reuse use the type
        // of getItem(). The two big-app codes get a margin of 10 converted by
        // Methods.computePixelsTextSize.
        if (8120 == event.getType() || 34200000 == event.getType()) {
            ITEM_MARGIN = Methods.computePixelsTextSize(10);
        }
        else {
            ITEM_MARGIN = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.newsfeed_insert_item_margin);
        }

        // A different event restarts at card 0 with a zero-duration snap. Flinger runs on the next
        // pass of the main loop, so the jump is immediate but not synchronous.
        if (!event.equals(newsfeedInsertAd)) {
            mCurrentIndex = 0;
            scrollToItemByIndex(mCurrentIndex, 0, false);
        }

        // checkReuse compares against the previously bound event before the field is overwritten.
        // On the first bind the old event is null, so the strip is always cleared.
        boolean reUseable = checkReuse(newsfeedInsertAd, event);
        if (!reUseable) {
            removeAllViews();
        }
        newsfeedInsertAd = (FlipperAds) event;
        mCount = newsfeedInsertAd.getCount();

        int childCount = getChildCount();
        // Reused children beyond the new count become GONE rather than removed, so a later event
        // with more items can show them again. onLayout still positions them and counts them in
        // mTotalWidth.
        if (mCount <= childCount) {
            for (int i = 0; i < childCount; i++) {
                if (i < mCount) {
                    getChildAt(i).setVisibility(VISIBLE);
                }
                else {
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
        else {
            // Every existing child is re-shown first, since an earlier bind may have hidden some,
            // then only the shortfall is inflated. For example, 2 children and 5 items add 3
            // cards.
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            for (int i = 0; i < (mCount - childCount); i++) {
                addView(inflateChildView());
            }
        }

        // Every visible card is refilled by index, including reused ones, because a holder keeps
        // the views but not the old content.
        for (int i = 0; i < mCount; i++) {
            initContentView(i);
        }
    }

    /**
     * Inflates the layout for the current item type, measures its natural height into mItemHeight,
     * and wraps it in a clickable LinearLayout of exactly one card's size. That wrapper becomes
     * the child that the init methods address by index.
     */
    private View inflateChildView(){
        View view = null;
        int type = newsfeedInsertAd.getItem().getType();
        switch (type) {
            case 3901:
            case 32100000:
                view = mInflater.inflate(R.layout.newsfeed_item_insert_activities,null);
                break;
            case 3902:
            case 3906:
                view = mInflater.inflate(R.layout.newsfeed_item_insert_stage_ii,null);
                break;
            case 3904:
                view = mInflater.inflate(R.layout.newsfeed_item_insert_person, null);
                break;
            case 8030:
            case 8031:
            case 34000000:
                view = mInflater.inflate(R.layout.newsfeed_item_insert_content,null);
                break;
            case 8120:
            case 34200000:
                view = mInflater.inflate(R.layout.newsfeed_item_insert_big_appt,null);
                break;
            default:
                break;
        }

        // The last card inflated decides mItemHeight for the whole strip; cards kept through reuse
        // do not re-measure it.
        mItemHeight = getChildHeight(view);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.addView(view, new LinearLayout.LayoutParams(mItemWidth,mItemHeight));
        linearLayout.setClickable(true);
        return linearLayout;
    }

    /**
     * Dispatches by the same type codes as inflateChildView, so the filled layout matches the one
     * inflated; an unlisted type leaves the card unfilled.
     */
    private void initContentView(int index){
        int type = newsfeedInsertAd.getItem().getType();
        switch (type) {
            case 3901:
            case 32100000:
                initActivityView(index);
                break;
            case 3902:
            case 3906:
                initRecPhotoView(index);
                break;
            case 3904:
                initRecPerson(index);
                break;
            case 8030:
            case 8031:
            case 34000000:
                initAppOrAccountView(index);
                break;
            case 8120:
            case 34200000:
                initBigApp(index);
                break;
            default:
                break;
        }
    }

    /**
     * Fills a person card. When getRecPerson returns null the card keeps its previous content and
     * listeners.
     */
    private void initRecPerson(int index) {
        PersonData personData = newsfeedInsertAd.getRecPerson(index);
        if (personData == null) {
            return;
        }
        View view = getChildAt(index);
        view.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        PersonViewHolder personViewHolder = null;
        // The holder is cached in the wrapper's tag, and findViewById searches its descendants.
        // Reuse is only possible between types of one reUseClassify group, so the cached holder
        // matches the layout.
        if (view.getTag() == null) {
            personViewHolder = new PersonViewHolder(view);
            view.setTag(personViewHolder);
        }
        else {
            personViewHolder = (PersonViewHolder) view.getTag();
        }
        LoadOptions options = new LoadOptions();
        options.defaultBitmap = DefaultIconUtils.getDefaultHead();
        options.imageOnFail = R.drawable.common_default_head;
        personViewHolder.iconView.loadImage(personData.headUrl,options,null);
        personViewHolder.iconView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        // 人名
        personViewHolder.nameView.setText(personData.userName);
        personViewHolder.nameView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        // 性别
        personViewHolder.genderView.setText(personData.gender == 1 ? "男" : "女");

        // 在线状态
        personViewHolder.statusView.setTextColor(personData.status == 1 ? GREEN_COLOR : GREY_COLOR);
        personViewHolder.statusView.setText(personData.status == 1 ? "在线" : "离线");

        // 距离
        personViewHolder.distanceView.setText(personData.distance);

        // 标签
        personViewHolder.tagView.setText(newsfeedInsertAd.getPersonTag(index));

        // 按钮
        personViewHolder.button.setOnClickListener(newsfeedInsertAd.getButtonOnClickListener(index));
    }

    /**
     * Fills a photo card and afterwards trims the description so that the title, info and
     * description rows together stay within six lines.
     */
    private void initRecPhotoView(int index) {
        View view = getChildAt(index);
        view.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        ViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        LoadOptions options = new LoadOptions();
        options.defaultBitmap = DefaultIconUtils.getDefaultHead();
        options.imageOnFail = R.drawable.common_default_head;
        holder.iconView.loadImage(newsfeedInsertAd.getImageUrl(index),options, null);
        holder.iconView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        // 语音播放按钮
        if (newsfeedInsertAd.getAudio(index) != null) {
            holder.voiceView.setVisibility(View.VISIBLE);
            AudioModel audioModel = newsfeedInsertAd.getAudio(index);
            holder.voiceView.setAudioData(audioModel);
            holder.voiceView.setOnClickListener(newsfeedInsertAd.getVoiceOnClickListener(index));
        }else {
            holder.voiceView.setVisibility(View.GONE);
        }


        // 标题文本
        String insertTitle = newsfeedInsertAd.getInsertTitleText(index);
        if (!TextUtils.isEmpty(insertTitle)) {
            holder.titleView.setVisibility(VISIBLE);
            holder.titleView.setText(insertTitle);
        }else {
            holder.titleView.setVisibility(GONE);
        }
        holder.titleView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        String shootPlace = newsfeedInsertAd.getInsertInfoText(index);
        if (!TextUtils.isEmpty(shootPlace)){
            holder.infoLayout.setVisibility(VISIBLE);
            holder.infoView.setTextColor(BLUE_COLOR);
            holder.infoView.setText(shootPlace);
        }else {
            holder.infoLayout.setVisibility(GONE);
        }
        holder.infoLayout.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        // 描述
        String desc = newsfeedInsertAd.getInsertDescText(index);
        // The description is shown even when empty, unlike the other card types, and its line
        // limit is set later in the posted runnable.
        holder.descView.setVisibility(VISIBLE);
        holder.descView.setText(desc);
        holder.descView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));

        final ViewHolder holder1 = holder;
        // Posted because TextView.getLineCount is only meaningful after the new text has been laid
        // out. The runnable then reads the real title wrap.
        post(new Runnable() {
            @Override
            public void run() {
                int line = 0;
                if (holder1.titleView.getVisibility() == VISIBLE) {
                    // A two-line title reserves 3 of the 6 lines and a one-line title reserves 1;
                    // any other count reserves none. With a two-line title and visible info, line
                    // = 4 and the description gets 2 lines.
                    if (holder1.titleView.getLineCount() == 2) {
                        line = 3;
                    }
                    else if (holder1.titleView.getLineCount() == 1) {
                        line = 1;
                    }
                }

                if (holder1.infoLayout.getVisibility() == VISIBLE) {
                    line += 1;
                }

                holder1.descView.setMaxLines(6 - line);
            }
        });

    }

    /**
     * Fills an activity card. Each visible row among title, info, address and time adds one to
     * lines, and the description gets what is left of six.
     */
    private void initActivityView(int index) {
        View view = getChildAt(index);
        view.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        ViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        LoadOptions options = new LoadOptions();
        options.defaultBitmap = DefaultIconUtils.getDefaultHead();
        options.imageOnFail = R.drawable.common_default_head;
        holder.iconView.loadImage(newsfeedInsertAd.getImageUrl(index),options, null);

        // 标题
        int lines = 0;
        String insertTitle = newsfeedInsertAd.getInsertTitleText(index);
        if (!TextUtils.isEmpty(insertTitle)) {
            holder.titleView.setVisibility(VISIBLE);
            holder.titleView.setText(insertTitle);
            lines += 1;
        }
        else {
            holder.titleView.setVisibility(GONE);
        }

        String participant = newsfeedInsertAd.getInsertInfoText(index);
        if (!TextUtils.isEmpty(participant)) {
            holder.infoView.setVisibility(VISIBLE);
            lines += 1;
            // Activity type 1 puts the participant text on the right; any other type puts it on
            // the left.
            if (newsfeedInsertAd.getActivityType(index) == 1L) {
                holder.infoView.setGravity(Gravity.RIGHT);
            }
            else {
                holder.infoView.setGravity(Gravity.LEFT);
            }
            holder.infoView.setText(NewsfeedUtils.darkNumber(participant));
        }
        else {
            holder.infoView.setVisibility(GONE);
        }

        // 地点
        String activityAddress = newsfeedInsertAd.getActivityAdd(index);
        // Address and time are shown only for activity type 2. With title, info, address and time
        // all present, lines = 4, so the description is capped at 2.
        if (!TextUtils.isEmpty(activityAddress) && newsfeedInsertAd.getActivityType(index) == 2L) {
            holder.activityAddress.setVisibility(VISIBLE);
            lines += 1;
            holder.activityAddress.setText(activityAddress);
            holder.activityAddress.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        }
        else {
            holder.activityAddress.setVisibility(GONE);
        }

        // 时间
        String activityTime = newsfeedInsertAd.getActivityTime(index);
        if (!TextUtils.isEmpty(activityTime) && newsfeedInsertAd.getActivityType(index) == 2L) {
            holder.activityTime.setVisibility(VISIBLE);
            lines += 1;
            holder.activityTime.setText(activityTime);
        }
        else {
            holder.activityTime.setVisibility(GONE);
        }

        // 描述
        String desc = newsfeedInsertAd.getInsertDescText(index);
        if (!TextUtils.isEmpty(desc)) {
            holder.descView.setVisibility(VISIBLE);
            holder.descView.setText(desc);
            holder.descView.setMaxLines(6 - lines);
        }
        else {
            holder.descView.setVisibility(GONE);
        }

    }

    /**
     * Fills a big-app card. The banner loads only when the item's app list is non-empty, and the
     * description gets 3 lines without the info row or 2 with it.
     */
    private void initBigApp(int index) {
        View view = getChildAt(index);
        view.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        ViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        ArrayList<AppData> appList = newsfeedInsertAd.getItem().getInsertAppList();
        // When the list is null or empty, the icon keeps whatever a reused card showed before.
        if (appList != null && appList.size() > 0) {
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.newsfeed_big_app_img_b;
            options.imageOnFail = R.drawable.newsfeed_big_app_img_b;
            holder.iconView.loadImage(newsfeedInsertAd.getInsertBigUrl(index),options, null);
            holder.iconView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        }
        String title = newsfeedInsertAd.getInsertTitleText(index);
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(VISIBLE);
            holder.titleView.setText(title);
            holder.titleView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        }
        else {
            holder.titleView.setVisibility(GONE);
        }
        String info = newsfeedInsertAd.getInsertInfoText(index);
        if (!TextUtils.isEmpty(info)) {
            holder.infoView.setVisibility(VISIBLE);
            holder.infoView.setText(NewsfeedUtils.darkNumber(info));
        }
        else {
            holder.infoView.setVisibility(GONE);
        }
        String desc = newsfeedInsertAd.getInsertDescText(index);
        if (!TextUtils.isEmpty(desc)) {
            if (holder.infoView.getVisibility() != View.VISIBLE) {
                holder.descView.setMaxLines(3);
            }
            else {
                holder.descView.setMaxLines(2);
            }
            holder.descView.setVisibility(VISIBLE);
            holder.descView.setText(desc);
        }
        else {
            holder.descView.setVisibility(GONE);
        }
        // The 34200000 type takes a per-item button label; the other big-app type uses one label
        // for all cards.
        if(newsfeedInsertAd.getItem().getType() == 34200000){
            holder.insertButton.setText(newsfeedInsertAd.getButtonText(index));
        }else{
            holder.insertButton.setText(newsfeedInsertAd.getButtonText());
        }
        holder.insertButton.setOnClickListener(newsfeedInsertAd.getButtonOnClickListener(index));
    }

    /**
     * Fills an app or account card with the same title, info, description and button rules as
     * initBigApp, but it loads a round head image for every item.
     */
    private void initAppOrAccountView(int index) {
        View view = getChildAt(index);
        view.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        ViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        LoadOptions options = new LoadOptions();
        options.defaultBitmap = DefaultIconUtils.getDefaultHead();
        options.imageOnFail = R.drawable.common_default_head;
        holder.iconView.loadImage(newsfeedInsertAd.getImageUrl(index),options, null);
        holder.iconView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        String title = newsfeedInsertAd.getInsertTitleText(index);
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(VISIBLE);
            holder.titleView.setText(title);
            holder.titleView.setOnClickListener(newsfeedInsertAd.getContentOnClickListener(index));
        }
        else {
            holder.titleView.setVisibility(GONE);
        }
        String info = newsfeedInsertAd.getInsertInfoText(index);
        if (!TextUtils.isEmpty(info)) {
            holder.infoView.setVisibility(VISIBLE);
            holder.infoView.setText(NewsfeedUtils.darkNumber(info));
        }
        else {
            holder.infoView.setVisibility(GONE);
        }
        String desc = newsfeedInsertAd.getInsertDescText(index);
        if (!TextUtils.isEmpty(desc)) {
            if (holder.infoView.getVisibility() != View.VISIBLE) {
                holder.descView.setMaxLines(3);
            }
            else {
                holder.descView.setMaxLines(2);
            }
            holder.descView.setVisibility(VISIBLE);
            holder.descView.setText(desc);
        }
        else {
            holder.descView.setVisibility(GONE);
        }
        // Only type 34000000 uses a per-index button label; 8030 and 8031 share the event-wide
        // label.
        if(newsfeedInsertAd.getItem().getType() == 34000000){
            holder.insertButton.setText(newsfeedInsertAd.getButtonText(index));
        }else{
            holder.insertButton.setText(newsfeedInsertAd.getButtonText());
        }
        holder.insertButton.setOnClickListener(newsfeedInsertAd.getButtonOnClickListener(index));
    }


    /**
     * Runs the snap before the detector sees the release, so completeScroll can set
     * mIsScrollWorked before onFling, and completeFling then skips a second step.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // scroll complete
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mIsScrolling) {
                completeScroll();
            }
            mIsMoving = false;
            mLastX = -1;
            mLastY = -1;
        }
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Decides whether this strip takes the gesture from its children, so that taps still reach
        // the cards while horizontal drags page the strip.
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Seeds the last position and feeds DOWN to the detector, which needs the down
                // event to report later scrolls and flings. Returning false lets the tapped card
                // receive the event.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsMoving) {
                    return true;
                }
                // The vertical delta is read first, and each call advances only its own axis. If a
                // position is still -1, the first call re-seeds both and returns 0.
                float dx = calculateDistance(event, 2);
                float adx = calculateDistance(event, 1);
                // Rightward drags add up until the slop is reached; leftward ones are negative, so
                // they keep adding. That is why the slop test below uses the absolute value.
                if (mMotionCorrection < mTouchSlop) {
                    mMotionCorrection += adx;
                }
                // Takes the gesture once horizontal motion outweighs vertical motion for this
                // event and the summed drag reaches the slop. With more than one card, the parent
                // list and the fragment pager are told not to intercept.
                if (Math.abs(dx) < Math.abs(adx) && Math.abs(mMotionCorrection) >= mTouchSlop) {
                    mIsMoving = true;
                    if (mCount > 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), true);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the slop sum and gives interception back to the parents, so the next
                // gesture starts fresh.
                mMotionCorrection = 0;
                if (mCount > 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), false);
                }
                mIsMoving = false;
                mLastX = -1;
                mLastY = -1;
                break;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("newsfeedinsert","onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();

        // Once a card has been inflated, the strip is forced to one card's height. Example: width
        // 1080, card 1080, margin 20 gives (1080 + 20) / 1100 = 1 card in view, so mMaxIndex =
        // mCount - 1.
        if(mItemHeight > 0 && mItemWidth > 0){
            setMeasuredDimension(mWidth,mItemHeight);
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();
            mMaxIndex = mCount - (mWidth - mLeftMargin + ITEM_MARGIN) / (mItemWidth + ITEM_MARGIN);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each wrapper is measured at exactly one card's size, which matches the
                // LayoutParams given in inflateChildView.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        // Cards are placed left to right with ITEM_MARGIN between them. With 3 cards of 1080 and a
        // margin of 20, mTotalWidth = 3 × 1100 − 20 = 3280.
        int left = mCount == 1 ? mLeftMarginForOne : mLeftMargin;
        mTotalWidth = childCount * (mItemWidth + ITEM_MARGIN) - ITEM_MARGIN;
        for (int i = 0; i < childCount; i++) {
            // Children take the strip's measured height mHeight, not their own measured height.
            getChildAt(i).layout(left, 0, left + mItemWidth, mHeight);
            left = left + mItemWidth + ITEM_MARGIN;
        }
    }

    /**
     * Holds a single listener; a second call replaces the first, and null stops notifications.
     */
    public void setOnFlipListener(OnAdFlipListener l) {
        mAdFlipListener = l;
    }

    /**
     * Returns the raw-coordinate change since the last call on one axis (1 for x, anything else
     * for y) and advances that axis's stored position. If either stored position is -1, it seeds
     * both and returns 0.
     */
    private float calculateDistance(MotionEvent event, int direction) {
        float distance;
        if (mLastX == -1 || mLastY == -1) {
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            return 0;
        }
        if (direction == 1) {
            distance = event.getRawX() - mLastX;
            mLastX = event.getRawX();
        } else {
            distance = event.getRawY() - mLastY;
            mLastY = event.getRawY();
        }
        return distance;
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        private FlipAdLayout mFlipView;

        public GestureListener(FlipAdLayout view) {
            mFlipView = view;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With one card, or cards that all fit in the view, a fling does nothing and returns
            // false.
            if (mTotalWidth <= mWidth || mCount <= 1) {
                return false;
            }

            mCurrentScrollDirection = caculateDirection(e1, e2);
            completeFling();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Non-scrollable content still consumes the scroll, so the gesture is not passed on.
            if (mTotalWidth <= mWidth || mCount <= 1) {
                return true;
            }

            // The first onScroll of a drag records where the drag began, for the one-card test in
            // caculateToScrollDirection, and clears mIsScrollWorked.
            if(!mIsScrolling){
                mLastScrollX = getScrollX();  //记录本次滚动开始时的位置
                mIsScrollWorked = false; //手指抬起进行判定 是否应该继续滚动一个
            }
            mCurrentScrollDirection = caculateDirection(e1, e2);
            if (!mIsScrolling) {
                // The accumulated slop distance is applied once, in the first step, and then reset
                // so later steps don't repeat it.
                distanceX = distanceX + mMotionCorrection;
                mMotionCorrection = 0;
            }
            mIsScrolling = true;
            mFlipView.scrollByX((int) distanceX);
            return true;
        }

        /**
         * A finger moving right (positive x change) means moving back toward lower indexes,
         * labelled SCROLL_LEFT; no change or leftward motion gives SCROLL_RIGHT.
         */
        private int caculateDirection(MotionEvent e1, MotionEvent e2) {
            if (e2.getRawX() - e1.getRawX() > 0) {
                return SCROLL_LEFT;
            }
            return SCROLL_RIGHT;
        }


        @Override
        public void onShowPress(MotionEvent e) {
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * Animates the strip's scrollX toward a target. Each frame applies only the change since the
     * previous frame through scrollBy, reposting itself until the Scroller finishes.
     */
    private class Flinger implements Runnable {
        private Scroller mScroller;
        private View mViewToScroll;
        private int lastX;

        /**
         * @param view 滚动的视图
         */
        Flinger(Context context, View view) {
            mScroller = new Scroller(context);
            mViewToScroll = view;
        }

        void startScroll(int toPosition, int duration) {
            lastX = mViewToScroll.getScrollX();  //滚动起始点
            // The Scroller works on the distance from the current scrollX. Starting a new scroll
            // replaces the previous animation, because the same Scroller is restarted.
            mScroller.startScroll(mViewToScroll.getScrollX(), 0, toPosition - mViewToScroll.getScrollX(), 0, duration);
            mViewToScroll.post(this);
        }

        @Override
        public void run() {
            // Stops a repost left over after the animation finished or was replaced.
            if (mScroller.isFinished()) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            int curX = mScroller.getCurrX();
            int deltaX = curX - lastX;
            if (deltaX != 0) {
                mViewToScroll.scrollBy(deltaX, 0);
                lastX = curX;
            }
            if (more) {
                mViewToScroll.post(this);
            }
        }
    }


    /**
     * A negative target is clamped to 0, so the strip never animates past the first card.
     */
    private void scrollToX(int toX, int duration) {
        if (toX < 0) {
            mFlinger.startScroll(0, duration);
        }
        else {
            mFlinger.startScroll(toX, duration);
        }
    }

    /**
     * Applies a drag step only if the result stays within 0 to mMaxIndex card widths. A step that
     * would overshoot is dropped whole rather than clamped. With a card of 1080, a margin of 20
     * and mMaxIndex 2, the limit is 2200.
     */
    private void scrollByX(int distanceX) {
        int toX = this.getScrollX() + distanceX;
        if(toX >= 0 && toX <= mMaxIndex * (ITEM_MARGIN+mItemWidth)){
            this.scrollBy(distanceX, 0);
        }
    }

    /**
     * Moves mCurrentIndex by direction (+1, 0 or -1), clamps it to 0…mMaxIndex, and snaps there at
     * mDefaultVelocity. Example: from position 0.4 to card 1 takes 0.6 / 0.0013 ≈ 461 ms.
     */
    private void scrollToItemByDirection(int direction) {
        mCurrentIndex = mCurrentIndex + direction;
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        if (mCurrentIndex > mMaxIndex) {
            mCurrentIndex = mMaxIndex;
        }
        scrollToX(mCurrentIndex * (ITEM_MARGIN + mItemWidth), (int) (Math.abs(getAcurateIndex() - mCurrentIndex) / mDefaultVelocity));
        mIsScrolling = false;
    }

    /**
     * Clamps against mMaxIndex before 0, so a negative mMaxIndex, such as before any measure,
     * still yields card 0.
     */
    private void scrollToItemByIndex(int index, int duration, boolean scroll) {
        if (index > mMaxIndex) {
            index = mMaxIndex;
        }
        if (index < 0) {
            index = 0;
        }
        mCurrentIndex = index;
        int toX = index * (ITEM_MARGIN + mItemWidth);
        mIsScrolling = false;
        // When the strip already sits on the target, no animation is started; mCurrentIndex and
        // mIsScrolling are still updated.
        if (toX == getScrollX()) {
            return;
        }
        scrollToX(toX, duration);
    }

    /**
     * Snaps a released drag to the nearest card by the direction-dependent threshold. It reports
     * the new index to the listener only if the card changed.
     */
    private void completeScroll() {
        int lastIndex = mCurrentIndex;
        int toIndex = caculateToScrollIndex2();
        scrollToItemByIndex(toIndex, (int) (Math.abs(getAcurateIndex() - toIndex) / mDefaultVelocity), true);
        if (lastIndex != mCurrentIndex) {
            mIsScrollWorked = true;
            Methods.log("mCurrentIndex:"+mCurrentIndex);
            if (mAdFlipListener != null) {
                mAdFlipListener.onFlip(mCurrentIndex);
            }
        }
    }

    /**
     * Current position in card units, clamped to 0…mCount. For example, scrollX 550 with a unit of
     * 1100 gives 0.5. Snap durations come from the distance between this and the target index.
     */
    private float getAcurateIndex() {
        int x = getScrollX() + mLeftMargin;
        float index = (float) x / (ITEM_MARGIN + mItemWidth);
        if (index < 0) {
            index = 0;
        }
        return index > mCount ? mCount : index;
    }

    /**
     * Fling handling for a release whose drag snap did not change the card. It steps one card in
     * the drag's direction and notifies the listener even when clamping keeps the same index.
     */
    private void completeFling() {
        if(!mIsScrollWorked){
            scrollToItemByDirection(caculateToScrollDirection(SCROLL_RIGHT));
            Methods.log("mCurrentIndex:"+mCurrentIndex);
            if (mAdFlipListener != null) {
                mAdFlipListener.onFlip(mCurrentIndex);
            }
        }
    }

    /**
     * @param direction 用户抬手方向
     */
    private int caculateToScrollDirection(int direction){
        int currentWidth;
        if (mCurrentScrollDirection == SCROLL_RIGHT){
            if (direction == SCROLL_RIGHT){
                return 1;
            } else {
                currentWidth = getScrollX() + mWidth - mLeftMargin;
            }
        } else {
            if (direction == SCROLL_RIGHT){
                return -1;
            } else {
                currentWidth = getScrollX() - mLeftMargin;
            }
        }

        int subWidth = currentWidth % (ITEM_MARGIN + mItemWidth);
        if (mCurrentScrollDirection == SCROLL_RIGHT){
            if ( getScrollX() - mLastScrollX < mItemWidth){
                if (subWidth >= mItemWidth * 0.3f){
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 1;
            }
        }else{
            if (mLastScrollX - getScrollX() < mItemWidth){
                if (subWidth <= mItemWidth * 0.7f){
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Both branches give the same offset. The direction only changes the threshold: moving forward
     * rounds up past 30% of a card, and moving back stays on the lower card until past 70%.
     */
    private int caculateToScrollIndex2() {
        int currentWidth = 0;
        if (mCurrentScrollDirection == SCROLL_RIGHT){
            currentWidth = getScrollX() - mLeftMargin;
        } else {
            currentWidth = getScrollX() - mLeftMargin;
        }

        // Example with a card of 1080 and a margin of 20: scrollX 1500 gives index 1 with
        // remainder 400. Moving forward, 400 > 324 gives card 2. Moving back, 400 ≤ 756 stays on
        // card 1.
        int index = currentWidth / (ITEM_MARGIN + mItemWidth);
        int subWidth = currentWidth % (ITEM_MARGIN + mItemWidth);
        if (mCurrentScrollDirection == SCROLL_RIGHT){
            if (subWidth > mItemWidth * 0.3f){
                ++index;
            }
        }else{
            if (subWidth > mItemWidth * 0.7f){
                ++index;
            }
        }
        if (index > mMaxIndex) {
            index = mMaxIndex;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Receives the card index after a drag snap that changed cards, or after a fling step.
     */
    public interface OnAdFlipListener{
        void onFlip(int index);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    /**
     *  判断是否可以重用已有的控件
     */
    private boolean checkReuse(NewsfeedEvent _old, NewsfeedEvent _new) {
        // A missing event on either side means no reuse, which makes addInsertItem clear all
        // children.
        if (null == _old || null == _new) {
            return false;
        }
        int oldtype = _old.getItem().getType();
        int newtype = _new.getItem().getType();
        for (Integer[] classes : reUseClassify) {
            List<Integer> classList = Arrays.asList(classes);
            // The int types are boxed, so contains compares them with Integer.equals.
            if (classList.contains(oldtype) && classList.contains(newtype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures the view with no constraints on either axis to get its natural height; the width
     * spec is also unconstrained at this point.
     */
    private int getChildHeight(View child){
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight();
        Methods.log("height"+height);
        return height;
    }

    /**
     * Shared by the activity, photo, content and big-app layouts. A lookup whose id is absent from
     * the inflated layout leaves that field null, so each init method must use only the fields its
     * layout provides.
     */
    private static class ViewHolder {
        AutoAttachRecyclingImageView iconView;
        TextView titleView;
        TextView infoView;

        LinearLayout infoLayout;
        TextView descView;
        Button insertButton;
        TextView activityAddress;
        TextView activityTime;
        //语音布局
        AudioComponentView voiceView;
        public ViewHolder (View view) {
            iconView = (AutoAttachRecyclingImageView) view.findViewById(R.id.insert_icon);
            titleView = (TextView) view.findViewById(R.id.insert_title);
            infoView = (TextView) view.findViewById(R.id.insert_info);
            descView = (TextView) view.findViewById(R.id.insert_desc);
            insertButton = (Button) view.findViewById(R.id.insert_button);
            activityAddress = (TextView)view.findViewById(R.id.activity_address);
            activityTime = (TextView) view.findViewById(R.id.activity_time);
            voiceView = (AudioComponentView) view.findViewById(R.id.voice_pic_status_controller_above);
            infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
        }

    }

    /**
     * Holder for the person layout, cached in the wrapper's tag like ViewHolder; its lookups also
     * run on the wrapper, which searches into the inflated card.
     */
    private static class PersonViewHolder {
        AutoAttachRecyclingImageView iconView;
        TextView nameView;
        TextView genderView;
        TextView statusView;
        TextView distanceView;
        TextView tagView;
        Button button;

        public PersonViewHolder(View view) {
            iconView = (AutoAttachRecyclingImageView) view.findViewById(R.id.insert_icon);
            nameView = (TextView) view.findViewById(R.id.person_name);
            genderView = (TextView) view.findViewById(R.id.person_gender);
            statusView = (TextView) view.findViewById(R.id.person_status);
            distanceView = (TextView) view.findViewById(R.id.person_distance);
            tagView = (TextView) view.findViewById(R.id.person_tag);
            button = (Button) view.findViewById(R.id.insert_button);
        }
    }
}
