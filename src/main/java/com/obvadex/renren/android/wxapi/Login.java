/*
 * Base fragment for a third-party login screen hosted by WXEntryActivity. When its view is created
 * it reads the caller's flags from the activity intent, then calls the subclass's init and login
 * in that order. login marks the flow as started. After that, the first pause followed by a resume
 * finishes the host activity, so coming back from the outside login screen closes this screen.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * @name Login
 * @description 登陆	管理类
 */
public  abstract class Login extends Fragment {
    public static SsoHandler mSsoHandler;// 新浪微博回调
    // 第三方登录完后 是否需要finish掉activity
    private boolean isLoginComplete = false;
    /**
     * Set only in onPause, and only after login has started; onResume reads it.
     */
    private boolean isNeedToFinish = false;
    public WXEntryActivity mActivity = null;

    public boolean isReAuthorize = false;

    //是否是从绑定入口过来的
    public boolean isFromBindAccount = false;
    public boolean isFromBindThirdAccount = false;
    public boolean is_from_publisher = false;

    public int visitor = 0;

    abstract void init();

    /**
     * Subclasses override this and call super.login after starting their own flow, which arms the
     * finish-on-resume logic.
     */
    void login() {
        isLoginComplete = true;
    }

    void getDatas() {
        Intent intent = getActivity().getIntent();
        isFromBindAccount = intent.getBooleanExtra("is_bind_account", false);
        isFromBindThirdAccount = intent.getBooleanExtra("is_bind_third_account", false);
        is_from_publisher = intent.getBooleanExtra("is_from_publisher",false);
        isReAuthorize = intent.getBooleanExtra("is_re_authorize", false);
        // Defaults to 0 when the caller passed no such extra.
        visitor = intent.getIntExtra("is_from_visitor", 0);
        Log.d("Vincent","isReauthorize = "+isReAuthorize);
    }


    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {


        // Assumes the host is a WXEntryActivity; any other host throws ClassCastException here.
        mActivity = (WXEntryActivity) getActivity();
        // Flags must be read before init and login, because subclass callbacks branch on them.
        getDatas();
        init();
        login();

        return super.onCreateView(inflater, container, savedInstanceState);
    };

    @Override
    public void onPause() {
        super.onPause();
        // A pause before login started, such as during setup, does not schedule a finish.
        if(isLoginComplete){
            isNeedToFinish = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isNeedToFinish){
            mActivity.finish();
        }

    }



}
