package com.obvadex.renren.android.desktop.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.action.bean.ActionConfigBean;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.listeners.DismissResultListener;
import com.obvadex.renren.android.common.managers.DialogWindowManager;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.like.LikeExecutor;
import com.obvadex.renren.android.login.views.AddPwdDialog;
import com.obvadex.renren.android.login.views.InformationMonitoringDialog;
import com.obvadex.renren.android.model.operations.LoginRecordUtil;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.net.SettingNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.AccountLogoutDialogUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ActionDialog;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonString;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Description:
 * 主页面一些信息的网络检测初始化服务
 * add actions like {@link MainInitializeService#start(Activity)}
 * handler this actions in this class {@link #onHandleIntent(Intent)}
 * <p>
 * 在主页面调用 MainInitializeService.start(this); 来启动
 */
public class MainInitializeService extends IntentService {
    /**
     * Action string that start() sets and onHandleIntent() checks; an intent with any other action
     * skips the init work but still goes through the foreground and image-callback steps.
     */
    private static final String ACTION_INIT_WHEN_MAIN_CREATE = "common.services.action.main.INIT";

    /**
     * IntentService needs a no-argument constructor so the system can create it; the name passed
     * up is used for its worker thread.
     */
    public MainInitializeService() {
        super("MainInitializeService");
    }

    /**
     * On API 26 and above the service is started with startForegroundService, which obliges it to
     * call startForeground soon; onStartCommand does this before any work is queued, so slow
     * network steps cannot delay it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainInitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_MAIN_CREATE);
        //适配8.0开启一个前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time; performMainInit mostly
        // posts work elsewhere and returns quickly, so the foreground call below follows right
        // after.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_MAIN_CREATE.equals(action)) {
                performMainInit();
            }
        }
        //适配8.0以上以前台通知运行服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ID is the current millisecond time modulo 10000, so it is in 0..9999; for
            // example a time ending in 1234567 gives 4567. It differs from the ID 1 used in
            // onStartCommand.
            final int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
            // Uses the same channel ID as onStartCommand; creating a channel whose ID already
            // exists does not add a second channel.
            NotificationChannel channel = new NotificationChannel("hh", "内容初始化", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            //适配8.0以上
            Notification notification = new Notification.Builder(getApplicationContext(), "hh").build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // Registers the asset-loading callback with the native image library; the second argument
        // is what the library later passes back as arg to the callback methods.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
    }

    private void performMainInit() {
        // The UI-related checks run inside a post to the application handler, while LikeExecutor
        // init below stays on the worker thread and can run before them. Every queue entry added
        // here ends in listener.onDismiss() on each path, whether or not a dialog appears.
        RenrenApplication.getApplicationHandler().post(() -> {
            isShowEditPwdDialog();
            // Entry 99 posts again to the application handler before starting the account check,
            // so the check starts from that handler's thread when the queue runs the entry.
            DialogWindowManager.instance().addWindowToQueue(99, listener -> RenrenApplication.getApplicationHandler().post(()->accountIsMobile(listener)));
            DialogWindowManager.instance().addWindowToQueue(98,listener->initIsShowAddPwdDialog(listener));
            //请求弹窗配置接口
            requestActionDialog();
            //检测隐私设置
            getPrivacyStatus();
            /**
             * 贴图滤镜内容加载
             */
            getFilters();
        });
        /**
         * 点赞初始化
         */
        LikeExecutor.SINGLETON.init();
    }

    private void accountIsMobile(DismissResultListener listener) {
        // Either reset flag being true shows the information dialog, and closing that dialog
        // completes the queue entry. Every other outcome completes the entry at once: a non-OK
        // result, a request failure, or an exception inside the try block.
        PersonaNetManager.checkAccountOrName(CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                try {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) commonHttpResult.data;
                        // A missing key yields null, and unboxing it throws; the catch below then
                        // completes the queue entry instead of showing a dialog.
                        boolean accountReset = ((boolean) data.get("accountReset"));
                        boolean nicknameReset = ((boolean) data.get("nicknameReset"));
                        if (nicknameReset || accountReset) {
                            showInformationMonitoringDialog(listener);
                            return;
                        }
                        listener.onDismiss();
                    } else {
                        listener.onDismiss();
                    }
                } catch (Exception e) {
                    listener.onDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                listener.onDismiss();
            }
        });
    }

    /**
     * 显示信息监管dialog
     */
    private void showInformationMonitoringDialog(DismissResultListener listener) {
        RenrenApplication.getApplicationHandler().post(() -> {
            InformationMonitoringDialog informationMonitoringDialog = new InformationMonitoringDialog(RenrenApplication.getTopActivity());
            informationMonitoringDialog.show();
            // The dismiss listener is attached after show(); closing the dialog is what lets the
            // dialog queue move on.
            informationMonitoringDialog.setOnDismissListener(dialog -> listener.onDismiss());
        });
    }

    private void isShowEditPwdDialog() {
        // A non-empty stored string is the message for a pending password-change prompt. It is
        // read on the calling thread and captured by the posted lambda.
        String isShowEditPwd = SPUtil.getString("IS_SHOW_EDIT_PWD_STRING", "");
        RenrenApplication.getApplicationHandler().post(() -> {
            if (!TextUtils.isEmpty(isShowEditPwd)) {
                // The stored value is cleared before the dialog shows, so the prompt appears once
                // even if this runs again.
                SPUtil.putString("IS_SHOW_EDIT_PWD_STRING", "");
                AccountLogoutDialogUtils.getInstance().showIOSChooseDialog(RenrenApplication.getTopActivity(), isShowEditPwd, "返回", "修改密码", type -> {
                    // Choice 100 opens the password web page. Debug builds whose test API URL
                    // contains the test host switch to the test page.
                    if (type == 100) {
                        String url = "https://www.app.example/recall/#/selectMode/password";
                        String mcsUrl = ServiceProvider.getM_test_apiUrl();
                        if (BuildConfig.DEBUG && !TextUtils.isEmpty(mcsUrl) && mcsUrl.contains("test.app.example")) {
                            url = "http://activity.app.example/recall/#/selectMode/password";
                        }
                        CustomWebActivity.show(RenrenApplication.getTopActivity(), url, true, true, true, false, false);
                    }
                });

            }
        });

    }

    private void initIsShowAddPwdDialog(DismissResultListener listener) {
        // When the callback reports true, the add-password dialog is shown unless this user's
        // stored timestamp is under a week old; a false result completes the queue entry without a
        // dialog.
        PersonaNetManager.checkPassWordStatus(new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                if (result) {
                    // The key includes the current user ID, so each account keeps its own
                    // timestamp; the default of 0 means none is stored, and the dialog shows at
                    // once.
                    long time = SPUtil.getLong("IS_SHOW_ADD_DIALOG_TIME" + Variables.user_id, 0);
                    if (time != 0) {
                        long spaceTime = System.currentTimeMillis() - time;
                        // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. A timestamp 8
                        // days old gives about 691,200,000, which is larger, so the dialog shows;
                        // one 3 days old gives 259,200,000, so the entry completes.
                        long oneWeekTime = 7 * 24 * 60 * 60 * 1000;
                        if (spaceTime > oneWeekTime) {
                            RenrenApplication.getApplicationHandler().post(() -> showAddPWdDialog(listener));
                        } else {
                            listener.onDismiss();
                        }
                    } else {
                        RenrenApplication.getApplicationHandler().post(() -> showAddPWdDialog(listener));
                    }
                } else {
                    listener.onDismiss();
                }
            }
        });
    }

    private void showAddPWdDialog(DismissResultListener listener) {
        RenrenApplication.getApplicationHandler().post(() -> {
            // Skipped when there is no top activity or it is finishing, because a dialog needs a
            // live window; the queue entry is then completed at once.
            if (RenrenApplication.getTopActivity() != null && !RenrenApplication.getTopActivity().isFinishing()) {
                AddPwdDialog addPwdDialog = new AddPwdDialog(RenrenApplication.getTopActivity());
                // show() can throw if the window token is no longer valid. On failure the queue
                // entry is completed at once.
                try {
                    addPwdDialog.show();
                } catch (Exception e) {
                    listener.onDismiss();
                    return;
                }
                addPwdDialog.setOnButtonClickListener(buttonType -> {
                    // Button 0 only completes the queue entry. Button 1 completes it and then
                    // opens the bind-password page, using the test page in debug builds.
                    if (buttonType == 0) {
                        listener.onDismiss();
                    } else if (buttonType == 1) {
                        listener.onDismiss();
                        String urlPwd;
                        if (BuildConfig.DEBUG) {
                            urlPwd = "http://activity.app.example/recall/#/bindPW";
                        } else {
                            urlPwd = "https://www.app.example/recall/#/bindPW";
                        }
                        CustomWebActivity.showRequest(RenrenApplication.getTopActivity(), urlPwd, true);
                    }
                });
                addPwdDialog.setOnDismissListener(dialog -> {
                    listener.onDismiss();
                });
            } else {
                listener.onDismiss();
            }
        });
    }

    private void requestActionDialog() {
        // The login record is read once, before the request. The same bean is updated and saved
        // only when the queue entry actually shows the dialog.
        UserLoginRecordBean loginRecordBean = LoginRecordUtil.getInstance().get();
        ServiceProvider.getActionDialogConfig(new ResponseListener<String>() {
            @Override
            public void onSuccess(String json, String extra) {
                // A config identical to the last one saved (compared with "\r\n" removed, as it is
                // saved) is ignored, so each distinct config is shown once.
                if (!TextUtils.isEmpty(json) && !TextUtils.equals(loginRecordBean.actionDialogConfigJson, json.replace("\r\n", ""))) {
                    json = json.replace("\r\n", "");
                    boolean isJson = GsonUtils.getInstance().isJson(json);
                    if (isJson) {
                        JsonValue jsonValue = JsonParser.parse(json);
                        // Valid JSON that is not an object, such as an array, ends here without
                        // queuing a dialog.
                        if (jsonValue instanceof JsonObject == false) {
                            return;
                        }
                        final JsonObject jsonObject = (JsonObject) jsonValue;
                        final String image = jsonObject.getString("pageIcon");
                        final String gotoPage = jsonObject.getString("goto");
                        // "hyb" may come as a number or a numeric string: 1 and "1" both give 1. A
                        // non-numeric string such as "abc" or an absent key leaves it at 0.
                        int addJs = 0;
                        if (jsonObject.getJsonValue("hyb") instanceof JsonNum) {
                            addJs = ((int) (jsonObject.getNum("hyb")));
                        } else if (jsonObject.getJsonValue("hyb") instanceof JsonString) {
                            String hybStr = jsonObject.getString("hyb");
                            try {
                                addJs = Integer.parseInt(hybStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both the icon and the goto target are required; without either, nothing
                        // is queued and the config is not saved.
                        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(gotoPage)) {
                            return;
                        }
                        // Copies into effectively final locals so the queued lambda can capture
                        // them.
                        final int finalAddJs = addJs;
                        String finalResult = json;

                        DialogWindowManager.instance().addWindowToQueue(97, listener -> {
                            RenrenApplication.getApplicationHandler().post(() -> {
                                // The config is recorded as seen only when entry 97 runs. If the
                                // entry never runs, the same config passes the comparison on the
                                // next start and is queued again.
                                loginRecordBean.actionDialogConfigJson = finalResult;
                                LoginRecordUtil.getInstance().save(loginRecordBean);
                                ActionDialog.showActionDialog(RenrenApplication.getTopActivity(), new ActionConfigBean(image, gotoPage, finalAddJs), dialog -> {
                                    listener.onDismiss();
                                });
                            });
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String json, String message) {
                // The failure callback only tests the message and takes no action, so a failed
                // request leaves nothing queued.
                if (GsonUtils.getInstance().isJson(message)) {

                }
            }
        });
    }

    private void getFilters() {
        // Skips the request when filters are already loaded in memory; parseFilters fills this
        // list, so later calls in the same process return here.
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            return;
        }
        L.e("getFilters");
        ServiceProvider.getFilters(new ResponseListener<String>() {
            @Override
            public void onSuccess(String json, String extra) {
                // A null body is ignored. Malformed JSON, or a "filters" value that is not an
                // array, throws and is caught below.
                if (json == null) {
                    return;
                }
                try {
                    JSONObject objs = new JSONObject(json);
                    if (objs.has("filters")) {
                        JSONArray array = objs.getJSONArray("filters");
                        if (array != null && array.length() > 0) {
                            parseFilters(array);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int errorCode, String json, String message) {

            }
        });
    }

    private void parseFilters(JSONArray array) {
        // Each array entry is parsed on its own; an entry missing any of the six fields throws
        // JSONException and is skipped while the rest are kept. For example, 5 entries with one
        // lacking "param" give a list of 4.
        List<FilterInfo> filterInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                FilterInfo info = new FilterInfo();
                info.desc = object.getString("desc");
                info.icon = object.getString("icon");
                info.intensity = (float) object.getDouble("intensity");
                info.maxIntensity = (float) object.getDouble("maxIntensity");
                info.name = object.getString("name");
                info.param = object.getString("param");
                filterInfoList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The parsed list goes to the draft helper, and a separate copy goes to ImageEditManager.
        // If every entry failed, that list is empty, so getFilters requests again on its next
        // call.
        DraftHelper.INSTANCE.saveFilters(filterInfoList);
        ImageEditManager.getInstance().filterInfoList = new ArrayList<>(filterInfoList);
    }

    private void getPrivacyStatus() {
        // Only the feed view time range setting is requested; the loops below still check each
        // detail's type before using it.
        List<Integer> configTypes = new ArrayList<>();
        configTypes.add(SettingNetManager.FEED_VIEW_TIME_RANGE_CONFIG);
        SettingNetManager.batchget(configTypes, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonSettingBean settingBean = (CommonSettingBean) successOb;
                    if (ErrorCodeManager.isSucess(settingBean.errorCode, settingBean.errorMsg)) {
                        if (settingBean.data != null && settingBean.data.userConfigDetail != null) {
                            List<CommonSettingBean.DataEntity.UserConfigDetailEntity> userConfigDetail = settingBean.data.userConfigDetail;
                            if (userConfigDetail.size() > 0) {

                                for (int i = 0; i < userConfigDetail.size(); i++) {
                                    List<CommonSettingBean.DataEntity.UserConfigDetailEntity.UserConfigDetailsEntity> configDetails = userConfigDetail.get(i).userConfigDetails;
                                    if (configDetails.size() > 0) {
                                        for (int j = 0; j < configDetails.size(); j++) {
                                            int configChoose = configDetails.get(j).configChoose;
                                            int configType = configDetails.get(j).configType;

                                            // Each matching detail reloads the login record,
                                            // writes configChoose into feedPrivacyTime and saves
                                            // it; if several match, the last one wins.
                                            if (configType == SettingNetManager.FEED_VIEW_TIME_RANGE_CONFIG) {
                                                UserLoginRecordBean userLoginRecordBean = LoginRecordUtil.getInstance().get();
                                                userLoginRecordBean.feedPrivacyTime = configChoose;
                                                LoginRecordUtil.getInstance().save(userLoginRecordBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

    /**
     * 适配8.0
     *
     * @param intent  意图
     * @param flags   标记
     * @param startId id
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //适配8.0以上开启服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs when the start request arrives, before the intent is queued to the worker
            // thread, and calls startForeground with ID 1 right away, as startForegroundService
            // requires. onHandleIntent later calls it again with its own ID.
            NotificationChannel channel = new NotificationChannel("hh", "内容初始化", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(getApplicationContext(), "hh").build());
        }
        // Delegating to IntentService queues the intent for onHandleIntent and returns its start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The native image library calls this when it needs an image by name. The name is opened from
     * the app's assets and decoded into a Bitmap; a missing asset is logged and yields null.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);

            AssetManager am = RenrenApplication.getContext().getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (final IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }
            try {
                // decodeStream returns null when the asset is not a decodable image. The finally
                // block closes the stream whether decoding succeeds, returns null or throws.
                return BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("libCGE_java", "Can not close file " + name);
                }
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled as soon as the library reports it is done, so Java code must
            // not keep or reuse it after this callback.
            bmp.recycle();
        }
    };
}
