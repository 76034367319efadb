package com.obvadex.renren.android.lib.im.views;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.lib.im.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ChatSessionListTopAddPopupWindow_ViewBinding implements Unbinder {
  private ChatSessionListTopAddPopupWindow target;

  private View view7f091d8f;

  private View view7f091d90;

  private View view7f091d91;

  @UiThread
  public ChatSessionListTopAddPopupWindow_ViewBinding(final ChatSessionListTopAddPopupWindow target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_popup_chat_session_list_top_add_friend, "method 'onViewClicked'");
    view7f091d8f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_popup_chat_session_list_top_create_group, "method 'onViewClicked'");
    view7f091d90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_popup_chat_session_list_top_scan_qrcode, "method 'onViewClicked'");
    view7f091d91 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view7f091d8f.setOnClickListener(null);
    view7f091d8f = null;
    view7f091d90.setOnClickListener(null);
    view7f091d90 = null;
    view7f091d91.setOnClickListener(null);
    view7f091d91 = null;
  }
}
