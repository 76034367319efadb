/*
 * Binds the views of TransmitActivity's layout to its fields through ButterKnife's Utils, and
 * clears them again on unbind. Each lookup names its field in the error message, so a missing id
 * or a wrong view type fails at bind time with that field named. unbind works once: it drops the
 * target reference first, then nulls every bound field.
 */
package com.obvadex.renren.android.publisher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;

public class TransmitActivity_ViewBinding implements Unbinder {
  private TransmitActivity target;

  public TransmitActivity_ViewBinding(TransmitActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public TransmitActivity_ViewBinding(TransmitActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // lookups do not depend on each other's order.
    target.txPower = Utils.findRequiredViewAsType(source, R.id.txPower, "field 'txPower'", TextView.class);
    target.txLocation = Utils.findRequiredViewAsType(source, R.id.txLocation, "field 'txLocation'", TextView.class);
    target.tv_sendstatus_position_del = Utils.findRequiredViewAsType(source, R.id.tv_sendstatus_position_del, "field 'tv_sendstatus_position_del'", TextView.class);
    target.lyRoot = Utils.findRequiredViewAsType(source, R.id.lyRoot, "field 'lyRoot'", RootEventView.class);
    target.lyHorizontal = Utils.findRequiredViewAsType(source, R.id.lyHorizontal, "field 'lyHorizontal'", RelativeLayout.class);
    target.lyEmotion = Utils.findRequiredViewAsType(source, R.id.lyEmotion, "field 'lyEmotion'", RenrenEmotionView.class);
    target.exContent = Utils.findRequiredViewAsType(source, R.id.exContent, "field 'exContent'", MyAtEditText.class);
    target.txName = Utils.findRequiredViewAsType(source, R.id.txName, "field 'txName'", TextView.class);
    // The field mImage is filled from the id image, not from an id with the field's name.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.tv_etCount = Utils.findRequiredViewAsType(source, R.id.tv_etCount, "field 'tv_etCount'", TextView.class);
    target.tv_transmit_gropdesc = Utils.findRequiredViewAsType(source, R.id.tv_transmit_gropdesc, "field 'tv_transmit_gropdesc'", TextView.class);
    target.tv_transmit_groplabel = Utils.findRequiredViewAsType(source, R.id.tv_transmit_groplabel, "field 'tv_transmit_groplabel'", TextView.class);
    target.tv_transmit_gropname = Utils.findRequiredViewAsType(source, R.id.tv_transmit_gropname, "field 'tv_transmit_gropname'", TextView.class);
    target.tv_transmit_label = Utils.findRequiredViewAsType(source, R.id.tv_transmit_label, "field 'tv_transmit_label'", TextView.class);
  }

  @Override
  public void unbind() {
    TransmitActivity target = this.target;
    // A second unbind fails at once instead of nulling fields on an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops holding the activity.
    this.target = null;

    target.txPower = null;
    target.txLocation = null;
    target.tv_sendstatus_position_del = null;
    target.lyRoot = null;
    target.lyHorizontal = null;
    target.lyEmotion = null;
    target.exContent = null;
    target.txName = null;
    target.mImage = null;
    target.titleBar = null;
    target.tv_etCount = null;
    target.tv_transmit_gropdesc = null;
    target.tv_transmit_groplabel = null;
    target.tv_transmit_gropname = null;
    target.tv_transmit_label = null;
  }
}
