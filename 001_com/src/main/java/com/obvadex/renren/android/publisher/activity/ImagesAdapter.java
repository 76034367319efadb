package com.obvadex.renren.android.publisher.activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;

import java.util.List;

/**
 * Shows only each SendFunc's drawable; its showText is not bound here.
 */
public class ImagesAdapter extends BaseQuickAdapter<SendFunc,BaseViewHolder>{

    public ImagesAdapter(@Nullable List<SendFunc> data) {
        super(R.layout.adapter_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SendFunc item) {

        helper.setImageResource(R.id.image,item.drawable);
    }
}
