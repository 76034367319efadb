/*
 * Backs a list of weekly gift rankings. Each GiftRankInfoListBean becomes one row with the gift's
 * name and picture. If the bean's user rank list is non-empty, the row also shows the first ranked
 * user's head, name, weekly received count and top giver; otherwise it shows placeholder text. Row
 * sizes come once from the constructor's item width, and data arrives through setData, addData or
 * clearData, each followed by notifyDataSetChanged. Tapping a head opens a profile, or a login
 * popup for visitors, and tapping the row opens the gift detail list.
 */
package com.obvadex.renren.android.discover.weekstar.adapter;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.weekstar.GiftNumFormatUtil;
import com.obvadex.renren.android.discover.weekstar.WeekStarGiftDetailListFragment;
import com.obvadex.renren.android.gsonbean.GiftInfoBean;
import com.obvadex.renren.android.gsonbean.GiftRankInfoListBean;
import com.obvadex.renren.android.gsonbean.UserRankListBean;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class WeekStarAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private List<GiftRankInfoListBean> mData;
    private int mItemViewWidth;
    private int mItemViewHeight;
    private int mMainHeadImgWidth;
    private int mMainHeadImgMarginLeft;
    /**
     * Passed unchanged as SUB_WEEK_INDEX to the gift detail screen when a row is tapped.
     */
    private int listType;

    /**
     * Every row dimension is derived from itemWidth by a fixed ratio and truncated to int; an
     * itemWidth of 346 gives a row height of about 410, a head side of about 80 and a left margin
     * of about 26.
     */
    public WeekStarAdapter(BaseActivity activity, int itemWidth, int listType) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        this.listType = listType;
        this.mItemViewWidth = itemWidth;
        this.mItemViewHeight = (int) (1.1849711f * mItemViewWidth);
        mMainHeadImgWidth = (int) (0.23121387f * mItemViewWidth);
        mMainHeadImgWidth = (int)(0.23121387f * mItemViewWidth);
        mMainHeadImgMarginLeft = (int)(0.07514451f * mItemViewWidth);
    }

    /**
     * Keeps the caller's list object itself, so later addData calls append to that same list.
     */
    public void setData(List<GiftRankInfoListBean> giftRankInfoListBeanList) {
        mData = giftRankInfoListBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list last set by setData or clearData, which therefore has to be non-null and
     * accept addAll.
     */
    public void addData(List<GiftRankInfoListBean> giftRankInfoListBeanList) {
        mData.addAll(giftRankInfoListBeanList);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty ArrayList rather than clearing the old one, so a list handed to setData
     * is left as it was and addData has a target afterwards.
     */
    public void clearData() {
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setData the list is null, which counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Sizing and view lookup run only for a newly inflated row; a recycled convertView brings
        // its holder in the tag and its layout params already adjusted.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_layout_week_star, null);
            viewHolder.ivGiftImg = convertView.findViewById(R.id.item_iv_gift_img);
            viewHolder.mainHeadImg = convertView.findViewById(R.id.item_iv_main_head_img);
            viewHolder.parentLayout = convertView.findViewById(R.id.item_parent);
            viewHolder.tvGiftName = convertView.findViewById(R.id.item_tv_gift_name);
            viewHolder.tvMainNickname = convertView.findViewById(R.id.item_tv_main_nikename);
            viewHolder.tvRecriveTotal = convertView.findViewById(R.id.item_tv_receive_total);
            viewHolder.tvMostGiveStr = convertView.findViewById(R.id.item_tv_most_give_str);

            // The cast needs item_parent's parent to be a FrameLayout; the params are edited in
            // place, so the height applies when the row is laid out.
            FrameLayout.LayoutParams flLayoutParam = (FrameLayout.LayoutParams) viewHolder.parentLayout.getLayoutParams();
            flLayoutParam.height = mItemViewHeight;

            // The head image is made square, mMainHeadImgWidth on both sides, with the derived
            // left margin.
            RelativeLayout.LayoutParams relativeLayutParam =
                    (RelativeLayout.LayoutParams) viewHolder.mainHeadImg.getLayoutParams();

            relativeLayutParam.height = mMainHeadImgWidth;
            relativeLayutParam.width = mMainHeadImgWidth;
            relativeLayutParam.leftMargin = mMainHeadImgMarginLeft;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GiftRankInfoListBean item = mData.get(position);
        final GiftInfoBean giftInfoBean = item.getGiftInfo();
        final List<UserRankListBean> userRankListBeans = item.getUserRankList();
        viewHolder.tvGiftName.setText(giftInfoBean.getGiftName());
        viewHolder.ivGiftImg.loadImage(giftInfoBean.getGiftPicUrl());
        // Both branches set visibility, text size, text and the head listener, because a recycled
        // row may still carry values from an item of the other kind.
        if (userRankListBeans != null && userRankListBeans.size() != 0) {
            viewHolder.tvMainNickname.setVisibility(View.VISIBLE);
            viewHolder.tvMostGiveStr.setVisibility(View.VISIBLE);
            viewHolder.tvRecriveTotal.setTextSize(11f);

            final UserRankListBean userRankListBean = userRankListBeans.get(0);
            viewHolder.mainHeadImg.loadImage(userRankListBean.getUserHeadUrl());
            viewHolder.tvMainNickname.setText(userRankListBean.getUserName());
            // A grey label followed by the count from GiftNumFormatUtil, in bold, enlarged yellow.
            String receiveTotalHtml = "<font color='#a0a0a0'>" + "获得 " + "</font>" +
                    "<font color='#ffd600'><big><strong>" + GiftNumFormatUtil.format(userRankListBean.getWeekReceiveCount()) +
                    "</strong></big> 个</font>";

            Spanned resultText = null;
            // The overload with a mode flag exists from API 24 (N); older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resultText = Html.fromHtml(receiveTotalHtml, Html.FROM_HTML_MODE_COMPACT);
            } else {
                resultText = Html.fromHtml(receiveTotalHtml);
            }
            viewHolder.tvRecriveTotal.setText(resultText);

            // The giver's name is shortened by formatFromUserName and followed by the grey label
            // and the getMaxReceivedCount value.
            String mostGiveHtml = formatFromUserName(userRankListBean.getFromUserName()) +
                    " <font color='#a0a0a0'>" + "送了" +
                    GiftNumFormatUtil.format(userRankListBean.getMaxReceivedCount()) + "个</font>";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resultText = Html.fromHtml(mostGiveHtml, Html.FROM_HTML_MODE_COMPACT);
            } else {
                resultText = Html.fromHtml(mostGiveHtml);
            }
            viewHolder.tvMostGiveStr.setText(resultText);
            viewHolder.mainHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A visitor who is not logged in gets the login popup at the bottom instead of
                    // the profile.
                    if (!SettingManager.getInstance().isLogin()) {
                        VisitorUnLoginPW pw = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
                        pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    } else {
                        ProfileFragment2016.show(mActivity, userRankListBean.getUserId());
                    }
                }
            });
        } else {
            // With no ranked user, the nickname and giver lines are hidden and the count line
            // switches to size 13 with the placeholder. The head also drops its listener and
            // image, leaving the default head background.
            viewHolder.tvMainNickname.setVisibility(View.GONE);
            viewHolder.tvMostGiveStr.setVisibility(View.GONE);
            viewHolder.tvRecriveTotal.setTextSize(13f);
            viewHolder.tvRecriveTotal.setText("虚位以待");
            viewHolder.mainHeadImg.setOnClickListener(null);
            viewHolder.mainHeadImg.setImageDrawable(null);
            viewHolder.mainHeadImg.setBackgroundResource(R.drawable.common_default_head_02);
        }
        // Set on each bind so the click carries the current item's gift id and name.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("GIFT_ID", String.valueOf(giftInfoBean.getGiftId()));
                bundle.putString("GIFT_NAME", giftInfoBean.getGiftName());
                bundle.putInt("SUB_WEEK_INDEX", listType);
                WeekStarGiftDetailListFragment.show(mActivity, bundle);
            }
        });

        return convertView;
    }

    /**
     * Names shorter than 5 characters are returned whole; longer ones keep the first 3 characters
     * plus an ellipsis, so "Bella" becomes "Bel..." while "Anna" stays.
     */
    private String formatFromUserName(String str) {
        if (str.length() < 5) return str;
        return str.substring(0, 3) + "...";
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        public AutoAttachRecyclingImageView ivGiftImg;
        public RoundedImageView mainHeadImg;
        public LinearLayout parentLayout;
        public TextView tvGiftName;
        public TextView tvMainNickname;
        public TextView tvRecriveTotal;
        public TextView tvMostGiveStr;
    }
}
