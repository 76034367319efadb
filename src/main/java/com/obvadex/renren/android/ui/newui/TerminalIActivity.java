/*
 * Hosts one fragment chosen at runtime: the launching intent carries the fragment class name and
 * an argument bundle, and onCreate loads that class through the class loader and pushes it
 * together with the static fragmentFields map. Callers build the intent through WrapIntent,
 * usually via the static show and showForResult methods, which store their field map in that
 * static just before starting the activity. Intents carrying SHARE_ACTION take a separate path
 * that updates ThirdAppShare's counters and routes to the recent session fragment. If user info
 * cannot be loaded on that path, the args are parked in the static shareBundle and the activity
 * finishes. onDestroy reports a share cancel for the two session-list fragments once
 * thirdAppShareCancel is above 1.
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
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.lib.im.fragments.ChatSessionListFragment;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 为所有fragment提供统一activity承载
 */
public class TerminalIActivity extends BaseActivity {

    /**
     * Final name of the hosted fragment; onCreate assigns it only after routing, and onDestroy
     * compares it with the two session-list names.
     */
    private String fragmentName = null;
    private static final String RECENT_SESSION_CONTENT_FRAGMENT = RecentSessionContentFragment.class.getName();
    private static final String CONTACT_CONTENT_FRAGMENT = ChatSessionListFragment.class.getName();
    public static final String SHARE_ACTION = "com.meltavex.android.action.SHARE";
    /**
     * Share args kept across instances: set when a share arrives before user info loads, then
     * taken and cleared by the next onCreate whose intent names no fragment.
     */
    public static Bundle shareBundle = null;
    private static final String APP_LINK = "http://appbox.example/app/t/";
    /**
     * Called after the default back handling, when set through setOnBackList.
     */
    private OnBackListener onBackList;
    //用于接收外界设置的fragment所需参数
    protected static HashMap<String, Object> fragmentFields = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at 0; the share path sets 1 while user info loads and 2 once the share proceeds,
        // and only values above 1 make onDestroy report a cancel.
        thirdAppShareCancel = 0;
        BaseLayout layout = new BaseLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        try {
            // Each mode in the array is applied in turn, so the last one wins. A missing bundle
            // throws NullPointerException here, which is caught so the layout still gets set.
            Bundle bundle = getIntent().getBundleExtra("the_fragment_args");
            int [] softMode = bundle.getIntArray("value_soft_input_mode");
            if (softMode != null) {
                for (int i = 0; i < softMode.length; i++) {
                    getWindow().setSoftInputMode(softMode[i]);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(layout);
        layout.showTabHost(false);
        VarComponent.init(this);
        Intent intent = this.getIntent();
        // This local shadows the field of the same name, so fallback routing can change it before
        // it is stored.
        String fragmentName = intent.getStringExtra("the_show_fragment");
        Bundle args = intent.getBundleExtra("the_fragment_args");
        if(SHARE_ACTION.equals(intent.getAction())){
            // If no share activity has been counted, the list left from an earlier share is
            // dropped so the else branch starts fresh.
            if(ThirdAppShare.activitiesCount == 0 && ThirdAppShare.activityNum!= null){
                ThirdAppShare.activityNum.clear();
                ThirdAppShare.activityNum = null;
            }
            // A non-empty list gets the current count appended; for example, a count of 2 with
            // list [0] gives [0, 2]. Otherwise the count restarts at 0 with list [0].
            if(ThirdAppShare.activityNum!= null && ThirdAppShare.activityNum.size()> 0){
                ThirdAppShare.activityNum.add(ThirdAppShare.activitiesCount);
            }else{

                ThirdAppShare.activitiesCount = 0;
                ThirdAppShare.activityNum = new ArrayList<Integer>();
                ThirdAppShare.activityNum.add(0);
            }
            // Clears any parked bundle so an older share is not resumed in place of this one.
            shareBundle = null;
            // On the share path, args come from the "args" extra, not "the_fragment_args".
            args = intent.getBundleExtra("args");
            if(args!= null && Variables.ticket!= null){
                String appId = args.getString("appId");
                // The app URL is added only when a ticket exists; the appId is placed in the path
                // and the ticket in the query.
                String url = APP_LINK + appId + "?sid=" + Variables.ticket + "&os=2";
                args.putString("appurl", url);
            }
            // No args means nothing to share, so the activity closes before any share state is
            // touched.
            if(args ==  null){
                finish();
                return;
            }
            messageKey = args.getString("messageKey");
            ThirdAppShare.setAppInfo(args.getString("appId"),
                    args.getString("appname"),
                    args.getString("appicon"));
            ThirdAppShare.getAppInfo(args.getString("appId"));
            args.putLong("useId", 0);
            args.putLong("orgin_userid", 0);
            args.putInt("action_type", 7);
            // Index of the top entry in Variables.activityStack; an empty stack gives -1.
            args.putInt("activityCount", Variables.activityStack.size()-1);
            // With no user id, user info is loaded first. If that fails, the activity is counted,
            // the args are parked in shareBundle and the activity finishes, leaving the resume to
            // a later onCreate.
            if(Variables.user_id == 0){
                thirdAppShareCancel = 1;
                boolean loadUserSus = loadUserInfo();
                if(!loadUserSus){
                    ThirdAppShare.activitiesCount = ThirdAppShare.activitiesCount + 1;
                    shareBundle = args;
                    finish();
                    return;
                }
            }
            thirdAppShareCancel = 2;
            fragmentName = RECENT_SESSION_CONTENT_FRAGMENT;
        }
        // Resumes a parked share only when the intent names no fragment, and clears it so it is
        // used once.
        if(shareBundle!=null&&TextUtils.isEmpty(fragmentName)){
            args=shareBundle;
            fragmentName=RECENT_SESSION_CONTENT_FRAGMENT;
            shareBundle=null;
        }
        // A non-empty messageType marks a message flow: its messageKey is kept and the state is
        // set to 2, so onDestroy will report a cancel.
        if(args != null){
            if(!TextUtils.isEmpty(args.getString("messageType"))){
                messageKey= args.getString("messageKey");
                thirdAppShareCancel = 2;
            }
        }
        if(TextUtils.isEmpty(fragmentName)){
            this.finish();
            return;
        }
        // -1 means no tab was requested, and the tab is copied only when there is a bundle to hold
        // it.
        int fragmentTab = intent.getIntExtra("the_selected_tab", -1);
        if(fragmentTab != -1 && args != null){
            args.putInt("the_selected_tab", fragmentTab);
        }
        Class<? extends BaseFragment> clazz = null;
        try {
             // An unknown class name leaves clazz null, and the activity then finishes below.
             clazz = (Class<? extends BaseFragment>)this.getClassLoader().loadClass(fragmentName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        this.fragmentName = fragmentName;
        // Counts this activity for ThirdAppShare when it hosts a session-list fragment in state 2;
        // onDestroy uses the same condition.
        if(thirdAppShareCancel > 1 && (RECENT_SESSION_CONTENT_FRAGMENT.equals(this.fragmentName) || CONTACT_CONTENT_FRAGMENT.equals(this.fragmentName))){
            ThirdAppShare.activitiesCount = ThirdAppShare.activitiesCount + 1;
        }
        if(clazz != null){
            // fragmentFields holds whatever map the last WrapIntent.show or showForResult stored.
            pushFragment(clazz, args, fragmentFields);
        }else {
            finish();
        }

        //判断是否开启启动转场动画
        Serializable obj = intent.getSerializableExtra("start_activity_with_ainm_type");
        // The transition runs only when the extra is an ActivityAnimationType; any other type is
        // ignored.
        if(obj!= null && obj instanceof AnimationManager.ActivityAnimationType){
            AnimationManager.overridePendingTransition(this, true, (AnimationManager.ActivityAnimationType)obj);
        }
    }

    @Override
    public boolean supportFragment() {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the same init as onCreate again, since the activity can come back from stopped
        // without a new onCreate.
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
        if(thirdAppShareCancel > 1 && (RECENT_SESSION_CONTENT_FRAGMENT.equals(this.fragmentName) || CONTACT_CONTENT_FRAGMENT.equals(this.fragmentName))){
            // Uses the messageKey captured in onCreate; it is null if no share or message args
            // supplied it.
            ThirdAppShare.shareCancel(this, messageKey);
        }
        VarComponent.destoryRootActivity();
        super.onDestroy();
    }


    /**
     * Show variants do nothing when context or class is null.
     */
    public static void show(Context context, final Class<?> clazz, Bundle args){
        show(context, clazz, args, null);
    }

    public static void show(Context context,final Class<?> clazz, Bundle args, HashMap<String, Object> fieldsMap){
        if(context != null && clazz != null){
            WrapIntent wrapIntent = new WrapIntent(context, clazz, args,fieldsMap);
            wrapIntent.show();
        }
    }

    public static void show(Context context,final Class<?> clazz, Bundle args, HashMap<String, Object> fieldsMap, boolean withAnim){
        if(context != null && clazz != null){
            WrapIntent wrapIntent = new WrapIntent(context, clazz, args,fieldsMap).enableActivityWithAnimation(withAnim);
            wrapIntent.show();
        }
    }

    public static void showForResult(Context context, final Class<?> clazz, Bundle args, int requestCode){
        showForResult(context, clazz, args, requestCode, null);
    }

    /**
     * Adds the is_start_activity_forresult extra before starting for a result.
     */
    public static void showForResult(Context context, final Class<?> clazz, Bundle args, int requestCode, HashMap<String, Object> fieldsMap){
        WrapIntent wrapIntent = new WrapIntent(context, clazz, args,fieldsMap).startActivityForResult();
        wrapIntent.showForResult(requestCode);
    }

    /**
     * Builds the launching intent; its extra keys match the ones onCreate reads.
     */
    public static  class  WrapIntent{
        private Intent intent = null;
        private HashMap<String, Object> fieldsMap;
        private Context context =null;
        /**
         * A null context falls back to the application context; activityclss picks the activity
         * that will host the fragment.
         */
        public WrapIntent(Context context, final Class<?>clazz, Bundle args, HashMap<String, Object> fieldsMap , final Class<?> activityclss){
            if(context == null)
                context = RenrenApplication.getContext();
            this.context = context;
            intent = new Intent(context, activityclss);
            intent.putExtra("the_show_fragment", clazz.getName());
            intent.putExtra("the_fragment_args", args);
            this.fieldsMap = fieldsMap;

        }

        /**
         * Passes the fragment by name rather than by class, and adds the loader class name under
         * "the_dynamic_loader_apk".
         */
        public WrapIntent(Context context,Class<?> dynamicLoaderClass, final String clazzName, Bundle args, HashMap<String, Object> fieldsMap , final Class<?> activityclss){
            if(context == null)
                context = RenrenApplication.getContext();
            this.context = context;
            intent = new Intent(context, activityclss);
            intent.putExtra("the_show_fragment", clazzName);
            intent.putExtra("the_fragment_args", args);
            intent.putExtra("the_dynamic_loader_apk", dynamicLoaderClass.getName());
            this.fieldsMap = fieldsMap;
        }

        public WrapIntent(Context context,final Class<?>clazz, Bundle args, HashMap<String, Object> fieldsMap){
            this(context, clazz, args, fieldsMap, TerminalIActivity.class);
        }

        public WrapIntent enableActivityWithAnimation(boolean enable){
            if(intent!=null)
                intent.putExtra("is_start_activity_with_ainm", enable);

            return this;
        }

        /**
         * 设置选择的子tab
         * @param idx － tabhost的索引
         */
        public WrapIntent selectTabsIndex(int idx){
            // onCreate copies this tab into the fragment args only when a bundle was supplied.
            if(intent!=null)
                intent.putExtra("the_selected_tab", idx);

            return this;
        }

        protected WrapIntent startActivityForResult(){
            if(intent!=null)
                intent.putExtra("is_start_activity_forresult", true);
            return this;
        }

        public Intent getIntent(){
            return intent;
        }

        public void show(){
            // The next onCreate reads this static, so a second show before that activity is
            // created replaces the map.
            fragmentFields = fieldsMap;
            // A non-Activity context must start activities in a new task; setFlags replaces any
            // flags already on the intent.
            if(!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void showForResult(int requestCode){
            // Same static hand-off as show, read by the next onCreate.
            fragmentFields = fieldsMap;
            if(!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    public interface OnBackListener{
        /**
         * 回调接口触发onbackpress事件
         */
        void onBackPressed();
    }

    /**
     * 设置监听器
     */
    public void setOnBackList(OnBackListener onb){
        this.onBackList = onb;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the listener.
        super.onBackPressed();
        if(onBackList != null){
            onBackList.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("zxc", "onActivityResult "+requestCode +resultCode+" data "+data);
        if(data != null){
            Log.d("zxc", "data String "+data.toString());
        }
    }
}
