package com.obvadex.renren.android.live;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.weekstar.WeekStarPopWindow;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRankDetailListBean;
import com.obvadex.renren.android.gsonbean.LiveWeekStarRankDetail;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.switchOrientation.CommentFragment;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gson.GsonUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {

    private ImageView mRedBubbleForGift;
    private TextView mFastTV1, mFastTV2;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    public LiveVideoActivity mActivity;
    public View mView;
    public CommentFragment commentFragment;
    public LiveGiftShowManager liveGiftShowManager;
    private Runnable delayShowGiftGuidePopWindowRunnable;
    public boolean isVod = false;
    private boolean isRefresh = false;
    private int userRelation;//观众与主播关系
    private TextView mWatchBtn;//关注按钮
    private Animation mWatchBtnAnim;
    /**
     * LiveHandler gets only a weak reference, so queued messages do not keep this fragment alive.
     */
    private Handler mHandler = new LiveHandler(new WeakReference<BaseLiveRoomFragment>(this)) ;
    /**
     * Read once when the fragment is constructed; a later change in the setting is not seen here.
     */
    private final int REGISTER_DAYS = SettingManager.getInstance().getRegisterDays();
    private LiveShareTools share;
    private PopupWindow mPopupWindow;
    protected LiveVisitorManager mLiveVisitorManager;
    protected LiveGiftMallFragment liveGiftMallFragment = null;
    public LiveGiftMallFragment liveGiftMallToUserFragment = null;
    public  boolean isClickMallFragmentGetStar = false;
    private VisitorUnLoginPW disocverUnLoginUtil;
    private LiveVipSetCommentColor liveVipSetCommentColor;

    private void onShareBtnOnClick() {
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        // Created lazily, and registerShare runs only on that first creation.
        if (share == null) {
            initShare();
            share.registerShare();
        }
        share.show();
    }
    private void initShare() {
        share = new LiveShareTools(this, mLiveRoomInfo, view) {
            @Override
            void shareNoLogin() {
                // For login type 2, the unlogin popup is shown at the bottom unless it is already
                // showing. Every other type goes to the login or register dialog.
                if (LoginUtils.getLoginType() == 2) {
                    if (disocverUnLoginUtil.isShowing()) {
                        return;
                    }
                    disocverUnLoginUtil.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        };
    }

    public LinearLayout commentText_bg;
    public EditText commentText;
    private void onSendBtnOnClick() {
        // Comments are sent only when isGaged is 0; any other value drops the click.
        if (masterInfoModel.isGaged == 0) {
            // Text goes to the guess game only for a game joiner who is in answer-input mode.
            // Otherwise it is sent as a normal comment.
            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                if (mGameViewHelper.isInputGameAnswer) {
                    mGameViewHelper.sendGameAnswerText();
                } else {
                    sendCommentText();
                }
            } else {
                sendCommentText();
            }
        }
    }
    private void onSelectBtnOnClick() {
        // The first click creates and shows the VIP colour window. Later clicks toggle it. mView
        // must be a FrameLayout, or the cast throws ClassCastException.
        if(liveVipSetCommentColor==null) {
            liveVipSetCommentColor = new LiveVipSetCommentColor();
            liveVipSetCommentColor.showVipColorSetWindow((FrameLayout) mView, commentText_bg, this.masterInfoModel);
        }else if(!liveVipSetCommentColor.isShowing()){
            liveVipSetCommentColor.showVipColorSetWindow((FrameLayout) mView, commentText_bg, this.masterInfoModel);
        }else{
            liveVipSetCommentColor.dismissColorSet();
        }
    }
    private void onGiftBtnOnClick(boolean haveNewTask) {
        mRedBubbleForGift.setVisibility(View.GONE);
        SettingManager.getInstance().setShowRedBubbleForGift(false);
        // The red bubble is hidden and the setting saved before the mall opens, so it stays off
        // even if the open runs out of memory. Dropping the field makes the next click build a
        // fresh fragment.
        try{
            openLiveGiftMallFragment(haveNewTask);
        }catch(OutOfMemoryError e){
            liveGiftMallFragment = null ;
            e.printStackTrace();
        }
    }

    private void onWeekStarBtnOnClick() {
        // The popup is shown in its loading state before the request is sent. The response arrives
        // off the UI thread, so popup changes go through runOnUiThread.
        final WeekStarPopWindow popWindow = new WeekStarPopWindow(getActivity(), mLiveRoomInfo.playerName);
        popWindow.showWithLoading(mView);

        INetResponse o = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                Log.d("zhiqi","getWeekStarRankDetail =>\n" +json.toJsonString());
                // Stays true if the server reports an error or the parsing throws. In both cases
                // the popup is dismissed and a toast is shown.
                boolean isError = true;
                List<GiftWeekStarRankDetailListBean> finalLiveWeekStarRankDetailData = null;

                if (Methods.noError(iNetRequest, json)){
                    try {
                        LiveWeekStarRankDetail liveWeekStarRankDetail =
                                GsonUtils.getGson(json.toJsonString(), LiveWeekStarRankDetail.class);
                        finalLiveWeekStarRankDetailData = liveWeekStarRankDetail.getGiftWeekStarRankDetailList();
                        isError = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The results are copied into final locals so the Runnable below can capture them.
                final boolean finalIsError = isError;
                final List<GiftWeekStarRankDetailListBean> liveWeekStarRankDetailData = finalLiveWeekStarRankDetailData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(finalIsError) {
                            popWindow.dismiss();
                            AppUtils.showToastShort("周星榜单加载出错，请重试");
                        }else {
                            if (popWindow != null) {
                                popWindow.setData(liveWeekStarRankDetailData);
                            }
                        }
                    }
                });
            }
        };
        //通过主播的ID获取详情
        ServiceProvider.getWeekStarRankDetail(mLiveRoomInfo.playerId, false, o);
    }

    private int mCurPage = 0;

    /**
     * A value of 3 selects the guardian list in onGiftTotalAmountLayoutOnClick; the default is 2.
     */
    private int giftRankingType = 2 ;

    private boolean isSelectByManual = false ;
    public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();//礼物商城中三个快捷点击后对应的数字

    private void openLiveGiftMallFragment(boolean haveNewTask) {
        // A cached mall fragment is reused only while the screen orientation has not changed since
        // it was built. Otherwise the top back-stack entry is popped and a new instance replaces
        // the field.
        if(liveGiftMallFragment != null && !hasScreenOrientationChanged){
            liveGiftMallFragment.haveNewTask = haveNewTask ;
        }else{
            if(liveGiftMallFragment != null)
                mActivity.getSupportFragmentManager().popBackStack();
            // Cleared right away, so later opens reuse this instance until the orientation changes
            // again.
            hasScreenOrientationChanged = false ;
            if(isVod){
                // The third argument is 1 for VOD rooms and 2 for live rooms. The to-user mall
                // passes the same values plus a trailing 3.
                liveGiftMallFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1, configNumDataInfos,haveNewTask, mLiveRoomInfo.clientType, mLiveRoomInfo.mainUrl, mLiveRoomInfo.playerName);
            }else{
                liveGiftMallFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 2, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, mLiveRoomInfo.mainUrl, mLiveRoomInfo.playerName);
            }
            liveGiftMallFragment.setLiveGiftListener(new LiveGiftMallFragment.ILiveGiftListener() {
                @Override
                public void onLiveGiftSendSuccess(LiveGift liveGift, int gift_count) {
                    newUserSignInProcess();
                    LiveGiftShowData data = new LiveGiftShowData() ;
                    data.user_name = Variables.user_name ;
                    data.gift_url = liveGift.tinyUrl ;
                    data.act_url = liveGift.actUrl ;
                    data.gift_count = gift_count ;
                    data.giftId = liveGift.giftId;
                    data.giftPrice = liveGift.price ;
                    data.giftName = liveGift.giftName ;
                    data.showSecond = (int)liveGift.showSecond ;// 礼物显示秒数
                    data.barrageShowSecond = liveGift.barrageShowSecond ;
                    data.combo = liveGift.combo ;
                    data.fromUserId = Variables.user_id;
                    data.giftCount = liveGift.giftCount ;
                    data.giftTinyPicUrl = liveGift.giftTinyPicUrl;
                    data.consumeLevelModel.copyContent(liveGift.consumeLevelModel) ;
                    data.hasBackground = liveGift.hasBackground;
                    data.fromUserImgUrl = liveGift.fromUserImgUrl;
                    data.liveVipState = masterInfoModel.liveVipState;
                    data.planetAndSaleUrlInfo.copy(masterInfoModel.planetAndSaleUrlInfo);
                    data.giftType = liveGift.giftType;
                    data.isGuard = masterInfoModel.isGuard;

                    //新加载礼物动画逻辑中使用的字段
                    data.isShowComingAnimation = liveGift.isShowComingAnimationForGift();
                    data.showArea = liveGift.showArea;
                    data.apngUrl = liveGift.apngUrl;
                    data.apngBgUrl = liveGift.apngBgUrl;
                    data.align = liveGift.align;
                    data.percent = liveGift.percent;
                    data.apngSection = liveGift.apngSection;
                    data.giftBombUrl = liveGift.giftBombUrl;
                    data.powerBarUrl = liveGift.powerBarUrl;
                    data.comboGift = liveGift.comboGift;
                    data.comboTimeOutSecond = liveGift.comboTimeOutSecond;

                    liveGiftShowManager.send_gift_datas(data);
                }

                @Override
                public void closeMall() {
                    // Collapses the divide view and clears the star flag when the mall closes.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)divide.getLayoutParams() ;
                    layoutParams.height = 0;
                    divide.setLayoutParams(layoutParams) ;
                    isClickMallFragmentGetStar = false ;
                }
            });
        }

        // The divide view's height is 20 for VOD rooms, and also for live rooms while the game
        // button is selected. Other live rooms use 60. Any other subclass keeps the current
        // height. closeMall sets it back to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divide.getLayoutParams();
        if(this instanceof VODRoomFragment){
            layoutParams.height = Methods.computePixelsTextSize(20);
        }else if(this instanceof LiveRoomFragment){
            if(mGameViewHelper!=null && mGameViewHelper.isSelectGameBtn){
                layoutParams.height = Methods.computePixelsTextSize(20);
            }else{
                layoutParams.height = Methods.computePixelsTextSize(60);
            }
        }
        divide.setLayoutParams(layoutParams) ;

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // An already added mall is only shown. Otherwise it is added to live_fragmentContainer,
        // and if that commit throws IllegalStateException, a show is committed instead.
        if(liveGiftMallFragment.isAdded()){
            fragmentManager.beginTransaction().show(liveGiftMallFragment).commit() ;
        }else{
            try{//这里没有判断是否已经fragmentManager.isStateSaved()
                fragmentManager.beginTransaction().add(R.id.live_fragmentContainer,liveGiftMallFragment).commit();
            }catch (IllegalStateException e){
                e.printStackTrace();
                fragmentManager.beginTransaction().show(liveGiftMallFragment).commit() ;
            }

        }
    }

    public void openSoftInputFragment(){
        // Built once and reused; each call shows it under the tag "comment".
        if(commentFragment==null) {
            commentFragment = CommentFragment.newInstance(masterInfoModel.liveRoomId,masterInfoModel.playerId);
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        commentFragment.show(fragmentManager,"comment");
    }

    public void onGiftBtnToUserOnClick(boolean haveNewTask) {
        mRedBubbleForGift.setVisibility(View.GONE);
        SettingManager.getInstance().setShowRedBubbleForGift(false);
        try{
            openLiveGiftMallToUserFragment(haveNewTask);
        }catch (OutOfMemoryError e){
            liveGiftMallToUserFragment = null ;
            e.printStackTrace();
        }


    }

    private void openLiveGiftMallToUserFragment(boolean haveNewTask) {
        if(liveGiftMallToUserFragment != null && !hasScreenOrientationChanged){
            liveGiftMallToUserFragment.haveNewTask = haveNewTask ;
        }else{
            if(liveGiftMallToUserFragment != null)
                mActivity.getSupportFragmentManager().popBackStack();
            hasScreenOrientationChanged = false ;
            if(isVod){
                liveGiftMallToUserFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, 3);
            }else{
                liveGiftMallToUserFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 2, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, 3);
            }
            liveGiftMallToUserFragment.setLiveGiftListener(new LiveGiftMallFragment.ILiveGiftListener() {
                @Override
                public void onLiveGiftSendSuccess(LiveGift liveGift, int gift_count) {
                    newUserSignInProcess();

                    LiveGiftShowData data = new LiveGiftShowData() ;
                    data.user_name = Variables.user_name ;
                    data.gift_url = liveGift.tinyUrl ;
                    data.act_url = liveGift.actUrl ;
                    data.gift_count = gift_count ;
                    data.giftId = liveGift.giftId;
                    data.giftPrice = liveGift.price ;
                    data.giftName = liveGift.giftName ;
                    data.showSecond = (int)liveGift.showSecond ;// 礼物显示秒数
                    data.barrageShowSecond = liveGift.barrageShowSecond ;
                    data.combo = liveGift.combo ;
                    data.fromUserId = Variables.user_id;
                    data.giftCount = liveGift.giftCount ;
                    data.giftTinyPicUrl = liveGift.giftTinyPicUrl;
                    data.consumeLevelModel.copyContent(liveGift.consumeLevelModel) ;
                    data.hasBackground = liveGift.hasBackground;
                    data.fromUserImgUrl = liveGift.fromUserImgUrl;
                    data.liveVipState = masterInfoModel.liveVipState;
                    data.planetAndSaleUrlInfo.copy(masterInfoModel.planetAndSaleUrlInfo);
                    data.giftType = liveGift.giftType;
                    data.isGuard = masterInfoModel.isGuard;
                    //新加载礼物动画逻辑中使用的字段
                    data.showArea = liveGift.showArea;
                    data.apngUrl = liveGift.apngUrl;
                    data.apngBgUrl = liveGift.apngBgUrl;
                    data.align = liveGift.align;
                    data.percent = liveGift.percent;
                    data.apngSection = liveGift.apngSection;
                    data.giftBombUrl = liveGift.giftBombUrl;
                    data.powerBarUrl = liveGift.powerBarUrl;
                    data.comboGift = liveGift.comboGift;
                    data.comboTimeOutSecond = liveGift.comboTimeOutSecond;
                    // Reads the field at send time, so the recipient comes from whichever to-user
                    // mall instance is current.
                    data.toUserId = liveGiftMallToUserFragment.userInfoModel.userId;
                    data.toUserName = liveGiftMallToUserFragment.userInfoModel.name;
                    data.toUserHead = liveGiftMallToUserFragment.userInfoModel.headUrl;

                    liveGiftShowManager.send_gift_datas(data);
                }

                @Override
                public void closeMall() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)divide.getLayoutParams() ;
                    layoutParams.height = 0;
                    divide.setLayoutParams(layoutParams) ;
                    isClickMallFragmentGetStar = false ;
                }
            }) ;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divide.getLayoutParams();
        if(this instanceof VODRoomFragment){
            layoutParams.height = Methods.computePixelsTextSize(20);
        }else if(this instanceof LiveRoomFragment){
            if(mGameViewHelper!=null && mGameViewHelper.isSelectGameBtn){
                layoutParams.height = Methods.computePixelsTextSize(20);
            }else{
                layoutParams.height = Methods.computePixelsTextSize(60);
            }
        }
        divide.setLayoutParams(layoutParams) ;

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if(liveGiftMallToUserFragment.isAdded()){
            fragmentManager.beginTransaction().show(liveGiftMallToUserFragment).commit() ;
        }else{
            try{//这里没有判断是否已经fragmentManager.isStateSaved()
                fragmentManager.beginTransaction().add(R.id.live_fragmentContainer,liveGiftMallToUserFragment).commit();
            }catch (IllegalStateException e){
                e.printStackTrace();
                fragmentManager.beginTransaction().show(liveGiftMallToUserFragment).commit() ;
            }

        }
    }

    boolean isSavedCanGiveGift;
    /**
     * On every successful gift send, in this order: cancel the pending gift-guide popup, flash the
     * watch button, then report this user to the server.
     */
    private void newUserSignInProcess(){
        removeNewUserCallBack();
        showNewUserWatchBtnAnim();
        savePlayerCanGiveGiftUser();
    }

    private void savePlayerCanGiveGiftUser() {
        // Reported only when userRelation is not 1 and the account is 1 to 7 days old.
        // isSavedCanGiveGift turns true only when the server returns result true, so a false or
        // failed reply is retried on the next send.
        if(!isSavedCanGiveGift && userRelation != 1 && REGISTER_DAYS <= 7
                && REGISTER_DAYS > 0){
            ServiceProvider.savePlayerCanGiveGiftUser(false,mLiveRoomInfo.playerId,
                    mLiveRoomInfo.id, new INetResponse() {
                        @Override
                        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                            JsonObject object = (JsonObject)jsonValue ;
                            Log.d("Bruce", "savePlayerCanGiveGiftUser: " + object.toJsonString());
                            if(Methods.noError(iNetRequest , object,false)){
                                isSavedCanGiveGift = object.getBool("result") ;
                            }

                        }
                    });

        }
    }

    private void showNewUserWatchBtnAnim() {
        // The opposite relation check to savePlayerCanGiveGiftUser, with the same 1 to 7 day
        // window. The animation is loaded once and not restarted while hasStarted() is true.
        if(userRelation == 1 && REGISTER_DAYS <= 7
                && REGISTER_DAYS > 0){
            if(mWatchBtn != null && mWatchBtn.isEnabled()){
                if(mWatchBtnAnim == null){
                    mWatchBtnAnim = AnimationUtils.loadAnimation(mActivity, R.anim.common_flashing_anim);
                }
                if(!mWatchBtnAnim.hasStarted()){
                    mWatchBtn.startAnimation(mWatchBtnAnim) ;
                }
            }

        }
    }



    private void removeNewUserCallBack(){
        // Nulled after removal, so a later call does nothing until a new runnable is set.
        if(delayShowGiftGuidePopWindowRunnable != null && mHandler != null){
            mHandler.removeCallbacks(delayShowGiftGuidePopWindowRunnable);
            delayShowGiftGuidePopWindowRunnable = null;
        }
    }

    private void onShowSoftInputBtnOnClick() {
        // Portrait uses the inline input and clears answer mode, so the typed text goes out as a
        // comment. Landscape uses the CommentFragment dialog.
        if (isPortrait) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGameViewHelper != null) {
                        mGameViewHelper.isInputGameAnswer = false;
                    }

                    showSoftInput();
                }
            });

        } else {
            openSoftInputFragment();
        }
    }

    private void onCommentTextOnClick() {
        showSoftInput();
    }

    private void onFastTV1OnClick() {
        // The quick phrase is trimmed before sending, and the keyboard is then hidden.
        sendCommentText(mFastTV1.getText().toString().trim());
        hideSoftInput();
    }

    private void onFastTV2OnClick() {
        sendCommentText(mFastTV2.getText().toString().trim());
        hideSoftInput();
    }

    public LinearLayout mOuterLayout;
    private TextView divide;
    private GuardianListUtil mGuardianUtil;
    private void onGiftTotalAmountLayoutOnClick() {
        if (commentText!=null){
            Methods.hideSoftInputMethods(commentText);
        }
        // Acts only when the ranking panel is hidden. Each open restarts paging at page 0 and
        // clears the manual-selection flag before loading.
        if (mOuterLayout.getVisibility() != View.VISIBLE) {
            isSelectByManual = false;
            isRefresh = true;
            mCurPage = 0;
            if(giftRankingType == 3 && mGuardianUtil != null){
                // 如果是守护榜单，页面在守护列表里
                mGuardianUtil.refreshData(true);
            }else{
                getGiftRankingList(false);
            }
            LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, true);
        }
    }

    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo() ;
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel() ;

    /**
     * shareNoLogin sets this to true before it shows the login or register dialog.
     */
    boolean loginThirdToregist = true;
    public boolean isPortrait = true;//true为竖屏状态

    /**
     * One flag serves both mall fragments. Whichever of them opens first after an orientation
     * change clears it, so the other one is then reused instead of rebuilt.
     */
    boolean hasScreenOrientationChanged = false ;


}
