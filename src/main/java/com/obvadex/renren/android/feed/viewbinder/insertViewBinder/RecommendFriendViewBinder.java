/*
 * Binds the horizontally scrolling "可能认识的人" card, with one page per recommended person showing an
 * avatar, a name, a reason text, an action button and a delete icon. These methods read and change
 * insertItems, mAdapter and feedItem, which come from the base scroll binder. bindItemView fills a
 * holder, wires its buttons and sets padding by position. The action button moves a person through
 * the follow, follow-back, add-friend and chat states by updating the FriendItem itself, so the
 * next bind shows the new state. Deleting an entry tells the server, removes it locally and from
 * any FindFragment, then either refills the list or removes the whole feed card.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.RecommendFriendResult;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.home.FindFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.List;

/**
 * 首页推荐好友 马上认识
 */
public class RecommendFriendViewBinder extends BaseHorizontalScrollViewBinder<FriendItem, RecommendFriendViewBinder.RecommendFriendViewHolder> {
    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    /**
     * Image options shared by all avatars: the default head drawable is shown while loading and on
     * failure, and the size is set to 80 dp square.
     */
    private LoadOptions options = new LoadOptions();

    public RecommendFriendViewBinder(Activity activity) {
        super(activity);

        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        options.setSize(UIUtils.dip2px(80), UIUtils.dip2px(80));
    }

    @Override
    protected String getTitleText() {
        return "可能认识的人";
    }

    @Override
    protected RecommendFriendViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.newsfeed_item_template_friend_item, parent, false);
        return new RecommendFriendViewHolder(inflate);
    }

    @Override
    protected void bindItemView(RecommendFriendViewHolder holder, FriendItem friendItem, int position) {
        holder.headImg.loadImage(friendItem.getHeadUrl(), options, null);
        holder.name.setText(friendItem.getName());
        holder.commonFriend.setText(friendItem.reason);
        // Tagging the button with its item lets the asynchronous follow callbacks check that this
        // holder still shows the same person before they change its text.
        holder.wish.setTag(friendItem);
        // Friends get the "聊天" button. For everyone else, followCode picks the label: 0 gives
        // "关注", 2 gives "回关", and both 1 and 3 give "加好友".
        if (friendItem.isFriend()) {
            holder.wish.setText("聊天");
            holder.wish.setBackgroundResource(R.drawable.newfriends_unselect);
            holder.wish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.show(activity,friendItem.getUid(),friendItem.getHeadUrl(),friendItem.getName(),1);
                }
            });
        }
        else {
            if (friendItem.followCode == 0) {
                holder.wish.setText("关注");
                holder.wish.setBackgroundResource(R.drawable.focus_select);
                holder.wish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success, followCode becomes 1 even if the holder was recycled, so a
                        // later bind shows the add-friend state. The button text changes only
                        // while its tag is still this item, and a failure shows the server's error
                        // message.
                        PersonaNetManager.addFollow(friendItem.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> httpResult) {
                                if (httpResult.resultIsOk()) {
                                    friendItem.followCode = 1;
                                    if (holder.wish.getTag() == friendItem) {
                                        holder.wish.setText("已关注");
                                        holder.wish.setBackgroundResource(R.drawable.focus_no_select);
                                        holder.wish.setOnClickListener(null);
                                    }
                                } else {
                                    T.show(httpResult.errorMsg);
                                }
                            }
                        });
                    }
                });
            } else if (friendItem.followCode == 1) {
                holder.wish.setText("加好友");
                holder.wish.setBackgroundResource(R.drawable.focus_select);
                holder.wish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // addFriend returns its result directly. On true, the item is marked as a
                        // friend and the button is relabelled "聊天" in place.
                        boolean isAddSucess = FriendNetManager.addFriend(activity,friendItem.getUid());
                        if (isAddSucess) {
                            friendItem.setFriend(true);
                            holder.wish.setText("聊天");
                            holder.wish.setBackgroundResource(R.drawable.newfriends_unselect);
                        }
                    }
                });
            } else if (friendItem.followCode == 3) {
                holder.wish.setText("加好友");
                holder.wish.setBackgroundResource(R.drawable.focus_select);
                holder.wish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isAddSucess = FriendNetManager.addFriend(activity,friendItem.getUid());
                        if (isAddSucess) {
                            friendItem.setFriend(true);
                            holder.wish.setText("聊天");
                            holder.wish.setBackgroundResource(R.drawable.newfriends_unselect);
                        }
                    }
                });
            } else if (friendItem.followCode == 2) {
                holder.wish.setText("回关");
                holder.wish.setBackgroundResource(R.drawable.focus_select);
                holder.wish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonaNetManager.addFollow(friendItem.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> httpResult) {
                                if (httpResult.resultIsOk()) {
                                    // A successful follow-back moves followCode from 2 to 3 and
                                    // labels the button "相互关注" if the holder still shows this
                                    // item.
                                    friendItem.followCode = 3;
                                    if (holder.wish.getTag() == friendItem) {
                                        holder.wish.setText("相互关注");
                                        holder.wish.setBackgroundResource(R.drawable.focus_no_select);
                                        holder.wish.setOnClickListener(null);
                                    }
                                } else {
                                    T.show(httpResult.errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        }
        // The delete steps run in this order: close the recommendation on the server, drop the
        // entry from this card's list, then remove the uid from every FindFragment.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedApiManager.closeRecommendFriend(friendItem.getUid());
                removeItem(position,friendItem);
                deleteFindFriend(friendItem.getUid());
                // With 5 entries, deleting one leaves 4, which is under 5 and triggers a refill
                // request. Deleting one of 6 leaves 5 and requests nothing. Deleting the last one
                // removes the whole feed card.
                if (insertItems.size() > 0) {
                    if (insertItems.size() < 5) {
                        requestRecommendFriend();
                    }
                } else {
                    removeItem( feedItem);
                }
            }
        });
        View sepView =new View(RenrenApplication.getContext());
        if(position != insertItems.size()-1){
            sepView.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.grey_listview_divider));
        }else{
            sepView.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
        }
        // Padding example with three entries: position 0 gets 15 dp on the left and 10 dp on the
        // right, while positions 1 and 2 get 10 dp on the right only. A single entry gets no
        // padding.
        if (insertItems.size() > 1){
            holder.itemView.setPadding(0, 0, DisplayUtil.dip2px(10), 0);
        }
        if (insertItems.size() > 1 && position == 0){
            holder.itemView.setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10), 0);
        }else{
            if (insertItems.size() > 1) {
                holder.itemView.setPadding(0, 0, DisplayUtil.dip2px(10), 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void clickItem(List<FriendItem> insertItems, int position) {
        PersonalActivity.startPersonalActivity(activity,insertItems.get(position).getUid(),insertItems.get(position).getName(),insertItems.get(position).getHeadUrl());
    }

    @Override
    protected View.OnClickListener getMoreClick(View view) {
        // The "more" link logs an event and opens RecommendFriendActivity with the argument 0.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.onEvent(activity, "rr_app_peopleyoumayknow_more");
                RecommendFriendActivity.show(activity, 0);
            }
        };
    }

    /**
     * Holds the views of one person page from newsfeed_item_template_friend_item; wish is the
     * action button and del is the delete icon.
     */
    public class RecommendFriendViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView headImg;

        private TextView name;

        private TextView commonFriend;

        private TextView wish;

        private ImageView del;
        public RecommendFriendViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.user_head_img);
            name = itemView.findViewById(R.id.user_name);
            commonFriend = itemView.findViewById(R.id.tv_common_friend);
            wish = itemView.findViewById(R.id.tv_add_friend);
            del = itemView.findViewById(R.id.iv_del_card);
        }
    }
    /**
     * Fetches more recommendations, passes the current and fetched lists through
     * FriendItem.checkFriends, appends the result and refreshes the adapter.
     */
    private void requestRecommendFriend() {
        HttpResultListener<RecommendFriendResult> httpResult = new HttpResultListener<RecommendFriendResult>() {
            @Override
            public void onComplete(String result, CommonHttpResult<RecommendFriendResult> httpResult) {
                // Ignores the response when no adapter exists, and adds nothing when the call
                // failed, carried no data or returned an empty list.
                if (mAdapter == null) {
                    return;
                }
                if (httpResult.resultIsOk() && httpResult.data != null && !ListUtils.isEmpty(httpResult.data.getMayKnowPeopleList())) {
                    insertItems.addAll(FriendItem.checkFriends(insertItems, httpResult.data.getMayKnowPeopleList()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        FeedApiManager.getRecommendFriend(1, 20, httpResult).send();
    }

    /**
     * Acts only when the host is a BaseActivity: each FindFragment found by its container manager
     * removes the same uid, and any other host is left alone.
     */
    private void deleteFindFriend(long uid) {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            List<BaseFragment> containerByClass = baseActivity.getContainerManage().findContainerByClass(FindFragment.class);
            if (!ListUtils.isEmpty(containerByClass)) {
                for (int i = 0; i < containerByClass.size(); i++) {
                    FindFragment findFragment = (FindFragment) containerByClass.get(i);
                    findFragment.deleteFriend(uid);
                }
            }
        }
    }

}
