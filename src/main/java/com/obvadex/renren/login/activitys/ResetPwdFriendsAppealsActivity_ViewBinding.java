/*
 * Binds the reset-password friend-appeals activity's views from a root view into the activity's
 * fields, and connects the code field and two clickable views back to the activity. The
 * constructor looks up each view by id, stores it on the target, and keeps the three
 * listener-bearing views plus the text watcher in its own fields. Text edits are forwarded to
 * target.onTextChanged() and clicks on both clickable views to target.onViewClicked(View), which
 * must tell them apart by id. unbind() must run exactly once after binding; it clears the
 * activity's fields and detaches every listener the constructor attached.
 */
package com.obvadex.renren.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

/**
 * The target field doubles as the "still bound" flag: non-null from construction until unbind()
 * runs.
 */
public class ResetPwdFriendsAppealsActivity_ViewBinding implements Unbinder {
    private ResetPwdFriendsAppealsActivity target;
    /**
     * The code field and its watcher are kept as a pair, so unbind() can remove exactly the
     * watcher instance that was added.
     */
    private View view2131492935;
    private TextWatcher view2131492935TextWatcher;
    /**
     * The two click views are kept only so that unbind() can clear their listeners.
     */
    private View view2131493291;
    private View view2131493094;

    @UiThread
    public ResetPwdFriendsAppealsActivity_ViewBinding(ResetPwdFriendsAppealsActivity target) {
        // Searches the activity's whole decor view, so the activity's content layout must already
        // be set when this constructor runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPwdFriendsAppealsActivity_ViewBinding(final ResetPwdFriendsAppealsActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is absent from source or the view is not of the
        // given class; the quoted field name is the label used in that error, so the layout and
        // the field types must match.
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_title, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle'", TextView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessAccount = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_account, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessAccount'", TextView.class);
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarFirst = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_first, "field 'ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarFirst'", ImageView.class);
        target.ivRenrenwangNextStep = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step, "field 'ivRenrenwangNextStep'", ImageView.class);
        target.ivRenrenwangNextStepBackGround = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_next_step_background, "field 'ivRenrenwangNextStepBackGround'", ImageView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameFirst = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_first, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameFirst'", TextView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeFirst = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_first, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeFirst'", TextView.class);
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarSecond = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_second, "field 'ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarSecond'", ImageView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameSecond = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_second, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameSecond'", TextView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeSecond = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_second, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeSecond'", TextView.class);
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarThird = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_third, "field 'ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarThird'", ImageView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameThird = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_third, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameThird'", TextView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeThird = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_third, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeThird'", TextView.class);
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_bottom_tip, "field 'tvRenrenwangRecallResetPwdFriendAppealsSuccessBottomTip'", TextView.class);
        // The code field is fetched untyped first because the same view gets both a field
        // assignment and a text listener; the description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.et_renrenwang_recall_reset_pwd_friend_appeals_success_verification_code, "field 'etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode' and method 'onTextChanged'");
        target.etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode = Utils.castView(view, R.id.et_renrenwang_recall_reset_pwd_friend_appeals_success_verification_code, "field 'etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode'", EditText.class);
        this.view2131492935 = view;
        // Only onTextChanged forwards, and with no arguments, so the activity must read the text
        // itself; any change to the text, typed or set in code, fires it.
        this.view2131492935TextWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(this.view2131492935TextWatcher);
        View view2 = Utils.findRequiredView(source, R.id.vt_renrenwang_recall_reset_pwd_friend_appeals_success_send_verification_code, "field 'vtRenrenwangRecallResetPwdFriendAppealsSuccessSendVerificationCode' and method 'onViewClicked'");
        target.vtRenrenwangRecallResetPwdFriendAppealsSuccessSendVerificationCode = Utils.castView(view2, R.id.vt_renrenwang_recall_reset_pwd_friend_appeals_success_send_verification_code, "field 'vtRenrenwangRecallResetPwdFriendAppealsSuccessSendVerificationCode'", TextView.class);
        this.view2131493291 = view2;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap
        // reaches onViewClicked only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Stored as a plain View, so no type check or cast is needed.
        target.viewLoginLine = Utils.findRequiredView(source, R.id.view_login_line, "field 'viewLoginLine'");
        // This layout gets no field on the activity; it exists only as a click source,
        // distinguished by its id inside onViewClicked.
        View view3 = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_reset_pwd_friend_appeals_success_reset_pwd, "method 'onViewClicked'");
        this.view2131493094 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target is
        // nulled.
        ResetPwdFriendsAppealsActivity target = this.target;
        // A second unbind() finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // This is cleared before the field reset, so even if a later step fails, a repeat call
        // still reports that bindings were cleared.
        this.target = null;
        // Nulling the view fields stops the activity from holding views after teardown; code that
        // touches them after unbind() will hit nulls.
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessAccount = null;
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarFirst = null;
        target.ivRenrenwangNextStep = null;
        target.ivRenrenwangNextStepBackGround = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameFirst = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeFirst = null;
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarSecond = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameSecond = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeSecond = null;
        target.ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarThird = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameThird = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeThird = null;
        target.tvRenrenwangRecallResetPwdFriendAppealsSuccessBottomTip = null;
        target.etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode = null;
        target.vtRenrenwangRecallResetPwdFriendAppealsSuccessSendVerificationCode = null;
        target.viewLoginLine = null;
        ((TextView) this.view2131492935).removeTextChangedListener(this.view2131492935TextWatcher);
        this.view2131492935TextWatcher = null;
        this.view2131492935 = null;
        // Clearing the click listeners drops the views' references to the activity held by the
        // anonymous listeners.
        this.view2131493291.setOnClickListener(null);
        this.view2131493291 = null;
        this.view2131493094.setOnClickListener(null);
        this.view2131493094 = null;
    }
}
