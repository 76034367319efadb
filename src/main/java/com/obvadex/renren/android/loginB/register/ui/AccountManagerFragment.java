/*
 * Lists the saved accounts followed by a trailing add-account entry, and lets the user switch to,
 * add or delete an account. Item clicks are ignored while the title-bar toggle reads 完成, and
 * delete callbacks from the adapter remove entries from the shared list. A password account is
 * switched by tearing down the session with logout, loading the target's stored credentials into
 * the global Variables and ServiceProvider fields through loadUserData, and then logging in. A
 * third-party account logs in with its token and open id instead. After a successful login,
 * LoginBSetRenrenAccountTask runs, then other activities are finished and gotoDestop is called.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.donewssdk.utils.Enums;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.ChatCacheCleaner;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.login.LoginDialog;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.loginB.manager.AccountManager;
import com.obvadex.renren.android.loginB.register.adapter.AccountManagerAdapter;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.news.DelayRequestHelper;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.oct.UserGroupsFragment2015;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.BadgeUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerFragment extends BaseRegisterFragment{
    private ScrollOverListView mListView;
    private AccountManagerAdapter mAdapter;
    private TextView editTv;
    /**
     * Saved profiles followed by one placeholder named 添加账号. The adapter is built on this same
     * list, so removing an entry here and notifying the adapter updates the rows.
     */
    private List<ProfileModel> accountList;

    /**
     * Opens this fragment inside TerminalIAcitvity with no arguments.
     */
    public static void show(Context context){
        TerminalIAcitvity.show(context,AccountManagerFragment.class,null);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The call order matters. initView must find mListView before initData gives it an
        // adapter, and setListener needs the mAdapter that initData creates.
        mContentView = inflater.inflate(R.layout.fragment_account_manager_layout,null);
        initView();
        initData();
        setListener();
        return mContentView;
    }

    private void initData(){
        accountList = new ArrayList<>();
        accountList.addAll(AccountManager.getProfileModelList());
        // Placeholder row for adding an account. It is appended last, which is why the click
        // handler treats the highest position as add.
        ProfileModel model = new ProfileModel();
        model.headUrl = "";
        model.user_name = "添加账号";
        accountList.add(model);
        mAdapter = new AccountManagerAdapter(getActivity(),accountList);
        mListView.setAdapter(mAdapter);
        mListView.setRefreshable(false);
        setTitle("账号管理");
    }

    private void initView(){
        mListView = mContentView.findViewById(R.id.fragment_account_manager_lv);
    }

    private void setListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks act only while editTv reads 编辑, that is, outside edit mode. editTv is
                // created in getRightView, so it must exist before the first click arrives.
                if(editTv.getText().toString().equals("编辑")) {
                    // Click positions run one ahead of accountList indices. Position minus one
                    // gives the row's account, and a position equal to the list size is the
                    // placeholder. Example: two accounts plus the placeholder make size 3, so
                    // position 3 adds an account, while positions 1 and 2 switch to entries 0 and
                    // 1.
                    if (position == accountList.size()) {
                        //添加账号
                        OpLog.For("Ho").lp("Ba").submit();
                        addAccount();
                    } else {
                        //切换账号
                        OpLog.For("Ho").lp("Bb").submit();
                        Methods.showToast(accountList.get(position -1 ).user_name, false);
                        switchAccount(accountList.get(position -1));
                    }
                }
            }
        });

        mAdapter.setOnDeleteAccountListener(new AccountManagerAdapter.OnDeleteAccountListener() {
            @Override
            public void onDelete(int position) {
                // In this callback, position indexes accountList directly, with no offset.
                Methods.showToast("删除" + accountList.get(position).user_name,false);
                // Deleting the signed-in account first moves the session to another entry. When
                // only that account and the placeholder remain, it logs out instead. In every case
                // the entry is then deleted from storage and removed from the list.
                if(Variables.user_id == accountList.get(position).uid){
                    //删除的是登陆的账号
                    if(accountList.size() > 2){
                        OpLog.For("Ho").lp("Bb").submit();
                        // Picks the next entry unless it is the placeholder, and otherwise the
                        // previous entry. Example: the list is A, B, placeholder (size 3).
                        // Deleting A at 0 gives 1 < 2, so it switches to B. Deleting B at 1 gives
                        // 2 < 2 false, so it switches to A at 0.
                        switchAccount(accountList.get(position + 1 < accountList.size() - 1 ? position + 1 : position - 1));
                    }else{
                        logoutAndJump();
                    }
                }
                // switchAccount reads entry 0's account when it is called, so removing the entry
                // has to come after the switch has started.
                deleteAccount(accountList.get(position));
                accountList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 注销当前账号
     */
    private void logoutAndJump(){
        // Clears per-user caches and settings, signs out through DesktopService and sets the app
        // badge to 0. It is used when the last real account is deleted. Unlike logout, it does not
        // stop the push service or remove the default account.
        LiveInfoHelper.Instance.destroy();
        LikePkgManager.clear();
        SharedPrefHelper.singlePutInt("mfriend_count_key", -1);
        ThemeManager.getInstance().resetViewTheme("com.obvadex.renren.android");
        //初始化，防止重新登陆以后变量不为空导致不能初始化
        DelayRequestHelper.Singleton.helper.resetNetRequestVaule();
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);
        //重置该状态为默认值。注销登录时，置该标识为默认值，下次登陆默认不下载
        NewsfeedInsertUtil.has3GFailedDownloadTask = false;
        DesktopService.getInstance().logout(getActivity());
        //重置时间戳控制变量
        UserGroupsFragment2015.lastUpdateTimeForVisitor = 0l;
        BadgeUtils.setBadge(getActivity(),0);
    }

    private void switchAccount(ProfileModel model) {
        // Read before logout and loadUserData overwrite the globals, so a failed switch can reload
        // entry 0's stored data.
        String currentAccount = accountList.get(0).account;
        // If this uid is already signed in, there is nothing to do.
        if (Variables.user_id == model.uid) {
            return;
        }
        // loginType 0 needs a stored account and password. Any other type needs the account,
        // third-party token and open id. If any of these is missing, an error toast is shown and
        // the method returns before any state changes.
        if (model.loginType == 0) {
            if (TextUtils.isEmpty(model.account)
                    || TextUtils.isEmpty(model.pwd)) {
                Methods.showToast("所切换账号出错，请重新添加", false);
                return;
            }
        } else {
            if (TextUtils.isEmpty(model.account)
                    || TextUtils.isEmpty(model.thirdToken)
                    || TextUtils.isEmpty(model.openId)) {
                Methods.showToast("所切换账号出错，请重新添加", false);
                return;
            }
        }
        if (model.loginType == 0) {
            showProgressBar();
            LoginStatusListener listener = new LoginStatusListener() {
                @Override
                public void onLoginResponse(INetRequest request, JsonValue response) {
                    // A good response clears the default flag on every stored account. If the
                    // account DAO cannot be found, the exception is only printed.
                    if (Methods.noError(request, (JsonObject) response)) {
                        // 先将所有帐号的默认值变为不是
                        AccountDAO dao = null;
                        try {
                            dao = (AccountDAO) DAOFactory.getInstance().getDAO(
                                    DAOFactory.DAOTYPE.ACCOUNT);
                            dao.resetAllDefaultAccount(getActivity());
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLoginSuccess() {
                    // The follow-up task is started through runOnUiThread. When it finishes, every
                    // other activity is finished and the desktop is opened.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new LoginBSetRenrenAccountTask(getActivity(),new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                                @Override
                                public void onPostExecute() {
                                    Variables.finishAllActivityExcept(getActivity());
                                    gotoDestop();
                                }
                            }).execute();
                        }
                    });
                }

                @Override
                public void onLoginFailed(long errorCode, String errorTitle, String errorContent) {
                    // logout and loadUserData already replaced the globals before the request, so
                    // they are reloaded from entry 0's stored data.
                    loadUserData(currentAccount);
                    dismissProgressBar();
                }
            };
            // logout keeps Variables.account and password but clears the other session state.
            // loadUserData then fills the globals with the target's stored credentials, and
            // getLoginInfo logs in with them. If the target is missing from the stored user info,
            // entry 0's data is reloaded and the switch is reported as failed.
            logout();
            if (loadUserData(model.account)) {
                ServiceProvider.getLoginInfo(getActivity(), listener);
            } else {
                loadUserData(currentAccount);
                Methods.showToast("切换失败，请重新添加", false);
                dismissProgressBar();
            }
        } else {
            showProgressBar();
            // Third-party path. No local credentials are loaded beforehand. logout runs only after
            // a good response, and Variables.account and password are then set to empty strings.
            ServiceProvider.loginThird(new LoginStatusListener() {
                @Override
                public void onLoginResponse(INetRequest request, JsonValue response) {
                    if (Methods.noError(request, (JsonObject) response)) {
                        logout();
                        Variables.account = "";
                        Variables.password = "";
                    }
                }

                @Override
                public void
                onLoginSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new LoginBSetRenrenAccountTask(getActivity(),new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                                @Override
                                public void onPostExecute() {
                                    Variables.finishAllActivityExcept(getActivity());
                                    gotoDestop();
                                }
                            }).execute();
                        }
                    });
                }

                @Override
                public void onLoginFailed(long errorCode, String errorTitle, String errorContent) {
                    // Only hides the progress bar; this failure callback restores no other state.
                    dismissProgressBar();
                }
            }, false, model.openId, model.loginType,
                    model.thirdToken, getActivity());
        }
    }

    private void addAccount(){
        // The dialog's own callbacks handle the password login. For the three third-party image
        // ids, onPreLogin installs a global ServiceProvider listener instead, and any other type
        // clears that listener.
        LoginDialog dialog = new LoginDialog(getActivity(), R.style.RenrenConceptDialog, 0,
                getActivity(), new LoginDialog.ILoginDialogLoginCallBack() {
            @Override
            public void onLoginSuccess() {
                Variables.finishAllActivityExcept(getActivity());
                gotoDestop();
            }

            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                // A good response clears every stored account's default flag and then runs logout.
                // This tears down the old session before onLoginSuccess finishes the other
                // activities.
                if (Methods.noError(request, (JsonObject) response)) {
                    // 先将所有帐号的默认值变为不是
                    AccountDAO dao = null;
                    try {
                        dao = (AccountDAO) DAOFactory.getInstance().getDAO(
                                DAOFactory.DAOTYPE.ACCOUNT);
                        dao.resetAllDefaultAccount(getActivity());
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                    }
                    logout();
                }
            }

            @Override
            public void onLoginFailed(long errorCode, String errorTitle, String errorContent) {

            }


            @Override
            public void onPreLogin(int type) {
                Log.d("Bruce","onPreLogin " +type);
                // The listener is global. It is cleared on success, for any other login type, and
                // in onDestroy, so a later login does not run this fragment's callbacks.
                if(type == R.id.img_regist_weixin || type == R.id.img_regist_qq || type == R.id.img_regist_weibo){
                    ServiceProvider.setLoginStatusListener(new LoginStatusListener() {
                        @Override
                        public void onLoginResponse(INetRequest request, JsonValue response) {
                            if (Methods.noError(request, (JsonObject) response)) {
                                logout();
                                Variables.account = "";
                                Variables.password = "";
                            }
                        }

                        @Override
                        public void onLoginSuccess() {
                            //login 成功以后，重置登陆状态监听
                            ServiceProvider.setLoginStatusListener(null);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new LoginBSetRenrenAccountTask(getActivity(),new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                                        @Override
                                        public void onPostExecute() {
                                            Variables.finishAllActivityExcept(getActivity());
                                            gotoDestop();
                                        }
                                    }).execute();
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed(long errorCode, String errorTitle, String errorContent) {

                        }
                    });
                }else{
                    ServiceProvider.setLoginStatusListener(null);
                }
            }
        },2);
        dialog.show();
    }

    private void deleteAccount(ProfileModel model){
        AccountManager.deleteAccount(model);
    }

    @Override
    public View getRightView(Context context,ViewGroup parent) {
        // The toggle's text doubles as the edit-mode flag that the item click listener reads. 编辑
        // means normal mode; 完成 means the adapter is in editable mode.
        editTv = TitleBarUtils.getRightTextView(getActivity(), "编辑",
                Color.parseColor("#505050"),0);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editTv.getText().toString().equals("编辑")){
                    editTv.setText("完成");
                    editTv.setTextColor(getResources().getColor(R.color.blue_light));
                    mAdapter.showEditable(true);
                }else{
                    editTv.setText("编辑");
                    editTv.setTextColor(getResources().getColor(R.color.font_black_50));
                    mAdapter.showEditable(false);
                }
            }
        });
        return editTv;
    }

    /**
     * Tears down the signed-in session. It clears live, like, theme, friend, chat and queue data,
     * stops the push and sound services, sets the login state to false, removes the default
     * account from RenrenAccountManager and sets the badge to 0.
     */
    public static void logout() {
        LiveInfoHelper.Instance.destroy();
        LikePkgManager.clear();
        SharedPrefHelper.singlePutInt("mfriend_count_key", -1);
        ThemeManager.getInstance().resetViewTheme("com.obvadex.renren.android");
        //初始化，防止重新登陆以后变量不为空导致不能初始化
        DelayRequestHelper.Singleton.helper.resetNetRequestVaule();
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);
        //重置该状态为默认值。注销登录时，置该标识为默认值，下次登陆默认不下载
        NewsfeedInsertUtil.has3GFailedDownloadTask = false;
        // 停止推送更新服务
        Intent pushIntent = new Intent(RenrenApplication.getContext(), NewsPushService.class);
        RenrenApplication.getContext().stopService(pushIntent);
        // 停止通话mgr
        DesktopService.getInstance().stopSoundBindService();
        // Marks the freq_friend_fristlogin flag for the current pubdate as true and resets
        // refreshFeedTime to 0. Each put is committed immediately.
        String hasShow = "freq_friend_fristlogin" + Variables.pubdate;
        SharedPreferences hasShown = RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hasShown.edit();
        editor.putBoolean(hasShow, true).commit();
        editor.putLong("refreshFeedTime", 0).commit();

        SettingManager.getInstance().setLoginState(false);
        // Account and password are saved before clearStaticData and written back afterwards, so
        // they keep their values after logout while other static data is cleared.
        String account = Variables.account;
        String password = Variables.password;
        DesktopService.getInstance().clearStaticData();
        Variables.account = account;
        Variables.password = password;
        DesktopService.getInstance().clearAllNotification();
        Variables.startTime = 0;
        
        Intent loginIntent = new Intent();
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("extra_key_exit_app",true);
        RenrenAccountManager mManager = new RenrenAccountManager(RenrenApplication.getContext(), null);
        mManager.removeDefaultAccount();
        //重置时间戳控制变量
        UserGroupsFragment2015.lastUpdateTimeForVisitor = 0l;
        BadgeUtils.setBadge(RenrenApplication.getContext(),0);
        //注销账号好友数据清空
        MyFriendsDataManager.getInstance().clearFriendsData();
        //退出登录清空注销消息缓存
        ChatCacheCleaner.cleanChatCache();
        // 退出登录清空排队管理者缓存数据
        QueueManager.getInstance().removeAllCacheData();
    }

    @Override
    public void onDestroy() {
        // Drops the global login listener that onPreLogin may have set, so it cannot call back
        // into this destroyed fragment.
        ServiceProvider.setLoginStatusListener(null);
        super.onDestroy();
    }

    /**
     * Returns true only when the stored user-info map has an entry with this account. In that case
     * the entry's identity, credentials, tokens and session keys are copied into Variables and
     * ServiceProvider, and TalkManager is set up. Returns false when the DAO is missing, when the
     * map or its key set is null, or when no entry matches. Even on false, lastAccount has already
     * been reset.
     */
    private boolean loadUserData(String account) {
        Variables.lastAccount = "";
        try {
            Variables.userInfo = ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT)).getUserInfo(getActivity());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        if (Variables.userInfo == null) {
            return false;
        }
        String[] keys = Variables.userInfo.getKeys();
        if (keys == null) {
            return false;
        }
        for (String key : keys) {
            JsonObject jo = Variables.userInfo.getJsonObject(key);
            if (jo != null) {
                String curAccount = jo.getString("account");
                // lastAccount follows the entry whose last_login is 1, but only among the entries
                // scanned before the match. The loop returns on the first matching account.
                if ((int) jo.getNum("last_login") == 1) {
                    Variables.lastAccount = jo.getString("account");
                }
                if (account.equals(curAccount)) {
                    Variables.user_id = jo.getNum("uid");
                    Variables.vipUrl = jo.getString("vip_url");
                    Variables.vipIconUrl = jo.getString("vip_icon_url");
                    Variables.account = jo.getString("account");
                    Variables.password = jo.getString("pwd");
                    Variables.ticket = jo.getString("ticket");
                    Variables.thirdToken = jo.getString("third_token");
                    Variables.openId = jo.getString("open_id");
                    Variables.loginType = (int) jo.getNum("login_type");
                    Variables.webTicket = jo.getString("web_ticket");
                    Variables.uniqKey = jo.getString("uniq_key");
                    Variables.user_name = jo.getString("name");
                    ServiceProvider.m_sessionKey = jo.getString("sessionkey");
                    ServiceProvider.m_secretKey = jo.getString("srt_key");
                    Variables.head_url = jo.getString("head_url");
                    Variables.fill_stage = (int) jo.getNum("perfect_code");
                    Variables.userState = jo.getNum("user_state");
                    TalkManager.INSTANCE.initUserInfo(RenrenApplication.getContext(), Variables.user_name, Variables.user_id, ServiceProvider.m_secretKey);
                    // A null session key is stored as an empty string instead.
                    if (ServiceProvider.m_sessionKey == null) {
                        ServiceProvider.m_sessionKey = "";
                    }
                    // The gender passed to ObvadexAgent is whatever Variables.isMale already
                    // holds; this method does not set it.
                    if (Variables.isMale) {
                        ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.MAN, "");
                    } else {
                        ObvadexAgent.setField(Variables.account, String.valueOf(Variables.user_id), Enums.WOMAN, "");
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
