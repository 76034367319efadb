/*
 * Binds each weekly-star gift rank entry to one list row. convert scales the row's views to the
 * screen, loads the gift image, and writes either the rank, weekly count and gap text or a
 * not-ranked placeholder. For ranked items, computeProgress decides whether and where the progress
 * indicator shows, and setProgress applies that to the bar and indicator inside the progress
 * layout. All sizes and margins are given against a 375-unit design width and scaled by
 * Variables.screenWidthForPortrait. The champion drawable is built once in the constructor and
 * reused by every rank-one row.
 */
package com.obvadex.renren.android.discover.weekstar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.weekstar.GiftNumFormatUtil;
import com.obvadex.renren.android.discover.weekstar.RoundedProgressBar;
import com.obvadex.renren.android.gsonbean.GiftInfoBean;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRankDetailListBean;
import com.obvadex.renren.android.gsonbean.RankDetailInfoBean;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.HtmlUtil;

import java.util.List;

public class WeekStarGiftRankAdapter extends BaseQuickAdapter<GiftWeekStarRankDetailListBean, BaseViewHolder> {
    /**
     * Design width that every value passed to the size and margin helpers is measured against;
     * e.g. 45 on a 1080-pixel-wide screen becomes 45 / 375 × 1080 = 129.6, truncated to 129
     * pixels.
     */
    public static final int BASE_UI_WIDTH = 375;
    /**
     * Champion icon shown beside the count text of the rank-one row, loaded once and shared by
     * every bind.
     */
    private final Drawable drawable;

    public WeekStarGiftRankAdapter(@Nullable List<GiftWeekStarRankDetailListBean> data, Context context) {
        super(R.layout.item_live_week_star_rank, data);
        drawable = context.getResources().getDrawable(R.drawable.icon_week_star_champion);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's own
        // bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Called by BaseQuickAdapter for each row it binds; rows are recycled, so both branches set
     * typeface, colors and compound drawables again rather than relying on the layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, GiftWeekStarRankDetailListBean item) {
        AutoAttachRecyclingImageView giftImgView = (AutoAttachRecyclingImageView) helper.getView(R.id.item_week_star_gift_img);
        TextView tvRankAndNum = (TextView) helper.getView(R.id.item_tv_rank_and_num);
        TextView tvNumDistance = (TextView) helper.getView(R.id.item_tv_num_distance);
        RelativeLayout layoutProgress = (RelativeLayout) helper.getView(R.id.item_layout_progress);

        // Sizes are re-applied on every bind; each helper casts to FrameLayout.LayoutParams, so
        // these views must sit directly in a FrameLayout in the item layout.
        setGiftImgViewSize(giftImgView, 45);

        setViewWidth(tvRankAndNum, 70);
        setViewWidth(layoutProgress, 149);

        setMarginLeft(giftImgView, 15);
        setMarginLeft(tvRankAndNum, 65);
        setMarginLeft(layoutProgress, 143);
        setMarginRight(tvNumDistance, 15);

        GiftInfoBean giftInfoBean = item.getGiftInfo();
        RankDetailInfoBean rankDetailInfoBean = item.getRankDetailInfo();
        giftImgView.loadImage(giftInfoBean.getGiftPicUrl());
        // A null detail or a rank below 1 is handled as not ranked.
        if (rankDetailInfoBean != null && rankDetailInfoBean.getRank() >= 1) {
            tvRankAndNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNumDistance.setTextColor(Color.parseColor("#FFBFBFBF"));
            tvRankAndNum.setTextSize(11);
            tvRankAndNum.setTextColor(Color.parseColor("#FFBFBFBF"));
            String color = "#ffffff";
            // Rank one gets the gold rank color and the champion icon in place of the gap count.
            if (rankDetailInfoBean.getRank() == 1) {
                color = "#fed530";
                tvNumDistance.setCompoundDrawablePadding(5);
                tvNumDistance.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvNumDistance.setCompoundDrawables(null, null, null, null);
                // Other ranks show the getDCount value in bold, formatted by GiftNumFormatUtil,
                // with no icon.
                HtmlUtil.setText(tvNumDistance, "<font color='#ffd600'><big><strong>" +
                        GiftNumFormatUtil.format(rankDetailInfoBean.getDCount()) + "</strong></big></font> 个");
            }
            // Ranks above 99 are capped in the label, so rank 150 shows as NO.99+; the weekly
            // count is turned into a string before it is formatted.
            HtmlUtil.setText(tvRankAndNum, "<font color='" + color + "'>" +
                    "<strong><big>NO." + (rankDetailInfoBean.getRank() > 99 ? "99+" : rankDetailInfoBean.getRank() + "") + "</big></strong></font><br>" +
                    GiftNumFormatUtil.format(rankDetailInfoBean.getWeekReceivedCount() + "") + " 个");
            computeProgress(rankDetailInfoBean, layoutProgress);
        } else {
            tvRankAndNum.setTextSize(13);
            tvRankAndNum.setText("未上榜");
            tvRankAndNum.setTextColor(Color.parseColor("#4DFFFFFF"));
            tvRankAndNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvNumDistance.setTextColor(Color.parseColor("#FFBFBFBF"));
            tvNumDistance.setCompoundDrawables(null, null, null, null);
            tvNumDistance.setText("--");
            // A max and progress of 0 with hasProgress false leaves an empty bar and hides the
            // indicator.
            setProgress(layoutProgress, 0, 0, false, 0);
        }
    }

    /**
     * Picks an indicator mode by comparing the weekly count with 90 percent of the threshold; e.g.
     * with thresholdCount 1000 the scale is 900, so a count of 500 gives 10, 950 gives 100, and
     * 1000 or more hides the indicator. Rank one never shows it.
     */
    private void computeProgress(RankDetailInfoBean rankDetail, RelativeLayout layoutProgress) {
        int thresholdCount = rankDetail.getThresholdCount();
        int weekReceivedCount = rankDetail.getWeekReceivedCount();
        // The cast truncates, so a threshold of 15 gives 13.5, stored as 13.
        int scale = (int) (thresholdCount * 0.9);
        int rank = rankDetail.getRank();
        boolean hasProgress = true;
        int progressPercent = 0;
        if (rank > 1) {
            if (weekReceivedCount < scale) {
                progressPercent = 10;
            } else if (weekReceivedCount < thresholdCount && weekReceivedCount >= scale) {
                progressPercent = 100;
            } else {
                hasProgress = false;
            }
        } else {
            hasProgress = false;
        }

        setProgress(layoutProgress, thresholdCount, weekReceivedCount, hasProgress, progressPercent);
    }

    private void setGiftImgViewSize(AutoAttachRecyclingImageView giftView, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftView.getLayoutParams();
        // Width and height get the same scaled value, which keeps the gift image square.
        params.height = params.width = (int) (width * 1.0 / BASE_UI_WIDTH * Variables.screenWidthForPortrait);
        giftView.setLayoutParams(params);
    }

    /**
     * The same scaling as the margin helpers below: the design value is divided by BASE_UI_WIDTH,
     * multiplied by the screen width, and truncated toward zero.
     */
    private void setViewWidth(View v, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.width = (int) (width * 1.0 / BASE_UI_WIDTH * Variables.screenWidthForPortrait);
        v.setLayoutParams(params);
    }

    private void setMarginLeft(View v, int left) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = (int) (left * 1.0 / BASE_UI_WIDTH * Variables.screenWidthForPortrait);
        v.setLayoutParams(params);
    }

    private void setMarginRight(View v, int right) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.rightMargin = (int) (right * 1.0 / BASE_UI_WIDTH * Variables.screenWidthForPortrait);
        v.setLayoutParams(params);
    }

    /**
     * The bar's max is the threshold and its progress the weekly count; the indicator is hidden,
     * pinned to the right edge when progressPercent is 100, or offset from the left otherwise.
     */
    private void setProgress(RelativeLayout layoutProgress, int thresholdCount, int weekReceivedCount, boolean hasProgress, int progressPercent) {
        ImageView ivProgressIndicator = layoutProgress.findViewById(R.id.item_iv_progress_indicator);
        RoundedProgressBar progressbar = layoutProgress.findViewById(R.id.item_progressbar);
        progressbar.setMaxProgress(thresholdCount);
        progressbar.setProgress(weekReceivedCount);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressbar.getLayoutParams();
        // The bar width is 36 percent of the screen width, set apart from the BASE_UI_WIDTH
        // scaling.
        params.width = (int) (Variables.screenWidthForPortrait * 0.36);
        progressbar.setLayoutParams(params);

        if (!hasProgress) {
            // 隐藏进度
            ivProgressIndicator.setVisibility(View.GONE);
        } else {
            // 显示进度
            ivProgressIndicator.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) ivProgressIndicator.getLayoutParams();
            // This LayoutParams is reused, so each branch clears the other branch's rule.
            if (progressPercent == 100) {
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The offset is the filled fraction plus progressPercent / 100, times a factor
                // equal to 149 / 375 of the screen, the ratio layoutProgress is sized with; e.g. a
                // count of 500 of 1000 with progressPercent 10 on a 1080-pixel screen gives 0.6 ×
                // 429.12 = 257 pixels.
                indicatorParams.leftMargin = (int) ((weekReceivedCount * 1.0/ thresholdCount + progressPercent / 100.0)
                        * (Variables.screenWidthForPortrait * 0.3973333333333333));
            }
            ivProgressIndicator.setLayoutParams(indicatorParams);
        }
    }
}
