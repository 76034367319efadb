/*
 * Hosts a single fragment inside an otherwise empty activity. Callers use show or WrapIntent,
 * which put the fragment class name under "the_show_fragment" and its Bundle under
 * "the_fragment_args"; onCreate loads that class and pushes it. Values that cannot go in a Bundle
 * travel through the static fragmentFields map, which is set just before the activity starts.
 * Intents with SHARE_ACTION take a separate path: it updates the ThirdAppShare counters, may park
 * the share in shareBundle until a user is loaded, and routes it to the recent-session fragment.
 * onDestroy reports a cancel for those sessions.
 */
package com.obvadex.renren.android.ui.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatContactContentFragment;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Android外部调用内部（Fragment）的宿主Activity
 * 该Activity用于宿主Fragment做为内容，最外层嵌套的容器
 * 使用方法：
 * 跳转：TerminalIAcitvity.show(this, DemoFragment.class, null);
 */
public class TerminalIAcitvity extends BaseActivity {

    private static final String RECENT_SESSION_CONTENT_FRAGMENT = RecentSessionContentFragment.class.getName();
    private static final String CONTACT_CONTENT_FRAGMENT = ChatContactContentFragment.class.getName();

    /**
     * Static, so WrapIntent.show writes it and the next onCreate reads it; if two launches
     * overlap, the last write wins.
     */
    protected static HashMap<String, Object> fragmentFields;

    private String fragmentName = null;
    public static final String SHARE_ACTION = "com.meltavex.android.action.SHARE";
    /**
     * Holds share arguments when no user could be loaded; the next launch that names no fragment
     * picks them up and clears the field.
     */
    public static Bundle shareBundle;
    private static final String APP_LINK = "http://appbox.example/app/t/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values used below are 0 for a normal launch, 1 for a share waiting on user info and 2
        // for a share routed to a chat fragment. Only values above 1 trigger the cancel report.
        thirdAppShareCancel = 0;
        BaseLayout layout = new BaseLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(lp);
        // Each soft input mode is applied in order, so the last one stays in effect. A launch
        // without an args bundle ends up in the catch and only prints the error.
        try {
            Intent argsIntent = getIntent();
            Bundle bundle = argsIntent.getBundleExtra("the_fragment_args");
            int[] modes = bundle.getIntArray("value_soft_input_mode");
            if (modes!=null) {
                for (int i = 0; i < modes.length; i++) {
                    getWindow().setSoftInputMode(modes[i]);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(layout);
        layout.showTabHost(false);

        VarComponent.init(this);
        Intent intent = this.getIntent();
        String tabId = intent.getStringExtra("the_show_fragment");
        Bundle args = intent.getBundleExtra("the_fragment_args");
        if(SHARE_ACTION.equals(intent.getAction())) {
            // When no share activity is counted, the old list is dropped.
            if (ThirdAppShare.activitiesCount == 0 && ThirdAppShare.activityNum!=null) {
                ThirdAppShare.activityNum.clear();
                ThirdAppShare.activityNum = null;
            }
            // A non-empty list gets the current count appended; otherwise the counters restart
            // with a list holding 0.
            if (ThirdAppShare.activityNum!=null&&ThirdAppShare.activityNum.size() > 0 ) {
                ThirdAppShare.activityNum.add(ThirdAppShare.activitiesCount);
            } else {
                ThirdAppShare.activitiesCount = 0;
                ThirdAppShare.activityNum = new ArrayList<Integer>();
                ThirdAppShare.activityNum.add(0);
            }

            shareBundle = null;
            // Share launches carry their arguments under "args", not under the usual fragment-args
            // key. The appurl entry is added only when a ticket exists.
            args = intent.getBundleExtra("args");
            if (args != null && Variables.ticket != null) {
                args.putString("appurl", APP_LINK + args.getString("appId")
                        + "?sid=" + Variables.ticket + "&os=2");
            }
            // A share without arguments has nothing to show, so the activity closes at once.
            if (args == null) {
                this.finish();
                return;
            }

            messageKey = args.getString("messageKey");

            ThirdAppShare.setAppInfo(args.getString("appId"), args.getString("appname"), args.getString("appicon"));
            ThirdAppShare.getAppInfo(args.getString("appId"));
            args.putLong("useId", 0);
            args.putLong("orgin_userid", 0);
            args.putInt("action_type", 7);

            // Records the activity stack size minus one.
            args.putInt("activityCount", Variables.activityStack.size() - 1);
            // With no user id it tries loadUserInfo. On failure it counts the activity, parks the
            // arguments in shareBundle and closes, so a later launch can resume the share.
            if (Variables.user_id == 0) {
                thirdAppShareCancel = 1;
                boolean flag = loadUserInfo();
                if(!flag){
                    ThirdAppShare.activitiesCount++;
                    shareBundle = args;
                    finish();
                    return;
                }
            }
            thirdAppShareCancel = 2;
            tabId = RECENT_SESSION_CONTENT_FRAGMENT;
        }

        // Resumes a parked share only when this launch names no fragment of its own.
        if (shareBundle != null && TextUtils.isEmpty(tabId)) {
            tabId = RECENT_SESSION_CONTENT_FRAGMENT;
            args = shareBundle;
            shareBundle = null;
        }

        // Any arguments carrying a messageType also mark the launch as a share session, which
        // onDestroy will report.
        if (args != null && !TextUtils.isEmpty(args.getString("messageType"))) {
            messageKey = args.getString("messageKey");
            thirdAppShareCancel = 2;
        }

        if(TextUtils.isEmpty(tabId)){
            this.finish();
            return;
        }

        // The tab index is copied into the fragment arguments only when the extra is present and
        // arguments exist.
        int selectTabIndex = intent.getIntExtra("the_selected_tab", -1);
        if (selectTabIndex != -1 && args != null) {
            args.putInt("the_selected_tab", selectTabIndex);
        }

        // A name that cannot be loaded leaves caClass null, which closes the activity below.
        Class caClass = null;
        try {
            caClass = this.getClassLoader().loadClass(tabId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        fragmentName = tabId;

        // Only a share session shown in one of the two chat fragments is counted; onDestroy checks
        // the same condition before reporting the cancel.
        if (thirdAppShareCancel>1 && (RECENT_SESSION_CONTENT_FRAGMENT.equals(fragmentName) || CONTACT_CONTENT_FRAGMENT.equals(fragmentName))) {
            ThirdAppShare.activitiesCount++;
        }
        if(null != caClass) {
            pushFragment(caClass, args, fragmentFields);
        }
        else {
            this.finish();
        }

        // Applies the transition animation only when the extra holds an ActivityAnimationType.
        Object data = intent.getSerializableExtra("start_activity_with_ainm_type");
        if(data!=null && data instanceof AnimationManager.ActivityAnimationType){
            AnimationManager.overridePendingTransition(this,true,(AnimationManager.ActivityAnimationType)data);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        VarComponent.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Uses the same condition that counted the session in onCreate.
        if (thirdAppShareCancel>1 &&
                (RECENT_SESSION_CONTENT_FRAGMENT.equals(fragmentName) || CONTACT_CONTENT_FRAGMENT.equals(fragmentName)))
        {
            ThirdAppShare.shareCancel(this, messageKey);
        }
        VarComponent.destoryRootActivity();
        super.onDestroy();
    }


    //------------------------------------------------------------------------------------
    // wrap util
    //------------------------------------------------------------------------------------

    public static void show(Context context, Class<?> fragmentClass, Bundle args){
        show(context,fragmentClass,args,null);
    }

    /**
     * fragment 界面跳转唯一入口+参数
     * @param context 上下文
     * @param fragmentClass 目标fragment
     * @param args 参数
     * @param fieldsMap 在控件不可序列化的状态下使用的传值方式
     */
    public static void show(Context context, Class<?> fragmentClass, Bundle args,
                            HashMap<String, Object> fieldsMap) {
        // A null context or class makes the call do nothing.
        if(context==null || fragmentClass==null) return;
        new WrapIntent(context, fragmentClass, args, fieldsMap).show();
    }

    /**
     * @param flag  切换动画
     */
    public static void show(Context context, Class<?> fragmentClass, Bundle args,
            HashMap<String, Object> fieldsMap,boolean flag) {
        if(context==null || fragmentClass==null) return;
        new WrapIntent(context, fragmentClass, args, fieldsMap)
        .enableActivityWithAnimation(flag)
        .show();
    }

    public static void showForResult(Context context, Class<?> fragmentClass, Bundle args, int requestCode) {
        showForResult(context, fragmentClass, args, requestCode, null);
    }

    public static void showForResult(Context context, Class<?> fragmentClass, Bundle args,
                                     int requestCode, HashMap<String, Object> fieldsMap) {
        // Marks the intent as started for a result, then launches it with the given request code
        // from the context.
        new WrapIntent(context, fragmentClass, args, fieldsMap)
                .startActivityForResult()
                .showForResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("zxc", "onActivityResult " + requestCode + resultCode + " data " + data);
        if (data != null) {
            Log.d("zxc", "data String " + data.toString());
        }
    }

    /**
     * Builds the launch Intent for a fragment host. Chained setters add extras and return the same
     * instance, then show or showForResult starts the activity.
     */
    public static class WrapIntent{

        private Intent intent = null;
        private Context context;
        private HashMap<String, Object> fieldsMap;

        public WrapIntent(Context context, Class<?> fragmentClass, Bundle args,
                HashMap<String, Object> fieldsMap) {
            this(context, fragmentClass, args, fieldsMap, TerminalIAcitvity.class);
        }
        
        /**
         * The loader string goes under "the_show_fragment" and the fragment class name under
         * "the_dynamic_loader_apk", unlike the other constructor, which puts the class name under
         * "the_show_fragment".
         */
        public WrapIntent(Context context, Class<?> fragmentClass, String loader, Bundle args,
                HashMap<String, Object> fieldsMap, Class<?> activityClass) {
        	// A null context falls back to the application context; because that is not an
        	// Activity, show then adds FLAG_ACTIVITY_NEW_TASK.
        	if(context == null) {
        		context = RenrenApplication.getContext();
        	}
            this.context = context;
            intent = new Intent(context, activityClass);
            this.intent.putExtra("the_show_fragment", loader);
            this.intent.putExtra("the_fragment_args", args);
            this.intent.putExtra("the_dynamic_loader_apk", fragmentClass.getName());
            this.fieldsMap = fieldsMap;
		}

        public WrapIntent(Context context, Class<?> fragmentClass, Bundle args,
                HashMap<String, Object> fieldsMap, Class<?> activityClass) {
        	if(context == null) {
        		context = RenrenApplication.getContext();
        	}
            this.context = context;
            intent = new Intent(context, activityClass);
            this.intent.putExtra("the_show_fragment", fragmentClass.getName());
            this.intent.putExtra("the_fragment_args", args);
            this.fieldsMap = fieldsMap;
        }
        /**
         *  enable
         * @param enable
         * true :如果是Activity跳转则开启动画
         * false :Activity跳转关闭动画
         */
        public WrapIntent enableActivityWithAnimation(boolean enable){
            if(intent!=null){
                intent.putExtra("is_start_activity_with_ainm", enable);
            }
            return this;
        }


        /**
         * 设置点击底部选中哪个菜单
         * @param index 选中的具体菜单的索引
         */
        public WrapIntent selectTabsIndex(int index){
            if(intent != null){
                intent.putExtra("the_selected_tab", index);
            }
            return this;
        }

        /**
         * 此方法用于处理 startActivityForResult 的 activty 跳转返回问题。
         */
        protected WrapIntent startActivityForResult(){
            if(intent!=null){
                intent.putExtra("is_start_activity_forresult", true);
            }
            return this;
        }

        public Intent getIntent(){
            return intent;
        }

        public void show() {
        	// Set before starting so the new activity's onCreate sees it; a null map also clears
        	// any map left over from earlier.
        	TerminalIAcitvity.fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                // setFlags replaces any flags already on the intent instead of adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void showForResult(int requestCode) {
            TerminalIAcitvity.fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(intent,requestCode);
        }

    }

    @Override
    public boolean supportFragment() {
        return true;
    }
}
