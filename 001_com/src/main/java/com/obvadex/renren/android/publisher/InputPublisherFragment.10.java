package com.obvadex.renren.android.publisher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带输入框的发布器, 支持emotion, at, selectpic
 */
public class InputPublisherFragment extends BaseFragment implements
        SelectAlbumPopupWindow.OnAlbumSelectListener {

    /**
     * views set
     */
    public InputPublisherViews mViews;

    /**
     * hint to show
     */
    String mHint;

    /**
     * publisher theme
     */
    private PublisherTheme mTheme;


    /**
     * display location or not
     */
    private int mLonlatSource = 1;// 定位位置的来源；
    private boolean mGetPositionSuccess = false;
    private boolean mPositionOn = true;
    private SharedPreferences mPreference;
    private SharedPreferences mPreferenceWithExif;

    /**
     * text appended to the published content
     */
    String mHideText = "";

    /**
     * record place information
     */
    public JsonObject mPlacesData = new JsonObject();
    /**
     * Cleared whenever the user leaves through the back key.
     */
    private JsonObject mPlacesDataSave = null;

    /**
     * selected photos
     */
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();

    /**
     * activity
     */
    private InputPublisherActivity mActivity;

    /**
     * use to hidden or display keyboard
     */
    private InputMethodManager mImm;

    /***
     * queue
     */
    public int mUploadFrom;

    /**
     * An empty aid is sent when no album was chosen.
     */
    private String aid = "";
    private String placeData = "";

    private String strBigEmotionName = null;
    private String strQrCodePath;
    private FullScreenGuideView mFullScreenGuideView;

    private boolean needShowXiang = true;

    /**
     * Guards uploadDiyEmotion so it sends only once.
     */
    public AtomicBoolean isMessageSent = new AtomicBoolean(false);

    public boolean isThirdAppShare = false;

    /**
     * 隐私权限值
     */
    private int mPrivacyStateValue = 99;


    /**
     * 相册信息
     */
    private AlbumInfo albumInfo = new AlbumInfo();

    /**
     * While true, the back key is consumed without any other action.
     */
    private boolean isSoundRecorderLocked = false;
    private long mShare2MassSelAssId;
    private String mShare2MassSelAssName;
    private String mShare2MassSelAssHeadUrl;
    private int mShare2MassSelAssType;
    private int adapterItemSize = 0;

    private Handler mCancelHandler;

    /**
     * This is static, so it is shared by all instances. Every exit path in the back handling and
     * the confirm button sets it to true.
     */
    public static boolean mIsfinishActivity = false;

    private void uploadDiyEmotion(final int uploadKind, final String tagIds) {
        Log.e("changxin", "进入发送函数");
        // Only one send per fragment. The flag is set once the worker thread has been started.
        if (isMessageSent.get()) {
            return;
        }

        // An albumId of -1 means no album was chosen, and aid keeps its earlier value (empty at
        // first).
        if (albumInfo.albumId != -1) {
            aid = String.valueOf(albumInfo.albumId);
        }

        // 获取poi
        if (mPositionOn && mGetPositionSuccess) {
            // A source of 0 saves the POI cache into the EXIF preferences. Any other value,
            // including the default 1, uses the plain preferences.
            if (mLonlatSource == 0)
                savePoiCache(mPreferenceWithExif);
            else
                savePoiCache(mPreference);
            // placeData is filled only when location is on and was fetched. Otherwise it keeps its
            // earlier value.
            placeData = mPlacesData.toJsonString();
        }

        Methods.logInfo("bigqbb", "strBigEmotionName:" + strBigEmotionName);
        Methods.logInfo("bigqbb", "strQrCodePath:" + strQrCodePath);

        // The path is copied into a final local, so the worker keeps a fixed value after
        // strQrCodePath is cleared further down.
        final String strDiyEmotionPath = strQrCodePath;
        if (TextUtils.isEmpty(strDiyEmotionPath)) {
            Log.i("changxin", "strDiyEmotionPath is null or empty");
            return;
        }

        //添加二维码和普通自定义
        if (TextUtils.isEmpty(strQrCodePath)) {
            //普通自定义
            StatisticsManager.insertDIYLog("4");
        } else {
            StatisticsLog.QR_CODE.log().Extra1("1").commit();
        }

        // Copying the file and building the request run on a background thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String albumTitle = albumInfo.albumTitle;
                    GroupRequestModel grm = new GroupRequestModel(
                            1, 1, albumTitle, "",
                            "", mPrivacyStateValue);
                    grm.setNeedShowXiang(needShowXiang);
                    if (TextUtils.isEmpty(strDiyEmotionPath)) {
                        return;
                    }
                    Methods.logInfo("bigqbb", "strDiyEmotionPath:" + strDiyEmotionPath);

                    File file = new File(strDiyEmotionPath);
                    if (!file.exists()) {
                        Methods.logInfo("bigqbb", "!file.exists()");
                        Methods.logOnFile("InputPublisherFragment::------ file is not exist, strDiyEmotionPath is " + strDiyEmotionPath);
                        return;
                    }

                    // The queue works on a copy in the cache directory with the same file name. If
                    // the copy fails, nothing is queued and no state is reset.
                    String savePath = MultiImageManager.getCacheDir() + file.getName();
                    Methods.logInfo("bigqbb", "savePath:" + savePath);
                    if (!FileUtils.copyFile(strDiyEmotionPath, savePath)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(strQrCodePath)) {
                        grm.addPhotoRequest(
                                System.currentTimeMillis(),
                                "", savePath, 0, mUploadFrom, aid,
                                tagIds, placeData, "0", 0, 0, "", "", "");

                    } else {
                        grm.addPhotoRequest(
                                System.currentTimeMillis(),
                                "", savePath, 0, mUploadFrom, aid,
                                tagIds, placeData, "0", 0, 246716, "", "", "");
                    }
                    // The field is cleared before queuing, so any later call stops at the
                    // empty-path check.
                    strQrCodePath = null;
                    QueueManager.getInstance().addRequest(grm, false);
                    Methods.logOnFile("InputPublisherFragment::------ addOneRequest");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("changxin", "outmemory");
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch OutOfMemoryError: " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch Exception " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
            }
        }).start();
        // The flag is set as soon as the worker starts, before it copies or queues anything. A
        // second call therefore returns early even if this worker later gives up.
        isMessageSent.set(true);
    }

    /**
     * 发送分享链接
     *
     * @param isNeedXiang    是否需要生成xiang数据
     * @param fromName       标题
     * @param fromDescriptor 摘要
     * @param link           链接地址
     * @param imagePath      图片本地路径
     */

    public void sendPublishLinkWithUploadPhoto(
            boolean isNeedXiang, String fromName, String fromDescriptor,
            String link, int attachmentCount, String linkImageUrl,
            String imagePath, int statusId, int visibility, byte[] imgData, int link_type, String shareCategory, String sourceName, String appExt) {

        ThirdAppShareUploadOnlyResponse responseListener = null;
        // A null result from the editor parse aborts the share. An empty result falls back to the
        // hint.
        String content = parseTextEditorContent(false, true, true);
        if (content == null) {
            return;
        }
        if (TextUtils.isEmpty(content))
            content = this.mHint;
        responseListener = new ThirdAppShareUploadOnlyResponse(isNeedXiang,
                fromName, fromDescriptor, link, attachmentCount, content,
                imagePath, statusId, visibility, imgData, link_type, shareCategory, sourceName, appExt);
        //非3、7、8类型的分享或没有图片数据时，从本地图片读取二进制数据
        if (link_type != 3 && link_type != 7 && link_type != 8 || imgData == null) {
            // An empty path ends the method without sending anything, even if bytes were passed
            // for the other link types.
            if (TextUtils.isEmpty(imagePath)) {
                Log.i("changxin", "sendPublishLinkWithUploadPhoto: thumbPath is empty");
                return;
            }
            File file = new File(imagePath);
            if (file == null || !file.exists()) {
                Log.i("changxin", "sendPublishLinkWithUploadPhoto: file not exists");
                return;
            }
            long fileSize = file.length();
            FileInputStream is = null;
            try {
                is = new FileInputStream(imagePath);
                if (is != null) {
                    // The buffer is one byte longer than the file. For example, a 2048-byte file
                    // gives a 2049-byte array, and the trailing byte stays zero. Only one read
                    // call fills it.
                    imgData = new byte[(int) (fileSize + 1)];
                    if (imgData != null) {
                        try {
                            is.read(imgData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    imgData = null;
                }
            } catch (FileNotFoundException e) {
                imgData = null;
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If no image bytes could be obtained, the link is shared without a picture, and imagePath
        // goes over as null.
        if (imgData == null) {
            sendPublishLink(isNeedXiang, fromName, fromDescriptor, link, attachmentCount, content, null,
                    statusId, visibility, shareCategory, sourceName, appExt);
            return;
        }
        // The toast and close run right after the upload is handed off, without waiting for its
        // response.
        ServiceProvider.uploadPhoto4Chat(responseListener,
                imgData, null, false, null);
        showSendSucessToast();
    }

    public void sendPublishLink(boolean isNeedXiang, String fromName, String fromDescriptor,
                                String link, int attachmentCount,
                                String content, String imagePath, int statusId,
                                int visibility, String shareCategory, String sourceName, String appExt) {
        if (TextUtils.isEmpty(link)) {
            Log.i("changxin", "url is null or empty");
            return;
        }
        // content
        content = parseTextEditorContent(false, true, true);
        if (content == null)
            return;

        // The hidden text is appended before the empty checks below, so a non-empty mHideText
        // means the hint fallback never applies.
        if (!TextUtils.isEmpty(mHideText))
            content = content + mHideText;

        // A missing source name is sent as "UnKnown".
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "UnKnown";
        }
        String xiangJson = null;

        if (isNeedXiang) {
            XiangPhotoInfo photoInfos = null;

            if (!TextUtils.isEmpty(imagePath)) {
                String[] urls = new String[1];
                urls[0] = imagePath;
                if (urls != null && urls.length > 0) {
                    photoInfos = new XiangPhotoInfo(urls);
                }
            }

            XiangShareLinkModel xiangShareLinkModel = null;
            // Sharing on behalf of another account needs a positive id that differs from the
            // current user. Only type 3 builds a Xiang model; other types leave xiangJson null.
            if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                if (mShare2MassSelAssType == 3) {
                    xiangShareLinkModel = new XiangShareLinkModel(System.currentTimeMillis()
                            , null
                            , fromName
                            , fromDescriptor
                            , link
                            , photoInfos
                            , mShare2MassSelAssId
                            , mShare2MassSelAssName
                            , mShare2MassSelAssHeadUrl);
                }
            } else
                xiangShareLinkModel = new XiangShareLinkModel(System.currentTimeMillis()
                        , null
                        , fromName
                        , fromDescriptor
                        , link
                        , photoInfos);
            if (xiangShareLinkModel != null && xiangShareLinkModel.toJSONObject() != null) {
                xiangJson = xiangShareLinkModel.toJSONObject().toString();
            }

        }

        // Empty content falls back to the hint only for third-party shares. Otherwise an empty
        // string is sent.
        if (this.isThirdAppShare) {
            if (TextUtils.isEmpty(content)) {
                content = mHint;
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
        }
        //转发大型分享
        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id)
            ServiceProvider.sharePublishWithLink(xiangJson, fromName,
                    fromDescriptor, link, 0, imagePath, content, statusId,
                    visibility, shareCategory, sourceName, appExt, mShare2MassSelAssId, null);
        else
            ServiceProvider.sharePublishWithLink(xiangJson, fromName,
                    fromDescriptor, link, 0, imagePath, content, statusId,
                    visibility, shareCategory, sourceName, appExt, null);// xiang

        hideSoftInput();
        showSendSucessToast();
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any exception here is swallowed, and the key is reported as not handled.
        try {
            // 当用户按下后退按钮的时候会处理
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // An open guide view takes the back press and only closes itself.
                if (mFullScreenGuideView != null && mFullScreenGuideView.isShowing()) {
                    mFullScreenGuideView.dismiss();
                    return true;
                }
                // While the recorder is locked, back is consumed and nothing else happens.
                if (isSoundRecorderLocked) {
                    return true;
                }
                // Its return value is ignored. The event still goes on to super.
                onKeyDown();
            }
            return super.onKeyDown(keyCode, event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回
     */
    public boolean onKeyDown() {

        //点击统计
        if (isPhotoPublisher()) {
            PublisherOpLog.logBtnClick("Fh");
        } else if (isVideoPublisher()) {
            PublisherOpLog.logBtnClick("Je");
        } else if (isStatusPublisher()) {
            PublisherOpLog.logBtnClick("Ke");
        }
        // Result 822 with isBack is set before any branch, so the caller sees it whether the
        // screen closes now or after the dialog.
        Intent intent = new Intent();
        intent.putExtra("isBack", true);
        mActivity.setResult(822, intent);

        /**
         * 后退键的逻辑检测
         */


        if (mTheme instanceof StatusPublisherTheme) {
            //用户已输入的内容在草稿箱中是否保存
            if (mPhotoInfoList != null && mPhotoInfoList.size() > 0) {
                // For the status theme, selected photos always ask before leaving.
                creatPhotoDialog();
            } else {
                // Trimmed text with no QR path is saved as a draft. Anything else is discarded.
                if (!"".equals(mViews.mEditor.getText().toString().trim()) && TextUtils.isEmpty(strQrCodePath)) {

                    doSave();
                    StatisticsManager.insertPhotoPubLog("5");
                    mPlacesDataSave = null;
                    mIsfinishActivity = true;
                    // Pending close messages are removed first, so only one close message is
                    // queued.
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                } else {
                    doNotSave();
                    mPlacesDataSave = null;
                    mIsfinishActivity = true;
                    mCancelHandler.removeMessages(0);
                    mCancelHandler.sendEmptyMessage(0);
                }
                if (InputPublisherActivity.isFromThirdShare) {
                    Methods.showToast("人人网分享取消", false);
                }
            }

        } else {
            // A third-party link share always asks. The video theme handles back itself.
            if (isThirdAppShare
                    && mTheme instanceof SharePublishLinkTheme) {
                // 来自第三方应用的分享，有图: 返回时提示用户是否正在分享
                creatPhotoDialog();
                return false;
            } else if (mTheme instanceof VideoPublisherTheme) {
                ((VideoPublisherTheme) mTheme).onBackPress();
                return false;
            }

            // Unlike the status branch, this check is not trimmed, so whitespace alone counts as
            // input and shows the dialog.
            if (TextUtils.isEmpty(mViews.mEditor.getText().toString())
                    && (mPhotoInfoList == null || mPhotoInfoList.size() <= 0)) {
                mIsfinishActivity = true;
                mCancelHandler.removeMessages(0);
                mCancelHandler.sendEmptyMessage(0);
                if (InputPublisherActivity.isFromThirdShare) {
                    Methods.showToast("人人网分享取消", false);
                }
            } else {
                creatPhotoDialog();
            }
        }

        // This method always returns false.
        return false;
    }

    private Toast mShareSuccessToast;

    public void showSendSucessToast(){
        // The custom toast appears only for third-party link shares. Every other publish closes
        // the activity at once.
        boolean isFromThirdShare = this.isThirdAppShare && mTheme instanceof SharePublishLinkTheme;
        if (isFromThirdShare) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.v6_0_feed_share_sucess_toast,
                    (ViewGroup) mActivity.findViewById(R.id.feed_share_success));
            // Any earlier toast is cancelled so the toasts do not stack.
            if (mShareSuccessToast != null) {
                mShareSuccessToast.cancel();
            }
            mShareSuccessToast = new Toast(mActivity);
            mShareSuccessToast.setView(view);
            mShareSuccessToast.setDuration(Toast.LENGTH_SHORT);
            mShareSuccessToast.setGravity(Gravity.CENTER, 0, 0);
            mShareSuccessToast.show();
            // Message 4 is posted 500 ms later, and any pending one is dropped first.
            mCancelHandler.removeMessages(4);
            mCancelHandler.sendEmptyMessageDelayed(4, 500);
        } else {
            closeActivity(mActivity);
        }
    }

    private void closeActivitiesAfterShare() {
        if (mShareSuccessToast != null) {
            mShareSuccessToast.cancel();
            mShareSuccessToast = null;
        }
        // The flags are reset before the activity stack is emptied.
        if (InputPublisherActivity.isNeedLogin) {
            InputPublisherActivity.isNeedLogin = false;
            InputPublisherActivity.messageKey = "";
            // The size is read once because pop shrinks the stack. The theme is notified once per
            // popped activity.
            final int size = Variables.activityStack.size();
            for (int i = 0; i < size; i++) {
                BaseActivity activity = Variables.activityStack.pop();
                if (mTheme != null) {
                    mTheme.OnActivityFinish();
                }
                activity.finish();
            }
        } else {
            closeActivity(mActivity);
        }
    }

    /**
     * 返回时提示用户是否放弃当前编辑
     */
    private void creatPhotoDialog() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                mActivity);
        builder.setTitle(R.string.publisher_back_dialog_title);
        builder.setMessage(R.string.publisher_back_dialog_message);
        builder.setPositiveButton(R.string.publisher_back_dialog_yes_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor is disabled and the keyboard listener detached before the
                        // close message is posted.
                        StatisticsManager.insertPhotoPubLog("5");
                        mIsfinishActivity = true;
                        hideSoftInput();
                        mViews.mEditor.clearFocus();
                        mViews.mEditor.setEnabled(false);
                        mViews.mRoot.clearFocus();
                        mViews.mRoot
                                .setOnKeyboardChangeListener(null);
                        mCancelHandler.removeMessages(0);
                        mCancelHandler.sendEmptyMessage(0);

                        if (isThirdAppShare && mTheme instanceof SharePublishLinkTheme) {
                            // 来自第三方应用的分享
                            ThirdAppShare.shareCancelViaRenren(args.getString("share_messageKey"));
                            closeActivitiesAfterShare();
                        } else if (mTheme instanceof VideoPublisherTheme && !TextUtils.isEmpty(((VideoPublisherTheme) mTheme).webMarketCallback)) {
                            String url = ((VideoPublisherTheme) mTheme).webMarketCallback + ((VideoPublisherTheme) mTheme).webMarketFullUrl + "&status=1";
                            BaseWebViewFragment.show(RenrenApplication.getContext(), "", url, true);

                        }
                        if (InputPublisherActivity.isFromThirdShare) {
                            Methods.showToast("人人网分享取消",
                                    false);
                        }
                    }
                });
        // Cancelling leaves the editor and its content as they are.
        builder.setNegativeButton(R.string.publisher_back_dialog_no_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }

                });
        RenrenConceptDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Nothing is written when the preferences are null. commit writes synchronously.
     */
    private void setLocateOnFlag(boolean set) {
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putBoolean("locateOn", set);
            editor.commit();
        }
    }

    private boolean getLocateOnFlag() {
        // Location defaults to on when the flag was never stored.
        return mPreference.getBoolean("locateOn", true);
    }


    public void hideSoftInput() {
        Log.d("InputPublisherFragment", "hidSoftInput...");
        mImm.hideSoftInputFromWindow(mViews.mEditor.getWindowToken(), 0);
    }

    public void showSoftInput() {
        Log.d("InputPublisherFragment", "showSoftInput...");
        mImm.showSoftInput(mViews.mEditor, 0);
    }

    public void updateLatestTime() {
        AtFreqFriendsTools.updateLatestTime(mActivity, mViews.mEditor);
    }

    public void onClickItem(int position) {
        StatisticsManager.insertPhotoPubLog("4");
        PublisherOpLog.logBtnClick("Fe");
        // The thumbnail's memory-cache entry is dropped before the photo screen opens with request
        // code 101.
        removeDrawable(position);

        if (null != mPhotoInfoList && mPhotoInfoList.size() > 0) {
            Intent intent = fillData(position);
            mActivity.startActivityForResult(intent, 101);
        }

    }

    private void removeDrawable(int position) {
        //清除该图片缩略图的内存缓存
        if (mPhotoInfoList == null || position >= mPhotoInfoList.size())
            return;
        Uri uri = Uri.fromFile(new File(mPhotoInfoList.get(position).mPhotoPath));
        // The item size is computed from 60 dp once and then reused.
        if (adapterItemSize <= 0)
            adapterItemSize = DisplayUtil.dip2px(60.0F);
        // The key is derived from these options as well as the uri, so size, stub and transfer
        // flag must match the thumbnail loader for the entry to be found.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setSize(adapterItemSize, adapterItemSize);
        loadOptions.stubImage = R.drawable.group_bg_album_image;
        loadOptions.isProcessTransfer = true;
        String key = RecyclingUtils.getMemoryCacheKey(uri.toString(), loadOptions);
        RecyclingImageLoader.removeMemoryCache(key);
    }
}
