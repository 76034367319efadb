/*
 * Shows saved group search keywords, each with a delete button and a tap action. The adapter holds
 * the caller's list directly. Deleting a row removes the bean from that list, redraws, then erases
 * the keyword from storage through GroupSearchDbUtils. Tapping a row hands the bean and its
 * position to the listener set by setItemClickListener.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.interfaces.CommonItemClickListener;
import com.obvadex.renren.android.group.bean.GroupHomeSearchBean;
import com.obvadex.renren.android.group.db.GroupSearchDbUtils;

import java.util.List;

public class GroupHomeSearchAdapter extends RecyclerView.Adapter<GroupHomeSearchAdapter.SearchHistoryViewHolder> {

    private List<GroupHomeSearchBean> data;
    private Context context;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private CommonItemClickListener<GroupHomeSearchBean> itemClickListener;

    public GroupHomeSearchAdapter(Context context, List<GroupHomeSearchBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemClickListener(CommonItemClickListener<GroupHomeSearchBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and redraws all rows. A null list is accepted and shows nothing.
     */
    public void setData(List<GroupHomeSearchBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_grouphome_searchhistory, parent, false);
        return new SearchHistoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        final GroupHomeSearchBean groupHomeSearchBean = data.get(position);
        holder.tvSearchHistory.setText(groupHomeSearchBean.searchKey);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first list element equal to this row's bean, not an index. It then
                // redraws every row before deleting the stored keyword.
                data.remove(groupHomeSearchBean);
                notifyDataSetChanged();
                GroupSearchDbUtils.getInstance().deleteSearchKey(groupHomeSearchBean.searchKey);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position captured at bind time along with the bean.
                    itemClickListener.clickItem(groupHomeSearchBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSearchHistory;
        private View deleteView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            tvSearchHistory = itemView.findViewById(R.id.tv_grouphomesearch_key);
            deleteView = itemView.findViewById(R.id.iv_grouphomesearch_del);
        }
    }
}
