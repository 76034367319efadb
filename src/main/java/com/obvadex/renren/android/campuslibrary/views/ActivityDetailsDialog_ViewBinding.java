/*
 * Connects ActivityDetailsDialog's annotated fields and click handler to the views in its layout.
 * The one-argument constructor searches the dialog window's decor view. The two-argument
 * constructor looks up each view by id, casts it to the field's type and assigns it, throwing an
 * exception that names the field if the view is missing or of another type. The edit, remove,
 * close and follow views also get a debouncing listener that forwards to onViewClicked, and they
 * are kept so that unbind can detach them. unbind clears every field and listener and may run only
 * once.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ActivityDetailsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  private ActivityDetailsDialog target;

  /**
   * These four references exist only so that unbind can remove their click listeners.
   */
  private View editView;
  private View removeView;
  private View closeView;
  private View isFollowView;

  public ActivityDetailsDialog_ViewBinding(ActivityDetailsDialog target) {
    // The dialog's content must already be in its window, because every lookup below is required
    // and fails on a missing view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDetailsDialog_ViewBinding(final ActivityDetailsDialog target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when the view is absent or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.tv_dialog_activity_details_edit, "field 'tvDialogActivityDetailsEdit' and method 'onViewClicked'");
    target.tvDialogActivityDetailsEdit = Utils.castView(view, R.id.tv_dialog_activity_details_edit, "field 'tvDialogActivityDetailsEdit'", TextView.class);
    editView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_activity_details_remove, "field 'tvDialogActivityDetailsRemove' and method 'onViewClicked'");
    target.tvDialogActivityDetailsRemove = Utils.castView(view, R.id.tv_dialog_activity_details_remove, "field 'tvDialogActivityDetailsRemove'", TextView.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_activity_details_close, "field 'tvDialogActivityDetailsClose' and method 'onViewClicked'");
    target.tvDialogActivityDetailsClose = Utils.castView(view, R.id.tv_dialog_activity_details_close, "field 'tvDialogActivityDetailsClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast in one step, and no listener is attached.
    target.tvDialogActivityDetailsStartTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_start_time_left, "field 'tvDialogActivityDetailsStartTimeLeft'", TextView.class);
    target.tvDialogActivityDetailsStartDate = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_start_date, "field 'tvDialogActivityDetailsStartDate'", TextView.class);
    target.tvDialogActivityDetailsStartTime = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_start_time, "field 'tvDialogActivityDetailsStartTime'", TextView.class);
    target.tvDialogActivityDetailsStopTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_stop_time_left, "field 'tvDialogActivityDetailsStopTimeLeft'", TextView.class);
    target.tvDialogActivityDetailsStopDate = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_stop_date, "field 'tvDialogActivityDetailsStopDate'", TextView.class);
    target.tvDialogActivityDetailsStopTime = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_stop_time, "field 'tvDialogActivityDetailsStopTime'", TextView.class);
    target.tvDialogActivityDetailsDesc = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_desc, "field 'tvDialogActivityDetailsDesc'", TextView.class);
    // The follow button follows the same pattern as edit, remove and close: it is bound to its
    // field and forwards clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_dialog_activity_details_is_follow, "field 'tvDialogActivityDetailsIsFollow' and method 'onViewClicked'");
    target.tvDialogActivityDetailsIsFollow = Utils.castView(view, R.id.tv_dialog_activity_details_is_follow, "field 'tvDialogActivityDetailsIsFollow'", TextView.class);
    isFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDialogActivityDetailsFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_follower_count, "field 'tvDialogActivityDetailsFollowerCount'", TextView.class);
    target.rcvDialogActivityDetailsFollowerList = Utils.findRequiredViewAsType(source, R.id.rcv_dialog_activity_details_follower_list, "field 'rcvDialogActivityDetailsFollowerList'", RecyclerView.class);
    target.tvDialogActivityDetailsTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_activity_details_title, "field 'tvDialogActivityDetailsTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityDetailsDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the dialog from holding on to its views after unbinding.
    target.tvDialogActivityDetailsEdit = null;
    target.tvDialogActivityDetailsRemove = null;
    target.tvDialogActivityDetailsClose = null;
    target.tvDialogActivityDetailsStartTimeLeft = null;
    target.tvDialogActivityDetailsStartDate = null;
    target.tvDialogActivityDetailsStartTime = null;
    target.tvDialogActivityDetailsStopTimeLeft = null;
    target.tvDialogActivityDetailsStopDate = null;
    target.tvDialogActivityDetailsStopTime = null;
    target.tvDialogActivityDetailsDesc = null;
    target.tvDialogActivityDetailsIsFollow = null;
    target.tvDialogActivityDetailsFollowerCount = null;
    target.rcvDialogActivityDetailsFollowerList = null;
    target.tvDialogActivityDetailsTitle = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the dialog.
    editView.setOnClickListener(null);
    editView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    isFollowView.setOnClickListener(null);
    isFollowView = null;
  }
}
