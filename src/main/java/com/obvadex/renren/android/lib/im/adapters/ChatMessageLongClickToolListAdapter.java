/*
 * Lists the actions offered on a long-pressed message: every row uses one layout, and each holder
 * reads its item through the enclosing adapter's getItem and shows its mName.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.LongClickToolBean;

/**
 * 长按消息弹出的操作列表（复制、转发、删除…）
 */
public class ChatMessageLongClickToolListAdapter extends BaseRecycleViewAdapter<LongClickToolBean, ChatMessageLongClickToolListAdapter.MyHolder> {

    public ChatMessageLongClickToolListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // viewType is ignored; every row shares this one layout.
        return R.layout.item_chat_message_long_click_tool_list;
    }

    /**
     * MyHolder is an inner class so it can call the enclosing adapter's getItem.
     */
    class MyHolder extends BaseViewHolder {
        TextView tvItemChatMessageLongClickToolName;

        MyHolder(View itemView) {
            super(itemView);
            tvItemChatMessageLongClickToolName = itemView.findViewById(R.id.tv_item_chat_message_long_click_tool_name);
        }

        @Override
        public void setData2View(int position) {
            tvItemChatMessageLongClickToolName.setText(getItem(position).mName);
        }
    }
}
