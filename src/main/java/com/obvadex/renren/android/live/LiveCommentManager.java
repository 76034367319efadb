/*
 * Runs the comment list of a live or replay room. Producers push LiveCommentData into the blocking
 * deque tempCommentDatas. A Timer task started from init takes one item every INTERVAL ms and
 * posts it to the UI thread, which appends it to commentDatas (the adapter's data) and hands it to
 * the danmu and entrance-animation managers; the task then auto-scrolls or updates the
 * unread-count badge. The scroll listener sets isScroll, isLastRow and lastVisibleItem, which the
 * timer task reads. Fetching goes through a CommentHelper chosen by setIsVod, and comment mode
 * moves stayForMove into a FullScreenGuideView overlay and back.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.comment.Danmu.DanmuShowManager;
import com.obvadex.renren.android.live.comment.LiveUserAnimUtil;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.manager.LiveRoomDialog;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.util.DoubleEndedArrayList;
import com.obvadex.renren.android.live.util.NameUtil;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 直播评论管理器
 */
public class LiveCommentManager {

	private static String TAG = "LiveCommentManager";

	public static final int LIVEVIDEOCOMMENT = 39;
	public static final int MAX_LENGTH = 140;
	private Handler handler;
	private LiveGiftShowManager mLiveGiftShowManager;
	/**
	 * Built in init, fed entrance animations by the timer task, and destroyed and set to null in
	 * stopDisplayComment.
	 */
	public LiveComingViewManager mLiveComingViewManager;

	/**
	 * Null until setIsVod runs, so startFirstRequest, getAudienceComingInfo, getShareRoomInfo and
	 * handlePullCommentMessage must be called after it.
	 */
	public CommentHelper commentHelper;

	/**
	 * Each constructor assigns this as its last step, so it holds the most recently built manager;
	 * stopDisplayComment sets it back to null.
	 */
	private static LiveCommentManager liveCommentManager;
	/**
	 * Number of header rows in the ListView (just headView), so list position = data index +
	 * HEADVIEWNUM.
	 */
	public static final int HEADVIEWNUM = 1;
	
	/**
	 * Returns null before any manager is constructed and after stopDisplayComment.
	 */
	public static LiveCommentManager getCurrentInstance() {
		return liveCommentManager;
	}
	
	LiveRoomDialog commentShowDialog;
	FullScreenGuideView commentShowView;
	
	/**
	 * The delay comes first. The runnable is posted on commentRootLayout and silently dropped when
	 * the activity has been collected or the layout was released by stopDisplayComment.
	 */
	public void postDelayed(long l,Runnable runnable){
		if(mWeakReferenceActivity!=null&&mWeakReferenceActivity.get()!=null){
			if(commentRootLayout!=null){
				commentRootLayout.postDelayed(runnable, l);
			}
		}
	}

	private DanmuShowManager mDanmuShowManager ;

	/**
	 * 提供服务的 直播数据模型
	 */
	private LiveRoomAudienceModel mMasterModel;

	/**
	 * Its level, VIP and guard data are copied into the user's own queued comments and passed to
	 * LiveRoomAudienceModel.upDateLocalData for every dispatched comment; a null model skips the
	 * copying.
	 */
	public void setMasterModel(LiveRoomAudienceModel masterModel) {
		mMasterModel = masterModel;
	}

	/**
	 * When the list is empty, a system welcome entry (type 2, userId -1) is put at its head before
	 * the views are set up. The activity is taken from the fragment, and the fragment is later
	 * used for layout choice, adapter creation and the unread threshold.
	 */
	public LiveCommentManager(LinearLayout commentRootLayout, BaseLiveRoomFragment fragment,int type){
		if(commentDatas.size()==0){
			LiveCommentData liveCommentData = new LiveCommentData();
			liveCommentData.changeType(2);
			liveCommentData.userId = -1L;
			liveCommentData.userName = "人人直播";
			liveCommentData.commentText = "欢迎各位来到直播间，直播内容包括任何低俗和暴露的内容将会被封禁账号，安全部门会24小时巡查哦~";
			commentDatas.addFirst(liveCommentData);
		}
	
		this.commentRootLayout = commentRootLayout;
		this.mBaseLiveRoomFragment = fragment;
		LiveVideoActivity activity = fragment.mActivity;
		mWeakReferenceActivity = new WeakReference<Activity>(activity);
		init(type);
		liveCommentManager = this;
	}

	/**
	 * Variant with no fragment: mBaseLiveRoomFragment stays null, so init uses the 185dp list
	 * height unless the activity is a LiveRecorderActivity, and the unread threshold stays at 7.
	 */
	public LiveCommentManager(LinearLayout commentRootLayout, Activity activity,int type) {
		if (commentDatas.size() == 0) {
			LiveCommentData liveCommentData = new LiveCommentData();
			liveCommentData.changeType(2);
			liveCommentData.userId = -1L;
			liveCommentData.userName = "人人直播";
			liveCommentData.commentText = "欢迎各位来到直播间，直播内容包括任何低俗和暴露的内容将会被封禁账号，安全部门会24小时巡查哦~";
			commentDatas.addFirst(liveCommentData);
		}
		this.commentRootLayout = commentRootLayout;
		mWeakReferenceActivity = new WeakReference<Activity>(activity);
		init(type);
		liveCommentManager = this;
	}
	/**
	 * Held weakly so the manager does not keep a finished activity alive; every UI path checks
	 * get() before using it.
	 */
	private WeakReference<Activity> mWeakReferenceActivity;
	private LinearLayout commentRootLayout;
	private BaseLiveRoomFragment mBaseLiveRoomFragment ;

	private ListView commentListView;
	private TextView commentNum;

	/**
	 * The view that moves between commentRootLayout and the overlay's linearLayout when switching
	 * modes; an empty commentRootLayout marks that it is in the overlay.
	 */
	private LinearLayout stayForMove;

	private Handler commentHandler;

	private CommentAdapter commentAdapter;
	/**
	 * A plain list, so adding a user twice needs two removals before isGaged returns false.
	 */
	private List<Long> fobbiddenUsers = new ArrayList<Long>();

	/**
	 * One Timer runs the dispatch task; after stopDisplayComment cancels and drops it, ticking
	 * cannot be restarted on this instance.
	 */
	public Timer timer = new Timer();

	private TimerTask timerTask;

	/**
	 * When true, timer ticks return at once until LiveVideoPlayerManagerProxy.beginPlay is set, so
	 * replay comments wait in the queue until playback starts.
	 */
	private boolean isVOD = false;
	/**
	 * Read once when the task is scheduled; with 50 ms and one item per tick, at most 20 queued
	 * items reach the list per second.
	 */
	public static long INTERVAL = 50;

	/**
	 * Adapter-backed display list; items are appended on the UI thread in dispatchData.
	 * getRightSize, getRightPosition and getFullPosition convert between its index schemes for the
	 * unread count.
	 */
	public DoubleEndedArrayList<LiveCommentData> commentDatas = new DoubleEndedArrayList<LiveCommentData>();

	/**
	 * Thread-safe pending queue. Incoming data is added at the tail, while the user's own comments
	 * and guard entrances go to the head so the next tick shows them first; only the timer task
	 * takes from it.
	 */
	LinkedBlockingDeque<LiveCommentData> tempCommentDatas = new LinkedBlockingDeque<LiveCommentData>();

	private boolean isNeedDisplayMore = true;

	/**
	 * Empty header row added before the adapter; doWhenHistoryDataBack clears its text.
	 */
	private TextView headView;

	/**
	 * Auto-scroll switch: turned off when the user touches the list, and back on when it comes to
	 * rest on the last row or the unread badge is tapped.
	 */
	public boolean isScroll = true;

	public boolean isLastRow = false;

	public boolean isFirstRow = false;

	/**
	 * Highest data position the user has seen; it only grows in onScroll and starts at -1, and the
	 * badge count is getRightSize() - (lastVisibleItem + 1).
	 */
	public int lastVisibleItem = -1;

	public boolean isUserFinger = false;

	private boolean once = false;

	private long lastCommentId = 0;

	private int lastNum = -1;
	/**
	 * getRightSize value at the last auto-scroll, so the timer scrolls only when that count
	 * changes.
	 */
	private int lastNewCommentListSize = 0;

	public boolean isCommentMode = false;

	int originalBottom = Methods.computePixelsWithDensity(60);

	/**
	 * The guard reduces to "the weak reference is set and the activity is alive". When it fails,
	 * no views, adapter, danmu manager or timer are created, and later calls that use them are not
	 * prepared.
	 */
	private void init(int type) {
		if(mWeakReferenceActivity!=null&&(mWeakReferenceActivity==null||mWeakReferenceActivity.get()!=null)){
			commentNum = (TextView) commentRootLayout
					.findViewById(R.id.unDisplayCommentNum);
			commentListView = (ListView) commentRootLayout
					.findViewById(R.id.audience_comment_list_view);
			headView = new TextView(mWeakReferenceActivity.get());
			stayForMove = (LinearLayout) commentRootLayout
					.findViewById(R.id.stayForMove);

		    mLiveComingViewManager=new LiveComingViewManager(mWeakReferenceActivity,commentRootLayout,type);
			// The list height depends on context: 165dp in the recorder, 195dp (and the badge
			// pulled up by 20dp) when the fragment's sourceState is 1, otherwise 185dp. The right
			// margin is 20% of the portrait width in every case, for example 216px on a 1080px
			// screen. The list's parent must use FrameLayout.LayoutParams for these casts.
			if(mWeakReferenceActivity.get() instanceof LiveRecorderActivity){
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
				layoutParams.height = Methods.computePixelsWithDensity(165);
				layoutParams.rightMargin =(int) (0.2f*Variables.screenWidthForPortrait) ;
				commentListView.setLayoutParams(layoutParams);
			}else if(mBaseLiveRoomFragment!=null&&mBaseLiveRoomFragment.mLiveRoomInfo.sourceState==1){
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
				layoutParams.height = Methods.computePixelsWithDensity(195);
				layoutParams.rightMargin =(int) (0.2f*Variables.screenWidthForPortrait) ;
				commentListView.setLayoutParams(layoutParams);
				
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) commentNum.getLayoutParams();
				layoutParams2.topMargin=Methods.computePixelsWithDensity(-20);
				commentNum.setLayoutParams(layoutParams2);
			}else{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
				layoutParams.height = Methods.computePixelsWithDensity(185);
				layoutParams.rightMargin =(int) (0.2f*Variables.screenWidthForPortrait) ;
				commentListView.setLayoutParams(layoutParams);
			}
			
			
			
			headView.setTextColor(Color.rgb(255, 255, 255));
			headView.setTextSize(12);
			
			// The header is added here, before the posted runnable sets the adapter, which older
			// ListView versions require.
			commentListView.addHeaderView(headView);
			
			commentListView.setItemsCanFocus(true);
			commentListView.setFocusable(false);
			commentListView.setAddStatesFromChildren(true);
			commentListView.setFocusableInTouchMode(false);
			commentListView.setVerticalFadingEdgeEnabled(false);
			commentListView.setDivider(null);
			commentListView.setHeaderDividersEnabled(false);
			commentListView.setFooterDividersEnabled(false);
			
			commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// A touch stops auto-scroll; going idle re-enables it only if onScroll
							// last saw the final row, so a user reading older comments is not
							// pulled down.
							switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 静止时
								Log.v(TAG+"a", "SCROLL_STATE_IDLE");
								if (isLastRow) {
									isScroll = true;
									Log.v(TAG,"允许滚动");
								}
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触动时
								Log.v(TAG+"a", "SCROLL_STATE_TOUCH_SCROLL");
								isUserFinger = true;
								isScroll = false;
								Log.v(TAG,"不允许滚动");
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 被惯性作用时
								Log.v(TAG+"a", "SCROLL_STATE_FLING");
								break;
							default:
								break;
							}
						}
	
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							Log.v(TAG+"a", "onScroll");
							Log.v(TAG,"firstVisibleItem: "+firstVisibleItem+" visibleItemCount: "
								+ visibleItemCount + " totalItemCount: " + totalItemCount+" 中的数据："+commentDatas.size());
							
							// ss is one past the last visible list position, so it equals
							// totalItemCount exactly when the last row is on screen: first 3, 5
							// visible and total 8 gives true.
							int ss = firstVisibleItem + visibleItemCount;
							if (ss == totalItemCount && totalItemCount > 0) {
								isLastRow = true;
								Log.v(TAG, "滚动到最后一行");
							} else {
								isLastRow = false;
							}
							
							// Positions 0 (header) and 1 (first comment) both count as the top.
							if (firstVisibleItem <= LiveCommentManager.HEADVIEWNUM) {
								isFirstRow = true;
								Log.v(TAG,"滚动到第一行");
							} else {
								isFirstRow = false;
							}
							
							int position = -1;
							if (totalItemCount > 0 && ss <= totalItemCount) {
								int temp = ss;
								if(temp < LiveCommentManager.HEADVIEWNUM){
									temp = LiveCommentManager.HEADVIEWNUM;
								}
								
								if(temp> commentDatas.size()+LiveCommentManager.HEADVIEWNUM){
									temp =commentDatas.size()+LiveCommentManager.HEADVIEWNUM;
								}
								
								// The header row takes list position 0, so ss counts rows through
								// the last visible one, and temp - 1 - HEADVIEWNUM is that row's
								// data index. temp is first clamped to between HEADVIEWNUM and
								// commentDatas.size() + HEADVIEWNUM. With firstVisibleItem 3 and 5
								// rows visible, ss is 8 and data index 6 is passed on.
								position = commentDatas.getRightPosition(temp - 1 - LiveCommentManager.HEADVIEWNUM);
								
								Log.v(TAG, "temp:"+ temp + "  commentDatas.getRightPosition："+position);
							}

							// Only increases, so scrolling back up never raises the unread count
							// again.
							if (position > lastVisibleItem) {
								lastVisibleItem = position;
							} 
								Log.v(TAG, "lastVisibleItem："+lastVisibleItem);
						}
					});
			// The adapter is wired via runOnUIThread; when init already runs on the UI thread,
			// Activity.runOnUiThread executes it immediately.
			commentAdapter = new CommentAdapter(mWeakReferenceActivity.get(),mBaseLiveRoomFragment);
			runOnUIThread(new Runnable() {
				
				@Override
				public void run() {
					commentAdapter.setCommentDatas(commentDatas);
					commentListView.setAdapter(commentAdapter);
					commentAdapter.notifyDataSetChanged();
				}
			});
			// Started only after the adapter exists; the task itself also tolerates a missing
			// adapter through notifyDataSetChanged's null check.
			scrollListViewManager();
			commentNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Jumps to the end and sets lastVisibleItem to getRightSize() - 1, which
						// makes the unread count 0. It then hides the badge and turns auto-scroll
						// back on.
						commentListView.setSelection(commentDatas.size() + 1);
						lastVisibleItem = commentDatas.getRightSize()  - 1 ;
						commentNum.setVisibility(View.GONE);
						isScroll = true;
					}
				});
			// Danmu overlays are drawn in the outer FrameLayout around the list.
			mDanmuShowManager = new DanmuShowManager((FrameLayout)commentRootLayout.findViewById(R.id.comment_list_outer_framelayout));
		}

	}

	/**
	 * Enqueue at the tail only; the list changes later, one item per timer tick, in the same order
	 * as comments added through addData.
	 */
	public void addGiftData(LiveCommentData giftData) {
		tempCommentDatas.add(giftData);
	}

	public void addGiftData(ArrayList<LiveCommentData> giftDatas) {
		tempCommentDatas.addAll(giftDatas);
	}

	public void addData(LiveCommentData commentData) {
		tempCommentDatas.add(commentData);
	}

	public void addData(ArrayList<LiveCommentData> commentList) {
		tempCommentDatas.addAll(commentList);
	}

	/**
	 * Does nothing while auto-scroll is off. Otherwise it clamps position to
	 * 0..commentDatas.size() and adds the header offset: with 10 comments, 15 becomes 10 and the
	 * list scrolls to position 11.
	 */
	public void scrollListView(int position) {
		if (commentListView != null) {
			if (isScroll) {
				if (position > commentDatas.size()) {
					position = commentDatas.size() ;
				}
				if (position < 0) {
					position = 0 ;
				}
				final int pos = position;
				runOnUIThread(new Runnable() {
					
					@Override
					public void run() {
						if(commentListView!=null){
							commentListView.smoothScrollToPosition(pos+ HEADVIEWNUM);
						}
					}
				});
			}

		}

	}
	/**
	 * Activity.runOnUiThread runs the task at once on the UI thread and posts it from other
	 * threads; when the activity is gone the task is dropped.
	 */
	public void runOnUIThread(Runnable runabble){
		
		if(mWeakReferenceActivity!=null&&mWeakReferenceActivity.get()!=null){
			mWeakReferenceActivity.get().runOnUiThread(runabble);
		}
		
	}

	public void getAudienceComingInfo() {
		
		commentHelper.getNewAudienceInfo();
		
	}

	public void getShareRoomInfo() {
		
		 commentHelper.getShareRoomInfo();

	}

	/**
	 * Walks from the head and returns the id of the first type-1 comment that is not an own
	 * comment still waiting for its id (id 0 from addCommentFirst); returns -1 when none
	 * qualifies.
	 */
	public long getFirstCommentId() {

		for (int i = 0; i < commentDatas.size(); i++) {
			if (commentDatas.get(i).commentType == 1) {
				// 自己发送且还没有id的评论跳过
				if (commentDatas.get(i).userId != Variables.user_id
						|| (commentDatas.get(i).userId == Variables.user_id
								&& commentDatas.get(i).commentId > 0)) {
					return commentDatas.get(i).commentId;
				}
			}
		}
		return -1;
	}

	/**
	 * After history arrives, the header text is cleared, and with flag true the list scrolls to
	 * the first comment (list position 1), subject to isScroll.
	 */
	public void doWhenHistoryDataBack(final boolean flag) {

		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				headView.setText("");
				if (flag) {
					scrollListView(0);
				}
				
			}
		});
	}

	/**
	 * Becomes a no-op once stopDisplayComment has released commentRootLayout.
	 */
	public void notifyDataSetChanged() {
		if (commentRootLayout != null&&commentAdapter!=null) {
				commentAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Runs on the UI thread just before display: it passes the comment and the master model to
	 * LiveRoomAudienceModel.upDateLocalData, then cleans the user name through NameUtil.
	 */
	public void dispatchDataOtherNeed(LiveCommentData commentData) {
		if(commentData==null){
			Log.e(TAG, "怎么会为空？");
			return;
		}
		LiveRoomAudienceModel.upDateLocalData(commentData,mMasterModel);
		commentData.userName =NameUtil.removeSomeQueerChar(commentData.userName);
	}
	/**
	 * Called every tick, with null when the queue was empty. Only comments whose
	 * isShowInCommentArea() holds are appended, and of those showType 1 also go to danmu. The
	 * danmu dealWithShow step is posted on every tick regardless.
	 */
	public void dispatchData(final LiveCommentData commentData) {
		
		if(commentData!=null){
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				dispatchDataOtherNeed(commentData);
				if(commentData.isShowInCommentArea()){
					commentDatas.addLast(commentData);
					notifyDataSetChanged();
					if (mDanmuShowManager!=null&&commentData.showType==1) {
						mDanmuShowManager.addToTail(commentData);
					}
				}
				
			}
		});
		
		}
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (mDanmuShowManager!=null) {
					mDanmuShowManager.dealWithShow();
				}
			}
		});
		
	}
	

	/**
	 * Each tick, in order: take one queued item, post its display, queue and run entrance
	 * animations, auto-scroll if the count changed, then update the unread badge. It runs on the
	 * Timer thread, so sizes read here may not yet include the item just posted.
	 */
	public void scrollListViewManager() {

		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (isVOD && !LiveVideoPlayerManagerProxy.beginPlay) {
					return;
				}
				final LiveCommentData commentData = tempCommentDatas.pollFirst();
				
				dispatchData(commentData);
				
				// getAnimationAndShow runs for any non-null item, not only those that queued an
				// entrance animation.
				if(mLiveComingViewManager!=null&&commentData!=null){
					if(LiveUserAnimUtil.isShowEnterAnim(commentData)||LiveUserAnimUtil.isShowEnterAnimWithCar(commentData)){
						
						mLiveComingViewManager.addEnterAnimToDeque(commentData);
						
					}
					mLiveComingViewManager.getAnimationAndShow();
				}

				// Compares counts so a tick that adds nothing does not re-scroll: when the count
				// goes from 10 to 11, the list scrolls to 11 once.
				if (isScroll) {
					if(lastNewCommentListSize!=commentDatas.getRightSize()){
						lastNewCommentListSize = commentDatas.getRightSize();
						scrollListView(commentDatas.size());
					}
				}

				// The badge is considered only while unseen entries may exist and the list holds
				// more than 7 comments (8 when sourceState is 1). Example: getRightSize 12 and
				// lastVisibleItem 8 give a count of 3, shown only while auto-scroll is off.
				if (lastVisibleItem < commentDatas.getRightSize()) {
					int ss = commentDatas.getFullPosition(lastVisibleItem, false);
					int threshold = 7;
					if(mBaseLiveRoomFragment!=null&&mBaseLiveRoomFragment.mLiveRoomInfo.sourceState==1) {
						threshold=8;
					}
					if (ss >= 0 && commentDatas.size() > threshold
							&& ss <= commentDatas.size()-1) {
						runOnUIThread(new Runnable() {
							@Override
							public void run() {
								int temp = commentDatas.getRightSize() - (lastVisibleItem + 1) ;
								if (temp > 0 && !isScroll) {
									commentNum.setVisibility(View.VISIBLE);
									if(mWeakReferenceActivity!=null&&mWeakReferenceActivity.get()!=null){
										commentNum.setText(mWeakReferenceActivity.get()
												.getString(
														R.string.live_room_unread_comment_num,
														temp));
									}

								} else {
									commentNum.setVisibility(View.GONE);
								}
							}
						});
					
					}
				}
			}
		};
		timer.scheduleAtFixedRate(timerTask, 0, INTERVAL);

	}

	/**
	 * Creates the replay or live helper, gives it the room and player ids, and lets it prepare.
	 * Calling it again replaces the helper.
	 */
	public void setIsVod(boolean isVOD, long roomId, long uploadId) {
		this.isVOD = isVOD;
		if (isVOD){
			commentHelper = new VODCommentHelper(this);
		}else{
			commentHelper = new LiveCommentHelper(this);
		}
		commentHelper.roomId = roomId;
		commentHelper.playerId = uploadId;
		commentHelper.initBeforeGetData();
	}

	/**
	 * createTime becomes the replay helper's startTime and stopTime its duringTime; ignored for
	 * live rooms.
	 */
	public void setTime(long createTime, long stopTime) {
		 if (commentHelper instanceof VODCommentHelper) {
			 ((VODCommentHelper) commentHelper).startTime = createTime;
			 ((VODCommentHelper) commentHelper).duringTime = stopTime;
		 }
	}

	public void setEndTimeForDelayed(long time) {
		 if (commentHelper instanceof VODCommentHelper) {
			 ((VODCommentHelper) commentHelper).duringTime = time;
		 }
	}

	public void startFirstRequest() {
		commentHelper.getFirstData();
	}


	/**
	 * Resets scroll tracking, posts a clear of both the shown and pending lists, then asks the
	 * replay helper for data from seekTime. When called on the UI thread the clear runs at once,
	 * before the request.
	 */
	public void endSeek(final long seekTime) {
		if (commentHelper instanceof VODCommentHelper) {
			clearDataWhenSeekEnd();
			runOnUIThread (new Runnable() {
				@Override
				public void run() {
					commentDatas.clear();
					tempCommentDatas.clear();
					notifyDataSetChanged();
				}
			});
			
			((VODCommentHelper)commentHelper).getDataAfterSeek(seekTime);
			commentNum.setVisibility(View.GONE);
		}
	}

	/**
	 * The two writes to lastVisibleItem leave it at -1, so unread counting restarts.
	 * lastNewCommentListSize 0 makes the first new comments trigger an auto-scroll.
	 */
	public void clearDataWhenSeekEnd() {
		lastVisibleItem = 0;
		isLastRow = false;
		isFirstRow = true;
		lastCommentId = -1;
		lastNewCommentListSize = 0;
		lastVisibleItem = -1;
	}

	/**
	 * Pauses fetching in the replay helper; live rooms are unaffected, as with resumeGetData.
	 */
	public void stopGetData() {
		if (commentHelper instanceof VODCommentHelper) {
			((VODCommentHelper)commentHelper).setStopGetData(true);;
		}
	}

	public void resumeGetData() {
		if (commentHelper instanceof VODCommentHelper) {
			((VODCommentHelper)commentHelper).setStopGetData(false);;
		}
	}

	public void startDisplayComment() {
	}

	/**
	 * Teardown order: drop the static instance, stop the timer and its task, and destroy the
	 * entrance manager. List clearing and the replay helper's timer stop run in a UI-thread task,
	 * which runOnUIThread drops when the activity is gone. commentRootLayout is then released, so
	 * postDelayed and notifyDataSetChanged do nothing afterwards.
	 */
	public void stopDisplayComment() {
		
		liveCommentManager = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if(mLiveComingViewManager!=null){
			
			mLiveComingViewManager.destroy();
			
		}
		mLiveComingViewManager = null;
		commentHandler = null;
		
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				 commentDatas.clear();
				 commentAdapter.notifyDataSetInvalidated();
				 if (commentHelper instanceof VODCommentHelper) {
						((VODCommentHelper)commentHelper).deleteTimer();
				}
				
			}
		});

		commentRootLayout = null;
		Methods.logInfo("释放资源了", "释放资源了");

	}

	/**
	 * INVISIBLE keeps the comment area's layout space while hiding it.
	 */
	public void fobiddenDisplayComment() {
		commentRootLayout.setVisibility(View.INVISIBLE);
	}

	public void noFobiddenDisplayComment() {
		commentRootLayout.setVisibility(View.VISIBLE);
	}

	public void noDisplayMoreComment() {
		isNeedDisplayMore = false;
	}

	public void needDisplayMoreComment() {
		isNeedDisplayMore = true;
	}

	public void handlePullCommentMessage() {
		
		commentHelper.getCurrentData();
	}

	private double getDisplayCount(int lastOrFirstId) {
		double count;
		if (isVOD) {
			count = (Variables.screenHeightForPortrait - 200-56 - 200 - lastOrFirstId)
					/ 96.0;
		} else {
			count = (Variables.screenHeightForPortrait - 200 - 200 - lastOrFirstId)
					/ 96.0;
		}
		return count;
	}

	/**
	 * Only live rooms handle follow messages; the replay helper ignores the call.
	 */
	public void handlePullFollowMessage() {
		if (commentHelper instanceof LiveCommentHelper) {
			((LiveCommentHelper)commentHelper).handlePullFollowMessage();
		}
	}

	public void addGagedUsers(long userId) {
		if (fobbiddenUsers != null) {
			fobbiddenUsers.add(userId);
		}
	}

	public void removeGagedUsers(long userId) {
		if (fobbiddenUsers != null) {
			// Long.valueOf selects remove(Object), so the user id is removed by value instead of
			// being taken as a list index.
			fobbiddenUsers.remove(Long.valueOf(userId));
		}
	}

	public boolean isGaged(long userId) {
		// The long is boxed and compared with equals, so ids match by value.
		return fobbiddenUsers.contains(userId);
	}

	public boolean isGaged(LiveCommentData comment) {
		if (comment != null) {
			return fobbiddenUsers.contains(comment.userId);
		}
		return false;
	}

	public void addFirstComment() {
	}
	
	/**
	 * Builds a guard entrance entry (commentType 4, with car) from JSON and puts it at the head of
	 * the queue. talkString must parse to a JSON object, since the cast fails otherwise. isVip
	 * becomes 1 only for text that Boolean.parseBoolean reads as true, and a missing value gives
	 * 0.
	 */
	public void addGuardCommentFirst(String talkString){
		JsonObject json = (JsonObject) JsonParser.parse(talkString);
		if (json ==null){
		  return;
		}
		LiveCommentData data = new LiveCommentData();
		data.commentId = 0;
		data.guardHonorName = json.getString("honorName");
		data.carName = json.getString("carName");

		String isVip = json.getString("isVip");
		data.liveVipState = Boolean.parseBoolean(isVip) ? 1 : 0;
		data.vipUrlInfo.parseVipUrl(json,"guard talk");
		data.planetAndSaleUrlInfo.parsePlanetUrl(json,"guard talk");
		data.userName = json.getString("name");
		data.withCar = true;
		data.carVerb = json.getString("action");
		data.carName = json.getString("carName");
		data.carId = (int) json.getNum("carId");
		data.guardHonorName = json.getString("honorName");
		data.guardOrder = (int) json.getNum("honorOrder");
		data.isGuard = true;
		data.carType = 1 ;
		data.consumeLevelModel.starLevelStep = (int) json.getNum("imgLevel", 0);
		data.consumeLevelModel.starLevel = (int) json.getNum("level", 0);
		data.commentType = 4;
		// The text between the first '[' and the last ']' of the value's string form is passed to
		// JsonArray.parseArray. Each non-null element becomes an animation item with its url and
		// loop count, and null elements leave their slot null.
		JsonValue apngValue = json.getJsonValue("dynamicApng");
		if (apngValue != null) {
			String valueString = apngValue.toString();
			if (valueString.contains("[") && valueString.contains("]")) {
				valueString = valueString.substring(valueString.indexOf("[") + 1, valueString.lastIndexOf("]"));
				JsonArray apngs = JsonArray.parseArray(valueString);
				if (apngs != null && apngs.size() >= 1) {
					data.guardApngAnimItems = new GiftAnimItem[apngs.size()];
					for (int i = 0; i < apngs.size(); i++) {
						JsonObject apngJson = (JsonObject) apngs.get(i);
						if (apngJson != null) {
							String url = apngJson.getString("url");
							int count = (int) apngJson.getNum("count");
							data.guardApngAnimItems[i]= new GiftAnimItem();
							data.guardApngAnimItems[i].giftType = 256;
							data.guardApngAnimItems[i].actUrl = url;
							data.guardApngAnimItems[i].loopCount = count;
						}
					}
				}
			}
		}
		JsonValue dynamicValue = json.getJsonValue("dynamicUrl");
		if (dynamicValue != null) {
			String valueString = dynamicValue.toString();
			if (valueString.contains("[") && valueString.contains("]")) {
				valueString = valueString.substring(valueString.indexOf("[") + 1, valueString.lastIndexOf("]"));
				JsonArray dynamics = JsonArray.parseArray(valueString);
				if (dynamics != null && dynamics.size() >= 1) {
					data.guardAnimItems = new GiftAnimItem[dynamics.size()];
					for (int i = 0; i < dynamics.size(); i++) {
						JsonObject dynamicsJson = (JsonObject) dynamics.get(i);
						if (dynamicsJson != null) {
							String url = dynamicsJson.getString("url");
							int count = (int) dynamicsJson.getNum("count");
							data.guardAnimItems[i] = new GiftAnimItem();
							data.guardAnimItems[i].giftType = 256;
							data.guardAnimItems[i].actUrl = url;
							data.guardAnimItems[i].loopCount = count;
							// Only the last item of the dynamicUrl sequence is flagged to remove
							// its view.
							if (i == dynamics.size() - 1) {
								data.guardAnimItems[i].isRemoveView = true;
							}
						}
					}
				}
			}
		}
		tempCommentDatas.addFirst(data);

	}
	/**
	 * Local echo of the user's own comment with id 0, which getFirstCommentId skips. It takes the
	 * master model's styling when one is set and goes to the queue head so it shows on the next
	 * tick.
	 */
	public void addCommentFirst(String message) {
		LiveCommentData comment = new LiveCommentData();
		comment.headUrl = Variables.head_url;
		comment.userId = Variables.user_id;
		comment.commentText = message;
		comment.userName = Variables.user_name;
		comment.commentId = 0;
		if(mMasterModel!=null){
			comment.consumeLevelModel.copyContent(mMasterModel.consumeLevelModel);
			comment.liveVipCommentColor=mMasterModel.liveVipCommentColor;
			comment.liveVipState = mMasterModel.liveVipState;
			comment.vipUrlInfo.copy(mMasterModel.vipUrlInfo);
			comment.planetAndSaleUrlInfo.copy(mMasterModel.planetAndSaleUrlInfo);
			comment.isGuard = mMasterModel.isGuard;
			comment.activityMedalName = mMasterModel.activityMedalName;
		}
		if (commentDatas != null) {
			tempCommentDatas.addFirst(comment);
		}

	}
	
	/**
	 * Same as addCommentFirst, but showType 1 makes dispatchData also send it to the danmu manager
	 * when it is shown in the comment area.
	 */
	public void addDanmuCommentFirst(String message){
		LiveCommentData comment = new LiveCommentData();
		comment.headUrl = Variables.head_url;
		comment.userId = Variables.user_id;
		comment.commentText = message;
		comment.userName = Variables.user_name;
		comment.commentId = 0;
		comment.showType = 1;
		comment.isShowInCommentArea =true;
		if(mMasterModel!=null){
			comment.consumeLevelModel.copyContent(mMasterModel.consumeLevelModel);
			comment.liveVipCommentColor=mMasterModel.liveVipCommentColor;
			comment.liveVipState = mMasterModel.liveVipState;
			comment.vipUrlInfo.copy(mMasterModel.vipUrlInfo);
			comment.planetAndSaleUrlInfo.copy(mMasterModel.planetAndSaleUrlInfo);
			comment.isGuard = mMasterModel.isGuard;
			comment.activityMedalName = mMasterModel.activityMedalName;
		}
		if (commentDatas != null) {
			tempCommentDatas.addFirst(comment);
		}
	}
	

	LinearLayout linearLayout;
	/**
	 * Replaces any previous overlay, anchored to the decor view's showComment view, with a
	 * transparent background and no auto dismiss. Its dismiss listener restores common mode and
	 * the normal font size, and its show listener switches the adapter to comment-mode font; both
	 * reset the entrance manager's mode.
	 */
	public void createCommentView(){
		if(mWeakReferenceActivity!=null&&(mWeakReferenceActivity==null||mWeakReferenceActivity.get()!=null)){
			 
			 if (commentShowView!=null) {
					if (commentShowView.isShowing()) {
						commentShowView.dismiss();
						
					}
					commentShowView =null;
			}
			commentShowView = new FullScreenGuideView(mWeakReferenceActivity.get());
		 	commentShowView.mGuideRootView.setOnClickListener(null);
			commentShowView.mGuideRootView.setClickable(false);
			commentShowView.mGuideRootView.setLongClickable(false);

			commentShowView.setRootView(mWeakReferenceActivity.get().getWindow().getDecorView().findViewById(R.id.showComment));
			commentShowView.setBackgroundColor(0x00);
			commentShowView.setAutoDismiss(false);
			commentShowView.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
				@Override
				public void viewDismiss() {
					if (mLiveComingViewManager!=null) {
						mLiveComingViewManager.dismiss();
					}
					changeToCommonMode();
					
					commentAdapter.changeFontSize(false);
					notifyDataSetChanged();
					if (mLiveComingViewManager!=null) {
						mLiveComingViewManager.changeToCommentMode(false);
						mLiveComingViewManager.show();
					}
				}
			});
			commentShowView.setViewShowListener(new FullScreenGuideView.ViewShowListener() {
					@Override
					public void viewShow() {
						if (mLiveComingViewManager!=null) {
							mLiveComingViewManager.dismiss();
						}
						
						commentAdapter.changeFontSize(true);
						notifyDataSetChanged();
						if (mLiveComingViewManager!=null) {
							mLiveComingViewManager.changeToCommentMode(true);
							mLiveComingViewManager.show();
						}
					}
				});
			
			linearLayout = new LinearLayout(mWeakReferenceActivity.get());
			
			linearLayout.setBackgroundDrawable(mWeakReferenceActivity.get().getResources().getDrawable(R.drawable.live_comment_bg_mask));
			// linearLayout holds stayForMove while in comment mode and carries the mask
			// background.
			commentShowView.addView(linearLayout,Gravity.BOTTOM,0,0,0,0,null);
		}
	
	}
	
	

	
	/**
	 * Toggles: enters comment mode, or dismisses the overlay, whose dismiss listener returns to
	 * common mode.
	 */
	public void commentModeProcess() {
		if (!isCommentMode) {
			changeToCommentMode();
		} else if (commentShowView!=null) {
			commentShowView.dismiss();
			commentShowView=null;
		}
	}
	int height,width;
	/**
	 * Skips when the root is already empty, meaning stayForMove has been moved out. Height and
	 * width are recorded before removal so viewChangeInCommentMode can keep the root at its old
	 * size. The overlay's bottom margin is then set from the guess-game layout.
	 */
	public void changeToCommentMode() {
		if(commentRootLayout.getChildCount()<=0){return;}
		height = commentRootLayout.getHeight();
		width = commentRootLayout.getWidth();
		commentRootLayout.removeView(stayForMove);
		viewChangeInCommentMode();
		createCommentView();
		if(linearLayout!=null){
			linearLayout.addView(stayForMove);
			if(mWeakReferenceActivity!=null&&mWeakReferenceActivity.get()!=null){
				requestLayoutForCommentShowView(mWeakReferenceActivity.get().findViewById(R.id.live_guess_game_layout));
			}
		}
		commentShowView.show();
		isCommentMode = true;
	}
	
	
	/**
	 * 评论列表的底部边距为传入的可见控件高度与底部边距之和
	 * @param views
	 */
	public void requestLayoutForCommentShowView(View...views){
		// Example: one visible view with height 120 and bottomMargin 20 gives a bottom margin of
		// 140; hidden or null views add nothing. A negative sum, which can come from MATCH_PARENT
		// or WRAP_CONTENT heights, is clamped to 0. The linearLayout must be in a RelativeLayout
		// parent.
		if(commentShowView==null){return;}
		int bottom =0;
		if(views!=null){
			for (int i = 0; i < views.length; i++) {
				View view = views[i];
				if(view!=null){
					if(view.getVisibility()== View.VISIBLE){
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						bottom+=(layoutParams.height+layoutParams.bottomMargin);
					}
				}
			}
		} 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		layoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.height =(ViewGroup.LayoutParams.WRAP_CONTENT);
		Log.v(TAG, "bottom"+bottom);
		layoutParams.bottomMargin=(bottom<=0?0:bottom);
		linearLayout.setPadding(0, 0, 0, Methods.computePixelsWithDensity(55));
		linearLayout.setLayoutParams(layoutParams);
		

	}
	/**
	 * Leaving the room always restores the normal layout if the overlay is up.
	 */
	public void doWhenLeaveRoom(){
		if(isCommentMode){
			changeToCommonMode();
		}
		
		
	}
	/**
	 * stayForMove is re-added only when the root is empty, which keeps this method safe to call
	 * twice, as happens when the dismiss listener runs it after commentModeProcess.
	 */
	public void changeToCommonMode() {
		if (commentShowView!=null) {
			commentShowView.dismiss();
			if(linearLayout!=null){
				linearLayout.removeView(stayForMove);
				linearLayout=null;
			}
			commentShowView=null;
		}
		if (commentRootLayout!=null&&commentRootLayout.getChildCount()==0) {
			commentRootLayout.addView(stayForMove);
			viewChangeInCommonMode();
		}
		
		isCommentMode = false;
	}
	
	/**
	 * Fixes the root at its recorded size so it does not collapse while stayForMove is in the
	 * overlay; the list grows to 205dp with no right margin.
	 */
	public void viewChangeInCommentMode(){
		ViewGroup.LayoutParams layoutParams =  commentRootLayout.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		commentRootLayout.requestLayout();
		ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) commentListView
				.getLayoutParams();
		layoutParams2.height = Methods.computePixelsWithDensity(205);
		layoutParams2.rightMargin =0;
		commentListView.requestLayout();
	}
	
	
	/**
	 * Restores a wrap-content root with the width recorded in changeToCommentMode, and the list's
	 * 185dp height and 20% right margin, which match the default branch of init.
	 */
	public void viewChangeInCommonMode(){
		ViewGroup.LayoutParams layoutParams =  commentRootLayout.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = width;
		commentRootLayout.requestLayout();
		ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) commentListView
				.getLayoutParams();
		layoutParams2.height = Methods.computePixelsWithDensity(185);
		layoutParams2.rightMargin =(int) (0.2f*Variables.screenWidthForPortrait) ;
		commentListView.requestLayout();
	}



	public void destroy() {
		
	}

	/**
	 * mLiveComingViewManager must exist, meaning init ran with a live activity and
	 * stopDisplayComment has not been called.
	 */
	public void setGiftManager(LiveGiftShowManager giftManager){
		this.mLiveGiftShowManager= giftManager;
		mLiveComingViewManager.setGiftManager(mLiveGiftShowManager);
	}


}
