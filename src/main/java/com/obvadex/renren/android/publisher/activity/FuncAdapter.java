/*
 * Binds each SendFunc into an adapter_func row, putting its showText in txShowText and its
 * drawable resource id in funcImage; the constructor's list is the adapter's data.
 */
package com.obvadex.renren.android.publisher.activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;

import java.util.List;

public class FuncAdapter extends BaseQuickAdapter<SendFunc,BaseViewHolder> {

    public FuncAdapter(@Nullable List<SendFunc> data) {
        super(R.layout.adapter_func, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SendFunc sendFunc) {
        helper.setText(R.id.txShowText,sendFunc.showText);
        helper.setImageResource(R.id.funcImage,sendFunc.drawable);
    }
}
