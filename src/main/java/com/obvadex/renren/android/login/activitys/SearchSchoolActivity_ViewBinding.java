/*
 * Binds SearchSchoolActivity to its layout. The school input and the list view are stored in the
 * activity. The cancel image and the close image are bound only for clicks, both going to
 * onViewClicked. unbind nulls the two fields and detaches both listeners, and it may run only
 * once.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.EditText;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SearchSchoolActivity_ViewBinding implements Unbinder {
  private SearchSchoolActivity target;

  private View view7f090bd6;

  private View view7f090b34;

  @UiThread
  public SearchSchoolActivity_ViewBinding(SearchSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSchoolActivity_ViewBinding(final SearchSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.etInputSchool = Utils.findRequiredViewAsType(source, R.id.et_input_school, "field 'etInputSchool'", EditText.class);
    target.rcvSearchSchool = Utils.findRequiredViewAsType(source, R.id.rcv_search_school, "field 'rcvSearchSchool'", YRecyclerView.class);
    // The description names only the method, so this view is kept solely in view7f090bd6 for
    // unbind and the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.iv_input_cancle, "method 'onViewClicked'");
    view7f090bd6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Shares onViewClicked with the cancel image, so the two clicks differ only by the view passed
    // in.
    view = Utils.findRequiredView(source, R.id.iv_close_activity, "method 'onViewClicked'");
    view7f090b34 = view;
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
    SearchSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputSchool = null;
    target.rcvSearchSchool = null;

    // The listener views are held here and not on the activity, so these fields are the only
    // handle for clearing their listeners.
    view7f090bd6.setOnClickListener(null);
    view7f090bd6 = null;
    view7f090b34.setOnClickListener(null);
    view7f090b34 = null;
  }
}
