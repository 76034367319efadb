/*
 * Shows a list of location-group system messages, loads it from the local database, and refreshes
 * it from a news-list network call. `getContentView` builds `mHandler` and sends what 1, which
 * reads every stored row on the DB thread and copies it into `mAllPageSysMsgList`. It then posts
 * that list to `mMainThreadHandler`, which sorts it newest first, hands it to the adapter and ends
 * the pull-to-refresh state. A pull-down or the refresh broadcast sends what 0 instead, which
 * fetches news from the stored nid. Any non-empty reply is upserted into the database and the full
 * list is read again. The title-bar button deletes all rows, and the notification helper marks
 * messages read and cancels posted notifications.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.lbsgroup.adapter.LBSGroupSysMsgAdapter;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.GroupSysMsg;
import com.obvadex.renren.android.network.talk.db.module.LBSGroupSystemMessageDao;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pull-down calls `onRefresh`; `onMore` only grows `mOnePageSysMsgList`, and the adapter is still
 * given the whole list.
 */
public class LBSGroupSysMsgContentFragment extends MiniPublishFragment implements
		ScrollOverListView.OnPullDownListener {
	public static final String TAG = "LBSGroupSysMsgContentFragment";
	/**
	 * Broadcast action that `refreshReceiver` listens for; the receiver is registered in
	 * `onCreate` and unregistered in `onDestroy`.
	 */
	public static final String REFRESH_LBSGROUP_SYSTEM_MESSAGE = "com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment.refresh";
	/**
	 * Page size used by `setLoadMoreData` when copying from the full list into the paged list.
	 */
	private static final int ITEMS_COUNT_PER_PAGE = 20;
	private Activity mActivity;
	private EmptyErrorView mEmptyErrorView;
	ScrollOverListView mListView;
	LBSGroupSysMsgAdapter mAdapter = null;
	/**
	 * Both lists are cleared and set to null in `onDestroy`, which is why later code checks them
	 * for null before use.
	 */
	private ArrayList<LBSGroupSystemMessageDao> mOnePageSysMsgList = new ArrayList<LBSGroupSystemMessageDao>();
	private ArrayList<LBSGroupSystemMessageDao> mAllPageSysMsgList = new ArrayList<LBSGroupSystemMessageDao>();
	private View viewDelteAllBtn;
	
	/**
	 * Each matching broadcast starts a network refresh and, 500 ms later, marks messages read and
	 * cancels their notifications.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
			// 清除气泡
			clearLbsGroupBubbleAndNotification();
		}
	};

	/**
	 * Receives what 0 with the message list in `obj`, sent from the DB read callback and from
	 * `onMore`.
	 */
	private Handler mMainThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				ArrayList<LBSGroupSystemMessageDao> list = (ArrayList<LBSGroupSystemMessageDao>) msg.obj;
                // A null list shows the empty view but leaves the adapter's current data
                // untouched.
                if(list == null){
                    Log.d("MARK", "LBSGroupSysMsgContentFragmentlist is null");
                    // 显示空View
                    mEmptyErrorView.show(R.drawable.common_ic_wuxinxiaoxi, RenrenApplication.getContext().getString(R.string.lbsgroup_sys_msg_no_msg));
                    mListView.setFooterDividersEnabled(false);
                }else{
                    Log.d("MARK", "LBSGroupSysMsgContentFragment - list size = " + list.size());
                    // Sorting happens in place on the posted object, which is normally
                    // `mAllPageSysMsgList`, so the fragment's own list ends up newest first too.
                    sortByTime(list);
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();

                    // A non-null but empty list is also shown as the empty view, with footer
                    // dividers turned off.
                    if(list.isEmpty()){
                        mListView.setFooterDividersEnabled(false);
                        mEmptyErrorView.show(R.drawable.common_ic_wuxinxiaoxi, RenrenApplication.getContext().getString(R.string.lbsgroup_sys_msg_no_msg));
                    }else{
                        mListView.setFooterDividersEnabled(true);
                        mEmptyErrorView.hide();
                    }
                }

                Log.d("MARK", "获取数据完成 - 关闭正在更新Progress Bar.");
				// Every branch reaches this call, so the progress header is always reset once data
				// is posted.
				mListView.refreshComplete();
				break;
			}
		}
	};
	/**
	 * Built in `getContentView`, so `onRefresh` depends on the content view having been created
	 * first.
	 */
	private Handler mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays set while this fragment lives and is reset to an empty string in `onDestroy`.
		Variables.TOP_FRAGMENT_TAG = TAG;
        IntentFilter intentFilter = new IntentFilter(REFRESH_LBSGROUP_SYSTEM_MESSAGE);
        // The receiver is registered on the hosting activity, so the unregister in `onDestroy`
        // must use the same activity.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.lbsgroup_sys_msg_title);
	}
	
	@Override
	public View getRightView(Context context, ViewGroup viewGroup) {
		// The button is created once and cached; later calls return the same view with its
		// listener already attached.
		if (viewDelteAllBtn == null) {
			viewDelteAllBtn = TitleBarUtils.getRightTextView(context, "清空");
			viewDelteAllBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // A confirm dialog appears only when the adapter has rows; otherwise a short
                    // toast says there is nothing to delete.
                    if(mAdapter.getCount() != 0){
                        new RenrenConceptDialog.Builder(mActivity)
                                .setMessage(R.string.lbsgroup_sys_msg_confirm_clear_all_sys_msg)
                                .setPositiveButton(getResources().getString(R.string.contact_yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The deletion is queued on the DB thread and not awaited,
                                        // so the UI below is cleared straight away. The queued
                                        // work also removes `Session` rows whose last message type
                                        // is `GROUPSYSMSG`.
                                        DBEvent.sendDbRequest(new NoArgDBRequest() {

                                            @Override
                                            public void dbOperation() {
                                                LBSGroupSystemMessageDao.clearAll();
                                                new Delete().from(Session.class).where("last_msg_type = ?",
                                                        MessageType.GROUPSYSMSG).execute();
                                            }
                                        });
                                        mAdapter.clear();
                                        mAllPageSysMsgList.clear();
                                        mOnePageSysMsgList.clear();
                                        mAdapter.notifyDataSetChanged();
                                        // 显示空View
                                        if(mAdapter.getCount() == 0){
                                            mListView.setFooterDividersEnabled(false);
                                            mEmptyErrorView.show(R.drawable.common_ic_wuxinxiaoxi, RenrenApplication.getContext().getString(R.string.lbsgroup_sys_msg_no_msg));
                                        }
                                        mListView.refreshComplete();
                                    }
                                })
                                .setNegativeButton(R.string.contact_no,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                .create().show();
                    }else{
                        Toast.makeText(mActivity, "暂无可删除群消息", Toast.LENGTH_SHORT).show();
                    }
				}
			});
		}
		return viewDelteAllBtn;
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		
		// 清除气泡
		clearLbsGroupBubbleAndNotification();
		
		// Inflated without a parent; the returned layout becomes the fragment's content.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.v6_0_3_lbsgroup_sys_msg, null);
		mListView = (ScrollOverListView) layout
				.findViewById(R.id.lbsgroup_sys_msg_listview);
		ClickMapping.map(layout, this);
		
		mAdapter = new LBSGroupSysMsgAdapter(mActivity, this);
		initProgressBar(layout);
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setDivider(null);
		mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
		
		mEmptyErrorView = new EmptyErrorView(mActivity, layout, mListView);
		// what 0 refreshes from the network and what 1 reads from the database. Both first switch
		// the list header to its refreshing state on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新Progress Bar状态
							mListView.update2RefreshStatus();
						}
					});
					getSysMsgFromNetwork(); // 尝试获取网络数据
					break;
				case 1:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新Progress Bar状态
							mListView.update2RefreshStatus();
						}
					});
					getAllSysMsgFromDB(); // 读取数据库数据
					break;
				}
			}
		};
		// The first load comes only from the database; the network is contacted only on pull-down
		// or broadcast.
		mHandler.sendEmptyMessage(1);
		
		return layout;
	}
	
	/**
	 * The loading text is shown only when nothing has been loaded yet, so an existing list stays
	 * visible during a refresh.
	 */
	public void onRefresh() {

		// 显示空View
		if(mAllPageSysMsgList == null || mAllPageSysMsgList.isEmpty()){
			mEmptyErrorView.show(R.drawable.common_ic_wuxinxiaoxi, RenrenApplication.getContext().getString(R.string.lbsgroup_sys_msg_loading));
		}
		mHandler.sendEmptyMessage(0); // 尝试获取网络数据
	}

	/**
	 * With page 0, `setLoadMoreData` appends the next block of up to 20 rows to the paged list, or
	 * hides the footer when the full list is empty.
	 */
	public void onMore() {
		Methods.log("onMore ");
		// 翻时显示执行的语句(从第0(第一页计算)页开始)
		setLoadMoreData(0);
		// This posts the full list, so the adapter keeps showing every message already loaded.
		// That list is also sorted in place.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = mAllPageSysMsgList;
		mMainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Runs the query on the DB thread and handles the result on the UI thread in
	 * `onDbOperationFinishInUI`.
	 */
	private void getAllSysMsgFromDB() {
		DBEvent.sendDbRequest(new DBInUiRequest<List<LBSGroupSystemMessageDao>, Object>(
				null) {

			@Override
			public List<LBSGroupSystemMessageDao> dbOperation(Object obj) {
				List<LBSGroupSystemMessageDao> list = LBSGroupSystemMessageDao
						.getAllLBSGroupSysMsgFromDB();
				return list;
			}

			@Override
			public void onDbOperationFinishInUI(Object obj,
					List<LBSGroupSystemMessageDao> list) {
				// The existing list object is refilled rather than replaced. This keeps the object
				// that `mMainThreadHandler` later sorts and hands to the adapter; if `onDestroy`
				// has already nulled it, a new list is created.
				if(mAllPageSysMsgList!=null){
					mAllPageSysMsgList.clear();
				}else{
					mAllPageSysMsgList = new ArrayList<LBSGroupSystemMessageDao>();
				}
				// Clearing the paged list restarts paging from the first row of the fresh data.
				if(mOnePageSysMsgList!=null){
					mOnePageSysMsgList.clear();
				}
				for (LBSGroupSystemMessageDao groupSystemMessageDao : list) {
					mAllPageSysMsgList.add(groupSystemMessageDao);
				}
				
				// 本地同步消息后，将本地nid刷新为列表中最后一条消息的id
				if (mAllPageSysMsgList.size()>0) {
					// Uses the last row in the order the DB returned, before any sort. Its
					// `msgTime` must parse as a long inside `refreshStartNid`.
					refreshStartNid(
							mAllPageSysMsgList.get(mAllPageSysMsgList.size() - 1).msgID,
							mAllPageSysMsgList.get(mAllPageSysMsgList.size() - 1).msgTime);
				}
				
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mAllPageSysMsgList;
				mMainThreadHandler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * 信鸽会话消息-借用news系统接口
	 */
	private void getSysMsgFromNetwork() {
		// Every failure branch ends the refresh directly. On success the refresh ends later, when
		// the reread data reaches `mMainThreadHandler`.
		INetResponse iNetResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject jo = (JsonObject) response;

					if (Methods.noError(request, jo)) {
						final JsonArray jsonArray = jo.getJsonArray("news_list");

						if (jsonArray != null) {

							if (jsonArray.size() > 0) {
								//获取netID成功
								final JsonNum jsonNum = (JsonNum) (((JsonObject) jsonArray
										.get(0)).getJsonArray("id").get(0));
								if (jsonNum != null) {
									// Parsed from the number's text form, so it must print as an
									// integer.
									long l = Long.parseLong(jsonNum.toString());
									SettingManager.getInstance()
											.setLbsGroupNewsNid(l);
								}
								// Copied into an array so the DB-thread `dbOperation` can iterate
								// over the items.
								JsonObject[] jso = new JsonObject[jsonArray
								                                  .size()];
								jsonArray.copyInto(jso);
								DBEvent.sendDbRequest(new SampleDBUIRequest(){

									@Override
									public void onDbOperationFinishInUI() {
										// After the upserts finish, the whole table is reread so
										// the list shows old and new rows together.
										getAllSysMsgFromDB();
									}

									@Override
									public void dbOperation() {
										for (JsonObject jsonObject : jso) {
											LBSGroupSystemMessageDao lbsGroupSystemMessageDao = parseJsonToMsgDao(jsonObject);
											LBSGroupSystemMessageDao.insertOrUpdateLBSGroupSysMsg(
													lbsGroupSystemMessageDao.msgID,
													lbsGroupSystemMessageDao.groupId,
													lbsGroupSystemMessageDao.headUrl,
													lbsGroupSystemMessageDao.userId,
													lbsGroupSystemMessageDao.userName,
													lbsGroupSystemMessageDao.groupMsgType,
													lbsGroupSystemMessageDao.groupMsgDescription,
													lbsGroupSystemMessageDao.msgTime);
										}
									}
									
								});
							}else{
								mListView.refreshComplete();
							}
						}else{
							mListView.refreshComplete();
						}

					} else {
						// Error code 102 is only logged specially; all errors end the refresh the
						// same way.
						if(jo.getNum("error_code")==102){
							Log.e("MARK", "出错啦！");
						}
						mListView.refreshComplete();
					}
				}else{
					mListView.refreshComplete();
				}
			}
		};
		
		// The request starts from the stored nid and from `Variables.lbsGroupNewsStartTime`, both
		// updated by `refreshStartNid` after every DB read.
		final long nid = SettingManager.getInstance().getLbsGroupNewsNid();
		Log.d("MARK", TAG + " - 获取LBSGROUP系统消息" + " - nid = " + nid);
		ServiceProvider.getNewsList(iNetResponse, "661, 663",
				0, nid, Variables.lbsGroupNewsStartTime, false);
	}
	
	// 设置数据
	public void setLoadMoreData(int page) {
		// Copies rows from the full list into the paged list and shows or hides the load-more
		// footer. Nothing happens when `onDestroy` has nulled either list.
		if (mAllPageSysMsgList != null && mOnePageSysMsgList != null) {

			// With page 0 this branch runs only for an empty full list. It hides the footer and
			// appends the whole full list.
			if (mAllPageSysMsgList.size() <= page * ITEMS_COUNT_PER_PAGE) {
				// 如果总数不足一页
				mListView.setHideFooter();
				mOnePageSysMsgList.addAll(mOnePageSysMsgList.size(),
						mAllPageSysMsgList);
			} else {
				// 如果总数超过一页
                int start = mOnePageSysMsgList.size();
                // Example with 45 rows: successive calls copy indices 0–19, then 20–39, then
                // 40–44. After that, start equals end and nothing is added, but the footer stays
                // shown.
                int end = Math.min(start + ITEMS_COUNT_PER_PAGE, mAllPageSysMsgList.size());
                for(int i = start; i < end; i++){
                    mOnePageSysMsgList.add(mAllPageSysMsgList.get(i));
                }

				mListView.setShowFooter();
			}
		}
	}
	
	/**
	 * Reads the first element of each array field. The group id, user id and message id go through
	 * their text form into `Long.parseLong`, so non-numeric values throw.
	 */
	private LBSGroupSystemMessageDao parseJsonToMsgDao(JsonObject jo) {
		Log.d("MARK", "JO = " + jo.toJsonString());
		LBSGroupSystemMessageDao groupSystemMessageDao = new LBSGroupSystemMessageDao();
		groupSystemMessageDao.groupId = Long.parseLong(String.valueOf(jo.getNum("source_id")));
		groupSystemMessageDao.headUrl = String.valueOf(jo.getJsonArray("head_url").get(0));
		groupSystemMessageDao.userId = Long.parseLong((String.valueOf(jo.getJsonArray("user_id").get(0))));
		groupSystemMessageDao.userName = String.valueOf(jo.getJsonArray("user_name").get(0));
		groupSystemMessageDao.groupMsgType = (int) jo.getNum("sub_type");
		// Set to -1 here, but `insertOrUpdateLBSGroupSysMsg` is not given this field.
		groupSystemMessageDao.isAccepted = -1;
		groupSystemMessageDao.groupMsgDescription = jo.getString("title");
		groupSystemMessageDao.msgID = Long.parseLong((String.valueOf(jo.getJsonArray("id").get(0))));
		// Stored as the number's text form, which `sortByTime` and `refreshStartNid` rely on.
		groupSystemMessageDao.msgTime = String.valueOf(jo.getNum("time"));
		Log.d("MARK", "PARSED SYS MSG MODEL = " + groupSystemMessageDao.toString());
		return groupSystemMessageDao;
	}
	
	private void refreshStartNid(long msgId, String msgtime) {
		SettingManager.getInstance().setLbsGroupNewsNid(msgId);
		// Throws `NumberFormatException` if the stored time is not a plain integer string.
		Variables.lbsGroupNewsStartTime = Long.parseLong(msgtime);
	}

    /**
     * Orders by comparing `msgTime` strings in reverse. The order is lexical and ignores case;
     * times with the same number of digits therefore come out newest first.
     */
    public static void sortByTime(ArrayList<LBSGroupSystemMessageDao> as) {

        // An empty list returns without sorting.
        if (as.size() == 0)
            return;
        Collections.sort(as, new Comparator<LBSGroupSystemMessageDao>() {

            //按照收到时间排序,最新的在最顶端
            public int compare(LBSGroupSystemMessageDao status1, LBSGroupSystemMessageDao status2) {
                return status2.msgTime.compareToIgnoreCase(status1.msgTime);
            }
        });
    }

	@Override
	public void onDestroy() {
		// Lists are nulled after being cleared. A DB callback arriving later recreates only
		// `mAllPageSysMsgList`, and `setLoadMoreData` skips while the paged list is null.
		super.onDestroy();
		Variables.TOP_FRAGMENT_TAG = "";
		getActivity().unregisterReceiver(refreshReceiver);
        if(mAllPageSysMsgList != null){
            mAllPageSysMsgList.clear();
            mAllPageSysMsgList = null;
        }
		if(mOnePageSysMsgList != null){
			mOnePageSysMsgList.clear();
			mOnePageSysMsgList = null;
		}
	}

	/**
	 * 清除群状态通知气泡
	 */
	private void clearLbsGroupBubbleAndNotification() {
		// Posted 500 ms later on the application handler, always with database marking turned on.
		RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearLbsSysMsgNotification(true);
			}
		}, 500);
	}
	/**
	 * When `shouldDb` is true, all group system messages are marked read on the DB thread.
	 * Notifications are cancelled in either case.
	 */
	public static void clearLbsSysMsgNotification(boolean shouldDb) {
		if (shouldDb) {
			DBEvent.sendDbRequest(new SampleDBUIRequest() {

				@Override
				public void dbOperation() {
					GroupSysMsg.setAllGroupSysMsgHasRead();
				}

				@Override
				public void onDbOperationFinishInUI() {
				}

			});
		}
		// Cancels each notification id recorded in `NewsConstant.lbsgroupSysNotificationList`,
		// then empties the list so ids are not cancelled twice.
		for (int i = 0; i < NewsConstant.lbsgroupSysNotificationList.size(); i++) {
			NotificationManager manager = (NotificationManager) RenrenApplication
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NewsConstant.lbsgroupSysNotificationList.get(i));
		}
		NewsConstant.lbsgroupSysNotificationList.removeAllElements();
	}
}
