/*
 * Collects two text inputs, an account and a real name, and hands them back to the screen below
 * through the activity's fragment stack. The title-bar back button and the hardware back key both
 * pop with result code 100 and no Intent. The done button checks that both fields are non-empty,
 * hides the keyboard, and 200 ms later pops with code 100 and an Intent holding the values under
 * "zfb_account" and "zfb_name". The caller can tell the two outcomes apart by whether the Intent
 * is null.
 */
package com.obvadex.renren.android.reward.RewardTixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;

public class RewardAddzhifubaoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once by getLeftView and then reused, so repeated title-bar requests do not create a
     * new view or attach another listener.
     */
    private View backBtnView;
    /**
     * Set in onCreate, so the click and key handlers below assume onCreate has already run.
     */
    private BaseActivity mActivity;
    private EditText et_zhifubao_account, et_name;
    private TextView btn_done;
    /**
     * Filled only inside the delayed runnable, just before the values are put into the result
     * Intent.
     */
    private String alipayName, alipayAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reward_add_zfb, container);
        et_zhifubao_account = (EditText) view.findViewById(R.id.et_zhifubao_account);
        btn_done = (TextView) view.findViewById(R.id.btn_done);
        et_name = (EditText) view.findViewById(R.id.et_name);
        btn_done.setOnClickListener(this);
        return view;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        if (backBtnView == null) {
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The keyboard is hidden for both fields before popping, so it does not stay
                    // open over the previous screen.
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                    inputMethodManager.hideSoftInputFromWindow(et_zhifubao_account.getWindowToken(), 0);
                    getActivity().popFragment(100, null);
                }
            });
        }
        return backBtnView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mActivity.popFragment(100, null);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String onSetTitleString() {
        return "添加支付宝账号";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            // TextUtils.isEmpty rejects only zero-length text, so input made only of spaces passes
            // both checks.
            if (TextUtils.isEmpty(et_zhifubao_account.getText())) {
                Methods.showToast("请填写支付宝账号", false);
                return;
            }
            if (TextUtils.isEmpty(et_name.getText())) {
                Methods.showToast("请填写真实姓名", false);
                return;
            }
            OpLog.For("Hd").lp("Ea").submit();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_zhifubao_account.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
            // The 200 ms delay follows the keyboard-hide calls. The text is read inside the
            // runnable, so the values sent are those present when it runs. The Handler is created
            // on the click thread and runs the task there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    alipayAccount = et_zhifubao_account.getText().toString();
                    alipayName = et_name.getText().toString();
                    intent.putExtra("zfb_account",alipayAccount);
                    intent.putExtra("zfb_name",alipayName);
                    mActivity.popFragment(100, intent);
                }
            }, 200);


        }
    }
}
