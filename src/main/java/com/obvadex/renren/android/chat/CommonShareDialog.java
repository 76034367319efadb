package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.ImageSendImpl;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkSendCallBack;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.lbs.BaseLocationImpl;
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
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * The dialog's UI state, location state and data model are plain instance fields shared by the
 * view setup, the click listeners, the location and network callbacks, and SizeHandler, which
 * reads several of them directly from outside.
 */
public class CommonShareDialog extends Dialog {
    private View mText;
    private View mPhoto;
    private View mPhotoText;
    private View mVoice;
    private View mVideo;
    private Button btnOk;
    private Button btnCancel;
    private TextView mTitle;
    private ImageView mShareDivider;
    private View mOriginDivider;
    private TextView mAppSource;
    private View mContentEditDivider;
    private EditText mComment;
    /**
     * Built by setViews and read by every render and send step (type, title, description, image
     * URLs, session id, source). createRoom changes it in place once the room exists, so a later
     * send goes to that room.
     */
    private CommonShareDialogDataModel mDataModel;
    /**
     * Only the single-argument constructor sets this to true. It picks the three-argument
     * sendFeedMsg on confirm and skips opening ThirdAppShareDialog afterwards.
     */
    private boolean isFromInnerWebView;
    private CommonShareDialogResizeFrameLayout mLocalContainer;
    private BaseActivity mActivity;
    /**
     * Passed unchanged to the ThirdAppShareDialog that opens after confirm when the dialog was
     * built with the Bundle constructor.
     */
    private Bundle mAppShareArg;
    /**
     * Set from the locate callback, refreshed from the delegate's cache by updateLocation, and
     * forwarded to the POI request.
     */
    protected boolean mUseCacheFlag;
    private int mNeed2deflect;

    /**
     * Holds the label text last written into mPoiText by one of the locate states.
     */
    private String mPositionTextContent;
    private RelativeLayout mPoiInternalLayout;
    /**
     * Set only by the setViews overloads. If it is still false when onCreate runs, the dialog
     * dismisses itself before any view exists.
     */
    protected boolean hasData = false;
    /**
     * SizeHandler state. It becomes false when the container shrinks to the threshold or below,
     * and returns to true only once the height grows past defaultHeight again. A restore therefore
     * happens once rather than on every larger layout.
     */
    private boolean isFullSize = true;
    /**
     * This is the same LayoutParams object that belongs to feedContentEditDivider, not a copy.
     * SizeHandler changes its topMargin in place and sets it back on the view to move the edit
     * area.
     */
    public RelativeLayout.LayoutParams smallRelativeLayoutParams;
    /**
     * defaultHeight is read from a dimension resource in mapViews. maxHeight starts at 0 and only
     * ever rises, to the largest measured container height seen by a SELF_ADAPTION message.
     */
    public int defaultHeight = 0;
    public int maxHeight = 0;
    /**
     * These are the what-codes for mSizeChangeHandler. They are instance fields, so SizeHandler
     * compares each message against the values on the dialog it references.
     */
    public int DEFAULT_SIZE = 0;
    public int SMALL_SIZE = 1;
    public int SELF_ADAPTION = 2;
    /**
     * Toggled by OnPoiClickListener, and set to true by the retry listeners installed for the
     * cancel and failed states.
     */
    private boolean mPositionOn = false;
    private ImageView mPoiIcon;
    private TextView mPoiText;
    private LayoutInflater mInflater;
    /**
     * Inflated in onCreate. Its touch listener returns true so it consumes every touch, and
     * showProgressBar and dismissProgressBar only change its visibility.
     */
    private View progressBarLayout;
    private BaseLocationImpl mBaseLocationDelegate;
    /**
     * Empty until a POI response supplies a name. At send time it becomes the address node of the
     * attached POI.
     */
    private String mPoiName = "";
    private JsonObject mLatlon = null;
    /**
     * The message being forwarded. buildAppMsgMessageHistory either reuses this object or copies
     * its AppMsg into a new record.
     */
    private MessageHistory mMessageHistory;

    /**
     * Limit for the shown POI name. For example, a ten-character name is cut to its first six
     * characters plus "...", while a name of six or fewer characters is shown whole.
     */
    public static final int POI_NAME_MAX_LEN = 6;
    /**
     * The locate states handled by setLocateState. Each state changes the icon, the label and the
     * click listener of the POI row.
     */
    public static final int STAT_LOCATING = 1;
    public static final int STAT_LOCATE_FAILED = 2;
    public static final int STAT_LOCATE_SUCCESS = 4;
    public static final int STAT_LOCATE_CANCEL = 5;
    private LinearLayout feedContentEditDivider;
    /**
     * 255000000 serves as "no coordinate" here. It is the initial value, the fallback when the POI
     * response lacks lat_gps or lon_gps, and the value checked before the success state is
     * allowed.
     */
    private long mLonGps = 255000000;
    private long mLatGps = 255000000;
    /**
     * Written only inside setLocateState's posted runnable, and true only after
     * STAT_LOCATE_SUCCESS. Both sendFeedMsg variants attach a POI only when it is true.
     */
    private boolean isLocateSucess = false;

    /**
     * The context is cast to BaseActivity, so any other Context fails here with
     * ClassCastException. This constructor marks the dialog as opened from the inner web view.
     */
    public CommonShareDialog(final Context context) {
        super(context, R.style.feed_to_talk_dialog_style);
        mActivity = (BaseActivity) context;
        maxHeight = 0;
        isFromInnerWebView = true;
    }

    /**
     * The Bundle is kept for the ThirdAppShareDialog shown after confirm. isFromInnerWebView stays
     * false, so confirm uses the four-argument sendFeedMsg.
     */
    public CommonShareDialog(final Context context, final Bundle bundle) {
        super(context, R.style.feed_to_talk_dialog_style);
        mActivity = (BaseActivity) context;
        mAppShareArg = bundle;
        maxHeight = 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // If no setViews overload ran, the dialog dismisses and returns before super.onCreate, the
        // location delegate and any views. Because of this, onStart, onStop and dismissProgressBar
        // must tolerate null fields.
        if (!hasData) {
            dismiss();
            return;
        }
        super.onCreate(savedInstanceState);
        // The location delegate is created and configured before the content view. It must exist
        // before initViews installs the POI row listeners that call checkLocation.
        mBaseLocationDelegate = new BaseLocationImpl(mActivity);
        mBaseLocationDelegate.onCreate();
        mBaseLocationDelegate.setLocateProperty(true);
        mBaseLocationDelegate.setShuaPao(false);
        mBaseLocationDelegate.setLocateProperty(true, false);
        this.setContentView(R.layout.vc_0_0_1_common_share_dialog);
        mInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so its layout params come from the layout file alone.
        progressBarLayout = mInflater.inflate(R.layout.v4_5_6_load_progressbar, null);
        progressBarLayout.setFocusable(true);
        // 解决loadingbar点击事件的穿透问题
        progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // mapViews must run before initViews, which reads every view field it fills.
        mapViews();
        initViews();
    }

    @Override
    public void onStart() {
        // mBaseLocationDelegate is null when onCreate returned early for lack of data, so
        // lifecycle forwarding checks for null first.
        if (mBaseLocationDelegate != null) {
            mBaseLocationDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mBaseLocationDelegate != null) {
            mBaseLocationDelegate.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Any focus change, whether focus is gained or lost, queues a DEFAULT_SIZE message. The
        // handler then puts the edit area back at top margin 0 below the content area.
        final Message msg = new Message();
        msg.what = DEFAULT_SIZE;
        mSizeChangeHandler.sendMessage(msg);
    }

    /**
     * The three overloads differ only in the target they pass to
     * CommonShareDialogDataModel.buildDataModel: a list of contacts, a session or a room. Each
     * also stores the original message and sets hasData.
     */
    public void setViews(final MessageHistory messageHistory, final ArrayList<Contact> auditors) {
        mMessageHistory = messageHistory;
        mDataModel = CommonShareDialogDataModel.buildDataModel(messageHistory, auditors);
        hasData = true;
    }

    public void setViews(final MessageHistory messageHistory, final Session session) {
        mMessageHistory = messageHistory;
        mDataModel = CommonShareDialogDataModel.buildDataModel(messageHistory, session);
        hasData = true;
    }

    public void setViews(final MessageHistory messageHistory, final Room room) {
        mMessageHistory = messageHistory;
        mDataModel = CommonShareDialogDataModel.buildDataModel(messageHistory, room);
        hasData = true;
    }

    private void mapViews() {
        mText = findViewById(R.id.dialog_feed_area_status);
        mPhoto = findViewById(R.id.dialog_feed_area_photo_one);
        mPhotoText = findViewById(R.id.dialog_feed_area_link);
        mVoice = findViewById(R.id.dialog_feed_area_voice);
        mVideo = findViewById(R.id.dialog_feed_area_video);

        btnCancel = (Button) findViewById(R.id.renren_dialog_cancel_btn);
        btnOk = (Button) findViewById(R.id.renren_dialog_ok_btn);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mOriginDivider = findViewById(R.id.original_divider);
        mShareDivider = (ImageView) findViewById(R.id.share_divider);
        feedContentEditDivider = (LinearLayout) findViewById(R.id.feed_content_edit_divider);
        // Taking the params object here lets SizeHandler move the edit area later by changing its
        // topMargin, without building new params.
        smallRelativeLayoutParams = (RelativeLayout.LayoutParams) feedContentEditDivider.getLayoutParams();
        mContentEditDivider = findViewById(R.id.content_edit_divider);
        mAppSource = (TextView) findViewById(R.id.app_source);
        mComment = (EditText) findViewById(R.id.feed_share_dialog_edit_text);
        mLocalContainer = (CommonShareDialogResizeFrameLayout) findViewById(R.id.local_container);
        // The pixel height from this dimension resource becomes both defaultHeight, which
        // SizeHandler uses in its restore check, and the value stored in the container's layout
        // change listener.
        defaultHeight = getContext().getResources().getDimensionPixelSize(R.dimen.feed_to_talk_dialog_height);
        mLocalContainer.setOnLayoutChangeListener(new CommonShareDialogLayoutChangeListener(defaultHeight));
        mPoiInternalLayout = (RelativeLayout) findViewById(R.id.poi_internal_layout);
        mPoiIcon = (ImageView) findViewById(R.id.poi_icon);
        mPoiText = (TextView) findViewById(R.id.position_text);
    }

    private void initViews() {
        // Not cancelable, so the back key and outside touches do not close it. Only the two
        // buttons dismiss it.
        setCancelable(false);
        // Starts in the cancel state, which shows the "no location" label and installs the
        // listener that starts locating on tap. The call is posted, so it takes effect after this
        // method returns.
        setLocateState(STAT_LOCATE_CANCEL);
        // These stub and failure images are passed only for PHOTO_TEXT and VIDEO. ONLY_PHOTO and
        // VOICE load with null options and clear their default frame through resetImageDefault
        // after a successful local load.
        final LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        // Each case shows one preview area and fills it. Image sources are tried in order: a
        // non-empty local tiny path first, then the network tiny URL if it is not null, and
        // otherwise an empty URL.
        switch (mDataModel.type) {
        case ONLY_TEXT:
            mText.setVisibility(View.VISIBLE);
            mTitle.setText(mDataModel.title);
            // Only text content switches between the share divider and the original divider, based
            // on isShare. Every other type always shows the original divider.
            if (mDataModel.isShare) {
                mShareDivider.setVisibility(View.VISIBLE);
                mOriginDivider.setVisibility(View.GONE);
            } else {
                mShareDivider.setVisibility(View.GONE);
                mOriginDivider.setVisibility(View.VISIBLE);
            }
            final TextView mContentTextView = (TextView) findViewById(R.id.dialog_content_status);
            mContentTextView.setText(mDataModel.description);
            break;

        case ONLY_PHOTO:
            mPhoto.setVisibility(View.VISIBLE);
            mShareDivider.setVisibility(View.GONE);
            mOriginDivider.setVisibility(View.VISIBLE);
            mTitle.setText(mDataModel.title);
            final AutoAttachRecyclingImageView pic = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_photo_image);

            if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                setLocalImage(pic, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, null);
            } else if (mDataModel.imageTinyUrl != null) {
                pic.loadImage(mDataModel.imageTinyUrl, null, null);
            } else {
                pic.loadImage("", null, null);
            }
            break;
        case PHOTO_TEXT:
            mPhotoText.setVisibility(View.VISIBLE);
            mShareDivider.setVisibility(View.GONE);
            mOriginDivider.setVisibility(View.VISIBLE);
            mTitle.setText(mDataModel.title);
            final AutoAttachRecyclingImageView photo = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_link_image);
            final TextView linkDesc = (TextView) findViewById(R.id.dialog_link_desc);
            if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                setLocalImage(photo, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, options);
            } else if (mDataModel.imageTinyUrl != null) {
                photo.loadImage(mDataModel.imageTinyUrl, options, null);
            } else {
                photo.loadImage("", options, null);
            }
            linkDesc.setText(mDataModel.description);
            break;
        case VOICE:
            mVoice.setVisibility(View.VISIBLE);
            mShareDivider.setVisibility(View.GONE);
            mOriginDivider.setVisibility(View.VISIBLE);
            mTitle.setText(mDataModel.title);
            final AutoAttachRecyclingImageView voiceImage = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_voice_image);
            if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                setLocalImage(voiceImage, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, null);
            } else if (mDataModel.imageTinyUrl != null) {
                voiceImage.loadImage(mDataModel.imageTinyUrl, null, null);
            } else {
                voiceImage.loadImage("", null, null);
            }
            break;
        case VIDEO:
            mVideo.setVisibility(View.VISIBLE);
            mShareDivider.setVisibility(View.GONE);
            mOriginDivider.setVisibility(View.VISIBLE);
            mTitle.setText(mDataModel.title);
            final AutoAttachRecyclingImageView videoPhoto = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_video_image);
            final TextView videoDesc = (TextView) findViewById(R.id.dialog_video_desc);
            if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                setLocalImage(videoPhoto, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, options);
            } else if (mDataModel.imageTinyUrl != null) {
                videoPhoto.loadImage(mDataModel.imageTinyUrl, options, null);
            } else {
                videoPhoto.loadImage("", options, null);
            }
            videoDesc.setText(mDataModel.description);
            break;
        default:
            break;
        }
        // When an app source is present, its label replaces the divider above the edit box, and
        // the text comes from a format string filled with mDataModel.appSource.
        if (mDataModel.isShowAppSource) {
            mAppSource.setVisibility(View.VISIBLE);
            mContentEditDivider.setVisibility(View.GONE);
            mAppSource.setText(getContext().getString(R.string.common_share_dialog_app_source, mDataModel.appSource));
        } else {
            mAppSource.setVisibility(View.GONE);
            mContentEditDivider.setVisibility(View.VISIBLE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden before dismiss because it needs the window token of the
                // view that still has focus.
                if (getCurrentFocus() != null) {
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String comment;
                // A null Editable becomes a null comment, which sendFeedMsg treats as having no
                // comment.
                if (mComment.getText() == null) {
                    comment = null;
                } else {
                    comment = mComment.getText().toString();
                }
                // Room creation is asynchronous. The send then happens in the room callback, which
                // reads the comment again from mComment.
                if (mDataModel.isNeedCreateRoom) {
                    createRoom();
                } else {
                    // The three-argument variant sends nodes itself only for PHOTO_TEXT in its
                    // final step. The four-argument variant handles every content type. Both still
                    // pass the saved messages to ChatMessageDispatcher.
                    if (isFromInnerWebView) {
                        sendFeedMsg(mDataModel.sessionId, mDataModel.source, comment);
                    } else {
                        sendFeedMsg(mDataModel.sessionId, mDataModel.sessionName, mDataModel.source, comment);
                    }
                }
                if (getCurrentFocus() != null) {
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The dialog is dismissed right away, even while a room is still being created.
                // The room callbacks run later through mSizeChangeHandler and still use this
                // dialog's fields.
                dismiss();
                // In the Bundle-constructed case, a ThirdAppShareDialog opens with the same
                // activity and arguments once this dialog is closed.
                if (!isFromInnerWebView) {
                    final ThirdAppShareDialog thirdAppShareDialog = new ThirdAppShareDialog(mActivity, mAppShareArg);
                    thirdAppShareDialog.show();
                }
            }
        });
        // 设置键盘的方式，让布局可以被键盘给顶上去。
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Loads the local path as a file-scheme URL. On success it clears the default frame. On
     * failure it loads netUrl if that is not null, and otherwise an empty URL. An empty localUrl
     * returns without loading anything.
     */
    public void setLocalImage(final AutoAttachRecyclingImageView pic, final String localUrl, final String netUrl, final LoadOptions options2) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        pic.loadImage(RecyclingUtils.Scheme.FILE.wrap(localUrl), options2, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String url, final RecyclingImageView view, final LoadOptions options, final Drawable drawable, final boolean isNetUrl) {
                super.onLoadingComplete(url, view, options, drawable, isNetUrl);
                resetImageDefault();
            }

            @Override
            public void onLoadingFailed(final String url, final RecyclingImageView view, final LoadOptions options, final FailReason failReason) {
                super.onLoadingFailed(url, view, options, failReason);
                // The listener receives a RecyclingImageView, so it is cast to reach the
                // three-argument loadImage. The fallback load has no listener, so a network
                // fallback never triggers resetImageDefault.
                if (netUrl != null) {
                    final AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view;
                    imageView.loadImage(netUrl, options, null);

                } else {
                    final AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view;
                    imageView.loadImage("", options, null);
                }
            }
        });
    }

    protected void resetImageDefault() {
        // Only ONLY_PHOTO and VOICE have a default background and frame that are cleared.
        // PHOTO_TEXT and VIDEO rely on the stub and failure images in LoadOptions instead.
        switch (mDataModel.type) {
        case ONLY_PHOTO:
            mPhoto.findViewById(R.id.dialog_feed_area_photo_one_default_background).setBackgroundDrawable(null);
            ((ImageView) mPhoto.findViewById(R.id.dialog_feed_area_photo_one_default_frame)).setImageBitmap(null);
            break;
        case VOICE:
            mVoice.findViewById(R.id.dialog_feed_area_voice_default_background).setBackgroundDrawable(null);
            ((ImageView) mVoice.findViewById(R.id.dialog_feed_area_voice_default_frame)).setImageBitmap(null);
            break;
        default:
            break;
        }
    }

    /**
     * Installed as the POI row listener by the locating state. A tap while mPositionOn is true
     * switches to the cancel state; otherwise it starts locating again.
     */
    private class OnPoiClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (mPositionOn) {
                mPositionOn = false;
                setLocateState(STAT_LOCATE_CANCEL);
            } else {
                mPositionOn = true;
                checkLocation();
                setLocateState(STAT_LOCATING);
            }
        }

    }

    protected void createRoom() {
        // The CreateRoom action gets the selected contacts, and the same list builds the IQ node
        // below. Its callbacks post their UI work to mSizeChangeHandler, which belongs to the
        // thread that constructed the dialog.
        final CreateRoom createRoomAction = new CreateRoom(mDataModel.contacts) {
            @Override
            public void onProcessNode(final Iq node) {
                super.onProcessNode(node);
                final Room room = getNewRoom();
                mSizeChangeHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressBar();
                        String comment;
                        if (mComment.getText() == null) {
                            comment = null;
                        } else {
                            comment = mComment.getText().toString();
                        }
                        // Long.parseLong throws NumberFormatException if the returned room id is
                        // not numeric. The data model switches to the new group before sending, so
                        // the message goes to the room just created.
                        mDataModel.sessionId = Long.parseLong(room.roomId);
                        mDataModel.sessionName = room.roomName;
                        mDataModel.source = MessageSource.GROUP;
                        mDataModel.mRoom = room;
                        sendFeedMsg(mDataModel.sessionId, mDataModel.sessionName, mDataModel.source, comment);
                        // Clearing the contacts and setting isNeedCreateRoom to false means that
                        // if confirm runs again, it sends to the existing room instead of creating
                        // another one.
                        mDataModel.contacts.clear();
                        mDataModel.isNeedCreateRoom = false;
                    }
                });
            }

            @Override
            public void onRecvErrorNode(final Iq node) {
                super.onRecvErrorNode(node);
                mSizeChangeHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressBar();
                        // The server's error text from the IQ node is shown as a toast, after the
                        // progress bar is hidden.
                        Methods.showToast(node.getErrorMsg(), true);
                    }
                });

            }
        };
        // The progress bar is shown before the request goes out. The success, error and status
        // paths each hide it again.
        showProgressBar();
        final IqNodeMessage createRoomMessage = new IqNodeMessage(CreateRoom.createNode(mDataModel.contacts), createRoomAction) {
            @Override
            public void onStatusChanged(final int status) {

                // Status values 3 and 5 hide the progress bar and show a generic group-chat error
                // toast. No other status has an effect here.
                if (status == 3 || status == 5) {
                    mSizeChangeHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressBar();
                            Methods.showToast(R.string.groupchat_iqerror_toast, true);
                        }
                    });
                }
            }
        };
        createRoomMessage.send();
    }

    public void showProgressBar() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        // progressBarLayout is null if onCreate returned early, so only this method checks for
        // null. showProgressBar does not.
        if (progressBarLayout == null) {
            return;
        }
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Runs in two phases. First a DBInUiRequest builds and saves the share message, plus a comment
     * message when the comment has visible text, and returns a two-slot array whose second slot
     * may be null. Then a DBRequest saves both again, dispatches them, and finally sends nodes
     * according to the content type.
     */
    protected void sendFeedMsg(final long sessionId, final MessageSource mChatType, final String comment) {
        DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel[], Object>(null) {

            @Override
            public ChatMessageModel[] dbOperation(final Object param) {
                final ChatMessageModel[] messageHistories = new ChatMessageModel[2];
                final MessageHistory help = buildAppMsgMessageHistory(mMessageHistory, sessionId, mChatType);
                // The POI is attached only after a successful locate. The coordinates are written
                // as decimal strings and the address is mPoiName.
                if (isLocateSucess) {
                    help.appMsg.poi = new Poi();
                    help.appMsg.poi.latitudeNode = new XMPPNode("lat");
                    help.appMsg.poi.latitudeNode.setValue(Long.toString(mLatGps));
                    help.appMsg.poi.longitudeNode = new XMPPNode("lon");
                    help.appMsg.poi.longitudeNode.setValue(Long.toString(mLonGps));
                    help.appMsg.poi.addressNode = new XMPPNode("address");
                    help.appMsg.poi.addressNode.setValue(mPoiName);
                }
                // The share message is saved before it is wrapped in a ChatMessageModel.
                help.save();
                final ChatMessageModel messageModel = new ChatMessageModel(help);
                // For example, " \r\n " has no characters left after removing spaces, CR and LF,
                // so only the share message is sent. A tab is not removed, so a comment of "\t"
                // still becomes a text message.
                if (TextUtils.isEmpty(comment)) {
                    messageHistories[0] = messageModel;
                    messageHistories[1] = null;
                } else {
                    // 去除空格和换行符
                    if ("".equals(comment.replace(" ", "").replace("\r", "").replace("\n", ""))) {
                        messageHistories[0] = messageModel;
                        messageHistories[1] = null;
                    } else {
                        final MessageHistory commentHelp = buildMessageHistory(sessionId, comment, MessageType.TEXT, mChatType);
                        commentHelp.save();
                        final ChatMessageModel commentMessageModel = new ChatMessageModel(commentHelp);
                        messageHistories[0] = messageModel;
                        messageHistories[1] = commentMessageModel;
                    }
                }
                return messageHistories;
            }

            @Override
            public void onDbOperationFinishInUI(final Object param, final ChatMessageModel[] messageHistories) {
                DBEvent.sendDbRequest(new DBRequest<ChatMessageModel[], Object>(null) {
                    @Override
                    public ChatMessageModel[] dbOperation(final Object param) {
                        // Both messages are saved a second time and handed to
                        // ChatMessageDispatcher in order: the share first, then the comment.
                        messageHistories[0].getMessageHistory().save();
                        ChatMessageDispatcher.getInstance().processMessage(messageHistories[0].getMessageHistory());
                        if (messageHistories[1] != null) {
                            messageHistories[1].getMessageHistory().save();
                            ChatMessageDispatcher.getInstance().processMessage(messageHistories[1].getMessageHistory());
                        }
                        return messageHistories;
                    }

                    @Override
                    public void onDbOperationFinish(final Object param, final ChatMessageModel[] messageHistories) {
                        // In this variant only PHOTO_TEXT sends nodes from here. The share node
                        // gets a Feed2TalkSendCallBack and the comment node gets no callback.
                        switch (mDataModel.type) {
                        case ONLY_TEXT:
                        case ONLY_PHOTO:
                            break;
                        case PHOTO_TEXT:
                            messageHistories[0].setMessagSendCallBack(new Feed2TalkSendCallBack(messageHistories[0]));
                            messageHistories[0].sendNodeMessage();
                            if (messageHistories[1] != null) {
                                messageHistories[1].setMessagSendCallBack(null);
                                messageHistories[1].sendNodeMessage();
                            }
                            break;
                        case VIDEO:
                            break;
                        case VOICE:
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        });
    }

    /**
     * The first phase is the same as in the three-argument variant. The final step differs: it
     * sends or uploads for every content type, according to which image URLs are present.
     */
    protected void sendFeedMsg(final long sessionId, final String roomName, final MessageSource mChatType, final String comment) {
        DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel[], Object>(null) {

            @Override
            public ChatMessageModel[] dbOperation(final Object param) {
                final ChatMessageModel[] messageHistories = new ChatMessageModel[2];
                final MessageHistory help = buildAppMsgMessageHistory(mMessageHistory, sessionId, mChatType);
                if (isLocateSucess) {
                    help.appMsg.poi = new Poi();
                    help.appMsg.poi.latitudeNode = new XMPPNode("lat");
                    help.appMsg.poi.latitudeNode.setValue(Long.toString(mLatGps));
                    help.appMsg.poi.longitudeNode = new XMPPNode("lon");
                    help.appMsg.poi.longitudeNode.setValue(Long.toString(mLonGps));
                    help.appMsg.poi.addressNode = new XMPPNode("address");
                    help.appMsg.poi.addressNode.setValue(mPoiName);
                }
                help.save();
                final ChatMessageModel messageModel = new ChatMessageModel(help);
                if (TextUtils.isEmpty(comment)) {
                    messageHistories[0] = messageModel;
                    messageHistories[1] = null;
                } else {
                    // 去除空格和换行符
                    if ("".equals(comment.replace(" ", "").replace("\r", "").replace("\n", ""))) {
                        messageHistories[0] = messageModel;
                        messageHistories[1] = null;
                    } else {
                        final MessageHistory commentHelp = buildMessageHistory(sessionId, comment, MessageType.TEXT, mChatType);
                        commentHelp.save();
                        final ChatMessageModel commentMessageModel = new ChatMessageModel(commentHelp);
                        messageHistories[0] = messageModel;
                        messageHistories[1] = commentMessageModel;
                    }
                }
                return messageHistories;
            }

            @Override
            public void onDbOperationFinishInUI(final Object param, final ChatMessageModel[] messageHistories) {
                DBEvent.sendDbRequest(new DBRequest<ChatMessageModel[], Object>(null) {
                    @Override
                    public ChatMessageModel[] dbOperation(final Object param) {
                        messageHistories[0].getMessageHistory().save();
                        ChatMessageDispatcher.getInstance().processMessage(messageHistories[0].getMessageHistory());
                        if (messageHistories[1] != null) {
                            messageHistories[1].getMessageHistory().save();
                            ChatMessageDispatcher.getInstance().processMessage(messageHistories[1].getMessageHistory());
                        }
                        return messageHistories;
                    }

                    @Override
                    public void onDbOperationFinish(final Object param, final ChatMessageModel[] messageHistories) {
                        // Text content sends both nodes at once with no send callback.
                        switch (mDataModel.type) {
                        case ONLY_TEXT:
                            messageHistories[0].setMessagSendCallBack(null);
                            messageHistories[0].sendNodeMessage();
                            if (messageHistories[1] != null) {
                                messageHistories[1].setMessagSendCallBack(null);
                                messageHistories[1].sendNodeMessage();
                            }
                            break;
                        case ONLY_PHOTO:
                            // Four branches depend on which image URLs are already on the server:
                            // both, tiny only, large only or neither. Every branch builds an
                            // ImageSendImpl around the share message.
                            final boolean isHasTinyUrl = !TextUtils.isEmpty(mDataModel.imageTinyUrl);
                            final boolean isHasLarge = !TextUtils.isEmpty(mDataModel.imageLargeUrl);
                            // When both image URLs are already on the server, nothing is uploaded
                            // and the message is sent at once. The callback here is built around
                            // the share message.
                            if (isHasTinyUrl && isHasLarge) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            } else if (isHasTinyUrl && !isHasLarge) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                final byte[] largeImageData = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(mDataModel.imageLargeLocalUrl, 2048, 2048));
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 1, 2, messageHistories[1]), largeImageData, null, false,
                                        null);
                            } else if (!isHasTinyUrl && isHasLarge) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                final byte[] tinyImageData = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 1, 1, messageHistories[1]), tinyImageData, null, false,
                                        null);
                            } else {
                                final byte[] tinyImageData = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                final byte[] largeImageData = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(mDataModel.imageLargeLocalUrl, 2048, 2048));
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 2, 2, messageHistories[1]), largeImageData, null, false,
                                        null);
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 2, 1, messageHistories[1]), tinyImageData, null, false,
                                        null);
                            }
                            break;
                        // The tiny URL is enough to send immediately. A local tiny file is
                        // uploaded first. With neither, the message is still sent at once, without
                        // an image.
                        case PHOTO_TEXT:
                            if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                final byte[] tinyImageData = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 1, 1, messageHistories[1]), tinyImageData, null, false,
                                        null);
                            } else {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            }
                            break;
                        // VIDEO uses the same three-way choice as PHOTO_TEXT: send at once with a
                        // tiny URL, upload the local tiny file first, or send without an image.
                        case VIDEO:
                            if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                final byte[] tinyImageData = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 1, 1, messageHistories[1]), tinyImageData, null, false,
                                        null);
                            } else {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            }
                            break;
                        // VOICE uses the same three-way choice as PHOTO_TEXT and VIDEO, keyed on
                        // the tiny URL and then the local tiny file.
                        case VOICE:
                            if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                MultiImageUploadResponse.mResultCount = 0;
                                MultiImageUploadResponse.mSuccessCount = 0;
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                final byte[] tinyImageData = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(callBack, messageHistories[0], 1, 1, messageHistories[1]), tinyImageData, null, false,
                                        null);
                            } else {
                                final ImageSendImpl callBack = new ImageSendImpl(messageHistories[0], null);
                                messageHistories[0].setMessagSendCallBack(callBack);
                                messageHistories[0].sendNodeMessage();
                                if (messageHistories[1] != null) {
                                    messageHistories[1].setMessagSendCallBack(null);
                                    messageHistories[1].sendNodeMessage();
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        });
    }

    /**
     * If the original already has a session id, a new APPMSG record is made that shares the
     * original's AppMsg instance, so the POI set later lands on that same object. Otherwise the
     * original record itself is changed and returned.
     */
    public MessageHistory buildAppMsgMessageHistory(final MessageHistory origin, final long sessionId, final MessageSource chatType) {
        MessageHistory share = origin;
        if (origin.sessionId != null) {
            share = new MessageHistory();
            share.type = MessageType.APPMSG;
            share.appMsg = new AppMsg();
            share.appMsg = origin.appMsg;
        }
        // The local tiny and large image paths are stored in data1 and data2.
        share.data1 = mDataModel.imageTinyLocalUrl;
        share.data2 = mDataModel.imageLargeLocalUrl;
        // Only SINGLE and GROUP set the source. GROUP also attaches the data model's room. Any
        // other value leaves source as it was.
        if (chatType == MessageSource.SINGLE) {
            share.source = MessageSource.SINGLE;
        } else if (chatType == MessageSource.GROUP) {
            share.source = MessageSource.GROUP;
            share.room = mDataModel.mRoom;
        }
        share.status = MessageStatus.SEND_ING;
        share.direction = MessageDirection.SEND_TO_SERVER;
        // The record is marked as sending from the current user, with the numeric session id
        // stored as a string.
        share.sessionId = String.valueOf(sessionId);
        share.fname = Variables.user_name;
        // The speaker is the current user's contact, looked up from the global id, name and avatar
        // URL.
        final Contact contact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        if (contact != null) {
            share.speaker = contact;
        } else {
            share.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }
        return share;
    }

    /**
     * Builds a new outgoing record for the comment, with the text in data0 and the same source,
     * room, status and speaker rules as the share record.
     */
    public MessageHistory buildMessageHistory(final long sessionId, final String content, final MessageType type, final MessageSource chatType) {
        final MessageHistory help = new MessageHistory();
        help.type = type;
        if (chatType == MessageSource.SINGLE) {
            help.source = MessageSource.SINGLE;
        } else if (chatType == MessageSource.GROUP) {
            help.source = MessageSource.GROUP;
            help.room = mDataModel.mRoom;
        }
        help.status = MessageStatus.SEND_ING;
        help.direction = MessageDirection.SEND_TO_SERVER;
        help.sessionId = String.valueOf(sessionId);
        help.data0 = content;
        help.fname = Variables.user_name;
        final Contact contact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        if (contact != null) {
            help.speaker = contact;
        } else {
            help.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }
        return help;
    }

    /**
     * This is a field initializer, so it runs before either constructor body. The handler is bound
     * to the constructing thread's looper and serves both for size messages and for posting room
     * callback work back to that thread.
     */
    public Handler mSizeChangeHandler = new SizeHandler(this);

    private void setLocateState(final int state) {
        // Posting through the container lets location and network callbacks call this from any
        // thread. The state, including isLocateSucess, changes only when the runnable runs, so a
        // send before then sees the old value.
        mLocalContainer.post(new Runnable() {

            @Override
            public void run() {
                switch (state) {
                // While locating, the row shows a loading label and an OnPoiClickListener, so a
                // tap cancels.
                case STAT_LOCATING:
                    isLocateSucess = false;
                    mPositionTextContent = RenrenApplication.getContext().getResources().getString(R.string.publisher_loading_poi_info);
                    mPoiIcon.setImageResource(R.drawable.group_ic_position);
                    mPoiText.setText(mPositionTextContent);
                    mPoiInternalLayout.setOnClickListener(new OnPoiClickListener());
                    break;
                case STAT_LOCATE_FAILED:
                    isLocateSucess = false;
                    onLocateFailed();
                    break;
                case STAT_LOCATE_SUCCESS:
                    isLocateSucess = true;
                    mPoiIcon.setImageResource(R.drawable.publisher_icon_place);
                    if (!TextUtils.isEmpty(mPoiName)) {

                        // Names longer than POI_NAME_MAX_LEN are cut and end in "...". With an
                        // empty name, the label is left as it was.
                        if (mPoiName.length() > POI_NAME_MAX_LEN) {
                            mPositionTextContent = mPoiName.substring(0, POI_NAME_MAX_LEN) + "...";
                        } else {
                            mPositionTextContent = mPoiName;
                        }

                        mPoiText.setText(mPositionTextContent);
                    }
                    // After a success, a tap goes to the cancel state, which clears isLocateSucess
                    // so the next send carries no POI.
                    mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            setLocateState(STAT_LOCATE_CANCEL);
                        }
                    });
                    break;
                case STAT_LOCATE_CANCEL:
                    isLocateSucess = false;
                    onLocateCancel();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Shows the "no location" label. Tapping it turns the position on, starts a location check and
     * shows the locating state.
     */
    private void onLocateCancel() {
        mPositionTextContent = RenrenApplication.getContext().getResources().getString(R.string.common_share_dialog_cancel_poi);
        mPoiIcon.setImageResource(R.drawable.group_ic_position);
        mPoiText.setText(mPositionTextContent);
        mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mPositionOn = true;
                checkLocation();
                setLocateState(STAT_LOCATING);
            }
        });
    }

    /**
     * Shows the failure label and offers the same retry as the cancel state.
     */
    private void onLocateFailed() {
        mPositionTextContent = RenrenApplication.getContext().getString(R.string.publisher_load_poi_failed);
        mPoiIcon.setImageResource(R.drawable.group_ic_position);
        mPoiText.setText(mPositionTextContent);
        mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mPositionOn = true;
                checkLocation();
                setLocateState(STAT_LOCATING);
            }
        });
    }

    private void checkLocation() {
        // The delegate's flags are reset before each check so that a previous request's wait,
        // timeout or result state does not carry over. setError reads these flags later.
        mBaseLocationDelegate.setLocationFlag(false);
        mBaseLocationDelegate.setRequestFlag(true);
        mBaseLocationDelegate.setNeedWait(false);
        mBaseLocationDelegate.setLocationOutTimeFlag(false);
        mBaseLocationDelegate.checkLocationUnSynchronized(true, new BaseLocationImpl.LocateStatusListener() {
            @Override
            public void onLocateSuccess(final long latGps, final long lonGps, final JsonObject latlon, final int need2deflect, final boolean needWait, final boolean useCacheFlag) {
                mLatGps = latGps;
                mLonGps = lonGps;
                mLatlon = latlon;
                mNeed2deflect = need2deflect;
                mUseCacheFlag = useCacheFlag;
                getPoiList(needWait);
            }

            @Override
            public void onLocateFail() {
                setLocateState(STAT_LOCATE_FAILED);
            }

            // Cancel and save are left empty, so a cancelled locate leaves the label in the
            // locating state.
            @Override
            public void onLocateCancel() {

            }

            @Override
            public void saveLocation() {

            }
        });
    }

    private void getPoiList(final boolean needWait) {
        // needWait is stored on the delegate so that setError can decide whether a retry is
        // allowed. The retry call passes false, so a second retry is never made.
        mBaseLocationDelegate.setNeedWait(needWait);
        final INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue result) {
                if (result != null && result instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) result;
                    final JsonArray poiList = obj.getJsonArray("poi_list");
                    final JsonObject poiObj = obj.getJsonObject("info");
                    // The name is taken from info here only when poi_list is also present.
                    // parsePoiData reads info again on the no-error path.
                    if (poiList != null && poiObj != null) {
                        mPoiName = poiObj.getString("poi_name");
                    }
                    if (Methods.noError(req, obj, false)) {
                        // On success the coordinates are replaced by the server's lat_gps and
                        // lon_gps. A missing key falls back to the 255000000 sentinel.
                        mLatGps = obj.getNum("lat_gps", 255000000);
                        mLonGps = obj.getNum("lon_gps", 255000000);
                        mNeed2deflect = (int) obj.getNum("need2deflect");
                        parsePoiData(obj.getJsonObject("info"));
                        Variables.locateType = (int) obj.getNum("locate_type");
                        if (Variables.locateType == 2) {
                            mBaseLocationDelegate.setLocationTimeOut(20);
                        } else {
                            mBaseLocationDelegate.setLocationTimeOut(20);
                        }
                        // Success is shown only when both coordinates differ from the sentinel. If
                        // either is missing, no state is set and the label stays on locating.
                        if (mLatGps != 255000000 && mLonGps != 255000000) {
                            setLocateState(STAT_LOCATE_SUCCESS);
                        }
                    } else {
                        setError(obj);
                    }
                }
            }
        };
        // Sends the current fix, deflect flag, raw latlon and cache flag along with fixed literal
        // arguments. The result comes back through the response above.
        ServiceProvider.m_getPoiList(1, mLatGps, mLonGps, mNeed2deflect, mLatlon, null, response, mActivity, mUseCacheFlag, false, 383, 0);
    }

    private void setError(final JsonObject obj) {
        final int errorCode = (int) obj.getNum("error_code");
        final String errorMessage = obj.getString("error_msg");
        // Three outcomes: a network error shows the network toast and the failed state; 20401 may
        // retry; anything else shows the server message and the failed state and clears needWait.
        if (Methods.isNetworkError(obj)) {
            Methods.showToastByNetworkError();
            setLocateState(STAT_LOCATE_FAILED);
        } else if (errorCode == 20401) {// 重新定位
            // A retry needs the delegate to be waiting and not timed out. Inside its lock the
            // request flag is cleared and the flags are checked again. If they no longer hold,
            // nothing happens and the label stays on locating.
            if (mBaseLocationDelegate.isNeedWait() && !mBaseLocationDelegate.isLocationOutTimeFlag()) {
                synchronized (mBaseLocationDelegate.getLock()) {
                    mBaseLocationDelegate.setRequestFlag(false);
                    if (mBaseLocationDelegate.isLocationFlag() && !mBaseLocationDelegate.isLocationOutTimeFlag()) {
                        // Cached values are copied before the retry. Because getPoiList(false)
                        // clears needWait, a second 20401 fails the check above and ends in the
                        // failed state.
                        updateLocation();
                        getPoiList(false);
                    }
                }
            } else {
                setLocateState(STAT_LOCATE_FAILED);
                Methods.showToast(errorMessage, false);
            }
        } else {
            setLocateState(STAT_LOCATE_FAILED);
            Methods.showToast(errorMessage, false);
            mBaseLocationDelegate.setNeedWait(false);
        }
    }

    private void updateLocation() {
        // Refreshes the cache flag and deflect value from the delegate's cached fields before the
        // POI request is retried.
        mUseCacheFlag = mBaseLocationDelegate.isUseCacheFlagCache();
        mNeed2deflect = mBaseLocationDelegate.getNeed2deflectCache();
    }

    private void parsePoiData(final JsonObject info) {
        // A null info object leaves mPoiName unchanged.
        if (info != null) {
            mPoiName = info.getString("poi_name");
        }

    }

    /**
     * Static handler holding a direct reference to its dialog. The three what-codes place the edit
     * area by setting its top margin below feed_share_content.
     */
    public static class SizeHandler extends Handler {
        CommonShareDialog mDialogRef;

        public SizeHandler(final CommonShareDialog dialog) {
            mDialogRef = dialog;
        }

        @Override
        public void handleMessage(final Message msg) {
            final CommonShareDialog dialog = mDialogRef;
            if (msg.what == dialog.DEFAULT_SIZE) {
                // 恢复默认位置
                dialog.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                dialog.smallRelativeLayoutParams.topMargin = 0;
                dialog.feedContentEditDivider.setLayoutParams(dialog.smallRelativeLayoutParams);
                dialog.mLocalContainer.invalidate();
            } else if (msg.what == dialog.SMALL_SIZE) {
                // Shifts the edit area up by the difference between maxHeight and the current
                // height. For example, maxHeight 800 and current height 500 give topMargin -300.
                final int currentHeight = msg.arg1;
                dialog.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                dialog.smallRelativeLayoutParams.topMargin = -dialog.maxHeight + currentHeight;
                dialog.feedContentEditDivider.setLayoutParams(dialog.smallRelativeLayoutParams);
                dialog.mLocalContainer.invalidate();
            } else if (msg.what == dialog.SELF_ADAPTION) {
                // 根据当前高度调整编辑区域的位置
                final int localHeight = dialog.mLocalContainer.getMeasuredHeight();
                if (localHeight > dialog.maxHeight) {
                    dialog.maxHeight = localHeight;
                }
                final int currentHeight = msg.arg1;
                // arg2 is the threshold from the listener. For example, with maxHeight 900,
                // threshold 600 and current height 400, the margin becomes -500 and isFullSize
                // becomes false.
                if (currentHeight <= msg.arg2) {
                    dialog.isFullSize = false;
                    dialog.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                    dialog.smallRelativeLayoutParams.topMargin = -dialog.maxHeight + currentHeight;
                    dialog.feedContentEditDivider.setLayoutParams(dialog.smallRelativeLayoutParams);
                    dialog.mLocalContainer.invalidate();
                } else {
                    // The restore runs only after a shrink and only above dialog.defaultHeight.
                    // Continuing the example, a later height of 900 resets the margin to 0, while
                    // another height of 650 after the restore does nothing.
                    if (!dialog.isFullSize && currentHeight > dialog.defaultHeight) {
                        dialog.isFullSize = true;
                        dialog.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                        dialog.smallRelativeLayoutParams.topMargin = 0;
                        dialog.feedContentEditDivider.setLayoutParams(dialog.smallRelativeLayoutParams);
                        dialog.mLocalContainer.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Inner rather than static so that it can reach SELF_ADAPTION and mSizeChangeHandler.
     * getDefaultHeight returns the value given at construction.
     */
    public class CommonShareDialogLayoutChangeListener {
        private int mDefaultHeight = 0;

        public CommonShareDialogLayoutChangeListener(final int defaultHeight) {
            mDefaultHeight = defaultHeight;
        }

        public int getDefaultHeight() {
            return mDefaultHeight;
        }

        /**
         * 布局高度改变时调用，交给mSizeChangeHandler处理。
         * 
         * @param currentHeight
         */
        public void onChange(final int currentHeight, final int defaultHeight) {
            // The current height goes into arg1 and the caller's threshold into arg2. SizeHandler
            // compares them to decide between shrinking and restoring.
            final Message msg = new Message();
            msg.what = SELF_ADAPTION;
            msg.arg1 = currentHeight;
            msg.arg2 = defaultHeight;
            mSizeChangeHandler.sendMessage(msg);
        }
    }

}
