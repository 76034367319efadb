/*
 * Attaches the views of a HomeTownActivity layout to the activity's fields and sends clicks on
 * five of them to target.onClick. The constructor looks up each view under source, checks its type
 * and assigns it to the activity. Clickable views are also kept in this binder's own fields, so
 * unbind can remove their listeners after the activity's fields are gone. Call unbind once, after
 * construction; a second call throws.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class HomeTownActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as meaning the bindings were
   * already cleared.
   */
  private HomeTownActivity target;

  /**
   * Each View field holds one clickable view, kept only so unbind can detach its listener.
   */
  private View view7f090b00;

  private View view7f091e1e;

  private View view7f091d9c;

  private View view7f091b42;

  private View view7f090b05;

  @UiThread
  public HomeTownActivity_ViewBinding(HomeTownActivity target) {
    // With only the activity given, lookups search the window's decor view, so the activity's
    // content view must already be set or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeTownActivity_ViewBinding(final HomeTownActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source; the string names the field and
    // the method for that error, and castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later pass
    // of the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share one handler, which has to tell them apart by the id of
        // p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'tvSaveInfo' and method 'onClick'");
    target.tvSaveInfo = Utils.castView(view, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    view7f091e1e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener here, so the view is found and cast in one step and is not kept by the binder.
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_province_name, "field 'tvProvinceName' and method 'onClick'");
    target.tvProvinceName = Utils.castView(view, R.id.tv_province_name, "field 'tvProvinceName'", TextView.class);
    view7f091d9c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName' and method 'onClick'");
    target.tvCityName = Utils.castView(view, R.id.tv_city_name, "field 'tvCityName'", TextView.class);
    view7f091b42 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_birthday, "field 'ivBirthday' and method 'onClick'");
    target.ivBirthday = Utils.castView(view, R.id.iv_birthday, "field 'ivBirthday'", ImageView.class);
    view7f090b05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last four views take no clicks; tvName is cast to EditText, so the layout must hold an
    // EditText under that id or the cast throws.
    target.llAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_address_layout, "field 'llAddressLayout'", LinearLayout.class);
    target.rlEditNameLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_name_layout, "field 'rlEditNameLayout'", RelativeLayout.class);
    target.rlBirthdayLayout = Utils.findRequiredViewAsType(source, R.id.rl_birthday_layout, "field 'rlBirthdayLayout'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTownActivity target = this.target;
    // A repeated unbind fails loudly rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later call meets the check above.
    this.target = null;

    target.ivBack = null;
    target.tvSaveInfo = null;
    target.tvEditTitle = null;
    target.tvProvinceName = null;
    target.tvCityName = null;
    target.tvBirthday = null;
    target.ivBirthday = null;
    target.llAddressLayout = null;
    target.rlEditNameLayout = null;
    target.rlBirthdayLayout = null;
    target.tvName = null;

    // Listeners are removed through the binder's own references, because the activity's fields
    // were nulled just above.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091e1e.setOnClickListener(null);
    view7f091e1e = null;
    view7f091d9c.setOnClickListener(null);
    view7f091d9c = null;
    view7f091b42.setOnClickListener(null);
    view7f091b42 = null;
    view7f090b05.setOnClickListener(null);
    view7f090b05 = null;
  }
}
