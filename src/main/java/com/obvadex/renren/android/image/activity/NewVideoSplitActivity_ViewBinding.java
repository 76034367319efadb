/*
 * Binds NewVideoSplitActivity's annotated fields to the views found by id under a root view, and
 * routes clicks on the back and save views to onViewClicked through debouncing listeners. unbind
 * reverses both so the activity no longer holds the views.
 */
package com.obvadex.renren.android.image.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class NewVideoSplitActivity_ViewBinding implements Unbinder {
  private NewVideoSplitActivity target;

  private View ivVideoSplitBackView;

  private View ivVideoSplitSaveView;

  /**
   * The activity's window decor view serves as the root for every id lookup.
   */
  public NewVideoSplitActivity_ViewBinding(NewVideoSplitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails at once when an id is absent from the layout. The two clickable
   * views are kept so unbind can detach their listeners.
   */
  public NewVideoSplitActivity_ViewBinding(final NewVideoSplitActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_video_split_back, "field 'ivVideoSplitBack' and method 'onViewClicked'");
    target.ivVideoSplitBack = Utils.castView(view, R.id.iv_video_split_back, "field 'ivVideoSplitBack'", ImageView.class);
    ivVideoSplitBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_split_save, "field 'ivVideoSplitSave' and method 'onViewClicked'");
    target.ivVideoSplitSave = Utils.castView(view, R.id.iv_video_split_save, "field 'ivVideoSplitSave'", TextView.class);
    ivVideoSplitSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvVideoSplitThumbList = Utils.findRequiredViewAsType(source, R.id.rcv_video_split_thumb_list, "field 'rcvVideoSplitThumbList'", RecyclerView.class);
    target.llVideoSplitBottomSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_split_bottom_seek_bar_layout, "field 'llVideoSplitBottomSeekBarLayout'", LinearLayout.class);
    target.vVideoSplitBottomPosition = Utils.findRequiredView(source, R.id.v_video_split_bottom_position, "field 'vVideoSplitBottomPosition'");
    target.tvVideoSplitBottomCheckTime = Utils.findRequiredViewAsType(source, R.id.tv_video_split_bottom_check_time, "field 'tvVideoSplitBottomCheckTime'", TextView.class);
    target.vvVideoSplitPreview = Utils.findRequiredViewAsType(source, R.id.vv_video_split_preview, "field 'vvVideoSplitPreview'", VideoView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second unbind throws instead of running twice.
    NewVideoSplitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoSplitBack = null;
    target.ivVideoSplitSave = null;
    target.rcvVideoSplitThumbList = null;
    target.llVideoSplitBottomSeekBarLayout = null;
    target.vVideoSplitBottomPosition = null;
    target.tvVideoSplitBottomCheckTime = null;
    target.vvVideoSplitPreview = null;

    ivVideoSplitBackView.setOnClickListener(null);
    ivVideoSplitBackView = null;
    ivVideoSplitSaveView.setOnClickListener(null);
    ivVideoSplitSaveView = null;
  }
}
