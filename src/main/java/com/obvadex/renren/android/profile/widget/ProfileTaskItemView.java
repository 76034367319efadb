/*
 * Inflates a task row with a logo, a title, a description and an action button, and fills the
 * first three from XML attributes at construction. The public setters change only the button or
 * the title and return this, so calls can be chained. setProfileTaskState picks the button's
 * background and text color from a numeric state.
 */
package com.obvadex.renren.android.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 *
 * @Description... 个人主页 任务Item的定制View
 *
 */
public class ProfileTaskItemView extends FrameLayout{

    /**
     * These values equal the case labels in setProfileTaskState, which switches on the raw
     * numbers.
     */
    public static final int BTN_BG_WAITING = 0;     //待领取
    public static final int BTN_BG_GET = 1;         //可领取
    public static final int BTN_BG_FINISHED = 2;    //已完成
    public static final int BTN_BG_FINISHED_BUT_NOT_FINISHED = 3;    //未完成

    private TextView mTitleView;
    private TextView mBtnView;
    private TextView mDescView;
    private ImageView mLogonView;

    /**
     * Passes no attribute set, so init gets no XML values for the logo, title or description.
     */
    public ProfileTaskItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ProfileTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProfileTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.profile_task_item_view,this);
        mTitleView = (TextView) findViewById(R.id.profile_task_item_title);
        mDescView = (TextView) findViewById(R.id.profile_task_item_desc);
        mLogonView = (ImageView) findViewById(R.id.profile_task_logo);
        mBtnView = (TextView) findViewById(R.id.profile_task_item_btn);

        // Entries are read by position in the ProfileTaskItemView styleable. The index 2 text goes
        // to the title view, the index 0 text to the description view, and the index 1 drawable to
        // the logo. The button's text is not taken from attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.ProfileTaskItemView);
        String desc = typedArray.getString(2);
        String btnText = typedArray.getString(0);
        Drawable logo = typedArray.getDrawable(1);
        // The values are copied out before recycle, since the array must not be read after it is
        // recycled.
        typedArray.recycle();
        mLogonView.setImageDrawable(logo);
        mTitleView.setText(desc);
        mDescView.setText(btnText);
    }

    public ProfileTaskItemView setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public ProfileTaskItemView setBtnText(String text) {
        mBtnView.setText(text);
        return this;
    }

    public ProfileTaskItemView setBtnEnable(boolean enabled) {
        mBtnView.setEnabled(enabled);
        return this;
    }

    public ProfileTaskItemView setOnBtnClickListener(View.OnClickListener onClickListener) {
        mBtnView.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * State 0 gives blue with white text, 1 gives yellow with dark text, 2 gives gray and disables
     * the button, and 3 gives gray but leaves the enabled flag unchanged; other values change
     * nothing. No case re-enables the button, so going from 2 back to 0 needs setBtnEnable(true).
     */
    public ProfileTaskItemView setProfileTaskState(int state) {//0表示未拿 1表示可领取 2表示已完成
        switch (state) {
            case 0:
                mBtnView.setBackgroundResource(R.drawable.profile_task_item_btn_bg_blue);
                mBtnView.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                mBtnView.setBackgroundResource(R.drawable.profile_task_item_btn_bg_yellow);
                mBtnView.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                mBtnView.setBackgroundResource(R.drawable.profile_task_item_btn_bg_gray);
                mBtnView.setTextColor(Color.parseColor("#999999"));
                mBtnView.setEnabled(false);
                break;
            case 3:
                mBtnView.setBackgroundResource(R.drawable.profile_task_item_btn_bg_gray);
                mBtnView.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                break;
        }
        return this;
    }
}
