/*
 * Runs QQ login. It creates a Tencent client in init, then starts login asking for the simple user
 * info scope. On success it stores the openid and access token. In the bind-account flow it
 * broadcasts them and finishes; otherwise it hands them to LoginUtils with itself as callback.
 * Through the LoginInterface methods, getThirdUserInfo loads the QQ profile, saves the head URL
 * and gender, and passes them on to LoginUtils. notifyMainPro either broadcasts a publisher
 * registration or delegates the success broadcast. Error and cancel during login finish the
 * activity.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Intent;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desction: QQ登录
 */
public class QQLogin extends Login implements LoginInterface{

    private static final String TAG = "QQLogin";
    /**
     * Sent as login_type with every openid and token, in broadcasts and LoginUtils calls alike.
     */
    private final int LOGIN_TYPE = 1;
    private Tencent mTencent;
    /**
     * openid and third_token stay null until the login callback fills them; the bind broadcast,
     * the profile request and notifyMainPro all read them later.
     */
    private String openid ;
    private String third_token ;



    @Override
    public void init() {
        mTencent = Tencent.createInstance(ThirdConstant.QQ_APP_ID, mActivity.getApplicationContext());
    }

    @Override
    public void login() {
        // mTencent is set because onCreateView calls init before login.
        mTencent.login(this,"get_simple_userinfo", new IUiListener(){

            @Override
            public void onComplete(Object o) {
                JSONObject response = (JSONObject) o;
                try {
                    // If openid is absent the JSONException skips the token read, and the flow
                    // below continues with null values.
                    openid = ((JSONObject) o).getString("openid");
                    Variables.thirdLoginOpenID = openid;
                    third_token = ((JSONObject) o).getString("access_token");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("QQLogin", "onComplete:" + response.toString());

                if(isFromBindAccount){
                    Intent oIntent = new Intent();
                    oIntent.putExtra("openid", openid);
                    oIntent.putExtra("login_type", LOGIN_TYPE);
                    oIntent.putExtra("third_token", third_token);

                    oIntent.setAction(BindAccountFragment.BOUND_THIRD_RENREN_ACCOUNT_REQUEST);
                    // Limits delivery of the broadcast to receivers in this app's package.
                    oIntent.setPackage(Methods.getApplicationContext().getPackageName());
                    Methods.getApplicationContext().sendBroadcast(oIntent);
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }else{
                    //调用自己的接口登录
                    LoginUtils.loginOrRegisterForLoginThird(mActivity, openid,third_token,LOGIN_TYPE,visitor,QQLogin.this);
                }

            }

            @Override
            public void onError(UiError uiError) {
                if (mActivity != null) {
                    mActivity.finish();
                }
                Log.d("QQLogin", "onError:" + uiError.toString());

            }

            @Override
            public void onCancel() {
                if (mActivity != null) {
                    mActivity.finish();
                }
                Methods.showToast("登录取消", true);
            }
        });
        // Arms the base class so the next pause and resume finish the activity.
        super.login();
    }

    private void getUserInfo() {
        // Uses the token that mTencent holds from the completed login.
        UserInfo mInfo = new UserInfo(mActivity,mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object o) {
                JSONObject response = (JSONObject) o;
                try {
                    String mHeadPhotoUrl = ((JSONObject) o).getString("figureurl_qq_2");
                    // Appends 生 to the gender text, so a value of 男 becomes 男生.
                    String mSelectedGender = ((JSONObject) o).getString("gender") + "生";
                    String mUserName = LoginUtils.getRegularName(((JSONObject) o).getString("nickname"));
                    SettingManager.getInstance().setThirdHeadUrl(mHeadPhotoUrl);
                    SettingManager.getInstance().setThirdGender(mSelectedGender);

                    //开始做第三方用户的登录
                    LoginUtils.getUserHeadPhoto(mActivity.getApplicationContext(),mUserName,mSelectedGender,mHeadPhotoUrl,openid,third_token,LOGIN_TYPE,QQLogin.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field closes the screen. Values saved before the failing read,
                    // such as the head URL when only nickname is missing, remain stored.
                    closeActivity();
                }

                Log.d("QQLogin", "onComplete:" + response.toString());
            }

            @Override
            public void onError(UiError uiError) {
                // Unlike login errors, profile errors and cancels only log and leave the activity
                // open.
                Log.d("QQLogin", "onError:" + uiError.toString());

            }

            @Override
            public void onCancel() {
                Log.d("QQLogin", "onCancel:");

            }
        });


    }

    @Override
    public void getThirdUserInfo() {
        // Entry point that starts the asynchronous QQ profile request.
        getUserInfo();
    }

    @Override
    public void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void notifyMainPro(boolean isRegister) {
        // The publisher flow sends the same three extras under its own action and closes the
        // screen; isRegister reaches only the LoginUtils call in the other branch.
        if (is_from_publisher) {
            Intent oIntent = new Intent();
            oIntent.putExtra("openid", openid);
            oIntent.putExtra("login_type", LOGIN_TYPE);
            oIntent.putExtra("third_token", third_token);
            oIntent.setAction("register_from_third_publisher");
            oIntent.setPackage(Methods.getApplicationContext().getPackageName());
            Methods.getApplicationContext().sendBroadcast(oIntent);
            closeActivity();
        } else {
            LoginUtils.loginThirdSuccessSendBroadCast(openid,third_token,LOGIN_TYPE,isRegister,QQLogin.this);

        }
    }

    @ProguardKeep
    public void responseWB(Intent intent){

    }
}
