/*
 * Connects the annotated fields of FindAccountSendNoveltySecondActivity to views found under a
 * root view. It also routes clicks on the skip, next and back views to onViewClicked, passing the
 * clicked view so the activity's switch can tell them apart by id. The binding keeps the target
 * and the three clickable views so that unbind can later null the fields and detach the listeners.
 * It may be unbound only once.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FindAccountSendNoveltySecondActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FindAccountSendNoveltySecondActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewSkip;

  private View viewNext;

  private View viewBack;

  /**
   * Uses the window's decor view as the root, so every bound id must exist in the activity's
   * content view.
   */
  public FindAccountSendNoveltySecondActivity_ViewBinding(
      FindAccountSendNoveltySecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing from source, and the error uses the quoted
   * description. The cast lookups also fail if the view has a different type.
   */
  public FindAccountSendNoveltySecondActivity_ViewBinding(
      final FindAccountSendNoveltySecondActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_find_account_send_novelty_second_skip, "field 'tvFindAccountSendNoveltySecondSkip' and method 'onViewClicked'");
    target.tvFindAccountSendNoveltySecondSkip = Utils.castView(view, R.id.tv_find_account_send_novelty_second_skip, "field 'tvFindAccountSendNoveltySecondSkip'", TextView.class);
    viewSkip = view;
    // The debouncing listener ignores further taps until the main thread has run again after the
    // first one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFindAccountSendNoveltySecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_find_account_send_novelty_second_title, "field 'tvFindAccountSendNoveltySecondTitle'", TextView.class);
    target.vFindAccountSendNoveltySecond = Utils.findRequiredView(source, R.id.v_find_account_send_novelty_second, "field 'vFindAccountSendNoveltySecond'");
    view = Utils.findRequiredView(source, R.id.tv_find_account_send_novelty_second_next, "field 'tvFindAccountSendNoveltySecondNext' and method 'onViewClicked'");
    target.tvFindAccountSendNoveltySecondNext = Utils.castView(view, R.id.tv_find_account_send_novelty_second_next, "field 'tvFindAccountSendNoveltySecondNext'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFindAccountSendNoveltySecondTags = Utils.findRequiredViewAsType(source, R.id.tv_find_account_send_novelty_second_tags, "field 'tvFindAccountSendNoveltySecondTags'", TextView.class);
    target.etFindAccountSendNoveltySecondContent = Utils.findRequiredViewAsType(source, R.id.et_find_account_send_novelty_second_content, "field 'etFindAccountSendNoveltySecondContent'", EditText.class);
    target.clFindAccountSendNoveltySecond = Utils.findRequiredViewAsType(source, R.id.cl_find_account_send_novelty_second, "field 'clFindAccountSendNoveltySecond'", ConstraintLayout.class);
    target.tvFindAccountSendNoveltySecondScreenShortTag = Utils.findRequiredViewAsType(source, R.id.tv_find_account_send_novelty_second_screen_short_tag, "field 'tvFindAccountSendNoveltySecondScreenShortTag'", TextView.class);
    target.tvFindAccountSendNoveltySecondScreenShortContent = Utils.findRequiredViewAsType(source, R.id.tv_find_account_send_novelty_second_screen_short_content, "field 'tvFindAccountSendNoveltySecondScreenShortContent'", TextView.class);
    target.slFindAccountSendNoveltySecondScreenShort = Utils.findRequiredViewAsType(source, R.id.sl_find_account_send_novelty_second_screen_short, "field 'slFindAccountSendNoveltySecondScreenShort'", ScrollView.class);
    // The back view has no field in the activity. Only its listener is bound, which is why its
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_find_account_send_novelty_second_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it nulls every bound field and then
   * detaches the three listeners; after that, the activity's view fields must not be used.
   */
  @Override
  public void unbind() {
    FindAccountSendNoveltySecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFindAccountSendNoveltySecondSkip = null;
    target.tvFindAccountSendNoveltySecondTitle = null;
    target.vFindAccountSendNoveltySecond = null;
    target.tvFindAccountSendNoveltySecondNext = null;
    target.tvFindAccountSendNoveltySecondTags = null;
    target.etFindAccountSendNoveltySecondContent = null;
    target.clFindAccountSendNoveltySecond = null;
    target.tvFindAccountSendNoveltySecondScreenShortTag = null;
    target.tvFindAccountSendNoveltySecondScreenShortContent = null;
    target.slFindAccountSendNoveltySecondScreenShort = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
