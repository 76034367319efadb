/*
 * Maps one flat adapter position onto header views, friend rows and footer views, in that order,
 * and packs each header or footer index into its view type so onCreateViewHolder can find the
 * matching View. Only friend rows get an AdapterHolder and binding; the others wrap the caller's
 * own View objects. Click positions come from getAdapterPosition at click time.
 */
package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list with sticky letter headers. Header views come before the friends and footer views
 * after them; adapter positions count the header views, so callers subtract getHeaderCount().
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Kept in the low two bits of a view type; header and footer types carry their list index in
     * the bits above.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    List<FriendFullInfoBean> datas = new ArrayList<>();
    Context mContext;
    /**
     * Each View here backs exactly one row; addHeader and addFooter append and rebind all rows.
     */
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ContactAdapter(Context context){
        this.mContext = context;
    }

    /**
     * The list is kept as passed and must not be null, since getItemCount calls size on it.
     */
    public void setDatas(List<FriendFullInfoBean> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<FriendFullInfoBean> getDatas() {
        return datas;
    }

    public void addHeader(View header) {
        mHeaders.add(header);
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Example with 2 header views and 5 friends: position 1 gives 1 + (1 << 2) = 5, a
            // distinct type for each header view.
            return TYPE_HEADER + (position << 2);
        }
        if (position >= mHeaders.size() + datas.size()) {
            // Continuing the example, position 8 is footer index 8 - 2 - 5 = 1, giving 3 + (1 <<
            // 2) = 7.
            return TYPE_FOOTER + ((position - mHeaders.size() - datas.size()) << 2);
        }
        return TYPE_ITEM;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with equal mAleph share one sticky header, and the same value is the
        // header text. Each letter's rows therefore need to sit together in datas. Header and
        // footer views have no letter header.
        int index = position - mHeaders.size();
        if (index < 0 || index >= datas.size()) {
            return -1;
        }
        return datas.get(index).mAleph;
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_index, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Casting mAleph to char shows the letter itself, so 65 becomes "A"; the index is shifted past
     * the header views as in getHeaderId.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText((char) datas.get(position - mHeaders.size()).mAleph+"");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 5 gives 5 & 3 = 1, a header, and 5 >> 2 = 1 selects mHeaders.get(1); TYPE_ITEM 2
        // matches neither test and falls through to a friend row.
        if ((viewType & 3) == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(detach(mHeaders.get(viewType >> 2))) {
            };
        }
        if ((viewType & 3) == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detach(mFooters.get(viewType >> 2))) {
            };
        }
        View view = View.inflate(mContext, R.layout.adapter_all_friends, null);
        return new AdapterHolder(view);
    }

    /**
     * A View can have only one parent, and adding one that still has a parent throws, so the
     * header or footer is taken out of any earlier ViewGroup before it is wrapped again.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer holders are plain ViewHolders around caller views and are left as they
        // are.
        if (!(viewHolder instanceof AdapterHolder)) {
            return;
        }
        AdapterHolder holder = (AdapterHolder) viewHolder;
        FriendFullInfoBean item = datas.get(position - mHeaders.size());
        holder.mImageView.loadImage(item.headUrl);
        holder.mTxAlias.setText(item.nickname);
        holder.mTxName.setText(item.name);
        // The listener is replaced on each bind; getAdapterPosition is read when clicked, so it
        // counts header views and follows later inserts or removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 2 header views, 5 friends and 1 footer give 8 rows.
        return mHeaders.size() + datas.size() + mFooters.size();
    }

    public int getHeaderCount() {
        return mHeaders.size();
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
