/*
 * A horizontally scrolling header shows up to three ranked star entries in fixed left, middle and
 * right slots, plus a shared toggle row that expands a history top-three list. After inflation it
 * builds the slot holders, finds the child views and sizes the slots from the portrait screen
 * width. refreshDatas places list items into slots, then setDataToEachItem fills each slot,
 * attaches its click handlers and updates the history row. Touch interception lets horizontal
 * swipes pass to children when the slots already fit the screen or the scroll is at an edge.
 */
package com.obvadex.renren.android.discover.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.DiscoverHistoryHotRank;
import com.obvadex.renren.android.discover.DiscoverOnlineStarHolder;
import com.obvadex.renren.android.discover.DiscoverOnlineStarInfo;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

/**
 * Inflating this view needs child views with the subheader item ids and the history row ids,
 * because init looks them up and sizes them right after inflation.
 */
public class DiscoverOnlineStarHeaderHS extends HorizontalScrollView {

    /**
     * Index 0 is the left slot, 1 the middle and 2 the right; the array starts with null entries
     * until initResources fills all three.
     */
    private DiscoverOnlineStarHolder[] starHolders = new DiscoverOnlineStarHolder[3];
    private LinearLayout subItemsLayout = null;
    private LoadOptions sponsorOptions;
    private LoadOptions coverOptions;

    /**
     * Lower bound in pixels for a side slot's width, read from a dimension resource in
     * initResources.
     */
    private int miniWidth = 0;
    /**
     * Side slot width computed from the screen; the middle slot is this value times 52/41, and the
     * touch code compares it with miniWidth to tell whether the slots fit the screen.
     */
    private int currentMiniWidth;

    /**
     * Coordinates of the last ACTION_DOWN; moves are measured from this point because ACTION_MOVE
     * never updates them.
     */
    private float mLastY;
    private float mLastX;
    /**
     * Set by onInterceptTouchEvent when a horizontal move should not scroll this view;
     * onTouchEvent then declines the move.
     */
    private boolean isNeedIntercept = false;

    /**
     * Paints used only to measure text for ellipsizing, sized to the 14 and 11 font dimensions so
     * measurements track the displayed name and sponsor text.
     */
    private TextPaint userNametextPaint;
    private TextPaint sponsorNameTextPaint;

    private Context context;
    private BaseActivity mActivity;

    private Drawable drawable;
    /**
     * One holder for the history top-three row, shared by all three slots, so whichever item is
     * bound last decides its state.
     */
    private DiscoverOnlineStarHolder viewHolders = new DiscoverOnlineStarHolder();
    /**
     * Created lazily on the first VIP-star bind or the first expand, then reused.
     */
    private DiscoverHistoryHotRank discoverHistoryHotRank;
    /**
     * Which history list the toggle row last acted on: 1 yesterday, 2 last week, 3 last month; it
     * stays 0 until the toggle row is first tapped.
     */
    private int stat_type;

    public DiscoverOnlineStarHeaderHS(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the view is inflated with a BaseActivity
        // context; mActivity is later used for resources, popups and runOnUiThread.
        this.mActivity = (BaseActivity) context;
    }

    public DiscoverOnlineStarHeaderHS(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.mActivity = (BaseActivity) context;
    }

    public DiscoverOnlineStarHeaderHS(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        this.mActivity = (BaseActivity) context;
    }

    /**
     * Setup waits until inflation finishes because the slot layouts are child views that
     * findViewById can only reach then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * The order matters: initResources creates the holder objects that initViews writes into, and
     * calculateLayoutParams reads the subLayout fields initViews sets.
     */
    private void init() {
        initResources();
        initViews();
        calculateLayoutParams();
    }

    /**
     * Each slot layout is bound to the holder at its index, so the item1, item2 and item3 ids map
     * to the left, middle and right slots.
     */
    private void initViews() {
        subItemsLayout = (LinearLayout) findViewById(R.id.discover_onlinestar_subheader_items_layout);
        LinearLayout discover_onlinestar_subheader_item1 = (LinearLayout) findViewById(R.id.discover_onlinestar_subheader_item1);
        LinearLayout discover_onlinestar_subheader_item2 = (LinearLayout) findViewById(R.id.discover_onlinestar_subheader_item2);
        LinearLayout discover_onlinestar_subheader_item3 = (LinearLayout) findViewById(R.id.discover_onlinestar_subheader_item3);
        LinearLayout history_hot_rank_layout = (LinearLayout) findViewById(R.id.history_hot_rank_layout);
        initEachView(discover_onlinestar_subheader_item1, 0);
        initEachView(discover_onlinestar_subheader_item2, 1);
        initEachView(discover_onlinestar_subheader_item3, 2);
        initHistoryHotRankViews(history_hot_rank_layout);
        // The scroll bar is hidden because the header scrolls only when the slots are wider than
        // the screen.
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Stores the toggle text, its container and the list container in the shared history holder
     * and starts the text with the down arrow, matching the collapsed state.
     */
    private void initHistoryHotRankViews(LinearLayout historyHotRankLayout) {
        viewHolders.showHistoryHotRankLayout = (LinearLayout) historyHotRankLayout.findViewById(R.id.history_hot_rank_layout);
        viewHolders.showHistoryHotRankText = (TextView) historyHotRankLayout.findViewById(R.id.history_hot_rank_check_text);
        viewHolders.showHistoryHotRankList = (LinearLayout) historyHotRankLayout.findViewById(R.id.history_hot_rank_list);
        // The drawable field is overwritten on every expand or collapse, so it only ever holds the
        // arrow currently shown.
        drawable = getResources().getDrawable(R.drawable.history_hot_rank_down_icon);
        viewHolders.showHistoryHotRankText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Fills starHolders[position] with the views of one slot; it throws NullPointerException if
     * initResources has not yet created the holder. Any view id missing from the slot layout
     * leaves that field null.
     */
    private void initEachView(LinearLayout subLayout, int position) {
        starHolders[position].subLayout = subLayout;
        starHolders[position].coverImg = (CommonHeadImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_img);
        starHolders[position].startVipImg = (ImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_vip);
        starHolders[position].rankingImg = (IconImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_rankimg);
        starHolders[position].userNameText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_username);
        starHolders[position].livingStatusIcon = (IconImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_livestatus_tx);
        starHolders[position].onlineStatus = (ImageView) subLayout.findViewById(R.id.online_status);
        starHolders[position].popularityLayout = (LinearLayout) subLayout.findViewById(R.id.discover_rank_popularity_layout);
        starHolders[position].hotNumText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
        starHolders[position].sponsorImg = (RoundedImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_sponsorimg);
        starHolders[position].sponsorVipImg = (ImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_sponsor_vip);
        starHolders[position].sponsorNameText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_sponsorname);
        starHolders[position].sponsorNameDesText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_sponsordes);
        starHolders[position].followButton = (SelectorTextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_follow);

        starHolders[position].sponserLayout = (LinearLayout) subLayout.findViewById(R.id.discover_onlinestar_singleitem_sponsor_layout);
        starHolders[position].attibuteLayout = (LinearLayout) subLayout.findViewById(R.id.discover_rank_attibute_layout);
        starHolders[position].arContribstatDesTv = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_arcontribstat_des);
        starHolders[position].levelDesTv = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_level_des);
        starHolders[position].liveVipIcon = (AutoAttachRecyclingImageView) subLayout.findViewById(R.id.live_vip_icon);
        starHolders[position].planetLogo = (AutoAttachRecyclingImageView) subLayout.findViewById(R.id.planet_icon);
        starHolders[position].shareDesText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_share_des);

        starHolders[position].starVipTicketLayout = (LinearLayout) subLayout.findViewById(R.id.discover_rank_star_vip_layout);
        starHolders[position].starVipTicketTv = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_star_vip);
        starHolders[position].starViplevelDesTv = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_star_vip_des);

    }

    /**
     * Reads the size bounds, builds image load options and text paints, and creates the three slot
     * holders; all of this must happen before initViews runs.
     */
    private void initResources() {
        miniWidth = (int) context.getResources().getDimension(R.dimen.discover_onlinestar_item_miniwidth);
        int sponsorImgSize = (int) context.getResources().getDimension(R.dimen.discover_onlinestar_sponsorwidth);
        sponsorOptions = new LoadOptions();
        sponsorOptions.setSize(sponsorImgSize, sponsorImgSize);
        sponsorOptions.stubImage = R.drawable.common_default_head;
        sponsorOptions.imageOnFail = R.drawable.common_default_head;

        coverOptions = new LoadOptions();
        coverOptions.stubImage = R.drawable.common_default_head;
        coverOptions.imageOnFail = R.drawable.common_default_head;
        // Cover images request a 100 by 100 pixel decode, while sponsor avatars use the sponsor
        // width dimension; both fall back to the default head image while loading and on failure.
        coverOptions.setSize(100, 100);

        // Replaces the null entries created by the array initializer with empty holders.
        for (int i = 0; i < starHolders.length; i++) {
            starHolders[i] = new DiscoverOnlineStarHolder();
        }

        // These paints are only for measuring, never drawing, so only their text size is set.
        userNametextPaint = new TextPaint();
        userNametextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_14));
        sponsorNameTextPaint = new TextPaint();
        sponsorNameTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_11));
    }

    /**
     * 布局中items的总间隔width:10*4，两侧item与中间item宽度比为41:52
     */
    private void calculateLayoutParams() {
        // The divisor 134 is 41 + 52 + 41, the sum of the slot width parts. For a 1080-pixel
        // screen at density 3, 10 dp is 30 px, so (1080 - 120) * 41 / 134 = 293 with integer
        // division; a result below miniWidth is raised to miniWidth.
        currentMiniWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10) * 4) * 41 / 134;
        if (currentMiniWidth < miniWidth) {
            currentMiniWidth = miniWidth;
        }

        // The side slots get the same width and the middle slot is scaled by 52/41; for the
        // 293-pixel example the middle slot becomes 293 * 52 / 41 = 371.
        ViewGroup.LayoutParams params = starHolders[0].subLayout.getLayoutParams();
        params.width = currentMiniWidth;
        starHolders[0].subLayout.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = starHolders[2].subLayout.getLayoutParams();
        params2.width = currentMiniWidth;
        starHolders[2].subLayout.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = starHolders[1].subLayout.getLayoutParams();
        params3.width = currentMiniWidth * 52 / 41;
        starHolders[1].subLayout.setLayoutParams(params3);

    }

    /**
     * Binds up to three items, with the first item always in the middle slot, the second on the
     * left and the third on the right. A null or empty list collapses the item row instead. In
     * every case the history list is then collapsed.
     */
    public void refreshDatas(List<DiscoverOnlineStarInfo> datas) {
        if (datas != null && datas.size() != 0) {
            // The row may have been hidden by an earlier call with no data, so it is shown again
            // before binding.
            if (subItemsLayout.getVisibility() != View.VISIBLE) {
                subItemsLayout.setVisibility(View.VISIBLE);
            }

            // Restores wrap-content height because the empty-data branch sets the height to zero.
            ViewGroup.LayoutParams params1 = subItemsLayout.getLayoutParams();
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            subItemsLayout.setLayoutParams(params1);

            // With one or two items the unused slots are bound with null, which makes them
            // invisible but keeps their space, so the filled slots stay in place. A size other
            // than 1, 2 or 3 matches no case and binds nothing.
            switch (datas.size()) {
                case 1:
                    // Binding order is middle, left, right, so the history row ends up configured
                    // by the last item in the list.
                    setDataToEachItem(datas.get(0), 1);
                    setDataToEachItem(null, 0);
                    setDataToEachItem(null, 2);
                    break;
                case 2:
                    setDataToEachItem(datas.get(0), 1);
                    setDataToEachItem(datas.get(1), 0);
                    setDataToEachItem(null, 2);
                    break;
                case 3:
                    setDataToEachItem(datas.get(0), 1);
                    setDataToEachItem(datas.get(1), 0);
                    setDataToEachItem(datas.get(2), 2);
                    break;
            }
        } else {
            // Both zero height and GONE are set, so the row takes no space even though its layout
            // params are kept.
            ViewGroup.LayoutParams params1 = subItemsLayout.getLayoutParams();
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = 0;
            subItemsLayout.setLayoutParams(params1);
            subItemsLayout.setVisibility(GONE);
        }
        // Runs after binding so that the history list is always collapsed and the toggle row shows
        // its down arrow after new data arrives.
        hideHistoryHotRankViews();
    }

    /**
     * Fills one slot from an item, choosing one of three layouts by fromType: 5, 6 and 7 show the
     * attribute block, 4 shows the star VIP ticket block, and every other value shows the hot
     * number with the sponsor block. It then sets the name, click handlers and history row.
     */
    private void setDataToEachItem(final DiscoverOnlineStarInfo discoverOnlineStarInfo, final int position) {
        // A null item hides the slot with INVISIBLE instead of GONE, so the horizontal layout
        // keeps its width.
        if (discoverOnlineStarInfo == null) {
            starHolders[position].subLayout.setVisibility(INVISIBLE);
            return;
        } else {
            starHolders[position].subLayout.setVisibility(VISIBLE);
        }

        // Attribute layout for fromType 5, 6 and 7; the popularity, hot number, share text, ticket
        // block and star VIP badge are all hidden.
        if (discoverOnlineStarInfo.fromType == 5 ||
                discoverOnlineStarInfo.fromType == 6 ||
                discoverOnlineStarInfo.fromType == 7) {
            starHolders[position].attibuteLayout.setVisibility(View.VISIBLE);
            starHolders[position].popularityLayout.setVisibility(View.GONE);
            starHolders[position].hotNumText.setVisibility(View.GONE);
            starHolders[position].shareDesText.setVisibility(View.GONE);
            starHolders[position].starVipTicketLayout.setVisibility(View.GONE);
            starHolders[position].startVipImg.setVisibility(View.GONE);
        } else if (discoverOnlineStarInfo.fromType == 4) {
            starHolders[position].attibuteLayout.setVisibility(View.GONE);
            starHolders[position].popularityLayout.setVisibility(View.GONE);
            starHolders[position].hotNumText.setVisibility(View.GONE);
            starHolders[position].shareDesText.setVisibility(View.GONE);
            starHolders[position].starVipTicketLayout.setVisibility(View.VISIBLE);
        } else {
            starHolders[position].attibuteLayout.setVisibility(View.GONE);
            starHolders[position].popularityLayout.setVisibility(View.VISIBLE);
            starHolders[position].hotNumText.setVisibility(View.VISIBLE);
            starHolders[position].starVipTicketLayout.setVisibility(View.GONE);

            if (discoverOnlineStarInfo.hasSponsor) {
                starHolders[position].sponserLayout.setVisibility(View.VISIBLE);
            } else {
                starHolders[position].sponserLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Ranks 1 to 3 get the gold, silver and bronze medals; any other rank hides the medal but
        // keeps its space.
        if (discoverOnlineStarInfo.rank == 1) {
            starHolders[position].rankingImg.setVisibility(View.VISIBLE);
            starHolders[position].rankingImg.setImageResource(R.drawable.discover_onlinestar_singleitem_goldmedal);
        } else if (discoverOnlineStarInfo.rank == 2) {
            starHolders[position].rankingImg.setVisibility(View.VISIBLE);
            starHolders[position].rankingImg.setImageResource(R.drawable.discover_onlinestar_singleitem_silvermedal);
        } else if (discoverOnlineStarInfo.rank == 3) {
            starHolders[position].rankingImg.setVisibility(View.VISIBLE);
            starHolders[position].rankingImg.setImageResource(R.drawable.discover_onlinestar_singleitem_bronzemedal);
        } else {
            starHolders[position].rankingImg.setVisibility(View.INVISIBLE);
        }

        // The head image is loaded with its frame URL, using the shared cover options and no
        // listener.
        starHolders[position].coverImg.loadImage(discoverOnlineStarInfo.headUrl, discoverOnlineStarInfo.headFrameUrl, coverOptions, null);

        // The two setTagBoth overloads fill different badge pairs: fromType 5 to 7 uses the live
        // VIP icon and planet logo, and the other types use the star VIP badge and the live VIP
        // icon.
        if (discoverOnlineStarInfo.fromType == 5 ||
                discoverOnlineStarInfo.fromType == 6 ||
                discoverOnlineStarInfo.fromType == 7) {
            StarUtil.setTagBoth(starHolders[position].liveVipIcon, starHolders[position].planetLogo, discoverOnlineStarInfo.liveVipState,
                    discoverOnlineStarInfo.planetType, discoverOnlineStarInfo.liveVipNewLogoWithMargin, discoverOnlineStarInfo.planetLogo);
        }else {
            StarUtil.setTagBoth(starHolders[position].startVipImg, starHolders[position].liveVipIcon, discoverOnlineStarInfo.liveStar,
                    discoverOnlineStarInfo.star, discoverOnlineStarInfo.liveVipState, false, discoverOnlineStarInfo.liveVipNewLogoWithMargin);
        }
        if (discoverOnlineStarInfo.fromType == 5 ||
                discoverOnlineStarInfo.fromType == 6 ||
                discoverOnlineStarInfo.fromType == 7) {

            // formatStarNum's text is split into two styles, with every character but the last in
            // style3 and the last one in style4.
            String addUpRenBiTxt = StringUtils.formatStarNum(discoverOnlineStarInfo.arContribNum);
            SpannableString ss = new SpannableString(addUpRenBiTxt);
            // The span ends are computed from the string length, so the formatted text must be at
            // least one character long for the first span to have a valid range.
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style3), 0, addUpRenBiTxt.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style4), addUpRenBiTxt.length() - 1, addUpRenBiTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            starHolders[position].arContribstatDesTv.setText(ss, TextView.BufferType.SPANNABLE);
            ProfileIconUtils.getInstance().setProfileLevelBackground(
                    discoverOnlineStarInfo.consumeLevelModel, starHolders[position].levelDesTv);

        } else if (discoverOnlineStarInfo.fromType == 4) {

            // The count and a space are joined to the ticket unit; for a count of 12 the text is
            // "12 票", where indices 0 to 3 get style1 and the final unit character gets style2.
            String starVipNum = discoverOnlineStarInfo.starTicketCount + " 票";
            SpannableString ss = new SpannableString(starVipNum);
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style1), 0, starVipNum.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style2), starVipNum.length() - 1, starVipNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            starHolders[position].starVipTicketTv.setText(ss, TextView.BufferType.SPANNABLE);

            // An empty wealth URL chooses the backup level background; otherwise the regular
            // background is used, and the icon from that URL is added below.
            if(discoverOnlineStarInfo.wealthUrl.equals("")){
                ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(discoverOnlineStarInfo.wealthStep, discoverOnlineStarInfo.wealthLevel, starHolders[position].starViplevelDesTv);
            }else{
                ProfileIconUtils.getInstance().setRankListWealthLevelBackground(discoverOnlineStarInfo.wealthStep, discoverOnlineStarInfo.wealthLevel, starHolders[position].starViplevelDesTv);
            }
            // An image view that is never attached is created with the application context only so
            // that the loader will fetch the wealth icon; the result is used through the listener.
            LoadOptions options=new LoadOptions();
            AutoAttachRecyclingImageView vipImage = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
            vipImage.loadImage(discoverOnlineStarInfo.wealthUrl,options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, RecyclingImageView view, LoadOptions options) {
                }

                @Override
                public void onLoadingFailed(String uri, RecyclingImageView view, LoadOptions options, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String uri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean arg3) {
                    // setCompoundDrawables uses the drawable's current bounds, unlike the
                    // WithIntrinsicBounds variant, so the icon is sized to 16 dp square here
                    // before being placed left of the level text with 2 dp padding.
                    drawable.setBounds(0, 0, Methods.computePixelsWithDensity(16), Methods.computePixelsWithDensity(16));
                    starHolders[position].starViplevelDesTv.setCompoundDrawables(drawable, null, null, null);
                    starHolders[position].starViplevelDesTv.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
                }

                @Override
                public void onLoadingCancelled(String uri, RecyclingImageView view, LoadOptions options) {

                }

                @Override
                public void onLoadingProgress(int progress, int total) {

                }

                @Override
                public boolean onNeedProgress() {
                    return false;
                }
            });

            // The live icon is shown only when the item has a positive room id.
            if (discoverOnlineStarInfo.roomId > 0 && starHolders[position].livingStatusIcon != null) {
                starHolders[position].livingStatusIcon.setVisibility(View.VISIBLE);
            } else {
                starHolders[position].livingStatusIcon.setVisibility(View.INVISIBLE);
            }

        } else {

            // The follow button's look comes from the item's relation status; setListenersToView
            // later decides whether it reacts to taps.
            RelationUtils.updateTvByStatus(starHolders[position].followButton, discoverOnlineStarInfo.relationStatus);

            starHolders[position].sponsorImg.loadImage(discoverOnlineStarInfo.sponsorUrl, sponsorOptions, null);
            StarUtil.setTagToViewForRank(starHolders[position].sponsorVipImg, discoverOnlineStarInfo.sponsorLiveStar, discoverOnlineStarInfo.sponsorStar, true);

            // Types 0, 1 and 3 use des2 and type 2 uses des1; any other type gets an empty
            // description, which then takes up no width in the sponsor-name measurement.
            String tempDesString1 = "";
            if (discoverOnlineStarInfo.fromType == 0 ||
                    discoverOnlineStarInfo.fromType == 1 ||
                    discoverOnlineStarInfo.fromType == 3) {
                tempDesString1 = mActivity.getResources().getString(R.string.dsicover_online_star_des2);
            } else if (discoverOnlineStarInfo.fromType == 2) {
                tempDesString1 = mActivity.getResources().getString(R.string.dsicover_online_star_des1);
            }

            starHolders[position].sponsorNameDesText.setText(tempDesString1);

            // The sponsor name is set only when a sponsor exists; otherwise the earlier text is
            // left in place inside the invisible sponsor block.
            if (discoverOnlineStarInfo.hasSponsor) {
                handleSponsorNameTrim(discoverOnlineStarInfo.sponsorName, starHolders[position].sponsorNameText, position, tempDesString1);
            }

            // The hot count uses the same two-style split as the attribute count: every character
            // but the last in style3 and the last one in style4.
            String hotNumString = StringUtils.formatStarNum(discoverOnlineStarInfo.hotCount);
            SpannableString ss = new SpannableString(hotNumString);
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style3), 0, hotNumString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style4), hotNumString.length() - 1, hotNumString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            starHolders[position].hotNumText.setText(ss, TextView.BufferType.SPANNABLE);

            // While the star is live, the live icon replaces the online dot, so the dot is hidden.
            if (discoverOnlineStarInfo.roomId > 0 && starHolders[position].livingStatusIcon != null) {
                starHolders[position].livingStatusIcon.setVisibility(View.VISIBLE);
                //如果正在直播，在线状态图标隐藏
                if (starHolders[position].onlineStatus != null) {
                    starHolders[position].onlineStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                starHolders[position].livingStatusIcon.setVisibility(View.INVISIBLE);

                // The online dot appears only for types 0 to 3 when onlineStatus is 1; all other
                // cases hide it with INVISIBLE.
                if (starHolders[position].onlineStatus != null) {
                    if (discoverOnlineStarInfo.fromType == 0 ||
                            discoverOnlineStarInfo.fromType == 1 ||
                            discoverOnlineStarInfo.fromType == 2 ||
                            discoverOnlineStarInfo.fromType == 3) {
                        if (discoverOnlineStarInfo.onlineStatus == 1) {
                            starHolders[position].onlineStatus.setVisibility(View.VISIBLE);
                        } else {
                            starHolders[position].onlineStatus.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        starHolders[position].onlineStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        // The user name is trimmed to the slot width for every layout, after the type-specific
        // views are set.
        handleNameTrim(discoverOnlineStarInfo.userName, starHolders[position].userNameText, position);
        setListenersToView(starHolders[position], discoverOnlineStarInfo);
        // Runs for each bound slot, so with several items the last one bound decides the shared
        // history row.
        setHistoryHotRank(discoverOnlineStarInfo);
    }

    /**
     * Configures the shared toggle row for fromType 0 (yesterday), 4 (last month) and 6 (last
     * week); any other type hides it. The tap handler reads the label to decide whether to expand
     * or collapse.
     */
    private void setHistoryHotRank(final DiscoverOnlineStarInfo discoverOnlineStarInfo){
        if (discoverOnlineStarInfo.fromType == 0||
                discoverOnlineStarInfo.fromType == 6
                || discoverOnlineStarInfo.fromType == 4){
            if (discoverOnlineStarInfo.fromType == 0){
                viewHolders.showHistoryHotRankLayout.setVisibility(VISIBLE);
                viewHolders.showHistoryHotRankText.setText("点击查看昨日前三");
            }else if (discoverOnlineStarInfo.fromType == 4){
                // For type 4 the row's visibility is decided asynchronously by
                // DiscoverHistoryHotRank through this callback, not set right away like the other
                // types.
                VipStarCallback callback = new VipStarCallback() {
                    @Override
                    public void vipStarCallback(boolean visible) {
                        if (visible){
                            viewHolders.showHistoryHotRankLayout.setVisibility(VISIBLE);
                        }else{
                            viewHolders.showHistoryHotRankLayout.setVisibility(GONE);
                        }
                    }
                };
                // The first type-4 bind creates the rank helper with the list container, 3 and the
                // callback; later binds reuse it and request the VIP response again.
                if (discoverHistoryHotRank != null){
                    discoverHistoryHotRank.initHistoryStarVipResponse(true,callback);
                }else{
                    discoverHistoryHotRank = new DiscoverHistoryHotRank(context, viewHolders.showHistoryHotRankList,3,callback);
                }
                viewHolders.showHistoryHotRankText.setText("点击查看上月前三");
            } else{
                viewHolders.showHistoryHotRankLayout.setVisibility(VISIBLE);
                viewHolders.showHistoryHotRankText.setText("点击查看上周前三");
            }

            // A new listener is attached on every bind, replacing the old one, so the captured
            // item is always the last one bound.
            viewHolders.showHistoryHotRankText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each case records stat_type first because showHistoryHotRankViews and
                    // hideHistoryHotRankViews choose their labels from it. The label must exactly
                    // equal the expected text; a label that matches neither string leaves the row
                    // as it is.
                    switch (discoverOnlineStarInfo.fromType){
                        case 0:
                            stat_type = 1;
                            if (viewHolders.showHistoryHotRankText.getText().equals("点击查看昨日前三")){
                                showHistoryHotRankViews();

                            }else if (viewHolders.showHistoryHotRankText.getText().equals("点击收起昨日前三")){
                                hideHistoryHotRankViews();
                            }
                            break;
                        case 4:
                            stat_type = 3;
                            if (viewHolders.showHistoryHotRankText.getText().equals("点击查看上月前三")){
                                showHistoryHotRankViews();
                            }else if(viewHolders.showHistoryHotRankText.getText().equals("点击收起上月前三")){
                                hideHistoryHotRankViews();
                            }
                            break;
                        case 6:
                            stat_type = 2;
                            if (viewHolders.showHistoryHotRankText.getText().equals("点击查看上周前三")){
                                showHistoryHotRankViews();
                            }else if(viewHolders.showHistoryHotRankText.getText().equals("点击收起上周前三")){
                                hideHistoryHotRankViews();
                            }
                            break;
                    }
                }
            });
        }else{
            viewHolders.showHistoryHotRankLayout.setVisibility(GONE);
        }

    }

    /**
     * The available width is the slot width minus 5 dp of padding on each side and 10 more pixels;
     * for a 293-pixel side slot at density 3 that is 293 - 30 - 10 = 253 pixels, and the middle
     * slot starts from the 52/41-scaled width.
     */
    private void handleNameTrim(String nameOrigin, TextView textView, int position) {
        int sponserLayoutwidth = currentMiniWidth - Methods.computePixelsWithDensity(5) * 2 - 10;
        if (position == 1) {
            sponserLayoutwidth = currentMiniWidth * 52 / 41 - Methods.computePixelsWithDensity(5) * 2 - 10;
        }
        ellipsizeText(nameOrigin, textView, userNametextPaint, sponserLayoutwidth);
    }

    /**
     * Starts from the same padded slot width as handleNameTrim, then subtracts the measured width
     * of the description shown beside the name, a 5-unit text-size gap and 10 pixels, so name and
     * description fit on one line.
     */
    private void handleSponsorNameTrim(String nameOrigin, TextView textView, int position, String desc) {
        int sponserLayoutwidth = currentMiniWidth - Methods.computePixelsWithDensity(5) * 2;
        if (position == 1) {
            sponserLayoutwidth = currentMiniWidth * 52 / 41 - Methods.computePixelsWithDensity(5) * 2;
        }
        // The description is measured with the sponsor paint, which matches the 11 font size of
        // the sponsor text.
        sponserLayoutwidth -= sponsorNameTextPaint.measureText(desc);
        sponserLayoutwidth -= Methods.computePixelsTextSize(5);
        sponserLayoutwidth -= 10;
        ellipsizeText(nameOrigin, textView, sponsorNameTextPaint, sponserLayoutwidth);
    }

    /**
     * Truncates to fit firstLineWidth in pixels using the given paint and adds an ellipsis at the
     * end; a null view or text leaves the view unchanged.
     */
    private void ellipsizeText(String originText, TextView textView, TextPaint paint, int firstLineWidth) {
        if (textView != null && originText != null) {
            String ellipsizedString = TextUtils.ellipsize(originText, paint, firstLineWidth, TextUtils.TruncateAt.END).toString();
            textView.setText(ellipsizedString);
        }
    }

    /**
     * Attaches three handlers to a slot: the whole slot opens the profile, the follow button
     * follows only when the current status is NO_WATCH, and the live icon opens the live room.
     */
    private void setListenersToView(final DiscoverOnlineStarHolder singleHolder, final DiscoverOnlineStarInfo discoverOnlineStarInfo) {
        if (discoverOnlineStarInfo == null || singleHolder == null) {
            return;
        }
        // Tapping while logged out shows the login popup at the bottom of the screen; logged-in
        // taps on types 5 to 7 do nothing.
        singleHolder.subLayout. setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingManager.getInstance().isLogin()){
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM,0,0);
                }else {
                    if (discoverOnlineStarInfo.fromType == 5
                            || discoverOnlineStarInfo.fromType == 6
                            || discoverOnlineStarInfo.fromType == 7) {
                        return;
                    }
                    showPersonalInfo(discoverOnlineStarInfo.userId, discoverOnlineStarInfo.userName, discoverOnlineStarInfo.fromType);
                }
            }
        });
        // Only NO_WATCH gets a follow listener; every other listed status clears it, so a button
        // rebound from an earlier item cannot keep a stale listener.
        switch (discoverOnlineStarInfo.relationStatus) {
            case SINGLE_WATCH:
                singleHolder.followButton.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                singleHolder.followButton.setOnClickListener(null);
                break;
            case NO_WATCH:
                singleHolder.followButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!SettingManager.getInstance().isLogin()){
                            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
                            visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM,0,0);
                        }else {
                            if (discoverOnlineStarInfo.fromType == 5
                                    || discoverOnlineStarInfo.fromType == 6
                                    || discoverOnlineStarInfo.fromType == 7) {
                                return;
                            }
                            // Type 3 items report the new-anchor source tag and every other type
                            // reports the online-star tag.
                            String[] sources = discoverOnlineStarInfo.fromType == 3 ? new String[]{"3G_ANDROID_LIVENEWANCHOR"} : new String[]{"3G_ANDROID_ONLINESTAR"};
                            // Throttles repeated taps: a tap within 600 ms of the previous one is
                            // dropped before any follow request is sent.
                            boolean canClick = getClickLock();
                            if (!canClick) {
                                return;
                            }
                            RelationUtils.clickOnNoWatch(mActivity, discoverOnlineStarInfo.userId, false, new IRelationCallback() {

                                @Override
                                public void onHandleRelation(boolean isChangeSuccess, RelationStatus status, JsonObject jsonObj) {
                                    // A failed change leaves the stored status and the button
                                    // unchanged.
                                    if (isChangeSuccess) {
                                        discoverOnlineStarInfo.relationStatus = status;
                                        // View updates are posted with runOnUiThread so they run
                                        // on the UI thread whichever thread delivers the relation
                                        // callback.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                RelationUtils.updateTvByStatus(singleHolder.followButton, discoverOnlineStarInfo.relationStatus);

                                                // Once the new status is SINGLE_WATCH or APPLY_WATCH
                                                // the listener is removed; other statuses keep it,
                                                // so the button can still be tapped.
                                                switch (discoverOnlineStarInfo.relationStatus) {
                                                    case SINGLE_WATCH:
                                                        singleHolder.followButton.setOnClickListener(null);
                                                        break;
                                                    case APPLY_WATCH:
                                                        singleHolder.followButton.setOnClickListener(null);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }

                            }, sources);
                        }
                    }

                });
                break;
            case DOUBLE_WATCH:
                singleHolder.followButton.setOnClickListener(null);
                break;
        }
        // The live icon handler is attached even when the icon is hidden; it checks roomId again
        // when tapped, so only items with a room open the live screen.
        singleHolder.livingStatusIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (discoverOnlineStarInfo.roomId > 0) {
                    OpLog.For("Bl").lp("La").submit();
                    LiveVideoActivity.show(mActivity,
                            discoverOnlineStarInfo.roomId, discoverOnlineStarInfo.userId);
                }
            }
        });
    }

    /**
     * The ONLINESTAR log is always submitted before the profile opens, and type 3 items also get a
     * NEWANCHOR log afterwards.
     */
    private void showPersonalInfo(int userId, String title, int fromType) {
        OpLog.For("Hc").lp("ONLINESTAR").submit();
        UserFragment2.show(context, userId, title, null, null);
        if (fromType == 3) {
            OpLog.For("Hc").lp("NEWANCHOR").submit();
        }
    }

    /**
     * Time of the most recent follow tap, including rejected ones.
     */
    private long clicktimestamp = 0;

    private boolean getClickLock() {
        boolean res = true;
        long tsnow = System.currentTimeMillis();
        // The timestamp is updated even when a tap is rejected, so a run of rapid taps keeps
        // extending the lock. With taps at 0, 400 and 900 ms, the first passes, the second is
        // rejected at 400 ms apart, and the third is rejected at 500 ms from the second.
        if (tsnow - clicktimestamp < 600) {
            res = false;
        }

        clicktimestamp = tsnow;
        return res;
    }

    /**
     * Decides whether this scroll view takes a gesture. A mostly horizontal move is left to the
     * children, with isNeedIntercept set, when the slots already fit the screen or when the
     * content is at the edge the finger is moving toward; every other case uses the normal
     * HorizontalScrollView handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is cleared on every call, so only the event that sets it counts for
        // onTouchEvent.
        isNeedIntercept = false;
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mLastX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // 判断是否为横向滑动
                float deltaY = y - mLastY;
                float deltaX = x - mLastX;
                // Movement counts as horizontal only when the horizontal distance from the down
                // point is greater than the vertical one.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // currentMiniWidth is above miniWidth only when the screen-based width was not
                    // raised to the minimum, which means the three slots fit the screen and there
                    // is nothing to scroll.
                    if (currentMiniWidth > miniWidth) {
                        isNeedIntercept = true;
                        return false;
                    }
                    // The scrollable range is the child's measured width plus 20 dp minus this
                    // view's width; at the right end getScrollX() reaches or passes that range.
                    int childWidth = getChildAt(0).getMeasuredWidth() + Methods.computePixelsWithDensity(20);
                    int width = (int) (getMeasuredWidth());
                    int maxX = childWidth - width;
                    // A rightward swipe at scroll position 0, or a leftward swipe at the right
                    // end, cannot scroll this view further, so the gesture is left to the
                    // children.
                    if (deltaX > 0 && getScrollX() == 0) {  // 手指从左向右滑动
                        isNeedIntercept = true;
                        return false;
                    } else if (deltaX < 0 && maxX <= getScrollX()) { //手指从右向左滑动,view滑动末尾到屏幕末尾

                        isNeedIntercept = true;
                        return false;

                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Records the down point as onInterceptTouchEvent does and declines move events whenever
     * interception was ruled out, so the view does not scroll for them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                mLastY = y;
                mLastX = x;

                break;
            case MotionEvent.ACTION_MOVE:
                if (isNeedIntercept) {
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The boolean tells whether the history toggle row should be shown.
     */
    public interface VipStarCallback{
        void vipStarCallback(boolean responseType);
    }

    /**
     * Collapses the history list and shows the down arrow. The label is reset by stat_type, and
     * while stat_type is still 0 the label set by setHistoryHotRank stays as it is.
     */
    public void hideHistoryHotRankViews() {
        if (stat_type == 1 ) {
            viewHolders.showHistoryHotRankText.setText("点击查看昨日前三");
        }else if (stat_type == 2 ){
            viewHolders.showHistoryHotRankText.setText("点击查看上周前三");
        }else if (stat_type == 3){
            viewHolders.showHistoryHotRankText.setText("点击查看上月前三");
        }
        // A fresh arrow drawable is loaded each time and set with intrinsic bounds, so no explicit
        // setBounds is needed.
        drawable = getResources().getDrawable(R.drawable.history_hot_rank_down_icon);
        viewHolders.showHistoryHotRankText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        viewHolders.showHistoryHotRankList.setVisibility(GONE);
    }

    /**
     * 显示历史热门
     */
    private void showHistoryHotRankViews(){
        // Expands the history list and switches to the up arrow with the collapse label for
        // stat_type.
        if (stat_type == 1 ){
            viewHolders.showHistoryHotRankText.setText("点击收起昨日前三");
        }else if (stat_type == 2 ){
            viewHolders.showHistoryHotRankText.setText("点击收起上周前三");
        }else if (stat_type == 3){
            viewHolders.showHistoryHotRankText.setText("点击收起上月前三");
        }
        // The up arrow marks the expanded state, and it is the one hideHistoryHotRankViews
        // replaces with the down arrow.
        drawable = getResources().getDrawable(R.drawable.history_hot_rank_up_icon);
        viewHolders.showHistoryHotRankText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // An existing helper is asked to show its views; otherwise one is created for stat_type
        // with the list container, using the constructor without a callback.
        if (discoverHistoryHotRank != null) {
            discoverHistoryHotRank.showViews();
        }else{
            discoverHistoryHotRank = new DiscoverHistoryHotRank(context, viewHolders.showHistoryHotRankList, stat_type);
        }
    }

}
