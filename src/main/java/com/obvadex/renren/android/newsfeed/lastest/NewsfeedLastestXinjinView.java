/*
 * A LinearLayout that inflates a fixed four-slot strip of host avatars and names and fills it from
 * a list. setData copies up to the first four items into the slots and hides the unused ones. It
 * also tags each filled slot with its live room id, so a tap logs an operation event and opens
 * LiveVideoActivity for that room. A separate change button forwards taps to an
 * OnChangeClickListener registered through setClickListener and plays a scale animation. That
 * button is wired only inside setData, so it does nothing until a non-empty list has been set.
 */
package com.obvadex.renren.android.newsfeed.lastest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;

import java.util.List;

/**
 * 最新->新锦红人
 */
public class NewsfeedLastestXinjinView extends LinearLayout {

    /**
     * Callback the owner registers through setClickListener to be told of change-button taps.
     */
    public interface OnChangeClickListener {
        public void onClick();
    }

    private Context mContext;
    private View contentView;

    private RoundedImageView mHostImage1, mHostImage2, mHostImage3, mHostImage4;
    private TextView mHostName1, mHostName2, mHostName3, mHostName4;
    private LinearLayout mHostLayout1, mHostLayout2, mHostLayout3, mHostLayout4;
    private RelativeLayout mChangeTV;

    private List<XinjinHostItem> dataList;
    private OnChangeClickListener onChangeClickListener;
    private Animation scaleAnim;
    public ScaleAnimation myAnimation_Scale;

    /**
     * Both the callback and the animation are skipped when no listener is registered, so a tap
     * then has no visible effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (onChangeClickListener != null) {
                onChangeClickListener.onClick();
                mChangeTV.startAnimation(scaleAnim);
            }
        }
    };

    /**
     * Shared by all four slots; each slot's own tag tells which room to open.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpLog.For("Aq").lp("Aa").submit();
            // The tag is unboxed as a Long, so it must be the boxed room id stored by setData;
            // only slots that setData filled get this listener, so the tag is present whenever
            // this runs.
            long liveRoomId = (Long) v.getTag();
            LiveVideoActivity.show(mContext, liveRoomId);
        }
    };

    public NewsfeedLastestXinjinView(Context context) {
        this(context, null);
    }

    public NewsfeedLastestXinjinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist as soon as the view is constructed,
     * before any setData call.
     */
    public NewsfeedLastestXinjinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as the single child, so every findViewById
        // below searches this inflated tree.
        contentView = View.inflate(getContext(), R.layout.newsfeed_lastest_xinjin_host, null);
        addView(contentView);
        mHostImage1 = (RoundedImageView) contentView.findViewById(R.id.xinjin_host_head_image_1);
        mHostImage2 = (RoundedImageView) contentView.findViewById(R.id.xinjin_host_head_image_2);
        mHostImage3 = (RoundedImageView) contentView.findViewById(R.id.xinjin_host_head_image_3);
        mHostImage4 = (RoundedImageView) contentView.findViewById(R.id.xinjin_host_head_image_4);
        mHostName1 = (TextView) contentView.findViewById(R.id.host_name_tv_1);
        mHostName2 = (TextView) contentView.findViewById(R.id.host_name_tv_2);
        mHostName3 = (TextView) contentView.findViewById(R.id.host_name_tv_3);
        mHostName4 = (TextView) contentView.findViewById(R.id.host_name_tv_4);
        mHostLayout1 = (LinearLayout) contentView.findViewById(R.id.host_content_1);
        mHostLayout2 = (LinearLayout) contentView.findViewById(R.id.host_content_2);
        mHostLayout3 = (LinearLayout) contentView.findViewById(R.id.host_content_3);
        mHostLayout4 = (LinearLayout) contentView.findViewById(R.id.host_content_4);
        mChangeTV = (RelativeLayout) contentView.findViewById(R.id.tab_new_change);

        // Loaded once and reused on every change-button tap.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popular_list_load_next_page_anim);
    }

    /**
     * A null or empty list changes nothing and leaves whatever the previous call showed on screen.
     */
    public void setData(List<XinjinHostItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            this.dataList = dataList;
            final LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.common_default_head;
            options.stubImage = R.drawable.common_default_head;

            // All four slots are made visible first, so a slot hidden by an earlier, shorter list
            // reappears when the new list is longer.
            mHostLayout1.setVisibility(View.VISIBLE);
            mHostLayout2.setVisibility(View.VISIBLE);
            mHostLayout3.setVisibility(View.VISIBLE);
            mHostLayout4.setVisibility(View.VISIBLE);

            // The loop walks the whole list, but only indexes 0 to 3 match a branch, so items past
            // the fourth are ignored. For a list of two, i = 0 fills slot 1, and i = 1 fills slot
            // 2 and, because the size is 2, hides slots 3 and 4.
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    mHostImage1.loadImage(dataList.get(0).headUrl, options, null);
                    mHostName1.setText(dataList.get(0).hostName);
                    mHostLayout1.setTag(dataList.get(0).liveroomId);
                    mHostLayout1.setOnClickListener(listener);
                    if (dataList.size() == 1) {
                        // INVISIBLE rather than GONE keeps the empty slots' space, so the filled
                        // slots stay where they are.
                        mHostLayout2.setVisibility(View.INVISIBLE);
                        mHostLayout3.setVisibility(View.INVISIBLE);
                        mHostLayout4.setVisibility(View.INVISIBLE);
                    }
                }
                if (i == 1) {
                    mHostImage2.loadImage(dataList.get(1).headUrl, options, null);
                    mHostName2.setText(dataList.get(1).hostName);
                    mHostLayout2.setTag(dataList.get(1).liveroomId);
                    mHostLayout2.setOnClickListener(listener);
                    if (dataList.size() == 2) {
                        mHostLayout3.setVisibility(View.INVISIBLE);
                        mHostLayout4.setVisibility(View.INVISIBLE);
                    }
                }
                if (i == 2) {
                    mHostImage3.loadImage(dataList.get(2).headUrl, options, null);
                    mHostName3.setText(dataList.get(2).hostName);
                    mHostLayout3.setTag(dataList.get(2).liveroomId);
                    mHostLayout3.setOnClickListener(listener);
                    if (dataList.size() == 3) {
                        mHostLayout4.setVisibility(View.INVISIBLE);
                    }
                }
                if (i == 3) {
                    mHostImage4.loadImage(dataList.get(3).headUrl, options, null);
                    mHostName4.setText(dataList.get(3).hostName);
                    mHostLayout4.setTag(dataList.get(3).liveroomId);
                    mHostLayout4.setOnClickListener(listener);
                }
            }

            // Wired here rather than in initView, so the change button ignores taps until a
            // non-empty list has arrived.
            mChangeTV.setOnClickListener(clickListener);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the change button do nothing.
     */
    public void setClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }

    /**
     * 创建一个变小的动画
     */
    public void startAnimation() {
        // This no-argument method overloads View.startAnimation(Animation), which it calls below.
        // It shrinks the whole view from full size to a tenth on both axes, pivoting on its
        // centre, over 500 ms.
        myAnimation_Scale = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter stays at its default of false, so the view returns to full size once the
        // animation ends.
        myAnimation_Scale.setFillBefore(true);
        myAnimation_Scale.setDuration(500);
        startAnimation(myAnimation_Scale);

    }
}
