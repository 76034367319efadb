/*
 * Binds the views of a JoinGroupDialog. The constructor finds eight views by id under a root view
 * and stores each one in a field of the dialog. unbind then clears those fields and the stored
 * dialog. Binding must come after the dialog's content exists, and unbind may run only once.
 */
package com.obvadex.renren.android.group.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class JoinGroupDialog_ViewBinding implements Unbinder {
  private JoinGroupDialog target;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content must already
   * be set or the lookups below throw.
   */
  public JoinGroupDialog_ViewBinding(JoinGroupDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view is not of the given class,
   * and the quoted text names the field in that error.
   */
  public JoinGroupDialog_ViewBinding(JoinGroupDialog target, View source) {
    this.target = target;

    target.ivAddGroupDialogHead = Utils.findRequiredViewAsType(source, R.id.iv_add_group_dialog_head, "field 'ivAddGroupDialogHead'", ImageView.class);
    target.tvAddGroupDialogName = Utils.findRequiredViewAsType(source, R.id.tv_add_group_dialog_name, "field 'tvAddGroupDialogName'", TextView.class);
    target.tvAddGroupDialogCount = Utils.findRequiredViewAsType(source, R.id.tv_add_group_dialog_count, "field 'tvAddGroupDialogCount'", TextView.class);
    target.etAddGroupDialog = Utils.findRequiredViewAsType(source, R.id.et_add_group_dialog, "field 'etAddGroupDialog'", EditText.class);
    target.tvAddGroupDialogCancel = Utils.findRequiredViewAsType(source, R.id.tv_add_group_dialog_cancel, "field 'tvAddGroupDialogCancel'", TextView.class);
    target.tvAddGroupDialogJoin = Utils.findRequiredViewAsType(source, R.id.tv_add_group_dialog_join, "field 'tvAddGroupDialogJoin'", TextView.class);
    target.viewAddGroupDialogContent = Utils.findRequiredViewAsType(source, R.id.view_add_group_dialog_content, "field 'viewAddGroupDialogContent'", LinearLayout.class);
    target.ivAddGroupDialogClose = Utils.findRequiredViewAsType(source, R.id.iv_add_group_dialog_close, "field 'ivAddGroupDialogClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    JoinGroupDialog target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddGroupDialogHead = null;
    target.tvAddGroupDialogName = null;
    target.tvAddGroupDialogCount = null;
    target.etAddGroupDialog = null;
    target.tvAddGroupDialogCancel = null;
    target.tvAddGroupDialogJoin = null;
    target.viewAddGroupDialogContent = null;
    target.ivAddGroupDialogClose = null;
  }
}
