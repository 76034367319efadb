/*
 * Draws the co-streaming guest panel, switching between a waiting screen with a countdown and a
 * connected screen with the guest's name, avatar and buttons. The hosting screen first registers a
 * callback with setPersonalInfoI, then supplies the guest with setLiveConnectItem and drives the
 * panel through setConnectStatus. The ready status starts a five-step countdown on the UI thread,
 * and the finish status hides the panel two seconds later. Button clicks and countdown milestones
 * go back to the host through the callback, which clicks and status changes call without checking
 * for null.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.view.SelectorImageView;

/**
 * 连麦View
 *
 */
public class LiveRecorderConnectView extends FrameLayout implements View.OnClickListener{
    /**
     * Status codes taken by setConnectStatus; it also handles 6 as paused, and any other
     * non-negative value only shows the waiting layout.
     */
    private static final int CONNECT_STATUS_SUCCESS = 1;
    private static final int CONNECT_STATUS_READY = 0;
    private static final int CONNECT_STATUS_FINISH = 2;

    public Activity mActivity;

    private LinearLayout mStartLayout;
    private TextView mNameT, mLivingName,mStartTime,mFinishTime;
    private TextView mStatusView;
    private RoundedImageView mHead;
    private SelectorImageView mClose, mRevers,mMute;
    private FrameLayout mConnectLayout;

    private LiveConnectItem mConnectItem;
    /**
     * Starts at -1 so the first non-negative status always passes the duplicate check in
     * setConnectStatus.
     */
    private int mStatus = -1;
    private IConnectClickCaller mConnectViewI;
    private AnimationSet mConnectAnimSet;

    /**
     * Seconds left before the countdown finishes; setConnectStatus resets it to 5 each time the
     * ready status arrives.
     */
    private int countdown = 5; // 倒计时
    private boolean isMute = false;


    public LiveRecorderConnectView(Context context) {
        super(context);
        init(context);
    }

    public LiveRecorderConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveRecorderConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        mActivity = (Activity) context;
        mConnectItem = new LiveConnectItem();
        mConnectAnimSet = new AnimationSet(true);
        LiveRecorderConnectUtil.initAnimation(mConnectAnimSet);
    }

    /**
     * Child views are looked up only here, so the view must be inflated from a layout holding
     * these ids before any setter runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mStartLayout = findViewById(R.id.live_start_layout);
        mConnectLayout = findViewById(R.id.living_layout);
        mNameT = findViewById(R.id.connected_name);
        mStatusView = findViewById(R.id.connect_status);
        mStartTime = findViewById(R.id.start_time);
        mFinishTime = findViewById(R.id.finish_time);
        mLivingName = findViewById(R.id.start_connected_name);
        mHead = findViewById(R.id.connected_image);
        mClose = findViewById(R.id.connect_close);
        mRevers = findViewById(R.id.connect_switch_camera);
        mMute = findViewById(R.id.connect_mute);
        mLivingName.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mRevers.setOnClickListener(this);
        mMute.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connected_image:
            case R.id.start_connected_name:
                // The avatar and the name under it both open the profile of the same stored guest.
                mConnectViewI.onShowPersonalInfo(mConnectItem);
                break;
            case R.id.connect_switch_camera:
                mConnectViewI.onSwitchCamera();
                break;
            case R.id.connect_close:
                mConnectViewI.onCloseClick(mConnectItem);
                break;
            case R.id.connect_mute:
                // Flips the flag, swaps the icon to match, then reports the new value.
                if(isMute){
                    mMute.setImageResource(R.drawable.living_connection_icon_mute_normal);
                    isMute = false;
                }else {
                    mMute.setImageResource(R.drawable.living_connection_icon_mute_pressed);
                    isMute = true;
                }
                mConnectViewI.onSetMute(isMute);
                break;
            default:
                break;
        }
    }


    /**
     * 设置连麦状态
     *
     * @param status 连麦状态 0:正在连麦 1:连麦中  2:连麦结束 6.已暂停
     */
    public void setConnectStatus(int status) {
        // Negative values and repeats of the current status are ignored, so calling twice with 0
        // does not restart the countdown.
        if (status < CONNECT_STATUS_READY || mStatus == status){
            return;
        }
        // 开始的时候，已经结束掉了
        if (mStatus == CONNECT_STATUS_READY && status == CONNECT_STATUS_FINISH) {
            // A finish that arrives while still preparing fires the same callback the countdown
            // would fire at zero and clears the countdown text.
            Log.d("testuser","还在开始就已经结束了...");
            mConnectViewI.onStartCountdown();
            mStartTime.setText("");
        }
        mStatus = status;
        if (mStatus == CONNECT_STATUS_SUCCESS) {
            setBackgroundResource(R.color.trans);
            mStartLayout.setVisibility(View.GONE);
            mConnectLayout.setVisibility(View.VISIBLE);
            mLivingName.setVisibility(View.VISIBLE);
            // While the hosting recorder's PK helper has doingPKForPlayer set, the mute button
            // takes the close button's place.
            if(mActivity instanceof LiveRecorderActivity && ((LiveRecorderActivity) mActivity).mConnectHelperForPK.doingPKForPlayer){
                mClose.setVisibility(View.GONE);
                mMute.setVisibility(View.VISIBLE);
            }else {
                mClose.setVisibility(View.VISIBLE);
                mMute.setVisibility(View.GONE);
            }
        } else {
            // Every status except success shows the waiting layout on the tinted background.
            setBackgroundResource(R.color.live_connect_view);
            mStartLayout.setVisibility(View.VISIBLE);
            mConnectLayout.setVisibility(View.GONE);
            if (mStatus == CONNECT_STATUS_READY) {
                mStatusView.setText(getResources().getText(R.string.live_connect_preparing));
                mStartTime.setVisibility(View.VISIBLE);
                mFinishTime.setVisibility(View.GONE);
                mClose.setVisibility(View.GONE);
                mMute.setVisibility(View.GONE);
                mConnectViewI.onStartConnect();
                // From 5, the runnable shows 5, 4, 3, 2 and 1 one second apart, and about a second
                // after 1 it calls onStartCountdown.
                countdown = 5;
                post(new ConnectRunnable());
            } else if(mStatus == CONNECT_STATUS_FINISH){
                mClose.setVisibility(View.GONE);
                mMute.setVisibility(View.GONE);
                mStatusView.setText(getResources().getText(R.string.live_connect_finish));
                mStartTime.setVisibility(View.GONE);
                mFinishTime.setVisibility(View.VISIBLE);
                // After two seconds the whole panel hides itself and the host is told that the end
                // countdown is over.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                        mConnectViewI.onEndCountdown();
                    }
                },2000);
            }else if(mStatus == 6){
                mClose.setVisibility(View.GONE);
                mMute.setVisibility(View.GONE);
                mStatusView.setText(getResources().getText(R.string.live_connect_suspend));
                mStartTime.setVisibility(View.GONE);
                mFinishTime.setVisibility(View.GONE);
            }
        }
    }

    public void setCameraRevertBtnVisible() {
        mRevers.setVisibility(View.VISIBLE);
    }

    /**
     * For a requester the other party is in the to-fields, so those are copied; otherwise the
     * item's own fields describe the guest. The stored item is never replaced, only refilled, and
     * the argument must be non-null.
     */
    public void setLiveConnectItem(LiveConnectItem item) {
        if (item.isRequester) {
            mConnectItem.name = item.toName;
            mConnectItem.url = item.toUrl;
            mConnectItem.guestId = item.toId;
        } else {
            mConnectItem.name = item.name;
            mConnectItem.guestId = item.guestId;
            mConnectItem.url = item.url;
        }
        // Room and state are copied in both cases.
        mConnectItem.roomId = item.roomId;
        mConnectItem.state = item.state;
        // An empty name or url leaves the previous text or avatar in place.
        if (!TextUtils.isEmpty(mConnectItem.name)) {
            mNameT.setText(mConnectItem.name);
            mLivingName.setText(mConnectItem.name);
        }
        if (!TextUtils.isEmpty(mConnectItem.url)) {
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            mHead.loadImage(mConnectItem.url, options, null);
        }
    }

    /**
     * Replaces all layout params, placing the panel by margins; for example (10, 20, 300, 400)
     * puts a 300 by 400 panel 10 px from the left and 20 px from the top.
     */
    public void setViewPosition(int x,int y,int width,int height){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
        params.topMargin = y;
        params.leftMargin = x;
        setLayoutParams(params);
    }

    /**
     * Shows the connected layout with every button hidden, without changing the stored status.
     */
    public void justShowName(){
        setVisibility(View.VISIBLE);
        setBackgroundResource(R.color.trans);
        mConnectLayout.setVisibility(View.VISIBLE);
        mStartLayout.setVisibility(View.GONE);
        mRevers.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mMute.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * Only the flag changes, not the icon, and the next mute click toggles from this value; this
     * is the only caller of the callback that checks for null.
     */
    public void resetMuteValue(boolean isMute){
        this.isMute = isMute;
        if(mConnectViewI != null) {
            mConnectViewI.onSetMute(isMute);
        }
    }

    public void hideNameAndMuteBtn(){
        mLivingName.setVisibility(View.GONE);
        mMute.setVisibility(View.GONE);
    }

    public void setEndTime(String endTime) {
        mFinishTime.setText(endTime);
    }

    public void setPersonalInfoI(IConnectClickCaller connectViewI) {
        mConnectViewI = connectViewI;
    }

    public void setIsShowName(boolean isShow) {
        mLivingName.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The item is created in init, so this returns the same shared object that the setters fill.
     */
    public LiveConnectItem getCurrentConnectItem() {
        if (mConnectItem != null) {
            return mConnectItem;
        }
        return null;
    }

    /**
     * Each run schedules a fresh instance one second later on the start-time view until the
     * countdown reaches zero.
     */
    public class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            // At zero, the host is told that the countdown is over and the number is cleared.
            if (countdown <= 0) {
                mConnectViewI.onStartCountdown();
                mStartTime.setText("");
            } else {
                mStartTime.setText(countdown + "");
                mStartTime.startAnimation(mConnectAnimSet);
                countdown--;
                mStartTime.postDelayed(new ConnectRunnable(), 1000);
            }
        }
    }

}
