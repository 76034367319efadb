/*
 * Row of tab chips for a group list page. Each chip shows a tab name, styled as selected or
 * unselected from the entry's isSelect flag. Clicking a tab changes the flags so that at most one
 * tab is selected, then reports the view, position and name to the listener. The click calls no
 * notify method, so chip styling only changes when rows are bound again, for example after
 * setTabVoList.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.GroupListTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页的tab标签
 */
public class GroupListTabAdapter extends RecyclerView.Adapter {
    /**
     * Held directly from setTabVoList. Each entry's isSelect drives its styling, and clicks change
     * it.
     */
    private List<GroupListTabBean.DataEntity.TabVoListEntity> tabVoList;
    private Context context;
    public OnItemChildClickListener mOnItemChildClickListener;

    public GroupListTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list and redraws. A null or empty argument ends up as tabVoList, which
     * getItemCount treats as zero rows.
     */
    public void setTabVoList(List<GroupListTabBean.DataEntity.TabVoListEntity> tabVoList) {
        if (ListUtils.isEmpty(tabVoList)) this.tabVoList = new ArrayList<>();
        this.tabVoList = tabVoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.group_listtab_item, parent, false);
        return new TabViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupListTabBean.DataEntity.TabVoListEntity entity = tabVoList.get(position);
        ((TabViewHolder) holder).mListTabName.setText(entity.name);
        // Both branches set background and text colour, because a recycled holder would otherwise
        // keep the previous tab's look.
        if (entity.isSelect) {
            ((TabViewHolder) holder).mListTabName.setBackground(context.getResources().getDrawable(R.drawable.group_list_tab_selected));
            ((TabViewHolder) holder).mListTabName.setTextColor(context.getResources().getColor(R.color.c_ffffffff));
        } else {
            ((TabViewHolder) holder).mListTabName.setBackground(context.getResources().getDrawable(R.drawable.group_list_tab_unselected));
            ((TabViewHolder) holder).mListTabName.setTextColor(context.getResources().getColor(R.color.c_333333));
        }
        ((TabViewHolder) holder).mListTabName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前点击时选中的置反，否则选中当前
                if (entity.isSelect) {
                    entity.isSelect = !entity.isSelect;
                } else {
                    // 其他tab置为非选中，当前置为选中
                    for (int i = 0; i < tabVoList.size(); i++) {
                        tabVoList.get(i).isSelect = false;
                    }
                    entity.isSelect = true;
                }
                // Example with tabs A, B, C and B selected. Tapping B clears it and leaves none
                // selected, while tapping C clears all three then sets C. The listener gets the
                // same call in both cases.
                if (mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(v, position, entity.name);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns zero rows for a null or empty list, so onBindViewHolder never reads from a
        // missing list.
        if (ListUtils.isEmpty(tabVoList)) {
            return 0;
        }
        return tabVoList.size();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        TextView mListTabName;

        public TabViewHolder(View itemView) {
            super(itemView);
            mListTabName = itemView.findViewById(R.id.listtab_item_tv);
        }
    }

    /**
     * Receives the clicked chip view, its bound position and its tab name.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(View childView, int position, String tabName);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }
}
