/*
 * Binds EssayVideoPlayActivity's views from a layout root to the activity's fields, and routes
 * clicks on nine of those views to the activity's onViewClicked(View). The constructor looks up
 * each id, checks its type, stores it on the activity, and attaches a click listener where one is
 * needed. The views that received listeners are also kept here so that unbind can remove each
 * listener. unbind must be called at most once; it clears the activity's fields and drops every
 * reference held here.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

public class EssayVideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call to unbind is detected.
   */
  private EssayVideoPlayActivity target;

  /**
   * One field per view that gets a click listener. There are nine, matching the nine
   * setOnClickListener calls, so that unbind can detach each listener.
   */
  private View videoLayoutView;

  private View ivUserHeadView;

  private View tvVideoLikeView;

  private View tvVideoCommentView;

  private View tvVideoShareView;

  private View videoPlayBtnView;

  private View backView;

  private View moreView;

  private View inputHideView;

  public EssayVideoPlayActivity_ViewBinding(EssayVideoPlayActivity target) {
    // The activity's decor view is the root that is searched, so every id below must exist
    // somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public EssayVideoPlayActivity_ViewBinding(final EssayVideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The quoted text names the field and method
    // that were being bound, for that error.
    view = Utils.findRequiredView(source, R.id.essay_video_play_layout, "field 'videoLayout' and method 'onViewClicked'");
    target.videoLayout = view;
    videoLayoutView = view;
    // Every listener passes the clicked view to the single onViewClicked(View), so the activity
    // tells the buttons apart by the view it receives. DebouncingOnClickListener drops repeat
    // clicks that arrive too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and type-checked in one call. No reference to
    // them is kept here, because unbind only needs to clear the activity's field.
    target.surfaceEssayVideoPlay = Utils.findRequiredViewAsType(source, R.id.surface_essay_video_play, "field 'surfaceEssayVideoPlay'", TextureView.class);
    target.ivEssayVideoPlayCover = Utils.findRequiredViewAsType(source, R.id.iv_essay_video_play_cover, "field 'ivEssayVideoPlayCover'", ImageView.class);
    target.ivVideoLoading = Utils.findRequiredViewAsType(source, R.id.iv_video_loading, "field 'ivVideoLoading'", ImageView.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_user_head, "field 'ivUserHead' and method 'onViewClicked'");
    // castView throws if the view found under this id is not a CircleImageView. The uncast view is
    // the one that gets the listener and is kept for unbind.
    target.ivUserHead = Utils.castView(view, R.id.iv_user_head, "field 'ivUserHead'", CircleImageView.class);
    ivUserHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_like, "field 'tvVideoLike' and method 'onViewClicked'");
    target.tvVideoLike = Utils.castView(view, R.id.tv_video_like, "field 'tvVideoLike'", TextView.class);
    tvVideoLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_comment, "field 'tvVideoComment' and method 'onViewClicked'");
    target.tvVideoComment = Utils.castView(view, R.id.tv_video_comment, "field 'tvVideoComment'", TextView.class);
    tvVideoCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_share, "field 'tvVideoShare' and method 'onViewClicked'");
    target.tvVideoShare = Utils.castView(view, R.id.tv_video_share, "field 'tvVideoShare'", TextView.class);
    tvVideoShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.intricateLayout = Utils.findRequiredViewAsType(source, R.id.intricate_layout, "field 'intricateLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_play_btn, "field 'videoPlayBtn' and method 'onViewClicked'");
    target.videoPlayBtn = Utils.castView(view, R.id.video_play_btn, "field 'videoPlayBtn'", ImageView.class);
    videoPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.videoCurrentTime = Utils.findRequiredViewAsType(source, R.id.video_current_time, "field 'videoCurrentTime'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seek_bar, "field 'videoSeekBar'", SeekBar.class);
    target.videoTotalTime = Utils.findRequiredViewAsType(source, R.id.video_total_time, "field 'videoTotalTime'", TextView.class);
    target.succinctLayout = Utils.findRequiredViewAsType(source, R.id.succinct_layout, "field 'succinctLayout'", FrameLayout.class);
    // The back, more and input-hide views have no field on the activity. They are bound only for
    // their clicks, so these references are the only ones held.
    view = Utils.findRequiredView(source, R.id.iv_essay_video_play_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_essay_video_play_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_input_hide, "method 'onViewClicked'");
    inputHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the rest of the method can still reach
    // the activity.
    EssayVideoPlayActivity target = this.target;
    // A second unbind fails here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, activity code that touches these views sees null.
    target.videoLayout = null;
    target.surfaceEssayVideoPlay = null;
    target.ivEssayVideoPlayCover = null;
    target.ivVideoLoading = null;
    target.videoProgress = null;
    target.ivUserHead = null;
    target.tvVideoLike = null;
    target.tvVideoComment = null;
    target.tvVideoShare = null;
    target.intricateLayout = null;
    target.videoPlayBtn = null;
    target.videoCurrentTime = null;
    target.videoSeekBar = null;
    target.videoTotalTime = null;
    target.succinctLayout = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds a
    // listener that refers to the activity.
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    ivUserHeadView.setOnClickListener(null);
    ivUserHeadView = null;
    tvVideoLikeView.setOnClickListener(null);
    tvVideoLikeView = null;
    tvVideoCommentView.setOnClickListener(null);
    tvVideoCommentView = null;
    tvVideoShareView.setOnClickListener(null);
    tvVideoShareView = null;
    videoPlayBtnView.setOnClickListener(null);
    videoPlayBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    inputHideView.setOnClickListener(null);
    inputHideView = null;
  }
}
