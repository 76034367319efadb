/*
 * Finds the popup's RecyclerView and LinearLayout by id and assigns them to its fields, throwing
 * at bind time if either is missing or has the wrong type. unbind clears both fields.
 */
package com.obvadex.renren.android.camera.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CheckVideoFolderPopuWindow_ViewBinding implements Unbinder {
  private CheckVideoFolderPopuWindow target;

  @UiThread
  public CheckVideoFolderPopuWindow_ViewBinding(CheckVideoFolderPopuWindow target, View source) {
    this.target = target;

    target.rcvPopuCheckVideoFolderList = Utils.findRequiredViewAsType(source, R.id.rcv_popu_check_video_folder_list, "field 'rcvPopuCheckVideoFolderList'", RecyclerView.class);
    target.llPopuCheckVideoFolder = Utils.findRequiredViewAsType(source, R.id.ll_popu_check_video_folder, "field 'llPopuCheckVideoFolder'", LinearLayout.class);
  }

  /**
   * target is nulled before the fields are cleared, so a repeat call hits the
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CheckVideoFolderPopuWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvPopuCheckVideoFolderList = null;
    target.llPopuCheckVideoFolder = null;
  }
}
