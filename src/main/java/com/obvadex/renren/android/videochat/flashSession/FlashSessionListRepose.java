/*
 * Fetches the current user's session list from the server and parses it with FlashChatUtil. The
 * parsed list goes to the IResponse listener. A database request then calls Contact.getContact for
 * each session's sid. When Methods.noError rejects the reply, nothing is parsed and the listener
 * is not called.
 */
package com.obvadex.renren.android.videochat.flashSession;

import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class FlashSessionListRepose {

	IResponse response;
	
	public FlashSessionListRepose(IResponse res) {
		response = res;
	}
	
	public void getSessionList() {
		ServiceProvider.getSessionList(Variables.user_id, false, new INetResponse() {
			
			@Override
			public void response(INetRequest request, JsonValue response) {
				// The reply is cast to JsonObject before any error check.
				JsonObject object = (JsonObject) response;
				Log.d("devlog", "getSessionList = "+object.toString());
				if(Methods.noError(request, object, false)){
    				final List<Session> sessionList = FlashChatUtil.parseSessionData(object);
    				// The listener gets the list before the contact work is queued, so the UI does
    				// not wait on the database step.
    				FlashSessionListRepose.this.response.onResponse(sessionList);
					DBEvent.sendDbRequest(new SampleDBUIRequest() {
						
						@Override
						public void dbOperation() {
							for(Session session : sessionList) {
								Contact.getContact(session.sid, "", "");
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Receives the parsed sessions. It is never called for a reply that fails the error check.
	 */
	public interface IResponse {
		public void onResponse(List<Session> sessionList);
	}
}
