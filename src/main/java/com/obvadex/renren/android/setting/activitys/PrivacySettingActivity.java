/*
 * Shows and edits the user's privacy settings: whether the main profile is public or private, how
 * many users are on the black list, and whether chat messages from strangers are blocked. initData
 * binds the views, paints the stored public/private choice from SettingManager, then starts two
 * asynchronous reads: the black list over ServiceProvider and the stranger-block flag as an Iq
 * node message. Each reply reaches the views through runOnUiThread, and confirmed values are
 * written back to SettingManager. The stranger switch always shows the inverse of
 * isBlockStrangerMessage, so an open switch means strangers may chat.
 */
package com.obvadex.renren.android.setting.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.blacklist.BlackListFriendMode;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetBlockStranger;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.SetBlockStranger;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 黑名单好友列表
	 */
	private List<BlackListFriendMode> blackList = new ArrayList<BlackListFriendMode>();
	/**
	 * 标识是否最后一页
	 */
	private boolean hasmore = true;

	/**
	 * Paired choice images; setPrivacyState gives exactly one of them the selected drawable.
	 */
	private ImageView iv_privacy_public, iv_privacy_private;
	/**
	 * 显示黑名单总人数
	 */
	private TextView tv_privacy_black;
	/**
	 * 是否为 公开
	 */
	private boolean isPublic;

	/**
	 * Total from the server's totalCount, later replaced by the size returned from the black list
	 * screen.
	 */
	private long blacklistCount = 0;
	
	/**
	 * 屏蔽陌生人聊天开关
	 */
	SlipButton switch_privacy_talk;
	SlipButton ivIsAddFriend;
	SlipButton ivIsFocusFriend;
	SlipButton feedPrivacySwitch;
	/**
	 * True means stranger messages are blocked; the switch displays the opposite value.
	 */
	private boolean isBlockStrangerMessage;
	/**
	 * ture 说明是从黑名单界面返回
	 */
	private boolean isBackFromBlackList = false;
	@Override
	public int getContentLayout() {
		return R.layout.act_privacy_setting;
	}

	@Override
	public void initData(Bundle b) {
		// Must run first, since setPrivacyState and the switch calls below dereference the views
		// it looks up.
		initView();
		isPublic = SettingManager.getInstance().getMainPrivacy();
		setPrivacyState(isPublic);

		getBlackListFriends();
		// Until the server answers, the switch reflects the field's default of false, so it starts
		// open.
		switch_privacy_talk.setStatus(!isBlockStrangerMessage);
		getBlockStranger();
	}

	/**
	 * 修改隐私设置，设置为公开 或者设为私人时执行
	 * 
	 * @param isPublish
	 *            ,true表示公开，false表示私人
	 */

	private void changePrivacyState(final boolean isPublish) {
		// When offline only a toast is shown, and neither isPublic nor the images change.
		if (Methods.isNetAvaible()) {
			ServiceProvider.setMainPrivacy(isPublish, new INetResponse() {

				public void response(final INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						final JsonObject json = (JsonObject) obj;
						runOnUiThread(new Runnable() {
							public void run() {
								// isPublic, the stored setting and the images change only after
								// noError accepts the reply, so a failed request leaves the old
								// choice on screen.
								if (Methods.noError(req, json, true)) {
									isPublic = isPublish;
									SettingManager mSettingManager = SettingManager
											.getInstance();
									mSettingManager.setMainPrivacy(isPublish);
									setPrivacyState(isPublish);
								}
							}
						});
					}
				}

			}, false);
		} else {
			Methods.showToast(R.string.network_exception, false);
		}

	}

	/**
	 * 获取最初的黑名单列表
	 */
	private void getBlackListFriends() {
		// Loads the first page of the black list; the count label is filled from the reply, not
		// from the list size.
		ServiceProvider.getBlackList(new INetResponse() {
			public void response(final INetRequest req, final JsonValue obj) {
				
				runOnUiThread(new Runnable() {
					public void run() {
						if(obj instanceof JsonObject){
							JsonObject json = (JsonObject)obj;
							if(Methods.noError(req, json)){
								// Only a hasMore value of exactly 1 marks further pages; 0 or any
								// other number gives false.
								hasmore = json.getNum("hasMore") == 1 ? true : false;
								blacklistCount = json.getNum("totalCount");
								JsonArray jsonArray = json.getJsonArray("banFriends");
								 // Replaces the list object rather than appending, so a repeated
								 // call would not duplicate entries.
								 blackList = SettingUtils.paraseAndAddData(jsonArray);
								 runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										tv_privacy_black.setText(blacklistCount+"个用户");
						
									}
								});
								 
							}
						}
					}
				});
					
			}
		}, false, 1, 20);
	}

	/**
	 * 设置是公开还是私密
	 * 
	 * @param isPublic
	 *            true表示公开 ，false表示私密
	 */
	private void setPrivacyState(boolean isPublic) {
		if (isPublic) {
			iv_privacy_public.setImageResource(R.drawable.privacy_selected);
			iv_privacy_private.setImageResource(R.drawable.privacy_unselect);
		} else {
			iv_privacy_public.setImageResource(R.drawable.privacy_unselect);
			iv_privacy_private.setImageResource(R.drawable.privacy_selected);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_privacy_back:
			finish();
			break;
		case R.id.rl_privacy_black:
			// After the black list screen has reported a different count, the cached first page
			// may no longer match it, so null is passed instead of the list.
			if (isBackFromBlackList) {
				BlackListActivity.show(this, null, hasmore, blacklistCount);
			} else {
				BlackListActivity.show(this, blackList, hasmore, blacklistCount);
			}

			break;
		case R.id.rl_privacy_public:
			// 由私设为公开
			if (!isPublic) {
				changePrivacyState(true);
			}
			break;
		case R.id.rl_privacy_private:
			// 由公开设为私人
			if (isPublic) {
				changePrivacyState(false);
			}
			break;
		case R.id.rl_privacy_talk: {
			// Flips the switch by hand. Example: with strangers allowed the switch is open, so
			// isChecked is true, the switch closes, and true (block) is sent to the server.
			boolean isChecked = switch_privacy_talk.isOpen();
			switch_privacy_talk.setStatus(!isChecked);
			isBlockStrangerMessage = isChecked;
			setBlockStranger(isBlockStrangerMessage);
		}
			break;
		default:
			break;
		}
	}

	public static void show(Context c) {
		Intent in = new Intent(c, PrivacySettingActivity.class);
		c.startActivity(in);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 316: 黑名单界面的请求码
		if (requestCode == 316) {
			if (data != null) {
				// A missing extra reads as 0, which still updates the label unless the count was
				// already 0.
				long tempBlacklistcount = data.getLongExtra("blacklistsize",
						0);
				if (tempBlacklistcount != blacklistCount) {
					isBackFromBlackList = true;
					tv_privacy_black.setText(tempBlacklistcount + "个用户");
					blacklistCount = tempBlacklistcount;
				}
			}
		}
	}
	/**
	 * 获取屏蔽 陌生人信息的方式
	 */
	private void getBlockStranger(){
		GetBlockStranger listener = new GetBlockStranger() {
			
			@Override
			public void onGetValue(boolean isBlock) {
				// Unlike the view update, the field assignment and the SettingManager write run on
				// the callback's own thread.
				isBlockStrangerMessage = isBlock;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						switch_privacy_talk.setStatus(!isBlockStrangerMessage);
					}
				});
				SettingManager.getInstance().setIsBlockStrangerMessage(isBlockStrangerMessage);
			}
			
		};
		ResponsableNodeMessage<Iq, Iq> getNodemessage = new ResponsableNodeMessage<Iq, Iq>(
				GetBlockStranger.createNode(), listener);
		getNodemessage.send();
	}
	/**
	 * 设置屏蔽陌生人
	 * @param value
	 */
	private void setBlockStranger(final boolean value){
		// On success the value is persisted through the application handler; on an error node the
		// server message is shown and the switch is moved back.
		SetBlockStranger listener = new SetBlockStranger(){
			public void onProcessNode(Iq node) {
				super.onProcessNode(node);
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					public void run() {
						SettingManager.getInstance().setIsBlockStrangerMessage(value);
					}
				});
			};
			
			@Override
			public void onRecvErrorNode(final Iq node) {
				super.onRecvErrorNode(node);
				PrivacySettingActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Methods.showToast(node.getErrorMsg(), false);
						PrivacySettingActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// isBlockStrangerMessage already holds the requested value, and
								// the switch normally shows its inverse, so setting it directly
								// returns the switch to where it was before the change.
								switch_privacy_talk.setStatus(isBlockStrangerMessage);
							}
						});
					}
				});
			}
		};
		IqNodeMessage setNodeMessage = new
				IqNodeMessage(SetBlockStranger.createNode(value?1:0), listener){
					@Override
					public void onStatusChanged(int status) {
						// 3、5: 发送失败或超时
						if (status == 3
								|| status == 5) {
							runOnUiThread(new Runnable() {
								public void run() {
									// Same rollback as in onRecvErrorNode, followed by a generic
									// sync-failure toast instead of the server's message.
									switch_privacy_talk
											.setStatus(isBlockStrangerMessage);
									Methods.showToast(
											getString(R.string.synchronize_settting_fail),
											false);
								}
							});
						}
					}
				};
				setNodeMessage.send();
	}
	
	private void initView(){
		findViewById(R.id.iv_privacy_back).setOnClickListener(this);
		iv_privacy_public = (ImageView) findViewById(R.id.iv_privacy_public);
		iv_privacy_private = (ImageView) findViewById(R.id.iv_privacy_private);
		tv_privacy_black = (TextView) findViewById(R.id.tv_privacy_black);
		findViewById(R.id.rl_privacy_black).setOnClickListener(this);
		findViewById(R.id.rl_privacy_public).setOnClickListener(this);
		findViewById(R.id.rl_privacy_private).setOnClickListener(this);
		findViewById(R.id.rl_privacy_talk).setOnClickListener(this);
		switch_privacy_talk = (SlipButton) findViewById(R.id.switch_privacy_talk);
		// A drag reports the new open state; open means strangers are allowed, so the block flag
		// is its negation before it is sent.
		switch_privacy_talk.SetOnChangedListener(new SlipButton.OnChangedListener() {
			public void onChanged(View v, boolean newState) {
				isBlockStrangerMessage = !newState;
				setBlockStranger(isBlockStrangerMessage);
			}
		});
	}
	
}
