/*
 * Binds EmjTypeBean items to rows that each show one icon, except that the item at checkPosition
 * is drawn with its checkIcon instead, so one type appears selected.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.EmjTypeBean;

public class EmjTypeListAdapter extends BaseRecycleViewAdapter<EmjTypeBean, EmjTypeListAdapter.MyHolder> {

    public EmjTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public EmjTypeListAdapter.MyHolder onCreateDefaultViewHolder(View inflate, int viewType) {
        return new EmjTypeListAdapter.MyHolder(inflate);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_chat_message_list_bottom_emj_type_list;
    }

    /**
     * Starts at 1, so the second item shows as selected until setCheckPosition is called; a value
     * outside the list selects nothing.
     */
    private int checkPosition = 1;

    public void setCheckPosition(int pos) {
        this.checkPosition = pos;
        // Rebinds every row, so both the previously selected item and the new one redraw.
        notifyDataSetChanged();
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_chat_message_bottom_emj_type)
        ImageView ivItemChatMessageBottomEmjType;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            EmjTypeBean model = getItem(position);
            Glide.with(context).load(model.icon).into(ivItemChatMessageBottomEmjType);
            if (checkPosition == position) {
                // Glide cancels the earlier icon request on the same view when this later load
                // starts, so the selected row ends up showing checkIcon.
                Glide.with(context).load(model.checkIcon).into(ivItemChatMessageBottomEmjType);
            }
        }
    }
}
