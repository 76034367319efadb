/*
 * Recycler adapter for a phone-contacts friend list with an optional header row at position 0 and
 * sticky letter section headers. getHeaderCount (0 or 1) shifts each data row by one position when
 * a header has been added. Each row shows a name, an optional avatar, an action button and an
 * optional check area. Clicks go to OnItemClickListnenr, and selectKind limits which rows answer
 * button and check clicks.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.utils.SingleClickListener;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.obvadex.renren.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 手机通讯录好友列表adapter
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.AdapterHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Wrapper created on the first addHeader. Every added view is stacked inside it and shown
     * together as the single row at position 0.
     */
    LinearLayout headerView;
    List<FriendBean> datas = new ArrayList<>();
    /**
     * Controls whether each row's check area is visible.
     */
    boolean showSelct = false;
    Activity mContext;
    /**
     * -1 lets every row react to clicks. Any other value lets only rows whose relationShip equals
     * it react.
     */
    public int selectKind = -1;
    private OnItemClickListnenr onItemClickListnenr;
    /**
     * When set, rows show an avatar or an initial and report row clicks through onItemHeadClick.
     */
    private boolean isShowHead;
    /**
     * When set, the action button on every row is hidden.
     */
    private boolean isGoneBtn;

    public FriendsAdapter(Activity context) {
        this.mContext = context;
    }

    public FriendsAdapter(Activity context, boolean isShowHead) {
        this.mContext = context;
        this.isShowHead = isShowHead;
    }


    public void showSelect(boolean showSelct,boolean isGoneBtn) {
        this.showSelct = showSelct;
        this.isGoneBtn = isGoneBtn;
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        if (headerView == null) {
            headerView = new LinearLayout(mContext);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        // Once the wrapper has a child, getHeaderCount returns 1 and every data row moves down one
        // position.
        headerView.addView(header);
        notifyDataSetChanged();
    }

    public void setDatas(List<FriendBean> datas) {
        // Stores the given list itself, so getDatas returns that same reference.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<FriendBean> getDatas() {
        return datas;
    }

    @Override
    public long getHeaderId(int position) {
        //the first letter of the user name is the header ID
        if (position < getHeaderCount()) {
            return -1;
        }
        return PinyinUtils.getAleph(datas.get(position - getHeaderCount()).user_name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_stiky_margin9, parent, false);
        return new StickyHeaderHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        StickyHeaderHolder holder = (StickyHeaderHolder) viewholder;
        holder.txShowText.setText("" + datas.get(position - getHeaderCount()).mAleph);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header wrapper, and 0 is a friend row.
        return (position == 0 && getHeaderCount() > 0) ? 1 : 0;
    }

    @Override
    public AdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder returns early for position 0 when a header exists, so the lookups this
        // holder makes in the wrapper are never used.
        if (viewType == 1) return new AdapterHolder(headerView);
        View view = View.inflate(mContext, R.layout.adapter_phone_friends, null);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterHolder holder, final int pos) {
        if (pos == 0 && getHeaderCount() > 0) return;
        final FriendBean item = datas.get(pos - getHeaderCount());
        // charAt(0) needs a non-empty user_name. The first character stands in as a text avatar.
        holder.txHead.setText("" + item.user_name.charAt(0));
        holder.txName.setText(item.user_name);
        // Avatar visibility and the row click listener are set only when isShowHead is true.
        if (isShowHead) {
            if (!TextUtils.isEmpty(item.user_url)) {
                Glide.with(mContext).load(item.user_url).apply(new RequestOptions().circleCrop()).into(holder.ivHead);
                holder.ivHead.setVisibility(View.VISIBLE);
                holder.txHead.setVisibility(View.INVISIBLE);
            } else {
                holder.ivHead.setVisibility(View.INVISIBLE);
                holder.txHead.setVisibility(View.VISIBLE);
            }

            holder.lyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListnenr != null){
                        // Passes the adapter position, not the data index. With a header, data
                        // item 0 sits at pos 1, so this sends 1 while onItemClick sends 0.
                        onItemClickListnenr.onItemHeadClick(pos);
                    }

                }
            });

        }
        if (!TextUtils.isEmpty(item.renren_name)) {
            holder.tvActualName.setVisibility(View.VISIBLE);
            holder.tvActualName.setText("昵称：" + item.renren_name);
        } else {
            holder.tvActualName.setVisibility(View.GONE);
        }
        // Rows with user_id 0 get the invite label, greyed when hasRequest is nonzero. Other rows
        // show chat when relationShip is 1 and add-friend otherwise.
        if (item.user_id == 0) {
            if (item.hasRequest == 0) {
                holder.txInvite.setText("邀请");
                holder.txInvite.setBackgroundResource(R.drawable.bg_blue);
                holder.txInvite.setTextColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else {
                holder.txInvite.setBackgroundResource(R.drawable.shape_invite_rect_f8);
                holder.txInvite.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                holder.txInvite.setText("邀请");
            }

        } else {
            if (item.relationShip == 1) {
                holder.txInvite.setBackgroundResource(R.drawable.bg_green);
                holder.txInvite.setTextColor(mContext.getResources().getColor(R.color.c_ffffffff));
                holder.txInvite.setText("聊天");
            } else {
                holder.txInvite.setBackgroundResource(R.drawable.bg_blue);
                holder.txInvite.setTextColor(mContext.getResources().getColor(R.color.c_ffffffff));
                holder.txInvite.setText("加好友");
            }
        }
        holder.txInvite.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Example: with selectKind 1, a row whose relationShip is 0 ignores the click.
                if (selectKind == -1 || selectKind == item.relationShip) {//需要筛选用户类型
                    Log.e("XXX", "selectKind = " + selectKind + " item.relationShip = " + item.relationShip);
                    if (onItemClickListnenr != null) {
                        // Only hasRequest exactly 1 stops the callback for user_id 0 rows, while
                        // any nonzero value greys the button.
                        if (item.user_id == 0 && item.hasRequest == 1) {
                            return;
                        }
                        onItemClickListnenr.onItemClick(pos - getHeaderCount());
                    }
                }
            }
        });

        // isCheckd equal to 1 marks the row selected, and any other value clears it, which also
        // resets recycled holders.
        if (isCheckStatus(item.isCheckd)) {
            holder.txChecked.setSelected(true);
        } else {
            holder.txChecked.setSelected(false);
        }

        // Visibility is set on every bind, so a recycled holder always follows the current flags.
        holder.txInvite.setVisibility(isGoneBtn ?View.GONE:View.VISIBLE);
        holder.rlCheckedLayout.setVisibility(showSelct?View.VISIBLE:View.GONE);
        holder.rlCheckedLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectKind == -1 || selectKind == item.relationShip) {//需要筛选用户类型
                    if (onItemClickListnenr != null) {
                        onItemClickListnenr.onItemCheckClick(pos - getHeaderCount());
                    }
                }

            }
        });

    }

    private boolean isCheckStatus(int isCheck) {
        return isCheck == 1;
    }

    @Override
    public int getItemCount() {
       // An empty data list gives zero items, so the header row is hidden too.
       if (ListUtils.isEmpty(datas)) return 0;
        return datas.size() + getHeaderCount();
    }

    @Override
    public int getHeaderCount() {
        // Reports at most one header no matter how many views were added to the wrapper.
        return (headerView != null && headerView.getChildCount() != 0) ? 1 : 0;
    }

    class AdapterHolder extends RecyclerView.ViewHolder {
        public TextView txHead;//头像
        public TextView txName;
        public RelativeLayout lyItem;
        public TextView txInvite;
        public TextView txChecked;
        private ImageView ivHead;//头像
        public TextView tvActualName;//昵称
        public RelativeLayout rlCheckedLayout;//整个check区域

        public AdapterHolder(View view) {
            super(view);
            initView(view);
        }

        void initView(View view) {
            txChecked = (TextView) view.findViewById(R.id.txChecked);
            txHead = (TextView) view.findViewById(R.id.txHead);
            txName = (TextView) view.findViewById(R.id.txName);
            lyItem = (RelativeLayout) view.findViewById(R.id.lyItem);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            txInvite = (TextView) view.findViewById(R.id.txInvite);
            tvActualName = (TextView) view.findViewById(R.id.tv_actual_name);
            rlCheckedLayout = (RelativeLayout) view.findViewById(R.id.rl_checked_layout);
        }

    }

    public void setOnItemClickListnenr(OnItemClickListnenr onItemClickListnenr) {
        this.onItemClickListnenr = onItemClickListnenr;
    }

    /**
     * onItemClick and onItemCheckClick receive the index into datas, while onItemHeadClick
     * receives the adapter position.
     */
    public interface OnItemClickListnenr {
        void onItemClick(int pos);
        void onItemHeadClick(int pos);
        void onItemCheckClick(int pos);
    }

    /**
     * Holder for the sticky letter header, inflated from header_stiky_margin9.
     */
    class StickyHeaderHolder extends RecyclerView.ViewHolder {
        public TextView txShowText;

        public StickyHeaderHolder(View view) {
            super(view);
            txShowText = (TextView) view.findViewById(R.id.txShowText);
        }

    }
}
