/*
 * Binds friend beans to adapter_checked rows, showing only each friend's head image through Glide
 * with the context given at construction; the constructor passes only the layout, so data is
 * supplied later.
 */
package com.obvadex.renren.android.publisher.album;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

public class CheckedAdapter extends BaseQuickAdapter<FriendFullInfoBean, BaseViewHolder>{
    Context mContext;

    public CheckedAdapter(Context context) {
        super(R.layout.adapter_checked);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendFullInfoBean item) {
        Glide.with(mContext).load(item.headUrl).into((ImageView) helper.getView(R.id.image));
    }
}
