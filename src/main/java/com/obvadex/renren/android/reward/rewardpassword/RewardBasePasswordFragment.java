/*
 * Renders a six-box masked PIN entry screen for reward payment. It inflates the layout, gathers
 * the six digit boxes into psw_views, and shows a custom keyboard once the enter animation ends or
 * the box area is touched. Subclasses keep the typed string themselves, call updatePasswordView to
 * redraw the dots, and toggle the done button with isDoneVisible.
 */
package com.obvadex.renren.android.reward.rewardpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.rewardKeyboard.KeyboardUtil;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public abstract class RewardBasePasswordFragment extends BaseFragment implements View.OnClickListener{
    public TextView tv_tishi;
    public View psw_view;
    public TextView reward_tv1;
    public TextView reward_tv2;
    public TextView reward_tv3;
    public TextView reward_tv4;
    public TextView reward_tv5;
    public TextView reward_tv6;
    /**
     * Box order matters: index i shows the mask for the (i+1)th typed character.
     */
    public TextView[] psw_views;
    public BaseActivity mActivity;
    public TextView btn_done;
    private TextView tv_middleview;
    /**
     * Created in onEnterAnimationEnd, and the touch listener on psw_view relies on it being set by
     * then.
     */
    public KeyboardUtil keyboardUtil;

    /**
     * Filled circle drawn in a box in place of each typed character, so the digits never appear.
     */
    private static final String DEFAULT_TRANSFORMATION = "\u25cf";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so initView, which runs later from onCreateView, can read resources through
        // it.
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.reward_input_password, container);
        initView(ret);
        return ret;
    }

    private void initView(View ret) {
        reward_tv1 = (TextView) ret.findViewById(R.id.reward_tv1);
        reward_tv2 = (TextView) ret.findViewById(R.id.reward_tv2);
        reward_tv3 = (TextView) ret.findViewById(R.id.reward_tv3);
        reward_tv4 = (TextView) ret.findViewById(R.id.reward_tv4);
        reward_tv5 = (TextView) ret.findViewById(R.id.reward_tv5);
        reward_tv6 = (TextView) ret.findViewById(R.id.reward_tv6);
        btn_done = (TextView) ret.findViewById(R.id.btn_done);
        btn_done.setBackgroundResource(R.drawable.common_btn_gray_normal);
        psw_view = ret.findViewById(R.id.psw_view);
        psw_view.setBackgroundColor(mActivity.getResources().getColor(R.color.default_bg));
        psw_views = new TextView[]{reward_tv1,
                reward_tv2,
                reward_tv3,
                reward_tv4,
                reward_tv5,
                reward_tv6};
        // Returns true to consume the touch, so touching the password area only reopens the
        // keyboard.
        psw_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardUtil.showKeyboard();
                return true;
            }
        });
        tv_tishi = (TextView) ret.findViewById(R.id.tv_tishi);
        btn_done.setOnClickListener(this);
    }
    /**
     * Puts a dot in one box per character, capped at six, then blanks the boxes past the string's
     * end, and pwd must be non-null. For "123", boxes 0 to 2 get dots and the second loop clears
     * boxes 5, 4 and 3. For seven characters, all six get dots and the clearing loop does not run.
     */
    public void updatePasswordView(String pwd) {
        char[] chars = pwd.toCharArray();
        int length =chars.length;
        if (chars.length > 6) {
            length = 6;
        }
        for (int i = 0; i < length; i++) {
            psw_views[i].setText(DEFAULT_TRANSFORMATION);
        }
        for (int i = 5; i >= chars.length; i--) {
            psw_views[i].setText("");
        }
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        keyboardUtil = new KeyboardUtil(getActivity(), getActivity());
        keyboardUtil.showKeyboard();
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void isDoneVisible(boolean bool){
        if(bool){
            btn_done.setVisibility(View.VISIBLE);
        }
        else{
            btn_done.setVisibility(View.GONE);
        }
    }
}
