/*
 * Shares a set of selected flash-chat messages to a third-party channel. Each share-dialog
 * callback passes a channel tag to getFlashChatShare. That method sends the selected message ids
 * as a JSON array and asks the server for a share URL. When a URL comes back, shareItem is posted
 * to the application handler, and it opens the share screen with a filled Bundle. The listener is
 * told to dismiss its dialog after every server response, and is told the share finished once the
 * share screen has been launched.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

import org.json.JSONArray;

public class FlashChatShareUtils implements FlashChatThirdShareDialog.FlashChatShareI {
	private ArrayList<FlashChatMessageItem> mCheckedMsgIds = new ArrayList<FlashChatMessageItem>();
    private long fromUserId, toUserId;
	private int chatType;
	private ShareFlashChatListener mShareListener;
	private Activity mActivity;
	
	public FlashChatShareUtils(long fromUserId, long toUserId, int chatType, Activity activity) {
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.chatType = chatType;
		mActivity = activity;
	}
	
	public void setShareListener(ShareFlashChatListener shareListener) {
		mShareListener = shareListener;
	}
	
	/**
	 * The list is copied into the held list, and a null list clears the selection, so later
	 * changes to the caller's list do not affect the share.
	 */
	public void setShareIdList(ArrayList<FlashChatMessageItem> list) {
		if (mCheckedMsgIds==null) {
			return;
		}
		mCheckedMsgIds.clear();
		if (list != null) {
			mCheckedMsgIds.addAll(list);
		}
	}
	
	private void getFlashChatShare(final String type) {
		// With nothing selected, no request is sent and neither listener method is called.
		if (mCheckedMsgIds == null || mCheckedMsgIds.size() == 0) {
			return;
		}
		JSONArray JArray = new JSONArray();
		for (FlashChatMessageItem item: mCheckedMsgIds) {
			JArray.put(item.msgId);
		}
		ServiceProvider.shareFlashChatList(fromUserId, chatType, toUserId, false, JArray.toString(), new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue response) {
		        JsonObject result = (JsonObject) response;
		        // An empty or missing shareUrl counts as a failure and only shows a toast. A
		        // network error shows its own toast, and any other error stays silent.
		        if (Methods.noError(req, result, false)) {
		        	Log.d("flashchat_share", result.toString());
		        	final String url = result.getString("shareUrl");
		        	if (url == null || url.equals("")) {
		        		Methods.showToast("服务返回数据异常", false);
		        	} else {
						// The share screen is opened from the application handler, not from inside
						// the response callback.
						RenrenApplication.getApplicationHandler().post(
								new Runnable() {
									
									@Override
									public void run() {
										shareItem(type, url);								
									}
								});
		        	}        	
		        } else if(Methods.isNetworkError(result)) {
		            Methods.showToast("请检查网络连接", false);
		        }
		        // This runs for every response, whether it succeeded or failed.
		        if (mShareListener != null) {
					mShareListener.dismissShareDialog();
				}
			}
		});
	}
	
	private void shareItem(String shareTo,final String shareUrl) {
		if (shareUrl.equals("")) {
			return;
		}
		OpLog.For("Ge").lp("Cb").rp(shareTo).submit();
		final Bundle bundle = new Bundle();
		// The title uses the current user's name, and the image uses their avatar URL.
		bundle.putString("title", Variables.user_name + "分享了一段闪聊");
		bundle.putLong("onwerid", Variables.user_id);
		bundle.putString("share_to", shareTo);
		bundle.putString("img_url", Variables.head_url);
		bundle.putString("type", "flash_chat");
		bundle.putInt("share_type", 8);
		bundle.putString("share_url", shareUrl);
		bundle.putString("description", "超有趣的视频聊天，快加入我一起玩~");
		WXEntryActivity.show(mActivity, bundle);
		
		if (mShareListener != null) {
			mShareListener.shareFinish();
		}

	}
	
	public interface ShareFlashChatListener {
		public void dismissShareDialog();
		public void shareFinish();
	}

	@Override
	public void onFlashShareWX() {
		getFlashChatShare("wx");
	}

	@Override
	public void onFlashShareWB() {
		getFlashChatShare("wb_web");
	}

	@Override
	public void onFlashSharePYQ() {
		getFlashChatShare("pyq");
	}

	@Override
	public void onFlashShareQQ() {
		getFlashChatShare("qq");
	}

}
