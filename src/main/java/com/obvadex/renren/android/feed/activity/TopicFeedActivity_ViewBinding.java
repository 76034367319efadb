/*
 * Binds each view that TopicFeedActivity uses to the activity's fields and sends taps on eight of
 * them to the activity's onViewClicked. The two-argument constructor does the work. Each id is
 * looked up with Utils.findRequiredView or findRequiredViewAsType, which throw with the quoted
 * field description if a view is missing or has the wrong type. Each clickable view is also kept
 * in a private field so that unbind can detach its listener later. unbind clears the activity's
 * view fields and all listeners, and it works only once: a second call throws.
 */
package com.obvadex.renren.android.feed.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.SystemTabLayout;

/**
 * The binding must be kept by the activity and unbound once its views are no longer used, so the
 * views and listeners stop pointing at the activity.
 */
public class TopicFeedActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null while bound. Null is the "already unbound" marker that unbind checks first.
   */
  private TopicFeedActivity target;

  /**
   * This field and the seven View fields after it each hold one clicked view, so unbind can remove
   * its listener after the activity's own field has been nulled. The publish view has no activity
   * field, so its View field is the only reference to it.
   */
  private View viewBack;

  private View viewCardCover;

  private View viewCardName;

  private View viewCardCount;

  private View viewCardReadCount;

  private View viewAttention;

  private View viewTitleMore;

  private View viewPublish;

  @UiThread
  public TopicFeedActivity_ViewBinding(TopicFeedActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole window. The
    // content view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicFeedActivity_ViewBinding(final TopicFeedActivity target, View source) {
    this.target = target;

    View view;
    // The shared local holds each clickable view through three steps: cast into the activity
    // field, saved for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivTopicBack' and method 'onViewClicked'");
    target.ivTopicBack = Utils.castView(view, R.id.iv_common_back, "field 'ivTopicBack'", ImageView.class);
    viewBack = view;
    // ButterKnife's debouncing listener drops repeat taps that come in before the previous one has
    // been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view calls the same handler, so onViewClicked has to tell them apart by
        // the clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    target.ivTopicLoading = Utils.findRequiredViewAsType(source, R.id.iv_common_title_loading, "field 'ivTopicLoading'", ImageView.class);
    target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvTopicName'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.topic_tab_layout, "field 'tabLayout'", SystemTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_topic, "field 'appBarLayout'", AppBarLayout.class);
    // titleLayout and cardLayout are bound as plain View with no type check, so any view type with
    // these ids is accepted.
    target.titleLayout = Utils.findRequiredView(source, R.id.view_title_layout, "field 'titleLayout'");
    target.cardLayout = Utils.findRequiredView(source, R.id.topic_title_card, "field 'cardLayout'");
    target.ivTopicBgCover = Utils.findRequiredViewAsType(source, R.id.iv_topic_background, "field 'ivTopicBgCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_topic_card_cover, "field 'ivTopicCardCover' and method 'onViewClicked'");
    target.ivTopicCardCover = Utils.castView(view, R.id.iv_topic_card_cover, "field 'ivTopicCardCover'", ImageView.class);
    viewCardCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_card_name, "field 'tvTopicCardName' and method 'onViewClicked'");
    target.tvTopicCardName = Utils.castView(view, R.id.tv_topic_card_name, "field 'tvTopicCardName'", TextView.class);
    viewCardName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_card_count, "field 'tvTopicCardCount' and method 'onViewClicked'");
    target.tvTopicCardCount = Utils.castView(view, R.id.tv_topic_card_count, "field 'tvTopicCardCount'", TextView.class);
    viewCardCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_card_read_count, "field 'tvTopicCardReadCount' and method 'onViewClicked'");
    target.tvTopicCardReadCount = Utils.castView(view, R.id.tv_topic_card_read_count, "field 'tvTopicCardReadCount'", TextView.class);
    viewCardReadCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attention_topic, "field 'tvAttention' and method 'onViewClicked'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention_topic, "field 'tvAttention'", TextView.class);
    viewAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The description view must be a CollapsibleTextView, or the typed lookup throws.
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_topic_describe, "field 'tvDescribe'", CollapsibleTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_common_title_more, "field 'ivCommonTitleMore' and method 'onViewClicked'");
    target.ivCommonTitleMore = Utils.castView(view, R.id.iv_common_title_more, "field 'ivCommonTitleMore'", ImageView.class);
    viewTitleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vpTopicFeed = Utils.findRequiredViewAsType(source, R.id.vp_topic_feed, "field 'vpTopicFeed'", ViewPager.class);
    target.downLineView = Utils.findRequiredView(source, R.id.down_line_layout, "field 'downLineView'");
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
    target.ll_bar_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bar_bottom, "field 'll_bar_bottom'", LinearLayout.class);
    // Only the click is bound here: the activity has no field for iv_topic_publish, but the view
    // is still required.
    view = Utils.findRequiredView(source, R.id.iv_topic_publish, "method 'onViewClicked'");
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicFeedActivity target = this.target;
    // A second unbind, or an unbind after this one, fails here instead of touching views that have
    // already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a failure partway through still leaves this
    // binding marked as unbound.
    this.target = null;

    // Nulling the activity's fields lets the views be collected while the activity itself lives
    // on.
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

    // The anonymous listeners capture target, so removing them breaks the path from each view back
    // to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCardCover.setOnClickListener(null);
    viewCardCover = null;
    viewCardName.setOnClickListener(null);
    viewCardName = null;
    viewCardCount.setOnClickListener(null);
    viewCardCount = null;
    viewCardReadCount.setOnClickListener(null);
    viewCardReadCount = null;
    viewAttention.setOnClickListener(null);
    viewAttention = null;
    viewTitleMore.setOnClickListener(null);
    viewTitleMore = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
  }
}
