/*
 * Draws fresh-man group sessions. A cell shows the group image, name and member count. These are
 * fetched from the server when the image URL is empty or the count is not positive. A successful
 * reply updates the session fields and redraws the cell through mHandler, but only if the holder
 * still shows that session. It also takes the notification switch from the Room record and writes
 * the fields to the Session table. A failed reply blanks the cell, under the same holder check.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Map;
import java.util.WeakHashMap;

/**
 *  会话
 */
public class LBSSessionType extends SessionType{

	/** The session each holder currently shows, so late replies only draw into their own row. */
	private static final Map<FlashSessionHolder, Session> sBoundSessions = new WeakHashMap<FlashSessionHolder, Session>();

	@Override
	public void setSession(FlashSessionHolder holder, Session session) {
		super.setSession(holder, session);
		// The map is static, so all instances share it. The binding is stored before any request
		// so that replies can be matched to it.
		sBoundSessions.put(holder, session);
		// For example, a session with a URL but roomPeopleNum 0 still goes to the network.
		if(TextUtils.isEmpty(session.largeHeadUrl) || session.roomPeopleNum <= 0) {
			getLBSGroupInfoFromNet(holder, session);
		}else  {
			FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
			holder.groupName.setText(session.name);
			// A count of 12 shows as "12人".
			holder.groupNum.setText(Integer.toString(session.roomPeopleNum) + "人");
		} 
		
	}

	public void getLBSGroupInfoFromNet(final FlashSessionHolder holder, final Session session) {
		// Long.valueOf(session.sid) throws NumberFormatException before any request when the sid
		// is not numeric.
		ServiceProvider.getGroupInfo(new INetResponse() {
			
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject obj = (JsonObject) response;
				if(Methods.noError(request, obj, false)){
					// The session fields are set on the reply thread before the UI post. They are
					// therefore already updated even when the holder check later skips drawing.
					session.name = obj.getString("group_name");
					session.roomPeopleNum = (int) obj.getNum("group_members_count");
					session.largeHeadUrl = obj.getString("group_main_url");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (sBoundSessions.get(holder) != session) {
								return;
							}
							FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
							holder.groupNum.setText(session.roomPeopleNum + "人");
							holder.groupName.setText(session.name);
						}
					});
					// The Room is looked up by room_id equal to the session's sid.
					Room room = Model.load(Room.class, "room_id = ?", session.sid);
					/* 会话通知开关 */
					if(room != null) {
						session.isSendNotification = room.isSendNotification;
					}else {
						// Notifications default to on when no Room record exists.
						session.isSendNotification = true;
					}
					// Writes the four fields just set on the session, so later binds can take the
					// local branch without asking the server again.
					new Update(Session.class).set("room_people_num = ?, large_url = ?, notification_switch = ?, name = ?",
							session.roomPeopleNum, session.largeHeadUrl, session.isSendNotification, session.name) // 更新数据
                    .where("sid = ?", session.sid) // 查询对象的id
                    .execute();
				}else{
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (sBoundSessions.get(holder) != session) {
								return;
							}
							// On failure the image is loaded with a null URL and both texts are
							// cleared.
							FlashChatUtil.loadImage(holder.imageView, null);
							holder.groupNum.setText("");
							holder.groupName.setText("");
						}
					});
				}
			}
		}, Long.valueOf(session.sid), 0L, 0L, false);
	}

	@Override
	void setViewVisible(FlashSessionHolder holder, Session session) {
		// Group name and member count are shown, and the single-chat name, online label and head
		// view are hidden.
		holder.groupNum.setVisibility(View.VISIBLE);
		holder.groupName.setVisibility(View.VISIBLE);
		holder.name.setVisibility(View.GONE);
		holder.online.setVisibility(View.GONE);
		holder.chatHeadView.setVisibility(View.GONE);
	}
	
}
