/*
 * Binds the views of the essay detail screen into the fields of an EssayDetailActivity, attaches
 * two click handlers, and undoes both on unbind. The constructor looks up each id under a source
 * view and assigns the result to a target field. A missing view, or one of the wrong type, makes
 * the lookup throw. The title-bar more button and the back button both send clicks to the target's
 * onViewClicked. Those two views are kept in private fields so unbind can detach their listeners
 * after the target's fields are nulled. unbind works once per binding, and a second call throws.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.group.views.EssayDetailHeaderView;
import com.obvadex.renren.android.group.views.VerticalDragFrameLayout;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class EssayDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the binding as already cleared.
   */
  private EssayDetailActivity target;

  /**
   * Kept so unbind can remove this button's listener even though the target's matching field is
   * nulled first.
   */
  private View ivCommonTitleMoreView;

  /**
   * The back button has no field on the target, so this is the only reference unbind has to it.
   */
  private View ivCommonBackView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window's
   * hierarchy.
   */
  public EssayDetailActivity_ViewBinding(EssayDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. target is final because the anonymous listeners
   * below call it.
   */
  public EssayDetailActivity_ViewBinding(final EssayDetailActivity target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredView(source, R.id.view_title_layout, "field 'titleLayout'");
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    // The description string only appears in the exception thrown when the id is absent. One
    // lookup serves both the field and the click listener.
    View view = Utils.findRequiredView(source, R.id.iv_common_title_more, "field 'ivCommonTitleMore' and method 'onViewClicked'");
    target.ivCommonTitleMore = Utils.castView(view, R.id.iv_common_title_more, "field 'ivCommonTitleMore'", ImageView.class);
    ivCommonTitleMoreView = view;
    // The ButterKnife debouncing listener drops clicks arriving in quick succession, so one rapid
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivEssayDetailGroupHead = Utils.findRequiredViewAsType(source, R.id.iv_essay_detail_group_head, "field 'ivEssayDetailGroupHead'", CircleImageView.class);
    target.tvEssayDetailGroupName = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_group_name, "field 'tvEssayDetailGroupName'", TextView.class);
    target.tvEssayDetailGroupUserCount = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_group_user_count, "field 'tvEssayDetailGroupUserCount'", TextView.class);
    target.llEssayDetailGroupInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_essay_detail_group_info_layout, "field 'llEssayDetailGroupInfoLayout'", LinearLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.view_essay_detail_header, "field 'headerView'", EssayDetailHeaderView.class);
    target.essayContent = Utils.findRequiredViewAsType(source, R.id.essay_content, "field 'essayContent'", CollapsingToolbarLayout.class);
    target.essayDetailEmpty = Utils.findRequiredViewAsType(source, R.id.essay_detail_empty, "field 'essayDetailEmpty'", CommonEmptyView.class);
    target.appBarEssayDetail = Utils.findRequiredViewAsType(source, R.id.app_bar_essay_detail, "field 'appBarEssayDetail'", AppBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.dragFrameLayout = Utils.findRequiredViewAsType(source, R.id.essay_detail_fold_fragment, "field 'dragFrameLayout'", VerticalDragFrameLayout.class);
    // Looked up without a type, so this field and tabSettledLayout stay as plain View.
    target.inputSettledLayout = Utils.findRequiredView(source, R.id.layout_essay_detail_settled_input_layout, "field 'inputSettledLayout'");
    target.inputSettledView = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_settled_input, "field 'inputSettledView'", TextView.class);
    target.inputLikeView = Utils.findRequiredViewAsType(source, R.id.essay_detail_like_view, "field 'inputLikeView'", LikeView.class);
    target.tvShareIcon = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_share_icon, "field 'tvShareIcon'", TextView.class);
    target.tabSettledLayout = Utils.findRequiredView(source, R.id.essay_detail_settled_bottom_layout, "field 'tabSettledLayout'");
    target.tabSettledCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_settled_comment_count, "field 'tabSettledCommentCount'", TextView.class);
    target.tabLikeView = Utils.findRequiredViewAsType(source, R.id.like_view_essay_detail_settled, "field 'tabLikeView'", LikeView.class);
    target.tabShareIcon = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_settled_share_count, "field 'tabShareIcon'", TextView.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.essay_input_view, "field 'inputView'", InputView.class);
    // Reuses the local view variable. Only the listener is bound here, because the target declares
    // no field for this id.
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    ivCommonBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fields below can still
    // be nulled. A second call then finds null and throws.
    EssayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.tvCommonTitle = null;
    target.ivCommonTitleMore = null;
    target.ivEssayDetailGroupHead = null;
    target.tvEssayDetailGroupName = null;
    target.tvEssayDetailGroupUserCount = null;
    target.llEssayDetailGroupInfoLayout = null;
    target.headerView = null;
    target.essayContent = null;
    target.essayDetailEmpty = null;
    target.appBarEssayDetail = null;
    target.refreshLayout = null;
    target.dragFrameLayout = null;
    target.inputSettledLayout = null;
    target.inputSettledView = null;
    target.inputLikeView = null;
    target.tvShareIcon = null;
    target.tabSettledLayout = null;
    target.tabSettledCommentCount = null;
    target.tabLikeView = null;
    target.tabShareIcon = null;
    target.inputView = null;

    // The listeners capture target, so clearing them drops the last references this binding holds
    // to the activity.
    ivCommonTitleMoreView.setOnClickListener(null);
    ivCommonTitleMoreView = null;
    ivCommonBackView.setOnClickListener(null);
    ivCommonBackView = null;
  }
}
