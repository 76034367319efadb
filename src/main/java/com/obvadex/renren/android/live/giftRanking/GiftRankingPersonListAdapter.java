/*
 * Binds gift ranking entries to list rows and keeps their follow state in step with relation
 * changes made elsewhere. The constructor registers a relation listener for one tab, 0 to 2, with
 * RelationSynchManager. setDataList copies entries into the shown list and into that tab's list,
 * and both lists hold the same objects. When the listener fires, it updates the matching entry in
 * the tab list and refreshes on the UI thread, so the shown rows change too. getView reuses rows
 * through a tag holder, and initView binds each field. The context passed in must be a
 * BaseActivity.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftRankingPersonListAdapter extends BaseAdapter {
    /** 数据源 */
    private List<GiftRankingPersonInfo> dataList = new ArrayList<GiftRankingPersonInfo>();

    /** 各个tab的数据源 */
    private List<GiftRankingPersonInfo> dataListOfTab0 = new ArrayList<GiftRankingPersonInfo>();
    /**
     * Only the list for the tab given to the constructor is watched by the listener. setDataList
     * must be called with that same tab for broadcast relation changes to reach the shown rows.
     */
    private List<GiftRankingPersonInfo> dataListOfTab1 = new ArrayList<GiftRankingPersonInfo>();
    private List<GiftRankingPersonInfo> dataListOfTab2 = new ArrayList<GiftRankingPersonInfo>();

    /** 布局填充器 */
    private LayoutInflater mInflater = null;

    /** 头像加载设置 */
    private LoadOptions headOptions;

    private	Context		context 	= null;

    /**
     * The context is cast to BaseActivity here, so any other context throws. Head images use the
     * default head as both placeholder and failure image and load at 100 by 100.
     */
    public GiftRankingPersonListAdapter(Context context, int tab) {
        this.context = context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        headOptions.setSize(100, 100);

        // Each tab registers under its own key and watches its own list. A tab outside 0 to 2
        // registers nothing and leaves mRelationListener null.
        switch (tab) {
            case 0:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long userId, RelationStatus oldStatus, RelationStatus newStatus) {
                        updateDataAndViewByRelationStatusChanged(dataListOfTab0, userId, oldStatus, newStatus, 0);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_gift_ranking_tab_0", mRelationListener);
                break;
            case 1:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long userId, RelationStatus oldStatus, RelationStatus newStatus) {
                        updateDataAndViewByRelationStatusChanged(dataListOfTab1, userId, oldStatus, newStatus, 1);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_gift_ranking_tab_1", mRelationListener);
                break;
            case 2:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long userId, RelationStatus oldStatus, RelationStatus newStatus) {
                        updateDataAndViewByRelationStatusChanged(dataListOfTab2, userId, oldStatus, newStatus, 2);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_gift_ranking_tab_2", mRelationListener);
                break;
        }

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType returns relationship unchanged, so every relationship value must fall in 0
     * to 3, or row recycling breaks.
     */
    @Override
    public int getViewTypeCount() {
        //这里应该用static的relationship对应的状态值的数量，但是relationship0的状态没区分出来，则统一
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).relationship;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        final GiftRankingPersonInfo item = (GiftRankingPersonInfo) getItem(position);
        RankingPersonHolder holder = null;
        View contentView = convertView;
        // A new row is inflated only when there is no recycled view. Its subviews are looked up
        // once and kept in the tag, so reused rows skip findViewById.
        if (contentView == null) {
            holder = new RankingPersonHolder();
            //TODO 这里应不应该根据relationship来选取不同的布局
            contentView = mInflater.inflate(R.layout.gift_ranking_list_item, null);
            holder.contentView = contentView;

            holder.personDetailLayout = (LinearLayout) contentView.findViewById(R.id.person_detail_layout);
            holder.personMedalImgView = (ImageView) contentView.findViewById(R.id.person_medal_img);
            holder.personRankIcon = (TextView) contentView.findViewById(R.id.person_rank_tv);
            holder.personRoundedImageView = (CommonHeadImageView) contentView.findViewById(R.id.person_round_head);
            holder.personStarIcon = (ImageView) contentView.findViewById(R.id.person_star_icon);
            holder.personAnchorIcon = (AutoAttachRecyclingImageView)contentView.findViewById(R.id.person_anchor_icon);
            holder.personPlanetIcon = (AutoAttachRecyclingImageView)contentView.findViewById(R.id.person_planet_icon);
            holder.personInfoLayout = (RelativeLayout) contentView.findViewById(R.id.person_info);
            holder.personName = (TextView) contentView.findViewById(R.id.person_name);
            holder.personDes = (TextView) contentView.findViewById(R.id.person_des);
            holder.tokenAmount = (TextView) contentView.findViewById(R.id.person_token_amount);
            holder.tokenAmountLayout = (LinearLayout) contentView.findViewById(R.id.person_token_amount_layout);
            holder.thousandIcon = (TextView) contentView.findViewById(R.id.thousand);
            holder.relationButton = (TextView) contentView.findViewById(R.id.focus_button);
            holder.starLightLevel = (TextView) contentView.findViewById(R.id.star_light_level);
            holder.divider = contentView.findViewById(R.id.list_divider);
            contentView.setTag(holder);
        } else {
            //从tag中获取
            holder = (RankingPersonHolder) contentView.getTag();
        }

        // showDes is always false from here, so the description line stays hidden for every row.
        initView(holder, item, position, false);

        return contentView;
    }

    private void initView(final RankingPersonHolder holder, final GiftRankingPersonInfo item, int position, boolean showDes) {
        if (holder == null || item == null) {
            return;
        }

        // The last row hides its divider. Every other row turns it back on, because a recycled
        // last row could otherwise keep it hidden.
        if (position == dataList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 点击个人信息区域转跳到个人主页
        if(holder.personDetailLayout != null){
            holder.personDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's item, so clicks open the profile of
                    // whichever entry the row currently shows.
                    ProfileFragment2016.show(context, item.name, item.id);
                }
            });
        }

        if(holder.personMedalImgView != null && holder.personRankIcon != null){
            // The rank shown is the position plus 4: position 0 displays 4 and position 5 displays
            // 9. The medal image is always hidden.
            holder.personRankIcon.setText(String.valueOf(position+ 4));
            holder.personRankIcon.setVisibility(View.VISIBLE);
            holder.personMedalImgView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(item.headUrl) && holder.personRoundedImageView != null){
            holder.personRoundedImageView.loadImage(item.headUrl, item.headFrameUrl, headOptions, null);
        }

        // Badge precedence: a planet user (type 1) shows only the planet icon; otherwise a live
        // VIP with state 1 shows only the VIP logo; otherwise all three icons are hidden. Each
        // branch hides the others because recycled rows may still show old badges.
        if (item.planetType == 1 && holder.personPlanetIcon!= null){
            //星球用户

            holder.personPlanetIcon.loadImage(item.planetLogo);
            holder.personPlanetIcon.setVisibility(View.VISIBLE);
            holder.personAnchorIcon.setVisibility(View.GONE);
            holder.personStarIcon.setVisibility(View.GONE);
        } else if(item.liveVipState == 1 && holder.personAnchorIcon != null){
            //直播员
            holder.personAnchorIcon.loadImage(item.liveVipLogo);
            holder.personAnchorIcon.setVisibility(View.VISIBLE);
            holder.personStarIcon.setVisibility(View.GONE);
            holder.personPlanetIcon.setVisibility(View.GONE);
        }
        else {
            holder.personAnchorIcon.setVisibility(View.GONE);
            //明星待定
            holder.personStarIcon.setVisibility(View.GONE);
            holder.personPlanetIcon.setVisibility(View.GONE);
        }

        if(holder.personName != null){
            holder.personName.setText(item.name);
        }

        if (showDes){
            if(holder.personDes != null){
                if (!TextUtils.isEmpty(item.authDescription)) {
                    holder.personDes.setText(item.authDescription);
                    holder.personDes.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(item.descInfo)){
                    holder.personDes.setText(item.descInfo);
                    holder.personDes.setVisibility(View.VISIBLE);
                }else {
                    holder.personDes.setVisibility(View.GONE);
                }
            }
        } else {
            holder.personDes.setVisibility(View.GONE);
        }

        if(holder.starLightLevel != null) {
            // The star-light badge appears only when both the level step and the level are
            // nonzero.
            if (item.consumeLevelModel.starLevelStep ==0 || item.consumeLevelModel.starLevel == 0) {
                holder.starLightLevel.setVisibility(View.GONE);
            } else {
                setStarLightLevelBackground(item.consumeLevelModel, holder.starLightLevel);
                holder.starLightLevel.setVisibility(View.VISIBLE);
            }
        }

        if(holder.tokenAmount != null) {
            // When giftStars is zero, the whole amount layout is hidden. Otherwise the text is
            // formatted, and the thousand marker is toggled inside transiftStarsNum.
            if (item.giftStars == 0) {
                holder.tokenAmountLayout.setVisibility(View.GONE);
            } else {
                holder.tokenAmount.setText(transiftStarsNum(item.giftStars,holder.thousandIcon));
                holder.tokenAmountLayout.setVisibility(View.VISIBLE);
            }
        }

        if(holder.relationButton != null){
            // 关注按钮隐藏
            if(item.relationship == 0){
                holder.relationButton.setVisibility(View.GONE);
                holder.relationButton.setOnClickListener(null);
            } else {
                holder.relationButton.setVisibility(View.GONE);
                initRelationBtn(holder, item);
            }
        }
    }

    /**
     * Counts up to 9999 are shown as they are, with the unit marker hidden. Larger counts are
     * shown in units of ten thousand with one decimal, which is truncated, not rounded. Example:
     * 12345 gives 12345/10000 = 1 and 12345%10000/1000 = 2, so "1.2" with the marker shown.
     */
    private String transiftStarsNum(int num,TextView view){
        String numStr = "";
        if (num <= 9999){
            numStr = String.valueOf(num);
            view.setVisibility(View.GONE);
        } else {
            // 以万为单位，保留一位小数
            numStr = (num / 10000) + "." + String.valueOf(num % 10000 / 1000);
            view.setVisibility(View.VISIBLE);
        }
        return numStr;
    }

    /**
     * Builds a follow click handler for one row. The context must be an Activity, because the
     * handler casts it both to run the follow request and to return to the UI thread.
     */
    private View.OnClickListener getFollowClickListener(final RankingPersonHolder holder, final GiftRankingPersonInfo item){
        View.OnClickListener result = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final IRelationCallback callBack = new IRelationCallback(){

                    @Override
                    public void onHandleRelation(boolean success, RelationStatus rs,
                                                 JsonObject result) {
                        // Failures change nothing. On success, the item's status is set first, and
                        // the button is restyled on the UI thread, since the callback may arrive
                        // on another thread.
                        if(success){
                            item.relationStatus = rs;
                            ((Activity)context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    initRelationBtn(holder, item);
                                }
                            });
                        }
                    }

                };
                RelationUtils.clickOnNoWatch((Activity)context, item.id, true, callBack, "3G_ANDROID_PRAISELIST");
            }
        };
        return result;
    }


    /**
     * 更新关注按钮
     */
    private void initRelationBtn(RankingPersonHolder holder, GiftRankingPersonInfo item) {
        // Restyles the button from the current status, then sets the click behaviour. Followed,
        // pending and mutual states drop the listener, while the other two states attach the
        // follow listener.
        View.OnClickListener followClickListener = getFollowClickListener(holder,item);
        GiftRankingPersonInfo.updateRelationTvByStatus(holder.relationButton,item.relationStatus);
        switch (item.relationStatus) {
            case SINGLE_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            case DOUBLE_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            // SINGLE_WATCHED falls through into NO_WATCH, so both end with the follow listener
            // attached.
            case SINGLE_WATCHED:
                holder.relationButton.setOnClickListener(followClickListener);
            case NO_WATCH:
                holder.relationButton.setOnClickListener(followClickListener);
                break;
        }
    }

    /**
     * addAll copies references, so the shown list and the tab list share the same entry objects. A
     * relation change applied to the tab list is therefore visible in the shown rows after the
     * refresh.
     */
    public void setDataList(List<GiftRankingPersonInfo> list, int tab) {
        dataList.clear();
        dataList.addAll(list);

        switch (tab) {
            case 0:
                dataListOfTab0.clear();
                dataListOfTab0.addAll(list);
                break;
            case 1:
                dataListOfTab1.clear();
                dataListOfTab1.addAll(list);
                break;
            case 2:
                dataListOfTab2.clear();
                dataListOfTab2.addAll(list);
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * The parameter hides the field of the same name, so the list searched here is the tab list
     * passed by the listener. An entry whose status already equals the new one is skipped with
     * continue, and the search goes on for a later entry with the same id. The first entry that
     * changes is updated, a refresh is posted to the UI thread, and the loop stops.
     */
    private void updateDataAndViewByRelationStatusChanged(List<GiftRankingPersonInfo> dataList, long id, RelationStatus oldStatus, RelationStatus newStatus, int tab) {
        Log.i ("yj", "tab is:" + tab);
        Log.i ("yj", "size:" + dataList.size());
        if (dataList != null && dataList.size() > 0){
            Iterator<GiftRankingPersonInfo> iterator = dataList.iterator();
            while (iterator.hasNext()){
                GiftRankingPersonInfo giftRankingPersonInfo = iterator.next();
                if (giftRankingPersonInfo.id == id) {
                    if(giftRankingPersonInfo.relationStatus == newStatus){
                        continue;
                    }
                    giftRankingPersonInfo.relationStatus = newStatus;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GiftRankingPersonListAdapter.this.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * 根据个人信息设置星光等级背景样式
     */
    private void setStarLightLevelBackground(ConsumeLevelModel consumeLevel, TextView levelTextView) {
        // 根据个人信息设置星光等级背景样式
        ProfileIconUtils.getInstance().setProfileLevelBackground(consumeLevel, levelTextView);
    }

    /**
     * Holds the listener registered in the constructor; it stays null when the tab is not 0 to 2.
     * mActivity is the same context cast to BaseActivity and is used to post refreshes to the UI
     * thread.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener = null;
    private BaseActivity mActivity;
    
    /**
     * Caches one row's subviews. getView stores it in the row's tag and reads it back when the row
     * is recycled.
     */
    public class RankingPersonHolder {
        public LinearLayout personDetailLayout;
        public ImageView personMedalImgView;
        public TextView personRankIcon;
        public CommonHeadImageView personRoundedImageView;
        public ImageView personStarIcon;
        public AutoAttachRecyclingImageView personAnchorIcon;
        public AutoAttachRecyclingImageView personPlanetIcon;
        public RelativeLayout personInfoLayout;
        public TextView personName;
        public TextView personDes;
        public TextView tokenAmount;
        public LinearLayout tokenAmountLayout;
        public TextView thousandIcon;
        public TextView relationButton;
        public TextView starLightLevel;
        public View divider;
        public View contentView;
    }
}
