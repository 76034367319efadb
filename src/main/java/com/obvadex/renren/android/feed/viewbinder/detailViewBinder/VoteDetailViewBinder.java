/*
 * Binds vote feeds on the detail page. After the parent's view setup, a non-scrolling vertical
 * RecyclerView lists each vote option. The parent's start-vote view is hidden, and updateFeed
 * rebuilds the option adapter from the feed's vote entity on every call. Each row shows a colour
 * stripe and the option name, plus count and percentage when the results line up with the options.
 * Tapping a row checks the end time and the voted state before passing the vote and option ids to
 * vote.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.VoteEntity;
import com.obvadex.renren.android.feed.viewbinder.binder.VoteViewBinder;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class VoteDetailViewBinder extends VoteViewBinder {


    private OptionAdapter mAdapter;
    private RecyclerView rvOptions;

    public VoteDetailViewBinder(Activity context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        // rvOptions stays null until this runs, which is why updateFeed checks it before use.
        rvOptions = rootView.findViewById(R.id.rv_vote_option);
        rvOptions.setFocusableInTouchMode(false);
        rvOptions.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        // Hidden after the parent has bound, so any visibility the parent set here is overridden.
        tvStartVote.setVisibility(View.GONE);
    }


    private void vote(VoteEntity voteEntity, long voteId, long itemId) {
    }

    @Override
    protected void updateFeed(FeedItem feedItem) {
        super.updateFeed(feedItem);
        // Skipped when initCustomViews has not found the list yet. A fresh adapter is built on
        // each call, so the rows follow the latest vote entity.
        if (rvOptions != null) {
            FeedBean feedBean = feedItem.getItem();
            VoteEntity voteEntity = feedBean.voteItem;
            mAdapter = new OptionAdapter(activity, voteEntity);
            rvOptions.setVisibility(View.VISIBLE);
            rvOptions.setAdapter(mAdapter);
        }
    }


    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        private List<VoteEntity.VoteItemInfo> optionItems;
        private VoteEntity voteItem;

        OptionAdapter(Context context, VoteEntity voteEntity) {
            voteItem = voteEntity;
            // A null entity gives a null option list, which getItemCount reports as zero rows, so
            // onBindViewHolder is never reached in that case.
            optionItems = voteEntity == null ? null : voteEntity.voteItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_layout,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final VoteEntity.VoteItemInfo voteItemInfo = optionItems.get(position);
            //左边颜色块
            int color = Color.parseColor("#FFC370");
            //设置当前项是否选中
            if (voteItem.ifVotedInfo.ifVoted == 1 && voteItem.ifVotedInfo.itemId == voteItemInfo.itemId) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundResource(R.drawable.shadow_radios_15_yellow);
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.shadow_radios_15);
                int mod = position % 3;
                if (mod == 0) {
                    color = Color.parseColor("#FF648F");
                } else if (mod == 1) {
                    color = Color.parseColor("#4883E1");
                } else if (mod == 2) {
                    color = Color.parseColor("#48E198");
                }
            }
            holder.leftView.setBackgroundColor(color);

            holder.tvOptionName.setText(voteItemInfo.itemName);
            // Counts show only when results exist and hold exactly one entry per option, so the
            // same position index is valid in both lists; otherwise the text is cleared.
            if (voteItem.voteResult != null && !ListUtils.isEmpty(voteItem.voteResult.resultList) && voteItem.voteResult.resultList.size() == optionItems.size()) {
                int optionNumber = voteItem.voteResult.resultList.get(position).countItem;
                String text;
                // Integer division truncates, so 1 vote out of 3 gives 1 * 100 / 3 = 33%. A zero
                // total shows 0% rather than dividing by zero.
                if (voteItem.voteResult.count>0){
                    text=optionNumber+"人,   "+optionNumber*100/voteItem.voteResult.count+"%";
                }else{
                    text=optionNumber+"人,   0%";
                }
                holder.tvOptionData.setText(text);
            } else {
                holder.tvOptionData.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // endTime is multiplied by 1000 before comparing with the millisecond clock,
                    // so it is read as seconds. An end time exactly equal to now still counts as
                    // open.
                    if (voteItem.voteInfo.endTime * 1000L - System.currentTimeMillis() < 0) {
                        Methods.showToast("投票已结束", false);
                    } else {
                        // Only ifVoted equal to 0 allows a vote; any other value shows the
                        // already-voted toast.
                        if (0 == voteItem.ifVotedInfo.ifVoted) {
                            vote(voteItem, voteItem.voteInfo.voteId, voteItemInfo.itemId);
                        } else {
                            Methods.showToast("你已经投过票了", false);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return optionItems == null ? 0 : optionItems.size();
        }


        /**
         * Holds the four row views, looked up once for each inflated row.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private View leftView;
            private View selectView;
            private TextView tvOptionName;
            private TextView tvOptionData;

            public ViewHolder(View itemView) {
                super(itemView);
                leftView = itemView.findViewById(R.id.view_left_color);
                selectView = itemView.findViewById(R.id.vote_select);
                tvOptionName = itemView.findViewById(R.id.tv_vote_item_name);
                tvOptionData = itemView.findViewById(R.id.tv_vote_item_num);
            }
        }
    }
}
