/*
 * Binds TopicDetailActivity's view fields to views inside a given root and sends clicks on eight
 * of them to target.onViewClicked, then undoes all of it in unbind. The constructor looks up each
 * view by resource id through ButterKnife's Utils, which throws if a view is missing or of the
 * wrong type, and writes the result straight into the activity's fields. Each clickable view is
 * also kept in a private field here so unbind can detach its listener later. Construction comes
 * first, and unbind may run only once, because a second call throws.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds the bound activity and the eight clickable views; a null target marks the binding as
 * already cleared.
 */
public class TopicDetailActivity_ViewBinding implements Unbinder {
    private TopicDetailActivity target;

    /**
     * Each of the eight View fields below keeps one clickable view found in the constructor, only
     * so unbind can remove its listener; this one is the back button.
     */
    private View view7f0903c9;

    private View view7f09051c;

    private View view7f090db3;

    private View view7f090db2;

    private View view7f090db4;

    private View view7f090a2f;

    private View view7f0903cb;

    private View view7f09051d;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity window; the content view must already be set, or the required lookups throw.
     */
    public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Precondition: source must contain every id below with a matching view type, since each
     * lookup is required and none is optional.
     */
    public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message, naming the field and method
        // that needed this view.
        view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivTopicBack' and method 'onViewClicked'");
        // castView checks the found view against ImageView and throws with the field name if the
        // type does not match.
        target.ivTopicBack = Utils.castView(view, R.id.iv_common_back, "field 'ivTopicBack'", ImageView.class);
        view7f0903c9 = view;
        // ButterKnife's debouncing listener shares one enabled flag across all its instances, so a
        // quick double tap on any of these views reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view calls this same handler, so the activity tells them apart
                // by the id of p0.
                target.onViewClicked(p0);
            }
        });
        target.ivTopicLoading = Utils.findRequiredViewAsType(source, R.id.iv_common_title_loading, "field 'ivTopicLoading'", ImageView.class);
        target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvTopicName'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.topic_tab_layout, "field 'tabLayout'", SystemTabLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_topic, "field 'appBarLayout'", AppBarLayout.class);
        // titleLayout and cardLayout are bound as plain View with no cast, so any view type under
        // these ids is accepted.
        target.titleLayout = Utils.findRequiredView(source, R.id.view_title_layout, "field 'titleLayout'");
        target.cardLayout = Utils.findRequiredView(source, R.id.topic_title_card, "field 'cardLayout'");
        target.ivTopicBgCover = Utils.findRequiredViewAsType(source, R.id.iv_topic_background, "field 'ivTopicBgCover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_topic_card_cover, "field 'ivTopicCardCover' and method 'onViewClicked'");
        target.ivTopicCardCover = Utils.castView(view, R.id.iv_topic_card_cover, "field 'ivTopicCardCover'", ImageView.class);
        view7f09051c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_topic_card_name, "field 'tvTopicCardName' and method 'onViewClicked'");
        target.tvTopicCardName = Utils.castView(view, R.id.tv_topic_card_name, "field 'tvTopicCardName'", TextView.class);
        view7f090db3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_topic_card_count, "field 'tvTopicCardCount' and method 'onViewClicked'");
        target.tvTopicCardCount = Utils.castView(view, R.id.tv_topic_card_count, "field 'tvTopicCardCount'", TextView.class);
        view7f090db2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_topic_card_read_count, "field 'tvTopicCardReadCount' and method 'onViewClicked'");
        target.tvTopicCardReadCount = Utils.castView(view, R.id.tv_topic_card_read_count, "field 'tvTopicCardReadCount'", TextView.class);
        view7f090db4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The follow button is bound and clickable like the card views, and it routes to the same
        // handler.
        view = Utils.findRequiredView(source, R.id.tv_attention_topic, "field 'tvAttention' and method 'onViewClicked'");
        target.tvAttention = Utils.castView(view, R.id.tv_attention_topic, "field 'tvAttention'", TextView.class);
        view7f090a2f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_topic_describe, "field 'tvDescribe'", CollapsibleTextView.class);
        // Only the title "more" icon and the back icon out of the shared title bar ids get click
        // handling here; the loading icon and title text do not.
        view = Utils.findRequiredView(source, R.id.iv_common_title_more, "field 'ivCommonTitleMore' and method 'onViewClicked'");
        target.ivCommonTitleMore = Utils.castView(view, R.id.iv_common_title_more, "field 'ivCommonTitleMore'", ImageView.class);
        view7f0903cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.vpTopicFeed = Utils.findRequiredViewAsType(source, R.id.vp_topic_feed, "field 'vpTopicFeed'", ViewPager.class);
        target.downLineView = Utils.findRequiredView(source, R.id.down_line_layout, "field 'downLineView'");
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
        target.ll_bar_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bar_bottom, "field 'll_bar_bottom'", LinearLayout.class);
        // publishView is taken as a plain View without castView, so unlike the other clickable
        // fields its type is not checked.
        view = Utils.findRequiredView(source, R.id.iv_topic_publish, "field 'publishView' and method 'onViewClicked'");
        target.publishView = view;
        view7f09051d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.viewCommonTitleDivide = Utils.findRequiredView(source, R.id.view_common_title_divide, "field 'viewCommonTitleDivide'");
        // Binding ends with the tab strip; all field lookups happen in this one constructor, so a
        // missing id fails the whole binding.
        target.tabTopicDetail = Utils.findRequiredViewAsType(source, R.id.tab_topic_detail, "field 'tabTopicDetail'", SliderSquareTablayout.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local first so the guard and the clearing work on the same
        // reference.
        TopicDetailActivity target = this.target;
        // A second unbind, or one after construction failed partway, is refused with this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target first makes any later unbind call fail at the guard above.
        this.target = null;

        // Nulling each bound field lets the activity drop its references to the views once unbind
        // has run.
        target.ivTopicBack = null;
        target.ivTopicLoading = null;
        target.tvTopicName = null;
        target.tabLayout = null;
        target.appBarLayout = null;
        target.titleLayout = null;
        target.cardLayout = null;
        target.ivTopicBgCover = null;
        target.ivTopicCardCover = null;
        target.tvTopicCardName = null;
        target.tvTopicCardCount = null;
        target.tvTopicCardReadCount = null;
        target.tvAttention = null;
        target.tvDescribe = null;
        target.ivCommonTitleMore = null;
        target.vpTopicFeed = null;
        target.downLineView = null;
        target.emptyView = null;
        target.ll_bar_bottom = null;
        target.publishView = null;
        target.viewCommonTitleDivide = null;
        target.tabTopicDetail = null;

        // The anonymous listeners capture the final target, so removing them from the saved views
        // stops those views from keeping the activity reachable.
        view7f0903c9.setOnClickListener(null);
        view7f0903c9 = null;
        view7f09051c.setOnClickListener(null);
        view7f09051c = null;
        view7f090db3.setOnClickListener(null);
        view7f090db3 = null;
        view7f090db2.setOnClickListener(null);
        view7f090db2 = null;
        view7f090db4.setOnClickListener(null);
        view7f090db4 = null;
        view7f090a2f.setOnClickListener(null);
        view7f090a2f = null;
        view7f0903cb.setOnClickListener(null);
        view7f0903cb = null;
        view7f09051d.setOnClickListener(null);
        view7f09051d = null;
    }
}
