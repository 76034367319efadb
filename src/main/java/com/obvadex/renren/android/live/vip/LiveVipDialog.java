/*
 * Shows a dialog for buying a live VIP package. On creation it fires a batched pair of requests:
 * one reports whether the user is already a member, and one returns the product list. The list
 * callback parses each product into a LiveVipGood in mItems, then, on the UI thread, lays the
 * products out two per row and preselects the first. Tapping a card moves the selection, which is
 * tracked by selectedPos and mTagItem and mirrored in hidden position and state text views on each
 * card; the two pay-method views set payWay. The confirm button hands the selected good and
 * fromType to LiveVipService.payForLiveVip and reacts to its result.
 */
package com.obvadex.renren.android.live.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.GiftGetPromptActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveVipDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String TAG = "LiveVipDialog";

    /**
     * Caller codes arrive in the args Bundle under LIVE_VIP_FROM_TYPE_KEY. fromType is forwarded
     * to the payment call, and the two H5 values also trigger a refresh broadcast after a
     * successful payment.
     */
    public static final int FROM_LIVE_ROOM_CARD = 1;
    public static final int FROM_LIVE_ROOM_GIFT_WALL = 2;
    public static final int FROM_OWNER_PROFILE_TAB = 3;
    public static final int FROM_GUEST_PROFILE_TAB = 10;
    public static final int FROM_H5_VIP = 4;
    public static final int FROM_H5_VIP_FUNCTION = 5;
    public static final int FROM_NEWS_FEED = 6;
    public static final int FROM_NEWS_FEED_COMMENT = 7;
    public static final int FROM_LIVE_ROOM_COMMENT_COLOR = 8;
    public static final int FROM_VISITOR_PAGE = 9;
    public static final int FROM_OTHER = -1;


    public static final String LIVE_VIP_FROM_TYPE_KEY = "live_vip_from_type_key";

    private Activity mActivity;
    private Bundle args;
    private View mContentLayout;
    private LinearLayout mVipListLayout;
    private View mLoadLayout;
    private View mProgressLayout;
    private Button mLoadBtn;

    private View mPayWechat;
    private View mPayAlipay;
    //默认是微信支付
    private int payWay = LiveVipGood.PAY_BY_WECHAT;
    private ImageView mCloseBtn;
    private TextView mName;
    private TextView mNum;
    private Button mConfirmPay;

    private LayoutInflater mInflater;
    /**
     * Parsed products in response order. A card's index in this list is what its position view
     * holds and what selectedPos points at.
     */
    private List<LiveVipGood> mItems = new ArrayList<LiveVipGood>();
    /**
     * The pattern 0.# drops a zero fraction and keeps at most one decimal, so 30.0 formats as 30
     * and 29.9 as 29.9.
     */
    DecimalFormat moneyDf = new DecimalFormat("0.#");
    /**
     * The card currently marked selected, kept so unSelectTokenMoneyItem can restore its
     * background and state flag.
     */
    private View mTagItem;

    private final int DISMISS_PROGRESSDG = 0;
    /**
     * Stays -1, the FROM_OTHER value, when no args are given; with args but no key, Bundle.getInt
     * yields 0.
     */
    private int fromType = -1;
    /**
     * Set by liveVipInfoResponse. Its only effect is to change the confirm button wording from pay
     * to renew.
     */
    private boolean isLiveVip = false;


    /**
     * Sets isLiveVip from liveVipState, where any value but 1 counts as not yet a member. A
     * failure leaves isLiveVip unchanged.
     */
    private INetResponse liveVipInfoResponse = new INetResponseWrapper() {

        @Override
        public void onSuccess(INetRequest req, JsonObject response) {
            int liveVipState = (int) response.getNum("liveVipState");
            //1: 续费  0:继续开通
            isLiveVip = liveVipState == 1;
        }

        @Override
        public void onFailed(INetRequest req, JsonValue response) {
            super.onFailed(req, response);
        }
    };
    /**
     * Handles the product list: reveals the content, appends one LiveVipGood per array entry to
     * mItems, then builds the cards on the UI thread. An absent or empty array adds no items and
     * builds no cards.
     */
    private INetResponse productListResponse = new INetResponseWrapper() {

        @Override
        public void onSuccess(INetRequest req, JsonObject response) {
            hideNetWorkError();
            JsonArray array = response.getJsonArray("livevipProductList");
            if (array != null && array.size() > 0) {
                int len = array.size();
                for (int i = 0; i < len; i++) {
                    LiveVipGood good = new LiveVipGood();
                    JsonObject json = (JsonObject) array.get(i);
                    good.id = (int) json.getNum("id");
                    good.isDiscount = json.getBool("isDiscount");
                    good.productName = json.getString("productName");
                    good.monthCount = json.getString("monthCount");
                    // unitPrice arrives as a string. For a discounted product it is replaced by
                    // unitPrice times discount via mul, e.g. 30 with discount 0.8 becomes 24.0.
                    good.unitPrice = Double.parseDouble(json.getString("unitPrice"));
                    good.suggest = (int) json.getNum("suggest");
                    if (good.isDiscount) {
                        good.discount = Double.parseDouble(json.getString("discount"));
                        //折扣后的价格
                        good.unitPrice = mul(good.unitPrice, good.discount);
                    }
                    good.productDescription = json.getString("productDescription");
                    good.hasActivity = json.getBool("hasActivity");
                    // The activity fields are read only when hasActivity is true; otherwise they
                    // stay null.
                    if (good.hasActivity) {
                        good.activityInfo = json.getString("activityInfo");
                        good.activityAmount = json.getString("activityAmount");
                    }

                    mItems.add(good);
                }
            }

            // Card views are built inside runOnUiThread because they touch the view hierarchy.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int len = mItems.size();
                    // Each full row holds items 2i and 2i+1. With 5 items, the loop makes rows for
                    // items 0-1 and 2-3, each with a 5dp bottom margin converted to pixels.
                    for (int i = 0; i < len / 2; i++) {
                        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.live_video_vip_item, null);
                        View oneLayout = view.findViewById(R.id.live_vip_item_layout_one);
                        View twoLayout = view.findViewById(R.id.live_vip_item_layout_two);
                        loadVipGoodView(oneLayout, mItems.get(i * 2), i * 2);
                        loadVipGoodView(twoLayout, mItems.get(i * 2 + 1), i * 2 + 1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = Methods.computePixelsWithDensity(5);
                        view.setLayoutParams(params);
                        mVipListLayout.addView(view);
                    }
                    // An odd count leaves one item, placed alone in the first slot. The second
                    // slot is INVISIBLE rather than GONE, so it still occupies its space in the
                    // row; this row gets no explicit layout params.
                    if (len % 2 == 1) {
                        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.live_video_vip_item, null);
                        View oneLayout = view.findViewById(R.id.live_vip_item_layout_one);
                        View twoLayout = view.findViewById(R.id.live_vip_item_layout_two);
                        twoLayout.setVisibility(View.INVISIBLE);
                        loadVipGoodView(oneLayout, mItems.get(len - 1), len - 1);
                        mVipListLayout.addView(view);
                    }
                }
            });
        }

        @Override
        public void onFailed(INetRequest req, JsonValue response) {
            // Shows the retry state before deferring to the wrapper's default failure handling.
            showNetWorkError();
            super.onFailed(req, response);
        }
    };

    /**
     * Index into mItems of the selected card, or -1 when none. confirmPay does nothing while it is
     * out of range.
     */
    private int selectedPos = -1;

    public LiveVipDialog(Activity mActivity, int themeResId, Bundle args) {
        super(mActivity, themeResId);
        this.mActivity = mActivity;
        this.args = args;
        // The inflater comes from the application context, not from the activity.
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static LiveVipDialog create(Activity mActivity, int themeResId, Bundle args) {
        return new LiveVipDialog(mActivity, themeResId, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_vip_dialog_view);
        // Views must be looked up before listeners are attached and before initData fills in text
        // and starts the requests whose callbacks touch these views.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        mContentLayout = findViewById(R.id.content_layout);
        mVipListLayout = (LinearLayout) findViewById(R.id.vip_list_layout);
        mLoadLayout = findViewById(R.id.load_layout);
        mProgressLayout = findViewById(R.id.progress_layout);
        mLoadBtn = (Button) findViewById(R.id.load_btn);
        mPayWechat = findViewById(R.id.pay_wechat_layout);
        mPayAlipay = findViewById(R.id.pay_alipay_layout);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mConfirmPay = (Button) findViewById(R.id.confirm_pay);
        mName = (TextView) findViewById(R.id.name);
        mNum = (TextView) findViewById(R.id.number);
    }

    private void initListeners() {
        mPayWechat.setOnClickListener(this);
        mPayAlipay.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mConfirmPay.setOnClickListener(this);
        mLoadBtn.setOnClickListener(this);
    }

    private void initData() {
        if (args != null) {
            fromType = args.getInt(LIVE_VIP_FROM_TYPE_KEY);
        }
        if (!TextUtils.isEmpty(Variables.user_name)) {
            mName.setText(Variables.user_name);
        }
        // The user's name and id are shown only when set; otherwise the layout's own text stays.
        if (Variables.user_id != 0) {
            mNum.setText("(" + String.valueOf(Variables.user_id) + ")");
        }
        loadLiveVipData();
    }

    private void loadLiveVipData() {
        // Both requests go through m_batchRun together. The confirm label reads isLiveVip as it
        // stands at the moment a card is selected.
        INetRequest[] reqs = new INetRequest[]{
                ServiceProvider.getLiveVipInfo(liveVipInfoResponse, true),
                ServiceProvider.getLiveVipProductList(0, 1, productListResponse, true)
        };
        ServiceProvider.m_batchRun(reqs);
    }

    /**
     * Fills one card for mItems index i and wires it for selection. The index is written to the
     * card's position view and 0 to its state view, and TagClickListener later reads both back.
     * Index 0 is preselected and sets the confirm label.
     */
    private void loadVipGoodView(View view, LiveVipGood good, int i) {
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView position = (TextView) view.findViewById(R.id.position);
        TextView state = (TextView) view.findViewById(R.id.state);
        TextView averagePrice = (TextView) view.findViewById(R.id.average_price);
        ImageView suggest = (ImageView) view.findViewById(R.id.suggest_icon);

        if (good != null) {
            // Price and duration share one text. For 30.0 and 12 months, the price part "30元/" has
            // length 4, so the first 4 characters get 15sp and the rest 9sp; the true flag makes
            // the sizes dip-based.
            String realMoney = moneyDf.format(good.unitPrice) + "元/";
            int len = realMoney.length();
            String moneyText = realMoney + good.monthCount + "个月";
            SpannableStringBuilder builder = new SpannableStringBuilder(moneyText);
            int len2 = moneyText.length();
            builder.setSpan(new AbsoluteSizeSpan(15, true), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(9, true), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            money.setText(builder);

            int months = 0;
            String costText = "";
            // The monthly price is shown only when monthCount is all digits, the month count is
            // positive and the truncated result is above zero. For example, 30 over 12 months
            // gives 2 (from 2.5), while 10 over 12 gives 0, so the view is hidden.
            if (isNumeric(good.monthCount)) {
                months = Integer.parseInt(good.monthCount);
                int preCost = 0;
                if (months > 0) {
                    preCost = (int) (good.unitPrice / months);
                }
                if (preCost > 0) {
                    costText = "每月" + preCost + "元";
                }
            }
            if (TextUtils.isEmpty(costText)) {
                averagePrice.setVisibility(View.GONE);
            } else {
                averagePrice.setText(costText);
                averagePrice.setVisibility(View.VISIBLE);
            }

            // A 12-month product takes the year icon in place of the server suggest flag. Other
            // products show the suggest icon when suggest is 1 and hide it otherwise. The image is
            // only set while the icon is GONE.
            if (months == 12) {
                if (suggest.getVisibility() == View.GONE) {
                    suggest.setImageResource(R.drawable.live_vip_year_icon);
                    suggest.setVisibility(View.VISIBLE);
                }
            } else {
                if (good.suggest == 1) {
                    if (suggest.getVisibility() == View.GONE) {
                        suggest.setImageResource(R.drawable.live_vip_suggest_icon);
                        suggest.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (suggest.getVisibility() == View.VISIBLE) {
                        suggest.setVisibility(View.GONE);
                    }
                }
            }

        }
        position.setText(String.valueOf(i));
        state.setText(String.valueOf(0));
        // Index 0 starts selected, so the confirm button shows the first product's price as soon
        // as the cards are built.
        if (i == 0) {
            state.setText("1");
            view.setBackgroundResource(R.drawable.live_video_vip_item_selected_bg);
            mTagItem = view;
            selectedPos = i;

            updateConfirmBtnState(moneyDf.format(mItems.get(selectedPos).unitPrice));

        }
        view.setOnClickListener(new TagClickListener());
    }

    /**
     * True only for one or more ASCII digits; an empty string fails.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Switches to the retry state: retry button shown, spinner hidden and content INVISIBLE.
     * hideNetWorkError restores the content only from INVISIBLE.
     */
    protected void showNetWorkError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadBtn.getVisibility() == View.GONE) {
                    mLoadBtn.setVisibility(View.VISIBLE);
                }
                if (mProgressLayout.getVisibility() == View.VISIBLE) {
                    mProgressLayout.setVisibility(View.GONE);
                }
                if (mContentLayout.getVisibility() == View.VISIBLE) {
                    mContentLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Runs on each successful product response. It hides mLoadLayout and shows the content only if
     * showNetWorkError had made it INVISIBLE.
     */
    protected void hideNetWorkError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadLayout.getVisibility() == View.VISIBLE) {
                    mLoadLayout.setVisibility(View.GONE);
                }
                if (mContentLayout.getVisibility() == View.INVISIBLE) {
                    mContentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Triggered by the retry button: hides the button, shows the spinner and reissues both
     * requests, whose products are appended to mItems.
     */
    protected void reLoadData() {
        if (mLoadBtn.getVisibility() == View.VISIBLE) {
            mLoadBtn.setVisibility(View.GONE);
        }
        if (mProgressLayout.getVisibility() == View.GONE) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        loadLiveVipData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pay_wechat_layout:
                // The pay-method views act as a two-way toggle: only a change of method swaps the
                // selected and unselected backgrounds.
                if (payWay != LiveVipGood.PAY_BY_WECHAT) {
                    payWay = LiveVipGood.PAY_BY_WECHAT;
                    mPayWechat.setBackgroundResource(R.drawable.live_video_vip_item_selected_bg);
                    mPayAlipay.setBackgroundResource(R.drawable.live_video_vip_item_unselect_bg);
                }
                break;
            case R.id.pay_alipay_layout:
                if (payWay != LiveVipGood.PAY_BY_ALIPAY) {
                    payWay = LiveVipGood.PAY_BY_ALIPAY;
                    mPayAlipay.setBackgroundResource(R.drawable.live_video_vip_item_selected_bg);
                    mPayWechat.setBackgroundResource(R.drawable.live_video_vip_item_unselect_bg);
                }
                break;

            case R.id.close_btn:
                dismiss();
                break;
            case R.id.confirm_pay:
                // The click is logged through OpLog, and payment starts only when
                // TokenMoneyUtil.isFastClick() returns false.
                if (!TokenMoneyUtil.isFastClick()) {
                    OpLog.For("Hm").lp("Fd").rp("Ab").submit();
                    confirmPay();
                }
                break;
            case R.id.load_btn:
                reLoadData();
                break;
        }

    }

    private void confirmPay() {
        // nothing selected yet, e.g. the product list has not loaded
        if (selectedPos < 0 || selectedPos >= mItems.size()) {
            return;
        }
        final LiveVipGood good = mItems.get(selectedPos);
        // The chosen pay method is written onto the LiveVipGood object held in mItems, so it stays
        // on that item for later attempts.
        if (payWay == LiveVipGood.PAY_BY_ALIPAY) {
            good.payType = LiveVipGood.PAY_BY_ALIPAY;
        } else if (payWay == LiveVipGood.PAY_BY_WECHAT) {
            good.payType = LiveVipGood.PAY_BY_WECHAT;
        }
        if (good != null) {
            // On success, the steps are checked independently. H5 callers get a refresh broadcast
            // sent from the current activity. A non-empty message is toasted and closes the
            // dialog. A positive starTickets count opens GiftGetPromptActivity with that count.
            LiveVipService.payForLiveVip(mActivity, good, new LiveVipService.ILiveVipCallBack() {
                @Override
                public void onSuccess(VipCheckInfo info) {
                    //直播vip信息刷新
                    if (fromType == FROM_H5_VIP || fromType == FROM_H5_VIP_FUNCTION) {
                        Intent intent = new Intent("action.refresh.H5");
                        intent.putExtra("noNeedSetRefreshParam", true);
                        VarComponent.getCurrentActivity().sendBroadcast(intent);
                    }
                    if (!TextUtils.isEmpty(info.msg)) {
                        Methods.showToast(info.msg, true);
                        dismiss();
                    }
                    if (info.starTickets > 0) {
                        Intent intent = new Intent(mActivity, GiftGetPromptActivity.class);
                        intent.putExtra("starTicketCount", info.starTickets);
                        mActivity.startActivity(intent);
                    }
                }
            }, fromType);
        }
    }

    /**
     * Multiplies through BigDecimal values built from each double's string form. mul(0.1, 3) gives
     * 0.3, where 0.1 * 3 gives 0.30000000000000004.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Selects a tapped card whose state view reads 0: it clears the previous card, marks this one,
     * and recovers selectedPos from its position view to refresh the confirm label. Tapping the
     * already selected card does nothing.
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView state = (TextView) v.findViewById(R.id.state);
            int isSelect = Integer.parseInt(state.getText().toString());
            if (isSelect == 0) {
                unSelectTokenMoneyItem();
                state.setText("1");
                v.setBackgroundResource(R.drawable.live_video_vip_item_selected_bg);
                mTagItem = v;
                TextView p = (TextView) mTagItem.findViewById(R.id.position);
                selectedPos = Integer.parseInt(p.getText().toString());

                updateConfirmBtnState(moneyDf.format(mItems.get(selectedPos).unitPrice));
            }
        }
    }

    /**
     * Clears the selection: selectedPos becomes -1, and the previous card, if any, gets the
     * unselected background and state 0.
     */
    private void unSelectTokenMoneyItem() {
        selectedPos = -1;
        if (mTagItem != null) {
            mTagItem.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg);
            TextView s = (TextView) mTagItem.findViewById(R.id.state);
            s.setText("0");
        }
    }

    /**
     * Builds the confirm text as label, price and currency unit, bolding only the price. Both
     * labels are 4 characters, so for price "30" the text has 7 characters and bold covers indices
     * 4 and 5. An empty price leaves the button text unchanged.
     */
    private void updateConfirmBtnState(String price) {
        if (!TextUtils.isEmpty(price)) {
            String desc;
            if (isLiveVip) {
                desc = "立即续费";
            } else {
                desc = "立即支付";
            }
            int len = desc.length();
            String descWithPrice = desc + price;
            int lastLen = descWithPrice.length();
            String descWithDot = descWithPrice + "元";
            SpannableString strBuilder = new SpannableString(descWithDot);
            StyleSpan sSpan = new StyleSpan(Typeface.BOLD);
            strBuilder.setSpan(sSpan, len, lastLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mConfirmPay.setText(strBuilder);
        }
    }
}
