/*
 * Chooses a SessionType renderer for each session and draws a grid cell with it. Single chats,
 * fresh-man groups and discussion groups map to three renderer instances that are reused. Any
 * other session sends a group-config query. Its reply sets the room type, and for discussion
 * groups the background URL, saves the session, then draws the cell on the application handler.
 * mBoundSessions records the session each holder was last given, so a late reply does not draw
 * into a recycled cell. An empty type or an error reply removes the session through the adapter.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetGroupConfig;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;

import java.util.Map;
import java.util.WeakHashMap;

public class FlashSessionHelper {
	
	private DiscussGSessionType discussGSessionType;
	private SingleSessionType singleSessionType;
	private LBSSessionType lbsSessionType;
	
	private FlashSessionGridAdapter mAdapter;
	
	/**
	 * Weak keys let holders of discarded views fall out of the map without explicit removal.
	 */
	private final Map<FlashSessionHolder, Session> mBoundSessions = new WeakHashMap<FlashSessionHolder, Session>();
	
	public FlashSessionHelper(FlashSessionGridAdapter adapter) {
		this.mAdapter = adapter;
		singleSessionType = new SingleSessionType();
		lbsSessionType = new LBSSessionType();
		discussGSessionType = new DiscussGSessionType();
	}

	public void dealWithSession(final FlashSessionHolder holder, final Session session){
		SessionType sessionType = null;
		// The binding is recorded before branching, so the check in the posted runnable sees the
		// newest session even if the holder is rebound while a query is pending.
		mBoundSessions.put(holder, session);
		if(session.source == MessageSource.SINGLE) {
			sessionType = singleSessionType;
		}else if(session.source == MessageSource.GROUP) {
			if(session.roomType == RoomType.FRESH_MAN_GROUP) {
				 sessionType = lbsSessionType;
			}else if(session.roomType == RoomType.DISCUESSION_GROUP) {
				 sessionType = discussGSessionType;
			}
		}
		if(sessionType != null) {
			setSessionItem(holder, session, sessionType);
		}else{
			// Reached when the source is neither SINGLE nor GROUP, or when a GROUP's room type is
			// neither of the two handled above.
			setSessionGroup(holder, session);
		}
	}
	
	/**
	 * 赋值群聊会话
	 * @param holder 控件
	 * @param session 数据来源
	 */
	private void setSessionGroup(final FlashSessionHolder holder, final Session session) {
		GetGroupConfig getGroupConfig = new GetGroupConfig(){
			@Override
			public void onProcessNode(final Iq iq) {
				 if(!TextUtils.isEmpty(iq.query.typeNode.getValue())){
					 // A type value of "100" becomes FRESH_MAN_GROUP, and any other non-empty
					 // value becomes DISCUESSION_GROUP.
					 session.roomType = ("100".equals(iq.query.typeNode.getValue())) ? RoomType.FRESH_MAN_GROUP : RoomType.DISCUESSION_GROUP;
					 if (session.roomType == RoomType.DISCUESSION_GROUP) {
						 session.largeHeadUrl = iq.query.background.getValue();
					 }
					 FlashSessionDB.saveFlashSession(session);
					 // The save runs in the reply callback. Only the view update is posted to the
					 // application handler.
					 RenrenApplication.getApplicationHandler().post(new Runnable() {
                         @Override
                         public void run() {
							 // Identity check: if the holder now shows a different session object,
							 // this reply is dropped.
							 if (mBoundSessions.get(holder) != session) {
								 return;
							 }
							 // After the assignment above only these two room types are possible,
							 // so one of the two renderers always applies.
							 SessionType sessionType = (session.roomType == RoomType.DISCUESSION_GROUP) ? discussGSessionType : lbsSessionType;
							 setSessionItem(holder, session, sessionType);
                         }
                     });
				 }else{
					 mAdapter.removeSession(session);
				 }
			}
			
			@Override
			public void onRecvErrorNode(Iq iq) {
				super.onRecvErrorNode(iq);
				// An error reply also removes the session, just as an empty type value does.
				mAdapter.removeSession(session);
			}
		};
		
		new IqNodeMessage(GetGroupConfig.createNode(session.sid), getGroupConfig).send();
	}
	
	/**
	 * Renders in a fixed order: session content first, then notification state, then view
	 * visibility.
	 */
	private void setSessionItem(FlashSessionHolder holder, Session session, SessionType sessionType) {
		// 设置会话对象
		sessionType.setSession(holder, session);
		// 设置会话通知
		sessionType.setNotification(holder, session);
		sessionType.setViewVisible(holder, session);
	}
}
