/*
 * Opens the guardian list for the user in the passed Bundle's "user_id" and hands loading and
 * display to a GuardianListUtil built with type 1 and this fragment's list view. Loading starts
 * after the enter animation. A "开通守护" title button appears only on other users' lists and opens
 * the guard purchase page. It also sets isRefreshData, so the next onResume, typically on return
 * from that page, asks the helper to refresh.
 */
package com.obvadex.renren.android.profile.guard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;

/**
 * 守护列表
 */
public class GuardianFragment extends BaseFragment implements ITitleBar {

    private ScrollOverListView mGuardList;
    private LayoutInflater mInflater;
    private long mUserId;
    private boolean isMe;
    private int mOffsets = Methods.computePixelsWithDensity(2);
    private FrameLayout mRootView;
    /**
     * Set by the purchase button and cleared in every onResume, so only the first resume after a
     * tap passes true.
     */
    private boolean isRefreshData = false;
    private GuardianListUtil mGuardianUtil;

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, GuardianFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_guard_list_layout, null);
        mGuardList = mRootView.findViewById(R.id.guard_list);
        mInflater = inflater;
        // Registers the root view with ThemeManager so its background is set through
        // setBackgroundColor from R.color.white.
        ThemeManager.getInstance().add(mRootView, "setBackgroundColor", R.color.white, int.class);
        // Must run before the helper is given the uid, since it fills mUserId.
        getUid();
        mGuardianUtil = new GuardianListUtil(1, mInflater, mGuardList, getActivity());
        mGuardianUtil.setUid(mUserId);

        return mRootView;
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        mGuardianUtil.initData();
        super.onEnterAnimationEnd(animation);
    }

    private void getUid() {
        if (args != null) {
            mUserId = args.getLong("user_id");
        }
        isMe = mUserId == Variables.user_id ? true : false;
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.guard_band_title);
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Logs an event and opens the purchase page for this user with source 6; the button is
        // shown only when the list is not the user's own.
        TextView rightTextView = TitleBarUtils.getRightTextView(context, "开通守护");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshData = true;
                OpLog.For("Dk").lp("Ba").rp("Aa").submit();
                UrlConcatUtil.jumpToBuyGuardH5(getActivity(), Variables.user_id, mUserId, 6);
            }
        });
        return isMe ? null : rightTextView;
    }

    @Override
    public void onResume() {
        // onResume can run before onCreateView has built the helper, hence the null check.
        if (mGuardianUtil != null) {
            mGuardianUtil.refreshData(isRefreshData);
        }
        isRefreshData = false;
        super.onResume();
    }


}
