/*
 * Feeds a RecyclerView with FriendItem rows grouped under sticky letter headers, optionally
 * preceded by one fixed head view passed to the constructor. When that view is present it takes
 * adapter position 0 and every data row sits one position later, so getHeaderId,
 * onBindHeaderViewHolder, onBindViewHolder and getItemCount all shift by one. VIEW_STYLE picks the
 * row layout, and clicks reach OnItemClickListener with the raw adapter position.
 * onCreateViewHolder depends on the headType flag left by the latest getItemViewType call.
 */
package com.obvadex.renren.android.contact.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AllContactAdapter
 * @package com.obvadex.renren.android.contact.adapter
 * @description 全部好友列表和@好友列表在公用，可根据不同类型来显示相应界面
 */
public class AllContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Values for viewStyle; any value other than MYFRIEND inflates the item_atfriend layout.
     */
    public static final int MYFRIEND = 1;
    public static final int ATFRIEND = 2;

    /**
     * setDatas never sets this to null, because it ignores a null list.
     */
    private List<FriendItem> datas = new ArrayList<>();
    private Context mContext;

    /**
     * Set once in the constructor and read only in onCreateViewHolder to choose the row layout.
     */
    private int VIEW_STYLE;

    public AllContactAdapter(Context context, int viewStyle, View head){
        this.mContext = context;
        this.VIEW_STYLE = viewStyle;
        headView = head;
    }

    /**
     * A null argument leaves the current list and display unchanged; otherwise the given list
     * itself is kept and every row is rebound.
     */
    public void setDatas(List<FriendItem> datas) {
        if (datas == null) {
            return;
        }
        this.datas = datas;
        notifyDataSetChanged();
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
        // The head view row reports id 0 and data rows report their mAleph; with a head view,
        // position 3 reads datas.get(2).
        if (position == 0 && headView != null){
            return 0;
        }
        return datas.get(headView == null ? position : position - 1).mAleph;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_index, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((TextView) holder.itemView).setVisibility(View.VISIBLE);
        // Visibility is reset first so a header view hidden for position 0 shows again when bound
        // to a later position. With a head view, position 0 gets no visible header and other
        // positions show mAleph of datas.get(position - 1); without one, the recent group gets a
        // fixed label instead of its mAleph.
        if(headView !=null){
            if(position ==0){
                ((TextView) holder.itemView).setVisibility(View.GONE);
            }else{
                ((TextView) holder.itemView).setText(datas.get(headView == null ? position : position - 1).mAleph+"");
            }
        }else{
            // '9' marks the recent contacts group
            if(datas.get(headView == null ? position : position - 1).mAleph != '9'){
                ((TextView) holder.itemView).setText(datas.get(headView == null ? position : position - 1).mAleph+"");
            }else{
                ((TextView) holder.itemView).setText("最近联系人");
            }
        }
    }

    /**
     * Written by getItemViewType and read by onCreateViewHolder, so it is true only while the last
     * type queried was the head view row.
     */
    private boolean headType;

    /**
     * Assigned only in the constructor; null means no head row and no index shift.
     */
    private View headView;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position itself gives every row its own view type, so a holder is only
        // reused at the same position.
        if(position == 0&&headView!=null){
            headType = true;
        }else{
            headType = false;
        }

        return position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView asks for a position's type just before creating its holder, which is what
        // lets this flag match the row being created.
        if(headType){
            return new RecyclerView.ViewHolder(headView) {
            };
        }else {
            View view = null;
            if (VIEW_STYLE == MYFRIEND) {
                // Inflated with no parent, so the root's layout params from the XML are not
                // applied.
                view = View.inflate(mContext, R.layout.adapter_all_friends, null);
            } else {
                view = View.inflate(mContext, R.layout.item_atfriend, null);
            }
            return new AdapterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The head row is a plain holder around headView and needs no binding; the cast below
        // holds only for data rows.
        if(position == 0&&headView!=null) return;
        AdapterHolder contactHolder = (AdapterHolder)holder;
        // From here position is an index into datas.
        position = headView != null ? position -1 : position;
        contactHolder.mImageView.loadImage(datas.get(position).headUrl);
        // Shows univName when it is non-empty (null counts as empty), else nickName.
        if(!TextUtils.isEmpty(datas.get(position).univName)){
            contactHolder.mTxAlias.setText(datas.get(position).univName);
        }else{
            contactHolder.mTxAlias.setText(datas.get(position).nickName);
        }
        contactHolder.mTxName.setText(datas.get(position).name);
        // The badge shows when relationship is 3 or isFriend is set; both branches set visibility
        // so a rebind never keeps the previous state.
        if(datas.get(position).relationship == 3 || datas.get(position).isFriend){
            contactHolder.txBothFriends.setVisibility(View.VISIBLE);
        }else{
            contactHolder.txBothFriends.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Empty data gives 1 row with a head view (just the head) or 0 without; otherwise size
        // plus the head row, so 5 friends and a head view give 6.
        return ListUtils.isEmpty(datas) ?  headView == null ? 0 : 1 : 
                headView == null ? datas.size() : datas.size() + 1;
    }

    @Override
    public int getHeaderCount() {
        if(headView == null){
            return 0;
        }
        return 1;
    }

    class AdapterHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageView;
        public TextView mTxName;
        public TextView mTxAlias;
        public RelativeLayout lyItem;
        public ImageView txBothFriends;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener!=null){
                        // getLayoutPosition counts the head row, so with a head view the listener
                        // must subtract 1 to index datas.
                        mItemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });
        }


        void initView(View view) {
            this.mImageView = (RoundedImageView) view.findViewById(R.id.imgHead);
            this.mTxName = (TextView) view.findViewById(R.id.txName);
            this.mTxAlias = (TextView) view.findViewById(R.id.txAlia);
            this.lyItem = (RelativeLayout) view.findViewById(R.id.lyItem);
            this.txBothFriends = (ImageView) view.findViewById(R.id.txBothFriends);
        }
    }

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }

}
