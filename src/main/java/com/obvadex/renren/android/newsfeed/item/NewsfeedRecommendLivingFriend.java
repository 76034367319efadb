/*
 * Builds a newsfeed card that shows three recommended live broadcasts, and removes the card when
 * its data cannot fill it. The constructor reads the recommendation list from the feed item and
 * works out one square tile size that all three cells share. The nested holder looks up the three
 * cell views once. init(holder) then binds the title, covers, names and viewer counts and wires up
 * the clicks. Both the delete icon on the title bar and invalid data send the same delete-feed
 * broadcast, carrying the feed id and the profile uid.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.model.NewsfeedRecLivingFriendInfo;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CompoundDrawablesTextView;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedRecommendLivingFriend extends NewsfeedEvent {

    private ArrayList<NewsfeedRecLivingFriendInfo> recommendFriends;
    /**
     * Public static and not final. It sets the tile count, and its square sets the gap passed to
     * computePixelsWithDensity. init also requires at least this many entries.
     */
    public static int ITEM_COUNT = 3;
    private final int itemWidth;
    private RelativeLayout.LayoutParams itemBgParams;
    private LoadOptions bgIvOptions = new LoadOptions();

    public NewsfeedRecommendLivingFriend(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
        recommendFriends = mItem.getRecommendLivingFriends();
        bgIvOptions.animationForAsync = true;
        bgIvOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        bgIvOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        // Tile width is the portrait screen width minus computePixelsWithDensity(9), divided by 3
        // with integer division. For example, if that call gave 27 on a 1080-wide screen, each
        // tile would be (1080 - 27) / 3 = 351 pixels.
        itemWidth = (Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(ITEM_COUNT * ITEM_COUNT)) / ITEM_COUNT;
        bgIvOptions.setSize(itemWidth, itemWidth);
        // One LayoutParams instance is set on all three cover views, so each cover is itemWidth
        // square.
        itemBgParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.RECOMMEND_LIVING_FRIENDS;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // Returns null; the card shows its own plug title bar instead.
        return null;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long newsId) {

    }

    public void init(RecommendLivingFriendHolder holder) {
        // Needs a holder and at least ITEM_COUNT recommendations. A null list, a short list or a
        // null holder falls to the else branch, which deletes the feed. Entries beyond the three
        // cells are ignored because the loop runs over holders.
        if (holder != null && recommendFriends != null && recommendFriends.size() >= ITEM_COUNT) {
            String str = getItem().getPlugTitle();
            // An empty or null plug title falls back to the fixed live label.
            holder.plugTitleTv.setText(TextUtils.isEmpty(str) ? "正在直播" : str);
            holder.plugTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newsfeed_recommend_delete_icon, 0);
            holder.plugTitleTv.setDrawableClickListener(new CompoundDrawablesTextView.DrawableClickListener() {
                @Override
                public void onClick(CompoundDrawablesTextView.DrawableClickListener.DrawablePosition target) {
                    // Only the right-hand drawable (the delete icon) acts; taps on other drawable
                    // positions are ignored.
                    switch (target) {
                        case RIGHT: {
                            Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
                            intent.putExtra("DELETE_FEED_ID", mItem.getId());
                            intent.putExtra("PID", mItem.getProfileModel_Uid());
                            // Broadcasts the delete request through the root activity, then shows
                            // a confirmation toast.
                            VarComponent.getRootActivity().sendBroadcast(intent);
                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.NewsfeedEvent_java_2), false);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // holders always has three cells from the holder constructor. The guard above ensures
            // recommendFriends has at least ITEM_COUNT entries, so get(i) stays in range while
            // ITEM_COUNT is 3.
            for (int i = 0; i < holder.holders.size(); i++) {
                final NewsfeedRecLivingFriendInfo info = recommendFriends.get(i);
                // 1-based position, reported as the log's rp value on tap.
                final int position = i + 1;
                RecommendLivingFriendHolder.ItemHolder itemHolder = holder.holders.get(i);
                itemHolder.bgIv.setLayoutParams(itemBgParams);
                itemHolder.bgIv.loadImage(info.coverImageUrl,
                        bgIvOptions, new BaseImageLoadingListener());
                itemHolder.nameTV.setText(info.name);
                // Example: a count of 1234 gives "1234人在看", with watchCountLength 4 and allLength
                // 7. Characters 0–4 become 13sp bold italic white, and characters 4–7 become 9sp.
                String watchCount = String.valueOf(info.totalViewerCount);
                if (!TextUtils.isEmpty(watchCount)) {
                    int watchCountLength = watchCount.length();
                    watchCount = watchCount + "人在看";
                    int allLength = watchCount.length();
                    SpannableString spannableString = new SpannableString(watchCount);
                    spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, watchCountLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, watchCountLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This ClickableSpan is used only to restyle the digits: updateDrawState
                    // paints them white without an underline, and onClick does nothing.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                        }
                    }, 0, watchCountLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(9, true), watchCountLength, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemHolder.watchCountTV.setText(spannableString);
                }
                // Tapping a tile logs its position and opens that user's live room on the top
                // activity.
                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpLog.For("Ap").lp("Aa").rp(position + "").submit();
                        LiveVideoActivity.show(Variables.getTopActivity(), info.liveRoomId, info.userId);
                    }
                });
            }
        }
        //删除非法数据
        else {
            // Invalid data: sends the same delete broadcast as the title icon, but shows no toast.
            Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
            intent.putExtra("DELETE_FEED_ID", mItem.getId());
            intent.putExtra("PID", mItem.getProfileModel_Uid());
            VarComponent.getRootActivity().sendBroadcast(intent);
        }
    }

    /**
     * An inner, non-static class, so it must be created from a card instance; it reads that card's
     * itemWidth.
     */
    public class RecommendLivingFriendHolder {

        public List<ItemHolder> holders = new ArrayList<>();
        public CompoundDrawablesTextView plugTitleTv;


        public RecommendLivingFriendHolder(View layout) {
            View itemLayout = layout.findViewById(R.id.newsfeed_item_template_recommend_living_friend_three_layout);
            // Sets the row height to the tile width so the three tiles render square.
            itemLayout.getLayoutParams().height = itemWidth;
            plugTitleTv = (CompoundDrawablesTextView) layout.findViewById(R.id.plug_bar_text);

            holders.add(initItem(layout.findViewById(R.id.newsfeed_item_template_recommend_living_friend_item_1)));
            holders.add(initItem(layout.findViewById(R.id.newsfeed_item_template_recommend_living_friend_item_2)));
            holders.add(initItem(layout.findViewById(R.id.newsfeed_item_template_recommend_living_friend_item_3)));
        }


        /**
         * Wraps one cell view and caches its cover, name and count views for reuse in init.
         */
        private ItemHolder initItem(View view) {
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.layout = view;
            itemHolder.bgIv = (AutoAttachRecyclingImageView) view.findViewById(R.id.newsfeed_item_template_rec_living_item_bg_iv);
            itemHolder.nameTV = (TextView) view.findViewById(R.id.newsfeed_item_template_rec_living_item_name_tv);
            itemHolder.watchCountTV = (TextView) view.findViewById(R.id.newsfeed_item_template_rec_living_item_count_tv);
            return itemHolder;
        }

        public class ItemHolder {


            public View layout;
            public AutoAttachRecyclingImageView bgIv;
            public TextView nameTV;
            public TextView watchCountTV;
        }
    }


}
