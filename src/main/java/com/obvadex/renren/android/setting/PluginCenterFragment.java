/*
 * Shows three plugin switches: recommended pages, the Simi addon and DIY emotions. Each row click
 * and each SlipButton change is handled separately. The recommended-page switch is a local
 * setting, written straight to SettingManager and logged to statistics when turned on. Turning the
 * Simi switch on while the addon package still needs downloading opens OnlineApkLoadFragment, and
 * the outcome returns through onActivityResult. The DIY switch sends the new state to the server
 * through ServiceProvider behind a modal dialog; mSetDIYStatusResponse flips isDIYOpen and the
 * stored setting only on a result of 1, and otherwise changeDIYSettingFail restores the button and
 * shows a toast.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvadex.addon.onlineload.OnlineApkLoadFragment;
import com.obvadex.addon.onlineload.OnlineUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 插件中心的View
 */
public class PluginCenterFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "PluginCenterFragment";

    private ViewGroup          mContentView;
    private Context            mContext;
    private Toast              toast;
    /**
     * Created on the UI thread in onCreateView, so runnables posted to it from the response
     * callbacks change views on that thread.
     */
    private Handler            mHandler;
    private NotificationManager mNotificationManager;
    /**
     * Not loaded from SettingManager, so each new instance starts with the Simi switch off until
     * onActivityResult changes it.
     */
    private boolean            isSimiOpen;
    private boolean            isPagesOpen;
    private boolean            isDIYOpen;

    /**
     * 推荐页面
     */
    private LinearLayout mCommonPageLayout;
    private SlipButton   mCommonPageButton;
    /**
     * 小黄鸡插件
     */
    private LinearLayout mSimiPluginLayout;
    private SlipButton   mSimiPluginButton;
    /**
     * 自定义表情
     */
    private LinearLayout mDIYEmotionLayout;
    private SlipButton   mDIYEmotionButton;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup)inflater.inflate(R.layout.vc_0_0_1_setting_plugin_center, container,
                false);
        // mContext and mHandler must exist before initListeners runs, because the failure path and
        // the success response post through mHandler and build toasts with mContext.
        mContext = getActivity();
        mHandler = new Handler();
        mNotificationManager = (NotificationManager)RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        initViews();
        initListeners();
        return mContentView;
    }

    private void initViews() {
        //小黄鸡
        mSimiPluginButton = (SlipButton)mContentView.findViewById(R.id.sb_plugin_simi_btn);
        mSimiPluginButton.setStatus(isSimiOpen);
        mSimiPluginLayout = (LinearLayout)mContentView.findViewById(R.id.ll_plugin_simi);

        //推荐页
        mCommonPageButton = (SlipButton)mContentView.findViewById(R.id.sb_plugin_page_button);
        // The page and DIY switches start from their persisted state.
        isPagesOpen = SettingManager.getInstance().getPlugPageStatus();
        mCommonPageButton.setStatus(isPagesOpen);
        mCommonPageLayout = (LinearLayout)mContentView.findViewById(R.id.ll_plugin_page);

        //自定义表情
        mDIYEmotionLayout = (LinearLayout)mContentView.findViewById(R.id.ll_plugin_diy);
        isDIYOpen = SettingManager.getInstance().getPlugDIYStatus();
        mDIYEmotionButton = (SlipButton)mContentView.findViewById(R.id.sb_plugin_diy_btn);
        mDIYEmotionButton.setStatus(isDIYOpen);
    }

    private void initListeners() {
        mCommonPageLayout.setOnClickListener(this);
        mCommonPageButton.SetOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(View v, boolean CheckState) {
                // Dragging this button writes the setting immediately; this switch makes no server
                // call.
                isPagesOpen = CheckState;
                SettingManager.getInstance().setPlugPageStatus(isPagesOpen);
                if (isPagesOpen) {
                    // Logs the same SETTINGS entry as the row click in onClick, so turning the
                    // option on is counted whichever control was used.
                    StatisticsLog.SETTINGS.log().Extra1("4").commit();
                }
            }
        });
        mSimiPluginLayout.setOnClickListener(this);
        mSimiPluginButton.SetOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(View v, boolean CheckState) {
                Log.d("Jordan", "开启关闭小黄鸡");
                Log.d("Alex", "小黄鸡开关状态改变");
                // Turning the switch off does nothing here. Turning it on when the addon needs no
                // download leaves the button on without changing isSimiOpen.
                if(CheckState){
                    boolean notInstall = OnlineUtil.isAddonAPKShouldDownload(OnlineUtil.AddonAPKPckName.pulignsimi.pckName);
                    if(notInstall){
                        // Snaps the button back off before the download screen opens;
                        // onActivityResult turns it on only if that screen returns RESULT_OK.
                        mSimiPluginButton.setStatus(false);
                        Bundle argMap = new Bundle();
                        argMap.putString("apk_name", OnlineUtil.AddonAPKPckName.pulignsimi.pckName);
                        OnlineApkLoadFragment.show(getActivity(), argMap);
                    }
                }              
            }
        });
        mDIYEmotionLayout.setOnClickListener(this);
        mDIYEmotionButton.SetOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(View v, boolean CheckState) {
                // Sends a request only when the button disagrees with the confirmed state, so
                // isDIYOpen stays unchanged until the server answers.
                if(isDIYOpen != CheckState)
                    changeDIYSetting();
            }
        });
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_plug_center_title);
    }

    /**
     * Static so the static show and hide helpers and the static mOpenDIYResponse reach the same
     * dialog; only one dialog is tracked at a time.
     */
    private static AlertDialog mChangeSettingDlg;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_plugin_simi:
                Log.d("Jordan", "开启关闭小黄鸡");
                // Toggles isSimiOpen without moving the button, which follows only through
                // onActivityResult. The download screen opens only when the new state is on and
                // the addon must still be downloaded.
                isSimiOpen = !isSimiOpen;
                if(isSimiOpen && OnlineUtil.isAddonAPKShouldDownload(OnlineUtil.AddonAPKPckName.pulignsimi.pckName)){
                    Bundle argMap = new Bundle();
                    argMap.putString("apk_name", OnlineUtil.AddonAPKPckName.pulignsimi.pckName);
                    OnlineApkLoadFragment.show(getActivity(), argMap);
                }
                break;
            case R.id.ll_plugin_page:
                // Unlike the button listener, the row click must also move the button itself to
                // match the new state.
                isPagesOpen = !isPagesOpen;
                mCommonPageButton.setStatus(isPagesOpen);
                SettingManager.getInstance().setPlugPageStatus(isPagesOpen);
                if (isPagesOpen) {
                    StatisticsLog.SETTINGS.log().Extra1("4").commit();
                }
                break;
            case R.id.ll_plugin_diy:
                // The row click always sends a request without comparing states, because the
                // target is simply the opposite of isDIYOpen.
                changeDIYSetting();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Casey", "plingCenterFragment");
        // Only request code 17 is handled. Other request codes, and result codes other than OK and
        // CANCELED, leave the Simi switch as it is.
        if(requestCode == 17){
            if(resultCode == Activity.RESULT_OK){
                isSimiOpen = true;
                mSimiPluginButton.setStatus(true);
            }else if(resultCode == Activity.RESULT_CANCELED){
                isSimiOpen = false;
                mSimiPluginButton.setStatus(false);
            }
        }
    }
    
    /**
     * Builds a new dialog from a custom layout on each call and stores it in the static field,
     * replacing any earlier reference.
     */
    private static void showDIYSettingChangeDlg(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.diy_change_dialog_layout,null);
        builder.setView(dialog);
        mChangeSettingDlg = builder.create();
        mChangeSettingDlg.show();
    }
    
    /**
     * Does nothing when no dialog exists or it is already closed, so the responses can call it on
     * every path.
     */
    private static void hideDIYSettingChangeDlg(){
        if(mChangeSettingDlg != null && mChangeSettingDlg.isShowing())
            mChangeSettingDlg.dismiss();
    }
    
    /**
     * Static response that can only turn DIY on. On a result of 1 it stores true in SettingManager
     * without touching this fragment's button. Every failure shows the same toast through the
     * application context, because a static field has no fragment context.
     */
    private static INetResponse mOpenDIYResponse = new INetResponse() {
        String hint = "网络连接失败，请稍后再试";
        @Override
        public void response(INetRequest request, JsonValue value) {
            hideDIYSettingChangeDlg();
            // The four failure branches (not a JSON object, an error reported by Methods.noError,
            // no result key, result not 1) differ only in their log line.
            if (null != value && value instanceof JsonObject) {
                JsonObject obj = (JsonObject) value;
                if (Methods.noError(request, obj)) {
                    if(obj.containsKey("result")){
                        if(obj.getNum("result") == 1){
                            Log.d("Alex::外部打开DIY表情", "设置成功");
                            SettingManager.getInstance().setPlugDIYStatus(true);
                        }else{
                            Log.d("Alex::外部打开DIY表情", "DIY表情设置失败1");
                            Toast.makeText(RenrenApplication.getContext(), hint, Toast.LENGTH_SHORT).show();
                        }                            
                    }else{
                        Log.d("Alex::外部打开DIY表情", "DIY表情设置失败2");
                        Toast.makeText(RenrenApplication.getContext(), hint, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("Alex::外部打开DIY表情", "DIY表情设置失败3");
                    Toast.makeText(RenrenApplication.getContext(), hint, Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d("Alex::外部打开DIY表情", "DIY表情设置失败4");
                Toast.makeText(RenrenApplication.getContext(), hint, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * Response for changeDIYSetting; it dismisses the modal dialog first, whichever way the
     * response goes.
     */
    private INetResponse mSetDIYStatusResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue jsonValue) {
            hideDIYSettingChangeDlg();
            if (null != jsonValue && jsonValue instanceof JsonObject) {
                JsonObject obj = (JsonObject) jsonValue;
                if (Methods.noError(req, obj, false)) {
                    if(obj.containsKey("result")){
                        if(obj.getNum("result") == 1){
                            Log.d("Alex::PluginCenterFragment", "设置成功");
                            // Posted to mHandler so the button and the setting change on the UI
                            // thread. isDIYOpen is inverted, which makes it match the value that
                            // changeDIYSetting sent.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isDIYOpen = !isDIYOpen;
                                    mDIYEmotionButton.setStatus(isDIYOpen);
                                    SettingManager.getInstance().setPlugDIYStatus(isDIYOpen);
                                }
                            },0);                            
                        }else{
                            Log.d("Alex::PluginCenterFragment", "DIY表情设置失败1");
                            changeDIYSettingFail();
                        }                            
                    }else{
                        Log.d("Alex::PluginCenterFragment", "DIY表情设置失败2");
                        changeDIYSettingFail();
                    }
                } else {
                    Log.d("Alex::PluginCenterFragment", "DIY表情设置失败3");
                    changeDIYSettingFail();
                }
            }else {
                Log.d("Alex::PluginCenterFragment", "DIY表情设置失败4");
                changeDIYSettingFail();
            }
        }
    };

    /**
     * Sends 1 to enable when DIY is currently off and 0 to disable when it is on; for example,
     * isDIYOpen false sends 1. isDIYOpen itself changes only in the success response.
     */
    private void changeDIYSetting() {
        showDIYSettingChangeDlg(getActivity());
        ServiceProvider.setDIYEmotionInfo(mSetDIYStatusResponse, isDIYOpen ? 0 : 1);
    }
      
    /**
     * Resets the button to isDIYOpen after 100 ms, undoing the user's drag, and shows the toast
     * after 400 ms. Any toast still showing from an earlier failure is cancelled first so they do
     * not queue.
     */
    private void changeDIYSettingFail() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDIYEmotionButton.setStatus(isDIYOpen);
            }
        }, 100);

        if (toast != null) {
            toast.cancel();
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
                toast = Toast.makeText(mContext, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT);
                toast.show();
            }
        }, 400);
    }
    
}
