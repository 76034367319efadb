/*
 * Handles "NEAR_FIELD" messages for face-to-face friend adding. While Face2FaceConstant.inScene is
 * set, a neighbor node becomes a "neighbors" broadcast with uid, name, head URL and status. A
 * friend node becomes a "request_accepted" broadcast with uid and status. Both statuses are mapped
 * through getRelationStatus. When not in the scene, it calls ServiceProvider.addFriendsFace2face
 * instead of broadcasting.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.face2face.Face2FaceConstant;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;

public class NearFieldAction extends Action<Message> {
	private static final String TAG = "NearFieldAction";
	
	public NearFieldAction() {
		super(Message.class);
	}

	@Override
	public void onRecvNode(Message message) {
		Methods.logInfo(TAG, "@onRecvNode()");
		if(message != null){
			if(Face2FaceConstant.inScene){
				// A message can carry both nodes, and each one sends its own broadcast.
				if(message.neighborNode != null){
					Intent intent = new Intent();
					intent.setAction("com.obvadex.renren.addfriends.face2face");
					intent.putExtra("tag_notify_type", "neighbors");
					intent.putExtra("uid", message.neighborNode.uid);
					intent.putExtra("name", message.neighborNode.name);
					intent.putExtra("headUrl", message.neighborNode.headUrl);
					// The status string must be an integer, since Integer.valueOf throws
					// otherwise; the result is unboxed for getRelationStatus.
					intent.putExtra("status", getRelationStatus(Integer.valueOf(message.neighborNode.status)));
					RenrenApplication.getContext().sendBroadcast(intent);
				}
				if(message.friendNode != null){
					Intent intent = new Intent();
					intent.setAction("com.obvadex.renren.addfriends.face2face");
					intent.putExtra("tag_notify_type", "request_accepted");
					intent.putExtra("uid", message.friendNode.uid);
					intent.putExtra("status", getRelationStatus(Integer.valueOf(message.friendNode.status)));
					RenrenApplication.getContext().sendBroadcast(intent);
				}
			}else{
				ServiceProvider.addFriendsFace2face(0, 0, 1, null);
			}
		}
		
	}

	@Override
	public boolean checkActionType(Message node) throws Exception {
		// node.type must be non-null, because equals is called on it.
		return node.type.equals("NEAR_FIELD");
	}
	
	/**
	 * Codes 0 to 3 map to relation states, and any other value falls back to NO_WATCH, the same as
	 * 0. For example, 2 gives APPLY_WATCHED and 7 gives NO_WATCH.
	 */
	private RelationStatus getRelationStatus(int status){
		RelationStatus statusResult = RelationStatus.NO_WATCH;
		switch(status){
			case 0:
				statusResult = RelationStatus.NO_WATCH;
				break;
			case 1:
				statusResult = RelationStatus.DOUBLE_WATCH;
				break;
			case 2:
				statusResult = RelationStatus.APPLY_WATCHED;
				break;
			case 3:
				statusResult = RelationStatus.APPLY_WATCH;
				break;
		}
		return statusResult;
	}

}
