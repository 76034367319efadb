/*
 * Applies a verified password-login response to the app. It stores the session key, secret key,
 * web ticket, fission step and a user cookie JSON, then sets the global Variables and
 * ServiceProvider fields through saveUserInfo and replaces the local account record. After that it
 * switches IM to the user and queues the friend list, login token, IM signature and push token
 * requests, and finally calls the caller's callback. Order matters: Variables.account and password
 * are set before saveUserInfo, which copies them into the saved account JSON. saveUserInfo in turn
 * must come before TalkManager.initUserInfo, which reads the user id, name and secret key it sets.
 * loginIm repeats only the IM steps for logins that skip loginSuccess.
 */
package com.obvadex.renren.android.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.TIMLoginManager;
import com.obvadex.renren.android.login.bean.CookieUserBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.motion.StepManager;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.utils.AesUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

/**
 * 登录成功工具类
 */
public class LoginSuccessUtils {
    private static LoginSuccessUtils mLoginSuccessUtils = null;

    /**
     * Called synchronously at the end of loginSuccess. Work posted to the main handler or a
     * background thread may not have run yet at that point.
     */
    public interface OnSaveUserInfoSuccess{
        void onSuccess();
    }

    public static LoginSuccessUtils getInstance() {
        synchronized (LoginSuccessUtils.class) {
            if (mLoginSuccessUtils == null) {
                mLoginSuccessUtils = new LoginSuccessUtils();
            }
            return mLoginSuccessUtils;
        }
    }

    private LoginSuccessUtils() {
    }


    /**
     * 登录成功公共操作
     *
     * @param data
     * @param account
     * @param pwd
     */

    public void loginSuccess(VerifyPasswordBean data, String account, String pwd, OnSaveUserInfoSuccess onSaveUserInfoSuccess) {
        // A null response returns without calling the callback; a response whose data field is
        // null would fail at the next line.
        if(data == null){
            return;
        }
        VerifyPasswordBean.DataEntity dataEntity = data.data;
        //存储迁移时间
        UserManager.getInstance().setDataMigrationStatus(dataEntity.registerTime);
        UserManager.getInstance().setSessionKey(data.data.sessionKey);
        SPUtil.putString("secret_key", dataEntity.secretKey);
        UserManager.getInstance().setWebTicket(dataEntity.webTicket);
        // Same key format that LoginSuccessToActivityUtils reads to choose the screen after login.
        SPUtil.putInt("FISSION_STEP_" + dataEntity.uid, dataEntity.fissionStep);
        saveUserInfo2Cookie(data);
        // The warning is stored only when non-empty, so a value stored by an earlier login is left
        // in place otherwise.
        if (!TextUtils.isEmpty(dataEntity.accountUnsafeMsg)) {
            SPUtil.putString("IS_SHOW_EDIT_PWD_STRING", dataEntity.accountUnsafeMsg);
        }
        Context context = RenrenApplication.getContext().getApplicationContext();
        Variables.account = account;
        // The saved account's "pwd" (saveUserInfo) is the MD5 the legacy sign-ins send (the SSO sign-in for
        // other apps), in that form (RSA_OR_MD5 2, as the legacy sign-ins set beside it); a code sign-in has none.
        Variables.password = TextUtils.isEmpty(pwd) ? "" : com.obvadex.renren.utils.Md5.toMD5(pwd);
        com.obvadex.renren.utils.RSA.RSA_OR_MD5 = 2;
        SPUtil.putBoolean("newRegister", dataEntity.newRegister);
        SPUtil.putString("ACCOUNT", account);
        // Unlike Variables.password, which holds the MD5, this keeps the password reversibly
        // encrypted under "PWD".
        SPUtil.putString("PWD", AesUtil.encrypt(pwd));
        Variables.loginType = 0;
        // Removes any stored account row for this uid before saveUserInfo writes a fresh one. A
        // failure is only printed, so the login goes on.
        try {
            ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                    .deleteAccount(context, dataEntity.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保存本地用户信息
        saveUserInfo(data, context);
        //IM 的用户和他的数据库（含好友）
        ImCoreUtils.getInstance().login(dataEntity.uid);
        // The IM database is switched to the same uid that IM just logged in with.
        IMDbHelper.getInstance().switchDB(dataEntity.uid);
        MyFriendManager.getInstance().getFriendListFromNet(null);
        // Reads the user name, user id and secret key that saveUserInfo has just set.
        TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext(), Variables.user_name, Variables.user_id, ServiceProvider.m_secretKey, true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_new_account_login", true);
        // commit writes synchronously, so the flag is on disk before the network work below
        // starts.
        edit.commit();
        final INetRequest getLoginToken = ServiceProvider.addLoginToken(true);
        final INetRequest[] afterLoginInfoGetRequests = new INetRequest[]{getLoginToken,};
        // The login-token batch runs on the ThreadManager pool, so loginSuccess does not wait for
        // it.
        ThreadManager.getManager().execute(() -> ServiceProvider.m_batchRun(afterLoginInfoGetRequests, true));
        //存入缓存。表示已经登录
        SettingManager.getInstance().setLoginState(true);
        // Runs on the main thread after loginSuccess returns; closeAll(true) broadcasts a finish
        // to every registration action on the stack, keeping none.
        RenrenApplication.getApplicationHandler().post(() -> {
            new LoginBSetRenrenAccountTask(context, () -> {
            }).execute();
            RegisterFragmentManager.INSTANCE.closeAll(true);
        });
        StepManager.getDefault.initStepPermission();
        // The result of the signature request is ignored and a failure is only logged.
        TIMLoginManager.getSign(String.valueOf(dataEntity.uid), new TIMLoginManager.TIMLoginCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                L.d("登录错误信息",errMsg);
            }
        });
        // Only one push token is registered, tried in order Xiaomi, Huawei, Vivo, Oppo. For
        // example, if only the Vivo token is set, it goes with the label "vivo"; if none is set,
        // nothing is sent.
        String PushToken = "";
        String sp_token = "";
        if (!TextUtils.isEmpty(Variables.Xiaomi_token)) {
            PushToken = Variables.Xiaomi_token;
            sp_token = "xioami";
        } else if (!TextUtils.isEmpty(Variables.Huawei_token)) {
            PushToken = Variables.Huawei_token;
            sp_token = "huawei";
        } else if (!TextUtils.isEmpty(Variables.Vivo_token)) {
            PushToken = Variables.Vivo_token;
            sp_token = "vivo";
        } else if (!TextUtils.isEmpty(Variables.Oppo_token)) {
            PushToken = Variables.Oppo_token;
            sp_token = "oppo";
        }
        if (!TextUtils.isEmpty(PushToken)) {
            ServiceProvider.addToken(PushToken, sp_token, null);
        }
        if(onSaveUserInfoSuccess!=null){
            onSaveUserInfoSuccess.onSuccess();
        }
    }


    /**
     * 保存用户信息到cookie中
     *
     * @param data
     */
    private void saveUserInfo2Cookie(VerifyPasswordBean data) {
        // Any exception while building or serialising the bean is printed and swallowed, and then
        // nothing is written.
        try {
            CookieUserBean cookieUserBean = new CookieUserBean();
            cookieUserBean.head_url = data.data.headUrl;
            cookieUserBean.uid = String.valueOf(data.data.uid);
            cookieUserBean.userName = data.data.userName;
            // Other code reading this value must use the key exactly as spelled here.
            SPUtil.putString("COOIKE_USERINFO", new Gson().toJson(cookieUserBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The session key and secret key must be non-null, or this throws AssertionError. That is an
     * Error, so the catch blocks in loginSuccess, which catch Exception, do not stop it. The login
     * time is already saved before the check runs.
     */
    public void saveUserInfo(VerifyPasswordBean data, Context context) {
        SettingManager.getInstance().setLoginInfoTime(System.currentTimeMillis());
        if (data.data.sessionKey != null) {
            ServiceProvider.m_sessionKey = data.data.sessionKey;
        } else {
            throw new AssertionError();
        }
        if (data.data.secretKey != null) {
            ServiceProvider.m_secretKey = data.data.secretKey;
        } else {
            throw new AssertionError();
        }
        Variables.user_id = data.data.uid;
        Variables.user_name = data.data.userName;
        Variables.login_count = data.data.loginCount;
        Variables.head_url = data.data.headUrl;
        Variables.vipUrl = data.data.vipUrl;
        Variables.vipIconUrl = data.data.vipIconUrl;
        Variables.fill_stage = data.data.fillStage;
        Variables.ticket = data.data.ticket;
        Variables.webTicket = data.data.webTicket;
        Variables.uniqKey = data.data.uniqKey;
        Methods.logInfo("TestNewsWeb", "ServiceProvider Variables.ticket set");
        UserManager.getInstance().setUserId(String.valueOf(Variables.user_id));
        UserManager.getInstance().setWebTicket(Variables.webTicket);
        Methods.syncRenrenTicketCookies(context);
        // A login count of 0 sets the new-register flag; other counts leave any earlier flag
        // untouched.
        if (data.data.loginCount == 0) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("is_new_register_account_login",
                    true).commit();
        }
        // Mixes response fields with Variables set by the caller (account, password, third token,
        // login type, open id, user state). A caller other than loginSuccess saves whatever those
        // fields hold at that moment.
        JsonObject userInfo = new JsonObject();
        userInfo.put("uid", Variables.user_id);
        userInfo.put("account", Variables.account);
        userInfo.put("pwd", (Variables.password));
        userInfo.put("sessionkey", ServiceProvider.m_sessionKey);
        userInfo.put("ticket", Variables.ticket);
        userInfo.put("third_token", Variables.thirdToken);
        userInfo.put("login_type", Variables.loginType);
        userInfo.put("open_id", Variables.openId);
        userInfo.put("web_ticket", Variables.webTicket);
        userInfo.put("uniq_key", Variables.uniqKey);
        userInfo.put("srt_key", ServiceProvider.m_secretKey);
        userInfo.put("head_url", Variables.head_url);
        userInfo.put("perfect_code", Variables.fill_stage);
        userInfo.put("vip_url", Variables.vipUrl);
        userInfo.put("vip_icon_url", Variables.vipIconUrl);
        userInfo.put("user_state", Variables.userState);
        // A null user name leaves the "name" key out of the saved JSON.
        if (Variables.user_name != null) {
            userInfo.put("name", Variables.user_name);
        }
        // Saves the account JSON and then calls saveHeadPhoto with null; an exception from either
        // is printed and ignored.
        try {
            ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                    .saveUserInfo(userInfo, context);
            ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                    .saveHeadPhoto(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The IM of a login that does not pass {@link #loginSuccess} (a restored or a legacy login): the user, his IM
     * database and the signature of /notify/v1/getUserSig, as {@link #loginSuccess} gives them.
     */
    public static void loginIm(long uid) {
        ImCoreUtils.getInstance().login(uid);
        IMDbHelper.getInstance().switchDB(uid);
        // Unlike loginSuccess, a failed signature request here is not even logged.
        TIMLoginManager.getSign(String.valueOf(uid), new TIMLoginManager.TIMLoginCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
}
