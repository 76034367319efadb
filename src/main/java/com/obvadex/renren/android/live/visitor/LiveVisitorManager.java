/*
 * Tracks whether a visitor in the live room goes from logged out to logged in. init records the
 * login state at creation and builds a LoginDialog whose success callback sets loginStateChange.
 * setThirdLoginState runs the same check and also broadcasts ACTION_VISIT_LOGIN_SUCCESS.
 * showFeedTab then opens NewDesktopActivity only if that change was seen.
 */
package com.obvadex.renren.android.live.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.login.LoginDialog;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 游客模式，直播间内使用
 */
public class LiveVisitorManager {

    private final String TAG = "LiveVisitorManager";

    private LoginDialog mLoginDialog;

    private boolean initialLoginState; //创建时的登录状态

    private boolean loginStateChange;   //登录/注册框返回时，当前的登录状态是否改变了

    private Context mContext;

    public static final String ACTION_VISIT_LOGIN_SUCCESS = "action_visit_login_success";

    public boolean isAddUser = false;

    /**
     * The context must be an Activity, since init casts it for the LoginDialog.
     */
    public LiveVisitorManager(Context context){

        mContext = context;
        init();
    }

    private void init(){

        initialLoginState = SettingManager.getInstance().isLogin();
        loginStateChange = false;

        mLoginDialog = new LoginDialog((Activity) mContext,R.style.RenrenConceptDialog,0,null,new LoginDialog.ILoginDialogLoginCallBack(){
            @Override
            public void onPreLogin(int loginType) {

            }

            @Override
            public void onResponse(INetRequest request, JsonValue response) {


            }

            // The flag is recomputed against the creation-time state on every success, so a user
            // who was already logged in at creation leaves it false.
            @Override
            public void onLoginSuccess() {
                //这里可以作为登录成功后的回调接口

                if ((!initialLoginState) && SettingManager.getInstance().isLogin()) {
                    //之前是未登录状态，当前已经登录，登录状态发生了改变
                    loginStateChange = true;

                } else {

                    loginStateChange = false;
                }

            }

            @Override
            public void onLoginFailed(long error_code, String error_msg,
                                      String url) {

                Methods.logInfo(TAG, error_msg);
            }
        }, 1);
    }

    /**
     * 若创建时未登录而当前已登录，则发出登录成功的广播
     */
    public void setThirdLoginState() {
        // Unlike the dialog callback, this path also sends the ACTION_VISIT_LOGIN_SUCCESS
        // broadcast when the change is seen.
        if ((!initialLoginState) && SettingManager.getInstance().isLogin()) {
            loginStateChange = true;
            Intent intent = new Intent();
            intent.setAction(ACTION_VISIT_LOGIN_SUCCESS);
            mContext.sendBroadcast(intent);
            Methods.logInfo("dev_user", " -setThirdLoginState sendBroadcast ACTION_VISIT_LOGIN_SUCCESS");

        } else {
            loginStateChange = false;
        }
    }

    public void showLoginOrRegisterDg(){

        if (mLoginDialog != null) {

            // The view type is reset to 0 even if the dialog is already showing, but the Zr/Aa
            // event is logged only when it is actually shown.
            mLoginDialog.resetShowViewType(0);
            if(!mLoginDialog.isShowing()){

                mLoginDialog.show();

                OpLog.For("Zr").lp("Aa").submit();
            }
        }

    }

    public void dimissLoginDg() {

        if (mLoginDialog != null) {

            // Both cancel and dismiss are called; a null dialog is skipped.
            mLoginDialog.cancel();
            mLoginDialog.dismiss();

        }
    }

    /**
     * 登录状态改变后，切换到新鲜事tab
     */
    public void showFeedTab(){

        // Nothing happens unless a logged-out to logged-in change was recorded; the desktop
        // activity is started with autoLogin false.
        if(loginStateChange){

            Methods.logInfo(TAG,"访客模式在直播间点击返回跳到新鲜事tab");
            Intent goToDesktop = new Intent(mContext, NewDesktopActivity.class);
            goToDesktop.putExtra("autoLogin", false);
            mContext.startActivity(goToDesktop);
        }
    }
}
