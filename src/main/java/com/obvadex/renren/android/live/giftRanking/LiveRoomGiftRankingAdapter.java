/*
 * Binds gift-ranking entries to list rows: a medal or rank number, an avatar that reports clicks,
 * one priority-chosen badge icon, an ellipsized name, an optional description, a level badge, a
 * gift-star count and a follow button. The constructor registers a relation listener with
 * RelationSynchManager under the page name. When a user's relation changes elsewhere, the listener
 * updates that entry's relationStatus and refreshes the list on the UI thread. A follow-button
 * click goes through RelationUtils.clickOnNoWatch, and on success it stores the new status and
 * rebinds the button. The Context passed in must be a BaseActivity, because the constructor casts
 * it.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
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
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomGiftRankingAdapter extends BaseAdapter {

    /**
     * Backing list; setDataList replaces its contents, and the relation listener edits entries in
     * place.
     */
    public List<GiftRankingPersonInfo> dataList = new ArrayList<GiftRankingPersonInfo>();
    private OnHeaderClickListener mListener;
    public LayoutInflater mInflater = null;
    public Context context = null;
    public LoadOptions headOptions;
    private int defaultColor;

    public BaseActivity mActivity;

    /**
     * Held in a field so the adapter keeps a reference to the listener it registered.
     */
    public RelationSynchManager.IRelationChangedListener mRelationListener;
    public LiveRoomGiftRankingAdapter(Context c, String tpageName, OnHeaderClickListener listener) {
        context = c;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(c);
        headOptions = new LoadOptions();
        // Avatars load at 100 by 100, and the default head image shows both while loading and on
        // failure.
        headOptions.setSize(100,100);
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        mListener = listener;
        //关系监听器
        mRelationListener = new RelationSynchManager.IRelationChangedListener(){
            @Override
            public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
                updateDataAndViewByRelationStatusChanged(dataList,uid,oldStatus,newStatus);
            }
        };
        RelationSynchManager.getInstance().putListener(tpageName, mRelationListener);
        defaultColor = mActivity.getResources().getColor(R.color.white);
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

    @Override
    public int getItemViewType(int position){
        // The row's relationship code is used as its view type; for example, a row with
        // relationship 2 reports type 2.
        if(dataList.get(position).relationship == 0){
            return 0;
        }else{
            return dataList.get(position).relationship;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftRankingPersonInfo data = (GiftRankingPersonInfo) getItem(position);

        RankingPersonHolder holder;

        // Inflates a row only when there is nothing to recycle, and caches every child view in the
        // holder stored as the tag.
        if(convertView == null) {
            holder = new RankingPersonHolder();

            convertView = mInflater.inflate(R.layout.gift_ranking_person_item,null);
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
            holder.starLightLevel = (TextView) convertView.findViewById(R.id.star_light_level);
            convertView.setTag(holder);
        } else {
            holder = (RankingPersonHolder) convertView.getTag();
        }

        // needPerson is false here, so list rows never show the description line.
        initView(holder,data,position,false);

        return convertView;
    }

    /**
     * Binds one entry into a holder. The rank display comes from the list position, not from
     * data.rank. Views missing from the layout are skipped by the null checks, except personDes,
     * personStarIcon and personAnchorIcon in some branches. The method returns early on a null
     * holder or null entry.
     */
    public void initView(RankingPersonHolder holder,GiftRankingPersonInfo data,int position,boolean needPerson){
        if(holder == null || data == null){
            return;
        }
        // Cleared first so a recycled row never shows the previous user's anchor icon while the
        // new one loads.
        holder.personAnchorIcon.setImageDrawable(null);

        //排名问题
        if(holder.personMedalImgView == null || holder.personRankIcon == null){

        }else {
            // The first three positions show medal images. Any other position shows its 1-based
            // number, so position 5 shows "6".
            if(position == 0){
                holder.personMedalImgView.setImageResource(R.drawable.gift_ranking_first_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            }else if(position == 1){
                holder.personMedalImgView.setImageResource(R.drawable.gift_ranking_second_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            }else if(position == 2){
                holder.personMedalImgView.setImageResource(R.drawable.gift_ranking_third_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            }else{
                holder.personRankIcon.setText(String.valueOf( position +1 ));
                holder.personRankIcon.setVisibility(View.VISIBLE);
                holder.personMedalImgView.setVisibility(View.GONE);
            }
        }


        //头像
        if(!TextUtils.isEmpty(data.headUrl)) {
            if(holder.personRoundedImageView != null){
                // The click model is created once per bind, but its fields are filled only when
                // the click happens, from the entry captured here. If headUrl is empty, mainUrl is
                // used in its place.
                holder.personRoundedImageView.loadImage(data.headUrl, data.headFrameUrl, headOptions , null);
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                holder.personDetailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            model.headUrl = TextUtils.isEmpty(data.headUrl)? data.mainUrl :data.headUrl ;
                            model.userId = data.id;
                            model.name = data.name;
                            mListener.onImageClick(model);
                        }
                    }
                });
            }
        }else if(holder.personDetailLayout != null){
            // Without an avatar the click listener is cleared, so a recycled row does not report
            // the previous user.
            holder.personDetailLayout.setOnClickListener(null);
        }

        //按优先级显示图标(星球 与 主播)
        if (data.planetType == 1 && holder.personAnchorIcon != null) {
            holder.personAnchorIcon.loadImage(data.planetLogo);
            holder.personAnchorIcon.setVisibility(View.VISIBLE);
            holder.personStarIcon.setVisibility(View.GONE);
        } else if(data.liveVipState == 1 && holder.personAnchorIcon != null){
            holder.personAnchorIcon.loadImage(data.liveVipNewLogoWithMargin);
            holder.personAnchorIcon.setVisibility(View.VISIBLE);
            holder.personStarIcon.setVisibility(View.GONE);
        } else if(data.isStar && holder.personStarIcon != null) {
            holder.personAnchorIcon.setVisibility(View.GONE);
            holder.personStarIcon.setVisibility(View.VISIBLE);
        } else {
            holder.personAnchorIcon.setVisibility(View.GONE);
            holder.personStarIcon.setVisibility(View.GONE);
        }

        //昵称最长六位
        if (holder.personName != null) {
            // Names over 5 characters are cut to the pixel width of six characters at the current
            // text size.
            if (!TextUtils.isEmpty(data.name) && data.name.length() > 5) {
                TextPaint tp = holder.personName.getPaint();
                holder.personName.setText(ellipsizeText(data.name, tp, 6));
            } else {
                holder.personName.setText(data.name);
            }
        }

        //昵称下方的文字展示
        if(needPerson){
            if(holder.personDes != null){
                if(!TextUtils.isEmpty(data.authDescription)){
                    holder.personDes.setText(data.authDescription);
                    holder.personDes.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(data.descInfo)){
                    holder.personDes.setText(data.descInfo);
                    holder.personDes.setVisibility(View.VISIBLE);
                }else{
                    holder.personDes.setVisibility(View.GONE);
                }
            }
        }else{
            holder.personDes.setVisibility(View.GONE);
        }

        if(holder.starLightLevel != null){

            // consumeLevelModel must be non-null. The badge is hidden when either its step or its
            // level is zero.
            if(data.consumeLevelModel.starLevelStep == 0 || data.consumeLevelModel.starLevel == 0){
                holder.starLightLevel.setVisibility(View.GONE);
            }else {
                ProfileIconUtils.getInstance().setConsumeLevelBackground(data.consumeLevelModel, holder.starLightLevel);
                holder.starLightLevel.setVisibility(View.VISIBLE);
            }
        }


        //点赞数的显示
        if(holder.tokenAmount != null){
            // A zero gift-star count hides the amount; any other count is formatted by
            // DataService.dataToProcess.
            if(data.giftStars != 0){
                holder.tokenAmount.setText(DataService.dataToProcess(data.giftStars));
                holder.tokenAmount.setVisibility(View.VISIBLE);
            }else{
                holder.tokenAmount.setVisibility(View.GONE);
            }
        }

        //关注
        if(holder.relationButton != null){
            if(data.relationship == 0){
                holder.relationButton.setVisibility(View.GONE);
                holder.relationButton.setOnClickListener(null);
            } else {
                // The button stays hidden in this branch too, but initRelationBtn still sets its
                // text and listener from relationStatus.
                holder.relationButton.setVisibility(View.GONE);
                initRelationBtn(holder,data);
            }
        }

    }

    /**
     * Receives the clicked user's id, name and head URL as a LiveRoomAudienceModel.
     */
    public interface OnHeaderClickListener{
        public void onImageClick(LiveRoomAudienceModel mUserInfo);
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without looking each one up
     * again.
     */
    public class RankingPersonHolder{

        //头像层
        public LinearLayout personDetailLayout;
        public TextView personRankIcon;
        public RelativeLayout personInfoLayout;
        public CommonHeadImageView personRoundedImageView;

        public View contentView;
        public ImageView personStarIcon;
        public AutoAttachRecyclingImageView personAnchorIcon;
        public ImageView personMedalImgView;

        //主内容层
        public TextView personDes;
        public TextView personName;
        public TextView starLightLevel;

        //财产层
        public TextView tokenAmount;
        public TextView relationButton;

    }

    /**
     * Gives TextUtils.ellipsize a width of max times the text size. At a 42 px text size and max
     * 6, that is 252 px, and text beyond that width ends in an ellipsis. The message comes back
     * unchanged when it or the paint is null, or when max is not positive.
     */
    private String ellipsizeText (String msg,TextPaint textPaint,int max){
        if(msg == null || textPaint == null || max <= 0){
            return msg;
        }
        final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        return TextUtils.ellipsize(msg, textPaint, (float)(max) * textPaint.getTextSize(), ellipsize).toString();
    }

    /**
     * The listener keeps the holder and the entry captured at bind time, and updates both when the
     * follow request succeeds.
     */
    private View.OnClickListener getFollowClickListener(RankingPersonHolder holder, final GiftRankingPersonInfo data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelationUtils.clickOnNoWatch((Activity) context, data.id, true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean isSuccess, RelationStatus relationStatus, JsonObject errorObj) {
                        if (isSuccess) {
                            // Writing to the shared entry means the next getView of that row also
                            // shows the new status.
                            data.relationStatus = relationStatus;
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initRelationBtn(holder,data);
                                }
                            });
                        }
                    }
                },"3G_ANDROID_PRAISELIST");
            }
        };
    }

    /**
     * Sets the button text from relationStatus, then decides whether it is clickable. NO_WATCH and
     * SINGLE_WATCHED get the follow listener. SINGLE_WATCH, APPLY_WATCH and DOUBLE_WATCH get none.
     * Any other status leaves the current listener in place.
     */
    public void initRelationBtn(RankingPersonHolder holder,GiftRankingPersonInfo data){
        View.OnClickListener followOnClickListener = getFollowClickListener(holder, data);
        GiftRankingPersonInfo.updateRelationTvByStatus(holder.relationButton, data.relationStatus);
        switch (data.relationStatus){
            case NO_WATCH:
                holder.relationButton.setOnClickListener(followOnClickListener);
                break;
            case SINGLE_WATCHED:
                holder.relationButton.setOnClickListener(followOnClickListener);
                break;
            case SINGLE_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            case DOUBLE_WATCH:
                holder.relationButton.setOnClickListener(null);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the given entries into the adapter's own list, so the list passed in must be
     * non-null, then refreshes every row.
     */
    public void setDataList(List<GiftRankingPersonInfo> data){
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Updates only the first entry whose id matches and whose status differs, then stops looking.
     * The refresh runs on the UI thread.
     */
    private void updateDataAndViewByRelationStatusChanged(List<GiftRankingPersonInfo> data, final long uid, final RelationStatus oldStatus, final RelationStatus newStatus){
        Log.i("yj","size:" + data.size());
        if(data != null && data.size() > 0){
            for(GiftRankingPersonInfo likePersonInfo : data){
                if(likePersonInfo.id == uid && likePersonInfo.relationStatus != newStatus){
                    likePersonInfo.relationStatus = newStatus;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * Counts up to 9999 are returned as plain digits. Larger counts are shown in units of ten
     * thousand with one decimal digit taken from the remainder: 123456 gives 12, then "3" from
     * 3456, so "12.3万".
     */
    private String transiftStarsNum(int starCount){
        if(starCount <= 9999)
        {
            return String.valueOf(starCount);
        }
        else
        {
            return starCount / 10000 + "." + String.valueOf(starCount % 10000).substring(0, 1) + "万";
        }
    }
}
