/*
 * Shows a confirmation dialog that previews a shared chat message and, on confirm, saves and sends
 * it to a contact, session or group, optionally followed by a typed comment and a located place
 * name. A caller picks a target with one of the setViews overloads before the dialog is shown.
 * onCreate then binds the layout and fills the preview from the CommonShareDialogDataModel built
 * there. The OK button either creates a group room first or goes straight to sendFeedMsg, which
 * saves the messages through two chained database requests and then sends them, uploading pictures
 * first where needed. The place row runs its own state machine driven by BaseLocationImpl
 * callbacks and a POI request, and soft-keyboard layout changes reach SizeHandler, which shifts
 * the comment area by editing one shared LayoutParams object.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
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
import com.obvadex.renren.android.chat.ChatMessageDispatcher;
import com.obvadex.renren.android.chat.ThirdAppShareDialog;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.CommonShareDialogDataModel;
import com.obvadex.renren.android.chat.MultiImageUploadResponse;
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
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 分享对话框，处理五种分享内容的展示与发送
 *
 */
public class CommonDialogForShare extends Dialog {
    /**
     * Message code for layout-change reports. It is static because the static
     * CommonShareDialogLayoutChangeListener sends it, and it must stay distinct from DEFAULT_SIZE
     * (0) and SMALL_SIZE (1), which SizeHandler compares first.
     */
    public static int SELF_ADAPTION = 2;
    /**
     * Set only by the setViews overloads. onCreate dismisses the dialog and skips all setup while
     * it is false, so one of them must run before show().
     */
    protected boolean hasData = false; // 表示对话框是否携带数据，false表示没有数据直接关闭对话框
    /**
     * The message being shared. buildAppMsgMessageHistory either builds a new record around its
     * appMsg or fills in and returns this very object.
     */
    private MessageHistory mMessageHistory; // 分享的消息实体

    // View
    private View mText;
    private View mPhoto;
    private View mPhotoText;
    private View mVoice;
    private View mVideo;
    private Button btnCancel;
    private Button btnOk;
    private TextView mTitle;
    private View mOriginDivider;
    private ImageView mShareDivider;

    private TextView mAppSource;
    private View mContentEditDivider;

    /**
     * Holds the content type, preview texts, image paths and target session. createRoom rewrites
     * its session fields, and sendFeedMsg reads it again after the database work finishes.
     */
    private CommonShareDialogDataModel mDataModel; //host的数据模型

    private LinearLayout feedContentEditDivider;
    /**
     * Touch-swallowing overlay inflated in onCreate. showProgressBar assumes it exists, while
     * dismissProgressBar tolerates null.
     */
    private View progressBarLayout;

    private LayoutInflater mInflater;

    /*
     * 处理软键盘将文字编辑框推到底部的情况
     */
    private CommonDialogResizeFrameLayoutForShare mLocalContainer;
    /**
     * The same LayoutParams object that feedContentEditDivider owns, fetched in mapViews.
     * SizeHandler mutates its topMargin in place and then sets it back on the view.
     */
    public RelativeLayout.LayoutParams smallRelativeLayoutParams;
    /**
     * Read from a dimension resource in mapViews and passed to the layout listener. SizeHandler
     * restores full size only when the reported top exceeds it.
     */
    public int defaultHeight = 0;  //默认窗口高度
    /**
     * Largest measured height of the local container seen so far. SizeHandler only raises it, and
     * it is the base from which a shrunken top margin is computed.
     */
    public int maxHeight = 0;   //未分享内容前的原始窗口高度
    private BaseLocationImpl mBaseLocationDelegate;

    /**
     * Message codes for SizeHandler. They are plain instance fields, read through the dialog
     * reference, and DEFAULT_SIZE is what every window focus change sends.
     */
    public int DEFAULT_SIZE = 0;
    public int SMALL_SIZE = 1;
    /**
     * True while the comment area sits at its normal place. SizeHandler flips it so that the
     * restore branch runs only once after a shrink.
     */
    private boolean isFullSize = true;

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the dialog. createRoom also uses it to post room callbacks back to
     * that thread.
     */
    public Handler mSizeChangeHandler = new SizeHandler(this);

    private Activity mActivity;
    /**
     * Cache flag reported by the location delegate and passed on to the POI request.
     * updateLocation refreshes it from the delegate cache.
     */
    protected boolean mUseCacheFlag;
    /**
     * True only after the single-argument constructor. It selects the three-argument sendFeedMsg
     * and suppresses the follow-up ThirdAppShareDialog after OK.
     */
    private boolean isFromInnerWebView = false;
    private Bundle mAppShareArg;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. This
     * constructor marks the dialog as coming from the in-app web view and keeps no share
     * arguments.
     */
    public CommonDialogForShare(Context context) {
        super(context, R.style.feed_to_talk_dialog_style);
        this.mActivity = (Activity) context;
        this.maxHeight = 0;
        this.isFromInnerWebView = true;
    }

    /**
     * Used for app shares. shareArgs are kept only to build the ThirdAppShareDialog shown after
     * OK, and the context must again be an Activity.
     */
    public CommonDialogForShare(Context context, Bundle shareArgs) {
        super(context, R.style.feed_to_talk_dialog_style);
        this.mActivity = (Activity) context;
        this.mAppShareArg = shareArgs;
        this.maxHeight = 0;
    }

    /**
     * Returns before super.onCreate when no data was set, so no view is bound and every later view
     * access would fail. Otherwise the location delegate, layout and overlay are prepared before
     * the views are filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!this.hasData) {
            this.dismiss();
            return;
        }
        super.onCreate(savedInstanceState);
        // The delegate is tied to the activity and follows the dialog through onStart and onStop.
        // It must exist before any tap on the place row calls checkLocation.
        mBaseLocationDelegate = new BaseLocationImpl(mActivity);
        mBaseLocationDelegate.onCreate();
        mBaseLocationDelegate.setLocateProperty(true);
        mBaseLocationDelegate.setShuaPao(false);
        mBaseLocationDelegate.setLocateProperty(true, false);


        this.setContentView(R.layout.vc_0_0_1_common_share_dialog);
        mInflater = LayoutInflater.from(getContext());
        progressBarLayout = mInflater.inflate(R.layout.v4_5_6_load_progressbar, null);
        progressBarLayout.setFocusable(true);
        // 遮罩层拦截所有触摸事件
        progressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes every touch, so nothing beneath the overlay reacts while
                // it is visible.
                return true;
            }

        });
        // mapViews must run after setContentView, and initViews after mapViews, because initViews
        // and setLocateState use the fields mapViews fills.
        mapViews();
        initViews();
    }

    @Override
    public void onStart() {
        // The delegate is null when onCreate returned early for missing data, hence the check here
        // and in onStop.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus change, gained or lost, posts DEFAULT_SIZE, which puts the comment area back
        // at a zero top margin below the preview.
        Message msg = new Message();
        msg.what = DEFAULT_SIZE;
        mSizeChangeHandler.sendMessage(msg);
    }

    /**
     * Each overload stores the message, builds the data model for its kind of target and sets
     * hasData, which onCreate requires.
     */
    public void setViews(MessageHistory shareMessage, ArrayList<Contact> arrayList) {
        this.mMessageHistory = shareMessage;
        this.mDataModel = CommonShareDialogDataModel.buildDataModel(shareMessage, arrayList);
        this.hasData = true;
    }

    public void setViews(MessageHistory mMessageHistory, Session session) {
        this.mMessageHistory = mMessageHistory;
        mDataModel = CommonShareDialogDataModel.buildDataModel(mMessageHistory, session);
        this.hasData = true;
    }

    public void setViews(MessageHistory mMessageHistory, Room room) {
        this.mMessageHistory = mMessageHistory;
        mDataModel = CommonShareDialogDataModel.buildDataModel(mMessageHistory, room);
        this.hasData = true;
    }

    /**
     * Looks up every view used later. The cast lookups throw if the layout holds a different view
     * type, and the listener wired here feeds keyboard-driven size changes to SizeHandler.
     */
    private void mapViews() {
        // 内容 title
        mText = findViewById(R.id.dialog_feed_area_status);

        // 图片
        mPhoto = findViewById(R.id.dialog_feed_area_photo_one);

        // 音乐/网页
        mPhotoText = findViewById(R.id.dialog_feed_area_link);

        // 语音
        mVoice = findViewById(R.id.dialog_feed_area_voice);

        // 视频
        mVideo = findViewById(R.id.dialog_feed_area_video);

        // 按钮、标题与分割线
        btnCancel = (Button) findViewById(R.id.renren_dialog_cancel_btn);
        btnOk = (Button) findViewById(R.id.renren_dialog_ok_btn);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mOriginDivider = findViewById(R.id.original_divider);
        mShareDivider = (ImageView) findViewById(R.id.share_divider);

        // 内容展示
        feedContentEditDivider = (LinearLayout) findViewById(R.id.feed_content_edit_divider);
        // Kept as a field so that SizeHandler edits this exact object rather than a copy.
        smallRelativeLayoutParams = (RelativeLayout.LayoutParams) feedContentEditDivider.getLayoutParams();

        mContentEditDivider = findViewById(R.id.content_edit_divider);
        mAppSource = (TextView) findViewById(R.id.app_source);

        //////// 包括所有edittext 文字编辑
        mComment = (EditText) findViewById(R.id.feed_share_dialog_edit_text);

        //////// 底部空白的布局
        mLocalContainer = (CommonDialogResizeFrameLayoutForShare) findViewById(R.id.local_container);
        // Pixel height of the normal dialog. It is handed to the layout listener, which keeps it
        // alongside the handler.
        defaultHeight = getContext().getResources().getDimensionPixelSize(R.dimen.feed_to_talk_dialog_height);
        mLocalContainer.setOnLayoutChangeListener(new CommonShareDialogLayoutChangeListener(defaultHeight,
                mSizeChangeHandler));

        //poi
        mPoiInternalLayout = (RelativeLayout) findViewById(R.id.poi_internal_layout);
        mPoiIcon = (ImageView) findViewById(R.id.poi_icon);
        mPoiText = (TextView) findViewById(R.id.position_text);
    }

    /**
     * Fills the preview for the content type, sets up the place row and both buttons, and
     * configures the soft keyboard.
     */
    private void initViews() {
        // Not cancelable, so back presses do not close the dialog; only the two buttons dismiss
        // it.
        setCancelable(false);
        // 5 is STAT_LOCATE_CANCEL, so the place row opens in the cancelled state, and locating
        // starts only when the user taps it.
        setLocateState(5);
        // These options, with the default frame as both stub and failure image, are passed only
        // for the link and video previews; the photo and voice previews pass null options.
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;

        // Each case shows one preview area and sets the title. A type matching no case leaves
        // every preview area hidden.
        switch (mDataModel.type) {
            case ONLY_TEXT:
                mText.setVisibility(View.VISIBLE);
                mTitle.setText(mDataModel.title);
                // Only plain text can show the share divider instead of the original divider,
                // depending on isShare.
                if (mDataModel.isShare) {
                    mShareDivider.setVisibility(View.VISIBLE);
                    mOriginDivider.setVisibility(View.GONE);
                } else {
                    mShareDivider.setVisibility(View.GONE);
                    mOriginDivider.setVisibility(View.VISIBLE);
                }
                TextView mFeedStatusContent = (TextView) findViewById(R.id.dialog_content_status);
                mFeedStatusContent.setText(mDataModel.description);
                break;

            case ONLY_PHOTO:
                mPhoto.setVisibility(View.VISIBLE);
                mShareDivider.setVisibility(View.GONE);
                mOriginDivider.setVisibility(View.VISIBLE);
                mTitle.setText(mDataModel.title);
                AutoAttachRecyclingImageView photo = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_photo_image);
                // A local thumbnail wins, and setLocalImage falls back to the network URL if the
                // file fails to load. An empty string is loaded when no URL exists at all.
                if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                    setLocalImage(photo, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, null);
                } else if (mDataModel.imageTinyUrl != null) {
                    photo.loadImage(mDataModel.imageTinyUrl, (LoadOptions) null, null);
                } else {
                    photo.loadImage("", (LoadOptions) null, null);
                }

                break;

            case PHOTO_TEXT:
                mPhotoText.setVisibility(View.VISIBLE);
                mShareDivider.setVisibility(View.GONE);
                mOriginDivider.setVisibility(View.VISIBLE);
                mTitle.setText(mDataModel.title);
                AutoAttachRecyclingImageView mImageView = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_link_image);
                TextView mDescriptionTextView = (TextView) findViewById(R.id.dialog_link_desc);

                if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                    setLocalImage(mImageView, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, options);
                } else if (mDataModel.imageTinyUrl != null) {
                    mImageView.loadImage(mDataModel.imageTinyUrl, options, null);
                } else {
                    mImageView.loadImage("", options, null);
                }
                // The link description sits under the thumbnail; the video case below does the
                // same with its own text view.
                mDescriptionTextView.setText(mDataModel.description);
                break;

            case VOICE:
                mVoice.setVisibility(View.VISIBLE);
                mShareDivider.setVisibility(View.GONE);
                mOriginDivider.setVisibility(View.VISIBLE);
                mTitle.setText(mDataModel.title);
                AutoAttachRecyclingImageView voiceImg = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_voice_image);
                if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                    setLocalImage(voiceImg, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, null);
                } else if (mDataModel.imageTinyUrl != null) {
                    voiceImg.loadImage(mDataModel.imageTinyUrl, (LoadOptions) null, null);
                } else {
                    voiceImg.loadImage("", (LoadOptions) null, null);
                }
                break;

            case VIDEO:
                mVideo.setVisibility(View.VISIBLE);
                mShareDivider.setVisibility(View.GONE);
                mOriginDivider.setVisibility(View.VISIBLE);
                mTitle.setText(mDataModel.title);
                AutoAttachRecyclingImageView videoImage = (AutoAttachRecyclingImageView) findViewById(R.id.dialog_video_image);
                TextView videoTextView = (TextView) findViewById(R.id.dialog_video_desc);
                if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                    setLocalImage(videoImage, mDataModel.imageTinyLocalUrl, mDataModel.imageTinyUrl, options);
                } else if (mDataModel.imageTinyUrl != null) {
                    videoImage.loadImage(mDataModel.imageTinyUrl, options, null);
                } else {
                    videoImage.loadImage("", options, null);
                }
                videoTextView.setText(mDataModel.description);
                break;
        }
        // 显示应用来源
        if (mDataModel.isShowAppSource) {
            mAppSource.setVisibility(View.VISIBLE);
            mContentEditDivider.setVisibility(View.GONE);
            // The app name is formatted into the string resource as its argument.
            mAppSource.setText(getContext().getString(R.string.common_share_dialog_app_source, mDataModel.appSource));
        } else {
            mAppSource.setVisibility(View.GONE);
            mContentEditDivider.setVisibility(View.VISIBLE);
        }

        ////////////////// 控制软键盘的隐藏显示
        btnCancel.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard before dismissing, and only when something has focus, because
            // getCurrentFocus may return null.
            public void onClick(View arg0) {
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Null text leaves extraComment null, which sendFeedMsg treats like an empty
                // comment.
                String extraComment = null;
                if (mComment.getText() != null) {
                    extraComment = mComment.getText().toString();
                }
                // Room creation sends later and reads mComment again when the reply arrives, so
                // extraComment is not used on that path.
                if (mDataModel.isNeedCreateRoom) {
                    createRoom();
                } else if (!isFromInnerWebView) {
                    sendFeedMsg(mDataModel.sessionId, mDataModel.sessionName, mDataModel.source, extraComment);
                } else {
                    sendFeedMsg(mDataModel.sessionId, mDataModel.source, extraComment);
                }

                // The keyboard is hidden after the send has been queued and before the dialog goes
                // away.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
                // Only the app-share flow follows up with ThirdAppShareDialog, built from the
                // stored share arguments. mActivity must be a BaseActivity here or the cast
                // throws.
                if (!isFromInnerWebView) {
                    ThirdAppShareDialog mThirdAppDialog = new ThirdAppShareDialog((BaseActivity) mActivity, mAppShareArg);
                    mThirdAppDialog.show();
                }

            }
        });

        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which produces the layout
        // changes SizeHandler reacts to. STATE_HIDDEN keeps the keyboard closed when the dialog
        // appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Loads a local file into the view; an empty path returns without loading anything. On success
     * the type's placeholder is cleared, and on failure the network URL is loaded with the same
     * options, or an empty string if netUrl is null.
     */
    public void setLocalImage(AutoAttachRecyclingImageView imageView, final String localUrl, final String netUrl,
                              LoadOptions options) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        // The path is wrapped with the loader's file scheme so that the loader reads it from disk.
        imageView.loadImage(RecyclingUtils.Scheme.FILE.wrap(localUrl), options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions loadOptions,
                                          Drawable loadedDrawable, boolean isLoadEd) {
                super.onLoadingComplete(imageUri, view, loadOptions, loadedDrawable, isLoadEd);
                resetImageDefault();
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions loadOptions,
                                        FailReason loadFailedReason) {
                super.onLoadingFailed(imageUri, view, loadOptions, loadFailedReason);
                // The fallback reuses the failing view, cast back to AutoAttachRecyclingImageView,
                // and passes no listener, so a second failure ends there.
                if (netUrl != null) {
                    ((AutoAttachRecyclingImageView) view).loadImage(netUrl, loadOptions, null);
                } else {
                    ((AutoAttachRecyclingImageView) view).loadImage("", loadOptions, null);
                }
            }

        });
    }


    /**
     * Clears the placeholder background and frame once a local image has loaded. Only the photo
     * and voice previews have these placeholders, so other types are left untouched.
     */
    protected void resetImageDefault() {
        switch (mDataModel.type) {
            case ONLY_PHOTO: {
                View view = mPhoto.findViewById(R.id.dialog_feed_area_photo_one_default_background);
                view.setBackgroundDrawable(null);
                ImageView imageView = (ImageView) mPhoto.findViewById(R.id.dialog_feed_area_photo_one_default_frame);
                imageView.setImageBitmap(null);
            }

            break;
            case VOICE: {
                View view = mVoice.findViewById(R.id.dialog_feed_area_voice_default_background);
                view.setBackgroundDrawable(null);
                ImageView imageView = (ImageView) mVoice.findViewById(R.id.dialog_feed_area_voice_default_frame);
                imageView.setImageBitmap(null);
            }

            break;

            default:
                break;
        }
    }

    /**
     * Creates a group room for mDataModel.contacts, shows the progress overlay, and on success
     * sends the share to the new room. All UI work from the callbacks is posted to
     * mSizeChangeHandler's thread.
     */
    protected void createRoom() {
        CreateRoom callback = new CreateRoom(mDataModel.contacts) {
            @Override
            public void onProcessNode(Iq node) {
                super.onProcessNode(node);
                // Captured before posting, because the runnable runs later on the dialog's handler
                // thread.
                final Room room = this.getNewRoom();
                mSizeChangeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        String extraComment = null;
                        if (mComment.getText() != null) {
                            extraComment = mComment.getText().toString();
                        }
                        // The session fields and mRoom are set before sendFeedMsg, because both
                        // message builders read mRoom for GROUP sources. parseLong throws
                        // NumberFormatException if roomId is not a decimal number.
                        mDataModel.sessionId = Long.parseLong(room.roomId);
                        mDataModel.sessionName = room.roomName;
                        mDataModel.source = MessageSource.GROUP;
                        mDataModel.mRoom = room;
                        sendFeedMsg(mDataModel.sessionId, mDataModel.sessionName, mDataModel.source, extraComment);
                        // Clearing the contacts and the flag makes a later OK send to the created
                        // room instead of creating another.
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
                        // The error text comes from the returned error node.
                        Methods.showToast(node.getErrorMsg(), true);
                    }
                });
            }
        };

        showProgressBar();
        // The request node is built from the same contact list that the CreateRoom callback holds.
        IqNodeMessage iqMsg = new IqNodeMessage(CreateRoom.createNode(mDataModel.contacts), callback) {

            @Override
            public void onStatusChanged(int status) {
                // For status 3 or 5 the overlay is removed and the group-chat error toast is
                // shown; other statuses are ignored here.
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

        // Sending returns at once. The result arrives later through the callback or
        // onStatusChanged.
        iqMsg.send();

    }

    /**
     * 显示等待进度条
     */
    public void showProgressBar() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 消除进度条
     */
    public void dismissProgressBar() {
        // Returns quietly when onCreate has not inflated the overlay.
        if (progressBarLayout == null)
            return;
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * In-web-view variant. It saves an app message and an optional text message in a
     * DBInUiRequest. A second DBRequest then saves them again and hands them to
     * ChatMessageDispatcher, and only a PHOTO_TEXT share is then sent over the node connection.
     */
    protected void sendFeedMsg(final long toUserId, final MessageSource type, final String extraComment) {

        DBInUiRequest<ChatMessageModel[], Object> msg = new DBInUiRequest<ChatMessageModel[], Object>(null) {

            @Override
            public ChatMessageModel[] dbOperation(Object param) {
                //assert param is null
                ChatMessageModel[] chatMsgModels = new ChatMessageModel[2];
                // The POI is attached only when the last locate state was success, using the
                // stored coordinates and place name. The record shares its appMsg object with
                // mMessageHistory, so the shared object gets the POI as well.
                MessageHistory appMsgHistory = buildAppMsgMessageHistory(mMessageHistory, toUserId, type);
                if (isLocateSucess) {
                    appMsgHistory.appMsg.poi = new Poi();
                    appMsgHistory.appMsg.poi.latitudeNode = new XMPPNode("lat");
                    appMsgHistory.appMsg.poi.latitudeNode.setValue(Long.toString(mLatGps));
                    appMsgHistory.appMsg.poi.longitudeNode = new XMPPNode("lon");
                    appMsgHistory.appMsg.poi.longitudeNode.setValue(Long.toString(mLonGps));
                    appMsgHistory.appMsg.poi.addressNode = new XMPPNode("address");
                    appMsgHistory.appMsg.poi.addressNode.setValue(mPoiName);
                }
                appMsgHistory.save();
                ChatMessageModel appMsgMsg = new ChatMessageModel(appMsgHistory);
                // Slot 1 stays null unless the comment has visible text; the later stages test it
                // before saving or sending.
                if (TextUtils.isEmpty(extraComment)) {
                    chatMsgModels[0] = appMsgMsg;
                    chatMsgModels[1] = null;
                    return chatMsgModels;
                }
                // Only spaces, CR and LF are stripped, so "  \n" sends no text message, while a
                // comment holding only a tab is still sent.
                if ("".equals(extraComment.replace(" ", "").replace("\r", "").replace("\n", ""))) {
                    // 当extraComment为空行的时候，不再发送文字消息。
                    chatMsgModels[0] = appMsgMsg;
                    chatMsgModels[1] = null;
                    return chatMsgModels;
                }
                // The comment becomes its own TEXT record with the same target and source, saved
                // before it is wrapped.
                MessageHistory textMsgHistory = buildMessageHistory(toUserId, extraComment, MessageType.TEXT, type);
                textMsgHistory.save();
                ChatMessageModel textBean = new ChatMessageModel(textMsgHistory);
                chatMsgModels[0] = appMsgMsg;
                chatMsgModels[1] = textBean;
                return chatMsgModels;

            }

            @Override
            public void onDbOperationFinishInUI(Object param, final ChatMessageModel[] models) {
                // Runs in the UI finish callback and queues another database request, so the final
                // send happens in onDbOperationFinish after the second save.
                DBEvent.sendDbRequest(new DBRequest<ChatMessageModel[], Object>(null) {

                    @Override
                    public ChatMessageModel[] dbOperation(Object param) {
                        // Saved again and dispatched in order, app message first, so that the
                        // comment follows the shared content.
                        models[0].getMessageHistory().save();
                        ChatMessageDispatcher.getInstance().processMessage(models[0].getMessageHistory());
                        if (models[1] != null) {
                            models[1].getMessageHistory().save();
                            ChatMessageDispatcher.getInstance().processMessage(models[1].getMessageHistory());
                        }
                        return models;
                    }

                    @Override
                    public void onDbOperationFinish(Object param, ChatMessageModel[] models) {
                        // Only PHOTO_TEXT is sent here, with a Feed2TalkSendCallBack on the app
                        // message. Other types end after dispatch.
                        switch (mDataModel.type) {
                            case PHOTO_TEXT:
                                models[0].setMessagSendCallBack(new Feed2TalkSendCallBack(models[0]));
                                models[0].sendNodeMessage();
                                if (models[1] != null) {
                                    models[1].setMessagSendCallBack(null);
                                    models[1].sendNodeMessage();
                                }
                                break;
                        }
                    }
                });
            }
        };
        // Queues the first stage; nothing is saved or sent until the queued request runs.
        DBEvent.sendDbRequest(msg);
    }

    /**
     * app分享的重载版本
     *
     * @param toUserId
     * @param sessionName
     * @param type
     * @param extraComment
     */
    protected void sendFeedMsg(final long toUserId, final String sessionName, final MessageSource type,
                               final String extraComment) {
        // Same two-stage save as the other overload, but the final step picks a send route for
        // each content type, uploading local pictures first when no network URL exists.
        DBInUiRequest<ChatMessageModel[], Object> msg = new DBInUiRequest<ChatMessageModel[], Object>(null) {

            @Override
            public ChatMessageModel[] dbOperation(Object param) {
                //assert param is null
                ChatMessageModel[] chatMsgModels = new ChatMessageModel[2];
                MessageHistory appMsgHistory = buildAppMsgMessageHistory(mMessageHistory, toUserId, type);
                if (isLocateSucess) {
                    appMsgHistory.appMsg.poi = new Poi();
                    appMsgHistory.appMsg.poi.latitudeNode = new XMPPNode("lat");
                    appMsgHistory.appMsg.poi.latitudeNode.setValue(Long.toString(mLatGps));
                    appMsgHistory.appMsg.poi.longitudeNode = new XMPPNode("lon");
                    appMsgHistory.appMsg.poi.longitudeNode.setValue(Long.toString(mLonGps));
                    appMsgHistory.appMsg.poi.addressNode = new XMPPNode("address");
                    appMsgHistory.appMsg.poi.addressNode.setValue(mPoiName);
                }
                appMsgHistory.save();
                ChatMessageModel appMsgMsg = new ChatMessageModel(appMsgHistory);
                if (TextUtils.isEmpty(extraComment)) {
                    chatMsgModels[0] = appMsgMsg;
                    chatMsgModels[1] = null;
                    return chatMsgModels;
                }
                if ("".equals(extraComment.replace(" ", "").replace("\r", "").replace("\n", ""))) {
                    // 当extraComment为空行的时候，不再发送文字消息。
                    chatMsgModels[0] = appMsgMsg;
                    chatMsgModels[1] = null;
                    return chatMsgModels;
                }
                MessageHistory textMsgHistory = buildMessageHistory(toUserId, extraComment, MessageType.TEXT, type);
                textMsgHistory.save();
                ChatMessageModel textBean = new ChatMessageModel(textMsgHistory);
                chatMsgModels[0] = appMsgMsg;
                chatMsgModels[1] = textBean;
                return chatMsgModels;

            }

            @Override
            public void onDbOperationFinishInUI(Object param, final ChatMessageModel[] models) {
                DBEvent.sendDbRequest(new DBRequest<ChatMessageModel[], Object>(null) {

                    @Override
                    public ChatMessageModel[] dbOperation(Object param) {
                        models[0].getMessageHistory().save();
                        ChatMessageDispatcher.getInstance().processMessage(models[0].getMessageHistory());
                        if (models[1] != null) {
                            models[1].getMessageHistory().save();
                            ChatMessageDispatcher.getInstance().processMessage(models[1].getMessageHistory());
                        }
                        return models;
                    }

                    @Override
                    public void onDbOperationFinish(Object param, ChatMessageModel[] models) {
                        switch (mDataModel.type) {
                            case ONLY_TEXT:
                                // Plain text needs no upload, so both messages go out directly
                                // with no callback.
                                models[0].setMessagSendCallBack(null);
                                models[0].sendNodeMessage();
                                if (models[1] != null) {
                                    models[1].setMessagSendCallBack(null);
                                    models[1].sendNodeMessage();
                                }
                                break;

                            case ONLY_PHOTO:
                                // The two flags choose among four routes. When both URLs are
                                // present the messages are sent at once; otherwise each missing
                                // side is uploaded from its local file before sending.
                                boolean isTinyNetUrlValidate = !TextUtils.isEmpty(mDataModel.imageTinyUrl);
                                boolean isLargeNetUrlValidate = !TextUtils.isEmpty(mDataModel.imageLargeUrl);
                                if (isTinyNetUrlValidate && isLargeNetUrlValidate) {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                } else {
                                    // Only the large image lacks a URL: the large local file is
                                    // decoded to at most 2048 by 2048, re-encoded and uploaded
                                    // once.
                                    if (isTinyNetUrlValidate && !isLargeNetUrlValidate) {
                                        ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                        models[0].setMessagSendCallBack(ImageSendImpl);
                                        // The upload counters are static and shared by every
                                        // MultiImageUploadResponse, so they are zeroed before each
                                        // batch of uploads.
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        byte[] tinyImg = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(mDataModel.imageLargeLocalUrl, 2048, 2048));
                                        // In every branch the third constructor argument equals
                                        // the number of uploads started in that branch, and the
                                        // fourth is 2 for the large image and 1 for the thumbnail.
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(ImageSendImpl, models[0], 1, 2, models[1]),
                                                tinyImg, null, false, null);
                                    } else if (!isTinyNetUrlValidate && isLargeNetUrlValidate) {
                                        ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                        models[0].setMessagSendCallBack(ImageSendImpl);
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        // Only the thumbnail lacks a URL, so the thumbnail file is
                                        // uploaded as raw bytes without decoding.
                                        byte[] imgByte = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(ImageSendImpl, models[0], 1, 1, models[1]),
                                                imgByte, null, false, null);
                                    } else {
                                        // Neither URL exists, so both files are read and two
                                        // uploads share one ImageSendImpl, each with 2 as the
                                        // third argument.
                                        byte[] oriBytes = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                        byte[] quaBytes = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(mDataModel.imageLargeLocalUrl, 2048, 2048));
                                        ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                        models[0].setMessagSendCallBack(ImageSendImpl);
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(ImageSendImpl, models[0], 2, 2, models[1]),
                                                quaBytes, null, false, null);
                                        // The large image is queued before the thumbnail, and both
                                        // are tied to the same app message and optional comment
                                        // message.
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(ImageSendImpl, models[0], 2, 1, models[1]),
                                                oriBytes, null, false, null);
                                    }
                                }
                                break;

                            case PHOTO_TEXT:
                                // These shares have one picture. A network thumbnail URL sends at
                                // once, a local thumbnail is uploaded first, and with neither the
                                // messages are still sent, with ImageSendImpl as callback.
                                if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                    // Counters are zeroed here too, since this single upload uses
                                    // the same static tallies.
                                    MultiImageUploadResponse.mResultCount = 0;
                                    MultiImageUploadResponse.mSuccessCount = 0;
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    byte[] imgByte = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);

                                    ServiceProvider.uploadPhoto4Chat(
                                            new MultiImageUploadResponse(ImageSendImpl, models[0], 1, 1, models[1]),
                                            imgByte, null, false, null);
                                } else {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                }
                                break;

                            // Same three routes as the link share: network URL, local upload, or
                            // direct send.
                            case VOICE:
                                if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                    MultiImageUploadResponse.mResultCount = 0;
                                    MultiImageUploadResponse.mSuccessCount = 0;
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    byte[] imgByte = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                    ServiceProvider.uploadPhoto4Chat(
                                            new MultiImageUploadResponse(ImageSendImpl, models[0], 1, 1, models[1]),
                                            imgByte, null, false, null);
                                } else {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                }
                                break;

                            // Same three routes again for video previews.
                            case VIDEO:
                                if (!TextUtils.isEmpty(mDataModel.imageTinyUrl)) {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                } else if (!TextUtils.isEmpty(mDataModel.imageTinyLocalUrl)) {
                                    MultiImageUploadResponse.mResultCount = 0;
                                    MultiImageUploadResponse.mSuccessCount = 0;
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    byte[] imgByte = Methods.getByteDataFromFile(mDataModel.imageTinyLocalUrl);
                                    ServiceProvider.uploadPhoto4Chat(
                                            new MultiImageUploadResponse(ImageSendImpl, models[0], 1, 1, models[1]),
                                            imgByte, null, false, null);
                                } else {
                                    ImageSendImpl ImageSendImpl = new ImageSendImpl(models[0], null);
                                    models[0].setMessagSendCallBack(ImageSendImpl);
                                    models[0].sendNodeMessage();
                                    if (models[1] != null) {
                                        models[1].setMessagSendCallBack(null);
                                        models[1].sendNodeMessage();
                                    }
                                }
                                break;
                        }

                    }
                });
            }
        };
        DBEvent.sendDbRequest(msg);
    }

    public static final int STAT_LOCATING = 1;
    public static final int STAT_LOCATE_SUCCESS = 4;
    public static final int STAT_LOCATE_FAILED = 2;
    public static final int STAT_LOCATE_CANCEL = 5;
    private TextView mPoiText;
    private ImageView mPoiIcon;
    private RelativeLayout mPoiInternalLayout;
    private String mPositionTextContent;
    private String mPoiName = "";
    private long mLonGps = 255000000L;
    private long mLatGps = 255000000L;
    private boolean mPositionOn = false;
    private JsonObject mLatlon = null;
    private int mNeed2deflect;
    public static final int POI_NAME_MAX_LEN = 6;
    /**
     * 评论内容的textedit
     */
    private EditText mComment;
    private boolean isLocateSucess = false;

    /**
     * If the source message already has a sessionId, a fresh APPMSG record is built around the
     * same appMsg object. Otherwise the source record itself is filled in and returned, so
     * mMessageHistory is changed in place.
     */
    public MessageHistory buildAppMsgMessageHistory(MessageHistory messageHistory, final long toUserId,
                                                    final MessageSource source) {
        MessageHistory messageHistoryTmp = messageHistory;
        if (messageHistory.sessionId != null) {
            messageHistoryTmp = new MessageHistory();
            messageHistoryTmp.type = MessageType.APPMSG;
            // The new AppMsg is replaced on the next line, so the record ends up holding the
            // source's appMsg reference.
            messageHistoryTmp.appMsg = new AppMsg();
            messageHistoryTmp.appMsg = messageHistory.appMsg;
        }
        // The model's thumbnail and large local paths go into data1 and data2; either may be null.
        messageHistoryTmp.data1 = mDataModel.imageTinyLocalUrl;
        messageHistoryTmp.data2 = mDataModel.imageLargeLocalUrl;

        // Only SINGLE and GROUP set a source, and any other value leaves source as it was. For
        // GROUP the room comes from mDataModel.mRoom, which createRoom fills before calling here.
        if (source == MessageSource.SINGLE) {
            messageHistoryTmp.source = MessageSource.SINGLE;
        } else if (source == MessageSource.GROUP) {
            messageHistoryTmp.source = MessageSource.GROUP;
            messageHistoryTmp.room = this.mDataModel.mRoom;
        }
        messageHistoryTmp.status = MessageStatus.SEND_ING;
        messageHistoryTmp.direction = MessageDirection.SEND_TO_SERVER;
        // The target id is stored as its decimal string, so 12345 becomes "12345".
        messageHistoryTmp.sessionId = String.valueOf(toUserId);
        messageHistoryTmp.fname = Variables.user_name;

        // When the first lookup returns null, the second repeats the same call with the same
        // arguments.
        Contact contact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        if (contact != null) {
            messageHistoryTmp.speaker = contact;
        } else {
            messageHistoryTmp.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,
                    Variables.head_url);
        }
        return messageHistoryTmp;
    }

    /**
     * Builds a fresh outgoing record for the comment text, with the same source, status, target
     * and speaker rules as the app message.
     */
    public MessageHistory buildMessageHistory(long toUserId, String extraComment, MessageType type,
                                              MessageSource source) {
        MessageHistory messageHistory = new MessageHistory();
        messageHistory.type = type;
        if (source == MessageSource.SINGLE) {
            messageHistory.source = MessageSource.SINGLE;
        } else if (source == MessageSource.GROUP) {
            messageHistory.source = MessageSource.GROUP;
            messageHistory.room = this.mDataModel.mRoom;
        }
        messageHistory.status = MessageStatus.SEND_ING;
        messageHistory.direction = MessageDirection.SEND_TO_SERVER;
        messageHistory.sessionId = String.valueOf(toUserId);
        messageHistory.data0 = extraComment;
        messageHistory.fname = Variables.user_name;

        Contact contact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        if (contact != null) {
            messageHistory.speaker = contact;
        } else {
            messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,
                    Variables.head_url);
        }
        return messageHistory;
    }

    /**
     * 将本地定位的图片呈现在icon上
     *
     * @param state 定位的状态
     */
    private void setLocateState(final int state) {
        // Posted to mLocalContainer so that the view changes run on the UI thread even when called
        // from location or network callbacks. The container must be mapped first.
        mLocalContainer.post(new Runnable() {

            @Override
            public void run() {
                switch (state) {
                    // Locating shows the loading text, and a tap toggles positioning through
                    // OnPoiClickListener.
                    case STAT_LOCATING:
                        isLocateSucess = false;
                        mPositionTextContent = mActivity.getResources().getString(
                                R.string.publisher_loading_poi_info);
                        mPoiIcon.setImageResource(R.drawable.group_ic_position);
                        mPoiText.setText(mPositionTextContent);
                        mPoiInternalLayout.setOnClickListener(new OnPoiClickListener());
                        break;
                    case STAT_LOCATE_FAILED:
                        isLocateSucess = false;
                        onLocateFailed();
                        break;
                    // Success enables POI attachment in sendFeedMsg. Names longer than six
                    // characters are cut, so "Riverside Park" becomes "Rivers...", and an empty
                    // name keeps the previous text.
                    case STAT_LOCATE_SUCCESS:
                        isLocateSucess = true;
                        mPoiIcon.setImageResource(R.drawable.publisher_icon_place);
                        if (!TextUtils.isEmpty(mPoiName)) {
                            if (mPoiName.length() > POI_NAME_MAX_LEN) {
                                mPositionTextContent = mPoiName.substring(0, POI_NAME_MAX_LEN) + "...";
                            } else {
                                mPositionTextContent = mPoiName;
                            }
                            mPoiText.setText(mPositionTextContent);
                        }
                        // Tapping a located place cancels it.
                        mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setLocateState(CommonDialogForShare.STAT_LOCATE_CANCEL);
                            }
                        });
                        break;
                    case STAT_LOCATE_CANCEL:
                        isLocateSucess = false;
                        onLocateCancel();
                        break;
                }
            }
        });
    }

    /**
     * Shows the cancel text and the generic icon. A tap turns positioning on, starts a location
     * check and shows the locating state.
     */
    private void onLocateCancel() {
        mPositionTextContent = mActivity.getResources().getString(R.string.common_share_dialog_cancel_poi);
        mPoiIcon.setImageResource(R.drawable.group_ic_position);
        mPoiText.setText(mPositionTextContent);
        mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPositionOn = true;
                checkLocation();
                setLocateState(STAT_LOCATING);
            }
        });

    }

    /**
     * Same as onLocateCancel but with the failure text, taken from the application context.
     */
    private void onLocateFailed() {
        mPositionTextContent = RenrenApplication.getContext().getString(R.string.publisher_load_poi_failed);
        mPoiIcon.setImageResource(R.drawable.group_ic_position);
        mPoiText.setText(mPositionTextContent);
        mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPositionOn = true;
                checkLocation();
                setLocateState(STAT_LOCATING);
            }
        });
    }

    /**
     * Clears the delegate's flags so that a new check starts fresh, then asks for a location
     * without blocking. Success goes on to the POI request and failure shows the failed state; the
     * other two callbacks do nothing.
     */
    private void checkLocation() {
        mBaseLocationDelegate.setLocationFlag(false);
        mBaseLocationDelegate.setRequestFlag(true);
        mBaseLocationDelegate.setNeedWait(false);
        mBaseLocationDelegate.setLocationOutTimeFlag(false);
        mBaseLocationDelegate.checkLocationUnSynchronized(true, new BaseLocationImpl.LocateStatusListener() {

            @Override
            public void onLocateSuccess(long latGps, long lonGps, JsonObject latlon, int need2deflect, boolean needWait, boolean mUseCacheFlag) {
                mLatGps = latGps;
                mLonGps = lonGps;
                mLatlon = latlon;
                mNeed2deflect = need2deflect;
                // Qualified with the outer class because the callback parameter has the same name.
                CommonDialogForShare.this.mUseCacheFlag = mUseCacheFlag;
                getPoiList(needWait);

            }

            @Override
            public void onLocateFail() {
                setLocateState(STAT_LOCATE_FAILED);
            }

            @Override
            public void saveLocation() {
            }

            @Override
            public void onLocateCancel() {
            }
        });

    }

    /**
     * Requests nearby place data for the stored coordinates. needWait is stored on the delegate
     * first, because setError reads it to decide whether to retry.
     */
    private void getPoiList(boolean needWait) {
        mBaseLocationDelegate.setNeedWait(needWait);
        INetResponse poiLlistResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // A null or non-object response is ignored, leaving the row in the locating state.
                if (response == null || !(response instanceof JsonObject)) {
                    return;
                } else {
                    JsonObject jsonResult = (JsonObject) response;
                    JsonArray poiListJsonArray = jsonResult.getJsonArray("poi_list");
                    JsonObject infoJsonOjbect = jsonResult.getJsonObject("info");
                    // The name is taken early only when both poi_list and info exist; parsePoiData
                    // reads it again on success.
                    if (poiListJsonArray != null && infoJsonOjbect != null) {
                        mPoiName = infoJsonOjbect.getString("poi_name");
                    }
                    if (Methods.noError(request, jsonResult, false)) {
                        // Missing coordinates fall back to 255000000, the same value the fields
                        // start with.
                        mLatGps = jsonResult.getNum("lat_gps", 255000000L);
                        mLonGps = jsonResult.getNum("lon_gps", 255000000L);
                        mNeed2deflect = (int) jsonResult.getNum("need2deflect");
                        parsePoiData(jsonResult.getJsonObject("info"));
                        Variables.locateType = (int) jsonResult.getNum("locate_type");
                        // Both branches set a timeout of 20, so the locate type only changes the
                        // stored global.
                        if (Variables.locateType == 2) {
                            mBaseLocationDelegate.setLocationTimeOut(20);
                        } else {
                            mBaseLocationDelegate.setLocationTimeOut(20);
                        }
                        // Success requires both coordinates to differ from 255000000. Otherwise
                        // nothing changes and the row stays in the locating state.
                        if (mLatGps != 255000000L && mLonGps != 255000000L) {
                            setLocateState(STAT_LOCATE_SUCCESS);
                            return;
                        }
                    } else {
                        setError(jsonResult);
                    }

                }
            }
        };

        // Sends the stored latitude, longitude, deflection flag and cached JSON position together
        // with the activity and cache flag. The reply arrives in poiLlistResponse above.
        ServiceProvider.m_getPoiList(1L, mLatGps, mLonGps, mNeed2deflect, mLatlon, null, poiLlistResponse, mActivity,
                mUseCacheFlag, false, 0x17F, 0);

    }

    /**
     * Picks a reaction by error. Network errors toast and fail, code 20401 may wait and retry, and
     * any other error toasts the server message, fails and clears the wait flag.
     */
    private void setError(JsonObject jsonResult) {
        int errorCode = (int) jsonResult.getNum("error_code");
        String errorMsg = jsonResult.getString("error_msg");
        if (Methods.isNetworkError(jsonResult)) {
            Methods.showToastByNetworkError();
            setLocateState(STAT_LOCATE_FAILED);
        } else if (errorCode == 20401) {
            // A retry happens only while the delegate is waiting and not timed out. The retry
            // passes needWait false, so getPoiList clears the flag and a second 20401 takes the
            // failure branch.
            if (mBaseLocationDelegate.isNeedWait() && !mBaseLocationDelegate.isLocationOutTimeFlag()) {
                // The flags are checked and changed under the delegate's lock. If the location
                // flag is not set, nothing changes and the row keeps showing the locating state.
                synchronized (mBaseLocationDelegate.getLock()) {
                    mBaseLocationDelegate.setRequestFlag(false);
                    if (mBaseLocationDelegate.isLocationFlag() && !mBaseLocationDelegate.isLocationOutTimeFlag()) {
                        // 获取定位的数据并赋值
                        updateLocation();
                        getPoiList(false);
                    }
                }
            } else {
                setLocateState(STAT_LOCATE_FAILED);
                Methods.showToast(errorMsg, false);
            }
        } else {
            setLocateState(STAT_LOCATE_FAILED);
            Methods.showToast(errorMsg, false);
            mBaseLocationDelegate.setNeedWait(false);
        }
    }

    /**
     * Only the cache and deflection flags are refreshed; the stored coordinates stay as they were
     * for the retry.
     */
    private void updateLocation() {
        mUseCacheFlag = mBaseLocationDelegate.isUseCacheFlagCache();
        mNeed2deflect = mBaseLocationDelegate.getNeed2deflectCache();

    }

    /**
     * A null info leaves the previous name in place.
     */
    private void parsePoiData(JsonObject info) {
        if (info != null) {
            mPoiName = info.getString("poi_name");
        }
    }

    /**
     * Toggles positioning. When on, it turns it off and shows the cancelled state; when off, it
     * turns it on, starts a location check and shows the locating state.
     */
    private class OnPoiClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPositionOn) {
                // 不需要位置信息,取消定位
                mPositionOn = false;
                setLocateState(STAT_LOCATE_CANCEL);
            } else {
                mPositionOn = true;
                checkLocation();
                // 正在定位
                setLocateState(STAT_LOCATING);
            }
        }
    }

    /**
     * 分享对话框对于软键盘的监听由此处理<br/> 布局变化时把新尺寸通过handler发送出去
     *
     */
    public static class CommonShareDialogLayoutChangeListener {
        /**
         * Receives the SELF_ADAPTION messages; in this dialog it is mSizeChangeHandler.
         */
        private Handler mHandler;
        private int mDefaultHeight = 0;

        /**
         * @param defaultHeight
         *            系统默认的分享对话框的高度
         * @param handler
         *            由此传递改变窗口的消息
         */
        public CommonShareDialogLayoutChangeListener(int defaultHeight, Handler handler) {
            this.mDefaultHeight = defaultHeight;
            this.mHandler = handler;
        }

        public int getDefaultHeight() {
            return this.mDefaultHeight;
        }

        /**
         * Packs the reported top and bottom into arg1 and arg2, which SizeHandler reads back as
         * the same pair.
         */
        public void onChange(int top, int bottom) {
            Message msg = new Message();
            msg.what = SELF_ADAPTION;
            msg.arg1 = top;
            msg.arg2 = bottom;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Keeps a plain reference to the dialog and reaches its private fields, which a nested class
     * may do. Every message assumes onCreate has mapped the views.
     */
    public static class SizeHandler extends Handler {
        CommonDialogForShare mDialogRef;

        public SizeHandler(CommonDialogForShare dialog) {
            this.mDialogRef = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            // Zero top margin, used to put the comment area back directly below the preview.
            int bottomMargin = 0;
            if (msg.what == mDialogRef.DEFAULT_SIZE) {
                mDialogRef.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                mDialogRef.smallRelativeLayoutParams.topMargin = bottomMargin;
                mDialogRef.feedContentEditDivider.setLayoutParams(mDialogRef.smallRelativeLayoutParams);
                mDialogRef.mLocalContainer.invalidate();
            } else if (msg.what == mDialogRef.SMALL_SIZE) {
                int topMargin = msg.arg1;
                mDialogRef.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                mDialogRef.smallRelativeLayoutParams.topMargin = 0 - mDialogRef.maxHeight + topMargin;
                mDialogRef.feedContentEditDivider.setLayoutParams(mDialogRef.smallRelativeLayoutParams);
                mDialogRef.mLocalContainer.invalidate();
            } else if (msg.what == SELF_ADAPTION) {
                // maxHeight only grows, so it keeps the tallest container height seen as the base
                // for the negative margin.
                int containerHeight = mDialogRef.mLocalContainer.getMeasuredHeight();
                if (containerHeight > mDialogRef.maxHeight) {
                    mDialogRef.maxHeight = containerHeight;
                }
                int top = msg.arg1;
                int bottom = msg.arg2;
                // A bottom at or above top shrinks the area. With maxHeight 900 and top 400 the
                // margin becomes -500 and isFullSize becomes false.
                if (bottom >= top) {
                    mDialogRef.isFullSize = false;
                    mDialogRef.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                    mDialogRef.smallRelativeLayoutParams.topMargin = 0 - mDialogRef.maxHeight + top;
                    mDialogRef.feedContentEditDivider.setLayoutParams(mDialogRef.smallRelativeLayoutParams);
                    mDialogRef.mLocalContainer.invalidate();
                } else if (!mDialogRef.isFullSize && top > mDialogRef.defaultHeight) {
                    mDialogRef.isFullSize = true;
                    mDialogRef.smallRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.feed_share_content);
                    mDialogRef.smallRelativeLayoutParams.topMargin = bottomMargin;
                    mDialogRef.feedContentEditDivider.setLayoutParams(mDialogRef.smallRelativeLayoutParams);
                    mDialogRef.mLocalContainer.invalidate();
                }
            }
        }

    }
}
