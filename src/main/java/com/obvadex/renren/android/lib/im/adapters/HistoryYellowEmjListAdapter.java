/*
 * Shows HistoryYellowEmjBean items with one image per row. An item with an icon address loads that
 * picture through Glide, while an item with an empty icon shows the delete selector drawable
 * instead. Each bind sets the image on one of these two paths, so a recycled holder never keeps
 * the previous item's picture.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;

public class HistoryYellowEmjListAdapter extends BaseRecycleViewAdapter<HistoryYellowEmjBean, HistoryYellowEmjListAdapter.MyHolder> {

    public HistoryYellowEmjListAdapter(Context context) {
        super(context);
    }

    @Override
    public HistoryYellowEmjListAdapter.MyHolder onCreateDefaultViewHolder(View inflate, int viewType) {
        return new HistoryYellowEmjListAdapter.MyHolder(inflate);
    }

    @Override
    public int getItemLayout(int viewType) {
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
            HistoryYellowEmjBean model = getItem(position);
            if (!TextUtils.isEmpty(model.icon)){
                // When the address doesn't load, the picture the program keeps with the face's code (as the 小黄脸 tab).
                ImageSpan face = ServiceUtils.getInstance().mEmotionService.getEmotion(model.emotion);
                // When no ImageSpan is found for the code, error receives null, and a failed load
                // shows no fallback.
                Glide.with(context).load(model.icon).error(face == null ? null : face.getDrawable())
                        .into(ivItemChatMessageBottomYellowEmj);
            }
            // This check is the complement of the one above, so exactly one branch sets the image;
            // for an empty or null icon, the image is the delete selector drawable.
            if (TextUtils.isEmpty(model.icon)){
                ivItemChatMessageBottomYellowEmj.setImageResource(R.drawable.selector_icon_chat_message_bottom_yellow_emj_delete);
            }
        }
    }

}
