/*
 * Connects EditVideoActivity's annotated fields to views found by id under a source view, which is
 * the window's decor view by default. It also routes clicks on the close and next views to
 * onViewClicked. A missing view or a wrong type makes ButterKnife's Utils lookups throw, using the
 * description strings as the message. unbind nulls every field and detaches both click listeners;
 * calling it a second time throws.
 */
package com.obvadex.renren.android.camera.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EditVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private EditVideoActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131297773;

  private View view2131299911;

  @UiThread
  public EditVideoActivity_ViewBinding(EditVideoActivity target) {
    // Uses the activity's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditVideoActivity_ViewBinding(final EditVideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_edit_video_close, "field 'ivEditVideoClose' and method 'onViewClicked'");
    target.ivEditVideoClose = Utils.castView(view, R.id.iv_edit_video_close, "field 'ivEditVideoClose'", ImageView.class);
    view2131297773 = view;
    // ButterKnife's debouncing listener drops repeated clicks that come in before the first one is
    // handled, so a double tap on next should not start two cuts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_next, "field 'tvEditVideoNext' and method 'onViewClicked'");
    target.tvEditVideoNext = Utils.castView(view, R.id.tv_edit_video_next, "field 'tvEditVideoNext'", TextView.class);
    view2131299911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views only need binding; none of them gets a listener.
    target.vvEditVideoPreview = Utils.findRequiredViewAsType(source, R.id.vv_edit_video_preview, "field 'vvEditVideoPreview'", VideoView.class);
    target.rcvEditVideoThumbList = Utils.findRequiredViewAsType(source, R.id.rcv_edit_video_thumb_list, "field 'rcvEditVideoThumbList'", RecyclerView.class);
    target.ivEditVideoBottomPosition = Utils.findRequiredViewAsType(source, R.id.iv_edit_video_bottom_position, "field 'ivEditVideoBottomPosition'", ImageView.class);
    target.llEditVideoBottomSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_video_bottom_seek_bar_layout, "field 'llEditVideoBottomSeekBarLayout'", LinearLayout.class);
    target.clEditVideoBottom = Utils.findRequiredViewAsType(source, R.id.cl_edit_video_bottom, "field 'clEditVideoBottom'", ConstraintLayout.class);
    target.tvEditVideoBottomTotalSplitTime = Utils.findRequiredViewAsType(source, R.id.tv_edit_video_bottom_total_split_time, "field 'tvEditVideoBottomTotalSplitTime'", TextView.class);
    target.clEditVideo = Utils.findRequiredViewAsType(source, R.id.cl_edit_video, "field 'clEditVideo'", ConstraintLayout.class);
    target.ivEditVideoDefaultImg = Utils.findRequiredViewAsType(source, R.id.iv_edit_video_default_img, "field 'ivEditVideoDefaultImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVideoActivity target = this.target;
    // The target is captured before the field is nulled, so the clearing below still reaches the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEditVideoClose = null;
    target.tvEditVideoNext = null;
    target.vvEditVideoPreview = null;
    target.rcvEditVideoThumbList = null;
    target.ivEditVideoBottomPosition = null;
    target.llEditVideoBottomSeekBarLayout = null;
    target.clEditVideoBottom = null;
    target.tvEditVideoBottomTotalSplitTime = null;
    target.clEditVideo = null;
    target.ivEditVideoDefaultImg = null;

    // Both listeners are detached so the views no longer call back into the activity.
    view2131297773.setOnClickListener(null);
    view2131297773 = null;
    view2131299911.setOnClickListener(null);
    view2131299911 = null;
  }
}
