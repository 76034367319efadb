/*
 * ButterKnife view binding for HistoryEssayListFragment that builds on the EssayListFragment
 * binding. The constructor binds the parent's views first, then looks up the select-all and delete
 * text views and the event layout. Both text views are routed to the fragment's onViewClicked,
 * which receives the clicked view. unbind clears the fragment's fields, removes the two click
 * listeners, then lets the parent unbind.
 */
package com.obvadex.renren.android.group.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class HistoryEssayListFragment_ViewBinding extends EssayListFragment_ViewBinding {
  private HistoryEssayListFragment target;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View view7f091bef;

  private View view7f091bf0;

  @UiThread
  public HistoryEssayListFragment_ViewBinding(final HistoryEssayListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id, and the quoted description puts the
    // field and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_essay_history_select_all, "field 'tvEssayHistorySelectAll' and method 'onViewClicked'");
    target.tvEssayHistorySelectAll = Utils.castView(view, R.id.tv_essay_history_select_all, "field 'tvEssayHistorySelectAll'", TextView.class);
    view7f091bef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_essay_history_select_delete, "field 'tvEssayHistorySelectDelete' and method 'onViewClicked'");
    target.tvEssayHistorySelectDelete = Utils.castView(view, R.id.tv_essay_history_select_delete, "field 'tvEssayHistorySelectDelete'", TextView.class);
    view7f091bf0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutEssayHistoryEvent = Utils.findRequiredViewAsType(source, R.id.layout_essay_history_event, "field 'layoutEssayHistoryEvent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryEssayListFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEssayHistorySelectAll = null;
    target.tvEssayHistorySelectDelete = null;
    target.layoutEssayHistoryEvent = null;

    view7f091bef.setOnClickListener(null);
    view7f091bef = null;
    view7f091bf0.setOnClickListener(null);
    view7f091bf0 = null;

    // The parent unbind runs last, after this class's own views are released.
    super.unbind();
  }
}
