/*
 * Hosts one fragment from AddonConstants.ShareUGCData, chosen in onCreate from the intent: a
 * third-party login type when login_type is given, otherwise the common-share flag. It is also the
 * landing point for SDK callbacks: new intents, WeChat onResp calls and activity results are
 * routed by type to the fragment that shareData returns at that moment. The static show helpers
 * launch it without transition animation. The ShareModel variant starts it for a result and
 * listens on EventBus for an EventShare that fills in that result. A static Handler set by one
 * show variant lives until finish clears it.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obvadex.addon.base.AddonConstants;
import com.obvadex.addon.base.AddonLoader;
import com.obvadex.renren.android.event.EventShare;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both the Weibo response constants interface and the WeChat event handler, so either
 * SDK can call back into this activity.
 */
public class WXEntryActivity extends FragmentActivity implements WBConstants.Response,
        IWXAPIEventHandler {

    public final static String IS_FROM_NEWSFEDD_SHARE_CARD = "is_from_newsfeed_share_card";
    public final static String IS_FROM_PROFILE_SHARE_CARD = "is_from_profile_share_card";
    public final static String IS_FROM_NEWTASK_SHARE_CARD = "is_from_newtask_share_card";
    public final static String IS_FROM_WHERE = "is_from_where";

    public final static String CALL_TYPE = "call_type";

    public final static int CALL_TYPE_FOR_SHARE_CARD = 1;
    public final static int CALL_TYPE_FOR_RANKING_LIST = 2;

    /**
     * Static so other classes can reach it through getHandler; it is set only by show(Activity,
     * Handler, Bundle) and cleared in finish.
     */
    private static Handler mHandler;

    /**
     * Created with the activity and never reassigned, so getPackageResourcePath answers with the
     * loader's apk file path.
     */
    private AddonLoader loader = new AddonLoader(this);
    private AssetManager assetManager;
    private Resources resources;
    private Resources.Theme theme;
    private static ClassLoader classLoader;
    /**
     * Stays true until onCreate has set the content view; while it is true, getTheme returns the
     * framework theme even if theme is set.
     */
    private boolean keepTheme = true;
    private FragmentManager fragmentManager;
    private Fragment fragment;


    /**
     * Decides which fragment is hosted; onCreate builds it and onResp rebuilds it for every WeChat
     * response.
     */
    AddonConstants.ShareUGCData shareData;
    boolean isCommonShare = false;
    // 判断是否为第三方登录
    boolean isThirdLogin = false;
    // 判断第三方登录的类型
    private int loginType = -1;

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static void show(Activity activity, Handler handler, Bundle bundle) {
        // The only show variant that sets the static handler; the others leave whatever value is
        // already there.
        setHandler(handler);
        Intent starter = new Intent(activity, WXEntryActivity.class);
        starter.putExtras(bundle);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    public static void show(Activity activity, Bundle bundle) {
        Intent starter = new Intent(activity, WXEntryActivity.class);
        starter.putExtras(bundle);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Shares the model straight to its target (no picker), for a result: request code 4113,
     * extras "shareStatus" (true once the platform reports success) and "shareModel".
     */
    public static void show(Activity activity, ShareModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("title", model.getTitle());
        bundle.putString("description", model.getDescription());
        bundle.putString("type", model.getType());
        bundle.putString("img_url", model.getCompress_url());
        bundle.putString("share_url", model.getShare_url());
        bundle.putString("share_wx_url", model.getShareWxUrl());
        bundle.putLong("source_id", model.getSource_id());
        bundle.putLong("onwerid", model.getOwner_id());
        bundle.putString("actor_Name", model.getActor_Name());
        // any share_type above 0 shares at once; this one matches no preset, so share_to decides
        bundle.putInt("share_type", 100);
        String[] targets = {"", "wx", "pyq", "qq", "qz", "wb_web"};
        // shareTo indexes targets: 1 gives wx and 5 gives wb_web, while 0, negative values and
        // values of 6 or more give an empty string.
        bundle.putString("share_to", model.shareTo > 0 && model.shareTo < targets.length ? targets[model.shareTo] : "");
        bundle.putSerializable("shareModel", model);
        Intent starter = new Intent(activity, WXEntryActivity.class);
        starter.putExtras(bundle);
        activity.startActivityForResult(starter, 4113);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The model of a share started by show(Activity, ShareModel); null for the other forms.
     */
    private ShareModel resultShareModel;

    @Subscribe
    public void onEvent(EventShare event) {
        // Only fills in the result and leaves the activity open; a later back press replaces this
        // with RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("shareStatus", event.shareState);
        data.putExtra("shareModel", resultShareModel);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same condition onCreate used to register, so only instances that
        // were started for a result are on the bus.
        if (resultShareModel != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A shareModel extra, present only for show(Activity, ShareModel), makes this instance
            // listen for EventShare so the caller gets a result.
            resultShareModel = (ShareModel) intent.getSerializableExtra("shareModel");
            if (resultShareModel != null) {
                EventBus.getDefault().register(this);
            }
            isCommonShare = intent.getBooleanExtra("is_common_share", false);
            // -1 means no login. When a type is given, is_third_login defaults to true and the
            // type is cached, so onResp can rebuild the same fragment choice for a WeChat auth
            // response.
            if (intent.getIntExtra("login_type", -1) != -1) {
                isThirdLogin = intent.getBooleanExtra("is_third_login", true);
                loginType = intent.getIntExtra("login_type", -1);
                //缓存当前第三方类型
                SettingManager.getInstance().setThirdLoginType(loginType);
            }
        }
        if (isThirdLogin) {
            shareData = new AddonConstants.ShareUGCData(loginType);
        } else {
            shareData = new AddonConstants.ShareUGCData(isCommonShare);
        }

        // Extras are read and shareData is built before super.onCreate runs.
        super.onCreate(savedInstanceState);
        FrameLayout wrapper = new FrameLayout(this);
        // android.R.id.primary serves as the fragment container id.
        wrapper.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setId(android.R.id.primary);
        setContentView(wrapper);
        // From here on, getTheme returns the theme field whenever that field is non-null.
        keepTheme = false;

        // Any failure while creating or attaching the fragment is only logged, and the activity is
        // left with an empty container.
        try {
            fragment = shareData.getAddonLunchFragment();
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.primary, fragment);
            transaction.commit();
            Log.d("yaojingwa", "load fragment success");
        } catch (Exception e) {

            Log.d("yaojingwa", "exception:" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this latest intent instead of the launching one.
        setIntent(intent);

        if (null != shareData) {
            // Each fragment type receives the intent through its own responseWB. A WXLogin
            // fragment instead has the WeChat API parse the intent, which calls back onReq or
            // onResp on this activity; any other fragment type ignores it.
            Fragment f = shareData.getAddonLunchFragment();
            if (null == f) {
                return;
            }
            if (f instanceof WXEntryFragment)
                ((WXEntryFragment) f).responseWB(intent);
            else if (f instanceof QQLogin)
                ((QQLogin) f).responseWB(intent);
            else if (f instanceof WEIBOLogin)
                ((WEIBOLogin) f).responseWB(intent);
            else if (f instanceof WXLogin) {

                WXAPIFactory.createWXAPI(
                        this, ThirdConstant.WX_APP_ID, false)
                        .handleIntent(intent, this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity with RESULT_CANCELED, replacing any result set by onEvent, and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public AssetManager getAssets() {
        // This override and the three after it return the framework value while their field is
        // null.
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public Resources getResources() {
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public Resources.Theme getTheme() {
        return keepTheme || theme == null ? super.getTheme() : theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader == null ? super.getClassLoader() : classLoader;
    }

    @Override
    public String getPackageResourcePath() {
        return loader == null ? super.getPackageResourcePath() : loader.getApkLoader().getApkFilePath();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("yaojingwa", "onReq 微信");

    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            // A WeChat login response rebuilds shareData from the login type cached by onCreate;
            // any other response rebuilds it from the common-share flag.
            if (baseResp instanceof SendAuth.Resp) {
                loginType = SettingManager.getInstance().getThirdLoginType();

                shareData = new AddonConstants.ShareUGCData(loginType);
                fragment = shareData.getAddonLunchFragment();
            } else {
                shareData = new AddonConstants.ShareUGCData(isCommonShare);

            }
            Log.d("yaojingwa", "WXEntryActivity onResp");

            if (null != shareData) {
                fragment = shareData.getAddonLunchFragment();
                if (null == fragment) {
                    return;
                }
                // Share fragments and WeChat login fragments get the response; any other fragment
                // type skips it.
                if (fragment instanceof WXEntryFragment) {
                    ((WXEntryFragment) fragment).onResp(baseResp);
                } else if (fragment instanceof WXLogin) {
                    ((WXLogin) fragment).onResp(baseResp);
                }
            }

        } catch (IllegalArgumentException e) {
            // Errors from building or dispatching are printed and swallowed, so the SDK callback
            // returns normally.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 微信分享会调用onResp；微信授权也会调用onResp，useType代表是否为公用的微信分享或第三方登录
    public static void show(Activity target, Bundle bundle, boolean useType) {
        Intent starter = new Intent(target, WXEntryActivity.class);
        // The flag is added before the bundle's extras, so a bundle that holds is_common_share
        // overrides useType.
        starter.putExtra("is_common_share", useType);
        if (bundle != null) {
            starter.putExtras(bundle);
        }
        target.startActivity(starter);
        target.overridePendingTransition(0, 0);
    }

    // 第三方登录
    public static void show(Activity target, Bundle bundle, int useType) {
        Intent starter = new Intent(target, WXEntryActivity.class);
        // As above, a login_type inside the bundle overrides useType because the bundle's extras
        // are added after it.
        starter.putExtra("login_type", useType);
        if (bundle != null) {
            starter.putExtras(bundle);
        }
        target.startActivity(starter);
        target.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != shareData) {
            // Every result, whatever its request code, goes to the fragment shareData returns now;
            // without such a fragment the result is dropped.
            Fragment f = shareData.getAddonLunchFragment();
            if (null == f) {
                return;
            }
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Static state is cleared before finishing, so a later launch does not see this instance's
        // handler or class loader.
        mHandler = null;
        classLoader = null;
        super.finish();
        // Suppresses the closing animation, matching the zero transitions used by every show
        // variant.
        overridePendingTransition(0, 0);
    }

    /**
     * Completion callbacks for the two platforms, one for WeChat and one for Weibo.
     */
    public interface ShareResultListener {
        void onWXShareDone();

        void onWeiboShareDone();
    }
}
