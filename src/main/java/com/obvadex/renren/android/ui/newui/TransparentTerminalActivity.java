/*
 * Shows a fragment, named by class in the launching intent, inside a BaseLayout set 200 dp below
 * the top of an outer layout; tapping the uncovered area finishes. The static show methods build
 * the intent with WrapIntent and store the field map in static fragmentFields just before
 * starting, and onCreate hands that map to pushFragment. A share action instead rebuilds the
 * arguments and updates ThirdAppShare's counters. When no user is loaded, it parks them in
 * shareBundle for a later launch.
 */
package com.obvadex.renren.android.ui.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatContactContentFragment;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TransparentTerminalActivity extends BaseActivity {
    /**
     * One-shot flag: show with isTransparent sets it, and the next onCreate reads it to make the
     * BaseLayout transparent and then clears it.
     */
    private static boolean mIsTransparent;

    public static final String SHARE_ACTION = "com.meltavex.android.action.SHARE";

    /**
     * Prefix of the appurl built for a shared app: the prefix, then the appId, then the ticket as
     * sid, then os=2.
     */
    private static final String APP_LINK = "https://apps.example/app/t/";

    private static final String RECENT_SESSION_CONTENT_FRAGMENT = RecentSessionContentFragment.class.getName();

    private static final String CONTACT_CONTENT_FRAGMENT = ChatContactContentFragment.class.getName();

    /**
     * Share arguments kept when onCreate had to finish before a user was loaded; a later onCreate
     * with no fragment name picks them up and clears this field.
     */
    public static Bundle shareBundle;
    /**
     * Saved in onCreate so onDestroy can tell whether one of the two chat fragments was shown.
     */
    private String fragmentName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch starts at 0; the share path sets 1 while user info is pending and 2 once a
        // chat fragment will show. Only values above 1 raise activitiesCount and trigger
        // shareCancel in onDestroy.
        thirdAppShareCancel = 0;
        LinearLayout Lp = new LinearLayout(TransparentTerminalActivity.this);
        Lp.setBackgroundResource(R.color.transparent);
        final BaseLayout baseLayout = new BaseLayout(this);
        if (mIsTransparent) {
            baseLayout.setTransparent();
            baseLayout.setBackgroundResource(R.color.transparent);
        } else {
            baseLayout.setBackgroundResource(R.color.white);
        }
        mIsTransparent = false;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 200 dp top margin leaves a strip of the outer layout uncovered, and a tap there
        // reaches the finish listener below.
        params.topMargin = Methods.computePixelsWithDensity(200);
        baseLayout.setLayoutParams(params);
        Lp.addView(baseLayout);
        Lp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
        setContentView(Lp);
        baseLayout.showTabHost(false);
        VarComponent.init(this);
        Intent intent = getIntent();
        String nameFragment = intent.getStringExtra("the_show_fragment");
        Bundle args = intent.getBundleExtra("the_fragment_args");
        if (SHARE_ACTION.equals(intent.getAction())) {
            // A list left over after the count fell to 0 is discarded. A missing or empty list
            // then restarts as [0] with the count reset; otherwise the current count is appended,
            // so a count of 2 with [0, 1] gives [0, 1, 2].
            if (ThirdAppShare.activitiesCount == 0 && ThirdAppShare.activityNum != null) {
                ThirdAppShare.activityNum.clear();
                ThirdAppShare.activityNum = null;
            }
            if (ThirdAppShare.activityNum == null || ThirdAppShare.activityNum.size() <= 0) {
                ThirdAppShare.activitiesCount = 0;
                ThirdAppShare.activityNum = new ArrayList<>();
                ThirdAppShare.activityNum.add(0);
            } else {
                ThirdAppShare.activityNum.add(ThirdAppShare.activitiesCount);
            }
            shareBundle = null;
            // The share action carries its arguments under "args", replacing any read from
            // the_fragment_args.
            args = intent.getBundleExtra("args");
            // appurl is added only when a ticket exists; for appId 42 it ends in
            // 42?sid=<ticket>&os=2.
            if (null != args
                    && null != Variables.ticket) {
                args.putString("appurl", APP_LINK + args.getString("appId") + "?sid="
                        + Variables.ticket + "&os=2");
            }
            if (null == args) {
                finish();
                return;
            } else {
                messageKey = args.getString("messageKey");
                ThirdAppShare.setAppInfo(args.getString("appId"),
                        args.getString("appname"), args.getString("appicon"));
                ThirdAppShare.getAppInfo(args.getString("appId"));
                args.putLong("useId", 0);
                args.putLong("orgin_userid", 0);
                args.putInt("action_type", 7);
                args.putInt("activityCount", Variables.activityStack.size() - 1);
                // A user_id of 0 means no user is loaded; if loadUserInfo also fails, the
                // arguments are parked in shareBundle, the count is raised and the activity
                // closes.
                if (Variables.user_id == 0) {
                    thirdAppShareCancel = 1;
                    if (!loadUserInfo()) {
                        ThirdAppShare.activitiesCount++;
                        shareBundle = args;
                        finish();
                        return;
                    }
                }
                thirdAppShareCancel = 2;
                nameFragment = RECENT_SESSION_CONTENT_FRAGMENT;
            }
        }
        // A launch with no fragment name resumes a parked share, showing the recent-session
        // fragment with the saved arguments.
        if (shareBundle != null && TextUtils.isEmpty(nameFragment)) {
            args = shareBundle;
            nameFragment = RECENT_SESSION_CONTENT_FRAGMENT;
            shareBundle = null;
        }
        // Arguments with a messageType also mark a share in progress, so closing the activity
        // reports a cancel.
        if (args != null && !TextUtils.isEmpty(args.getString("messageType"))) {
            this.messageKey = args.getString("messageKey");
            thirdAppShareCancel = 2;
        }

        if (TextUtils.isEmpty(nameFragment)) {
            finish();
            return;
        }

        // A tab index given through selectTabsIndex is copied into the args; -1 means none was
        // given, and the index is dropped when there are no args.
        int index = intent.getIntExtra("the_selected_tab", -1);
        if (index != -1 && args != null) {
            args.putInt("the_selected_tab", index);
        }

        Class cls = null;
        try {
            // The fragment class is loaded by name; if it is not found, the stack trace is printed
            // and the activity finishes instead of pushing.
            cls = getClassLoader().loadClass(nameFragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        fragmentName = nameFragment;
        // Paired with the check in onDestroy: a chat fragment shown during a share raises
        // activitiesCount here.
        if (thirdAppShareCancel > 1 && (RECENT_SESSION_CONTENT_FRAGMENT.equals(fragmentName)
                || CONTACT_CONTENT_FRAGMENT.equals(fragmentName))) {
            ++ThirdAppShare.activitiesCount;
        }
        if (null != cls) {
            pushFragment(cls, args, fragmentFields);
        } else {
            finish();
        }
        Serializable animType = intent.getSerializableExtra("start_activity_with_ainm_type");

        // An animation is applied only when this extra holds an ActivityAnimationType.
        if (animType != null && (animType instanceof AnimationManager.ActivityAnimationType)) {
            AnimationManager.overridePendingTransition(this, true, (AnimationManager.ActivityAnimationType) animType);
        }
    }

    private void bindEvent() {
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
    public boolean supportFragment() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides out to the bottom, matching the slide-in from the bottom that
        // WrapIntent.show sets.
        overridePendingTransition(0, R.anim.activity_switch_anim_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Reports the share as cancelled under the same condition that raised activitiesCount in
        // onCreate.
        if (thirdAppShareCancel > 1 && (RECENT_SESSION_CONTENT_FRAGMENT.equals(fragmentName)
                || CONTACT_CONTENT_FRAGMENT.equals(fragmentName))) {
            ThirdAppShare.shareCancel(this, messageKey);
        }
        VarComponent.destoryRootActivity();
        super.onDestroy();
    }

    /**
     * Builds the launch intent for a fragment and starts it, passing the field map to the new
     * activity through the static fragmentFields.
     */
    public static class WrapIntent {

        private Intent intent = null;

        private Context context;

        private HashMap<String, Object> fieldsMap;

        public WrapIntent(Context context, Class<?> targetFragment, Bundle args, HashMap<String, Object> fieldsMap) {
            this(context, targetFragment, args, fieldsMap, TransparentTerminalActivity.class);
        }

        public WrapIntent(Context context, Class<?> targetFragment, Bundle args, HashMap<String, Object> fieldsMap,
                          Class<?> cls) {
            // A null context falls back to the application context, for which show adds
            // FLAG_ACTIVITY_NEW_TASK.
            if (null == context) {
                context = RenrenApplication.getContext();
            }

            this.context = context;

            this.intent = new Intent(context, cls);
            // The fragment travels as its class name, which onCreate loads again through the class
            // loader.
            intent.putExtra("the_show_fragment", targetFragment.getName());
            intent.putExtra("the_fragment_args", args);

            this.fieldsMap = fieldsMap;
        }

        public WrapIntent(Context context, Class<?> loaderClass, String className, Bundle args,
                          HashMap<String, Object> map, Class<?> cls) {
            if (null == context) {
                context = RenrenApplication.getContext();
            }
            this.context = context;
            this.intent = new Intent(context, cls);

            intent.putExtra("the_show_fragment", className);
            intent.putExtra("the_fragment_args", args);
            // For a fragment named only by a string, the loader class name goes in
            // the_dynamic_loader_apk.
            intent.putExtra("the_dynamic_loader_apk", loaderClass.getName());

            this.fieldsMap = map;
        }

        public WrapIntent enableActivityWithAnimation(boolean enable) {
            if (intent != null)
                intent.putExtra("is_start_activity_with_ainm", enable);
            return this;
        }

        public WrapIntent selectTabsIndex(int index) {
            if (intent != null)
                intent.putExtra("the_selected_tab", index);
            return this;
        }

        protected WrapIntent startActivityForResult() {
            if (intent != null) {
                intent.putExtra("is_start_activity_forresult", true);
            }
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        public void show() {
            // Set before startActivity so the new activity's onCreate can read it; the field is
            // shared, so the latest show wins.
            fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_switch_anim_bottom_in,
                        0);
            }
        }

        /**
         * 打开一个Activity，并等待返回结果
         * @param requestCode 请求码
         */
        public void showForResult(int requestCode) {
            fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    protected static HashMap<String, Object> fragmentFields;

    public static void show(Context context, Class<?> targetFragment, Bundle args) {
        show(context, targetFragment, args, null);
    }

    /**
     * Sets the static transparency flag, then does the normal show.
     */
    public static void show(Context context, Class<?> targetFragment, Bundle args, boolean isTransparent) {
        mIsTransparent = isTransparent;
        show(context, targetFragment, args, null);
    }

    public static void show(Context context, Class<?> targetFragment, Bundle args, HashMap<String, Object> map) {
        // A null context or fragment class makes show do nothing.
        if (null != context && null != targetFragment) {
            new WrapIntent(context, targetFragment, args, map).show();
        }
    }

    public static void show(Context context, Class<?> targetFragment, Bundle args, HashMap<String, Object> map,
                            boolean start_activity_with_anim) {
        if (null != context && null != targetFragment) {
            new WrapIntent(context, targetFragment, args, map).enableActivityWithAnimation(start_activity_with_anim)
                    .show();
        }
    }

    public static void showForResult(Context context, Class<?> targetFragment, Bundle bundle, int requestCode) {
        showForResult(context, targetFragment, bundle, requestCode, null);
    }

    public static void showForResult(Context context, Class<?> targetFragment, Bundle args, int requestCode,
                                     HashMap<String, Object> map) {
        // Marks the intent with is_start_activity_forresult, then starts it for the request code.
        new WrapIntent(context, targetFragment, args, map).startActivityForResult().showForResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("zxc", "onActivityResult "+requestCode+resultCode+" data "+data);
        if(null != data)
            Log.d("zxc", "data String "+data.toString());

    }
}
