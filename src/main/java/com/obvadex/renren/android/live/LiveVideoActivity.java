/*
 * Runs the live-room screen. The static show overloads pack the room id, the viewer id, and
 * optionally a player id, gift data or an entry source into the intent extras, then launch the
 * activity unless a fast repeat click is detected. onCreate builds the views and reads the extras
 * into args. It then either rejects a listed device model or calls enterLiveRoom, which resolves
 * the stream from the LiveInfoHelper cache or through RoomUserService and shows LiveRoomFragment
 * or VODRoomFragment with the enriched args. onPause adds up daily watch time for a ten-minute
 * task, and onDestroy stops the worker pool and logs the watch duration.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.switchOrientation.CommentFragment;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.StackLayout;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.android.utils.DialogUtils;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.ksyun.ks3.util.DateUtil;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LiveVideoActivity extends BaseActivity {
    private String TAG = LiveVideoActivity.class.getName();
    public String encrptedPlayUrl;
    public boolean isVod;
    /**
     * Holds the launch extras, and enterLiveRoom merges the stream fields into this same bundle
     * before handing it to the fragment. It stays null when the intent had no extras, and then
     * enterLiveRoom does nothing; setArgs can replace it.
     */
    private Bundle args;
    private LinearLayout mErrorView;
    protected EmptyErrorView mEmptyErrorView;
    private LinearLayout mRenrenProgressDg;
    private ImageView mBackBtn;
    private FrameLayout headContainer;
    public com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView head_image_image;
    public StackLayout outerLayout;
    public InputOnTouchListener inputOnTouchListener;
    public LiveRoomAudienceModel masterInfoModel;
    // 开播状态 liveState:0 直播中，1 录播中
    private int liveState;
    /**
     * Four fixed worker threads used by runInPool. onCreate sets a 40-second keep-alive on them
     * and destroyPool shuts them down in onDestroy.
     */
    public ExecutorService pool = Executors.newFixedThreadPool(4);
    /**
     * The only message code mHandler handles; sending it hides the loading layout.
     */
    private final int DISMISS_PROGRESS_DIALOG = 0;
    private ImageView mProgressIv;
    private long liveRoomId;
    /**
     * Set by onKeyDown and onDestroy and checked inside the main-thread runnables of the room
     * callbacks, so a server answer that arrives late adds no fragment. Volatile makes the write
     * visible to any thread that reads it.
     */
    public volatile boolean isDestroy = false;

    private Activity mActivity;
    private View mLiveVideo;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. This lets callbacks send DISMISS_PROGRESS_DIALOG instead of
     * touching mRenrenProgressDg directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_PROGRESS_DIALOG) {
                mRenrenProgressDg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Set in onResume and subtracted in onPause, so each value covers one foreground span only.
     */
    private long mStartWatchLiveTime;

    /**
     * 进入直播间的来源
     */
    private int source;
    /**
     * 记录开始进入直播间时间
     */
    private long startTime;

    /**
     * Writes no playerId extra, so enterLiveRoom reads 0 for it.
     */
    public static void show(Context cont, long liveRoomId) {
        show(cont, liveRoomId, false);
    }

    private static void show(Context cont, long liveRoomId, boolean isForRegDemo) {
        // isFastClick drops the launch on a repeat tap, so a double tap opens one room.
        if (!LiveVideoUtils.isFastClick()) {
            CaculateTimeUtil.beginCaculateTime("点击播放");

            Intent intent = new Intent(cont, LiveVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("liveRoomId", liveRoomId);
            // Captures the viewer id at launch time; on the cache path enterLiveRoom compares it
            // with playerId to detect the viewer's own room.
            bundle.putLong("userId", Variables.user_id);
            bundle.putBoolean("arg_is_for_reg_demo", isForRegDemo);
            intent.putExtra("showDesktopAfterLogin", false);
            intent.putExtras(bundle);
            // If an instance is already in the task, the activities above it are cleared rather
            // than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cont.startActivity(intent);
        }
    }

    /**
     * The playerId overloads below all end in the five-argument one, with isForRegDemo defaulting
     * to false and source to ARGS_SOURCE_DEFAULT.
     */
    public static void show(Context cont, long liveRoomId, long playerId) {
        show(cont, liveRoomId, playerId, false);
    }

    public static void show(Context cont, long liveRoomId, long playerId, int source) {
        show(cont, liveRoomId, playerId, false, source);
    }

    public static void show(Context cont, long liveRoomId, long playerId, boolean isForRegDemo) {
        show(cont, liveRoomId, playerId, isForRegDemo, LiveVideoActivity.Source.ARGS_SOURCE_DEFAULT);
    }

    public static void show(Context cont, long liveRoomId, long playerId, boolean isForRegDemo, int source) {
        if (!LiveVideoUtils.isFastClick()) {
            CaculateTimeUtil.beginCaculateTime("点击播放");

            Intent intent = new Intent(cont, LiveVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("userId", Variables.user_id);
            bundle.putLong("liveRoomId", liveRoomId);
            bundle.putLong("playerId", playerId);
            bundle.putBoolean("arg_is_for_reg_demo", isForRegDemo);
            intent.putExtra("showDesktopAfterLogin", false);
            // Written with putExtra, yet it lands in the same extras bundle as putExtras, so
            // onCreate finds it in args under ARGS_SOURCE.
            intent.putExtra(LiveVideoActivity.ARGS_SOURCE, source);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cont.startActivity(intent);
        }
    }

    /**
     * Launch variant carrying a gift animation and guard data; no source is written, so onCreate
     * falls back to ARGS_SOURCE_DEFAULT.
     */
    public static void show(Context cont, long liveRoomId, long playerId, GiftAnimItem animItem,
                            String guardData) {
        if (!LiveVideoUtils.isFastClick()) {
            CaculateTimeUtil.beginCaculateTime("点击播放");

            Intent intent = new Intent(cont, LiveVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("userId", Variables.user_id);
            bundle.putLong("liveRoomId", liveRoomId);
            bundle.putLong("playerId", playerId);
            bundle.putString("guardData", guardData);
            // Stored with putSerializable, so GiftAnimItem must implement Serializable.
            bundle.putSerializable("giftAnimItem", animItem);
            bundle.putBoolean("arg_is_for_reg_demo", false);
            intent.putExtra("showDesktopAfterLogin", false);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cont.startActivity(intent);
        }
    }

    /**
     * Variant that passes a gift-sending model and no playerId, so enterLiveRoom reads 0 for
     * playerId.
     */
    public static void show(Context cont, long liveRoomId, SendGiftToUserModel sendGiftToUserModel) {
        if (!LiveVideoUtils.isFastClick()) {
            CaculateTimeUtil.beginCaculateTime("点击播放");

            Intent intent = new Intent(cont, LiveVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("userId", Variables.user_id);
            bundle.putLong("liveRoomId", liveRoomId);
            bundle.putSerializable("sendGiftToUserModel", sendGiftToUserModel);
            bundle.putBoolean("arg_is_for_reg_demo", false);
            intent.putExtra("showDesktopAfterLogin", false);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cont.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclingImageLoader.clearMemoryCache();
        System.gc();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_video_room);
        mActivity = this;

        // Views are built before args are read, because both ifNotSupport and enterLiveRoom use
        // mLiveVideo and mEmptyErrorView.
        initViews();

        args = getIntent().getExtras();
        ((ThreadPoolExecutor) pool).setKeepAliveTime(40, TimeUnit.SECONDS);


        if (args != null) {
            // A missing room id is passed on as -1 and also stored in liveRoomId.
            LiveRoomListDataSaver.INSTANCE.setCurrentIndex(args.getLong("liveRoomId", -1));
            source = args.getInt(ARGS_SOURCE, LiveVideoActivity.Source.ARGS_SOURCE_DEFAULT);
            liveRoomId = args.getLong("liveRoomId", -1L);
        }
        startTime = System.currentTimeMillis();
        // The model check decides between loading the room and showing the unsupported dialog; no
        // network request is made for listed models.
        if (checkPhoneModel()) {
            enterLiveRoom();
        } else {
            ifNotSupport();
        }
    }

    /**
     * Reads from args rather than the liveRoomId field, so after setArgs the two can differ.
     */
    public long getLiveRoomId() {
        return args.getLong("liveRoomId", -1);
    }

    /**
     * 手机型号判断，列表中的机型不支持直播播放
     */
    public boolean checkPhoneModel() {
        // Build.MODEL is trimmed and then matched exactly, and an empty model counts as supported.
        // For example, "GT-I9300 " trims to "GT-I9300", which is in bannedPhone, so the method
        // returns false.
        String phoneModel = Build.MODEL;
        phoneModel = phoneModel.trim();
        return (TextUtils.isEmpty(phoneModel) || !bannedPhone.contains(phoneModel));
    }

    /**
     * Hides the loader, shows the error layout and opens a dialog whose only button finishes the
     * activity.
     */
    public void ifNotSupport() {
        mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveVideo.setVisibility(View.VISIBLE);
                mEmptyErrorView.showNetError();
                DialogUtils.showDialog(LiveVideoActivity.this, "抱歉，您的设备不支持直播播放~", true, "确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoActivity.this.finish();
                    }
                }, false, false, "", null, false);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换，不销毁Activity ，重新设置Fragment 的配置信息。
        getTopFragment().onConfigurationChanged(newConfig);
        Log.v("20151018", "LiveVideoActivity执行");
    }


    public void initViews() {
        mRenrenProgressDg = (LinearLayout) findViewById(R.id.renren_progress_dialog_layout);
        mProgressIv = (ImageView) findViewById(R.id.load_progress);
        outerLayout = (StackLayout) findViewById(R.id.container);
        outerLayout.enableViewAnimation(false);
        // After 100 ms the loader drawable, if it is an AnimationDrawable, is stopped and started
        // again, so the frame animation restarts from its first frame even when it is already
        // running.
        mProgressIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = mProgressIv.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                    ((AnimationDrawable) drawable).start();
                }
            }
        }, 100);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mErrorView = (LinearLayout) findViewById(R.id.error_view);
        mLiveVideo = findViewById(R.id.live_video_layout);
        // EmptyErrorView draws into mErrorView; the error paths call showNetError on it.
        mEmptyErrorView = new EmptyErrorView(this, mErrorView);
        headContainer = (FrameLayout) findViewById(R.id.head_image_container);
        head_image_image = (com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView) findViewById(R.id.head_image_image);

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Values stored under ARGS_SOURCE and read back into source by onCreate.
     */
    public class Source {
        public final static int ARGS_SOURCE_DEFAULT = 0;
        public final static int ARGS_SOURCE_LIVE_LIST = 1;
    }

    public static final String ARGS_SOURCE = "args_source";

    /**
     * Replacing args changes what a later enterLiveRoom or getLiveRoomId reads.
     */
    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Uses one of two paths. On a cache hit with a non-empty url, the stream fields are copied
     * into args and LiveRoomFragment is shown at once. Otherwise RoomUserService is asked, and its
     * callbacks choose the live room, the replay room, the finished-show dialog or an error
     * dialog.
     */
    public void enterLiveRoom() {
        if (args != null) {
            // getLong without a default returns 0 for a missing key, so the launch variants
            // without playerId give 0 here.
            final long liveRoomId = args.getLong("liveRoomId");
            long playerId = args.getLong("playerId");
            long userId = args.getLong("userId");
            args.getString("playerName");
            Bundle bundle = LiveInfoHelper.Instance.getDataFromCache(liveRoomId);
            if (bundle != null) {
                String url = bundle.getString("url");
                com.obvadex.renren.android.base.Log.v(TAG, "cache中Url" + url);
                if (!TextUtils.isEmpty(url)) {
                    // This own-room check runs only on the cache path; the server path hands the
                    // decision to RoomUserService.
                    if (userId == playerId) {
                        enterMyLiveRoom();
                        return;
                    }
                    // Writes into args itself, so the fragment gets the launch extras plus these
                    // stream fields, and "fromCache" marks this route.
                    args.putString("url", bundle.getString("url"));
                    args.putString("activityId", bundle.getString("activityId"));
                    args.putString("fromCache", "yes");
                    args.putString("headUrl", bundle.getString("headUrl"));
                    args.putLong("playerId", bundle.getLong("playerId"));
                    args.putInt("clientType", bundle.getInt("clientType"));
                    // An absent sourceState becomes 0.
                    args.putInt("sourceState", bundle.getInt("sourceState", 0));
                    com.obvadex.renren.android.base.Log.v(TAG, "url" + bundle.getString("url"));
                    com.obvadex.renren.android.base.Log.v(TAG, "activityId  " + bundle.getString("activityId"));
                    com.obvadex.renren.android.base.Log.v(TAG, "从cache中直接进入");
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    // INVISIBLE hides the loading and error layout while keeping its space in the
                    // layout.
                    mLiveVideo.setVisibility(View.INVISIBLE);
                    showFragment(this, LiveRoomFragment.class, args);
                    LogcatCollector.INSTANCE.start("guest");
                    return;
                }
            }

            // Each callback reaches the main thread through runOnUiThread or mHandler before
            // touching views, so it works from whichever thread RoomUserService calls.
            RoomUserService.getLiveRoomState(this, liveRoomId, playerId, userId, 0, 0, false, new RoomUserService.EnterRoomResponse() {
                @Override
                public void enter2LiveRoom(final Bundle bundle) {
                    // liveState is recorded before the UI work; addWatchTimeOplog later uses it to
                    // pick the log entry, and it stays 0 when no room callback runs.
                    liveState = 0;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CaculateTimeUtil.endCaculateTime("LiveRoomGetLiveRoom");
                            args.putString("url", bundle.getString("url"));
                            com.obvadex.renren.android.base.Log.v(TAG, "live中Url" + bundle.getString("url"));
                            args.putString("activityId", bundle.getString("activityId"));
                            args.putString("headUrl", bundle.getString("headUrl"));
                            args.putLong("playerId", bundle.getLong("playerId"));
                            args.putInt("clientType", bundle.getInt("clientType"));
                            args.putInt("sourceState", bundle.getInt("sourceState"));
                            com.obvadex.renren.android.base.Log.v(TAG, "url" + bundle.getString("url"));
                            com.obvadex.renren.android.base.Log.v(TAG, "activityId  " + bundle.getString("activityId"));
                            mLiveVideo.setVisibility(View.INVISIBLE);
                            // A response that arrives after a back press with no visible fragment,
                            // or after onDestroy, shows nothing.
                            if (!isDestroy) {
                                showFragment(LiveVideoActivity.this, LiveRoomFragment.class, args);
                                LogcatCollector.INSTANCE.start("guest");
                            }
                        }
                    });
                }

                @Override
                public void enter2VODRoom(final Bundle bundle) {
                    // The replay route stores VODuu and VODvu in place of activityId and
                    // sourceState, and starts no LogcatCollector.
                    liveState = 1;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CaculateTimeUtil.endCaculateTime("LiveRoomGetLiveRoom");
                            args.putString("url", bundle.getString("url"));
                            com.obvadex.renren.android.base.Log.v(TAG, "vod中Url" + bundle.getString("url"));
                            args.putString("VODuu", bundle.getString("VODuu"));
                            args.putString("VODvu", bundle.getString("VODvu"));
                            args.putString("headUrl", bundle.getString("headUrl"));
                            args.putLong("playerId", bundle.getLong("playerId"));
                            args.putInt("clientType", bundle.getInt("clientType"));
                            mLiveVideo.setVisibility(View.INVISIBLE);
                            if (!isDestroy) {
                                showFragment(LiveVideoActivity.this, VODRoomFragment.class, args);
                            }
                        }
                    });
                }

                @Override
                public void enter2OverDialog() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog gets a LiveRoomInfo with only its id set; its close
                            // action finishes the activity.
                            LiveRoomInfo liveRoomInfo = new LiveRoomInfo();
                            liveRoomInfo.id = liveRoomId;
                            LiveVideoUtils.showOverDialog(LiveVideoActivity.this, liveRoomInfo, false, new LiveVideoOverDialog.LiveVideoOverResponse() {

                                        @Override
                                        public void startLive() {

                                        }

                                        @Override
                                        public void close() {
                                            finish();
                                        }
                                    }
                                    , 1);
                        }
                    });
                }

                // onFail, netWorkError and serverError share one shape: hide the loader, show the
                // error layout, then a dialog whose button finishes the activity. Only the message
                // differs.
                @Override
                public void onFail(final String msg) {
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLiveVideo.setVisibility(View.VISIBLE);
                            mEmptyErrorView.showNetError();
                            DialogUtils.showDialog(LiveVideoActivity.this, msg, true, "确定", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }, false, false, "", null, false);
                        }
                    });
                }

                @Override
                public void netWorkError() {
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLiveVideo.setVisibility(View.VISIBLE);
                            mEmptyErrorView.showNetError();
                            DialogUtils.showDialog(LiveVideoActivity.this, "请检查您的网络", true, "确定", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }, false, false, "", null, false);
                        }
                    });
                }

                @Override
                public void serverError(final String msg) {
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLiveVideo.setVisibility(View.VISIBLE);
                            mEmptyErrorView.showNetError();
                            DialogUtils.showDialog(LiveVideoActivity.this, msg, true, "确定", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }, false, false, "", null, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stops the viewer from entering a room they are broadcasting; dismissing the dialog finishes
     * the activity.
     */
    public void enterMyLiveRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveVideo.setVisibility(View.VISIBLE);
                mEmptyErrorView.showNetError();
                DialogUtils.showDialog(LiveVideoActivity.this, "您自己不能进入您自己正在直播的房间", true, "确定", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, false, false, "", null, false);
            }
        });
    }


    public void setInputOnTouchListener(InputOnTouchListener inputOnTouchListener) {
        this.inputOnTouchListener = inputOnTouchListener;
    }

    /**
     * A touch hook that another component stores through setInputOnTouchListener; its boolean
     * result is the callback's own return value.
     */
    public interface InputOnTouchListener {
        boolean actionDown(MotionEvent ev);
    }


    /**
     * On the back key, a visible gift mall or comment fragment handles it first, and its
     * onBackPress result is returned directly, so super is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment topFragment = getFirstTopFragment();
            if (topFragment != null && topFragment instanceof LiveGiftMallFragment) {
                return ((LiveGiftMallFragment) topFragment).onBackPress();
            }
            if (topFragment != null && topFragment instanceof CommentFragment) {
                return ((CommentFragment) topFragment).onBackPress();
            }

            // With no visible fragment the room has not been shown yet, so isDestroy is set to
            // stop a pending server answer from adding one.
            if (topFragment == null) {
                isDestroy = true;
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * After shutdown the task is dropped silently, instead of execute throwing
     * RejectedExecutionException.
     */
    public void runInPool(Runnable runnable) {
        if (!pool.isShutdown()) {
            pool.execute(runnable);
        }

    }

    /**
     * Field initializers run before the constructor body, so the set exists when the constructor
     * fills it.
     */
    private HashSet<String> bannedPhone = new HashSet<String>();

    /**
     * 增加观看时长统计
     */
    private void addWatchTimeOplog() {
        // Whole seconds since onCreate, with integer division truncating the rest; 90,500 ms gives
        // 90.
        long watchTime = (System.currentTimeMillis() - startTime) / 1000;
        int isLogin = SettingManager.getInstance().isLogin() ? 1 : 0;
        // Only entries from the live list are logged: liveState 0 for a live room, 1 for a replay.
        // Any other source submits nothing.
        if (source == Source.ARGS_SOURCE_LIVE_LIST) {
            if (liveState == 0) {
                //观看正在直播的直播时长
                OpLog.For("Bu").lp("Da").rp("Aa")
                        .ex("{duration:" + watchTime + ",liveRoomId:" + liveRoomId + ",isLogin:" + isLogin + ",source:live_list}").submit();
            } else if (liveState == 1) {
                //观看录播的直播时长
                OpLog.For("Bu").lp("Da").rp("Ab")
                        .ex("{duration:" + watchTime + ",liveRoomId:" + liveRoomId + ",isLogin:" + isLogin + ",source:live_list}").submit();
            }
        }
    }

    /**
     * Matches are exact whole strings, so "GT-N7108D" needs its own entry besides "GT-N7108".
     */
    public LiveVideoActivity() {
        bannedPhone.add("GT-N7100");
        bannedPhone.add("GT-N7108");
        bannedPhone.add("GT-N7105");
        bannedPhone.add("GT-N719");
        bannedPhone.add("GT-N7102");
        bannedPhone.add("GT-N7108D");
        bannedPhone.add("GT-I9300");
        bannedPhone.add("GT-I939");
        bannedPhone.add("GT-I9305");
        bannedPhone.add("GT-I939D");
        bannedPhone.add("GT-E201S");
        bannedPhone.add("GT-I9308");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean supportFragment() {
        return true;
    }

    /**
     * After finishing itself, it also finishes the top entry of Variables.activityStack when that
     * entry is a LiveVideoActivity.
     */
    @Override
    public void finish() {
        super.finish();
        if (Variables.activityStack.size() >= 1) {
            com.obvadex.renren.android.base.Log.v(TAG, "大小" + Variables.activityStack.size());
            BaseActivity activity = Variables.getTopActivity();
            if (activity instanceof LiveVideoActivity) {
                ((LiveVideoActivity) activity).finish();
            }
        } else {
            com.obvadex.renren.android.base.Log.v(TAG, "大小" + Variables.activityStack.size());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.obvadex.renren.android.base.Log.v("周期测试", "onPause");
        //任务观看直播10分钟任务
        String cacheStr = SharedPrefHelper.getStr(Variables.user_id + "profile_task_watch_live_time");
        long curTime = System.currentTimeMillis() - mStartWatchLiveTime;

        // A first entry is stored without the threshold check, which runs only in the same-day
        // branch below.
        if (TextUtils.isEmpty(cacheStr)) {
            SharedPrefHelper.singlePutStr(Variables.user_id + "profile_task_watch_live_time",
                    DateUtil.getTodayDate() + "_" + curTime);
        } else {
            String[] cacheArr = cacheStr.split("_");
            String time = cacheArr[0];
            if (DateUtil.getTodayDate().equals(time)) {
                long totalTime = Long.parseLong(cacheArr[1]);
                // Once the total reaches 600000 ms it stops growing, so the log and broadcast fire
                // once per day. Example: 540000 stored plus a 120000 session gives 660000, which
                // is stored and then triggers both.
                if (totalTime < 10 * 60 * 1000) {
                    totalTime = totalTime + curTime;
                    SharedPrefHelper.singlePutStr(Variables.user_id + "profile_task_watch_live_time",
                            DateUtil.getTodayDate() + "_" + totalTime);
                    if (totalTime >= 10 * 60 * 1000) {
                        OpLog.For("Ze").lp("Fb").rp("Ba").submit();
                        sendBroadcast(new Intent("com.obvadex.renren.android.action_task_entrance_add_count"));
                    }
                }
            } else {
                SharedPrefHelper.singlePutStr(Variables.user_id + "profile_task_watch_live_time",
                        DateUtil.getTodayDate() + "_" + curTime);
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        com.obvadex.renren.android.base.Log.v("周期测试", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.obvadex.renren.android.base.Log.v("周期测试", "onResume");
        // Starts the span that onPause measures, so time spent paused is not counted.
        mStartWatchLiveTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.obvadex.renren.android.base.Log.v("周期测试", "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        com.obvadex.renren.android.base.Log.v("周期测试", "onRestart");
    }

    @Override
    protected void onDestroy() {
        // isDestroy is set first, so main-thread runnables still queued skip showing a fragment.
        // The pool is shut down before the duration log is submitted.
        isDestroy = true;
        destroyPool();
        addWatchTimeOplog();
        super.onDestroy();
    }

    public void destroyPool() {
        // shutdownNow interrupts running tasks and discards queued ones; later runInPool calls are
        // ignored.
        if (pool != null && !pool.isShutdown()) pool.shutdownNow();
    }

    public boolean isLiveGiftMallTop() {
        Fragment topFragment = getFirstTopFragment();
        if (topFragment != null) {
            return topFragment instanceof LiveGiftMallFragment;
        }
        return false;
    }

    /**
     * Returns the first visible fragment in the manager's list order, skipping null entries, or
     * null when none is visible. onKeyDown and isLiveGiftMallTop depend on this choice.
     */
    public Fragment getFirstTopFragment() {
        List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment == null) continue;
                if (fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
