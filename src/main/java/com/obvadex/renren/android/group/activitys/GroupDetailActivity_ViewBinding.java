/*
 * Connects the group detail layout to a GroupDetailActivity. The constructor finds each required
 * view by id, casts it to the field's type and stores it on the activity. It also wires three
 * views, the title more button and the media and blog publish buttons, to the activity's
 * onViewClicked(View). The clicked view is passed along, so the activity can tell the three apart
 * by id. unbind reverses this once: it nulls every field the constructor set and removes the three
 * listeners.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.views.TagLayout;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means the bindings are already
   * released.
   */
  private GroupDetailActivity target;

  /**
   * Holds the title more view so unbind can detach its listener; the same instance is also the
   * activity's ivCommonTitleMore.
   */
  private View view7f0903cb;

  /**
   * Same role for the media publish view, which the activity also holds as ivPublishMedia.
   */
  private View view7f0904ea;

  /**
   * Same role for the blog publish view, which the activity also holds as ivPublishBlog.
   */
  private View view7f0904e8;

  /**
   * Searches the whole window, so it works only after the activity's content view is set. Any id
   * that is not found throws during the lookup.
   */
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    // Plain findRequiredView skips the type cast, so this field receives a View of whatever class
    // the layout inflated.
    target.titleInfoView = Utils.findRequiredView(source, R.id.view_group_detail_title_info, "field 'titleInfoView'");
    target.groupInfoView = Utils.findRequiredView(source, R.id.view_group_detail_info, "field 'groupInfoView'");
    // findRequiredViewAsType throws with a message naming the field if the id is absent or the
    // view is another class. A layout mismatch therefore shows up at bind time, not later as a
    // null field.
    target.ivCommonBack = Utils.findRequiredViewAsType(source, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
    target.ivCommonTitleLoading = Utils.findRequiredViewAsType(source, R.id.iv_common_title_loading, "field 'ivCommonTitleLoading'", ImageView.class);
    // Found once as a plain View and then cast, because the same instance is both a typed field
    // and a click source. The description names both uses, so a lookup error reports each.
    view7f0903cb = Utils.findRequiredView(source, R.id.iv_common_title_more, "field 'ivCommonTitleMore' and method 'onViewClicked'");
    target.ivCommonTitleMore = Utils.castView(view7f0903cb, R.id.iv_common_title_more, "field 'ivCommonTitleMore'", ImageView.class);
    // The debouncing listener filters clicks that follow one another too closely. It then forwards
    // the view, so onViewClicked can branch on its id.
    view7f0903cb.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivGroupDetailHead = Utils.findRequiredViewAsType(source, R.id.iv_group_detail_head, "field 'ivGroupDetailHead'", ImageView.class);
    target.tvGroupDetailName = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_name, "field 'tvGroupDetailName'", TextView.class);
    target.tvGroupDetailUserCount = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_user_count, "field 'tvGroupDetailUserCount'", TextView.class);
    target.tvGroupDetailEvent = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_event, "field 'tvGroupDetailEvent'", TextView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_message_count, "field 'tvMessageCount'", TextView.class);
    target.tvGroupDetailTitleEvent = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_title_event, "field 'tvGroupDetailTitleEvent'", TextView.class);
    target.ivGroupDetailTitleHead = Utils.findRequiredViewAsType(source, R.id.iv_group_detail_title_head, "field 'ivGroupDetailTitleHead'", ImageView.class);
    target.tvGroupDetailTitleName = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_title_name, "field 'tvGroupDetailTitleName'", TextView.class);
    target.tvGroupDetailTitleUserCount = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_title_count, "field 'tvGroupDetailTitleUserCount'", TextView.class);
    target.tvGroupDetailIntro = Utils.findRequiredViewAsType(source, R.id.tv_group_detail_intro, "field 'tvGroupDetailIntro'", TextView.class);
    target.appBarGroupDetail = Utils.findRequiredViewAsType(source, R.id.app_bar_group_detail, "field 'appBarGroupDetail'", AppBarLayout.class);
    // publishView stays a plain View, unlike the two publish buttons bound below with click
    // handlers.
    target.publishView = Utils.findRequiredView(source, R.id.iv_publish_essay, "field 'publishView'");
    target.tvBanned = Utils.findRequiredViewAsType(source, R.id.tv_group_group_detail_banned, "field 'tvBanned'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_essay_detail, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_group_detail, "field 'tabLayout'", SystemTabLayout.class);
    target.ivGroupDetailSearch = Utils.findRequiredViewAsType(source, R.id.iv_group_detail_search, "field 'ivGroupDetailSearch'", ImageView.class);
    // Same find, cast and listen steps as the title more view, sharing the one onViewClicked entry
    // point.
    view7f0904ea = Utils.findRequiredView(source, R.id.iv_publish_media, "field 'ivPublishMedia' and method 'onViewClicked'");
    target.ivPublishMedia = Utils.castView(view7f0904ea, R.id.iv_publish_media, "field 'ivPublishMedia'", ImageView.class);
    view7f0904ea.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f0904e8 = Utils.findRequiredView(source, R.id.iv_publish_blog, "field 'ivPublishBlog' and method 'onViewClicked'");
    target.ivPublishBlog = Utils.castView(view7f0904e8, R.id.iv_publish_blog, "field 'ivPublishBlog'", ImageView.class);
    view7f0904e8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The topic list is cast to the project's TagLayout, so the layout must declare that class at
    // this id or the cast fails.
    target.tlGroupDetailTopicList = Utils.findRequiredViewAsType(source, R.id.tl_group_detail_topic_list, "field 'tlGroupDetailTopicList'", TagLayout.class);
    target.clGroupDetailsHotTopicList = Utils.findRequiredViewAsType(source, R.id.cl_group_details_hot_topic_list, "field 'clGroupDetailsHotTopicList'", LinearLayout.class);
    target.vGroupDetailsTopPostListLine = Utils.findRequiredView(source, R.id.v_group_details_top_post_list_line, "field 'vGroupDetailsTopPostListLine'");
    // The top post area has four slots, named First, Second, Third and Fourth. Each slot binds a
    // text view, a line view and a ConstraintLayout container.
    target.llGroupDetailsTopPostList = Utils.findRequiredViewAsType(source, R.id.ll_group_details_top_post_list, "field 'llGroupDetailsTopPostList'", LinearLayout.class);
    target.tvItemGroupDetailsTopPostListTextFirst = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_text_first, "field 'tvItemGroupDetailsTopPostListTextFirst'", TextView.class);
    target.vItemGroupDetailsTopPostListLineFirst = Utils.findRequiredView(source, R.id.v_item_group_details_top_post_list_line_first, "field 'vItemGroupDetailsTopPostListLineFirst'");
    target.tvItemGroupDetailsTopPostListFirst = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_first, "field 'tvItemGroupDetailsTopPostListFirst'", ConstraintLayout.class);
    target.tvItemGroupDetailsTopPostListTextSecond = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_text_second, "field 'tvItemGroupDetailsTopPostListTextSecond'", TextView.class);
    target.vItemGroupDetailsTopPostListLineSecond = Utils.findRequiredView(source, R.id.v_item_group_details_top_post_list_line_second, "field 'vItemGroupDetailsTopPostListLineSecond'");
    target.tvItemGroupDetailsTopPostListSecond = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_second, "field 'tvItemGroupDetailsTopPostListSecond'", ConstraintLayout.class);
    target.tvItemGroupDetailsTopPostListTextThird = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_text_third, "field 'tvItemGroupDetailsTopPostListTextThird'", TextView.class);
    target.vItemGroupDetailsTopPostListLineThird = Utils.findRequiredView(source, R.id.v_item_group_details_top_post_list_line_third, "field 'vItemGroupDetailsTopPostListLineThird'");
    target.tvItemGroupDetailsTopPostListThird = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_third, "field 'tvItemGroupDetailsTopPostListThird'", ConstraintLayout.class);
    // Bound between the third and fourth slots. The order of lookups does not matter, because each
    // one searches by its own id.
    target.clGroupDetailsRoot = Utils.findRequiredViewAsType(source, R.id.cl_group_details_root, "field 'clGroupDetailsRoot'", CoordinatorLayout.class);
    target.tvItemGroupDetailsTopPostListTextFourth = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_text_fourth, "field 'tvItemGroupDetailsTopPostListTextFourth'", TextView.class);
    target.vItemGroupDetailsTopPostListLineFourth = Utils.findRequiredView(source, R.id.v_item_group_details_top_post_list_line_fourth, "field 'vItemGroupDetailsTopPostListLineFourth'");
    target.tvItemGroupDetailsTopPostListFourth = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_fourth, "field 'tvItemGroupDetailsTopPostListFourth'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing use one reference after this.target is
    // set to null.
    GroupDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references into the view tree. Any field added to
    // the constructor needs a matching line here.
    target.titleInfoView = null;
    target.groupInfoView = null;
    target.ivCommonBack = null;
    target.ivCommonTitleLoading = null;
    target.ivCommonTitleMore = null;
    target.ivGroupDetailHead = null;
    target.tvGroupDetailName = null;
    target.tvGroupDetailUserCount = null;
    target.tvGroupDetailEvent = null;
    target.tvMessageCount = null;
    target.tvGroupDetailTitleEvent = null;
    target.ivGroupDetailTitleHead = null;
    target.tvGroupDetailTitleName = null;
    target.tvGroupDetailTitleUserCount = null;
    target.tvGroupDetailIntro = null;
    target.appBarGroupDetail = null;
    target.publishView = null;
    target.tvBanned = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.ivGroupDetailSearch = null;
    target.ivPublishMedia = null;
    target.ivPublishBlog = null;
    target.tlGroupDetailTopicList = null;
    target.clGroupDetailsHotTopicList = null;
    target.vGroupDetailsTopPostListLine = null;
    target.llGroupDetailsTopPostList = null;
    target.tvItemGroupDetailsTopPostListTextFirst = null;
    target.vItemGroupDetailsTopPostListLineFirst = null;
    target.tvItemGroupDetailsTopPostListFirst = null;
    target.tvItemGroupDetailsTopPostListTextSecond = null;
    target.vItemGroupDetailsTopPostListLineSecond = null;
    target.tvItemGroupDetailsTopPostListSecond = null;
    target.tvItemGroupDetailsTopPostListTextThird = null;
    target.vItemGroupDetailsTopPostListLineThird = null;
    target.tvItemGroupDetailsTopPostListThird = null;
    target.clGroupDetailsRoot = null;
    target.tvItemGroupDetailsTopPostListTextFourth = null;
    target.vItemGroupDetailsTopPostListLineFourth = null;
    target.tvItemGroupDetailsTopPostListFourth = null;

    // Each anonymous listener captures the activity, so it is removed from its view before the
    // binding drops its own reference. Otherwise the views would keep the activity reachable.
    view7f0903cb.setOnClickListener(null);
    view7f0903cb = null;
    view7f0904ea.setOnClickListener(null);
    view7f0904ea = null;
    view7f0904e8.setOnClickListener(null);
    view7f0904e8 = null;
  }
}
