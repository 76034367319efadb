package com.obvadex.renren.android.motion;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MotionSettingActivity_ViewBinding implements Unbinder {
  private MotionSettingActivity target;

  private View view7f091e5e;

  private View view7f090c54;

  @UiThread
  public MotionSettingActivity_ViewBinding(MotionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionSettingActivity_ViewBinding(final MotionSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_switch_save_recording, "field 'tvSwitchSaveRecording' and method 'onViewClicked'");
    target.tvSwitchSaveRecording = Utils.castView(view, R.id.tv_switch_save_recording, "field 'tvSwitchSaveRecording'", TextView.class);
    view7f091e5e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_motion_back, "method 'onViewClicked'");
    view7f090c54 = view;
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
    MotionSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSwitchSaveRecording = null;

    view7f091e5e.setOnClickListener(null);
    view7f091e5e = null;
    view7f090c54.setOnClickListener(null);
    view7f090c54 = null;
  }
}
