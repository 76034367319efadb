package com.obvadex.renren.android.motion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MotionHomeActivity_ViewBinding implements Unbinder {
  private MotionHomeActivity target;

  private View view7f090c54;

  private View view7f090cd8;

  private View view7f091e4f;

  @UiThread
  public MotionHomeActivity_ViewBinding(MotionHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionHomeActivity_ViewBinding(final MotionHomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_motion_back, "field 'ivMotionBack' and method 'onViewClicked'");
    target.ivMotionBack = Utils.castView(view, R.id.iv_motion_back, "field 'ivMotionBack'", ImageView.class);
    view7f090c54 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rcvStepRanking = Utils.findRequiredViewAsType(source, R.id.rcv_step_ranking, "field 'rcvStepRanking'", YRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_head, "field 'ivTitleHead' and method 'onViewClicked'");
    target.ivTitleHead = Utils.castView(view, R.id.iv_title_head, "field 'ivTitleHead'", ImageView.class);
    view7f090cd8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sports_record, "method 'onViewClicked'");
    view7f091e4f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MotionHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMotionBack = null;
    target.tvTitle = null;
    target.rcvStepRanking = null;
    target.ivTitleHead = null;

    view7f090c54.setOnClickListener(null);
    view7f090c54 = null;
    view7f090cd8.setOnClickListener(null);
    view7f090cd8 = null;
    view7f091e4f.setOnClickListener(null);
    view7f091e4f = null;
  }
}
