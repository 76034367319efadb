package com.obvadex.renren.android.publisher;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class InputPublisherFragment extends BaseFragment implements  SelectAlbumPopupWindow.OnAlbumSelectListener{


    private int mFeedType;

    private long mForwardId;

    private long mContentId;

    public static int CHECKED = 1;

    public static int UNCHECKED = 0;

    /**
     * Static, so the setting is shared by every instance of this fragment.
     */
    public static boolean mCheckBlank = true;

    int mMaxLenght;
    private long mTargetGroupId = 0;


    String mTitle;

    String mText;


    private PublisherTheme mTheme;

    private InputPublisherActivity mActivity;

    public InputPublisherViews mViews;

    private Resources mResources;

    public String mThemeTag;

    public JsonObject mPlacesData = new JsonObject();

    private Handler mCancelHandler;

    private boolean canSend = false;

    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();

    /**
     * Atomic so that callbacks on other threads and taps on the UI thread see one consistent sent
     * state.
     */
    public AtomicBoolean isMessageSent = new AtomicBoolean(false);

    private EmotionComponent emotionComponet;

    BroadcastReceiver receiver;

    private boolean isSharePhoto = false;

    private BroadcastReceiver authWBReceiver;

    private Handler mDispatch_handler;

    private SDBroadcastReceiver mSDBroadcastReceiver;
    private RenrenConceptDialog uploadMultiPhotoDialog;
    private RenrenConceptDialog inBigEmotionDialog;
    private PublishPhotoShowAdapter publishPhotoShowAdapter;
    private long mShare2MassSelAssId;


    @Override
    public void onDestroy() {
        Log.d("InputPublisherFragment", "on destory...");
        // Posted on the root view, so the keyboard is hidden after this destroy pass finishes on
        // the main thread.
        mViews.mRoot.postDelayed(new Runnable() {
            public void run() {
                hideSoftInput();
            }
        }, 100);
        mPlacesData = null;
        Log.v("lu", "ondestroy");
        // unregisterReceiver throws for a receiver that is not registered. The catch lets teardown
        // go on, but an exception on the first call skips the second.
        try {
            mActivity.unregisterReceiver(receiver);
            if (null != mSDBroadcastReceiver){
                mActivity.unregisterReceiver(mSDBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emotionComponet != null) {
            // The emotion state is updated while the component is still alive. The field is then
            // nulled so later calls skip it.
            emotionComponet.updateEmotion();
            emotionComponet.destroy();
            emotionComponet = null;
        }
        if (uploadMultiPhotoDialog != null && uploadMultiPhotoDialog.isShowing()) {
            uploadMultiPhotoDialog.dismiss();
        }
        if (inBigEmotionDialog != null && inBigEmotionDialog.isShowing()){
            inBigEmotionDialog.dismiss();
        }
        if (mViews.mBigEmotionView != null) {
            mViews.mBigEmotionView.clean();
        }
        if (mViews.mRecorderView != null) {
            mViews.mRecorderView.stopRecord();
        }

        clearMergedImage();
        if (publishPhotoShowAdapter != null) {
            publishPhotoShowAdapter = null;
        }

        PinyinUtils.clearKu();
        RecyclingImageLoader.clearMemoryCache();
        System.gc();
        Log.d("InputPublisherFragment", "ondestroy ... end");
        // This unregister sits outside the try block, so it only runs for a receiver that was
        // registered.
        if (authWBReceiver != null) {
            getActivity().unregisterReceiver(authWBReceiver);
        }
        unRegisterReceiver();
        // The parent's onDestroy runs last, after all receivers and dialogs are released.
        super.onDestroy();
    }

    /**
     * The time is stored in seconds, and only when photos were picked. For example, 12,345,678 ms
     * is stored as 12,345.
     */
    private void clearMergedImage() {
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            long currentTime = System.currentTimeMillis() / 1000;
            SettingManager.getInstance().setLastRecentPhotoTime(currentTime);
        }
    }

    /**
     * 通过发布器Tag值处理Theme
     */
    private PublisherTheme generatePublisherTheme(String themeTag) {

        // Topic tags and unknown tags, including null, fall back to StatusPublisherTheme.
        if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(themeTag)) {
            return new StatusPublisherTheme();
        } else if (InputPublisherActivity.TAG_COMMENT_PUBLISHER.equals(themeTag)) {
            return new CommentPublisherTheme();
        } else if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(themeTag)) {
            return new PhotoPublisherTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_STATUS_PUBLISHER.equals(themeTag))) {
            return new ShareStatusTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_PUBLISHER.equals(themeTag))) {
            return new SharePublisherTheme();
        } else if ((InputPublisherActivity.TAG_MESSAGE_PUBLISHER.equals(themeTag))) {
            return new MessagePublisherTheme();
        } else if ((InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(themeTag))) {
            return new CheckInPublisherTheme();
        } else if ((InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(themeTag))) {
            return new GroupStatusPublisherTheme();
        } else if ((InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER.equals(themeTag))) {
            return new SharePublishLinkTheme();
        } else if (InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(themeTag)) {
            return new VideoPublisherTheme();
        } else if (InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(themeTag)) {
           return new StatusPublisherTheme();
        } else if (InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER.equals(themeTag)){
            // This theme receives the photo list reference and the content id and text as they are
            // at call time, so those must be set before this call.
            return new NoLoginStatusPublisherTheme(mPhotoInfoList,mContentId,mText);
        } else {
            return new StatusPublisherTheme();
        }
    }


    public void sendText() {
        Log.e("changxin", "点击发送按钮去发送");
        // Order of precedence: selected photos, then a DIY emotion, then plain text. Only the
        // plain-text path is guarded by isMessageSent.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            sendTextWithPhoto();
        } else {
            if (isSendDiyEmotion()) {
                sendTextWithDiyEmotion();
            } else {
                if (!isMessageSent.get()) {
                    String text = parseTextEditorContent(true, true, true);
                    if (text == null) {
                        return;
                    }

                    //统计
                    statisticShareLog();

                    String textWithTag = RenrenEmotionTools.translateImageTag(text);
                    hideSoftInput();
                    if (isSharePhoto) {
                        String shareType = "";
                        Intent shareIntent = new Intent("com.obvadex.renren.android                                                                                                                                                                                                         ");
                        shareIntent.putExtra("result", 0);
                        shareIntent.putExtra("content", textWithTag);
                        // page_id is added only for a positive id that is not the current user's
                        // own id.
                        if(mShare2MassSelAssId > 0 && mShare2MassSelAssId!=Variables.user_id) {
                            shareIntent.putExtra("page_id", (int)mShare2MassSelAssId);
                        }
                        // 8 when any third-party target is selected, otherwise 0
                        int what = 8;
                        if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
                            // share_to names the chosen combination. For example, WX and QQ
                            // selected gives "wx_qq", and WX alone gives "pyq".
                            if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "wx_wb_qq";
                            } else if (mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "qq_wb";
                            } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                shareType = "wx_qq";
                            } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected()) {
                                shareType = "wx_wb";
                            } else if (mViews.mShareToWXBtn.isSelected()) {
                                shareType = "pyq";
                            } else if (mViews.mShareToWeiboBtn.isSelected()) {
                                shareType = "wb_web";
                            } else if (mViews.mShareToQQBtn.isSelected()) {
                                shareType = "qq";
                            } else {
                                what = 0;
                            }
                        } else {
                            what = 0;
                        }
                        shareIntent.putExtra("share_type", what);
                        shareIntent.putExtra("share_to", shareType);
                        if (mPhotoInfoList != null && mPhotoInfoList.size() > 1) {
                            shareIntent.putExtra("type", "mphotos");
                        } else {
                            shareIntent.putExtra("type", "mphoto");
                        }
                        mActivity.sendBroadcast(shareIntent);
                        finishActivity();
                    } else {
                        // With no dispatch handler nothing is sent, but the cancel handler below
                        // is still signalled.
                        if (mDispatch_handler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            // The codes are 8 for all three targets, 7 for Weibo+QQ, 6 for WX+QQ,
                            // 4 for WX+Weibo, 1 for WX, 2 for Weibo, 5 for QQ. The code stays 0
                            // when the panel is hidden or nothing is selected.
                            if (mViews.mShareToThirdView.getVisibility() == View.VISIBLE) {
                                if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 8;
                                } else if (mViews.mShareToWeiboBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 7;
                                } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 6;
                                } else if (mViews.mShareToWXBtn.isSelected() && mViews.mShareToWeiboBtn.isSelected()) {
                                    msg.what = 4;
                                } else if (mViews.mShareToWXBtn.isSelected()) {
                                    msg.what = 1;
                                } else if (mViews.mShareToWeiboBtn.isSelected()) {
                                    msg.what = 2;
                                } else if (mViews.mShareToQQBtn.isSelected()) {
                                    msg.what = 5;
                                }
                            }
                            // arg1 carries the checkbox state as CHECKED or UNCHECKED. arg2
                            // carries the page id, or 0 when none applies.
                            msg.arg1 = mViews.mCheckBox.isChecked() ? CHECKED : UNCHECKED;
                            msg.arg2 = 0;
                            if(mShare2MassSelAssId > 0 && mShare2MassSelAssId!=Variables.user_id) {
                                Log.d("Wyy_Publisher", "mShare2MassSelAssId = " + mShare2MassSelAssId);
                                // The cast to int requires the id to fit in an int.
                                msg.arg2 = (int)mShare2MassSelAssId;
                            }

                            msg.obj = textWithTag;
                            mDispatch_handler.sendMessage(msg);
                        }
                    }

                    if (mCancelHandler != null) {
                        // Removing first leaves exactly one pending message 0 on the cancel
                        // handler.
                        mCancelHandler.removeMessages(0);
                        mCancelHandler.sendEmptyMessage(0);
                    }
                } else {
                    Log.i("changxin", "isMessageSent.get() == true, return sendText");
                }
            }
        }
    }


    public String parseTextEditorContent(boolean isCheckBlank, boolean isCheckEmotion, boolean isCheckLenth) {
        String text = mViews.mEditor.getText().toString();
        // Photo, no-login and status publishers keep line breaks and surrounding spaces. Every
        // other tag flattens CR and LF to spaces and trims. mThemeTag must be non-null here.
        if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)
                &&!mThemeTag.equals(InputPublisherActivity.TAG_NO_LOGIN_PUBLISHER)
                && !mThemeTag.equals(InputPublisherActivity.TAG_STATUS_PUBLISHER)){
            text = text.replace('\r', ' ').replace('\n', ' ').trim();
        }
        // Both the argument and the static mCheckBlank must be true. Because the three tags above
        // are not trimmed, their text of only spaces passes this check.
        if (isCheckBlank && mCheckBlank) {
            if (TextUtils.isEmpty(text) || text.length() == 0) {
                Methods.showToast(mResources.getString(R.string.publisher_input_empty), true);
                // Every rejection shows a toast, posts message 1 to mCancelHandler after 3000 ms
                // and returns null. mCancelHandler must therefore be non-null.
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }
        if (isCheckEmotion) {
            int emotionNum = RichTextParser.getEmotionCount(text);
            // Up to 20 emotions are accepted, and 21 are rejected.
            if (emotionNum > 20) {
                Methods.showToast(getResources().getString(R.string.publisher_message_emotion_over_max), true);
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }

        if (isCheckLenth) {
            int textLength = PublisherEditText.getTextLength(text);
            // Text longer than mMaxLenght is rejected, and so is any text while canSend is true.
            if (textLength > mMaxLenght || canSend) {
                Methods.showToast(getResources().getString(R.string.publisher_message_text_length_over_max, mMaxLenght), true);
                mCancelHandler.sendEmptyMessageDelayed(1, 3000);
                return null;
            }
        }
        // text is never null at this point, so the trimmed or raw editor text is returned.
        return text != null ? text : "";
    }

    /*
     * 群状态发送消息
     */
    public void sendGroupStatus() {
        // A send that is already in flight returns here before any parsing or toast.
        if (isMessageSent.get()) {
            return;
        }

        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
            sendGroupPhoto();
        } else {
            if (isSendDiyEmotion()) {
                sendTextWithDiyEmotion();
            } else {

                String text = parseTextEditorContent(true, true, true);
                if (text == null) {
                    return;
                }
                //统计
                statisticShareLog();

                final String textWithTag = RenrenEmotionTools.translateImageTag(text);
                hideSoftInput();

                // Both callbacks apply the same checks. Only this one shows a success toast. On
                // success each sends the group chat message with the "source_id" from the "doing"
                // object and closes the activity.
                INetResponse o = new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue jv) {
                        // The response may arrive off the main thread, so the editor is re-enabled
                        // through runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        JsonObject jsonResult = (JsonObject) jv;
                        if (jsonResult == null) {
                            return;
                        }
                        if (!ServiceProvider.checkError(jsonResult) && ServiceProvider.checkAntispam(jsonResult) && ServiceProvider.checkPermission(jsonResult)) {
                            getActivity().handleAPIResponseError(jsonResult);
                            isMessageSent.set(false);
                        } else {
                            int errorCode = (int) jsonResult.getNum("code");
                            // Any code other than 1 shows the server summary and clears the sent
                            // flag so the user can try again.
                            if (errorCode != 1) {
                                Methods.showToast(jsonResult.getString("summary"), true);
                                isMessageSent.set(false);
                            } else {
                                if (Methods.noError(req, jsonResult)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                            .getString(R.string.queue_message_status_success), true);
                                    JsonObject sourceId = jsonResult.getJsonObject("doing");
                                    ChatMessageModel.sendLBSGroupStatusMessage(String.valueOf(mTargetGroupId), String.valueOf(sourceId.getNum("source_id")), textWithTag);
                                    closeActivity(mActivity);

                                }
                            }
                        }

                    }
                };

                QueueCommend.OnResponseListener o1 = new QueueCommend.OnResponseListener() {
                    @Override
                    public void onResponse(BaseRequest sender, JsonValue jv, BaseRequestModel<?> m) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mViews.mEditor.setEnabled(true);
                            }
                        });
                        JsonObject jsonResult = (JsonObject) jv;
                        if (jsonResult == null) {
                            return;
                        }
                        if (!ServiceProvider.checkError(jsonResult) && ServiceProvider.checkAntispam(jsonResult) && ServiceProvider.checkPermission(jsonResult)) {
                            getActivity().handleAPIResponseError(jsonResult);
                            isMessageSent.set(false);
                        } else {
                            int errorCode = (int) jsonResult.getNum("code");
                            if (errorCode != 1) {
                                Methods.showToast(jsonResult.getString("summary"), true);
                                isMessageSent.set(false);
                            } else {
                                if (Methods.noError(sender, jsonResult)) {
                                    JsonObject sourceId = jsonResult.getJsonObject("doing");
                                    ChatMessageModel.sendLBSGroupStatusMessage(String.valueOf(mTargetGroupId), String.valueOf(sourceId.getNum("source_id")), textWithTag);
                                    closeActivity(mActivity);
                                }
                            }
                        }
                    }
                };
                ServiceProvider.groupStatusCreate(textWithTag, mTargetGroupId, 0, o, false, o1);
                // The flag is set right after the request is queued. Only the error paths in the
                // two callbacks reset it to false, so until a response arrives a second tap
                // returns early.
                isMessageSent.set(true);


                if (mCancelHandler != null) {
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                }

                // The theme is notified and the activity finished at once, without waiting for the
                // response. The callbacks therefore run after this screen is gone.
                if (mTheme != null) {
                    mTheme.OnActivityFinish();
                }
                mActivity.finish();
            }
        }
    }

    /**
     * 分享统计功能
     */
    private void statisticShareLog() {
        // Share status always logs the forward id with "502". A share publisher titled "收藏" logs a
        // STORE sample with content id and feed type instead. mTitle must be non-null for that
        // theme.
        if (mTheme instanceof ShareStatusTheme) {
            StatisticsManager.insertShareLog(1, "", String.valueOf(mForwardId), "502");
        }
        if (mTheme instanceof SharePublisherTheme) {
            if (mTitle.equals("收藏")) {
                StatisticsLog.STORE.log().Sample(1).Extra1("").Extra2(String.valueOf(mContentId)).Extra3(String.valueOf(mFeedType)).commit();
            } else
                StatisticsManager.insertShareLog(1, "", String.valueOf(mForwardId), "502");
            Log.v("lu", "mFeedType" + String.valueOf(mFeedType) + "mContentId" + String.valueOf(mContentId));
        }
    }

}
