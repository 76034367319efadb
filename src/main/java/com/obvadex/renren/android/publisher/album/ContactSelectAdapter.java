/*
 * Shows a selectable list of friends, optionally preceded by one header row and grouped under
 * sticky letter headers. Views passed to addHeader are stacked in one vertical container at
 * adapter position 0, so while it has children each friend sits one position after its index in
 * datas. Binding, view types and sticky headers subtract getHeaderCount() to reach a friend, and
 * the row and delete callbacks report that friend index, not the adapter position. Swiping to
 * reveal delete is on only when canSwipe was set at construction.
 */
package com.obvadex.renren.android.publisher.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    Activity mContext;
    List<FriendFullInfoBean> datas = new ArrayList<>();
    LinearLayout headerView;
    /**
     * View type codes returned by getItemViewType; only HEADER gets its own holder in
     * onCreateViewHolder, and every other type inflates a friend row.
     */
    int HEADER = 1;
    int FOOTER = 2;
    int DATA = 3;
    BaseQuickAdapter.OnItemClickListener mOnItemClickListener;
    OnDeleteListener onDeleteListener;
    boolean canSwipe = false;
    /**
     * Decides whether each row's check box txChecked is VISIBLE or GONE.
     */
    boolean showSelct  =true;

    public ContactSelectAdapter(Activity context, boolean canSwipe){
        this.mContext = context;
        this.canSwipe = canSwipe;
    }

    public void showSelect(boolean canShow){
        showSelct   = canShow;
        notifyDataSetChanged();
    }

    /**
     * The container is built on the first call and then reused, so each later call appends below
     * the earlier views. Its first child switches getHeaderCount() from 0 to 1 and shifts every
     * row, hence the full refresh.
     */
    public void addHeader(View header) {
        if (headerView == null) {
            headerView = new LinearLayout(mContext);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        headerView.addView(header);
        notifyDataSetChanged();
    }

    /**
     * The list is kept, not copied, so the caller, getDatas() and the adapter all share it;
     * changes made to it through them show after another notify call.
     */
    public void setDatas(List<FriendFullInfoBean> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<FriendFullInfoBean> getDatas(){
        return datas;
    }


    @Override
    public long getHeaderId(int position) {
        // The header row has no letter header (-1). Every other row uses its friend's mAleph, so
        // adjacent friends with equal mAleph share one header. For example, with a header present,
        // position 3 reads datas.get(2).
        if (position == 0 && getHeaderCount() > 0) {
            return -1;
        }
        return datas.get(position - getHeaderCount()).mAleph;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_stiky, parent,false);
        return new StickyHeaderHolder(view);
    }

    /**
     * Shows the friend's mAleph as one character (for example 65 becomes "A"), mapping the
     * position to a friend index the same way getHeaderId does.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        ((StickyHeaderHolder)viewholder).txShowText.setVisibility(View.VISIBLE);
        ((StickyHeaderHolder)viewholder).txShowText.setText(""+(char)datas.get(position - getHeaderCount()).mAleph);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == HEADER){
            // The header row reuses the single shared container as its item view; txShowText is
            // non-null only if one of the added views carries that id, because findViewById
            // returns null otherwise.
            return new StickyHeaderHolder(headerView) {
            };
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_select, parent, false);
            return new AdapterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header row needs no binding because its content is the prebuilt container.
        if (position == 0 && getHeaderCount() > 0) {
            return;
        }
        // Friend index for this row, captured by the click and delete listeners below; for
        // example, adapter position 4 with a header gives index 3.
        final int finalPosition = position - getHeaderCount();
        if(holder instanceof AdapterHolder){
            //设置选中
            ((AdapterHolder)holder).txChecked.setSelected(datas.get(finalPosition).isSelected);
            ((AdapterHolder)holder).txName.setText(datas.get(finalPosition).nickname);
            Glide.with(mContext).load(datas.get(finalPosition).headUrl).into(((AdapterHolder)holder).imgHead);
            ((AdapterHolder)holder).lyItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(null,((AdapterHolder)holder).lyItem,finalPosition);
                    }
                }
            });
            ((AdapterHolder)holder).swipeMenu.setSwipeEnable(canSwipe);
            // The switch and scroll listeners are attached only when swiping is allowed; they tint
            // the row grey while the menu is open or being dragged and set it back to white once
            // it closes.
            if(canSwipe) {
                ((AdapterHolder) holder).swipeMenu.setOnSwitchListener(new SwipeMenuView.OnSwitchListener() {
                    @Override
                    public void onSwitch(boolean isOpen) {
                        if (isOpen) {
                            ((AdapterHolder) holder).lyItem.setBackgroundColor(mContext.
                                    getResources().getColor(R.color.c_F5F5F5));
                        } else {
                            ((AdapterHolder) holder).lyItem.setBackgroundColor(mContext.
                                    getResources().getColor(R.color.white));
                        }
                    }
                });
                ((AdapterHolder) holder).swipeMenu.setOnSwitchScrollListener(new SwipeMenuView.OnSwitchScrollListener() {
                    @Override
                    public void onScrolled() {
                        ((AdapterHolder) holder).lyItem.setBackgroundColor(mContext.
                                getResources().getColor(R.color.c_F5F5F5));
                    }
                });
            }
            ((AdapterHolder)holder).txDelete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(onDeleteListener != null){
                        onDeleteListener.onDelete(finalPosition);
                    }
                }
            });
            ((AdapterHolder)holder).txChecked.setVisibility(showSelct?View.VISIBLE:View.GONE);
        }
    }

    /**
     * With a header and three friends, position 0 is HEADER, 1 to 3 are DATA, and any position
     * from 4 up would be FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
       if(position == 0 && getHeaderCount()>0){
           return HEADER;
       }else if(position>=(datas.size() + getHeaderCount())){
           return FOOTER;
       }else {
           return DATA;
       }

    }

    /**
     * An empty list still yields the header row if there is one; otherwise the count is friends
     * plus header, for example 5 friends and a header give 6.
     */
    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(datas)? getHeaderCount():datas.size() + getHeaderCount();
    }

    @Override
    public int getHeaderCount() {
        // The header counts only once the container exists and holds at least one view, so it is
        // never more than one row.
        if (headerView == null || headerView.getChildCount() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The listener is called with a null adapter, the row's lyItem view and the friend index.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener clickListener){
        this.mOnItemClickListener=clickListener;
    }


    /**
     * 头部ViewHolder
     */
    class StickyHeaderHolder extends RecyclerView.ViewHolder{

        public TextView txShowText;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            txShowText = (TextView)itemView.findViewById(R.id.txShowText);
        }
    }

    /**
     * Holds a friend row's views, looked up once when the holder is created so that binding only
     * updates them.
     */
    class AdapterHolder extends RecyclerView.ViewHolder{

        public TextView txName;
        public TextView txChecked;
        public CircleImageView imgHead;
        public RelativeLayout lyItem;
        public SwipeMenuView swipeMenu;
        public TextView txDelete;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        void initView(View itemView){
            txName = (TextView)itemView.findViewById(R.id.txName);
            txChecked = (TextView)itemView.findViewById(R.id.txChecked);
            imgHead = (CircleImageView)itemView.findViewById(R.id.imgHead);
            lyItem = (RelativeLayout)itemView.findViewById(R.id.lyItem);
            swipeMenu = (SwipeMenuView)itemView.findViewById(R.id.swipeMenu);
            txDelete = (TextView)itemView.findViewById(R.id.txDelete);
        }

    }

    /**
     * Receives the index into datas of the row whose txDelete was tapped, with the header already
     * subtracted.
     */
    public interface OnDeleteListener{
        void onDelete(int position);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener){
        this.onDeleteListener = onDeleteListener;
    }


}
