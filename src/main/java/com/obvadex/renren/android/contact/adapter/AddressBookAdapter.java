/*
 * A BaseQuickAdapter that lists friends as rows under sticky index headers. The adapter keeps its
 * own datas list, set through setDatas. convert fills each row from datas at the holder's adapter
 * position. Header ids and header text both come from an entry's mAleph. AdapterHolder serves the
 * header views and forwards clicks on them to an optional OnItemClickListener.
 */
package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends BaseQuickAdapter<FriendItem, AddressBookAdapter.MyHolder> implements StickyRecyclerHeadersAdapter<AddressBookAdapter.AdapterHolder> {
    /**
     * Separate from BaseQuickAdapter's own data list. Rows, headers and ids all index into this
     * list, so both lists must stay in the same order and size.
     */
    private List<FriendItem> datas = new ArrayList<>();
    Context context;
    private OnItemClickListener mItemClickListener;

    public AddressBookAdapter(@NonNull Context context) {
        super(R.layout.adapter_all_friends);
        this.context = context;
    }

    public void setDatas(List<FriendItem> datas) {
        // A null list is ignored and keeps the current data, and no refresh happens.
        if (datas == null) return;
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<FriendItem> getDatas() {
        return datas;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal mAleph share one header id, and the header shows that value.
        return datas.get(position).mAleph;
    }

    @Override
    public AdapterHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated without a parent, using the base class's mContext rather than the context
        // field.
        return new AdapterHolder(View.inflate(mContext, R.layout.header_index, null));
    }

    @Override
    public void onBindHeaderViewHolder(AdapterHolder holder, int position) {
        ((TextView) holder.itemView).setText("" + datas.get(position).mAleph);
    }

    @Override
    protected void convert(MyHolder helper, FriendItem item) {
        // Reads datas at the holder's adapter position and ignores the item argument, so correct
        // rows depend on datas matching the base adapter's list.
        helper.imgHead.loadImage(datas.get(helper.getAdapterPosition()).headUrl);
        helper.txAlia.setText(datas.get(helper.getAdapterPosition()).network);
        helper.txName.setText(datas.get(helper.getAdapterPosition()).name);
        // The badge shows when relationship equals 3 or isFriend is set; otherwise it is GONE, so
        // recycled rows do not keep a stale badge.
        if (datas.get(helper.getAdapterPosition()).relationship == 3 || datas.get(helper.getAdapterPosition()).isFriend)
            helper.txBothFriends.setVisibility(View.VISIBLE);
        else
            helper.txBothFriends.setVisibility(View.GONE);
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the generated binding class.
     */
    class MyHolder extends BaseViewHolder {
        @BindView(R.id.imgHead)

        RoundedImageView imgHead;
        @BindView(R.id.txName)

        TextView txName;
        @BindView(R.id.txAlia)

        TextView txAlia;
        @BindView(R.id.txBothFriends)

        TextView txBothFriends;
        @BindView(R.id.lyItem)
        RelativeLayout lyItem;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Holder for sticky header views. initView looks up row view ids in whatever view it is given,
     * and clicks report the layout position.
     */
    class AdapterHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageView;
        public TextView mTxName;
        public TextView mTxAlias;
        public RelativeLayout lyItem;
        public TextView txBothFriends;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while no listener is set.
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }

        void initView(View itemView) {
            mImageView = itemView.findViewById(R.id.imgHead);
            mTxName = (TextView) itemView.findViewById(R.id.txName);
            mTxAlias = (TextView) itemView.findViewById(R.id.txAlia);
            lyItem = itemView.findViewById(R.id.lyItem);
            txBothFriends= (TextView) itemView.findViewById(R.id.txBothFriends);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
