/*
 * Runs a settings screen that loads saved preferences from SettingManager into SlipButton switches
 * and writes each toggle back, either locally or through server and chat requests that put the
 * switch back when a request fails. onCreate resolves the storage directories, builds the shared
 * shield-watch response and registers a night-mode broadcast receiver, which onDestroy
 * unregisters. onCreateView inflates and binds the views before onStart calls getData, which reads
 * those views. A worker thread sums the sizes of the cache and files directories and hands a
 * formatted string to a main-looper handler. Clearing runs in an AsyncTask and then measures
 * again.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.loginfree.register.ChangePasswordFragment;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetBlockStranger;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.SetBlockStranger;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.service.CrashHandlerService;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 通用设置页面
 */
public class CommonSettingFragment extends BaseFragment implements View.OnClickListener, SlipButton.OnChangedListener {

    private final String TAG = "CommonSettingFragment";

    /**
     * Resource ids used as plain int codes: the first is the uiHandler message code, and the other
     * two are the upload-photo-quality values stored through SettingManager and matched in switch
     * statements.
     */
    public static final int REFRESH_CACHE_SIZE_TEXT = R.id.id_refresh_cache_size_text;
    public static final int UPLOAD_QUALITY_COMMON = R.id.id_upload_photo_common;
    public static final int UPLOAD_QUALITY_HIGH_DEFINITION = R.id.id_upload_photo_high_definition;

    /**
     * Milliseconds that the night-mode row and switch stay disabled after a day/night switch,
     * counted by a delayed runnable on mHandler.
     */
    private static final int NIGHT_MODE_BUTTON_INVALIDATE_TIME = 1900;
    public static final String ACTION_SETTING_NIGHT_MODE = "action_setting_night_mode";

    private LinearLayout mHighQualityImageLayout;
    private SlipButton mHighQualityImageBtn;
    private LinearLayout mShortVideoQualityLayout;
    private SlipButton mShortVideoQualityBtn;

    private SlipButton mPlayVideoAutoButton;

    //白天模式和夜间模式的切换
    private LinearLayout mNightModeLayout;
    private SlipButton mNightModeBtn;
    /**
     * Created lazily on the first night-mode switch, on the calling thread's looper, and used only
     * to post the runnable that re-enables the night-mode controls.
     */
    private Handler mHandler;

    private LinearLayout mShortVideoWaterMarkLayout;  //小视频水印设置（关/开）
    private SlipButton mShortVideoWaterMarkBtn;

    private ViewGroup mContentView;

    /**
     * Set to true by ClearPicDaoAsyncTask once a clear finishes; nothing in this class sets it
     * back to false.
     */
    public static boolean clearCache;

    /**
     * Action that broadCastReceiver listens for; the boolean extra "type" tells it whether night
     * mode is now on.
     */
    public static String Common_Setting_DayNight_Switch = "com.obvadex.renren.android.commonsetting.daynightswitch";

    private TextView mBandPhoneNumber;
    private TextView mModifyPassword;
    private TextView mClearCatch;

    private Dialog mDialog;
    private TextView titleView;
    /**
     * Taken once in onCreate and then used by network callbacks, dialogs, fragment pushes and the
     * receiver registration.
     */
    private BaseActivity mActivity;
    //接收新鲜事广播
    private SlipButton mReceiveNewsCheck;
    private SlipButton mSpeicalNewsfeedCheck;// 特别关注
    //接收后台新鲜事广播
    private SlipButton mReceiveBackgroundNewsCheck;
    //免打扰模式
    private SlipButton mAvoidDisturbCheck;
    private LinearLayout mAvoidDisturbLy;
    /**
     * Local copies of the do-not-disturb and special-attention settings: notifySettingLayout draws
     * them onto their switches, and getData reloads them from SettingManager on every onStart.
     */
    private boolean isAvoidDisturb = true;
    private boolean isSpeicalNewsfeed = true;
    private LinearLayout mTimePickerLy;
    private TextView mAvoidTimeTv;
    private TextView mAvoidTimeIndroductionTv;//解释
    // 接受陌生人私信设置
    private SlipButton mStrangerMessageCheck;
    /**
     * True means stranger messages are blocked; the switch shows the opposite, so an open switch
     * means messages are accepted.
     */
    private boolean isBlockStrangerMessage;

    private LinearLayout mBelowSettinsLy;
    private SlipButton mShieldWatchedSB;

    /**
     * Shared by the shield-watched switch callback and row click; it reads the switch state when
     * the reply arrives, after the user has already flipped it.
     */
    private INetResponse mShieldWatchResponse;

    /**
     * Written in setSpecialSettingState's response and then read by the runnable it posts to the
     * UI thread.
     */
    private boolean mIsSetSuccess;
    private int errorCode;

    /**
     * Tap counter and time of the last title tap; getMiddleView uses them to detect a fast run of
     * taps.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * Resolved in onCreate from the application context; the external directories can be null,
     * which is why each use below checks for null.
     */
    private File externalCache;
    private File cache;
    private File filesDir;
    private File externalFilesDir;

    /**
     * Adds up the internal cache and files directories, plus their external counterparts when
     * external storage is mounted writable and both directories of the pair are non-null. It then
     * formats the total and sends REFRESH_CACHE_SIZE_TEXT. For example, 2 MB internal cache plus 1
     * MB external cache and empty files directories gives 3145728 bytes, shown as "3.00M".
     */
    private class GetCacheSizeThread extends Thread {
        @Override
        public void run() {
            long cacheSize = 0;
            // If either the external check or the external directory fails, only the internal
            // directory is measured, so a null external directory falls back rather than failing.
            if (isExternalStorageAvailable() && cache != null && externalCache != null) {
                String internal = cache.getAbsolutePath() + "/";
                String external = externalCache.getAbsolutePath() + "/";
                cacheSize = getPathSize(internal) + getPathSize(external);
            } else {
                if (cache != null) {
                    String internal = cache.getAbsolutePath() + "/";
                    cacheSize = getPathSize(internal);
                }
            }
            if (isExternalStorageAvailable() && filesDir != null && externalFilesDir != null) {
                String internal = filesDir.getAbsolutePath() + "/";
                String external = externalFilesDir.getAbsolutePath() + "/";
                cacheSize = cacheSize + getPathSize(internal) + getPathSize(external);
            } else {
                if (filesDir != null) {
                    String internal = filesDir.getAbsolutePath() + "/";
                    cacheSize = cacheSize + getPathSize(internal);
                }
            }
            // Written on this worker thread and read by uiHandler on the main thread after the
            // message arrives.
            cacheSizeStr = formatFileSizeToString(cacheSize);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(REFRESH_CACHE_SIZE_TEXT);
            }
        }
    }

    /**
     * A Thread can be started only once, so stopGetCacheSizeThread drops this reference and the
     * next start creates a new thread; the flag blocks a second start while a run is still
     * pending.
     */
    private GetCacheSizeThread mGetCacheSizeThread = null;
    private boolean isGetCacheSizeThreadRunning = false;

    private String cacheSizeStr;

    /**
     * Opens the fragment inside TerminalIAcitvity when the caller is a DexLoadActivity or the
     * source is the news list. Otherwise it pushes the fragment onto the caller's stack, which
     * needs the activity to be a BaseActivity for the cast to succeed.
     */
    public static void show(Activity activity, int from_where, Handler handler) {

        if (activity instanceof DexLoadActivity || from_where == BaseCommentFragment.From_newsList) {
            TerminalIAcitvity.show(activity, CommonSettingFragment.class, null);
        } else {
            ((BaseActivity) activity).pushFragment(CommonSettingFragment.class, null, null);
        }
    }

    /**
     * Bound to the main looper, so the label update runs on the UI thread whichever thread sends
     * the message. It shows the clear-data string followed by the size in parentheses, then resets
     * the thread state so a later measurement can start a fresh thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_CACHE_SIZE_TEXT) {
                mClearCatch.setText(getActivity().getResources().getString(R.string.setting_clear_data) + " (" + cacheSizeStr + ")");
                stopGetCacheSizeThread();
            }
        }
    };


    /**
     * Runs before the views exist. It only prepares directories, the shield-watch callback and the
     * receiver, and does not touch view fields other than inside callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        externalCache = RenrenApplication.getContext().getExternalCacheDir();
        cache = RenrenApplication.getContext().getCacheDir();
        filesDir = RenrenApplication.getContext().getFilesDir();
        externalFilesDir = RenrenApplication.getContext().getExternalFilesDir(null);

        mActivity = getActivity();

        mShieldWatchResponse = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue response) {

                // A reply that is not a JsonObject is ignored and leaves the switch as it is.
                // Otherwise a clean reply with result 1 stores the switch's current state, and any
                // other outcome flips the switch back on the UI thread.
                if (response instanceof JsonObject) {
                    final boolean isOpen = mShieldWatchedSB.isOpen();
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(req, jsonObject)) {
                        if (jsonObject.getNum("result") == 1) {
                            SettingManager.getInstance().setShieldWatched(isOpen);
                            return;
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mShieldWatchedSB.setStatus(!isOpen);
                        }
                    });
                }
            }
        };

        //广播接收夜间模式切换通知
        IntentFilter filter = new IntentFilter(Common_Setting_DayNight_Switch);
        // Paired with the unregisterReceiver call in onDestroy; without that call the activity
        // would keep a receiver that refers to this fragment's views.
        mActivity.registerReceiver(broadCastReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so settings changed elsewhere, such as the quiet-hours range chosen
        // in NewsTimePickerFragment, show up on return; it relies on onCreateView having bound the
        // views.
        getData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_common_setting_layout, container, false);
        // initViews must run first because initListeners attaches listeners to the fields it
        // finds; initViewAndEvent binds the notification-related views that getData and
        // notifySettingLayout later use.
        initViews();
        initListeners();
        initViewAndEvent(mContentView);

        //初始化高清图片设置项状态
        refreshHighQualityImageStatus();

        //刷新夜间模式设置项状态
        refreshNightModeStatus();

        //刷新短视频质量设置项状态
        refreshShortVideoQualityStatus();

        //刷新短视频水印设置状态
        refreshShortVideoWatermarkStatus();

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops the measuring thread and clears the running flag, so the next measurement starts
        // from a new thread.
        stopGetCacheSizeThread();
        super.onPause();
    }

    @Override
    public void onStop() {

        // Closes the clear-cache confirmation so it does not stay up after the fragment stops
        // being visible.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        super.onStop();
    }

    /**
     * Measuring begins only after the enter animation, so the directory walk is started once the
     * screen is shown.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);

        //测量缓存大小
        startGetCacheSizeThread();
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_main_common);
    }

    @Override
    public View getMiddleView(Context mContext, ViewGroup viewGroup) {
        // The title view is built once and reused, but its click listener is set again on every
        // call.
        if (titleView == null) {
            titleView = TitleBarUtils.getTitleView(mContext);
        }
        titleView.setText(getActivity().getResources().getString(R.string.setting_main_common));

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 2000 ms apart raise the count, and a slower tap sets it to 0. The
                // first tap after a pause leaves the count at 0, so six quick taps reach 5: counts
                // run 0, 1, 2, 3, 4, 5, and the sixth tap starts the service.
                long current = System.currentTimeMillis();
                if (current - lastClickTime < 2 * 1000) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                lastClickTime = current;

                // 连续点击标题5次启动崩溃信息服务
                if (clickCount >= 5) {
                    // Set back to 0 so that starting the service again needs another full run of
                    // quick taps.
                    clickCount = 0;
                    Intent i = new Intent(mActivity, CrashHandlerService.class);
                    if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                        i.setFlags(1);
                    } else {
                        i.setFlags(3);
                    }
                    mActivity.startService(i);
                }
            }
        });

        return titleView;
    }

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(broadCastReceiver);
        super.onDestroy();
    }

    /**
     * Keeps the night-mode switch in step with a day/night change announced by broadcast, then
     * disables the row for NIGHT_MODE_BUTTON_INVALIDATE_TIME ms just as switchNightModeSetting
     * does.
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("type", false)) {
                //开启夜间模式
                mNightModeBtn.setStatus(true);
            } else {
                //开启白天模式
                mNightModeBtn.setStatus(false);
            }
            //防止用户频繁开启关闭夜间模式
            updateNightModeButtonStatus(false);
            // A receiver registered without a handler runs on the main thread, so the lazily
            // created Handler posts the re-enable runnable back to the main thread.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateNightModeButtonStatus(true);
                }

            }, NIGHT_MODE_BUTTON_INVALIDATE_TIME);//切换模式的时间

        }
    };

    /**
     * Each switch gets its own listener here, while the row layouts send their clicks to onClick,
     * where they are routed by view id.
     */
    private void initListeners() {

        mHighQualityImageBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean b) {
                // An open switch maps to high definition and a closed one to common quality;
                // updateHighQualityImageSetting then stores the value and sets the switch to
                // match.
                updateHighQualityImageSetting(b ? UPLOAD_QUALITY_HIGH_DEFINITION
                        : UPLOAD_QUALITY_COMMON);
            }
        });
        mHighQualityImageLayout.setOnClickListener(this);


        mShortVideoQualityBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean b) {
                switchShortVideoQualityStatus();
            }
        });
        mShortVideoQualityLayout.setOnClickListener(this);

        mNightModeBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean isNightMode) {
                // switchNightModeSetting flips whatever value is stored, so it is called only when
                // the switch's new state differs from the stored one; calling it on a match would
                // invert the user's choice.
                if (SettingManager.getInstance().getNightModeStatus() != isNightMode) {
                    switchNightModeSetting();
                } else {
                    Log.d("Vincent::CommonSettingFragment", "夜间模式未改变");
                }
            }
        });

        mShortVideoWaterMarkBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean isNightMode) {
                // The reported state is not used: switchShortVideoWatermarkStatus toggles the
                // stored value and sets the switch from that.
                switchShortVideoWatermarkStatus();
            }
        });

        mShortVideoWaterMarkLayout.setOnClickListener(this);

        mPlayVideoAutoButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean isAutoPlay) {
                // refreshPlayAutoStatus toggles the stored auto-play value and ignores isAutoPlay,
                // in the same way as the row click.
                refreshPlayAutoStatus();
            }
        });

        mNightModeLayout.setOnClickListener(this);

        mBandPhoneNumber.setOnClickListener(this);
        mModifyPassword.setOnClickListener(this);
        mClearCatch.setOnClickListener(this);

    }

    /**
     * 初始化页面上的主要组件
     */
    private void initViews() {
        // Needs mContentView to be inflated already; every lookup is made against that layout.
        mHighQualityImageBtn = (SlipButton) mContentView.findViewById(R.id.sb_high_quality_image);
        mHighQualityImageLayout = (LinearLayout) mContentView.findViewById(R.id.ll_high_quality_image);

        mPlayVideoAutoButton = (SlipButton) mContentView.findViewById(R.id.play_video_auto_button);
        mContentView.findViewById(R.id.play_video_auto).setOnClickListener(this);
        // Auto-play is the only switch whose starting state is set here; the others get theirs
        // from the refresh methods called in onCreateView.
        mPlayVideoAutoButton.setStatus(SettingManager.getInstance().getPlayVideoAuto());

        mShortVideoQualityBtn = (SlipButton) mContentView.findViewById(R.id.sb_short_video_quality);
        mShortVideoQualityLayout = (LinearLayout) mContentView.findViewById(R.id.ll_short_video_quality);

        mShortVideoWaterMarkBtn = (SlipButton) mContentView.findViewById(R.id.sb_short_video_watermark);
        mShortVideoWaterMarkLayout = (LinearLayout) mContentView.findViewById(R.id.ll_short_video_watermark);

        mNightModeBtn = (SlipButton) mContentView.findViewById(R.id.sb_night_mode);
        mNightModeLayout = (LinearLayout) mContentView.findViewById(R.id.ll_night_mode);

        mBandPhoneNumber = (TextView) mContentView.findViewById(R.id.tv_band_telephone);
        mModifyPassword = (TextView) mContentView.findViewById(R.id.tv_modify_password);
        mClearCatch = (TextView) mContentView.findViewById(R.id.tv_clear_cache);
    }

    /**
     * 刷新高清图片设置项状态
     */
    private void refreshHighQualityImageStatus() {
        // 上传照片的尺寸
        int upload_type = SettingManager.getInstance().getUploadPhotoQuality();
        // A stored value that matches neither constant leaves the switch in its layout default.
        switch (upload_type) {
            case UPLOAD_QUALITY_COMMON:

                mHighQualityImageBtn.setStatus(false);
                break;
            case UPLOAD_QUALITY_HIGH_DEFINITION:

                mHighQualityImageBtn.setStatus(true);

                break;
        }
    }

    private void updateHighQualityImageSetting(int settingType) {
        // Any settingType other than the two quality constants is ignored, so nothing is stored
        // and the switch does not change.
        switch (settingType) {
            case UPLOAD_QUALITY_COMMON:
                SettingManager.getInstance().setUploadPhotoQuality(
                        UPLOAD_QUALITY_COMMON);
                mHighQualityImageBtn.setStatus(false);
                break;
            case UPLOAD_QUALITY_HIGH_DEFINITION:
                SettingManager.getInstance().setUploadPhotoQuality(
                        UPLOAD_QUALITY_HIGH_DEFINITION);
                mHighQualityImageBtn.setStatus(true);

                break;
        }
    }

    /**
     * Despite the name, this toggles the stored auto-play flag and sets the switch to the new
     * value; both the switch listener and the row click call it.
     */
    private void refreshPlayAutoStatus() {
        if (SettingManager.getInstance().getPlayVideoAuto()) {
            mPlayVideoAutoButton.setStatus(false);
            SettingManager.getInstance().setPlayVideoAuto(
                    false);
        } else {
            mPlayVideoAutoButton.setStatus(true);
            SettingManager.getInstance().setPlayVideoAuto(true);
        }
    }

    /**
     * 刷新短视频质量设置项状态
     */
    private void refreshShortVideoQualityStatus() {
        mShortVideoQualityBtn.setStatus(SettingManager.getInstance().isShortVideoQualityHigh());
    }

    /**
     * Toggles the stored short-video quality flag, reading the stored value rather than the
     * switch, and sets the switch to match.
     */
    private void switchShortVideoQualityStatus() {
        if (SettingManager.getInstance().isShortVideoQualityHigh()) {
            mShortVideoQualityBtn.setStatus(false);
            SettingManager.getInstance().setIsShortVideoQualityHigh(false);
        } else {
            mShortVideoQualityBtn.setStatus(true);
            SettingManager.getInstance().setIsShortVideoQualityHigh(true);
        }
    }

    /**
     * 刷新短视频水印设置状态
     */
    private void refreshShortVideoWatermarkStatus() {
        mShortVideoWaterMarkBtn.setStatus(SettingManager.getInstance().isOpenShortVideoWatermark());
    }

    /**
     * Toggles the stored watermark flag in the same way, with the stored value as the source of
     * truth.
     */
    private void switchShortVideoWatermarkStatus() {
        if (SettingManager.getInstance().isOpenShortVideoWatermark()) {
            mShortVideoWaterMarkBtn.setStatus(false);
            SettingManager.getInstance().setIsOpenShortVideoWatermark(false);
        } else {
            mShortVideoWaterMarkBtn.setStatus(true);
            SettingManager.getInstance().setIsOpenShortVideoWatermark(true);
        }
    }

    /**
     * 刷新夜间模式设置状态
     */
    private void refreshNightModeStatus() {
        if (SettingManager.getInstance().getNightModeStatus()) {
            mNightModeBtn.setStatus(true);
        } else {
            mNightModeBtn.setStatus(false);
        }
    }

    /**
     * Stores the inverted night-mode value, sets the switch to match and asks the activity's mode
     * switcher to swap themes. It then disables the row and switch until the delayed runnable
     * enables them again after NIGHT_MODE_BUTTON_INVALIDATE_TIME ms.
     */
    private void switchNightModeSetting() {
        if (SettingManager.getInstance().getNightModeStatus()) {
            SettingManager.getInstance().setNightModeStatue(false);
            mNightModeBtn.setStatus(false);
            getActivity().getModeSwitcher().switchModeBetweenDayAndNight();
        } else {
            SettingManager.getInstance().setNightModeStatue(true);
            mNightModeBtn.setStatus(true);
            getActivity().getModeSwitcher().switchModeBetweenDayAndNight();
        }

        updateNightModeButtonStatus(false);
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNightModeButtonStatus(true);
            }
        }, NIGHT_MODE_BUTTON_INVALIDATE_TIME);//切换模式的时间
    }

    /**
     * Turns both the row click and the switch itself on or off together, so neither path can start
     * a switch while a mode change is under way.
     */
    private void updateNightModeButtonStatus(boolean canChange) {
        mNightModeLayout.setClickable(canChange);
        mNightModeBtn.setEnabled(canChange);
    }

    private void showClearCacheDialog() {
        // Any earlier dialog is dismissed first, because mDialog holds only one reference and
        // onStop dismisses just that one.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new RenrenConceptDialog.Builder(mActivity)
                .setMessage(R.string.setting_dialog_message_clear_cache)
                .setPositiveButton(R.string.dialog_positive, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The progress dialog is handed to the task, which dismisses it in
                        // onPostExecute; the negative button's handler is empty.
                        ProgressDialog loadingDialog = new ProgressDialog(mActivity);
                        loadingDialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.clearing_cache));
                        loadingDialog.show();
                        new ClearPicDaoAsyncTask(loadingDialog).execute();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        mDialog.show();
    }

    /**
     * Its own mDialog field hides the outer one and holds only the progress dialog given to the
     * constructor.
     */
    private class ClearPicDaoAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mDialog;

        public ClearPicDaoAsyncTask(ProgressDialog dialog) {
            this.mDialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Kept in its own try that catches Throwable, so a failure while clearing the
            // short-video module's cache does not stop the steps below.
            try {
                ModInterface.Loader.getInstance().clearCache(RenrenApplication.getContext());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // This block catches only NotFoundDAOException; if getDAO throws it, the remaining
            // file deletions are skipped and the task still reaches onPostExecute.
            try {
                ModInterface.Loader.clearInstance();
                ((PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC)).clearPicStore(mActivity);
                Methods.clearFileCache(mActivity.getApplicationContext());
                Methods.clearInternalCache();

                Methods.deleteFile(externalCache);
                Methods.deleteFile(filesDir);
                Methods.deleteFile(externalFilesDir);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It closes the progress dialog, measures the sizes again so the
         * label shows the new total, marks clearCache, empties the in-memory image cache and shows
         * a toast.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            //测量缓存大小
            startGetCacheSizeThread();
            clearCache = true;
            RecyclingImageLoader.clearMemoryCache();
            Methods.showToast("缓存已清除", false);
        }
    }

    /**
     * Handles switch changes for the notification rows by view id; after every case,
     * notifySettingLayout redraws the do-not-disturb and special-attention switches from the
     * fields.
     */
    @Override
    public void onChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.check_receive_news:
                setReceiveNews(checkState);
                break;
            case R.id.check_receive_backgroud_news:
                SettingManager.getInstance().setNotifyReceiveBackground(checkState);
                break;
            case R.id.slipbtn_avoid_disturb:
                isAvoidDisturb = checkState;
                SettingManager.getInstance().setNotifySleepMode(isAvoidDisturb);
                break;
            case R.id.shield_watched_sb:
                // An open switch sends 1 and a closed one sends 0; mShieldWatchResponse then
                // stores the state or flips the switch back.
                ServiceProvider.setPush(false, checkState ? 1 : 0, 5, mShieldWatchResponse);

                break;
            case R.id.slipbtn_special_attention_newsfeed:
                isSpeicalNewsfeed = checkState;
                notifySettingLayout();
                setSpecialSettingState(isSpeicalNewsfeed);

                break;
            case R.id.slipbtn_chat_stranger_message:
                // The switch shows acceptance, so blocking is its opposite: turning the switch off
                // sends 1 to block strangers.
                isBlockStrangerMessage = !checkState;
                setBlockStranger(isBlockStrangerMessage);
                break;
            default:
                break;
        }
        notifySettingLayout();
    }

    /**
     * 特别关注新鲜事设置
     */
    private void setSpecialSettingState(final boolean flagValue) {
        // Sends 1 or 0 to the server. Success with a nonzero result stores flagValue; result 0
        // counts as failure with errorCode 0, and an error reply takes error_code from the body.
        // On failure the field is set back and redrawn, for example turning special attention on
        // and getting result 0 puts the switch back off and shows the sync-failed toast.
        ServiceProvider.setSpecialPushSettingState(new INetResponse() {
            public void response(INetRequest req, JsonValue o) {
                JsonObject jsonObject = (JsonObject) o;
                if (Methods.noError(req, jsonObject)) {
                    int number = (int) jsonObject.getNum("result");

                    if (number == 0) {
                        mIsSetSuccess = false;
                        errorCode = 0;

                    } else {
                        mIsSetSuccess = true;
                        SettingManager.getInstance().setNotifySpecialNewsFeed(flagValue);
                    }
                } else {

                    mIsSetSuccess = false;
                    errorCode = (int) jsonObject.getNum("error_code");
                }
                // Both fields are written before this runnable is posted, so it reads this reply's
                // outcome when it runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsSetSuccess) {

                            isSpeicalNewsfeed = !flagValue;
                            notifySettingLayout();
                            // Error codes -99 and -97 get the shared network-error toast; every
                            // other failure, including result 0, gets the sync-failed message.
                            if (errorCode == -99 || errorCode == -97) {
                                Methods.showToastByNetworkError();
                            } else {
                                Methods.showToast(mActivity
                                        .getString(R.string.synchronize_settting_fail), false);
                            }
                        }

                    }
                });
            }
        }, flagValue ? 1 : 0);

    }

    /**
     * Sends a chat IQ node carrying 1 to block or 0 to allow. A processed reply stores value
     * through the application handler. An error node shows the node's own error message and sets
     * the switch from isBlockStrangerMessage.
     */
    private void setBlockStranger(final boolean value) {

        SetBlockStranger setBlockStrangerNode = new SetBlockStranger() {
            @Override
            public void onProcessNode(Iq iq) {
                super.onProcessNode(iq);

                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SettingManager.getInstance().setIsBlockStrangerMessage(value);
                    }
                });

            }

            @Override
            public void onRecvErrorNode(final Iq node) {
                super.onRecvErrorNode(node);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Methods.showToast(node.getErrorMsg(), false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStrangerMessageCheck.setStatus(isBlockStrangerMessage);
                            }
                        });
                    }
                });

            }
        };

        // For status values 3 and 5 the switch is set from isBlockStrangerMessage and the
        // sync-failed toast is shown; other statuses change nothing here.
        new IqNodeMessage(SetBlockStranger.createNode(value ? 1 : 0), setBlockStrangerNode) {
            @Override
            public void onStatusChanged(int status) {
                if (status == 3 || status == 5) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mStrangerMessageCheck.setStatus(isBlockStrangerMessage);
                            Methods.showToast(mActivity
                                    .getString(R.string.synchronize_settting_fail), false);
                        }
                    });
                }
            }
        }.send();
    }


    /**
     * Draws the two local fields onto their switches; the time-picker row and its explanation are
     * visible only while do-not-disturb is on. Both onClick and onChanged end by calling this.
     */
    private void notifySettingLayout() {
        if (isAvoidDisturb) {

            mTimePickerLy.setVisibility(View.VISIBLE);
            mAvoidTimeIndroductionTv.setVisibility(View.VISIBLE);

        } else {

            mTimePickerLy.setVisibility(View.GONE);
            mAvoidTimeIndroductionTv.setVisibility(View.GONE);

        }
        mAvoidDisturbCheck.setStatus(isAvoidDisturb);
        mSpeicalNewsfeedCheck.setStatus(isSpeicalNewsfeed);
    }

    /**
     * Creates a thread only when none is held, and starts it only if it is not alive and the flag
     * is clear. After one run, uiHandler calls stopGetCacheSizeThread, which nulls the thread and
     * clears the flag, so a later call, for instance after clearing, creates and starts a new
     * thread.
     */
    private void startGetCacheSizeThread() {
        if (mGetCacheSizeThread == null) {
            mGetCacheSizeThread = new GetCacheSizeThread();
        }
        if (!mGetCacheSizeThread.isAlive() && !isGetCacheSizeThreadRunning) {
            mGetCacheSizeThread.start();
            isGetCacheSizeThreadRunning = true;
        }
    }

    /**
     * Interrupts a live thread, drops the reference and clears the flag, so
     * startGetCacheSizeThread will build a new thread next time.
     */
    private void stopGetCacheSizeThread() {
        if (mGetCacheSizeThread != null) {
            if (mGetCacheSizeThread.isAlive()) {
                mGetCacheSizeThread.interrupt();
            }
            mGetCacheSizeThread = null;
        }
        isGetCacheSizeThreadRunning = false;
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount marks storage available but not
     * writable, so it returns false and callers measure only internal directories.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
        }
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    /**
     * Uses 1024-based units with the pattern "#.00". Anything under 1024 bytes shows as "0M", 1536
     * bytes gives "1.50K", 5242880 gives "5.00M", and 1073741824 or more is shown in G.
     */
    private static String formatFileSizeToString(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0M";
        } else if (fileSize < 1024) {
            fileSizeString = "0M";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize
                    / 1024)
                    + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize
                    / 1048576)
                    + "M";
        } else {
            fileSizeString = df
                    .format((double) fileSize
                            / 1073741824)
                    + "G";
        }
        return fileSizeString;
    }

    /**
     * An empty path gives 0, and the path is trimmed before use. A directory is summed
     * recursively, a single file gives its length, and a missing path gives 0.
     */
    public static long getPathSize(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0;
        }
        long size = 0;
        File dir = new File(dirPath.trim());
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                size = getFileFolderTotalSize(dir);
            } else if (dir.isFile()) {
                size = dir.length();
            }
        }
        return size;
    }

    /**
     * Recursively adds up file lengths. A directory named "addon", at any depth or at the top,
     * adds nothing, and a directory that cannot be listed gives 0. If an OutOfMemoryError is
     * caught, the sum reached so far at that level is returned.
     */
    private static long getFileFolderTotalSize(File targetPath) {
        long folderTotalSize = 0;
        try {
            if (targetPath == null) return 0;
            if (targetPath.getName().equals("addon")) {
                //不统计addon目录
                return 0;
            }

            File[] targetFiles = targetPath.listFiles();
            if (targetFiles == null) {
                return 0;
            }
            for (int i = 0; i < targetFiles.length; i++) {
                if (targetFiles[i].isDirectory()) {
                    folderTotalSize += getFileFolderTotalSize(targetFiles[i]);
                } else {
                    folderTotalSize += targetFiles[i].length();
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return folderTotalSize;
    }

    /**
     * Row clicks mirror the switch events: each case toggles the matching value and stores it, and
     * notifySettingLayout then redraws the fields-backed switches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_avoid_disturb_ly:
                // Toggles from the field rather than the switch; notifySettingLayout below then
                // pushes the new value to the switch and the time-picker visibility.
                isAvoidDisturb = !isAvoidDisturb;
                SettingManager.getInstance().setNotifySleepMode(isAvoidDisturb);

                break;
            case R.id.check_special_attention_newsfeed_ly:
                isSpeicalNewsfeed = !isSpeicalNewsfeed;
                setSpecialSettingState(isSpeicalNewsfeed);

                break;
            case R.id.check_receive_background_news_ly:
                // The switch is flipped first and its new state is then read back and stored, so
                // the switch and the stored value end up the same.
                mReceiveBackgroundNewsCheck.setStatus(!mReceiveBackgroundNewsCheck.isOpen());
                SettingManager.getInstance().setNotifyReceiveBackground(mReceiveBackgroundNewsCheck.isOpen());
                break;
            case R.id.check_receive_news_ly:
                mReceiveNewsCheck.setStatus(!mReceiveNewsCheck.isOpen());
                setReceiveNews(mReceiveNewsCheck.isOpen());
                break;
            case R.id.time_picker_ly:
                mActivity.pushFragment(NewsTimePickerFragment.class, null, null);
                break;
            case R.id.chat_stranger_message_layout:
                // The old open state becomes the block value. For example, a switch that was open
                // (accepting) is turned off, isBlockStrangerMessage becomes true and 1 is sent.
                boolean isStrangerOpen = mStrangerMessageCheck.isOpen();
                mStrangerMessageCheck.setStatus(!isStrangerOpen);
                isBlockStrangerMessage = isStrangerOpen;
                setBlockStranger(isBlockStrangerMessage);
                break;
            case R.id.ll_high_quality_image:
                updateHighQualityImageSetting(mHighQualityImageBtn.isOpen() ? UPLOAD_QUALITY_COMMON
                        : UPLOAD_QUALITY_HIGH_DEFINITION);
                break;
            case R.id.play_video_auto:
                refreshPlayAutoStatus();
                break;
            case R.id.ll_short_video_quality:
                switchShortVideoQualityStatus();
                break;
            case R.id.ll_short_video_watermark:
                switchShortVideoWatermarkStatus();
                break;
            case R.id.ll_night_mode:
                switchNightModeSetting();
                break;
            case R.id.shield_watched_ll:
                // The switch is flipped before the request; on failure the shared response reads
                // the flipped state and sets it back to the opposite.
                boolean isOpen = mShieldWatchedSB.isOpen();
                mShieldWatchedSB.setStatus(!isOpen);
                ServiceProvider.setPush(false, isOpen ? 0 : 1, 5, mShieldWatchResponse);
                break;
            case R.id.tv_band_telephone:
                // The bind-phone page opens only for a positive user id, which is added to the
                // page address as a query value.
                if (Variables.user_id > 0) {
                    // 绑定手机地址
                    String bindMobileUrl = "https://safe.social.example/redirect/3g/bindmobile?id=" + Variables.user_id;
                    InnerWebViewFragment.show(mActivity, bindMobileUrl);
                }
                break;
            case R.id.tv_modify_password:
                ChangePasswordFragment.show(mActivity, false, false, 0);
                break;
            case R.id.tv_clear_cache:
                showClearCacheDialog();
                break;
            default:
                break;
        }

        notifySettingLayout();
    }

    /**
     * 初始化各项控件的事件
     */
    private void initViewAndEvent(ViewGroup mContentView) {
        mShieldWatchedSB = (SlipButton) mContentView.findViewById(R.id.shield_watched_sb);
        mShieldWatchedSB.setStatus(SettingManager.getInstance().getShieldWatched());


        mReceiveNewsCheck = (SlipButton) mContentView.findViewById(R.id.check_receive_news);
        mReceiveBackgroundNewsCheck = (SlipButton) mContentView.findViewById(R.id.check_receive_backgroud_news);
        mAvoidDisturbCheck = (SlipButton) mContentView.findViewById(R.id.slipbtn_avoid_disturb);
        mSpeicalNewsfeedCheck = (SlipButton) mContentView.findViewById(R.id.slipbtn_special_attention_newsfeed);
        mTimePickerLy = (LinearLayout) mContentView.findViewById(R.id.time_picker_ly);
        mAvoidTimeTv = (TextView) mContentView.findViewById(R.id.text_choose_avoid_time);
        mAvoidTimeIndroductionTv = (TextView) mContentView.findViewById(R.id.text_choose_avoid_time_indroduction);
        // This section is shown or hidden by getData and setReceiveNews depending on whether news
        // notifications are received.
        mBelowSettinsLy = (LinearLayout) mContentView.findViewById(R.id.news_setting_below_ly);

        mStrangerMessageCheck = (SlipButton) mContentView.findViewById(R.id.slipbtn_chat_stranger_message);

        mContentView.findViewById(R.id.shield_watched_ll).setOnClickListener(this);
        mContentView.findViewById(R.id.check_receive_news_ly).setOnClickListener(this);
        mAvoidDisturbLy = (LinearLayout) mContentView.findViewById(R.id.check_avoid_disturb_ly);
        mAvoidDisturbLy.setOnClickListener(this);
        mContentView.findViewById(R.id.check_special_attention_newsfeed_ly).setOnClickListener(this);
        mContentView.findViewById(R.id.check_receive_background_news_ly).setOnClickListener(this);
        mContentView.findViewById(R.id.chat_stranger_message_layout).setOnClickListener(this);


        mShieldWatchedSB.SetOnChangedListener(this);
        mReceiveNewsCheck.SetOnChangedListener(this);
        mReceiveBackgroundNewsCheck.SetOnChangedListener(this);
        mAvoidDisturbCheck.SetOnChangedListener(this);
        mSpeicalNewsfeedCheck.SetOnChangedListener(this);
        mTimePickerLy.setOnClickListener(this);
        mStrangerMessageCheck.SetOnChangedListener(this);
    }

    /**
     * 获取各项设置
     */
    private void getData() {
        isAvoidDisturb = SettingManager.getInstance().isNotifySleepMode();
        isSpeicalNewsfeed = SettingManager.getInstance().isNotifySpecialNewsFeed();
        isBlockStrangerMessage = SettingManager.getInstance().isBlockStrangerMessage();

        String startScopeTime = formatTime(SettingManager.getInstance().getHourOfStartTime()) + ":" + formatTime(SettingManager.getInstance().getMinOfStartTime())
                + " - " + formatTime(SettingManager.getInstance().getHourOfEndTime()) + ":" + formatTime(SettingManager.getInstance().getMinOfEndTime());
        mAvoidTimeTv.setText(startScopeTime);
        mAvoidTimeIndroductionTv.setText(startScopeTime + getActivity().getResources().getString(R.string.setting_news_choose_avoid_time_text_below));
        mStrangerMessageCheck.setStatus(!isBlockStrangerMessage);


        boolean checked = SettingManager.getInstance().isNotifyReceive();
        mReceiveNewsCheck.setStatus(checked);
        mReceiveBackgroundNewsCheck.setStatus(SettingManager.getInstance().isNotifyReceiveBackground());
        if (checked) {
            showBelowSetting();
        } else {
            hideBelowSettings();
        }

        notifySettingLayout();


        getSpecialSettingState();
        getBlockStranger();

    }


    /**
     * Queries the chat server for the block value. The reply is handled on the application
     * handler, which updates the field, sets the switch to the opposite on the UI thread and
     * stores the value.
     */
    private void getBlockStranger() {
        GetBlockStranger getBlockStrange = new GetBlockStranger() {
            @Override
            public void onGetValue(boolean value) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isBlockStrangerMessage = value;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStrangerMessageCheck.setStatus(!isBlockStrangerMessage);
                            }
                        });
                        SettingManager.getInstance().setIsBlockStrangerMessage(isBlockStrangerMessage);
                    }
                });

            }
        };
        new ResponsableNodeMessage<Iq, Iq>(GetBlockStranger.createNode(), getBlockStrange).send();
    }

    /**
     * A clean reply sets the field from result (0 means off, anything else on); an error reply
     * leaves the field as it was. In both cases the layout is redrawn and the field is stored, so
     * on error the existing value is written back.
     */
    private void getSpecialSettingState() {
        ServiceProvider.getSpecialPushSettingState(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                JsonObject jsonObject = (JsonObject) o;
                if (Methods.noError(req, jsonObject)) {
                    int number = (int) jsonObject.getNum("result");
                    if (number == 0) {

                        isSpeicalNewsfeed = false;
                    } else {
                        isSpeicalNewsfeed = true;
                    }
                }
                CommonSettingFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifySettingLayout();
                    }
                });
                SettingManager.getInstance().setNotifySpecialNewsFeed(isSpeicalNewsfeed);
            }
        });
    }


    /**
     * Turning receiving off also turns off background receiving, both on its switch and in
     * storage, and logs a settings statistic with extra "2"; the lower section's visibility
     * follows isCheck.
     */
    private void setReceiveNews(boolean isCheck) {
        SettingManager.getInstance().setIsNotifyReceive(isCheck);
        if (!isCheck) {
            //取消接收时同时关闭后台接收
            mReceiveBackgroundNewsCheck.setStatus(isCheck);
            SettingManager.getInstance().setNotifyReceiveBackground(isCheck);
        }
        if (!isCheck) {
            StatisticsLog.SETTINGS.log().Extra1("2").commit();
        }
        if (isCheck) {
            showBelowSetting();
        } else {
            hideBelowSettings();
        }
    }

    /**
     * Pads to two digits, so 0 gives "00", 5 gives "05" and 12 gives "12".
     */
    private String formatTime(int time) {
        if (time == 0) {
            return "00";
        } else if (time > 9) {
            return time + "";
        } else {
            return "0" + time;
        }
    }

    private void hideBelowSettings() {
        mBelowSettinsLy.setVisibility(View.GONE);
    }

    private void showBelowSetting() {
        mBelowSettinsLy.setVisibility(View.VISIBLE);
    }

}
