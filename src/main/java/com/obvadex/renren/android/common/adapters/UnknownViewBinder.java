/*
 * Fallback binder that shows item_unknown_layout and binds no data; because it extends the raw
 * BaseViewBinder type, bindItemView takes a plain Object.
 */
package com.obvadex.renren.android.common.adapters;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;

/**
 * 未知组建
 */
public class UnknownViewBinder extends BaseViewBinder{
    public UnknownViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_unknown_layout;
    }

    @Override
    public void initItemView(View itemView) {

    }

    @Override
    public void bindItemView(Object itemBean) {

    }
}
