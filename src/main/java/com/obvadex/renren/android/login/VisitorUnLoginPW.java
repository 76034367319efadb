/*
 * Shows a popup that lets a visitor start a third-party or phone login, then sends them on once
 * the login finishes. The constructor inflates the layout, wires the four icons, hides icons for
 * apps that are not installed, and registers two broadcast receivers. Whichever broadcast arrives
 * first runs LoginBSetRenrenAccountTask and unregisters both receivers. When the task finishes,
 * goToWhereByTypeForThird checks the new-user flag: new users first fetch server feature flags,
 * and everyone ends in gotoDestop. gotoDestop fires contact and group-invite requests, closes the
 * registration fragments, and then either broadcasts to the "other" entry point or restarts the
 * desktop activity.
 */
package com.obvadex.renren.android.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.loginB.register.ui.NameCardFragment;
import com.obvadex.renren.android.profile.ProfileHeader.BasePopupWindow;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * The popup is its own click listener, and its broadcast receivers outlive a dismiss() because
 * they are unregistered only from inside onReceive.
 */
public class VisitorUnLoginPW extends BasePopupWindow implements View.OnClickListener {

    /**
     * The Activity is kept because it is needed to register and unregister receivers, post to the
     * UI thread, read shared preferences and start the desktop.
     */
    private Activity mContext;
    private View     contentView;
    private ImageView wxLogin, wbLogin, qqLogin, phoneLogin;
    /**
     * Both receivers are created in registerThirdReceiver and released together by
     * unRegisterReceiver.
     */
    private BroadcastReceiver loginThirdReceiver;
    private BroadcastReceiver thirdLoginSuccessReceiver;
    /**
     * topTab and bottomTab are not used for layout here; they are passed on to the phone flow, the
     * name-card fragment and the desktop intent extras.
     */
    private int topTab;
    private int bottomTab;
    // 打开类型，other表示从其他入口进入
    private String openType;

    /**
     * initViews must run before updateThirdLoginEnterUi because that method changes the visibility
     * and listeners of the views found there.
     */
    public VisitorUnLoginPW(Activity context, int width, int height,
            int bottomTab, int topTab, String openType) {
        super(context, width, height);
        this.mContext = context;
        this.bottomTab = bottomTab;
        this.topTab = topTab;
        this.openType = openType;
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.discover_login_select_layout, null);
        setContentView(contentView);
        initViews();
        updateThirdLoginEnterUi();
        registerThirdReceiver();
    }

    /**
     * The layout must contain all four ids, or a cast or setOnClickListener call here fails.
     */
    private void initViews() {
        wxLogin = (ImageView) contentView.findViewById(R.id.wx_login);
        wbLogin = (ImageView) contentView.findViewById(R.id.wb_login);
        qqLogin = (ImageView) contentView.findViewById(R.id.qq_login);
        phoneLogin = (ImageView) contentView.findViewById(R.id.phone_login);
        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login:
                // Each third-party icon passes its own integer code to LoginUtils. The popup is
                // dismissed right away, while the receivers stay registered to catch the login
                // result.
                LoginUtils.goToLoginFromThird(2);
                dismiss();
                break;

            case R.id.wb_login:
                LoginUtils.goToLoginFromThird(3);
                dismiss();
                break;
            case R.id.qq_login:
                LoginUtils.goToLoginFromThird(1);
                dismiss();
                break;
            case R.id.phone_login:
                // The phone path does not go through the receivers; the phone-input fragment gets
                // the tabs and openType so it can route on its own.
                InputPhoneFragmentLogB.showForVisitorByType(mContext,
                        1, bottomTab, topTab, openType);
                dismiss();
                break;
        }
    }

    // 根据是否安装微信和qq来更新图标
    private void updateThirdLoginEnterUi() {
        // If the constructor is already on the UI thread, runOnUiThread runs this block at once;
        // otherwise the icons may be shown briefly before being hidden.
        this.mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Below ICE_CREAM_SANDWICH both checked icons are hidden but keep their listeners,
                // and only the remaining two icons are usable.
                if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    if (Methods.checkApkIsInstalled("com.tencent.mm")) {// 微信
                        wxLogin.setVisibility(View.VISIBLE);
                    } else {
                        wxLogin.setVisibility(View.GONE);
                        // The listener is removed as well, so a hidden view cannot start a login.
                        wxLogin.setOnClickListener(null);
                    }
                    if (Methods.checkApkIsInstalled("com.tencent.mobileqq")) {// QQ
                        qqLogin.setVisibility(View.VISIBLE);
                    } else {
                        qqLogin.setVisibility(View.GONE);
                        qqLogin.setOnClickListener(null);
                    }

                } else {
                    wxLogin.setVisibility(View.GONE);
                    qqLogin.setVisibility(View.GONE);
                }
            }
        });

    }

    // 监听注册第三方成功通知
    // 监听登录第三方应用返回
    private void registerThirdReceiver() {
        final IntentFilter filterRegister = new IntentFilter();
        filterRegister.addAction("register_from_third_publisher");
        // This handles the register-success broadcast and does the same work as
        // loginThirdReceiver, so whichever of the two fires first completes the flow.
        thirdLoginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new LoginBSetRenrenAccountTask(mContext,
                        new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                            @Override
                            public void onPostExecute() {
                                goToWhereByTypeForThird();
                            }
                        }).execute();
                // Unregistering both receivers here stops a later broadcast of either action from
                // starting the account task a second time.
                unRegisterReceiver();
            }
        };
        registerAppReceiver(thirdLoginSuccessReceiver, filterRegister);

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        loginThirdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // A broadcast without an action is ignored, and the receivers stay registered.
                if (intent.getAction() == null) {
                    return;
                }
                new LoginBSetRenrenAccountTask(mContext,
                        new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                            @Override
                            public void onPostExecute() {
                                goToWhereByTypeForThird();
                            }
                        }).execute();
                unRegisterReceiver();
            }

        };

        registerAppReceiver(loginThirdReceiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, receivers are registered as RECEIVER_NOT_EXPORTED so they only get
        // broadcasts sent within the app; older versions use the plain two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    private void unRegisterReceiver() {
        // The null checks cover a call made before registerThirdReceiver has assigned the fields.
        if (thirdLoginSuccessReceiver != null && mContext != null) {
            // 取消注册
            mContext.unregisterReceiver(thirdLoginSuccessReceiver);
        }
        if (loginThirdReceiver != null && mContext != null) {
            mContext.unregisterReceiver(loginThirdReceiver);
        }
    }

    /**
     * Called on the UI side after the account task finishes. New users fetch server flags before
     * navigating, and existing users go straight to the desktop.
     */
    private void goToWhereByTypeForThird() {
        if (SettingManager.getInstance().getIsNewUser()) {
            getRegistToWhere(true);
        } else {
            gotoDestop(false, null, null, bottomTab, topTab, openType);
        }
    }

    // 获取注册logb之后，该跳转到哪里//标记为isThird
    private void getRegistToWhere(final boolean isThird) {
        // The callback reads a list of key/value pairs. It only acts when the response is a
        // JsonObject that passes Methods.noError and has a non-empty kv_list.
        ServiceProvider.getTabList(false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        if (jsonObject.containsKey("kv_list")) {
                            JsonArray jsonArray = jsonObject.getJsonArray("kv_list");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Each entry is assumed to be a JsonObject; any other element
                                    // type makes this cast throw.
                                    JsonObject jo = (JsonObject) jsonArray.get(i);
                                    // 新人任务
                                    if (jo.containsKey("key")
                                            && jo.getString("key") != null
                                            && jo.getString("key").equals("greenhand_task")) {
                                        // For example, {"key":"greenhand_task","value":"b"} sets
                                        // both stored new-task flags and the matching Variables
                                        // fields with level 1. Any other value leaves them
                                        // unchanged.
                                        if (jo.containsKey("value")
                                                && jo.getString("value") != null
                                                && jo.getString("value").equals("b")) {
                                            SettingManager
                                                    .getInstance()
                                                    .setLiveHaveNewTask(true);
                                            SettingManager.getInstance()
                                                    .setLiveNewTaskShow(true);
                                            Variables.liveHaveNewTask = true;
                                            Variables.liveNewTaskShow = true;
                                            Variables.liveNewTaskLevel = 1;
                                        }
                                    }
                                    // 是否有潜在大V关注
                                    if (jo.containsKey("key")
                                            && jo.getString("key") != null
                                            && jo.getString("key").equals("popular_people")) {
                                        // For example, {"key":"popular_people","value":"a"} stores
                                        // the popular-people flag; other values are ignored.
                                        if (jo.containsKey("value")
                                                && jo.getString("value") != null
                                                && jo.getString("value").equals("a")) {
                                            SettingManager
                                                    .getInstance()
                                                    .setHavePopularPeople(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Navigation happens even when the response is null, has an error or lacks
                // kv_list, so a failed request never stalls the user.
                if (isThird) {
                    gotoDestop(false, null, null, bottomTab, topTab, openType);
                } else {
                    NameCardFragment.show(mContext, 1, true, bottomTab, topTab, openType);
                }

            }
        });
    }

    /**
     * 注册后的登录，跳转desktop
     */
    public void gotoDestop(boolean isNeedPublish, String filePath,
            String stampInfo, int showTabTypeBottom, int showTabTypeTop, String openType) {
        // Both side requests are fired before the openType check, so they run for every caller,
        // including the "other" path.
        startFriendsReverseRecommend();
        sendGroupInvite();
        // Registration fragments are closed before either route so that none stay on screen behind
        // the next screen.
        RegisterFragmentManager.INSTANCE.closeAll(true);
        // 加入其他入口跳转
        if (openType.equals("other")) {
            Intent filterIntent = new Intent();
            filterIntent.setAction("planB_login_success_open_detail");
            mContext.sendBroadcast(filterIntent);
            // 不走后面了
            return;
        }

        // Every other activity is finished first so that the desktop starts as the only screen
        // left besides the current one.
        Variables.finishAllActivityExcept(VarComponent.getCurrentActivity());
        // The top tab travels in a nested bundle under extra_sub_fragment_data, while the bottom
        // tab is a top-level extra.
        Bundle mBundle = new Bundle();
        // 最上面的tabType
        mBundle.putInt("extra_show_tab_type_top", showTabTypeTop);
        Intent intent = new Intent(mContext, NewDesktopActivity.class);
        intent.putExtra("autoLogin", false);
        intent.putExtra("is_need_publish", isNeedPublish);
        intent.putExtra("need_publish_photo_path", filePath);
        intent.putExtra("stamp_info", stampInfo);
        intent.putExtra("extra_show_tab_type", showTabTypeBottom);
        // 下面的
        intent.putExtra("extra_sub_fragment_data", mBundle);
        // FLAG_ACTIVITY_NEW_TASK is added because the other activities have just been finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // 开始请求联系人
    private void startFriendsReverseRecommend() {
        // The reply is ignored; the request is sent only for its effect on the server.
        INetResponse rev = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
            }
        };
        String phoneNum = SettingManager.getInstance().getPhoneNum();
        // Nothing is sent when no phone number is stored.
        if (!TextUtils.isEmpty(phoneNum)) {
            ServiceProvider.friendsReverseRecommend(rev, phoneNum);
        }
    }

    /**
     * 发起群邀请
     */
    private void sendGroupInvite() {
        // Reads a pending invite link saved under "uri". The whole preference file is cleared at
        // the end whether or not a request was sent, so each stored invite is tried at most once.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        if (mSharedPreferences.contains("uri")) {
            String uriString = mSharedPreferences.getString("uri", null);
            Uri mUri = Uri.parse(uriString);
            if (mUri != null) {
                Log.d("groupInvite", mUri.toString());
                String scheme = mUri.getScheme();
                String host = mUri.getHost();
                // Only links with scheme renreninvited and host joingroup are handled; any other
                // stored link is simply discarded by the clear below.
                if ("renreninvited".equals(scheme)) {
                    if ("joingroup".equals(host)) {
                        try {
                        // A missing numeric parameter makes getQueryParameter return null, and
                        // parseLong or parseInt then throws NumberFormatException, which is caught
                        // below. For example, linkId=5&groupId=7&operatorId=9&type=1 parses fully,
                        // and phone may be absent and passed as null.
                        long linkId = Long.parseLong(mUri.getQueryParameter("linkId"));
                        long groupId = Long.parseLong(mUri.getQueryParameter("groupId"));
                        long operatorId = Long.parseLong(mUri.getQueryParameter("operatorId"));
                        int type = Integer.parseInt(mUri.getQueryParameter("type"));
                        String phoneNum = mUri.getQueryParameter("phone");

                        INetResponse response = new INetResponse() {
                            @Override
                            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                                // The reply is only passed through Methods.noError, with no
                                // further action on success.
                                Methods.noError(iNetRequest, (JsonObject) jsonValue);
                            }
                        };

                        ServiceProvider.sendMessageByShortLink(response, groupId, operatorId, type, linkId, phoneNum);
                        } catch (NumberFormatException e) {
                            Log.d("groupInvite", "invalid invite link", e);
                        }
                    }
                }
            }
        }
        // 然后清理SharedPreferences
        mSharedPreferences.edit().clear().commit();
    }
}
