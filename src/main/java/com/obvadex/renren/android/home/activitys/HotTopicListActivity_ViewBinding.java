/*
 * Binds HotTopicListActivity's fields to views found by id and sends back-button clicks to its
 * onViewClicked, and unbind reverses both. The one-argument constructor searches the activity
 * window's decor view. Each lookup is required, so a missing id or a wrong view type fails at bind
 * time with the field name in the message. The back view is kept so that unbind can remove its
 * click listener.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;

/**
 * 话题讨论榜
 */
public class HotTopicListActivity_ViewBinding implements Unbinder {
    private HotTopicListActivity target;

    /**
     * Kept only so that unbind can detach the click listener from this view.
     */
    private View ivTopicBackView;

    @UiThread
    public HotTopicListActivity_ViewBinding(HotTopicListActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public HotTopicListActivity_ViewBinding(final HotTopicListActivity target, View source) {
        this.target = target;

        target.rv_hottopiclist = Utils.findRequiredViewAsType(source, R.id.rv_hottopiclist,
                "field 'rv_hottopiclist'", RecyclerView.class);
        target.emptyview_hottopiclist = Utils.findRequiredViewAsType(source, R.id.emptyview_hottopiclist,
                "field 'emptyview_hottopiclist'", CommonEmptyView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivTopicBack' and method 'onViewClicked'");
        target.ivTopicBack = Utils.castView(view, R.id.iv_common_back, "field 'ivTopicBack'", ImageView.class);
        ivTopicBackView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvTopicName'",
                TextView.class);

        target.ivTopicLoading = Utils.findRequiredViewAsType(source, R.id.iv_common_title_loading, "field " +
                "'ivTopicLoading'", ImageView.class);
        target.titleLayout = Utils.findRequiredView(source, R.id.view_title_layout, "field 'titleLayout'");

        //背景图
        target.iv_hottopic_bg = Utils.findRequiredViewAsType(source, R.id.iv_hottopic_bg, "field 'iv_hottopic_bg'",
                ImageView.class);

        //底部布局
        target.ll_bar_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bar_bottom, "field 'll_bar_bottom'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        HotTopicListActivity target = this.target;
        // A second unbind throws; target is nulled before the fields are released, so the binding
        // counts as cleared from this point on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is the state that the activity's null checks in showLoading,
        // hideLoading and setView guard against.
        target.rv_hottopiclist = null;
        target.emptyview_hottopiclist = null;
        target.ivTopicBack = null;
        target.tvTopicName = null;
        target.ivTopicLoading = null;
        target.titleLayout = null;

        target.iv_hottopic_bg = null;
        target.ll_bar_bottom = null;

        ivTopicBackView.setOnClickListener(null);
        ivTopicBackView = null;
    }
}
