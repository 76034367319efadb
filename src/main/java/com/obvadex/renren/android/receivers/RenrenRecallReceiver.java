/*
 * Handles a broadcast whose "type" string extra picks one of three actions: "1" finishes a
 * password login from a VerifyPasswordBean extra, "2" opens the phone input screen, and "3" opens
 * a profile page. For "1", the account and password extras and the bean's fields are copied into
 * the static Variables and ServiceProvider fields, a login record is built from them and handed to
 * AccountDAO, and IM and follow-up requests are started. If a top activity exists,
 * RegisterLoginSuccess posts a task and gotoDestop to the UI thread. gotoDestop sends any stored
 * group invite, closes the register fragments and starts NewDesktopActivity.
 */
package com.obvadex.renren.android.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RenrenRecallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent is ignored, and so is a null or unknown "type", because TextUtils.equals
        // matches none of the three branches.
        if(intent == null){
            return;
        }

        String recallType = intent.getStringExtra("type");
        if(TextUtils.equals("1",recallType)) {
            VerifyPasswordBean bean = (VerifyPasswordBean) intent.getSerializableExtra("loginbean");
            // Returning here, before any static field is written, leaves the current login state
            // untouched when the bean extra is missing.
            if(bean == null){
                return;
            }

            String mAccountStr = intent.getStringExtra("account");
            String mPasswordStr = intent.getStringExtra("pwd");
            // These must be set before saveUserInfo runs, because it copies Variables.account,
            // password and loginType into the stored record.
            Variables.account = mAccountStr;
            Variables.password = mPasswordStr;
            Variables.loginType = 0;

            // deleteAccount is called for this uid before saveUserInfo hands the DAO a new record.
            // A missing DAO is only logged, and the login continues.
            try {
                ((AccountDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT)).deleteAccount(context, bean.uid);
            } catch (NotFoundDAOException e1) {
                e1.printStackTrace();
                Log.i("pwdlogin", "dadexception=" + e1.getMessage());
            }

            // Must come before initUserInfo, which reads Variables.user_name, Variables.user_id
            // and ServiceProvider.m_secretKey, all of which saveUserInfo fills from the bean.
            saveUserInfo(bean, context);
            TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext(), Variables.user_name,
                    Variables.user_id, ServiceProvider.m_secretKey,true);
            // The IM of the new login.
            LoginSuccessUtils.loginIm(bean.uid);
            final int is_guide = bean.is_guide;
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(context).edit();
            // Set to true on every login through this branch, and written synchronously with
            // commit().
            editor.putBoolean("is_new_account_login", true);
            editor.commit();
            ServiceProvider.m_batchRun(new INetRequest[] {
                    ServiceProvider.addLoginToken(true),
                    ServiceProvider.getTabList(true)
            }, true);

            ServiceProvider.getGps();
            // The top activity may be null. RegisterLoginSuccess then returns, so the credentials
            // stay saved but no navigation happens.
            Activity topActivity = RenrenApplication.getTopActivity();
            RegisterLoginSuccess(topActivity);
        }else if(TextUtils.equals("2",recallType)){
            InputPhoneFragmentLogB.show(context,1,1);

        }else if(TextUtils.equals("3",recallType)){
            // A missing "userid" extra defaults to 0, which fails the > 0 check, so no profile is
            // shown. Exceptions from show are caught so they do not escape onReceive.
            long userid = intent.getLongExtra("userid",0);
            String username = intent.getStringExtra("username");
            String userheadurl = intent.getStringExtra("headurl");
            if(userid > 0){
                try{
                    ProfileFragment2016.show(context,username,userid,userheadurl);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * Copies the bean into static fields, updates UserManager, and builds a JSON record that mixes
     * bean values with Variables fields set before the call (account, password, loginType) and
     * fields not set here (thirdToken, openId, userState), which keep whatever they held.
     */
    private static void saveUserInfo(VerifyPasswordBean bean, Context context) {
        final SettingManager mSettings = SettingManager.getInstance();
        mSettings.setLoginInfoTime(System.currentTimeMillis());
        ServiceProvider.m_sessionKey = bean.session_key;
        ServiceProvider.m_secretKey = bean.secret_key;
        Variables.user_id = bean.uid;
        Variables.user_name = bean.user_name;
        Variables.login_count = bean.login_count;
        Variables.head_url = bean.head_url;
        Variables.vipUrl = bean.vip_url;
        Variables.vipIconUrl = bean.vip_icon_url;
        Variables.fill_stage = bean.fill_stage;
        Variables.ticket = bean.ticket;
        Variables.webTicket = bean.web_ticket;
        Variables.uniqKey = bean.uniq_key;

        Methods.logInfo("TestNewsWeb", "ServiceProvider Variables.ticket updated");
        UserManager.getInstance().setUserId(String.valueOf(Variables.user_id));
        UserManager.getInstance().setWebTicket(Variables.webTicket);
        Methods.syncRenrenTicketCookies(context);
        // Only a login_count of 0 sets this flag. Other counts leave any earlier value in place
        // rather than clearing it.
        if (bean.login_count == 0) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("is_new_register_account_login", true)
                    .commit();
        }
        JsonObject bodyItem = new JsonObject();
        bodyItem.put("uid", Variables.user_id);
        bodyItem.put("account", Variables.account);
        bodyItem.put("pwd", Variables.password);
        bodyItem.put("sessionkey", ServiceProvider.m_sessionKey);
        bodyItem.put("ticket", Variables.ticket);
        bodyItem.put("third_token", Variables.thirdToken);
        bodyItem.put("login_type", Variables.loginType);
        bodyItem.put("open_id", Variables.openId);
        bodyItem.put("web_ticket", Variables.webTicket);
        bodyItem.put("uniq_key", Variables.uniqKey);
        bodyItem.put("srt_key", ServiceProvider.m_secretKey);
        bodyItem.put("head_url", Variables.head_url);
        bodyItem.put("perfect_code", Variables.fill_stage);
        bodyItem.put("vip_url", Variables.vipUrl);
        bodyItem.put("vip_icon_url", Variables.vipIconUrl);
        bodyItem.put("user_state", Variables.userState);
        // When user_name is null, the "name" key is left out of the record instead of being
        // stored.
        if (Variables.user_name != null) {
            bodyItem.put("name", Variables.user_name);
        }

        // A NotFoundDAOException is swallowed without logging, so the static login fields above
        // stay set even if nothing was persisted. saveHeadPhoto is passed null.
        try {
            ((AccountDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.ACCOUNT)).saveUserInfo(bodyItem,
                    context);
            ((AccountDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.ACCOUNT)).saveHeadPhoto(context,
                    null);

        } catch (NotFoundDAOException e) {
        }

    }
    /**
     * When the activity is null, nothing is done, including setLoginState(true). Otherwise the
     * login state and updateData run on the calling thread, while the task and navigation are
     * posted with runOnUiThread.
     */
    private void RegisterLoginSuccess(final Activity mContext) {
        if(mContext == null){
            return;
        }
        SettingManager.getInstance().setLoginState(true);
        Methods.updateData(mContext);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is empty, and gotoDestop runs right after execute() without waiting
                // for the task to finish.
                new LoginBSetRenrenAccountTask(mContext, new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {

                    @Override
                    public void onPostExecute() {

                    }
                }).execute();
                gotoDestop(mContext);
            }
        });
    }

    /**
     * A login type of 2 gives showTabType 0, and any other type gives 1. For example,
     * getLoginType() returning 2 leads to gotoDestop(ctx, false, null, null, 0, 0, "desktop").
     * Both calls pass "desktop", so the "other" branch is not reached from here.
     */
    public void gotoDestop(Context mContext) {
        int login_type = LoginUtils.getLoginType();
        if (login_type == 2) {
            gotoDestop(mContext, false, null, null, 0, 0,
                    "desktop");
        } else {
            gotoDestop(mContext, false, null, null, 1, 0,
                    "desktop");
        }
    }

    public void gotoDestop(Context mContext, boolean needPublish,
                           String photoPath, String stampInfo, int showTabType,
                           int showTabTypeTop, String start) {
        // sendGroupInvite and closeAll run before the start check, so they also happen on the
        // "other" path.
        sendGroupInvite(mContext);
        RegisterFragmentManager.INSTANCE.closeAll(true);
        // For "other", a broadcast is sent through the application context and the method returns
        // without starting the desktop.
        if ("other".equals(start)) {
            Intent intent = new Intent();
            intent.setAction("planB_login_success_open_detail");
            RenrenApplication.getContext().sendBroadcast(intent);
            return;
        }

        // showTabTypeTop travels nested in this bundle under "extra_sub_fragment_data", while
        // showTabType is a top-level extra.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_show_tab_type_top", showTabTypeTop);
        Intent intent = new Intent(mContext, NewDesktopActivity.class);
        intent.putExtra("autoLogin", false);
        intent.putExtra("is_need_publish", needPublish);
        intent.putExtra("need_publish_photo_path", photoPath);
        intent.putExtra("stamp_info", stampInfo);
        intent.putExtra("extra_show_tab_type", showTabType);
        intent.putExtra("extra_sub_fragment_data", bundle);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ActivityManagementUtils.instance().finishAllActivity();
    }

    private void sendGroupInvite(Context context) {
        SharedPreferences groupSp = context.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        String uriString = null;
        if(groupSp.contains("uri")) {
            uriString = groupSp.getString("uri", null);
            Uri uri = Uri.parse(uriString);
            if(uri != null) {
                Log.d("groupInvite", uri.toString());
                String scheme = uri.getScheme();
                String action = uri.getHost();
                if("renreninvited".equals(scheme) && "joingroup".equals(action)) {
                	try {
                    	// A missing or non-numeric parameter makes parseLong or parseInt throw
                    	// NumberFormatException, which is logged, and nothing is sent.
                    	long linkId = Long.parseLong(uri.getQueryParameter("linkId"));
                    	long groupID = Long.parseLong(uri.getQueryParameter("groupId"));
                    	long operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
                    	int type = Integer.parseInt(uri.getQueryParameter("type"));
                    	String phone = uri.getQueryParameter("phone");
                    	ServiceProvider.sendMessageByShortLink(
                                new INetResponse() {
                                    @Override
                                    public void response(final INetRequest request, final JsonValue response) {
                                        // The response is cast to JsonObject and passed to
                                        // Methods.noError, and it is not used otherwise.
                                        Methods.noError(request, (JsonObject) response);
                                    }
                                }
                                ,groupID,operatorId,type,linkId,phone);
                	} catch (NumberFormatException e) {
                	    Log.d("groupInvite", "invalid invite link", e);
                	}
                }
            }
        }
        // Runs whether or not a link was found or valid, so each stored invite is processed at
        // most once.
        groupSp.edit().clear().commit();
        
    }
}
