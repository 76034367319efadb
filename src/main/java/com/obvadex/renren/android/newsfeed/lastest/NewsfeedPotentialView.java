/*
 * A LinearLayout that shows up to four hosts, each as two tappable blocks. The content block holds
 * a square video cover, a title and a live badge; the host block holds an avatar, a name and a
 * status icon. setData fills the slots from the start of a list, hides the unused slots, and sets
 * per-slot visibility from each item's videoState, liveRoomId and hostStatus. The content block
 * carries the room id as its tag and opens LiveVideoActivity after logging an operation event; the
 * host block carries the user id and opens ProfileFragment2016. The change button forwards taps to
 * an OnChangeClickListener registered through setClickListener, and like the slot listeners it is
 * attached only when setData receives a non-empty list.
 */
package com.obvadex.renren.android.newsfeed.lastest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * 最新->潜力红人
 */
public class NewsfeedPotentialView extends LinearLayout {

    /**
     * Callback the owner registers through setClickListener to be told of change-button taps.
     */
    public interface OnChangeClickListener {
        public void onClick();
    }

    private Context mContext;
    private View contentView;

    /**
     * Each group of four holds one view per slot, numbered 1 to 4 in the same order as list
     * indexes 0 to 3.
     */
    private RoundedImageView mHostHeadImg1, mHostHeadImg2, mHostHeadImg3, mHostHeadImg4;
    private ImageView mHostStatusIcon1, mHostStatusIcon2, mHostStatusIcon3, mHostStatusIcon4;
    private TextView mHostName1, mHostName2, mHostName3, mHostName4;
    private LinearLayout mHost1, mHost2, mHost3, mHost4;
    private RelativeLayout mHostContent1, mHostContent2, mHostContent3, mHostContent4;
    private AutoAttachRecyclingImageView mVideoCover1, mVideoCover2, mVideoCover3, mVideoCover4;
    private ImageView mVideoStateIcon1, mVideoStateIcon2, mVideoStateIcon3, mVideoStateIcon4;
    private RelativeLayout mVideoStateLayout1, mVideoStateLayout2, mVideoStateLayout3, mVideoStateLayout4;
    private TextView mVideoStateTV1, mVideoStateTV2, mVideoStateTV3, mVideoStateTV4;
    private TextView mVideoTitle1, mVideoTitle2, mVideoTitle3, mVideoTitle4;
    private TextView mChangeTV;

    /**
     * Kept from the last non-empty setData call; the click handlers read the slot tags, not this
     * list.
     */
    private List<PotentialHostItem> dataList;

    private OnChangeClickListener onChangeClickListener;
    private Animation scaleAnim;

    /**
     * Gap size obtained from Methods.computePixelsWithDensity(3). Instance initializers run after
     * the superclass constructor but before initView, so both sizes are ready when initView
     * applies them.
     */
    private final int PADDING_WIDTH = Methods.computePixelsWithDensity(3);
    /**
     * Side of every square cover: the portrait screen width minus three gaps, halved. For example,
     * if the gap came out as 9 px on a 1080 px screen, (1080 - 27) / 2 = 526 px, with the integer
     * division dropping the half pixel. The width is read once per instance, so later changes to
     * Variables.screenWidthForPortrait do not resize existing views.
     */
    private final int VIDEO_COVER_WIDTH = (Variables.screenWidthForPortrait - PADDING_WIDTH * 3) / 2;

    /**
     * Content-block tap: logs the operation event, then opens the room whose id setData stored in
     * the tag. The tag is unboxed as a Long, so it must be the boxed room id set there.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            OpLog.For("Aq").lp("Ac").submit();
            long liveRoomId = (Long) v.getTag();
            LiveVideoActivity.show(mContext, liveRoomId);
        }
    };

    /**
     * Host-block tap: opens the profile of the user id stored in the tag, without logging an
     * event.
     */
    private View.OnClickListener goPersonalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long userId = (Long) v.getTag();
            ProfileFragment2016.show(mContext, userId);
        }
    };

    /**
     * Both the callback and the animation are skipped when no listener is registered, so a tap
     * then has no visible effect.
     */
    private View.OnClickListener changeListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (onChangeClickListener != null) {
                onChangeClickListener.onClick();
                mChangeTV.startAnimation(scaleAnim);
            }
        }
    };

    public NewsfeedPotentialView(Context context) {
        this(context, null);
    }

    public NewsfeedPotentialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView has built all slots before setData can be called.
     */
    public NewsfeedPotentialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as the only child, so every findViewById below
        // searches this tree.
        contentView = View.inflate(mContext, R.layout.newsfeed_lastest_potential_host, null);
        this.addView(contentView);
        mVideoCover1 = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.video_cover_img_1);
        mVideoCover2 = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.video_cover_img_2);
        mVideoCover3 = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.video_cover_img_3);
        mVideoCover4 = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.video_cover_img_4);

        // A single params object is shared by all four covers, which makes them equal squares;
        // changing its width or height later would resize all four together.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = VIDEO_COVER_WIDTH;
        params.height = VIDEO_COVER_WIDTH;
        mVideoCover1.setLayoutParams(params);
        mVideoCover2.setLayoutParams(params);
        mVideoCover3.setLayoutParams(params);
        mVideoCover4.setLayoutParams(params);

        mVideoStateLayout1 = (RelativeLayout) contentView.findViewById(R.id.live_or_record_layout_1);
        mVideoStateLayout2 = (RelativeLayout) contentView.findViewById(R.id.live_or_record_layout_2);
        mVideoStateLayout3 = (RelativeLayout) contentView.findViewById(R.id.live_or_record_layout_3);
        mVideoStateLayout4 = (RelativeLayout) contentView.findViewById(R.id.live_or_record_layout_4);
        mVideoStateIcon1 = (ImageView) contentView.findViewById(R.id.live_or_record_icon_1);
        mVideoStateIcon2 = (ImageView) contentView.findViewById(R.id.live_or_record_icon_2);
        mVideoStateIcon3 = (ImageView) contentView.findViewById(R.id.live_or_record_icon_3);
        mVideoStateIcon4 = (ImageView) contentView.findViewById(R.id.live_or_record_icon_4);
        mVideoStateTV1 = (TextView) contentView.findViewById(R.id.live_or_record_tv_1);
        mVideoStateTV2 = (TextView) contentView.findViewById(R.id.live_or_record_tv_2);
        mVideoStateTV3 = (TextView) contentView.findViewById(R.id.live_or_record_tv_3);
        mVideoStateTV4 = (TextView) contentView.findViewById(R.id.live_or_record_tv_4);


        mVideoTitle1 = (TextView) contentView.findViewById(R.id.video_title_text_1);
        mVideoTitle2 = (TextView) contentView.findViewById(R.id.video_title_text_2);
        mVideoTitle3 = (TextView) contentView.findViewById(R.id.video_title_text_3);
        mVideoTitle4 = (TextView) contentView.findViewById(R.id.video_title_text_4);

        mHostHeadImg1 = (RoundedImageView) contentView.findViewById(R.id.potential_host_head_img_1);
        mHostHeadImg2 = (RoundedImageView) contentView.findViewById(R.id.potential_host_head_img_2);
        mHostHeadImg3 = (RoundedImageView) contentView.findViewById(R.id.potential_host_head_img_3);
        mHostHeadImg4 = (RoundedImageView) contentView.findViewById(R.id.potential_host_head_img_4);

        mHostStatusIcon1 = (ImageView) contentView.findViewById(R.id.host_status_icon_1);
        mHostStatusIcon2 = (ImageView) contentView.findViewById(R.id.host_status_icon_2);
        mHostStatusIcon3 = (ImageView) contentView.findViewById(R.id.host_status_icon_3);
        mHostStatusIcon4 = (ImageView) contentView.findViewById(R.id.host_status_icon_4);

        mHostName1 = (TextView) contentView.findViewById(R.id.potential_host_name_1);
        mHostName2 = (TextView) contentView.findViewById(R.id.potential_host_name_2);
        mHostName3 = (TextView) contentView.findViewById(R.id.potential_host_name_3);
        mHostName4 = (TextView) contentView.findViewById(R.id.potential_host_name_4);

        mHost1 = (LinearLayout) contentView.findViewById(R.id.potential_host_1);
        mHost2 = (LinearLayout) contentView.findViewById(R.id.potential_host_2);
        mHost3 = (LinearLayout) contentView.findViewById(R.id.potential_host_3);
        mHost4 = (LinearLayout) contentView.findViewById(R.id.potential_host_4);

        mHostContent1 = (RelativeLayout) contentView.findViewById(R.id.potential_content_1);
        mHostContent2 = (RelativeLayout) contentView.findViewById(R.id.potential_content_2);
        mHostContent3 = (RelativeLayout) contentView.findViewById(R.id.potential_content_3);
        mHostContent4 = (RelativeLayout) contentView.findViewById(R.id.potential_content_4);

        // The same shared-instance rule applies to the four content blocks, which take the cover's
        // square size so each block matches its cover.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = VIDEO_COVER_WIDTH;
        layoutParams.height = VIDEO_COVER_WIDTH;
        mHostContent1.setLayoutParams(layoutParams);
        mHostContent2.setLayoutParams(layoutParams);
        mHostContent3.setLayoutParams(layoutParams);
        mHostContent4.setLayoutParams(layoutParams);

        mChangeTV = (TextView) contentView.findViewById(R.id.tab_new_change_tv);
        // Loaded once and reused on every change-button tap.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popular_list_load_next_page_anim);
    }

    public void setData(List<PotentialHostItem> dataList) {
        // A null or empty list changes nothing and leaves the previous contents on screen.
        if (dataList != null && dataList.size() > 0) {
            this.dataList = dataList;
            // Both blocks of every slot are reset to visible first. This undoes any INVISIBLE or
            // GONE left by a previous shorter list or by a previous zero room id.
            mHost1.setVisibility(VISIBLE);
            mHost2.setVisibility(VISIBLE);
            mHost3.setVisibility(VISIBLE);
            mHost4.setVisibility(VISIBLE);
            mHostContent1.setVisibility(VISIBLE);
            mHostContent2.setVisibility(VISIBLE);
            mHostContent3.setVisibility(VISIBLE);
            mHostContent4.setVisibility(VISIBLE);
            // Avatars fall back to the default head image while loading and on failure; covers use
            // a separate background image and an async load animation.
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.common_default_head;
            options.stubImage = R.drawable.common_default_head;

            LoadOptions optionsBg = new LoadOptions();
            optionsBg.animationForAsync = true;
            optionsBg.imageOnFail = R.drawable.discover_pic_bg;
            optionsBg.stubImage = R.drawable.discover_pic_bg;

            // Only indexes 0 to 3 match a branch, so items past the fourth are ignored. The four
            // branches repeat the same steps for their own slot and differ mainly in the trimming
            // at the end.
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    mVideoCover1.loadImage(dataList.get(0).videoCoverUrl, optionsBg, new BaseImageLoadingListener());
                    mVideoTitle1.setText(dataList.get(0).videoTitle);
                    mHostHeadImg1.loadImage(dataList.get(0).headUrl, options, null);
                    mHostName1.setText(dataList.get(0).hostName);

                    // Only a true videoState shows the badge, with the live icon and its text;
                    // false removes the badge from the layout entirely.
                    if (!dataList.get(0).videoState) {
                        mVideoStateLayout1.setVisibility(View.GONE);
                    } else {
                        mVideoStateLayout1.setVisibility(View.VISIBLE);
                        mVideoStateIcon1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_new_icon_living));
                        mVideoStateTV1.setText("直播");
                    }
                    // A room id of 0 hides the content block but keeps its space; the tag and
                    // click listener are still set on it below.
                    if (dataList.get(0).liveRoomId == 0) {
                        mHostContent1.setVisibility(View.INVISIBLE);
                    }

                    // The status icon is shown only for hostStatus 1; any other value, including
                    // 0, removes it from the layout.
                    if (dataList.get(0).hostStatus != 1) {
                        mHostStatusIcon1.setVisibility(View.GONE);
                    } else {
                        mHostStatusIcon1.setVisibility(View.VISIBLE);
                    }

                    // The host block carries the user id for goPersonalListener; the content block
                    // below carries the room id for clickListener.
                    mHost1.setTag(dataList.get(0).userId);
                    mHost1.setOnClickListener(goPersonalListener);

                    mHostContent1.setTag(dataList.get(0).liveRoomId);
                    mHostContent1.setOnClickListener(clickListener);

                    // With one item, slot 2 keeps its space (INVISIBLE) while both blocks of slots
                    // 3 and 4 are removed from the layout (GONE).
                    if (dataList.size() == 1) {
                        mHost2.setVisibility(View.INVISIBLE);
                        mHost3.setVisibility(View.GONE);
                        mHost4.setVisibility(View.GONE);

                        mHostContent2.setVisibility(View.INVISIBLE);
                        mHostContent3.setVisibility(View.GONE);
                        mHostContent4.setVisibility(View.GONE);
                    }
                }
                if (i == 1) {
                    mVideoCover2.loadImage(dataList.get(1).videoCoverUrl, optionsBg, null);
                    mVideoTitle2.setText(dataList.get(1).videoTitle);
                    mHostHeadImg2.loadImage(dataList.get(1).headUrl, options, null);
                    mHostName2.setText(dataList.get(1).hostName);

                    if (!dataList.get(1).videoState) {
                        mVideoStateLayout2.setVisibility(View.GONE);
                    } else {
                        mVideoStateLayout2.setVisibility(View.VISIBLE);
                        mVideoStateIcon2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_new_icon_living));
                        mVideoStateTV2.setText("直播");
                    }

                    if (dataList.get(1).liveRoomId == 0) {
                        mHostContent2.setVisibility(View.INVISIBLE);
                    }

                    if (dataList.get(1).hostStatus != 1) {
                        mHostStatusIcon2.setVisibility(View.GONE);
                    } else {
                        mHostStatusIcon2.setVisibility(View.VISIBLE);
                    }
                    mHost2.setTag(dataList.get(1).userId);
                    mHost2.setOnClickListener(goPersonalListener);
                    mHostContent2.setTag(dataList.get(1).liveRoomId);
                    mHostContent2.setOnClickListener(clickListener);

                    // With two items, both blocks of slots 3 and 4 collapse entirely, leaving no
                    // empty space after slot 2.
                    if (dataList.size() == 2) {
                        mHost3.setVisibility(View.GONE);
                        mHost4.setVisibility(View.GONE);
                        mHostContent3.setVisibility(View.GONE);
                        mHostContent4.setVisibility(View.GONE);
                    }
                }
                if (i == 2) {
                    mVideoCover3.loadImage(dataList.get(2).videoCoverUrl, optionsBg, null);
                    mVideoTitle3.setText(dataList.get(2).videoTitle);
                    mHostHeadImg3.loadImage(dataList.get(2).headUrl, options, null);
                    mHostName3.setText(dataList.get(2).hostName);

                    if (!dataList.get(2).videoState) {
                        mVideoStateLayout3.setVisibility(View.GONE);
                    } else {
                        mVideoStateLayout3.setVisibility(View.VISIBLE);
                        mVideoStateIcon3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_new_icon_living));
                        mVideoStateTV3.setText("直播");
                    }

                    if (dataList.get(2).liveRoomId == 0) {
                        mHostContent3.setVisibility(View.INVISIBLE);
                    }
                    if (dataList.get(2).hostStatus != 1) {
                        mHostStatusIcon3.setVisibility(View.GONE);
                    } else {
                        mHostStatusIcon3.setVisibility(View.VISIBLE);
                    }
                    mHost3.setTag(dataList.get(2).userId);
                    mHost3.setOnClickListener(goPersonalListener);
                    mHostContent3.setTag(dataList.get(2).liveRoomId);
                    mHostContent3.setOnClickListener(clickListener);

                    // With three items, slot 4 is hidden but keeps its space, unlike the one- and
                    // two-item cases where it collapses.
                    if (dataList.size() == 3) {
                        mHost4.setVisibility(View.INVISIBLE);
                        mHostContent4.setVisibility(View.INVISIBLE);
                    }
                }
                // The fourth item needs no trimming, since every slot is then filled; items beyond
                // it match no branch.
                if (i == 3) {
                    mVideoCover4.loadImage(dataList.get(3).videoCoverUrl, optionsBg, null);
                    mVideoTitle4.setText(dataList.get(3).videoTitle);
                    mHostHeadImg4.loadImage(dataList.get(3).headUrl, options, null);
                    mHostName4.setText(dataList.get(3).hostName);

                    if (!dataList.get(3).videoState) {
                        mVideoStateLayout4.setVisibility(View.GONE);
                    } else {
                        mVideoStateLayout4.setVisibility(View.VISIBLE);
                        mVideoStateIcon4.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_new_icon_living));
                        mVideoStateTV4.setText("直播");
                    }

                    if (dataList.get(3).liveRoomId == 0) {
                        mHostContent4.setVisibility(View.INVISIBLE);
                    }

                    if (dataList.get(3).hostStatus != 1) {
                        mHostStatusIcon4.setVisibility(View.GONE);
                    } else {
                        mHostStatusIcon4.setVisibility(View.VISIBLE);
                    }

                    mHost4.setTag(dataList.get(3).userId);
                    mHost4.setOnClickListener(goPersonalListener);
                    mHostContent4.setTag(dataList.get(3).liveRoomId);
                    mHostContent4.setOnClickListener(clickListener);
                }
            }
            // Wired only here, so the change button ignores taps until a non-empty setData call.
            mChangeTV.setOnClickListener(changeListener);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the change button do nothing.
     */
    public void setClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }
}
