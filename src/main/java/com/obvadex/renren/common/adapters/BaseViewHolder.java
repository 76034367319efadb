/*
 * Base holder for BaseRecycleViewAdapter rows; ButterKnife binds its annotated views in the
 * constructor, before setData2View first runs.
 */
package com.obvadex.renren.common.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * ViewHolder 基类：绑定条目中的控件，由 setData2View 填数据
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 把 position 处的数据显示到条目上
     */
    public abstract void setData2View(int position);
}
