/*
 * A frame view shown in place of a list or page, with two panels: a loading panel, and a
 * no-content panel whose icon, text and reload button are set for each state. Each show method
 * hides one panel and shows the other, then fills the no-content panel for an empty result, a load
 * error or no network. The methods set only the parts they touch, so what a state shows can also
 * depend on the calls made before it.
 */
package com.obvadex.renren.android.base.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class CommonEmptyView extends FrameLayout {


    private TextView tv_reload;
    private ImageView iv_nocontent;
    private TextView tv_nocontent;
    /**
     * The two panels; after any show method exactly one of them is visible.
     */
    private LinearLayout ll_emptyview_nocontent;
    private LinearLayout ll_emptyview_loading;

    /**
     * Delegates to the two-argument constructor, so the layout is inflated and the view fields are
     * set.
     */
    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout as children of this frame, which
        // is why the lookups below find the views.
        LayoutInflater.from(context).inflate(R.layout.emptyview_common,this);

        iv_nocontent = findViewById(R.id.iv_nocontent);
        tv_nocontent = findViewById(R.id.tv_nocontent);
        tv_reload = findViewById(R.id.tv_reload);
        ll_emptyview_nocontent = findViewById(R.id.ll_emptyview_nocontent);
        ll_emptyview_loading = findViewById(R.id.ll_emptyview_loading);
    }

    /**
     * Only the panels are switched. The icon and text of the no-content panel keep their last
     * values for the next time it shows.
     */
    public void showLoading(){
        ll_emptyview_loading.setVisibility(VISIBLE);
        ll_emptyview_nocontent.setVisibility(GONE);
    }

    public void showEmptyView(){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(R.drawable.common_ic_wu_content);
        tv_nocontent.setVisibility(VISIBLE);
        tv_nocontent.setText("抱歉，暂时没有数据");
        tv_reload.setVisibility(GONE);
    }

    public void showEmptyView(String message){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(R.drawable.common_ic_wu_content);
        tv_nocontent.setVisibility(VISIBLE);
        tv_nocontent.setText(message);
        tv_reload.setVisibility(GONE);
    }


    /**
     * The listener goes on the icon, not on the reload button, which stays hidden.
     */
    public void showEmptyView(String message, int resId ,OnClickListener onClickListener){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(resId);
        iv_nocontent.setOnClickListener(onClickListener);
        tv_nocontent.setVisibility(VISIBLE);
        tv_nocontent.setText(message);
        tv_reload.setVisibility(GONE);
    }

    /**
     * This error state shows a reload button. The listener is set again on each call, so it
     * replaces any earlier one.
     */
    public void showErrorView(OnClickListener onClickListener){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(R.drawable.common_ic_wuwangluo);
        tv_nocontent.setVisibility(VISIBLE);
        tv_nocontent.setText("加载失败，请稍后重试");
        tv_reload.setVisibility(VISIBLE);
        tv_reload.setOnClickListener(onClickListener);
    }

    public void showErrorView(String message){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(R.drawable.common_ic_wuwangluo);
        tv_nocontent.setVisibility(VISIBLE);
        tv_nocontent.setText(message);
        tv_reload.setVisibility(GONE);
    }

    /**
     * Uses the same icon as the error states and also shows the reload button with the given
     * listener.
     */
    public void showNoNetworkView(OnClickListener onClickListener){
        ll_emptyview_loading.setVisibility(GONE);
        ll_emptyview_nocontent.setVisibility(VISIBLE);
        iv_nocontent.setImageResource(R.drawable.common_ic_wuwangluo);
        tv_nocontent.setText("网络不可用，请检查网络设置");
        tv_reload.setVisibility(VISIBLE);
        tv_reload.setOnClickListener(onClickListener);
    }


}
