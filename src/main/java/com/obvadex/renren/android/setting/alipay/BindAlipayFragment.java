/*
 * Shows the real-name verification screen. Its prompt state opens the ID-card binding screen for a
 * result, and its result state shows success or failure with a close or retry option. The static
 * show methods store the phone and live flags in static fields before launching, and the click
 * handlers read those fields later. A presenter reports back through IBindAlipayView, which picks
 * the result layout and records isSuccess for the close button. The title bar's left view appears
 * only in the prompt state, and the close view only in the result states.
 */
package com.obvadex.renren.android.setting.alipay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.setting.BindIDCardFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;

public class BindAlipayFragment extends BaseFragment implements View.OnClickListener, IBindAlipayView {

    /**
     * Static, so the most recent show call sets them for every instance; the Bundle argument is
     * also written, but onClick reads this field.
     */
    private static boolean isShowPhone;
    private static boolean isOpenLive;
    /**
     * Request code checked in onActivityResult to recognise the reply from the ID-card screen.
     */
    public static final int BIND_ID_CARD_CODE = 112;

    private View mContentView;
    private Button mAlipayBtn;
    private View mNoAlipayBtn;
    private TextView mTextView;
    private View mLeftView;
    private View mRightView;
    private ImageView mResultIv;
    private TextView mResultTv;
    /**
     * Set only through the IBindAlipayView callbacks; the close button opens the live room only
     * when this and isOpenLive are both true.
     */
    private boolean isSuccess;
    private BindAlipayPresenter bindAlipayPresenter;

    public static void show(Context context, boolean isShowPhone) {
        // The two-argument form always passes true for isOpenLive.
        show(context, isShowPhone, true);
    }

    public static void show(Context context, boolean isShowPhone, boolean isOpenLive) {
        BindAlipayFragment.isShowPhone = isShowPhone;
        BindAlipayFragment.isOpenLive = isOpenLive;
        Bundle args = new Bundle();
        args.putBoolean("is_show_phone", BindAlipayFragment.isShowPhone);
        TerminalIAcitvity.show(context, BindAlipayFragment.class, args);
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_bind_alipay_layout, null);
        // initView must run first because setListener attaches handlers to the views it looks up.
        initView();
        setListener();
        return mContentView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Resets to the prompt state. It uses mLeftView and mRightView, so getLeftView and
        // getRightView must already have created the title bar views.
        initNormal();
    }

    private void setListener() {
        mNoAlipayBtn.setOnClickListener(this);
        mAlipayBtn.setOnClickListener(this);
        mContentView.findViewById(R.id.bind_alipay_retry_btn).setOnClickListener(this);
    }

    private void initNormal() {
        mLeftView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.GONE);
        setTitle("实名认证");
        mContentView.findViewById(R.id.bind_alipay_layout).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.bind_alipay_result_layout).setVisibility(View.GONE);
    }

    private void initSuccess() {
        mLeftView.setVisibility(View.GONE);
        mRightView.setVisibility(View.VISIBLE);
        setTitle("认证成功");
        mContentView.findViewById(R.id.bind_alipay_layout).setVisibility(View.GONE);
        mContentView.findViewById(R.id.bind_alipay_result_layout).setVisibility(View.VISIBLE);
        mResultIv.setImageResource(R.drawable.bind_id_card_verify_success_icon);
        mResultTv.setText("实名认证完成");
        Drawable drawable = getResources().getDrawable(R.drawable.bind_id_card_check_mark_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first, or the icon would draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mResultTv.setCompoundDrawables(drawable, null, null, null);
        // Success hides retry, which leaves close as the only way out.
        mContentView.findViewById(R.id.bind_alipay_retry_btn).setVisibility(View.GONE);
    }

    private void initFailure() {
        mLeftView.setVisibility(View.GONE);
        mRightView.setVisibility(View.VISIBLE);
        setTitle("认证失败");
        mContentView.findViewById(R.id.bind_alipay_layout).setVisibility(View.GONE);
        mContentView.findViewById(R.id.bind_alipay_result_layout).setVisibility(View.VISIBLE);
        mResultIv.setImageResource(R.drawable.bind_id_card_verify_failure_icon);
        mResultTv.setText("您的支付宝认证失败");
        Drawable drawable = getResources().getDrawable(R.drawable.bind_id_card_check_failed_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mResultTv.setCompoundDrawables(drawable, null, null, null);
        // Only the failure state offers retry, which returns to the prompt without sending any
        // request.
        mContentView.findViewById(R.id.bind_alipay_retry_btn).setVisibility(View.VISIBLE);
    }

    private void initView() {
        mAlipayBtn = (Button) mContentView.findViewById(R.id.bind_alipay_btn);
        mNoAlipayBtn = mContentView.findViewById(R.id.bind_id_card_btn);
        mTextView = (TextView) mContentView.findViewById(R.id.bind_des_tv);
        mTextView.setText(Html.fromHtml(getResources().getString(R.string.live_video_need_bind_idcard)));
        mResultIv = (ImageView) mContentView.findViewById(R.id.bind_alipay_result_iv);
        mResultTv = (TextView) mContentView.findViewById(R.id.bind_alipay_result_tv);
        // The progress bar is attached to the activity's decor view, which this code casts to
        // FrameLayout.
        initProgressBar((FrameLayout) getActivity().getWindow().getDecorView());
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_bind_id_card);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons open the same ID-card screen and pass the static phone flag.
            case R.id.bind_id_card_btn:
            case R.id.bind_alipay_btn:
                BindIDCardFragment.showForResult(getActivity(), isShowPhone, BIND_ID_CARD_CODE);
                break;
            case R.id.bind_alipay_retry_btn:
                initNormal();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whole activity closes only when that screen returns is_close true.
        if (requestCode == BIND_ID_CARD_CODE) {
            if (data != null) {
                boolean is_close = data.getBooleanExtra("is_close",false);
                if (is_close) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup viewGroup) {
        mLeftView = super.getLeftView(context, viewGroup);
        return mLeftView;
    }

    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        mRightView = TitleBarUtils.getRightTextView(context, "关闭");
        // Hidden at creation; initSuccess and initFailure make it visible.
        mRightView.setVisibility(View.GONE);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing after a success with isOpenLive set starts the live pre-room screen
                // before finishing; every other case just finishes.
                if (isSuccess && isOpenLive) {
                    //进入开播
                    Intent intent = new Intent(getActivity(), LivePreRoomActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        return mRightView;
    }

    @Override
    public void onBindSuccess(boolean success) {
        // A false result still lands on the failure layout, whereas onBindFailure keeps the
        // current layout and only shows the message.
        isSuccess = success;
        dismissProgressBar();
        if (success) {
            initSuccess();
        } else {
            initFailure();
        }
    }

    @Override
    public void onBindFailure(String msg) {
        isSuccess = false;
        Methods.showToast(msg, false);
        dismissProgressBar();
    }
}
