/*
 * ButterKnife binding for BirthdayWishActivity. The constructor looks up the four required views
 * under the given root, assigns them to the activity's fields and wires the close view to
 * onViewClicked through a debouncing listener. unbind clears those fields and the listener, and
 * may run only once.
 */
package com.obvadex.renren.android.newsfeed.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

/**
 * <p>
 * 生日祝福页面的视图绑定
 */
public class BirthdayWishActivity_ViewBinding implements Unbinder {
  private BirthdayWishActivity target;

  private View brithdayCloseView;

  @UiThread
  public BirthdayWishActivity_ViewBinding(BirthdayWishActivity target) {
    // The one-argument form uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BirthdayWishActivity_ViewBinding(final BirthdayWishActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the view is missing or of another
    // type.
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.birthdayWishText = Utils.findRequiredViewAsType(source, R.id.birthday_wish_text, "field 'birthdayWishText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.brithday_close, "method 'onViewClicked'");
    brithdayCloseView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after one it has already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayWishActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserHead = null;
    target.tvUserName = null;
    target.tvBirthday = null;
    target.birthdayWishText = null;

    brithdayCloseView.setOnClickListener(null);
    brithdayCloseView = null;
  }
}
