/*
 * Drives the two-player PK overlay of a live room. Each LiveRoomState given to updateLiveRoomState
 * inflates the overlay from a ViewStub once the PK has a nonzero time, then requests both players'
 * profiles in one batch. It redraws the star counts, the top contributor heads, the star ratio bar
 * and a countdown. Head images and names are redrawn only after a profile response; routine
 * updates touch only stars and contributors. When all three PK times fall back to zero, the
 * overlay shows the result, hides itself a minute later and ignores new states until profiles must
 * be fetched again.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameLayerViewUtils;
import com.obvadex.renren.android.live.livecall.LiveCallConfig;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 现场PK,用户头像管理
 */
public class LivePkUserInfoManager implements LiveTimeCounterUtil.UpdateUi {

    private Activity mActivity;
    private View mContainer; // 根布局
    private RoundedImageView mHeadUserOne,mHeadUserTwo;
    private TextView mUserOneName,mUserTwoName;
    private TextView mUserOneStar;
    private TextView mUserTwoStar;
    private RelativeLayout mUserOneLayout,mUserTwoLayout;
    /**
     * Contributor head slots for each side: slot i shows the i-th URL of the matching
     * contriUserUrls list, so at most three contributors are drawn per side.
     */
    private RoundedImageView[] mUserOneContriHeads = new RoundedImageView[3];
    private RoundedImageView[] mUserTwoContriHeads = new RoundedImageView[3];

    private SeekBar mStarProgress;
    private LiveRoomState mLiveRoomState;
    private TextView mTimeDownText;
    /**
     * True once the overlay has been placed for the current mLiveViewRect; setLiveViewRect clears
     * it so the next placement runs again.
     */
    private boolean isAdjustViewPosition = false;
    private FrameLayout.LayoutParams mContainerPs;
    /**
     * Last window rectangle received, kept even before inflation so initViews can place the
     * overlay with it.
     */
    private LiveCallConfig.LiveCallWinRect mLiveViewRect;
    private RelativeLayout.LayoutParams mTimeDownTextPs,userOnePs,userTwoPs,progressPs;
    private LiveTimeCounterUtil mTimeDownCounter;
    /**
     * Profile models that the two profile responses fill in place; the end path zeroes their uid,
     * which is what makes reGetUserInfo request them again.
     */
    private ProfileModel mUserOneInfo = new ProfileModel();
    private ProfileModel mUserTwoInfo = new ProfileModel();
    private boolean isNeedUpdateHead = true;
    /**
     * Horizontal gap left between the two player blocks, subtracted before the window width is
     * halved.
     */
    private int mVSWidth =  Methods.computePixelsWithDensity(20);
    private int offset = Methods.computePixelsWithDensity(6);
    /**
     * Upper bound of the bar's max. updateProgressBar lowers it to the star sum when that sum is
     * smaller, and the end path restores it.
     */
    private int mMaxProgress = 100000;
    /**
     * Computed once from the initial 100000, so it stays 50000 even after mMaxProgress changes.
     */
    private int mFiftyProgress = mMaxProgress / 2;
    private View mMainLayout;
    private int mOneMinute = 60 * 1000;
    private long mRoomUserId = 0;
    /**
     * Set once the end result has been shown; it blocks further drawing until reGetUserInfo clears
     * it.
     */
    private boolean isEnd = false;
    private boolean isWin = false;
    /**
     * Head URL of whichever player is the room owner, filled by a profile response and passed to
     * the result layer.
     */
    private String headUrl = "";
    /**
     * Message 1 is sent with a one-minute delay when the PK ends and is removed by reGetUserInfo;
     * when it arrives it hides the overlay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mMainLayout.setVisibility(View.GONE);
            }
        }
    };
    private LiveGuessGameLayerViewUtils mLayerUtils;
    protected ProfileDataHelper mDataHelper;

    /**
     * Only stores collaborators; no view is inflated until updateLiveRoomState supplies a state
     * that has PK times.
     */
    public LivePkUserInfoManager(Activity activity, long roomUserId, View container) {
        mRoomUserId = roomUserId;
        mActivity = activity;
        mContainer = container;
        mDataHelper = ProfileDataHelper.getInstance();
        mLayerUtils = new LiveGuessGameLayerViewUtils(mActivity);
    }

    private void init() {
        if (mMainLayout != null) {
            return;
        }
        // A state whose start, end and server times are all zero has no running PK, so the overlay
        // is not built for it; the same test later marks a PK as ended.
        if ((mLiveRoomState.pkStartTime == 0
                && mLiveRoomState.pkEndTime == 0
                && mLiveRoomState.serverTime == 0)) {
            return;
        }

        initViews(); // init 必须在getUserInfo()，之前，不然空指针
        getUserInfo(); // 必须在下面代码前面获取，因为 getUserInfo 里涉及到一些变量赋值
    }

    /**
     * Requests the profiles again when a player id is known but its profile has no uid, as happens
     * after the end path zeroes both uids.
     */
    private void reGetUserInfo() {
        if (mMainLayout == null) {
            return;
        }

        boolean rereq = false;
        // 有选手 id，但对应资料的 uid 为空时，重新请求
        if ((mUserOneInfo != null && mLiveRoomState.pkPlayerOneId != 0 && mUserOneInfo.uid == 0)
                || (mUserTwoInfo != null && mLiveRoomState.pkPlayerTwoId != 0 && mUserTwoInfo.uid == 0)) {
            // Both names are cleared because getUserInfo returns early while both names are
            // non-empty.
            mUserOneInfo.user_name = null;
            mUserTwoInfo.user_name = null;
            rereq = true;
        }

        if (rereq) {
            getUserInfo();

            // 重置进度条最大值，取消结束后的隐藏
            mStarProgress.setMax(mMaxProgress);
            // Cancelling the pending hide and clearing isEnd lets a new PK that starts within a
            // minute of the last one stay visible and be drawn.
            mHandler.removeMessages(1);
            isEnd = false;
        }

    }

    // ---------------------  以下来自于 外部接口 ----------------------------
    public void updateLiveRoomState(LiveRoomState newRoomState) {
        if (newRoomState == null) {
            return;
        }

        // The state is stored before init so that init, reGetUserInfo and every update read this
        // new object.
        mLiveRoomState = newRoomState;

        init();

        reGetUserInfo(); // 一直在判断

        // Still null when the state had no PK times or the layout has no stub; nothing is drawn
        // then.
        if (mMainLayout == null) {
            return;
        }

        // The same nonzero id on both sides is skipped without drawing anything.
        if (mLiveRoomState.pkPlayerOneId != 0
                && mLiveRoomState.pkPlayerTwoId != 0
                && mLiveRoomState.pkPlayerOneId == mLiveRoomState.pkPlayerTwoId) {
            return;
        }

        if (mLiveRoomState.pkPlayerOneId != 0 && mLiveRoomState.pkPlayerTwoId != 0) {
            // Ties go to player one: with 500 stars each, winId is pkPlayerOneId, and isWin is
            // true only if that id is the room owner.
            long winId = mLiveRoomState.pkPlayerTwoStar <= mLiveRoomState.pkPlayerOneStar ? mLiveRoomState.pkPlayerOneId : mLiveRoomState.pkPlayerTwoId;
            isWin = winId == mRoomUserId;
        }
        // PK 结束：展示结果，一分钟后隐藏
        if (mLiveRoomState.pkStartTime == 0
                && mLiveRoomState.pkEndTime == 0
                && mLiveRoomState.serverTime == 0
                && !isEnd && mLiveRoomState.networkState != 4) {
            // isEnd makes the result show once per PK; the hide message fires after mOneMinute,
            // which is 60000 ms.
            isEnd = true;
            mHandler.sendEmptyMessageDelayed(1, mOneMinute);
            mLayerUtils.showPkResult(isWin, headUrl);

            // 清空这两份数据
            mUserOneInfo.uid = 0;
            mUserTwoInfo.uid = 0;
            mMaxProgress = 100000;
            return;
        }

        if (isEnd) {
            return; // 保持结束状态，不需要在修改之后的数据
        }
        // Routine updates redraw only stars and contributors. A profile response sets this back to
        // true, and each posted runnable keeps the value it had when it was posted.
        isNeedUpdateHead = false;
        // Both sides post runnables, while the bar and the countdown are updated directly in this
        // call.
        updateUserOneUi();
        updateUserTwoUi();
        updateProgressBar();
        updateRemainTime();

    }

    /**
     * A true argument hides the overlay at once; false shows it after a 150 ms postDelayed.
     */
    public void showLayout(final boolean hide) {
        if (mMainLayout == null) {
            return;
        }

        if(hide){
            mMainLayout.setVisibility(View.GONE);
        }else{
            mMainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainLayout.setVisibility(View.VISIBLE);
                }
            },150);
        }
    }


    //  ---------------------  以下是 Ui展示 ----------------------------

    private void initViews() {

        // A ViewStub leaves its parent once inflated, so a second lookup would find nothing; this
        // guard keeps inflation to one run.
        if (mMainLayout != null) {
            return;
        }

        // 当需要加载的时候,加载布局
        ViewStub viewStub = (ViewStub) mContainer.findViewById(R.id.pk_user_info_stub);
        // Without the stub, mMainLayout stays null and each public method returns early.
        if (viewStub == null) {
            return;
        }

        viewStub.inflate();

        mMainLayout = mContainer.findViewById(R.id.live_pk_layout);
        // Starts hidden; updateContainerPosition reveals it after placing it.
        mMainLayout.setVisibility(View.GONE);
        mHeadUserOne = (RoundedImageView) mMainLayout.findViewById(R.id.head_img_user_one);
        mHeadUserTwo = (RoundedImageView) mMainLayout.findViewById(R.id.head_img_user_two);
        mUserOneStar = (TextView) mMainLayout.findViewById(R.id.user_one_star);
        mUserTwoStar = (TextView) mMainLayout.findViewById(R.id.user_two_star);
        mUserOneName = (TextView) mMainLayout.findViewById(R.id.user_one_name);
        mUserTwoName = (TextView) mMainLayout.findViewById(R.id.user_two_name);

        mUserOneLayout = (RelativeLayout) mMainLayout.findViewById(R.id.user_info_one_layout);
        mUserTwoLayout = (RelativeLayout) mMainLayout.findViewById(R.id.user_info_two_layout);
        mUserOneContriHeads[0] = (RoundedImageView) mMainLayout.findViewById(R.id.user_one_first);
        mUserOneContriHeads[1] = (RoundedImageView) mMainLayout.findViewById(R.id.user_one_second);
        mUserOneContriHeads[2] = (RoundedImageView) mMainLayout.findViewById(R.id.user_one_third);
        mUserTwoContriHeads[0] = (RoundedImageView) mMainLayout.findViewById(R.id.user_two_first);
        mUserTwoContriHeads[1] = (RoundedImageView) mMainLayout.findViewById(R.id.user_two_second);
        mUserTwoContriHeads[2] = (RoundedImageView) mMainLayout.findViewById(R.id.user_two_third);

        mStarProgress = (SeekBar) mMainLayout.findViewById(R.id.live_pk_progress);
        mStarProgress.setMax(mMaxProgress);
        mStarProgress.setProgress(mFiftyProgress); // 间隔 默认是 50%
        mTimeDownText = (TextView) mMainLayout.findViewById(R.id.time_down_text_view);


        // Layout params are cached so that setUserInfoWidth and updateContainerPosition can change
        // them later. The casts require these views to sit in a RelativeLayout and the root to sit
        // in a FrameLayout.
        mTimeDownTextPs = (RelativeLayout.LayoutParams) mTimeDownText.getLayoutParams();
        userOnePs = (RelativeLayout.LayoutParams) mUserOneLayout.getLayoutParams();
        userTwoPs = (RelativeLayout.LayoutParams) mUserTwoLayout.getLayoutParams();
        progressPs = (RelativeLayout.LayoutParams) mStarProgress.getLayoutParams();
        mContainerPs = (FrameLayout.LayoutParams) mMainLayout.getLayoutParams();
        mContainerPs.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // Applies a rectangle that arrived before inflation; does nothing if none has arrived yet.
        updateContainerPosition(mLiveViewRect);
    }

    /**
     * 设置剩余时间
     */
    private void setSpnString(long remainingTime) {
        // The text is the two-character prefix 剩余, a space and the formatted time. All three spans
        // cover indices 0 to 2, so only the prefix gets the color, the size-9 text and the normal
        // style.
        SpannableString spannableString = new SpannableString("剩余 " + Methods.computeTimeToString(remainingTime));

        spannableString.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(9)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),0 , 2 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTimeDownText.setText(spannableString);
    }

    private void updateProgressBar() { // 每次更新数据都会调用,然后更新ui
        // With no stars on either side the bar sits at 50000, whatever the current max is.
        if (mLiveRoomState.pkPlayerOneStar == 0 && mLiveRoomState.pkPlayerTwoStar == 0) {
            mStarProgress.setProgress(mFiftyProgress);
            return;
        }

        // Below the cap the max equals the sum and val is 1, so 300 and 700 stars give max 1000
        // and progress 300. At or above the cap, val scales the stars down: 150000 and 50000 give
        // val 2.0 and progress ceil(75000) = 75000 of 100000.
        long sumStar = mLiveRoomState.pkPlayerOneStar + mLiveRoomState.pkPlayerTwoStar;
        if (sumStar < 100000) {
            mMaxProgress = (int) sumStar;
        } else {
            mMaxProgress = 100000;
        }

        mStarProgress.setMax(mMaxProgress); // 进度每次都要变化

        float val = sumStar / (float) mMaxProgress;
        int progress = (int) Math.ceil(mLiveRoomState.pkPlayerOneStar / val);
        mStarProgress.setProgress(progress);
    }

    /**
     * The old counter is stopped first, so only one counter calls back into updateDateTimeText.
     */
    private void updateRemainTime() { // 每次更新都会重新创建一个计时器
        long remainingTime = mLiveRoomState.pkEndTime - mLiveRoomState.serverTime;
        if (mTimeDownCounter != null) {
            mTimeDownCounter.stop();
        }

        mTimeDownCounter = null;

        // No counter is made when the end time is not after the server time, so the last shown
        // text stays.
        if (remainingTime <= 0) {
            return;
        }

        // Counts remainingTime down in steps of 1000 and reports to this object through
        // updateDateTimeText.
        mTimeDownCounter = new LiveTimeCounterUtil(remainingTime, 1000, this);
    }


    private void updateUserOneUi() {
        final boolean updateHead = isNeedUpdateHead;
        // The runnable reads mLiveRoomState when it runs, not when it is posted, so it draws the
        // latest state at that moment.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mUserOneStar.setText(Profile2015Util.processVisiterNum((int) mLiveRoomState.pkPlayerOneStar));

                int size = mLiveRoomState.contriUserUrls1.size();
                int width = 15;
                int height = 15;
                int num = 3;

                for (int i = 0; i < size && i < 3; i++) {
                    NetImageSizeControlUtils.loadNetworkImage(mUserOneContriHeads[i], mLiveRoomState.contriUserUrls1.get(i), width, height);
                    mUserOneContriHeads[i].setVisibility(View.VISIBLE);
                    mUserOneContriHeads[i].setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // Unused slots depend on the other side. With one URL here and two on side two,
                // slots 1 and 2 become GONE; with none here and two there, all three become
                // INVISIBLE and keep their space.
                for (int i = size; i < num; i++) {
                    if (mLiveRoomState.contriUserUrls2.size() != 0) {
                        if (mLiveRoomState.contriUserUrls1.size() > 0) {
                            mUserOneContriHeads[i].setVisibility(View.GONE);
                        } else {
                            mUserOneContriHeads[i].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mUserOneContriHeads[i].setVisibility(View.GONE);
                    }
                }

                // Head and name are skipped unless a profile response posted this runnable.
                if (!updateHead) {
                    return;
                }

                NetImageSizeControlUtils.loadNetworkImage(mHeadUserOne, mUserOneInfo.headUrl, 22, 22);

                mUserOneName.setText(mUserOneInfo.user_name);
            }
        });
    }

    /**
     * Mirrors updateUserOneUi for player two, except that unused contributor slots always become
     * GONE.
     */
    private void updateUserTwoUi() {
        final boolean updateHead = isNeedUpdateHead;
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mUserTwoStar.setText(Profile2015Util.processVisiterNum((int) mLiveRoomState.pkPlayerTwoStar));

                int size = mLiveRoomState.contriUserUrls2.size();
                int width = 15;
                int height = 15;
                int num = 3;
                for (int i = 0; i < size && i < 3; i++) {
                    NetImageSizeControlUtils.loadNetworkImage(mUserTwoContriHeads[i], mLiveRoomState.contriUserUrls2.get(i), width, height);
                    mUserTwoContriHeads[i].setVisibility(View.VISIBLE);
                    mUserTwoContriHeads[i].setScaleType(ImageView.ScaleType.FIT_XY);
                }

                for (int i = size; i < num; i++) {
                    mUserTwoContriHeads[i].setVisibility(View.GONE);
                }

                if (!updateHead) {
                    return;
                }

                NetImageSizeControlUtils.loadNetworkImage(mHeadUserTwo, mUserTwoInfo.headUrl, 22, 22);

                mUserTwoName.setText(mUserTwoInfo.user_name);


            }
        });
    }

    /**
     * A rect 720 pixels wide with mVSWidth 40 gives each player block 340 pixels, while the
     * countdown and the bar span all 720.
     */
    private void setUserInfoWidth(LiveCallConfig.LiveCallWinRect rect) {
        int userWidth = (rect.width - mVSWidth) / 2;
        userOnePs.width = userWidth;
        userTwoPs.width = userWidth;
        mTimeDownTextPs.width = rect.width;
        progressPs.width = rect.width;
    }

    /**
     * Clearing the flag forces the new rectangle to be applied even if an earlier one already
     * placed the overlay.
     */
    public void setLiveViewRect(LiveCallConfig.LiveCallWinRect rect) {
        mLiveViewRect = rect;
        isAdjustViewPosition = false;
        updateContainerPosition(mLiveViewRect);
    }

    private void updateContainerPosition(LiveCallConfig.LiveCallWinRect rect) {
        if (rect == null) {
            return;
        }

        // Saved before the null check so that a rect arriving before inflation is reused by
        // initViews.
        mLiveViewRect = rect;
        if (mMainLayout == null) {
            return;
        }


        if (isAdjustViewPosition) {
            return;
        }

        setUserInfoWidth(rect);
        // The overlay is anchored bottom-left, so this margin follows rect.top. Screen height
        // 1280, rect.top 400, status bar 50 and offset 12 give 842.
        int bottom = Variables.screenHeightForPortrait - rect.top - Variables.statusBarHeight + offset;
        mContainerPs.setMargins(rect.left, 0, 0, bottom);
        mMainLayout.setLayoutParams(mContainerPs);
        // Becomes visible 300 ms later, after the new layout params are set.
        mMainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLayout.invalidate();
            }
        }, 300);
        // Later calls return early until setLiveViewRect resets this flag.
        isAdjustViewPosition = true;
    }


    // ------------------- 其他 ----------------------------
    private void getUserInfo() {
        // Profiles are requested only while at least one name is empty; reGetUserInfo clears both
        // names to force a new pair of requests.
        if (!TextUtils.isEmpty(mUserOneInfo.user_name) && !TextUtils.isEmpty(mUserTwoInfo.user_name)) {
            return;
        }

        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue r) {
                JsonObject jsonObject = (JsonObject) r;
                // A failed response is dropped without touching the model or the views.
                if (!Methods.noError(req, jsonObject, false)) {
                    return;
                }
                // Set before updateUserOneUi so that the runnable it posts captures true and draws
                // the head and name.
                isNeedUpdateHead = true;
                mDataHelper.parseUserInfo(jsonObject, mUserOneInfo);
                if (mRoomUserId == mLiveRoomState.pkPlayerOneId) { // 房主是一号选手时，记录其头像
                    headUrl = mUserOneInfo.headUrl;
                }

                updateUserOneUi();
            }
        };
        INetResponse twoResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue r) {
                JsonObject jsonObject = (JsonObject) r;
                if (!Methods.noError(req, jsonObject, false)) {
                    return;
                }
                isNeedUpdateHead = true;
                mDataHelper.parseUserInfo(jsonObject, mUserTwoInfo);

                if (mRoomUserId == mLiveRoomState.pkPlayerTwoId) { // 房主是二号选手时，记录其头像
                    headUrl = mUserTwoInfo.headUrl;
                }

                updateUserTwoUi();
            }
        };

        // Both lookups go out as one batch; each response comes to its own callback and fills only
        // its own side.
        INetRequest[] requests = new INetRequest[2];
        requests[0] = ServiceProvider.profileGetInfo(mLiveRoomState.pkPlayerOneId, 0, response, true, 1);
        requests[1] = ServiceProvider.profileGetInfo(mLiveRoomState.pkPlayerTwoId, 0, twoResponse, true, 1);
        ServiceProvider.m_batchRun(requests);
    }

    @Override
    public void updateDateTimeText(long currentTime) {
        // A value of -1 from the counter is ignored, leaving the last shown time.
        if (currentTime == -1) {
            return;
        }
        setSpnString(currentTime);
    }
}
