package com.obvadex.renren.android.live.recorder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.LiveRoomAudienceListAdapter;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.network.talk.actions.action.responsable.LiveLinkRequest;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;

public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext, OnLiveRecorderCallback, 		OnKSYLiveCallerCallback{
	
    private TextView audienceCountTV;
	private AlphaAnimation linkBgAnim1;
	private AlphaAnimation linkBgAnim2;
	private TextView mTotalGiftAmount;
	private TextView mTotalGiftAmountAnim;
	private HListView audiencesListView;
	private LiveRoomAudienceListAdapter mLiveRoomAudienceListAdapter;
	private ArrayList<LiveRoomAudienceModel> audienceList = new ArrayList<LiveRoomAudienceModel>();
	private long lastTotalGiftAmount;
	private SurfaceView mKSYLiveSurface;
    private ImageView normalLink;
    private ImageView starPk;
	private volatile boolean isStarPk = false;
	private PopupWindow mLinkAndPKPopWin;
	public ILiveRecorder mLiveRecorder;
	public LiveRoomInfo mLiveRoomInfo;
	public LiveRoomDialogHelper mLiveRoomDialogHelper;
	public LiveRecorderConfig mRecorderConfig;
	
	
	private ImageView mLiveLinkIcon;
	private FrameLayout mLinkAnimLayout;
	private ImageView mLinkAnimBg;
	private FrameLayout mLinkGuestInfo;
	private TextView mLinkGuestName;
	private LivePlayerLinkManager mPlayerLinkManager;
	private LiveConnectHelper mConnectHelper;
	private LivePkHelperI pkGameHelper;
	private boolean mRecovering;
	private LivePlayerLinkManager.RecorderCallback callback = new LivePlayerLinkManager.RecorderCallback(){

		@Override
		public void startPK(int status, String roomId) {
			mAgoraController.switchToAgoraPK(status, roomId);
			FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)mLinkGuestInfo.getLayoutParams();
			// Puts the guest label in the right half, 10dp past the middle, and 10dp below 15% of
			// the usable height. For example, a height of 1920 with a 60 status bar gives 279 px
			// plus 10dp.
			layoutParams.leftMargin = Variables.screenWidthForPortrait / 2 + Methods.computePixelsWithDensity(10);
			layoutParams.topMargin = (int)((Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f + Methods.computePixelsWithDensity(10));
			mLinkGuestInfo.setLayoutParams(layoutParams);
			mLinkGuestName.setText(mPlayerLinkManager.linkingUserName);
			mLinkGuestInfo.setVisibility(View.VISIBLE);
			mRecovering = false;
		}

		@Override
		public void hideWaiting(boolean isLinking) {
			// The popup is dismissed and the link button deselected only when no link is in
			// progress.
			if(!isLinking){
				mLinkAndPKPopWin.dismiss();
				normalLink.setSelected(false);
			}
			mLinkAnimLayout.setVisibility(View.GONE);
			mLiveLinkIcon.setVisibility(View.VISIBLE);
			if (isLinking){
				// pulse the link background by chaining two alpha animations
				mLinkAnimBg.clearAnimation();
				// Both animations are built only once. Each one's end starts the other, so the
				// background keeps fading between 1.0 and 0.3 on a 3000 ms cycle until
				// clearAnimation stops it.
				if (linkBgAnim1 == null) {
					linkBgAnim1 = new AlphaAnimation(1.0f, 0.3f);
					linkBgAnim1.setDuration(1500);
					if (linkBgAnim2 == null) {
						linkBgAnim2 = new AlphaAnimation(0.3f, 1.0f);
						linkBgAnim2.setDuration(1500);
						linkBgAnim2.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mLinkAnimBg.startAnimation(linkBgAnim1);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
					}
					linkBgAnim1.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mLinkAnimBg.startAnimation(linkBgAnim2);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				}
				mLinkAnimBg.startAnimation(linkBgAnim1);
			} else {
				mLinkAnimBg.clearAnimation();
			}
		}
		
	};
	
	private BroadcastReceiver mLiveLinkReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String requestType = intent.getStringExtra("requesttype");
			// Every request type needs a numeric "userid", because it is parsed before the type is
			// checked.
			long userId = Long.parseLong(intent.getStringExtra("userid"));
			String userHeadUrl = intent.getStringExtra("headurl");
			String userName = intent.getStringExtra("username");
			String roomId = intent.getStringExtra("roomid");
			// Type "0" is an incoming invite. It is ignored during an active star PK. While a link
			// or a connection is already in progress it is answered with type "3". Otherwise it is
			// shown to the host, and only then is "roomid" parsed.
			if ("0".equals(requestType)){
				if(starPk.isSelected() && isStarPk){
					return;
				}else{
					if((mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() != LivePlayerLinkManager.LINK_STATE_IDLE) || mConnectHelper.getConnectState() != -1){
						LiveLinkRequest.sendLiveLinkIq(userId, "3", Variables.head_url, mLiveRoomInfo.id);
						return;
					}else{
						LiveConnectItem item = new LiveConnectItem();
						item.guestId = userId;
						item.url = userHeadUrl;
						item.name = userName;
						item.roomId = Long.parseLong(roomId);
						showInviteRequest(item);
						return;
					}
				}
			}else if ("1".equals(requestType)){
				Methods.showToast("正在准备连接...", true);
				if(mPlayerLinkManager != null){
					// Type "1" means the invite was accepted, so the link moves to the linking
					// state and records this room as the owner.
					mPlayerLinkManager.setLinkState(LivePlayerLinkManager.LINK_STATE_LINKING);
					mPlayerLinkManager.hideLayout();
					mPlayerLinkManager.cancelRunnable();
					mPlayerLinkManager.mOwnerRoomId = mLiveRoomInfo.id;
				}
			}else if ("2".equals(requestType)){
				Methods.showToast("对方未接受你的连线邀请", true);
				if(mPlayerLinkManager != null){
					// Types "2" and "3" both return the link manager to its idle layout. Only the
					// toast text differs.
					mPlayerLinkManager.resetState();
					mPlayerLinkManager.hideLayout();
					mPlayerLinkManager.cancelRunnable();
				}
			}else if ("3".equals(requestType)){
				if(mPlayerLinkManager != null){
					mPlayerLinkManager.resetState();
					mPlayerLinkManager.hideLayout();
					mPlayerLinkManager.cancelRunnable();
				}
				Methods.showToast("对方正在连线中，暂时无法发送邀请", true);
			}else if ("4".equals(requestType)){
				if(mPlayerLinkManager != null){
					// Type "4" withdraws a pending invite from that user.
					mPlayerLinkManager.removeInviteRequestByUid(userId);
				}
			}else if ("10".equals(requestType)){
				// The PK types "10", "11" and "12" are acted on only while linking with the same
				// user who sent them. Otherwise they are dropped.
				if(mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_LINKING && mPlayerLinkManager.linkingUserId == userId){
					pkGameHelper.showFriendPkRequest(userId, userName);
				}else{
					return;
				}
			}else if ("11".equals(requestType)){
				if(mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_LINKING && mPlayerLinkManager.linkingUserId == userId){
					ServiceProvider.startPkGame(0, (int)Variables.user_id, mLiveRoomInfo.id, (int)mPlayerLinkManager.linkingUserId, mPlayerLinkManager.linkingRoomId, 3, null,false);
				}else{
					return;
				}
			}else if ("12".equals(requestType)){
				if(mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_LINKING && mPlayerLinkManager.linkingUserId == userId){
					// A refusal is shown and the PK torn down only when the PK status is not 1.
					if(pkGameHelper.getStatus() != 1){
						Methods.showToast("对方拒绝了你的PK邀请", true);
						pkGameHelper.destroyPk();
					}
				}else{
					return;
				}
			}
		}
	};
	private AgoraController mAgoraController = new AgoraController();

	@Override
	public SurfaceView getDisplayView(){
		return mKSYLiveSurface;
	}
	
	@Override
	public LiveRoomInfo getRoomInfo(){
		return mLiveRoomInfo;
	}
	
	@Override
	public LiveRecorderConfig getConfig(){
		// When no config is set, each call returns a new default instance that is not stored.
		return mRecorderConfig != null ? mRecorderConfig : new LiveRecorderConfig();
	}
	
	@Override
	public void onRecorderCallback(final int something, Object...args){
		switch(something){
		case 0:
			// Streaming starts only when the network dialog is not showing.
			if (mLiveRoomDialogHelper.isNetworkViewShowing()){
				
			}else{
				mLiveRecorder.startStream();
			}
			
			break;
		case 1:
			
			beginChronometer();
			startThreadToSaveRecorderInformation();
			break;
		case 2:
			// Codes 4, 5 and 6 are initialization failures that force the host to recreate the
			// live room. Code 3 and unknown codes are ignored.
			mLiveRoomDialogHelper.showNetWorkDialog(this, null, 0);
			break;
		case 4:
			
			mLiveRoomDialogHelper.showMustLiveDialog(this, "编码器初始化失败，如果您选择的是硬编码，请切到软编码重新创建直播");
			break;
		case 5:
			
			mLiveRoomDialogHelper.showMustLiveDialog(this, "麦克风初始化失败，请到系统设置里确认打开人人客户端的录音权限，然后重新创建直播");
			break;
		case 6:
			
			mLiveRoomDialogHelper.showMustLiveDialog(this, "相机初始化失败，请到系统设置里确认打开人人客户端的相机使用权限，然后重新创建直播");
			break;
		default:
			break;
		}
	}
	@Override
	public void onLiveCallerCallback(int what,Object... objects){
		// The connect helper sees every caller event before this activity handles it.
		if (mConnectHelper != null){
			mConnectHelper.onLiveCallerCallback(what, objects);
		}
		switch (what) {
		case 0:
			
			break;
		}
	}
	/**
	 * Shows the rise of the gift total as a floating "+N" label. The first call with a zero or
	 * negative stored total only records a baseline and shows nothing, and an unchanged total
	 * returns early. For example, a stored 120 and a new 150 give "+30", and 150 becomes the new
	 * baseline.
	 */
	private static void starShineCountAnim(final LiveRecorderActivity mainFg, final long currentCount) {
		if (mainFg.lastTotalGiftAmount <= 0) {
			mainFg.lastTotalGiftAmount = currentCount;
			return;
		}
		final long count = currentCount - mainFg.lastTotalGiftAmount;
		if (count == 0) {
			return;
		}
		mainFg.lastTotalGiftAmount = currentCount;

		mainFg.mTotalGiftAmountAnim.setVisibility(View.VISIBLE);
		final int[] location = new int[2];
		mainFg.mTotalGiftAmount.getLocationOnScreen(location);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFg.mTotalGiftAmountAnim.getLayoutParams();
		// Lines the floating label up 15dp left of where the total text currently sits on screen,
		// so the total must already be laid out.
		layoutParams.leftMargin = location[0] - DisplayUtil.dip2px(15);
		mainFg.mTotalGiftAmountAnim.setLayoutParams(layoutParams);
		mainFg.mTotalGiftAmountAnim.setText("+" + Long.toString(count));
		AnimatorSet animatorSet = new AnimatorSet();
		// Over 2000 ms the label rises 25dp while fading in and back out.
		Animator animator = ObjectAnimator.ofFloat(mainFg.mTotalGiftAmountAnim, "translationY", 0, -DisplayUtil.dip2px(25));
		Animator animator1 = ObjectAnimator.ofFloat(mainFg.mTotalGiftAmountAnim, "alpha", 0.0f, 1.0f, 0.0f);
		animatorSet.playTogether(animator, animator1);
		animatorSet.setDuration(2000);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The total text keeps the highlight color only while the label animates, and
				// returns to white at the end.
				mainFg.mTotalGiftAmount.setTextColor(mainFg.getResources().getColor(R.color.video_music_kind_line));
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mainFg.mTotalGiftAmount.setTextColor(mainFg.getResources().getColor(R.color.white));
				mainFg.mTotalGiftAmountAnim.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}
	public void getUserListData(){
		
	    //加载最近来访用户
		final INetResponse response = new INetResponse() {
			public void response(final INetRequest req, final JsonValue result_json) {
				JsonObject jsonObject = (JsonObject) result_json;
				// Parsing runs on the response thread. Only the view and list updates are posted
				// to the UI thread, and only for error-free responses.
				if(LiveMethods.noError(req, jsonObject)){
					final long auidenceCount = jsonObject.getNum("view_count");
					final JsonArray roomUserInfoErrorList = jsonObject.getJsonArray("roomUserInfoResponseList");
					final ArrayList<LiveRoomAudienceModel> tempList = new ArrayList<LiveRoomAudienceModel>();
					tempList.clear();
					if(roomUserInfoErrorList != null){
						for(int i = 0, n = roomUserInfoErrorList.size(); i < n; i++){
							JsonObject userObject = (JsonObject) roomUserInfoErrorList.get(i);
							tempList.add(LiveRoomAudienceModel.getModel(userObject));
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					          //观看人数
				            audienceCountTV.setText(""+DataService.dataProcess(auidenceCount));
				            	mLiveRoomInfo.audienceCount=auidenceCount;
								audienceList.clear();
								audienceList.addAll(tempList);
							if(mLiveRoomAudienceListAdapter != null){
								mLiveRoomAudienceListAdapter.audiencesList.clear();
								mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
								mLiveRoomAudienceListAdapter.notifyDataSetChanged();
							} else {
								mLiveRoomAudienceListAdapter = new LiveRoomAudienceListAdapter(LiveRecorderActivity.this);
								mLiveRoomAudienceListAdapter.audiencesList.clear();
								mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
								audiencesListView.setAdapter(mLiveRoomAudienceListAdapter);
								mLiveRoomAudienceListAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		};
		// No request is sent until the room info is set. At most 20 users are requested.
		if (mLiveRoomInfo!=null) {
			RoomUserService.getNRoomUserList(20, mLiveRoomInfo.id, 0, false, response);
		}
	}

}
