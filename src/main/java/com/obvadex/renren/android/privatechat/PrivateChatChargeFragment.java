/*
 * Lets the user set the price charged for a private chat. onCreate reads the allowed range and the
 * current price from args, and initViews wires the input box and the save button. setDataToView
 * shows the price and builds a hint from the range. On save, onClick checks the typed text against
 * a floor of 2 and, unless the top end is -1, against that top end. It then calls
 * modifyPriceStandard, whose callback shows the server's result and, on success, writes the new
 * price into mCurrentCharge. Hiding the keyboard also makes the box non-focusable, and touching
 * the box makes it focusable again.
 */
package com.obvadex.renren.android.privatechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class PrivateChatChargeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mCurrentCharge;
    private EditText mEnableChargeRange;
    private Button mSaveButton;
    private TextView mSettingCharge;
    private View mRootView;
    private final static String TITLE_STRING = "收费";
    private int mStartSelection;//可设置价格起点
    /**
     * A value of -1 means there is no top end: the hint becomes open-ended and onClick skips the
     * maximum check.
     */
    private int mEndSelection;//可设置价格终点
    private int priceNow;// 当前价格

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to 0, so an empty bundle gives a hint range of 0-0 and a price
        // of 0.
        if (args != null) {
            mStartSelection = args.getInt("startSection", 0);
            mEndSelection = args.getInt("endSection", 0);
            priceNow = args.getInt("priceNow", 0);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.private_chat_charge_layout, container, false);
        initViews();
        return mRootView;
    }

    /**
     * The bundle is passed on unchanged; onCreate later reads startSection, endSection and
     * priceNow from args.
     */
    public static void show(Context context, Bundle savedInstanceState) {
        TerminalIAcitvity.show(context, PrivateChatChargeFragment.class, savedInstanceState);
    }

    @Override
    public View getLeftView(Context context, ViewGroup group) {
        // The keyboard is closed both when the left view is built and when it is tapped, before
        // popFragment, so it is not left open when this screen is popped.
        closeSoftInput(getActivity());
        View viewLeft = super.getLeftView(context, group);
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInput(getActivity());
                getActivity().popFragment();
            }
        });
        return viewLeft;
    }

    private void initViews() {
        mCurrentCharge = (TextView) mRootView.findViewById(R.id.current_charge);
        mEnableChargeRange = (EditText) mRootView.findViewById(R.id.enable_setting_charge_range);
        // closeSoftInput and the root touch listener turn focusability off; this listener turns it
        // back on. Returning false lets the EditText still handle the touch itself.
        mEnableChargeRange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEnableChargeRange.setFocusable(true);
                mEnableChargeRange.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEnableChargeRange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //注意最大值以及开头0的问题
                if (mEnableChargeRange.getText().toString().startsWith("0")) {
                    // Strips every leading zero, so 007 becomes 7 and 0 becomes empty. setText
                    // fires this watcher again, but the new text no longer starts with 0, so it
                    // runs only one extra round.
                    mEnableChargeRange.setText(mEnableChargeRange.getText().toString().replaceFirst("^0+", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSaveButton = (Button) mRootView.findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(this);
        setDataToView();
        // An ACTION_DOWN anywhere on the root hides the keyboard and drops the box's focusability,
        // as closeSoftInput does; returning false leaves the touch unconsumed.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        // 点击屏幕时关闭输入法
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mEnableChargeRange.setFocusable(false);
                        mEnableChargeRange.setFocusableInTouchMode(false);
                    }
                }
                return false;
            }
        });
    }

    private void setDataToView() {
        String end;
        // With -1 the hint shows only the start and an "above" label; otherwise it shows
        // start-end, such as 2-500.
        if (mEndSelection == -1) {
            end = "以上";
        } else {
            end = "-" + mEndSelection;
        }
        mCurrentCharge.setText(priceNow + "");
        mEnableChargeRange.setHint("*您当前可设置" + mStartSelection + end + "钻石中任一整数");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The trimmed text is checked in order: empty, then a single character sorting
                // below 2 (such as 1), then the top end when one is set.
                String price = mEnableChargeRange.getText().toString().trim();
                if (price.isEmpty()) {
                    Methods.showToast("设定数值不能为空噢", true);
                } else if (price.length() == 1 && price.compareTo("2") < 0) { //至少2以上
                    Methods.showToast("请输入至少2以上的整数", true);
                } else if (mEndSelection != -1) {
                    // The strings are compared without parsing them. With max 500, 1000 is longer
                    // and is rejected; 501 has the same length but sorts after 500, so it is
                    // rejected; 99 is shorter and passes.
                    String max = mEndSelection + "";
                    // 数字串先比较长度，长度相同再按字符比较
                    if (price.length() > max.length()
                            || (price.length() == max.length() && price.compareTo(max) > 0)) {
                        Methods.showToast("设定数值超出了最大上限", true);
                    } else {
                        closeSoftInput(getActivity());
                        modifyPriceStandard(price);
                    }
                } else {
                    closeSoftInput(getActivity());
                    modifyPriceStandard(price);
                }
                break;
        }
    }

    /**
     * 修改价格标准
     *
     * @param price
     */
    private void modifyPriceStandard(final String price) {

        // Only result codes 1, 0, -1 and -2 get a toast from this callback; other codes, and
        // responses that Methods.noError rejects, get none here.
        INetResponse res = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue response) {
                final JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj)) {
                    int resultCode = (int) obj.getNum("result");
                    if (resultCode == 1) {
                        Methods.showToast("修改成功", true);
                        // The label is set inside runOnUiThread from this network callback. It
                        // shows the text that was sent, not a value read back from the server.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentCharge.setText(price);
                            }
                        });
                    } else if (resultCode == 0) {
                        Methods.showToast("修改失败", true);
                    } else if (resultCode == -1) {
                        Methods.showToast("您输入的金额超出最大值了", true);
                    } else if (resultCode == -2) {
                        Methods.showToast("您还不具备修改的资格哦", true);
                    }
                }
            }

        };
        ServiceProvider.modifyPriceStandard(price, false, res);
    }

    //隐藏软键盘
    public void closeSoftInput(Context mContext) {
        // mContext must be an Activity, because it is cast to one to get its focused view. When
        // nothing has focus, nothing happens and the box stays focusable.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && ((Activity) mContext).getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mEnableChargeRange.setFocusable(false);
            mEnableChargeRange.setFocusableInTouchMode(false);
        }
    }

    @Override
    public String onSetTitleString() {
        return TITLE_STRING;
    }
}
