/*
 * Shows Filter entries as a single-choice list: each row shows the filter's image and description,
 * plus two check marks on the filter whose isCheck flag is true. The selected index is kept in
 * check, while the flag itself lives on each Filter in the shared data list. Both setDefaultCheck
 * and a row click clear every flag, set one, record its index and redraw all rows. A click reaches
 * onItemClickListener only when its filter was not already selected.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.entity.Filter;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

public class FilterBeautyDialogListAdapter extends BaseRecycleViewAdapter<Filter, FilterBeautyDialogListAdapter.MyHolder> {
    /**
     * Index of the selected filter; it starts at 0 until setDefaultCheck or a click sets it, even
     * if no flag is set yet.
     */
    private int check;

    public FilterBeautyDialogListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    /**
     * check must be a valid index into data; an out-of-range value makes data.get throw after
     * check is already stored and every flag already cleared.
     */
    public void setDefaultCheck(int check){
        this.check = check;
        //先把全部没选中
        unCheckAll();
        data.get(check).isCheck = true;
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    /**
     * Clears isCheck on every Filter in data, so after a selection at most one flag is set.
     */
    private void unCheckAll(){
        for (Filter datum : data) {
            datum.isCheck = false;
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_filter_beauty_dialog_list;
    }

    class MyHolder extends BaseViewHolder{

        @BindView(R.id.iv_item_filter_beauty_dialog_list_icon) ImageView ivItemFilterBeautyDialogListIcon;
        @BindView(R.id.iv_item_filter_beauty_dialog_list_name) TextView ivItemFilterBeautyDialogListName;
        @BindView(R.id.iv_item_filter_beauty_dialog_list_icon_is_check) ImageView ivItemFilterBeautyDialogListIconIsCheck;
        @BindView(R.id.iv_item_filter_beauty_dialog_list_icon_is_check_top) ImageView ivItemFilterBeautyDialogListIconIsCheckTop;
        @BindView(R.id.cl_item_filter_beauty_dialog_list_icon) ConstraintLayout clItemFilterBeautyDialogListIcon;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            Filter filter = getItem(position);
            ivItemFilterBeautyDialogListIcon.setImageResource(filter.resId());
            ivItemFilterBeautyDialogListName.setText(filter.description());
            // Both marks are hidden first because a reused holder may come from a selected row.
            ivItemFilterBeautyDialogListIconIsCheck.setVisibility(View.GONE);
            ivItemFilterBeautyDialogListIconIsCheckTop.setVisibility(View.GONE);

            if (filter.isCheck){
                //选中时显示选中标记
                ivItemFilterBeautyDialogListIconIsCheck.setVisibility(View.VISIBLE);
                ivItemFilterBeautyDialogListIconIsCheckTop.setVisibility(View.VISIBLE);
            }

            // The listener captures this row's filter and position at bind time;
            // notifyDataSetChanged rebinds every row, so these values are refreshed on each
            // redraw.
            clItemFilterBeautyDialogListIcon.setOnClickListener(view -> {
                //未选中时才执行选中操作
                if (!filter.isCheck){
                    check = position;
                    //先把全部没选中
                    unCheckAll();
                    // The listener runs before the flag is set, so during onItemClick the clicked
                    // filter still has isCheck false and every other flag is already cleared; the
                    // third argument is always 1.
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(filter,position,1);
                    }

                    // The marks are shown on this row at once; the full refresh below then redraws
                    // the other rows without them.
                    ivItemFilterBeautyDialogListIconIsCheck.setVisibility(View.VISIBLE);
                    ivItemFilterBeautyDialogListIconIsCheckTop.setVisibility(View.VISIBLE);

                    filter.isCheck = true;
                }

                //刷新状态
                notifyDataSetChanged();
            });
        }
    }
}
