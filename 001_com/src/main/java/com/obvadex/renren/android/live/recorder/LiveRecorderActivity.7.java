package com.obvadex.renren.android.live.recorder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.service.RecorderDataSaveHelper;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext ,OnLiveRecorderCallback,OnKSYLiveCallerCallback {
	public LiveRecorderConfig mRecorderConfig;
	public LiveRoomInfo mLiveRoomInfo;
	private boolean isRequest = false;
	private String mSelectedTag = "";
	public LiveRoomAudienceModel masterInfoModel;
	public ExecutorService pool = Executors.newFixedThreadPool(4 );
	public boolean liveRoomStop = false;
	private HListView audiencesListView;
	private ListView commentListView;
	private LiveGiftShowViewHolder viewHolder1, viewHolder2, viewHolder3;
	public LiveGiftShowManager liveGiftShowManager;
	private LiveNoticeShowManager noticeManager;
	private LiveCommentManager commentManager;
	private GiftBarrageView containerView;
	private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;

	private ApngSurfaceView mGiftApngSurfaceView;
	private ApngSurfaceView mRideApngSurfaceView;
	/**
	 * commentManager and the three view holders must already exist. The gift list and durations
	 * are fetched last because their results go into liveGiftShowManager.
	 */
	private void initGiftShowManager() {
		liveGiftShowManager = new LiveGiftShowManager(viewHolder1, viewHolder2, viewHolder3, this, mLiveRoomInfo,containerView,mGiftApngSurfaceView,mRideApngSurfaceView);
		liveGiftShowManager.setLiveCommentManager(commentManager);
		viewHolder1.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
		viewHolder2.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
		viewHolder3.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
		commentManager.setGiftManager(liveGiftShowManager);
		liveGetGiftList();
		getMoreGiftDuration();
	}


	private void initNoticeManager() {
		// The manager is created only once, even if this is called again.
		if(noticeManager == null) {
			noticeManager = new LiveNoticeShowManager(this, mLiveRoomInfo,noticeContainerView,noticeContainerView1,true);
		}
	}



	public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();

	//连刷时间
	private void getMoreGiftDuration(){
		ServiceProvider.getClientConfig(false,"gift_batch_count_list",null, new INetResponseWrapperForLive() {
			@Override
			public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
				if(jsonObject != null && jsonObject.containsKey("content")){

					String contentStr = jsonObject.getString("content");

					handleNumCount(contentStr);
				}
			}
		});
	}

	private void handleNumCount(String strs){
		if(!TextUtils.isEmpty(strs)){

			// The content is comma-separated "count:duration" pairs. For example, "10:3,30:5"
			// yields two entries.
			String[] allStr = strs.split(",");

			for(String str : allStr){
				if(!TextUtils.isEmpty(str)){
					ConfigNumDataInfo info = new ConfigNumDataInfo();
					String[] numDuration = str.split(":");

					// An entry without a colon or with a non-number is skipped by this catch.
					// Valid entries are appended, so repeated calls add to the existing list.
					try {
						info.numCount = Integer.parseInt(numDuration[0]);
						info.duration = Integer.parseInt(numDuration[1]);
						configNumDataInfos.add(info);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			// This is passed even when every entry failed and the list is empty.
			liveGiftShowManager.setMoreGiftsDuration(configNumDataInfos);

		}
	}
	private RecorderDataSaveHelper mRecorderDataSaveHelper;
	/**
	 * 获取intent数据
	 * @param from
	 */
	private void getExtras(Bundle from){
		masterInfoModel = new LiveRoomAudienceModel();
		mRecorderConfig = new LiveRecorderConfig();
		mLiveRoomInfo = new LiveRoomInfo();
		mLiveRoomInfo.playerName = Variables.user_name;
		if(from != null) {
			/**
			 *现在进入这个Activity有两种情况
			 * 一种是开始直播
			 * 另一种是断电，闪退，关机之后重启恢复直播
			 */
			if(from.getString("from") != null){
				//断电，闪退，关机之后重启恢复直播的情况进入
				mLiveRoomInfo.id = mRecorderDataSaveHelper.getLiveRoomID();
				mLiveRoomInfo.activityId = mRecorderDataSaveHelper.getActivityID();
				mLiveRoomInfo.pushUrl = mRecorderDataSaveHelper.getPushUrl();
				// The elapsed live time continues from the last saved value instead of restarting
				// at 0.
				timeSeconds  = mRecorderDataSaveHelper.getCalculateTime();
				Log.v("unplannedOutages", "currentDuring=>" + timeSeconds);
				Log.v("unplannedOutages", "liveRoomId=>" + mLiveRoomInfo.id);
				Log.v("unplannedOutages", "activityId=>" + mLiveRoomInfo.activityId);
				if(mRecorderDataSaveHelper.isHardwareEncode()){
					mRecorderConfig.setEncodeMethod(0);
				}else {
					mRecorderConfig.setEncodeMethod(1);
				}
				mLiveRoomInfo.ksyLiveCallAuthUrl = mRecorderDataSaveHelper.getLiveCallAuthUrl();
				LiveHeart.clearData(this);
				// On recovery, the player identity is taken from the currently logged-in user.
				mLiveRoomInfo.playerId = Variables.user_id;
				mLiveRoomInfo.headUrl = Variables.head_url;
				mLiveRoomInfo.playerName = Variables.user_name;
				checkRoomCondition();
			}else {
				//首次直播
				mLiveRoomInfo.coverImgUrl = from.getString("coverImgUrl");
				mLiveRoomInfo.lbsJson = from.getString("lbsJson");
				mLiveRoomInfo.playerId = from.getInt("playerId");
				mLiveRoomInfo.headUrl = Variables.head_url;
				masterInfoModel.userId = mLiveRoomInfo.playerId;
				masterInfoModel.headUrl = Variables.head_url;
				mLiveRoomInfo.id = from.getLong("liveRoomId");
				mLiveRoomInfo.activityId = from.getString("activityId");
				mLiveRoomInfo.title = from.getString("title");
				mLiveRoomInfo.liveState = from.getInt("liveState");
				mLiveRoomInfo.gapState = from.getInt("gagState");
				mSelectedTag = from.getString("select_tag");
				mLiveRoomInfo.pushUrl = from.getString("push_url");
				mLiveRoomInfo.ksyLiveCallAuthUrl = from.getString("live_call_auth_url");
                if (from.containsKey("recorder_config"))
                    mRecorderConfig = from.getParcelable("recorder_config");
                Log.d("LiveRecorderActivity", "getExtras activityId = " + mLiveRoomInfo.activityId);
            }
        }
        // This runs after both paths, so low quality caps the bitrates of a restored or passed
        // config too: max 500, initial 350, min 200.
        if (!SettingManager.getInstance().isLiveQualityHigh()) {
            mRecorderConfig.setMaxVideoBitrate(500);
            mRecorderConfig.setInitVideoBitrate(350);
            mRecorderConfig.setMinVideoBitrate(200);
        }
    }

	/**
	 * 检查直播间状态，直播已结束或网络出错时回到首页
	 */
	public void checkRoomCondition() {
		LiveRoomService.getRoomCondition(mLiveRoomInfo.id,(int) Variables.user_id,0,(int)Variables.user_id,-1,false, new INetResponse() {
			@Override
			public void response(INetRequest iNetRequest, JsonValue jsonValue) {
				Methods.logInfo("LiveRoomState", jsonValue.toString());
				JsonObject result = (JsonObject) jsonValue;
				if (LiveMethods.noError(iNetRequest, result)) {
					long room_state = result.getNum("room_state");
					// Any non-zero room_state means the live has ended, so the recovery data is
					// cleared and the user returns to the desktop.
					if(room_state != 0){
						Methods.showToast("本次直播已经结束~", true);
						clearPFData();
						Intent intent = new Intent(LiveRecorderActivity.this,NewDesktopActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (Methods.isNetworkError(result)) {
					Intent intent = new Intent(LiveRecorderActivity.this, NewDesktopActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 清空数据恢复
	 */
	public void clearPFData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mRecorderDataSaveHelper != null) {
					// The flag is cleared before the data is wiped, so any saveToSF run still
					// queued on the UI thread skips writing and cannot restore the cleared values.
					permitToWrite = false;
					mRecorderDataSaveHelper.clearData();
				}
			}
		});
	}
	/**
	 * 每隔5s向本地存储一次数据，
	 * 由某种情况导致区闪退，关机之后重启恢复时使用
	 */
	public void startThreadToSaveRecorderInformation() {
		if(pool != null && !pool.isShutdown() && permitToWrite && !liveRoomStop) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					// The loop keeps writing every 5 seconds until permitToWrite is cleared or
					// liveRoomStop is set. An interrupt only cuts one sleep short and does not end
					// the loop.
					while (permitToWrite && !liveRoomStop){
						saveToSF();
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 将数据保存至本地
	 */
	public void saveToSF() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flags are checked again because they may have changed between posting this
				// runnable and running it.
				if(permitToWrite && !liveRoomStop){
					mRecorderDataSaveHelper.getEditorBegin();
					mRecorderDataSaveHelper.putActivityID(mLiveRoomInfo.activityId);
					mRecorderDataSaveHelper.putLiveRoomID(mLiveRoomInfo.id);
					mRecorderDataSaveHelper.putPushUrl(mLiveRoomInfo.pushUrl);
					mRecorderDataSaveHelper.putCalculateTime(timeSeconds);
					mRecorderDataSaveHelper.putCurrentTime(System.currentTimeMillis());
					// Encode method 0 is stored as hardware encoding; getExtras maps it back to 0
					// or 1 on recovery.
					mRecorderDataSaveHelper.setIsHardwareEncode(mRecorderConfig.getEncodeMethod() == 0);
					mRecorderDataSaveHelper.putLiveCallAuthUrl(mLiveRoomInfo.ksyLiveCallAuthUrl);
					// This is checked once more right before the commit, so a stop flagged during
					// the puts drops the batch.
					if(permitToWrite && !liveRoomStop)
					mRecorderDataSaveHelper.commitEnd();
				}
			}
		});
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("LiveRecorderActivity", "onSaveInstanceState");
	}


	private void initBindListeners() {
		audiencesListView.setOnItemClickListener(new com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(com.obvadex.renren.android.friends.at.view.AdapterView<?> parent, View view, int position, long id) {

				LiveRoomAudienceModel  model = audienceList.get(position);
				showPersonalInfoDialog(model);
			}
		});
		commentListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped row to the comment index one lower, clamped at zero, so rows 0
				// and 1 both open comment 0 and row 3 opens comment 2.
				int location = position - 1 <= 0 ? 0 : position - 1;

				LiveCommentData data = commentManager.commentDatas.get(location);
				// Comments without a positive user id, such as system lines, open no profile
				// dialog.
				if(data.userId <= 0){
					return;
				}

				LiveRoomAudienceModel  model = new LiveRoomAudienceModel();
				model.headUrl = data.headUrl;
				model.userId = data.userId;
				model.name = data.userName;

				showPersonalInfoDialog(model);
			}
		});

	}

	public void showPersonalInfoDialog(LiveCommentData data){
		LiveRoomAudienceModel  model = new LiveRoomAudienceModel();
		model.headUrl = data.headUrl;
		model.userId = data.userId;
		model.name = data.userName;
		showPersonalInfoDialog(model);
	}
	private void showPersonalInfoDialog(LiveRoomAudienceModel model) {
		// While isRequest is true, further taps are ignored, so only one profile request runs at a
		// time.
		if(!isRequest) {
			isRequest = true;
			getPeronalInfo(model);
		}
	}




	private ArrayList<LiveRoomAudienceModel> audienceList = new ArrayList<>();
	private long timeSeconds = 0;

	private boolean permitToWrite = true;
}
