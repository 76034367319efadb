/*
 * A one-to-one video chat screen that acts as the view for PrivateChatLivePresenter_v1. onCreate
 * reads the other user's id from the launching intent, creates and starts the presenter with it,
 * and then binds the views. Clicks, back presses, permission results and lifecycle events are
 * passed to the presenter. The presenter calls back into the public show, set and update methods
 * to draw the profile, relation label, timer, dialogs and local camera preview.
 * showLinkingUserInfo, showToastMsg, hideAnswerButton and setRelationStatus post their work to the
 * UI thread themselves, while the other public methods touch views directly and must be called on
 * it.
 */
package com.obvadex.renren.android.privatechat.v1;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.privatechat.ui.PrivateChatHintDialog;
import com.obvadex.renren.android.privatechat.ui.PrivateChatHintToast;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.utils.json.JsonObject;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Also acts as the click listener for the answer and end buttons, which are both wired in
 * initViews.
 */
public class PrivateChatLiveActivity_v1 extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the other user's id inside the nested bundle; the value is read as a String and
     * parsed to a long.
     */
    public static final String EXTRA_LINKING_USER_ID = "linking_uid";
    /**
     * The other user's id, set once in onCreate and read again by singleWatchedListener at click
     * time; it stays null if parsing fails.
     */
    public Long uid;
    public static final String EXTRA_LINKING_USER_NICKNAME = "linking_nickname";
    /**
     * Key for the nested Bundle that carries the user data, looked up first as a bundle extra and
     * then inside the plain extras.
     */
    public static final String EXTRA_BUNBLE_NAME = "linking_user_data";

    /**
     * Set in onCreate and cleared in onDestroy; the lifecycle hooks check it for null because it
     * is never set when the id cannot be parsed.
     */
    private PrivateChatLivePresenter_v1 mPresenter;

    private ImageView ivEndPrivateChat;
    private ImageView ivAnswerPrivateChat;
    private TextView tvLinkingUserNickname;
    private TextView tvLinkingUserWatchStatus;
    private TextView tvLinkingDuration;
    private TextView tvEndPrivateChat;
    private RoundedImageView tvLinkingUserHeaderImg;
    private TextView tvLinkingUserLevel;
    private AutoAttachRecyclingImageView tvLinkingUserVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat_live_v1);
        // If the bundle or the id is missing, Long.parseLong receives null and throws
        // NumberFormatException, as it does for non-numeric text, so every bad-input path ends in
        // the catch block.
        try {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNBLE_NAME);
            if (bundle == null) {
                bundle = getIntent().getExtras();
                if(bundle != null){
                    bundle = bundle.getBundle(EXTRA_BUNBLE_NAME);
                }
            }
            uid = Long.parseLong(bundle == null ? null : bundle.getString(EXTRA_LINKING_USER_ID));
            // The presenter gets the parsed id and this activity as its view, and it is started
            // before initViews binds the widgets.
            mPresenter = new PrivateChatLivePresenter_v1(uid, this);
            mPresenter.onCreate();
            initViews();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The last argument true makes showToastMsg finish the activity, so the screen closes
            // instead of staying open without a presenter.
            showToastMsg("服务器返回数据异常",true,true);
        }

    }
    private void initViews(){
        ivEndPrivateChat = (ImageView) findViewById(R.id.iv_end_private_chat);
        ivAnswerPrivateChat = (ImageView) findViewById(R.id.iv_answer_private_chat);
        tvLinkingUserHeaderImg = (RoundedImageView) findViewById(R.id.iv_linking_user_head_portrait);
        tvLinkingUserLevel = (TextView) findViewById(R.id.header_level);
        tvLinkingUserVip = (AutoAttachRecyclingImageView) findViewById(R.id.header_show_vip_dialog);

        ivEndPrivateChat.setOnClickListener(this);
        ivAnswerPrivateChat.setOnClickListener(this);
        tvLinkingUserNickname = (TextView) findViewById(R.id.tv_linking_user_nickname);
        tvLinkingUserWatchStatus = (TextView) findViewById(R.id.tv_linking_user_watch_status);
        // Placeholder text that stays until setRelationStatus replaces it.
        tvLinkingUserWatchStatus.setText("Loading");

        tvLinkingDuration = (TextView) findViewById(R.id.tv_linking_duration);
        tvEndPrivateChat = (TextView) findViewById(R.id.tv_end_private_live);

    }

    @Override
    public void onClick(View v) {

        // Both buttons only delegate to the presenter; the activity keeps no call state of its
        // own.
        switch (v.getId()){
            case R.id.iv_end_private_chat:
                mPresenter.refuseOrEnd();
                break;
            case R.id.iv_answer_private_chat:
                mPresenter.answerLiveRequest();
                break;
        }

    }

    /**
     * Posts to the UI thread so the presenter can call it from any thread; mModel is final so the
     * Runnable can capture it.
     */
    public void showLinkingUserInfo(final ProfileModel mModel){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLinkingUserNickname.setText(mModel.user_name);
                setHeadImg(mModel.headUrl,R.drawable.common_default_head);
                setLevelAndVip(mModel);
            }
        });
    }

    /**
     * drawableId is used both as the placeholder while the image loads and as the image shown on
     * failure.
     */
    private void setHeadImg(String url, int drawableId) {
        LoadOptions options = new LoadOptions();
        options.stubImage = drawableId;
        options.imageOnFail = drawableId;
        // A null url is passed on as "" so loadImage never receives null.
        if (!TextUtils.isEmpty(url)) {
            tvLinkingUserHeaderImg.loadImage(url, options, null);
        } else {
            tvLinkingUserHeaderImg.loadImage("", options, null);
        }
    }

    /**
     *  状况level以及vip信息
     *
     * @param result 包含状态和用户信息
     */
    private void setLevelAndVip(ProfileModel result){

        // Level styling is delegated to the shared ProfileIconUtils singleton, which writes the
        // level into tvLinkingUserLevel.
        ProfileIconUtils.getInstance().setProfileLevelBackground(
                result.consumeLevelModel, tvLinkingUserLevel, 1,
                4);
        // Concatenating with "" turns liveVipLogo into the String that loadImage takes.
        tvLinkingUserVip.loadImage("" + result.liveVipLogo);

    }

    /**
     * Builds and shows a dialog, so it must run on the UI thread. Only the confirm button reaches
     * presenter.refuseLiveRequest; cancel just dismisses.
     */
    public void showRefuseRequsetDialog(){

        PrivateChatHintDialog.SetTwoBttonClickListener mBttonClickListener
                = new PrivateChatHintDialog.SetTwoBttonClickListener() {
            @Override
            public void setBttonClickLIstener(Button btnUp,
                                              Button btnDown, final PrivateChatHintDialog dialog) {
                //确定
                btnUp.setText("确定");
                btnUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter is told first and the dialog is dismissed afterwards, in
                        // the same click.
                        mPresenter.refuseLiveRequest();
                        dialog.dismiss();
                    }
                });
                // Margins are changed on each button's existing LayoutParams object; both buttons
                // get a top margin of 110dp.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        btnUp.getLayoutParams();
                params.topMargin = DisplayUtil.dip2px(110);

                //取消
                btnDown.setText("取消");
                btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                params = (FrameLayout.LayoutParams)
                        btnDown.getLayoutParams();
                params.topMargin = DisplayUtil.dip2px(110);
            }
        };

        // Fills the title and a second, coloured line. mTextView2 is made visible here because the
        // end-chat dialog sets the same view to GONE.
        PrivateChatHintDialog.OnDealTextListener mTextListener =
                new PrivateChatHintDialog.OnDealTextListener() {
                    @Override
                    public void onDealTxet(TextView mTextView,
                                           TextView mTextView2, PrivateChatHintDialog dialog) {
                        mTextView.setText("确定拒绝吗");
                        mTextView.setTextColor(Color.parseColor("#FF333333"));
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                                mTextView.getLayoutParams();
                        params.topMargin = DisplayUtil.dip2px(43);

                        mTextView2.setVisibility(View.VISIBLE);
                        // The two-argument Html.fromHtml exists from API 24 (N); older devices use
                        // the one-argument form. Both render the font tag, which colours only the
                        // trailing words.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mTextView2.setText(Html.fromHtml(
                                    "拒绝邀请会影响您的" + "<font color='#ff2f60'>接单率</font>",
                                    Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            mTextView2.setText(Html.fromHtml(
                                    "拒绝邀请会影响您的" + "<font color='#ff2f60'>接单率</font>"));
                        }
                        params = (FrameLayout.LayoutParams)
                                mTextView2.getLayoutParams();
                        params.topMargin = DisplayUtil.dip2px(68);
                    }
                };

        // Passes 155dp, against 135dp in showEndLinkingDialog, which shows no second text line.
        PrivateChatHintDialog dialog = new PrivateChatHintDialog(this,
                DisplayUtil.dip2px(155), mBttonClickListener, mTextListener);
        dialog.show();
    }

    /**
     *  挂断对话弹窗
     */
    public void showEndLinkingDialog(){

        // Unlike the refuse dialog, the button margins keep their layout values. Confirm calls
        // presenter.endPrivateChat and then dismisses.
        PrivateChatHintDialog.SetTwoBttonClickListener mBttonClickListener
                = new PrivateChatHintDialog.SetTwoBttonClickListener() {
            @Override
            public void setBttonClickLIstener(Button btnUp,
                                              Button btnDown, final PrivateChatHintDialog dialog) {
                //确定
                btnUp.setText("结束");
                btnUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.endPrivateChat();
                        dialog.dismiss();

                    }
                });
                //取消
                btnDown.setText("再聊两句");
                btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        };

        PrivateChatHintDialog.OnDealTextListener mTextListener =
                new PrivateChatHintDialog.OnDealTextListener() {
                    @Override
                    public void onDealTxet(TextView mTextView, TextView mTextView2, PrivateChatHintDialog dialog) {
                        mTextView.setText("确定结束当前聊天吗?");
                        mTextView.setTextColor(Color.parseColor("#FF333333"));
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                                mTextView.getLayoutParams();
                        params.topMargin = DisplayUtil.dip2px(48);

                        // GONE rather than INVISIBLE, so the unused second line takes no space.
                        mTextView2.setVisibility(View.GONE);
                    }
                };

        PrivateChatHintDialog dialog = new PrivateChatHintDialog(this,
                DisplayUtil.dip2px(135), mBttonClickListener, mTextListener);
        dialog.show();

    }

    /**
     *  设置视频流
     * @param mRtcEngine
     */
    public void setupLocalVideo(RtcEngine mRtcEngine) {
        // This is used to set a local preview.

        FrameLayout mLocalContainer = (FrameLayout) findViewById(R.id.fl_local_video_view_container);
        // Each call creates a new renderer view and adds it to the container, so the method must
        // run on the UI thread.
        SurfaceView mLocalView = RtcEngine.CreateRendererView(getApplicationContext());
        // setZOrderMediaOverlay(true) places this surface above other SurfaceViews in the window,
        // while keeping it below the window's ordinary views.
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
        // Set local video view.
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, 1, 0));
        // Start local preview.
        mRtcEngine.startPreview();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The two request codes form a chain. A grant under 22 starts the camera check under 23,
        // and only a grant under 23 starts the engine. A denial at either step shows a toast and
        // finishes, and an empty grantResults counts as a denial.
        switch (requestCode){
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.checkSelfPermission(Manifest.permission.CAMERA,
                            23);
                } else {
                    //此时返回值为[PackageManager.PERMISSION_DENIED],权限被拒绝。
                    showToastMsg("应用缺少录音权限",true,true);
                }
                break;
            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //此时返回值为[PackageManager.PERMISSION_GRANTED],权限已被同意。
                    mPresenter.initAgoraEngineAndBeautyConfig();
                } else {
                    //此时返回值为[PackageManager.PERMISSION_DENIED],权限被拒绝。
                    showToastMsg("应用缺少相机权限",true,true);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and then dropped, so later onPause or onResume calls skip it.
        if (mPresenter != null) {
            mPresenter.onDestory();
            mPresenter = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /***
     * if true will finish current activity
     * @param msg
     * @param finish
     */
    public void showToastMsg(final String msg, final boolean icon, final boolean finish){
        // The toast and the optional finish run in the same Runnable on the UI thread, so the
        // toast is shown before the activity finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivateChatHintToast.makeText(PrivateChatLiveActivity_v1.this,
                        msg, 1, icon).show();
                if (finish) {
                    finish();
                }
            }
        });
    }

    /**
     *  隐藏接听按钮，挂断按钮居中
     */
    public void hideAnswerButton(){

        // The answer container is set to GONE so it leaves the layout. The centring rule is added
        // to the end container's existing LayoutParams, and the end label switches to a fixed
        // text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvEndPrivateChat.setText("挂断");
                LinearLayout llEnd = (LinearLayout) findViewById(R.id.ll_end_private_chat);
                LinearLayout llAnswer = (LinearLayout) findViewById(R.id.ll_answer_private_chat);
                llAnswer.setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llEnd.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            }
        });
    }

    /**
     *  更新直播计时器
     *
     * @param time
     */
    public void updateLocalTime(int time){
        // Splits the elapsed seconds. For example, 3725 gives s = 5, m = 62, h = 1 and min = 2,
        // which shows as "01：02：05".
        int s = time % 60;
        int m = time / 60;
        int h = m / 60;
        int min = m % 60;
        // Full-width colons "：" join the parts. Hours are not limited, so 100 hours shows as
        // "100".
        String mTime = format(h) + "："+ format(min) + "："+ format(s);
        tvLinkingDuration.setText(mTime);
    }

    /**
     使时间小于10的前面加0
     */
    private String format(int t){
        // Pads only single digits, so 7 becomes "07" and 12 stays "12".
        if(t < 10){
            return "0" + t;
        }else{
            return "" + t;
        }
    }

    /**
     * 显示订阅关系到 View
     *
     * @param status Refer {@link com.obvadex.renren.android.relation.RelationStatus}
     */
    public void setRelationStatus(final RelationStatus status) {

        // The click listener and the label are updated together in one UI-thread Runnable, so they
        // always reflect the same status.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchStatusButton(status);
                updateStatus(status);
            }
        });

    }

    /**
     * update the UI
     */
    private void updateStatus(RelationStatus status){
        // NO_WATCH and SINGLE_WATCHED show the add icon with left padding and vertical centring.
        // APPLY_WATCH, DOUBLE_WATCH and SINGLE_WATCH clear the icon and padding and centre the
        // text. Any other value, such as APPLY_WATCHED, hits default and leaves the label as it
        // was.
        switch (status) {
            case NO_WATCH: case SINGLE_WATCHED:
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER_VERTICAL);
                tvLinkingUserWatchStatus.setText(R.string.list_no_watch_hint);
                tvLinkingUserWatchStatus.setCompoundDrawablePadding(DisplayUtil.dip2px(6));
                tvLinkingUserWatchStatus.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);
                // setCompoundDrawables draws nothing without bounds, so bounds are set first from
                // the drawable's minimum size.
                Drawable drawable = getResources().getDrawable(R.drawable.renrenlive_namecard_btn_add);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLinkingUserWatchStatus.setCompoundDrawables(drawable, null, null, null);
                break;
            case APPLY_WATCH:
                tvLinkingUserWatchStatus.setText(R.string.list_apply_watch_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            case DOUBLE_WATCH:
                tvLinkingUserWatchStatus.setText(R.string.list_watched_each_other_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            case SINGLE_WATCH:
                tvLinkingUserWatchStatus.setText(R.string.list_single_watch_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }

    }

    /**
     * Only NO_WATCH and SINGLE_WATCHED make the label clickable. The other listed states remove
     * the listener, and an unlisted value leaves the current listener in place. Unlike
     * setRelationStatus, this does not post to the UI thread.
     */
    public void watchStatusButton(RelationStatus status){
        switch (status){
            case NO_WATCH:
            case SINGLE_WATCHED:
                tvLinkingUserWatchStatus.setOnClickListener(singleWatchedListener);
                break;
            case APPLY_WATCH:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
            case APPLY_WATCHED:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
            case SINGLE_WATCH:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
            case DOUBLE_WATCH:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
        }
    }

    /**
     * Created along with the activity; it reads uid at click time, so it uses the value parsed in
     * onCreate.
     */
    View.OnClickListener singleWatchedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request goes through RelationUtils, and the result comes back asynchronously
            // through the IRelationCallback.
            RelationUtils.clickOnSingleWatchedForPrivateChat(PrivateChatLiveActivity_v1.this,
                    uid, true, new IRelationCallback() {
                @Override
                public void onHandleRelation(boolean success, final RelationStatus mNewStatus,
                                             JsonObject result) {
                    // On failure nothing is changed, so the label and its listener keep their old
                    // state and the user can tap again.
                    if (success) {
                        // The callback may arrive off the UI thread, so the view changes are
                        // posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStatus(mNewStatus);
                                // 按枚举序号判断的关系状态，均取消点击
                                switch (mNewStatus.ordinal()){
                                    case 5:
                                        tvLinkingUserWatchStatus.setOnClickListener(null);
                                        break;
                                    case 2:
                                        tvLinkingUserWatchStatus.setOnClickListener(null);
                                        break;
                                    case 1:
                                    case 3:
                                        tvLinkingUserWatchStatus.setOnClickListener(null);
                                        break;

                                }

                            }
                        });
                    }
                }
            });

        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only closes the screen if the presenter
        // finishes it.
        mPresenter.refuseOrEnd();
    }
}
