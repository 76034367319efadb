/*
 * Wires an EssayVideoCommentActivity's views to its fields and to its click handler, and undoes
 * that wiring in unbind. The constructor looks up each required view by id under the source view
 * and casts it into the matching target field. For five of those views it also keeps its own
 * reference and attaches a debounced listener that forwards to target.onViewClicked. unbind may
 * run once after construction: it clears the target fields, detaches the listeners through the
 * kept references and drops them, and a second call throws.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.LikeView;

public class EssayVideoCommentActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private EssayVideoCommentActivity target;

  /**
   * These references exist only so unbind can remove the click listeners again; the comment header
   * has no target field, so this is the only handle on it.
   */
  private View ivVideoCommentBackView;
  private View tvEssayDetailSettledInputView;
  private View essayDetailLikeWidget;
  private View tvEssayDetailShareIconView;
  private View essayVideoPlayCommentHeaderView;

  public EssayVideoCommentActivity_ViewBinding(EssayVideoCommentActivity target) {
    // Searches the whole window's decor view, so it must run after the activity's content view is
    // set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public EssayVideoCommentActivity_ViewBinding(final EssayVideoCommentActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error Utils raises when the id is absent under source,
    // so one missing view fails the whole bind.
    view = Utils.findRequiredView(source, R.id.iv_video_comment_back, "field 'ivVideoCommentBack' and method 'onViewClicked'");
    target.ivVideoCommentBack = Utils.castView(view, R.id.iv_video_comment_back, "field 'ivVideoCommentBack'", ImageView.class);
    ivVideoCommentBackView = view;
    // The debouncing listener suppresses rapid repeat clicks; all five views share onViewClicked,
    // which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound without a click handler need no kept reference, because unbind has no listener
    // to remove from them.
    target.essayVideoCommentFragment = Utils.findRequiredViewAsType(source, R.id.essay_video_comment_fragment, "field 'essayVideoCommentFragment'", FrameLayout.class);
    target.inputViewEssayVideoComment = Utils.findRequiredViewAsType(source, R.id.input_view_essay_video_comment, "field 'inputViewEssayVideoComment'", InputView.class);
    view = Utils.findRequiredView(source, R.id.tv_essay_detail_settled_input, "field 'tvEssayDetailSettledInput' and method 'onViewClicked'");
    target.tvEssayDetailSettledInput = Utils.castView(view, R.id.tv_essay_detail_settled_input, "field 'tvEssayDetailSettledInput'", TextView.class);
    tvEssayDetailSettledInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.essay_detail_like_view, "field 'essayDetailLikeView' and method 'onViewClicked'");
    target.essayDetailLikeView = Utils.castView(view, R.id.essay_detail_like_view, "field 'essayDetailLikeView'", LikeView.class);
    essayDetailLikeWidget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_essay_detail_share_icon, "field 'tvEssayDetailShareIcon' and method 'onViewClicked'");
    target.tvEssayDetailShareIcon = Utils.castView(view, R.id.tv_essay_detail_share_icon, "field 'tvEssayDetailShareIcon'", TextView.class);
    tvEssayDetailShareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutEssayDetailSettledInputLayout = Utils.findRequiredViewAsType(source, R.id.layout_essay_detail_settled_input_layout, "field 'layoutEssayDetailSettledInputLayout'", LinearLayout.class);
    // This view is only clickable; it is bound to no target field.
    view = Utils.findRequiredView(source, R.id.essay_video_play_comment_header, "method 'onViewClicked'");
    essayVideoPlayCommentHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EssayVideoCommentActivity target = this.target;
    // Reading target into a local first lets the fields be cleared after the guard while
    // this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds these views.
    target.ivVideoCommentBack = null;
    target.essayVideoCommentFragment = null;
    target.inputViewEssayVideoComment = null;
    target.tvEssayDetailSettledInput = null;
    target.essayDetailLikeView = null;
    target.tvEssayDetailShareIcon = null;
    target.layoutEssayDetailSettledInputLayout = null;

    // Each listener captures the final target, so removing it drops the view's reference back to
    // the activity.
    ivVideoCommentBackView.setOnClickListener(null);
    ivVideoCommentBackView = null;
    tvEssayDetailSettledInputView.setOnClickListener(null);
    tvEssayDetailSettledInputView = null;
    essayDetailLikeWidget.setOnClickListener(null);
    essayDetailLikeWidget = null;
    tvEssayDetailShareIconView.setOnClickListener(null);
    tvEssayDetailShareIconView = null;
    essayVideoPlayCommentHeaderView.setOnClickListener(null);
    essayVideoPlayCommentHeaderView = null;
  }
}
