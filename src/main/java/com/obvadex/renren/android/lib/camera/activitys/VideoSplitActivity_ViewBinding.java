/*
 * Connects VideoSplitActivity's fields to the views in its layout and sends clicks on the back
 * button, the save control and the video preview to the activity's one onViewClicked handler.
 * Lookups happen once in the constructor and throw if a required ID is absent. unbind clears the
 * fields and the three listeners, and may run only once.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class VideoSplitActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind reads it to detect a repeated call.
   */
  private VideoSplitActivity target;

  /**
   * These views got click listeners and are held here so unbind can remove those listeners after
   * the activity's fields are nulled.
   */
  private View view4f9;

  private View view4fb;

  private View view5df;

  public VideoSplitActivity_ViewBinding(VideoSplitActivity target) {
    // Searches from the window's decor view, which holds these views only after the activity has
    // set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoSplitActivity_ViewBinding(final VideoSplitActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_video_split_back, "field 'ivVideoSplitBack' and method 'onViewClicked'");
    target.ivVideoSplitBack = Utils.castView(view, R.id.iv_video_split_back, "field 'ivVideoSplitBack'", ImageView.class);
    view4f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_split_save, "field 'ivVideoSplitSave' and method 'onViewClicked'");
    // Bound and cast as a TextView, so the layout element with this ID must be a TextView or a
    // subclass for the cast to succeed.
    target.ivVideoSplitSave = Utils.castView(view, R.id.iv_video_split_save, "field 'ivVideoSplitSave'", TextView.class);
    view4fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vv_video_split_preview, "field 'vvVideoSplitPreview' and method 'onViewClicked'");
    target.vvVideoSplitPreview = Utils.castView(view, R.id.vv_video_split_preview, "field 'vvVideoSplitPreview'", VideoView.class);
    view5df = view;
    // The preview itself is clickable, so a tap on the video reaches onViewClicked just as the
    // buttons do, under the same shared debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvVideoSplitThumbList = Utils.findRequiredViewAsType(source, R.id.rcv_video_split_thumb_list, "field 'rcvVideoSplitThumbList'", RecyclerView.class);
    target.llVideoSplitBottomSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_split_bottom_seek_bar_layout, "field 'llVideoSplitBottomSeekBarLayout'", LinearLayout.class);
    // Kept as a plain View, so no type check is applied to it.
    target.vVideoSplitBottomPosition = Utils.findRequiredView(source, R.id.v_video_split_bottom_position, "field 'vVideoSplitBottomPosition'");
    target.tvVideoSplitBottomCheckTime = Utils.findRequiredViewAsType(source, R.id.tv_video_split_bottom_check_time, "field 'tvVideoSplitBottomCheckTime'", TextView.class);
    target.ivVideoSplitPreviewSpace = Utils.findRequiredViewAsType(source, R.id.iv_video_split_preview_space, "field 'ivVideoSplitPreviewSpace'", ImageView.class);
    target.ivVideoSplitVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_video_split_video_play, "field 'ivVideoSplitVideoPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoSplitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoSplitBack = null;
    target.ivVideoSplitSave = null;
    target.vvVideoSplitPreview = null;
    target.rcvVideoSplitThumbList = null;
    target.llVideoSplitBottomSeekBarLayout = null;
    target.vVideoSplitBottomPosition = null;
    target.tvVideoSplitBottomCheckTime = null;
    target.ivVideoSplitPreviewSpace = null;
    target.ivVideoSplitVideoPlay = null;

    // Detaching here stops the anonymous listeners, which capture the activity, from keeping it
    // reachable through these views.
    view4f9.setOnClickListener(null);
    view4f9 = null;
    view4fb.setOnClickListener(null);
    view4fb = null;
    view5df.setOnClickListener(null);
    view5df = null;
  }
}
