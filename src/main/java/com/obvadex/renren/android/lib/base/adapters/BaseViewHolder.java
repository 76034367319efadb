/*
 * Base row holder whose constructor binds the subclass's ButterKnife-annotated fields to views
 * inside itemView, so those fields are ready when the adapter calls setData2View.
 */
package com.obvadex.renren.android.lib.base.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * description : 列表 ViewHolder 基类，创建时绑定控件，由适配器调用 setData2View 填充数据
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 把第 position 条数据填充到控件上
     */
    public abstract void setData2View(int position);
}
