/*
 * Shows one row of a gift ranking list on top of LiveRoomGiftRankingAdapter, adding a token amount
 * label and a fixed-width relation button. getView inflates a row or reuses a recycled one, fills
 * the holder through the inherited initView, then decides the amount label from info.giftStars
 * alone. initRelationBtn runs the parent's button setup first, then sets the button text from the
 * relation status and forces its width to 60 density-scaled units.
 */
package com.obvadex.renren.android.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.Methods;

/**
 * 主要是添加送出多少 R币的控件
 */
public class GiftRankingListAdapter  extends LiveRoomGiftRankingAdapter {

    /**
     * anchorId goes straight to the parent constructor, and this constructor always passes null as
     * the parent's third argument.
     */
    public GiftRankingListAdapter(Context context, String anchorId) {
        super(context, anchorId, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftRankingPersonInfo info = (GiftRankingPersonInfo) getItem(position);
        RankingPersonHolder holder = null;
        // With no recycled row, the layout is inflated once and each child view is looked up and
        // cached in a holder stored as the view's tag, so recycled rows skip the findViewById
        // calls.
        if (convertView == null) {
            holder = new RankingPersonHolder();
            convertView = mInflater.inflate(R.layout.newsfeed_gift_ranking_item, null);
            holder.contentView = convertView;

            holder.personDetailLayout = (LinearLayout) convertView.findViewById(R.id.person_detail_layout);
            holder.personMedalImgView = (ImageView) convertView.findViewById(R.id.person_medal_img);
            holder.personRankIcon = (TextView) convertView.findViewById(R.id.person_rank_tv);
            holder.personRoundedImageView = (CommonHeadImageView) convertView.findViewById(R.id.person_round_head);
            holder.personStarIcon = (ImageView) convertView.findViewById(R.id.person_star_icon);
            holder.personAnchorIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.person_anchor_icon);
            holder.personInfoLayout = (RelativeLayout) convertView.findViewById(R.id.person_info);
            holder.personName = (TextView) convertView.findViewById(R.id.person_name);
            holder.personDes = (TextView) convertView.findViewById(R.id.person_des);
            holder.tokenAmount = (TextView) convertView.findViewById(R.id.person_token_amount);
            holder.relationButton = (TextView) convertView.findViewById(R.id.focus_button);
            convertView.setTag(holder);
        } else {
            holder = (RankingPersonHolder) convertView.getTag();
        }
        // The amount label is set after initView, so its final visibility depends only on this
        // row's giftStars.
        initView(holder, info, position, true);
        // findViewById returns null when the inflated layout has no view with that id, so the
        // label is optional here.
        if(holder.tokenAmount != null){
            // Zero hides the label with GONE so it takes no space, and a recycled row that showed
            // a value before is reset. For example, giftStars 120 shows "120".
            if(info.giftStars != 0){
                holder.tokenAmount.setText(info.giftStars+"");
                holder.tokenAmount.setVisibility(View.VISIBLE);
            }else{
                holder.tokenAmount.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void initRelationBtn(RankingPersonHolder holder, GiftRankingPersonInfo info) {
        super.initRelationBtn(holder, info);
        RelationUtils.updateTvByStatus(holder.relationButton, info.relationStatus);

        // The cast assumes the button sits in a LinearLayout. If it has no params yet, new
        // match-parent and wrap-content params are created so the width can still be applied.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.relationButton.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Only the width changes, to 60 scaled by screen density, so every row's button has the
        // same width whatever its text.
        lp.width = Methods.computePixelsWithDensity(60);
        holder.relationButton.setLayoutParams(lp);
    }
    
}
