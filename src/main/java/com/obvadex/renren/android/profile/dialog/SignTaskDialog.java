/*
 * Shows a seven-day sign-in calendar with a claim button. Days one to six each have one item view,
 * kept in order in mViewList; day seven uses three item views and two plus images that are updated
 * together. Callers chain setStatus, setSignDay, setBtnEnable and setOnBtnListener before showing.
 * onCreate then finds the views, animates the current day when claiming is allowed, fills in the
 * count, applies the per-day statuses and styles the button. setBtnEnable and setSignDay also
 * update the live views once these exist.
 */
package com.obvadex.renren.android.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.widget.SignDialogItemView;

import java.util.ArrayList;
import java.util.List;

public class SignTaskDialog extends Dialog {
    
    /**
     * Holds the day-one to day-six views at indices 0 to 5, matching the first six entries of
     * mStatus.
     */
    private List<SignDialogItemView> mViewList;
    private boolean mBtnEnable;
    private int mTotalDay;
    private TextView mTotalSignDayView;
    private SignDialogItemView mDay1View;
    private SignDialogItemView mDay2View;
    private SignDialogItemView mDay3View;
    private SignDialogItemView mDay4View;
    private SignDialogItemView mDay5View;
    private SignDialogItemView mDay6View;
    private SignDialogItemView mDay71View;
    private SignDialogItemView mDay72View;
    private SignDialogItemView mDay73View;
    private ImageView mDay7Add1View;
    private ImageView mDay7Add2View;
    private TextView mDay7Title1View;
    private TextView mDay7Title2View;
    private View.OnClickListener mOnClickListener;
    private TextView mBtnView;
    /**
     * One status per day, with the last entry for day seven; it must be set before the dialog is
     * created.
     */
    private int[] mStatus;
    
    public SignTaskDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_task_dialog);
        mViewList = new ArrayList<SignDialogItemView>();
        mDay1View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day1);
        mDay2View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day2);
        mDay3View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day3);
        mDay4View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day4);
        mDay5View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day5);
        mDay6View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day6);
        mDay71View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day7_1);
        mDay72View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day7_2);
        mDay73View = (SignDialogItemView) findViewById(R.id.sign_task_dialog_day7_3);
        mDay7Add1View = (ImageView) findViewById(R.id.sign_task_dialog_day7_add1);
        mDay7Add2View = (ImageView) findViewById(R.id.sign_task_dialog_day7_add2);
        mTotalSignDayView = (TextView) findViewById(R.id.sign_task_dialog_sign_day);
        // The list must be filled before startCurrentDayAnimation, which indexes into it.
        mViewList.add(mDay1View);
        mViewList.add(mDay2View);
        mViewList.add(mDay3View);
        mViewList.add(mDay4View);
        mViewList.add(mDay5View);
        mViewList.add(mDay6View);
        if (mBtnEnable) {
            startCurrentDayAnimation();
        }
        findViewById(R.id.sign_dialog_close).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTotalSignDayView.setText(Html.fromHtml("已签<font color='#ffffff'>"
                + mTotalDay + "</font>天"));
        mDay7Title1View = (TextView) findViewById(R.id.sign_task_dialog_day7_title1);
        mDay7Title2View = (TextView) findViewById(R.id.sign_task_dialog_day7_title2);
        mDay7Title2View
                .setText(Html
                        .fromHtml("（签到<font color='#7348ed'>7天</font>可获得<font color='#ff2f60'>大礼包</font>）"));
        updateUI();
        mBtnView = (TextView) findViewById(R.id.sign_dialog_get_btn);
        // The listener is attached only here, so setOnBtnListener takes effect only if called
        // before the dialog is created; the button does not dismiss the dialog.
        mBtnView.setOnClickListener(mOnClickListener);
        mBtnView.setEnabled(mBtnEnable);
        if (mBtnEnable) {
            mBtnView.setTextColor(Color.parseColor("#282828"));
            mBtnView.setText("领取奖励");
        } else {
            mBtnView.setTextColor(Color.parseColor("#505050"));
            mBtnView.setText("今日已领");
        }
    }
    
    /**
     * Before onCreate only the flag is stored and onCreate applies it; after that the button is
     * updated at once. In onCreate the flag also decides whether the current day animates.
     */
    public SignTaskDialog setBtnEnable(boolean enable) {
        mBtnEnable = enable;
        if (mBtnView != null) {
            mBtnView.setEnabled(enable);
            if (mBtnEnable) {
                mBtnView.setTextColor(Color.parseColor("#282828"));
                mBtnView.setText("领取奖励");
            } else {
                mBtnView.setTextColor(Color.parseColor("#505050"));
                mBtnView.setText("今日已领");
            }
        }
        return this;
    }
    
    public SignTaskDialog setOnBtnListener(View.OnClickListener l) {
        mOnClickListener = l;
        return this;
    }
    
    /**
     * Needs the views from onCreate and an mStatus with one to seven entries. The loop covers
     * every entry except the last, which goes to the day-seven views, so with seven entries
     * indices 0 to 5 reach the six list views.
     */
    public SignTaskDialog updateUI() {
        for (int i = 0; i < mStatus.length - 1; i++) {
            updateBeforeDay7UI(i, mStatus[i]);
        }
        updateDay7UI();
        return this;
    }
    
    private void updateDay7UI() {
        // Only status 1 changes day seven: it grays the titles and plus images and sets all three
        // item views to 1, while any other value leaves the layout as drawn. The second title is
        // replaced with plain text, which drops its colored markup.
        if (mStatus[mStatus.length - 1] == 1) {
            int color = Color.parseColor("#d4d5da");
            mDay7Title1View.setTextColor(color);
            mDay7Title2View.setText("（签到7天可获得大礼包）");
            mDay7Title2View.setTextColor(color);
            mDay71View.setSignDialogItemStatue(1);
            mDay72View.setSignDialogItemStatue(1);
            mDay73View.setSignDialogItemStatue(1);
            mDay7Add1View
                    .setImageResource(R.drawable.sign_task_dialog_add_gray);
            mDay7Add2View
                    .setImageResource(R.drawable.sign_task_dialog_add_gray);
        }
    }
    
    private void updateBeforeDay7UI(int position, int status) {
        SignDialogItemView view = mViewList.get(position);
        // Status 0 leaves the view as laid out, and any other value is passed to the item view.
        if (status == 0) {
            return;
        }
        view.setSignDialogItemStatue(status);
    }
    
    public SignTaskDialog setStatus(int[] arr) {
        mStatus = arr;
        return this;
    }
    
    /**
     * startCurrentDayAnimation also reads this value but runs only in onCreate, so the day must be
     * set before showing for the right day to animate.
     */
    public SignTaskDialog setSignDay(int day) {
        mTotalDay = day;
        if (mTotalSignDayView != null) {
            mTotalSignDayView.setText(Html.fromHtml("已签<font color='#ffffff'>"
                    + mTotalDay + "</font>天"));
        }
        return this;
    }
    
    private SignTaskDialog startCurrentDayAnimation() {
        // The remainder picks the next day to sign: 3 signed days give index 3, the fourth day's
        // view; 6 give the day-seven views; 7 wrap back to index 0, day one.
        int remainder = mTotalDay % 7;
        if (remainder < 6) {
            mViewList.get(remainder).startBgAnimation();
        } else {
            mDay71View.startBgAnimation();
            mDay72View.startBgAnimation();
            mDay73View.startBgAnimation();
        }
        return this;
    }
    
}
