/*
 * Connects AddPersonalDataActivity's fields to the views of its layout and routes view events to
 * its annotated methods. The constructor looks up each id in the source view, casts it to the
 * field's type and attaches click or text listeners. unbind() reverses this, nulling every bound
 * field and detaching each listener it attached. The view fields keep the listener-bearing views
 * so that unbind can reach them.
 */
package com.obvadex.renren.android.profile.personal.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AddPersonalDataActivity_ViewBinding implements Unbinder {
  private AddPersonalDataActivity target;

  private View view2131299205;

  private View view2131303145;

  private TextWatcher view2131297968TextWatcher;

  private View view2131297968;

  private View view2131302989;

  @UiThread
  public AddPersonalDataActivity_ViewBinding(AddPersonalDataActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPersonalDataActivity_ViewBinding(final AddPersonalDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back_view, "field 'ivBackView' and method 'onClick'");
    target.ivBackView = Utils.castView(view, R.id.iv_back_view, "field 'ivBackView'", ImageView.class);
    view2131299205 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, then
    // forwards to the single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_data, "field 'tvSaveData' and method 'onClick'");
    target.tvSaveData = Utils.castView(view, R.id.tv_save_data, "field 'tvSaveData'", TextView.class);
    view2131303145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.tv_select_type, "field 'tvSelectType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onTextChanged'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    view2131297968 = view;
    // Only onTextChanged forwards to the activity. The watcher is kept in a field because removing
    // it later needs the same instance.
    view2131297968TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131297968TextWatcher);
    // The divider is bound as a plain View, so no cast is needed.
    target.vDividerLine = Utils.findRequiredView(source, R.id.v_divider_line, "field 'vDividerLine'");
    target.tvSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'tvSearchResult'", TextView.class);
    target.rcvSearchResult = Utils.findRequiredViewAsType(source, R.id.rcv_search_result, "field 'rcvSearchResult'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onClick'");
    target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view2131302989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTheLocationLayout = Utils.findRequiredViewAsType(source, R.id.rl_the_location_layout, "field 'rlTheLocationLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPersonalDataActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackView = null;
    target.tvEditTitle = null;
    target.tvSaveData = null;
    target.tvSelectType = null;
    target.etSearch = null;
    target.vDividerLine = null;
    target.tvSearchResult = null;
    target.rcvSearchResult = null;
    target.tvLocation = null;
    target.rlTheLocationLayout = null;

    // Detaching the listeners lets the views drop their references to the activity.
    view2131299205.setOnClickListener(null);
    view2131299205 = null;
    view2131303145.setOnClickListener(null);
    view2131303145 = null;
    ((TextView) view2131297968).removeTextChangedListener(view2131297968TextWatcher);
    view2131297968TextWatcher = null;
    view2131297968 = null;
    view2131302989.setOnClickListener(null);
    view2131302989 = null;
  }
}
