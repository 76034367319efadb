/*
 * Builds one sign-in cell: an optional day label with a VIP badge, plus received and unreceived
 * gift areas, with the gift image and an "X" count written into the unreceived one. Five XML
 * attributes fill it at construction, including an index kept in mIndex. setSignDialogItemStatue
 * later swaps to the received area and picks its image from that index. isVip toggles the badge,
 * and startBgAnimation plays a frame animation behind the unreceived gift. All setters return this
 * for chaining.
 */
package com.obvadex.renren.android.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 *
 * @Description... 签到所有状态下的View
 *
 */
public class SignDialogItemView extends FrameLayout{

    public static final int STATUE_UNRECEIVED = 0;
    public static final int STATUE_RECEIVED = 1;
    /**
     * Read once from attribute index 0, with a default of 0. Only setSignDialogItemStatue uses it,
     * to pick the received image.
     */
    private int mIndex ;
    private View mDayContainnerView;
    private TextView mDayView;
    private ImageView mVipView;
    private ImageView mReceivedGiftView;
    private TextView mStatusTextView;

    private View mReceivedGiftContainnerView;

    private View mUnReceivedGiftContainnerView;
    private View mUnReceivedGiftBgView;
    private ImageView mUnReceivedGiftView;
    private TextView mGiftCountView;

    public SignDialogItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SignDialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SignDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.sign_dialog_item_view,this);

        mDayContainnerView = findViewById(R.id.sign_dialog_item_day_containner);
        mDayView = (TextView) findViewById(R.id.sign_dialog_item_day);
        mVipView = (ImageView) findViewById(R.id.sign_dialog_item_vip);

        mReceivedGiftContainnerView = findViewById(R.id.sign_dialog_item_received_gift_containner);
        mReceivedGiftView = (ImageView) findViewById(R.id.sign_dialog_item_received_gift);

        mUnReceivedGiftContainnerView = findViewById(R.id.sign_dialog_item_unreceive_gift_containner);
        mUnReceivedGiftBgView = findViewById(R.id.sign_dialog_item_unreceive_gift_bg);
        mUnReceivedGiftView =(ImageView) findViewById(R.id.sign_dialog_item_unreceive_gift);
        mGiftCountView = (TextView) findViewById(R.id.sign_dialog_item_unreceive_gift_count);

        // Entries are read by position in the SignDialogItemView styleable: 4 is the day label, 1
        // the VIP flag, 2 the gift drawable, 3 the gift count and 0 the index.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs,R.styleable.SignDialogItemView);
        String dayCount = attributeArray.getString(4);
        boolean isVip = attributeArray.getBoolean(1,false);
        Drawable gift = attributeArray.getDrawable(2);
        String giftCount = attributeArray.getString(3);
        mIndex = attributeArray.getInt(0,0);
        attributeArray.recycle();

        // An empty or missing day label hides the whole day area, and the VIP flag is then not
        // applied.
        if (TextUtils.isEmpty(dayCount)) {
            mDayContainnerView.setVisibility(View.GONE);
        } else {
            mDayView.setText(dayCount);
            if (isVip) {
                mVipView.setVisibility(View.VISIBLE);
            } else {
                mVipView.setVisibility(View.GONE);
            }
        }

        mUnReceivedGiftView.setImageDrawable(gift);
        // A count attribute of "3" shows "X3". A missing one is null, which string concatenation
        // turns into "Xnull".
        mGiftCountView.setText("X" + giftCount);

        // Only setSignDialogItemStatue writes to this label.
        mStatusTextView = (TextView) findViewById(R.id.sign_dialog_item_tv);
    }

    /**
     * Always switches the item to the received look. The status argument only decides whether the
     * "已领取" label is set. The index picks the image: 1 and 4 share one, while 0 and any
     * unlisted value fall back to day_1.
     */
    public SignDialogItemView setSignDialogItemStatue(int status) {
        mDayView.setTextColor(Color.parseColor("#d4d5da"));
        mVipView.setImageResource(R.drawable.sign_gift_received_vip);
        int resId = R.drawable.sign_gift_received_day_1;
        // For example, mIndex 2 gives day_3, 5 gives day_6, and both 6 and 7 give day_7.
        switch (mIndex) {
            case 1:
            case 4:
                resId = R.drawable.sign_gift_received_day_2_5;
                break;
            case 2:
                resId = R.drawable.sign_gift_received_day_3;
                break;
            case 3:
                resId = R.drawable.sign_gift_received_day_4;
                break;
            case 5:
                resId = R.drawable.sign_gift_received_day_6;
                break;
            case 6:
            case 7:
                resId = R.drawable.sign_gift_received_day_7;
                break;
        }
        mReceivedGiftView.setImageResource(resId);

        // Swapping the two areas is what shows the received look; nothing here switches back to
        // the unreceived area.
        mReceivedGiftContainnerView.setVisibility(View.VISIBLE);
        mUnReceivedGiftContainnerView.setVisibility(View.GONE);
        // For any other status, the label keeps the text it already had.
        if (status == STATUE_RECEIVED) {
            mStatusTextView.setText("已领取");
        }
        return this;
    }

    /**
     * Changes visibility only, not the image, so after setSignDialogItemStatue the badge shows the
     * received VIP image.
     */
    public SignDialogItemView isVip(boolean isVip) {
        if (isVip) {
            mVipView.setVisibility(View.VISIBLE);
        } else {
            mVipView.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Sets the background and then casts it, so sign_current_day_bg must be an animation-list or
     * the cast throws ClassCastException. Each call installs the drawable again before starting
     * it.
     */
    public SignDialogItemView startBgAnimation() {
        mUnReceivedGiftBgView.setBackgroundResource(R.drawable.sign_current_day_bg);
        AnimationDrawable animationDrawable = (AnimationDrawable) mUnReceivedGiftBgView.getBackground();
        animationDrawable.start();
        return this;
    }
}
