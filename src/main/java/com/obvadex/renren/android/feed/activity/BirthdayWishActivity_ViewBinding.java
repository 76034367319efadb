/*
 * Binds BirthdayWishActivity to its layout with ButterKnife: the constructor looks up four views
 * under a root view and writes them into the activity's fields, and it wires the close view's
 * click to onViewClicked. unbind later clears those fields and the listener. The binding holds the
 * activity until unbind runs, and unbind may run only once.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class BirthdayWishActivity_ViewBinding implements Unbinder {
  private BirthdayWishActivity target;

  /**
   * Kept so that unbind can detach the click listener from the close view.
   */
  private View view7f090382;

  @UiThread
  public BirthdayWishActivity_ViewBinding(BirthdayWishActivity target) {
    // Views are looked up under the window's decor view, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BirthdayWishActivity_ViewBinding(final BirthdayWishActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here, and the quoted field name appears in the
    // error.
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.birthdayWishText = Utils.findRequiredViewAsType(source, R.id.birthday_wish_text, "field 'birthdayWishText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'onViewClicked'");
    view7f090382 = view;
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice.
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
    // The target is cleared first, so a second unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserHead = null;
    target.tvUserName = null;
    target.tvBirthday = null;
    target.birthdayWishText = null;

    // Removing the listener stops the close view from keeping a reference back to the activity.
    view7f090382.setOnClickListener(null);
    view7f090382 = null;
  }
}
