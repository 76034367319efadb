/*
 * Drives third-party login and sign-up against the app's own server. loginOrRegisterForLoginThird
 * tries a login: success ends with notifyMainPro(false), and error 10020 moves to
 * createRenrenAccountWithThirdAccount. That method's success, like the profile path from
 * getUserHeadPhoto to uploadUserInfo, ends in saveUserInfo and notifyMainPro(true). Results pass
 * between steps through the static Variables fields, so they must be set before saveUserInfo reads
 * them. loginThirdSuccessSendBroadCast announces the login inside the app's own package, records
 * whether the user is new and closes the screen.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.MultiProcessSettingManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LoginUtils {

    /**
     * 通过第三方登陆返回的名字组装人人名字
     * @param name
     * @return
     */
    public static String getRegularName(String name) {

        String userName = "";
        // name must not be null, since trim is called on it. For blank input, r = 0.5 gives 0.5 *
        // 9000 + 1000 = 5500, so the result is a fixed prefix plus a number from 1000 to 9999.
        if (TextUtils.isEmpty(name.trim())) {
            double r = Math.random();
            long random = (long) (r * 9000 + 1000);
            userName = "新用户" + random;
        } else {
            // Strips straight and curly quotes, backslashes, angle brackets, ampersands, slashes,
            // stars, at signs and both tilde forms from the untrimmed name, then keeps at most 32
            // characters; a 40-character result loses its last 8.
            userName = name.replaceAll("['“\\\\\"”<>&/*@~～]", "");
            if(userName.length()>32){
                userName = userName.substring(0,32);
            }
        }
        return userName;
    }


    /**
     * 登录
     * @param
     */
    public static void loginOrRegisterForLoginThird(final Context context, final String openid,  final String third_token , final int loginType,int visitor,final LoginInterface callback) {
        // The visitor flag is not used by the login itself; it only travels on to account creation
        // when the server reports code 10020.
        ServiceProvider.loginThird(new LoginStatusListener() {
            @Override
            public void onLoginResponse(INetRequest req, JsonValue response) {

            }

            @Override
            public void onLoginSuccess() {
                callback.notifyMainPro(false);
            }

            @Override
            public void onLoginFailed(long code, String msg, String header) {
                // Any other failure, or 10020 without a message, shows the server text and closes
                // the activity without calling notifyMainPro.
                if (code == 10020 && msg != null) { // 10020：人人网账号不存在，用第三方账号注册一个
                    createRenrenAccountWithThirdAccount(context, openid, third_token,  loginType,visitor,callback);

                } else {
                    // 显示后台错误信息
                    Methods.showToast(msg, true);
                    callback.closeActivity();
                }

            }
        }, false, openid, loginType, third_token, context);
    }


    /**
     * 获取用户头像
     * @param
     * @param mUserName
     * @param mSelectedGender
     * @param mHeadPhotoUrl
     */
    public static void getUserHeadPhoto(final Context mContext,final String mUserName, final String mSelectedGender, final String mHeadPhotoUrl, final String openid, final String third_token , final int login_type,final LoginInterface callback) {
        // Stored globally before loading, because saveUserInfo later reads the name from Variables
        // rather than from its arguments.
        Variables.user_name = mUserName;
        Variables.third_login_gender = mSelectedGender;
        Variables.head_url = mHeadPhotoUrl;
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                RecyclingImageLoader.loadImage(null, mHeadPhotoUrl, null, new BaseImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                        super.onLoadingCancelled(imageUri, view, options);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadBitmap, boolean fromCache) {
                        super.onLoadingComplete(imageUri, view, options, loadBitmap, fromCache);
                        // The loaded drawable must be a BitmapDrawable, or the cast throws; its
                        // pixels become the bytes that uploadUserInfo sends.
                        byte[] bytes = ImageUtil.bitmap2Bytes(((BitmapDrawable) loadBitmap).getBitmap());
                        uploadUserInfo(mContext,mUserName,mSelectedGender,bytes,openid,third_token,login_type,callback);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                        super.onLoadingFailed(imageUri, view, options, reason);
                        // A failed image load still reports completion with true, so no profile or
                        // photo is uploaded on this path.
                        callback.notifyMainPro(true);
                    }
                });
            }
        });
    }


    /**
     * 完善资料，上传信息
     * @param
     * @param
     * @param mUserName
     * @param gender
     * @param photo
     */

    public static void uploadUserInfo(final Context mContext, final String mUserName, String gender, byte[] photo, final String openid, final String third_token, final int login_type, final LoginInterface callback){
        ServiceProvider.PerfectInformationReturnCode(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (jsonObject == null) {
                    callback.notifyMainPro(true);
                    return;
                }
                // Every outcome ends in notifyMainPro(true): directly on a null or non-1 result,
                // or through saveUserInfo after success.
                if (jsonObject.getNum("result") == 1) {
                    Variables.user_name = mUserName;
                    saveUserInfo(mContext,openid,third_token,login_type,callback);
                } else {
                    callback.notifyMainPro(true);
                }
            }
        }, mUserName, gender, 0, 0, 0, 0, false, 1);
        // Sent right after the profile request is issued, not after its answer arrives.
        ServiceProvider.uploadHeadPhoto(photo,0,"10551","",null,1);
    }


    /**
     * 登录成功广播的发送
     *  @param openid
     * @param thirdToken
     */
    public static void loginThirdSuccessSendBroadCast(String openid, String thirdToken, int loginType, boolean isNewUser,final LoginInterface callback ){
        Intent oIntent = new Intent();
        oIntent.putExtra("openid", openid);
        oIntent.putExtra("login_type", loginType);
        oIntent.putExtra("third_token", thirdToken);

        oIntent.setAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        // Limiting the broadcast to this package keeps other apps from receiving the openid and
        // token.
        oIntent.setPackage(Methods.getApplicationContext().getPackageName());
        Methods.getApplicationContext().sendBroadcast(oIntent);

        SettingManager.getInstance().setIsNewUser(isNewUser);
        // commit writes synchronously, so the flag is on disk for other processes before the
        // activity is closed.
        MultiProcessSettingManager.getInstance().getSharedPrefs().edit()
                .putBoolean(MultiProcessSettingManager.KEY_NEW_USER, isNewUser)
                .commit();
        callback.closeActivity();
    }

    /**
     * 通过第三方帐号新建一个人人账号
     */
    public static void createRenrenAccountWithThirdAccount(final Context context, final String openid , final String third_token  , final int loginType, final int visitor, final LoginInterface callback) {
        // A type of -1 returns at once, and no callback method runs.
        if (loginType == -1) {
            return;
        }
        final LoginStatusListener listener = new LoginStatusListener() {
            @Override
            public void onLoginResponse(INetRequest req, JsonValue response) {

            }

            @Override
            public void onLoginSuccess() {
                saveUserInfo(context,openid,third_token,loginType,callback);
            }

            @Override
            public void onLoginFailed(long code, String msg, String header) {
                // 显示后台错误信息
                Methods.showToast(msg, true);
            }
        };

        String appId = "";
        // Types 1, 2 and 3 pick the QQ, WeChat and Weibo app ids; any other type keeps the id
        // empty.
        if (loginType == 1) {
            appId = ThirdConstant.QQ_APP_ID;

        } else if (loginType == 2) {
            appId = ThirdConstant.WX_APP_ID;

        } else if (loginType == 3) {
            appId = ThirdConstant.WEIBO_APP_KEY;

        }
       ServiceProvider.createThirdAccount(listener, false, openid, loginType,third_token, visitor, 1, appId,context);
    }

    /**
     * 保存用户信息
     * @param context
     * @param openid
     * @param thirdToken
     * @param loginType
     * @param callback
     */
    public static void saveUserInfo(final Context context,final String openid,final String thirdToken,final int loginType,final LoginInterface callback){
        // Reset before the JSON is built, so the stored user_state is always 0.
        Variables.userState = 0;
        JsonObject userinfo = new JsonObject();
        // account, name and perfect_code are read from Variables as they stand, so the name is
        // whatever getUserHeadPhoto or uploadUserInfo last stored there, if either ran.
        userinfo.put("account", Variables.account);
        userinfo.put("name", Variables.user_name);
        userinfo.put("perfect_code", Variables.fill_stage);
        userinfo.put("user_state", Variables.userState);
        userinfo.put("open_id", openid);
        userinfo.put("login_type", loginType);
        userinfo.put("third_token", thirdToken);

        try {
            AccountDAO accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
            accountDAO.updateUserState(userinfo,context);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        callback.notifyMainPro(true);
    }

}
