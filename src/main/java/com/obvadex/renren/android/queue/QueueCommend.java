/*
 * Keeps an in-memory upload queue of request models keyed by group id, sends each model's requests
 * one at a time through HttpProviderWrapper, and advances, fails or finishes the model as each
 * server reply comes back. A model starts in sendGroupRequest, which sends only the head request.
 * Each reply enters response(), which hands it to removeQueuedRequest; that method either sends
 * the next head or runs the model's final step (photo feed, group album post, cover photos or blog
 * publish). The id-to-model map and the ordered id list change together under a read/write lock,
 * each model is guarded by its own monitor, and a string list tracks groups in flight. Listeners
 * and system notifications are refreshed at each stage, and recoverFromDAO rebuilds the queue from
 * storage only when it is empty.
 */
package com.obvadex.renren.android.queue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogItem;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueAddBlogDAO;
import com.obvadex.renren.android.dao.QueueGroupDAO;
import com.obvadex.renren.android.dao.QueueShareDAO;
import com.obvadex.renren.android.dao.QueueShareLinkDAO;
import com.obvadex.renren.android.dao.QueueStatusForwardDAO;
import com.obvadex.renren.android.dao.QueueStatusSetDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.lbsgroup.model.GroupCovPhotoModel;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.Album;
import com.obvadex.renren.android.network.talk.xmpp.node.Photo;
import com.obvadex.renren.android.network.talk.xmpp.node.Photos;
import com.obvadex.renren.android.newsfeed.ShareBarView;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the only instance is built eagerly in sInstance, and the constructor is private, so
 * all queue state below is shared process-wide through getInstance().
 */
public class QueueCommend {
    //这个key是为了在第一次上传失败后只提示一次没有网络的问题
    private static boolean setNeterrorToastkey = true;
    public static final String TAG = "QueueCommendLog";
    /**
     * Rebuilt by response() only when a reply's photo_total reads 0; it then holds one object with
     * the main, large and original URLs and the large width and height from that reply.
     */
    private JsonArray jArray;
    /**
     * True only while removeAllRequest runs. The send paths and most notification paths check it,
     * so no new request goes out and no notification is posted while the queue is being emptied.
     */
    private boolean isCancelAll = false;
    /**
     * Group id to model. Every add or remove also touches mRequestIdList under the write lock of
     * RequestListlock, so the two always list the same ids.
     */
    private Map<Long, BaseRequestModel> mRequestModelList = Collections.synchronizedMap(new LinkedHashMap<Long, BaseRequestModel>());
    /**
     * Ids in queue order. Sending walks and snapshots follow this order. remove(groupId) with a
     * long argument boxes to Long, so it removes by value, not by index.
     */
    private ArrayList<Long> mRequestIdList = new ArrayList<Long>();
    /**
     * Built over the same map, so replies it routes can find their model by group id; models get
     * it when building or re-parsing requests.
     */
    private QueueResponse mResponse=new QueueResponse(mRequestModelList);
    /**
     * Group ids of models currently sending, stored as "" + id strings. Every add checks contains
     * first, so an id appears at most once.
     */
    private ArrayList<String> mSendingGroupIdList = new ArrayList<String>();
    private NewFeedStatusListener mNewFeedStatusListener;
    /**
     * Together with mGroupCoverPhotoStatusListener, gets every event for group request types (see
     * isGroupRequest). mNewFeedStatusListener only gets events for other models whose
     * isShareOpration() is true.
     */
    private NewFeedStatusListener mNewGroupFeedStatusListener;
    private NewFeedStatusListener mPostStatusListener;
    private NewFeedStatusListener mGroupCoverPhotoStatusListener;

    private static QueueCommend sInstance = new QueueCommend();
    /**
     * Bound to the main looper, so the delayed cleanup in clearAllRelativeData always runs on the
     * main thread, whichever thread asked for it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read lock: walks over the id list (sendQueuedRequests, getRequestModelList, dealSuccessModel
     * lookup). Write lock: every paired put/remove on the map and list, and the clear in
     * recoverFromDAO.
     */
    private ReentrantReadWriteLock RequestListlock = new ReentrantReadWriteLock();//mRequestModelList在遍历的时候不能删除元素，删除mRequestIdList的时候不能遍历。

    public static final QueueCommend getInstance() {
        return sInstance;
    }

    public final void setNewFeedOnChangedListener(NewFeedStatusListener listener) {
        mNewFeedStatusListener = listener;
    }

    public final void setNewGroupFeedStatusListener(NewFeedStatusListener listener) {
        mNewGroupFeedStatusListener = listener;
    }

    public final void setPostStatusListener(NewFeedStatusListener listener) {
        mPostStatusListener = listener;
    }

    public final void setGroupCoverPhotoStatusListener(NewFeedStatusListener listener) {
        this.mGroupCoverPhotoStatusListener = listener;
    }

    /**
     * Reads the list size without the lock. recoverFromDAO relies on it to skip recovery when
     * anything is queued.
     */
    public final int getQueueSize() {
        return mRequestIdList.size();
    }

    /**
     * Copies the models into a new Vector in queue order while holding the read lock. Callers can
     * then walk the copy without the lock, as response() does before it takes each model's
     * monitor.
     */
    public final Vector<BaseRequestModel> getRequestModelList() {
        Vector<BaseRequestModel> list = new Vector<BaseRequestModel>();
        BaseRequestModel temp = new BaseRequestModel();
        RequestListlock.readLock().lock();
        if (mRequestIdList != null) {
            for (int i = 0; i < mRequestIdList.size(); i++) {
                {
                    list.add(mRequestModelList.get(mRequestIdList.get(i)));
                }
            }
        }
        RequestListlock.readLock().unlock();
        return list;
    }

    /**
     * Plain map lookup without the list lock; returns null when the group id is not queued.
     */
    public final BaseRequestModel<?> getRequestModelById(long groupId) {
        return mRequestModelList.get(groupId);
    }

    /**
     * Walks the queue in order under the read lock and starts every model that is resend-enabled
     * and either has status 0 or 2 or has a pending share. For example, with A at status 2, B at
     * status 1 and C at status 3 with no share, only A is passed on. B is not sent twice because
     * sendGroupRequest skips status 1 anyway.
     */
    final void sendQueuedRequests() {
        Methods.logInfo(TAG, ">> sendQueueRequests()");
        RequestListlock.readLock().lock();
        for (int i = 0; i < mRequestIdList.size(); i++) {
            long groupId = mRequestIdList.get(i);
            BaseRequestModel model = mRequestModelList.get(groupId);
            // A missing model ends the whole walk, not only this entry, so later ids wait for the
            // next call.
            if (model == null) {
                // There is no finally block, so each early return must release the read lock
                // itself.
                RequestListlock.readLock().unlock();
                return;
            }
            if (isCancelAll) {
                RequestListlock.readLock().unlock();
                return;
            }
            if (model.isResendEnable() && (model.getSendStatus() == 0 || model.getSendStatus() == 2 || canSharePhoto(model))) {
                sendGroupRequest(groupId, true);
            }
        }
        RequestListlock.readLock().unlock();
    }

    /**
     * Runs under the model's monitor in three steps: start the head request if the model is idle
     * and has requests; run the final step for types 24 and 11 whose uploads are all done; then
     * either open the share dialog or refresh the notification. isFirstSend is passed on to
     * addDataToRequest for types other than 11 and 12.
     */
    final void sendGroupRequest(final long groupId, final boolean isFirstSend) {
        if (isCancelAll) {
            return;
        }
        if (mRequestModelList.containsKey(groupId)) {
            final BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                Methods.logInfo(TAG, " sendGroupRequest: requestList.size() = " + model.getRequestList().size() + " sendStatus = " + model.getSendStatus());
                // Status 1 is set only here and by the final-step paths, so this check keeps one
                // model from having two head requests in flight. An empty request list means there
                // is nothing left to upload.
                if (model.getSendStatus() != 1 && model.getRequestList().size() > 0) {
                    model.setSendStatus(1);
                    model.prepareToSendRequest();
                    if (!mSendingGroupIdList.contains("" + model.getGroupId())) {
                        mSendingGroupIdList.add("" + model.getGroupId());
                    }
                    // Types 11 and 12 use the one-argument sendFirstRequest, which builds type 11
                    // requests without isFirstSend and sends type 12 requests as they are.
                    if (model.getRequestType() == 11 || model.getRequestType() == 12) {
                        sendFirstRequest(model);
                    } else {
                        sendFirstRequest(model, isFirstSend);
                    }
                    notifyListener(model, ACTION_START);
                }
                // Covers a model whose uploads are already finished but whose final step never
                // ran, such as a recovered model with an empty request list. Type 24 posts the
                // photo feed and type 11 publishes the blog. Status 3 or a pending share means
                // that step has already been handled.
                if ((model.getRequestType() == 24 || model.getRequestType() == 11)
                        && model.getRequestList().size() == 0
                        && model.getSendStatus() != 3 && !model.hasShareTask()) {
                    model.setSendStatus(1);
                    if (model.getRequestType() == 24) {
                        sendFeed(model);
                    } else {
                        sendAllBlog((BlogRequestModel) model, groupId);
                    }
                }
                // A finished model with a pending share shows the share dialog only while the app
                // is in the foreground and no share dialog is open. Otherwise, and for every other
                // model, the notification is refreshed.
                if (canSharePhoto(model) && !isSharing && Methods.isAppOnForceground(RenrenApplication.getContext())) {//分享弹出对话框
                    Methods.logInfo(TAG, "needShowShareDialog");
                    sharePhotos((GroupRequestModel) model);
                } else if (!isCancelAll) {
                    showNotification(model);
                }
            }
        }
    }

    /**
     * True only when a share is still pending, no request is left, and the status is 3 (feed done)
     * or 4 (feed done while the app was in the background, set by onSendFeedSuccess).
     */
    private boolean canSharePhoto(BaseRequestModel model) {
        return model.hasShareTask()
                && model.getRequestList().size() <= 0
                && (model.getSendStatus() == 3 || model.getSendStatus() == 4);
    }

    /**
     * Sends only the head request. The next one is sent by removeQueuedRequest after this one's
     * reply. A null build result fails the model without changing its status. A result without
     * data shows a toast and marks status 2 both in memory and through updateSendStatus.
     */
    private void sendFirstRequest(BaseRequestModel model, boolean isFirstSend) {
        if (model == null || model.getRequestList() == null || model.getRequestList().size() <= 0) {
            return;
        }

        // Runs before the head is read, so any preparation it does is seen by the request built
        // below.
        model.doBeforeEverySending();
        BaseRequest request = (BaseRequest) model.getRequestList().get(0);
        // Static flag: the first request sent in this process carries the no-network toast. After
        // a successful reply, response() passes the flag on to the head of the next sending model.
        if (setNeterrorToastkey) {
            setNeterrorToastkey = false;
            request.setIsShowNoNetToast(true);
        }
        // Checked after the head is taken, so a cancel-all that started meanwhile stops before the
        // request is built or enqueued.
        if (isCancelAll) {
            return;
        }
        BaseRequest newRequest = model.addDataToRequest(request, getQueueResponse(), isFirstSend);
        if (newRequest == null) {
            Methods.logInfo(TAG, ">>>sendFirstRequest()  newRequest 为空");
            notifyListener(model, ACTION_FAIL);
            return;
        } else
            if (newRequest.getData() == null) {
                Methods.logInfo(TAG, ">>>sendFirstRequest() newRequest.getData() 为空");
                Methods.showToast("图片读取失败", false);
                model.setSendStatus(2);
                model.updateSendStatus(2);
                notifyListener(model, ACTION_FAIL);
                return;
            }

        Methods.logInfo(TAG, "ThreadId : " + Thread.currentThread().getId() + "    send request id = " + request.getRequestId());
        // The reply comes back through the shared QueueResponse, which leads to response() below.
        HttpProviderWrapper.getInstance().addRequest(newRequest);
    }

    /**
     * Variant for types 11 and 12. Type 11 is built with addDataToRequest, type 12 is sent as it
     * is, and any other type would keep the blank BaseRequest created below. Unlike the
     * two-argument version, it reports ACTION_SUCCESS as soon as the request is enqueued.
     */
    private void sendFirstRequest(BaseRequestModel model) {
        if (model == null || model.getRequestList() == null || model.getRequestList().size() <= 0) {
            return;
        }
        // Here the cancel check runs before doBeforeEverySending, so a cancelled queue does not
        // prepare the model.
        if (isCancelAll) {
            return;
        }
        model.doBeforeEverySending();
        BaseRequest request = (BaseRequest) model.getRequestList().get(0);
        if (setNeterrorToastkey) {
            setNeterrorToastkey = false;
            request.setIsShowNoNetToast(true);
        }
        BaseRequest newRequest = new BaseRequest();
        if (request.getRequestType() == 11) {
            newRequest = model.addDataToRequest(request, getQueueResponse());
        } else if (request.getRequestType() == 12) {
            newRequest = request;
        }
        if (newRequest == null) {
            Methods.logInfo(TAG, ">>>sendFirstRequest()  newRequest 为空");
            notifyListener(model, ACTION_FAIL);
            return;
        } else
            if (newRequest.getData() == null) {
                Methods.logInfo(TAG, ">>>sendFirstRequest() newRequest.initData() 为空");
                Methods.showToast("图片读取失败", false);
                model.setSendStatus(2);
                model.updateSendStatus(2);
                notifyListener(model, ACTION_FAIL);
                return;
            }

        Methods.logInfo(TAG, "ThreadId : " + Thread.currentThread().getId() + "    send request id = " + request.getRequestId());
        HttpProviderWrapper.getInstance().addRequest(newRequest);
        notifyListener(model, ACTION_SUCCESS);
    }

    /**
     * 照片上传完成后发送照片动态
     *
     * @param model
     */
    @SuppressWarnings("rawtypes")
    private void sendFeed(BaseRequestModel model) {
        // Posts the photo feed for a type 24 model whose uploads are all done, using the model's
        // album, group, assId and privacy. A positive photo_id in the reply is stored and
        // persisted even when result is not 1. Any result other than 1 marks status 2. The
        // notification is refreshed after every reply, even one that is not a JsonObject.
        final GroupRequestModel feedModel = (GroupRequestModel) model;
        ServiceProvider.sendPhotosFeed(feedModel.getAlbumId(), feedModel.getGroupId(), feedModel.getAssId(), true, feedModel.getPrivacy(), new INetResponse() {

            @Override
            public final void response(INetRequest req, JsonValue jsonValue) {
                if (jsonValue != null && jsonValue instanceof JsonObject) {
                    JsonObject jsonData = (JsonObject) jsonValue;
                    if (Methods.noError(req, jsonData)) {
                        // Example: {"result":1,"photo_id":123} stores 123 and goes to
                        // onSendFeedSuccess; {"result":0} only marks the model as failed.
                        int result = (int) jsonData.getNum("result");
                        long photoId = jsonData.getNum("photo_id");
                        if (photoId > 0) {
                            feedModel.mPhotoId = photoId;
                            feedModel.updatePhotoIdAndUrl();
                        }
                        if (result == 1) {
                            onSendFeedSuccess(feedModel);
                        } else {
                            feedModel.setSendStatus(2);
                            notifyListener(feedModel, ACTION_FAIL);
                        }
                    } else {
                        Methods.logInfo(TAG, "error_msg : +1" + jsonData.getString("error_msg"));
                        feedModel.setSendStatus(2);
                        notifyListener(feedModel, ACTION_FAIL);
                        Methods.showToast(jsonData.getString("error_msg"), true);
                    }
                }
                showNotification(feedModel);
            }
        });
    }

    /**
     * Monitor for the isSharing handshake in sharePhotos; the dialog listeners call notifyAll on
     * it when they release the flag.
     */
    public static Object shareLock = new Object();

    /**
     * Opens the share dialog for a finished photo model with a pending share. Without a current
     * activity it returns at once, so isSharing stays unchanged and the model stays queued until a
     * later sendGroupRequest retries. The dialog's listeners remove the model from the queue once
     * it closes.
     */
    private void sharePhotos(final GroupRequestModel model) {
        if (VarComponent.getCurrentActivity() == null) {
            Methods.log("VarComponent.getCurrentActivity() 为空");
            return;
        }
        Methods.log("sharePhotos threadId = " + Thread.currentThread().getId());
        // isSharing and shareLock allow one share dialog at a time. A second caller blocks in
        // wait() until the open dialog is cancelled or dismissed. An interrupt ends the wait and
        // still goes on to show its dialog.
        synchronized (shareLock) {
            while (isSharing) {
                try {
                    shareLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Set while shareLock is still held and before the UI thread builds the dialog, so a
            // second caller that arrives before the dialog appears still waits.
            isSharing = true;
            VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    @SuppressWarnings("deprecation")
                    ThirdSharePhotoDialog dialog = new ThirdSharePhotoDialog(VarComponent.getCurrentActivity(), R.style.share_dialog);
                    dialog.setShareListener(new ThirdSharePhotoDialog.ShareClickListener() {
                        @Override
                        public void onShareClick() {
                            Methods.log("onShareClick model.mShareWx = " + model.mShareWx + " model.mShareWeibo = " + model.mShareWeibo);
                            // Checks run from the widest combination to single targets, and the
                            // first match wins. For example, with the first and third flags set
                            // but not the second, the "wx_qq" string is sent through
                            // shareWXAndWeibo. If no flag is set, nothing is shared.
                            if (model.mShareQQ && model.mShareWeibo && model.mShareWx) {
                                shareWXAndWeibo(model, "wx_wb_qq");
                            } else if (model.mShareWx && model.mShareWeibo) {
                                shareWXAndWeibo(model, "wx_wb");
                            } else if (model.mShareWx && model.mShareQQ) {
                                shareWXAndWeibo(model, "wx_qq");
                            } else if (model.mShareQQ && model.mShareWeibo) {
                                shareWeiboForeground(model, "qq_wb");
                            } else if (model.mShareWeibo) {
                                shareWeiboForeground(model, "wb_web");
                            } else if (model.mShareWx) {
                                shareWXForeground(model);
                            } else if (model.mShareQQ) {
                                shareWeiboForeground(model, "qq");
                            }
                        }
                    });
                    // Frees waiters at once. On Android a cancelled dialog is then also dismissed,
                    // so the dismiss listener below runs too and frees them again 10 seconds
                    // later.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface cancelledDialog) {
                            ((ThirdSharePhotoDialog) cancelledDialog).closeShareTimer();
                            removeDataForShareTask(model);
                            QueueDataHelper.getInstance().refreshData();

                            isSharing = false;
                            synchronized (shareLock) {
                                shareLock.notifyAll();
                            }
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((ThirdSharePhotoDialog) dialog).closeShareTimer();
                            removeDataForShareTask(model);
                            QueueDataHelper.getInstance().refreshData();
                            // The Handler is created inside a UI-thread callback, so it posts to
                            // the main looper. For the 10 * 1000 ms delay, isSharing stays true,
                            // and sendGroupRequest shows a notification for other models instead
                            // of a dialog.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Methods.log("onDismiss 释放锁");
                                    isSharing = false;
                                    synchronized (shareLock) {
                                        shareLock.notifyAll();
                                    }
                                }
                            }, 10*1000);
                        }
                    });
                    // Only outside touches are kept from cancelling; the dialog stays cancelable
                    // otherwise.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The window width is set after show() to the full width from the deprecated
                    // Display.getWidth().
                    Display dis = VarComponent.getCurrentActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = dis.getWidth();
                    dialog.getWindow().setAttributes(params);

                }
            });
        }
    }

    /**
     * Static and written from UI-thread dialog callbacks. sendGroupRequest reads it without
     * shareLock to decide between the dialog and a notification.
     */
    public static boolean isSharing = false;

    /**
     * Needs mImgMainUrl, which is set from the first successful photo reply or from the feed
     * reply; if it is empty, nothing is shared. More than one photo gives type "mphotos" and from
     * "otfb", and one photo gives "photo" and "dtfb". For example, getTotalCount() of 3 gives
     * "mphotos". share_to is fixed to "pyq".
     */
    private void shareWXForeground(GroupRequestModel model) {
        Methods.log("shareWXForeground");
        if (!TextUtils.isEmpty(model.mImgMainUrl)) {
            String imgUrl = model.mImgMainUrl;
            String description = model.getDescription();
            Methods.log("shareWXForeground photoId = " + model.mPhotoId + " imgUrl = " + imgUrl + "  description = " + description + "photo_tag = " + model.mPhotoTags);
            Bundle bundle = new Bundle();
            if (model.getTotalCount() > 1) {
                bundle.putString("type", "mphotos");
                bundle.putString("from", "otfb");
            } else {
                bundle.putString("type", "photo");
                bundle.putString("from", "dtfb");
            }
            bundle.putString("share_to", "pyq");
            bundle.putInt("share_type", 8);
            bundle.putString("title", description);
            bundle.putString("photo_tag", model.mPhotoTags);
            bundle.putString("img_url", imgUrl);
            bundle.putLong("photo_id", model.mPhotoId);
            bundle.putLong("source_id", model.mPhotoId);
            bundle.putLong("onwerid", Variables.user_id);
            bundle.putString("share_wx_url", model.getShareWXUrl());
            WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
        } else {
            Methods.log("imgUrl 为空");
        }
    }

    /**
     * Builds the same bundle as shareWXForeground, but share_to comes from the caller and no
     * share_wx_url is added. An empty main URL means nothing happens and nothing is logged.
     */
    private void shareWeiboForeground(GroupRequestModel model, String share_to) {
        if (!TextUtils.isEmpty(model.mImgMainUrl)) {
            String imgUrl = model.mImgMainUrl;
            String description = model.getDescription();
            Bundle bundle = new Bundle();
            if (model.getTotalCount() > 1) {
                bundle.putString("type", "mphotos");
                bundle.putString("from", "otfb");
            } else {
                bundle.putString("type", "photo");
                bundle.putString("from", "dtfb");
            }
            bundle.putString("share_to", share_to);
            bundle.putInt("share_type", 8);
            bundle.putString("title", description);
            bundle.putString("photo_tag", model.mPhotoTags);
            bundle.putString("img_url", imgUrl);
            bundle.putLong("photo_id", model.mPhotoId);
            bundle.putLong("source_id", model.mPhotoId);
            bundle.putLong("onwerid", Variables.user_id);
            WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
        }
    }

    /**
     * Same bundle as shareWXForeground, with share_to from the caller and share_wx_url included.
     */
    private void shareWXAndWeibo(GroupRequestModel model, String share_to) {
        if (!TextUtils.isEmpty(model.mImgMainUrl)) {
            String imgUrl = model.mImgMainUrl;
            String description = model.getDescription();
            Bundle bundle = new Bundle();
            if (model.getTotalCount() > 1) {
                bundle.putString("type", "mphotos");
                bundle.putString("from", "otfb");
            } else {
                bundle.putString("type", "photo");
                bundle.putString("from", "dtfb");
            }
            bundle.putString("share_to", share_to);
            bundle.putInt("share_type", 8);
            bundle.putString("title", description);
            bundle.putString("photo_tag", model.mPhotoTags);
            bundle.putString("img_url", imgUrl);
            bundle.putLong("photo_id", model.mPhotoId);
            bundle.putLong("source_id", model.mPhotoId);
            bundle.putLong("onwerid", Variables.user_id);
            bundle.putString("share_wx_url", model.getShareWXUrl());
            WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
        }
    }

    /**
     * 分享对话框关闭后，移除内存中的数据，并在线程池中清除相关数据
     *
     * @param model
     */
    private void removeDataForShareTask(final GroupRequestModel model) {
        // Drops the model from the queue right away on the calling thread. Storage and image
        // cleanup goes to the QueueManager pool, and from there clearAllRelativeData posts it to
        // the main thread one second later.
        removeMemoryData(model);
        QueueManager.getInstance().getThreadPoolExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Methods.log(" onWXShareDone removeModelData threadId = " + Thread.currentThread().getId());
                clearAllRelativeData(model, true);
            }
        });
    }

    /**
     * A group id already queued keeps its first model; the new one is not stored, but ACTION_ADD
     * is still reported for it. Recovery passes isSkipResend true, so restored models wait for an
     * explicit sendQueuedRequests.
     */
    final void addQueuedRequest(BaseRequestModel<?> model, boolean isSkipResend) {
        long groupId = model.getGroupId();
        RequestListlock.writeLock().lock();
        if (!mRequestModelList.containsKey(groupId)) {
            mRequestModelList.put(groupId, model);
            mRequestIdList.add(groupId);
        }
        RequestListlock.writeLock().unlock();
        notifyListener(model, ACTION_ADD);
        if (!isSkipResend) {
            sendQueuedRequests();
        }
    }

    QueueResponse getQueueResponse() {
        return mResponse;
    }

    private QueueCommend() {
    }

    /**
     * Reports onAdd for a resend-enabled share model without putting it into the queue.
     */
    void addXiang(BaseRequestModel model) {
        if (model.isShareOpration() && mNewFeedStatusListener != null) {
            if (model.isResendEnable()) {
                mNewFeedStatusListener.onAdd(model);
            }
        }
    }

    /**
     * Clears the model's data (deferred by one second), cancels its notification, and takes it off
     * the sending list only if it was at status 1. Map and list removal runs after the model
     * monitor is released, under the write lock, and ACTION_DROP is reported last.
     */
    final void dropOneGroupRequest(final long groupId, boolean isClearDB) {
        Methods.logInfo(TAG, ">>>>dropOneGroupRequest");
        if (mRequestModelList.containsKey(groupId)) {
            final BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                clearAllRelativeData(model, isClearDB);
                // Notification ids are the group id cast to int, the same cast showNotification
                // uses, so this cancels that group's notification.
                cancelNotification((int) groupId);
                if (model.getSendStatus() == 1) {
                    mSendingGroupIdList.remove("" + groupId);
                }
            }

            RequestListlock.writeLock().lock();
            mRequestModelList.remove(groupId);
            mRequestIdList.remove(groupId);
            Methods.logInfo(TAG, "ThreadId : " + Thread.currentThread().getId() + "  >>>>dropOneGroupRequest ok, rest: " + mRequestIdList.size());
            RequestListlock.writeLock().unlock();
            notifyListener(model, ACTION_DROP);
        }
    }

    /**
     * Final step once every upload of a model has been answered. Type 24 posts the photo feed (the
     * share2CampusNew variant or the usual one with the given assId and privacy). Type 28 posts
     * the batch to the group album, and type 34 posts group cover photos. Each reply then
     * finishes, fails or keeps the model.
     */
    private final void removeGroupRequest(final long groupId, String albumId, final long groupid, final boolean isSamePrivicy, final int prvacy) {
        if (mRequestModelList.containsKey(groupId)) {
            final BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                if (model.getRequestType() == 24) {
                    /** 以下是发送人人发照片状态流 **/
                    final GroupRequestModel gModule = (GroupRequestModel) model;
                    // Models with share2CampusNew equal to 1 go to sendPhotosFeed, which passes
                    // school and assId instead of privacy.
                    if (gModule.getShare2CampusNew() == 1) {
                        sendPhotosFeed(albumId, groupId, gModule);
                    } else {
                        ServiceProvider.sendPhotosFeed(albumId, groupId, groupid, isSamePrivicy, prvacy, new INetResponse() {

                            @Override
                            public final void response(INetRequest req, JsonValue jsonValue) {
                                if (jsonValue != null && jsonValue instanceof JsonObject) {
                                    JsonObject jsonData = (JsonObject) jsonValue;
                                    if (Methods.noError(req, jsonData)) {
                                        int result = (int) jsonData.getNum("result");
                                        long photoId = jsonData.getNum("photo_id");
                                        if (photoId > 0) {
                                            gModule.mPhotoId = photoId;
                                            gModule.updatePhotoIdAndUrl();
                                        }
                                        if (result == 1) {
                                            onSendFeedSuccess(gModule);
                                        } else {
                                            model.setSendStatus(2);
                                            notifyListener(model, ACTION_FAIL);
                                        }
                                    } else {
                                        model.setSendStatus(2);
                                        notifyListener(model, ACTION_FAIL);
                                        Methods.showToast(jsonData.getString("error_msg"), true);
                                    }
                                }
                                // Unlike sendFeed, this callback skips the notification while a
                                // cancel-all is running.
                                if (!isCancelAll) {
                                    showNotification(model);
                                }
                            }
                        });
                    }
                } else if (model.getRequestType() == 28) {
                    model.setSendStatus(1);
                    final GroupRequestModel kModel = (GroupRequestModel) model;
                    //发送
                    ServiceProvider.sendMultiGroupPhoto(kModel.getLbsGroupId(), Integer.valueOf(albumId), kModel.getDescription(), groupId, kModel.getSyncToRenren(), new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            Log.d("group_album", response != null ? response.toJsonString() : "null");
                            if (response != null && response instanceof JsonObject) {
                                JsonObject result = (JsonObject) response;
                                if (Methods.noError(request, result)) {
                                    // If count is 0, none of the branch below runs, so the model
                                    // keeps its status and stays queued.
                                    if ((int) result.getNum("count", 0) > 0) {
                                        if (model.isShareOpration()) {
                                            JsonArray jArray = result.getJsonArray("group_photo_list");
                                            //获取相册ID、相册名和第一张照片对应的action_id
                                            Album album = new Album();
                                            album.photos = new Photos();
                                            String stageid = "";
                                            // Each entry becomes a Photo. Album id, album name and
                                            // action_id come only from the first entry, and an
                                            // empty name falls back to the default album-name
                                            // string resource.
                                            for (int i = 0; i < jArray.size(); i++) {
                                                JsonObject obj = (JsonObject) jArray.get(i);
                                                Photo photo = new Photo();
                                                photo.id = (long) obj.getNum("photo_id") + "";
                                                photo.imgMainUrl = obj.getString("main_url");
                                                photo.imgLargeUrl = obj.getString("large_url");
                                                album.photos.photoList.add(photo);
                                                if (i == 0) {
                                                    album.id = (long) obj.getNum("album_id") + "";
                                                    String albumName = obj.getString("album_name");
                                                    stageid = (long) obj.getNum("action_id") + "";
                                                    if (!TextUtils.isEmpty(albumName)) {
                                                        album.title = albumName;
                                                    } else {
                                                        album.title = RenrenApplication.getContext().getString(R.string.lbs_group_album_default_name);
                                                    }
                                                }
                                            }
                                            // With exactly one photo, the stage id is that photo's
                                            // id instead of the first entry's action_id. For
                                            // example, one photo with id 55 and action_id 9 gives
                                            // "55".
                                            if (jArray.size() == 1) {
                                                stageid = album.photos.photoList.get(0).id;
                                            }
                                            // Preferences are per group, named "lbs_album_info_"
                                            // plus the group id. The album id and name are written
                                            // in two separate commits, and only the second result
                                            // is logged.
                                            SharedPreferences preferences = RenrenApplication.getContext().getSharedPreferences("lbs_album_info_" + kModel.getLbsGroupId(), Context.MODE_PRIVATE);
                                            //更新最新的相册ID
                                            preferences.edit().putInt("album_id", Integer.valueOf(album.id)).commit();
                                            boolean isSuccess = preferences.edit().putString("album_name", album.title).commit();
                                            Log.d("lbs", "Update Lbs Album Info " + (isSuccess ? "Success" : "Fail") + " albumId:" + album.id + " albumName:" + album.title);
                                            ChatMessageModel.sendLBSGroupUploadPhotoMessage(Room.getRoom(String.valueOf(kModel.getLbsGroupId()), ""), album, stageid, kModel.getDescription());
                                        }
                                        // On success, the order is: mark stamps and filters, set
                                        // status 3, post the notification while the model is still
                                        // whole, schedule cleanup, remove from the queue, report
                                        // success, then leave the sending list.
                                        processVipStampAndFilter(kModel);
                                        model.setSendStatus(3);
                                        showNotification(model);
                                        clearAllRelativeData(model, true);
                                        RequestListlock.writeLock().lock();
                                        mRequestModelList.remove(groupId);
                                        mRequestIdList.remove(groupId);
                                        RequestListlock.writeLock().unlock();
                                        notifyListener(model, ACTION_SUCCESS);
                                        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
                                            mSendingGroupIdList.remove("" + model.getGroupId());
                                        }
                                    }
                                } else {
                                    notifyListener(model, ACTION_FAIL);
                                    Methods.showToast(result.getString("error_msg"), true);
                                    int errorCode = (int) result.getNum("error_code");
                                    Methods.logInfo(TAG, "error_code = " + errorCode);
                                    // Error codes -97 and -99 leave the model queued with its
                                    // current status after the failure toast. Any other code marks
                                    // the album invalid and removes the model as finished.
                                    if (errorCode == -97 || errorCode == -99) {
                                        return;
                                    }
                                    kModel.setLbsAlbumValid(false);
                                    // The notification is posted before status 3 is set, so it
                                    // shows the status the model had when the error came in.
                                    showNotification(model);
                                    model.setSendStatus(3);
                                    clearAllRelativeData(model, true);
                                    RequestListlock.writeLock().lock();
                                    mRequestModelList.remove(groupId);
                                    mRequestIdList.remove(groupId);
                                    RequestListlock.writeLock().unlock();
                                    if (mSendingGroupIdList.contains("" + model.getGroupId())) {
                                        mSendingGroupIdList.remove("" + model.getGroupId());
                                    }
                                }
                            }
                        }
                    });

                } else if (model.getRequestType() == 34) {
                    model.setSendStatus(1);
                    final GroupRequestModel kModel = (GroupRequestModel) model;
                    // Parses the returned group_photo_list into cover photo models. Only a reply
                    // that contains that key finishes the model. A network error is also treated
                    // as finished and removes the model. Any other error only shows a toast and
                    // leaves the model queued.
                    ServiceProvider.sendGroupMultiCovPhoto(new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            if (response != null && response instanceof JsonObject) {
                                JsonObject object = (JsonObject) response;
                                if (Methods.noError(request, object)) {
                                    ArrayList<GroupCovPhotoModel> photoModelArrayList = new ArrayList<GroupCovPhotoModel>();
                                    if (object.containsKey("group_photo_list")) {
                                        JsonObject[] joArray = new JsonObject[object.getJsonArray("group_photo_list").size()];
                                        object.getJsonArray("group_photo_list").copyInto(joArray);
                                        for (JsonObject jo : joArray) {
                                            GroupCovPhotoModel photoModel = new GroupCovPhotoModel();
                                            photoModel.parseGroupCovPhotoFromJo(jo);
                                            photoModelArrayList.add(photoModel);
                                        }
                                        model.setSendStatus(3);
                                        showNotification(model);
                                        processVipStampAndFilter(kModel);
                                        clearAllRelativeData(model, true);
                                        RequestListlock.writeLock().lock();
                                        mRequestModelList.remove(groupId);
                                        mRequestIdList.remove(groupId);
                                        RequestListlock.writeLock().unlock();
                                        notifyListener(model, ACTION_SUCCESS);
                                        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
                                            mSendingGroupIdList.remove("" + model.getGroupId());
                                        }
                                    }
                                } else {
                                    if (Methods.isNetworkError(object)) {
                                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                        showNotification(model);
                                        model.setSendStatus(3);
                                        clearAllRelativeData(model, true);
                                        RequestListlock.writeLock().lock();
                                        mRequestModelList.remove(groupId);
                                        mRequestIdList.remove(groupId);
                                        RequestListlock.writeLock().unlock();
                                        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
                                            mSendingGroupIdList.remove("" + model.getGroupId());
                                        }
                                    } else {
                                        Methods.showToast(object.getString("error_msg"), true);
                                    }
                                }
                            }
                        }
                    }, kModel.getLbsGroupId(), groupId, kModel.getSyncToRenren(), false);
                }
            }
        }
    }

    /**
     * Callbacks fired by notifyListener; which listener gets which model is decided by
     * isGroupRequest and isShareOpration there.
     */
    public interface NewFeedStatusListener {
        public void onAdd(BaseRequestModel<?> model);

        public void onStart(BaseRequestModel<?> model);

        public void onDrop(BaseRequestModel<?> model);

        public void onSuccess(BaseRequestModel<?> model);

        public void onFailed(BaseRequestModel<?> model);
    }

    /**
     * Finishes a photo model after its feed posts. Without a pending share, privacy 99 saves share
     * data and broadcasts a share bar update, then the model is removed with its stored data. With
     * a share pending and the app in front, the dialog opens and removes the model once it closes.
     * In the background, status 4 is recorded, so a later sendQueuedRequests sees canSharePhoto
     * and opens the dialog.
     */
    private void onSendFeedSuccess(final GroupRequestModel model) {
        Methods.log("onSendFeedSuccess()");
        model.setSendStatus(3);
        notifyListener(model, ACTION_SUCCESS);
        processVipStampAndFilter(model);
        Methods.logInfo(TAG, " hasShareTask(model) = " + model.hasShareTask() + "isAppOnForceground = " + Methods.isAppOnForceground(RenrenApplication.getContext()));
        if (!model.hasShareTask()) {
            if (model.getPrivacy() == 99) {
                //保存分享数据，并更新页面上的分享条
                SettingManager.getInstance().setShareData(getShareData(model));
                updateShareBar();
            }
            removeModelData(model);
        } else if (Methods.isAppOnForceground(RenrenApplication.getContext())) {
            sharePhotos(model);
        } else if (model.hasShareTask() && !Methods.isAppOnForceground(RenrenApplication.getContext())) {
            model.setSendStatus(4);
            model.updateSendStatus(4);
        }
        QueueDataHelper.getInstance().refreshData();
    }

    /**
     * Serializes the main image URL, photo count, description, photo tags and photo id into one
     * JSON string for SettingManager.
     */
    private String getShareData(GroupRequestModel model) {
        JsonObject data = new JsonObject();
        data.put("img_url", model.mImgMainUrl);
        data.put("total_count", model.getTotalCount());
        data.put("title", model.getDescription());
        data.put("photo_tag", model.mPhotoTags);
        data.put("photo_id", model.mPhotoId);
        Methods.log("shareData = " + data.toJsonString());
        return data.toJsonString();
    }

    /**
     * Broadcasts ShareBarView.UPDATE_ACTION through the application context.
     */
    private void updateShareBar() {
        final Intent intent = new Intent(ShareBarView.UPDATE_ACTION);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Full removal: schedules the data and storage cleanup, then takes the model off the map, the
     * id list and the sending list.
     */
    private void removeModelData(GroupRequestModel model) {
        clearAllRelativeData(model, true);
        RequestListlock.writeLock().lock();
        mRequestModelList.remove(model.getGroupId());
        mRequestIdList.remove(model.getGroupId());
        RequestListlock.writeLock().unlock();
        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
            mSendingGroupIdList.remove("" + model.getGroupId());
        }
    }

    /**
     * Removal from memory only; stored data is left for removeDataForShareTask to clear on the
     * pool thread.
     */
    private void removeMemoryData(GroupRequestModel model) {
        RequestListlock.writeLock().lock();
        mRequestModelList.remove(model.getGroupId());
        mRequestIdList.remove(model.getGroupId());
        RequestListlock.writeLock().unlock();
        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
            mSendingGroupIdList.remove("" + model.getGroupId());
        }
    }

    /**
     * Feed variant for share2CampusNew models. It passes 1 with the model's school id and assId.
     * Result 1 finishes and removes the model, and every other outcome marks status 2. The
     * notification is skipped during cancel-all.
     */
    private void sendPhotosFeed(String albumId, long groupId, GroupRequestModel model) {
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                if (jsonValue != null && jsonValue instanceof JsonObject) {
                    JsonObject jsonData = (JsonObject) jsonValue;
                    if (Methods.noError(req, jsonData)) {
                        int result = (int) jsonData.getNum("result");
                        if (result == 1) {
                            model.setSendStatus(3);
                            processVipStampAndFilter(model);
                            notifyListener(model, ACTION_SUCCESS);
                            removeModelData(model);
                        } else {
                            model.setSendStatus(2);
                            notifyListener(model, ACTION_FAIL);
                        }
                    } else {
                        model.setSendStatus(2);
                        notifyListener(model, ACTION_FAIL);
                        Methods.showToast(jsonData.getString("error_msg"), true);
                    }
                }
                if (!isCancelAll) {
                    showNotification(model);
                }
            }
        };
        ServiceProvider.sendPhotosFeed(albumId, groupId, 1, model.getSchoolId(), model.getAssId(), response);
    }


    /**
     * 非VIP用户使用过的VIP贴纸和滤镜标记为已使用
     *
     * @param model
     */
    private void processVipStampAndFilter(GroupRequestModel model) {
        Methods.logInfo(TAG, ">> processVipStampAndFilter");
        if (Variables.is_vip) {
            return;
        }
        if (model.mVipStampIds != null && model.mVipStampIds.length() > 0) {
            String[] stampIdArray = model.mVipStampIds.split(",");
            if (stampIdArray != null && stampIdArray.length > 0) {
                for (String stampid : stampIdArray) {
                    UploadImageUtil.setVipStampUsed(stampid, true);
                    Methods.logInfo(TAG, "UploadImageUtil.setVipStampUsed(" + stampid + ", true)");
                }
            }
        } else {
            Methods.logInfo(TAG, "model.mVipStampIds 为空");
        }
        if (model.mVipFilterIds != null && model.mVipFilterIds.length() > 0) {
            String[] filterIdArray = model.mVipFilterIds.split(",");
            if (filterIdArray != null && filterIdArray.length > 0) {
                for (String filterid : filterIdArray) {
                    UploadImageUtil.setVipFilterUsed(Integer.valueOf(filterid), true);
                    Methods.logInfo(TAG, "UploadImageUtil.setVipFilterUsed  filterId = " + Integer.valueOf(filterid));
                }
            }
        }
    }

    /**
     * Same marking as the GroupRequestModel version, applied to a blog model's stamp and filter id
     * strings.
     */
    private void processVipStampAndFilter(BlogRequestModel model) {
        Methods.logInfo(TAG, ">> processVipStampAndFilter");
        if (Variables.is_vip) {
            return;
        }
        if (model.mVipStampIds != null && model.mVipStampIds.length() > 0) {
            String[] stampIdArray = model.mVipStampIds.split(",");
            if (stampIdArray != null && stampIdArray.length > 0) {
                for (String stampid : stampIdArray) {
                    UploadImageUtil.setVipStampUsed(stampid, true);
                    Methods.logInfo(TAG, "UploadImageUtil.setVipStampUsed(" + stampid + ", true)");
                }
            }
        } else {
            Methods.logInfo(TAG, "model.mVipStampIds 为空");
        }
        if (model.mVipFilterIds != null && model.mVipFilterIds.length() > 0) {
            String[] filterIdArray = model.mVipFilterIds.split(",");
            if (filterIdArray != null && filterIdArray.length > 0) {
                for (String filterid : filterIdArray) {
                    UploadImageUtil.setVipFilterUsed(Integer.valueOf(filterid), true);
                    Methods.logInfo(TAG, "UploadImageUtil.setVipFilterUsed  filterId = " + Integer.valueOf(filterid));
                }
            }
        }
    }

    /**
     * Limits the call to once a day per item through the key "<item>_<yyyyMMdd>_send_post_count"
     * in the "campus" preferences. The counter is raised only after a successful reply. The toast
     * appears only when the reply's rp is non-zero and the app is in the foreground.
     */
    private void addRp(final int rpitem) {
        final SharedPreferences sp = RenrenApplication.getContext().getSharedPreferences("campus", Context.MODE_PRIVATE);
        String rp_day_count = rpitem + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_send_post_count";
        final int count = sp.getInt(rp_day_count, 0);
        if (count < 1) {
            ServiceProvider.addRp("1.0", false, rpitem, 0, new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        Methods.logInfo("rpqbb", result.toJsonString());
                        int rp = (int) result.getNum("rp");
                        if (rp != 0 && Methods.isAppOnForceground(RenrenApplication.getContext())) {
                            Methods.showToast("发布成功，人品值+" + rp, false);
                        }
                        sp.edit().putInt(rp_day_count, count + 1).commit();
                    }
                }
            });
        }
    }

    /**
     * Callers set the final status first. The notification is posted before cleanup and removal,
     * so it shows that status. The cleanup itself runs one second later.
     */
    private void dealSuccess(BaseRequestModel model, long groupId) {
        showNotification(model);
        clearAllRelativeData(model, true);
        RequestListlock.writeLock().lock();
        mRequestModelList.remove(groupId);
        mRequestIdList.remove(groupId);
        RequestListlock.writeLock().unlock();
        notifyListener(model, ACTION_SUCCESS);
        if (mSendingGroupIdList.contains("" + model.getGroupId())) {
            mSendingGroupIdList.remove("" + model.getGroupId());
        }
    }

    /**
     * Generic finish for types without a final step. Unlike the other finish paths, it clears the
     * request list and calls removeByGroupId at once instead of through the delayed cleanup.
     */
    private final void removeOneRequest(long groupId) {
        if (mRequestModelList.containsKey(groupId)) {
            BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                model.setSendStatus(3);
                model.getRequestList().clear();
                RequestListlock.writeLock().lock();
                mRequestModelList.remove(groupId);
                mRequestIdList.remove(groupId);
                RequestListlock.writeLock().unlock();
                model.removeByGroupId(groupId);
                notifyListener(model, ACTION_SUCCESS);
                if (!isCancelAll) {
                    showNotification(model);
                }
                if (mSendingGroupIdList.contains("" + model.getGroupId())) {
                    mSendingGroupIdList.remove("" + model.getGroupId());
                }
            }
        }
    }

    /**
     * 解除掉所有的Request
     *
     * @param isClearDB 是否同时清除数据库中的数据
     */
    final void removeAllRequest(boolean isClearDB) {
        long groupId;
        isCancelAll = true;
        BaseRequestModel model;
        try {
            if (mRequestModelList != null && mRequestIdList.size() > 0) {
                do {
                    long id = mRequestIdList.get(0);
                    model = mRequestModelList.get(id);
                    synchronized (model) {
                        if (model != null) {
                            groupId = model.getGroupId();
                            Methods.logInfo(TAG, "ThreadId : " + Thread.currentThread().getId() + "    remove the model groupId" + groupId);
                            cancelNotification((int) groupId);
                            dropOneGroupRequest(groupId, isClearDB);
                        }
                    }
                } while (mRequestIdList.size() > 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }
        isCancelAll = false;
    }

    /**
     * Synchronized on the queue object and then on the model. It takes the answered request out of
     * the model, stores the remaining request list, then acts. With an empty list it runs the
     * type's final step. If getFailCount() is at least the number of requests left, it marks the
     * model failed. Otherwise it sends the new head. For example, 3 left with 3 failures fails; 3
     * left with 1 failure sends the next.
     */
    final synchronized void removeQueuedRequest(BaseRequest request) {
        long groupId = request.getGroupId();
        if (mRequestModelList.containsKey(groupId)) {
            BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                model.doBeforeRemoveRequest(request);
                // 这一个request发送成功了，要从Model中的request列表中除去
                model.deleteRequestDataByRequestId(request.getRequestId());
                model.getRequestList().remove(request);
                model.updateRequestListStrInDAO(model.getRequestListString());
                if (model.getRequestList().size() == 0) { // 全部request处理完毕。
                    if (model.getRequestType() == 24) {
                        // 照片全部上传完毕，发送照片动态
                        GroupRequestModel gModel = (GroupRequestModel) model;
                        // Photo uploads post the feed with the group's assId and privacy, marked
                        // as the same privacy.
                        removeGroupRequest(groupId, gModel.getAlbumId(), gModel.getAssId(), true, gModel.getPrivacy());
                    } else if (model.getRequestType() == 28 || model.getRequestType() == 34) {
                        // 群组照片全部上传完毕，发送群组照片
                        GroupRequestModel gModel = (GroupRequestModel) model;
                        // Group album and cover uploads pass false and 0, because the type 28 and
                        // 34 branches do not use privacy.
                        removeGroupRequest(groupId, gModel.getAlbumId(), gModel.getAssId(), false, 0);
                    } else if (model.getRequestType() == 11) {
                        removeGroupRequest(groupId);
                    } else {
                        // 全部上传完毕 移除请求列表
                        removeOneRequest(groupId);
                    }
                } else {
                    if (model.getFailCount() >= model.getRequestList().size()) {
                        if (mSendingGroupIdList.contains("" + groupId)) {
                            mSendingGroupIdList.remove("" + groupId);
                        }
                        model.setSendStatus(2);
                        notifyListener(model, ACTION_FAIL);
                        if (!isCancelAll) {
                            showNotification(model);
                        }
                    } else {
                        // 进行下一张图片上传
                        if (model.getRequestType() == 11 || model.getRequestType() == 12) {
                            sendFirstRequest(model);
                        } else {
                            sendFirstRequest(model, false);
                        }
                        QueueDataHelper.getInstance().refreshData();
                        showNotification(model);
                    }
                }
            }
        }
    }

    public void executeShareTask() {
    }

    /**
     * 通过QueueResponse类的回调方法response，我们可以在异步请求返回可在此处对返回数据进行解析。
     *
     * @param request
     * @param jsonData
     */
   final void response(BaseRequest request, JsonObject jsonData) {
            // 把图片上传的回应保存
        long groupId=request.getGroupId();
        // Only a reply whose photo_total reads 0 rebuilds jArray; other replies leave its previous
        // value in place.
        if (jsonData.getNum("photo_total") == 0) {
            jArray = new JsonArray();
            JsonObject jObject = new JsonObject();
            jObject.put("main_url", jsonData.getString("img_main"));
            jObject.put("large_url", jsonData.getString("img_large"));
            jObject.put("origin_url", jsonData.getString("img_xlarge"));
            jObject.put("large_width", jsonData.getNum("img_large_width"));
            jObject.put("large_height", jsonData.getNum("img_large_height"));
            jArray.add(jObject);
            Methods.logInfo("fbdl", "jArray: " + jArray.toJsonString());
        }
        // 如果有实现了上传结果的UI反馈的监听者类，则由监听者在response方法里向listener拿Model，自行处理即可。
        if (mRequestModelList.containsKey(groupId)) {
            BaseRequestModel m = mRequestModelList.get(groupId);
            // The listener runs before the error and success handling below, so it sees the model
            // in its state before this reply.
            if (m.getOnResponseListener() != null) {
                m.getOnResponseListener().onResponse(request, jsonData, m);
            }
        }
        if (!Methods.noError(request, jsonData)) {
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName() + "upload response error");
            long groupId2 = request.getGroupId();
            if (mRequestModelList.containsKey(groupId2)) {
                BaseRequestModel model = mRequestModelList.get(groupId2);
                synchronized (model) {
                    int errorCode=(int)jsonData.getNum("error_code");
                    Methods.logInfo(TAG, "error_code = "+errorCode);
                    // Error codes -97 and -99 are tagged "2:" and keep resend enabled. Every other
                    // code is tagged "4:" and disables resend, so the model is dropped below and
                    // skipped by sendQueuedRequests.
                    if(errorCode==-97|| errorCode==-99){
                        request.setResult("2:"+errorCode);
                    }else{
                        model.setResendEnable(false);
                        request.setResult("4:"+errorCode);
                    }

                    model.onResponse(false);
                    if(mSendingGroupIdList.contains(""+groupId2)){
                        mSendingGroupIdList.remove(""+groupId2);
                    }
                    model.setSendStatus(2);

                    // The choice between DROP and FAIL is made before the type 12 block, so a blog
                    // whose code 31115 or 10 disables resend is reported as FAIL for this reply.
                    if (!model.isResendEnable()) {
                        notifyListener(model, ACTION_DROP);
                        model.dealFailModel();
                    } else {
                        notifyListener(model, ACTION_FAIL);
                    }
                    if (!isCancelAll) {
                        showNotification(model);
                    }
                    if (model.getRequestType() == 12) {
                        BlogRequestModel blogModel = (BlogRequestModel) model;
                        blogModel.setSendStatus(2);
                        notifyListener(blogModel, ACTION_FAIL);
                        showNotification(blogModel);
                        Methods.showToast(jsonData.getString("msg"), true);
                        int code = (int) jsonData.getNum("code");
                        if (code == 31115 || code == 10) {
                            blogModel.setResendEnable(false);
                        }
                    }
                }
            }
        } else {
            if (request != null && request.getRequestType() == 24) {
                String largeUrl = null;
                if (jsonData.containsKey("img_large")) {
                    largeUrl = jsonData.getString("img_large");
                }
                String mainUrl = null;
                if (jsonData.containsKey("img_main")) {
                    mainUrl = jsonData.getString("img_main");
                }
                long photoId = 0;
                if (jsonData.containsKey("photo_id")) {
                    photoId = jsonData.getNum("photo_id");
                }
                if (!TextUtils.isEmpty(largeUrl)) {
                    long groupId2 = request.getGroupId();
                    if (mRequestModelList.containsKey(groupId2)) {
                        GroupRequestModel model = (GroupRequestModel) mRequestModelList.get(groupId2);
                        model.addImageUrl(largeUrl);
                        // mPhotoId starts at -1, so only the first successful photo's id and main
                        // URL are kept and persisted. Later photos only add their large URLs.
                        if (model.mPhotoId == -1) {// 还没有photoId时记录这张照片的id和主图url
                            model.mPhotoId = photoId;
                            model.mImgMainUrl = mainUrl;
                            model.updatePhotoIdAndUrl();
                        }
                        // Stores the uploaded local file in the disk cache under its remote large
                        // URL.
                        RecyclingUtils.saveOuterImageToDiscCache(((GroupRequest) request).getPath(), largeUrl);
                    }
                } else {
                    Log.d("FakeFeedMatcher", this.getClass().getSimpleName() + " image_large " + largeUrl);
                }
            }
            // 为该BlogRequest中的图片录入大图和主图地址
            if (request != null && request.getRequestType() == 11) {
                String largeUrl = null;
                if (jsonData.containsKey("img_large")) {
                    largeUrl = jsonData.getString("img_large");
                }
                String mainUrl = null;
                if (jsonData.containsKey("img_main")) {
                    mainUrl = jsonData.getString("img_main");
                }
                int largeWidth = 0;
                if (jsonData.containsKey("img_large_width")) {
                    largeWidth = (int) jsonData.getNum("img_large_width");
                }
                int largeHeight = 0;
                if (jsonData.containsKey("img_large_height")) {
                    largeHeight = (int) jsonData.getNum("img_large_height");
                }
                if (!TextUtils.isEmpty(largeUrl)) {
                    BlogRequestModel model = (BlogRequestModel) mRequestModelList.get(request.getGroupId());
                    BlogItem item;
                    // Fills the first image item (source type 1) that has no URLs yet. Only one
                    // request per model is in flight, so replies arrive in upload order and fill
                    // the items in that order.
                    for (int i = 0; i < model.mBlogItems.size(); i++) {
                        item = model.mBlogItems.get(i);
                        if (item.mSourceType == 1 && !item.mIsContainLargeAndMainUrl) {
                            item.mLargeUrl = largeUrl;
                            item.mMainUrl = mainUrl;
                            item.mImageLargeWidth = largeWidth;
                            item.mImageLargeHeight = largeHeight;
                            item.mIsContainLargeAndMainUrl = true;
                            break;
                        }
                    }
                }
            }
            // 回应成功，完成之后的处理信息方案
            if (request != null && request.getRequestType() == 12) {
                long groupId2 = request.getGroupId();
                if (mRequestModelList.containsKey(groupId2)) {
                    BlogRequestModel model = (BlogRequestModel) mRequestModelList.get(groupId2);
                    // Blog type 12 finishes on its reply: status 3, notification, cleanup and
                    // removal through dealSuccess, then the latest draft is cleared if it belongs
                    // to the current user.
                    model.setSendStatus(3);
                    dealSuccess(model, groupId2);

                    // 清除当前用户最近保存的日志草稿
                    String latestNull = SettingManager.getInstance().getLatestBlogDraftString();
                    if (!TextUtils.isEmpty(latestNull)) {
                        try {
                            // The draft is read as a JSON array whose first object has userId. A
                            // draft that does not parse is cleared as well.
                            JSONArray jsonArray = new JSONArray(latestNull);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            long userId = jsonObject.getLong("userId");
                            if (Variables.user_id == userId) {
                                SettingManager.getInstance().setLatestBlogDraftString(null);
                            }
                        } catch (JSONException e) {
                            SettingManager.getInstance().setLatestBlogDraftString(null);
                            e.printStackTrace();
                        }
                    }
                }
            }

            //	把弹出无网络信息的保护交给当前正在发送的Model的第一个请求
            if (request.isShowNoNetToast()) {
                // The walk uses a snapshot taken under the read lock, so no model monitor is taken
                // while the lock is held.
                Vector<BaseRequestModel> snapshot = getRequestModelList();
                // Gives the flag to the head request of the first model at status 1. The loop
                // stops at that model even if it has no requests left.
                for (int i = 0; i < snapshot.size(); i++) {
                    {
                        BaseRequestModel m = snapshot.get(i);
                        synchronized (m) {
                            if (m.getSendStatus() == 1) {
                                if (m.getRequestList().size() > 0) {
                                    BaseRequest objRequest = (BaseRequest) m.getRequestList().get(0);
                                    objRequest.setIsShowNoNetToast(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            long groupId2 = request.getGroupId();
            // Held so that the lookup and dealSuccessModel do not run while an id is being
            // removed.
            RequestListlock.readLock().lock();
            if (mRequestModelList.containsKey(groupId2)) {
                BaseRequestModel newModel = mRequestModelList.get(groupId2);
                newModel.dealSuccessModel();
            }
            RequestListlock.readLock().unlock();

            // "1" marks success, next to the "2:" and "4:" error tags set above.
            request.setResult("1");
            Methods.logInfo(TAG, "result = 1");
            // 成功只需要把Request删掉就ok，只是在response回传的时候再检查Model还有没有Request没发送。
            removeQueuedRequest(request);
        }
   }

    /**
     * Posts or refreshes the group's notification with id (int) groupId, reusing the model's
     * RemoteViews and Notification. The model's bitmap is shown if present; otherwise the fail
     * icon for status 2 and the sending icon for any other status. The time text uses "yy-MM-dd
     * HH:mm". Tapping sends a broadcast to QueueBroadcastReceiver.
     */
    private final void showNotification(BaseRequestModel<?> model) {
        if (model == null) {
            return;
        }
        Context context = RenrenApplication.getContext();
        int nId = (int) model.getGroupId();
        String message = model.getMessageForNotification();
        int status = model.getSendStatus();
        Methods.logInfo(TAG, ">>showNotification() " + message + "send status : " + model.getSendStatus());
        Bitmap bitmap = model.getBitmapForNotification();
        Intent queueIntent = new Intent(context, QueueBroadcastReceiver.class);
        // && binds tighter than ||, so this reads (status 3 and no share) or status 5. For
        // example, status 3 with a pending share gives isSendSuccess false.
        if (model.getSendStatus() == 3 && !model.hasShareTask() || model.getSendStatus() == 5) {
            queueIntent.putExtra("isSendSuccess", true);
        } else {
            queueIntent.putExtra("isSendSuccess", false);
        }
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        String formatTime = sdf.format(time);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = model.getRemoteViews();
        Notification notification = model.getNotification();
        if (bitmap != null) {
            contentView.setImageViewBitmap(R.id.notification_image, bitmap);
        } else {
            if (status == 2) {
                contentView.setImageViewResource(R.id.notification_image, R.drawable.v_5_6_notify_fail_3_);
            } else {
                contentView.setImageViewResource(R.id.notification_image, R.drawable.v_5_6_notify_sending_3_);
            }
        }
        contentView.setTextViewText(R.id.notification_message, message);
        contentView.setTextViewText(R.id.notification_time, formatTime);
        notification.tickerText = message;

        queueIntent.putExtra("id", nId);
        queueIntent.setAction("com.meltavex.android.QUEUE_NOTIFICATION");
        queueIntent.setFlags(0);
        // The request code is nId, so each queue notification has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces only that group's extras "id" and "isSendSuccess".
        notification.contentIntent = PendingIntent.getBroadcast(context, nId, queueIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // A failed notify is logged and not rethrown, so the upload flow goes on.
            notificationManager.notify(nId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }
        // Again read as (3 and no share) or 5 or (4 and no share). For these statuses the model's
        // alert time is cancelled after posting.
        if (model.getSendStatus() == 3 && !model.hasShareTask() || model.getSendStatus() == 5 || model.getSendStatus() == 4 && !model.hasShareTask()) {
            model.cancalNotificationAlertTime();
        }

    }

    /**
     * 取消指定Id的Notification
     *
     * @param groupId Notification对应的id
     */
    public final void cancelNotification(Integer groupId) {
        NotificationManager mn = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (groupId != null) {
            mn.cancel(groupId);
        } else {
            if (mRequestIdList.size() > 0) {
                for (long temp : mRequestIdList) {
                    mn.cancel((int) temp);
                }
            }
        }
    }

    /**
     * Decodes a small preview in two passes: the first reads only the bounds, the second decodes
     * with a sample size. The target is 60dp; at density 2.0 that is 120 px. Integer division runs
     * before Math.ceil, so a 1000x3000 image gives 8 and 25, and inSampleSize becomes 25. Returns
     * null for a null path, a missing file or any error.
     */
    public static final Bitmap getBitmapForPreview(Context context, String path) {
        if (path == null) {
            return null;
        }

        // 先读取图片尺寸，再按缩略图大小采样解码
        InputStream imgStream = null;
        try {
            File file = null;
            if ((file = new File(path)) != null && file.exists()) {
                Uri uri = Uri.parse("file://" + path);
                imgStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds true, only outWidth and outHeight are filled, and no
                // pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imgStream, null, options);
                Methods.closeQuietly(imgStream);
                float dpi = context.getResources().getDisplayMetrics().density;
                int targetWidth = (int) ((60) * dpi + 0.5f);
                int targetHeight = (int) ((60) * dpi + 0.5f);
                double scaleWidth = Math.ceil(options.outWidth / (targetWidth));
                double scaleHeight = Math.ceil(options.outHeight / (targetHeight));
                if (scaleWidth > 1 || scaleHeight > 1) {
                    if (scaleWidth > scaleHeight) {
                        options.inSampleSize = (int) scaleWidth;
                    } else {
                        options.inSampleSize = (int) scaleHeight;
                    }
                }
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // The first stream was consumed by the bounds pass, so it is opened again for the
                // real decode.
                imgStream = context.getContentResolver().openInputStream(uri);
                // The Rect argument of decodeStream is the outPadding output, so it receives
                // padding and does not crop the image.
                Bitmap bitmap = BitmapFactory.decodeStream(imgStream, new Rect(0, 0, targetWidth, targetHeight), options);
                Methods.closeQuietly(imgStream);
                return bitmap;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        } finally {
            if (imgStream != null) {
                Methods.closeQuietly(imgStream);
            }
        }

        return null;
    }

    /**
     * Copies each element of the array as a string, in order; a JSONException from getString goes
     * to the caller.
     */
    private ArrayList<String> parseJsonArray(JSONArray jsonArray) throws JSONException {
        ArrayList<String> stringArray = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray.add(jsonArray.getString(i));
        }
        return stringArray;
    }

    /**
     * Restores stored requests only when the queue is empty. It clears both collections, then
     * loads six DAO kinds in a fixed order: status set, forward, share, share link, photo groups,
     * blogs. Queue order follows that order. A missing DAO is logged and the rest still load.
     * Nothing is sent here, because recovery adds with isSkipResend true.
     */
    public void recoverFromDAO() {
        Methods.logInfo("QueueTest", "-----------------recoverFromDAO()----------");
        Application context = RenrenApplication.getContext();
        // Any queued model means the in-memory state is current, so stored copies are not loaded
        // over it.
        if (getQueueSize() > 0) {// Queue 不为空,不需要执行数据库恢复
            return;
        }
        RequestListlock.writeLock().lock();
        mRequestModelList.clear();
        mRequestIdList.clear();
        RequestListlock.writeLock().unlock();

        // 状态的dao
        Vector<StatusSetRequestModel> models = new Vector<StatusSetRequestModel>();
        try {
            models = ((QueueStatusSetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_SET)).getRequestStatusSetItems(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        if (models != null) {
            for (StatusSetRequestModel model : models) {
                recoverRequestsIntoQueue(model);
            }
        }

        // 转发的dao
        Vector<StatusForwardRequestModel> forwardModels = new Vector<StatusForwardRequestModel>();
        try {
            forwardModels = ((QueueStatusForwardDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_FORWARD)).getQueueStatusForwardItems(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        if (forwardModels != null) {
            for (StatusForwardRequestModel forwardModel : forwardModels) {
                recoverRequestsIntoQueue(forwardModel);
            }
        }

        // 分享
        Vector<ShareRequestModel> shareModels = new Vector<ShareRequestModel>();
        try {
            shareModels = ((QueueShareDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE)).getQueueShareItems(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        if (shareModels != null) {
            for (ShareRequestModel shareModel : shareModels) {
                recoverRequestsIntoQueue(shareModel);
            }
        }

        // 链接分享
        Vector<ShareLinkRequestModel> shareLinkModels = new Vector<ShareLinkRequestModel>();
        try {
            shareLinkModels = ((QueueShareLinkDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE_LINK)).getQueueShareLinkItems(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        if (shareLinkModels != null) {
            for (ShareLinkRequestModel shareLinkModel : shareLinkModels) {
                recoverRequestsIntoQueue(shareLinkModel);
            }
        }

        // 照片上传
        Vector<GroupRequestModel> groupModels = new Vector<GroupRequestModel>();
        try {
            groupModels = ((QueueGroupDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP)).getQueueGroupItems(context);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
        if (groupModels != null) {
            for (GroupRequestModel groupModel : groupModels) {
                recoverRequestsIntoQueue(groupModel);
            }
        }

        // 日志
        Vector<AddBlogRequestModel> blogModels = new Vector<AddBlogRequestModel>();
        try {
            blogModels = ((QueueAddBlogDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_ADD_BLOG)).getAddBlogModels(context);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        if (blogModels != null) {
            for (AddBlogRequestModel addBlogModel : blogModels) {
                recoverRequestsIntoQueue(addBlogModel);
            }
        }
    }

    /**
     * Re-parses the stored requests against the shared QueueResponse. A model saved while at
     * status 1 was in flight, so it becomes 2 and sendQueuedRequests can resend it. A model is
     * queued unless it is finished with no share pending.
     */
    public void recoverRequestsIntoQueue(BaseRequestModel<?> model) {
        if (model != null) {
            model.parseQueuedRequst(QueueCommend.getInstance().getQueueResponse());
        }
        if (model.getSendStatus() == 1) {
            model.setSendStatus(2);
        }
        // Read as (status not 3) or (status 3 with a share pending). For example, a finished photo
        // upload still waiting for its share is queued so its dialog can open later.
        if (model.getRequestList() != null && (model.getSendStatus() != 3 || model.getSendStatus() == 3
                && model.hasShareTask())) {
            QueueCommend.getInstance().addQueuedRequest(model, true);
        }
    }

    /**
     * Runs one second later on the main thread. The request list is always cleared. With
     * isClearDB, the alert time, image cache, stored rows and group entries are cleared too. The
     * delay lets callers such as dealSuccess post their notification and report their events from
     * the model before it is emptied.
     */
    private void clearAllRelativeData(final BaseRequestModel model, final boolean isClearDB) {
        Methods.logInfo(TAG, "ThreadId : " + Thread.currentThread().getId() + "    >> clearAllRelativeData() isClearDAO = " + isClearDB);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                model.getRequestList().clear();
                if (isClearDB) {
                    model.cancalNotificationAlertTime();
                    model.clearImgCacheAndDAO();
                    model.removeByGroupId(model.getGroupId());
                }
            }
        }, 1000);
    }

    /**
     * Types 28, 29, 31, 32, 33 and 34 send their events to the two group listeners instead of the
     * feed listener.
     */
    private boolean isGroupRequest(BaseRequestModel model) {
        return (28 == model.getRequestType() || 34 == model.getRequestType()
                || 29 == model.getRequestType() || 31 == model.getRequestType()
                || 32 == model.getRequestType() || 33 == model.getRequestType());
    }

    /**
     * Event codes used only inside this class to choose the listener callback in notifyListener.
     */
    private static final int ACTION_ADD = 6;
    private static final int ACTION_START = 7;
    private static final int ACTION_SUCCESS = 8;
    private static final int ACTION_FAIL = 9;
    private static final int ACTION_DROP = 16;

    /**
     * Group types notify both group listeners. Other models notify the feed listener only when
     * isShareOpration() is true. ACTION_ADD also requires resend to be enabled. refreshData runs
     * after every call, even for an unknown action.
     */
    private void notifyListener(BaseRequestModel model, int action) {
        switch (action) {
            case ACTION_SUCCESS:
                if (isGroupRequest(model)) {
                    if (mNewGroupFeedStatusListener != null) {
                        mNewGroupFeedStatusListener.onSuccess(model);
                    }
                    if (mGroupCoverPhotoStatusListener != null) {
                        mGroupCoverPhotoStatusListener.onSuccess(model);
                    }
                } else {
                    if (model.isShareOpration() && mNewFeedStatusListener != null) {
                        mNewFeedStatusListener.onSuccess(model);
                    }
                }
                break;
            case ACTION_START:
                if (isGroupRequest(model)) {
                    if (mNewGroupFeedStatusListener != null) {
                        mNewGroupFeedStatusListener.onStart(model);
                    }
                    if (mGroupCoverPhotoStatusListener != null) {
                        mGroupCoverPhotoStatusListener.onStart(model);
                    }
                } else {
                    if (model.isShareOpration() && mNewFeedStatusListener != null) {
                        mNewFeedStatusListener.onStart(model);
                    }
                }
                break;
            case ACTION_ADD:
                if (isGroupRequest(model)) {
                    if (mNewGroupFeedStatusListener != null && model.isResendEnable()) {
                        mNewGroupFeedStatusListener.onAdd(model);
                    }

                    if (mGroupCoverPhotoStatusListener != null && model.isResendEnable()) {
                        mGroupCoverPhotoStatusListener.onAdd(model);
                    }

                } else {
                    if (model.isShareOpration() && mNewFeedStatusListener != null && model.isResendEnable()) {
                        mNewFeedStatusListener.onAdd(model);
                    }
                }

                break;
            case ACTION_FAIL:
                if (isGroupRequest(model)) {
                    if (mNewGroupFeedStatusListener != null) {
                        mNewGroupFeedStatusListener.onFailed(model);
                    }
                    if (mGroupCoverPhotoStatusListener != null) {
                        mGroupCoverPhotoStatusListener.onFailed(model);
                    }
                } else {
                    if (model.isShareOpration() && mNewFeedStatusListener != null) {
                        mNewFeedStatusListener.onFailed(model);
                    }
                }

                break;
            case ACTION_DROP:
                if (isGroupRequest(model)) {
                    if (mNewGroupFeedStatusListener != null) {
                        mNewGroupFeedStatusListener.onDrop(model);
                    }
                    if (mGroupCoverPhotoStatusListener != null) {
                        mGroupCoverPhotoStatusListener.onDrop(model);
                    }
                } else {
                    if (model.isShareOpration() && mNewFeedStatusListener != null) {
                        mNewFeedStatusListener.onDrop(model);
                    }
                }
                break;
            default:
                break;
        }
        QueueDataHelper.getInstance().refreshData();
    }

    /**
     * Only type 11 models have a final step here, the blog publish; other types do nothing.
     */
    private final void removeGroupRequest(final long groupId) {
        if (mRequestModelList.containsKey(groupId)) {
            BaseRequestModel model = mRequestModelList.get(groupId);
            synchronized (model) {
                if (model.getRequestType() == 11) {
                    sendAllBlog((BlogRequestModel) model, groupId);
                }
            }
        }
    }

    /**
     * Status 3 is set before the request goes out, so sendGroupRequest's final-step check (status
     * not 3) does not start a second publish while this one is pending. On success it marks stamps
     * and filters, finishes through dealSuccess and clears the user's draft. On failure it marks
     * status 2, and codes 31115 or 10 disable resend.
     */
    private void sendAllBlog(final BlogRequestModel model, final long groupId) {
        model.setSendStatus(3);
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        model.setSendStatus(3);
                        processVipStampAndFilter(model);
                        dealSuccess(model, groupId);

                        // 清除当前用户最近保存的日志草稿
                        String latestNull = SettingManager.getInstance().getLatestBlogDraftString();
                        if (!TextUtils.isEmpty(latestNull)) {
                            try {
                                JSONArray jsonArray = new JSONArray(latestNull);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                long userId = jsonObject.getLong("userId");
                                if (Variables.user_id == userId) {
                                    SettingManager.getInstance().setLatestBlogDraftString(null);
                                }
                            } catch (JSONException e) {
                                SettingManager.getInstance().setLatestBlogDraftString(null);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        model.setSendStatus(2);
                        notifyListener(model, ACTION_FAIL);
                        showNotification(model);
                        Methods.showToast(result.getString("msg"), true);
                        int code = (int) result.getNum("code");
                        if (code == 31115 || code == 10) {
                            model.setResendEnable(false);
                        }
                    }
                }
            }
        };
        // Main privacy on maps to 99 and off maps to 0.
        int privacy = SettingManager.getInstance().getMainPrivacy() ? 99 : 0;
        ServiceProvider.sendBlog(model, privacy, iNetResponse);
    }

    /**
     * Set on a model to see each raw upload reply for that model; response() calls it before its
     * own error or success handling.
     */
    public interface OnResponseListener {

        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> model);
    }


}
