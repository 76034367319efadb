/*
 * Connects the @BindView fields and the onViewClicked handler of AccountAppealedActivity to the
 * views found under a root view. The constructor looks up each view, stores it on the activity and
 * attaches debounced click listeners that all forward to the same handler. unbind undoes this by
 * clearing the activity's fields and detaching the listeners, and it may only be called once.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;
import com.obvadex.renren.common.views.CircleImageView;

public class AccountAppealedActivity_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can clear the activity's fields. It is set to null after unbind, which
     * marks the bindings as cleared.
     */
    private AccountAppealedActivity target;

    /**
     * The three clickable views are stored only so that unbind can remove their listeners later.
     */
    private View view7f0c00cf;
    private View view7f0c0189;
    private View view7f0c0187;

    @UiThread
    public AccountAppealedActivity_ViewBinding(AccountAppealedActivity target) {
        // Searches from the window's decor view, so the activity's content layout must already be
        // set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountAppealedActivity_ViewBinding(final AccountAppealedActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type. The error message names the field so the problem can be traced.
        target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
        target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
        target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
        target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
        target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        // This view is both a bound field and a click source. It is looked up once, then cast for
        // the field and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_update_data, "field 'tvRenrenwangUpdateData' and method 'onViewClicked'");
        target.tvRenrenwangUpdateData = Utils.castView(view, R.id.tv_renrenwang_update_data, "field 'tvRenrenwangUpdateData'", TextView.class);
        view7f0c0189 = view;
        // The debouncing listener drops rapid repeated clicks and passes the clicked view on, so
        // onViewClicked can tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_submit_data, "field 'tvRenrenwangSubmitData' and method 'onViewClicked'");
        target.tvRenrenwangSubmitData = Utils.castView(view, R.id.tv_renrenwang_submit_data, "field 'tvRenrenwangSubmitData'", TextView.class);
        view7f0c0187 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRenrenwangSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_school, "field 'tvRenrenwangSchool'", TextView.class);
        // The back control has no field on the activity, only a click handler.
        view = Utils.findRequiredView(source, R.id.rl_renrenwang_back, "method 'onViewClicked'");
        view7f0c00cf = view;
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
        AccountAppealedActivity target = this.target;
        // A second call fails here, because target was already set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRenrenwangRecallTopTotalNumber = null;
        target.tvRenrenwangRecallTopTip = null;
        target.tvRenrenwangRecallTopTitle = null;
        target.tvRenrenwangRecallTopAccountNumber = null;
        target.llRenrenwangRecallTopTitle = null;
        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvUserId = null;
        target.tvRenrenwangUpdateData = null;
        target.tvRenrenwangSubmitData = null;
        target.tvRenrenwangSchool = null;

        // Detaching the listeners drops their references to the activity, which allows it to be
        // released.
        view7f0c0189.setOnClickListener(null);
        view7f0c0189 = null;
        view7f0c0187.setOnClickListener(null);
        view7f0c0187 = null;
        view7f0c00cf.setOnClickListener(null);
        view7f0c00cf = null;
    }
}
