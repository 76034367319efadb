/*
 * Shows a short teaser of followed hosts who just went live, then the number of live hosts.
 * setData reads the count and a host list from a Bundle, and setDataToView plays a timed sequence.
 * The container slides in, then each of up to three host rows fades in with a blinking circle and
 * fades out, and finally the container fades away while the count row fades in. With no new hosts,
 * the rows are hidden and the count row shows only for a nonzero count. Clicking the count row, or
 * the container once it has faded, opens LiveFollowAggregateFragment; clicking a fully shown host
 * row opens that host's room.
 */
package com.obvadex.renren.android.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.MarqueeTextView;

import java.util.ArrayList;

public class LiveFollowCountView extends RelativeLayout {

    private View mContentView;
    private Activity mActivity;

    private RelativeLayout listLayout,listLayout1,listLayout2,listLayout3;
    private RelativeLayout countLayout;

    private RoundedImageView headView1,headView2,headView3;
    private MarqueeTextView userName1,userName2,userName3;
    private ImageView blueCircle1,blueCircle2,blueCircle3;
    private TextView text1,text2,text3;
    private TextView count;

    /**
     * Total live count from the bundle, shown in count; it is 0 when the key is absent.
     */
    private int livingCount;

    /**
     * Uses the default head image both as placeholder and on failure; it is rebuilt on each
     * setData call.
     */
    private LoadOptions mHeadLoadOptions;

    /**
     * Hosts to animate; only the first three are ever displayed.
     */
    private ArrayList<LiveFollowModel> mNewLivingList = new ArrayList<>();

    public LiveFollowCountView(Context context) {
        this(context, null);
    }

    public LiveFollowCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFollowCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init(){
        mContentView = inflate(getContext(), R.layout.follow_live_view, null);
        // The context must be an Activity, and the click handlers further cast it to BaseActivity.
        mActivity = (Activity)getContext();

        initViews();
        initListeners();

        addView(mContentView);
    }

    private void initViews() {
        countLayout = (RelativeLayout) mContentView.findViewById(R.id.follow_live_count);
        count = (TextView) mContentView.findViewById(R.id.open_live_host_num);

        listLayout = (RelativeLayout) mContentView.findViewById(R.id.follow_live_list);
        listLayout1 = (RelativeLayout) mContentView.findViewById(R.id.follow_live_list_1);
        headView1 = (RoundedImageView)mContentView.findViewById(R.id.head_img_1);
        userName1 = (MarqueeTextView) mContentView.findViewById(R.id.name_1);
        blueCircle1 = (ImageView)mContentView.findViewById(R.id.blue_circle_1);
        text1 = (TextView) mContentView.findViewById(R.id.txt_1);

        listLayout2 = (RelativeLayout) mContentView.findViewById(R.id.follow_live_list_2);
        headView2 = (RoundedImageView)mContentView.findViewById(R.id.head_img_2);
        userName2 = (MarqueeTextView) mContentView.findViewById(R.id.name_2);
        blueCircle2 = (ImageView)mContentView.findViewById(R.id.blue_circle_2);
        text2 = (TextView) mContentView.findViewById(R.id.txt_2);

        listLayout3 = (RelativeLayout) mContentView.findViewById(R.id.follow_live_list_3);
        headView3 = (RoundedImageView)mContentView.findViewById(R.id.head_img_3);
        userName3 = (MarqueeTextView) mContentView.findViewById(R.id.name_3);
        blueCircle3 = (ImageView)mContentView.findViewById(R.id.blue_circle_3);
        text3 = (TextView) mContentView.findViewById(R.id.txt_3);
    }

    private void initListeners() {
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before navigating.
                OpLog.For("As").lp("Ba").submit();
                LiveFollowAggregateFragment.show((BaseActivity) mActivity);
            }
        });

    }

    /**
     * A null bundle keeps the previous count and list. A bundle without newLivingList sets the
     * list to null, which takes the no-hosts branch.
     */
    public void setData(Bundle bundle){
        if (bundle != null){
            livingCount = bundle.getInt("liveCount",0);
            mNewLivingList = (ArrayList<LiveFollowModel>) bundle.getSerializable("newLivingList");
        }
        mHeadLoadOptions = new LoadOptions();
        mHeadLoadOptions.stubImage = R.drawable.common_default_head;
        mHeadLoadOptions.imageOnFail = R.drawable.common_default_head;
        setDataToView();
    }

    private void setDataToView() {

        if(mNewLivingList != null && mNewLivingList.size() > 0){
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alpha tells which phase is showing. At 0 the container has faded (or not yet
                    // appeared), so the aggregate page opens; otherwise the first host row at
                    // exactly full alpha opens its room. A click while every row is mid-fade
                    // matches nothing.
                    if (listLayout.getAlpha() == 0){
                        LiveFollowAggregateFragment.show((BaseActivity) mActivity);
                    }else if (listLayout1.getAlpha() == 1){
                        LiveVideoActivity.show(mActivity, mNewLivingList.get(0).roomId, mNewLivingList.get(0).userId);
                    }else if (listLayout2.getAlpha() == 1){
                        LiveVideoActivity.show(mActivity, mNewLivingList.get(1).roomId, mNewLivingList.get(1).userId);
                    }else if (listLayout3.getAlpha() == 1){
                        LiveVideoActivity.show(mActivity, mNewLivingList.get(2).roomId, mNewLivingList.get(2).userId);
                    }
                }
            });
            listLayout.setVisibility(View.VISIBLE);

            listLayout1.setVisibility(View.VISIBLE);
            headView1.loadImage(mNewLivingList.get(0).headUrl,mHeadLoadOptions,null);
            userName1.setText(mNewLivingList.get(0).userName);

            // Set to 0 before the animators run, so until then the container reads as faded to the
            // click handler.
            listLayout.setAlpha(0);

            // Entry phase: over 840 ms the container moves 135 dp left while it and the first row
            // fade in together.
            AnimatorSet set1 = new AnimatorSet();
            ObjectAnimator animatorTranslateX1 = ObjectAnimator.ofFloat(listLayout, "translationX", 0, DisplayUtil.dip2px(-135));
            ObjectAnimator animatorAlpha1 = ObjectAnimator.ofFloat(listLayout, "alpha", 0, 1);
            ObjectAnimator animatorAlpha2 = ObjectAnimator.ofFloat(listLayout1, "alpha", 0, 1);
            set1.setDuration(840);
            set1.play( animatorTranslateX1).with(animatorAlpha1).with(animatorAlpha2);
            set1.start();

            blueCircle1.setAlpha(0);
            // Keyframes 0,1,0,1,0,1 make the circle blink three times over 2684 ms. It starts at
            // 672 ms and ends at 3356 ms, just as the first row finishes fading out.
            ObjectAnimator circleAlpha1 = ObjectAnimator.ofFloat(blueCircle1, "alpha", 0, 1, 0, 1, 0, 1);
            circleAlpha1.setDuration(2684);
            circleAlpha1.setStartDelay(672);
            circleAlpha1.start();

            // The first row fades out from 2852 to 3356 ms, which is exactly when the second row
            // begins fading in.
            ObjectAnimator animatorAlpha3 = ObjectAnimator.ofFloat(listLayout1, "alpha", 1, 0);
            animatorAlpha3.setDuration(504);
            animatorAlpha3.setStartDelay(2852);
            animatorAlpha3.start();

            if (mNewLivingList.size() > 1){
                listLayout2.setVisibility(View.VISIBLE);
                headView2.loadImage(mNewLivingList.get(1).headUrl, mHeadLoadOptions, null);
                userName2.setText(mNewLivingList.get(1).userName);

                // The second row runs a 2684 ms cycle: in at 3356 ms, circle from 3356 to 6040 ms,
                // out from 5536 to 6040 ms.
                ObjectAnimator animatorAlpha4 = ObjectAnimator.ofFloat(listLayout2, "alpha", 0, 1);
                animatorAlpha4.setDuration(504);
                animatorAlpha4.setStartDelay(3356);
                animatorAlpha4.start();

                blueCircle2.setAlpha(0);
                ObjectAnimator circleAlpha2 = ObjectAnimator.ofFloat(blueCircle2, "alpha", 0, 1, 0, 1, 0, 1);
                circleAlpha2.setDuration(2684);
                circleAlpha2.setStartDelay(3356);
                circleAlpha2.start();

                ObjectAnimator animatorAlpha5 = ObjectAnimator.ofFloat(listLayout2, "alpha", 1, 0);
                animatorAlpha5.setDuration(504);
                animatorAlpha5.setStartDelay(5536);
                animatorAlpha5.start();
                if (mNewLivingList.size() > 2){
                    listLayout3.setVisibility(View.VISIBLE);
                    headView3.loadImage(mNewLivingList.get(2).headUrl, mHeadLoadOptions, null);
                    userName3.setText(mNewLivingList.get(2).userName);

                    // The third row repeats that cycle shifted by 2684 ms: in at 6040 ms and out
                    // from 8220 to 8724 ms.
                    ObjectAnimator animatorAlpha6 = ObjectAnimator.ofFloat(listLayout3, "alpha", 0, 1);
                    animatorAlpha6.setDuration(504);
                    animatorAlpha6.setStartDelay(6040);
                    animatorAlpha6.start();

                    blueCircle3.setAlpha(0);
                    ObjectAnimator circleAlpha3 = ObjectAnimator.ofFloat(blueCircle3, "alpha", 0, 1, 0, 1, 0, 1);
                    circleAlpha3.setDuration(2684);
                    circleAlpha3.setStartDelay(6040);
                    circleAlpha3.start();

                    ObjectAnimator animatorAlpha7 = ObjectAnimator.ofFloat(listLayout3, "alpha", 1, 0);
                    animatorAlpha7.setDuration(504);
                    animatorAlpha7.setStartDelay(8220);
                    animatorAlpha7.start();
                }
            }

            // The count row becomes visible at alpha 0 and fades in only after the container's own
            // fade-out ends.
            countLayout.setAlpha(0);
            countLayout.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(livingCount));

            // The container fades with the last shown row, and the 252 ms count fade-in starts
            // when that finishes: 2852+504=3356 for one host, 5536+504=6040 for two, and
            // 8220+504=8724 for three or more.
            if (mNewLivingList.size() == 1){
                ObjectAnimator animatorAlpha8 = ObjectAnimator.ofFloat(listLayout, "alpha", 1, 0);
                animatorAlpha8.setDuration(504);
                animatorAlpha8.setStartDelay(2852);
                animatorAlpha8.start();

                ObjectAnimator animatorAlpha9 = ObjectAnimator.ofFloat(countLayout, "alpha", 0, 1);
                animatorAlpha9.setDuration(252);
                animatorAlpha9.setStartDelay(3356);
                animatorAlpha9.start();
            }else if (mNewLivingList.size() == 2){
                ObjectAnimator animatorAlpha10 = ObjectAnimator.ofFloat(listLayout, "alpha", 1, 0);
                animatorAlpha10.setDuration(504);
                animatorAlpha10.setStartDelay(5536);
                animatorAlpha10.start();

                ObjectAnimator animatorAlpha11 = ObjectAnimator.ofFloat(countLayout, "alpha", 0, 1);
                animatorAlpha11.setDuration(252);
                animatorAlpha11.setStartDelay(6040);
                animatorAlpha11.start();
            }else if (mNewLivingList.size() >= 3){
                ObjectAnimator animatorAlpha12 = ObjectAnimator.ofFloat(listLayout, "alpha", 1, 0);
                animatorAlpha12.setDuration(504);
                animatorAlpha12.setStartDelay(8220);
                animatorAlpha12.start();

                ObjectAnimator animatorAlpha13 = ObjectAnimator.ofFloat(countLayout, "alpha", 0, 1);
                animatorAlpha13.setDuration(252);
                animatorAlpha13.setStartDelay(8724);
                animatorAlpha13.start();
            }
        }
        else {
            // No new hosts means no animation, and the count row's visibility follows livingCount
            // alone.
            listLayout.setVisibility(View.GONE);
            listLayout1.setVisibility(View.GONE);
            listLayout2.setVisibility(View.GONE);
            listLayout3.setVisibility(View.GONE);

            count.setText(String.valueOf(livingCount));

            // Visibility changes only from VISIBLE or GONE, so a row left INVISIBLE stays as it
            // is.
            if (livingCount == 0){
                if(countLayout.getVisibility() == View.VISIBLE){
                    countLayout.setVisibility(View.GONE);
                }
            }else{
                if(countLayout.getVisibility() == View.GONE){
                    countLayout.setVisibility(View.VISIBLE);
                }
            }


        }

    }
}
