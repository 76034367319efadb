package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This sticky-header list has no head view. Adapter positions map directly onto datas, and
 * getHeaderCount is always 0.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.AdapterHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    List<FriendItem> datas = new ArrayList<>();
    Context mContext;

    public ContactAdapter(Context context){
        this.mContext = context;
    }

    public void setDatas(List<FriendItem> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with equal mAleph share one sticky header, and the same value is the
        // header text. Each letter's rows therefore need to sit together in datas.
        return datas.get(position).mAleph;
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_index, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position).mAleph+"");
    }

    @Override
    public AdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as AllContactAdapter's MYFRIEND style.
        View view = View.inflate(mContext, R.layout.adapter_all_friends, null);
        AdapterHolder holder = new AdapterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterHolder holder, int position) {
        holder.mImageView.loadImage(datas.get(position).headUrl);
        // Only the nickname is shown as the alias here. The university name is not consulted.
        holder.mTxAlias.setText(datas.get(position).nickName);
        holder.mTxName.setText(datas.get(position).name);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    class AdapterHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageView;
        public TextView mTxName;
        public TextView mTxAlias;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        void initView(View view) {
            this.mImageView = (RoundedImageView) view.findViewById(R.id.imgHead);
            this.mTxName = (TextView) view.findViewById(R.id.txName);
            this.mTxAlias = (TextView) view.findViewById(R.id.txAlia);
        }

    }
}
