/*
 * Runs the screen for a one-to-one private video chat: it shows the other user's profile and
 * follow status, the call controls, a running call timer, and gift animations over the local
 * video. onCreate builds the views and the gift display first, then reads the linked user's id
 * from the intent and creates a PrivateChatLivePresenter that drives the call. The presenter calls
 * back into the public methods here to fill in user info, relation status, elapsed time, toasts
 * and dialogs; these often come from other threads, so most of them hop to the UI thread.
 * Lifecycle events, button clicks, the back key and permission results are forwarded to the
 * presenter.
 */
package com.obvadex.renren.android.privatechat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftAnimView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.privatechat.ui.BeautyControlPopWindow;
import com.obvadex.renren.android.privatechat.ui.PrivateChatHintDialog;
import com.obvadex.renren.android.privatechat.ui.PrivateChatHintToast;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 私聊直播界面
 */
public class PrivateChatLiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both the end and answer buttons use this activity as their click listener; the end button's
     * action depends on the presenter's state.
     */
    private ImageView ivEndPrivateChat;
    private ImageView ivAnswerPrivateChat;
    private GLSurfaceView glLocalVideoView;
    /**
     * Null until the linked user id parses in onCreate, and set back to null in onDestroy;
     * onPause, onResume and onDestroy check for null before using it.
     */
    private PrivateChatLivePresenter mPresenter;
    /**
     * Parsed from the intent extras and passed to the presenter; also used as the target user when
     * the follow hint is tapped.
     */
    public Long uid;
    private TextView tvLinkingUserNickname;
    private RoundedImageView tvLinkingUserHeaderImg;
    private TextView tvLinkingUserLevel;
    private AutoAttachRecyclingImageView tvLinkingUserVip;
    private TextView tvLinkingUserWatchStatus;
    private TextView tvLinkingDuration;
    private TextView tvEndPrivateChat;
    private LinearLayout llSwitchCameraLayout;
    private LinearLayout llBeautyControlLayout;
    private ImageView ivSwitchCamera;
    private ImageView ivBeautyControl;

    /**
     * 用于存储直播间礼物数量与动画时长的关系对象
     */
    public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();
    /**
     * One shared room object: the gift manager keeps this reference, so setLiveRoomInfoId changing
     * its id later is seen by the manager.
     */
    private LiveRoomInfo mLiveRoomInfo;
    private LiveGiftShowManager liveGiftShowManager;
    private GiftBarrageView containerView;
    /**
     * The three gift rows from the layout, each handed to the gift manager together as its display
     * slots.
     */
    private LiveGiftShowViewHolder viewHolder1;
    private LiveGiftShowViewHolder viewHolder2;
    private LiveGiftShowViewHolder viewHolder3;
    private ApngSurfaceView mGiftApngSurfaceView;
    private ApngSurfaceView mRideApngSurfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat_live);
        // Views must be looked up before the gift setup, and initGiftShowManager reads the holders
        // and container that initAboutGiftContent fills, so this order must stay.
        initViews();
        initAboutGiftContent();
        //初始化礼物
        initGiftShowManager();
        try {
            // The user data bundle may be stored either as a direct bundle extra or nested in the
            // extras bundle under the same key; the second lookup is the fallback.
            Bundle bundleData = getIntent().getBundleExtra(EXTRA_BUNBLE_NAME);
            if(bundleData==null){
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null){
                    bundleData = bundle.getBundle(EXTRA_BUNBLE_NAME);
                }
            }
            String uidStr = bundleData == null ? null : bundleData.getString(EXTRA_LINKING_USER_ID);
            // If no bundle or id string was found, uidStr is null and Long.parseLong throws
            // NumberFormatException, which lands in the catch below, so a missing id and a
            // malformed id are handled the same way.
            uid = Long.parseLong(uidStr);
            mPresenter = new PrivateChatLivePresenter(uid,this);
            mPresenter.onCreate();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The toast is shown with finish set to true, so the activity closes and no presenter
            // is created.
            showToastMsg("服务器返回数据异常",true,true);
        }
    }

    /**
     * 初始化显示礼物内容的界面
     */
    private void initAboutGiftContent() {

        // The views in each row are cast to concrete types; the layout must use those exact view
        // classes or the casts fail at startup.
        containerView = (GiftBarrageView) findViewById(R.id.containerView);

        viewHolder1 = new LiveGiftShowViewHolder();
        viewHolder2 = new LiveGiftShowViewHolder();
        viewHolder3 = new LiveGiftShowViewHolder();
        viewHolder1.mainView = (LinearLayout) findViewById(R.id.gift_show_1);
        viewHolder1.user_name = (TextView) findViewById(R.id.user_name_1);
        viewHolder1.gift_count = (TextView) findViewById(R.id.gift_count_1);
        viewHolder1.gift_name = (TextView) findViewById(R.id.gift_name_1);
        viewHolder1.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_1);
        viewHolder1.send_head = (RoundedImageView) findViewById(R.id.send_head_1);
        viewHolder1.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim1);
        viewHolder1.gift_content = (LinearLayout) findViewById(R.id.gift_content_1);
        viewHolder1.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_1);

        viewHolder2.mainView = (LinearLayout) findViewById(R.id.gift_show_2);
        viewHolder2.user_name = (TextView) findViewById(R.id.user_name_2);
        viewHolder2.gift_count = (TextView) findViewById(R.id.gift_count_2);
        viewHolder2.gift_name = (TextView) findViewById(R.id.gift_name_2);
        viewHolder2.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_2);
        viewHolder2.send_head = (RoundedImageView) findViewById(R.id.send_head_2);
        viewHolder2.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim2);
        viewHolder2.gift_content = (LinearLayout) findViewById(R.id.gift_content_2);
        viewHolder2.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_2);

        viewHolder3.mainView = (LinearLayout) findViewById(R.id.gift_show_3);
        viewHolder3.user_name = (TextView) findViewById(R.id.user_name_3);
        viewHolder3.gift_count = (TextView) findViewById(R.id.gift_count_3);
        viewHolder3.gift_name = (TextView) findViewById(R.id.gift_name_3);
        viewHolder3.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_3);
        viewHolder3.send_head = (RoundedImageView) findViewById(R.id.send_head_3);
        viewHolder3.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim3);
        viewHolder3.gift_content = (LinearLayout) findViewById(R.id.gift_content_3);
        viewHolder3.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_3);

        // These two full-size surfaces are passed to the gift manager separately from the three
        // per-row surfaces.
        mGiftApngSurfaceView = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view);
        mRideApngSurfaceView = (ApngSurfaceView) findViewById(R.id.ride_apng_surface_view);

    }

    /**
     * 初始化liveGiftShowManager
     */
    private void initGiftShowManager() {
        // The room describes the current signed-in user as the host, built from the global
        // Variables values, since this activity only shows gifts for this private chat.
        mLiveRoomInfo = new LiveRoomInfo();
        //播主id
        mLiveRoomInfo.playerId = Variables.user_id;
        //主题名称(播主userName)
        mLiveRoomInfo.playerName = Variables.user_name+"的私聊直播";
        mLiveRoomInfo.headUrl = Variables.head_url;
        // The manager gets all three rows, the barrage container and both large surfaces; each
        // row's animation view is then linked back to the manager so it can report to it.
        liveGiftShowManager = new LiveGiftShowManager(viewHolder1, viewHolder2, viewHolder3, this,mLiveRoomInfo,containerView,mGiftApngSurfaceView,mRideApngSurfaceView);
        viewHolder1.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder2.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder3.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        // Both requests are asynchronous; their results reach the manager only when the network
        // answers.
        liveGetGiftList();
        getMoreGiftDuration();
    }

    /**
     * 获取礼物列表
     */
    private void liveGetGiftList(){
        INetResponse giftListCallback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Only a JSON object response whose error check passes is used; anything else is
                // ignored without notice.
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (LiveMethods.noError(request, result)) {
                        JsonArray giftListArray = result.getJsonArray("giftList");
                        if(giftListArray!=null&&giftListArray.size()>0){
                            int arraySize = giftListArray.size();
                            for (int i = 0;i<arraySize;i++){
                                // For each gift the visible flag and id are read as numbers and
                                // stored in the manager, for example id 12 with visible 1 becomes
                                // an entry 12 → 1.
                                JsonObject object = (JsonObject) giftListArray.get(i);
                                //是否显示
                                int visible = (int)object.getNum("visible");
                                //礼物ID
                                long giftId = object.getNum("id");
                                // The manager may be missing by the time the response arrives, so
                                // it is checked inside the loop.
                                if(liveGiftShowManager!=null){
                                    liveGiftShowManager.addVisibleMap(giftId,visible);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Requests the gift list for the current user as host; the callback above only records
        // visibility per gift.
        ServiceProvider.liveGetGiftList("1,4,8", mLiveRoomInfo.playerId, 0, false, giftListCallback);
    }

    /**
     * 获取多个礼物赠送动画的时长
     */
    private void getMoreGiftDuration(){
        // Fetches the client config item for gift batch counts; only a response holding a
        // "content" key is passed on.
        ServiceProvider.getClientConfig(false, "gift_batch_count_list", null, new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                if(response!=null&&response.containsKey("content")){
                    String numCountString = response.getString("content");
                    handleNumCount(numCountString);
                }
            }
        });
    }

    /**
     * 按id获取私聊礼物
     * @param num
     */
    public void requestGift(long num){
        // Delegates directly to the gift manager; it must be called after onCreate has built the
        // manager.
        liveGiftShowManager.getPrivateChatGiftIncById(num);
    }

    /**
     * 处理个收到的字符串 用逗号隔开的 例如: 1:2,3:4,5:6
     *
     * @param numCount
     */
    private void handleNumCount(String numCount){

        // An empty or null config string adds nothing and does not update the manager.
        if (!TextUtils.isEmpty(numCount)) {
            String[] split = numCount.split(",");
            ConfigNumDataInfo numDataInfo;
            for (String numCountStr:split){
                if(!TextUtils.isEmpty(numCountStr)){
                    numDataInfo = new ConfigNumDataInfo();
                    // Each pair splits on a colon; for "3:4" the entry gets count 3 and duration
                    // 4.
                    String[] itemNums = numCountStr.split(":");
                    try {
                        // A pair that is not numeric or has no colon, such as "5", throws and is
                        // skipped by the catch, so only complete pairs are added.
                        numDataInfo.numCount  = Integer.parseInt(itemNums[0]);//数量
                        numDataInfo.duration =  Integer.parseInt(itemNums[1]);//时长
                        configNumDataInfos.add(numDataInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
           // Hands over the whole accumulated list after all pairs are parsed, for example two
           // entries for "1:2,3:4".
           liveGiftShowManager.setMoreGiftsDuration(configNumDataInfos);
        }
    }

    /**
     * Updates the id on the room object the gift manager already holds, so no new object is
     * needed.
     */
    public void setLiveRoomInfoId(long privateChatRoomId){
        mLiveRoomInfo.id = privateChatRoomId;
    }
    private void initViews() {
        glLocalVideoView = (GLSurfaceView) findViewById(R.id.glsf_local_video_view_container);
        ivEndPrivateChat = (ImageView) findViewById(R.id.iv_end_private_chat);
        ivAnswerPrivateChat = (ImageView) findViewById(R.id.iv_answer_private_chat);
        tvLinkingUserHeaderImg = (RoundedImageView) findViewById(R.id.iv_linking_user_head_portrait);
        tvLinkingUserLevel = (TextView) findViewById(R.id.header_level);
        tvLinkingUserVip = (AutoAttachRecyclingImageView) findViewById(R.id.header_show_vip_dialog);
        ivEndPrivateChat.setOnClickListener(this);
        ivAnswerPrivateChat.setOnClickListener(this);
        tvLinkingUserNickname = (TextView) findViewById(R.id.tv_linking_user_nickname);
        tvLinkingUserWatchStatus = (TextView) findViewById(R.id.tv_linking_user_watch_status);
        // Placeholder text until setRelationStatus replaces it with the real follow state.
        tvLinkingUserWatchStatus.setText("Loading");
        tvLinkingDuration = (TextView) findViewById(R.id.tv_linking_duration);
        tvEndPrivateChat = (TextView) findViewById(R.id.tv_end_private_live);

        // The camera switch and beauty controls are hidden at first and only shown by
        // hideAnswerButton once the call is answered.
        llSwitchCameraLayout = (LinearLayout) findViewById(R.id.ll_switch_camera);
        llBeautyControlLayout = (LinearLayout) findViewById(R.id.ll_facebeauty_control);
        ivBeautyControl = (ImageView) findViewById(R.id.iv_facebeuty_control);
        ivSwitchCamera = (ImageView) findViewById(R.id.iv_switch_camera);
        ivBeautyControl.setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);



    }



    /**
     * Exposes the local video surface so the presenter can render the camera preview into it.
     */
    public GLSurfaceView getGLSufaceView() {
        return glLocalVideoView;
    }


    @Override
    public void onClick(View v) {
        // Each button forwards to the presenter; the beauty button opens a popup seeded with the
        // presenter's current beauty parameters, anchored at the bottom of the content view.
        switch (v.getId()) {
            case R.id.iv_answer_private_chat:
                mPresenter.answerLiveRequest();
                break;
            case R.id.iv_end_private_chat:
                mPresenter.refuseOrEnd();
                break;
            case R.id.iv_facebeuty_control:
                BeautyControlPopWindow popWindow = new BeautyControlPopWindow(this);
                popWindow.setBeautyParameters(mPresenter.getBeautyParameters());
                popWindow.showAtActivityBottom(findViewById(R.id.contentView));
                break;
            case R.id.iv_switch_camera:
                mPresenter.switchCamera();
                break;
        }
    }

    /**
     * 显示连线用户的信息
     */
    public void showLinkingUserInfo(final ProfileModel mModel) {
        // Runs on the UI thread because the profile usually arrives from a network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLinkingUserNickname.setText(mModel.user_name);
                setHeadImg(mModel.headUrl, R.drawable.common_default_head);
                setLevelAndVip(mModel);
            }
        });
    }

    /**
     * 设置用户头像
     */
    private void setHeadImg(String headUrl, int id) {
        // The same drawable is used as placeholder and as failure image, so a broken URL still
        // shows the default head.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = id;
        loadOptions.imageOnFail = id;
        // A null or empty URL is passed as an empty string, so loadImage never gets null.
        if (!TextUtils.isEmpty(headUrl)) {
            tvLinkingUserHeaderImg.loadImage(headUrl, loadOptions, null);
        } else {
            tvLinkingUserHeaderImg.loadImage("", loadOptions, null);
        }
    }

    /**
     * 设置用户等级和vip
     *
     * @param info
     */
    private void setLevelAndVip(ProfileModel info) {
        // Applies the level background to the level text view, with the fixed 1 and 4 arguments
        // passed to the icon utility.
        ProfileIconUtils.getInstance().setProfileLevelBackground(info.consumeLevelModel, tvLinkingUserLevel, 1, 4);
        // String concatenation turns the logo value into a String before loading.
        tvLinkingUserVip.loadImage(info.liveVipLogo + "");
    }


    /**
     * 拒绝私聊直播时弹出的dialog
     */
    public void showRefuseRequsetDialog() {
        // Only the confirm button refuses the request through the presenter; both buttons dismiss
        // the dialog.
        PrivateChatHintDialog.SetTwoBttonClickListener listener = new PrivateChatHintDialog.SetTwoBttonClickListener() {
            @Override
            public void setBttonClickLIstener(Button confirButton, Button calcelButton, final PrivateChatHintDialog dialog) {
                confirButton.setText("确定");
                confirButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.refuseLiveRequest();
                        dialog.dismiss();
                    }
                });
                // Both buttons are pushed down by 110dp, below the title and hint, and this relies
                // on their parent being a FrameLayout.
                FrameLayout.LayoutParams confirmBttonParams = (FrameLayout.LayoutParams) confirButton.getLayoutParams();
                confirmBttonParams.topMargin = DisplayUtil.dip2px(110);
                calcelButton.setText("取消");
                calcelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                FrameLayout.LayoutParams cancelBttonParams = (FrameLayout.LayoutParams) calcelButton.getLayoutParams();
                cancelBttonParams.topMargin = DisplayUtil.dip2px(110);
            }
        };

        PrivateChatHintDialog.OnDealTextListener onDealTextListener = new PrivateChatHintDialog.OnDealTextListener() {
            @Override
            public void onDealTxet(TextView titleText, TextView hintText, PrivateChatHintDialog dialog) {
                titleText.setText("确定拒绝吗");
                titleText.setTextColor(Color.parseColor("#FF333333"));
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                titleParams.topMargin = DisplayUtil.dip2px(43);
                hintText.setVisibility(View.VISIBLE);
                // From API 24 the flag-taking overload of Html.fromHtml is used; older versions
                // only have the one-argument form. Both render the same colored word.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hintText.setText(Html.fromHtml("拒绝邀请会影响您的<font color='#ff2f60'>接单率</font>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    hintText.setText(Html.fromHtml("拒绝邀请会影响您的<font color='#ff2f60'>接单率</font>"));
                }
                FrameLayout.LayoutParams hintParams = (FrameLayout.LayoutParams) hintText.getLayoutParams();
                hintParams.topMargin = DisplayUtil.dip2px(68);


            }
        };
        // The height argument is 155dp converted to pixels, larger than the end dialog's 135dp
        // because this one also shows the hint line.
        PrivateChatHintDialog mDialog = new PrivateChatHintDialog(this, DisplayUtil.dip2px(155), listener, onDealTextListener);
        mDialog.show();
    }

    /**
     * 关闭正在聊天时弹出的dialog
     */
    public void showEndLinkingDialog() {
        // Confirm ends the chat through the presenter and closes the dialog; the cancel button
        // only closes it and the call goes on.
        PrivateChatHintDialog.SetTwoBttonClickListener listener = new PrivateChatHintDialog.SetTwoBttonClickListener() {
            @Override
            public void setBttonClickLIstener(Button confirButton, Button calcelButton, final PrivateChatHintDialog mDialog) {
                confirButton.setText("结束");
                confirButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.endPrivateChat();
                        mDialog.dismiss();
                    }
                });
                calcelButton.setText("再聊两句");
                calcelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        };

        PrivateChatHintDialog.OnDealTextListener onDealTextListener = new PrivateChatHintDialog.OnDealTextListener() {
            @Override
            public void onDealTxet(final TextView titleText, TextView hintText, PrivateChatHintDialog mDialog) {
                titleText.setText("确定结束当前聊天吗?");
                titleText.setTextColor(Color.parseColor("#FF333333"));
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                titleParams.topMargin = DisplayUtil.dip2px(48);
                // The hint line is removed entirely, so the title at a 48dp margin is the only
                // text in this shorter dialog.
                hintText.setVisibility(View.GONE);
            }
        };
        PrivateChatHintDialog mDialog = new PrivateChatHintDialog(this, DisplayUtil.dip2px(135), listener, onDealTextListener);
        mDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are handled as a chain: a grant under code 22 asks the presenter to check
        // the camera with code 23, and a grant under code 23 starts the call engine and beauty
        // setup. A denial at either step shows a toast and closes the activity.
        switch (requestCode) {
            case 22:
                // An empty result array, which can happen when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.checkSelfPermission(Manifest.permission.CAMERA, 23);
                } else {
                    showToastMsg("应用缺少录音权限", true, true);
                }
                break;
            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.initAgoraEngineAndBeautyConfig();
                } else {
                    showToastMsg("应用缺少相机权限", true, true);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and cleared so later callbacks that check for null do
        // nothing; the gift manager is destroyed and its timer stopped.
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if(liveGiftShowManager !=null){
            liveGiftShowManager.destroy();
            liveGiftShowManager.stopTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when onCreate could not parse the user id and no presenter was made.
        if(mPresenter!=null)
            mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPresenter!=null)
            mPresenter.onResume();
    }

    /**
     * 显示 Toast 消息
     *
     * @param showMessage
     * @param isShowIcon  是否显示图标
     */
    public void showToastMsg(final String showMessage, final boolean isShowIcon, final boolean isFinish) {
        // Safe to call from a background thread because the toast and the finish both run on the
        // UI thread; when isFinish is true the toast is shown first and then the activity closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivateChatHintToast.makeText(PrivateChatLiveActivity.this, showMessage, Toast.LENGTH_LONG, isShowIcon).show();
                if (isFinish) {
                    finish();
                }
            }
        });
    }


    /**
     * Keys shared with whoever starts this activity: the id is read as a string from the bundle
     * stored under the bundle-name key.
     */
    public static final String EXTRA_LINKING_USER_ID = "linking_uid";
    public static final String EXTRA_BUNBLE_NAME = "linking_user_data";

    /**
     * 隐藏接听按钮，显示切换摄像头等功能
     */
    public void hideAnswerButton() {
        // Switches from the incoming-call layout to the in-call layout: the end label changes, the
        // answer button goes away, the end button is centered horizontally, and the camera and
        // beauty controls become visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvEndPrivateChat.setText("挂断");
                LinearLayout endLinkLayout = (LinearLayout) findViewById(R.id.ll_end_private_chat);
                LinearLayout answerLayout = (LinearLayout) findViewById(R.id.ll_answer_private_chat);
                answerLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams endLinkLayoutParams = (RelativeLayout.LayoutParams) endLinkLayout.getLayoutParams();
                // Adding the rule changes the existing params in place; the answer layout's change
                // to GONE triggers the new layout pass.
                endLinkLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                llSwitchCameraLayout.setVisibility(View.VISIBLE);
                llBeautyControlLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Splits elapsed seconds into h:m:s; for 3725, second is 5, minute is 62, hour is 1 and minute
     * becomes 2, showing 01：02：05 with full-width colons.
     */
    public void updateLocalTime(int diffTime) {
        int second = diffTime % 60;
        int minute = diffTime / 60;
        int hour = (minute / 60);
        minute = minute % 60;
        String time = format(hour) + "：" + format(minute) + "：" + format(second);
        tvLinkingDuration.setText(time);
    }

    private String format(int numInt) {
        // Pads single digits to two characters, so 5 becomes "05" while 12 stays "12".
        if (numInt < 10) {
            return "0" + numInt;
        }
        return numInt + "";
    }


    public void setRelationStatus(final RelationStatus status) {
        // The click behavior is set first, then the look, both on the UI thread because the status
        // comes from a callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchStatusButton(status);
                updateStatus(status);
            }
        });
    }


    private void updateStatus(RelationStatus status) {
        // NO_WATCH and SINGLE_WATCHED show an add hint with an icon on the left and padding; the
        // other states show centered text with no icon, and APPLY_WATCHED leaves the view
        // unchanged.
        switch (status) {
            case NO_WATCH:
            case SINGLE_WATCHED: {
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER_VERTICAL);
                tvLinkingUserWatchStatus.setText(R.string.list_no_watch_hint);
                tvLinkingUserWatchStatus.setCompoundDrawablePadding(DisplayUtil.dip2px(6));
                tvLinkingUserWatchStatus.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);
                Drawable drawable = getResources().getDrawable(R.drawable.renrenlive_namecard_btn_add);
                // setCompoundDrawables uses the drawable's bounds as they are, so they must be set
                // or the icon draws with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLinkingUserWatchStatus.setCompoundDrawables(drawable, null, null, null);
                break;
            }
            case SINGLE_WATCH: {  //已关注
                tvLinkingUserWatchStatus.setText(R.string.list_single_watch_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            }
            case APPLY_WATCH: {
                tvLinkingUserWatchStatus.setText(R.string.list_apply_watch_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            }
            case APPLY_WATCHED: {
                break;
            }
            case DOUBLE_WATCH: { //互相关注
                tvLinkingUserWatchStatus.setText(R.string.list_watched_each_other_hint);
                tvLinkingUserWatchStatus.setPadding(0, 0, 0, 0);
                tvLinkingUserWatchStatus.setCompoundDrawables(null, null, null, null);
                tvLinkingUserWatchStatus.setGravity(Gravity.CENTER);
                break;
            }
        }
    }

    /**
     * Shared listener attached only in the states where the user can still follow; it sends the
     * follow action for uid and refreshes the view on success.
     */
    View.OnClickListener singleWatchedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelationUtils.clickOnSingleWatchedForPrivateChat(PrivateChatLiveActivity.this, uid, true, new IRelationCallback() {
                @Override
                public void onHandleRelation(boolean isSuccess, final RelationStatus newStatus, JsonObject result) {
                    // A failed follow changes nothing, so the hint keeps its listener and can be
                    // tapped again.
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStatus(newStatus);
                                // Tapping is turned off when the new status's ordinal is 1, 2, 3
                                // or 5; other ordinals keep the listener attached.
                                switch (newStatus.ordinal()) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 5:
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


    public void watchStatusButton(RelationStatus status) {
        // Only NO_WATCH and SINGLE_WATCHED make the status text clickable; every other state
        // clears the listener so stale taps do nothing.
        switch (status) {
            case NO_WATCH:
            case SINGLE_WATCHED:
                tvLinkingUserWatchStatus.setOnClickListener(singleWatchedListener);
                break;
            case SINGLE_WATCH:
            case DOUBLE_WATCH:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
            case APPLY_WATCH:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
            case APPLY_WATCHED:
                tvLinkingUserWatchStatus.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not call super, so it never closes the screen directly; it goes
        // through the presenter like the end button, which refuses or ends the call.
        mPresenter.refuseOrEnd();
    }
}
