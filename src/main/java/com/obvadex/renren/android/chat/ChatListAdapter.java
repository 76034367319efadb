/*
 * Backs the chat ListView. It holds the conversation's ChatMessageModel list, picks a layout type
 * for each message from its history's direction and ChatItemfacades, and inflates a from/to
 * wrapper row whose content a facade then binds. Messages arrive one at a time through
 * addMessageToListView or in batches through the head and reload methods, and each path drops
 * duplicate localIds and recomputes which rows show a timestamp using mStartTime and a run
 * counter. Long-press menus are prebuilt dialog builders whose item arrays are swapped to suit the
 * message status; the single Event.message field carries the target message to whichever listener
 * the user taps. Voice and audio downloads are queued in static lists shared by every adapter
 * instance, and initAutoPlayList and playNext chain playback to the next unplayed received voice
 * message.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.CObserver;
import com.obvadex.renren.android.chat.utils.ChatAudioDownloadImpl;
import com.obvadex.renren.android.chat.utils.ChatItemFacade;
import com.obvadex.renren.android.chat.utils.ChatItemLayouts;
import com.obvadex.renren.android.chat.utils.ChatItemfacades;
import com.obvadex.renren.android.chat.utils.ChatUpdateTimeRunnable;
import com.obvadex.renren.android.chat.utils.ChatUpdateViewsRunnable;
import com.obvadex.renren.android.chat.utils.ChatVoiceDownLoadImpl;
import com.obvadex.renren.android.chat.utils.VoiceDownloadResponse;
import com.obvadex.renren.android.chat.view.ChatItemView;
import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.actions.action.responsable.DeleteMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.SingleDao;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.BigEmotionDetailFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.voice.VoiceManager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter{

	/**
	 * Static, so it is shared across all adapter instances; deleteItem removes a deleted message
	 * from it.
	 */
	public static final List<ChatMessageModel> sPlayMessages = new LinkedList<ChatMessageModel>();

	/**
	 * Static queue of voice downloads. downloadVoice starts a request only when the queue is
	 * empty, and downloadNext always requests element 0, so the head is treated as the download in
	 * progress.
	 */
	public static final List<ChatMessageModel> sDownloadMessages = new LinkedList<ChatMessageModel>();

	/**
	 * Static list of music-audio downloads. Unlike sDownloadMessages, each new entry is requested
	 * immediately, and resetAudioPlay walks this list.
	 */
	public static final List<ChatMessageModel> sDownloadAudioMessages = new LinkedList<ChatMessageModel>();//下载单独的音乐消息

	/**
	 * Rows in display order, with index equal to list position. orderMessageList replaces the list
	 * object, so other code must not keep its own reference to it.
	 */
	public List<ChatMessageModel> mChatMessages = new ArrayList<ChatMessageModel>();	
	
	public BaseActivity mActivity = null;

	public long mSessionId = 0;

	public MessageSource mChatType = MessageSource.SINGLE;

	/**
	 * Publish time of the last message passed to processTimeStamp. Zero means the next message
	 * starts a new run and always shows its time.
	 */
	public long mStartTime = 0;

	public ListView mListView = null;
	
	public EditText mEditText = null;

	/**
	 * Set from outside; addMessageToListView reads it to choose between jumping to the last row
	 * and scrolling by one row.
	 */
	public boolean isAtBottom;

	/**
	 * Set by initAutoPlayList and consumed by playNext; null means there is nothing to auto-play.
	 */
	public ChatMessageModel nextVoiceModel = null;

	/**
	 * Compared by initAutoPlayList so the message now playing is never queued as its own
	 * successor, and by deleteMessage to stop playback of a deleted message.
	 */
	public ChatMessageModel currentVoiceModel = null;
	
	public ChatMessageModel currentAudioModel = null;
	
	/**
	 * Both runnables post through the application handler; destroy stops them.
	 */
	public ChatUpdateTimeRunnable mUpdateTime = new ChatUpdateTimeRunnable(RenrenApplication.getApplicationHandler());
	
	public ChatUpdateViewsRunnable mUpdateView = new ChatUpdateViewsRunnable(RenrenApplication.getApplicationHandler());
	
	/**
	 * Number of consecutive messages since the last shown timestamp whose time was hidden;
	 * processTimeStamp resets it whenever a time is shown.
	 */
	private int no_time_message_count = 0;
	/**
	 * After a shown timestamp, at most nine following messages hide their time. When the counter
	 * reaches 9, that is MAX - 1, the next message shows its time and the counter resets.
	 */
	public static final int MAX_NO_TIME_MESSAGE_COUNT = 10;
	
	private boolean mIsLive = false;//用来标示直播间
	
	/**
	 * Holds the handler created by the latest public-account profile click; its handleFinally
	 * re-enables the clicked view.
	 */
	private PublicServiceSettingFragment.IProgressHandler mProgressHandler;

	public static enum ItemType
	{
		TEXT, OTHER
	};

	/**
	 * Builds all fourteen dialog builders once and binds each to a listener on the same Event
	 * instance. The *ChoiceSelect methods later only swap item arrays and listeners before showing
	 * a dialog.
	 */
	public ChatListAdapter(BaseActivity activity, long sessionId, MessageSource chatType, ListView listView,IApngAni iApnAni) {

		super();

		mActivity = activity;

		mListView = listView;

		mSessionId = sessionId;

		mChatType = chatType;
		
		this.mIApngAni = iApnAni;

		// Must run before any builder is set up, because every listener passed below is a field of
		// this Event.
		mEvent = new Event();
		
		Resources res = activity.getResources();

		 mBuilder1 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder2 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder3 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder4 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder5 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder6 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder7 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder8 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder9 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder10 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder11 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder12 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder13 = new RenrenConceptDialog.Builder(mActivity);
		 mBuilder14 = new RenrenConceptDialog.Builder(mActivity);

		// Voice menu. liveGiftChoiceSelect reuses this same builder.
		mBuilder1.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_voice_items), mEvent.mVoiceOperationOnClick);	 

		 // Yes/no confirmation shown by resend; Yes calls resendMessage on Event.message, and No
		 // does nothing.
		 mBuilder2.setTitle(res.getString(R.string.ChatListAdapter_java_2)).setPositiveButton(R.string.yes, mEvent.mReSendOnClick1).setNegativeButton(R.string.no, mEvent.mCancelOnClick1);

		 mBuilder3.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_text_items), mEvent.mTextOperationOnClick);

		 mBuilder4.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_image_items), mEvent.mChatCommonOperationOnClick);

		 // The initial item arrays for builders 5 to 9 are replaced by setItems each time the
		 // matching ChoiceSelect method runs.
		 mBuilder5.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_coolemj_items_normal), mEvent.mCoolEmjOperationOnClickNormal);

		 mBuilder6.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);

		 mBuilder7.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);

		 mBuilder8.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);

		 mBuilder9.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);

		 mBuilder10.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_text_items), mEvent.mGroupFeedStatusMessageOperationOnClick);

		 mBuilder11.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_voice_items), mEvent.mGroupActivityOperationOnClick);

		 // Uses application-context strings, unlike the others. OK sends state 0 and No sends
		 // state 1 through setGameMsgState.
		 mBuilder12.setMessage(RenrenApplication.getContext().getString(R.string.app_msg_setting_dialog_message)).setNegativeButton(RenrenApplication.getContext().getString(R.string.app_msg_setting_dialog_no), mEvent.mAppMsgSettingNoOnClick)
		 .setPositiveButton(RenrenApplication.getContext().getString(R.string.app_msg_setting_dialog_ok), mEvent.mAppMsgSettingOkOnClick);

		 // Gif menu, shown by diyGifChoiceSelect.
		 mBuilder13.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_gif_items), mEvent.mChatCommonOperationOnClick);
		 
		 // Menu for non-text messages routed through textChoiceSelect.
		 mBuilder14.setTitle(res.getString(R.string.ChatListAdapter_java_1)).setItems(res.getStringArray(R.array.select_chat_other_items), mEvent.mOtherOperationOnClick);

	}

	/**
	 * One shared instance per adapter. Every ChoiceSelect method writes message before showing its
	 * dialog, and the listeners read it only when clicked, so they always act on the message whose
	 * menu was opened last.
	 */
	public class Event
	{
		public ChatMessageModel message = null;

		public View.OnClickListener mReSendOnClick1 = new View.OnClickListener() {
			public void onClick(View v) {
				resendMessage(message);
			}
		};

		public View.OnClickListener mCancelOnClick1 = new View.OnClickListener() {
			public void onClick(View v) {

			}
		};

		// voice
		public AdapterView.OnItemClickListener mVoiceOperationOnClick = new AdapterView.OnItemClickListener() {
			// Only position 0, delete, does anything; other positions are ignored.
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if (pos == 0) {
					deleteMessage(message);
				}
			}
		};

		/**
		 * Each NeedResend variant puts resend at position 0, so the remaining actions shift down
		 * by one. The position order must match the matching *_need_resend string array.
		 */
		public AdapterView.OnItemClickListener mVoiceOperationNeedResendOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Position 0 forwards and 1 deletes. The no_del arrays are also paired with this listener,
		 * so position 0 must stay forward in those arrays too.
		 */
		public AdapterView.OnItemClickListener mChatCommonOperationOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						forwardMessage(message);
						break;
					case 1:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		public AdapterView.OnItemClickListener mChatCommonOperationNeedResendOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						forwardMessage(message);
						break;
					case 2:
						deleteMessage(message);
						break;

					default:
						break;
				}
			}
		};
		
		

		// text
		public AdapterView.OnItemClickListener mTextOperationOnClick = new AdapterView.OnItemClickListener() {
			// Copy runs the raw data0 through RichTextParser before putting it on the clipboard.
			// The resend variant below copies data0 unparsed.
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(RichTextParser.getInstance().parse(mActivity, message.getMessageHistory().data0));
						break;
					case 1:
						forwardMessage(message);
						break;
					case 2:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		public AdapterView.OnItemClickListener mTextOperationNeedResendOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies data0 unparsed, unlike the copy in mTextOperationOnClick.
						cm.setText(message.getMessageHistory().data0);
						break;
					case 2:
						forwardMessage(message);
						break;
					case 3:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};
		
		/**
		 * Copy and delete only, with no forward entry; the array select_chat_other_items must list
		 * them in that order.
		 */
		public AdapterView.OnItemClickListener mOtherOperationOnClick = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos) {
				case 0:
					ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(message.getMessageHistory().data0);
					break;
				case 1:
					deleteMessage(message);
					break;
				default:
					break;
				}
				
			}
		};
		
		public AdapterView.OnItemClickListener mOtherOperationNeedResendOnClick = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg2) {
				switch (pos) {
				case 0:
					resendMessage(message);
					break;
				case 1:
					ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(message.getMessageHistory().data0);
					break;
				case 2:
					deleteMessage(message);
					break;
				default:
					break;
				}
				
			}
		};

		// coolemj
		public AdapterView.OnItemClickListener mCoolEmjOperationOnClickNormal = new AdapterView.OnItemClickListener() {
			// Position 1 opens the emotion detail screen, using messageStr as the emotion code.
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						forwardMessage(message);
						break;
					case 1:
						setGotoDetailEvent(message.messageStr);
						break;
					case 2:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Same as the normal cool-emoji menu but with resend at position 0, so detail moves to 2
		 * and delete to 3.
		 */
		public AdapterView.OnItemClickListener mCoolEmjOperationNeedResendOnClickNormal = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						forwardMessage(message);
						break;
					case 2:
						setGotoDetailEvent(message.messageStr);
						break;
					case 3:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		// Group Feed Status
		public AdapterView.OnItemClickListener mGroupFeedStatusMessageOperationOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(message.getMessageHistory().groupFeed.description);
						break;
					case 1:
						forwardMessage(message);
						break;
					case 2:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Resend is inserted at 0, so copy, forward and delete move to positions 1 to 3.
		 */
		public AdapterView.OnItemClickListener mGroupFeedStatusMessageNeedRensendOperationOnClick = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(message.getMessageHistory().groupFeed.description);
						break;
					case 2:
						forwardMessage(message);
						break;
					case 3:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}

		};

		/**
		 * Only delete at position 0; the voice item arrays are reused for this menu.
		 */
		public AdapterView.OnItemClickListener mGroupActivityOperationOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if (pos == 0) {
					deleteMessage(message);
				}
			}
		};

		public AdapterView.OnItemClickListener mGroupActivityOperationNeedResendOnClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos)
				{
					case 0:
						resendMessage(message);
						break;
					case 1:
						deleteMessage(message);
						break;
					default:
						break;
				}
			}
		};

		/**
		 * appId is parsed as an int, so a non-numeric id throws NumberFormatException before any
		 * request is sent. OK sends state 0.
		 */
		public View.OnClickListener mAppMsgSettingOkOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				setGameMsgState(Integer.parseInt(message.getMessageHistory().appMsg.appId), 0);
			}
		};

		/**
		 * No sends state 1 for the same app.
		 */
		public View.OnClickListener mAppMsgSettingNoOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				setGameMsgState(Integer.parseInt(message.getMessageHistory().appMsg.appId), 1);
			}
		};
	}

	/**
	 * Created in the constructor before the builders that reference its listeners.
	 */
	Event mEvent;

	RenrenConceptDialog.Builder mBuilder1;
	RenrenConceptDialog.Builder mBuilder2;
	RenrenConceptDialog.Builder mBuilder3;
	RenrenConceptDialog.Builder mBuilder4;
	RenrenConceptDialog.Builder mBuilder5;
	RenrenConceptDialog.Builder mBuilder6;
	RenrenConceptDialog.Builder mBuilder7;
	RenrenConceptDialog.Builder mBuilder8;
	RenrenConceptDialog.Builder mBuilder9;
	RenrenConceptDialog.Builder mBuilder10;
	RenrenConceptDialog.Builder mBuilder11;
	RenrenConceptDialog.Builder mBuilder12;
	RenrenConceptDialog.Builder mBuilder13;
	RenrenConceptDialog.Builder mBuilder14;
	
	/**
	 * Opens BigEmotionDetailFragment in a terminal activity, passing the code under the key
	 * emotion_code.
	 */
	private void setGotoDetailEvent(String gifcode){
		Methods.logInfo("GifPreViewActivity", "要进入表情终端页");
		Bundle bundle = new Bundle();
		bundle.putString("emotion_code", gifcode);
		TerminalIAcitvity.show(mActivity, BigEmotionDetailFragment.class, bundle);
	}

	/**
	 * Sends the state asynchronously. A toast appears only when the response has no error and its
	 * result equals 1; any other reply passes silently.
	 */
	private void setGameMsgState(int appId, int state) {
		ServiceProvider.setGameMessageState(new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject jsonObject = (JsonObject) response;
				if (Methods.noError(request, jsonObject)) {
					// getNum is cast to int, so a result of 1.0 also counts as success.
					if ((int) jsonObject.getNum("result") == 1) {
						Methods.showToast(RenrenApplication.getContext().getString(R.string.app_msg_setting_success), false);
					}
				}
			}
		}, appId, state, false);
	}

	@Override
	public int getCount() {
		// The null check keeps the ListView safe if mChatMessages is ever null; orderMessageList
		// and the constructor always assign a list.
		if (mChatMessages != null)
		{
			return mChatMessages.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mChatMessages != null)
		{
			return mChatMessages.get(position);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever messages are inserted at the head or removed.
		return position;
	}

	/**
	 * The type is the ordinal of the facade's from layout for received messages, or its to layout
	 * otherwise. getViewTypeCount returns the enum's size, so every ordinal stays within the range
	 * the ListView expects.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessageModel chatMessageModel = mChatMessages.get(position);
		ChatItemfacades chatItemFacades = ChatItemfacades.getChatItemFacades(chatMessageModel.getMessageHistory());
		ChatItemLayouts chatItemLayouts = null;
		if (chatMessageModel.getMessageHistory().direction == MessageDirection.RECV_FROM_SERVER)
		{
			chatItemLayouts = chatItemFacades.getFromLayout();
		}
		else
		{
			chatItemLayouts = chatItemFacades.getToLayout();
		}
		return  chatItemLayouts.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ChatItemLayouts.values().length;
	}

	public static class ChatViewHolder
	{
		public View root = null;
	}
	
	/**
	 * The ListView passes back only views of the same type, so a recycled root already holds the
	 * right content layout and only needs rebinding. setData runs on both new and recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageModel chatMessageModel = mChatMessages.get(position);
		ChatViewHolder chatViewHolder = null;
		int layoutViewType = getItemViewType(position);
		if (convertView == null)
		{
			chatViewHolder = new ChatViewHolder();
			chatViewHolder.root = getChatItemView(layoutViewType, chatMessageModel);
			// The holder is stored as the tag so the recycled branch can recover the root from
			// convertView.
			chatViewHolder.root.setTag(chatViewHolder);
		}
		else
		{
			chatViewHolder = (ChatViewHolder) convertView.getTag();
		}

		setData(chatViewHolder.root, chatMessageModel);

		return chatViewHolder.root;
	}
	
	/**
	 * A row is hidden when no facade exists for the message or when it is an outgoing LBS group
	 * invite.
	 */
	private boolean isListViewNeed2Show(ChatItemFacade facade, ChatMessageModel chatMessageModel) {

		MessageHistory messageHistory = chatMessageModel.getMessageHistory();
		boolean result = (facade != null)
				&& !(messageHistory.direction == MessageDirection.SEND_TO_SERVER && messageHistory.type == MessageType.LBS_GROUP_INVITE);

		return result;
	}

	/**
	 * Inflates the from or to wrapper and nests the type's content layout inside it. On the
	 * received side the single and multi image-text layouts go into chat_main_view and all others
	 * into chat_realmessage_layout. A layout id of -1 leaves the wrapper without content.
	 */
	private View getChatItemView(int layoutViewType, ChatMessageModel chatMessageModel) {
		int res = ChatItemLayouts.values()[layoutViewType].getLayoutId();
		View newView = null;
		// One WRAP_CONTENT params object is shared by whichever addView branch runs.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (chatMessageModel.getMessageHistory().direction == MessageDirection.RECV_FROM_SERVER)
		{
			newView = LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.chat_view_from, null);
			if (res != -1)
			{
				if (res == R.layout.v6_0_chat_item_single_image_text_from_view || res == R.layout.v6_0_chat_item_multi_image_text_from_view) {
					ViewGroup container = (ViewGroup) newView.findViewById(R.id.chat_main_view);
					container.addView(LayoutInflater.from(RenrenApplication.getContext()).inflate(res, null), layoutParams);
				}
				else
				{
					ViewGroup container = (ViewGroup) newView.findViewById(R.id.chat_realmessage_layout);
					
					container.addView(LayoutInflater.from(RenrenApplication.getContext()).inflate(res, null), layoutParams);
				}
			}
		}
		else
		{
			newView = LayoutInflater.from(RenrenApplication.getContext()).inflate(R.layout.chat_view_to, null);
			if (res != -1)
			{
				ViewGroup container = (ViewGroup) newView.findViewById(R.id.chat_realmessage_layout);
				container.addView(LayoutInflater.from(RenrenApplication.getContext()).inflate(res, null), layoutParams);

			}
		}
		// The bottom view is hidden under the default theme and shown under any other theme.
		if (newView != null) {
			TextView buttomView = (TextView) newView.findViewById(R.id.buttom_view);
			if (buttomView != null) {
				if (ThemeManager.getInstance().isDefualtTheme()) {
					buttomView.setVisibility(View.GONE);
				} else {// 不是默认主题，显示布局
					buttomView.setVisibility(View.VISIBLE);
				}
			}
		}
		return newView;
	}

	/**
	 * Registers the row's ChatItemView as the model's observer, so on a recycled row the model
	 * currently bound to it gets the view. playNext later reads the model's mChatObserver back as
	 * a ChatItemView. A fresh facade is created on every bind.
	 */
	private void setData(View row, ChatMessageModel chatMessageModel) {
		ChatItemView chatItemView = choiceItemView(row, chatMessageModel);
		chatMessageModel.registorOberserver(chatItemView);

		ChatItemfacades chatItemFacades = ChatItemfacades.getChatItemFacades(chatMessageModel.getMessageHistory());
		ChatItemFacade chatItemFacade = null;
		if (chatItemFacades != null)
		{
			chatItemFacade = chatItemFacades.createFacade();
		}

		// When the message should not be shown, the view is set to GONE but stays registered as
		// the observer above.
		if (isListViewNeed2Show(chatItemFacade, chatMessageModel))
		{
			chatItemView.setVisibility(View.VISIBLE);
			chatItemFacade.facade(chatItemView, chatMessageModel, this);
		}
		else
		{
			chatItemView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up both chat_from and chat_to but returns only the one matching the direction, after
	 * forcing it visible; setData may hide it again.
	 */
	private ChatItemView choiceItemView(View row, ChatMessageModel chatMessageModel) {
		ChatItemView fromView = (ChatItemView) row.findViewById(R.id.chat_from);
		ChatItemView toView = (ChatItemView) row.findViewById(R.id.chat_to);

		ChatItemView result = null;

		if (chatMessageModel.getMessageHistory().direction == MessageDirection.RECV_FROM_SERVER)
		{
			result = fromView;
		}
		else
		{
			result = toView;
		}

		result.setVisibility(View.VISIBLE);

		return result;
	}

	/**
	 * Clears the timestamp state too, so the next message added starts a new run and shows its
	 * time.
	 */
	public void clearMessageAndNotify() {
		mChatMessages.clear();
		clearTimeStamp();
		notifyDataSetChanged();
	}

	/**
	 * Appends a single message. It drops the message when an existing row has the same non-empty
	 * localId, and also returns without adding when the new message has no history while such a
	 * row exists. The timestamp continues from the current mStartTime, so only this message is
	 * evaluated. It then scrolls, and starts a voice download when needed.
	 */
	public void addMessageToListView(ChatMessageModel message, boolean needToscrollToBottom) {
		if (message == null) {
			return;
		}
		for (ChatMessageModel info : mChatMessages) {
			if (info.getMessageHistory() != null && !TextUtils.isEmpty(info.getMessageHistory().localId)) {
				if (message.getMessageHistory() == null) {
					return;
				}
				if (info.getMessageHistory().localId.equals(message.getMessageHistory().localId)) {
					Log.v("wyf", "info dubplicate");
					return;
				}
			}
		}
		mChatMessages.add(message);
		processTimeStamp(message);
		notifyDataSetChanged();
		// A forced scroll or a list already at the bottom jumps straight to the last row;
		// otherwise the list moves one row so a user reading older messages is not pulled away.
		if (needToscrollToBottom)
		{
			mListView.setSelection(mListView.getCount() - 1);
		}
		else if (isAtBottom)
		{
			Log.v("adapter", "is AT BOTTOM");
			mListView.setSelection(mListView.getCount() - 1);
		}
		else
		// listview is scrolling
		{
			Log.v("adapter", "not AT BOTTOM");

			scrollListViewByOne();
		}
		// An AUDIO message whose data2 is empty triggers a voice download; without an SD card the
		// user gets a toast instead.
		if (message.getMessageHistory().type == MessageType.AUDIO && TextUtils.isEmpty(message.getMessageHistory().data2)) {
			if(ChatUtil.checkHasSDCard()){
				downloadVoice(message);
			}else{
				Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatListAdapter_java_3), true);
			}
		}
	}

	/**
	 * Prepends older messages and mutates the caller's list through removeAll and reverse. The
	 * input is expected newest first: [m5, m4, m3] becomes [m3, m4, m5] and is inserted before the
	 * existing m6. Timestamps are then recomputed for the whole list from scratch.
	 */
	public void addMessageListFromHead(List<ChatMessageModel> infoList) {
		if (infoList == null || infoList.isEmpty())
			return;
		Log.v("wyf", "before remove duplicate size --" + infoList.size());

		List<ChatMessageModel> toRemove = new ArrayList<ChatMessageModel>();
		for (ChatMessageModel info : infoList) {
			for (ChatMessageModel currentInfo : mChatMessages) {
				// Duplicates are matched by localId, so every history in both lists needs a
				// non-null localId.
				if (info.getMessageHistory().localId.equals(currentInfo.getMessageHistory().localId)) {
					toRemove.add(info);
					break;
				}
			}
		}
		infoList.removeAll(toRemove);
		Log.v("wyf", "after remove duplicate size ---" + infoList.size());
		clearTimeStamp();
		Collections.reverse(infoList);
		mChatMessages.addAll(0, infoList);
		processTime();
		notifyDataSetChanged();
	}

	/**
	 * ListView calls must run on the main thread, so a call from another thread is posted to the
	 * application handler.
	 */
	public void scrollListView2Bottom() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			mListView.smoothScrollToPosition(mListView.getCount());
		} else {
			RenrenApplication.getApplicationHandler().post(new Runnable() {

				@Override
				public void run() {
					mListView.smoothScrollToPosition(mListView.getCount());
				}
			});
		}
	}

	/**
	 * Scrolls one position past the last visible row.
	 */
	public void scrollListViewByOne() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			mListView.smoothScrollToPosition(mListView.getLastVisiblePosition() + 1);
		} else {
			RenrenApplication.getApplicationHandler().post(new Runnable() {

				@Override
				public void run() {
					mListView.smoothScrollToPosition(mListView.getLastVisiblePosition() + 1);
				}
			});
		}
	}

	/**
	 * Merges a reload batch. It reverses the batch, appends it, removes matches by localId, keeps
	 * the last 15 by list position, and then sorts them by msgKey. Because trimming happens before
	 * the sort, the cut is by position: with 10 rows plus 8 new rows of which 3 match, 15 rows
	 * remain and none is cut, but 20 rows would drop the first 5 appended.
	 */
	public void reloadMessageListFromHead(List<ChatMessageModel> infoList) {
		if (infoList == null){
			return;
		}
		clearTimeStamp();
		// The reverse happens before matching, so toRemove holds batch entries that already exist
		// as rows.
		Collections.reverse(infoList);
		List<ChatMessageModel> toRemove = new ArrayList<ChatMessageModel>();
		for (ChatMessageModel info : infoList) {
			for (ChatMessageModel currentInfo : mChatMessages) {
				if (info.getMessageHistory().localId.equals(currentInfo.getMessageHistory().localId)) {
					toRemove.add(info);
					break;
				}
			}
		}
		mChatMessages.addAll(infoList);
		mChatMessages.removeAll(toRemove);
		// keep only the latest 15 messages
		List<ChatMessageModel> recentList = new ArrayList<ChatMessageModel>();
		for (int i = Math.max(0, mChatMessages.size() - 15); i < mChatMessages.size(); ++i){
			recentList.add(mChatMessages.get(i));
		}
		mChatMessages.clear();
		mChatMessages.addAll(recentList);
		// Orders rows by ascending msgKey, so the display follows the key rather than insertion
		// order.
		Collections.sort(mChatMessages, new Comparator<ChatMessageModel>() {
			@Override
			public int compare(ChatMessageModel object1, ChatMessageModel object2) {
				return object1.getMessageHistory().msgKey < object2.getMessageHistory().msgKey ? -1 : 1;
			}
		});
		com.obvadex.renren.android.network.talk.utils.T.v("after reload, size:%s", mChatMessages.size());
		processTime();
		notifyDataSetChanged();
	}

	/**
	 * The caller must call clearTimeStamp first; otherwise the first message is compared against a
	 * stale mStartTime. Every caller here does this.
	 */
	public void processTime() {
		for (ChatMessageModel message : mChatMessages) {
			processTimeStamp(message);
		}
	}

	/**
	 * mStartTime moves to every message, so each gap is measured from the previous message, not
	 * from the last shown timestamp. Trace with twelve close messages after a reset: message 1
	 * shows its time; messages 2 to 10 hide theirs as the counter goes 1 to 9; message 11 sees
	 * counter 9, shows its time and resets to 0; message 12 hides its time. A gap that isOverTime
	 * accepts also shows the time and resets the counter.
	 */
	private void processTimeStamp(ChatMessageModel message) {
		if (mStartTime == 0) {
			mStartTime = message.messagePublishTime;
			message.isShowingTime = true;
		} else if (ChatMessageModel.isOverTime(mStartTime, message.messagePublishTime)) {
			mStartTime = message.messagePublishTime;
			no_time_message_count = 0;
			message.isShowingTime = true;
		} else {
			mStartTime = message.messagePublishTime;
			if (no_time_message_count >= MAX_NO_TIME_MESSAGE_COUNT - 1) {
				no_time_message_count = 0;
				message.isShowingTime = true;
			} else {
				no_time_message_count++;
				message.isShowingTime = false;
			}
		}
	}

	/**
	 * Loads the last 15 stored messages for this chat through a DB request. Existing rows with the
	 * same localId get the fresh history, and only unseen messages are returned.
	 * onDbOperationFinishInUI then merges them with reloadMessageListFromHead and scrolls to the
	 * end.
	 */
	public void reloadHistory() {
		DBEvent.sendDbRequest(new DBInUiRequest<List<ChatMessageModel>, Object>(null) {

			@Override
			public List<ChatMessageModel> dbOperation(Object input) {
				List<MessageHistory> dbResult = null;
				switch (mChatType)
				{
					case SINGLE:
						// A single chat is loaded by the session id used as uid; a group chat
						// needs its Room row, and a missing room yields no result.
						dbResult = SingleDao.getLastMessageByUid(mSessionId, 15);
						break;
					case GROUP:
						Room room = Model.load(Room.class, "room_id=?", Long.valueOf(mSessionId));
						if (room != null)
						{
							dbResult = GroupDao.getLastMessageByUid(room,15);
						}
					default:
						break;
				}
				// Returning null makes the UI callback skip the merge and the scroll entirely.
				if (dbResult == null || dbResult.isEmpty())
					return null;
				List<ChatMessageModel> newChatModels = new ArrayList<ChatMessageModel>();
				for (MessageHistory messageHistory : dbResult) {
					boolean find = false;
					for (int i = 0; i < mChatMessages.size(); ++i) {
						ChatMessageModel chatMessageModel = mChatMessages.get(i);
						if (chatMessageModel.getMessageHistory().localId.equals(messageHistory.localId)) {
							find = true;
							// A stored status of SEND_ING does not overwrite the row, so an
							// in-progress send keeps its in-memory state.
							if (messageHistory.status != MessageStatus.SEND_ING) {
								chatMessageModel.setMessagHistor(messageHistory);
								com.obvadex.renren.android.network.talk.utils.T.v("update ChatMessageModel(%d):%s", i, messageHistory);
							}
							break;
						}
					}
					if (!find) {
						ChatMessageModel chatMessageModel = new ChatMessageModel(messageHistory);
						com.obvadex.renren.android.network.talk.utils.T.v("add ChatMessageModel:%s", messageHistory);
						newChatModels.add(chatMessageModel);
					}
				}
				return newChatModels;
			}

			@Override
			public void onDbOperationFinishInUI(Object input, List<ChatMessageModel> output) {
				if (output == null){
					return;
				}
				reloadMessageListFromHead(output);
				mListView.smoothScrollToPosition(getCount());
			}

		});
	}

	/**
	 * Reloads each SECRET_IMAGE history whose data1 equals msgId and refreshes the list once per
	 * match.
	 */
	public void processReadSecretMessage(String msgId) {
		Methods.log(null, "SecretImage", "on process rr secret");
		for (ChatMessageModel message : mChatMessages) {
			MessageHistory messageHistory = message.getMessageHistory();
			if (messageHistory.type == MessageType.SECRET_IMAGE && messageHistory.data1.equals(msgId)) {
				Methods.log(null, "SecretImage", "reload message");
				messageHistory.reload();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same as processReadSecretMessage, but matches SECRET_GIFT histories by recordId.
	 */
	public void processReadSecretGiftMessage(String recordId) {
		Methods.log(null, "SecretImage", "on process rr secret");
		for (ChatMessageModel message : mChatMessages) {
			MessageHistory messageHistory = message.getMessageHistory();
			if (messageHistory.type == MessageType.SECRET_GIFT && messageHistory.recordId.equals(recordId)) {
				Methods.log(null, "SecretImage", "reload message");
				messageHistory.reload();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets both pieces of state processTimeStamp relies on; it must be called before any full
	 * rescan.
	 */
	public void clearTimeStamp() {
		mStartTime = 0;
		no_time_message_count = 0;
	}

	/**
	 * Stops both periodic runnables so they stop posting to the shared handler after the chat
	 * screen is gone.
	 */
	public void destroy() {
		mUpdateTime.stop();
		mUpdateView.stop();
	}

	public void setEditText(EditText editText){
		this.mEditText = editText;
	}
	/**
	 * Before navigating, the click stops any playing voice and hides the keyboard. A public
	 * account disables the tapped view until the progress handler's handleFinally re-enables it,
	 * which blocks repeat taps; any other contact opens its profile with userId parsed as a long.
	 */
	public View.OnClickListener getGotoProfileListener(final Contact contact) {
		View.OnClickListener imageLongClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				VoiceManager.getInstance().stopCurrentPlay();
				Methods.hideSoftInputMethods(mEditText);
				if (contact.contactType == ContactType.PUBLIC_ACCOUNT) {
					view.setEnabled(false);
					mProgressHandler = new PublicServiceSettingFragment.IProgressHandler() {
						
						@Override
						public void showProgressBar() {
						}
						
						@Override
						public void handleFinally() {
							view.setEnabled(true);
						}
						
						@Override
						public void dismissProgressBar() {
						}
					};
					PublicServiceSettingFragment.showAccountJumpPageById(contact.userId, getActivity(), mProgressHandler);
				} else {
					if (mActivity != null) {
							UserFragment2.show(getActivity(),
									Long.parseLong(contact.userId),
									contact.userName, contact.headUrl,NewsfeedUtils.getProfileStatistics(2));
					}
				}
			}
		};
		return imageLongClickListener;
	}

	/**
	 * Like getGotoProfileListener, but a public account opens its settings page and other contacts
	 * open their profile from the root activity, without statistics.
	 */
	public View.OnClickListener getPopupNameCardListener(final Contact contact) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceManager.getInstance().stopCurrentPlay();
				Methods.hideSoftInputMethods(mEditText);
				if (contact.contactType == ContactType.PUBLIC_ACCOUNT) {
					PublicServiceSettingFragment.show(mActivity, contact.userId, true);
				} else {
					if (mActivity != null) {
							UserFragment2.show(VarComponent.getRootActivity(), Long.parseLong(contact.userId), contact.userName, contact.headUrl);
					}
				}
			}
		};
		return listener;
	}

	public View.OnLongClickListener quickReply(final String userName, final String userId) {
		View.OnLongClickListener quickReply = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// userId must be numeric, or parseLong throws.
				if(Long.parseLong(userId) != Variables.user_id) {
					ChatContentFragment.isQuickReply = true;
					mEditText.setVisibility(View.VISIBLE);
					mEditText.requestFocus();
					int cursorIndex = mEditText.getSelectionEnd();
					mEditText.getText().insert(cursorIndex, "@" + userName + " ");
					Methods.showSoftInputMethods(mEditText);
					mEditText.performClick();
				}
				return true;
			}
		};
		return quickReply;
	}

	/**
	 * Requires mounted external storage, a network connection and a non-empty data0 URL, otherwise
	 * it returns early. It marks the message as downloading and saves the file under the chat
	 * video directory. On success data3 holds the local path and the history is saved; progress
	 * and the result are posted to the main thread as redraw notices.
	 */
	public void downloadVideo(final ChatMessageModel message) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Methods.showToast(mActivity.getResources().getString(R.string.appwebview_check_sdcard_failed), false);
			return;
		}
		if (!ChatUtil.checkNetConnection(mActivity)) {
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatListAdapter_java_5), false);
			return;
		}
		String videoUrl = message.getMessageHistory().data0;
		if(TextUtils.isEmpty(videoUrl)){
			return;
		}
		message.isVideoDownloading = true;
		// Redraw codes used here: 15 at start with 100, 16 with each progress value, and 17 with 1
		// on success or 0 on failure.
		message.notifyRedraw(15, 100);
		final String filePath = VarComponent.SD_CHAT_VIDEO_PATH + produceVideoPath(message.getMessageHistory().sessionId);
		FileDownloader.downloadAsyn(videoUrl, filePath , new FileHttpResponseHandler() {
			@Override
			public void onSuccess(File response) {
				//下载成功更新进度条
				message.isVideoDownloading = false;
				// data3 is set before save so the stored history keeps the local file path.
				message.getMessageHistory().data3 = filePath;
				message.getMessageHistory().save();
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						message.notifyRedraw(17, 1);
					}
				});
				StatisticsManager.insertChatVideo(null, null, String.valueOf(1));
			}

			@Override
			public void onProgress(final int progress, int byteCount) {
				super.onProgress(progress, byteCount);
				//更新进度
				Log.v("chat", "video download progress----" + progress + "byteCount---" + byteCount);
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						message.notifyRedraw(16, progress);
					}
				});
			}

			@Override
			public void onFailure(Throwable error, File content) {
				super.onFailure(error, content);
				message.isVideoDownloading = false;
				//更新进度
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						message.notifyRedraw(17, 0);
					}
				});
				// An IOException gets its own toast, separate from the toast for any other
				// failure.
				if(error instanceof IOException){
					Methods.showToast("下载失败，请检查SD卡。", true);
				}else{
					Methods.showToast("下载失败", true);
				}
			}

		}, new IRequestHost() {
			// The downloader treats the request as active while isVideoDownloading stays true;
			// success and failure both clear it.
			@Override
			public boolean isActive() {
				return message.isVideoDownloading;
			}
		});
	}

	/**
	 * Joins the user id, sessionId and current milliseconds with no separator: user 12, session
	 * "34" at time 1000 gives "12341000.mp4".
	 */
	public String produceVideoPath(String sessionId){
		return Variables.user_id + sessionId + System.currentTimeMillis() + ".mp4" ;
	}

	/**
	 * Downloads run one at a time. With an empty queue the message is added and requested at once;
	 * otherwise a new message is only appended and waits for downloadNext, and one already queued
	 * is ignored.
	 */
	public void downloadVoice(ChatMessageModel message) {
		if(!ChatUtil.checkNetConnection(mActivity)){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatListAdapter_java_5), false);
			return;
		}
		if(sDownloadMessages.size() > 0) {
			if(sDownloadMessages.contains(message)) {
				return;
			} else {
     			sDownloadMessages.add(message);
			}
		} else {
			sDownloadMessages.add(message);
			ChatVoiceDownLoadImpl response = new ChatVoiceDownLoadImpl(message,this);
			VoiceDownloadResponse response1 = new VoiceDownloadResponse(message, response);
			ServiceProvider.downLoadVoice(message.mVoiceUrl, response1);
		}
	}
	/**
	 * Duplicates are ignored, but each newly added message is requested at once, so several audio
	 * downloads can run together.
	 */
	public void downloadAudio(ChatMessageModel message){
		if(!ChatUtil.checkNetConnection(mActivity)){
			Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatListAdapter_java_5), false);
			return;
		}
		if(sDownloadAudioMessages.size() > 0) {
			if(sDownloadAudioMessages.contains(message)) {
				Log.d("asmlog","sDownloadAudioMessages.contains(message)");
				return;
			} else {
     			sDownloadAudioMessages.add(message);
			}
		} else {
			sDownloadAudioMessages.add(message);
		}
		ChatAudioDownloadImpl response = new ChatAudioDownloadImpl(message,this);
		VoiceDownloadResponse response1 = new VoiceDownloadResponse(message, response);
		Log.d("asmlog",message.mVoiceUrl+" ServiceProvider.downLoadVoice");
		ServiceProvider.downLoadVoice(message.mVoiceUrl, response1);

	}
	/**
	 * Clears mIsOnClick on every queued audio message.
	 */
	public static void resetAudioPlay(){
		for(ChatMessageModel message:sDownloadAudioMessages)
		{
			message.mIsOnClick =false;
		}
	}
	/**
	 * Requests element 0 without removing it, so the finished download must leave the queue before
	 * this is called; otherwise the same head is requested again.
	 */
	public void downloadNext() {
		if (sDownloadMessages.size() > 0) {
			ChatMessageModel msg = sDownloadMessages.get(0);
			ChatVoiceDownLoadImpl response = new ChatVoiceDownLoadImpl(msg,this);
			VoiceDownloadResponse response1 = new VoiceDownloadResponse(msg, response);
			ServiceProvider.downLoadVoice(msg.mVoiceUrl, response1);
		}
	}

	/**
	 * Scans forward from the given message for the first received AUDIO message whose data1 is
	 * "voice_unplayed". If the message is not in the list, indexOf returns -1 and the scan starts
	 * at row 0. A match that is the message now playing is discarded.
	 */
	public void initAutoPlayList(ChatMessageModel message) {
		// play next
		int currentIndex = mChatMessages.indexOf(message);
		nextVoiceModel = null;

		Log.v("autoplay", "playnext --currentIndex " + currentIndex);
		for (int i = currentIndex + 1; i < mChatMessages.size(); ++i) {
			ChatMessageModel info = mChatMessages.get(i);

			MessageHistory messageHistory = info.getMessageHistory();
			if (messageHistory.type == MessageType.AUDIO && "voice_unplayed".equals(messageHistory.data1)
					&& messageHistory.direction == MessageDirection.RECV_FROM_SERVER) {
				nextVoiceModel = mChatMessages.get(i);
				Log.v("autoplay", "playnext --nextIndex " + i);
				break;
			}
		}
		if (nextVoiceModel == currentVoiceModel) {
			Log.v("autoplay", "nextVoiceModel is currentVoiceModel");
			nextVoiceModel = null;
		}
		if (nextVoiceModel == null) {
			Log.v("autoplay", "not found nextVoiceModel");
		}
	}
	/**
	 * Jumps to the queued row and clicks its voice layout, which runs the same path as a user tap.
	 * Nothing plays if the model has no observer view.
	 */
	public void playNext() {
		Log.v("autoplay", "playnext--start");
		if (nextVoiceModel == null)
		{
			return;
		}
		int index = mChatMessages.indexOf(nextVoiceModel);
		mListView.setSelection(index);

		final CObserver observer = nextVoiceModel.mChatObserver;
		if (observer != null)
		{
			ChatItemView chatItemView = (ChatItemView) observer;
			chatItemView.findViewById(R.id.chat_voice_layout).performClick();
		}
		else
		{
			Log.v("autoplay", "observer is null");
		}
	}

	/**
	 * Removes the message from the shared play and download lists and from the rows, then
	 * recomputes every timestamp, since removing a shown time can change which later rows show
	 * theirs.
	 */
	public void deleteItem(ChatMessageModel message){
		sPlayMessages.remove(message);
		sDownloadMessages.remove(message);
		mChatMessages.remove(message);
		clearTimeStamp();
		processTime();
		notifyDataSetChanged();
	}

	/**
	 * A message still sending is ignored. A failed message exists only locally, so it is deleted
	 * in a DB transaction and then removed from the list. Any other message needs a server delete
	 * IQ; the row is removed on the main thread only after the reply is processed, and an error
	 * reply shows its message as a toast.
	 */
	private void deleteMessage(final ChatMessageModel message){
		final MessageHistory messageHistory = message.getMessageHistory();
		if(messageHistory.status == MessageStatus.SEND_ING) {
			return;
		} else if (messageHistory.status == MessageStatus.SEND_FAILED){
			DBEvent.sendDbRequest(new SampleDBUIRequest() {

				@Override
				public void dbOperation() {
					if (currentVoiceModel == message)
					{
						VoiceManager.getInstance().stopCurrentPlay();
					}
					MessageUtils.deleteMessage(messageHistory);
				}

				@Override
				public void onDbOperationFinishInUI() {
					deleteItem(message);
				}

				@Override
				public boolean needTransaction(){
					return true;
				}
			});
		} else {
			DeleteMessage delMsg = new DeleteMessage(messageHistory) {
				@Override
				public void onProcessNode(Iq node) {
					super.onProcessNode(node);                      
					if (currentVoiceModel == message)
					{
						VoiceManager.getInstance().stopCurrentPlay();
					}

					RenrenApplication.getApplicationHandler().post(new Runnable() {
						@Override
						public void run() {
							deleteItem(message);
						}
					});
				}

				@Override
				public void onRecvErrorNode(Iq iq) {
					super.onRecvErrorNode(iq);
					Methods.showToast(iq.getErrorMsg(), false);
				}
			};

			IqNodeMessage nodeMsg = new IqNodeMessage(DeleteMessage.createNode(messageHistory), delMsg);
			nodeMsg.send();
		}
	}

	/**
	 * Opens the contact picker with the history to forward, attached as a Serializable under
	 * forward_message and with this session as the origin.
	 */
	public void forwardMessage(ChatMessageModel message){
		MessageHistory messageHistory = message.getMessageHistory();
		Bundle bundle = new Bundle();

		bundle.putLong("userId", 0L);
		bundle.putInt("type", 7);
		bundle.putInt("action_type", 4);
		bundle.putLong("orgin_userid", mSessionId);
		bundle.putSerializable("forward_message", messageHistory);
		TerminalIAcitvity.show(mActivity, ChatContactContentFragment.class, bundle);

	}
	/**
	 * Static form of forwardMessage for callers without an adapter; the bundle keys and values are
	 * identical.
	 */
	public static void forwardMessage(Context context,long origin_uid,MessageHistory messageHistory){
		Bundle bundle = new Bundle();
		bundle.putLong("userId", 0L);
		bundle.putInt("type", 7);
		bundle.putInt("action_type", 4);
		bundle.putLong("orgin_userid", origin_uid);
		bundle.putSerializable("forward_message", messageHistory);
		TerminalIAcitvity.show(context, ChatContactContentFragment.class, bundle);
	}

	/**
	 * Only shows the confirmation; the resend itself runs from mBuilder2's Yes button.
	 */
	public void resend(ChatMessageModel message){
		mEvent.message = message;
		mBuilder2.create().show();
	}

	/**
	 * The row is removed first, then the history is marked SEND_ING with a fresh timestamp and
	 * passed to the ChatContentFragment resend helper for its type. Each helper receives this
	 * adapter.
	 */
	protected void resendMessage(final ChatMessageModel message){
		deleteItem(message);
		MessageHistory messageHistory = message.getMessageHistory();
		messageHistory.status = MessageStatus.SEND_ING;
		messageHistory.timeStamp = System.currentTimeMillis();
		switch (message.getMessageHistory().type) {
		case BIG_EMJ:
		case TEXT:
		case POI:
		case BUSINESS_CARD:
		case LBS_GROUP_INVITE:
		case LBS_GROUP_CREATE_ACTIVITY:
		case LBS_GROUP_CANCEL_ACTIVITY:
		case LBS_GROUP_UPLOAD_PHOTOS:
		case FEED_TO_TALK:
		case GROUP_FEED:
		case MUSIC_AUDIO:
		case GROUP_VOTE:
			ChatContentFragment.reSendChatMessage(message, this);
			break;
		case AUDIO:
			ChatContentFragment.reSendVoiceMessage(message, this);
			break;
		case IMAGE:
			ChatContentFragment.reSendChatImageMessage(message, this);
			break;
		case SECRET_IMAGE:
			ChatContentFragment.reSendChatSecretImageMessage(message, this);
			break;
		case SECRET_GIFT:
			ChatContentFragment.reSendChatSecretGiftMessage(message, this);
			break;
		case APPMSG:
			ChatContentFragment.reSendAppMsgMessage(message,this);
			break;
		case VIDEO:
			ChatContentFragment.reSendChatVideoMessage(message, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Messages still sending get no menu. MUSIC_AUDIO uses the forward/delete menu on mBuilder7;
	 * other voice messages use mBuilder1, with a resend entry only when the send failed.
	 */
	public void voiceChoiceSelect(ChatMessageModel message) {
		if(message.getMessageHistory().status == MessageStatus.SEND_ING) {
			return;
		}
		mEvent.message = message;

		if(message.getMessageHistory().type == MessageType.MUSIC_AUDIO) {
			mBuilder7.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);        
			mBuilder7.create().show();
		} else {
			if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
			{
				mBuilder1.setItems(mActivity.getResources().getStringArray(R.array.select_chat_voice_items_need_resend), mEvent.mVoiceOperationNeedResendOnClick);
			}
			else
			{
				mBuilder1.setItems(mActivity.getResources().getStringArray(R.array.select_chat_voice_items), mEvent.mVoiceOperationOnClick);
			}
			mBuilder1.create().show();
		}
	}

	/**
	 * TEXT messages use mBuilder3. While a message is sending, the no_del array is paired with the
	 * normal listener, so its copy and forward entries must stay at positions 0 and 1. Any other
	 * type uses mBuilder14's copy/delete menu.
	 */
	public void textChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().type == MessageType.TEXT)  {            
			if (message.getMessageHistory().status == MessageStatus.SEND_ING)
			{
				mBuilder3.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items_no_del), mEvent.mTextOperationOnClick);                
			}
			else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
			{
				mBuilder3.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items_need_resend), mEvent.mTextOperationNeedResendOnClick);                
			}
			else
			{
				mBuilder3.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items), mEvent.mTextOperationOnClick);
			}
			mEvent.message = message;
			mBuilder3.create().show();
		} else {
			if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
			{
				mBuilder14.setItems(mActivity.getResources().getStringArray(R.array.select_chat_other_items_need_resend), mEvent.mOtherOperationNeedResendOnClick);
			}
			else
			{
				mBuilder14.setItems(mActivity.getResources().getStringArray(R.array.select_chat_other_items), mEvent.mOtherOperationOnClick);
			}
			mEvent.message = message;
			mBuilder14.create().show();
		} 
	}

	/**
	 * While sending, the image no_del array uses the common listener, so forward must stay at
	 * position 0; a failed send reuses the gif resend array with the resend listener.
	 */
	public void imageChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_image_items_no_del), mEvent.mChatCommonOperationOnClick);           
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);            
		}
		else
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_image_items), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder4.create().show();
	}

	/**
	 * Uses exactly the same arrays and builder as imageChoiceSelect.
	 */
	public void videoChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_image_items_no_del), mEvent.mChatCommonOperationOnClick);           
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);            
		}
		else
		{
			mBuilder4.setItems(mActivity.getResources().getStringArray(R.array.select_chat_image_items), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder4.create().show();
	}

	/**
	 * Same status split as the image menu, with the gif arrays on mBuilder13.
	 */
	public void diyGifChoiceSelect(ChatMessageModel message){
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder13.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_no_del), mEvent.mChatCommonOperationOnClick);           
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder13.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);
		}
		else
		{
			mBuilder13.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder13.create().show();
	}

	/**
	 * Uses the cool-emoji listeners, where position 1 opens the emotion detail screen instead of
	 * deleting.
	 */
	public void coolEmjChoiceSelectNormal(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder5.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_normal_no_del), mEvent.mCoolEmjOperationOnClickNormal);
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder5.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_normal_need_resend), mEvent.mCoolEmjOperationNeedResendOnClickNormal);
		}
		else
		{
			mBuilder5.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_normal), mEvent.mCoolEmjOperationOnClickNormal);
		}
		mEvent.message = message;
		mBuilder5.create().show();
	}

	/**
	 * The hover variant has no detail entry, so it uses the common forward/delete listeners.
	 */
	public void coolEmjChoiceSelectHover(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder6.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover_no_del), mEvent.mChatCommonOperationOnClick);
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder6.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);
		}
		else
		{
			mBuilder6.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder6.create().show();
	}
	/**
	 * Shares mBuilder7 with the music-audio branch of voiceChoiceSelect, so the items set here
	 * replace those set there.
	 */
	public void feedChoiceSelect(ChatMessageModel message){
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder7.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover_no_del), mEvent.mChatCommonOperationOnClick);
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder7.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);
		}
		else
		{
			mBuilder7.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder7.create().show();
	}

	public void groupFeedChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder8.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover_no_del), mEvent.mChatCommonOperationOnClick);
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder8.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);
		}
		else
		{
			mBuilder8.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder8.create().show();
	}

	/**
	 * Same arrays and listeners as feedChoiceSelect, but on mBuilder9.
	 */
	public void commonChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder9.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover_no_del), mEvent.mChatCommonOperationOnClick);
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder9.setItems(mActivity.getResources().getStringArray(R.array.select_chat_gif_items_need_resend), mEvent.mChatCommonOperationNeedResendOnClick);
		}

		else
		{
			mBuilder9.setItems(mActivity.getResources().getStringArray(R.array.select_chat_coolemj_items_hover), mEvent.mChatCommonOperationOnClick);
		}
		mEvent.message = message;
		mBuilder9.create().show();
	}

	/**
	 * Uses the text arrays with the group feed listeners, whose copy entry takes the feed
	 * description.
	 */
	public void groupFeedStatusChoiceSelect(ChatMessageModel message) {
		if (message.getMessageHistory().status == MessageStatus.SEND_ING)
		{
			mBuilder10.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items_no_del), mEvent.mGroupFeedStatusMessageOperationOnClick);                
		}
		else if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder10.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items_need_resend), mEvent.mGroupFeedStatusMessageNeedRensendOperationOnClick);                
		}
		else
		{
			mBuilder10.setItems(mActivity.getResources().getStringArray(R.array.select_chat_text_items), mEvent.mGroupFeedStatusMessageOperationOnClick);
		}
		mEvent.message = message;
		mBuilder10.create().show();
	}

	/**
	 * Shows the app-message setting dialog; its buttons read appMsg.appId from this message.
	 */
	public void appMsgSettingSelect(ChatMessageModel message) {
		mEvent.message = message;
		mBuilder12.create().show();
	}

	/**
	 * Messages still sending get no menu; otherwise the voice arrays back the delete menu, with
	 * resend added on failure.
	 */
	public void groupActivityChoiceSelect(ChatMessageModel message) {
		if(message.getMessageHistory().status == MessageStatus.SEND_ING) {
			return;
		}
		if (message.getMessageHistory().status == MessageStatus.SEND_FAILED)
		{
			mBuilder11.setItems(mActivity.getResources().getStringArray(R.array.select_chat_voice_items_need_resend), mEvent.mGroupActivityOperationNeedResendOnClick);
		}
		else
		{
			mBuilder11.setItems(mActivity.getResources().getStringArray(R.array.select_chat_voice_items), mEvent.mGroupActivityOperationOnClick);
		}
		mEvent.message = message;
		mBuilder11.create().show();

	}

	/**
	 * Delegates to the shared time runnable; stopToUpdateTime removes the message from it.
	 */
	public void startToUpdateTime(ChatMessageModel message) {
		mUpdateTime.startToUpdateTime(message);
	}

	public void stopToUpdateTime(ChatMessageModel message) {
		mUpdateTime.stopToUpdateTime(message);
	}
	
	public BaseActivity getActivity()
	{
		return mActivity;
	}
	/**
	 * Callback passed in by the constructor's caller, exposed for views that play gift animations.
	 */
	public IApngAni mIApngAni;
	/**
	 * Reuses the voice builder and arrays, so the only action offered is delete.
	 */
	public void liveGiftChoiceSelect(ChatMessageModel message){
		if(message.getMessageHistory().status == MessageStatus.SEND_ING) {
			return;
		}
		mEvent.message = message;
		mBuilder1.setItems(mActivity.getResources().getStringArray(R.array.select_chat_voice_items), mEvent.mVoiceOperationOnClick);
		mBuilder1.create().show();
	}

	/**
	 * Moves the message to the index of the first row sharing its msgKey whose status is not
	 * SEND_SUCCESS. For [a(k1), b(k2, failed), c(k3), m(k2)], index becomes 1, m is dropped from
	 * the copy, and it is reinserted there, giving [a, m, b, c]. The method returns false when the
	 * scan reaches m with no such row yet, which happens only when m itself succeeded.
	 */
	public boolean orderMessageList(ChatMessageModel message) {
		long msgKey = message.getMessageHistory().msgKey;
		List<ChatMessageModel> newMessageList = new ArrayList<ChatMessageModel>();
		int index = -1;
		for (int i = 0; i < mChatMessages.size(); i++) {
			ChatMessageModel model = mChatMessages.get(i);
			long refMsgKey = model.getMessageHistory().msgKey;
			if (refMsgKey == msgKey) {
				// A matching row that is m itself and not yet successful sets index to m's own
				// slot, so m is reinserted where it was.
				if (model.getMessageHistory().status != MessageStatus.SEND_SUCCESS) {
					if(index == -1){
						index = i;
					}
				}
			}
			if (model != message){
				newMessageList.add(model);
			} else {
				if (index == -1){
					return false;
				}
			}
		}
		newMessageList.add(index, message);
		// Replaces the list object instead of editing it in place, then refreshes the ListView.
		mChatMessages = newMessageList;
		notifyDataSetChanged();
		return true;
	}
	/**
	 * Only stored here; getIsLive returns it to whoever checks for a live room.
	 */
	public void setIsLive(boolean isLive){
		this.mIsLive = isLive;
	}
	
	public boolean getIsLive(){
		return this.mIsLive;
	}
	
	/**
	 * Implemented by the hosting screen to play the gift animation for a given gift code.
	 */
	public static interface IApngAni
	{
		public void showOpenGiftApngAni(String giftCode);
	}
}
