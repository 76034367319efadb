/*
 * Backs the ranked user list for one gift's weekly record. Each GiftWeekRecordListBean becomes a
 * row with a rank badge, the user's head, name and weekly count, the top contributor and a follow
 * button. A bean without a user name becomes a placeholder row instead. Data arrives through
 * setData, addData or clearData, each followed by notifyDataSetChanged. On each bind,
 * setWatchStatus derives the button's look and listener from the bean's relationship code and
 * request flag. A successful follow rewrites those two bean fields and refreshes the adapter, so
 * the next bind shows the new state.
 */
package com.obvadex.renren.android.discover.weekstar.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gsonbean.GiftWeekRecordListBean;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRecordInfoBean;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WeekStarGiftDetailAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Shared by every head load in this adapter: the default head drawable is both the placeholder
     * while loading and the image on failure.
     */
    private LoadOptions options;
    private List<GiftWeekRecordListBean> mData;

    public WeekStarGiftDetailAdapter(BaseActivity activity) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head_02;
        options.imageOnFail = R.drawable.common_default_head_02;
    }

    public void setData(List<GiftWeekRecordListBean> giftWeekRecordListBeanList) {
        // Keeps the caller's list object, so addData later appends to it.
        mData = giftWeekRecordListBeanList;
        notifyDataSetChanged();
    }

    public void addData(List<GiftWeekRecordListBean> giftWeekRecordListBeanList) {
        // Appends to the list last set by setData or clearData, which has to be non-null and
        // accept addAll.
        mData.addAll(giftWeekRecordListBeanList);
        notifyDataSetChanged();
    }

    public void clearData() {
        // A fresh empty ArrayList replaces the old reference, leaving a list passed to setData as
        // it was.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before the first setData, counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only for a newly inflated row; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_layout_heart_full_week_star, null);
            viewHolder.parentLayout = convertView.findViewById(R.id.item_parent);
            viewHolder.mainHeadImg =  convertView.findViewById(R.id.item_iv_main_head_img);
            viewHolder.tvRecriveTotal =  convertView.findViewById(R.id.item_tv_receive_total);
            viewHolder.tvMostGiveStr =  convertView.findViewById(R.id.item_tv_most_give_str);
            viewHolder.tvRanking =  convertView.findViewById(R.id.item_tv_ranking);
            viewHolder.tvWatchStatus =  convertView.findViewById(R.id.item_tv_watch_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GiftWeekRecordListBean listBean = mData.get(position);
        // Reset on each bind so a recycled row starts from the default head background.
        viewHolder.mainHeadImg.setBackgroundResource(R.drawable.common_default_head_02);
        // An empty or null user name marks an unfilled slot. The count line and follow button are
        // hidden, the giver line switches to size 14 with the placeholder text, and the head loses
        // its click listener.
        if (TextUtils.isEmpty(listBean.getUserName())) {

            viewHolder.mainHeadImg.loadImage("", options, null);
            viewHolder.mainHeadImg.setOnClickListener(null);
            viewHolder.tvRecriveTotal.setVisibility(View.GONE);
            viewHolder.tvMostGiveStr.setTextSize(14f);
            viewHolder.tvMostGiveStr.setText("虚位以待");
            viewHolder.tvWatchStatus.setVisibility(View.GONE);

        } else {

            // Undoes the placeholder state a recycled row may carry before real values are filled
            // in.
            viewHolder.tvRecriveTotal.setVisibility(View.VISIBLE);
            viewHolder.tvMostGiveStr.setTextSize(11f);
            viewHolder.tvWatchStatus.setVisibility(View.VISIBLE);

            setMainHeadUrl(viewHolder.mainHeadImg, listBean.getUserId(),
                    listBean.getUserHeadUrl());
            final GiftWeekStarRecordInfoBean infoBean =
                    listBean.getGiftWeekStarRecordInfo();
            // The user's name in plain text, then the weekly count in bold yellow with a small
            // unit suffix.
            String receiveTotalHtml = listBean.getUserName() + " <font color='#ffd600'><b>" +
                    infoBean.getWeekReceiveCount() + "</b><small>个</small></font>";
            Spanned resultText = null;
            // The overload with a mode flag exists from API 24 (N); older releases use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                resultText = Html.fromHtml(receiveTotalHtml, Html.FROM_HTML_MODE_COMPACT);
            } else {
                resultText = Html.fromHtml(receiveTotalHtml);
            }
            viewHolder.tvRecriveTotal.setText(resultText);

            // The contributor's name, then in dark grey the getMaxReceivedCount value.
            String mostGiveHtml = infoBean.getFromUserName() + " <font color='#282828'>" +
                    "贡献了" + infoBean.getMaxReceivedCount() + "个</font>";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                resultText = Html.fromHtml(mostGiveHtml, Html.FROM_HTML_MODE_COMPACT);
            } else {
                resultText = Html.fromHtml(mostGiveHtml);
            }
            viewHolder.tvMostGiveStr.setText(resultText);
            setWatchStatus(listBean, viewHolder.tvWatchStatus);
        }

        // The cast needs item_parent's parent to be a FrameLayout; the bottom margin below is
        // written on every bind, so a recycled row never keeps an earlier margin.
        FrameLayout.LayoutParams flLayout =
                (FrameLayout.LayoutParams) viewHolder.parentLayout.getLayoutParams();

        String rankStr = "";
        int rankBackgroundColor = R.drawable.bcg_item_heart_full_week_star_list_ranking;
        int topValue = 0;
        // Positions 0, 1 and 2 get gold, silver and bronze medal backgrounds with empty text, and
        // only position 2 gets a 10dp bottom margin. Any later position shows its 1-based rank on
        // the default background, so position 4 shows "5".
        switch (position) {
            case 0:
                rankBackgroundColor = R.drawable.discover_guard_item_goldmedal;
                break;
            case 1:
                rankBackgroundColor = R.drawable.discover_guard_item_silvermedal;
                break;
            case 2:
                rankBackgroundColor = R.drawable.discover_guard_item_bronzemedal;
                topValue = DisplayUtil.dip2px(10f);
                break;
            default :
                rankStr = (position + 1) + "";
                break;

        }
        flLayout.bottomMargin = topValue;
        viewHolder.tvRanking.setText(rankStr);
        viewHolder.tvRanking.setBackgroundResource(rankBackgroundColor);

        return convertView;
    }

    /**
     * Both branches load through options, so the stub and failure drawables from the constructor
     * apply. The click listener is replaced on each call and captures this row's userId.
     */
    private void setMainHeadUrl(RoundedImageView headImg, long userId, String userHeadUrl) {
        if (!TextUtils.isEmpty(userHeadUrl)) {
            headImg.loadImage(userHeadUrl, options, null);
        } else {
            headImg.loadImage("", options, null);
        }
        headImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A visitor who is not logged in gets the login popup at the bottom instead of the
                // profile.
                if (!SettingManager.getInstance().isLogin()){
                    VisitorUnLoginPW pw = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
                    pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else{
                    ProfileFragment2016.show(mActivity, userId);
                }
            }
        });
    }

    private void setWatchStatus(GiftWeekRecordListBean listBean, TextView tvWatchStatus) {
        // NO_WATCH is the starting value, so a relationship code outside 0 to 3 falls through
        // unchanged and shows the follow button.
        RelationStatus status = RelationStatus.NO_WATCH;
        // relationship: 0/1 not watching (possibly a pending request), 2/3 watching
        switch (listBean.getRelationship()) {
            case 0:
            case 1:
               // Within codes 0 and 1, the request flag alone decides between pending and not
               // following.
               if (listBean.isAhasRequestB()) {
                   status = RelationStatus.APPLY_WATCH;
               } else {
                   status = RelationStatus.NO_WATCH;
               }
               break;
            case 2:
            case 3:
                status = RelationStatus.SINGLE_WATCH;
                break;
        }
        // Text, background and listener are all set from this one status, so they always agree.
        setWatchStatusBtnUI(tvWatchStatus, status);
        setWatchStatusBtnListener(listBean, tvWatchStatus, status);
    }

    /**
     * Pending and following share the bcg_already_watch background and differ only in text; any
     * other status, NO_WATCH included, gets the follow label on bcg_no_watch.
     */
    private void setWatchStatusBtnUI(TextView tvWatchStatus, RelationStatus status) {
        int bcgId = R.drawable.bcg_already_watch;
        String textStr;
        switch (status) {
            case APPLY_WATCH:
                textStr = "申请中";
                break;
            case SINGLE_WATCH:
                textStr = "已关注";
                break;
            default:
                textStr = "关注";
                bcgId = R.drawable.bcg_no_watch;
                break;
        }
        tvWatchStatus.setText(textStr);
        tvWatchStatus.setBackgroundResource(bcgId);
    }

    private void setWatchStatusBtnListener(final GiftWeekRecordListBean giftWeekRecordListBean,
                                           TextView tvWatchStatus, RelationStatus status) {
        // Only the follow state gets a listener. Pending and following buttons have theirs
        // cleared, which also drops a listener left on a recycled row.
        switch (status) {
            case APPLY_WATCH:
            case SINGLE_WATCH:
                tvWatchStatus.setOnClickListener(null);
                break;
            default:
                tvWatchStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SettingManager.getInstance().isLogin()){
                            VisitorUnLoginPW pw = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
                            pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        } else{

                            // Asks for the relation change for this row's user; the callback
                            // reports success and the resulting status.
                            RelationUtils.clickOnSingleWatchedForPrivateChat(mActivity,
                                    giftWeekRecordListBean.getUserId(), true, new IRelationCallback() {
                                        @Override
                                        public void onHandleRelation(boolean success, final RelationStatus newStatus, JsonObject jsonObject) {
                                            if (success) {
                                                // The bean edit and notifyDataSetChanged are posted
                                                // to the UI thread, where adapter changes have to
                                                // happen.
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Writes back the code and flag that setWatchStatus
                                                        // reads on the next bind. APPLY_WATCH becomes 1 with
                                                        // the flag set, which shows as pending. SINGLE_WATCH
                                                        // becomes 2 and DOUBLE_WATCH 3, both shown as
                                                        // following. SINGLE_WATCHED becomes 1 without the
                                                        // flag, which maps back to NO_WATCH and keeps the
                                                        // button clickable. Other statuses leave the bean as
                                                        // it was but still refresh.
                                                        switch (newStatus) {
                                                            case APPLY_WATCH:
                                                                giftWeekRecordListBean.setAhasRequestB(true);
                                                                giftWeekRecordListBean.setRelationship(1);
                                                                break;
                                                            case SINGLE_WATCH:
                                                                giftWeekRecordListBean.setAhasRequestB(false);
                                                                giftWeekRecordListBean.setRelationship(2);
                                                                break;
                                                            case DOUBLE_WATCH:
                                                                giftWeekRecordListBean.setAhasRequestB(false);
                                                                giftWeekRecordListBean.setRelationship(3);
                                                                break;
                                                            case SINGLE_WATCHED:
                                                                giftWeekRecordListBean.setAhasRequestB(false);
                                                                giftWeekRecordListBean.setRelationship(1);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            } else {
                                                // The bean is left untouched, so the button keeps
                                                // its follow state and can be tapped again.
                                                Toast.makeText(mActivity, "关注失败，请重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        public ViewGroup parentLayout;
        public RoundedImageView mainHeadImg;
        public TextView tvRecriveTotal;
        public TextView tvMostGiveStr;
        public TextView tvRanking;
        public TextView tvWatchStatus;
    }
}
