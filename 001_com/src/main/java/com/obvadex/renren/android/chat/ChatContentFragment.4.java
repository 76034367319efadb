package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.ChatBackground;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.privacyimage.DoodleActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.utils.FileUtils;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.PickListener, PhotoManager.TakeListener {

    ChatListView mChatListView;
    ProgressBar imageViewBox;
    AutoAttachRecyclingImageView imageViewGift;
    RelativeLayout mTextInputLayout;
    View mOpenGiftAniView;
    private String mFromType;
    private MultiImageManager mImageManager;
    AutoAttachRecyclingImageView mChatBackground;
    protected BaseActivity mActivity;
    private MessageHistory toSendMessage;
    private MessageSource mChatType = MessageSource.SINGLE;
    private boolean fromGreet = false;
    AudioChatChangeByPadLayout mRoot = null;
    EditText mEditText = null;
    Button mSendButton = null;
    ImageView mPlusButton = null;
    boolean isCanSend = false;
    long mUserId = 0L;
    String mUserName = "";
    public ChatEvent mEvent = new ChatEvent();
    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;
    /* 是否是陌生人 */
    private boolean isStranger = true;
    private boolean isFromFlashChat = false;

    /**
     * The background path is queried in the DB request and applied in the UI callback. The list
     * keeps its opaque color until an image has loaded, then turns transparent so the image shows
     * through.
     */
    private void setChatBackground() {
        DBEvent.sendDbRequest(new DBInUiRequest<String, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object result, final String path) {
                final RRResources rRResources = ThemeManager.getInstance().getResources();
                if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {//viewstub inflate
                    // The ViewStub is inflated only on first use. Later calls reuse the inflated
                    // view, because a stub can be inflated only once.
                    if (mChatBackground == null) {
                        ViewStub viewStub = (ViewStub) mRoot.findViewById(R.id.chat_background_viewstub);
                        mChatBackground = (AutoAttachRecyclingImageView) viewStub.inflate();
                    }
                    AutoAttachRecyclingImageView croppedImageAutoAttachRecyclingImageView = (AutoAttachRecyclingImageView) mChatBackground;
                    croppedImageAutoAttachRecyclingImageView.loadImage(RecyclingUtils.Scheme.FILE.wrap(path), LoadOptions.defaultOption(), new BaseImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                            super.onLoadingStarted(imageUri, view, options);
                            mChatListView.setBackgroundColor(rRResources.getColor(R.color.chatlist_view_background));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemoryCache) {
                            super.onLoadingComplete(imageUri, view, options, drawable, fromMemoryCache);
                            mChatListView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        }
                    });
                } else {
                    // With no stored path, or a path whose file no longer exists, only the plain
                    // list color is used.
                    mChatListView.setBackgroundColor(rRResources.getColor(R.color.chatlist_view_background));
                }
            }

            @Override
            public String dbOperation(Object param) {
                return ChatBackground.querySessionBackgroundPath(mUserId);
            }
        });
    }

    /**
     * An id of 0 marks the peer as a stranger. Any other value, negative included, does not.
     */
    private void showStrangerTip(long id) {
        if (id == 0) {
            isStranger = true;
        } else {
            isStranger = false;
        }
    }

    /**
     * Every show overload opens ChatContentActivity with isFromFlashChat false. The showToTalk
     * variants pass the flag through.
     */
    public static void show(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType) {
        Bundle args = new Bundle();
        args.putLong("toUserId", toUserId);
        args.putString("userName", userName);
        args.putSerializable("chatAction", actionType);
        args.putSerializable("messageSource", chatType);
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, false);
    }

    public static void show(Context context, long toUserId, String userName, MessageSource chatType, String fromType, ChatAction actionType) {
        ChatContentActivity.show(context, toUserId, userName, chatType, fromType, actionType, false);
    }

    public static void show(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, MessageHistory message) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, message, false);
    }

    /**
     * @param isFromFlashChat 从闪聊好友标记过来
     */
    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, isFromFlashChat);
    }

    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, String fromType, ChatAction actionType, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, fromType, actionType, isFromFlashChat);
    }

    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, MessageHistory message, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, message, isFromFlashChat);
    }

    /**
     * 神秘礼物发送
     */
    public static void showSecretGiftToChat(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, String recordId, String secretGiftState, String secretGiftPostscript, String secretGiftImg,
                                            String secretGiftActurl, String secretGiftActurlForIos, String secretGiftName, String secretLevel) {
        // Public accounts are routed to PublicAccountChatFragment, and the regular chat activity
        // is not opened for them.
        if (Utils.isPublicAccount(toUserId)) {
            PublicAccountChatFragment.show(context, toUserId, userName, chatType, actionType, recordId, secretGiftState, secretGiftPostscript, secretGiftImg,
                    secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretLevel);
            return;
        }
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, recordId, secretGiftState, secretGiftPostscript, secretGiftImg,
                secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretLevel);
    }

    /**
     * These maps are static, so they are shared by every chat screen in the process. Keys are user
     * id concatenated with the ChatAction name.
     */
    public static final HashMap<String, String> inputCache = new HashMap<String, String>();
    protected static final HashMap<String, Boolean> inputStyle = new HashMap<String, Boolean>();
    /*神秘礼物信息start*/
    String recordId = "";
    String secretGiftState = "";
    String secretGiftPostscript = "";
    String secretGiftImg = "";
    String secretGiftActurl = "";
    String secretGiftActurlForIos = "";
    String secretGiftName = "";
    String secretGiftLevel = "";
    private String extraComment;

    @Override
    public void resetArguments(Bundle bundle) {
        super.resetArguments(bundle);
        getArgs(bundle);
    }

    private Bundle contentArgs;

    /**
     * sessionId is read from the passed bundle first. If that gives 0 (absent or null bundle),
     * contentArgs is used instead, and every later field is read from whichever bundle won.
     */
    protected void getArgs(Bundle bundle) {
        if (bundle != null) {
            mUserId = bundle.getLong("sessionId", 0l);
        }
        if (mUserId == 0) {
            bundle = contentArgs;
            mUserId = bundle.getLong("sessionId", 0l);
        }
        mUserName = bundle.getString("sessionName");
        toSendMessage = (MessageHistory) bundle.getSerializable("toSendMessage");
        extraComment = bundle.getString("extraComment");
        mFromType = bundle.getString("fromType");
        // valueOf needs the exact enum constant name, or it throws IllegalArgumentException. An
        // absent or empty value keeps the SINGLE default.
        if (!TextUtils.isEmpty(bundle.getString("sessionType"))) {
            mChatType = MessageSource.valueOf(bundle.getString("sessionType"));
        }
        // Same rule as sessionType: the exact ChatAction constant name, and an absent or empty
        // value keeps NORMAL_MESSAGE.
        if (!TextUtils.isEmpty(bundle.getString("actionType"))) {
            mActionType = ChatAction.valueOf(bundle.getString("actionType"));
        }

        if (TextUtils.isEmpty(mUserName)) {
            mUserName = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
        }

        fromGreet = bundle.getBoolean("fromGreet");
        isFromFlashChat = bundle.getBoolean("isFromFlashChat");

        recordId = bundle.getString("recordId");
        secretGiftState = bundle.getString("secretGiftState");
        secretGiftPostscript = bundle.getString("secretGiftPostscript");
        secretGiftImg = bundle.getString("secretGiftImg");
        secretGiftActurl = bundle.getString("secretGiftActurl");
        secretGiftActurlForIos = bundle.getString("secretGiftActurlForIos");
        secretGiftName = bundle.getString("secretGiftName");
        secretGiftLevel = bundle.getString("secretGiftLevel");


        // The secret gift is sent only when a recordId came with the arguments. Calling
        // resetArguments again with the same bundle sends it again.
        if (!TextUtils.isEmpty(recordId)) {
            uploadSecretGiftToChat(recordId, secretGiftState, secretGiftPostscript, secretGiftImg, secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretGiftLevel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("ChatContentFragment", "onCreateView");
        initViews(inflater, container);
        initMinistate();
        initVariablesTable();
        initEvent();
        // Message 2 is sent on a size change only while the text input row is hidden. Message 3 is
        // sent on every size return.
        mRoot.setSizeChangeCallBack(new AudioChatChangeByPadLayout.OnSizeChangeCallBack() {
            @Override
            public void onSizeChange() {
                if (mTextInputLayout.getVisibility() != View.VISIBLE) {
                    mCancelActionBtnHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSizeReturn() {
                mCancelActionBtnHandler.sendEmptyMessage(3);
            }
        });

        DBEvent.sendDbRequest(new DBInUiRequest<String, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object result, String value) {
                if (TextUtils.isEmpty(value)) {
                    // The stored session draft wins. The in-memory cache is only a fallback, keyed
                    // by user id plus action name, e.g. 123 and NORMAL_MESSAGE give
                    // "123NORMAL_MESSAGE".
                    value = inputCache.get(mUserId + mActionType.name());
                }
                if (!TextUtils.isEmpty(value)) {
                    int selectionStart = mEditText.getSelectionStart();
                    SpannableString mes = AtFreqFriendsTools.getEditSpan(mActivity, value, R.color.group_chat_at_high_light);
                    // The watcher is detached while the draft is inserted at the cursor, so the
                    // restore is not handled as user typing. The send button is then enabled
                    // directly.
                    mEditText.removeTextChangedListener(mEvent.editWatcher);
                    mEditText.getText().insert(selectionStart, mes);
                    mEditText.addTextChangedListener(mEvent.editWatcher);
                    initSendBtn();
                }

                if (inputStyle.get(mUserId + mActionType.name()) != null) {
                    inputStyle.get(mUserId + mActionType.name()).booleanValue();
                }

            }

            @Override
            public String dbOperation(Object param) {
                return Session.getDraft(mUserId);
            }
        });
        setDefaultPhoneState();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mRoot.setFocusable(true);
        mRoot.setFocusableInTouchMode(true);
        mRoot.requestFocus();

        mOpenGiftAniView = inflater.inflate(R.layout.chat_open_gift_ani, container, false);
        ((FrameLayout) getActivity().getWindow().getDecorView()).addView(mOpenGiftAniView);
        imageViewBox = (ProgressBar) mOpenGiftAniView.findViewById(R.id.chat_secret_gift_load_progressbar);
        imageViewGift = (AutoAttachRecyclingImageView) mOpenGiftAniView.findViewById(R.id.img_gift_img);
        mOpenGiftAniView.setVisibility(View.GONE);
        mOpenGiftAniView.setOnClickListener(null);
        // addView throws IllegalStateException when the child already has a parent, and the
        // overlay was already attached to the decor view just above, so it is detached here first.
        // After this block it sits in the decor view exactly once.
        if (mOpenGiftAniView.getParent() != null) {
            ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(mOpenGiftAniView);
        }
        ((FrameLayout) mActivity.getWindow().getDecorView()).addView(mOpenGiftAniView);
        return mRoot;
    }


    private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final View gifProgressBar, final String actUrl) {
        com.obvadex.renren.android.base.Log.d("Morgan", "loadAPngAnim：" + actUrl);
        // A null view or an empty URL leaves the overlay untouched.
        if (mAPngView == null || TextUtils.isEmpty(actUrl)) {
            return;
        }
        mOpenGiftAniView.setVisibility(View.VISIBLE);
        final boolean isExisted = ApngDownloadUtil.checkFileExist(actUrl);
        if (isExisted) {
            final String apngPath = ApngDownloadUtil.getFileCachePath(actUrl);
            if (TextUtils.isEmpty(apngPath)) {
                return;
            }
            mAPngView.setVisibility(View.INVISIBLE);
            gifProgressBar.setVisibility(View.VISIBLE);
            // Decoding waits until the UI queue is idle, so pending layout and input run first.
            // Returning false removes the handler after this single run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    File apngFileCacheTmp = new File(apngPath);
                    if (com.obvadex.renren.android.view.apng.assist.FileUtils.isApng(apngFileCacheTmp)) {
                        int[] wh = com.obvadex.renren.android.view.apng.assist.FileUtils.getApngWH(apngPath);
                        final ApngDrawable mApngDrawable = new ApngDrawable(Uri.fromFile(apngFileCacheTmp), apngPath, wh);
                        // It plays once. On completion the drawable is cleared, the overlay hidden
                        // and the drawable released, posted to the application handler.
                        mApngDrawable.setNumPlays(1);
                        mApngDrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                            @Override
                            public void onAnimationCompleted() {
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAPngView.setImageDrawable(null);
                                        mOpenGiftAniView.setVisibility(View.GONE);
                                        mApngDrawable.release();
                                    }
                                });
                            }
                        });
                        mAPngView.setImageDrawable(mApngDrawable);
                        mApngDrawable.start();
                        mAPngView.setVisibility(View.VISIBLE);
                        gifProgressBar.setVisibility(View.GONE);
                    } else {
                        mAPngView.setVisibility(View.INVISIBLE);
                        gifProgressBar.setVisibility(View.GONE);
                        mOpenGiftAniView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } else {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAPngView.setVisibility(View.INVISIBLE);
                    gifProgressBar.setVisibility(View.VISIBLE);
                }
            });
            final String savedPath = ApngDownloadUtil.getTmpFileCachePath(actUrl);
            com.obvadex.renren.android.base.Log.d("Morgan", "loadAPngAnim downLoadApngFiles: " + actUrl);
            ApngDownloadUtil.getApngPath(actUrl, savedPath, new FileHttpResponseHandler() {
                        @Override
                        public void onSuccess(final File result) {
                            // The download lands in a temporary path and only counts once it is
                            // saved into the cache. The repeated call then finds it cached and
                            // takes the playback branch above.
                            if (ApngDownloadUtil.saveDownloadFile(new File(savedPath), actUrl) != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAPngAnim(mAPngView, gifProgressBar, actUrl);
                                    }
                                });
                            } else {
                                com.obvadex.renren.android.base.Log.d("Morgan", "saveDownloadFile not success... ");
                            }
                        }

                        @Override
                        public void onProgress(int current, int max) {
                            super.onProgress(current, max);
                        }

                        // On a failed download the overlay is hidden again and a toast is shown.
                        // Nothing is retried.
                        @Override
                        public void onFailure(Throwable error, File content) {
                            super.onFailure(error, content);
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mAPngView.setVisibility(View.GONE);
                                    gifProgressBar.setVisibility(View.GONE);
                                    Methods.showToast("加载预览动画失败", false);
                                    mOpenGiftAniView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, new IRequestHost() {

                        @Override
                        public boolean isActive() {
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Enables sending and swaps the plus button for the send button.
     */
    private void initSendBtn() {
        isCanSend = true;
        mSendButton.setEnabled(true);
        mPlusButton.setVisibility(View.GONE);
        mSendButton.setVisibility(View.VISIBLE);
    }

    private int photoType = 0;

    @Override
    public void onPickFinish(ArrayList<PhotoInfoModel> mPhotoInfoList) {
        // photoType 0 uploads the picked photos. photoType 1 sends only the first photo to the
        // doodle screen with request code 1001. Other values do nothing.
        if (photoType == 0) {
            uploadPhoto(mPhotoInfoList);
        } else if (photoType == 1) {
            Intent doodleintent = new Intent(getActivity(), DoodleActivity.class);
            doodleintent.putExtra("doodle_path", mPhotoInfoList.get(0).mPhotoPath);
            startActivityForResult(doodleintent, 1001);
        }
    }

    /**
     * More than one photo uses a single worker thread that compresses and uploads each photo in
     * list order. Otherwise only the first photo is handled. A null or empty list starts a thread
     * that does nothing.
     */
    private void uploadPhoto(final ArrayList<PhotoInfoModel> mPhotoInfoList) {
        boolean needZip = (mPhotoInfoList != null && mPhotoInfoList.size() > 1);
        if (needZip) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (PhotoInfoModel model : mPhotoInfoList) {
                        final String path = mImageManager.compressAndSaveImage(model.mPhotoId, model.mPhotoPath, true, true);
                        uploadPhotoToChat(path, getVipFilterType(model), NewsfeedUtils.getVipStampId(model));
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoInfoModel model = null;
                    if (mPhotoInfoList != null) {
                        model = !mPhotoInfoList.isEmpty() ? mPhotoInfoList.get(0) : null;
                    }

                    if (model != null) {
                        final String path = mImageManager.compressAndSaveImage(model.mPhotoId, model.mPhotoPath, true, true);
                        uploadPhotoToChat(path, getVipFilterType(model), NewsfeedUtils.getVipStampId(model));
                    }
                }
            }).start();
        }
    }

    @Override
    public void onTakeFinish(ArrayList<PhotoInfoModel> mPhotoInfoList) {
        // Taken photos always go straight to upload, whatever photoType is.
        uploadPhoto(mPhotoInfoList);
    }

}
