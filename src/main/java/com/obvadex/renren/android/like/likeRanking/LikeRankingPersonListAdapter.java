/*
 * Backs a people ranking list. Each row shows a medal or rank number, an avatar, anchor or star
 * badges, a description, a like count and a follow button, and the follow state is kept in step
 * with relation changes. The constructor registers a relation listener for the chosen tab under
 * that tab's own key. setDataList fills both the displayed list and that tab's list with the same
 * entry objects, so when the listener changes an entry in the tab list the shown row changes as
 * well. The redraw is posted through the activity, and a follow tap does the same after a network
 * result.
 */
package com.obvadex.renren.android.like.likeRanking;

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
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LikeRankingPersonListAdapter extends BaseAdapter{
    private LayoutInflater mInflater = null;
    private Context context = null;
    /**
     * Rows shown by the list; ArrayList.addAll copies references, so this list and the matching
     * tab list share entry objects.
     */
    private List<LikeRankingPersonInfo> dataList = new ArrayList<LikeRankingPersonInfo>();
    private List<LikeRankingPersonInfo> dataListOfTab0 = new ArrayList<LikeRankingPersonInfo>();
    private List<LikeRankingPersonInfo> dataListOfTab1 = new ArrayList<LikeRankingPersonInfo>();
    private List<LikeRankingPersonInfo> dataListOfTab2 = new ArrayList<LikeRankingPersonInfo>();
    /**
     * The constructor casts context, so the adapter must be created with a BaseActivity or
     * construction throws ClassCastException.
     */
    private BaseActivity mActivity;

    private LoadOptions headOptions;//默认头像

    /**
     * Set only for tab positions 0, 1 and 2; any other selectTabPosition leaves it null and
     * registers nothing.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener;

    public LikeRankingPersonListAdapter(Context context, int selectTabPosition) {
        this.context = context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        switch (selectTabPosition) {
            case 0:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
                        // Each listener is bound to its own tab list, so a relation change only
                        // searches the entries that setDataList stored for that tab.
                        updateDataAndViewByRelationStatusChanged(dataListOfTab0, uid, oldStatus, newStatus, 0);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_like_ranking_tab_0", mRelationListener);
                break;
            case 1:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
                        updateDataAndViewByRelationStatusChanged(dataListOfTab1, uid, oldStatus, newStatus, 1);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_like_ranking_tab_1", mRelationListener);
                break;
            case 2:
                mRelationListener = new RelationSynchManager.IRelationChangedListener() {
                    @Override
                    public void relationChanged(long uid, RelationStatus oldStatus, RelationStatus newStatus) {
                        updateDataAndViewByRelationStatusChanged(dataListOfTab2, uid, oldStatus, newStatus, 2);
                    }
                };
                RelationSynchManager.getInstance().putListener("key_like_ranking_tab_2", mRelationListener);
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

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns relationship, so every entry's relationship must lie in 0..3 as
        // ListView requires of view types.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the relationship, a recycled row always comes from an entry
        // with the same relationship value.
        return dataList.get(position).relationship;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LikeRankingPersonInfo item = (LikeRankingPersonInfo) getItem(position);
        final RankingPersonHolder holder;
        View view = null;
        // The first time a row is built, its child views are looked up once and cached in a holder
        // stored as the view's tag; recycled rows reuse that holder.
        if(convertView == null) {
            holder = new RankingPersonHolder();
            view = mInflater.inflate(R.layout.like_ranking_person_item,null);
            holder.contentView = view;
            holder.personDetailLayout = (LinearLayout) view.findViewById(R.id.person_detail_layout);
            holder.personMedalImgView = (ImageView) view.findViewById(R.id.person_medal_img);
            holder.personRankIcon = (TextView) view.findViewById(R.id.person_rank_tv);
            holder.personRoundedImageView = (RoundedImageView) view.findViewById(R.id.person_round_head);
            holder.personStarIcon = (ImageView) view.findViewById(R.id.person_star_icon);
            holder.personAnchorIcon = (ImageView) view.findViewById(R.id.person_anchor_icon);
            holder.personInfoLayout = (RelativeLayout) view.findViewById(R.id.person_info);
            holder.personName = (TextView) view.findViewById(R.id.person_name);
            holder.personDes = (TextView) view.findViewById(R.id.person_des);
            holder.likeCount = (TextView) view.findViewById(R.id.person_like_count);
            holder.relationButton = (TextView) view.findViewById(R.id.focus_button);
            holder.divider = view.findViewById(R.id.list_divider);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RankingPersonHolder) convertView.getTag();
        }

        // Every visible field is set again on each bind, because a recycled row still carries the
        // previous entry's text, visibility and listeners.
        initView(holder, item, position);

        return view;
    }

    private void initView(RankingPersonHolder holder, final LikeRankingPersonInfo item, int position) {
        if(holder == null || item == null)  return;
        // The divider is hidden only under the last row; for a list of 5 rows, only position 4
        // hides it.
        if (position == dataList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if(holder.personDetailLayout != null) {
            // A new listener is made on each bind so that it captures the current item, and a
            // recycled row opens the right profile.
            holder.personDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileFragment2016.show(context, item.name, item.id);
                }
            });
        }
        if(holder.personMedalImgView != null && holder.personRankIcon != null) {
            // Ranks 1 to 3 show a medal image and hide the number; any other rank, for example 4,
            // shows "4" as text and hides the medal.
            if(item.rank == 1) {
                holder.personMedalImgView.setImageResource(R.drawable.like_ranking_first_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            } else if(item.rank == 2) {
                holder.personMedalImgView.setImageResource(R.drawable.like_ranking_second_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            } else if(item.rank == 3) {
                holder.personMedalImgView.setImageResource(R.drawable.like_ranking_third_place_icon);
                holder.personMedalImgView.setVisibility(View.VISIBLE);
                holder.personRankIcon.setVisibility(View.GONE);
            } else {
                holder.personRankIcon.setText(String.valueOf(item.rank));
                holder.personRankIcon.setVisibility(View.VISIBLE);
                holder.personMedalImgView.setVisibility(View.GONE);
            }
        }
        // A null or empty headUrl sets the default head directly; otherwise the loader shows the
        // same default as stub and on failure.
        if(!TextUtils.isEmpty(item.headUrl) && holder.personRoundedImageView != null) {
            holder.personRoundedImageView.loadImage(item.headUrl,headOptions,null);
        } else if(holder.personRoundedImageView != null) {
            holder.personRoundedImageView.setImageResource(R.drawable.common_default_head);
        }
        // The anchor badge takes priority: an entry with both isAnchor and isStar shows only the
        // anchor icon.
        if(item.isAnchor && holder.personAnchorIcon != null) {
            holder.personAnchorIcon.setVisibility(View.VISIBLE);
            holder.personStarIcon.setVisibility(View.GONE);
        } else if(item.isStar && holder.personStarIcon != null) {
            holder.personAnchorIcon.setVisibility(View.GONE);
            holder.personStarIcon.setVisibility(View.VISIBLE);
        } else {
            holder.personAnchorIcon.setVisibility(View.GONE);
            holder.personStarIcon.setVisibility(View.GONE);
        }
        if(holder.personName != null) {
            holder.personName.setText(item.name);
        }
        if(holder.personDes != null) {
            // The verified description is preferred over the school name; when both are empty the
            // line is hidden.
            if(!TextUtils.isEmpty(item.authDescription)) {
                holder.personDes.setText(item.authDescription);
                holder.personDes.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(item.schoolName)) {
                holder.personDes.setText(item.schoolName);
                holder.personDes.setVisibility(View.VISIBLE);
            } else {
                holder.personDes.setVisibility(View.GONE);
            }
        }
        if(holder.likeCount != null) {
            // A count of zero or less hides the label instead of showing 0.
            if(item.likeCount > 0) {
                holder.likeCount.setText(String.valueOf(item.likeCount));
                holder.likeCount.setVisibility(View.VISIBLE);
            } else {
                holder.likeCount.setVisibility(View.GONE);
            }
        }
        if(holder.commonFriendsCount != null) {
            if(item.commonFriendCount > 0) {
                holder.commonFriendsCount.setText(item.commonFriendCount + "个共同好友");
                holder.commonFriendsCount.setVisibility(View.VISIBLE);
            } else {
                holder.commonFriendsCount.setVisibility(View.GONE);
            }
        }
        if(holder.relationButton != null) {
            // Relationship 0 keeps the button's space (INVISIBLE) and clears its listener, so a
            // recycled row cannot fire the previous entry's follow action.
            if(item.relationship == 0) {
                holder.relationButton.setVisibility(View.INVISIBLE);
                holder.relationButton.setOnClickListener(null);
            } else {
                holder.relationButton.setVisibility(View.VISIBLE);
                initRelationBtn(holder, item);
            }

        }
    }

    /**
     * 获取关注按钮监听器
     */
    private View.OnClickListener getFollowClickListener(final RankingPersonHolder holder, final LikeRankingPersonInfo mEntry) {
        // The tap asks RelationUtils to follow the entry's user, with a fixed source tag and a
        // callback that records the new status.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity here and in the callback, which holds because the
                // constructor already required a BaseActivity.
                RelationUtils.clickOnNoWatch((Activity)context, mEntry.id, true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean isFromNetwork, RelationStatus status, JsonObject jsonObject) {
                        // Only a network result updates the entry. The list is refreshed on the
                        // UI thread so each visible row redraws its own entry.
                        if(isFromNetwork){
                            mEntry.relationStatus = status;
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, "3G_ANDROID_PRAISELIST");
            }
        };
    }

    /**
     * The label text comes from RelationUtils for the entry's relationStatus. The width is a
     * density-scaled 50 and is widened to 62 for mutual follow. Only NO_WATCH and SINGLE_WATCHED
     * leave the button clickable.
     */
    private void initRelationBtn(RankingPersonHolder holder, LikeRankingPersonInfo info) {
        View.OnClickListener listener = getFollowClickListener(holder, info);
        RelationUtils.updateTvByStatus(holder.relationButton, info.relationStatus);
        holder.relationButton.setWidth(Methods.computePixelsWithDensity(50));
        // Switching on the enum requires relationStatus to be non-null, or a NullPointerException
        // is thrown.
        switch (info.relationStatus) {
            case NO_WATCH://未关注
                // Not followed yet, so tapping starts a follow through getFollowClickListener.
                holder.relationButton.setOnClickListener(listener);
                break;
            case SINGLE_WATCHED://他关注你
                // The other user follows you, so tapping follows back through the same listener.
                holder.relationButton.setOnClickListener(listener);
                break;
            case SINGLE_WATCH://你关注他
                // States in which you already follow, or have already applied, clear the listener
                // so a recycled row's old one cannot fire.
                holder.relationButton.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                //你在他的申请列表中
                holder.relationButton.setOnClickListener(null);
                break;
            case DOUBLE_WATCH://互相关注
                holder.relationButton.setWidth(Methods.computePixelsWithDensity(62));
                holder.relationButton.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the shown rows and the given tab's copy with the same entries, then redraws.
     * newList must not be null. A currentPosition outside 0..2 updates only the shown rows, and
     * then no tab listener can find those entries.
     */
    public void setDataList(List<LikeRankingPersonInfo> newList, int currentPosition) {
        dataList.clear();
        dataList.addAll(newList);
        switch (currentPosition) {
            case 0:
                dataListOfTab0.clear();
                dataListOfTab0.addAll(newList);
                break;
            case 1:
                dataListOfTab1.clear();
                dataListOfTab1.addAll(newList);
                break;
            case 2:
                dataListOfTab2.clear();
                dataListOfTab2.addAll(newList);
                break;
        }
        notifyDataSetChanged();
    }

    public class RankingPersonHolder {
        public View contentView;
        public LinearLayout personDetailLayout;
        public ImageView personMedalImgView;
        public TextView personRankIcon;
        public RoundedImageView personRoundedImageView;
        public ImageView personStarIcon;
        public ImageView personAnchorIcon;
        public RelativeLayout personInfoLayout;
        public TextView personName;
        public TextView personDes;
        public TextView likeCount;
        public TextView commonFriendsCount;
        public TextView relationButton;
        public View divider;
    }

    /**
     * The parameter shadows the field, so the search runs over the given tab list and not over the
     * displayed list. The matching entry is shared with the displayed list, so changing it and
     * redrawing updates the visible row.
     */
    private void updateDataAndViewByRelationStatusChanged(List<LikeRankingPersonInfo> dataList, long uid, RelationStatus oldStatus, RelationStatus newStatus, int tab) {
        Log.i("yj", "tab is:"+ tab);
        Log.i("yj", "size:"+ dataList.size());

        if (dataList != null && dataList.size() > 0) {
            // 只更新第一个状态发生变化的同一用户
            for (LikeRankingPersonInfo entry : dataList) {
                // Entries already at newStatus are skipped. With duplicate ids, only the first
                // entry that differs is changed, and later ones keep the old status.
                if (entry.id == uid && entry.relationStatus != newStatus) {
                    entry.relationStatus = newStatus;
                    // The redraw is posted to the activity's UI thread, and the method returns
                    // right away, so one change causes at most one redraw.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }
}
