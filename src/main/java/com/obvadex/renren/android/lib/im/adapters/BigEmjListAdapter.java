/*
 * Shows one GIF emoji per row, loading each from the app's assets with Glide, by the name stored
 * in the item. Every view type uses the same item layout.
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
import com.obvadex.renren.android.lib.im.beans.GifEmjBean;

public class BigEmjListAdapter extends BaseRecycleViewAdapter<GifEmjBean, BigEmjListAdapter.MyHolder> {

    public BigEmjListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_chat_message_list_bottom_big_emj_list;
    }

    /**
     * 获取bigEmj的图片路径
     */
    private String getBigEmjChickenPath(String bigEmjName) {
        return "file:///android_asset/gifemotion/" + bigEmjName + ".gif";
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.iv_item_chat_message_bottom_big_emj)
        ImageView ivItemChatMessageBottomBigEmj;

        public MyHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData2View(int position) {
            //显示gif
            GifEmjBean gifEmjBean = getItem(position);
            String emjPath = getBigEmjChickenPath(gifEmjBean.path);
            // Glide loads the file URL from the assets folder into the row's ImageView.
            Glide.with(context).load(emjPath).into(ivItemChatMessageBottomBigEmj);
        }
    }
}
