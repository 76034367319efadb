/*
 * Renders one secret image chat row, received or sent, and runs its read-then-destroy cycle.
 * facadeByChild themes the row and calls getView. getView reads the history fields data0 (image
 * URL), data1 (timer and screenshot key), data3 (state word) and data4 (play seconds), then sets
 * up views and listeners. A long press on a received row shows the shared popup image and starts a
 * SecretMessageTimer countdown. When the count reaches zero, readedPhoto, afterAnim and a destroy
 * call report the read and save data3 as "destory". Popup views and sPopRID are shared across
 * rows, while loadpicstate and time belong to this instance.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

public class ChatItemFacade_SecretImage extends ChatItemFacade {

	private final static String TAG = "SecretImage";

	/**
	 * Captures the shared popup views from SecretPopView before getView, since both the long-press
	 * path and the timer path use them. The row is drawn first from the cached history. When the
	 * state can still change, it is drawn again after a reload.
	 */
	protected void facadeByChild(final View convertView,final ChatMessageModel message,final ChatListAdapter adapter) {
		mAdapter = adapter;
		mPopImage = SecretPopView.getInstance().getpopImage();
		mPopTexttime = SecretPopView.getInstance().getPopTime();
		mPopupWindow = SecretPopView.getInstance().getPopupWindow();

		View chat_secret_layout = convertView
				.findViewById(R.id.chat_secret_layout);
		// Received and sent rows register different bubble drawables with ThemeManager under the
		// setter name "setBackgroundDrawable".
		if (message.isRecvFromServer()) {
			ThemeManager.getInstance().add(chat_secret_layout,
					"setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from,
					Drawable.class);
		} else {
			ThemeManager.getInstance().add(chat_secret_layout,
					"setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to,
					Drawable.class);
		}

		chat_secret_layout.setVisibility(View.VISIBLE);

		getView(convertView, message, adapter);

		String tmp = message.getMessageHistory().data3;
		// Only a data3 that is null, empty or any word other than "destory" and "capture" triggers
		// the reload. The reload runs in dbOperation, and the second getView runs in the UI
		// callback, so the row reflects the freshly loaded history.
		if (TextUtils.isEmpty(tmp)
				|| (!tmp.equals("destory") && !tmp.equals("capture"))) {
			DBEvent.sendDbRequest(new SampleDBUIRequest() {

				@Override
				public void dbOperation() {
					message.getMessageHistory().reload();
				}

				@Override
				public void onDbOperationFinishInUI() {
					getView(convertView, message, adapter);
				}

			});

		}

	}

	/**
	 * Assigned only in the received branch of getView. setImage dereferences it, so every setImage
	 * call in this class happens after that branch has run.
	 */
	private ImageLoader mChatImageLoader;

	/**
	 * Shared popup pieces, refreshed from SecretPopView on every facadeByChild call.
	 */
	private ImageView mPopImage;
	private TextView mPopTexttime;
	private PopupWindow mPopupWindow;
	/** 设置加载状态 */
	private int loadpicstate = -104;

	/**
	 * loadpicstate holds one of these four values and starts at LOADUNSTART. setImage moves it to
	 * LOADSTART and then to LOADOK or LOADFAIL. The long-press handler branches on it to either
	 * open the image or retry the download.
	 */
	private final static int LOADUNSTART = -104;
	private final static int LOADSTART = -101;
	private final static int LOADOK = -103;
	private final static int LOADFAIL = -102;

	/**
	 * Its activity runs the UI-thread part of loadImageUrl.
	 */
	private ChatListAdapter mAdapter;

	/**
	 * Play time in seconds, parsed from data4 when it is all digits or taken from the server's
	 * "playtime". It is passed to SecretMessageTimer.add as the countdown length. Example: data4
	 * "10" gives 10, so the popup label reads "10s".
	 */
	private int time;
	/**
	 * Branches on the stored direction. A received row resets its views and builds a timer
	 * listener bound to those views. It returns early for destroyed, read or captured states;
	 * otherwise it prepares the image and attaches the long-press and touch listeners. A sent row
	 * only picks its status text and icon.
	 */
	private void getView(final View convertView, final ChatMessageModel message,
			final ChatListAdapter adapter) {
		final MessageDirection direc = message.getMessageHistory().direction;

		// --------------------------------------------------------------------------
		// 以下是响应收到的阅后即焚消息

		if (direc == MessageDirection.RECV_FROM_SERVER) {

			Log.d(TAG, "Receive  Secret msg ");

			final String fileURL = message.getMessageHistory().data0;
			
			final String type =  message.getMessageHistory().data3;
			final String realId =  message.getMessageHistory().data1;
			final View chat_secret_layout = convertView
					.findViewById(R.id.chat_secret_layout);
			final TextView tv_rectext = (TextView) convertView
					.findViewById(R.id.chat_secret_receive_text);
			final TextView tv_timetext = (TextView) convertView
					.findViewById(R.id.chat_secret_time_text);
			final View layout_recimage = convertView
					.findViewById(R.id.chat_secret_receive_framelayout);
			final View chat_secret_time_layout = convertView
					.findViewById(R.id.chat_secret_time_layout);
			chat_secret_layout.setVisibility(View.VISIBLE);
			final ImageView imgv_unreadsecretrecimg = (ImageView) convertView
					.findViewById(R.id.chat_secret_receive_img);

			// Blanks the shared popup image only while it is not showing, so binding this row
			// cannot wipe a picture another row is displaying.
			if (mPopupWindow == null || !mPopupWindow.isShowing()) {
				mPopImage.setImageBitmap(null);
			}

			tv_rectext.setText(RenrenApplication.getContext().getResources()
					.getString(R.string.chat_secret_rec));

			imgv_unreadsecretrecimg.setVisibility(View.VISIBLE);

			chat_secret_time_layout.setVisibility(View.GONE);
			layout_recimage.setVisibility(View.VISIBLE);

			mChatImageLoader = ImageLoaderManager.get(3, adapter.mActivity);
			// The Handler binds to the looper of the thread building the row. Timer callbacks, on
			// whatever thread they arrive, are replayed there before they touch views.
			final Handler handler = new Handler();
			final SecretMessageTimer.TimeUpdateListener listener = new SecretMessageTimer.TimeUpdateListener() {
				
				@Override
				public void onTimeUpdate(final int time,final String key) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Log.d(TAG, "onTimeUpadate "+time);

							 tv_timetext.setText(time+"");
							 // Only the row whose key matches sPopRID owns the popup, so other
							 // running countdowns leave the popup's "Ns" label alone.
							 if(key.equals(sPopRID)){
								 mPopTexttime.setText(time+"s");
							 }
							 // A count of zero or below ends reading: readedPhoto closes the popup
							 // if this key owns it, then marks and destroys the message. A
							 // positive count swaps the unread icon for the countdown area.
							 if(time <= 0){
								 readedPhoto(adapter,message,tv_rectext,layout_recimage,key,null);
							 }else{
								 if(imgv_unreadsecretrecimg.getVisibility() == View.VISIBLE){
									 imgv_unreadsecretrecimg.setVisibility(View.GONE);
								 }
								 if(chat_secret_time_layout.getVisibility() == View.GONE){
									 chat_secret_time_layout.setVisibility(View.VISIBLE);
								 }
							 }
						}
					});
					
				}
			};
			
			// Clears listeners left from an earlier binding of this view. The early returns below
			// leave the row with none, so a destroyed row ignores presses.
			chat_secret_layout.setOnLongClickListener(null);
			chat_secret_layout.setOnTouchListener(null);
			//判断信息是否已经销毁
            	if(!TextUtils.isEmpty(type) && type.equals("destory")){
            		tv_rectext.setVisibility(View.VISIBLE);
    				tv_rectext
    						.setText(RenrenApplication
    								.getContext()
    								.getResources()
    								.getString(
    										R.string.chat_secret_rec_destory));
    				layout_recimage.setVisibility(View.GONE);
    			 	return;
            	}
			
			//判断该条信息是否存在计时中
			boolean isRunning = SecretMessageTimer.getInstance().contains(realId);
			// A countdown already running for this id calls add again with this row's listener, so
			// these views get updates. The label starts from the timer's current count rather than
			// the full play time.
			if(isRunning){
				Log.d(TAG,"message is runing ");
				tv_rectext
				.setText(RenrenApplication
						.getContext()
						.getResources()
						.getString(
								R.string.chat_secret_rec));
				
				chat_secret_time_layout.setVisibility(View.VISIBLE);
				imgv_unreadsecretrecimg.setVisibility(View.GONE);
				SecretMessageTimer.getInstance().add(realId, time,listener);
				int now = SecretMessageTimer.getInstance().getTime(realId);
				Log.d(TAG, "NOW "+now);
				
				tv_timetext.setText(""+now);
			}
				

			Log.d(TAG, "Message "+message.getMessageHistory().data0+"  "+message.getMessageHistory().data1+"   "+message.getMessageHistory().data2+"   "+message.getMessageHistory().data3
					+"  "+ message.getMessageHistory().data4);

			

			if (!TextUtils.isEmpty(fileURL)) {
				// An unread message that is not counting down takes its play time from data4 and
				// preloads the image into the popup. A later long press can then open it at once
				// when loadpicstate is LOADOK.
				if(!isRunning && (type == null || type.equals("unread") )){
					if (!TextUtils.isEmpty(message.getMessageHistory().data4)
							&& TextUtils.isDigitsOnly(message
									.getMessageHistory().data4)) {
						time = Integer
								.valueOf(message.getMessageHistory().data4);
						Log.d(TAG, "in 2 time " + time);
					}
					Log.d(TAG, "in 2 time after" + time);
					tv_rectext
							.setText(RenrenApplication
									.getContext()
									.getResources()
									.getString(
											R.string.chat_secret_rec));
					imgv_unreadsecretrecimg
							.setImageResource(R.drawable.vc_0_0_1_chat_secret_unread_from);
					tv_rectext.setVisibility(View.VISIBLE);
					imgv_unreadsecretrecimg.setVisibility(View.VISIBLE);
					setImage(mPopImage, fileURL);
				}else if(!TextUtils.isEmpty(type) && (type.equals("read") || type.equals("destory") || type.equals("capture"))){
                	//已经销毁或者抓拍
					Log.d(TAG, "in 3 " + fileURL + " " + type);
					// Only "read" or "capture" reach here, since "destory" returned earlier. A
					// "read" message with no timer entry is still reported and moved to "destory"
					// through destoryMsg.
					tv_rectext.setVisibility(View.VISIBLE);
					tv_rectext.setText(RenrenApplication.getContext()
							.getResources()
							.getString(R.string.chat_secret_rec_destory));
					layout_recimage.setVisibility(View.GONE);
					if (type.equals("read")
							&& !SecretMessageTimer.getInstance().contains(realId)) {
						Log.d(TAG, "destory message 1");
						destoryMsg(message);
					}
					return;
				}else if(TextUtils.isEmpty(type)){
					// An empty but non-null data3 matches neither branch above and just falls
					// through to attach the listeners.
					Log.d(TAG, "  log here ++++++++++++++++++++>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + type);
				}

			} else {
				// With no URL yet, loadImageUrl fetches it and later fills data0 and data4 and may
				// change data3. Meanwhile the row shows as unread.
				Log.d(TAG, "in 1 " + fileURL);
				loadImageUrl(realId, message, tv_rectext, layout_recimage,
						imgv_unreadsecretrecimg);
				tv_rectext.setText(RenrenApplication.getContext()
						.getResources()
						.getString(R.string.chat_secret_rec));
				imgv_unreadsecretrecimg
						.setImageResource(R.drawable.vc_0_0_1_chat_secret_unread_from);
				tv_rectext.setVisibility(View.VISIBLE);
				imgv_unreadsecretrecimg.setVisibility(View.VISIBLE);
			}
			
			// data4 is reread on each press, so the countdown uses the stored play time even when
			// loadImageUrl filled it after getView ran. The press is always consumed by returning
			// true.
			chat_secret_layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					Log.d("xc", "onLongclick "+message.getMessageHistory().data3+"time "+time);

					if (!TextUtils.isEmpty(message.getMessageHistory().data4)
							&& TextUtils.isDigitsOnly(message
									.getMessageHistory().data4)) {
						time = Integer
								.valueOf(message.getMessageHistory().data4);
					}

					if (message.getMessageHistory().data3 == null || message.getMessageHistory().data3.equals("unread")) {
						if (loadpicstate == LOADOK) {

							//先看计时器中是否存在该条阅后即焚消息,如果有以剩余时间为准
							int now = SecretMessageTimer.getInstance().getTime(realId);
							// getTime gives -1 when the timer holds no entry for this id. Example:
							// time 10 with no entry shows "10s".
							if(now == -1){
								now = time;
							}
							mPopTexttime.setText(now+"s");
							mPopupWindow.showAtLocation(convertView, Gravity.CENTER, 0, 0);
							
							//添加一条阅后即焚消息
							SecretMessageTimer.getInstance().add(realId, time,listener);
							
							//将openimage 屏蔽掉
							chat_secret_time_layout.setVisibility(View.VISIBLE);
							imgv_unreadsecretrecimg.setVisibility(View.GONE);
							setImage(mPopImage,message.getMessageHistory().data0);
							// The popup owner is recorded after the timer is added. Timer updates
							// and readedPhoto compare their key against sPopRID. markTraceTime
							// registers this id with ScreenshotDetector, whose viewdList afterAnim
							// later checks.
							sPopRID = message.getMessageHistory().data1;
							ScreenshotDetector.getInstance().markTraceTime(realId);
						} else if (loadpicstate == LOADSTART) {
							Methods.showToast("图片正在下载中", false);
						} else if (loadpicstate == LOADUNSTART) {
							Methods.showToast("图片刚刚开始下载", false);
							if (TextUtils.isEmpty(message.getMessageHistory().data0)) {
								loadImageUrl(realId, message, tv_rectext,
										layout_recimage, imgv_unreadsecretrecimg);
							} else {
								setImage(mPopImage, message.getMessageHistory().data0);
							}
						} else if (loadpicstate == LOADFAIL) {
							Methods.showToast("图片下载失败，正在重新下载", false);
							if (TextUtils.isEmpty(message.getMessageHistory().data0)) {
								loadImageUrl(realId, message, tv_rectext,
										layout_recimage, imgv_unreadsecretrecimg);
							} else {
								setImage(mPopImage, message.getMessageHistory().data0);
							}
						}
					} else if (message.getMessageHistory().data3.equals("read")) {
						Methods.showToast("已经销毁的图片", false);
					} 
					
					
					return true;
				}
			});
			
			/*
			 * 设置松手时关闭弹窗的touch事件
			 */
			chat_secret_layout.setOnTouchListener(mOnTouchListener);

			// --------------------------------------------------------------------------
			// 以下是响应发送出去的阅后即焚消息
		} else if (direc == MessageDirection.SEND_TO_SERVER) {
			Log.d(TAG, "send  Secret msg ");
			// 0 is the value of View.VISIBLE.
			convertView.findViewById(R.id.chat_secret_send_layout).setVisibility(
					0);
			ImageView sendImage = (ImageView) convertView
					.findViewById(R.id.chat_secret_send_img);
			TextView sendText = (TextView) convertView
					.findViewById(R.id.chat_secret_send_text);
			String text = RenrenApplication.getContext().getResources()
					.getString(R.string.chat_secret_sending);

			sendImage.setBackgroundResource(R.drawable.vc_0_0_1_chat_secret_unread_to);

			// The sent row shows "sending" with the pending icon until the status is SEND_SUCCESS,
			// then shows "sent" and hides the icon.
			if (message.getMessageHistory().status == MessageStatus.SEND_SUCCESS) {
				text = RenrenApplication.getContext().getResources()
						.getString(R.string.chat_secret_hassend);
				sendImage.setVisibility(View.GONE);
			} else {
				sendImage.setVisibility(View.VISIBLE);
			}

			// The destroyed and screenshot states override the sending or sent text and also hide
			// the pending icon.
			if ("destory".equals(message.getMessageHistory().data3)) {
				text = RenrenApplication
						.getContext()
						.getResources()
						.getString(R.string.chat_secret_rec_destory);
				sendImage.setVisibility(View.GONE);
			}

			if ("capture".equals(message.getMessageHistory().data3)) {
				text = RenrenApplication.getContext().getResources()
						.getString(R.string.chat_secret_rec_screenshot);
				sendImage.setVisibility(View.GONE);
			}

			RRResources rRResources = ThemeManager.getInstance().getResources();
			if (message.isRecvFromServer()) {
				sendText.setTextColor(rRResources
						.getColor(R.color.chat_message_from_text_color));
			} else {
				sendText.setTextColor(rRResources
						.getColor(R.color.chat_message_to_text_color));
			}

			sendText.setText(text);

		}

	}
	
	
	
	/**
	 * 结束阅读
	 * @param adapter
	 * @param message
	 * @param tv_rectext
	 * @param layout_recimage
	 * @param key
	 */
	private void readedPhoto(final ChatListAdapter adapter,final ChatMessageModel message,final TextView tv_rectext, final View layout_recimage,final String key,
			View view){
		// With the popup open on this message, the close animation runs and afterAnim follows in
		// its end callback (view is null here). Otherwise afterAnim runs at once.
		if(mPopupWindow != null && mPopupWindow.isShowing() && key.equals(sPopRID)){
			closePopupWindow(adapter,message,tv_rectext,layout_recimage,key,view);
		}else{
			afterAnim(adapter,message,tv_rectext,layout_recimage,key);
		}
		
	}
	
	
	/**
	 * 关闭之后的回调
	 * @param adapter
	 * @param message
	 * @param rectext
	 * @param layout_recimage
	 * @param key
	 */
	private void afterAnim(final ChatListAdapter adapter,final ChatMessageModel message,final TextView rectext,final View layout_recimage,final String key){
	
		
		// data3 becomes "read" and is saved before the destroy request, which later overwrites it
		// with "destory". checkShot runs before viewdList is consulted. A true entry for this key
		// sends read plus screenshot through destoryMsgAndShot; a false or missing entry sends a
		// plain read through destoryMsg. All three branches show the same destroyed text.
		Log.d(TAG, "setDestory2 ");
		adapter.notifyDataSetInvalidated();
		message.getMessageHistory().data3 = "read";
		message.getMessageHistory().save();
		ScreenshotDetector.getInstance().checkShot();

		Log.d(TAG, "key "+key);
		if (ScreenshotDetector.getInstance().viewdList.containsKey(key)) {
			boolean inScreenShot = ScreenshotDetector.getInstance().viewdList
					.get(key);
			Log.d(TAG, "contains key inScreenShot " + inScreenShot);
			if (inScreenShot) {
				// runOnUiThread moves the view changes to the UI thread, and Activity runs them
				// immediately when the caller is already on it.
				adapter.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "destory secret 11");
						rectext.setVisibility(View.VISIBLE);
						rectext.setText(RenrenApplication.getContext()
								.getResources()
								.getString(R.string.chat_secret_rec_destory));
						layout_recimage.setVisibility(View.GONE);

					}
				});
				destoryMsgAndShot(message);

			} else {
				adapter.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "destory secret 22");
						rectext.setVisibility(View.VISIBLE);
						rectext.setText(RenrenApplication.getContext()
								.getResources()
								.getString(R.string.chat_secret_rec_destory));
						layout_recimage.setVisibility(View.GONE);

					}
				});
				destoryMsg(message);
			}

		} else {
			Log.d(TAG, "not contains key ");
			adapter.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d(TAG, "destory secret 33");
					rectext.setVisibility(View.VISIBLE);
					rectext.setText(RenrenApplication.getContext()
							.getResources()
							.getString(R.string.chat_secret_rec_destory));
					layout_recimage.setVisibility(View.GONE);

				}
			});
			destoryMsg(message);
		}

		// Redraws the list so rows bound to this message pick up the changed data3.
		adapter.notifyDataSetChanged();
	
	}
	
	

	/**
	 * 关闭阅读的时候所产生的动画
	 * @param adapter
	 * @param message
	 * @param rectext
	 * @param layout_recimage
	 * @param key
	 * @param view
	 */
	private void closePopupWindow(final ChatListAdapter adapter,final ChatMessageModel message,final TextView rectext, final View layout_recimage,final String key,final View view){
		// Plays doodle_anim_scale on the popup image for 400 ms, and fill-after keeps its last
		// frame until the popup closes. The touch path passes only the touched view, with every
		// other argument null. The timer path passes a null view together with the row data.
		Animation anim = AnimationUtils.loadAnimation(RenrenApplication
				.getContext(), R.anim.doodle_anim_scale);
		anim.setDuration(400);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Dismissal waits 100 ms after the animation ends.
						mPopupWindow.dismiss();
					}
				}, 100);
				
				// With a null view the close came from the countdown, so destruction continues in
				// afterAnim. Otherwise it came from touch, and the null row arguments must not
				// reach afterAnim.
				if(view == null){
					afterAnim(adapter,message,rectext,layout_recimage,key);
				}else{
					view.clearFocus();
				}
			}

		});
		mPopImage.startAnimation(anim);
		
		
	}
	
	

	/**
	 * Returns false for every event except a release or cancel while the popup is showing, so
	 * presses still reach the long-click detector. On release or cancel it runs checkShot and
	 * closes the popup without destroying anything, and the countdown in SecretMessageTimer keeps
	 * going.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				ScreenshotDetector.getInstance().checkShot();
				if (mPopupWindow != null
						&& mPopupWindow.isShowing()) {
					closePopupWindow(null,null,null,null,null,view);
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Static key (data1) of the message shown in the popup, shared by every instance. It is set on
	 * a long press and never cleared in this class.
	 */
	public static String sPopRID ;

	/**
	 * 销毁阅后即焚消息，发送已读消息并修改data
	 * 
	 * @param message
	 */
	private void destoryMsg(final ChatMessageModel message) {
		// On the DB worker this sends the read notice, sets data3 to "destory", attaches
		// ReadSecretMessageSendImpl as the send callback and saves. The UI callback is empty, so
		// the row changes only on its next bind.
		Log.d(TAG, "destory message");
		DBEvent.sendDbRequest(new SampleDBUIRequest() {

			@Override
			public void dbOperation() {
				ChatMessageModel.sendReadSecretMessage(message.getMessageHistory());
				message.getMessageHistory().data3 = "destory";

				ReadSecretMessageSendImpl impl = new ReadSecretMessageSendImpl();

				message.setMessagSendCallBack(impl);
				message.getMessageHistory().save();

			}

			@Override
			public void onDbOperationFinishInUI() {

			}

		});

	}

	/**
	 * 销毁被截图的阅后即焚消息，发送已读及截图消息并修改data
	 * 
	 * @param message
	 */
	private void destoryMsgAndShot(final ChatMessageModel message) {
		// Same as destoryMsg but sends read plus screenshot and attaches no send callback.
		Log.d(TAG, "destoryMsgAndShot  ");
		DBEvent.sendDbRequest(new SampleDBUIRequest() {

			@Override
			public void dbOperation() {
				ChatMessageModel
						.sendReadAndScreenShotMessage(message.getMessageHistory());
				message.getMessageHistory().data3 = "destory";
				message.getMessageHistory().save();

			}

			@Override
			public void onDbOperationFinishInUI() {

			}

		});

	}

	/**
	 * The reply's "content" is a JSON string parsed into a second object holding "originalsrc" and
	 * "playtime". "status" selects the new state: 1 keeps it "unread" and preloads the image, 2
	 * sets "destory", and 0 sets both data3 and data0 to "destory". Example: status 1 with
	 * playtime 10 stores data4 "10", data0 the URL and data3 "unread". Other status values only
	 * store the URL and time.
	 */
	private void loadImageUrl(final String mReadlId, final ChatMessageModel message,
			final TextView tv_rectext, final View layout_recimage,
			final View imgv_unreadsecretrecimg) {
		ServiceProvider.getChatSecretResourceUrl(new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {

				if (obj != null) {
					Log.d(TAG, "loadImageUrl response " + obj.toJsonString());
				}

				JsonObject object = (JsonObject) obj;
				// On an error reported by Methods.noError the reply is dropped, leaving the row
				// and loadpicstate unchanged.
				if (!Methods.noError(req, object))
					return;

				if (obj != null) {
					final String tmp = object.getString("content");
					Log.d(TAG, "tmp " + tmp);
					final JsonObject tpoObj = (JsonObject) JsonParser.parse(tmp);
					final int state = (int) object.getNum("status");
					// View changes and the data0, data3 and data4 writes all run on the UI thread.
					mAdapter.mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (tpoObj != null) {
								final String realUrl = tpoObj.getString("originalsrc");
								time = (int) tpoObj.getNum("playtime");

								Log.d(TAG, "image URL " + realUrl);
								message.getMessageHistory().data4 = time + "";
								Log.d(TAG, "image STATE " + state);

								if (realUrl != null) {
									message.getMessageHistory().data0 = realUrl;
									if (state == 1) {
										Log.d(TAG, "unread message " + realUrl);
										setImage(mPopImage, realUrl);

									}
								}
							}
							if (state == 1) {
								message.getMessageHistory().data3 = "unread";
								tv_rectext.setText(RenrenApplication
										.getContext().getResources()
										.getString(R.string.chat_secret_rec));
								tv_rectext.setVisibility(View.VISIBLE);
								imgv_unreadsecretrecimg.setVisibility(View.VISIBLE);
							} else if (state == 2) {
								Log.d(TAG, " 2setdata 3 READ ");
								message.getMessageHistory().data3 = "destory";
								Log.d(TAG, "setDestory 3");
								tv_rectext.setVisibility(View.VISIBLE);
								tv_rectext
										.setText(RenrenApplication
												.getContext()
												.getResources()
												.getString(
														R.string.chat_secret_rec_destory));
								layout_recimage.setVisibility(View.GONE);
							}else if(state == 0){
								message.getMessageHistory().data3 = "destory";
								message.getMessageHistory().data0 = "destory";
								message.getMessageHistory().save();
								tv_rectext.setVisibility(View.VISIBLE);
								tv_rectext
										.setText(RenrenApplication
												.getContext()
												.getResources()
												.getString(R.string.chat_secret_rec_destory));
								layout_recimage.setVisibility(View.GONE);
							}
							// Saves after every status branch so the changes to data0, data3 and
							// data4 persist.
							message.getMessageHistory().save();
						}
					});
				}
			}

		}, mReadlId);
	}


	/**
	 * Loads url into head and tracks progress in loadpicstate, which becomes LOADSTART before the
	 * empty check. A memory-cache hit sets LOADOK and the bitmap at once; otherwise the loader
	 * calls success or failed later.
	 */
	public void setImage(final ImageView head, final String url) {
		Log.d(TAG, "setImage " + url);
		loadpicstate = LOADSTART;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The tag marks which URL the view currently expects, and success compares against it.
		head.setTag(url);

		ImageLoader.HttpImageRequest req = new ImageLoader.HttpImageRequest(url, true);
		ImageLoader.TagResponse<String> listener = new ImageLoader.TagResponse<String>(url) {

			@Override
			protected void success(final Bitmap bitmap, String tag) {
				Log.d(TAG, "onSuccess " + bitmap + " tag " + tag);
				// A reply for an earlier URL no longer matches the view's tag and is ignored. A
				// null bitmap counts as a failure.
				if (tag.equals(url) && tag.equals(head.getTag())) {
					if (bitmap == null) {
						loadpicstate = LOADFAIL;
						return;
					}
					loadpicstate = LOADOK;
					// The bitmap is set through the application handler, not directly in the
					// callback.
					RenrenApplication.getApplicationHandler().post(
							new Runnable() {
								public void run() {
									head.setImageBitmap(bitmap);
								}
							});
				}
			}

			@Override
			public void failed() {
				Methods.showToast("图片下载失败，请再次长按下载", false);
				loadpicstate = LOADFAIL;
			}
		};
		final Bitmap memoryCache = mChatImageLoader.getMemoryCache(req);
		if (memoryCache != null) {
			loadpicstate = LOADOK;
			head.setImageBitmap(memoryCache);
		} else {
			mChatImageLoader.get(req, listener);
		}
	}


}
