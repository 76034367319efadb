/*
 * Binds an InformationMonitoringDialog to the views of its layout. The constructor looks up each
 * view by resource id under one root view, casts it to the field's type and stores it on the
 * dialog. It then attaches click listeners and text watchers that forward events to the dialog's
 * onViewClicked, onTextChanged and onTextChanged2. The binding keeps its own references to every
 * view that got a listener, and to both watchers, so that unbind can detach exactly those
 * listeners later. unbind may run once per binding, and a second call throws
 * IllegalStateException.
 */
package com.obvadex.renren.android.login.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

/**
 * Holds state from construction until unbind: the dialog being filled, plus the views and watchers
 * whose listeners must be removed again.
 */
public class InformationMonitoringDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind, so a null value here means unbind
   * has already run.
   */
  private InformationMonitoringDialog target;

  /**
   * Kept as a plain View because unbind nulls the dialog's typed field before it detaches
   * listeners, so this copy is the only reference left for clearing the click listener.
   */
  private View accountFormatUncheckView;

  private View nicknameUncheckView;

  private View nextView;

  private View editNicknameView;

  /**
   * The exact instance added to the nickname field is stored, because removeTextChangedListener
   * only drops a watcher equal to one that was registered. A fresh watcher would leave this one
   * attached.
   */
  private TextWatcher editNicknameTextWatcher;

  private View editNicknameFormatNextView;

  private View editNicknameFormatBackView;

  private View editAccountView;

  /**
   * Separate from the nickname watcher so the two edit fields can be detached independently and
   * call different dialog methods.
   */
  private TextWatcher editAccountTextWatcher;

  private View editAccountFormatNextView;

  private View editAccountFormatBackView;

  /**
   * Uses the window's decor view as the lookup root, so the dialog's layout must already be
   * installed in its window. Otherwise the required lookups below throw.
   */
  public InformationMonitoringDialog_ViewBinding(InformationMonitoringDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Every lookup is required, so one id missing from the
   * layout aborts the whole binding with an exception that names the field.
   */
  public InformationMonitoringDialog_ViewBinding(final InformationMonitoringDialog target,
      View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a typed field and a listener. It
    // always holds the most recently bound one.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view has a different type. The
    // quoted text only serves to name the field in that error message.
    target.clDialogInformationMonitoring = Utils.findRequiredViewAsType(source, R.id.cl_dialog_information_monitoring, "field 'clDialogInformationMonitoring'", ConstraintLayout.class);
    target.ivDialogInformationMonitoringTop = Utils.findRequiredViewAsType(source, R.id.iv_dialog_information_monitoring_top, "field 'ivDialogInformationMonitoringTop'", ImageView.class);
    target.tvDialogInformationMonitoringAccountFormatTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_account_format_title, "field 'tvDialogInformationMonitoringAccountFormatTitle'", TextView.class);
    target.tvDialogInformationMonitoringAccountFormatTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_account_format_tip, "field 'tvDialogInformationMonitoringAccountFormatTip'", TextView.class);
    target.tvDialogInformationMonitoringAccountFormatCheck = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_account_format_check, "field 'tvDialogInformationMonitoringAccountFormatCheck'", TextView.class);
    // The lookup and the cast are split here because the untyped View is needed afterwards to
    // register the click listener and to keep it for unbind.
    view = Utils.findRequiredView(source, R.id.tv_dialog_information_monitoring_account_format_uncheck, "field 'tvDialogInformationMonitoringAccountFormatUncheck' and method 'onViewClicked'");
    target.tvDialogInformationMonitoringAccountFormatUncheck = Utils.castView(view, R.id.tv_dialog_information_monitoring_account_format_uncheck, "field 'tvDialogInformationMonitoringAccountFormatUncheck'", TextView.class);
    accountFormatUncheckView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap yields one call to onViewClicked rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven clickable views share this single handler, so the dialog has to tell them
        // apart by the view passed in, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast, since any View subclass is accepted for this field.
    target.vDialogInformationMonitoringAccountFormatLine = Utils.findRequiredView(source, R.id.v_dialog_information_monitoring_account_format_line, "field 'vDialogInformationMonitoringAccountFormatLine'");
    target.tvDialogInformationMonitoringNicknameTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_nickname_title, "field 'tvDialogInformationMonitoringNicknameTitle'", TextView.class);
    target.tvDialogInformationMonitoringNicknameTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_nickname_tip, "field 'tvDialogInformationMonitoringNicknameTip'", TextView.class);
    target.tvDialogInformationMonitoringNicknameCheck = Utils.findRequiredViewAsType(source, R.id.tv_dialog_information_monitoring_nickname_check, "field 'tvDialogInformationMonitoringNicknameCheck'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_information_monitoring_nickname_uncheck, "field 'tvDialogInformationMonitoringNicknameUncheck' and method 'onViewClicked'");
    target.tvDialogInformationMonitoringNicknameUncheck = Utils.castView(view, R.id.tv_dialog_information_monitoring_nickname_uncheck, "field 'tvDialogInformationMonitoringNicknameUncheck'", TextView.class);
    // Stored for unbind, the same as the other clickable views.
    nicknameUncheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next button also routes to onViewClicked, so it is distinguished only by its id inside
    // the dialog.
    view = Utils.findRequiredView(source, R.id.tv_dialog_information_monitoring_next, "field 'tvDialogInformationMonitoringNext' and method 'onViewClicked'");
    target.tvDialogInformationMonitoringNext = Utils.castView(view, R.id.tv_dialog_information_monitoring_next, "field 'tvDialogInformationMonitoringNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDialogInformationMonitoringEditNickname = Utils.findRequiredViewAsType(source, R.id.cl_dialog_information_monitoring_edit_nickname, "field 'clDialogInformationMonitoringEditNickname'", ConstraintLayout.class);
    target.tvDialogEditNicknameTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_nickname_title, "field 'tvDialogEditNicknameTitle'", TextView.class);
    target.tvDialogEditNicknameSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_nickname_second_title, "field 'tvDialogEditNicknameSecondTitle'", TextView.class);
    target.tvDialogEditNicknameTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_nickname_tip, "field 'tvDialogEditNicknameTip'", TextView.class);
    // The quoted text names both the field and its onTextChanged handler, for use in the error
    // message if the lookup fails.
    view = Utils.findRequiredView(source, R.id.et_dialog_edit_nickname, "field 'etDialogEditNickname' and method 'onTextChanged'");
    target.etDialogEditNickname = Utils.castView(view, R.id.et_dialog_edit_nickname, "field 'etDialogEditNickname'", EditText.class);
    editNicknameView = view;
    // Only onTextChanged forwards anything, and the before and after callbacks are left empty.
    // Because target.onTextChanged takes no arguments, the dialog has to read the current text
    // from etDialogEditNickname itself. The watcher fires on every edit, including text set from
    // code.
    editNicknameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(editNicknameTextWatcher);
    target.vDialogEditNicknameLine = Utils.findRequiredView(source, R.id.v_dialog_edit_nickname_line, "field 'vDialogEditNicknameLine'");
    target.tvDialogEditNicknameErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_nickname_error_tip, "field 'tvDialogEditNicknameErrorTip'", TextView.class);
    target.tvDialogEditNicknameFormatTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_nickname_format_tip, "field 'tvDialogEditNicknameFormatTip'", TextView.class);
    // The next and back buttons of the nickname editor feed the same onViewClicked as the main
    // dialog's buttons.
    view = Utils.findRequiredView(source, R.id.tv_dialog_edit_nickname_format_next, "field 'tvDialogEditNicknameFormatNext' and method 'onViewClicked'");
    target.tvDialogEditNicknameFormatNext = Utils.castView(view, R.id.tv_dialog_edit_nickname_format_next, "field 'tvDialogEditNicknameFormatNext'", TextView.class);
    editNicknameFormatNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_edit_nickname_format_back, "field 'tvDialogEditNicknameFormatBack' and method 'onViewClicked'");
    target.tvDialogEditNicknameFormatBack = Utils.castView(view, R.id.tv_dialog_edit_nickname_format_back, "field 'tvDialogEditNicknameFormatBack'", TextView.class);
    editNicknameFormatBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDialogInformationMonitoringEditAccount = Utils.findRequiredViewAsType(source, R.id.cl_dialog_information_monitoring_edit_account, "field 'clDialogInformationMonitoringEditAccount'", ConstraintLayout.class);
    target.tvDialogEditAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_account_title, "field 'tvDialogEditAccountTitle'", TextView.class);
    target.tvDialogEditAccountSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_account_second_title, "field 'tvDialogEditAccountSecondTitle'", TextView.class);
    target.tvDialogEditAccountTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_account_tip, "field 'tvDialogEditAccountTip'", TextView.class);
    // The account field is wired to onTextChanged2 rather than onTextChanged, so the dialog can
    // react to the two edit fields separately.
    view = Utils.findRequiredView(source, R.id.et_dialog_edit_account, "field 'etDialogEditAccount' and method 'onTextChanged2'");
    target.etDialogEditAccount = Utils.castView(view, R.id.et_dialog_edit_account, "field 'etDialogEditAccount'", EditText.class);
    editAccountView = view;
    editAccountTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Called on each change to the account text, with no arguments, in the same way as the
        // nickname watcher.
        target.onTextChanged2();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(editAccountTextWatcher);
    target.vDialogEditAccountLine = Utils.findRequiredView(source, R.id.v_dialog_edit_account_line, "field 'vDialogEditAccountLine'");
    target.tvDialogEditAccountErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_account_error_tip, "field 'tvDialogEditAccountErrorTip'", TextView.class);
    target.tvDialogEditAccountFormatTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_edit_account_format_tip, "field 'tvDialogEditAccountFormatTip'", TextView.class);
    // The next and back buttons of the account editor likewise share onViewClicked, and are told
    // apart by id.
    view = Utils.findRequiredView(source, R.id.tv_dialog_edit_account_format_next, "field 'tvDialogEditAccountFormatNext' and method 'onViewClicked'");
    target.tvDialogEditAccountFormatNext = Utils.castView(view, R.id.tv_dialog_edit_account_format_next, "field 'tvDialogEditAccountFormatNext'", TextView.class);
    editAccountFormatNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_edit_account_format_back, "field 'tvDialogEditAccountFormatBack' and method 'onViewClicked'");
    target.tvDialogEditAccountFormatBack = Utils.castView(view, R.id.tv_dialog_edit_account_format_back, "field 'tvDialogEditAccountFormatBack'", TextView.class);
    editAccountFormatBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InformationMonitoringDialog target = this.target;
    // Guards against a second unbind. After the first call target is null, so repeating it throws
    // instead of failing later on nulled listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other cleanup, so the guard above trips even if a later step throws part
    // way through.
    this.target = null;

    // Nulling every view field on the dialog lets the view tree be released while the dialog
    // object itself may live on. Any dialog code that touches these fields after unbind will meet
    // nulls.
    target.clDialogInformationMonitoring = null;
    target.ivDialogInformationMonitoringTop = null;
    target.tvDialogInformationMonitoringAccountFormatTitle = null;
    target.tvDialogInformationMonitoringAccountFormatTip = null;
    target.tvDialogInformationMonitoringAccountFormatCheck = null;
    target.tvDialogInformationMonitoringAccountFormatUncheck = null;
    target.vDialogInformationMonitoringAccountFormatLine = null;
    target.tvDialogInformationMonitoringNicknameTitle = null;
    target.tvDialogInformationMonitoringNicknameTip = null;
    target.tvDialogInformationMonitoringNicknameCheck = null;
    target.tvDialogInformationMonitoringNicknameUncheck = null;
    target.tvDialogInformationMonitoringNext = null;
    target.clDialogInformationMonitoringEditNickname = null;
    target.tvDialogEditNicknameTitle = null;
    target.tvDialogEditNicknameSecondTitle = null;
    target.tvDialogEditNicknameTip = null;
    target.etDialogEditNickname = null;
    target.vDialogEditNicknameLine = null;
    target.tvDialogEditNicknameErrorTip = null;
    target.tvDialogEditNicknameFormatTip = null;
    target.tvDialogEditNicknameFormatNext = null;
    target.tvDialogEditNicknameFormatBack = null;
    target.clDialogInformationMonitoringEditAccount = null;
    target.tvDialogEditAccountTitle = null;
    target.tvDialogEditAccountSecondTitle = null;
    target.tvDialogEditAccountTip = null;
    target.etDialogEditAccount = null;
    target.vDialogEditAccountLine = null;
    target.tvDialogEditAccountErrorTip = null;
    target.tvDialogEditAccountFormatTip = null;
    target.tvDialogEditAccountFormatNext = null;
    target.tvDialogEditAccountFormatBack = null;

    // Listeners are removed through the binding's own references, because the dialog's matching
    // fields were already set to null above.
    accountFormatUncheckView.setOnClickListener(null);
    accountFormatUncheckView = null;
    nicknameUncheckView.setOnClickListener(null);
    nicknameUncheckView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    ((TextView) editNicknameView).removeTextChangedListener(editNicknameTextWatcher);
    // The watcher is nulled only after it has been removed from the nickname field, since the
    // removal needs the same instance that was added.
    editNicknameTextWatcher = null;
    editNicknameView = null;
    editNicknameFormatNextView.setOnClickListener(null);
    editNicknameFormatNextView = null;
    editNicknameFormatBackView.setOnClickListener(null);
    editNicknameFormatBackView = null;
    ((TextView) editAccountView).removeTextChangedListener(editAccountTextWatcher);
    // Same order as for the nickname field: the account watcher is detached first and only then
    // dropped along with its view reference.
    editAccountTextWatcher = null;
    editAccountView = null;
    editAccountFormatNextView.setOnClickListener(null);
    editAccountFormatNextView = null;
    editAccountFormatBackView.setOnClickListener(null);
    // Once this runs, the binding holds no view, watcher or dialog, and calling unbind again
    // throws.
    editAccountFormatBackView = null;
  }
}
