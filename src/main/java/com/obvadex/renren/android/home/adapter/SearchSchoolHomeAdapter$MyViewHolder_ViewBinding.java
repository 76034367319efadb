/*
 * Binds the six view fields of the school-row holder to views looked up by id in a row view, and
 * releases them again on unbind. Each lookup is required and typed, so a row layout lacking one of
 * these ids, or holding a view of another class there, makes construction fail. unbind drops its
 * own reference before nulling the fields, so it can run once only.
 */
package com.obvadex.renren.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchSchoolHomeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SearchSchoolHomeAdapter.MyViewHolder target;

  public SearchSchoolHomeAdapter$MyViewHolder_ViewBinding(
      SearchSchoolHomeAdapter.MyViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is missing or its view has the
    // wrong type.
    target.ivSchoolHead = Utils.findRequiredViewAsType(source, R.id.iv_school_head, "field 'ivSchoolHead'", ImageView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvSchoolFans = Utils.findRequiredViewAsType(source, R.id.tv_school_fans, "field 'tvSchoolFans'", TextView.class);
    target.tvSchoolAlumni = Utils.findRequiredViewAsType(source, R.id.tv_school_alumni, "field 'tvSchoolAlumni'", TextView.class);
    target.llFansAlumni = Utils.findRequiredViewAsType(source, R.id.ll_fans_alumni_layout, "field 'llFansAlumni'", LinearLayout.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchSchoolHomeAdapter.MyViewHolder target = this.target;
    // Nulling target first turns a second unbind into an exception instead of a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSchoolHead = null;
    target.tvSchoolName = null;
    target.tvSchoolFans = null;
    target.tvSchoolAlumni = null;
    target.llFansAlumni = null;
    target.rlItemLayout = null;
  }
}
