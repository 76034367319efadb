/*
 * Shows a paged gift store over a live or recorded stream, loads the gift list and the token
 * balance from the server, and hands each gift tap to a LiveGiftComboManager that sends it, with
 * the reply going to one of three handlers chosen by gift type. The gift-list reply fills
 * liveGifts and mHashMap, which the pager adapter and the polling timer both read, while the
 * balance and send replies share masterInfoModel and leftTokensMoneyCountStr. Call order matters:
 * onCreateView registers three broadcast receivers that onDestroy unregisters, and onViewCreated
 * must build the response objects and views before it reads the arguments, builds the count list
 * or starts any request. Failed sends and missing permissions are turned into handler messages
 * that open lazily built dialogs, and a first successful send may lead into a first-recharge
 * payment flow.
 */
package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.model.LiveChristmasGiftInfo;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.live.util.LuckyBagUtil;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.live.vip.LiveVipTipDialog;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.profile.dialog.FirstPayDialog;
import com.obvadex.renren.android.profile.dialog.NeverPayDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host is expected to call setLiveGiftListener before the user can touch the container or
 * finish a send, because onBackPress calls listener.closeMall() directly and processLiveGift only
 * reports sends when a listener is set.
 */
public class LiveGiftMallFragment extends Fragment {
    private static final String LIVE_USER_NAME = "live_user_name";
    private static final String LIVE_CLIENT_TYPE = "live_client_type";
    private static final String LIVE_USER_AVATAR = "live_user_avatar";
    /**
     * Equals 604800. startSendGiftRequest adds it to the playback position only when from is
     * FROM_VOD, so a recorded stream at position 30 sends 604830 while a live room sends 30.
     */
    private final static int MAX_LIVE_PERIODS = 7 * 24 * 3600;

    /**
     * Bundle keys written by the two newInstance factories and read back in initResources; the
     * spelling of each key must match on both sides or the value silently reads as its default.
     */
    private static final String LIVE_ROOM_ID = "live_room_id";
    private static final String LIVE_USER_ID = "live_user_id";
    private static final String LIVE_FROM = "live_from";
    private static final String HAVE_NEW_TASK = "live_have_new_task";
    private static final String NUM_COTENT = "num_content";
    public static final String LIVE_GIFT_ITEM = "live_gift_item";
    /**
     * FROM_VOD and FROM_LIVE are compared against from, but FROM_NAME_CARD is compared against
     * source, which is read from the SEND_GIFT_TO_USER argument.
     */
    public static final int FROM_VOD = 1;
    public static final int FROM_LIVE = 2;
    public static final int FROM_NAME_CARD = 3;
    /**
     * Set to true by the first successful gift-list reply and not reset anywhere in this class;
     * onHiddenChanged uses it to decide between a balance-only refresh and a full reload.
     */
    private boolean loadGiftsSuccess = false;
    /**
     * Written by chargeTiketReceiver; when true, the next onHiddenChanged(false) does a full
     * reload and then clears it.
     */
    private boolean isChargeTiket = false;
    boolean showFlag = false;
    private LiveRoomAudienceModel masterInfoModel;
    private ViewPager viewPager;
    private RadioGroup mRadioGroup;
    private LinearLayout mMallLayout;
    private static final String SEND_GIFT_TO_USER = "send_gift_to_user";

    private TextView mLeftTitleBottomLine;
    private TextView mRightTitleBottomLine;
    private TextView mCommonGiftTitle;
    private TextView mMagicGiftTitle;
    private TextView mDuobei;

    private FragmentActivity mActivity;
    private FrameLayout mViewContainer;
    /**
     * Recipient set through getUserInfo; name-card sends read its userId, so it has to be set
     * before a gift is tapped in that mode.
     */
    public LiveRoomAudienceModel userInfoModel;
    public boolean haveNewTask;
    private INetResponse giftListResponse;
    private INetResponse accountResponse;
    private long roomId;
    private long userId;
    /**
     * Playback or live position supplied by the host through setCurrentTime and passed with every
     * send.
     */
    private int currentTime = 0;
    public LinearLayout mSendGiftToUserTitleLayout;
    private TextView remainCostText;    //剩余人人币数

    /**
     * Converted to pixels once, when the class is loaded; setSizeByOrientation applies the
     * portrait or landscape pair to the mall layout and the pager.
     */
    public static final int mMallLayoutHeight_Portrait = Methods.computePixelsWithDensity(259);
    public static final int viewPagerHeight_Portrait = Methods.computePixelsWithDensity(202);
    public static final int mMallLayoutHeight_LandScape = Methods.computePixelsWithDensity(161);
    public static final int viewPagerHeight_LandScape = Methods.computePixelsWithDensity(106);

    private LiveGiftMallPagerAdapter giftPagerAdapter;
    private ILiveGiftCliked liveGiftCliked;
    private IOpenChristMasDg openChristMasDg;
    private List<LiveGift> liveGifts = new ArrayList<>();
    private List<LiveChristmasGiftInfo> liveChristmasGifts = new ArrayList<>();
    private ImageView comboImage;
    private LiveGiftComboManager comboManager;
    private FrameLayout liveGiftMallLayout;

    /**
     * Message codes for mHandler; the send handlers post these instead of opening dialogs
     * directly, and values the switch does not list are ignored.
     */
    private static final int SHOW_SENDGIFT_NOMONEY = 2;
    private static final int SHOW_SENDGIFT_ISNOTVIP = 3;
    private static final int SHOW_SENDGIFT_ISNOTGUARD = 4;
    private static final int SHOW_SENDGIFT_ISNOTNOBLE = 5;

    private ILiveGiftListener listener;

    /**
     * Passed unchanged to every gift-list request; 0 when the argument is missing.
     */
    private int clientType = 0;
    private RenrenConceptDialog showNoMoneyDialog;                 //余额不足
    private LiveVipTipDialog showIsNoVipDialog;                   //非高级VIP用户
    private RenrenConceptDialog showIsNoGuardDialog;              //尚未开通守护，弹框提示
    private RenrenConceptDialog showIsNoNobleDialog;              //尚未开通该等级贵族弹框
    private LinearLayout progressBarLayout = null;
    /**
     * from selects VOD-specific behaviour, such as filtering one gift type and offsetting the send
     * time, while source selects name-card mode.
     */
    private int from = 0;
    private int source = 0;

    private LinearLayout liveChargeLayout;

    /**
     * Last formatted balance, shared by accountResponse and processLiveGift and rendered by
     * formateRemailCost; null or empty is shown as "0".
     */
    private String leftTokensMoneyCountStr = null;
    public LinearLayout mCommonGiftTitleLayout;

    /**
     * Count-picker popup inflated in initNumList and attached to the container by showGiftNumList;
     * mDuobei toggles its visibility.
     */
    private View mPopupLayout;
    private View mGuideLayout;
    private ListView mGiftNumList;
    private NumTagAdapter mNumTagAdapter;
    private RoundedImageView mSendToUserHeader;
    private TextView mSendToUserName;
    /**
     * configNumDataInfos is the list from the arguments; configNumDataInfosList is a copy that
     * initNumList reverses, and mNumTagAdapter.mCurPosition indexes into that reversed copy.
     */
    public List<ConfigNumDataInfo> configNumDataInfos;
    public List<ConfigNumDataInfo> configNumDataInfosList;
    /**
     * Index of the page shown in the ViewPager, kept in step by onPageSelected and passed with
     * every send.
     */
    private int viewPagerIndex = 0;
    /**
     * Tab selector: 1 for the first title and 2 for the second, set by the title taps and sent
     * with every magic-list request.
     */
    private int giftType = 1;
    private LoadOptions coverOptions;
    private ImageView mErrorImg;
    private LinearLayout mErrorView;
    private LiveRoomTreasureBoxDialog mChristmasWishDialog = null;
    /**
     * Broadcast actions this fragment listens for; onCreateView registers a receiver for each one.
     */
    public static String CHARGE_GIFT_TIKET = "com.meltavex.android.live.charge.gift.tiket";
    public static final String CLOSE_CHRISTMAS_DG = "close_christmas_wish_dialog";
    public static String SHOW_NEW_TASK_STEP_4 = "com.meltavex.android.live.show.newtask.step4";

    /**
     * Holds the activity only through a WeakReference; its canBuyLuckyBag flag gates lucky gifts
     * in liveGiftCliked and its timer is stopped in onDestroy.
     */
    private LuckyBagUtil mLuckyBagUtil;

    /**
     * The step views are checked for null before showNewTaskStep4Register hides them, so they may
     * be absent.
     */
    private ViewStub mLiveNewTaskStep3Stub;
    private View mLiveNewTaskStep2, mLiveNewTaskStep3;
    private ViewStub mLiveNewTaskStep2Stub;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the dialog methods run on that thread whichever thread posted the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case maps one SHOW_SENDGIFT code to its dialog method, and each of those
            // methods returns early if its dialog is already showing, so repeated messages do not
            // stack dialogs.
            switch (msg.what) {
                case SHOW_SENDGIFT_NOMONEY:     //余额不足
                    showSendNoMoneyDialog();
                    break;
                case SHOW_SENDGIFT_ISNOTVIP:    //非高级VIP用户
                    showIsNotVipDialog();
                    break;
                case SHOW_SENDGIFT_ISNOTGUARD:    //尚未开通守护
                    showIsNotGuardDialog();
                    break;
                case SHOW_SENDGIFT_ISNOTNOBLE:  //贵族等级过低
                    showIsNotNobleDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Given to the pager adapter; the ids array is forwarded untouched to the combo manager.
     */
    public interface ILiveGiftCliked {
        void onLiveGiftCliked(LiveGift liveGift, int[] ids);
    }

    /**
     * Given to the pager adapter; the implementation in initResources builds and shows the dialog
     * on the UI thread.
     */
    public interface IOpenChristMasDg {
        void openChristmasDg(String url, long roomId, long checkedUserId);
    }

    /**
     * Variant that carries the sender's avatar and name, which NeverPayDialog displays later; it
     * never writes SEND_GIFT_TO_USER, so source reads as 0 and name-card mode stays off.
     */
    public static LiveGiftMallFragment newInstance(long roomId, long userId, int from, ArrayList<ConfigNumDataInfo> configNumDataInfos, boolean haveNewTask, int clientType, String header, String name) {
        LiveGiftMallFragment fragment = new LiveGiftMallFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(LIVE_ROOM_ID, roomId);
        bundle.putLong(LIVE_USER_ID, userId);
        bundle.putInt(LIVE_FROM, from);
        bundle.putBoolean(HAVE_NEW_TASK, haveNewTask);
        bundle.putParcelableArrayList(NUM_COTENT, configNumDataInfos);
        bundle.putInt(LIVE_CLIENT_TYPE, clientType);
        bundle.putString(LIVE_USER_AVATAR, header);
        bundle.putString(LIVE_USER_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Variant whose last int is stored under SEND_GIFT_TO_USER and read back as source, so passing
     * FROM_NAME_CARD turns on name-card mode; avatar and name are not stored, so mAvatar and mName
     * stay null.
     */
    public static LiveGiftMallFragment newInstance(long roomId, long userId, int from, ArrayList<ConfigNumDataInfo> configNumDataInfos, boolean haveNewTask, int clientType, int userId2) {
        LiveGiftMallFragment fragment = new LiveGiftMallFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(LIVE_ROOM_ID, roomId);
        bundle.putLong(LIVE_USER_ID, userId);
        bundle.putInt(LIVE_FROM, from);
        bundle.putBoolean(HAVE_NEW_TASK, haveNewTask);
        bundle.putParcelableArrayList(NUM_COTENT, configNumDataInfos);
        bundle.putInt(LIVE_CLIENT_TYPE, clientType);
        bundle.putInt(SEND_GIFT_TO_USER, userId2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the root view and registers the three receivers. masterInfoModel is taken only from
     * a LiveVideoActivity host, and the balance updates write into it, so another host leaves it
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // Default payment method; the first-pay flow switches it to PAY_WECHAT when the dialog
        // reports that choice.
        mPayWay = PAY_ALIPAY;
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mViewContainer = (FrameLayout) inflater.inflate(R.layout.live_giftmanager_layout, container, false);
        // These registrations are balanced by unregisterReceiver calls in onDestroy, not in
        // onDestroyView.
        mActivity.registerReceiver(showNewTaskStep4Register, new IntentFilter(SHOW_NEW_TASK_STEP_4));
        mActivity.registerReceiver(chargeTiketReceiver, new IntentFilter(CHARGE_GIFT_TIKET));
        mActivity.registerReceiver(closeChristmasDgReceiver, new IntentFilter(CLOSE_CHRISTMAS_DG));
        mLuckyBagUtil = new LuckyBagUtil(new WeakReference<>(mActivity));
        if (mActivity instanceof LiveVideoActivity) {
            masterInfoModel = ((LiveVideoActivity) mActivity).masterInfoModel;
        }
        return mViewContainer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because the gift-list request at the end of this method passes
        // giftListResponse and a null reference would lose the reply.
        initResponse();
        initViews();
        initListeners();
        // Reads the arguments, so source, userId and clientType are only valid after this call;
        // the guide check and the request branch below depend on them.
        initResources();
        // Must follow initResources, because it reverses configNumDataInfosList, which
        // initResources creates.
        initNumList();
        RecyclingImageLoader.clearMemoryCache();
        // showGuide sets this setting to false, so the guide appears at most once while the
        // setting stays off; name-card mode never shows it.
        if (SettingManager.getInstance().getIsShowDuoBeiGiftGuideMask() && source != FROM_NAME_CARD) {
            showGuide();
        }
        // Name-card mode shows the recipient row first and loads a different list with a fixed
        // category string; otherwise the magic list for the current giftType is requested.
        if (source == FROM_NAME_CARD) {
            updateUI();
            ServiceProvider.liveGetGiftList("16", userId, clientType,
                    false, giftListResponse);
        } else {
            ServiceProvider.liveGetMagicGiftList("1,4,8", giftType, userId, clientType,
                    false, giftListResponse);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the token products early so mProductId and mPayNumber are ready before the
        // first-pay flow calls confirmPay.
        ServiceProvider.getTokensProduct(false, mTokensProductResponse, 1);
    }

    /**
     * Both stay 0 until mTokensProductResponse finds a product with tokensCount 1; confirmPay
     * sends whatever values they hold.
     */
    private int mProductId;
    private int mPayNumber;

    /**
     * Scans every product and, for each one with tokensCount 1, stores its id and
     * DEFAULT_PAY_MONEY divided by its unitPrice, cut to an int. A unitPrice of "0.5" gives 12 and
     * "4" gives 1 (6.0 / 4 = 1.5). If several entries match, the last one wins.
     */
    private INetResponseWrapper mTokensProductResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            JsonArray jsonArray = response.getJsonArray("tokensProductInfoList");
            if (jsonArray != null && jsonArray.size() > 0) {
                int jsonArraySize = jsonArray.size();
                for (int i = 0; i < jsonArraySize; i++) {
                    JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                    int tokensCount = (int) jsonObject.getNum("tokensCount");
                    if (tokensCount == 1) {
                        mProductId = (int) jsonObject.getNum("id");
                        // Double.parseDouble throws for a null or non-numeric unitPrice, so the
                        // server must send a numeric string.
                        double payCost = Double.parseDouble(jsonObject.getString("unitPrice"));
                        mPayNumber = (int) (DEFAULT_PAY_MONEY / payCost);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Refreshes the balance label on every resume and re-evaluates whether a lucky gift can be
        // bought, which liveGiftCliked checks before sending one.
        super.onResume();
        ServiceProvider.getTokensAccount(false, accountResponse);
        mLuckyBagUtil.checkCanBuyLuckyBag();
    }

    private void initListeners() {
        // Any touch that reaches the root container, which means it missed mMallLayout, closes the
        // mall on finger up; returning true also swallows the event so nothing behind the overlay
        // receives it.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onBackPress();
                }
                return true;
            }
        });
        // Opens the recharge page with page_from_origin 1000, the same value the no-money dialog
        // uses.
        liveChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ab").submit();
                Bundle bundle = new Bundle();
                bundle.putInt("page_from_origin", 1000);
                TokenMoneyRechargeFragment.show(mActivity, bundle);
            }
        });
        // Consumes every touch inside the mall so it never bubbles to the container's close
        // handler.
        mMallLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mRadioGroup != null) {
                    // initRadioGroup gives dot i the view id i, so checking the page position
                    // selects the matching dot.
                    mRadioGroup.check(position);
                }
                viewPagerIndex = position;
                if (comboManager != null) {
                    // Keeps the combo manager's page index in step, the same index later passed
                    // with each send.
                    comboManager.onPageChanged(viewPagerIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A back key press on the progress overlay only hides the overlay and consumes the key;
        // when the overlay is hidden the key is left to other handlers.
        progressBarLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        // Blocks touches to the gifts while the list is loading.
        progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The multiplier button hides the one-time guide and then toggles the count popup; despite
        // its name, dismissGiftNumList shows the popup when it is gone.
        mDuobei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
                    mGuideLayout.setVisibility(View.GONE);
                }
                dismissGiftNumList();
            }
        });
    }

    /**
     * Reads the arguments, builds the two adapter callbacks and installs the pager adapter. It
     * must run after initViews, because it sets the adapter on viewPager.
     */
    private void initResources() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong(LIVE_ROOM_ID);
            userId = bundle.getLong(LIVE_USER_ID);
            from = bundle.getInt(LIVE_FROM);
            configNumDataInfos = bundle.getParcelableArrayList(NUM_COTENT);
            // A separate copy, so the reversal in initNumList leaves the argument list untouched;
            // the argument list must be present, or addAll receives null and throws.
            configNumDataInfosList = new ArrayList<ConfigNumDataInfo>();
            configNumDataInfosList.addAll(configNumDataInfos);
            haveNewTask = bundle.getBoolean(HAVE_NEW_TASK, false);
            clientType = bundle.getInt(LIVE_CLIENT_TYPE, 0);
            // getInt returns 0 when the key is missing, so the factory that carries a name and
            // avatar always leaves name-card mode off.
            source = bundle.getInt(SEND_GIFT_TO_USER);
            mAvatar = bundle.getString(LIVE_USER_AVATAR);
            mName = bundle.getString(LIVE_USER_NAME);
        }
        liveGiftCliked = new ILiveGiftCliked() {
            @Override
            public void onLiveGiftCliked(LiveGift liveGift, int[] ids) {
                // A lucky gift is dropped without any message while mLuckyBagUtil reports that it
                // cannot be bought; every other gift type goes straight to startSendGiftRequest.
                if (liveGift == null)
                    return;

                // 幸运礼物只有在可购买时才发送
                if (liveGift.giftType != LiveGift.LUCKY_GIFT_TYPE
                        || (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE && mLuckyBagUtil !=
                        null && mLuckyBagUtil.canBuyLuckyBag)) {
                    startSendGiftRequest(liveGift, ids);
                }
            }
        };

        openChristMasDg = new IOpenChristMasDg() {
            @Override
            public void openChristmasDg(final String url, final long roomId, final long checkedUserId) {
                // The dialog is created on the UI thread, and its reference is kept so
                // closeChristmasDgReceiver can dismiss it; each call replaces the previous
                // reference.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChristmasWishDialog = new LiveRoomTreasureBoxDialog(mActivity, url , roomId , checkedUserId);
                        mChristmasWishDialog.show();
                    }
                });
            }
        };

        // Needs roomId and userId, which are read from the arguments above, so it cannot move
        // before the bundle block.
        giftPagerAdapter = new LiveGiftMallPagerAdapter(mActivity, liveGiftCliked, openChristMasDg, roomId, userId);
        viewPager.setAdapter(giftPagerAdapter);
    }

    /**
     * Builds the count popup, fills it with the reversed count list and attaches it to the
     * container right away; selecting a row sets the multiplier that later sends use.
     */
    private void initNumList() {

        mPopupLayout = LayoutInflater.from(mActivity).inflate(R.layout.live_gift_num_list, null);
        mPopupLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.live_gift_num_list_bg));
        mGiftNumList = (ListView) mPopupLayout.findViewById(R.id.live_giftmanager_numlist);
        mNumTagAdapter = new NumTagAdapter(mActivity);
        mGiftNumList.setAdapter(mNumTagAdapter);
        // After the reversal, positions count from the end of the argument order: arguments [1,
        // 10, 66] become [66, 10, 1], and row 0 means 66.
        Collections.reverse(configNumDataInfosList); //翻转list
        mNumTagAdapter.setDataList(configNumDataInfosList);
        // Called once here; calling it again would add the same view a second time, and
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent.
        showGiftNumList();
        mGiftNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mCurPosition, long id) {
                // Tapping the row that is already selected does nothing; a new row stores its
                // position, shows "x" plus its count on mDuobei, hides the popup and redraws the
                // list so the highlight moves.
                if (mNumTagAdapter.mCurPosition != mCurPosition) {
                    mNumTagAdapter.mCurPosition = mCurPosition;
                    int numCount = configNumDataInfosList.get(mCurPosition).numCount;
                    mDuobei.setText("x" + numCount);
                    mDuobei.setTextColor(Color.parseColor("#7a3218"));
                    mDuobei.setSelected(true);
                    if (mPopupLayout.getVisibility() == View.VISIBLE) {
                        mPopupLayout.setVisibility(View.GONE);
                    }
                    mNumTagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initResponse() {
        // Parses the gift reply. A non-empty list replaces liveGifts, while an empty one only
        // shows the error view and keeps what liveGifts already held. Either way the pager, the
        // polling timer and the dots are then rebuilt on the UI thread.
        giftListResponse = new INetResponse() {
            @Override
            public void response(INetRequest liveGetMagicGiftListRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject result = (JsonObject) response;
                    if (LiveMethods.noError(liveGetMagicGiftListRequest, result)) {
                        //标记礼物列表已加载成功
                        loadGiftsSuccess = true;
                        JsonArray giftList = result.getJsonArray("giftList");
                        if (giftList != null && giftList.size() > 0) {
                            liveGifts.clear();
                            int size = giftList.size();

                            for (int i = 0; i < size; i++) {
                                JsonObject jsonObject = (JsonObject) (giftList.get(i));
                                LiveGift liveGift = LiveGift.parseData(jsonObject);
                                if (liveGift != null) {
                                    // Recorded streams skip CHRISTMAS_WISH_TYPE gifts, so those
                                    // gifts are left out of both liveGifts and mHashMap.
                                    if (from == FROM_VOD && liveGift.giftType == LiveGift.CHRISTMAS_WISH_TYPE)    //如果想要过滤，在这里
                                    {
                                        continue;
                                    }
                                    liveGifts.add(liveGift);
                                    // mHashMap is never cleared here, so entries build up across
                                    // reloads and tabs; a repeated giftId replaces the older
                                    // object, and the ranking poll updates whatever the map holds.
                                    mHashMap.put(liveGift.giftId, liveGift);
                                }
                            }
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mErrorView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                Methods.logInfo("giftListResponse", " " + liveGifts.size());
                                if (giftPagerAdapter != null) {
                                    // setDataList also receives the pager itself, so the adapter
                                    // can use it while paging the new list.
                                    giftPagerAdapter.setDataList(liveGifts, viewPager);
                                    giftPagerAdapter.notifyDataSetChanged();
                                    // Restarts the ranking poll after each successful load;
                                    // setTimerTask cancels the previous Timer first, so only one
                                    // poll runs at a time.
                                    setTimerTask();
                                }
                                // Runs after the adapter update so getCount reflects the new page
                                // count when the dots are rebuilt.
                                initRadioGroup();
                            }
                        });
                    } else {
                        // On an error reply the progress overlay is hidden, and a toast appears
                        // only for network errors; other errors leave the screen unchanged.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (Methods.isNetworkError(result)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }
                }
            }
        };

        // Reads tokensAmount, defaulting to "0" when the wrapper object is missing. It updates the
        // model balance and the combo manager's copy, which the combo manager keeps for its own
        // balance checks, and then redraws the label; an error reply shows "0".
        accountResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject tokensAccountResponse = (JsonObject) response;
                if (LiveMethods.noError(request, tokensAccountResponse)) {
                    String tokensMoneyCount = "0";
                    JsonObject obj = tokensAccountResponse.getJsonObject("TokensAccountResponse");
                    if (obj != null) {
                        tokensMoneyCount = obj.getString("tokensAmount");
                    }
                    if (tokensMoneyCount != null) {
                        // Double.parseDouble throws on non-numeric text, and this line writes into
                        // masterInfoModel, so a host other than LiveVideoActivity leaves that
                        // field null at this point.
                        masterInfoModel.leftTokensMoneyCount = Double.parseDouble(tokensMoneyCount);
                        if (comboManager != null) {
                            comboManager.leftTokenMoneyCountCopy = masterInfoModel.leftTokensMoneyCount;

                        }
                        // When tokensAmount is absent, the previously formatted string stays and
                        // is drawn again below.
                        leftTokensMoneyCountStr = StringUtils.transWithStringJustSaveInterger(tokensMoneyCount);
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            formateRemailCost(leftTokensMoneyCountStr);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            formateRemailCost(null);
                        }
                    });
                }
            }
        };

    }

    private void initRadioGroup() {
        // Skips the rebuild when the dot count already matches the page count, which keeps the
        // current selection when the list reloads with the same number of pages.
        if (giftPagerAdapter != null && giftPagerAdapter.getCount() == mRadioGroup.getChildCount()) {
            return;
        }
        if (giftPagerAdapter != null && giftPagerAdapter.getCount() > 0) {
            mRadioGroup.clearCheck();
            mRadioGroup.removeAllViews();
            // Each dot is 6 dp square with 6 dp on each side, so neighbouring dots sit 12 dp
            // apart.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(DisplayUtil.dip2px(6), DisplayUtil.dip2px(6));
            lp.setMargins(DisplayUtil.dip2px(6), 0, DisplayUtil.dip2px(6), 0);//4个参数按顺序分别是左上右下
            for (int i = 0; i < giftPagerAdapter.getCount(); i++) {
                RadioButton rb = new RadioButton(mActivity);
                rb.setButtonDrawable(R.drawable.live_giftmanager_banner_selector);
                rb.setId(i);
                // Dots are not clickable, so only paging changes the selection, through
                // onPageSelected.
                rb.setClickable(false);
                mRadioGroup.addView(rb, lp);
            }
            if (viewPager != null) {
                // Selects the dot for the page the pager is already on, which may not be page 0
                // after a reload.
                mRadioGroup.check(viewPager.getCurrentItem());
            }
        } else if (giftPagerAdapter != null && giftPagerAdapter.getCount() == 0) {
            mRadioGroup.clearCheck();
            mRadioGroup.removeAllViews();
        }
    }

    /**
     * Applies the height pair for the current orientation and writes the static page and row
     * counts on LiveGiftMallPagerAdapter. Because those counts are static, every adapter instance
     * sees the change: portrait puts 8 gifts on a page in rows of 4, landscape puts 7 on a page in
     * one row of 7.
     */
    public void setSizeByOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams mallLayoutMarginParams = (FrameLayout.LayoutParams) mMallLayout.getLayoutParams();
            mallLayoutMarginParams.height = mMallLayoutHeight_Portrait;
            mMallLayout.setLayoutParams(mallLayoutMarginParams);
            FrameLayout.LayoutParams viewPagerMarginParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerMarginParams.height = viewPagerHeight_Portrait;
            viewPager.setLayoutParams(viewPagerMarginParams);
            // The error view receives the pager's own LayoutParams object, so the two always share
            // one height; the cast requires both views to sit in a FrameLayout.
            mErrorView.setLayoutParams(viewPagerMarginParams);
            LiveGiftMallPagerAdapter.EACH_PAGE_NUM_COUNT = 8;
            LiveGiftMallPagerAdapter.EACH_ROW_NUM_COUNT = 4;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams mallLayoutMarginParams = (FrameLayout.LayoutParams) mMallLayout.getLayoutParams();
            mallLayoutMarginParams.height = mMallLayoutHeight_LandScape;
            mMallLayout.setLayoutParams(mallLayoutMarginParams);
            FrameLayout.LayoutParams viewPagerMarginParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerMarginParams.height = viewPagerHeight_LandScape;
            viewPager.setLayoutParams(viewPagerMarginParams);
            mErrorView.setLayoutParams(viewPagerMarginParams);
            // Only landscape shrinks the error image, to 60 dp square; portrait keeps the size
            // from the layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mErrorImg.getLayoutParams();
            layoutParams.height = Methods.computePixelsWithDensity(60);
            layoutParams.width = Methods.computePixelsWithDensity(60);
            mErrorImg.setLayoutParams(layoutParams);
            LiveGiftMallPagerAdapter.EACH_PAGE_NUM_COUNT = 7;
            LiveGiftMallPagerAdapter.EACH_ROW_NUM_COUNT = 7;
        }
    }

    /**
     * Finds every view, creates the combo manager that all sends go through, and wires the two
     * title tabs; the guide view is inflated here but is attached only by showGuide.
     */
    private void initViews() {
        viewPager = (ViewPager) mViewContainer.findViewById(R.id.live_giftmanager_viewpager);
        mRadioGroup = (RadioGroup) mViewContainer.findViewById(R.id.live_giftmanager_radiogroup);
        mMallLayout = (LinearLayout) mViewContainer.findViewById(R.id.live_gift_mall_layout);
        progressBarLayout = (LinearLayout) mViewContainer.findViewById(R.id.live_giftmanager_progressbar);
        liveChargeLayout = (LinearLayout) mViewContainer.findViewById(R.id.live_giftmanager_charge_layout);
        remainCostText = (TextView) mViewContainer.findViewById(R.id.live_gift_mall_num);
        liveGiftMallLayout = (FrameLayout) mViewContainer.findViewById(R.id.live_giftmall_layout);
        comboImage = (ImageView) mViewContainer.findViewById(R.id.live_giftmanager_combo);
        // Created before any gift can be tapped, so the null checks on comboManager elsewhere only
        // guard an early reply.
        comboManager = new LiveGiftComboManager(liveGiftMallLayout, getContext(), comboImage);

        mLiveNewTaskStep3Stub = (ViewStub) mViewContainer.findViewById(R.id.layout_new_task_step3_stub);

        mLeftTitleBottomLine = (TextView) mViewContainer.findViewById(R.id.left_bottom_line);
        mRightTitleBottomLine = (TextView) mViewContainer.findViewById(R.id.right_bottom_line);
        mCommonGiftTitle = (TextView) mViewContainer.findViewById(R.id.common_gift_title);
        mMagicGiftTitle = (TextView) mViewContainer.findViewById(R.id.magic_gift_title);
        mDuobei = (TextView) mViewContainer.findViewById(R.id.duobei);

        mErrorView = (LinearLayout) mViewContainer.findViewById(R.id.no_data_view);
        mErrorView.setVisibility(View.GONE);
        mErrorImg = (ImageView) mErrorView.findViewById(R.id.live_gift_mall_na_data_bg);
        // Inflated without a parent and hidden, so it costs nothing until showGuide adds it to the
        // container.
        mGuideLayout = LayoutInflater.from(mActivity).inflate(R.layout.video_publish_guide_view, null);
        mGuideLayout.setVisibility(View.GONE);
        mCommonGiftTitleLayout = (LinearLayout) mViewContainer.findViewById(R.id.live_gift_title_layout);
        //为“赠送给”预留的布局
        mSendGiftToUserTitleLayout = (LinearLayout) mViewContainer.findViewById(R.id.send_gift_to_user_title);
        mSendToUserName = (TextView) mViewContainer.findViewById(R.id.send_to_user_name);
        mSendToUserHeader = (RoundedImageView) mViewContainer.findViewById(R.id.send_to_user_header);
        // The recipient row starts hidden; updateUI shows it in portrait once a recipient is
        // known.
        mSendGiftToUserTitleLayout.setVisibility(View.GONE);

        // Highlights the first tab to match the initial giftType of 1.
        refreshGiftRankingTitleBar(giftType);
        mCommonGiftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab tap clears the current list, shows the progress overlay and reloads,
                // even when that tab is already selected.
                giftType = 1;
                liveGifts.clear();
                showProgressBar();
                getGiftList();
                refreshGiftRankingTitleBar(giftType);

                OpLog.For("Bq").lp("Ad").rp("Aa").submit();
            }
        });
        mMagicGiftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftType = 2;
                liveGifts.clear();
                showProgressBar();
                getGiftList();
                refreshGiftRankingTitleBar(giftType);

                OpLog.For("Bq").lp("Ad").rp("Ab").submit();
            }
        });
        // Runs last, because it resizes views found above, including mErrorView and mErrorImg.
        setSizeByOrientation();
    }

    /**
     * Closes the mall by telling the listener and then hiding the fragment through a transaction,
     * which fires onHiddenChanged(true); it also hides the guide and the count popup and always
     * reports the event as handled.
     */
    public boolean onBackPress() {
        listener.closeMall();
        mActivity.getSupportFragmentManager().beginTransaction().hide(this).commit();

        if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
            mGuideLayout.setVisibility(View.GONE);
        }
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            mPopupLayout.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Only hides the root view, without a transaction, so isHidden stays false and
     * getFragmentVisible still returns true; showMallFragment reverses just the view visibility.
     */
    public void hideMallFragment() {
        mViewContainer.setVisibility(View.GONE);
        if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
            mGuideLayout.setVisibility(View.GONE);
        }
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            mPopupLayout.setVisibility(View.GONE);
        }
    }

    public void showMallFragment() {
        mViewContainer.setVisibility(View.VISIBLE);
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * The dialog is built once and reused. The positive button opens recharge with
     * page_from_origin 1000, and the negative button only dismisses.
     */
    private void showSendNoMoneyDialog() {
        if (showNoMoneyDialog != null && showNoMoneyDialog.isShowing()) {
            return;
        }
        if (showNoMoneyDialog == null) {
            showNoMoneyDialog = new RenrenConceptDialog.Builder(mActivity)
                    .setTitle(R.string.live_giftmanager_sendgift)
                    .setMessage(R.string.live_giftmanager_noenough)
                    .setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.live_giftmanager_tocharge,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("page_from_origin", 1000);
                                    TokenMoneyRechargeFragment.show(mActivity, bundle);
                                }
                            })
                    .setNegativeButton(R.string.live_giftmanager_leavetopay, null)
                    .setCanceledOnTouchOutside(true)
                    .create();
        }
        showNoMoneyDialog.show();
    }

    /**
     * Created anew each time the button on the never-paid dialog is tapped; confirmPay reads its
     * payment choice and dismisses it when payment finishes.
     */
    private FirstPayDialog mFirstPayDialog;
    /**
     * Built once and reused. The positive button logs a tap and opens the VIP purchase dialog with
     * live_vip_from_type_key 2, and the negative button only logs.
     */
    private void showIsNotVipDialog() {
        if (showIsNoVipDialog != null && showIsNoVipDialog.isShowing()) {
            return;
        }
        if (showIsNoVipDialog == null) {
            showIsNoVipDialog = LiveVipTipDialog.create(mActivity, R.style.RenrenConceptDialog);
            showIsNoVipDialog.setCanceledOnTouchOutside(true);
            showIsNoVipDialog.setPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpLog.For("Bl").lp("Nc").submit();
                    Bundle bundle = new Bundle();
                    bundle.putInt("live_vip_from_type_key", 2);
                    LiveVipService.showLiveVipDialog(mActivity,true, null, bundle);
                }
            });
            showIsNoVipDialog.setNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpLog.For("Bl").lp("Nd").submit();
                }
            });
        }
        showIsNoVipDialog.show();
    }

    private void showIsNotGuardDialog() {
        if (showIsNoGuardDialog != null && showIsNoGuardDialog.isShowing()) {
            return;
        }

        if (showIsNoGuardDialog == null) {
            // Colours characters 2 and 3 of the localized text (the end index 4 is exclusive);
            // setSpan throws IndexOutOfBoundsException if the string is shorter than 4 characters.
            String text = mActivity.getResources().getString(R.string.live_giftmanager_to_open_guard_service);
            SpannableString spannableString = new SpannableString(text);
            int textColor = Color.rgb(53, 162, 231);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            spannableString.setSpan(colorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showIsNoGuardDialog = new RenrenConceptDialog.Builder(mActivity)
                    .setTitle(R.string.live_giftmanager_warm_tips)
                    .setMessageGravity(Gravity.CENTER)          //内容居中
                    .setPositiveButton(R.string.live_giftmanager_to_open_ime,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the guard purchase page for the current userId, with 8
                                    // as the last argument.
                                    UrlConcatUtil.jumpToBuyGuardH5(mActivity, userId, 8);
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .setCanceledOnTouchOutside(true)
                    .create();
            // The spanned message is applied after create(), so the builder never receives the
            // message itself.
            showIsNoGuardDialog.setMessage(spannableString);
        }
        showIsNoGuardDialog.show();
    }

    /**
     * Same lazy build and colouring as the guard dialog; the positive button opens a fixed
     * purchase page in a web view fragment.
     */
    private void showIsNotNobleDialog() {
        if (showIsNoNobleDialog != null && showIsNoNobleDialog.isShowing()) {
            return;
        }
        if (showIsNoNobleDialog == null) {
            String text = mActivity.getResources().getString(R.string.live_giftmanager_to_open_noble_service);
            SpannableString spannableString = new SpannableString(text);
            int textColor = Color.rgb(53, 162, 231);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            spannableString.setSpan(colorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showIsNoNobleDialog = new RenrenConceptDialog.Builder(mActivity)
                    .setTitle(R.string.live_giftmanager_warm_tips)
                    .setMessageGravity(Gravity.CENTER)          //内容居中
                    .setPositiveButton(R.string.live_giftmanager_to_open_ime,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = "http://events.example/recharge/noblePurchase/index";
                                    BaseWebViewFragment.show(mActivity, null, url);
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .setCanceledOnTouchOutside(true)
                    .create();
            showIsNoNobleDialog.setMessage(spannableString);
        }
        showIsNoNobleDialog.show();
    }

    /**
     * giftId to the LiveGift object last loaded for that id; the ranking poll writes champion
     * fields into these objects.
     */
    private HashMap<Integer, LiveGift> mHashMap = new HashMap<>();

    /**
     * Applies one send reply. The returned balance updates the model and the label, and then, if a
     * listener is set, display fields are copied into the given liveGift, which is mutated in
     * place, before the listener gets it with giftTotalCount.
     */
    public void processLiveGift(JsonObject object, LiveGift liveGift) {
        if (null == object) {
            return;
        }
        int giftTotalCount = (int) object.getNum("giftTotalCount");

        // An empty tokensCount leaves the balance untouched, but the label is still redrawn from
        // the last string.
        String tokensCount = object.getString("tokensCount");
        if (!TextUtils.isEmpty(tokensCount)) {
            masterInfoModel.leftTokensMoneyCount = Double.parseDouble(tokensCount);
            if (comboManager != null) {
                comboManager.leftTokenMoneyCountCopy = masterInfoModel.leftTokensMoneyCount;
            }
            leftTokensMoneyCountStr = StringUtils.transWithStringJustSaveInterger(tokensCount);
        }
        // Posted to the UI thread because this method is called from network callbacks as well as
        // from the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                formateRemailCost(leftTokensMoneyCountStr);
            }
        });

        if (listener != null) {
            int combo = (int) object.getNum("combo");
            int giftCount = (int) object.getNum("giftCount");
            String giftTinyPicUrl = object.getString("giftTinyPicUrl");
            // Optional fields read with a default of 0; combo, giftCount and showAnimation are
            // read without a default.
            int hasBackground = (int) object.getNum("hasBackground", 0l);
            /*收到礼物展示多长时间*/
            int mulShowSecond = (int) object.getNum("mulShowSecond", 0l);
            /*客户端用的收费等级，后台提供好数据，客户端只负责显示*/
            ConsumeLevelModel consumeLevelModel = ConsumeLevelModel.newInstance(object);

            liveGift.combo = combo;
            liveGift.giftCount = giftCount;
            liveGift.giftTinyPicUrl = giftTinyPicUrl;
            // Any non-zero hasBackground counts as true.
            liveGift.hasBackground = (hasBackground == 0) ? false : true;
            //判断神豪等级
            if (liveGift.consumeLevelModel.starLevel < consumeLevelModel.starLevel) {
                liveGift.consumeLevelModel.copyContent(consumeLevelModel);
            }
            JsonObject userImg = object.getJsonObject("fromUserImgUrl");
            // Keeps an avatar the gift already has and fills it only when it is empty.
            if (userImg != null && TextUtils.isEmpty(liveGift.fromUserImgUrl)) {
                liveGift.fromUserImgUrl = userImg.getString("main_url");
            }
            // 0 or a missing value keeps the gift's existing barrageShowSecond.
            if (mulShowSecond > 0) {
                liveGift.barrageShowSecond = mulShowSecond;
            }
            //从哪里展示
            liveGift.showArea = (int) object.getNum("showAnimation");
            liveGift.giftBombUrl = object.getString("androidBombUrl");
            liveGift.powerBarUrl = object.getString("androidPowerBarUrl");
            listener.onLiveGiftSendSuccess(liveGift, giftTotalCount);
        }
    }

    private INetResponse giftSendResponse;
    private INetResponse luckyBagSendResponse;           //幸运礼物返回
    private INetResponse halloweenSendResponse;           //万圣节礼物返回

    /**
     * Builds three reply handlers that capture this liveGift, picks one by giftType, works out the
     * time value, and hands the tap to comboManager. The handlers are rebuilt on every tap, so
     * each reply updates the gift it was sent for.
     */
    private void startSendGiftRequest(final LiveGift liveGift, int[] ids) {

        // Every reply is logged before it is checked. Success is then decided by the result field:
        // 1 sends the success path, -1 opens the no-money dialog, and anything else shows
        // resultMsg. Error replies map error codes to dialogs.
        giftSendResponse = new INetResponse() {
            @Override
            public void response(final INetRequest liveSendGiftRequest, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject result = (JsonObject) response;
                    LogHelper.GIFTSENDINSTANCE.logForFile(liveSendGiftRequest.getParamsString() + "!!!" + response.toJsonString());
                    if (Methods.noError(liveSendGiftRequest, result, false)) {
                        final int result_status = (int) result.getNum("result");
                        final String resultMsg = result.getString("resultMsg");

                        // Read before the UI post so the check does not wait on the UI thread. The
                        // flag is persisted as soon as the first successful send happens, before
                        // the task list reply arrives, so a failed task-list request still uses up
                        // the one-time check.
                        final boolean hasShowNeverBuyGift = SharedPrefHelper.getBoolean("has_show_never_buy_gift_dialog", false);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (result_status) {
                                    case 1:     //发送礼物成功
                                        if (!hasShowNeverBuyGift) {
                                            SharedPrefHelper.singlePutBooean("has_show_never_buy_gift_dialog", true);
                                            ServiceProvider.getProfileTaskListInfo(new INetResponse() {
                                                @Override
                                                public void response(INetRequest liveTaskListRequest, JsonValue response) {
                                                    JsonObject result = (JsonObject) response;
                                                    if (!Methods.noError(liveTaskListRequest, result)) {
                                                        return;
                                                    }
                                                    int hasFirstRecharge = (int) result.getNum("firstRecharge");
                                                    // A firstRecharge value of 0 opens the never-paid
                                                    // dialog with mName and mAvatar, which stay null
                                                    // when the second factory was used.
                                                    if (hasFirstRecharge == 0) {
                                                        mActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                //首充多开
                                                                OpLog.For("Bq").lp("Ae").rp("Aa").submit();
                                                                NeverPayDialog neverPayDialog = new NeverPayDialog(getActivity()).setName(mName).setAvatarUrl(mAvatar);
                                                                neverPayDialog.setOnBtnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        OpLog.For("Bq").lp("Ae").submit();
                                                                        //支付
                                                                        mFirstPayDialog = new FirstPayDialog(getActivity());
                                                                        mFirstPayDialog.setPayListenner(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Ignores repeated taps that TokenMoneyUtil counts
                                                                                // as too fast, so one tap cannot create two orders.
                                                                                if (TokenMoneyUtil.isFastClick()) {
                                                                                    return;
                                                                                }
                                                                                // The PAY_WECHAT path proceeds only when the app
                                                                                // check passes and shows a toast otherwise; the
                                                                                // other path keeps mPayWay as it currently is.
                                                                                if (mFirstPayDialog.isWeichatPay()) {
                                                                                    mPayWay = PAY_WECHAT;
                                                                                    if (TokenMoneyUtil.isWXAppInstalledAndSupported(getActivity())) {
                                                                                        confirmPay();
                                                                                    } else {
                                                                                        Methods.showToast("暂未安装微信客户端，请先安装微信", true);
                                                                                    }
                                                                                } else {
                                                                                    confirmPay();
                                                                                }
                                                                            }
                                                                        });
                                                                        mFirstPayDialog.show();
                                                                    }
                                                                });
                                                                neverPayDialog.show();
                                                            }
                                                        });
                                                    }
                                                }
                                            }, false);
                                        }
                                        /*成功*/
                                        processLiveGift(result, liveGift);
                                        // Free and star gifts broadcast their new remaining count:
                                        // updateData 1 with freeGiftCount for free gifts,
                                        // updateData 5 with starMoonGiftCount for star gifts.
                                        // Other gifts broadcast a ticket count (updateData 3) only
                                        // when the reply contains giftTicketNum.
                                        if (liveGift.type == LiveGift.FREE_GIFT_TYPE || liveGift.type == LiveGift.VIP_STAR_GIFT_TYPE) {
                                            if (mActivity != null) {
                                                int freeGiftCount = (int) result.getNum("freeGiftCount");
                                                int starMoonGiftCount = (int) result.getNum("starMoonGiftCount");
                                                Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT);
                                                intent.putExtra("updateData", liveGift.type == LiveGift.FREE_GIFT_TYPE ? 1 : 5);
                                                intent.putExtra("freeGiftCount", liveGift.type == LiveGift.FREE_GIFT_TYPE ? freeGiftCount : starMoonGiftCount);
                                                mActivity.sendBroadcast(intent);
                                            }
                                        } else {
                                            if (mActivity != null && result.containsKey("giftTicketNum")) {
                                                int ticketNum = (int) result.getNum("giftTicketNum");
                                                Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT);
                                                intent.putExtra("updateData", 3);
                                                intent.putExtra("giftId", liveGift.giftId);
                                                intent.putExtra("giftTicketNum", ticketNum);
                                                mActivity.sendBroadcast(intent);
                                            }
                                        }
                                        break;

                                    // Goes through mHandler, so the dialog opens on the handler's
                                    // thread and is not shown twice while it is open.
                                    case -1:    //余额不足
                                        mHandler.sendEmptyMessage(SHOW_SENDGIFT_NOMONEY);
                                        break;
                                    case -3:
                                        Methods.showToast(resultMsg, false);
                                        break;

                                    default:
                                        Methods.showToast(resultMsg, false);
                                        break;
                                }
                            }
                        });
                    } else {
                        // The special error codes each open their own dialog: 1050 opens the VIP
                        // dialog, 37001 the guard dialog and 1051 the noble dialog. A network
                        // error shows the generic message, and any other error shows the server's
                        // error_msg.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int errorCode = (int) result.getNum("error_code");
                                String error_msg = result.getString("error_msg");
                                if (Methods.isNetworkError(result)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                } else if (errorCode == 1050) {    //不是高级VIP用户
                                    mHandler.sendEmptyMessage(SHOW_SENDGIFT_ISNOTVIP);
                                } else if (errorCode == 37001) {  //尚未开通守护
                                    mHandler.sendEmptyMessage(SHOW_SENDGIFT_ISNOTGUARD);
                                } else if (errorCode == 1051) {  //贵族等级过低无法送出该礼物
                                    mHandler.sendEmptyMessage(SHOW_SENDGIFT_ISNOTNOBLE);
                                } else {
                                    Methods.showToast(error_msg, false);
                                }
                            }
                        });
                    }
                }
            }
        };
        // Handles lucky-gift replies. Every status first applies a server countdown, if one is
        // given, as the new buy cooldown. Status 1 then shows the main gift at once and the gifts
        // it contained three seconds later; status -1 opens the no-money dialog; other statuses
        // show resultMsg.
        luckyBagSendResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {
                if (result == null) {
                    return;
                }
                final int result_status = (int) result.getNum("result");
                final String resultMsg = result.getString("resultMsg");
                //购买延时时间 <单位s>
                Log.v("宝箱", result.toJsonString());
                // A value of -1 means the field was absent; a positive value is stored in
                // milliseconds in a static field, so CDcount 30 sets the cooldown used after a buy
                // to 30000 for every instance.
                long cdCount = result.getNum("CDcount", -1);
                //该接口接口中CDcount<若传-1 表示无参数值，反之表示有值，即非业务需要的默认值为-1> 此参数仅作记录用
                if (cdCount > 0) {
                    LuckyBagUtil.cdTimeAfterBuy520 = cdCount * 1000L;
                }
                switch (result_status) {
                    case 1:
                        /*成功*/
                        long countDownTime = result.getNum("countDown", 0) * 1000L;
                        if (countDownTime > 0) {
                            mLuckyBagUtil.clearBuyTime(); //清除之前的购买时间
                            mLuckyBagUtil.setCdTimeAndStartTimeCount(countDownTime);
                            mLuckyBagUtil.writeBuy520LuckyBagTime(countDownTime + System.currentTimeMillis());
                        } else {
                            final int giftCount = (int) result.getNum("giftCount");
                            // Without a server countdown, the default cooldown starts only once
                            // giftCount reaches LuckyBagUtil.limitCount; for example, with a limit
                            // of 10, a giftCount of 9 starts nothing.
                            if (giftCount >= LuckyBagUtil.limitCount) {
                                mLuckyBagUtil.setCdTimeAndStartTimeCount();
                                mLuckyBagUtil.writeBuy520LuckyBagTime(System.currentTimeMillis() + LuckyBagUtil
                                        .cdTimeAfterBuy520);
                            }
                        }

                        String actUrl = result.getString("actUrl");

                        if (!TextUtils.isEmpty(actUrl)) {
                            liveGift.actUrl = actUrl;
                        }

                        // The main gift is shown first. The contained gifts, which inherit its
                        // consumer level and the avatar filled in by this call, follow after a
                        // 3000 ms delay on mHandler's thread, so they appear after it.
                        processLiveGift(result, liveGift);
                        final String userPic = liveGift.fromUserImgUrl;
                        final JsonArray giftList = result.getJsonArray("luckyBagResponseInfoList");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftList != null) {
                                    for (int i = 0; i < giftList.size(); i++) {
                                        JsonObject jsonObject = (JsonObject) (giftList.get(i));
                                        JsonObject giftResponse = jsonObject.getJsonObject("giftResponse");
                                        JsonObject giftSendResponse = jsonObject.getJsonObject("giftSendResponse");
                                        LiveGift gift = LiveGift.parseData(giftResponse);
                                        if (gift != null) {
                                            gift.consumeLevelModel.copyContent(liveGift.consumeLevelModel);
                                            gift.fromUserImgUrl = userPic;
                                            processLiveGift(giftSendResponse, gift);
                                        }
                                    }
                                }
                            }
                        }, 3000);
                        break;
                    case -1:
                        long countDownTime_1 = result.getNum("countDown", 0) * 1000L;
                        if (countDownTime_1 > 0) {
                            mLuckyBagUtil.clearBuyTime(); //清除之前的购买时间
                            mLuckyBagUtil.setCdTimeAndStartTimeCount(countDownTime_1);
                            mLuckyBagUtil.writeBuy520LuckyBagTime(countDownTime_1 + System.currentTimeMillis());
                        }
                        mHandler.sendEmptyMessage(SHOW_SENDGIFT_NOMONEY);
                        break;
                    case -3:
                        long countDownTime_2 = result.getNum("countDown", 0) * 1000L;
                        if (countDownTime_2 > 0) {
                            mLuckyBagUtil.clearBuyTime(); //清除之前的购买时间
                            mLuckyBagUtil.setCdTimeAndStartTimeCount(countDownTime_2);
                            mLuckyBagUtil.writeBuy520LuckyBagTime(countDownTime_2 + System.currentTimeMillis());
                        }
                        Methods.showToast(resultMsg, true);
                        break;

                    default:
                        long countDownTime_3 = result.getNum("countDown", 0) * 1000L;
                        if (countDownTime_3 > 0) {
                            mLuckyBagUtil.clearBuyTime(); //清除之前的购买时间
                            mLuckyBagUtil.setCdTimeAndStartTimeCount(countDownTime_3);
                            mLuckyBagUtil.writeBuy520LuckyBagTime(countDownTime_3 + System.currentTimeMillis());
                        }
                        Methods.showToast(resultMsg, true);
                        break;
                }
            }

            // The error reply is handled on the UI thread: network errors show the generic
            // message, 1050 opens the VIP dialog, and any other error shows error_msg in a long
            // toast.
            @Override
            public void onFailed(INetRequest request, final JsonValue response) {
                super.onFailed(request, response);
                Log.v("宝箱", response.toJsonString());

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response instanceof JsonObject) {
                            final JsonObject mResult = (JsonObject) response;
                            int errorCode = (int) mResult.getNum("error_code");
                            String error_msg = mResult.getString("error_msg");
                            if (Methods.isNetworkError(mResult)) {
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                            } else if (errorCode == 1050) {    //不是高级VIP用户
                                mHandler.sendEmptyMessage(SHOW_SENDGIFT_ISNOTVIP);
                            } else {
                                Toast.makeText(mActivity, error_msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        };
        //请求万圣节礼物
        halloweenSendResponse = new INetResponseWrapper() {
            // Handles replies for the holiday box gift, with the whole switch on the UI thread.
            // Status 1 shows the main gift and then each contained gift at once, parsed with
            // parseDataForHalloween; this path does no cooldown handling, and failures only reach
            // the wrapper's default handling.
            @Override
            public void onSuccess(INetRequest request, final JsonObject result) {
                final int result_status = (int) result.getNum("result");
                final String resultMsg = result.getString("resultMsg");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result_status) {
                            case 1:
                                /*成功*/
                                String actUrl = result.getString("actUrl");
                                if (!TextUtils.isEmpty(actUrl)) {
                                    liveGift.actUrl = actUrl;
                                }
                                processLiveGift(result, liveGift);
                                final String userPic = liveGift.fromUserImgUrl;
                                final JsonArray giftList = result.getJsonArray("luckyBagResponseInfoList");
                                if (giftList != null) {
                                    for (int i = 0; i < giftList.size(); i++) {
                                        JsonObject jsonObject = (JsonObject) (giftList.get(i));
                                        JsonObject giftResponse = jsonObject.getJsonObject("giftResponse");
                                        JsonObject giftSendResponse = jsonObject.getJsonObject("giftSendResponse");
                                        LiveGift gift = LiveGift.parseDataForHalloween(giftResponse);
                                        if (gift != null) {
                                            gift.consumeLevelModel.copyContent(liveGift.consumeLevelModel);
                                            gift.fromUserImgUrl = userPic;
                                            processLiveGift(giftSendResponse, gift);
                                        }
                                    }
                                }
                                break;
                            case -1:
                                mHandler.sendEmptyMessage(SHOW_SENDGIFT_NOMONEY);
                                break;

                            default:
                                Methods.showToast(resultMsg, true);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(INetRequest request, JsonValue response) {
                super.onFailed(request, response);
            }
        };

        // giftSendResponse is the default; only LUCKY_GIFT_TYPE and HALLOWEEN_BOX_GIFT_TYPE switch
        // to their own handlers.
        INetResponse responseIn = giftSendResponse;
        if (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE) {
            responseIn = luckyBagSendResponse;
        } else if (liveGift.giftType == LiveGift.HALLOWEEN_BOX_GIFT_TYPE) { //万圣节节日特惠
            responseIn = halloweenSendResponse;
        }
        // A local copy, so the VOD offset applies only to this send and never changes the stored
        // currentTime.
        int currentTime = this.currentTime;
        if (from == FROM_VOD) {
            currentTime = currentTime + MAX_LIVE_PERIODS;
        }
        // Four call shapes: name-card or room, each with or without a chosen count. An index
        // inside the reversed count list passes that row's numCount; any other index uses the call
        // without a count. Name-card calls also pass userInfoModel.userId as the recipient.
        if(comboManager!=null){
            if(source == FROM_NAME_CARD){
                if (mNumTagAdapter.mCurPosition >= 0 && mNumTagAdapter.mCurPosition < configNumDataInfosList.size()) {
                    ConfigNumDataInfo configNumDataInfo = configNumDataInfosList.get(mNumTagAdapter.mCurPosition);
                    // A null entry at a valid index sends nothing at all, since there is no else
                    // branch.
                    if (configNumDataInfo != null) {//用户自定义的
                        comboManager.onLiveGiftToUserClicked(liveGift, ids, responseIn, roomId, userId, currentTime ,viewPagerIndex, configNumDataInfo.numCount, userInfoModel.userId);
                    }
                } else {
                    comboManager.onLiveGiftToUserClicked(liveGift, ids, responseIn, roomId, userId, currentTime ,viewPagerIndex, userInfoModel.userId);
                }
            } else {
                if (mNumTagAdapter.mCurPosition >= 0 && mNumTagAdapter.mCurPosition < configNumDataInfosList.size()) {
                    ConfigNumDataInfo configNumDataInfo = configNumDataInfosList.get(mNumTagAdapter.mCurPosition);
                    if (configNumDataInfo != null) {//用户自定义的
                        comboManager.onLiveGiftClicked(liveGift, ids, responseIn, roomId, userId, currentTime ,viewPagerIndex, configNumDataInfo.numCount);
                    }
                } else {
                    comboManager.onLiveGiftClicked(liveGift, ids, responseIn, roomId, userId, currentTime ,viewPagerIndex);
                }
            }
        }
    }

    /**
     * Null or empty text shows "0" rather than a blank label.
     */
    private void formateRemailCost(String leftTokensMoneyCountStr) {
        if (TextUtils.isEmpty(leftTokensMoneyCountStr)) {
            remainCostText.setText("0");
        } else {
            remainCostText.setText(leftTokensMoneyCountStr);
        }
    }

    /**
     * Reads the visibility directly, so a show or hide that is still queued on the UI thread is
     * not yet reflected.
     */
    private boolean isProgressBarShow() {
        if (progressBarLayout != null) {
            return progressBarLayout.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }

    /**
     * Posts the change to the UI thread so network callbacks can call it; a missing overlay is
     * ignored.
     */
    private void dismissProgressBar() {
        if (progressBarLayout != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showProgressBar() {
        if (progressBarLayout != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setLiveGiftListener(ILiveGiftListener listener) {
        this.listener = listener;
    }

    public interface ILiveGiftListener {
        void onLiveGiftSendSuccess(LiveGift liveGift, int totalCount);

        void closeMall();
    }

    /**
     * Stops the lucky-bag countdown and broadcasts reset signals to the gift views: updateData 2,
     * downTime -2 on three timers and bottomText "destroy". It falls back to the application
     * context when the activity is gone, then unregisters the receivers and stops the ranking
     * poll.
     */
    @Override
    public void onDestroy() {
        if (mLuckyBagUtil != null) {
            mLuckyBagUtil.stopTimeCount();
        }
        Intent intent = new Intent(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT);
        intent.putExtra("updateData", 2);
        //通知礼物栏刷新界面，清楚之前的定时器

        Intent starTimeDownIntent = new Intent(LiveMallGiftAdapter.UPDATE_STAR_TIME_DOWN);
        starTimeDownIntent.putExtra("downTime", -2);

        Intent luckyBagTimeDownIntent = new Intent(LiveMallGiftAdapter.UPDATE_LUCKY_BAG_TIME_DOWN);
        luckyBagTimeDownIntent.putExtra("downTime", -2);

        Intent treasureBoxTimeDownIntent = new Intent(LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_DOWN_TIME);
        treasureBoxTimeDownIntent.putExtra("downTime", -2);

        Intent treasureBoxBottomTextIntent = new Intent(LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_BOTTOM_TEXT);
        treasureBoxBottomTextIntent.putExtra("bottomText", "destroy");

        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
            mActivity.sendBroadcast(starTimeDownIntent);
            mActivity.sendBroadcast(luckyBagTimeDownIntent);
            mActivity.sendBroadcast(treasureBoxTimeDownIntent);
            mActivity.sendBroadcast(treasureBoxBottomTextIntent);
        } else if (RenrenApplication.getContext() != null) {
            RenrenApplication.getContext().sendBroadcast(intent);
            RenrenApplication.getContext().sendBroadcast(starTimeDownIntent);
            RenrenApplication.getContext().sendBroadcast(luckyBagTimeDownIntent);
            RenrenApplication.getContext().sendBroadcast(treasureBoxTimeDownIntent);
            RenrenApplication.getContext().sendBroadcast(treasureBoxBottomTextIntent);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so these three calls rely on onCreateView having run.
        if (mActivity != null && showNewTaskStep4Register != null)
            mActivity.unregisterReceiver(showNewTaskStep4Register);
        if (mActivity != null && chargeTiketReceiver != null) {
            mActivity.unregisterReceiver(chargeTiketReceiver);
        }
        if (mActivity != null && closeChristmasDgReceiver != null) {
            mActivity.unregisterReceiver(closeChristmasDgReceiver);
        }

        // Matches the per-reply logForFile calls in giftSendResponse.
        LogHelper.GIFTSENDINSTANCE.doLast();
        stopTimerTask();
        super.onDestroy();
    }

    /**
     * Any intent with a non-null action dismisses the holiday dialog if it is showing; onReceive
     * already runs on the main thread here, so runOnUiThread executes the block at once.
     */
    BroadcastReceiver closeChristmasDgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mChristmasWishDialog != null && mChristmasWishDialog.isShowing()) {
                            mChristmasWishDialog.dismiss();
                        }
                    }
                });
            }
        }
    };

    /**
     * type 0 hides the new-task step views; type 1 reloads the magic list for the current tab and
     * refreshes the balance when isUpdateTokensAccount is true. Other types do nothing.
     */
    BroadcastReceiver showNewTaskStep4Register = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int type = intent.getIntExtra("type", 0);//type
                boolean isUpdateTokensAccount = intent.getBooleanExtra("isUpdateTokensAccount", false);
                if (type == 0) {
                    if (mLiveNewTaskStep3 != null)
                        mLiveNewTaskStep3.setVisibility(View.GONE);
                    if (mLiveNewTaskStep2 != null)
                        mLiveNewTaskStep2.setVisibility(View.GONE);
                } else if (type == 1) {
                    ServiceProvider.liveGetMagicGiftList("1,4,8", giftType, userId, clientType,
                            false, giftListResponse);
                    if (isUpdateTokensAccount) {
                        ServiceProvider.getTokensAccount(false, accountResponse);
                    }
                }
            }
        }
    };

    /**
     * Only records the flag; onHiddenChanged acts on it the next time the mall is shown.
     */
    BroadcastReceiver chargeTiketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                isChargeTiket = intent.getBooleanExtra("isChargeTiket", false);
            }
        }
    };

    /**
     * When the mall is shown again after a successful load and no charge flag, only the balance is
     * refreshed. Otherwise the flag is cleared, the overlay is shown, and the list and balance
     * requests are built and passed together to ServiceProvider.batchRun.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // 已经加载过且关闭充值界面的时候，不重新加载
            if (loadGiftsSuccess && !isChargeTiket) {
                ServiceProvider.getTokensAccount(false, accountResponse);

            } else {
                isChargeTiket = false;
                showProgressBar();
                ServiceProvider.batchRun(ServiceProvider.liveGetMagicGiftList("1,4,8", giftType, userId, clientType,
                        true, giftListResponse), ServiceProvider.getTokensAccount(true, accountResponse));
            }

        }
    }

    /**
     * Reflects only the transaction state, so hideMallFragment, which hides the view alone, leaves
     * this returning true.
     */
    public boolean getFragmentVisible() {
        return isAdded() && !isHidden();
    }

    /**
     * Resets both labels and highlights the tab for giftType. Values other than 1 and 2 leave the
     * colours and underlines as they are, and only tab 1 hides the error view. The count popup is
     * closed in every case.
     */
    private void refreshGiftRankingTitleBar(int giftType) {
        mCommonGiftTitle.setText("热门礼物");
        mMagicGiftTitle.setText("魔法礼物");

        switch (giftType) {
            case 1:
                mCommonGiftTitle.setTextColor(getResources().getColor(R.color.white));
                mMagicGiftTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
                mLeftTitleBottomLine.setVisibility(View.VISIBLE);
                mRightTitleBottomLine.setVisibility(View.INVISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
            case 2:
                mMagicGiftTitle.setTextColor(getResources().getColor(R.color.white));
                mCommonGiftTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
                mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
                mRightTitleBottomLine.setVisibility(View.VISIBLE);
                break;
        }
        mMagicGiftTitle.setVisibility(View.VISIBLE);
        mCommonGiftTitle.setVisibility(View.VISIBLE);
        if (mPopupLayout != null && mPopupLayout.getVisibility() == View.VISIBLE) {
            mPopupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Always requests the magic list, even in name-card mode, where the first load used a
     * different request.
     */
    private void getGiftList() {
        ServiceProvider.liveGetMagicGiftList("1,4,8", giftType, userId, clientType, false, giftListResponse);
    }

    /**
     * Measures the popup with an AT_MOST spec of (1 << 30) - 1, effectively unbounded, to get its
     * natural height. The top margin is then height * 5 / 4 in portrait (200 px gives 250) or
     * height / 5 in landscape (200 px gives 40). Any other orientation value attaches nothing.
     */
    private void showGiftNumList() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            int spec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            mPopupLayout.measure(spec, spec);
            int height = mPopupLayout.getMeasuredHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = height * 5 / 4;
            lp.leftMargin = Methods.computePixelsWithDensity(5);
            mViewContainer.addView(mPopupLayout, lp);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            int spec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            mPopupLayout.measure(spec, spec);
            int height = mPopupLayout.getMeasuredHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = height / 5;
            lp.leftMargin = Methods.computePixelsWithDensity(5);
            mViewContainer.addView(mPopupLayout, lp);
        }
    }

    /**
     * Toggles the popup between GONE and VISIBLE; a popup left INVISIBLE is not changed.
     */
    public void dismissGiftNumList() {
        if (mPopupLayout.getVisibility() == View.GONE) {
            mPopupLayout.setVisibility(View.VISIBLE);
        } else if (mPopupLayout.getVisibility() == View.VISIBLE) {
            mPopupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the guide at a fixed fraction of the screen: 4/5 of the portrait height (1920 px
     * gives 1536) or 2/3 of the portrait width in landscape (1080 px gives 720). It then turns the
     * setting off so onViewCreated does not show it again, and, like showGiftNumList, it must not
     * add the view twice.
     */
    public void showGuide() {
        TextView description = (TextView) mGuideLayout.findViewById(R.id.description);
        description.setBackgroundResource(R.drawable.live_room_gift_guide_bg);
        description.setText("试试多倍连击，引爆能量棒");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Variables.screenHeightForPortrait * 4 / 5;
            lp.leftMargin = Methods.computePixelsWithDensity(10);
            mViewContainer.addView(mGuideLayout, lp);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Variables.screenWidthForPortrait * 2 / 3;
            lp.leftMargin = Methods.computePixelsWithDensity(10);
            mViewContainer.addView(mGuideLayout, lp);
        }
        mGuideLayout.setVisibility(View.VISIBLE);
        SettingManager.getInstance().setIsShowDuoBeiGiftGuideMask(false);
    }

    private String mName;
    private String mAvatar;

    /**
     * Stores the recipient and redraws only when initViews has already run; otherwise
     * onViewCreated's name-card branch applies it later through updateUI.
     */
    public void getUserInfo(final LiveRoomAudienceModel infoModel) {
        this.userInfoModel = infoModel;
        if (mSendGiftToUserTitleLayout != null) {
            updateUI();
        }
    }

    /**
     * In portrait with a recipient, the recipient's name and avatar replace the tab titles, using
     * the default head image as the placeholder and on failure. Landscape always shows the titles.
     * Portrait without a recipient leaves both layouts as they were.
     */
    public void updateUI() {
        coverOptions = new LoadOptions();
        coverOptions.stubImage = R.drawable.common_default_head;
        coverOptions.imageOnFail = R.drawable.common_default_head;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (userInfoModel != null) {
                mSendGiftToUserTitleLayout.setVisibility(View.VISIBLE);
                mCommonGiftTitleLayout.setVisibility(View.GONE);
                mSendToUserName.setText(userInfoModel.name);
                mSendToUserHeader.loadImage(userInfoModel.headUrl, coverOptions, null);
            }
        } else {
            mSendGiftToUserTitleLayout.setVisibility(View.GONE);
            mCommonGiftTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private  static final int PAY_ALIPAY = 1;
    private  static final int PAY_WECHAT = 2;
    private  int mPayWay;
    /**
     * Amount divided by the one-token unit price in mTokensProductResponse to get mPayNumber.
     */
    private static final double DEFAULT_PAY_MONEY = 6.0;

    /**
     * Creates a recharge order from mProductId, mPayNumber and mPayWay, then pays with the order's
     * product, count, extra and ticket. The pay descriptor comes from the dialog's current choice,
     * index 1 or 0 of getSupportMethods(), not from mPayWay. Both listeners dismiss the dialog and
     * log a success.
     */
    private void confirmPay() {
        confirmPayLog();
        ServiceProvider.createRechargeOrder(false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result)) {
                    JsonObject obj = result.getJsonObject("rechargeOrderInfo");
                    // Reading the fields assumes rechargeOrderInfo is present in an error-free
                    // reply.
                    long rrPayProductId = obj.getNum("rrPayProductId");
                    int productNumber = (int) obj.getNum("productCount");
                    String rrPayOrderId = obj.getString("extra");
                    String mTicket = obj.getString("ticket");
                    if (mFirstPayDialog.isWeichatPay()) {
                        PayService.pay(getActivity(),
                                String.valueOf(rrPayProductId),
                                productNumber,
                                rrPayOrderId,
                                new IPayListener() {
                                    @Override
                                    public void onPayFinish(boolean isSuccess, String exception,
                                                            int orderId) {
                                        mFirstPayDialog.dismiss();
                                        if (isSuccess) {
                                            OpLog.For("Ze").lp("Fb").rp("Cc").submit();
                                        }
                                    }
                                },
                                (IPayDescriptor) PayService.getSupportMethods().get(1), mTicket, 1);
                    } else {
                        PayService.pay(getActivity(),
                                String.valueOf(rrPayProductId),
                                productNumber,
                                rrPayOrderId,
                                new IPayListener() {
                                    @Override
                                    public void onPayFinish(boolean isSuccess, String exception,
                                                            int orderId) {
                                        mFirstPayDialog.dismiss();
                                        // On the non-PAY_WECHAT path, a failure with a null
                                        // exception or one containing the given status marker
                                        // returns quietly, and any other failure shows the
                                        // exception text.
                                        if (!isSuccess) {
                                            // 如果用户取消也不显示
                                            if (exception == null ||
                                                    exception.contains("resultStatus={6001}")) {
                                                return;
                                            } else {
                                                Methods.showToast(exception, false);
                                            }
                                        } else {
                                            OpLog.For("Ze").lp("Fb").rp("Cc").submit();
                                        }
                                    }
                                },
                                (IPayDescriptor) PayService.getSupportMethods().get(0), mTicket, 1);
                    }
                } else {
                    // A failed order shows a message only for network errors; other errors leave
                    // the dialog open without notice.
                    if (Methods.isNetworkError(result)) {
                        Methods.showToastByNetworkError();
                    }
                }
            }
        }, mProductId, mPayNumber, mPayWay, "");
    }

    private void confirmPayLog() {
        OpLog.For("Ze").lp("Fb").rp("Cb").submit();
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int interval_time = 5000;

    /**
     * Cancels any running Timer, then runs the ranking check on the Timer's background thread 1000
     * ms after scheduling and every 5000 ms after that.
     */
    private void setTimerTask() {
        stopTimerTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                isChristmasTime();
            }
        };
        mTimer.schedule(mTimerTask, 1000, interval_time);
    }

    /**
     * Timer.cancel drops all scheduled runs; when called from inside a running task, that run
     * finishes and no further run starts.
     */
    private void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Fetches the champion list, clears the champion fields on every gift in mHashMap, and then
     * sets them on the gifts whose ids appear in the list. The grid is redrawn only when the list
     * is non-empty.
     */
    public void getChristmasGiftList() {
        ServiceProvider.getChristmasGiftList(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject getChristmasGiftListResult = (JsonObject) response;
                    if (LiveMethods.noError(request, getChristmasGiftListResult)) {
                        JsonArray christmasGiftList = getChristmasGiftListResult.getJsonArray("christmasGiftList");
                        liveChristmasGifts = LiveChristmasGiftInfo.parseListData(christmasGiftList);
                        // Clearing first means a gift that drops out of the ranking loses its
                        // champion, although with an empty list the cleared values are not
                        // redrawn.
                        for (Map.Entry<Integer, LiveGift> entry : mHashMap.entrySet()) {
                            LiveGift liveGift = entry.getValue();
                            liveGift.championName = null;
                            liveGift.championHeadUrl = null;
                        }
                        if (liveChristmasGifts.size() > 0) {
                            for (int i = 0; i < liveChristmasGifts.size(); i++) {
                                LiveChristmasGiftInfo info = liveChristmasGifts.get(i);
                                LiveGift liveGift = mHashMap.get(info.christmasGiftid);
                                if (liveGift != null) {
                                    liveGift.championName = info.championName;
                                    liveGift.championHeadUrl = info.championHeadUrl;
                                }
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (giftPagerAdapter != null) {
                                        giftPagerAdapter.updateGridViewAll();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * 判断是否在指定时间内
     */
    private void isChristmasTime() {
        // 在2017.12.22 12:00到2017.12.26 0:00之间生效
        if (Methods.isInTimeInterval(new GregorianCalendar(2017, Calendar.DECEMBER,
                22, 12, 0), new GregorianCalendar(2017, Calendar.DECEMBER, 25, 24, 0))) {
            // Inside the fixed window each timer tick fetches the ranking again, so champions
            // refresh every 5000 ms; before the window opens neither branch acts and the timer
            // keeps running.
            getChristmasGiftList();

        } else {
            // 大于2017.12.26 0:00之后清除数据并且停止定时器
            if (LiveGiftMallFragment.isAfterTimeInterval(new GregorianCalendar(2017,
                    Calendar.DECEMBER, 25, 24, 0))) {
                // Once the window has passed, champion fields are cleared and the grid redrawn,
                // and the timer stops, so this cleanup happens only once per timer start.
                for (Map.Entry<Integer, LiveGift> entry : mHashMap.entrySet()) {
                    LiveGift liveGift = entry.getValue();
                    liveGift.championName = null;
                    liveGift.championHeadUrl = null;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftPagerAdapter != null) {
                            giftPagerAdapter.updateGridViewAll();
                        }
                    }
                });
                stopTimerTask();
            }
        }
    }

    /**
     * 在指定时间之後
     */
    public static boolean isAfterTimeInterval(GregorianCalendar start) {
        // Strictly after: at the exact start instant GregorianCalendar.after is false, so this
        // returns false.
        if (new GregorianCalendar().after(start)) {
            return true;
        }
        return false;
    }
}
