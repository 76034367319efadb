/*
 * Base class for the register-flow fragments. It wires each screen into a shared close mechanism:
 * onCreate builds a per-class broadcast action, hands it to RegisterFragmentManager and registers
 * a receiver that finishes the host activity, and onDestroy unregisters it. gotoDestop is the
 * common exit. It sends two background requests, closes the register activities, and then either
 * broadcasts a success action or launches NewDesktopActivity. Subclasses steer the soft keyboard
 * through the getEditText and setSoftInputShow hooks, which onResume and onStop read. Two
 * confirmation dialogs handle leaving the flow.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public abstract class BaseRegisterFragment extends MiniPublishFragment {

    public static final String REGISTER_PHONE = "register_phone";
    /**
     * Set in onCreate from the package name plus the lower-cased simple class name, so a
     * LoginFromQuickRegisterFragment gets "<package>.loginfromquickregisterfragment"; every
     * instance of the same subclass shares one action.
     */
    public String mCloseAction;
    /**
     * Built once, on the first showQuitRegisterDialog call, and reused afterwards, so a listener
     * passed on a later call has no effect once the dialog exists.
     */
    private RenrenConceptDialog mQuitRegisterDialog;

    /**
     * Finishes the host activity when this fragment's close action is broadcast; the null check
     * covers a fragment that is already detached.
     */
    public final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity activity = BaseRegisterFragment.this.getActivity();
            if (null != activity) {
                activity.finish();
            }
        }
    };

    public BaseRegisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //过滤器action为packageName+simpleName(lowercase)
        mCloseAction = getActivity().getApplicationContext().getPackageName() + "." + getClass().getSimpleName().toLowerCase();

        // The action is handed to the same RegisterFragmentManager whose closeAll is called in
        // gotoDestop and in the quit dialog.
        RegisterFragmentManager.INSTANCE.addAction(mCloseAction);
        //关闭所有注册相关activity广播接收者
        getActivity().registerReceiver(mCloseReceiver, new IntentFilter(mCloseAction));
        // The progress bar is attached to the decor root only when that root is a FrameLayout;
        // otherwise onCreate sets up no bar for showLoading.
        View view = getActivity().getWindow().getDecorView().getRootView();
        if (view instanceof FrameLayout) {
            initProgressBar((FrameLayout) view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; subclasses that override onDestroy must
        // still call super so this runs.
        getActivity().unregisterReceiver(mCloseReceiver);
        dismissProgressBar();
    }

    public void showLoading() {
        showProgressBar();
    }

    public void dismissLoading() {
        dismissProgressBar();
    }

    /**
     * Login type 2 opens bottom tab 0 and any other type opens tab 1; openType "desktop" sends the
     * overload down its NewDesktopActivity path.
     */
    public void gotoDestop() {
        int showTabType = 1;
        if (LoginUtils.getLoginType() == 2) {
            showTabType = 0;
        }
        gotoDestop(false, null, null, showTabType, 0,
                "desktop");
    }

    /**
     * 跳转到首页
     *
     * @param needPublish 是否选照片
     * @param photoPath   path
     */
    public void gotoDestop(boolean needPublish, String photoPath, String stampInfo, int showTabType, int showTabTypeTop
            , String openType) {
        // Order matters: both background requests are sent and the register activities are closed
        // before the method branches on openType.
        startFriendsReverseRecommend();
        sendGroupInvite();
        //退出注册的 activity
        RegisterFragmentManager.INSTANCE.closeAll(true);

        // With "other" the method only broadcasts the success action and returns, so no desktop is
        // launched and no other activity is finished.
        if ("other".equals(openType)) {
            Intent intent = new Intent();
            intent.setAction("planB_login_success_open_detail");
            RenrenApplication.getContext().sendBroadcast(intent);
            return;
        }

        //关闭已经打开的activity
        Variables.finishAllActivityExcept(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("extra_show_tab_type_top", showTabTypeTop);
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.putExtra("autoLogin", false);
        intent.putExtra("is_need_publish", needPublish);
        intent.putExtra("need_publish_photo_path", photoPath);
        intent.putExtra("stamp_info", stampInfo);
        intent.putExtra("extra_show_tab_type", showTabType);
        intent.putExtra("extra_sub_fragment_data", bundle);
        // FLAG_ACTIVITY_NEW_TASK lets the desktop start cleanly after the other activities have
        // been finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    /**
     * 处理邀请进入群
     */
    private void sendGroupInvite() {
        // Acts only on a stored uri whose scheme is renreninvited and whose host is joingroup; a
        // missing or non-numeric linkId, groupId, operatorId or type throws NumberFormatException,
        // which is logged, and no request is sent.
        SharedPreferences preferences = getActivity().getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        if (preferences.contains("uri")) {
            Uri data = Uri.parse(preferences.getString("uri", null));
            if (null != data) {
                Log.d("groupInvite", data.toString());
                String scheme = data.getScheme();
                String host = data.getHost();
                if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
                    try {
                        long linkID = Long.parseLong(data.getQueryParameter("linkId"));
                        long gourpId = Long.parseLong(data.getQueryParameter("groupId"));
                        long operatorId = Long.parseLong(data.getQueryParameter("operatorId"));
                        int sendType = Integer.parseInt(data.getQueryParameter("type"));
                        String locPhone = data.getQueryParameter("phone");
                        com.obvadex.renren.android.service.ServiceProvider.sendMessageByShortLink(new INetResponse() {

                            @Override
                            public void response(INetRequest request, JsonValue response) {
                                // The response is only passed through Methods.noError; nothing
                                // else is done with the result.
                                Methods.noError(request, (JsonObject) response);
                            }
                        }, gourpId, operatorId, sendType, linkID, locPhone);
                    } catch (NumberFormatException e) {
                        Log.d("groupInvite", "invalid invite link", e);
                    }
                }
            }
        }
        // The preferences are cleared on every path, sent or not, so a stored invite is used at
        // most once.
        preferences.edit().clear().commit();
    }

    /**
     * 发送本机手机号用于好友反向推荐
     */
    private void startFriendsReverseRecommend() {
        // The server reply is ignored, and the request is skipped when no phone number is stored.
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
            }
        };
        String phone = SettingManager.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phone))
            ServiceProvider.friendsReverseRecommend(iNetResponse, phone);
    }

    /**
     * Hook for subclasses; the default null makes onStop hide the keyboard only for the content
     * view.
     */
    EditText getEditText() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true result from setSoftInputShow shows the keyboard on resume; false keeps it always
        // hidden.
        boolean flag = setSoftInputShow();
        int mode = flag ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        getActivity().getWindow().setSoftInputMode(mode);
    }

    @Override
    public void onStop() {
        super.onStop();
        EditText editText = getEditText();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the content view's window first, then for the subclass's edit
        // field when one is supplied.
        imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        if (null != editText) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hook for subclasses; the default false makes onResume hide the keyboard.
     */
    boolean setSoftInputShow() {
        return false;
    }

    /**
     * 展示退出注册的提示 dialog
     */
    public void showQuitRegisterDialog(View.OnClickListener onSureClickListener) {
        if (null != mQuitRegisterDialog) {
            mQuitRegisterDialog.show();
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Default confirm action: when args is present and showDesktopAfterLogin is
                    // missing or true, it goes to the desktop; when args is null or the flag is
                    // false, it closes the register activities and finishes this one.
                    if (null != args && args.getBoolean("showDesktopAfterLogin", true)) {
                        gotoDestop();
                    } else {
                        RegisterFragmentManager.INSTANCE.closeAll(true);
                        getActivity().finish();
                    }
                }
            };
            // A caller-supplied listener fully replaces the default confirm behaviour.
            if (null != onSureClickListener) {
                listener = onSureClickListener;
            }
            mQuitRegisterDialog = new RenrenConceptDialog.Builder(getActivity())
                    .setTitle("确定退出？")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .create(R.style.RenrenConceptDialog);
            mQuitRegisterDialog.show();
        }
    }

    public void showQuitRegisterDialog() {
        showQuitRegisterDialog(null);
    }

    /**
     * A new dialog is built on every call; confirming only finishes the host activity, and
     * cancelling just closes the dialog.
     */
    public void showQuiteNewTaskDialog(){
        new RenrenConceptDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.new_task_quite_dialog_title))
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(getActivity().getString(R.string.new_task_quite_dialog_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.new_task_quite_dialog_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .create(R.style.RenrenConceptDialog)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, for example back, dismisses the loading bar before normal key handling.
        dismissLoading();
        return super.onKeyDown(keyCode, event);
    }

}
