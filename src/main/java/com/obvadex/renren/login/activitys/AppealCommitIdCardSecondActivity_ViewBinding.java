/*
 * Connects AppealCommitIdCardSecondActivity's annotated fields and handlers to views found under a
 * root view, and undoes that later. The constructor looks up each required view by id and casts it
 * to its field's type. It attaches a TextWatcher to the ID field that forwards to
 * target.onTextChanged, and debounced click listeners to the back and go-on views that forward to
 * onViewClicked. The target and the views given listeners are kept in fields so that unbind can
 * null every bound field and detach those listeners. unbind works once and throws on a second
 * call.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

/**
 * AppealCommitIdCardSecondActivity 的 ViewBinding
 */
public class AppealCommitIdCardSecondActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind's null check on it is how a second call is
     * detected.
     */
    private AppealCommitIdCardSecondActivity target;

    /**
     * The views that got listeners are kept so unbind can detach exactly those listeners.
     */
    private View view2131493194;
    private View view2131493193;
    private View view2131492929;
    /**
     * Kept because removing a TextWatcher needs the same instance that was added.
     */
    private TextWatcher view2131492929TextWatcher;

    @UiThread
    public AppealCommitIdCardSecondActivity_ViewBinding(AppealCommitIdCardSecondActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppealCommitIdCardSecondActivity_ViewBinding(final AppealCommitIdCardSecondActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the exception thrown when the view is missing
        // or has the wrong type.
        target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
        target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
        target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
        target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
        target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
        // Looked up once as a plain View so that the same reference serves both the typed field
        // and the listener.
        view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_appeal_commit_id_card_id, "field 'etRenrenwangRecallAppealCommitIdCardId' and method 'onTextChanged'");
        target.etRenrenwangRecallAppealCommitIdCardId = Utils.castView(view, R.id.et_renrenwang_recall_appeal_commit_id_card_id, "field 'etRenrenwangRecallAppealCommitIdCardId'", EditText.class);
        view2131492929 = view;
        view2131492929TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only onTextChanged forwards to the activity; it runs on every edit, including
            // setText calls, while the before and after hooks do nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131492929TextWatcher);
        target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
        target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_back, "field 'tvRenrenwangRecallAppealCommitIdCardBottomBack' and method 'onViewClicked'");
        target.tvRenrenwangRecallAppealCommitIdCardBottomBack = Utils.castView(view, R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_back, "field 'tvRenrenwangRecallAppealCommitIdCardBottomBack'", ImageView.class);
        view2131493193 = view;
        // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons route to the same activity method, which switches on the view id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_go_on, "field 'tvRenrenwangRecallAppealCommitIdCardBottomGoOn' and method 'onViewClicked'");
        target.tvRenrenwangRecallAppealCommitIdCardBottomGoOn = Utils.castView(view, R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_go_on, "field 'tvRenrenwangRecallAppealCommitIdCardBottomGoOn'", TextView.class);
        view2131493194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRenrenwangInputFail = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_input_fail, "field 'tvRenrenwangInputFail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so any later call finds
        // null and throws.
        AppealCommitIdCardSecondActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding its views after unbind; activity code
        // that uses them afterwards will see null.
        target.tvRenrenwangRecallTopTotalNumber = null;
        target.tvRenrenwangRecallTopTip = null;
        target.tvRenrenwangRecallTopTitle = null;
        target.tvRenrenwangRecallTopAccountNumber = null;
        target.llRenrenwangRecallTopTitle = null;
        target.etRenrenwangRecallAppealCommitIdCardId = null;
        target.tvRenrenwangPromatBtn = null;
        target.tvRenrenwangPromatText = null;
        target.tvRenrenwangRecallAppealCommitIdCardBottomBack = null;
        target.tvRenrenwangRecallAppealCommitIdCardBottomGoOn = null;
        target.tvRenrenwangInputFail = null;

        ((TextView) view2131492929).removeTextChangedListener(view2131492929TextWatcher);
        view2131492929TextWatcher = null;
        view2131492929 = null;
        // Each listener is detached before its view reference is dropped, otherwise the view would
        // keep calling back into the target.
        view2131493193.setOnClickListener(null);
        view2131493193 = null;
        view2131493194.setOnClickListener(null);
        view2131493194 = null;
    }
}
