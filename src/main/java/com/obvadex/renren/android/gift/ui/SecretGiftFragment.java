/*
 * Lets the user pick a private gift for one recipient, preview its animation, and send it with an
 * optional wish message. show() packs the recipient id, name and type into arguments;
 * onViewCreated sizes the views, wires listeners and creates an empty pager adapter. After the
 * enter animation, a batch fetches the gift list, whether this recipient may receive gifts, and
 * the token balance. The list response rebuilds the pager and selects the first gift, and
 * onSelected updates the cell borders and the label and loads the preview. The send button goes
 * through an optional cost dialog, then checkCanTalk, then sendPrivateGift. mSendedGift,
 * canTalk/errorMsg and sendingGift are shared between the click path and the network callbacks.
 */
package com.obvadex.renren.android.gift.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.gift.adapter.SecreGiftPagerAdapter;
import com.obvadex.renren.android.gift.adapter.SecterGiftGridAdapter;
import com.obvadex.renren.android.gift.listener.OnSecretGiftSelectedListener;
import com.obvadex.renren.android.gift.model.SecretGift;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.view.LiveCostInfoDialog;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.ProfileSendPrivateGiftsFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Acts as the click listener for the send button and the recharge area, and as the selection
 * listener that the pager adapter calls when a gift cell is chosen.
 */
public class SecretGiftFragment extends BaseFragment implements View.OnClickListener, OnSecretGiftSelectedListener {

    /**
     * Values for the type argument of show(); the value passed is stored in fromType by initData.
     */
    public static final int TYPE_NEWSFEED = 0;
    public static final int TYPE_PROFILE = 1;
    public static final int TYPE_CHAT = 2;

    // 预览动画下载次数超过该值后，开始在后台下载全部预览动画
    private static int START_DOWNLOAD_LIMIT_TIME = 2;

    /**
     * Kept only in source and lists no allowed values, so it marks the int argument of show() but
     * checks nothing at compile time or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }


    /**
     * Cached in onCreateView; the network and download callbacks use it to post work with
     * runOnUiThread and to build the adapter and indicator views.
     */
    private FragmentActivity mActivity;

    private ViewPager mGiftVp;
    private LinearLayout mGiftRpLayout;
    private Button mSendBtn;
    private EditText mWishEdit;
    private View mChargeLayout;
    private TextView mChargeCountTv;

    private View mViewContainer;
    private AutoAttachRecyclingImageView mGifView;
    /**
     * Replaced with a new instance each time the gift list arrives, rather than being refreshed in
     * place.
     */
    private SecreGiftPagerAdapter mPagerAdapter;
    /**
     * The one list given to every adapter and to the bulk preview download. The list response
     * clears and refills it, and it stays empty until then.
     */
    private List<SecretGift> mSecretGifts;
    /**
     * The gift currently selected, set only in onSelected and null until the first selection.
     * Async preview callbacks compare its androidActUrl with their own URL so that a result for a
     * gift the user has moved away from is dropped.
     */
    private SecretGift mSendedGift;
    /**
     * Hint shown in the wish field, taken from the list response's message or the default string
     * resource. It is sent as the message when the user leaves the field empty.
     */
    private String wishStr;
    /**
     * Read from arguments; it stays 0 if there are no arguments.
     */
    private long toUserId;
    private String toUserName;
    private int fromType;
    private TextView mTagTv;
    private View gifLayout;
    private AutoAttachRecyclingImageView gifBgIv;
    private ProgressBar gifProgressBar;

    /**
     * The keys written here are the ones initData reads back, so a rename must change both places.
     * The fragment is hosted by TerminalIAcitvity rather than being added to the caller's
     * activity.
     */
    public static void show(Context context, long userId, String userName, @TYPE int type) {
        Bundle bundle = new Bundle();
        bundle.putLong("to_user_id", userId);
        bundle.putString("to_user_name", userName);
        bundle.putInt("from_type", type);
        TerminalIAcitvity.show(context, SecretGiftFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because later callbacks need an activity reference after the view exists.
        mActivity = getActivity();
        mViewContainer = inflater.inflate(R.layout.fragment_secret_gift_layout, container, false);
        return mViewContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because initListeners and initData both use the views it looks
        // up.
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        // args is the argument bundle held by the base class; without it the recipient fields keep
        // their defaults (0, null, 0).
        if (args != null) {
            toUserId = args.getLong("to_user_id");
            toUserName = args.getString("to_user_name");
            fromType = args.getInt("from_type");
        }

        // Created here rather than at its declaration, so no send can happen before this method
        // has run.
        sendingGift = new AtomicBoolean(false);
        mSecretGifts = new ArrayList<>();
        // Gives the pager an adapter over the still-empty list, so it has one before the network
        // list arrives.
        mPagerAdapter = new SecreGiftPagerAdapter(mActivity, mSecretGifts, SecretGiftFragment.this);
        mGiftVp.setAdapter(mPagerAdapter);

        // Options for loading gift animations: no WebP, a default image on failure, and no
        // caching.
        giftAnimOptions = new LoadOptions();
        giftAnimOptions.setRequestWebp(false);
        giftAnimOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        giftAnimOptions.resContext = RenrenApplication.getContext();
        giftAnimOptions.noCache = true;



    }


    private void initListeners() {
        mSendBtn.setOnClickListener(this);
        mChargeLayout.setOnClickListener(this);
        // Only page selection matters here; the other two callbacks are left empty.
        mGiftVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each child of the indicator row is an ImageView that initRadioGroup adds in page
                // order, so child index i matches page position i. The selected page gets gold_90
                // and the others gold_20.
                if (mGiftRpLayout != null) {
                    for (int i = 0; i < mGiftRpLayout.getChildCount(); i++) {
                        ImageView img = (ImageView) mGiftRpLayout.getChildAt(i);
                        img.setImageResource(i == position ? R.color.gold_90 : R.color.gold_20);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * The three requests start only once the enter animation has finished. The progress bar shown
     * here is dismissed by onSelected, or by the failure branch of the gift-list response.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        showProgressBar();
        ServiceProvider.batchRun(
                ServiceProvider.getPrivateGiftInfoList(mSecretGiftListResponse, true),
                ServiceProvider.canTalk(String.valueOf(toUserId), mCanTaklResponse, true),
                ServiceProvider.getTokensAccount(true, mAccountResponse)
        );
    }

    /**
     * Finds the views, then gives the pager a fixed height and gives the preview area the vertical
     * space that is left.
     */
    private void initViews() {

        gifLayout = mViewContainer.findViewById(R.id.fragment_secret_gift_layout_top_layout);
        gifBgIv = (AutoAttachRecyclingImageView) mViewContainer.findViewById(R.id.fragment_secret_gift_top_bg_iv);
        gifProgressBar = (ProgressBar) mViewContainer.findViewById(R.id.fragment_secret_gift_load_progressbar);


        mGifView = (AutoAttachRecyclingImageView) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_gifview);

        mTagTv = (TextView) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_tag_tv);
        mWishEdit = (EditText) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_edit);
        mGiftVp = (ViewPager) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_viewpager);
        mGiftRpLayout = (LinearLayout) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_radiogroup);
        mSendBtn = (Button) mViewContainer.findViewById(R.id.fragment_secret_gift_layout_send_btn);

        mChargeLayout = mViewContainer.findViewById(R.id.fragment_secret_gift_layout_recharge_layout);
        mChargeCountTv = (TextView) mChargeLayout.findViewById(R.id.fragment_secret_gift_layout_recharge_count_tv);


        // The pager is a fixed 210 dp tall, whatever the screen size.
        int gifViewPageHeight = Methods.computePixelsWithDensity(210);
        mGiftVp.getLayoutParams().height = gifViewPageHeight;

        // The top area takes the portrait screen height minus the status bar, the pager and
        // another 158 dp. With a 1920 px screen, a 60 px status bar, and 630 px and 474 px for the
        // two dp values, this gives 1920-60-630-474 = 756 px.
        int topHeight = Variables.screenHeightForPortrait - Variables.statusBarHeight - gifViewPageHeight
                - Methods.computePixelsWithDensity(158);
        gifLayout.getLayoutParams().height = topHeight;
        gifBgIv.getLayoutParams().height = topHeight;
        // The preview is a square 72% of the top height, about 544 px when the top area is 756 px.
        mGifView.getLayoutParams().width = (int) (gifLayout.getLayoutParams().height * 0.72f);
        mGifView.getLayoutParams().height = (int) (gifLayout.getLayoutParams().height * 0.72f);

        initProgressBar((ViewGroup) mViewContainer);

        // Sets the background once the main queue has no pending messages, so the drawable is
        // decoded after the first layout work. Returning false removes the handler after that
        // single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                gifBgIv.setImageResource(R.drawable.fragment_secret_gift_top_bg);
                return false;
            }
        });

    }

    /**
     * Adds one indicator bar per page, each 15×2 dp with 5 dp side margins, and highlights the
     * first to match page 0. With one page or none, the row is hidden but still takes up its space
     * (INVISIBLE).
     */
    private void initRadioGroup() {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 1) {
            mGiftRpLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = null;
            // A single LayoutParams object is given to every indicator.
            layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(15), DisplayUtil.dip2px(2));
            layoutParams.setMargins(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(i == 0 ? R.color.gold_90 : R.color.gold_20);
                mGiftRpLayout.addView(imageView);
            }
        } else {
            mGiftRpLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Handles the recharge area and the send button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_secret_gift_layout_recharge_layout://充值
                // Marks the balance as out of date, so that onResume fetches it again when the
                // user comes back from recharging.
                isNeedRefreshCharge = true;
                TokenMoneyRechargeFragment.show(Variables.getTopActivity(), null);
                break;
            case R.id.fragment_secret_gift_layout_send_btn://订制发布
                // Nothing is sent until onSelected has set a gift.
                if (mSendedGift == null) {
                    Methods.showToast("没有选中赠送的礼物", false);
                    return;
                }

                //送礼物是否弹出费用窗口
                if (!SettingManager.getInstance().getIsShowCostDialog()) {
                    // A false setting shows the cost dialog. Ticking its checkbox stores true, and
                    // after that every send goes straight to checkCanTalk.
                    showSendCostDialog();
                } else {
                    checkCanTalk();
                }

                break;
        }


    }

    /**
     * Shared with mCanTaklResponse. Together with errorMsg it has three states: allowed (true with
     * no message), refused (a message is stored and shown again without a request), or unknown
     * (false with no message, so a new check is made).
     */
    private AtomicBoolean canTalk = new AtomicBoolean(false);
    private String errorMsg = null;

    /**
     * Sends at once when the earlier check allowed it. Otherwise it repeats a stored refusal, or
     * asks the server again and sends only if the reply allows it.
     */
    private void checkCanTalk() {
        if (canTalk.get() && errorMsg == null) {
            sendPrivateGift();
        } else {
            if (errorMsg == null) {
                showProgressBar();
                ServiceProvider.canTalk(String.valueOf(toUserId), new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        dismissProgressBar();
                        if (jsonValue instanceof JsonObject) {
                            JsonObject result = (JsonObject) jsonValue;
                            // A result of 1 means the recipient may receive gifts. The refusal
                            // message is kept, so later taps show it without asking the server
                            // again.
                            if (Methods.noError(iNetRequest, result, true)) {
                                canTalk.set(result.getNum("result") == 1);
                                if (canTalk.get()) {
                                    sendPrivateGift();
                                } else {
                                    errorMsg = "不能给对方赠送礼物";
                                    Methods.showToast(errorMsg, false);
                                }
                            } else if (!Methods.isNetworkError(result)) {
                                canTalk.set(false);
                                errorMsg = result.getString("error_msg");
                                Methods.showToast(errorMsg, false);
                            } else {
                                // A network error leaves the state unknown, so the next tap makes
                                // a new request.
                                errorMsg = null;
                            }
                        }
                    }
                }, false);
            } else {
                Methods.showToast(errorMsg, false);
            }
        }
    }

    /**
     * Set when a send request starts and cleared in both branches of mSendSecretGiftResponse, so a
     * second tap while a send is in progress only shows a toast.
     */
    private AtomicBoolean sendingGift;

    /**
     * Sends exactly one of the selected gift. The wish field's text is used when it is not empty;
     * otherwise the hint text wishStr is sent in its place.
     */
    private void sendPrivateGift() {
        if (!sendingGift.get() && mSendedGift != null) {
            sendingGift.set(true);
            showProgressBar();
            String msg = mWishEdit.getText().toString();
            ServiceProvider.sendPrivateGift(toUserId, mSendedGift.giftId, 1, TextUtils.isEmpty(msg) ? wishStr : msg,
                    mSendSecretGiftResponse, false);
        } else {
            Methods.showToast(sendingGift.get() ? "正在发送礼物" : "需要选择一个礼物哦", false);
        }
    }


    /**
     * The grid cells next to the previous selection (to the left and above). Their facing dividers
     * were hidden, and they are shown again when the selection moves.
     */
    private View lastSelectedLeftView;
    private View lastSelectedTopView;
    private View currSelectedView;
    private View lastSelectedView;
    /**
     * Position handed to handleDividers for the cell being deselected. It is updated only when the
     * selection changes, so before the first change it holds 0.
     */
    private int lastPosition;

    /**
     * Called by the adapter when a cell is chosen. It moves the highlight and divider changes from
     * the old cell to the new one, then makes the new gift the one to send and previews it. Each
     * view's tag must be a SecterGiftGridAdapter.ViewHolder, because the casts below depend on it.
     */
    @Override
    public void onSelected(SecretGift secretGift, View currSelectedView, View leftView, View topView, int position) {
        if (isProgressBarShow()) {
            dismissProgressBar();
        }

        // Shifts the current cell into lastSelectedView before storing the new one, so the old
        // cell can be restored.
        this.lastSelectedView = this.currSelectedView;
        this.currSelectedView = currSelectedView;


        // Choosing the same cell again skips the restore, so its hidden dividers stay hidden.
        if (lastSelectedView != null && lastSelectedView != this.currSelectedView) {

            lastSelectedView.setBackgroundDrawable(null);
            SecterGiftGridAdapter.handleDividers(lastPosition, (SecterGiftGridAdapter.ViewHolder) lastSelectedView.getTag());
            lastPosition = position;

            //恢复左边和上边的
            if (lastSelectedLeftView != null) {
                ((SecterGiftGridAdapter.ViewHolder) lastSelectedLeftView.getTag()).rightDivider.setVisibility(View.VISIBLE);
            }
            if (lastSelectedTopView != null) {
                ((SecterGiftGridAdapter.ViewHolder) lastSelectedTopView.getTag()).bottomDivider.setVisibility(View.VISIBLE);
            }

        }

        //选中时，隐藏分割线
        if (this.currSelectedView != null) {
            // Hides the chosen cell's own dividers and the facing dividers of its neighbours, so
            // the selected background is drawn with no lines through it.
            SecterGiftGridAdapter.hideDividers((SecterGiftGridAdapter.ViewHolder) this.currSelectedView.getTag());

            //隐藏邻居的分割线
            if (leftView != null) {
                ((SecterGiftGridAdapter.ViewHolder) leftView.getTag()).rightDivider.setVisibility(View.INVISIBLE);
            }
            // Stored even when null, so a cell with no left neighbour clears the old record and
            // nothing is restored later.
            lastSelectedLeftView = leftView;

            if (topView != null) {
                ((SecterGiftGridAdapter.ViewHolder) topView.getTag()).bottomDivider.setVisibility(View.INVISIBLE);
            }
            lastSelectedTopView = topView;

            this.currSelectedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.fragment_secret_gift_item_selected_bg));

        }


        //更新礼物
        mTagTv.setText(secretGift.giftName);
        mTagTv.setVisibility(View.VISIBLE);
        // Must be set before loadAPngAnim, whose async callbacks check it to tell whether this
        // gift is still the selected one.
        mSendedGift = secretGift;

        loadAPngAnim(mGifView, mSendedGift.androidActUrl);
    }



    /**
     * Handles the gift list. Parsing runs in the callback, and the view work is posted to the UI
     * thread.
     */
    private INetResponse mSecretGiftListResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            if (jsonValue instanceof JsonObject) {

                final JsonObject result = (JsonObject) jsonValue;
                Log.d("SecretGift", "mSecretGiftListResponse : " + result.toJsonString());
                if (Methods.noError(iNetRequest, result)) {
                    final String wishMsg = result.getString("message");

                    JsonArray array = result.getJsonArray("privateGiftInfoList");
                    // An empty or missing array leaves the list as it was, but the pager is still
                    // rebuilt below. Items that fail to parse are skipped, and a toast is shown
                    // only when none of them parse.
                    if (array != null && array.size() > 0) {
                        mSecretGifts.clear();
                        int len = array.size();
                        for (int i = 0; i < len; i++) {
                            SecretGift sp = SecretGift.parseData((JsonObject) array.get(i));
                            if (sp != null) {
                                mSecretGifts.add(sp);
                            }
                        }
                        if (mSecretGifts.size() == 0) {
                            Methods.showToast("解析数据失败，请稍后再试", false);
                        }
                    }


                    // Builds a new adapter over the refilled list, sets the hint from the server
                    // message if there is one, and then selects the first gift.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPagerAdapter = new SecreGiftPagerAdapter(mActivity, mSecretGifts, SecretGiftFragment.this);
                            mGiftVp.setAdapter(mPagerAdapter);
                            if (!TextUtils.isEmpty(wishMsg)) {
                                SecretGiftFragment.this.wishStr = wishMsg;
                                mWishEdit.setHint(wishStr);
                            }
                            initRadioGroup();
                            mPagerAdapter.setDefaultSelected(0);//选中第一个
                        }
                    });
                } else {
                    // On failure the default wish text becomes the hint. A toast is shown only
                    // when the error is a network error.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            wishStr = getResources().getString(R.string.secret_wish_default);
                            mWishEdit.setHint(wishStr);
                            if (Methods.isNetworkError(result)) {
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * Handles the send result on the UI thread and clears sendingGift first, so any outcome allows
     * another try. Status 1 or 2 counts as success, 4 as not enough balance, and 7 as rejected
     * content. Any other status only hides the progress bar.
     */
    private INetResponse mSendSecretGiftResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            if (jsonValue instanceof JsonObject) {
                final JsonObject result = (JsonObject) jsonValue;
                Log.d("SecretGift", "mSendSecretGiftResponse : " + result.toJsonString());
                if (Methods.noError(iNetRequest, result)) {
                    final int status = (int) result.getNum("status");
                    final int recordId = (int) result.getNum("recordId");
                    final String postscript = result.getString("postscript");
                    final String picUrl = result.getString("picUrl");
                    final String actUrl = result.getString("actUrl");
                    final String actUrlforIos = result.getString("actUrlForIos");
                    final String giftName = result.getString("giftName");
                    final String level = String.valueOf(result.getNum("level"));

                    SecretGiftFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissProgressBar();
                            sendingGift.set(false);
                            switch (status) {
                                case 1:
                                case 2:
                                    OpLog.For("Zu").lp("Aa").submit();//送出私密礼物成功  私密礼物
                                    // The chat message is built from the record id, status and
                                    // postscript in the response, together with the currently
                                    // selected gift's images and name. The host activity is then
                                    // closed.
                                    ChatContentFragment.showSecretGiftToChat(mActivity, toUserId, toUserName,
                                            MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE, recordId + "", status + "",
                                            postscript, mSendedGift.tinyUrl, mSendedGift.androidBoxActUrl,
                                            mSendedGift.iosBoxActUrl, mSendedGift.giftName, level);
                                    getActivity().finish();
                                    break;
                                case 4://余额不足
                                    showSendNoMoneyDialog();
                                    break;
                                case 7://含非法内容
                                    Methods.showToast("抱歉，某些信息是不能发布的哦:)谢谢您的谅解。", false);
                                    break;
                            }

                        }
                    });
                } else {
                    SecretGiftFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            sendingGift.set(false);
                        }
                    });
                }
            }
        }
    };


    /**
     * Builds the title view and registers its text colour with ThemeManager so that it follows
     * theme changes. The icon in the title logs an event and opens an in-app web page.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        RelativeLayout mTitleLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_secret_gift_titlebar_middle_layout, null);
        ThemeManager.getInstance().add(mTitleLayout.findViewById(R.id.fragment_secret_gift_title_tv), "setTextColor",
                R.color.title_color, int.class);
        mTitleLayout.findViewById(R.id.fragment_secret_gift_title_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户行为日志上报
                OpLog.For("Di").lp("Bb").submit();
                InnerWebViewFragment.show(mActivity, "http://static.example/a86089/wap/mobile/secretgift/index.html");
            }
        });
        return mTitleLayout;
    }

    /**
     * An 18 dp icon with a 20 dp right margin. Tapping it logs an event and opens
     * ProfileSendPrivateGiftsFragment for this recipient.
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        ImageView mImageView = TitleBarUtils.getRightImageView(context);
        mImageView.getLayoutParams().height = Methods.computePixelsWithDensity(18);
        mImageView.getLayoutParams().width = Methods.computePixelsWithDensity(18);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.drawable.fragment_secret_gift_right_icon);
        // The cast requires that TitleBarUtils returns the view with LinearLayout params already
        // set; the height and width lines above depend on that as well.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        params.rightMargin = Methods.computePixelsWithDensity(20);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户行为日志上报
                OpLog.For("Di").lp("Ba").submit();
                ProfileSendPrivateGiftsFragment.show(getActivity(), toUserId);
            }
        });
        return mImageView;
    }


    /**
     * 下载预览动画
     */
    private void downLoadApngFiles(final List<SecretGift> apngList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (apngList == null || apngList.size() == 0) {
                    return;
                }

                for (int i = 0; i < apngList.size(); i++) {

                    final SecretGift apng = apngList.get(i);

                    if (!TextUtils.isEmpty(apng.androidActUrl) && !ApngDownloadUtil.checkFileExist(apng.androidActUrl)) { // 判断该Apng文件已经下载过

                        Log.d("SecretGift", "downLoadApngFiles: " + apng.androidActUrl);

                        final String tmpSavedPath = ApngDownloadUtil.getTmpFileCachePath(apng.androidActUrl);
                        ApngDownloadUtil.getApngPath(apng.androidActUrl, tmpSavedPath, new FileHttpResponseHandler() {
                            @Override
                            public void onSuccess(File file) {
                                ApngDownloadUtil.saveDownloadFile(new File(tmpSavedPath), apng.androidActUrl);
                                Log.d("SecretGift", "downLoadApngFiles: onSuccess");
                            }
                        }, new IRequestHost() {
                            @Override
                            public boolean isActive() {
                                return true;
                            }
                        });
                    }
                }
            }
        }).start();

    }


    /**
     * Counts the on-demand preview downloads that loadAPngAnim saved successfully. It is used to
     * decide when the bulk download starts.
     */
    private int downloadTime = 0;

    private LoadOptions giftAnimOptions;


    /**
     * Shows the spinner, then, once the main queue is idle, decodes the APNG at a local file path
     * and plays it up to 100 times. If the file is not an APNG, the preview stays hidden and the
     * spinner is removed.
     */
    private void testLoadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final String apngPath) {

        gifProgressBar.setVisibility(View.VISIBLE);

        mGifView.setVisibility(View.INVISIBLE);


        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                File apngFile = new File(apngPath);

                if (FileUtils.isApng(apngFile)) {
                    int[] pngDimens = FileUtils.getApngWH(apngPath);
                    ApngDrawable mADrawable = new ApngDrawable(Uri.fromFile(apngFile), apngPath, pngDimens);
                    mADrawable.setNumPlays(100); // 设置该动画的播放次数
                    mADrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                        @Override
                        public void onAnimationCompleted() {
                        }
                    });
                    mAPngView.setImageDrawable(mADrawable);
                    mADrawable.start();//启动动画


                    mGifView.setVisibility(View.VISIBLE);
                    gifProgressBar.setVisibility(View.GONE);

                } else {




                    mGifView.setVisibility(View.INVISIBLE);
                    gifProgressBar.setVisibility(View.GONE);
                }

                return false;

            }
        });

    }


    /**
     * Chooses one of three paths. A GIF is handed to the image loader. An APNG already in the
     * cache is decoded when the main queue is idle. Any other file is downloaded, and this method
     * is called again once the file has been saved. Calls with a null view or an empty URL do
     * nothing.
     */
    private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final String apngUrl) {
        Log.d("SecretGift", "loadAPngAnim：" + apngUrl);

        if (mAPngView == null || TextUtils.isEmpty(apngUrl)) {
            return;
        }

        //含有gif，直接加载
        String suffix = apngUrl.substring(apngUrl.lastIndexOf(".") + 1);
        if (suffix.equals("gif")) {
            mAPngView.setVisibility(View.VISIBLE);
            gifProgressBar.setVisibility(View.GONE);
            loadGifAnim(mAPngView, apngUrl);
            return;
        }


        // 判断该Apng文件已经下载过
        if (ApngDownloadUtil.checkFileExist(apngUrl)) {
            //本地存在动画文件，直接解析使用
            final String apngPath = ApngDownloadUtil.getFileCachePath(apngUrl);//可以从缓存文件中读取动画文件路径

            // A cached entry with no path ends the load, leaving the view as it was.
            if (TextUtils.isEmpty(apngPath)) {
                return;
            }

            mGifView.setVisibility(View.INVISIBLE);
            gifProgressBar.setVisibility(View.VISIBLE);

            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    File apngFile = new File(apngPath);

                    if (FileUtils.isApng(apngFile)) {
                        int[] pngDimens = FileUtils.getApngWH(apngPath);
                        ApngDrawable mADrawable = new ApngDrawable(Uri.fromFile(apngFile), apngPath, pngDimens);
                        // Cached APNGs play 10 times; GIFs are set to loop 100 times.
                        mADrawable.setNumPlays(10); // 设置该动画的播放次数
                        mADrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                            @Override
                            public void onAnimationCompleted() {
                            }
                        });
                        // Stops the APNG already shown before it is replaced, so two animations do
                        // not run on one view.
                        if (mAPngView.getDrawable() instanceof ApngDrawable) {
                            ((ApngDrawable) mAPngView.getDrawable()).stop();
                            Log.d("SecretGift", "release last apngDrawable");
                        }
                        mAPngView.setImageDrawable(mADrawable);
                        mADrawable.start();//启动动画
                        mGifView.setVisibility(View.VISIBLE);
                        gifProgressBar.setVisibility(View.GONE);

                    } else {
                        mGifView.setVisibility(View.INVISIBLE);
                        gifProgressBar.setVisibility(View.GONE);
                    }

                    return false;

                }
            });

        } else {

            // Nothing is cached yet: the preview is hidden and the spinner shown until the
            // download finishes.
            mGifView.setVisibility(View.INVISIBLE);
            gifProgressBar.setVisibility(View.VISIBLE);

            final String savedPath;
            savedPath = ApngDownloadUtil.getTmpFileCachePath(apngUrl);
            Log.d("SecretGift", "loadAPngAnim downLoadApngFiles: " + apngUrl);
            ApngDownloadUtil.getApngPath(apngUrl, savedPath, new FileHttpResponseHandler() {
                @Override
                public void onSuccess(File file) {
                    if (ApngDownloadUtil.saveDownloadFile(new File(savedPath), apngUrl) != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads only if this URL still belongs to the selected gift; the
                                // second call then finds the file in the cache.
                                if (mSendedGift != null && apngUrl.equals(mSendedGift.androidActUrl)) {
                                    loadAPngAnim(mAPngView, apngUrl);
                                }
                            }
                        });

                        //下载次数超过限制后，在后台下载全部预览动画
                        downloadTime++;
                        // The check uses >, so the bulk download first starts on the third saved
                        // download (3 > 2). Every later success starts it again, but files already
                        // cached are skipped.
                        if (downloadTime > START_DOWNLOAD_LIMIT_TIME) {
                            downLoadApngFiles(mSecretGifts);
                        }

                    } else {
                        Log.d("SecretGift", "saveDownloadFile not success... ");
                    }
                }


                @Override
                public void onProgress(int progress, int max) {
                    super.onProgress(progress, max);
                }

                @Override
                public void onFailure(Throwable throwable, File file) {
                    super.onFailure(throwable, file);
                    // On failure, if its gift is still selected, the preview is removed (GONE,
                    // not INVISIBLE) and a toast is shown.
                    SecretGiftFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSendedGift == null || !apngUrl.equals(mSendedGift.androidActUrl)) {
                                return;
                            }
                            mGifView.setVisibility(View.GONE);
                            gifProgressBar.setVisibility(View.GONE);
                            Methods.showToast("加载预览动画失败", false);
                        }
                    });
                }

            }, new IRequestHost() {
                @Override
                public boolean isActive() {
                    return true;
                }
            });
        }

    }


    /**
     * Built on first use and shown again after that, rather than being created for each send.
     */
    private RenrenConceptDialog showNoMoneyDialog;

    /**
     * Shows the selected gift's price, and calls checkCanTalk when the user confirms. Ticking the
     * box before confirming stores the setting that skips this dialog from then on. The confirm
     * listener is attached after show(), and no cancel listener is given.
     */
    private void showSendCostDialog() {
        //送礼物是否弹出费用窗口
        final LiveCostInfoDialog showDialog = new LiveCostInfoDialog(Variables.getTopActivity(), mSendedGift.price);
        View.OnClickListener sendgifttoclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDialog.getIsCHecked()) {
                    SettingManager.getInstance().setIsShowCostDialog(true);
                }
                checkCanTalk();
            }
        };

        showDialog.show();
        showDialog.initListeners(sendgifttoclick, null);

    }


    /**
     * The positive button opens the recharge screen; the negative button has no listener.
     */
    private void showSendNoMoneyDialog() {
        if (showNoMoneyDialog == null) {
            showNoMoneyDialog = new RenrenConceptDialog.Builder(Variables.getTopActivity()).setTitle(R.string.live_giftmanager_sendgift)
                    .setMessage(R.string.live_giftmanager_noenough).setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.live_giftmanager_tocharge, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TokenMoneyRechargeFragment.show(Variables.getTopActivity(), null);
                        }
                    }).setNegativeButton(R.string.live_giftmanager_leavetopay, null).setCanceledOnTouchOutside(true).create();
        }
        showNoMoneyDialog.show();
    }


    /**
     * Loads a GIF through the recycling image loader with fresh options each time and no cache. A
     * failed load hides the view. A completed load is set again, looping 100 times, only when it
     * decodes to a GifDrawable. The parameter hides the field of the same name, so this works on
     * whatever view is passed in.
     */
    private void loadGifAnim(final AutoAttachRecyclingImageView mGifView, String apngUrl) {
        if (mGifView == null || TextUtils.isEmpty(apngUrl)) {
            return;
        }
        LoadOptions mLoadOptions = new LoadOptions();
        mLoadOptions.setRequestWebp(false);
        mLoadOptions.isGif = true;
        mLoadOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        mLoadOptions.resContext = RenrenApplication.getContext();
        mLoadOptions.noCache = true;

        mGifView.loadImage(apngUrl, mLoadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingFailed(String url, final RecyclingImageView imageView, LoadOptions options, FailReason reason) {
                super.onLoadingFailed(url, imageView, options, reason);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public boolean onNeedProgress() {
                return super.onNeedProgress();
            }


            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
            }

            @Override
            public void onLoadingComplete(String url, final RecyclingImageView imageView, LoadOptions options, final Drawable loadedImage, boolean isCache) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (loadedImage instanceof pl.droidsonroids.gif.GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) loadedImage;
                            gifDrawable.setLoopCount(100);
                            gifDrawable.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted() {
                                }
                            });
                            imageView.setImageDrawable(gifDrawable);
                        }
                    }
                });

            }
        });


    }

    /**
     * Set when the recharge screen is opened, and used once by onResume.
     */
    private boolean isNeedRefreshCharge;

    @Override
    public void onResume() {
        super.onResume();
        // Reset before the request, so the balance is fetched once per visit to the recharge
        // screen.
        if (isNeedRefreshCharge) {
            isNeedRefreshCharge = false;
            ServiceProvider.getTokensAccount(false, mAccountResponse);
        }
    }

    /**
     * The batch-time permission check. It sets canTalk and errorMsg by the same rules as
     * checkCanTalk, but shows no toast. An allowed result does not touch errorMsg.
     */
    private INetResponse mCanTaklResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            if (jsonValue instanceof JsonObject) {
                JsonObject result = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, result, false)) {
                    canTalk.set(result.getNum("result") == 1);
                    if (!canTalk.get()) {
                        errorMsg = "不能给对方赠送礼物";
                    }
                } else if (!Methods.isNetworkError(result)) {
                    canTalk.set(false);
                    errorMsg = result.getString("error_msg");
                } else {
                    errorMsg = null;
                }
            }
        }
    };

    private String leftTokensMoneyCount;
    /**
     * The result is cast without a type check, and the UI is updated only when there is no error.
     */
    private INetResponse mAccountResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject result = (JsonObject) jsonValue;
            Log.d("SecretGift", "mAccountResponse: " + result.toJsonString());
            if (Methods.noError(iNetRequest, result, false)) {
                String leftTokens = "0";
                JsonObject tokens = result.getJsonObject("TokensAccountResponse");
                if (tokens != null) {
                    leftTokens = tokens.getString("tokensAmount");
                }
                if (!TextUtils.isEmpty(leftTokens)) {
                    // Drops the last character, then a trailing ".0": "12.00" becomes "12.0" and
                    // then "12", while "12.50" becomes "12.5" and stays that way. The default "0"
                    // trims to an empty string, so leftTokensMoneyCount keeps its earlier value.
                    leftTokens = leftTokens.substring(0, leftTokens.length() - 1);
                    if (leftTokens.endsWith(".0")) {
                        leftTokensMoneyCount = leftTokens.substring(0, leftTokens.length() - 2);
                    } else {
                        leftTokensMoneyCount = leftTokens;
                    }
                }
                // A missing account object, or a null or empty amount, leaves the field empty, and
                // it is shown as "0".
                if (TextUtils.isEmpty(leftTokensMoneyCount)) {
                    leftTokensMoneyCount = "0";
                }
                SecretGiftFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调整宽度
                        if (leftTokensMoneyCount.length() > 6) {
                            int moreLen = leftTokensMoneyCount.length() - 6;
                            if (moreLen > 5) {
                                moreLen = 5;
                            }

                            mChargeLayout.getLayoutParams().width = Methods.computePixelsWithDensity(90 + moreLen * 4);
                        }
                        mChargeCountTv.setText(leftTokensMoneyCount);
                    }
                });
            }
        }

    };

    @Override
    public void onDestroy() {
        // Stops an APNG that is still playing before the fragment is torn down.
        if (mGifView != null && mGifView.getDrawable() instanceof ApngDrawable) {
            ((ApngDrawable)mGifView.getDrawable()).stop();
            Log.d("SecretGift", "release last apngDrawable");
        }
        super.onDestroy();
    }
}
