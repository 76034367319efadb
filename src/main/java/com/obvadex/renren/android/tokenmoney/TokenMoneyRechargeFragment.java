/*
 * Runs the token recharge screen. On entering, it sends two requests together, one for the account
 * balance and one for the product list, and then lays the products out three per row. The product
 * whose tokensCount is 1 is kept back to price the free-amount input box. Selection is shared
 * between the typed amount (isInputLegalTokens, singleTokensMoney) and the grid (selectedPos,
 * mTagItem, and each cell's state and position TextViews), and picking on one side clears the
 * other. Confirming creates a recharge order, hands its fields to PayService for the chosen
 * channel, and after a successful payment verifies the order and opens RechargeDetailFragment.
 * When that page returns RESULT_OK, mHandler reselects the first cell and refetches the balance.
 */
package com.obvadex.renren.android.tokenmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * TokenMoneyRechargeFragment.
 * 充值果子主页面
 */
public class TokenMoneyRechargeFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, View.OnClickListener {

    private static final String TAG = "TokenMoneyRechargeFragment";

    /**
     * Key in the fragment arguments that getExtras reads and that makePayCheck forwards to the
     * detail page.
     */
    public static final String PAGE_FROM_ORIGIN_KEY = "page_from_origin";

    /**
     * 源页面来自直播间
     */
    public static final int PAGE_FROM_LIVE_ROOM = 1000;

    /**
     * 源页面来自个人首页
     */
    public static final int PAGE_FROM_PERSONAL_TAB = 1001;

    /**
     * 源页面来自个人首页h5页面
     */
    public static final int PAGE_FROM_PERSONAL_H5 = 1002;

    /**
     * Serves twice: as the request code for RechargeDetailFragment and as the mHandler message
     * that refreshes the balance. It must differ from DISMISS_PROGRESSDG (0) because handleMessage
     * switches on both.
     */
    public static final int REQUEST_CODE_UPDATE_TOKEN_ACCOUNT = 1;
    /**
     * 源页面来源标识
     */
    private int pageFromOrigin = -1;

    private ScrollView mScrollView;
    private EditText mTokenMoneyEdit = null;
    private View mInputMoneyLayout = null;
    private TextView mLeftTokenMoney;
    private TextView mConfirmPay;
    private View mPayWechat;
    private View mPayAlipay;
    private ImageView mPayWechatStatus;
    private ImageView mPayAlipayStatus;
    private LinearLayout mTokenMoneyPrices;

    private View mLoadLayout;
    private View mProgressLayout;
    private Button mLoadBtn;
    private BaseActivity mActivity;

    private TextView mFirstBuy;
    private TextView mTokenMoneyNumTv;

    /**
     * Balance text that the account callback sets and shows in bold.
     */
    private String tokenMoneyTip = "";
    /**
     * Last integer parsed from the input box. It is accepted only inside
     * MIN_MONEY_COUNT..MAX_MONEY_COUNT; other values are clamped by the watcher.
     */
    private int tokenMoneyNum = 0;

    /**
     * Opens this fragment through TerminalIAcitvity and passes extras along; getExtras later reads
     * PAGE_FROM_ORIGIN_KEY from them.
     */
    public static void show(Context context, Bundle extras) {
        TerminalIAcitvity.show(context, TokenMoneyRechargeFragment.class, extras);
    }

    /**
     * 果子的单价，目前果子的单价都是固定的0.1元/果子
     */
    private final double unitPrice = 0.1;
    private LayoutInflater mInflater;
    /**
     * Grid products, replaced as a whole on each product-list load. selectedPos and each cell's
     * position text are indexes into this list.
     */
    private List<TokensMoney> mItems = new ArrayList<TokensMoney>();
    /**
     * 输入框对应的果子对象
     */
    private TokensMoney singleTokensMoney = new TokensMoney();
    /**
     * mTagItem is the cell last marked selected, so unSelectTokenMoneyItem can restore its
     * background. firstTokenView is cell 0, which mHandler reselects after a recharge.
     */
    private View mTagItem, firstTokenView;
    /**
     * -1 means no grid cell is selected. confirmPay consults it only when the typed amount is not
     * legal.
     */
    private int selectedPos = -1;

    private final int PAY_ALIPAY = 1;

    private final int PAY_WECHAT = 2;
    /**
     * Defaults to Alipay. It is sent with createRechargeOrder and decides which PayService support
     * method is used.
     */
    private int payWay = PAY_ALIPAY;
    private FrameLayout mMainContainer;

    /**
     * 显示加载中提示
     */
    private RenrenConceptProgressDialog mProgressDg;
    /**
     * Starts as the layout defines it and is made visible by loadTokensMoneyView as soon as any
     * product has a non-zero activityType.
     */
    private View mRedPacketLayout;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mActivity = getActivity();
        // ADJUST_RESIZE lets the window shrink when the keyboard opens. The input box's touch
        // listener relies on this when it scrolls to the bottom.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMainContainer = (FrameLayout) inflater.inflate(R.layout.token_money_recharge, container, false);
        showProgressBar();
        return mMainContainer;
    }

    /**
     * Inclusive bounds that the text watcher enforces on the typed amount.
     */
    private final int MAX_MONEY_COUNT = 10000;
    private final int MIN_MONEY_COUNT = 1;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only views are wired here; data loading waits until onEnterAnimationEnd.
        getExtras();
        initView();
    }

    @Override
    public View getRightView(Context context, final ViewGroup parent) {
        // Title-bar text that opens the bill list.
        TextView rightTextView = TitleBarUtils.getRightTextView(mActivity, "我的账单", Color.parseColor("#282828"), 0);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumeListFragment.show(mActivity, null);
            }
        });
        return rightTextView;
    }

    /**
     * 设置保留一位小数点的果子格式
     */
    DecimalFormat moneyDf = new DecimalFormat("0.#");

    /**
     * 设置保留一位数小数点的果子格式
     */
    DecimalFormat leftTokenMoneyDf = new DecimalFormat("0.#");

    /**
     * One instance reused for every payment check. makePayCheck overwrites its fields and passes
     * it as a Serializable to the detail page.
     */
    TokenMoneyRechargeData tokenMoneyRechargeData = new TokenMoneyRechargeData();

    /**
     * Needs no action of its own, because handleMessage hides the dialog for every message before
     * switching.
     */
    private final int DISMISS_PROGRESSDG = 0;

    /**
     * 显示加载中动画
     */
    public void showProfileDialog(String content) {
        // Shows the dialog only when it is not already visible, so a second call neither re-shows
        // it nor changes its message.
        if (null != mProgressDg && !mProgressDg.isShowing()) {
            mProgressDg.setMessage(content);
            mProgressDg.show();
        }
    }

    /**
     * 关闭加载中动画
     */
    public void hideProfileDialog() {
        // Safe to call before initView, since mProgressDg is null until then.
        if (null != mProgressDg && mProgressDg.isShowing()) {
            mProgressDg.dismiss();
        }
    }

    /**
     * 展示网络错误提示页面
     */
    protected void showNetWorkError() {
        // Posted to the UI thread because the network failure callbacks call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the retry button and hides both the progress view and the content, so only
                // the retry option remains.
                if (mLoadBtn.getVisibility() == View.GONE) {
                    mLoadBtn.setVisibility(View.VISIBLE);
                }
                if (mProgressLayout.getVisibility() == View.VISIBLE) {
                    mProgressLayout.setVisibility(View.GONE);
                }
                if (mScrollView.getVisibility() == View.VISIBLE) {
                    mScrollView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 关闭网络错误提示页面
     */
    protected void hideNetWorkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called from success callbacks. It hides the whole load layout and brings the
                // content back.
                if (mLoadLayout.getVisibility() == View.VISIBLE) {
                    mLoadLayout.setVisibility(View.GONE);
                }
                if (mScrollView.getVisibility() == View.GONE) {
                    mScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 重新加载数据
     */
    protected void reLoadData() {
        // Switches the retry button back to the progress view before refetching; the success
        // callbacks then hide the load layout.
        if (mLoadBtn.getVisibility() == View.VISIBLE) {
            mLoadBtn.setVisibility(View.GONE);
        }
        if (mProgressLayout.getVisibility() == View.GONE) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        loadTokeMoneyData();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, including those that do nothing else.
            hideProfileDialog();
            switch (msg.what) {
                case DISMISS_PROGRESSDG:
                    break;
                case REQUEST_CODE_UPDATE_TOKEN_ACCOUNT:
                    // Clears the input and selects cell 0 again. It is a no-op when no grid has
                    // been built and firstTokenView is still null.
                    resetInitState(firstTokenView);
                    // Refetches only the balance, not the product list, using the same callback as
                    // the initial load.
                    ServiceProvider.getTokensAccount(false, tokensAccountResponse);
                    break;
                default:
                    break;
            }
            // Passes the message on to Handler's default handling after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * 获取页面来源
     */
    private void getExtras() {
        if (null != args) {
            // Bundle.getInt returns 0 for a missing key, so pageFromOrigin stays -1 only when args
            // itself is null.
            pageFromOrigin = args.getInt(PAGE_FROM_ORIGIN_KEY);
        }
    }

    public void initView() {

        // The dialog is created here, so showProfileDialog and hideProfileDialog do nothing before
        // initView runs.
        mProgressDg = new RenrenConceptProgressDialog(mActivity);

        mTokenMoneyPrices = (LinearLayout) mMainContainer.findViewById(R.id.token_money_price_layout);
        mScrollView = (ScrollView) mMainContainer.findViewById(R.id.token_money_scroll);
        mTokenMoneyEdit = (EditText) mMainContainer.findViewById(R.id.toke_money_num_edit);
        mInputMoneyLayout = mMainContainer.findViewById(R.id.input_money_layout);
        mLeftTokenMoney = (TextView) mMainContainer.findViewById(R.id.left_token_money);
        mConfirmPay = (TextView) mMainContainer.findViewById(R.id.confirm_pay);
        mPayWechat = mMainContainer.findViewById(R.id.pay_wechat_layout);
        mPayAlipay = mMainContainer.findViewById(R.id.pay_alipay_layout);
        mPayWechatStatus = (ImageView) mMainContainer.findViewById(R.id.wx_statusIcon);
        mPayAlipayStatus = (ImageView) mMainContainer.findViewById(R.id.zfb_statusIcon);
        mLoadLayout = mMainContainer.findViewById(R.id.load_layout);
        mProgressLayout = mMainContainer.findViewById(R.id.progress_layout);
        mLoadBtn = (Button) mMainContainer.findViewById(R.id.load_btn);

        /** 首充活动入口label **/
        mFirstBuy = (TextView) mMainContainer.findViewById(R.id.first_recharge_token_money_label);
        mTokenMoneyNumTv = (TextView) mMainContainer.findViewById(R.id.any_tokens_count);

        /** 红包点击操作 **/
        mRedPacketLayout = mMainContainer.findViewById(R.id.red_packet_layout);
        // The red packet and retry clicks are dispatched by this fragment's onClick, switching on
        // view id.
        mRedPacketLayout.setOnClickListener(this);

        mLoadBtn.setOnClickListener(this);

        /** 微信支付点击操作 **/
        mPayWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a change of channel and keeps the two status icons mutually
                // exclusive.
                if (payWay != PAY_WECHAT) {
                    payWay = PAY_WECHAT;
                    mPayAlipayStatus.setImageResource(R.drawable.recharge_token_money_payway_unchecked);
                    mPayWechatStatus.setImageResource(R.drawable.recharge_token_money_payway_checked);
                }

            }
        });

        /** 支付宝支付点击操作 **/
        mPayAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWay != PAY_ALIPAY) {
                    payWay = PAY_ALIPAY;
                    mPayAlipayStatus.setImageResource(R.drawable.recharge_token_money_payway_checked);
                    mPayWechatStatus.setImageResource(R.drawable.recharge_token_money_payway_unchecked);
                }

            }
        });

        /** 确认支付点击操作 **/
        mConfirmPay.setOnClickListener(this);

        mTokenMoneyEdit.setOnClickListener(this);
        mTokenMoneyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Waits 100 ms so the keyboard has resized the window before the scroll view jumps
                // to the bottom and keeps the input in sight.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
                // Returns false so the EditText still handles the touch normally (focus and
                // cursor).
                return false;
            }
        });

        /** 输入框监听变化 **/
        mTokenMoneyEdit.addTextChangedListener(inputTokenMoneyWatcher);
        mTokenMoneyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action closes the keyboard and consumes the event; any other action
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        /** 充值协议 **/
        mPayAgreement = (TextView) mMainContainer.findViewById(R.id.pay_agreement);
        mPayAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mTitle = "用户充值协议";
                String mUrl = "http://huodong.example/common/famous/tuiguang/android";
                boolean needLogin = true;

                BaseWebViewFragment.show(mActivity, mTitle, mUrl, needLogin);
            }
        });

    }

    private INetResponseWrapper tokensAccountResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {

            // Either successful response clears the error page, whatever order the batched
            // requests finish in.
            hideNetWorkError();

            // Stays "0" when the response has no TokensAccountResponse object, and is then
            // converted like a real amount.
            String totalAmount = "0";
            JsonObject tokensAccountResponse = response.getJsonObject("TokensAccountResponse");
            if (null != tokensAccountResponse) {
                totalAmount = tokensAccountResponse.getString("tokensAmount");
            }

            // A null tokensAmount leaves the previous balance string in place.
            if (null != totalAmount) {
                leftTokensMoneyCount = StringUtils.transWithStringJustSaveInterger(totalAmount);
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // leftTokensMoneyCount is assigned before this runnable is posted, so the UI
                    // thread reads the new value.
                    tokenMoneyTip = leftTokensMoneyCount;
                    SpannableString content = new SpannableString(tokenMoneyTip);
                    content.setSpan(new StyleSpan(Typeface.BOLD), 0, tokenMoneyTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mLeftTokenMoney.setText(content);
                }
            });
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            // Lets the wrapper's own failure handling run first, then switches to the retry page.
            super.onFailed(request, response);
            showNetWorkError();
        }
    };

    private boolean isInputLegalTokens = false;//标识输入框输入的值是否为合法的果子数量

    /**
     * Read by confirmPay to choose between the range toast and the choose-an-amount toast.
     */
    private boolean isOutOfInputNum = false;

    /**
     * Set from the product response; it controls whether the first-recharge label is shown.
     */
    private boolean hasActivityMark = false;

    /**
     * Label text; the label keeps its layout text when this is empty.
     */
    private String activityTitle = "";

    private TextWatcher inputTokenMoneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();
            if (!TextUtils.isEmpty(input)) {
                // Only the numeric value matters here; the clamping below rewrites the text
                // itself.
                tokenMoneyNum = Integer.parseInt(input);
                // setText re-enters this watcher with the clamped text, which then takes the
                // accepted branch. For example, "0" becomes "1" and "12000" becomes "10000". The
                // cursor is then moved to the end of the new digits.
                if (tokenMoneyNum < MIN_MONEY_COUNT) {
                    mTokenMoneyEdit.setText(Integer.toString(MIN_MONEY_COUNT));
                    mTokenMoneyEdit.setSelection(Integer.toString(MIN_MONEY_COUNT).length());
                } else if (tokenMoneyNum > MAX_MONEY_COUNT) {
                    mTokenMoneyEdit.setText(Integer.toString(MAX_MONEY_COUNT));
                    mTokenMoneyEdit.setSelection(Integer.toString(MAX_MONEY_COUNT).length());
                } else {
                    // Accepted input marks the typed amount as the purchase, so confirmPay will
                    // use singleTokensMoney.
                    isInputLegalTokens = true;
                    isOutOfInputNum = false;
                    // The typed number is an amount in yuan, converted to tokens at the single
                    // product's price. For example, 25 at unitPrice 0.1 gives productCount 250,
                    // the label "250果" and a button reading 25元. The divisor comes from the
                    // tokensCount-1 product loaded by tokensProductResponse.
                    singleTokensMoney.productCount = div(tokenMoneyNum, singleTokensMoney.unitPrice);
                    String content = moneyDf.format(tokenMoneyNum);
                    String productCount = String.valueOf(singleTokensMoney.productCount);

                    mTokenMoneyNumTv.setText(productCount + "果");
                    mInputMoneyLayout.setBackgroundResource(R.drawable.recharge_token_money_selected_bg);
                    // Typing drops any grid selection, so the two ways of choosing never both
                    // stand.
                    unSelectTokenMoneyItem();
                    updateConfirmBtnState(content);
                }
            } else {
                // Clearing the box resets the token label, the button text and both flags. Grid
                // clicks rely on this when they clear the input.
                mTokenMoneyNumTv.setText("0" + "果");
                updateConfirmBtnState(null);
                isInputLegalTokens = false;
                isOutOfInputNum = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private String leftTokensMoneyCount = "0";

    private TextView mPayAgreement;

    private INetResponseWrapper tokensProductResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {

            hideNetWorkError();

            response.getNum("total");
            hasActivityMark = response.getBool("hasActivity");
            activityTitle = response.getString("activityTitle");
            JsonArray json = response.getJsonArray("tokensProductInfoList");
            // Items are built into a local list and swapped into mItems in one assignment on the
            // UI thread, so the grid code never sees a list that is half filled.
            final List<TokensMoney> items = new ArrayList<TokensMoney>();
            if (null != json) {
                if (json.size() > 0) {
                    int size = json.size();
                    for (int i = 0; i < size; i++) {
                        TokensMoney tm = new TokensMoney();

                        // Each array entry is expected to be a JSON object.
                        JsonObject object = (JsonObject) json.get(i);

                        tm.id = (int) object.getNum("id");
                        tm.isDiscount = object.getBool("isDiscount");
                        tm.productName = object.getString("productName");
                        // The price arrives as a string; the discount may replace it a few lines
                        // below.
                        tm.unitPrice = Double.parseDouble(object.getString("unitPrice"));

                        /**活动信息**/
                        tm.activityType = (int) object.getNum("commonActivityType", 0L);

                        if (tm.isDiscount) {
                            tm.discount = Double.parseDouble(object.getString("discount"));
                            // Stores the discounted price back into unitPrice. For example, a
                            // price of "10" with discount "0.8" becomes 8.0, computed through
                            // BigDecimal in mul.
                            tm.unitPrice = mul(tm.unitPrice, tm.discount);
                        }
                        tm.productDescription = object.getString("productDescription");
                        tm.tokensCount = (int) object.getNum("tokensCount");

                        tm.hasActivity = object.getBool("hasActivity");
                        // Common-activity fields take precedence; activityInfo and activityAmount
                        // are read only when activityType is 0 and hasActivity is set.
                        if (tm.activityType != 0) {
                            tm.activityInfo = object.getString("commonActivityInfo");
                            tm.activityIcon = object.getString("commonActivityIcon");
                        } else if (tm.hasActivity) {
                            tm.activityInfo = object.getString("activityInfo");
                            tm.activityAmount = object.getString("activityAmount");
                        }

                        // The tokensCount-1 product becomes the price source for the input box and
                        // is left out of the grid. If several arrive, the last one wins.
                        if (tm.tokensCount == 1) {
                            singleTokensMoney = tm;
                        } else {
                            items.add(tm);
                        }
                    }
                }
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    /** 显示首充活动入口 **/
                    if (hasActivityMark) {
                        // The server's activityTitle replaces the label text only when it is
                        // non-empty.
                        mFirstBuy.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(activityTitle)) {
                            mFirstBuy.setText(activityTitle);
                        }
                    } else {
                        mFirstBuy.setVisibility(View.GONE);
                    }

                    mItems = items;
                    // Old rows are removed first, so a refresh rebuilds the grid rather than
                    // appending to it.
                    mTokenMoneyPrices.removeAllViews();
                    int length = mItems.size();
                    // Builds ceil(length/3) rows. For length 7, i runs 0..2 and the last row holds
                    // only index 6. For length 6, i reaches 2 and 6-6 hits the break. For length
                    // 0, the first pass breaks, so no row is added.
                    for (int i = 0; i < length / 3 + 1; i++) {
                        if (i * 3 - length == 0) {
                            break;
                        } else {
                            LinearLayout item = (LinearLayout) mInflater.inflate(R.layout.token_money_price_item, null);
                            View one = item.findViewById(R.id.token_money_layout_one);
                            View two = item.findViewById(R.id.token_money_layout_two);
                            View three = item.findViewById(R.id.token_money_layout_three);

                            // Row i holds list indexes 3i, 3i+1 and 3i+2, which are also stored as
                            // each cell's position text.
                            final int ONE = i * 3;
                            final int TWO = ONE + 1;
                            final int THREE = ONE + 2;

                            TokensMoney oneData = mItems.get(ONE);
                            loadTokensMoneyView(one, oneData, ONE);

                            // Missing cells are made INVISIBLE rather than GONE, so a partial last
                            // row keeps the same column widths.
                            if (TWO >= length) {
                                two.setVisibility(View.INVISIBLE);
                            } else {
                                TokensMoney twoData = mItems.get(TWO);
                                loadTokensMoneyView(two, twoData, TWO);
                            }

                            if (THREE >= length) {
                                three.setVisibility(View.INVISIBLE);
                            } else {
                                TokensMoney threeData = mItems.get(THREE);
                                loadTokensMoneyView(three, threeData, THREE);
                            }

                            mTokenMoneyPrices.addView(item);
                        }

                    }

                }
            });

        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            super.onFailed(request, response);
            showNetWorkError();
        }
    };

    private INetResponse createRechargeOrderResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            // The response is cast straight to JsonObject before the error check.
            JsonObject object = (JsonObject) response;

            // Only a response without error carries rechargeOrderInfo; any other response falls
            // through to the logging branch.
            if (Methods.noError(req, object)) {
                JsonObject info = object.getJsonObject("rechargeOrderInfo");
                // The product id, count, extra and ticket from the server order are what
                // PayService receives, not the local product fields.
                final long rrPayProductId = info.getNum("rrPayProductId");
                final long rechargeOrderId = info.getNum("rechargeOrderId");
                final int productCount = (int) info.getNum("productCount");
                String extra = info.getString("extra");
                final String ticket = info.getString("ticket");

                // WeChat uses support method index 1 and every other channel uses index 0.
                if (PAY_WECHAT == payWay) {
                    PayService.pay(mActivity, String.valueOf(rrPayProductId), productCount, extra, new IPayListener() {
                                @Override
                                public void onPayFinish(boolean result, String message, int serviceCode) {
                                    // The service code is logged for success and failure alike;
                                    // only a successful result goes on to verification.
                                    payServerOplog(serviceCode);
                                    if (result) {
                                        // The verification request and its dialog handling are
                                        // started on the UI thread.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                makePayCheck(rechargeOrderId, ticket);
                                            }
                                        });
                                    }
                                }
                            }, PayService.getSupportMethods().get(1),
                            ticket, 1);
                } else {

                    PayService.pay(mActivity, String.valueOf(rrPayProductId), productCount, extra, new IPayListener() {
                                @Override
                                public void onPayFinish(boolean result, String message, int serviceCode) {
                                    payServerOplog(serviceCode);
                                    if (result) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                makePayCheck(rechargeOrderId, ticket);

                                            }
                                        });
                                    } else {
                                        // In this branch a failed payment toasts the message
                                        // unless it contains the resultStatus={6001} marker. The
                                        // WeChat branch shows nothing on failure.
                                        if (null != message) {
                                            if (!message.contains("resultStatus={6001}")) {
                                                Methods.showToast(message, false);
                                            }
                                        }
                                    }
                                }
                            }, PayService.getSupportMethods().get(0),
                            ticket, 1);
                }

            } else {
                // Network errors also show the shared network toast; other failures are only
                // logged.
                if (Methods.isNetworkError(object)) {
                    Methods.showToastByNetworkError();
                    OpLog.For("Hm").lp("Ec").rp("1").submit();
                } else {
                    OpLog.For("Hm").lp("Ec").rp("2").submit();
                }
            }

            // 延迟3秒后关闭加载中的ProgressDialog
            mHandler.sendEmptyMessageDelayed(DISMISS_PROGRESSDG, 3000);
        }
    };

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);

        // The first data load waits for the enter animation to end.
        loadTokeMoneyData();

    }

    public void loadTokeMoneyData() {
        // Both requests are built first and then run together through m_batchRun, and each
        // callback handles its own part.
        INetRequest tokensAccountRequest = ServiceProvider.getTokensAccount(true, tokensAccountResponse);
        INetRequest tokensProductRequest = ServiceProvider.getTokensProduct(true, tokensProductResponse, 1);
        ServiceProvider.m_batchRun(new INetRequest[]{tokensAccountRequest, tokensProductRequest});
    }

    @Override
    public String onSetTitleString() {
        // Title comes from a string resource.
        return getResources().getString(R.string.recharge_token_money_title);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads both the balance and the product list.
        loadTokeMoneyData();
    }

    @Override
    public void onMore() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs requestCode 1, RESULT_OK and a non-null data Intent; anything else leaves the
        // screen as it is.
        if (requestCode == REQUEST_CODE_UPDATE_TOKEN_ACCOUNT && resultCode == Activity.RESULT_OK && data != null) {
            mHandler.sendEmptyMessage(REQUEST_CODE_UPDATE_TOKEN_ACCOUNT);
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        View view = TitleBarUtils.getLeftBackView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before the fragment is popped.
                Methods.hideSoftInputMethods(mTokenMoneyEdit);
                getActivity().popFragment();
            }
        });
        return view;
    }

    /**
     * One purchasable product. Grid cells display it, and its id and productCount go into
     * createRechargeOrder.
     */
    public static class TokensMoney {
        public int id;
        public String productName;
        public String productDescription;
        /**
         * Stays 1 for grid products. For the input-box product the watcher overwrites it with the
         * computed token count.
         */
        public int productCount = 1;
        /**
         * For grid products this is the shown, already discounted price of the whole item. For the
         * tokensCount-1 product it is the per-token price used as the divisor.
         */
        public double unitPrice;
        public int tokensCount;//一定是个整数
        public double discount;
        public boolean isDiscount = false;
        public int activityType;//活动类型，0不是活动，其他活动
        public boolean hasActivity = false;//是否含有活动
        public String activityInfo;
        public String activityIcon;
        public String activityAmount;
    }

    private void unSelectTokenMoneyItem() {
        // Resets the previously tagged cell's background and state text but leaves mTagItem
        // pointing at it.
        selectedPos = -1;
        if (null != mTagItem) {
            mTagItem.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg_2017);
            TextView state_tv = (TextView) mTagItem.findViewById(R.id.state);
            state_tv.setText("0");
        }
    }

    @Override
    public void onClick(View v) {

        // Single dispatcher for the red packet, retry and confirm views.
        switch (v.getId()) {
            case R.id.red_packet_layout: {
                BaseWebViewFragment.show(mActivity, "春节红包活动",
                        "http://huodong.example/common/activity/newYear2017/getRedPackageStatusJSP");
                break;
            }

            case R.id.load_btn: {
                reLoadData();
                break;
            }

            case R.id.confirm_pay: {

                // Rapid repeat clicks are ignored, so one tap cannot create two orders.
                if (TokenMoneyUtil.isFastClick()) {
                    return;
                }

                /** 如果使用微信 ，则检验是否有安装微信 否则 提示用户 **/
                if (payWay == PAY_WECHAT) {
                    // WeChat is used only when its app check passes; otherwise a toast asks the
                    // user to install it.
                    if (TokenMoneyUtil.isWXAppInstalledAndSupported(mActivity)) {
                        confirmPay();
                    } else {
                        Methods.showToast("暂未安装微信客户端，请先安装微信", true);
                    }

                } else {
                    confirmPay();
                }

                break;
            }

        }

    }

    private void confirmPay() {
        // A legal typed amount takes priority. Typing has already cleared selectedPos, so both are
        // never set together.
        if (isInputLegalTokens) {//写入的果子是合法的
            confirmPayLog();
            showProfileDialog("处理中，请稍候...");
            ServiceProvider.createRechargeOrder(false, createRechargeOrderResponse, singleTokensMoney.id, singleTokensMoney.productCount, payWay, "");
        } else {
            // Falls back to the selected grid cell, looked up by its index in mItems.
            if (selectedPos != -1) {// 购买的果子不是单果子的
                confirmPayLog();
                showProfileDialog("处理中，请稍候...");
                TokensMoney tokensMoney = mItems.get(selectedPos);
                ServiceProvider.createRechargeOrder(false, createRechargeOrderResponse, tokensMoney.id, tokensMoney.productCount, payWay, "");
            } else {
                // Neither source is usable, so a toast explains why nothing was ordered.
                if (isOutOfInputNum) {
                    Methods.showToast("请输入1-100000之内的整数", false);
                } else {
                    Methods.showToast("请选择充值金额", true);
                }
            }
        }
    }

    private void confirmPayLog() {
        //直播房间内支出
        if (pageFromOrigin == PAGE_FROM_LIVE_ROOM) {
            OpLog.For("Hm").lp("Ba").submit();

            Methods.logInfo(TAG, "直播间埋点统计");
        } else if (pageFromOrigin == PAGE_FROM_PERSONAL_TAB) {//个人页房源
            OpLog.For("Hm").lp("Aa").submit();
            Methods.logInfo(TAG, "个人Tab埋点统计");
        }
    }

    private void loadTokensMoneyView(View view, TokenMoneyRechargeFragment.TokensMoney tm, int i) {
        // Each cell layout must contain these ids, including the position and state TextViews that
        // carry the selection.
        TextView tokens_count = (TextView) view.findViewById(R.id.tokens_count);
        TextView tokens_price = (TextView) view.findViewById(R.id.tokens_price);
        TextView activity_tip = (TextView) view.findViewById(R.id.activity_tip);
        TextView position = (TextView) view.findViewById(R.id.position);
        TextView state = (TextView) view.findViewById(R.id.state);
        AutoAttachRecyclingImageView double_icon = (AutoAttachRecyclingImageView) view.findViewById(R.id.double_icon);

        /*价格*/
        tokens_price.setText("¥" + moneyDf.format(tm.unitPrice));

        /*活动信息和标识*/

        if (tm.activityType != 0) {

            // A common-activity cell shows its text only when activityInfo is non-empty, and its
            // icon only when both texts are present.
            if (!TextUtils.isEmpty(tm.activityInfo)) {
                activity_tip.setText(tm.activityInfo);
                activity_tip.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(tm.activityIcon)) {
                    double_icon.setVisibility(View.VISIBLE);
                    double_icon.loadImage(tm.activityIcon);
                }
            }

            // Any common-activity product makes the red packet entry visible.
            if (mRedPacketLayout.getVisibility() != View.VISIBLE) {
                mRedPacketLayout.setVisibility(View.VISIBLE);
            }

        } else {

            if (tm.hasActivity) {
                if (!TextUtils.isEmpty(tm.activityInfo) && !TextUtils.isEmpty(tm.activityAmount)) {
                    String activityStr = tm.activityInfo;
                    // The text is shown only when activityInfo contains a %s placeholder, filled
                    // with activityAmount. Without one, the tip keeps its layout state.
                    int index = activityStr.lastIndexOf("%s");
                    if (index != -1) {
                        activityStr = String.format(activityStr, tm.activityAmount);
                        SpannableString spannable = new SpannableString(activityStr);

                        activity_tip.setText(spannable);
                        double_icon.setVisibility(View.VISIBLE);
                        activity_tip.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                double_icon.setVisibility(View.GONE);
                activity_tip.setVisibility(View.GONE);
            }
        }

        /*数量*/
        if (Variables.screenWidthForPortrait <= 720) {
            // Screens no wider than 720 get a 10sp count and wider screens get 12sp.
            tokens_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            tokens_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        // Shows the token count with the 果 suffix.
        String countTv = Integer.toString(tm.tokensCount) + "果";
        SpannableString spannable = new SpannableString(countTv);

        tokens_count.setText(spannable);

        /*序号，状态默认为0*/
        position.setText(String.valueOf(i));
        // Position is the index into mItems and state is "1" for selected or "0" otherwise. Both
        // click handlers parse these texts.
        state.setText(String.valueOf(0));

        // Each cell gets its own listener, which reads the state and position from the clicked
        // view.
        view.setOnClickListener(new TagClickListener());

        /*初始化选中一个*/
        if (i == 0) {
            // Cell 0 is selected by default and remembered for the reset after a recharge.
            resetInitState(view);
            firstTokenView = view;
        }
    }

    /**
     * 初始化充值金额项
     *
     * @param view
     */
    private void resetInitState(View view) {

        // A null view does nothing, which covers a refresh that arrives before any grid exists.
        if (null != view) {
            TextView state_tv = (TextView) view.findViewById(R.id.state);
            // Clearing must come first, because the watcher's empty branch resets the button text
            // and the input flags. The selection below then writes the cell's price on top.
            mTokenMoneyEdit.getText().clear();//避免果子输入框有记录
            unSelectTokenMoneyItem();
            state_tv.setText("1");
            view.setBackgroundResource(R.drawable.recharge_token_money_selected_bg_2017);
            mTagItem = view;

            TextView position_tv = (TextView) mTagItem.findViewById(R.id.position);
            // selectedPos comes from the cell's position text, and the button shows that product's
            // price through moneyDf.
            selectedPos = Integer.parseInt(position_tv.getText().toString());
            updateConfirmBtnState(moneyDf.format(mItems.get(selectedPos).unitPrice));
        }

    }

    /**
     * 充值金额点击监听器
     */
    class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.state);
            // The cell's own state text decides whether this click selects it or deselects it.
            int state = Integer.parseInt(tv.getText().toString());
            if (state == 0) {//未选中1
                // The input is cleared before the new price is written, as in resetInitState, so
                // the watcher's reset cannot overwrite the button text.
                mTokenMoneyEdit.getText().clear();//避免果子输入框有记录
                unSelectTokenMoneyItem();
                tv.setText("1");
                v.setBackgroundResource(R.drawable.recharge_token_money_selected_bg_2017);
                mTagItem = v;
                TextView tv2 = (TextView) mTagItem.findViewById(R.id.position);
                selectedPos = Integer.parseInt(tv2.getText().toString());
                updateConfirmBtnState(moneyDf.format(mItems.get(selectedPos).unitPrice));
                mInputMoneyLayout.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg);
                mTokenMoneyNumTv.setText("0" + "果");
                Methods.logInfo(TAG, ((TextView) view.findViewById(R.id.tokens_count)).toString());
            } else {// 已选中0
                // Clicking the selected cell deselects it and clears the button's amount. mTagItem
                // still refers to it.
                updateConfirmBtnState(null);
                selectedPos = -1;
                tv.setText("0");
                v.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg_2017);
            }

        }

    }

    private void updateConfirmBtnState(String text) {
        // Null or empty text restores the plain title.
        if (!TextUtils.isEmpty(text)) {
            String title = getResources().getString(R.string.recharge_token_money_total);

            // Only the amount is bolded. With text "25", the span runs from the end of the title
            // to just before the appended 元.
            int startIndex = title.length();
            text = title + text;
            int endIndex = text.length();
            text += "元";

            SpannableString spannable = new SpannableString(text);

            spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mConfirmPay.setText(spannable);
        } else {
            mConfirmPay.setText(getResources().getString(R.string.recharge_token_money_total_title));
        }
    }

    /**
     * 提供（相对）精确的除法运算。 double->BigDecimal->int
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static int div(double v1, double v2) {
        // Double.toString gives the short decimal form, so 0.1 becomes exactly 0.1 rather than its
        // binary expansion. Without this, 25 / 0.1 would land just under 250 and round down to
        // 249.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Scale 0 with ROUND_DOWN truncates, so 7 / 0.3 = 23.33 gives 23 and a fractional token is
        // never granted.
        BigDecimal div = b1.divide(b2, 0, BigDecimal.ROUND_DOWN);
        return div.intValue();
    }

    public static double mul(double v1, double v2) {
        // Goes through the same decimal strings as div, so 10 × 0.8 gives 8.0 and 0.1 × 3 gives
        // 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();
    }

    /**
     * 充值支付结果验证处理
     */
    private void makePayCheck(long rechargeOrderId, String ticket) {

        // Verifies the order by its id and ticket. Both outcomes close the loading dialog through
        // mHandler.
        ServiceProvider.rechargeOrderCheck(false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject object) {
                mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);

                JsonObject info = object.getJsonObject("rechargeOrderInfo");
                // When rechargeOrderInfo is missing, the shared data object keeps the values from
                // the previous check and is still shown.
                if (null != info) {
                    tokenMoneyRechargeData.rechargeOrderId = info.getNum("rechargeOrderId");
                    tokenMoneyRechargeData.orderId = info.getString("clientShowOrder");
                    tokenMoneyRechargeData.createTime = info.getNum("createTime");
                    tokenMoneyRechargeData.remark = info.getString("remark");
                    tokenMoneyRechargeData.tokenMoneyCount = info.getString("totalTokensCount");
                    tokenMoneyRechargeData.totalPrice = info.getString("totalPrice");
                    tokenMoneyRechargeData.payType = (int) info.getNum("payType");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Bundle extras = new Bundle();
                        extras.putSerializable("tokenMoneyRechargeData", tokenMoneyRechargeData);
                        extras.putInt(PAGE_FROM_ORIGIN_KEY, pageFromOrigin);
                        // Opened with REQUEST_CODE_UPDATE_TOKEN_ACCOUNT, so a RESULT_OK return
                        // triggers the reselect-and-refresh path in onActivityResult.
                        RechargeDetailFragment.show(mActivity, extras, REQUEST_CODE_UPDATE_TOKEN_ACCOUNT);
                    }
                });
            }

            @Override
            public void onFailed(INetRequest request, JsonValue response) {
                // The dialog is dismissed immediately, instead of after the 3-second delay sent
                // once the order is created.
                mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);
                super.onFailed(request, response);
            }
        }, rechargeOrderId, ticket);

    }

    /**
     * 统计服务器返回代码
     */
    private void payServerOplog(int serviceCode) {
        // Maps pay-service result codes to log events; any other code is not logged.
        switch (serviceCode) {
            case 1001:// 支付宝支付
                OpLog.For("Hm").lp("Ea").rp("zfb").submit();
                break;
            case 1002:// 微信支付
                OpLog.For("Hm").lp("Ea").rp("wx").submit();
                break;
            case 1005:
                OpLog.For("Hm").lp("Ec").rp("3").submit();
                break;
            case 1006:
                OpLog.For("Hm").lp("Ec").rp("4").submit();
                break;
            case 1007:
                OpLog.For("Hm").lp("Ec").rp("5").submit();
                break;
            default:
                break;
        }

    }

}
