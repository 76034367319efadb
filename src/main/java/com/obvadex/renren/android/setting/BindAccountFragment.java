/*
 * Shows and edits the account's binding state: the phone number, whether a password is set, and
 * three third-party accounts, each with a bind or unbind button. Server data comes in through
 * getBindInfo, after the enter animation or when an update broadcast arrives. setViews copies it
 * into flag fields and fills the views on the UI thread, then initThirdAccounts rebuilds
 * mAccountsList and bindAccountsNum for AccountsAdapter. Binding launches WXEntryActivity, and its
 * result comes back as a broadcast to thirdBoundReceiver. Unbinding goes through confirmation
 * dialogs. Both receivers are registered in onCreateView and removed in onDestroy.
 */
package com.obvadex.renren.android.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneNumAddPwdFragment;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneNumFragment;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.register.ChangePasswordFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that the phone row, the password row and the password text view
 * all route to onClick.
 */
public class BindAccountFragment extends BaseFragment implements View.OnClickListener{
    /**
     * 第三方登录的绑定与解绑
     */
    private final static int QQTYPE = 1;
    /**
     * These codes are sent as the login_type extra to WXEntryActivity and read back by
     * thirdBoundReceiver. ThirdAccountInfo.thirdType uses the same values, though
     * initThirdAccounts writes them as the literals 1, 3 and 2.
     */
    private final static int WXTYPE = 2;
    private final static int WBTYPE = 3;
    /**
     * Broadcasting this action makes updateUIReceiver call getBindInfo again, so the rows show the
     * new phone or password state.
     */
    public static String UPDATE_UI_AFTER_SET_PWD_OR_PHONE = "com.obvadex.renren.android.update.ui.after.set_pwd";//设置密码或手机号后刷新界面
    private View mRootView;
    private LayoutInflater mInflater;
    /**绑定手机号**/
    private LinearLayout mNumContainer;
    private TextView mNumTextView;
    /**设置密码**/
    private LinearLayout mPasswordContainer;
    private TextView mSetPasswordTextView;
    private View mDividerForPwd;
    /**三方账号**/
    private ListView mThirdAccountsContainer;
    /**
     * Reads mAccountsList directly; it has no copy of its own.
     */
    private AccountsAdapter adapter;

    /**
     * After initThirdAccounts runs it holds exactly three entries, in the order WBTYPE, WXTYPE,
     * QQTYPE. That order is the row order.
     */
    private ArrayList<ThirdAccountInfo> mAccountsList = new ArrayList<ThirdAccountInfo>();

    /**
     * Empty until the server answers; empty means no phone is bound. It decides the
     * change_phone_num flag, which screen a dialog opens, and whether the password row is hidden.
     */
    private String phoneNun = "";
    /**
     * Mirrors of the server flags, overwritten on every setViews call.
     */
    private boolean is_set_pwd;
    private boolean is_bind_weibo;
    private boolean is_bind_weixin;
    private boolean is_bin_qq;

    /**
     * Number of bound third-party accounts. initThirdAccounts resets and recounts it, and
     * updateThirdAAccountStatus moves it by one. A value of 1 triggers the last-account guard in
     * operateAccount.
     */
    private int bindAccountsNum = 0;

    /**
     * The intent for this action carries the openid, third_token and login_type extras from the
     * third-party authorization flow.
     */
    public static String BOUND_THIRD_RENREN_ACCOUNT_REQUEST = "com.obvadex.renren.android.BOUND_THIRD_RENREN_ACCOUNT_REQUEST";
    //第三方绑定账号
    private String openid;
    /**
     * Last values read from a bind broadcast; loginType is -1 when the extra was missing.
     */
    private String third_token;
    private int loginType;
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bind_account_fragment,null);
        mInflater = inflater;
        setTitle("账号绑定");
        initView();
        // On API 33 and above, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this
        // app; older versions use the two-argument form.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BOUND_THIRD_RENREN_ACCOUNT_REQUEST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(thirdBoundReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(thirdBoundReceiver, intentFilter);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_UI_AFTER_SET_PWD_OR_PHONE);
        // Both receivers stay registered until onDestroy, so a broadcast can arrive while another
        // screen is on top.
        getActivity().registerReceiver(updateUIReceiver, filter);
        return mRootView;
    }

    private BroadcastReceiver updateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches everything instead of patching fields; setViews then rebuilds the whole
            // list.
            getBindInfo();
        }
    };

    /**
     * Keeps one bind result from being handled twice. The first valid broadcast sets it to true,
     * and only operateAccount resets it, just before starting a new bind flow.
     */
    private boolean isGetReciver = false;
    private BroadcastReceiver thirdBoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras overwrite the fields. If the intent is null, values from an earlier
            // broadcast stay and are checked again below.
            if(intent != null){
                openid = intent.getStringExtra("openid");
                third_token = intent.getStringExtra("third_token");
                loginType = intent.getIntExtra("login_type", -1);

            }
            // All three values must be present. For example, a broadcast without login_type yields
            // -1 and is ignored.
            if (loginType != -1 && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(third_token)) {
               if(isGetReciver){
                   return;
               }
                isGetReciver = true;
                // On success the matching entry is marked bound. On failure, codes -3, -2 and -1
                // each show their own toast, and any other code is only logged.
                ServiceProvider.boundThirdAccount(new LoginStatusListener() {
                    @Override
                    public void onLoginResponse(INetRequest request, JsonValue response) {
                        Log.d("dev.user", "BindAccountFragment onLoginResponse()");
                    }

                    @Override
                    public void onLoginSuccess() {
                        Log.d("dev.user", "BindAccountFragment onLoginSuccess()");
                        // Raises bindAccountsNum by one and flips isBind on every entry of this
                        // type.
                        updateThirdAAccountStatus(true ,loginType);
                    }

                    @Override
                    public void onLoginFailed(long error_code, String error_msg, String type) {
                        Log.d("dev.user", "BindAccountFragment onLoginFailed()"+"error_code"+error_code+"error_msg"+error_msg);
                        if(error_code == -3)
                            Methods.showToast("该账号已绑定",true);
                        if(error_code == -2)
                            Methods.showToast("人人用户账号密码错误",true);
                        if(error_code == -1)
                            Methods.showToast("人人用户不存在", true);
                    }
                },false,openid,loginType,third_token,null,null,null,getActivity());
            }
        }
    };

    private void initView() {
        mNumContainer = (LinearLayout)mRootView.findViewById(R.id.phone_num_item_contaier);
        mPasswordContainer = (LinearLayout)mRootView.findViewById(R.id.password_item_container);
        mThirdAccountsContainer = (ListView) mRootView.findViewById(R.id.third_accounts_container);
        // Dividers come from each row's own divider views, which getView toggles, not from the
        // ListView.
        mThirdAccountsContainer.setDivider(null);


        mNumTextView = (TextView)mRootView.findViewById(R.id.number_text_view);
        mSetPasswordTextView = (TextView)mRootView.findViewById(R.id.set_passowrd_text_view);

        mDividerForPwd = mRootView.findViewById(R.id.divider_for_pwd);

        // Both the password container and its text view lead to gotoSetPwd.
        mNumContainer.setOnClickListener(this);
        mPasswordContainer.setOnClickListener(this);
        mSetPasswordTextView.setOnClickListener(this);
        adapter = new AccountsAdapter();
        mThirdAccountsContainer.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard still open, using mNumTextView's window token.
        imm.hideSoftInputFromWindow(mNumTextView.getWindowToken(), 0);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Bind info is first requested here, after the enter animation, not in onCreateView.
        getBindInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_num_item_contaier:
                gotoBindPhone();
                break;
            case R.id.password_item_container:
                gotoSetPwd();
                break;
            case R.id.set_passowrd_text_view:
                gotoSetPwd();
                break;
        }
    }

    /**
     * change_phone_num is added only when a phone is already bound. bind_from_type is 2 on this
     * path, while the unbind dialog in operateAccount sends 3.
     */
    private void gotoBindPhone() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(phoneNun)){
            bundle.putBoolean("change_phone_num",true);
        }
        bundle.putInt("bind_from_type",2);
        BindPhoneNumFragment.show(getActivity(), bundle);
    }

    private void gotoSetPwd() {
        // If a password exists, the change-password screen opens; otherwise the combined
        // phone-and-password screen opens with the current number.
        if (is_set_pwd) {

            ChangePasswordFragment.show(getActivity(), false, false, 0, phoneNun);
        } else {
            Bundle cBundle = new Bundle();
            cBundle.putInt("bind_from_type", 2);
            cBundle.putString("phone_number",phoneNun);
            BindPhoneNumAddPwdFragment.show(getActivity(), cBundle);
        }
    }

    private void getBindInfo() {
        // Asynchronous. Responses that are not JsonObject are ignored, and setViews runs only when
        // Methods.noError accepts the result.
        ServiceProvider.getBindInfo(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue response) {
                if (!(response instanceof JsonObject)) {
                    return;
                }
                JsonObject result = (JsonObject) response;

                if (result == null) {
                    return;
                }

                if (Methods.noError(iNetRequest, result)) {
                    setViews(result);
                }
            }
        });

    }


    /**
     * The fields are assigned on the calling thread, and only the view updates are posted through
     * runOnUiThread.
     */
    private void setViews(final JsonObject result) {
        phoneNun = result.getString("bind_mobile");
        is_set_pwd = result.getBool("is_set_pwd");
        is_bind_weibo = result.getBool("is_bind_weibo");
        is_bind_weixin = result.getBool("is_bind_weixin");
        is_bin_qq = result.getBool("is_bind_qq");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phoneNun)) {
                    mNumTextView.setText("未绑定");
                } else {
                    mNumTextView.setText(phoneNun);
                }

                if (is_set_pwd) {
                    mSetPasswordTextView.setText("已设置");
                } else {
                    mSetPasswordTextView.setText("未填写");
                }
                // The password row and its divider are hidden only when SettingManager reports a
                // third-party login type other than -1 and no phone is bound; in every other case
                // they are shown.
                if (SettingManager.getInstance().getThirdLoginType() != -1 && TextUtils.isEmpty(phoneNun)) {
                    mPasswordContainer.setVisibility(View.GONE);
                    mDividerForPwd.setVisibility(View.GONE);
                }else{
                    mPasswordContainer.setVisibility(View.VISIBLE);
                    mDividerForPwd.setVisibility(View.VISIBLE);
                }
                // Runs inside the UI runnable because it notifies the adapter.
                initThirdAccounts();
            }
        });
    }

    /**
     * Submits one log event per button tap, chosen by thirdType and by whether the entry is bound
     * before the tap.
     */
    private void addOpLog(ThirdAccountInfo accountInfo) {
        if (accountInfo.thirdType == QQTYPE) {
            if (accountInfo.isBind) {
                OpLog.For("Xc").lp("Ab").submit();
            } else {
                OpLog.For("Xc").lp("Aa").submit();
            }
        }
        if (accountInfo.thirdType == WBTYPE) {
            if (accountInfo.isBind) {

                OpLog.For("Xc").lp("Bb").submit();
            } else {

                OpLog.For("Xc").lp("Ba").submit();
            }
        }
        if (accountInfo.thirdType == WXTYPE) {
            if (accountInfo.isBind) {

                OpLog.For("Xb").lp("Cb").submit();
            } else {

                OpLog.For("Xb").lp("Ca").submit();
            }
        }
    }

    /**
     * Rebuilds all three entries from the server flags and recounts bindAccountsNum. For example,
     * QQ and weixin bound with weibo unbound gives a count of 2.
     */
    private void initThirdAccounts() {
        if (mAccountsList != null) {
            mAccountsList.clear();
        }
        bindAccountsNum = 0;
        ThirdAccountInfo thirdAccountInfoQQ = new ThirdAccountInfo();
        thirdAccountInfoQQ.appIconSourceId = R.drawable.bind_qq_icon;
        thirdAccountInfoQQ.appName = "QQ";
        thirdAccountInfoQQ.isBind = is_bin_qq;
        thirdAccountInfoQQ.thirdType = 1;
        // Installation is checked by package name. The weibo entry is always treated as installed,
        // so it never gets the not-installed toast.
        thirdAccountInfoQQ.is_installd_app = Methods.checkApkIsInstalled("com.tencent.mobileqq");

        if (thirdAccountInfoQQ.isBind) {
            bindAccountsNum++;
        }

        ThirdAccountInfo thirdAccountInfoWeibo = new ThirdAccountInfo();
        thirdAccountInfoWeibo.appIconSourceId = R.drawable.bind_weibo_icon;
        thirdAccountInfoWeibo.appName = "新浪微博";
        thirdAccountInfoWeibo.isBind = is_bind_weibo;
        thirdAccountInfoWeibo.thirdType = 3;
        thirdAccountInfoWeibo.is_installd_app = true;
        if (thirdAccountInfoWeibo.isBind) {
            bindAccountsNum++;
        }

        ThirdAccountInfo thirdAccountInfoWeixin = new ThirdAccountInfo();
        thirdAccountInfoWeixin.appIconSourceId = R.drawable.bind_weixini_icon;
        thirdAccountInfoWeixin.appName = "微信";
        thirdAccountInfoWeixin.isBind = is_bind_weixin;
        thirdAccountInfoWeixin.thirdType = 2;
        thirdAccountInfoWeixin.is_installd_app = Methods.checkApkIsInstalled("com.tencent.mm");
        if (thirdAccountInfoWeixin.isBind) {
            bindAccountsNum++;
        }

        mAccountsList.add(thirdAccountInfoWeibo);
        mAccountsList.add(thirdAccountInfoWeixin);
        mAccountsList.add(thirdAccountInfoQQ);


        // The list always has three entries here, so the container is made visible and the adapter
        // is notified on every rebuild.
        if (mAccountsList != null && mAccountsList.size() != 0) {
            mThirdAccountsContainer.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Data for one row. thirdId and thirdToken are passed to unbindThirdParty as they are.
     */
    public class ThirdAccountInfo {
        public int appIconSourceId;
        public String appName;
        public boolean isBind;
        public boolean is_installd_app;
        public int thirdType;
        public String thirdId;
        public String thirdToken;
    }

    public class AccountsAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mAccountsList == null ? 0 : mAccountsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from mAccountsList by position in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates a new row.
            View rootView = mInflater.inflate(R.layout.bind_account_third_account_item, null);
            AutoAttachRecyclingImageView headIconView =
                    (AutoAttachRecyclingImageView) rootView.findViewById(R.id.bind_account_third_account_item_head);
            TextView appNameTextView =
                    (TextView) rootView.findViewById(R.id.bind_account_third_account_item_app_name);
            View divider = rootView.findViewById(R.id.bind_account_third_account_item_divider);

            TextView isBindTextView =
                    (TextView) rootView.findViewById(R.id.bind_account_third_account_item_is_bind);
            divider.setVisibility(View.VISIBLE);
            // On the last row the bottom divider is shown and the inner divider hidden; with three
            // entries that is position 2.
            if (position == mAccountsList.size() - 1) {
                rootView.findViewById(R.id.bind_account_third_account_item_divider_bottom).setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }

            final ThirdAccountInfo accountInfo = mAccountsList.get(position);
            headIconView.setBackgroundResource(accountInfo.appIconSourceId);
            appNameTextView.setText(accountInfo.appName);
            // A bound account shows the unbind label on a red background; an unbound one shows the
            // bind label on a green background.
            if (accountInfo.isBind) {
                isBindTextView.setText("解绑");
                isBindTextView.setBackgroundResource(R.drawable.common_btn_red_selector);
            } else {
                isBindTextView.setText(("绑定"));
                isBindTextView.setBackgroundResource(R.drawable.common_btn_green_selector);
            }

            isBindTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOpLog(accountInfo);

                    // The installed check applies only to binding, so an account can still be
                    // unbound after its app is removed.
                    if (!accountInfo.is_installd_app && !accountInfo.isBind) {
                        Methods.showToast("对不起，你还没有安装" + accountInfo.appName + ",安装后才可以绑定", true);
                    } else {
                        operateAccount(accountInfo);
                    }
                }
            });

            return rootView;
        }


    }


    /**
     * Binding does not finish here. WXEntryActivity is started with the type and bind flags, and
     * the result arrives later through thirdBoundReceiver.
     */
    public void operateAccount(final ThirdAccountInfo accountInfo) {
        //绑定的时候
        if (!accountInfo.isBind) {
            // Reset so the next bind broadcast is handled.
            isGetReciver = false;
            Intent intent = new Intent(getActivity(), WXEntryActivity.class);
            intent.putExtra("is_third_login", true);
            intent.putExtra("login_type", accountInfo.thirdType);
            intent.putExtra("is_bind_account", true);
            getActivity().startActivity(intent);

            return;
        }

        // Last-account guard. With one bound account and either no password or no phone, the user
        // is sent to set them up first. For example, bindAccountsNum 1, is_set_pwd true and an
        // empty phone opens BindPhoneNumFragment.
        if (bindAccountsNum == 1 && (is_set_pwd==false || TextUtils.isEmpty(phoneNun))) {
            showDialog("这是你唯一的第三方登录账号，如果要解绑，请先设置手机号&登录密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bind_from_type",3);
                    if (TextUtils.isEmpty(phoneNun)) {
                        BindPhoneNumFragment.show(getActivity(), bundle);
                    }else{
                        bundle.putString("phone_number",phoneNun);
                        BindPhoneNumAddPwdFragment.show(getActivity(),bundle);
                    }
                }
            }, "去设置");


        } else if (bindAccountsNum > 1 || (is_set_pwd == true && !TextUtils.isEmpty(phoneNun))) {
            // Reached when more than one account is bound, or when both a password and a phone are
            // set. If neither this nor the guard above matches, no dialog is shown.
            showDialog("解绑后，你将不能再使用" + accountInfo.appName + "账号登录，确定要解绑么？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unbind counts as successful only when noError passes and the result
                    // field equals 1. Then a toast is shown and the entry is marked unbound.
                    ServiceProvider.unbindThirdParty(new INetResponse() {
                        @Override
                        public void response(INetRequest iNetRequest, JsonValue response) {
                            if (!(response instanceof JsonObject)) {
                                return;
                            }
                            JsonObject result = (JsonObject) response;

                            if (Methods.noError(iNetRequest, result)) {
                                int bindResult = (int) result.getNum("result");
                                if (bindResult == 1) {
                                    Methods.showToast("解绑成功", true);
                                    updateThirdAAccountStatus(false,accountInfo.thirdType);
                                }

                            }
                        }
                    }, accountInfo.thirdId, accountInfo.thirdType, accountInfo.thirdToken);
                }
            }, "确定");
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The cancel button's listener has an
     * empty body.
     */
    private void showDialog(String contentText, View.OnClickListener okClickListener, String okText) {

        new RenrenConceptDialog.Builder(getActivity())
                .setTitle(contentText)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(okText,
                        okClickListener).
                        setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
                ).create(R.style.RenrenConceptDialog).show();
    }

    /**
     * Adjusts bindAccountsNum by one and sets isBind on every entry whose type matches. The
     * adapter refresh is posted through runOnUiThread because both callers are network callbacks.
     */
    private void updateThirdAAccountStatus(boolean isBind, int thirdAccountType) {
        if (isBind) {
            bindAccountsNum++;
        }else{
            bindAccountsNum--;
        }
        for (ThirdAccountInfo info : mAccountsList) {
            if (info.thirdType == thirdAccountType) {
                info.isBind = isBind;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered once and set to null. This requires the fragment to still
        // have its activity.
        if (getActivity() != null && thirdBoundReceiver != null) {
            getActivity().unregisterReceiver(thirdBoundReceiver);
            thirdBoundReceiver = null;
        }
          if (getActivity() != null && updateUIReceiver != null) {
            getActivity().unregisterReceiver(updateUIReceiver);
            updateUIReceiver = null;
        }
    }
}
