/*
 * Connects FindAccountFirstActivity's annotated fields and handlers to its views with ButterKnife.
 * The constructor finds each required view under a root view and stores it on the activity. It
 * then attaches a text watcher to the ID field and debounced click listeners to three views, all
 * of which call back into the activity. The views that carry listeners are also kept here so
 * unbind can detach them. unbind clears every activity field and may run only once.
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

public class FindAccountFirstActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private FindAccountFirstActivity target;


    /**
     * Kept with the watcher instance because removeTextChangedListener needs that same watcher on
     * that same view.
     */
    private View etIdView2131492931;
    private View rlSearchView2131493085;
    private TextWatcher etIdTextWatcher2131492931;
    private View rlLeftBackView2131493084;
    private View rlGoOnView2131493093;

    @UiThread
    public FindAccountFirstActivity_ViewBinding(FindAccountFirstActivity target) {
        // The window's decor view is the search root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindAccountFirstActivity_ViewBinding(final FindAccountFirstActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the ID is absent under source or the view has another
        // type; the quoted text names the field in that error.
        target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
        target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
        target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
        target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
        target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
        View view;
        // One lookup serves both the field and the text listener. It is fetched as a plain View
        // and cast separately, so the same reference can be kept for unbind.
        view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_find_account_first_id, "field 'etRenrenwangRecallFindAccountFirstId' and method 'onTextChanged'");
        target.etRenrenwangRecallFindAccountFirstId = Utils.castView(view, R.id.et_renrenwang_recall_find_account_first_id, "field 'etRenrenwangRecallFindAccountFirstId'", EditText.class);
        etIdView2131492931 = view;
        // Only onTextChanged forwards to the activity, and it drops the text and positions, so the
        // activity reads the field itself. The other two callbacks do nothing.
        etIdTextWatcher2131492931 = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(etIdTextWatcher2131492931);
        target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
        target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
        target.llRenrenwangRecallFindAccountFirst = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_find_account_first, "field 'llRenrenwangRecallFindAccountFirst'", LinearLayout.class);
        // No cast, because the activity field is a plain View.
        target.vRenrenwangRecallFindAccountFirstBottomLine = Utils.findRequiredView(source, R.id.v_renrenwang_recall_find_account_first_bottom_line, "field 'vRenrenwangRecallFindAccountFirstBottomLine'");
        target.tvRenrenwangRecallFindAccountFirstBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_account_first_bottom_tip, "field 'tvRenrenwangRecallFindAccountFirstBottomTip'", TextView.class);
        target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
        target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
        // The three clickable views have no activity field and are stored only for unbind. All
        // three pass the clicked view to onViewClicked, which tells them apart by ID.
        view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_first_search, "method 'onViewClicked'");
        rlSearchView2131493085 = view;
        // DebouncingOnClickListener drops a click that arrives before clicks are switched back on
        // from the main thread, so a fast double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_find_account_first_left_back, "method 'onViewClicked'");
        rlLeftBackView2131493084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on, "method 'onViewClicked'");
        rlGoOnView2131493093 = view;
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
        // The local copy lets the field be cleared first; a second call finds null and throws
        // IllegalStateException.
        FindAccountFirstActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling the fields stops the activity from holding on to its views after unbinding.
        target.tvRenrenwangRecallTopTotalNumber = null;
        target.tvRenrenwangRecallTopTip = null;
        target.tvRenrenwangRecallTopTitle = null;
        target.tvRenrenwangRecallTopAccountNumber = null;
        target.llRenrenwangRecallTopTitle = null;
        target.etRenrenwangRecallFindAccountFirstId = null;
        target.tvRenrenwangPromatBtn = null;
        target.tvRenrenwangPromatText = null;
        target.llRenrenwangRecallFindAccountFirst = null;
        target.vRenrenwangRecallFindAccountFirstBottomLine = null;
        target.tvRenrenwangRecallFindAccountFirstBottomTip = null;
        target.ivRenrenwangNextStep = null;
        target.ivRenrenwangNextStepBackGround = null;

        ((TextView) etIdView2131492931).removeTextChangedListener(etIdTextWatcher2131492931);
        etIdTextWatcher2131492931 = null;
        etIdView2131492931 = null;
        // Removing the click listeners releases the anonymous listeners, which capture the
        // activity, from the views.
        rlSearchView2131493085.setOnClickListener(null);
        rlSearchView2131493085 = null;
        rlLeftBackView2131493084.setOnClickListener(null);
        rlLeftBackView2131493084 = null;
        rlGoOnView2131493093.setOnClickListener(null);
        rlGoOnView2131493093 = null;

    }
}
