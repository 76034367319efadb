/*
 * Draws a chat row for a secret gift from the state strings stored on the message's history, and
 * asks the server for that state when it is not yet known. A received gift that is unopened or
 * overdue can be tapped to open it through a network call. Each result code is saved on the
 * history through a database request; the request then refreshes the chat adapter registered for
 * the session and the adapter this facade last drew with. Result codes are the numeric constants
 * below, stored as decimal strings in secretGiftState.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.ApngAnimManager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;

/**
 * 处理私密礼物
 */
public class ChatItemFacade_SecretGift extends ChatItemFacade{

	/** 私密礼物未打开 */
	public static final int NO_OPEN = 1;
	/** 私密礼物已打开 */
	public static final int OPENED = 2;
	/** 私密礼物已过期 */
	public static final int OVERDUE = 3;
	/** 余额不足 */
	public static final int NO_MONEY = 4;
	/** 未知异常 */
	public static final int UUNKENWN_ABNORMAL = 5;
	/** 私密礼物需要重新打开 */
	public static final int RE_OPEN = 6;
	/**
	 * adapter
	 */
	private ChatListAdapter mAdapter;
	/**
	 * 显示动画
	 */
	private ApngAnimManager mApngAnimManager;

	/**
	 * 礼物图片加载参数
	 */
	private LoadOptions options = new LoadOptions();

	/**
	 * Both the placeholder and the failure image are the default chat picture, and the gift image
	 * is sized to 60 density-scaled pixels on each side.
	 */
	public ChatItemFacade_SecretGift(){
		options.imageOnFail = R.drawable.chat_defaultpic;
		options.stubImage = R.drawable.chat_defaultpic;
		options.setSize(Methods.computePixelsWithDensity(60),Methods.computePixelsWithDensity(60));
	}

	@Override
	protected void facadeByChild(final View view, final ChatMessageModel message, final ChatListAdapter adapter) {
		
		// Both fields are replaced on every bind, so later database callbacks notify whichever
		// adapter drew most recently.
		mApngAnimManager = new ApngAnimManager(adapter.mActivity);
		this.mAdapter = adapter;
		
		final View secretLayout = view.findViewById(R.id.chat_secret_layout);
		final AutoAttachRecyclingImageView secretGiftImg = (AutoAttachRecyclingImageView)view.findViewById(R.id.secret_gift_imageview);
		final TextView postScriptView = (TextView) view.findViewById(R.id.txt_postScript);
		final TextView txtOpenGift = (TextView) view.findViewById(R.id.txt_open_gift);
		
		final MessageDirection direction = message.getMessageHistory().direction;
		final String giftState = message.getMessageHistory().secretGiftState;
		final int secretServiceState = message.getMessageHistory().secretServiceState;
		Methods.log("giftServiceState = " + secretServiceState + "," + "message.getMessageHistory().recordId = " + message.getMessageHistory().recordId + ", giftState = " + giftState);
		// A null or empty state means the gift has not been resolved yet. The whole row (avatar,
		// name, bubble and time) is hidden and the server is queried; a reply sets the state and
		// triggers a redraw.
		if(TextUtils.isEmpty(giftState)){
			view.findViewById(R.id.chat_message_head).setVisibility(View.GONE);
			view.findViewById(R.id.chat_name_view).setVisibility(View.GONE);
			secretLayout.setVisibility(View.GONE);
			view.findViewById(R.id.chat_time).setVisibility(View.GONE);
			secretLayout.setOnClickListener(null);
			getPrivateGiftByRecordIdAndUser(message, message.getMessageHistory());
			return;
		}
		// The server query sets secretServiceState to 2 once it answers. Only 0 starts a new
		// query, so any other value except 2 keeps the row hidden without asking again.
		if(secretServiceState != 2){
			view.findViewById(R.id.chat_message_head).setVisibility(View.GONE);
			view.findViewById(R.id.chat_name_view).setVisibility(View.GONE);
			secretLayout.setVisibility(View.GONE);
			view.findViewById(R.id.chat_time).setVisibility(View.GONE);
			secretLayout.setOnClickListener(null);
			if(secretServiceState == 0){
				getPrivateGiftByRecordIdAndUser(message, message.getMessageHistory());
			}
			return;
		}
		// When visible is true, the gift level's closed-box drawable is shown. Opened states load
		// the real gift image instead. For example, state "3" with level "2" shows the
		// secret_overdue text and the zhongji box.
		boolean visible = false;
		// States are compared as strings built from the constants, so NO_OPEN matches "1". A state
		// matching no branch leaves visible false and keeps the current text and image.
		if(giftState.equals("" + NO_OPEN)){
			txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_open));
			visible = true;
		}else if(giftState.equals("" + OPENED) || giftState.equals(""+RE_OPEN)){
			txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_opened));
			secretGiftImg.loadImage(message.getMessageHistory().secretGiftImg, options, null);
			visible = false;
		}else if(giftState.equals("" + OVERDUE)){
			txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_overdue));
			visible = true;
		}else if(giftState.equals("" + NO_MONEY) || giftState.equals("" + UUNKENWN_ABNORMAL)){
			secretLayout.setVisibility(View.GONE);
			view.findViewById(R.id.chat_message_head).setVisibility(View.GONE);
			view.findViewById(R.id.chat_name_view).setVisibility(View.GONE);
			view.findViewById(R.id.chat_time).setVisibility(View.GONE);
			secretLayout.setOnClickListener(null);
			return;
		}
		secretLayout.setVisibility(View.VISIBLE);
		postScriptView.setText(message.getMessageHistory().secretGiftPostscript);
		
		final String secretGiftLevel = message.getMessageHistory().secretGiftLevel;
		// Level "4" reuses the gaoji drawable of level "3". Any other level leaves the image as it
		// was.
		if("1".equals(secretGiftLevel)){
			// 初级礼物
			if(visible){
				secretGiftImg.setImageResource(R.drawable.chat_secret_gift_chuji);
			}
		}else if("2".equals(secretGiftLevel)){
			// 中级礼物
			if(visible){
				secretGiftImg.setImageResource(R.drawable.chat_secret_gift_zhongji);
			}
		}else if("3".equals(secretGiftLevel)){
			// 高级礼物
			if(visible){
				secretGiftImg.setImageResource(R.drawable.chat_secret_gift_gaoji);
			}
		}else if("4".equals(secretGiftLevel)){
			// 高级礼物
			if(visible){
				secretGiftImg.setImageResource(R.drawable.chat_secret_gift_gaoji);
			}
		}
		// Only received gifts get an opening click handler and the "from" bubble backgrounds. Sent
		// gifts get the "to" backgrounds and no click handler.
		if(direction == MessageDirection.RECV_FROM_SERVER){
			
			secretLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// giftState is captured at bind time, so a tap acts on the state the row was
					// drawn with. Overdue gifts also go through the open request, and the server
					// decides the result.
					if(giftState.equals(""+NO_OPEN) || giftState.equals(""+OVERDUE)){
						// 打开
						ServiceProvider.openPrivateGift(message.getMessageHistory().recordId, message.getMessageHistory().sessionId, "" + Variables.user_id, new INetResponse() {

							@SuppressWarnings("deprecation")
							@Override
							public void response(INetRequest request, JsonValue response) {
								// A null response is ignored. The "status" field carries one of
								// the same result codes as the constants.
								if(response != null){
									JsonObject object = (JsonObject)response;
									boolean isNoError = Methods.noError(request, object);
									//请求没错
									if(isNoError && object.containsKey("status")){
										int code = (int) object.getNum("status");
										switch (code) {
										// 成功
										case OPENED:
											// 标记已打开
											openSecretMsg(message);
											// openSecretMsg first saves OPENED and tells the
											// server. The animation, text and image changes are
											// then posted to the application handler so they run
											// there rather than inside the network callback.
											if(mApngAnimManager != null){
												// 显示礼物动画
												RenrenApplication.getApplicationHandler().post(new Runnable() {
													
													@Override
													public void run() {
														// The open animation plays only when the adapter has
														// an mIApngAni listener; the text and image update
														// either way.
														if(adapter.mIApngAni != null){
															adapter.mIApngAni.showOpenGiftApngAni(message.getMessageHistory().secretGiftActurl);
														}
														txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_opened));
														secretGiftImg.loadImage(message.getMessageHistory().secretGiftImg, options, null);
													}
												});
												
												
											}
											
											break;
											
										// 未打开
										case NO_OPEN:
											// The server still reports the gift as unopened, so
											// the row is redrawn with state "1".
											reSetSecretMsg(message,"" + code, false);
											break;
										// 已过期
										case OVERDUE:
											// sendTime is formatted with SimpleDateFormat as
											// milliseconds into hour and minute in the default
											// time zone; for example, a value falling at 14:05
											// local time gives a toast naming 14:05.
											reSetSecretMsg(message,"" + code, false);
											String sendTime = "";
											if(object.containsKey("sendTime")){
												long createTime = (long) object.getNum("sendTime");
												SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
												sendTime = sdf.format(createTime);
												Methods.showToast("该礼物24小时未拆开,已于"+sendTime+"过期", false);
											}else{
												Methods.showToast("该礼物24小时未拆开,已过期", false);
											}
                                                
											break;
											
										//余额不足
										case NO_MONEY:
											// On this path a lack of balance only shows a toast,
											// and the state is not saved.
											Methods.showToast("余额不足!", false);
											break;
											
										// 未知异常
										case UUNKENWN_ABNORMAL:
											// An unknown error is saved with sendToService true,
											// so a reset-state message is also sent to the server.
											reSetSecretMsg(message,"" + code, true);
											Methods.showToast("未知错误!", false);
											break;
											
										// 需要重新打开
										case RE_OPEN:
											// A re-open result is saved as state "6", which the
											// bind logic treats like opened, and the row switches
											// to the opened text and the real image.
											reSetSecretMsg(message,"" + RE_OPEN, false);
											Methods.showToast(RenrenApplication.getContext().getString(R.string.secret_toast_opened), false);
											RenrenApplication.getApplicationHandler().post(new Runnable() {
												
												@Override
												public void run() {
													txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_opened));
													secretGiftImg.loadImage(message.getMessageHistory().secretGiftImg, options, null);
												}
											});
											
											break;
			
										default:
											break;
										}
									}
								}
							}
						}, false);
					}else if(giftState.equals(""+OPENED)){
						Methods.showToast(RenrenApplication.getContext().getString(R.string.secret_toast_opened), false);
					}else if(giftState.equals(""+NO_MONEY)){
						Methods.showToast(RenrenApplication.getContext().getString(R.string.secret_toast_invalid), false);
					}else if(giftState.equals(""+UUNKENWN_ABNORMAL)){
						Methods.showToast(RenrenApplication.getContext().getString(R.string.secret_toast_invalid), false);
					}else if(giftState.equals(""+RE_OPEN)){
						Methods.showToast(RenrenApplication.getContext().getString(R.string.secret_toast_opened), false);
					}
				}
			});

			if("1".equals(secretGiftLevel)){
				// 初级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_chuji_from);
			}else if("2".equals(secretGiftLevel)){
				// 中级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_zhongji_from);
			}else if("3".equals(secretGiftLevel)){
				// 高级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_gaoji_from);
			}else if("4".equals(secretGiftLevel)){
				// 高级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_gaoji_from);
			}
		}else if(direction == MessageDirection.SEND_TO_SERVER){
			// Overdue is shown to the sender with the same not-opened text as unopened. An opened
			// state keeps the opened text set earlier in this method.
			if(giftState.equals(""+NO_OPEN)){
				txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_no_open));
			}else if(giftState.equals(""+OVERDUE)){
				txtOpenGift.setText(RenrenApplication.getContext().getString(R.string.secret_no_open));
			}
			
			if("1".equals(secretGiftLevel)){
				// 初级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_chuji_to);
			}else if("2".equals(secretGiftLevel)){
				// 中级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_zhongji_to);
			}else if("3".equals(secretGiftLevel)){
				// 高级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_gaoji_to);
			}else if("4".equals(secretGiftLevel)){
				// 高级礼物
				secretLayout.setBackgroundResource(R.drawable.chat_bg_gift_bubble_gaoji_to);
			}
			
			// 自己发的
			secretLayout.setOnClickListener(null);
		}
		// The long-click handler is set for both directions on every visible bubble.
		secretLayout.setOnLongClickListener(new OnGroupActivityLongClickImpl(adapter, message));
		
		
	}
	/**
	 * 打开私密礼物消息
	 * 
	 * @param model
	 */
	private void openSecretMsg(final ChatMessageModel model) {
		// The database request persists the opened state and sends the opened notice. It then
		// refreshes the session's adapter by record id and notifies the last-bound adapter in the
		// UI.
		DBEvent.sendDbRequest(new SampleDBUIRequest() {

			@Override
			public void dbOperation() {
				model.getMessageHistory().secretGiftState = "" + OPENED;

				// 设置回调，发给服务器，告诉其他端点开了私密礼物
				ReadSecretMessageSendImpl sendCallback = new ReadSecretMessageSendImpl();
				// The send callback is attached to the model before the history is saved and the
				// opened message is sent.
				model.setMessagSendCallBack(sendCallback);
				model.getMessageHistory().save();
				//把状态消息发送到服务器
				ChatMessageModel.sendOpenedSecretGiftMessage(model.getMessageHistory());
				// 刷新
				final String resId = model.getMessageHistory().recordId;
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// sessionId must parse as a long, because it is the key for looking up the
						// adapter registered for this conversation.
						final long sessionId = Long.parseLong(model.getMessageHistory().sessionId);
						ChatListAdapter chatAdapter = Variables.sChatAdapter.get(sessionId);
						if (null != chatAdapter) {
							chatAdapter.processReadSecretGiftMessage(resId);
						}
					}
				});
			}

			@Override
			public void onDbOperationFinishInUI() {

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 根据recorid查当前是否已经打开
	 * 
	 * @param message
	 * @param messageHistory
	 */
	private void getPrivateGiftByRecordIdAndUser(final ChatMessageModel message, final MessageHistory messageHistory) {
		// Nothing is requested when the history is null.
		if (messageHistory != null) {
			String from = "";
			String to = "";
			MessageDirection direction = message.getMessageHistory().direction;
			// For a received gift, the sender is the session peer and the receiver is the current
			// user; a sent gift swaps them. Any other direction leaves both empty and returns
			// without a request.
			if (direction == MessageDirection.RECV_FROM_SERVER) {
				from = messageHistory.sessionId;
				to = "" + Variables.user_id;
			} else if (direction == MessageDirection.SEND_TO_SERVER) {
				from = "" + Variables.user_id;
				to = messageHistory.sessionId;
			}
			if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
				return;
			}
			ServiceProvider.getPrivateGiftByRecordIdAndUser(messageHistory.recordId, from, to, new INetResponse() {

				@Override
				public void response(INetRequest request, JsonValue response) {
					JsonObject object = (JsonObject) response;
					boolean isNoError = Methods.noError(request, object);
					// 请求
					if (isNoError && object.containsKey("status")) {
						int code = (int) object.getNum("status");
						// The service state is set to 2 on the same history object before the code
						// is checked. reSetSecretMsg then saves it together with the gift state,
						// and the next bind passes the service-state check.
						messageHistory.secretServiceState = 2;
						switch (code) {
						//成功
						case OPENED:
							reSetSecretMsg(message, "" + OPENED, false);
							break;
						// 未打开
						case NO_OPEN:
							reSetSecretMsg(message, "" + code, false);
							break;
						// 已过期
						case OVERDUE:
							reSetSecretMsg(message, "" + code, false);
							break;

						// 余额不足
						case NO_MONEY:
							// Unlike the tap path, a lack-of-balance result here is saved as state
							// "4", which hides the row on redraw.
							reSetSecretMsg(message, "" + code, false);
							break;

						// 未知异常
						case UUNKENWN_ABNORMAL:
							// Only the unknown-error result asks reSetSecretMsg to also send a
							// reset-state message to the server.
							reSetSecretMsg(message, "" + code, true);
							break;
							// 需要重新打开
							case RE_OPEN:
								reSetSecretMsg(message,"" + RE_OPEN, false);
								break;
						// An unrecognised status code leaves the gift state unchanged and saves
						// nothing, though the in-memory service state is already 2.
						default:
							break;
						}
					}
				}
			}, false);
		}
	}

	/**
	 * 保存私密礼物的新状态,需要时发给服务器
	 * 
	 * @param model
	 * @param secretGiftState
	 * @param sendToService
	 */
	private void reSetSecretMsg(final ChatMessageModel model, final String secretGiftState, final boolean sendToService) {
		// The work runs as a database request: the new state is stored and saved, then the
		// session's adapter is asked to refresh this record. If needed, the reset message is sent
		// last, and the last-bound adapter is notified once the request finishes in the UI.
		DBEvent.sendDbRequest(new SampleDBUIRequest() {

			@Override
			public void dbOperation() {
				model.getMessageHistory().secretGiftState = secretGiftState;

				// 设置回调
				ReadSecretMessageSendImpl sendCallback = new ReadSecretMessageSendImpl();
				model.setMessagSendCallBack(sendCallback);
				model.getMessageHistory().save();
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// As in openSecretMsg, sessionId must be a numeric string or parseLong
						// throws.
						final long sessionId = Long.parseLong(model.getMessageHistory().sessionId);
						ChatListAdapter chatAdapter = Variables.sChatAdapter.get(sessionId);
						if (null != chatAdapter) {
							chatAdapter.processReadSecretGiftMessage(model.getMessageHistory().recordId);
						}
					}
				});
				// The reset message is sent after the save, so it carries the new state, for
				// example "5" for an unknown error.
				if (sendToService) {
					// 需要重新打开的发给服务器
					ChatMessageModel.sendResetStateSecretGiftMessage(model.getMessageHistory());
				}
				
			}

			@Override
			public void onDbOperationFinishInUI() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
}
