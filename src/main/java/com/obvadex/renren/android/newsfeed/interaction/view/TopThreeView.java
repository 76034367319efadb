/*
 * Header strip showing the top three ranked users. Each slot has an avatar, name and count, plus a
 * consume-level badge in game mode, and tapping a filled slot opens that user's profile. init
 * inflates the three-slot layout, adds a divider under it, and leaves the whole view invisible
 * until setData receives a non-empty list. setData stores the list, its size and the mode, then
 * initLayoutFirst, initLayoutSecond and initLayoutThird each fill or hide one slot. buildCount
 * shortens counts with k and w suffixes.
 */
package com.obvadex.renren.android.newsfeed.interaction.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.math.BigDecimal;
import java.util.List;

/**
 *      点赞列表以及小游戏点赞列表头部显示的前三名View
 *      用于点赞列表时，显示点赞数排名前三的用户的头像、昵称、点赞数
 *      用于小游戏点赞列表时，显示点赞数排名前三的用户的头像、昵称、点赞数、消费等级信息
 * */
public class TopThreeView extends LinearLayout {
    private RelativeLayout firstLayout;
    private RoundedImageView firstHeadIcon;
    private TextView firstName;
    private TextView firstLevelTv;
    private TextView firstLikeCount;

    private RelativeLayout secondLayout;
    private RoundedImageView secondHeadIcon;
    private TextView secondName;
    private TextView secondLevelTv;
    private TextView secondLikeCount;

    private RelativeLayout thirdLayout;
    private RoundedImageView thirdHeadIcon;
    private TextView thirdName;
    private TextView thirdLevelTv;
    private TextView thirdLikeCount;

    /**
     * Set only by setData; the click handlers read it to find the user for each slot.
     */
    private List<TopThreeData> dataList;
    /**
     * Size of dataList at the last setData. Each initLayout method compares it with its slot's
     * 1-based rank.
     */
    private int totalCount;
    /**
     * One of the UsedFor constants. It picks the count icon and decides whether level badges are
     * shown.
     */
    private int usedFor;

    public TopThreeView(Context context) {
        this(context, null, 0);
    }

    public TopThreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so init runs once whichever constructor is used.
     */
    public TopThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(getContext(), R.layout.like_list_top_three_layout, null);
        firstLayout = (RelativeLayout) view.findViewById(R.id.rank_first_layout);
        firstHeadIcon = (RoundedImageView) view.findViewById(R.id.rank_first_head_icon);
        firstName = (TextView) view.findViewById(R.id.rank_first_name);
        firstLevelTv = (TextView) view.findViewById(R.id.first_top_level_tv);
        firstLikeCount = (TextView) view.findViewById(R.id.rank_first_like_count);
        secondLayout = (RelativeLayout) view.findViewById(R.id.rank_second_layout);
        secondHeadIcon = (RoundedImageView) view.findViewById(R.id.rank_second_head_icon);
        secondName = (TextView) view.findViewById(R.id.rank_second_name);
        secondLevelTv = (TextView) view.findViewById(R.id.second_top_level_tv);
        secondLikeCount = (TextView) view.findViewById(R.id.rank_second_like_count);
        thirdLayout = (RelativeLayout) view.findViewById(R.id.rank_third_layout);
        thirdHeadIcon = (RoundedImageView) view.findViewById(R.id.rank_third_head_icon);
        thirdName = (TextView) view.findViewById(R.id.rank_third_name);
        thirdLevelTv = (TextView) view.findViewById(R.id.third_top_level_tv);
        thirdLikeCount = (TextView) view.findViewById(R.id.rank_third_like_count);

        // The inflated block spans the full portrait screen width regardless of the parent's
        // width.
        LayoutParams topThreeParams = new LayoutParams(Variables.screenWidthForPortrait, LayoutParams.WRAP_CONTENT);
        addView(view, topThreeParams);

        // A divider 1 pixel high sits under the three slots, centred and 20 density-scaled pixels
        // narrower than the screen.
        LayoutParams lineParams = new LayoutParams(Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20), 1);
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.feed_like_interaction_list_view_divide_lint));
        addView(line, lineParams);

        // Stays hidden until setData gets data, so an empty header still takes space but draws
        // nothing.
        this.setVisibility(View.INVISIBLE);
        initEvent();
    }

    private void initEvent() {
        firstLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks that the list has an entry for its slot, so tapping the
                // third slot with only two users does nothing.
                if (dataList.size() < 1) {
                    return;
                }
                UserFragment2.show(getContext(), dataList.get(0).uid, dataList.get(0).headUrl);
            }
        });

        secondLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() < 2) {
                    return;
                }
                UserFragment2.show(getContext(), dataList.get(1).uid, dataList.get(1).headUrl);
            }
        });

        thirdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() < 3) {
                    return;
                }
                UserFragment2.show(getContext(), dataList.get(2).uid, dataList.get(2).headUrl);
            }
        });
    }

    public void setData(List<TopThreeData> dataList, int usedFor) {
        // Null or empty input returns early and leaves the previous data, mode and visibility
        // unchanged.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        this.usedFor = usedFor;
        this.setVisibility(View.VISIBLE);
        this.dataList = dataList;
        this.totalCount = dataList.size();

        // Each slot method reads totalCount and usedFor set above, so those assignments must come
        // first.
        initLayoutFirst();
        initLayoutSecond();
        initLayoutThird();
    }

    private void initLayoutFirst() {
        // With fewer users than this slot's rank, the slot is hidden but keeps its space.
        if (totalCount < 1) {
            firstLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            firstLayout.setVisibility(View.VISIBLE);
            TopThreeData gameLikeData = dataList.get(0);

            LoadOptions headOptions = new LoadOptions();
            headOptions.imageOnFail = R.drawable.common_default_head;
            headOptions.stubImage = R.drawable.common_default_head;

            firstHeadIcon.loadImage(gameLikeData.headUrl, headOptions, null);
            firstName.setText(gameLikeData.name);

            // The game list gets a star icon and the like list a heart. Any other usedFor value
            // leaves the text's drawable as it was.
            if (usedFor == UsedFor.FOR_FEED_LIKE_RANK_LIST || usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                Drawable likeIconDrawable = getResources().getDrawable(
                        usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST ? R.drawable.white_start_14_14 : R.drawable.white_heart_16_16
                );
                // setCompoundDrawables draws using the drawable's bounds, so they are set first to
                // an 8-density-pixel square; the default empty bounds would leave the icon
                // invisible.
                likeIconDrawable.setBounds(0, 0, Methods.computePixelsWithDensity(8), Methods.computePixelsWithDensity(8));
                firstLikeCount.setCompoundDrawables(likeIconDrawable, null, null, null);
            }

            // The level badge is only made visible in game mode; in like mode it keeps whatever
            // visibility it already had.
            if (usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                firstLevelTv.setVisibility(View.VISIBLE);
                ProfileIconUtils.getInstance().setConsumeLevelBackground(gameLikeData.consumeLevelModel, firstLevelTv);
            }

            // Counts are shortened, for example 1500 shows as "1.5k".
            firstLikeCount.setText(buildCount(gameLikeData.count));
        }
    }

    private void initLayoutSecond() {
        // Needs at least two users, otherwise the second slot is hidden.
        if (totalCount < 2) {
            secondLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            secondLayout.setVisibility(View.VISIBLE);
            TopThreeData gameLikeData = dataList.get(1);

            LoadOptions headOptions = new LoadOptions();
            headOptions.imageOnFail = R.drawable.common_default_head;
            headOptions.stubImage = R.drawable.common_default_head;

            secondHeadIcon.loadImage(gameLikeData.headUrl, headOptions, null);
            secondName.setText(gameLikeData.name);

            // Same icon choice and 8-pixel bounds as the first slot.
            if (usedFor == UsedFor.FOR_FEED_LIKE_RANK_LIST || usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                Drawable likeIconDrawable = getResources().getDrawable(
                        usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST ? R.drawable.white_start_14_14 : R.drawable.white_heart_16_16
                );
                likeIconDrawable.setBounds(0, 0, Methods.computePixelsWithDensity(8), Methods.computePixelsWithDensity(8));
                secondLikeCount.setCompoundDrawables(likeIconDrawable, null, null, null);
            }

            // The badge is shown only for the game list, as in the first slot.
            if (usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                secondLevelTv.setVisibility(View.VISIBLE);
                ProfileIconUtils.getInstance().setConsumeLevelBackground(gameLikeData.consumeLevelModel, secondLevelTv);
            }

            secondLikeCount.setText(buildCount(gameLikeData.count));
        }
    }

    private void initLayoutThird() {
        // Needs at least three users, otherwise the third slot is hidden.
        if (totalCount < 3) {
            thirdLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
            TopThreeData gameLikeData = dataList.get(2);

            LoadOptions headOptions = new LoadOptions();
            headOptions.imageOnFail = R.drawable.common_default_head;
            headOptions.stubImage = R.drawable.common_default_head;

            thirdHeadIcon.loadImage(gameLikeData.headUrl, headOptions, null);
            thirdName.setText(gameLikeData.name);

            // Same icon choice and 8-pixel bounds as the other slots.
            if (usedFor == UsedFor.FOR_FEED_LIKE_RANK_LIST || usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                Drawable likeIconDrawable = getResources().getDrawable(
                        usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST ? R.drawable.white_start_14_14 : R.drawable.white_heart_16_16
                );
                likeIconDrawable.setBounds(0, 0, Methods.computePixelsWithDensity(8), Methods.computePixelsWithDensity(8));
                thirdLikeCount.setCompoundDrawables(likeIconDrawable, null, null, null);
            }

            if (usedFor == UsedFor.FOR_FEED_GAME_LIKE_RANK_LIST) {
                thirdLevelTv.setVisibility(View.VISIBLE);
                ProfileIconUtils.getInstance().setConsumeLevelBackground(gameLikeData.consumeLevelModel, thirdLevelTv);
            }

            // Uses the same shortening as the other two slots.
            thirdLikeCount.setText(buildCount(gameLikeData.count));
        }
    }

    /**
     * Formats a count for display. From 10000 up it divides by 10000, rounds half-up to one
     * decimal and appends "w", so 12345 becomes 1.2345 and then "1.2w", and 10000 gives "1.0w".
     * From 1000 it divides by 1000 and appends "k", so 1500 gives "1.5k" and 9999 rounds to
     * "10.0k". Smaller values, negatives included, print unchanged.
     */
    public static String buildCount(int count) {
        String value;
        if (count >= 10000) {
            value = String.valueOf(new BigDecimal(count).movePointLeft(4).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "w";
        } else if (count >= 1000) {
            value = String.valueOf(new BigDecimal(count).movePointLeft(3).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "k";
        } else {
            value = String.valueOf(count);
        }
        return value;
    }

    /**
     *      头部排行榜界面的数据源
     *      点赞列表与小游戏点赞列表有部分数据是一致的
     * */
    public static class TopThreeData {
        public long uid;
        public String headUrl;
        public String name;
        public int count;
        /**
         * Starts as a new instance rather than null, so entries that never set a level still pass
         * an object to setConsumeLevelBackground.
         */
        public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
    }

    /**
     *      头部排行榜界面的用途
     * */
    public static class UsedFor {
        public static final int FOR_FEED_LIKE_RANK_LIST = 0;        //用于点赞列表
        public static final int FOR_FEED_GAME_LIKE_RANK_LIST = 1;   //用于小游戏点赞列表
    }
}
