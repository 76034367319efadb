/*
 * Shows the quiz winner's reward in a full-screen popup, built from its own layout with a share
 * helper attached. setDatas fills in the amount and passes it to the share helper. Closing through
 * the delete icon, or any other dismiss call, notifies the supplied EventCallBack.
 */
package com.obvadex.renren.android.livetv.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class QuestionWinnerPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView mRewardCountText;

    private String mRewardCount;

    private Activity mActivity;

    private ImageView mDeleteView;

    private ThirdShareHelper shareHelper;

    private EventCallBack mCallBack;

    private long mRoomId;

    public QuestionWinnerPopupWindow(Activity activity, EventCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        initView();
    }

    /**
     * A null or empty amount is shown as an empty string, but the share helper receives the raw
     * value as passed in.
     */
    public void setDatas(String rewardCount, long roomId) {
        mRewardCount = rewardCount;
        mRoomId = roomId;
        if (TextUtils.isEmpty(mRewardCount)) {
            mRewardCount = "";
        }
        mRewardCountText.setText(mRewardCount);
        shareHelper.setReward(rewardCount);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_win_result_window, null);
        setContentView(view);

        mDeleteView = (ImageView) view.findViewById(R.id.delete_window);
        mRewardCountText = (TextView) view.findViewById(R.id.reward_count);
        mDeleteView.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup neither takes focus nor closes on outside touches, so the delete icon or a
        // direct dismiss call is how it closes.
        setFocusable(false);
        setOutsideTouchable(false);
        Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.question_win_bg);
        setBackgroundDrawable(drawable);

        // The share helper receives the inflated view and the constant 1; setDatas relies on it
        // existing, so initView must run first.
        shareHelper = new ThirdShareHelper(mActivity, view, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_window:
                dismiss();
                break;
        }
    }

    /**
     * Every dismissal, including ones made outside this class, triggers the callback after the
     * window closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mCallBack != null) {
            mCallBack.windowDismiss();
        }
    }

    public static interface EventCallBack {

        void windowDismiss();

    }
}
