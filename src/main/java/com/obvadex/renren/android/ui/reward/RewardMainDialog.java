/*
 * Runs a tipping flow for another user's resource. The Bundle constructor fills in the recipient's
 * name, id and resource, then asynchronously loads their head image. Tapping one of two
 * fixed-amount buttons, or entering a free amount, opens a pay-way chooser. The flow then chains
 * network calls: it fetches a nonce and identifier, creates a pay order carrying the trimmed
 * message, and hands the order to PayService. After a successful payment it checks the order on
 * the server and opens a detail page. The chain shares mContext, which must be an Activity because
 * it is cast throughout; it also shares the clicked button, which stays disabled until a
 * sub-dialog closes, and mHandler, which hides the progress dialog on any message.
 */
package com.obvadex.renren.android.ui.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.reward.RewardDetailFragment;
import com.obvadex.renren.android.reward.RewardRSA;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.pay.PayService;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A top-gravity tipping dialog that also acts as the click listener for the two fixed-amount
 * buttons and the free-amount button.
 */
public class RewardMainDialog extends Dialog implements View.OnClickListener {

    /**
     * Tag used when logging the pay result message from the WeChat branch.
     */
    private final String TAG = "RewardMainDialog"; //log tag

    /** 人民币符号 */
    public static final String RMB_SYMBOL = "¥ ";
    /** 打赏方式1 */
    private final String REWARD_METHOD1_MONEY = "1.8";
    /** 打赏方式2 */
    private final String REWARD_METHOD2_MONEY = "8.8";

    /** 打赏剩余金额类型 */
    private final int REWARD_REMAIN_TYPE = 1;
    /** 支付宝打赏 */
    private final int REWARD_ALIPAY_TYPE = 1;

    private Context mContext;
    private String name;
    private long uid;
    private long resourceId;
    private double rewardCount = 0.0;
    private boolean isSetAlipayInfo = false;
    private String headUrl;
    private String phoneNumber;
    private String password = "";
    /**
     * Message sent with the order; reward2UserResource fills it before the pay flow starts, and
     * createPayReward reads it when building the request.
     */
    private String content = "";


    /** 把零钱提到支付宝或银行卡dg */
    private Dialog mRewardRemainDg = null;
    /**
     * Amount field of the free-amount dialog; the delayed POP_INPUTMETHOD message shows the
     * keyboard for it.
     */
    private EditText mInputMoney;
    /** 打赏金额的下限 */
    private final double REWARD_LIMIT_LOW_MONEY = 0.1;
    /** 打赏金额的上限 */
    private final double REWARD_LIMIT_HIGH_MONEY = 2000D;

    /**
     * Message codes for mHandler; every message hides the progress dialog, and POP_INPUTMETHOD
     * also shows the keyboard.
     */
    private final int DISMISS_PROGRESSDG = 0;
    private final int POP_INPUTMETHOD = 1;

    /**
     * Preferences file "reward_pay_way", which holds the last successful pay way under the key of
     * the same name; it is loaded in onCreate.
     */
    private SharedPreferences mRewardPayWay;
    private int resourceType;
    private RenrenConceptProgressDialog mProgressDg;

    /** 微信支付 */
    private final int REWARD_WECHAT_PAY = 2;
    //是否绑定成功标识
    private final String BIND_SUCCESS = "com.obvadex.renren.reward.bind";
    /**
     * Read from the Bundle; when true, dismiss releases the Activity's screen orientation.
     */
    private boolean releaseScreenOrientation = false;

    private ImageButton mCloseBtn;
    private View mDialogView;
    /**
     * The button tapped last; it stays disabled while its flow runs, which blocks a second flow
     * from a double tap.
     */
    private View mRewardView;
    private RoundedImageView mRewardUserHead;
    private TextView mRewardUserName;
    private View mRewardMethod1Btn, mRewardMethod2Btn, mRewardAnyBtn;
    private EditText mMsgEdit = null;
    /** 打赏留言最大长度 */
    private final int MSG_MAX_LEN = 26;
    private LayoutInflater mInflater;

    /**
     * Builds only the view; recipient fields stay at their defaults, so no head image is
     * requested.
     */
    public RewardMainDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

        // The inflater comes from the application context, and the view is inflated here so that
        // onCreate only has to attach it.
        this.mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    /**
     * Reads the recipient from the Bundle before any request. uid must be set before
     * downloadHeadById, because that method sends uid in its request.
     */
    public RewardMainDialog(Context context, int theme, Bundle bundle) {
        super(context, theme);
        this.mContext = context;

        this.mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);

        name = bundle.getString("userName");
        uid = bundle.getLong("userId");
        resourceId = bundle.getLong("resourceId");
        resourceType = bundle.getInt("resourceType");
        releaseScreenOrientation = bundle.getBoolean("releaseScreenOrientation",false);
        if (!TextUtils.isEmpty(name)) {
            mRewardUserName.setText(name);
        }
        downloadHeadById(mRewardUserHead);
        mRewardUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // headUrl is filled by the head download, so it can still be null when the head is
                // tapped before that response arrives.
                UserFragment2.show(mContext, uid, name, headUrl);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mDialogView);

        // Loaded here rather than in the constructor; selectPayWay reads it, and that is only
        // reachable after the dialog has been created and shown.
        mRewardPayWay = mContext.getSharedPreferences("reward_pay_way", Context.MODE_PRIVATE);
    }

    @Override
    public void show() {
        // Showing is skipped unless the context is an Activity that is not finishing, so no window
        // is attached to an Activity that is going away. A showing dialog is still dismissed while
        // its Activity is finishing.
        if(!(mContext instanceof Activity) || ((Activity)mContext).isFinishing())
            return;
        super.show();

    }

    @Override
    public void dismiss() {
        // Nothing is dismissed for a non-Activity context, mirroring the check in show.
        if(!(mContext instanceof Activity))
            return;
        super.dismiss();
        // The orientation is released after the dismiss.
        if(releaseScreenOrientation){
            Methods.releaseScreenOrientation((Activity)mContext);
        }
    }

    /**
     * On ACTION_DOWN, a tap outside the message box hides the keyboard and makes the box
     * unfocusable, while a tap inside restores focus. Every other action goes straight to the
     * window and then to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = mMsgEdit;
            if (isShouldHideInput(v, event)) {
                //键盘的toggle
                Methods.hideSoftInputMethods(mMsgEdit);
                //关闭编辑
                mMsgEdit.setFocusableInTouchMode(false);
                mMsgEdit.setFocusable(false);
                //编辑不获取焦点
                mMsgEdit.clearFocus();
            }else {
                //开启编辑
                mMsgEdit.setFocusableInTouchMode(true);
                mMsgEdit.setFocusable(true);
                //编辑获取焦点
                mMsgEdit.requestFocus();
            }
            // The down event is still dispatched normally, so the tapped view receives it after
            // the focus change.
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its window bounds; returns
     * false for null or non-EditText views. Both coordinates are in window space. The bounds are
     * strict: with left 40, top 300, width 400 and height 80, a tap at (40, 320) counts as outside
     * and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void initView(LayoutInflater inflater) {

        // The image loader's memory cache is cleared before the dialog's views are built.
        RecyclingImageLoader.clearMemoryCache();
        mDialogView = inflater.inflate(R.layout.reward_main, null);
        // These casts require the layout to use an ImageButton for both fixed amounts and a
        // TextView for the free amount.
        mRewardMethod1Btn = (ImageButton) mDialogView.findViewById(R.id.reward_method1);
        mRewardMethod2Btn = (ImageButton) mDialogView.findViewById(R.id.reward_method2);
        mRewardAnyBtn = (TextView) mDialogView.findViewById(R.id.reward_any);
        mRewardUserName = (TextView) mDialogView.findViewById(R.id.reward_user_name);
        mRewardUserHead = (RoundedImageView) mDialogView.findViewById(R.id.reward_user_head);
        //关闭
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.reward_main_close);
        mMsgEdit  = (EditText) mDialogView.findViewById(R.id.reward_msg_edit);
        //输入会话消息长度限制
        MsgInputFilter.lengthFilter(mContext, mMsgEdit, MSG_MAX_LEN, "");

        ImageView line = (ImageView) mDialogView.findViewById(R.id.reward_main_line);


        Animation enterAnimation = AnimationUtils.loadAnimation(mContext,R.anim.reward_main_enter);
        Animation lineEnterAnimation = AnimationUtils.loadAnimation(mContext,R.anim.reward_main_line_enter);

        //进场动画
        mDialogView.findViewById(R.id.reward_main_layout).startAnimation(enterAnimation);
        line.startAnimation(lineEnterAnimation);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    //结束时做动画
                    getWindow().setWindowAnimations(R.style.reward_dialog_anim);
                    OpLog.For("Xe").lp("Bd").submit();
                    dismiss();
                }
            }
        });
        //选择打赏金额方式1
        mRewardMethod1Btn.setOnClickListener(this);
        //选择打赏金额方式2
        mRewardMethod2Btn.setOnClickListener(this);
        //任意输入
        mRewardAnyBtn.setOnClickListener(this);

        // A single progress dialog is created here and reused for every pay attempt.
        mProgressDg = new RenrenConceptProgressDialog(mContext);
    }

    /**
     * 显示progressDialog
     *
     * @param title
     */
    public void showProfileDialog(String title) {
        // A progress dialog that is already showing keeps its current message instead of being
        // re-shown.
        if (mProgressDg != null && !mProgressDg.isShowing()) {
            mProgressDg.setMessage(title);
            mProgressDg.show();
        }
    }

    /**
     * 隐藏progroessDialog
     */
    public void hideProfileDialog() {
        if (mProgressDg != null && mProgressDg.isShowing()) {
            mProgressDg.dismiss();
        }
    }
    /**
     * 根据用户id下载头像
     *
     */
    protected void downloadHeadById(final AutoAttachRecyclingImageView view) {
        // The response may arrive off the main thread, so view work is posted to the application
        // handler. On success the loop keeps the last entry's head_url; with no entries the url is
        // empty. On a network error a toast is shown; other errors are ignored.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject map = (JsonObject) response;
                    if (Methods.noError(request,map)) {
                        RenrenApplication.getApplicationHandler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        JsonArray jsonArray = map.getJsonArray("url_list");
                                        String headUrl = "";
                                        if (jsonArray != null && jsonArray.size()>0) {
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JsonObject jsonUrlsObject = (JsonObject) jsonArray
                                                        .get(i);
                                                JsonObject jsonObject = jsonUrlsObject
                                                        .getJsonObject("user_urls");
                                                headUrl = jsonObject.getString("head_url");

                                            }
                                        }
                                        // Kept in the field so the head click can pass it to the
                                        // profile page.
                                        RewardMainDialog.this.headUrl = headUrl;
                                        setHeadImage(view,headUrl);
                                    }
                                });
                    }else if(Methods.isNetworkError(map)){
                        Methods.showToastByNetworkError();
                    }
                }
            }
        };
        ServiceProvider.getHeadUrlbyUid(uid, 2, response);

    }
    /**
     * 根据url下载
     * @param view
     * @param headUrl
     */
    private void setHeadImage(final AutoAttachRecyclingImageView view, String headUrl){
        // The default head serves both while loading and when the load fails.
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        view.loadImage(headUrl, options, null);
    }

    /**
     * Captures the message before the pay flow. Trimmed text is used when non-empty; otherwise the
     * hint string becomes the content. The view id then picks the fixed amount "1.8", the fixed
     * amount "8.8", or the free-amount dialog.
     */
    private void reward2UserResource(int viewId) {
        String msg = "";
        if(mMsgEdit.getText() != null){
            msg = mMsgEdit.getText().toString().trim();
        }
        if(!TextUtils.isEmpty(msg)){
            this.content = msg;
        }else{
            //获取默认话语
            this.content = mContext.getResources().getString(R.string.reward_msg_hint);
        }
        switch (viewId) {
            case R.id.reward_method1:
                OpLog.For("Xe").lp("Ba").submit();
                selectPayWay(REWARD_METHOD1_MONEY);
                break;
            case R.id.reward_method2:
                OpLog.For("Xe").lp("Bb").submit();
                selectPayWay(REWARD_METHOD2_MONEY);
                break;
            case R.id.reward_any:
                OpLog.For("Xe").lp("Bc").submit();
                rewardAnyMoney();
                break;
        }
    }

    private void enableRewardView() {
        if (null != mRewardView) {
            mRewardView.setEnabled(true);
        }
    }

    /**
     * The clicked view is disabled before the flow starts. Only the dismiss listeners of the
     * free-amount dialog and the pay-way dialog enable it again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        mRewardView = v;
        mRewardView.setEnabled(false);
        reward2UserResource(id);

    }

    /**
     * 用户自己输入金额，做打赏可以自己输入金额头像打赏
     */
    private void rewardAnyMoney() {

        // Opens the free-amount dialog with its confirm and cancel buttons, restricts decimals,
        // validates the amount on confirm and shows the keyboard shortly after.
        final RewardAnyInputDialog rewardInputDialog = RewardDialogUtils.createRewardInputDialog((Activity)mContext
                , "任意赏", true,
                "确认打赏",true, "取消", true
                ,null,  "请输入打赏金额",0);
        RewardAnyInputDialog.Binder binder = new RewardAnyInputDialog.Binder(rewardInputDialog);
        mInputMoney = rewardInputDialog.getEditText();
        mInputMoney.requestFocus();

        //设置小数点后最多两位
        mInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Cuts input to two decimals. For "12.345", indexOf(".") is 2 and 6 - 1 - 2 = 3 >
                // 2, so the text becomes subSequence(0, 5) = "12.34" with the cursor at the end.
                // The setText call re-enters this watcher, but the shorter text no longer matches,
                // so it stops.
                if (arg0.toString().contains(".")) {
                    if (arg0.length() - 1 - arg0.toString().indexOf(".") > 2) {
                        arg0 = arg0.toString().subSequence(0,
                                arg0.toString().indexOf(".") + 3);
                        mInputMoney.setText(arg0);
                        mInputMoney.setSelection(arg0.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, at index 2.
                if (arg0.toString().trim().substring(0).equals(".")) {
                    arg0 = "0" + arg0;
                    mInputMoney.setText(arg0);
                    mInputMoney.setSelection(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        rewardInputDialog.setPositiveBinderButton
                (new RewardAnyInputDialog.BinderOnClickListener() {

                    @Override
                    public void OnClick(View view, RewardAnyInputDialog.Binder binder) {
                        OpLog.For("Xe").lp("Ca").submit();
                        CharSequence money = binder.getEditTextString();

                        // Rejects empty input and anything Double.parseDouble cannot read, before
                        // parsing for real.
                        if (TextUtils.isEmpty(money.toString()) || !isDouble(money)) {
                            Methods.showToast("请输入打赏金额",true);
                            return;
                        }
                        Double aDouble = Double.parseDouble(money.toString());
                        // Formats with two fixed decimals, so 5 is sent as "5.00" and 0.1 as
                        // "0.10".
                        DecimalFormat decimalFormat = new DecimalFormat("###0.00");

                        // The inclusive range 0.1 to 2000 is allowed; 0.09 or 2000.01 only shows a
                        // toast and keeps the dialog open.
                        if (aDouble < REWARD_LIMIT_LOW_MONEY || aDouble >
                                REWARD_LIMIT_HIGH_MONEY) {
                            Methods.showToast("请输入0.1-2000元的任意金额",true);
                            return;
                        }

                        // Dismissing here fires the listener below, which re-enables the
                        // free-amount button before the pay-way dialog opens.
                        if (rewardInputDialog.isShowing()) {
                            rewardInputDialog.dismiss();
                        }

                        selectPayWay(decimalFormat.format(aDouble));
                    }
                }, binder);

        rewardInputDialog.show();

        // Cancelling, or confirming a valid amount, ends in this listener and re-enables the
        // button.
        rewardInputDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                enableRewardView();
            }
        });

        //显示键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(POP_INPUTMETHOD);
                timer.cancel();
            }
        }, 200);

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Network callbacks send DISMISS_PROGRESSDG here to hide the progress
     * dialog from any thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 任何消息都先隐藏进度框
            hideProfileDialog();
            if (msg.what == POP_INPUTMETHOD) {
                Methods.showSoftInputMethods(mInputMoney);
            }
            super.handleMessage(msg);
        }
    };

    // 支付总页面
    /**
     * @param money 打赏多少钱
     */
    private void selectPayWay(final String money) {

        // Preselects the pay way saved after the last successful payment, and defaults to 1 when
        // none is saved.
        int lastPayWay = mRewardPayWay.getInt("reward_pay_way", REWARD_ALIPAY_TYPE);

        RewardDialogUtils.showRewardWayDialog((Activity)mContext, money,
                new RewardWayDialog.IConfirmPay() {
                    @Override
                    public void confirm(int payway) {
                        String pay = "支付宝支付";
                        // Progress is shown for the whole server chain; it is hidden when
                        // createPayReward gets its response or when an earlier step fails.
                        showProfileDialog("处理中，请稍候...");
                        if (payway == REWARD_WECHAT_PAY) {
                            pay = "微信支付";
                            // For WeChat pay the chain starts only when the app is installed and
                            // supported; otherwise progress is hidden and a toast is shown.
                            if (TokenMoneyUtil.isWXAppInstalledAndSupported((Activity) mContext)) {
                                reward4RenRenResource(1, "", money,
                                        payway);
                            } else {
                                mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);
                                Methods.showToast("暂未安装微信客户端，请先安装微信",
                                        true);
                            }

                        } else {
                            // accountType 1 and an empty password are used for every pay way.
                            reward4RenRenResource(1, "", money, payway);
                        }

                        Methods.log("RewardMainDialog: " + pay);
                    }

                }, lastPayWay, true,
                new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Re-enables the fixed-amount button once the pay-way dialog closes.
                        enableRewardView();
                    }
                });

    }

    /**
     * @param accountType 付款人账户类型
     * @param pwd 密码
     * @param money 打赏多少人民币
     */
    private INetRequest reward4RenRenResource(final int accountType, final String pwd,
                                              final String money, final int payway) {
        // Gets a nonce and an order identifier, encrypts nonce plus pwd with RSA and the shared
        // public key, then creates the order. Progress stays visible on success. An encryption
        // exception or a server error hides it; a network error also shows a toast.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(request,object)) {
                    String nonce = object.getString("nonce");
                    String identifier =
                            object.getString("identifier");
                    String decodePwd = null;
                    try {
                        decodePwd = RewardRSA.encrypt(nonce + pwd,
                                RewardUtils.publicKey);
                        createPayReward(identifier, decodePwd, money, payway);

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);
                    }

                }else{
                    if(Methods.isNetworkError(object)){
                        Methods.showToastByNetworkError();
                    }
                    mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);
                }
            }
        };
        return ServiceProvider.getIdentifier(false, accountType, response);
    }

    /**
     * 第三方支付使用的方式，调起后先请求后端,查询是否支付成功
     *
     * @param identifier
     * @param payWay     2:微信支付
     */
    private void makePayCheck(final String identifier, final int payWay) {
        // The pay way is saved as the new default before the check request. commit writes
        // synchronously.
        SharedPreferences.Editor edit = mRewardPayWay.edit();
        edit.putInt("reward_pay_way", payWay);
        edit.commit();
        INetResponse pcr = new INetResponse() {

            @Override
            public void response(final INetRequest req, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                final Activity payReward = (Activity) mContext;
                // The result is handled on the Activity's UI thread because it can dismiss this
                // dialog and open a new page.
                payReward.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //成功
                        if (Methods.noError(req, result)) {
                            JsonObject rewardInfo = result.getJsonObject("rewardInfo");
                            RewardDetailParams params = new RewardDetailParams();
                            // Without rewardInfo, the time, message, order number and amount keep
                            // their defaults; status, type 3 and payWay are always set.
                            if (rewardInfo != null) {
                                params.createTime = rewardInfo.getNum("createTime");
                                params.msg = rewardInfo.getString("content");
                                params.tradeOrder = rewardInfo.getString("orderNo");
                                 params.rewardMoney = rewardInfo.getString("rewardCount");
                            }
                            params.status = (int) result.getNum("status");
                            params.type = 3;
                            params.payWay = payWay;
                            checkRewardDetail(params);
                        } else if (Methods.isNetworkError(result)) {
                            Methods.showToastByNetworkError();
                        }
                    }

                });
            }
        };
        ServiceProvider.makePayCheck(false, identifier, pcr);
    }

    /**
     * 生成支付订单
     *
     * @param identifier      ..
     * @param tradePassword   支付密码，密码加密规则： 通过支付加密处理String接口获取nonce :
     *                        平台nonce + 密码(明文)加密 rsa
     * @param rewardCount     打赏金额
     * @param rewardPayMethod 打赏支付方式
     */
    private INetRequest createPayReward(final String identifier,
                                        final String tradePassword,
                                        final String rewardCount,
                                        final int rewardPayMethod) {

        // Progress is hidden as soon as any response arrives. On success the payReward fields are
        // passed to PayService. WeChat uses supported method index 1 and makes check way 2; any
        // other pay way uses index 0 and makes check way 1. Each calls makePayCheck on the UI
        // thread only when payment succeeds.
        INetResponse pr = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final Activity mActivity = ((Activity) mContext);
                mHandler.sendEmptyMessage(DISMISS_PROGRESSDG);
                JsonObject object = (JsonObject) response;
                if (Methods.noError(request, object)) {
                    // 打赏准备工作完毕，发起支付
                    JsonObject payReward = object.getJsonObject("payReward");
                    long productId = (long) payReward.getNum("productId");
                    int amount = (int) payReward.getNum("amount");
                    String extra = payReward.getString("extra");
                    String ticket = payReward.getString("ticket");
                    if (rewardPayMethod == REWARD_WECHAT_PAY) {
                        PayService.pay(mActivity, productId + "", amount, extra,
                                new IPayListener() {
                                    @Override
                                    public void onPayFinish(boolean success, String msg,
                                                            int category) {
                                        if (success) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    makePayCheck(identifier, 2);
                                                }
                                            });

                                        }
                                        // A failed WeChat payment is only logged.
                                        Log.d(TAG, msg);
                                    }
                                }, (IPayDescriptor) PayService.getSupportMethods().get(1),
                                ticket, 0);
                    } else {
                        PayService.pay(mActivity, productId + "",
                                amount, extra, new IPayListener() {
                            @Override
                            public void onPayFinish(boolean success, String msg,
                                                    int category) {
                                if (success) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            makePayCheck(identifier, 1);
                                        }
                                    });
                                } else {
                                    // Other failures show their message as a toast, except
                                    // messages containing the status text "resultStatus={6001}".
                                    if (msg != null && !msg.contains("resultStatus={6001}")) {
                                        Methods.showToast(msg, false);
                                    }
                                }
                            }
                        }, (IPayDescriptor) PayService.getSupportMethods().get(0), ticket, 0);
                    }
                } else if(Methods.isNetworkError(object)){
                    Methods.showToastByNetworkError();
                }

            }
        };
        // The request carries the recipient, the resource, the formatted amount, the pay way, the
        // encrypted password and the message captured in reward2UserResource.
        return ServiceProvider.createPayReward(false,
                identifier,
                (int) uid,
                resourceId,
                resourceType,
                rewardCount,
                rewardPayMethod,
                tradePassword,
                this.content,
                pr);
    }

    /**
     * 查看打赏详情
     * @param params
     */
    private void checkRewardDetail(RewardDetailParams params) {
        // Copies the check result into a Bundle and closes this dialog before opening the detail
        // page.
        Bundle mRewardDetailBundle = new Bundle();
        mRewardDetailBundle.putLong("createTime", params.createTime);
        mRewardDetailBundle.putInt("status", params.status);
        mRewardDetailBundle.putInt("type", params.type);
        mRewardDetailBundle.putString("rewardMoney", params.rewardMoney);
        mRewardDetailBundle.putString("msg", params.msg);
        mRewardDetailBundle.putString("tradeOrder", params.tradeOrder);
        mRewardDetailBundle.putInt("payWay", params.payWay);
        if (isShowing()) {
            dismiss();
        }
        TerminalIAcitvity.show(mContext, RewardDetailFragment.class, mRewardDetailBundle);
    }

    /**
     * 判读是否是Double类型
     * @param dou
     * @return
     */
    private boolean isDouble(CharSequence dou) {
        // Returns false only when parsing throws NumberFormatException; for example "12.5" gives
        // true and "abc" gives false.
        try {
            Double.parseDouble(dou.toString());
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }


    /**
     * Builds dialogs with window gravity set to top. Only create(Bundle) fills in a recipient;
     * create() uses the default style without one.
     */
    public static class Builder {
        private Context mContext;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        private RewardMainDialog create(int style) {
            RewardMainDialog rewardMainDialog = new RewardMainDialog(mContext, style);
            rewardMainDialog.getWindow().setGravity(Gravity.TOP);
            Log.d("RewardMainDialog", "create" + style);

            return rewardMainDialog;
        }

        public RewardMainDialog create(Bundle bundle) {
            RewardMainDialog rewardMainDialog = new RewardMainDialog(mContext, R.style.RenrenConceptDialog,bundle);
            rewardMainDialog.getWindow().setGravity(Gravity.TOP);
            return rewardMainDialog;
        }

        @SuppressLint("Override")
        public RewardMainDialog create() {
            return create(R.style.RenrenConceptDialog);
        }

    }


    /**
     * Sets the same exit animation as the close button before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        //结束时做动画
        getWindow().setWindowAnimations(R.style.reward_dialog_anim);
        super.onBackPressed();
    }
}
