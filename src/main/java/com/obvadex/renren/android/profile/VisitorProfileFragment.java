/*
 * Builds the profile tab for a visitor who is not logged in, offering third-party and phone login,
 * watch history and settings. onCreateView inflates the layout, and initViews wires every entry to
 * onClick before login buttons whose apps are absent are hidden. onClick maps each view id to a
 * logged action or to a screen opened from the activity cached in onCreate. Three entries (phone
 * login, become VJ and the reward count) all route to the same phone input screen.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.login.LoginUtils;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.profile.shortVideo.ViewedShortVideoFragment;
import com.obvadex.renren.android.setting.VisitorSettingFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SelectorImageView;

public class VisitorProfileFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Cached in onCreate and used as the context for every screen opened from onClick.
     */
    private Activity mActivity;
    private View mRootsView;

    private ImageView wxLogin;
    private ImageView wbLogin;
    private ImageView qqLogin;
    private SelectorImageView settingIV;
    private ImageView phoneLogin;

    private RelativeLayout mWatchHistoryLayout;
    private RelativeLayout mBecomeVJLayout;
    private RelativeLayout mRenrenFruitNumLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootsView = inflater.inflate(R.layout.visitor_profile_2016, container, false);
        initViews();
        // Must follow initViews, because it changes the login buttons that initViews looks up.
        updateThirdLoginEnterUi();
        return mRootsView;
    }

    @Override
    public void onResume() {
        // The title bar is hidden again on every resume, before the base resume runs.
        showTitleBar(false);
        super.onResume();
    }

    private void initViews() {
        wxLogin = (ImageView) mRootsView.findViewById(R.id.wx_login);
        wbLogin = (ImageView) mRootsView.findViewById(R.id.wb_login);
        qqLogin = (ImageView) mRootsView.findViewById(R.id.qq_login);
        phoneLogin = (ImageView) mRootsView.findViewById(R.id.phone_login);

        mWatchHistoryLayout = (RelativeLayout) mRootsView.findViewById(R.id.visitor_watch_history_layout);
        mBecomeVJLayout = (RelativeLayout) mRootsView.findViewById(R.id.visitor_become_vj_layout);
        mRenrenFruitNumLayout = (RelativeLayout) mRootsView.findViewById(R.id.renrenRewardNum_layout);
        settingIV = (SelectorImageView) mRootsView.findViewById(R.id.setting);

        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        mWatchHistoryLayout.setOnClickListener(this);
        mBecomeVJLayout.setOnClickListener(this);
        mRenrenFruitNumLayout.setOnClickListener(this);
        settingIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login:
                // Each third-party button records an op log tagged wx, wb or qq, then starts login
                // with its own code: 2 here, 3 for wb and 1 for qq.
                OpLog.For("Zb").lp("Aa").rp("wx").submit();
                LoginUtils.goToLoginFromThird(2);
                break;
            case R.id.wb_login:
                OpLog.For("Zb").lp("Aa").rp("wb").submit();
                LoginUtils.goToLoginFromThird(3);
                break;
            case R.id.qq_login:
                OpLog.For("Zb").lp("Aa").rp("qq").submit();
                LoginUtils.goToLoginFromThird(1);
                break;
            case R.id.phone_login:
                // Only this phone entry logs an op before opening the phone input screen. The
                // become-VJ and reward entries below open it with the same arguments but no log.
                OpLog.For("Zb").lp("Aa").rp("phone").submit();
                InputPhoneFragmentLogB.showForVisitorByType(mActivity,
                        1, 3, 0, "desktop");
                break;
            case R.id.visitor_watch_history_layout:
                ViewedShortVideoFragment.show(mActivity, 0L, 1);
                break;
            case R.id.visitor_become_vj_layout:
                InputPhoneFragmentLogB.showForVisitorByType(mActivity,
                        1, 3, 0, "desktop");
                break;
            case R.id.renrenRewardNum_layout:
                InputPhoneFragmentLogB.showForVisitorByType(mActivity,
                        1, 3, 0, "desktop");
                break;
            case R.id.setting:
                // Settings open VisitorSettingFragment hosted in TerminalIAcitvity, with no
                // arguments.
                TerminalIAcitvity.show(mActivity, VisitorSettingFragment.class, null);
                break;
            default:
                break;
        }
    }

    private void updateThirdLoginEnterUi() {
        // The visibility update goes through runOnUiThread, so the views are touched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SDK 版本低于14的，直接隐藏第三方登录入口
                if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    // On supported API levels, the wx and qq buttons show only when their packages
                    // are installed; otherwise they are hidden and their listeners dropped. The wb
                    // button is never changed here, so it stays visible.
                    if (Methods.checkApkIsInstalled("com.tencent.mm")) {
                        wxLogin.setVisibility(View.VISIBLE);
                    } else {
                        wxLogin.setVisibility(View.GONE);
                        wxLogin.setOnClickListener(null);
                    }
                    if (Methods.checkApkIsInstalled("com.tencent.mobileqq")) {
                        qqLogin.setVisibility(View.VISIBLE);
                    } else {
                        qqLogin.setVisibility(View.GONE);
                        qqLogin.setOnClickListener(null);
                    }
                } else {
                    // On older levels both buttons are only hidden, and their listeners stay
                    // attached.
                    wxLogin.setVisibility(View.GONE);
                    qqLogin.setVisibility(View.GONE);
                }
            }
        });
    }

}
