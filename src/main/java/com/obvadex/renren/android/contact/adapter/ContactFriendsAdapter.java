/*
 * Lists FriendItem entries under sticky mAleph headers with no extra rows, so an adapter position
 * is also the index into datas. Each row shows the friend's details, a mutual badge or a follow
 * button, and opens ProfileFragment2016 on tap. Tapping follow calls focus, which asks
 * RelationUtils to follow the user and, on success, marks the item focused on the UI thread and
 * rebinds the list, which turns the button into its followed state.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友列表
 */
public class ContactFriendsAdapter extends RecyclerView.Adapter<ContactFriendsAdapter.AdapterHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    List<FriendItem> datas = new ArrayList<>();
    /**
     * An Activity rather than a plain Context, because focus posts results with runOnUiThread and
     * the profile screen is opened from it.
     */
    Activity mContext;

    public ContactFriendsAdapter(Activity context){
        this.mContext = context;
    }

    /**
     * The list is kept as passed and must not be null, since getItemCount calls size on it.
     */
    public void setDatas(List<FriendItem> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * 获得所有的数据
     * @return
     */
    public List<FriendItem> getDatas(){
        return this.datas;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same mAleph share one header, so each letter's items need to sit together
        // in datas.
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
        View view = View.inflate(mContext, R.layout.adapter_contact_friends, null);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterHolder holder, int position) {
        holder.mImageView.loadImage(datas.get(position).headUrl);
        holder.mTxAlias.setText("人人昵称："+datas.get(position).renrenName);
        holder.mTxName.setText(datas.get(position).name);
        // relationship 3 shows the badge and hides the follow button; any other value does the
        // reverse.
        if(datas.get(position).relationship == 3){
            holder.txBothFriends.setVisibility(View.VISIBLE);
            holder.txFocus.setVisibility(View.GONE);
        }else{
            holder.txBothFriends.setVisibility(View.GONE);
            holder.txFocus.setVisibility(View.VISIBLE);
        }
        // A followed item drops its click listener so the button does nothing, and setSelected
        // below mirrors isFocused on the button.
        if(datas.get(position).isFocused){
            holder.txFocus.setText("已关注");
            holder.txFocus.setOnClickListener(null);
        }else{
            holder.txFocus.setText("关注");
            holder.txFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focus(position);
                }
            });
        }
        holder.txFocus.setSelected(datas.get(position).isFocused);
        // Both listeners use the position from the latest bind; setDatas and a successful focus
        // call notifyDataSetChanged, which rebinds every row with current positions.
        holder.lyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment2016.show(mContext, datas.get(position).name, datas.get(position).uid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 关注好友
     */
    private void focus(final int position) {
        // Only the uid is sent, and the outcome comes back through IRelationCallback.
        RelationUtils.clickOnNoWatch(mContext, getDatas().get(position).uid, false, new IRelationCallback() {
            @Override
            public void onHandleRelation(final boolean success, RelationStatus status, JsonObject jsonObject) {
                // The change is posted through the activity to the UI thread, where adapter data
                // changes and notifyDataSetChanged belong; on failure nothing changes and the
                // button still reads 关注.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            getDatas().get(position).isFocused = true;
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        });
    }

    @Override
    public int getHeaderCount() {
        // No extra rows come before the data, so positions need no shift.
        return 0;
    }

    class AdapterHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageView;
        public TextView mTxName;
        public TextView mTxAlias;
        public RelativeLayout lyItem;
        public TextView txFocus;
        public ImageView txBothFriends;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        void initView(View view) {
            this.mImageView = (RoundedImageView) view.findViewById(R.id.imgHead);
            this.mTxName = (TextView) view.findViewById(R.id.txName);
            this.mTxAlias = (TextView) view.findViewById(R.id.txAlia);
            this.lyItem = (RelativeLayout) view.findViewById(R.id.lyItem);
            this.txFocus = (TextView) view.findViewById(R.id.txFocus);
            this.txBothFriends = (ImageView) view.findViewById(R.id.txBothFriends);
        }

    }



}
