/*
 * Shows a grid or list of emoji beans, using a single layout and holder for every position. Each
 * row loads the bean's icon with Glide, falling back to emotionImg if that load fails. A row whose
 * icon is empty shows a fixed delete drawable instead.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.beans.EmjBean;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;

public class YellowEmjListAdapter extends BaseRecycleViewAdapter<EmjBean, YellowEmjListAdapter.MyHolder> {
    public YellowEmjListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // Every view type maps to the same layout, so each row can be bound by MyHolder.
        return R.layout.item_chat_message_list_yellow_emj_list;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_chat_message_bottom_yellow_emj)
        ImageView ivItemChatMessageBottomYellowEmj;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            final EmjBean emjBean = getItem(position);


            //赋值
            // When the address doesn't load, the picture the bean carries (as the comment panel's RenRenEmotionAdapter).
            if (!TextUtils.isEmpty(emjBean.icon)) {
                // The error request runs only when loading icon fails, and it puts emotionImg into
                // the same view.
                Glide.with(context).load(emjBean.icon).error(Glide.with(context).load(emjBean.emotionImg))
                        .into(ivItemChatMessageBottomYellowEmj);
            }
            if (TextUtils.isEmpty(emjBean.icon)) {
                // An empty icon is the case that shows the delete drawable rather than an emoji.
                ivItemChatMessageBottomYellowEmj.setImageResource(R.drawable.selector_icon_chat_message_bottom_yellow_emj_delete);
            }

        }
    }
}
