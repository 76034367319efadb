/*
 * Handles "live_notify" messages. A publishLivestream value of "3" opens AnchorAuthSuccessActivity
 * from the top activity and returns. Otherwise the LiveRoom node is parsed through LiveRoomInfo
 * into a LiveRoomState, which is stamped with its origin and broadcast as a serializable extra
 * under live_room_info_changed. LiveRoomInfo first copies each child node's string into its own
 * fields, then copies only the non-empty ones onto a new state. Anything missing therefore keeps
 * LiveRoomState's defaults for receivers.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.AnchorAuthSuccessActivity;
import com.obvadex.renren.android.live.LiveRoomState;
import com.obvadex.renren.android.live.giftanim.DynamicAnimItem;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveRoom;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;


public class LiveRoomAction extends Action<Message>{

	public static final String TAG = "LiveRoomAction";
	
	public LiveRoomAction() {
		super(Message.class);
	}

	@Override
	public void onRecvNode(Message message) {
		Log.d(TAG, message.toXMLString()+"");
		// Any exception from this check or from starting the activity is printed, and processing
		// then falls through to the room-state path.
		try {
			if(message != null && message.publishLivestream != null && "3".equals(message.publishLivestream.getValue())){
				Intent intent = new Intent(Variables.getTopActivity(), AnchorAuthSuccessActivity.class);
				Variables.getTopActivity().startActivity(intent);
				return;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Null when the message or its LiveRoom node is missing; in that case no broadcast is
		// sent.
		LiveRoomState liveRoomState = parseLiveRoomNode(message);
		if(liveRoomState != null){
			// Marks the state as coming from a talk update before it is broadcast.
			liveRoomState.originDataFrom = LiveRoomState.IS_FROM_LIVE_TALK_DATA_UPDATE;
			Intent intent = new Intent();
			intent.setAction("com.obvadex.renren.android.live_room_info_changed");
			Bundle bundleLiveRoomState = new Bundle();
			// putSerializable requires LiveRoomState to be Serializable. The receiver reads it
			// back under the "live_room_state" key.
			bundleLiveRoomState.putSerializable("live_room_state", liveRoomState);
			intent.putExtras(bundleLiveRoomState);
			RenrenApplication.getContext().sendBroadcast(intent);
		}
	}

	@Override
	public boolean checkActionType(Message node) throws Exception {
		return node.type.equals("live_notify");
	}

	/**
	 * Inner class that wraps one LiveRoom node and uses its fields as staging between the node and
	 * the resulting state. Each call site creates a fresh instance, so staged values never carry
	 * over between messages.
	 */
	public class LiveRoomInfo{
		private LiveRoom liveRoomNode = null;
		
		public String common;
		public String commonLevel;
		public String notice;

		public String expGift;
		public String redEnvelope;
		public String renrenguoRedEnvelope;
		public String treasureBox;
		public String giftPacket;
		public String singleUserLevel;
		/**
		 * These start as "" rather than null; TextUtils.isEmpty treats both the same in the copy
		 * pass.
		 */
		private String activityMessage = "";
		private String guardInfo = "";
		private String christmasBarrage = "";

		private String comment = "";
		public String commentStr;
		public String followStr;
		public String giftStr;

		public String shieldedTip;
		public String playerHelper;
		public String allRight;

		DynamicAnimItem dynamicAnimItem ;

		public String gagStatByManager;
		public String shareLive;
		public String gameWordStr;
		public String gameUserStr;
		public String gameVaryStr;
		public String higeLevel;
		public String gameState;

		public String roomId;

		public String roomState;

		private String noLineMessage = "";

		public LiveRoomInfo(LiveRoom  liveRoomNode){
			this.liveRoomNode = liveRoomNode;
		}
		
		/**
		 * Two passes: node children go into fields, then non-empty fields go into a new
		 * LiveRoomState. The method returns null when no node was given.
		 */
		public LiveRoomState parseLiveRoomNode(){
			if(this.liveRoomNode != null){
				LiveRoomState liveRoomState = new LiveRoomState();
		
				// A child node is read only when it is present. A missing child leaves the field
				// at its initial value (null or ""), so it is skipped in the second pass.
				if(liveRoomNode.common != null){
					common = liveRoomNode.common.getValue();
				}
				if(liveRoomNode.notice != null){
					notice = liveRoomNode.notice.getValue();
				}
				if(liveRoomNode.treasureBox != null){
					treasureBox = liveRoomNode.treasureBox.getValue();
				}
				if(liveRoomNode.giftPacket != null){
					giftPacket = liveRoomNode.giftPacket.getValue();
				}
				if(liveRoomNode.expGift != null){
					expGift = liveRoomNode.expGift.getValue();
				}
				if(liveRoomNode.redEnvelope != null){
					redEnvelope = liveRoomNode.redEnvelope.getValue();
				}
				if(liveRoomNode.renrenguoRedEnvelope != null){
					renrenguoRedEnvelope = liveRoomNode.renrenguoRedEnvelope.getValue();
				}
				if(liveRoomNode.shieldedTip != null){
					shieldedTip = liveRoomNode.shieldedTip.getValue();
				}
				if(liveRoomNode.roomId != null){
					roomId = liveRoomNode.roomId.getValue();
				}
				if(liveRoomNode.playerHelper != null) {
					playerHelper = liveRoomNode.playerHelper.getValue();
				}
				if(liveRoomNode.gagStatByManager != null){
					gagStatByManager = liveRoomNode.gagStatByManager.getValue();
				}
				if(liveRoomNode.shareLive != null ){
					shareLive = liveRoomNode.shareLive.getValue();
				}
				if(liveRoomNode.higeLevel != null){
					higeLevel = liveRoomNode.higeLevel.getValue();
				}
				if(liveRoomNode.commonLevel != null){
					commonLevel = liveRoomNode.commonLevel.getValue();
				}
				if(liveRoomNode.singleUserLevel !=null){
					singleUserLevel = liveRoomNode.singleUserLevel.getValue();
				}
				if(liveRoomNode.activityMessage !=null){
					activityMessage = liveRoomNode.activityMessage.getValue();
				}
				if(liveRoomNode.guardInfo !=null){
					guardInfo = liveRoomNode.guardInfo.getValue();
				}
				if(liveRoomNode.christmasBarrage !=null){
					christmasBarrage = liveRoomNode.christmasBarrage.getValue();
				}
				if(liveRoomNode.noLine != null){
					noLineMessage = liveRoomNode.noLine.getValue();
				}
				if(liveRoomNode.comment != null){
					comment = liveRoomNode.comment.getValue();
				}
				// The dynamic gift string is parsed by DynamicAnimItem.parseData, and its result
				// is placed on the state only if it is non-null.
				if(liveRoomNode.dynamicGift != null){
					String giftStr = liveRoomNode.dynamicGift.getValue();
					dynamicAnimItem = DynamicAnimItem.parseData(giftStr);
				}

				if(dynamicAnimItem != null){
					liveRoomState.dynamicAnimItem = dynamicAnimItem;
				}
				// Empty values are not copied. For example, a notice of "" leaves
				// liveRoomState.notice at its default.
				if(!TextUtils.isEmpty(common)){
					liveRoomState.common = common;
				}
				if(!TextUtils.isEmpty(notice)){
					liveRoomState.notice = notice;
				}
				if(!TextUtils.isEmpty(treasureBox)){
					liveRoomState.treasureBox = treasureBox;
				}
				if(!TextUtils.isEmpty(giftPacket)){
					liveRoomState.giftPacket = giftPacket;
				}
				if(!TextUtils.isEmpty(expGift)){
					liveRoomState.expGift = expGift;
				}

				if(!TextUtils.isEmpty(redEnvelope)){
					liveRoomState.redEnvelope = redEnvelope;
				}
				if(!TextUtils.isEmpty(renrenguoRedEnvelope)){
					liveRoomState.renrenguoRedEnvelope = renrenguoRedEnvelope;
				}
				if(!TextUtils.isEmpty(shieldedTip)){
					liveRoomState.shieldedTip = shieldedTip;
				}
				if(!TextUtils.isEmpty(roomId)){
					// roomId must be a decimal number. Long.parseLong throws otherwise, and this
					// call runs outside the try block in onRecvNode.
					liveRoomState.roomId = Long.parseLong(roomId);
				}
				if(!TextUtils.isEmpty(playerHelper)) {
					liveRoomState.playerHelper = playerHelper;
				}
				if(!TextUtils.isEmpty(gagStatByManager)){
					liveRoomState.gagStatByManager =  gagStatByManager;
				}
				if(!TextUtils.isEmpty(shareLive)){
					// shareLive is stored under the differently named share_message field.
					liveRoomState.share_message = shareLive;
				}
				if(!TextUtils.isEmpty(higeLevel)){
					liveRoomState.higeLevel = higeLevel;
				}
				if(!TextUtils.isEmpty(commonLevel)){
					liveRoomState.commonLevel = commonLevel;
				}
				if(!TextUtils.isEmpty(singleUserLevel)){
					liveRoomState.singleUserLevel = singleUserLevel;
				}
				if(!TextUtils.isEmpty(activityMessage)){
					liveRoomState.activityMessage = activityMessage;
				}
				if(!TextUtils.isEmpty(guardInfo)){
					liveRoomState.guardInfo = guardInfo;
				}
				if(!TextUtils.isEmpty(christmasBarrage)){
					liveRoomState.christmasBarrage = christmasBarrage;
				}
				if(!TextUtils.isEmpty(noLineMessage)){
					liveRoomState.noLineMessage = noLineMessage;
				}
				if(!TextUtils.isEmpty(comment)){
					liveRoomState.comment = comment;
				}
				return  liveRoomState;
			}
			return null;
		}

	}
	/**
	 * Null message or null LiveRoom node gives null, which tells onRecvNode to skip the broadcast.
	 */
	private LiveRoomState parseLiveRoomNode(Message message){
		LiveRoomState liveRoomState = null;
		if(message != null){
			LiveRoom liveRoomNode = message.liveRoomNode;

			if(liveRoomNode != null){
				liveRoomState = new LiveRoomInfo(liveRoomNode).parseLiveRoomNode();
			}
		}
		return liveRoomState;
	}



	/**
	 * Returns the parsed value only when it is a JsonObject; arrays, primitives and a null parse
	 * all give null.
	 */
	private JsonObject parseObject(String str){
		JsonValue value = JsonParser.parse(str);
		if(value != null && value instanceof JsonObject){
			return ((JsonObject) value);
		}
		return null;
	}
}
