/*
 * Connects a ScanQrCodeFindAccountActivity to its layout. The constructor finds each required view
 * under a root view, casts it, stores it in the activity's field, and sends clicks on three views
 * to the activity's onViewClicked through ButterKnife debouncing listeners. The binding keeps the
 * activity and the three clickable views so that unbind can later clear every field it assigned
 * and detach those listeners. unbind works only once per binding.
 */
package com.obvadex.renren.android.qrcode.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

/**
 * Because it is held as an Unbinder, the activity can release every view reference the constructor
 * set with a single call.
 */
public class ScanQrCodeFindAccountActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity whose fields are filled. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private ScanQrCodeFindAccountActivity target;
    /**
     * These clickable views are kept only so unbind can remove the click listeners attached in the
     * constructor.
     */
    private View view7f090874;
    private View view7f090875;
    private View view7f090876;

    /**
     * The window's decor view is the root, so every id is searched across the whole window. The
     * layout must already be in the window, because each required lookup throws when its view is
     * missing.
     */
    public ScanQrCodeFindAccountActivity_ViewBinding(ScanQrCodeFindAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous click listeners below capture it.
     */
    public ScanQrCodeFindAccountActivity_ViewBinding(final ScanQrCodeFindAccountActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType finds the view by id under source and casts it to the given
        // class. The quoted text names the field in the error raised when the view is absent or
        // has another type.
        target.tvRenrenwangRecallScanQrcodeFindAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_title, "field 'tvRenrenwangRecallScanQrcodeFindAccountTitle'", TextView.class);
        target.ivRenrenwangRecallScanQrcodeFindAccountAvatar = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_scan_qrcode_find_account_avatar, "field 'ivRenrenwangRecallScanQrcodeFindAccountAvatar'", ImageView.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountName = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_name, "field 'tvRenrenwangRecallScanQrcodeFindAccountName'", TextView.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountId = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_id, "field 'tvRenrenwangRecallScanQrcodeFindAccountId'", TextView.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountSchool = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_school, "field 'tvRenrenwangRecallScanQrcodeFindAccountSchool'", TextView.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_tip, "field 'tvRenrenwangRecallScanQrcodeFindAccountTip'", TextView.class);
        target.tvRenrenwangPromatBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_btn, "field 'tvRenrenwangPromatBtn'", TextView.class);
        target.tvRenrenwangPromatText = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_promat_text, "field 'tvRenrenwangPromatText'", TextView.class);
        target.llRenrenwangPromat = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_promat, "field 'llRenrenwangPromat'", LinearLayout.class);
        target.llRenrenwangShowUserLayout = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_show_user_layout, "field 'llRenrenwangShowUserLayout'", LinearLayout.class);
        target.ivRenrenwangRecallScanQrcodeFindAccountNodataTip = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_recall_scan_qrcode_find_account_nodata_tip, "field 'ivRenrenwangRecallScanQrcodeFindAccountNodataTip'", ImageView.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_nodata_tip, "field 'tvRenrenwangRecallScanQrcodeFindAccountNodataTip'", TextView.class);
        target.tvRenrenwangAppealReminder = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_appeal_reminder, "field 'tvRenrenwangAppealReminder'", TextView.class);
        target.llRenrenwangRecallNodata = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_nodata, "field 'llRenrenwangRecallNodata'", LinearLayout.class);
        target.llRenrenwangRecallScanQrcodeFindAccount = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_recall_scan_qrcode_find_account, "field 'llRenrenwangRecallScanQrcodeFindAccount'", LinearLayout.class);
        target.tvRenrenwangRecallScanQrcodeFindAccountBottom = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'tvRenrenwangRecallScanQrcodeFindAccountBottom'", TextView.class);
        // This view is both a field and a click target. It is looked up once as a plain View, cast
        // for the field, and also kept separately so its listener can be removed later.
        View view7f090874 = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'rlRenrenwangRecallScanQrcodeFindAccountBottom' and method 'onViewClicked'");
        target.rlRenrenwangRecallScanQrcodeFindAccountBottom = Utils.castView(view7f090874, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom, "field 'rlRenrenwangRecallScanQrcodeFindAccountBottom'", RelativeLayout.class);
        this.view7f090874 = view7f090874;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps does not
        // call onViewClicked several times. All three views share that one handler, and each
        // passes along the clicked view.
        view7f090874.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRenrenwangBottomSuccess = Utils.findRequiredViewAsType(source, R.id.ll_renrenwang_bottom_success, "field 'llRenrenwangBottomSuccess'", LinearLayout.class);
        target.ivRenrenwangSearchAccount = Utils.findRequiredViewAsType(source, R.id.iv_renrenwang_search_account, "field 'ivRenrenwangSearchAccount'", ImageView.class);
        // The left and right views get no field on the activity; only their click events are
        // bound.
        View view7f090875 = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_left, "method 'onViewClicked'");
        this.view7f090875 = view7f090875;
        view7f090875.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view7f090876 = Utils.findRequiredView(source, R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right, "method 'onViewClicked'");
        this.view7f090876 = view7f090876;
        view7f090876.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ScanQrCodeFindAccountActivity target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of clearing
        // state twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the binding counts as unbound even if a
        // later step throws.
        this.target = null;

        // Nulling the view fields drops the activity's references to the layout views once it is
        // unbound.
        target.tvRenrenwangRecallScanQrcodeFindAccountTitle = null;
        target.ivRenrenwangRecallScanQrcodeFindAccountAvatar = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountName = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountId = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountSchool = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountTip = null;
        target.tvRenrenwangPromatBtn = null;
        target.tvRenrenwangPromatText = null;
        target.llRenrenwangPromat = null;
        target.llRenrenwangShowUserLayout = null;
        target.ivRenrenwangRecallScanQrcodeFindAccountNodataTip = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountNodataTip = null;
        target.tvRenrenwangAppealReminder = null;
        target.llRenrenwangRecallNodata = null;
        target.llRenrenwangRecallScanQrcodeFindAccount = null;
        target.tvRenrenwangRecallScanQrcodeFindAccountBottom = null;
        target.rlRenrenwangRecallScanQrcodeFindAccountBottom = null;
        target.llRenrenwangBottomSuccess = null;
        target.ivRenrenwangSearchAccount = null;

        // Listeners are detached before the references are dropped, because each anonymous
        // listener holds the activity and would otherwise keep it reachable from the views.
        view7f090874.setOnClickListener(null);
        view7f090874 = null;
        view7f090875.setOnClickListener(null);
        view7f090875 = null;
        view7f090876.setOnClickListener(null);
        view7f090876 = null;
    }
}
