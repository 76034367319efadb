/*
 * Binds SubmitDataCompleteActivity's view fields to the views in a layout and wires its back-home
 * click. The constructor looks up each id under the source view and stores the result in the
 * matching field of the target. It also hooks a debounced click listener onto the back-home view
 * that calls onViewClicked. unbind undoes all of this and may run only once for each binding.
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

public class SubmitDataCompleteActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private SubmitDataCompleteActivity target;

    /**
     * Kept only so that unbind can detach the click listener it set.
     */
    private View viewRenrenwangBackHome;

    /**
     * Uses the window's decor view as the root, so views anywhere in the activity's window can be
     * found.
     */
    @UiThread
    public SubmitDataCompleteActivity_ViewBinding(SubmitDataCompleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if an id is absent or its view is not of the given class; the
     * quoted field name is used in that error message.
     */
    @UiThread
    public SubmitDataCompleteActivity_ViewBinding(final SubmitDataCompleteActivity target, View source) {
        this.target = target;

        target.tvRenrenwangRecallTopTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_total_number, "field 'tvRenrenwangRecallTopTotalNumber'", TextView.class);
        target.tvRenrenwangRecallTopTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_tip, "field 'tvRenrenwangRecallTopTip'", TextView.class);
        target.tvRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_title, "field 'tvRenrenwangRecallTopTitle'", TextView.class);
        target.tvRenrenwangRecallTopAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_top_account_number, "field 'tvRenrenwangRecallTopAccountNumber'", TextView.class);
        target.llRenrenwangRecallTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_top_title, "field 'llRenrenwangRecallTopTitle'", LinearLayout.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.tvRenrenwangSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_school, "field 'tvRenrenwangSchool'", TextView.class);
        target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
        target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
        target.llRenrenwangPromat = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_promat, "field 'llRenrenwangPromat'", LinearLayout.class);
        View view;
        // The quoted method name is used in the error message if the back-home view is missing.
        view = Utils.findRequiredView(source, R.id.rl_renrenwang_back_home, "method 'onViewClicked'");
        viewRenrenwangBackHome = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after an accepted one,
        // so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Clearing target before anything else makes a second unbind throw IllegalStateException
     * instead of nulling the fields again.
     */
    @Override
    @CallSuper
    public void unbind() {
        SubmitDataCompleteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field stops the activity from holding on to its views after
        // unbinding.
        target.tvRenrenwangRecallTopTotalNumber = null;
        target.tvRenrenwangRecallTopTip = null;
        target.tvRenrenwangRecallTopTitle = null;
        target.tvRenrenwangRecallTopAccountNumber = null;
        target.llRenrenwangRecallTopTitle = null;
        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvUserId = null;
        target.tvRenrenwangSchool = null;
        target.tvRenrenwangPromatBtn = null;
        target.tvRenrenwangPromatText = null;
        target.llRenrenwangPromat = null;

        // Removing the listener drops the anonymous class's reference to the target activity.
        viewRenrenwangBackHome.setOnClickListener(null);
        viewRenrenwangBackHome = null;
    }
}
