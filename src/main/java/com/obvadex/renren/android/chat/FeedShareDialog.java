/*
 * Shows a preview of a feed item being shared into chat, lets the user add a comment, and sends
 * both to a session, a group room or chosen contacts. A caller must call one of the setViews
 * overloads before the dialog is shown, because onCreate checks isSet and otherwise dismisses
 * itself. onCreate finds the views, wraps the feed message in FeedShareDialogDataModel and makes
 * visible the single preview panel matching its show type. The OK button calls sendFeedMsg
 * directly, or, for several contacts, first creates a room with an IQ request whose callbacks send
 * later. Layout changes reach SizeHandler as messages, and it swaps the container between two
 * layout parameter sets.
 */
package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkSendCallBack;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CreateRoom;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One instance serves one share; setViews fills the target and feed message, and the views are
 * built once in onCreate.
 */
public class FeedShareDialog extends Dialog{

	/**
	 * Set by setViews; initData builds the preview model from it and sendFeedMsg sends it to the
	 * chosen target.
	 */
	private MessageHistory mFeedMsg;
	/**
	 * Recipients from a contact picker: one entry sends a single chat, more than one triggers room
	 * creation, and the list is cleared once the room send has run.
	 */
	private ArrayList<Contact> mContacts;	
	private View mStatus, mVideo, mBlog, mPhoto, mAlbum, mLink, mNameCard;
	private ImageView mShareDivider;
	private View mOriginDivider;
	private TextView mTitle;
	private Button bCancel, bOk;
	
	private FeedShareDialogDataModel feedDataModel;
	
	/**
	 * Set by every setViews overload; while false, onCreate dismisses without building any views.
	 */
	protected boolean isSet = false;
	
	private EditText mComment;
	private FeedShareDialogResizeFrameLayout mLocalContainer;
	
	private Context mContext;
	
	private View progressBarLayout;
	private LayoutInflater mInflater;
	private Room mRoom;
	private Session mSessionItem;
	
	/**
	 * The default params are the container's own object taken in mapViews; the small params are a
	 * copy whose height SizeHandler changes.
	 */
	public FrameLayout.LayoutParams defaultLayoutParams;
	public  FrameLayout.LayoutParams smallLayoutParams;
	/**
	 * Only used by layout-change messages: a shrink sets it false, and only a later position of at
	 * least defaultHeight sets it back.
	 */
	private boolean isFullSize = true;
	/**
	 * Message codes for SizeHandler; code 2 is the layout-change message sent by
	 * FeedShareDialogLayoutChangeListener.onChange.
	 */
	public int DEFAULT_SIZE = 0;
	public int SMALL_SIZE = 1;
	
	/**
	 * Handler() binds to the looper of the constructing thread, so size changes and posted network
	 * callbacks run there.
	 */
	public Handler mHandler = new SizeHandler(this);
	/**
	 * Static, so all instances share one value, and each mapViews call reloads it from resources.
	 */
	protected static int defaultHeight;
	
	/**
	 * Holds the dialog only weakly so a queued message does not keep it reachable; messages
	 * arriving after it is collected are dropped.
	 */
	public static class SizeHandler extends Handler{
		
		WeakReference<FeedShareDialog> mDialogRef;
		public SizeHandler(FeedShareDialog dialog){
			mDialogRef = new WeakReference<FeedShareDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			
			FeedShareDialog dialog = mDialogRef.get();
			if(dialog==null){
				return ;
			}
			
			// Code 0 restores the default params; code 1 applies the small params with arg1 as the
			// new height.
			if(msg.what == dialog.DEFAULT_SIZE){
				dialog.mLocalContainer.setLayoutParams(dialog.defaultLayoutParams);
			}else if(msg.what == dialog.SMALL_SIZE){
				dialog.smallLayoutParams.height  = msg.arg1;
				dialog.mLocalContainer.setLayoutParams(dialog.smallLayoutParams);
			}else if(msg.what == 2){
				int y = msg.arg1;
				if(y < msg.arg2){
					dialog.isFullSize = false;
					dialog.mLocalContainer.setLayoutParams(dialog.smallLayoutParams);
				}else if(!dialog.isFullSize && y >= defaultHeight){
					dialog.isFullSize = true;
					dialog.mLocalContainer.setLayoutParams(dialog.defaultLayoutParams);
				}
			}else{
				// Unknown codes return before invalidate, so nothing is redrawn for them.
				return;
			}
			
			
			dialog.mLocalContainer.invalidate();
		}
	}

	/**
	 * The cast truncates after subtracting 0.5, so a dimension of 6.4 gives 5 and 6.6 gives 6.
	 */
	int lineSpacing = (int) (RenrenApplication.getContext().getResources()
			.getDimension(R.dimen.newsfeed_item_line_spacing_extra) - 0.5);
	
	/**
	 * Only stores the context; views are built in onCreate, after a setViews call.
	 */
	public FeedShareDialog(Context context) {
		super(context, R.style.feed_to_talk_dialog_style);
		mContext = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without setViews there is no feed message for initData, so the dialog closes before any
		// content view is set.
		if(!isSet){
			dismiss();
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.vc_0_0_1_feed_share_dialog, (ViewGroup)findViewById(R.id.local_container)));
		mInflater = LayoutInflater.from(mContext.getApplicationContext());
		progressBarLayout = mInflater.inflate(R.layout.v4_5_6_load_progressbar, null);
		progressBarLayout.setFocusable(true);
		// The listener returns true, so the progress layout consumes every touch event it
		// receives.
		progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Order matters: initViews reads the views found by mapViews and the model built by
		// initData.
		mapViews();
		initData();
		initViews();
		
	}
	
	
	
	 @Override  
	public void onWindowFocusChanged(boolean hasFocus) {
		 Message msg = new Message();
		msg.what = DEFAULT_SIZE;
		mHandler.sendMessage(msg);
	}

	/**
	 * 消息传递者设置的
	 * @param feedMsg
	 * @param contacts
	 */
	public void setViews(MessageHistory feedMsg, ArrayList<Contact> contacts){
		// Contact-list entry point; the OK handler uses mContacts only when neither a session nor
		// a room is set.
		mFeedMsg = feedMsg;
		mContacts = contacts;
		isSet = true;
	}
	
	/**
	 * Session entry point; the OK handler checks mSessionItem first, so it wins over a room or
	 * contacts set on the same instance.
	 */
	public void setViews(MessageHistory feedMsg, Session sessionItem){
		mFeedMsg = feedMsg;
		mSessionItem = sessionItem;
		isSet = true;
	}
	
	/**
	 * Room entry point, used when no session is set; the feed goes to the room id as a group
	 * message.
	 */
	public void setViews(MessageHistory feedMsg, Room room){
		mFeedMsg = feedMsg;
		mRoom = room;
		isSet = true;
	}
	
	private void mapViews () {
		mStatus = findViewById(R.id.dialog_feed_area_status);
		mVideo = findViewById(R.id.dialog_feed_area_video);
		mBlog = findViewById(R.id.dialog_feed_area_blog);
		mPhoto = findViewById(R.id.dialog_feed_area_photo_one);
		mAlbum = findViewById(R.id.dialog_feed_area_album);
		mLink = findViewById(R.id.dialog_feed_area_link);
		mNameCard = findViewById(R.id.dialog_feed_area_name_card);
		bCancel = (Button)findViewById(R.id.renren_dialog_cancel_btn);
		bOk = (Button)findViewById(R.id.renren_dialog_ok_btn);
		
		mTitle = (TextView)findViewById(R.id.dialog_title);
		mOriginDivider = findViewById(R.id.original_divider);
		mShareDivider = (ImageView) findViewById(R.id.share_divider);
		mComment = (EditText)findViewById(R.id.feed_share_dialog_edit_text);
		mLocalContainer = (FeedShareDialogResizeFrameLayout)findViewById(R.id.local_container);
		defaultLayoutParams = (FrameLayout.LayoutParams) mLocalContainer.getLayoutParams();
		// Copies the margins and size of the default params, then forces the copy's height to fill
		// the parent.
		smallLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) defaultLayoutParams);
		smallLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		// Passed to the layout listener and compared by SizeHandler to decide when to return to
		// full size.
		defaultHeight = mContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.feed_to_talk_dialog_height);
		mLocalContainer.setOnLayoutChangeListener(new FeedShareDialogLayoutChangeListener(defaultHeight));
		
	}

	private void initData() {
		feedDataModel = new FeedShareDialogDataModel(mFeedMsg);
	}
	
	private void initViews () {
		
		// Placeholder and failure drawable for the album, video, link and name-card images; the
		// photo panel loads with null options.
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
		
		mTitle.setText(feedDataModel.getMainTitle());
		
		// Shared feeds show the share divider and hide the original one, others the reverse, so
		// exactly one is visible.
		if(feedDataModel.isShare()){
			mShareDivider.setVisibility(View.VISIBLE);
			mOriginDivider.setVisibility(View.GONE);
		} else {
			mShareDivider.setVisibility(View.GONE);
			mOriginDivider.setVisibility(View.VISIBLE);
		}
		
		// Only the panel for the model's show type is made visible; a type with no case leaves
		// every panel as the layout defines it.
		switch (feedDataModel.getShowType()) {
		case STATUS:
			mStatus.setVisibility(View.VISIBLE);
			TextView dialogContentStatus = (TextView)findViewById(R.id.dialog_content_status);
			setText(dialogContentStatus, feedDataModel.getContent());
			break;
		case SHARE_BLOG:
		case BLOG:
			mBlog.setVisibility(View.VISIBLE);
			TextView dialogTileBlog = (TextView)findViewById(R.id.dialog_tile_blog);
			TextView dialogContentBlog = (TextView)findViewById(R.id.dialog_content_blog);
			dialogTileBlog.setText(feedDataModel.getTitle());
			setText(dialogContentBlog, feedDataModel.getContent());
			break;
		case SHARE_PHOTO:
		case PHOTO:
			mPhoto.setVisibility(View.VISIBLE);
			AutoAttachRecyclingImageView dialogPhotoImage = (AutoAttachRecyclingImageView)findViewById(R.id.dialog_photo_image);
			// An empty URL still calls loadImage, with an empty string, instead of skipping the
			// load.
			if (!TextUtils.isEmpty(feedDataModel.getPicUrl())) {
				dialogPhotoImage.loadImage(feedDataModel.getPicUrl(), null,null);
			}else{
				dialogPhotoImage.loadImage("",null,null);
			}
			
			break;
		case SHARE_ALBUM:
		case ALBUM:
			mAlbum.setVisibility(View.VISIBLE);
			AutoAttachRecyclingImageView dialogAlbumImage = (AutoAttachRecyclingImageView)findViewById(R.id.dialog_album_image);
			TextView dialogAlbumTitle = (TextView)findViewById(R.id.dialog_album_title);
			TextView dialogAlbumPhotoCountText = (TextView)findViewById(R.id.dialog_album_photo_count_text);
			if (!TextUtils.isEmpty(feedDataModel.getPicUrl())) {
				dialogAlbumImage.loadImage(feedDataModel.getPicUrl(), options, null);
			}else{
				dialogAlbumImage.loadImage("",options,null);
			}
			dialogAlbumTitle.setText(feedDataModel.getTitle());
			// The album panel puts the model's content into the photo count text.
			dialogAlbumPhotoCountText.setText(feedDataModel.getContent());
			break;
		case LIVE:
		case SHARE_LIVE:
		case VIDEO:
		case SHORT_VIDEO:
			mVideo.setVisibility(View.VISIBLE);
			AutoAttachRecyclingImageView dialogVideoImage = (AutoAttachRecyclingImageView)findViewById(R.id.dialog_video_image);
			TextView dialogVideoDes = (TextView)findViewById(R.id.dialog_video_desc);
			if (!TextUtils.isEmpty(feedDataModel.getPicUrl())) {
				dialogVideoImage.loadImage(feedDataModel.getPicUrl(), options, null);
			}else{
				dialogVideoImage.loadImage("",options,null);
			}
			setText(dialogVideoDes, feedDataModel.getContent());
			break;
		case LINK:
				mLink.setVisibility(View.VISIBLE);
				AutoAttachRecyclingImageView dialogLinkImage = (AutoAttachRecyclingImageView)findViewById(R.id.dialog_link_image);
				TextView dialogLinkDesc = (TextView)findViewById(R.id.dialog_link_desc);
				if (!TextUtils.isEmpty(feedDataModel.getPicUrl())) {
					dialogLinkImage.loadImage(feedDataModel.getPicUrl(), options, null);
				}else{
					dialogLinkImage.loadImage("",options,null);
				}
				
				setText(dialogLinkDesc, feedDataModel.getContent());
				break;
		case NAME_CARD:
			mNameCard.setVisibility(View.VISIBLE);
			AutoAttachRecyclingImageView dialogNameCardImage = (AutoAttachRecyclingImageView)findViewById(R.id.dialog_name_card_image);
			TextView dialogNameCardName = (TextView)findViewById(R.id.dialog_name_card_name);
			ImageView dialogNameCardGender = (ImageView)findViewById(R.id.dialog_name_card_gender);
			TextView dialogNameCardDescription = (TextView)findViewById(R.id.dialog_name_card_desc);
			if (!TextUtils.isEmpty(feedDataModel.getPicUrl())) {
				dialogNameCardImage.loadImage(feedDataModel.getPicUrl(), options, null);
			}else{
				dialogNameCardImage.loadImage("",options,null);
			}
			
			// For name cards, content is the person's name; gender and description hide their
			// views when empty.
			setText(dialogNameCardName,feedDataModel.getContent());
			setNameCardGender(dialogNameCardGender,feedDataModel.getNameCardGender());
			setNameCardDes(dialogNameCardDescription,feedDataModel.getNameCardDes());
			break;
		default:
			break;
		}
		
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus is null when no view has focus, and then there is no window
				// token to hide the keyboard from.
				if(FeedShareDialog.this.getCurrentFocus() != null){ 
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(FeedShareDialog.this.getCurrentFocus().getWindowToken(),    
							InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				dismiss();
			}
		});
		
		bOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment may be empty; sendFeedMsg skips the text message when it is empty or
				// whitespace.
				String extraMsg = null;
				if(mComment.getText() != null){
					extraMsg = mComment.getText().toString();
				}
				
				// Target order is session, then room, then contacts; an empty contact list sends
				// nothing but the dialog still dismisses.
				if(mSessionItem != null){
					// sid and roomId are parsed as longs; a non-numeric id throws
					// NumberFormatException before dismiss is reached.
					sendFeedMsg(Long.parseLong(mSessionItem.sid), mSessionItem.source, extraMsg);
				}else if(mRoom != null){
					sendFeedMsg(Long.parseLong(mRoom.roomId), MessageSource.GROUP, extraMsg);
				}else{
					if(mContacts.size() == 1){
						Contact user = mContacts.get(0);
						sendFeedMsg(Long.parseLong(user.userId), MessageSource.SINGLE, extraMsg);
					}else if(mContacts.size() > 1){
						// Room creation is asynchronous; its callback sends the feed and comment
						// later through mHandler, after this handler has dismissed the dialog.
						createRoom();
					}
				}
				
				//隐藏软键盘
				if(FeedShareDialog.this.getCurrentFocus() != null){
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(FeedShareDialog.this.getCurrentFocus().getWindowToken(),    
							InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				
				
				dismiss();
			}
		});
		
		// ADJUST_RESIZE resizes the window when the keyboard opens, and STATE_HIDDEN keeps the
		// keyboard closed when the dialog appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
	}
	
	/**
	 * 设置文本，处理链接
	 * @param textview
	 * @param content
	 */
	protected void setText(TextView textview, String content){
		// Null or empty content leaves the view's existing text; otherwise the parsed rich text is
		// used, and plain text when parsing returns null.
		if (!TextUtils.isEmpty(content)) {
			SpannableStringBuilder builder = RichTextParser.getInstance()
					.parse(getContext(),content);
			if (builder != null) {
				textview.setText(builder);
			} else
				textview.setText(content);
		}
	}
	
	
	private void setNameCardGender(ImageView imageview, String gender){
		// A match with the fixed gender string shows the male icon, any other non-empty value the
		// female icon, and an empty value hides the icon.
		if(!TextUtils.isEmpty(gender)){
			if(gender.equals("男生")){
				imageview.setImageResource(R.drawable.newsfeed_share_namecard_male);
			}else{
				imageview.setImageResource(R.drawable.newsfeed_share_namecard_female);
			}
			imageview.setVisibility(View.VISIBLE);
		}else{
			imageview.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置名片描素
	 * @param textview
	 * @param content
	 */
	private void setNameCardDes(TextView textview, String content){
		// An empty description hides the view instead of showing blank space.
		if (!TextUtils.isEmpty(content)) {
			textview.setText(content);
			textview.setVisibility(View.VISIBLE);
		}else{
			textview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 创建房间，并且发送
	 */
	protected void createRoom(){
		// Each callback posts its work through mHandler, so the view updates and the send run on
		// the handler's thread.
		CreateRoom callback = new CreateRoom(mContacts){
			@Override
			public void onProcessNode(final Iq node) {
				super.onProcessNode(node);
				// Read on the callback's thread before posting; the runnable stores it in mRoom so
				// buildFeedMessageHistory attaches it to group messages.
				final Room room = getNewRoom();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Methods.log(null, "wyf", "onProcessNode create room" );
						dismissProgressBar();
						Methods.log(null, "wyf", "create room return name " + room.roomName);
						mRoom = room;
						String extraMsg = null;
						if(mComment.getText() != null){
							extraMsg = mComment.getText().toString();
						}
						sendFeedMsg(Long.parseLong(room.roomId), MessageSource.GROUP, extraMsg);
						// After clearing, another OK tap on this dialog finds an empty list and
						// sends nothing.
						FeedShareDialog.this.mContacts.clear();
					}
				});
			}
			
			@Override
			public void onRecvErrorNode(final Iq node) {
				super.onRecvErrorNode(node);
				mHandler.post(new Runnable() {				
					@Override
					public void run() {
						Methods.log(null, "wyf", "onReceiveErrorNode create room" );
						dismissProgressBar();
						Methods.showToast(node.getErrorMsg(), true);
					}
				});
			}
		};
		// Shown before sending and hidden by whichever of the success, error or status-failure
		// paths runs.
		showProgressBar();
		IqNodeMessage msg = new IqNodeMessage(CreateRoom.createNode(mContacts), callback){
			@Override
			public void onStatusChanged(int status) {
				// 3 and 5 are the failure states of the send
				if(status == 3 || status == 5){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissProgressBar();
							Methods.showToast(R.string.groupchat_iqerror_toast, true);
						}
					});
				}
			}
		};
		msg.send();
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgressBar(){
		progressBarLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 取消进度条
	 */
	public void dismissProgressBar(){
		// Lets callbacks arriving before onCreate built the layout, or after onCreate returned
		// early, return without effect.
		if(progressBarLayout == null){
			return;
		}
		progressBarLayout.setVisibility(View.GONE);
	}

	/**
	 * 打包需要发送的消息历史记录
	 * @param toUserId
	 * @param content
	 */
	public MessageHistory buildMessageHistory(final long toUserId, final String content,
			final MessageType messageType, final MessageSource mChatType) {
		// Builds a new outgoing message; a source other than SINGLE or GROUP leaves source unset,
		// and only GROUP attaches mRoom.
		MessageHistory messageHistory = new MessageHistory();
		messageHistory.type = messageType;
		if(mChatType == MessageSource.SINGLE){
			messageHistory.source = MessageSource.SINGLE;
		}else if(mChatType == MessageSource.GROUP){
			messageHistory.source = MessageSource.GROUP;
			messageHistory.room = mRoom;
		}
		
		messageHistory.status = MessageStatus.SEND_ING;
		messageHistory.direction = MessageDirection.SEND_TO_SERVER;
		// sessionId holds the target id, which is a user, session or room id depending on the
		// caller.
		messageHistory.sessionId = String.valueOf(toUserId);
		messageHistory.data0 = content;
		messageHistory.fname = Variables.user_name;
		// The speaker is the current user, built from the global user id, name and avatar URL.
		Contact contact = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		if(contact!= null){
			messageHistory.speaker = contact;
		}else{
			messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id),
					Variables.user_name, Variables.head_url);
		}
		return messageHistory;
	}

	public MessageHistory buildFeedMessageHistory(MessageHistory feedMsg, long toUserId, MessageSource mChatType){
		
		// Messages of any other type come back unchanged, with no retargeting or status change.
		if(feedMsg.type != MessageType.FEED_TO_TALK && feedMsg.type!= MessageType.APPMSG){
			return feedMsg;
		}
		
		// With sessionId already set, a new record carrying only the type and payload is
		// retargeted and the passed object stays as it was; the payload object itself is shared,
		// not copied.
		if(feedMsg.sessionId != null){
			MessageHistory his = new MessageHistory();
			if(feedMsg.type == MessageType.APPMSG){
				his.type = MessageType.APPMSG;
				his.appMsg = new AppMsg();
				his.appMsg = feedMsg.appMsg;
			}else{
				his.type = MessageType.FEED_TO_TALK;
				his.feedTalk = new FeedTalk();
				his.feedTalk = feedMsg.feedTalk;
			}
			feedMsg = his;
		}
		// Without a sessionId the passed message is changed in place, so mFeedMsg itself gets the
		// new target and status.
		if(mChatType == MessageSource.SINGLE){
			feedMsg.source = MessageSource.SINGLE;
		}else if(mChatType == MessageSource.GROUP){
			feedMsg.source = MessageSource.GROUP;
			feedMsg.room = mRoom;
		}
		
		feedMsg.status = MessageStatus.SEND_ING;
		feedMsg.direction = MessageDirection.SEND_TO_SERVER;
		feedMsg.sessionId = String.valueOf(toUserId);
		feedMsg.fname = Variables.user_name;
		
		Contact contact = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		if(contact!= null){
			feedMsg.speaker = contact;
		}else{
			feedMsg.speaker = Contact.getContact(String.valueOf(Variables.user_id),
					Variables.user_name, Variables.head_url);
		}
		
		return feedMsg;
	}
	
	protected void sendFeedMsg(final long toUserId, final MessageSource mChatType, final String extraComment){
		/*进行Feed消息的发送
		 * */
		DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null){
			@Override
			public ChatMessageModel dbOperation(Object input) {
				// Runs inside the database request: the message is saved before it is sent and
				// before ChatMessageDispatcher processes it.
				MessageHistory messageHistory = buildFeedMessageHistory(mFeedMsg, toUserId, mChatType);
				messageHistory.save();
				ChatMessageModel mChatMessageModel = new ChatMessageModel(
						messageHistory);
				// Only the feed message gets Feed2TalkSendCallBack; the comment message is sent
				// with a null callback.
				Feed2TalkSendCallBack callBack = new Feed2TalkSendCallBack(mChatMessageModel);
				mChatMessageModel.setMessagSendCallBack(callBack);
				mChatMessageModel.sendNodeMessage();
				ChatMessageDispatcher.getInstance().processMessage(mChatMessageModel.getMessageHistory());
				return mChatMessageModel;
			}
			
			@Override
			public void onDbOperationFinishInUI(Object input, ChatMessageModel result) {
			}
		});
		/*发送文字
		 * */
		if(extraComment != null && !"".equals(extraComment)){
			// Spaces, carriage returns and newlines are stripped only for this test, so a comment
			// made only of them is dropped; tabs are kept, so a lone tab is still sent.
			if("".equals(extraComment.replace(" ", "").replace("\r", "").replace("\n", ""))){
				return;
			}
			DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {
				
				@Override
				public ChatMessageModel dbOperation(Object input) {
					MessageHistory messageHistory = buildMessageHistory(toUserId, extraComment, MessageType.TEXT, mChatType);
					messageHistory.save();
					ChatMessageModel mChatMessageModel = new ChatMessageModel(
							messageHistory);
					mChatMessageModel.setMessagSendCallBack(null);
					mChatMessageModel.sendNodeMessage();
					ChatMessageDispatcher.getInstance().processMessage(mChatMessageModel.getMessageHistory());
					return mChatMessageModel;
				}
				
				@Override
				public void onDbOperationFinishInUI(Object input, ChatMessageModel result) {
				}
			});
		}
	}
	
	/**
	 * 监听键盘弹出来，布局的大小和位置
	 *
	 */
	public class FeedShareDialogLayoutChangeListener{
		
		/**
		 * Height handed over from mapViews; getDefaultHeight exposes it to callers.
		 */
		private int mDefaultHeight =0;
		public FeedShareDialogLayoutChangeListener(int defaultHeight){
			mDefaultHeight = defaultHeight;
		}
		
		public int getDefaultHeight(){
			return mDefaultHeight;
		}
		
		/**
		 * Packs y and top into a code-2 message so the resize runs on mHandler's thread, not the
		 * caller's.
		 */
		public void onChange(int y, int top) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = y;
			msg.arg2 = top;
			mHandler.sendMessage(msg);
		}
	}
	
}
