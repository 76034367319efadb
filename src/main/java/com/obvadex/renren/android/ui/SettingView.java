/*
 * A settings screen that finds each item by its key and attaches a listener to it. A listener
 * either writes the item's state to the private "setting" shared-preferences file, updates a
 * global flag in Variables, or opens a dialog, a picker or another screen. onCreate applies the
 * stored screen brightness, wires the items, then starts two asynchronous reads: the server's
 * special-attention push state and the chat-with-stranger block flag. When each reply arrives, it
 * overwrites both the cached value and the checkbox. Toggling either of those two items sends the
 * new value to the server, and a failure puts the previous value back. The lifecycle registers a
 * screen on/off receiver in onStart, drops it in onStop, and reapplies brightness and broadcasts a
 * reconnect request on every resume.
 */
package com.obvadex.renren.android.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.ShiledFriendFragement;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.loginfree.register.ChangePasswordFragment;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetBlockStranger;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.SetBlockStranger;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.service.ScreenOnOrOffReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.AppConfigUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

@Deprecated
public class SettingView extends PreferenceActivity {

    private static final String TAG = "SettingView";

    /**
     * The BT_ constants are the keys passed to findPreference. Most checkbox keys are also the
     * keys written to the "setting" file, so renaming one changes both which item is found and
     * where its value is stored.
     */
    public static final String BT_SWITCH_CHAT = "bt_switch_chat";//消息推送开关


    public static final String BT_ON_EXIT_CLEAN_CACHE = "bt_on_exit_clean_cache"; // 退出时清理缓存
    public static final String BT_CLEAR = "bt_clear";  //清理缓存
    public static final String BT_SHOW_NEWSFEED_PHOTO = "bt_show_newsfeed_photo"; //非wifi 模式下不显示新鲜事图片
    public static final String BT_REFRESH_NEWSFEED = "bt_refresh_feed_automatically";// 自动刷新新鲜事
    public static final String BT_CANSEL_ATTION = "bt_canselattion"; //取消屏蔽
    public static final String BT_IS_NIGHT_MODE = "bt_is_night_mode";//夜间模式
    public static final String BT_BACKLIGHT = "bt_backlight"; //设置屏幕亮度
    public static final String BT_UPGRADE = "bt_upgrade";//版本更新
    public static final String BT_DEBUG = "bt_debug"; //调试器
    public static final String BT_HELP = "bt_help"; //帮助
    public static final String BT_FEEDBACK = "bt_feedback"; // 意见反馈
    public static final String BT_ABOUT = "bt_about";//关于

    public static final String BT_NOTIFY = "bt_notify";
    public static final String BT_NOTIFY_RECEIVE = "bt_notify_receive";
    public static final String BT_NOTIFY_VIBRATE = "bt_notify_vibrate";
    public static final String BT_NOTIFY_LED = "bt_notify_led";
    public static final String BT_NOTIFY_SOUND = "bt_notify_sound";
    public static final String BT_NOTIFY_SYNC = "bt_notify_sync";
    /**
     * Unlike its neighbours, this key has no bt_ prefix. Changing the string would leave the value
     * already saved under "isContactUpload" unread by this screen.
     */
    public static final String BT_CONTACT_UPLOAD = "isContactUpload";
    public static final String BT_NOTIFY_SPECIAL_ATTENTION = "bt_notify_special_attention";//特别关注消息提醒
    /**
     * This key names no on-screen item. It holds the string form of the picked ringtone Uri.
     * onActivityResult writes it, and it is read both to build the chooser's summary and to
     * preselect the tone in the picker.
     */
    public static final String BT_NOTIFY_SOUND_URI = "bt_notify_sound_uri";
    public static final String BT_NOTIFY_SLEEP_MODE = "bt_notify_sleep_mode";
    /**
     * The stored value mirrors the server's block-stranger flag. It is read when the checkbox is
     * bound, then overwritten by the getBlockStranger reply or by the outcome of setBlockStranger.
     */
    public static final String BT_CHAT_WITH_STRANGER = "bt_chat_with_stranger";//允许陌生人聊天

    public static final String BT_RING_CHOOSER = "bt_ring_chooser";

    // 更改密码
    public static final String BT_CHANGE_PASSWORD = "bt_change_password";
    /**
     * It is registered for SCREEN_ON and SCREEN_OFF in onStart and unregistered in onStop, so it
     * only receives broadcasts while the activity is started.
     */
    private ScreenOnOrOffReceiver screenOnOrOffReceiver = new ScreenOnOrOffReceiver();

    AlertDialog.Builder mChatBuilder;
    public static CheckBoxPreference switch_chat;
    /**
     * Kept as a field because ClearPicDaoAsyncTask disables this item once the clear has finished.
     */
    private Preference clear;
    /**
     * Built on the first help click and reused on every later click, so the help view is created
     * only once per activity instance.
     */
    private Dialog mHelpDialog;
    /**
     * Supplies the brightness applied to this window in onCreate and onResume, and the dialog
     * shown by the backlight item.
     */
    private BrightnessSetting mBrightnessSetting;
    /**
     * A new progress dialog is made on each cache-clear click. ClearPicDaoAsyncTask.onPostExecute
     * dismisses the most recent one.
     */
    private ProgressDialog mDialog;
    /**
     * Built by initDialog. Cancelling it stops the shared HttpProviderWrapper. showProgressDialog
     * rebuilds it if it is ever null.
     */
    private ProgressDialog mLoadingDialog;
    String title;
    private String mWebTitle;
    private Preference ringChooser;
    private SharedPreferences sp;
    /**
     * Starts true. getSpecialSettingState changes it only on an error-free reply, but always
     * copies the current value to the checkbox and to the file.
     */
    private boolean mIsSpecialAttentionPushOn = true;
    /**
     * Written by each setSpecialSettingState reply and read by the UI runnable posted from it,
     * which decides whether to revert the checkbox.
     */
    private boolean mIsSetSuccess = true;
    private CheckBoxPreference specailAttention;
    private CheckBoxPreference chatWithStranger;
    /**
     * Set only when a special-attention update reply carries an error. The values -99 and -97
     * select the network-error toast instead of the generic failure toast.
     */
    private int errorCode;

    /**
     * On each resume the window brightness is reset from mBrightnessSetting, and the
     * "manual_reconnect_server" action is broadcast. Returning to this screen therefore restores
     * the stored level and signals any receiver of that action.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = mBrightnessSetting.getBrightness();
        getWindow().setAttributes(layout);

        Intent intent = new Intent("manual_reconnect_server");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        // The receiver is registered before super.onStart. onStop removes it, so every start is
        // paired with one stop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");

        registerReceiver(screenOnOrOffReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws if the receiver is not registered. Wrapping it keeps onStop
        // from failing in that case, and the exception is ignored.
        try {
            unregisterReceiver(screenOnOrOffReceiver);
        } catch (Exception e) {

        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to five running tasks. Only the first, the front task, is examined below.
        List<RunningTaskInfo> recentTaskInfoList = am.getRunningTasks(5);


        // If the front task's base activity comes from another package,
        // AdBarManager.isCloseAdvertisement is set to true. When the package matches, nothing
        // changes, and an empty or null list skips the check entirely.
        if (recentTaskInfoList != null && recentTaskInfoList.size() > 0) {
            // topActivityPackageName为栈顶activity所在的包名
            String topActivityPackageName = recentTaskInfoList.get(0).baseActivity
                    .getPackageName();
            // 判断topActivityPackageName是不是你的软件的包名，如果是就说明你的软件没有后台运行
            // 但是如果你的软件启动其他activity不在同一个包名的话这个方法是不准确的
            // 比如你在服务里弹出了一个不在你项目包名的activity，但是实际上你的软件没有后台运行

            if (topActivityPackageName.equals("com.obvadex.renren.android")) {
            } else {
                if (!AdBarManager.isCloseAdvertisement) {
                    AdBarManager.isCloseAdvertisement = true;
                }
            }
        }

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When Methods.fitApiLevel(14) holds, the Holo theme is set. setTheme must come before
        // super.onCreate for the theme to apply to the window.
        if (Methods.fitApiLevel(14)) {
            setTheme(android.R.style.Theme_Holo);
        }
        super.onCreate(savedInstanceState);
        // Every listener below reads and writes this same file.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Brightness is applied here on creation and again in onResume, both from the same
        // BrightnessSetting.
        this.mBrightnessSetting = new BrightnessSetting(this);
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.screenBrightness = this.mBrightnessSetting.getBrightness();
        getWindow().setAttributes(winParams);

        // Builds mLoadingDialog up front, so the show and dismiss helpers find it already in
        // place.
        initDialog();

        clear = findPreference(BT_CLEAR);
        if (clear != null) {
            clear.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Each click creates a fresh progress dialog and a new task. Returning true
                    // marks the click as handled.
                    mDialog = new ProgressDialog(SettingView.this);
                    mDialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.clearing_cache));
                    mDialog.show();
                    new ClearPicDaoAsyncTask().execute();
                    return true;
                }
            });
        }

        final CheckBoxPreference clearWhenExit = (CheckBoxPreference) findPreference(BT_ON_EXIT_CLEAN_CACHE);
        if (clearWhenExit != null) {
            // The checkbox is loaded from the "setting" file, defaulting to false when the key is
            // absent.
            clearWhenExit.setChecked(sp.getBoolean(BT_ON_EXIT_CLEAN_CACHE, false));
            clearWhenExit.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        Boolean isClear = (Boolean) newValue;
                        clearWhenExit.setChecked(isClear);
                        sp.edit().putBoolean(BT_ON_EXIT_CLEAN_CACHE, isClear).commit();
                    }
                    // Returning false tells the framework not to apply the change itself. The
                    // listener has already checked the box and committed the value to the
                    // "setting" file, so the file holds the state.
                    return false;
                }
            });
        }

        this.ringChooser = findPreference(BT_RING_CHOOSER);

        if (ringChooser != null) {

            // The summary shows the saved tone's title when a Uri string is stored. Otherwise it
            // falls back to the device's default notification tone, but only when that Uri exists,
            // a Ringtone is returned for it and its title is not empty.
            final String ringUri = sp.getString(BT_NOTIFY_SOUND_URI, null);
            if (!TextUtils.isEmpty(ringUri)) {
                final Uri ringtoneUri = Uri.parse(ringUri);
                Ringtone ring = RingtoneManager.getRingtone(this, ringtoneUri);
                ringChooser.setSummary(ring.getTitle(this));
            } else {
                Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(this,
                        RingtoneManager.TYPE_NOTIFICATION);
                if (null != notificationUri
                        && RingtoneManager.getRingtone(this, notificationUri) != null
                        && !TextUtils.isEmpty(RingtoneManager.getRingtone(this, notificationUri).getTitle(this))) {
                    ringChooser.setSummary(RingtoneManager.getRingtone(this, notificationUri).getTitle(this));
                }
            }
            ringChooser.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The picker opens for all ringtone types. It preselects the saved Uri if one
                    // is stored, or else the system default notification tone if there is one.
                    Intent ringIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_ALL);

                    final String ringUri = sp.getString(BT_NOTIFY_SOUND_URI, null);
                    if (!TextUtils.isEmpty(ringUri)) {
                        final Uri ringtoneUri = Uri.parse(ringUri);
                        ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                ringtoneUri);
                    } else {
                        Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(
                                SettingView.this, RingtoneManager.TYPE_NOTIFICATION);
                        if (null != notificationUri) {
                            ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                    notificationUri);
                        }
                    }
                    // The request code is 0. onActivityResult checks neither the request code nor
                    // the result code, only whether data and ringChooser are non-null.
                    startActivityForResult(ringIntent, 0);
                    return false;
                }
            });
        }

        // Updates the in-memory Variables.showNewsFeedPhoto right away. Returning true lets the
        // framework apply the change as usual, and nothing is written to sp here.
        CheckBoxPreference showPhotoPreference = (CheckBoxPreference) findPreference(BT_SHOW_NEWSFEED_PHOTO);
        if (null != showPhotoPreference) {
            showPhotoPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        Variables.showNewsFeedPhoto = (Boolean) newValue;
                    }
                    return true;
                }
            });
        }

        // Same pattern as the photo item: Variables.newsfeedRefreshAuto follows the checkbox, and
        // the change is accepted by returning true.
        CheckBoxPreference refreshPreference = (CheckBoxPreference) findPreference(BT_REFRESH_NEWSFEED);
        if (null != refreshPreference) {
            refreshPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        Variables.newsfeedRefreshAuto = (Boolean) newValue;
                    }
                    return true;
                }
            });
        }

        final Preference about = findPreference(BT_ABOUT);
        if (about != null) {
            // The version name is appended to whatever summary the item already has, once per
            // onCreate.
            about.setSummary(about.getSummary() + " " + AppConfig.getVersionName());
            about.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The about view is inflated anew on each click, and the version name is
                    // appended to the text it inflates with. The OK handler is empty, so the
                    // button only closes the dialog.
                    View about_layout = LayoutInflater.from(SettingView.this).inflate(R.layout.about_text_view, null);
                    TextView version = (TextView) about_layout.findViewById(R.id.version);
                    version.setText(version.getText() + " " + AppConfig.getVersionName());
                    new AlertDialog.Builder(SettingView.this).setIcon(R.drawable.v5_0_1_menu_icon_about)
                            .setTitle(RenrenApplication.getContext().getResources().getString(R.string.preference_misc_about))
                            .setView(about_layout)
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                    return true;
                }
            });
        }

        // A single progress dialog serves every upgrade check. Cancelling it calls stop on the
        // shared HttpProviderWrapper.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.SettingView_java_3));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.getInstance().stop();
            }
        });

        Preference canselAttion = findPreference(BT_CANSEL_ATTION);
        if (null != canselAttion) {
            canselAttion.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens ShiledFriendFragement from this activity.
                    ShiledFriendFragement.show(SettingView.this);
                    return true;
                }
            });
        }

        final Preference upgrade = findPreference(BT_UPGRADE);
        if (upgrade != null) {
            upgrade.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // Shows the progress dialog, then asks ServiceProvider for update info. Every
                    // callback, whether update, error or no update, dismisses the dialog first.
                    dialog.show();
                    ServiceProvider.getUpdateInfo(new AppConfigUtils.UpdateCallBack() {

                        @Override
                        public void onAppUpdate(int update, String latest_version, final String downloadUrl,
                                                boolean forceFlag, String msg) {
                            dialog.dismiss();
                            // forceFlag only changes the buttons: the forced dialog has a confirm
                            // button alone, and the other adds a cancel button. In both, confirm
                            // does nothing when downloadUrl is null or empty, and otherwise opens
                            // it via Methods.startDownloadWithBrowser.
                            if (forceFlag) {
                                new AlertDialog.Builder(SettingView.this)
                                        .setTitle(title)
                                        .setMessage(msg)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // 强制升级
                                                if (null == downloadUrl || downloadUrl.equals("")) {
                                                    return;
                                                }
                                                Methods.startDownloadWithBrowser(downloadUrl, SettingView.this);
                                            }
                                        }).show();

                            } else {
                                new AlertDialog.Builder(SettingView.this).setTitle(title).setMessage(msg)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (null == downloadUrl || downloadUrl.equals("")) {
                                                    return;
                                                }
                                                Methods.startDownloadWithBrowser(downloadUrl, SettingView.this);
                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        }

                        @Override
                        public void onError() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNoAppUpdate() {
                            dialog.dismiss();
                            // With no newer version available, a short toast reports that this is
                            // the latest version.
                            Methods.showToast("当前为最新版本", false);
                        }
                    });
                    return true;
                }
            });
        }

        final Preference bt_debug = findPreference(BT_DEBUG);
        // When DebugManager is enabled, the item opens DebugManagerActivity. Otherwise it is
        // removed from the "Category_misc" group, so that group must exist on the screen or this
        // line throws.
        if (DebugManager.isDebugManagerEnable()) {
            if (bt_debug != null) {
                bt_debug.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        Intent debugManagerActivity = new Intent(SettingView.this, DebugManagerActivity.class);
                        startActivity(debugManagerActivity);
                        return true;
                    }
                });
            }
        } else {
            PreferenceGroup Category_misc = (PreferenceGroup) findPreference("Category_misc");
            Category_misc.removePreference(bt_debug);
        }

        Preference helpPreference = findPreference(BT_HELP);
        if (helpPreference != null) {
            helpPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference1) {
                    LayoutInflater factory = (LayoutInflater) SettingView.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View help_layout = factory.inflate(R.layout.help_text_view, null);
                    // The layout is inflated on every click, but only the first inflation becomes
                    // part of the dialog. Later clicks just show the cached mHelpDialog again.
                    if (mHelpDialog == null) {
                        mHelpDialog = new AlertDialog.Builder(SettingView.this).setIcon(R.drawable.v5_0_1_menu_icon_help)
                                .setTitle(RenrenApplication.getContext().getResources().getString(R.string.preference_misc_help))
                                .setView(help_layout)
                                .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.contact_yes),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create();
                        mHelpDialog.show();
                    } else {
                        mHelpDialog.show();
                    }
                    return true;
                }

            });
        }

        Preference feedbackPreference = findPreference(BT_FEEDBACK);
        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference1) {
                    // Builds the feedback page URL from the session ticket, the device model, SDK
                    // level and OS release, and the app version. For example, model ABC, SDK 19
                    // and release 4.4.2 give mode=ABC-19-4.4.2.
                    String ticket = Variables.ticket;
                    String mode = Build.MODEL;
                    int sdk = Build.VERSION.SDK_INT;
                    String sysversion = Build.VERSION.RELEASE;
                    String ver = AppConfig.getVersion();
                    Bundle bundle = new Bundle();
                    bundle.putString("titleLeft", RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button));
                    bundle.putString("titleMiddle", RenrenApplication.getContext().getResources().getString(R.string.setting_feedback_title));
                    bundle.putString("url", "https://m.example/ep.do?c=8000097&sid=" + ticket + "&mode="
                            + mode + "-" + sdk + "-" + sysversion + "&ver=" + ver + "&stage=client&device=android");
                    // Opens the page in BaseWebViewFragment, with the bundle supplying the
                    // back-button text, the title and the URL.
                    TerminalIAcitvity.show(SettingView.this, BaseWebViewFragment.class, bundle);
                    // Logs a page-dispatch statistics entry with sample 1 and extra "510".
                    StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("510").commit();

                    return true;
                }
            });
        }

        Preference mPreference_Backlight = findPreference(BT_BACKLIGHT);
        if (mPreference_Backlight != null) {
            mPreference_Backlight.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog comes from mBrightnessSetting, the same object whose value
                    // onResume applies to the window.
                    mBrightnessSetting.getDialog().show();
                    return true;
                }
            });
        }

        final CheckBoxPreference isNotify = (CheckBoxPreference) findPreference(BT_NOTIFY);
        if (null != isNotify) {

            // The box defaults to checked when the key is absent.
            isNotify.setChecked(sp.getBoolean(BT_NOTIFY, true));
            isNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // The value is committed to the "setting" file before the listener returns
                    // true. Turning the option off also records local statistics code 10128.
                    sp.edit().putBoolean(BT_NOTIFY, (Boolean) newValue).commit();
                    if (!(Boolean) newValue) {
                        Methods.addLocalStatistics("10128");
                    }
                    return true;
                }
            });

        }

        // The receive, vibrate, LED, sound and sync items follow one pattern. Each loads from the
        // file with default true, and on change commits the new value and returns true so the
        // checkbox takes it.
        final CheckBoxPreference isReceiveNotify = (CheckBoxPreference) findPreference(BT_NOTIFY_RECEIVE);
        if (null != isReceiveNotify) {
            isReceiveNotify.setChecked(sp.getBoolean(BT_NOTIFY_RECEIVE, true));
            isReceiveNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    sp.edit().putBoolean(BT_NOTIFY_RECEIVE, (Boolean) newValue).commit();
                    return true;
                }
            });
        }

        final CheckBoxPreference isVibrateNotify = (CheckBoxPreference) findPreference(BT_NOTIFY_VIBRATE);
        if (null != isVibrateNotify) {
            isVibrateNotify.setChecked(sp.getBoolean(BT_NOTIFY_VIBRATE, true));
            isVibrateNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    sp.edit().putBoolean(BT_NOTIFY_VIBRATE, (Boolean) newValue).commit();
                    return true;
                }
            });
        }
        final CheckBoxPreference isLedNotify = (CheckBoxPreference) findPreference(BT_NOTIFY_LED);
        if (null != isLedNotify) {
            isLedNotify.setChecked(sp.getBoolean(BT_NOTIFY_LED, true));
            isLedNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    sp.edit().putBoolean(BT_NOTIFY_LED, (Boolean) newValue).commit();
                    return true;
                }
            });
        }
        final CheckBoxPreference isSoundNotify = (CheckBoxPreference) findPreference(BT_NOTIFY_SOUND);
        if (null != isSoundNotify) {
            isSoundNotify.setChecked(sp.getBoolean(BT_NOTIFY_SOUND, true));
            isSoundNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    sp.edit().putBoolean(BT_NOTIFY_SOUND, (Boolean) newValue).commit();
                    return true;
                }
            });
        }

        final CheckBoxPreference isSyncNotify = (CheckBoxPreference) findPreference(BT_NOTIFY_SYNC);
        if (null != isSyncNotify) {
            isSyncNotify.setChecked(sp.getBoolean(BT_NOTIFY_SYNC, true));
            isSyncNotify.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    sp.edit().putBoolean(BT_NOTIFY_SYNC, (Boolean) newValue).commit();
                    return true;
                }
            });
        }

        final CheckBoxPreference isContactUpload = (CheckBoxPreference) findPreference(BT_CONTACT_UPLOAD);
        if (null != isContactUpload) {
            // Defaults to true when never set.
            isContactUpload.setChecked(sp.getBoolean(BT_CONTACT_UPLOAD, true));
            isContactUpload.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // After committing, the change is logged and a toast matching the new state is
                    // shown: the open notice for true, the close notice for false.
                    sp.edit().putBoolean(BT_CONTACT_UPLOAD, (Boolean) newValue).commit();
                    Methods.log(null, "setting", "CHANGED---" + newValue);
                    if ((Boolean) newValue) {
                        Methods.showToast(R.string.preference_notification_contactUpload_openNotice, false);

                    } else {
                        Methods.showToast(R.string.preference_notification_contactUpload_closeNotice, false);
                    }
                    return true;
                }
            });
        }

        final CheckBoxPreference isSleepMode = (CheckBoxPreference) findPreference(BT_NOTIFY_SLEEP_MODE);
        if (null != isSleepMode) {

            // Sleep mode also defaults to true when the key is absent.
            isSleepMode.setChecked(sp.getBoolean(BT_NOTIFY_SLEEP_MODE, true));
            isSleepMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    sp.edit().putBoolean(BT_NOTIFY_SLEEP_MODE, (Boolean) newValue).commit();
                    return true;
                }
            });

        }

        specailAttention = (CheckBoxPreference) findPreference(BT_NOTIFY_SPECIAL_ATTENTION);
        if (null != specailAttention) {
            // The box starts from the cached file value and is corrected later by
            // getSpecialSettingState. A user change goes to the server through
            // setSpecialSettingState, which writes the file only when the server accepts it.
            specailAttention.setChecked(sp.getBoolean(BT_NOTIFY_SPECIAL_ATTENTION, true));
            specailAttention.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true checks the box at once. setSpecialSettingState reverts it if
                    // the server rejects the change.
                    setSpecialSettingState(((Boolean) newValue).booleanValue());
                    return true;
                }
            });
        }
        // These calls come after specailAttention is assigned, because the special-state reply
        // writes to it. The getBlockStranger reply posts a runnable that reads chatWithStranger,
        // which is assigned just below.
        setChangePasswordItem();
        getSpecialSettingState();
        getBlockStranger();

        chatWithStranger = (CheckBoxPreference) findPreference(BT_CHAT_WITH_STRANGER);
        if (null != chatWithStranger) {
            // Shows the cached value, default false, until the server's reply overwrites it.
            chatWithStranger.setChecked(sp.getBoolean(BT_CHAT_WITH_STRANGER, false));
            chatWithStranger.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value is sent to the server. Returning true shows it at once, and a
                    // failure restores the previous value through setBlockStranger's callbacks.
                    setBlockStranger((Boolean) newValue);
                    return true;
                }
            });
        }
    }

    /**
     * When LoginStatusHelper reports a login with the initial password, the item is retitled with
     * the new-password string. The click opens ChangePasswordFragment either way, and nothing
     * happens if the item is absent.
     */
    private void setChangePasswordItem() {
        Preference mPreference_ChangePassword = findPreference(BT_CHANGE_PASSWORD);
        if (null == mPreference_ChangePassword) {
            return;
        }
        boolean isInitialPwd = LoginStatusHelper.isLoginWithInitialPwd();
        if (isInitialPwd) {
            mPreference_ChangePassword.setTitle(getString(R.string.v5_7_register_change_password_title_new));
        }
        mPreference_ChangePassword.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                onChangePasswordClicked(preference);
                return false;
            }
        });
    }

    private void onChangePasswordClicked(Preference preference) {
        // Opens ChangePasswordFragment from this activity with the arguments false, false and 0.
        ChangePasswordFragment.show(SettingView.this, false, false, 0);
    }

    /**
     * Handles the ringtone picker result. When data is present, a placeholder summary is set
     * first. A picked Uri is then saved as a string and its title shown, while a null picked Uri,
     * the picker's silent choice, shows another string. When data is null, the summary and the
     * file stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data && null != ringChooser) {
            ringChooser.setSummary(RenrenApplication.getContext().getResources().getString(R.string.SettingView_java_4));
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String name = data.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
            if (null != uri) {

                // Opens a new editor on the same "setting" file that sp refers to, so the next
                // picker launch preselects this Uri.
                SharedPreferences.Editor spEdit = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
                spEdit.putString(BT_NOTIFY_SOUND_URI, uri.toString());
                spEdit.commit();
                ringChooser.setSummary(RingtoneManager.getRingtone(this, uri).getTitle(this));
            } else {
                ringChooser.setSummary(RenrenApplication.getContext().getResources()
                        .getString(R.string.SettingView_java_5));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog ignores touches outside it, but can still be cancelled with back. That cancel
     * stops HttpProviderWrapper.
     */
    private void initDialog() {
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getResources().getString(R.string.synchronize_settting_state));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HttpProviderWrapper.getInstance().stop();
            }
        });
    }

    /**
     * Rebuilds the dialog if it is null and shows it only when it is not already visible, so
     * repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mLoadingDialog == null) {
            initDialog();
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Safe to call when the dialog is null or hidden, in which case it does nothing.
     */
    private void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Asks the server for the special-attention push state. On an error-free reply, result 0 means
     * off and any other number means on; for example, result 2 gives true. The checkbox is set on
     * the UI thread, while the file write happens on the callback's own thread.
     */
    private void getSpecialSettingState() {
        Log.i("specialPush", "SettingView.getSpecialSettingState");
        ServiceProvider.getSpecialPushSettingState(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.i("specialPush", "SettingView.getSpecialSettingState response = " + response.toJsonString());

                // The reply is cast straight to JsonObject before Methods.noError checks it.
                JsonObject jsonObj = (JsonObject) response;

                if (Methods.noError(request, jsonObj)) {
                    int result = (int) jsonObj.getNum("result");
                    if (result == 0) {
                        mIsSpecialAttentionPushOn = false;
                    } else {
                        mIsSpecialAttentionPushOn = true;
                    }
                }

                SettingView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        specailAttention.setChecked(mIsSpecialAttentionPushOn);
                    }
                });
                // The value is written even when the reply had an error. In that case it is
                // whatever mIsSpecialAttentionPushOn already held, true if never changed.
                SettingView.this.sp.edit().putBoolean(BT_NOTIFY_SPECIAL_ATTENTION, mIsSpecialAttentionPushOn).commit();


            }
        });
    }

    private void setSpecialSettingState(final boolean flag) {
        Log.i("specialPush", "SettingView.setSpecialSettingState flag = " + flag);

        // The server expects 1 for on and 0 for off.
        final int updateFlag = flag ? 1 : 0;
        Log.i("specialPush", "SettingView.setSpecialSettingState updateFlag = " + updateFlag);
        ServiceProvider.setSpecialPushSettingState(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.i("specialPush", "SettingView.setSpecialSettingState response = " + response.toJsonString());

                JsonObject jsonObj = (JsonObject) response;

                // An error-free reply with result 0 counts as a failure. Any other result is a
                // success, and only then is the file updated with flag. A reply with an error
                // stores its error_code.
                if (Methods.noError(request, jsonObj)) {
                    int result = (int) jsonObj.getNum("result");
                    if (result == 0) {
                        mIsSetSuccess = false;
                    } else {
                        mIsSetSuccess = true;
                        sp.edit().putBoolean(BT_NOTIFY_SPECIAL_ATTENTION, flag).commit();
                    }
                } else {
                    // 有错误
                    mIsSetSuccess = false;
                    errorCode = (int) jsonObj.getNum("error_code");
                    Log.i("specialPush", "SettingView.setSpecialSettingState errorCode = " + errorCode);
                }

                SettingView.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // On failure, the checkbox is set back to !flag, the state before the
                        // user's change. This is needed because the change listener already
                        // accepted the new state.
                        if (!mIsSetSuccess) {
                            specailAttention.setChecked(!flag);
                            if (errorCode == -99 ||
                                    errorCode == -97) {
                                Methods.showToastByNetworkError();
                            } else {
                                Methods.showToast(getString(R.string.synchronize_settting_fail), false);
                            }
                        }
                    }
                });

            }
        }, updateFlag);
    }

    private void getBlockStranger() {
        // The listener receives the server's allow-stranger value. It commits the value to the
        // file and sets the checkbox on the application handler, so the UI update runs through
        // that handler rather than on the network thread.
        GetBlockStranger listener = new GetBlockStranger() {
            @Override
            public void onGetValue(final boolean value) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (value) {
                            sp.edit().putBoolean(BT_CHAT_WITH_STRANGER, true).commit();
                            chatWithStranger.setChecked(true);
                        } else {
                            sp.edit().putBoolean(BT_CHAT_WITH_STRANGER, false).commit();
                            chatWithStranger.setChecked(false);
                        }
                    }
                });
            }
        };
        // Sends the get node. The listener above handles the reply, and no value changes until it
        // arrives.
        new ResponsableNodeMessage<Iq, Iq>(GetBlockStranger.createNode(), listener).send();
    }

    private void setBlockStranger(final boolean value) {
        // orginValue is the inverse of the requested value as an int. Requesting true gives 0, so
        // a revert writes false; requesting false gives 1, so a revert writes true.
        final int orginValue = value ? 0 : 1;

        SetBlockStranger listener = new SetBlockStranger() {
            @Override
            public void onProcessNode(Iq paramIq) {
                // super.onProcessNode runs first, then the requested value is committed and shown
                // through the application handler.
                super.onProcessNode(paramIq);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putBoolean(BT_CHAT_WITH_STRANGER, value).commit();
                        chatWithStranger.setChecked(value);
                    }
                });
            }

            @Override
            public void onRecvErrorNode(Iq paramIq) {
                // An error node restores the pre-change value in both the file and the checkbox.
                super.onRecvErrorNode(paramIq);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putBoolean(BT_CHAT_WITH_STRANGER, orginValue != 0).commit();
                        chatWithStranger.setChecked(orginValue != 0);
                    }
                });
            }
        };
        // The set node carries 1 for true and 0 for false. The anonymous subclass adds status
        // handling on top of the listener.
        new IqNodeMessage(SetBlockStranger.createNode(value ? 1 : 0), listener) {
            @Override
            public void onStatusChanged(int status) {

                // 发送取消或失败时恢复原值
                switch (status) {
                    // Statuses 3 and 5 restore the previous value just as an error node does. Any
                    // other status leaves the value already shown.
                    case 3:
                    case 5:
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                sp.edit().putBoolean(BT_CHAT_WITH_STRANGER, orginValue != 0).commit();
                                chatWithStranger.setChecked(orginValue != 0);
                            }
                        });
                        break;
                }
            }
        }.send();
    }

    /**
     * Runs the three cache clears off the UI thread: PicDAO's picture store, Methods' file cache,
     * then ImageLoader's cache. If getDAO throws NotFoundDAOException, the two later clears are
     * skipped, because they sit in the same try block.
     */
    private class ClearPicDaoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                PicDAO picDAO = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
                picDAO.clearPicStore(SettingView.this);
                //清理Methods存储的图片
                Methods.clearFileCache(getApplicationContext());
                //清理ImageLoader缓存
                ImageLoader.clearCache();
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. It dismisses the latest progress dialog if one was made.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The clear item stays disabled for the rest of this activity's life, so another clear
            // needs the screen to be opened again.
            clear.setEnabled(false);
        }

    }

}
