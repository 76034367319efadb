/*
 * Shows a list of strings as the rows of an iOS-style single-choice popup. The base adapter asks
 * for the row layout and creates a MyHolder for each row. Each holder then sets the text for its
 * position and shows a top spacer only above the first row.
 */
package com.obvadex.renren.android.lib.base.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.R2;

/**
 * description :  仿iOS的的单选列表弹窗的列表
 */
public class IosSingleChooseListAdapter extends BaseRecycleViewAdapter<String, IosSingleChooseListAdapter.MyHolder> {

    public IosSingleChooseListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_popu_ios_single_choose_list;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.v_item_ios_single_choose_list_top_space)
        View vItemIosSingleChooseListTopSpace;
        @BindView(R2.id.tv_item_ios_single_choose_list_context)
        TextView tvItemIosSingleChooseListContext;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Reset to GONE first because holders are recycled; a holder that last showed row 0
            // would otherwise keep the spacer on a later row.
            vItemIosSingleChooseListTopSpace.setVisibility(View.GONE);
            if (position == 0) {
                vItemIosSingleChooseListTopSpace.setVisibility(View.VISIBLE);
            }
            // Reads the string for this position from the enclosing adapter's items.
            String text = IosSingleChooseListAdapter.this.getItem(position);
            tvItemIosSingleChooseListContext.setText(text);
        }
    }
}
