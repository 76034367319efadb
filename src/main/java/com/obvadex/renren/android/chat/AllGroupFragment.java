/*
 * Lists the user's discussion-group rooms from the local database and, on a pull-down refresh,
 * asks the chat server for the group list and then each room's info. Two handlers split the work:
 * mHandler starts database reads for the room list and for member avatars and counts, while
 * mMainHandler applies results to the adapter, the empty view and the refresh indicator. mCounter
 * tracks the per-room queries still out, and the refresh indicator is ended only when it reaches
 * zero. Tapping a row acts on the action type read from the arguments: forward a message, share a
 * feed, app content, a group card or an account card, start a flash chat, or open the room's chat.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryGroupList;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.obvadex.renren.android.network.talk.actions.action.responsable.QuitRoom;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@ViewMapping(R.layout.v5_8_1_all_group)
@BackTop(method = "clearRooms")
public class AllGroupFragment extends MiniPublishFragment implements
		ScrollOverListView.OnPullDownListener {
	/**
	 * Set in getContentView and used by the row click handlers to open screens, send broadcasts
	 * and finish.
	 */
	private Activity mActivity;
	@ViewMapping(R.id.all_group_listview)
	ScrollOverListView mListView;
	private AllGroupAdapter mAdapter;
	/**
	 * Number of room-info queries still pending; refreshComplete does nothing while it is above
	 * zero. getDataFromNetwork replaces it with a new instance sized to the room count.
	 */
	private AtomicInteger mCounter = new AtomicInteger(0);
	private EmptyErrorView mEmptyViewUtil;

	/**
	 * Null unless the arguments carry an actionType; a null value matches no branch in the row
	 * click handler and falls to the plain open-chat case.
	 */
	private ChatAction mActionType;
	/**
	 * Read by the forward and feed branches, which act only when it is non-null; otherwise a tap
	 * falls through to the plain open-chat case.
	 */
	private MessageHistory forwardMessage;
	private String sourceFilter;
	private long feedId;
	private int model;
	private int hashCode;
	private String mFromFragment;
	/**
	 * Message code for refresh-state updates on mMainHandler; code 0 carries a new room list
	 * instead.
	 */
	private static final int CHANGE=1;
	private boolean mIsFromChat = false;
	private GroupInfo mGroupInfo;
	/**
	 * Bound to the looper of the thread that constructs the fragment; code 0 replaces the shown
	 * rooms and toggles the empty view, CHANGE starts or ends the refresh indicator.
	 */
	private Handler mMainHandler = new Handler(){
		public void handleMessage(Message message) {
		    switch (message.what) {
		    case 0:
		        // obj is the room list; setData keeps this same list and reverses it in place.
		        List<Room> rooms = (List<Room>) message.obj;
		        mAdapter.setData(rooms);
		        if (rooms.size() == 0) {
		           mListView.setFooterDividersEnabled(false);
                    mEmptyViewUtil.show(R.drawable.common_ic_qunzu,
                            R.string.all_group_no_content);
                } else {
                    mListView.setFooterDividersEnabled(true);
                    mEmptyViewUtil.hide();
                }
		        // arg1 is 1 only for the first load from the database, so update2RefreshStatus
		        // runs only when that load finds no rooms, not after a network reload.
		        if(rooms.size() == 0 && message.arg1 == 1){
	                mListView.update2RefreshStatus();
	            }
		        break;
		    case CHANGE:
		        // arg1 of 1 ends the refresh indicator and 0 starts it; arg2 of 1 also redraws the
		        // rows. onRefresh sends 0 and 0, refreshComplete sends 1 and 1.
		        setRefreahIconState(message.arg1 == 1);
		        if(message.arg2 == 1){
		            mAdapter.notifyDataSetChanged();
		        }
		        break;
		    }
		};
	};
	/**
	 * Created in getContentView after the views exist; code 0 loads rooms from the database, code
	 * 1 loads avatars and member counts.
	 */
	private Handler mHandler;
	private String mAccountName;
	private String mAccountIntro;
	private String mAccountHeadUrl;
	private long mAccountUid;
    private Bundle appShareArgs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// args is read without a null check, so the fragment needs an argument bundle; only the
		// keys for the given actionType are read.
		Bundle bundle = args;
		if (!TextUtils.isEmpty(bundle.getString("actionType"))) {
			// valueOf throws if the string is not the exact name of a ChatAction constant.
			mActionType = ChatAction.valueOf(bundle.getString("actionType"));
			forwardMessage = (MessageHistory) bundle
					.getSerializable("forwardMessage");
			if (mActionType == ChatAction.FEED_TO_TALK) {
				sourceFilter = bundle.getString("source_filter");
				feedId = bundle.getLong("feed_id");
				model = bundle.getInt("model");
				hashCode = bundle.getInt("hash_code");
			}
			if (mActionType == ChatAction.GROUP_CARD) {
				sourceFilter = bundle.getString("source_filter");
				mGroupInfo = (GroupInfo) bundle.getSerializable("group_info");
				mIsFromChat = bundle.getBoolean("is_from_chat", false);
				mFromFragment = bundle.getString("from_fragment");
			}
			if(mActionType == ChatAction.APPSHARE_TO_TALK) {
			    // The whole argument bundle is kept and turned into share XML when a row is
			    // tapped.
			    appShareArgs = bundle;
			}
			if (mActionType == ChatAction.PUBLIC_ACCOUNT) {
				mAccountName = bundle.getString("account_name");
				mAccountIntro = bundle.getString("account_intro");
				mAccountHeadUrl = bundle.getString("account_head_url");
				mAccountUid = bundle.getLong("account_uid");
			}
		}
	}

    @Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		ViewGroup v = (ViewGroup) ViewMapUtil.viewMapping(this, inflater,
				null);
		ClickMapping.map(v, this);
		mAdapter = new AllGroupAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setFooterDividersEnabled(true);
		mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));

		// Shows the empty-content view over the list when the room list is empty.
		mEmptyViewUtil = new EmptyErrorView(mActivity, v, mListView);
        mHandler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                switch(msg.what){
                case 0:
                    // The query result is sent to mMainHandler with arg1 = 1, marking it as the
                    // first local load.
                    DBEvent.sendDbRequest(new DBInUiRequest<List<Room>, Object>(null) {
                        
                        @Override
                        public void onDbOperationFinishInUI(Object params, List<Room> result) {
                            Message message = mMainHandler.obtainMessage();
                            message.what = 0;
                            message.arg1 = 1;
                            message.obj = result;
                            mMainHandler.sendMessage(message);
                        }
                        
                        @Override
                        public List<Room> dbOperation(Object params) {
                            return GroupDao.getDiscussionRoom();
                        }
                    });
                    break;
                case 1:
                    getUrlsForRooms();
                    break;
                }
            };
        };

		// The room list is requested before the avatar lists. setContView uses the avatar lists
		// only when their size matches the room count, so rows show default heads until both
		// results agree.
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessage(1);
        return v;
    }
	
	/**
	 * true ends the refresh indicator, false starts it.
	 */
	private void setRefreahIconState(boolean b) {
        if (b) {
            finishRefreshData();
        } else {
            startRefreshData();
        }
    }

	/**
	 * Starts the refresh indicator through mMainHandler, then queries the server; the indicator
	 * stops once refreshComplete finds no queries pending.
	 */
	public void onRefresh() {
        Message message = mMainHandler.obtainMessage();
        message.what = 1;
        message.arg1 = 0;
        message.arg2 = 0;
        mMainHandler.sendMessage(message);
		getDataFromNetwork();
	}

	/**
	 * Acts only with no room-info query pending: it stops the list's pull-down state, ends the
	 * indicator with a redraw, and queues a new avatar and member-count query.
	 */
	private void refreshComplete() {
		if (mCounter.get() == 0) {
			mListView.refreshComplete();
			Message message = mMainHandler.obtainMessage();
			message.what = CHANGE;
			message.arg1 = 1;
			message.arg2 = 1;
			mMainHandler.sendMessage(message);
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * For each room it builds up to four head URLs of members other than the current user, plus
	 * that room's total member count. The rooms are reversed first, the same way setData reverses
	 * them, so index i in both results refers to the same row.
	 */
	private void getUrlsForRooms() {
	    DBEvent.sendDbRequest(new DBInUiRequest<Pair<List<ArrayList<String>>, List<Integer>>, Object>(null) {
	        
            @Override
            public void onDbOperationFinishInUI(Object params, final Pair<List<ArrayList<String>>, List<Integer>> pair) {
                
                // The result is posted to the UI thread again and dropped if the adapter has not
                // been built yet.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(mAdapter != null){
                            mAdapter.setUrls(pair.first, pair.second);
                        }
                    }
               });
            }
            
            @Override
            public Pair<List<ArrayList<String>>, List<Integer>> dbOperation(Object params) {
                List<Room> rooms = GroupDao.getDiscussionRoom();
                Collections.reverse(rooms);
                List<ArrayList<String>> urls = new ArrayList<ArrayList<String>>();
                List<Integer> contactSize = new ArrayList<Integer>();
                for(Room room: rooms){
                    List<Contact> contact = GroupDao.getContactFromRoom(room);
                    ArrayList<String> tempUrls = new ArrayList<String>();
                    // The count includes the current user, since it is taken before the self-skip
                    // below.
                    contactSize.add(contact.size());
                    for (Contact _c : contact) {
                        // At most four heads per room are collected.
                        if (tempUrls.size() >= 4) {
                            break;
                        }
   
                        // The current user is skipped by comparing Variables.user_id as a string
                        // with the contact's userId.
                        if (!String.valueOf(Variables.user_id)
                                .equals(_c.userId)) {
                            tempUrls.add(_c.headUrl);
                        }
                    }
   
                    // Zero or one head is reduced to an empty list: a room of the user plus one
                    // other member yields [] rather than one URL.
                    if (tempUrls.size() <= 1) {
                        tempUrls.clear();
                    }
                    // Added even when empty, so urls keeps exactly one entry per room.
                    urls.add(tempUrls);
                }
                return new Pair<List<ArrayList<String>>, List<Integer>>(urls, contactSize);
            }
        });
    }

	/**
	 * Sends a group-list request; its reply handler starts one room-info query per stored room and
	 * posts the list for display.
	 */
	private void getDataFromNetwork() {
		QueryGroupList queryGroupList = new QueryGroupList() {

			@Override
			public void onProcessNode(Iq iqNode) {
				super.onProcessNode(iqNode);
				// The rooms come from the local database after super.onProcessNode has run, not
				// from iqNode directly.
				List<Room> rooms = GroupDao.getDiscussionRoom();
				List<Room> newRooms = new ArrayList<Room>();
				// A new counter with one slot per room, set before any query is sent.
				mCounter = new AtomicInteger(rooms.size());
				for (Room room : rooms) {
					newRooms.add(room);
					// Each call sends one room-info query, which lowers mCounter once when it
					// finishes.
					getRoomInfo(room);
				}
				// arg1 = 0 keeps an empty server result from calling update2RefreshStatus again.
				Message message = mMainHandler.obtainMessage();
				message.what = 0;
				message.arg1 = 0;
				message.obj = newRooms;
				mMainHandler.sendMessage(message);
				// With no rooms the counter is already zero, so the call below ends the refresh
				// at once.
				refreshComplete();
			}

		};
		new IqNodeMessage(QueryGroupList.createNode(), queryGroupList) {
			@Override
			public void onStatusChanged(int status) {
				// On status 3 or 5 of the list request, refreshComplete is called directly; it
				// still does nothing unless mCounter is zero.
				switch (status) {
				case 3:
				case 5:
					refreshComplete();
					break;
				}
			};
		}.send();
	}
	
	/**
	 * Each room query lowers mCounter once, on a reply or on an error node, then tries to finish
	 * the refresh. With three rooms the counter starts at 3 and the refresh ends after the third
	 * decrement.
	 */
	private void getRoomInfo(Room room) {
		QueryRoomInfo queryRoomInfo = new QueryRoomInfo() {
			@Override
			public void onProcessNode(Iq iqNode) {
				super.onProcessNode(iqNode);
				mCounter.decrementAndGet();
				refreshComplete();
			}

			@Override
			public void onRecvErrorNode(Iq errorNode) {
				super.onRecvErrorNode(errorNode);
				mCounter.decrementAndGet();
				refreshComplete();
			}
		};
		new IqNodeMessage(QueryRoomInfo.createNode(room.roomId),
				queryRoomInfo) {
			@Override
			public void onStatusChanged(int status) {
				switch (status) {
				// Status 3 only repeats the finish check without lowering the counter; status 5
				// counts the query as done.
				case 3:
					refreshComplete();
					break;
				case 5:
					mCounter.decrementAndGet();
					refreshComplete();
					break;
				}
			};
		}.send();
	}

	@Override
	public void onMore() {
	}

	@ProguardKeep
	public void clearRooms() {
		if (Variables.isExitRoomForOnce) {
			List<Room> roomList = mAdapter.getData();
			for (Room room : roomList) {
				exitRoom(room);
			}
		}
	}

	/**
	 * Every outcome hides the progress bar on the application handler. An error node also shows
	 * the server's message, and status 3 or 5 shows a generic group-chat error toast.
	 */
	private void exitRoom(Room room) {
		QuitRoom quitRoom = new QuitRoom() {
			@Override
			public void onProcessNode(Iq iqNode) {
				super.onProcessNode(iqNode);
				RenrenApplication.getApplicationHandler().post(new Runnable() {

					@Override
					public void run() {
						dismissProgressBar();
					}
				});
			}

			@Override
			public void onRecvErrorNode(final Iq errorNode) {
				super.onRecvErrorNode(errorNode);
				RenrenApplication.getApplicationHandler().post(new Runnable() {

					@Override
					public void run() {
						dismissProgressBar();
						Methods.showToast(errorNode.getErrorMsg(), false);
					}
				});
			}
		};
		new IqNodeMessage(QuitRoom.createNode(room.roomId), quitRoom) {
			@Override
			public void onStatusChanged(int status) {
				switch (status) {
				case 3:
				case 5:
					RenrenApplication.getApplicationHandler().post(
							new Runnable() {

								@Override
								public void run() {
									dismissProgressBar();
									Methods.showToast(
											R.string.groupchat_iqerror_toast,
											false);
								}
							});
					break;
				}
			};
		}.send();
	}

	@Override
	public String onSetTitleString() {
		return getActivity().getString(R.string.all_group_title);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		mListView.update2RefreshStatus();
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// Each time the entry animation ends, the rooms are refreshed from the server.
		onRefresh();
	}

	@Override
	public void clear() {
	}

	/**
	 * Holds three parallel lists indexed by row position: rooms, head URL lists and member counts.
	 */
	class AllGroupAdapter extends BaseAdapter {
		List<ArrayList<String>> urlList = new ArrayList<ArrayList<String>>();
		List<Room> roomList = new ArrayList<Room>();
		List<Integer> contactSize = new ArrayList<Integer>();

		public AllGroupAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return roomList.size();
		}

		@Override
		public Object getItem(int position) {
			return roomList.get(position);
		}

		/**
		 * Keeps the caller's list rather than a copy and reverses it in place, so the last room
		 * returned by the query is shown first.
		 */
		public void setData(List<Room> data) {
			this.roomList = data;
			Collections.reverse(roomList);		
			notifyDataSetChanged();
		}
		
		public List<Room> getData() {
			return roomList;
		}
		
		/**
		 * Replaces both lists together; their order must follow the reversed room list.
		 */
		public void setUrls(List<ArrayList<String>> urlList, List<Integer> contactSize) {
			this.urlList = urlList;
			this.contactSize = contactSize;
			notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Room item = roomList.get(position);

			Pair<ViewHolder, View> pair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
			ViewHolder holder = pair.first;
			convertView = pair.second;
			setContView(holder, item, position);
			return convertView;
		}

		private void setContView(final ViewHolder holder, final Room item, int position) {
			// Heads and counts appear only when urlList has one entry per row. After setData with
			// 5 rooms while urlList still holds 4, every row gets a default head and an empty
			// count until setUrls catches up.
			if (urlList != null && urlList.size() == getCount()) {
				holder.groupHead.setUrls(urlList.get(position));
				holder.groupName.setText(item.roomName);
				String format = getResources().getString(R.string.groupchat_all_group_count_format);
				// contactSize has the same length as urlList because getUrlsForRooms adds to both
				// once per room.
				holder.groupCount.setText(String.format(format, contactSize.get(position)));
			} else {
				holder.groupHead.setDefaultBitmap();
				holder.groupName.setText(item.roomName);
				holder.groupCount.setText("");
			}
			
			holder.groupItemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each branch hands the tapped room to another screen or to a broadcast, and
					// most then send the finish broadcast and close this activity.
					if(mActionType == ChatAction.FORWARD_MESSAGE && forwardMessage != null) {
						//跳转到ChatContentFragment界面，并发送此消息
						ChatContentFragment.show(mActivity, Long.parseLong(item.roomId), item.roomName, MessageSource.GROUP, ChatAction.FORWARD_MESSAGE, forwardMessage);
						//发送广播
						mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
						mActivity.finish();
					} else if(mActionType == ChatAction.FEED_TO_TALK && forwardMessage != null) {
						// The broadcast action is the source_filter string passed in the
						// arguments.
						Intent intent = new Intent(sourceFilter);
						intent.putExtra("feed_id", feedId);
						intent.putExtra("target_type", "room");
						intent.putExtra("room", item);
						intent.putExtra("feed_message", forwardMessage);
						intent.putExtra("model", model);
						intent.putExtra("hash_code", hashCode);
						mActivity.sendBroadcast(intent);
						//发送广播
						mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
						mActivity.finish();
					} 
                    else if (mActionType == ChatAction.APPSHARE_TO_TALK) {
                        if(appShareArgs!=null){
                            
                            // The kept argument bundle is converted to XML form to build the
                            // message; if no message results, the tap does nothing and the screen
                            // stays open.
                            Bundle xml = ThirdAppShare.changeToXMLData(appShareArgs);
                            
                            MessageHistory messageHistory = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(xml);
                            if(messageHistory==null){
                                return;
                            }
                            CommonShareDialog dialog = new CommonShareDialog(mActivity,
                                    appShareArgs);
                            dialog.setViews(messageHistory, item);
                            dialog.show();
                        }
                    } else if(mActionType == ChatAction.GROUP_CARD) {
						Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
						intent.putExtra("room", item);
						intent.putExtra("group_info", mGroupInfo);
						intent.putExtra("receiver_type", "chatGroup");
						intent.putExtra("is_from_chat", mIsFromChat);
						mActivity.sendBroadcast(intent);
						//发送广播
						mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
						mActivity.finish();
					}else if(mActionType == ChatAction.PUBLIC_ACCOUNT) {
						// Passes the account fields read in onCreate along with the tapped room.
						Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
						intent.putExtra("account_name", mAccountName);
						intent.putExtra("account_intro", mAccountIntro);
						intent.putExtra("account_head_url", mAccountHeadUrl);
						intent.putExtra("account_uid", mAccountUid);
						intent.putExtra("receiver_type", "chatGroup");
						intent.putExtra("room", item);
						mActivity.sendBroadcast(intent);
						//发送广播
						mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
						mActivity.finish();
					} else if(mActionType == ChatAction.SELECT_FLASH_CHAT_SESSION) {
						
						// Looks up the stored session for this room; if there is none, a new
						// Session is filled in with the group source and discussion room type, and
						// it is not saved here.
						Session session = new Select().from(Session.class)
								.where("sid = ?", item.roomId).executeSingle();
						if(session == null){
							session = new Session();
							session.sid = item.roomId;
							session.source = MessageSource.GROUP;
							session.roomType = RoomType.DISCUESSION_GROUP;
							session.name = item.roomName;
							session.chatType = 112;
						}
						
						FlashChatUtil.startFlashChat(getActivity(), session);
						//finish
						mActivity.finish();
					} else {
						//跳转到聊天界面
						ChatContentFragment.show(mActivity, Long.parseLong(item.roomId), item.roomName, MessageSource.GROUP, ChatAction.NORMAL_MESSAGE);
						//发送广播
						mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
						mActivity.finish();
					}
				}
			});
		}
	}

	/**
	 * Row views filled in by ViewMapUtil.viewMapForConvert from the annotated item layout.
	 */
	@ViewMapping(R.layout.v5_8_1_all_group_item)
	public static class ViewHolder {

		@ViewMapping(R.id.group_head_img)
		ChatGroupHeadView groupHead;

		@ViewMapping(R.id.group_name)
		TextView groupName;

		@ViewMapping(R.id.group_count)
		TextView groupCount;
		
		@ViewMapping(R.id.group_item_layout)
		LinearLayout groupItemLayout;
	}
}
