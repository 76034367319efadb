package com.obvadex.renren.android.live;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.ConfirmDialog;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.live.dialog.LiveRoomMountListDialog;
import com.obvadex.renren.android.live.dialog.MountDeatilsDialog;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.landscape.ContentUI;
import com.obvadex.renren.android.live.landscape.FootUI;
import com.obvadex.renren.android.live.landscape.HeadUI;
import com.obvadex.renren.android.live.landscape.LiveVideoUIManager;
import com.obvadex.renren.android.live.manager.LiveRoomDialog;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.login.LoginDialog;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播观看端 基类  包含: 直播观看端 和 公共类  如礼物  礼物榜  聊天记录显示
 */

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {

    public LiveVideoActivity mActivity;
    public View mView;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;

    public LiveGuessGameViewHelperForViewer mGameViewHelper;


    private TextView audienceCountTV;
    private SelectorTextView showSoftInputBtn;
    private SelectorImageView mGiftBtn;
    private ImageView mRedBubbleForGift;
    private LoginDialog mLoginDialog;

    //自动隐藏View
    public List<View> whenSoftInputOpenShouldInvisibleViews = new ArrayList<>();

    public boolean isVod = false;
    //聊天界面切换
    public boolean isVisiable = true;

    //内容数据-----------------------------------------------------------
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();


    public TextView mHostName;

    public FrameLayout mPlayerLayoutView;

    public FrameLayout giftListView;
    public LinearLayout commentDisplayLayout;
    private LinearLayout mConnectLayout;
    public FrameLayout liveChat;

    public EditText commentText;

    public ImageView commentSelect;
    public HListView audiencesListView;

    public View mNameCard;
    //时间
    public Chronometer mPlayTime;
    public View mLiveVideoLike;
    public ImageView likeButton;

    private AutoAttachRecyclingImageView mMarkIv;
    public ImageView mProgressbar;
    private CommonHeadImageView mHostHeadIamge;

    private TextView mWatchBtn;

    private RelativeLayout mWatermarking;

    private RelativeLayout noticeLayout;
    private ApngSurfaceView mGiftApngSurfaceView;
    private ApngSurfaceView mRideApngSurfaceView;
    private GiftBarrageView containerView;
    private LiveVideoUIManager mLiveVideoUIManager;


    private Drawable progressDrawable;


    private LiveRoomDialog confirmDialog;

    private LivePkUserInfoManager mLivePkManager;

    private FrameLayout mLiveVideoNamecardLayout;

    private PopupWindow mPopupWindow;


    private ImageView mMoreOperationBtn;
    private ImageView mShareBtn;

    private View mConnectionLayout;

    //车队
    private View mMountContainnerView;
    private AutoAttachRecyclingImageView mMountLogo1View;
    private AutoAttachRecyclingImageView mMountLogo2View;

    //车队动画
    private ScaleAnimation sato0 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * The reverse of sato0: grows the view from zero width back to full width around its centre.
     */
    private ScaleAnimation sato1 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Starts in portrait. It controls whether keyboard-driven hiding applies.
     */
    public boolean isPortrait = true;
    private String liveVideoTitle;
    private LikeData likeData = new LikeDataImpl();
    private boolean isOpenConnectionFunction = false;


    /**
     * 按横屏(全屏)或竖屏重新布局视频区域
     */
    private void relayoutForLandscapeVideo(boolean isLandScapeToPortrait) {
        // Nothing is relaid out until a player manager exists.
        if (mLiveVideoPlayerManager == null) {
            return;
        }
        View sufaceView = mLiveVideoPlayerManager.getSurfaceView();
        // The surface view's parent must give it MarginLayoutParams, and the watermark must sit in
        // a FrameLayout. Otherwise these casts throw ClassCastException.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) sufaceView.getLayoutParams();
        FrameLayout.LayoutParams waterLayoutParams = (FrameLayout.LayoutParams) mWatermarking.getLayoutParams();

        // When true, the surface fills its parent with no margins and the watermark sits 58dp from
        // the top. When false, the video is a fixed strip below a 140dp top margin.
        if (isLandScapeToPortrait) {
            ml.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ml.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ml.setMargins(0, 0, 0, 0);
            waterLayoutParams.setMargins(0, Methods.computePixelsWithDensity(58), 0, 0);
        } else {
            // The width comes from the stored portrait screen width, not from the current view
            // width, so the strip matches the portrait screen even while the device is rotated.
            ml.width = Variables.screenWidthForPortrait;
            // The strip keeps a 16:9 shape from the portrait screen width, rounded up so no pixel
            // row is lost. For example, a width of 1080 gives 9 × 1080 / 16 = 607.5, so the height
            // is 608.
            ml.height = (int) Math.ceil(9.0f * ml.width / 16.0f);
            ml.setMargins(0, Methods.computePixelsWithDensity(140), 0, 0);
            // The video starts 140dp from the top, so the watermark at 155dp sits 15dp inside the
            // top edge of the video strip.
            waterLayoutParams.setMargins(0, Methods.computePixelsWithDensity(155), 0, 0);
            mWatermarking.setLayoutParams(waterLayoutParams);
            RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) mPlayTime.getLayoutParams();
            playLayoutParams.setMargins(0, 0, 0, 0);
            mPlayTime.setLayoutParams(playLayoutParams);
            // This dark background fills the area above and below the 16:9 strip.
            mView.setBackgroundColor(0xff1d1d27);
        }
        // The surface params are applied once at the end, so both branches share this call.
        sufaceView.setLayoutParams(ml);
    }

    /**
     * 房间坐骑列表
     */
    private void initMountView() {
        mMountLogo1View = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_room_mount_logo1);
        mMountLogo2View = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_room_mount_logo2);

        sato0.setDuration(300);
        sato1.setDuration(300);

        sato0.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of sato0, whichever logo is showing is hidden and the other one grows
                // in with sato1. sato1 has no listener here, so each start of sato0 swaps the
                // logos once.
                if (mMountLogo1View.getVisibility() == View.VISIBLE) {
                    // The finished animation is cleared from the view before it is set to GONE, so
                    // it does not keep drawing while hidden.
                    mMountLogo1View.setAnimation(null);
                    mMountLogo1View.setVisibility(View.GONE);
                    mMountLogo2View.setVisibility(View.VISIBLE);
                    mMountLogo2View.startAnimation(sato1);
                } else {
                    mMountLogo2View.setAnimation(null);
                    mMountLogo1View.setVisibility(View.VISIBLE);
                    mMountLogo2View.setVisibility(View.GONE);
                    mMountLogo1View.startAnimation(sato1);
                }
            }
        });

        mMountContainnerView = mView.findViewById(R.id.live_room_mount);
        mMountContainnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mount list is only for logged-in users. Others get the login dialog instead.
                if (SettingManager.getInstance().isLogin()) {
                    // The dialog opens at once. Its list is filled in later, when the response
                    // arrives.
                    final LiveRoomMountListDialog liveRoomMountListDialog = LiveRoomMountListDialog.showDialog(getActivity());
                    liveRoomMountListDialog.setOnItemClickListenner(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Rows whose adapter item is null do nothing.
                            LiveRoomMountBean item = (LiveRoomMountBean) parent.getAdapter().getItem(position);
                            if (item != null) {
                                showMountDetailDialog(item, liveRoomMountListDialog);
                            }
                        }
                    });
                    INetResponse response = new INetResponse() {

                        @Override
                        public void response(INetRequest req, JsonValue response) {
                            JsonObject json = (JsonObject) response;

                            // On a request error the dialog is left as it is, without a list or an
                            // empty state.
                            if (!Methods.noError(req, json))
                                return;

                            JsonArray arrayList = json.getJsonArray("liveCarInfoList");

                            // 有数据
                            if (arrayList != null && arrayList.size() > 0) {
                                final List<LiveRoomMountBean> mountList = new ArrayList<>();


                                for (int i = 0; i < arrayList.size(); i++) {
                                    LiveRoomMountBean mountBean = new LiveRoomMountBean();
                                    // Each bean is added before its fields are set, so the list
                                    // keeps the server's order.
                                    mountList.add(mountBean);
                                    JsonObject mountJsonObject = (JsonObject) arrayList.get(i);
                                    mountBean.userId = mountJsonObject.getNum("userId");
                                    mountBean.userName = mountJsonObject.getString("userName");
                                    mountBean.headUrl = mountJsonObject.getString("headUrl");

                                    // Every entry is expected to carry a "liveCarInfo" object,
                                    // which supplies the mount fields.
                                    JsonObject carInfoJsonObj = mountJsonObject.getJsonObject("liveCarInfo");
                                    mountBean.mountId = carInfoJsonObj.getNum("id");
                                    mountBean.mountName = carInfoJsonObj.getString("name");
                                    mountBean.mountLittleGif = carInfoJsonObj.getString("littleGif");
                                    mountBean.hasCar = carInfoJsonObj.getBool("hasCar");
                                    mountBean.buttonText = carInfoJsonObj.getString("buttonText");
                                    mountBean.mountType = (int) carInfoJsonObj.getNum("type");
                                }
                                // If the dialog was closed before the response came back, the list
                                // is dropped.
                                if (liveRoomMountListDialog != null && liveRoomMountListDialog.isShowing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveRoomMountListDialog.setMountList(mountList);
                                        }
                                    });
                                }

                            } else {
                                //从UI线程更新UI
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        liveRoomMountListDialog.showEmpty();
                                    }
                                });
                            }
                        }
                    };
                    ServiceProvider.getMountListByRoomId(Variables.user_id, mLiveRoomInfo.id, response, false);
                } else {
                    //登录
                    showLoginDialog();
                }

            }
        });
    }

    /**
     * Loads the full details of one mount into the given bean, then shows the details dialog. Its
     * button depends on the type: type 1 is bought or renewed after a confirmation, and any other
     * type closes both dialogs and opens the shop page.
     */
    private void showMountDetailDialog(final LiveRoomMountBean mountBean, final LiveRoomMountListDialog liveRoomMountListDialog) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue response) {
                JsonObject json = (JsonObject) response;

                if (!Methods.noError(req, json))
                    return;

                // These values overwrite the ones from the list response in the same bean object,
                // so the list item also holds the detail values afterwards.
                mountBean.mountName = json.getString("name");
                mountBean.mountShowUrl = json.getString("showUrl");
                mountBean.mountShowGif = json.getString("showGif");
                mountBean.mountDesc = json.getString("description");
                mountBean.buttonText = json.getString("buttonText");
                mountBean.mountActivityText = json.getString("activityText");
                mountBean.mountSpeedPercent = (int) json.getNum("speedPercent");
                mountBean.hasCar = json.getBool("hasCar");
                mountBean.mountType = (int) json.getNum("type");
                mountBean.mountTokenCount = (int) json.getNum("tokenCount");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MountDeatilsDialog mountDeatilsDialog = MountDeatilsDialog.show(getActivity(), mountBean);

                        mountDeatilsDialog.setOnBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only type 1 can be bought from here. Every other type is sent to
                                // the shop web page.
                                if (mountBean.mountType != 1) {
                                    if (liveRoomMountListDialog != null) {
                                        liveRoomMountListDialog.dismiss();
                                    }
                                    mountDeatilsDialog.dismiss();
                                    LiveCarWebViewFragment.show(mActivity, "http://mount-shop.example/car/carshop", "我的碎片", null, true, 1);
                                } else {
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                                    // The message and confirm text depend on hasCar: a user
                                    // without the mount is offered a purchase, and an owner is
                                    // offered a renewal.
                                    confirmDialog.setMsg("花费" + mountBean.mountTokenCount + "果即可" + (!mountBean.hasCar ? "获得" + mountBean.mountName + "哦~" : "为" + mountBean.mountName + "续费哦~"))
                                            .setCancelText("我再想想")
                                            .setConfirmText(!mountBean.hasCar ? "当然要买" : "马上续费")
                                            .setConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The confirm dialog closes before the purchase
                                                    // request goes out. The details dialog stays open
                                                    // until a success result arrives.
                                                    confirmDialog.dismiss();

                                                    INetResponse response = new INetResponse() {
                                                        @Override
                                                        public void response(INetRequest req, JsonValue response) {
                                                            JsonObject json = (JsonObject) response;

                                                            if (!Methods.noError(req, json))
                                                                return;
                                                            final int res = (int) json.getNum("result");

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Results 0 and 4 both count as success and close
                                                                    // both dialogs. Result 2 also opens the recharge
                                                                    // page. Any result code not listed here produces no
                                                                    // feedback.
                                                                    switch (res) {
                                                                        case 0://成功
                                                                        case 4://续费成功
                                                                            mountDeatilsDialog.dismiss();
                                                                            if (liveRoomMountListDialog != null) {
                                                                                liveRoomMountListDialog.dismiss();
                                                                            }
                                                                            AppUtils.showToastShort("购买成功");
                                                                            break;
                                                                        case 1://坐骑不存在

                                                                            AppUtils.showToastShort("该坐骑已下架");
                                                                            break;
                                                                        case 2://余额不足
                                                                            AppUtils.showToastShort("人人果不够，请先充值");
                                                                            Bundle bundle = new Bundle();
                                                                            // The recharge page receives 1000 as its
                                                                            // "page_from_origin" value.
                                                                            bundle.putInt("page_from_origin", 1000);
                                                                            TokenMoneyRechargeFragment.show(mActivity, bundle);
                                                                            break;
                                                                        case 5://频率过快
                                                                            AppUtils.showToastShort("点击频率过快，请重试");
                                                                            break;

                                                                    }
                                                                }
                                                            });
                                                        }
                                                    };
                                                    ServiceProvider.buyMount(Variables.user_id, mountBean.mountId, false, response);
                                                }
                                            }).show();
                                }
                            }
                        });
                    }
                });
            }

        };
        ServiceProvider.getMountDetailById(Variables.user_id, mountBean.mountId, response, false);
    }

    private void showLoginDialog() {
        // All login callbacks are empty, so after a successful login the mount list is not opened.
        // The user has to tap again.
        mLoginDialog = new LoginDialog(getActivity(), R.style.RenrenConceptDialog, 0, null, new LoginDialog.ILoginDialogLoginCallBack() {
            @Override
            public void onPreLogin(int type) {

            }

            @Override
            public void onResponse(INetRequest req, JsonValue response) {

            }

            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLoginFailed(long l, String s, String s1) {

            }
        }, 1);
        mLoginDialog.show();
    }


    //软键盘弹出时隐藏、收起时显示相关控件

    public void showWhenSoftInputOpen(boolean isOpen) {
        int tempT = 0;
        if (isPortrait) {
            // In the chat view, normal live rooms keep their views as they are. Only VOD
            // continues.
            if (!isVisiable) {//聊天界面
                if (!isVod) {//普通直播不修改
                    return;
                }
            }
            if (isOpen) {
                tempT = View.INVISIBLE;
            } else {
                tempT = View.VISIBLE;
            }

            for (View view1 : whenSoftInputOpenShouldInvisibleViews) {
                view1.setVisibility(tempT);
            }
        }

        // This runs even in landscape and in the early-return chat case is skipped, since that
        // case returns above.
        if (mLivePkManager != null) {
            mLivePkManager.showLayout(isOpen);
        }

    }

    protected void startLoadProgress() {
        // Stopping first makes start() begin again from the first frame even when the animation is
        // already running. A null or non-animated drawable is ignored.
        if (progressDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) progressDrawable).stop();
            ((AnimationDrawable) progressDrawable).start();
        }
    }

    protected void stopLoadProgress() {
        // A null or non-animated drawable is ignored.
        if (progressDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) progressDrawable).stop();
        }
    }


    //-------------------------------------------------------------------------------------

    protected void adjustViewsForRegDemoMode() {

        audienceCountTV.setVisibility(View.INVISIBLE);
        audiencesListView.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.INVISIBLE);
        commentText.setVisibility(View.INVISIBLE);
        commentSelect.setVisibility(View.INVISIBLE);


        // This final INVISIBLE is the state the audience list ends up in.
        audiencesListView.setVisibility(View.INVISIBLE);
        audienceCountTV.setVisibility(View.INVISIBLE);
        mConnectLayout.setVisibility(View.INVISIBLE);
        commentDisplayLayout.setVisibility(View.INVISIBLE);
        mNameCard.setVisibility(View.INVISIBLE);
        mLiveVideoNamecardLayout.setVisibility(View.INVISIBLE);
        mShareBtn.setVisibility(View.INVISIBLE);
        mHostHeadIamge.setVisibility(View.INVISIBLE);
        mPlayTime.setVisibility(View.INVISIBLE);
        mMarkIv.setVisibility(View.INVISIBLE);
        mHostName.setVisibility(View.INVISIBLE);

        mWatchBtn.setVisibility(View.INVISIBLE);


        mProgressbar.setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE used above, also frees the like view's layout space.
        mLiveVideoLike.setVisibility(View.GONE);

        if (!isVod) {
            showSoftInputBtn.setVisibility(View.INVISIBLE);
            liveChat.setVisibility(View.INVISIBLE);
            //隐藏礼物按钮
            mGiftBtn.setVisibility(View.INVISIBLE);
            mRedBubbleForGift.setVisibility(View.INVISIBLE);
            mShareBtn.setVisibility(View.INVISIBLE);

            if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null) {
                mGameViewHelper.mGameBtn.setVisibility(View.INVISIBLE);
            }

            //没有mConnectionLayout 说明没有连麦功能
            if (mConnectionLayout != null && isOpenConnectionFunction && mConnectionLayout.getVisibility() == View.VISIBLE) {
                mConnectionLayout.setVisibility(View.INVISIBLE);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    onClickMoreOperationBtn(mMoreOperationBtn);
                }
            }
        }
    }

    public void initVideoViews() {
        // The player container must be found before the title is set.
        mPlayerLayoutView = (FrameLayout) mView.findViewById(R.id.rl_live_video_player_parent_layout);
        setVideoTitle();
    }

    public void setRoomTitle(String title) {
        liveVideoTitle = title;
    }

    private void initLikeCount() {
        DataService.getLikeCount(mActivity, this, mLiveRoomInfo, likeData, null, likeButton);
    }

    /**
     * 初始化直播视频横竖屏管理类
     */
    private void initLiveVideoManager() {
        // The root view must be a FrameLayout, because it is cast for both the head and foot UI.
        HeadUI headUI = new HeadUI((FrameLayout) mView, mNameCard, mWatermarking, noticeLayout);
        ContentUI contentUI = new ContentUI(giftListView, containerView, mGiftApngSurfaceView, mRideApngSurfaceView);
        FootUI footUI = new FootUI((FrameLayout) mView);
        mLiveVideoUIManager = new LiveVideoUIManager(headUI, contentUI, footUI);

        // 横屏底部按钮点击
        mLiveVideoUIManager.setLandscapeFootOnClick(new FootUI.ILandscapeFootOnClick() {
            @Override
            public void sendGift() {
                onGiftBtnOnClick(false);
            }

            @Override
            public void switchScreen() {
                onSwitchScreen();
            }

            @Override
            public void sendComment() {
                //未绑定手机
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                }
                onShowSoftInputBtnOnClick();
            }

            @Override
            public void closeLive() {
                onClickCloseBtn();
            }
        });
    }
}
