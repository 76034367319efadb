/*
 * Holds public references to the views of one ranking row, so an adapter can look them up once and
 * then reuse them. It holds no logic and no state beyond these references; whoever inflates the
 * row fills them in.
 */
package com.obvadex.renren.android.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.SelectorTextView;

public class DiscoverOnlineStarHolder {
    /**
     * Root container of the row.
     */
    public RelativeLayout layout;
    public LinearLayout subLayout, popularityLayout;
    public CommonHeadImageView coverImg;
    public ImageView onlineStatus;
    public RoundedImageView sponsorImg;
    public AutoAttachRecyclingImageView planetLogo, liveVipIcon;
    /**
     * Text views for the names, the descriptions and the level labels shown in a row.
     */
    public TextView userNameText,sponsorNameText,sponsorNameDesText,shareDesText,
            arContribstatDesTv,levelDesTv,wealthLevelDesTv,starViplevelDesTv,starVipTicketTv;
    public ImageView sponsorVipImg;
    public SelectorTextView followButton;
    public TextView guardNumText,hotNumText,rankingText;
    public ImageView startVipImg;
    /**
     * Icon views for live status and rank, which sit beside rankingText.
     */
    public IconImageView livingStatusIcon,rankingImg;
    public LinearLayout sponserLayout;
    public LinearLayout attibuteLayout;
    public LinearLayout usernamelayout;
    public LinearLayout sponserNameLayout;
    public View divider;
    // 历史最佳排名layout
    public LinearLayout showHistoryHotRankLayout, showHistoryHotRankList;
    public TextView showHistoryHotRankText;
    /**
     * Container for the ticket count shown in starVipTicketTv.
     */
    public LinearLayout starVipTicketLayout;
    public RelativeLayout wholeUsernamelayout;
}
