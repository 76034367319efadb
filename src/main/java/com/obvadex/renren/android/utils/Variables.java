/*
 * Keeps process-wide static state for the client: the logged-in user, device identity, screen
 * metrics, unread counters, chat and live flags, and the stack of open activities. init fills the
 * device fields from the telephony and wifi services, falls back to the wifi MAC when no IMEI can
 * be read, records the screen size, applies metrics once and builds the default head bitmap.
 * setDensity re-reads metrics from an activity's display. The activity methods lock on
 * activityStack itself, and clear resets the user fields and counters on logout.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.news.PushCommonNewsDataHolder;
import com.obvadex.renren.android.news.SpecialAttentionFeedPushManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Process-wide state of the client: the logged-in user, the device, the screen, counters of
 * unread news and the stack of open activities.
 */
public class Variables {

    /** Client id sent to the servers. */
    public static final int appid = 100000;
    public static String apikey = "";
    public static String secretkey = "";

    /* logged-in user */
    public static long user_id;
    /**
     * String fields here start as "" rather than null, so callers can test length() without a null
     * check; clear resets most of them back to "".
     */
    public static String user_name = "";
    public static String head_url = "";
    public static String headFrameUrl = "";
    public static String account = "";
    public static String password = "";
    public static String ticket = "";
    public static String webTicket = "";
    public static String uniqKey = "";
    public static String lastAccount = "";
    /**
     * phoneNumber has no initializer, so it stays null until assigned; clear does not touch it.
     */
    public static String phoneNumber;
    public static String thirdToken = "";
    public static String thirdLoginOpenID = "";
    public static String third_login_gender = "";
    public static String openId = "";
    public static int loginType;
    public static int fill_stage;
    public static int login_count;
    public static long userState;
    public static boolean is_vip;
    public static int vipLevel;
    public static String vipUrl = "";
    public static String vipIconUrl = "";
    public static boolean is_live_vip;
    public static boolean isVj;
    public static boolean isStar;
    public static boolean isAnchor;
    public static boolean isMale;
    public static boolean flagVerify;
    public static JsonObject userInfo;
    public static ArrayList<String> nameOrderById = new ArrayList<String>();
    public static boolean useMainHeadUrl = true;
    /**
     * Built by init from the common default head drawable, and rebuilt on a later init when null
     * or recycled; it stays null if drawing fails.
     */
    public static Bitmap headImageDefault;

    /* device */
    public static String IMEI = "";
    public static String IMSI = "";
    /**
     * Filled by init from the wifi connection info, or "" when that is unavailable; init also
     * copies it into IMEI when no IMEI was read.
     */
    public static String mac = "";
    public static String operator = "";
    /**
     * Raw pixel size in the orientation current when init ran, written as width*height, for
     * example "1080*1920".
     */
    public static String screen = "";
    public static String ua = "";
    public static String pubdate = "";
    public static String Xiaomi_token = "";
    public static String Huawei_token = "";
    public static String Oppo_token = "";
    public static String Vivo_token = "";

    /* screen */
    public static float density;
    public static float scaledDensity;
    /**
     * The smaller screen side, so the value does not depend on orientation: a 1920x1080 landscape
     * display still gives 1080.
     */
    public static int screenWidthForPortrait;
    public static int screenHeightForPortrait;
    /**
     * Seeded with screenHeightForPortrait only while it is 0, so a value already set is kept
     * across later metric updates.
     */
    public static int contentHeightForPortrait;
    /**
     * Total pixel count, not a density: 1080x1920 gives 2073600.
     */
    public static int screenResolution;
    /**
     * Read from the system status_bar_height dimension by setDensity; 0 until one is found.
     */
    public static int statusBarHeight;
    public static int homeBottomTabBarHeight;
    public static int lineSpacingtwo = 2;

    /* location */
    public static long latitude;
    public static long longitude;
    public static double lat;
    public static double lon;
    public static int locateType;

    /* counters of unread news */
    public static int commonNewsCount;
    public static int newsCount;
    public static int notifyCount;
    public static int friendsRequestCount;
    public static int rewardCount;
    public static int sGreetCount;
    public static int sWatchedCount;
    public static long friendRequestNewsStartTime;
    public static long lbsGroupNewsStartTime;
    public static int mNotificationId = 10000;
    public static boolean isFromSpecialNotification;
    public static PushCommonNewsDataHolder commonNoitificationData = new PushCommonNewsDataHolder();
    public static SpecialAttentionFeedPushManager mSpecialAttentionFeedPushManager = new SpecialAttentionFeedPushManager();

    /* publishing */
    public static int mPhotoUploadCount;
    public static int mPhotoUploadSucceedCount;
    public static int mPhotoUploadFailCount;
    public static boolean isPublishPhotoFromPhotoRemind;
    public static boolean isPublishPhotoFromNewUserTask;
    public static boolean isPublishPhotoFromVersionGuide;

    /* chat */
    public static Map<Long, ChatListAdapter> sChatAdapter = new HashMap<Long, ChatListAdapter>();
    public static ChatContentFragment.ChatStateHolder chatStateHolder;
    public static boolean isChatActivity;
    public static boolean isCanVoice = true;
    public static boolean hasGetLbsGroup;
    public static boolean hasGetPublicAccount;

    /* live */
    public static int showLiveFloatId;
    public static boolean liveNewTaskShow;
    public static boolean liveHaveNewTask;
    public static int liveNewTaskLevel;
    public static boolean isExitRoomForOnce;
    public static String LiveRoomDayNumBOne = "";
    public static long answerInviteId;
    /** Gift animation type from the client config: 1 plays APNG gift animations. */
    public static int giftAnimType;
    /** Heartbeat notice interval of live rooms, in seconds. */
    public static int noticeInterval = 60;

    /* app state */
    public static final String DEFAUL_SHOW_BIG_EMOTION = "default_show_big_emotion";
    public static String TOP_FRAGMENT_TAG = "";
    /**
     * Every method here that reads or changes it synchronizes on the stack object itself.
     */
    public static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
    public static Toast gToast;
    public static long startTime;
    public static boolean firstRun = true;
    public static boolean backgroundRun;
    public static boolean showToast = true;
    public static boolean showNewsFeedPhoto = true;
    public static boolean newsfeedRefreshAuto = true;
    public static Map<String, Drawable> emonticonsMap = new HashMap<String, Drawable>();
    public static final Object lockObject = new Object();

    /**
     * Compared by isApng; with the default giftAnimType of 0, both isApng and isTalk return false.
     */
    private static final int GIFT_ANIM_TYPE_APNG = 1;
    private static final int GIFT_ANIM_TYPE_TALK = 2;

    /**
     * Reads the device identity and builds the default head image.
     */
    public static void init(Context context) {
        // A null context leaves every device and screen field as it was.
        if (context == null) {
            return;
        }
        // Reading the phone identity can throw when the phone state permission is missing; then
        // IMEI, IMSI and operator keep their previous values.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                String imsi = tm.getSubscriberId();
                // Null results become "" so the IMEI length check below works.
                IMEI = imei == null ? "" : imei;
                IMSI = imsi == null ? "" : imsi;
                String op = tm.getNetworkOperatorName();
                operator = op == null ? "" : op;
            }
        } catch (Exception e) {
            // no permission to read the phone state
        }
        mac = getLocalMacAddress(context);
        // If neither the phone nor wifi gives an id, IMEI ends up "".
        if (IMEI.length() == 0) {
            IMEI = mac;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // screen is recomputed on every init, while the metric fields are applied only the first
        // time.
        screen = dm.widthPixels + "*" + dm.heightPixels;
        // density still 0 means no metrics have been applied yet; setDensity applies them whenever
        // it is called.
        if (density == 0) {
            applyMetrics(dm);
        }
        if (headImageDefault == null || headImageDefault.isRecycled()) {
            headImageDefault = drawableToBitmap(context, R.drawable.common_default_head);
        }
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap of its intrinsic size; returns null
     * if loading or drawing throws.
     */
    private static Bitmap drawableToBitmap(Context context, int resId) {
        try {
            Drawable d = context.getResources().getDrawable(resId);
            // Drawables without an intrinsic size report a non-positive value, so 100x100 is used
            // instead.
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 100;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 100;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable draws only inside its bounds, so without this the bitmap would stay
            // empty.
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static void applyMetrics(DisplayMetrics dm) {
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        screenWidthForPortrait = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeightForPortrait = Math.max(dm.widthPixels, dm.heightPixels);
        screenResolution = dm.widthPixels * dm.heightPixels;
        // Only the first call seeds the content height; later calls leave it alone.
        if (contentHeightForPortrait == 0) {
            contentHeightForPortrait = screenHeightForPortrait;
        }
    }

    /**
     * Takes the screen metrics of the activity's display. With reset false a known status bar
     * height is kept; with true it is measured again.
     */
    public static void setDensity(Activity activity, boolean reset) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        applyMetrics(dm);
        // With reset false the status bar is measured only while its height is still 0.
        if (reset || statusBarHeight == 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when no such resource exists, and then the current height is
            // kept.
            if (id > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
            }
        }
    }

    /**
     * Returns the value cached by init, "" before init has run.
     */
    public static String getLocalMacAddress() {
        return mac;
    }

    private static String getLocalMacAddress(Context context) {
        try {
            // Asks the application context for the wifi service; any exception makes this return
            // "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            // no wifi service
        }
        return "";
    }

    public static boolean isApng() {
        return giftAnimType == GIFT_ANIM_TYPE_APNG;
    }

    /** Gift records of live rooms come over the talk connection. */
    public static boolean isTalk() {
        return giftAnimType == GIFT_ANIM_TYPE_TALK;
    }

    /** The activity on top of the stack, or null when none is open. */
    public static BaseActivity getTopActivity() {
        // Emptiness test and peek share one lock, because peek on an empty Stack throws
        // EmptyStackException.
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.peek();
        }
    }

    public static void finishAllActivity() {
        // With a null exception every open activity is finished and the stack is emptied.
        finishAllActivityExcept(null);
    }

    public static void finishAllActivityExcept(Activity except) {
        ArrayList<BaseActivity> list;
        synchronized (activityStack) {
            // The stack is copied under the lock so the finish calls below run without holding it.
            list = new ArrayList<BaseActivity>(activityStack);
        }
        for (BaseActivity activity : list) {
            // Activities already finishing are skipped, so finish is not requested twice.
            if (activity != except && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Afterwards the stack holds only except, if except was on it.
        synchronized (activityStack) {
            Iterator<BaseActivity> it = activityStack.iterator();
            while (it.hasNext()) {
                if (it.next() != except) {
                    it.remove();
                }
            }
        }
    }

    /** Finishes the other open activities of the given class, keeping current. */
    public static void finishSpecialActivity(Class<?> clazz, Activity current) {
        ArrayList<BaseActivity> list;
        synchronized (activityStack) {
            list = new ArrayList<BaseActivity>(activityStack);
        }
        for (BaseActivity activity : list) {
            // Matches the exact runtime class, so subclasses of clazz are left open.
            if (activity != current && activity.getClass() == clazz) {
                activity.finish();
                synchronized (activityStack) {
                    // Each entry is removed under the lock as soon as it is finished.
                    activityStack.remove(activity);
                }
            }
        }
    }

    /** Forgets the logged-in user (logout). */
    public static void clear() {
        // Only login-related state and counters are reset; account, lastAccount, device, screen
        // and the activity stack keep their values.
        user_id = 0;
        user_name = "";
        head_url = "";
        headFrameUrl = "";
        ticket = "";
        webTicket = "";
        uniqKey = "";
        password = "";
        thirdToken = "";
        openId = "";
        loginType = 0;
        fill_stage = 0;
        userState = 0;
        is_vip = false;
        vipLevel = 0;
        vipUrl = "";
        vipIconUrl = "";
        is_live_vip = false;
        isVj = false;
        isStar = false;
        isAnchor = false;
        userInfo = null;
        commonNewsCount = 0;
        newsCount = 0;
        notifyCount = 0;
        friendsRequestCount = 0;
        rewardCount = 0;
        sGreetCount = 0;
        sWatchedCount = 0;
        showLiveFloatId = 0;
        hasGetLbsGroup = false;
        hasGetPublicAccount = false;
        sChatAdapter.clear();
    }
}
