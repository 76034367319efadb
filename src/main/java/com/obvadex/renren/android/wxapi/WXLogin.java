/*
 * Runs WeChat OAuth login: login sends an auth request through the WeChat SDK, and onResp takes
 * the result. On success a background thread trades the returned code for an openid and access
 * token, then posts to mHandler. goToRun then runs on the thread that built this object and picks
 * a bind-account broadcast, a re-authorize broadcast, or LoginUtils login. getDatas writes three
 * mode flags to the tag_flag preferences, and goToRun and notifyMainPro read them back into the
 * fields. getThirdUserInfo fetches the WeChat profile, and notifyMainPro reports the outcome and
 * clears the stored flags.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WXLogin extends Login implements LoginInterface {

    private IWXAPI api = null;
    private String openid;
    private String third_token;
    /**
     * Sent as login_type in each broadcast and LoginUtils call made from this class.
     */
    private static int LOGIN_TYPE = 2;
    private Handler mHandler;
    /**
     * Message codes posted by the token thread: LOGIN_RESULT_OK leads to goToRun and
     * LOGIN_RESULT_FAIL to showError.
     */
    private static final int LOGIN_RESULT_OK = 1000;
    private static final int LOGIN_RESULT_FAIL = 1001;
    private static final String GRANT_TYPE = "authorization_code";
    private static final String TAG = "WXLogin";
    public WXLogin(){


        // Handler() with no Looper argument binds to the constructing thread's Looper, so token
        // results are handled there, not on the network thread. The constructor throws if that
        // thread has no Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == LOGIN_RESULT_OK) {
                    goToRun();
                } else if (msg.what == LOGIN_RESULT_FAIL) {
                    showError();
                }
            }
        };

    }



    /**
     * Logs, shows an error toast and finishes the host activity through closeActivity.
     */
    private void showError() {
        Log.d(TAG, "get token fail!!!!");
        Methods.showToast("网络无法连接，请检查您的网络", true);
        closeActivity();
    }

    /**
     * 获取到Token，进入刷新方法
     */
    private void goToRun() {

        // Restores the flags saved by writeTag but keeps them stored, so notifyMainPro can read
        // them again and clear them.
        readTag(false);
        if (isFromBindAccount) {  //是否从绑定账户过来
            // Hands openid, token and login type to the bind-account screen by a broadcast limited
            // to this app's package, then finishes the activity.
            Intent intent = new Intent();
            intent.putExtra("openid", openid);
            intent.putExtra("login_type", LOGIN_TYPE);
            intent.putExtra("third_token", third_token);
            intent.setAction(BindAccountFragment.BOUND_THIRD_RENREN_ACCOUNT_REQUEST);
            intent.setPackage(Methods.getApplicationContext().getPackageName());
            Methods.getApplicationContext().sendBroadcast(intent);
            if (mActivity != null) {
                mActivity.finish();
            }
        } else if (isReAuthorize) {
            Intent intent = new Intent("action_weixin_re_authorize_success");
            intent.putExtra("openid", openid);
            intent.putExtra("login_type", LOGIN_TYPE);
            intent.putExtra("third_token", third_token);
            intent.setPackage(Methods.getApplicationContext().getPackageName());
            Methods.getApplicationContext().sendBroadcast(intent);
        } else {
            // Plain login: LoginUtils logs in or registers with the WeChat identity, receiving the
            // visitor value and this object.
            LoginUtils.loginOrRegisterForLoginThird(Methods.getApplicationContext(), openid, third_token, LOGIN_TYPE, visitor, this);
        }

    }


    @Override
    public void getDatas() {
        super.getDatas();
        // Stores the mode flags after super.getDatas() has run, so readTag can restore them when
        // the WeChat result arrives.
        writeTag();
    }

    /**
     * 相关标志存储
     */
    private void writeTag() {
        SharedPreferences sharedPreferences = Methods.getApplicationContext().getSharedPreferences("tag_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The file is cleared first and each put is committed on its own, so it ends up holding
        // just these three booleans.
        editor.clear().commit();
        editor.putBoolean("is_from_publisher", is_from_publisher).commit();
        editor.putBoolean("is_bind_account", isFromBindAccount).commit();
        editor.putBoolean("is_re_authorize", isReAuthorize).commit();
    }

    /**
     * 读取标志
     *
     * @param isDeleted 读取后是否清除
     */
    private void readTag(boolean isDeleted) {
        SharedPreferences sharedPreferences = Methods.getApplicationContext().getSharedPreferences("tag_flag", Context.MODE_PRIVATE);
        // Missing keys default to false, so with nothing stored the code takes the plain login and
        // non-publisher paths.
        is_from_publisher = sharedPreferences.getBoolean("is_from_publisher", false);
        isFromBindAccount = sharedPreferences.getBoolean("is_bind_account", false);
        isReAuthorize = sharedPreferences.getBoolean("is_re_authorize", false);
        // After clearing, later reads return false for all three flags until writeTag runs again.
        if (isDeleted) {
            sharedPreferences.edit().clear().commit();
        }

    }

    @Override
    void init() {

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), ThirdConstant.WX_APP_ID, false);
        api.registerApp(ThirdConstant.WX_APP_ID);
        try {
            // Passes the activity's launch intent to the SDK with mActivity as the event handler;
            // exceptions are only printed. mActivity must be set before init runs.
            api.handleIntent(mActivity.getIntent(), mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 微信登录
     */
    @Override
    public void login() {
        // Builds a SendAuth request with user-info scope; the SDK's answer is handled later in
        // onResp, not returned by sendReq. super.login() runs after the request is sent.
        SendAuth.Req req = new SendAuth.Req();
        //应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_renren";
        api.sendReq(req);

        super.login();
    }

    @ProguardKeep
    public void onResp(BaseResp resp) {
        Log.d(TAG, "LAI LE onResp!!!!!!WX");
        Log.d(TAG, "WXresponse="+ resp.errCode);
        // Only ERR_OK goes on to the token exchange; every other code shows a toast and finishes
        // the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.d(TAG, "WXresponse="+ resp.toString());
                getWXToekn(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户选择取消，什么都不用做
                Methods.showToast("登录取消", true);
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                //用户选择拒绝，什么都不用做
                Log.d(TAG, "WXresponse="+ resp.getType());
                Methods.showToast("登录被拒绝", true);
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.d(TAG, "WXresponse="+ resp.toString());
                Methods.showToast("登录失败", true);
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            default:
                Methods.showToast("登录返回", true);
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
        }
    }

    /**
     * 通过code获取access_token
     *
     * @param baseResp 获取登录后微信端回调信息
     */
    private void getWXToekn(BaseResp baseResp) {
        // Only a SendAuth.Resp carries the auth code. Any other response type only shows an error
        // toast and, unlike the failures in onResp, leaves the activity open.
        if (baseResp instanceof SendAuth.Resp) {
            // The HTTP call runs on a new thread because Android forbids network access on the
            // main thread; the outcome comes back through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String code = ((SendAuth.Resp) baseResp).code;
                    StringBuffer stringBuffer = new StringBuffer();
                    //拼接微信获取access_token的URL地址
                    stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
                            .append(ThirdConstant.WX_APP_ID)
                            .append("&secret=" + ThirdConstant.WX_APP_SECRET)
                            .append("&code=" + code)
                            .append("&grant_type=" + GRANT_TYPE);
                    //通过HttpGet请求数据
                    HttpGet httpGet = new HttpGet(String.valueOf(stringBuffer));
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        // Only an HTTP 200 body is parsed. A body lacking openid or access_token
                        // makes getString throw, and the catch turns that into LOGIN_RESULT_FAIL.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            Log.d(TAG, " this Token's data be used for register Renren");
                            JSONObject jsonObject = new JSONObject(result);
                            openid = jsonObject.getString("openid");
                            // The openid is also stored in Variables.thirdLoginOpenID for other
                            // code to read.
                            Variables.thirdLoginOpenID = openid;
                            third_token = jsonObject.getString("access_token");
                            // Both fields are set before the message is posted, so goToRun on the
                            // handler thread reads the new values.
                            mHandler.sendEmptyMessage(LOGIN_RESULT_OK);

                        } else {
                            mHandler.sendEmptyMessage(LOGIN_RESULT_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // mHandler is copied to a local and checked because onDestroy can set it
                        // to null while this thread runs.
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(LOGIN_RESULT_FAIL);
                        }
                    } finally {
                        // Shuts down this client's connection manager whatever the outcome,
                        // releasing its connections.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }).start();

        } else {
            Log.d(TAG, "WX Auth exception!!!!!!!");
            Methods.showToast("网络无法连接，请检查您的网络", true);
        }
    }


    /**
     * 获取从微信获取的用户头像Url
     */
    private void getWXHeadUrl() {


        // Uses the openid and third_token set by the token exchange, so this only gives results
        // after that exchange has succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer stringBuffer = new StringBuffer();
                //拼接微信获取个人信息的URL地址
                stringBuffer.append("https://api.weixin.qq.com/sns/userinfo?access_token=")
                        .append(third_token)
                        .append("&openid=" + openid)
                        .append("&lang=zh_CN");
                //通过HttpGet发送请求
                HttpGet httpGet = new HttpGet(String.valueOf(stringBuffer));
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // The body is decoded as UTF-8 so the nickname's characters are read
                        // correctly.
                        String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(result);
                        String headUrl = jsonObject.getString("headimgurl");//获取用户头像地址
                        String wxName = jsonObject.getString("nickname");//获取用户昵称
                        // A sex value of 1 selects the male label; any other value, such as 0 or
                        // 2, keeps the female default.
                        int iGender = jsonObject.getInt("sex");
                        String sGender = "女生";
                        if (iGender == 1) {
                            sGender = "男生";
                        }
                        wxName = LoginUtils.getRegularName(wxName);
                        SettingManager.getInstance().setThirdHeadUrl(headUrl);
                        SettingManager.getInstance().setThirdGender(sGender);
                        // On success the flow continues in LoginUtils.getUserHeadPhoto with this
                        // object passed along; here notifyMainPro is called only on failure.
                        LoginUtils.getUserHeadPhoto(Methods.getApplicationContext(), wxName, sGender, headUrl, openid, third_token, LOGIN_TYPE, WXLogin.this);
                    } else {
                        Log.d(TAG, "wx head url is null!!!!");
                        notifyMainPro(false);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "wx head url is null!!!!");
                    notifyMainPro(false);
                }
            }
        }).start();
    }


    @Override
    public void getThirdUserInfo() {
        getWXHeadUrl();
    }

    @Override
    public void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /***
     * 实现接口方法，通知界面更新
     * @param isSuccess true 成功 ，false 失败
     */
    @Override
    public void notifyMainPro(boolean isSuccess) {
        // Reads the stored flags and then clears them, so this ends a login round that relies on
        // them.
        readTag(true);
        // Publisher flow: broadcasts the credentials under register_from_third_publisher and
        // closes the activity without checking isSuccess. Other flows hand isSuccess to
        // LoginUtils.
        if (is_from_publisher) {
            Intent intent = new Intent();
            intent.putExtra("openid", openid);
            intent.putExtra("login_type", LOGIN_TYPE);
            intent.putExtra("third_token", third_token);
            intent.setAction("register_from_third_publisher");
            intent.setPackage(Methods.getApplicationContext().getPackageName());
            Methods.getApplicationContext().sendBroadcast(intent);
            closeActivity();
        } else {
            LoginUtils.loginThirdSuccessSendBroadCast(openid, third_token, LOGIN_TYPE, isSuccess, this);
        }
    }

    @ProguardKeep
    public void responseWB(Intent intent){
        IWXAPI api = this.api;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once the handler is null, the token thread's failure path sends nothing; messages
        // already queued stay queued.
        if (mHandler != null) {
            mHandler = null;
        }
    }
}
