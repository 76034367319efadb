/*
 * Wraps an OAuth implicit-grant login and the user-information requests built on it. login starts
 * the grant with the app key, secret and scope read from SDKEngine, and logout clears the stored
 * token. validate asks OAuthHelper about the token stored under that same name, and each user-data
 * method returns null when the result is negative. User data comes from DataAcquirer requests to
 * REST endpoints; the listener variants run those requests on DataRequestThreadPool and report
 * through onGetUserListener. A single instance serves the process and keeps the Context from the
 * first getInstance call.
 */
package com.baidu.music.login;

import android.app.Activity;
import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.User;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.utils.LogUtil;

import java.util.HashMap;

/**
 * 外部登录接口代理类
 */
public class LoginManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile LoginManager instance;

    /**
     * Comes from whichever caller first creates the singleton; contexts passed to later
     * getInstance calls are ignored. logout and validate use it.
     */
    private Context mContext;
    private static String TAG = "LoginManager";
    
    
    public static final int CHECKUSER_CODE_OK = 0;
    public static final int CHECKUSER_CODE_ERROR = 8;
    
    /** 已经绑定百度账户 */
    public static final int USER_NORMALIZE_HAS_BIND = 23200;
    /** 未绑定百度用户 */
    public static final int USER_NO_BIND_BAIDU = 23201;
    /** 手机号格式错误 */
    public static final int USER_WRONG_PHONE = 23202;
    /** 手机号是否存在 */
    public static final int USER_PHONE_USED = 23203;
    /** 邮箱是否存在 */
    public static final int USER_EMAIL_USED = 23204;
    /** 邮箱格式错误 */
    public static final int USER_WRONG_EMAIL = 23205;
    /** 验证码错误 */
    public static final int USER_NORMALIZE_WRONG_CAPTCHA = 23206;
    /** 密码太弱 */
    public static final int USER_NORMALIZE_WEAK_PASSWORD = 23207;
    
    
    private LoginManager(Context context) {
        mContext = context;
    }

    /**
     * The unsynchronized read serves the common case; the second null check inside the lock stops
     * two racing threads from each creating an instance.
     */
    public static LoginManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager(context);
            }
        }
        return instance;
    }

    /**
     * 调用Auth登录接口。
     * 
     * @param activity
     * @param url
     * @param loginInterface
     */
    public void login(Activity activity, String url,
            LoginInterface loginInterface) {
        LogUtil.d(TAG, "login");
        // The app key, secret and scope are read from SDKEngine at each call, so it must be
        // configured before login; loginInterface is handed on to OAuthHelper.
        OAuthHelper.requestImplicitGrantToken(activity, SDKEngine
                .getInstance().getAppkey(), SDKEngine.getInstance()
                .getSecretKey(), SDKEngine.getInstance().getScope(), url,
                loginInterface);
    }

    /**
     * 调用Auth登出接口。
     */
    public void logout() {
        LogUtil.d(TAG, "logout");
        // This token name must match the one validate reads, or logout would leave the checked
        // token in place.
        OAuthHelper.clearToken(mContext,
                "user_implicit_grant_token");
    }

    /**
     * 获取用户信息
     * @param context
     * @return
     */
    public User getUser(Context context) {
        // A negative validate result means no usable token and returns null before any request is
        // made.
        long vaildTime = validate();
        if (vaildTime < 0) {
            return null;
        } else {
            User returnUser1 = null;
            User returnUser2 = null;
            User u = new User();
            HashMap<String, String> pramMap = new HashMap<String, String>();
            User tmpUser = new User();
            returnUser1 = new DataAcquirer<User>().acquire(context,
                    "https://openapi.example/rest/2.0/music/user/getUserBaseInfo?", pramMap, u, 0, 3);

            // The result of the first request is passed to the second as the object to fill, so
            // the passport data lands on the base-info user. The second call receives whatever the
            // first returned, and both requests share the same empty parameter map.
            returnUser2 = new DataAcquirer<User>().acquire(context,
                    "https://openapi.example/rest/2.0/passport/users/getLoggedInUser?", pramMap, returnUser1, 0, 3);
            return returnUser2;
        }
    }

    private User getThirdUser(Context context) {
        long vaildTime = validate();
        if (vaildTime < 0) {
            return null;
        } else {
            User returnUser2 = null;
            HashMap<String, String> pramMap = new HashMap<String, String>();
            User tmpUser = new User();
            returnUser2 = new DataAcquirer<User>().acquire(context,
                    "https://openapi.example/rest/2.0/passport/users/getLoggedInUser?", pramMap, tmpUser, 0, 3);
            return returnUser2;
        }
    }

    /**
     * Runs getUser(Context) on a pool thread in run and hands the result, null when the token is
     * invalid, to the listener in onPostRun. A null listener simply discards the result.
     */
    public void getUser(final Context context,
            final LoginInterface.onGetUserListener oListener) {
        DataRequestThreadPool.submit(new Job() {
            // Written in run and read in onPostRun; this Job field carries the result between the
            // two.
            User user;

            @Override
            protected void run() {
                user = getUser(context);
            }

            @Override
            protected void onPostRun() {
                if (oListener != null) {
                    oListener.onGetUser(user);
                }
            }
        });
    }

    /**
     * Same token check as getUser, followed by a single request to the VIP info endpoint that
     * fills a fresh User.
     */
    private User getUserVipLevelImp(Context context) {
        long vaildTime = validate();
        if (vaildTime < 0) {
            return null;
        } else {
            HashMap<String, String> pramMap = new HashMap<String, String>();
            User user = new User();
            return new DataAcquirer<User>().acquire(context,
                    "https://openapi.example/rest/2.0/music/vip/uservipinfo?", pramMap, user, 0, 3);
        }
    }
    
    /**
     * Runs the request on the caller's thread; getUserVipLevelSync is the pooled form.
     */
    public User getUserVipLevel(Context context){
        return getUserVipLevelImp(context);
    }

    /**
     * 获取用户的vip等级
     * 
     * @param context
     * @param oListener
     */
    public void getUserVipLevelSync(final Context context,
            final LoginInterface.onGetUserListener oListener) {
        // Queues the VIP lookup on DataRequestThreadPool and returns at once; the result arrives
        // through onGetUserLevel, not onGetUser.
        DataRequestThreadPool.submit(new Job() {
            User user;

            @Override
            protected void run() {
                user = getUserVipLevel(context);
            }

            @Override
            protected void onPostRun() {
                if (oListener != null) {
                    oListener.onGetUserLevel(user);
                }
            }
        });
    }

    private String getClientId(Context context) {
        String clientId = null;
        OAuthToken token = OAuthHelper.getToken(context,
                "user_implicit_grant_token");
        if (token != null) {
            clientId = token.getClientId();
        }
        return clientId;
    }

    /**
     * 检测token是否失效
     * 
     * @return
     */
    public long validate() {
        // Every data method here relies on this check, where a negative value means the token is
        // unusable. It reads through the singleton's mContext, not the caller's context.
        return OAuthHelper.validate(mContext,
                "user_implicit_grant_token");
    }

    /**
     * 登录监听器
     */
    public interface LoginInterface {
        public abstract void onLoginFailed();

        public abstract void onLoginSuccess();

        public abstract void onCancel();
        
        /**
         * One listener type serves both lookups: getUser(Context, listener) calls onGetUser and
         * getUserVipLevelSync calls onGetUserLevel.
         */
        public interface onGetUserListener {
            public void onGetUser(User user);

            public void onGetUserLevel(User user);
        }
    }
    
    
    public interface UserBindListener{
        /**
         * 检测用户信息
         * @param code
         */
        public abstract void onCheckUserInfo(int code);
        /**
         * 获取解绑码
         * @param code
         */
        public abstract void onSendBindCode(int code);
        /**
         * 执行解绑
         * @param code
         */
        public abstract void onBindCode(int code);
    }
    
}
