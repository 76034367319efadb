/*
 * ButterKnife binding that gives MainActivity its main ViewStub and BottomSheetBar from the
 * window's decor view and nulls both on unbind; no click handlers are wired.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.view.ViewStub;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.BottomSheetBar;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The stub is bound as found. Inflating it replaces it in the hierarchy, so the field keeps
    // pointing at the stub, not at the inflated view.
    target.vsMain = Utils.findRequiredViewAsType(source, R.id.vs_main, "field 'vsMain'", ViewStub.class);
    target.bottomSheetBar = Utils.findRequiredViewAsType(source, R.id.bottomSheetBar, "field 'bottomSheetBar'", BottomSheetBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vsMain = null;
    target.bottomSheetBar = null;
  }
}
