/*
 * Keeps an in-memory queue of photo-with-voice and voice-only upload requests, records each
 * request's send status in a DAO, and moves each request through upload, response parsing, status
 * notifications and optional third-party sharing. Requests come in through addQueueRequest or
 * recoverFromDAO, which rebuilds signed multipart requests from stored rows. sendQueuedRequests
 * hands requests in wait or failed state to Net_TaskManager, and Net_TaskManager calls
 * updataMessage back with the response. The response is decoded and parsed, the image and voice
 * urls are saved, a status notification is posted, and the request is then either removed or shown
 * in a share dialog that is serialized through QueueCommend.shareLock. mRequestDataMap and
 * mRequestIdList are shared state that RequestListlock keeps in step, and status events reach the
 * optional SoundFateFeedListener through notifyListener, which also refreshes QueueDataHelper.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueSoundPhotoDAO;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.queue.QueueBroadcastReceiver;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueDataHelper;
import com.obvadex.renren.android.queue.ThirdSharePhotoDialog;
import com.obvadex.renren.android.service.GetVoiceIdReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// 语音/图片上传队列管理
public class SoundQueueHelper implements NetMessageUpdata {

    /**
     * Status codes are stored on each Http_RequestData and in the DAO, and useNotificationManager
     * and notifyListener switch on them. WAIT and FAILED are the states sendQueuedRequests uploads
     * again when resend is enabled. SUCCESS with a pending share task, and SHARE_FAILED, are the
     * states it sends back to sharing.
     */
    public static final int SEND_STATUS_WAIT = 1;
    public static final int SEND_STATUS_UPLOADING = 2;
    public static final int SEND_STATUS_SUCCESS = 3; // 上传成功
    public static final int SEND_STATUS_FAILED = 4; // 上传失败
    public static final int SEND_STATUS_DROP = 5;   //Drop
    public static final int SEND_STATUS_SHARE_FAILED = 6;
    public static final int SEND_STATUS_SHARE_SUCCESS = 7;

    /**
     * Singleton created on the first getInstance call and reused after that.
     */
    public static SoundQueueHelper mSoundQueueHelper;

    private Context mContext;
    private Handler mHandler;
    private boolean isDebug = false;

    /**
     * These are resource ids, compared only with the Message.what of a response in updataMessage
     * when it works out mIsSoundPicNotification.
     */
    private final int UPLOAD_PIC = R.id.sound_queue_upload_pic;
    private final int UPLOAD_SOUND = R.id.sound_queue_upload_sound;
    /**
     * These are the Message.what values that generateHttpRequestData sets: 10 for a photo upload
     * and 20 for a voice-only upload. Only 20 makes parserJson broadcast the returned voice id.
     */
    private final int uploadPic = 10;
    private final int uploadSound = 20;

    /**
     * Ids of requests handed to the network layer, stored as decimal strings built with "" + id.
     * Lookups and removals must use that same string form.
     */
    private ArrayList<String> mSendingIdList;

    /**
     * Held around updates that touch both mRequestDataMap and mRequestIdList, so the map and the
     * ordered id list always hold the same ids; the map is also wrapped as a synchronized map for
     * single calls.
     */
    private ReentrantReadWriteLock RequestListlock = new ReentrantReadWriteLock();
    private final String TAG = "SoundQueueHelperLog";
    private Net_TaskManager mNetTaskManager;
    /**
     * Assigned to errstr in updataMessage. The success branch also requires responseCode 3, so
     * which branch runs does not depend on these values.
     */
    private String Neterrstr;
    private String Net_Closestr;

    private SoundFateFeedListener mSoundFakeFeedListener = null;
    /**
     * Maps request id to request data. mRequestIdList holds the same ids in queue order and is the
     * collection the queue walks.
     */
    private Map<Long, Http_RequestData> mRequestDataMap;
    private ArrayList<Long> mRequestIdList;

    /**
     * isDebug is set to true here, which makes parserJson toast the error JSON. The main-looper
     * handler runs the delayed notification cancels.
     */
    private SoundQueueHelper() {
        isDebug = true;
        mRequestDataMap = Collections.synchronizedMap(new LinkedHashMap<Long, Http_RequestData>());
        mRequestIdList = new ArrayList<>();
        mSendingIdList = new ArrayList<>();
        mContext = RenrenApplication.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the single instance and builds it on the first call, taking the application context
     * from RenrenApplication.
     */
    public static final SoundQueueHelper getInstance() {
        if (mSoundQueueHelper == null) {
            mSoundQueueHelper = new SoundQueueHelper();
        }
        return mSoundQueueHelper;
    }


    /**
     * Inserts the request only when its id is not already queued, so a duplicate skips the insert
     * and the onAdd callback. Every call still runs sendQueuedRequests, so adding a request also
     * retries any other waiting or failed ones.
     */
    public void addQueueRequest(Http_RequestData request) {
        long id = request.getRequestId();
        if (!mRequestDataMap.containsKey(id)) {
            RequestListlock.writeLock().lock();
            mRequestDataMap.put(id, request);
            mRequestIdList.add(id);
            RequestListlock.writeLock().unlock();
            // The SHARE_FAILED code here only selects onAdd in notifyListener. The request's own
            // status is left as it is.
            notifyListener(request, SEND_STATUS_SHARE_FAILED);
            Methods.logInfo(TAG, "add PicPath = " + printPicPath(request));
        }
        //check request whether is avaliable for starting to aupload
        sendQueuedRequests();
    }

    //this method may consume a long time, his method should be not called on main thread
    public final Vector<Http_RequestData> getSoundRequestList() {
        // Copies the queue into a new Vector in queue order under the read lock and skips ids that
        // have no map entry. Callers can iterate the copy while the queue changes.
        Vector<Http_RequestData> localList = new Vector<>();
        RequestListlock.readLock().lock();
        for (int i = 0; i < mRequestIdList.size(); i++) {
            long id = mRequestIdList.get(i);
            Http_RequestData data = mRequestDataMap.get(id);
            if (data != null) {
                localList.add(data);
            }
        }
        RequestListlock.readLock().unlock();
        return localList;
    }

    /**
     * Returns the live id list, not a copy, so the caller sees later additions and removals.
     */
    public final ArrayList<Long> getSoundRequestIdList(){
        return mRequestIdList;
    }

    public int getSoundQueueSize() {
        return mRequestIdList.size();
    }

    /**
     * Returns null when the id is not in the queued id list, even if the map still held it.
     */
    public final Http_RequestData getHttpRequestDataById(long id) {
        Http_RequestData data = null;
        RequestListlock.readLock().lock();
        if (mRequestIdList.contains(id)) {
            data = mRequestDataMap.get(id);
        }
        RequestListlock.readLock().unlock();
        return data;
    }

    //check request whether is avaliable for starting to aupload
    public void sendQueuedRequests() {
        // Re-reads the list size on every pass and locks only around each map lookup, so ids added
        // during the loop are also visited. Because && binds tighter than ||, a request is
        // re-shared when it is (SUCCESS and has a share task) or SHARE_FAILED. For example, status
        // 3 with no share task does nothing, while status 6 is re-shared whatever its share flags
        // are.
        for (int i = 0; i < mRequestIdList.size(); i++) {
            long id = mRequestIdList.get(i);
            Http_RequestData data;
            RequestListlock.readLock().lock();
            data = mRequestDataMap.get(id);
            RequestListlock.readLock().unlock();
            if (data != null) {
                if (data.isResendEnable()
                        && ((data.getSendStatus() == SEND_STATUS_WAIT) || (data.getSendStatus() == SEND_STATUS_FAILED))) {
                    sendSoundRequest(id);
                } else if ((data.getSendStatus() == SEND_STATUS_SUCCESS) && data.getSoundPicData().hasShareTask()
                        ||(data.getSendStatus() == SEND_STATUS_SHARE_FAILED)) {
                    // 上传成功，但未结束分享的任务,重启分享
                    shareSoundPhotoToThird(id, data.getSoundPicData());
                }
            }
        }
    }

    /**
     * Marks the request UPLOADING under the write lock unless it already is, so a request already
     * in flight is not submitted twice when sendQueuedRequests runs again; sendData stays null in
     * that case and nothing is sent. The notification and the network call run after the lock is
     * released.
     */
    public void sendSoundRequest(long id) {
        if (mNetTaskManager == null) {
            mNetTaskManager = Net_TaskManager.GetInstance(mContext);
        }
        Http_RequestData sendData = null;
        RequestListlock.writeLock().lock();
        if (mRequestDataMap.containsKey(id)) {
            Http_RequestData data = mRequestDataMap.get(id);
            if (data.getSendStatus() != SEND_STATUS_UPLOADING) {
                data.setSendStatus(SEND_STATUS_UPLOADING);
                if(!mSendingIdList.contains("" + id)){
                    mSendingIdList.add("" + id);
                }
                Methods.logInfo(TAG, " send PicPath = " + printPicPath(data));
                sendData = data;
            }
        }
        RequestListlock.writeLock().unlock();

        if (sendData != null) {
            // Sets UPLOADING again through useNotificationManager, which also writes it to the DAO
            // and fires onStart.
            useNotificationManager(sendData, SEND_STATUS_UPLOADING, id);
            if (mNetTaskManager == null) {
                mNetTaskManager = Net_TaskManager.GetInstance(RenrenApplication.getContext());
            }
            // Net_TaskManager reports the result back through updataMessage on this object.
            this.mNetTaskManager.AddHttpRequst(SoundQueueHelper.this, sendData);
        }
    }

    /**
     * For a queued id it marks the request DROP, takes it out of both collections, writes DROP to
     * the DAO and then deletes the DAO row, fires onDrop and frees the cached data and local
     * picture file. For an id that is not queued it still updates and deletes the stored row, so a
     * persisted entry alone can be dropped. No notification is cancelled here.
     */
    public void dropOneSoundRequest(final long id) {
        if (mRequestDataMap == null) {
            return;
        }
        if (mRequestDataMap.containsKey(id)) {
            final Http_RequestData data = mRequestDataMap.get(id);
            if (data.getSendStatus() == SEND_STATUS_UPLOADING) {
                // mSendingIdList holds string ids, so the id is removed in its "" + id form.
                mSendingIdList.remove("" + id);
            }
            data.setSendStatus(SEND_STATUS_DROP);
            RequestListlock.writeLock().lock();
            mRequestDataMap.remove(id);
            // A long argument cannot widen to int, so it is boxed and remove(Object) runs. This
            // removes the element equal to id instead of treating id as an index.
            mRequestIdList.remove(id);
            RequestListlock.writeLock().unlock();
            updateSendStatusInDAO(id, SEND_STATUS_DROP);
            notifyListener(data, SEND_STATUS_DROP);
            removeOnSoundReqeustFromDAO(id);
            clearCache(data);
        } else {
            updateSendStatusInDAO(id, SEND_STATUS_DROP);
            removeOnSoundReqeustFromDAO(id);
        }
    }

    /**
     * Removes the map entry and the id from mRequestIdList.
     */
    private void removeSoundRequest(long id, boolean clearCache) {
        // Does nothing when the id is not mapped. Success, share-dialog close and removeAllRequest
        // call it; passing clearCache true also deletes the DAO row and frees the data and picture
        // file.
        Methods.logInfo(TAG, ">> removeSoundRequest 发送成功后删除任务 request Id = " + id);
        Http_RequestData data = null;
        if (this.mRequestDataMap.containsKey(id)) {
            data = mRequestDataMap.get(id);
            RequestListlock.writeLock().lock();
            mRequestDataMap.remove(id);
            mRequestIdList.remove(id);
            RequestListlock.writeLock().unlock();
            // Refreshes the queue view so it stops showing the removed entry.
            QueueDataHelper.getInstance().refreshData();
            if (clearCache) {
                removeOnSoundReqeustFromDAO(id);
                clearCache(data);
            }
        }
    }

    /**
     * Stores the uploaded image url and photo id on the persisted row for this request. A missing
     * DAO is only logged.
     */
    private void updateImageUrlByRequestId(long requestId, String imageUrl, long photoId) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.updateImageUrlByRequestId(mContext, requestId, imageUrl, photoId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the uploaded voice url on the persisted row. A missing DAO is only logged.
     */
    private void updateSoundUrlByRequestId(long requestId, String soundUrl) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.updateSoundUrlByRequestId(mContext, requestId, soundUrl);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除队列中的所有数据
     *
     * @param isClearDao true: 同时清空DAO数据
     */
    public void removeAllRequest(boolean isClearDao) {
        // For each queued request it cancels the notification, marks DROP in memory and in the
        // DAO, fires onDrop, removes the entry and destroys its data. It then clears both
        // collections and, when isClearDao is true, clears the stored queue. Any Throwable is
        // logged instead of being thrown.
        try {
            if (mRequestDataMap != null) {
                // Iterates a copy because removeSoundRequest removes ids from mRequestIdList
                // during the loop.
                for (Long id : new ArrayList<>(mRequestIdList)) {
                    Http_RequestData data = mRequestDataMap.get(id);
                    if (data != null) {
                        long objectId = data.getRequestId();
                        // The same int truncation used when the notification was posted, so the
                        // matching notification is cancelled.
                        cancelNotification((int) objectId);
                        data.setSendStatus(SEND_STATUS_DROP);
                        updateSendStatusInDAO(objectId, SEND_STATUS_DROP);
                        notifyListener(data, SEND_STATUS_DROP);
                        removeSoundRequest(objectId, isClearDao);
                        data.getSoundPicData().Destroy();
                    }
                }
                RequestListlock.writeLock().lock();
                mRequestDataMap.clear();
                mRequestIdList.clear();
                RequestListlock.writeLock().unlock();
                if (isClearDao) {
                    clearSoundReqeustFromDAO(Variables.user_id);
                }
            } else {
                if (isClearDao) {
                    // With no in-memory map, only the stored rows are marked DROP and cleared.
                    updateSendStatusinDAOByUserId(SEND_STATUS_DROP);
                    clearSoundReqeustFromDAO(Variables.user_id);
                }
            }
            // Event -1 falls into the default case of notifyListener, so no listener callback
            // fires; only QueueDataHelper is refreshed.
            notifyListener(null, -1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Methods.logThrowableOnFile(throwable);
        }
    }

    /**
     * A null id cancels one notification for each queued id, each truncated to int the same way as
     * when it was posted.
     */
    public void cancelNotification(Integer notifiId) {
        NotificationManager manager = (NotificationManager) RenrenApplication.getContext().getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notifiId != null) {
            manager.cancel(notifiId);
        } else {
            if (mRequestIdList.size() > 0) {
                for (Long id : mRequestIdList) {
                    manager.cancel((int) id.longValue());
                }
            }
        }
    }

    /**
     * Sets the given status in memory and in the DAO, replaces any earlier notification for the
     * request, and fires the listener for UPLOADING, SUCCESS, FAILED and DROP. Photo wording is
     * used when the request has a non-empty picture path, otherwise voice wording.
     */
    private void useNotificationManager(Http_RequestData mRequestData, int sendStatus, final long id) {
        Methods.logInfo(TAG, ">> userNotification PicPath = " + printPicPath(mRequestData));
        Bitmap mLargeIcon = null;
        CharSequence mContentText = null;
        int iconId = 0;
        boolean isPhotoNotification = false;
        if (mRequestData != null) {
            Sound_Pic_Data sounddata = mRequestData.getSoundPicData();
            if (sounddata != null && sounddata.getPicPath() != null && !TextUtils.isEmpty(sounddata.getPicPath())) {
                isPhotoNotification = true;
            }
        }

        // 同步更新内存与DAO中的发送状态
        mRequestData.setSendStatus(sendStatus);
        updateSendStatusInDAO(id, sendStatus);
        // The notification id is the request id cast to int, which keeps only the low 32 bits. For
        // example, request id 4294967297 (2^32 + 1) gives notifiID 1.
        final int notifiID = (int) mRequestData.mRequestId;
        NotificationManager manager = (NotificationManager) mContext.getSystemService
                (Context.NOTIFICATION_SERVICE);
        // Cancels the old notification first, so each status change replaces the earlier one for
        // the same id.
        manager.cancel(notifiID);
        // Only SUCCESS schedules an automatic cancel, 5000 ms later.
        cancelNotifiAlertTime(sendStatus == SEND_STATUS_SUCCESS, notifiID);
        switch (sendStatus) {
            case SEND_STATUS_WAIT:
                break;
            case SEND_STATUS_UPLOADING:
                if (isPhotoNotification) {
                    mContentText = mContext.getResources().getString(R.string.sound56_uploadnotify_ing);
                } else {
                    mContentText = mContext.getResources().getString(R.string.sound56_upload_sound_notify_ing);
                }
                mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v_5_6_notify_sending_3_);
                iconId = R.drawable.v_5_6_notify_sending_3_small;
                notifyListener(mRequestData, SEND_STATUS_UPLOADING);
                break;
            case SEND_STATUS_SUCCESS:
                if (isPhotoNotification) {
                    mContentText = mContext.getResources().getString(R.string.sound56_uploadnotify_sucess);
                } else {
                    mContentText = mContext.getResources().getString(R.string.sound56_upload_sound_notify_sucess);
                }
                mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v_5_6_notify_sucess_3_);
                iconId = R.drawable.v_5_6_notify_sucess_3_small;
                notifyListener(mRequestData, SEND_STATUS_SUCCESS);
                break;
            case SEND_STATUS_FAILED:
                if (isPhotoNotification) {
                    mContentText = mContext.getResources().getString(R.string.sound56_uploadnotify_fail);
                } else {
                    mContentText = mContext.getResources().getString(R.string.sound56_upload_sound_notify_fail);
                }
                mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v_5_6_notify_fail_3_);
                iconId = R.drawable.v_5_6_notify_fail_3_small;
                notifyListener(mRequestData, SEND_STATUS_FAILED);
                break;
            // The share statuses change only the text and icon. notifyListener is not called, and
            // text is set only for photo requests.
            case SEND_STATUS_SHARE_FAILED:
                if (isPhotoNotification) {
                    mContentText = mContext.getResources().getString(R.string.sound56_uploadnotify_share_fail);
                }
                mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v_5_6_notify_fail_3_);
                iconId = R.drawable.v_5_6_notify_fail_3_small;
                break;
            case SEND_STATUS_SHARE_SUCCESS:
                if (isPhotoNotification) {
                    mContentText = mContext.getResources().getString(R.string.sound56_uploadnotify_share_success);
                }
                mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.v_5_6_notify_sucess_3_);
                iconId = R.drawable.v_5_6_notify_sucess_3_small;
                break;
            case SEND_STATUS_DROP:
                // DROP removes the notification for this id and fires onDrop.
                cancelNotification((int) id);
                notifyListener(mRequestData, SEND_STATUS_DROP);
                break;
            default:
                break;
        }


        PendingIntent contentIntent = null;
        CharSequence contentTitle = mContext.getResources().getString(R.string.widget_name);

        long when = System.currentTimeMillis();
        // A tap sends a broadcast to QueueBroadcastReceiver. With request code 0 and
        // FLAG_UPDATE_CURRENT, all these notifications share one PendingIntent, whose
        // isSendSuccess extra is replaced by the most recently posted status.
        Intent notificationIntent = new Intent(mContext, QueueBroadcastReceiver.class);
        if (sendStatus == SEND_STATUS_SUCCESS) {
            notificationIntent.putExtra("isSendSuccess", true);
        } else {
            notificationIntent.putExtra("isSendSuccess", false);
        }
        contentIntent = PendingIntent.getBroadcast(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(
                iconId).setTicker(mContentText).setWhen(when).setAutoCancel(true).setContentIntent(contentIntent).setContentTitle(
                contentTitle).setContentText(mContentText);
        if (mLargeIcon != null) {
            notificationBuilder.setLargeIcon(mLargeIcon);
        }
        // Builds the Notification from the builder, with the large icon added only when one was
        // decoded.
        Notification notification = notificationBuilder.getNotification();
        manager.notify(notifiID, notification);
    }

    /**
     * Writes the status of one request row. A missing DAO is only logged.
     */
    private void updateSendStatusInDAO(long requestId, int sendStatus) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.updateSendStatusByRequestId(mContext, requestId, sendStatus);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only the status. Which rows change is decided by the DAO method.
     */
    private void updateSendStatusinDAOByUserId(int sendStatus) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.updateSendStatusByUserId(mContext, sendStatus);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-success calls return at once. For success it cancels the notification 5 s later on the
     * main looper. If a newer notification was posted under the same id before then, that one is
     * removed too.
     */
    private void cancelNotifiAlertTime(boolean isSuccess, final int notiID) {
        if (!isSuccess) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) RenrenApplication.getContext().getSystemService
                        (Context.NOTIFICATION_SERVICE);
                manager.cancel(notiID);
            }
        }, 5000);
    }


    /**
     * Network callback for a finished request. userdata is the Message built in
     * generateHttpRequestData, and its obj is the Sound_Pic_Data. Only responseCode 3 leads to
     * parsing, and every other code marks the request FAILED. An unknown code is rewritten to 5:
     * for example, code 7 becomes 5, gets Neterrstr and takes the failure branch.
     */
    @Override
    public void updataMessage(Http_ResponseData httpResponseData, NetTask netTask, Object userdata) {
        // httpResponseData.requestId 和传入的mRequestId是相对应的
        String errstr = null;
        Message mess = (Message) userdata;
        Sound_Pic_Data sounddata = (Sound_Pic_Data) mess.obj; //生成Http_RequestData时传入的Data
        switch (httpResponseData.responseCode) {
            case 1:
                errstr = Net_Closestr;
                break;
            case 3:
                break;
            case 2:
            case 4:
            case 5:
                errstr = Neterrstr;
                break;
            case 6:
                errstr = "已经cancel";
                break;
            default:
                httpResponseData.responseCode = 5;
                errstr = Neterrstr;
                break;
        }
        // For code 3 errstr stays null, so this branch is reached only by a successful transport
        // result.
        if (errstr == null && httpResponseData.responseCode == 3) {
            byte[] data = (byte[]) httpResponseData.ResponseData;
            String jsoncode;
            try {
                // The body may be gzip-compressed. If inflating throws, the exception is dropped
                // and data keeps the raw bytes, because the assignment happens only when inflate
                // returns.
                data = GZIP.inflate(data);
            } catch (Exception e) {

            }
            try {
                jsoncode = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                jsoncode = new String(data);
            } catch (OutOfMemoryError oom) {
                errstr = Neterrstr;
                sounddata.Destroy();
                useNotificationManager(netTask.Get_Http_RequstData(), SEND_STATUS_FAILED, httpResponseData.requestId);
                return;
            }
            Methods.log(jsoncode);
            // A parse result of null reaches parserJson as null, which checkError treats as an
            // error. A non-object top-level value makes the JsonObject cast throw.
            JsonValue value = JsonParser.parse(jsoncode);
            // True only for what == 20, the voice-only upload, which is the case that broadcasts
            // the voice id.
            boolean isSendVoiceBroadcast = (mess.what == uploadSound) ? true : false;
            boolean mIsSoundPicNotification = (mess.what == UPLOAD_SOUND) ? true : ((mess.what == UPLOAD_PIC) ? true : false);
            parserJson(netTask, isSendVoiceBroadcast, (JsonObject) value, sounddata, mIsSoundPicNotification, httpResponseData.requestId);
        } else {
            // 刷新Notifcation
            useNotificationManager(netTask.Get_Http_RequstData(), SEND_STATUS_FAILED, httpResponseData.requestId);
        }

    }

    /**
     * Error responses mark the request FAILED. Otherwise it reads img_large, the voice url and id
     * and photo_id, stores the urls, posts SUCCESS, and then either removes the request or starts
     * sharing. Voice-only uploads finish by broadcasting the voice id.
     */
    private void parserJson(NetTask netTask, boolean isSendVoiceBroadcast, JsonObject obj, Sound_Pic_Data sounddata,
                            boolean mIsSoundPicNotification, long requestId) {
        final Context context = RenrenApplication.getContext();
        boolean iserror = checkError(obj);
        // With isDebug on, the raw error JSON is shown as a toast on the main thread.
        if (isDebug && iserror) {
            final String showtext = obj.toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, showtext, Toast.LENGTH_LONG).show();
                }
            });
        }
        if (iserror) {
            useNotificationManager(netTask.Get_Http_RequstData(), SEND_STATUS_FAILED, requestId);
            return;
        }
        String img_url = "";
        String voice_url = "";
        // Starts at -1, so the broadcast further down runs only when the response supplied a
        // positive id.
        long voice_id = -1l;
        Methods.logInfo(TAG, "parseJson obj = " + obj);
        if (obj.containsKey("img_large")) {
            img_url = obj.getString("img_large");
        }

        // The voice fields are read from a nested "voice" object when one is present, otherwise
        // from the top level of the response.
        if (obj.containsKey("voice")) {
            JsonObject voiceObj = obj.getJsonObject("voice");
            voice_url = voiceObj.getString("voice_url");
            voice_id = voiceObj.getNum("voice_id");
        } else {
            voice_url = obj.getString("voice_url");
            voice_id = obj.getNum("voice_id");
        }

        if (obj.containsKey("photo_id")) {
            sounddata.mPhotoId = obj.getNum("photo_id");
        }

        // A non-empty h5Key sends the uploaded urls, text and sound time back to the server. The
        // response is ignored.
        if (!TextUtils.isEmpty(sounddata.h5Key)) {//h5
            Log.d("h5_sound_debug", "sounddata.soundTime =" + sounddata.soundTime);
            Log.d("h5_sound_debug", "soundUrl =" + voice_url);
            Log.d("h5_sound_debug", "img_large =" + img_url);
            ServiceProvider.soundPhotoCallback(new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue o) {
                }
            }, Variables.user_id, sounddata.h5Key, img_url, voice_url, sounddata.getTextContent(),
                    Long.valueOf(sounddata.soundTime));
        }

        // The urls are stored in memory and the DAO before the SUCCESS status is written, so the
        // share helpers later find a non-empty image url.
        saveImageUrlAndPath(netTask, img_url, sounddata.mPhotoId);
        setSoundUrlAndPath(netTask, voice_url);

        //update 状态
        useNotificationManager(netTask.Get_Http_RequstData(), SEND_STATUS_SUCCESS, requestId);
        Methods.logInfo(TAG, "sounddata.hasShareTask() = " + sounddata.hasShareTask());
        // With no share task, the request is removed and its DAO row and local picture file are
        // deleted. With a share task and the app in the foreground, the share dialog opens. In the
        // background, the status just set to SUCCESS is overwritten with SHARE_FAILED in memory
        // and the DAO, and sendQueuedRequests or recoverFromDAO re-shares it later.
        if (!sounddata.hasShareTask()) {
            removeSoundRequest(netTask.Get_Http_RequstData().getRequestId(), true);
        } else {
            if (Methods.isAppOnForceground(RenrenApplication.getContext())) {
                shareSoundPhotoToThird(netTask.Get_Http_RequstData().getRequestId(), sounddata);
            } else if (sounddata.hasShareTask() && !Methods.isAppOnForceground(RenrenApplication.getContext())) {
                // 上传成功但是没有完成分享，则设置分享失败，之后重新分享
                netTask.Get_Http_RequstData().setSendStatus(SEND_STATUS_SHARE_FAILED);
                updateSendStatusInDAO(requestId, SEND_STATUS_SHARE_FAILED);
            }
        }

        if (!isSendVoiceBroadcast) {
            return;
        }
        if (voice_id > 0) {
            GetVoiceIdReceiver.send_Broadcast(context, voice_id);
        }
    }

    /**
     * Returns at once when there is no current activity, which leaves the request queued.
     * Otherwise it blocks the calling thread while another share is in progress, so at most one
     * share dialog is open at a time.
     */
    private void shareSoundPhotoToThird(final long requestId, final Sound_Pic_Data sounddata) {
        if (VarComponent.getCurrentActivity() == null) {
            return;
        }
        synchronized (QueueCommend.shareLock) {
            while (QueueCommend.isSharing) {
                try {
                    QueueCommend.shareLock.wait();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Set inside the lock, so the next caller waits until a dialog listener clears it and
            // calls notifyAll.
            QueueCommend.isSharing = true;
            VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThirdSharePhotoDialog shareDialog = new ThirdSharePhotoDialog(VarComponent.getCurrentActivity(), R.style.share_dialog);
                    shareDialog.setShareListener(new ThirdSharePhotoDialog.ShareClickListener() {
                        @Override
                        public void onShareClick() {
                            // Picks the target from the three flags. For example, mShareWX and
                            // mShareQQ true with mShareWeibo false call shareQQForeground with
                            // "wx_qq". With no flag set, nothing is shared.
                            if (sounddata.mShareWX && sounddata.mShareWeibo && sounddata.mShareQQ) {
                                shareQQForeground(requestId, sounddata, "wx_wb_qq");
                            } else if (sounddata.mShareWX && sounddata.mShareWeibo) {
                                shareWXAndWeibo(requestId, sounddata);
                            } else if (sounddata.mShareWX && sounddata.mShareQQ) {
                                shareQQForeground(requestId, sounddata, "wx_qq");
                            } else if (sounddata.mShareWeibo && sounddata.mShareQQ) {
                                shareQQForeground(requestId, sounddata, "qq_wb");
                            } else if (sounddata.mShareWeibo) {
                                shareWeiboForeground(requestId, sounddata);
                            } else if (sounddata.mShareWX) {
                                shareWXForeground(requestId, sounddata);
                            } else if (sounddata.mShareQQ) {
                                shareQQForeground(requestId, sounddata, "qq");
                            }
                        }
                    });

                    // Cancel stops the dialog timer, removes the request and releases the share
                    // lock at once. Dialog.cancel also triggers dismiss, and the second
                    // removeSoundRequest is then a no-op because the id is gone.
                    shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ThirdSharePhotoDialog share = (ThirdSharePhotoDialog) dialog;
                            share.closeShareTimer();
                            removeSoundRequest(requestId, true);
                            QueueDataHelper.getInstance().refreshData();
                            QueueCommend.isSharing = false;
                            synchronized (QueueCommend.shareLock) {
                                QueueCommend.shareLock.notifyAll();
                            }
                        }
                    });

                    // Dismiss removes the request as well, but releases the share lock only after
                    // a 10 s delay, so the next queued share dialog cannot open before then.
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ThirdSharePhotoDialog share = (ThirdSharePhotoDialog) dialog;
                            share.closeShareTimer();
                            removeSoundRequest(requestId, true);
                            QueueDataHelper.getInstance().refreshData();
                            // 延迟 10 秒后释放分享锁
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // isSharing is cleared before taking the lock. Waiters
                                    // re-check it in their while loop after notifyAll.
                                    QueueCommend.isSharing = false;
                                    synchronized (QueueCommend.shareLock) {
                                        QueueCommend.shareLock.notifyAll();
                                    }
                                }
                            }, 10 * 1000);
                        }
                    });
                    // The width is applied after show(), so the dialog window exists, and it is
                    // stretched to the full display width.
                    shareDialog.setCanceledOnTouchOutside(false);
                    shareDialog.show();
                    Display display = VarComponent.getCurrentActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    shareDialog.getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Returns without sharing when the image url is empty. The url is filled in by
     * saveImageUrlAndPath after upload. share_to comes from the caller, and the photo id is used
     * as both photo_id and source_id before the bundle is handed to WXEntryActivity.show.
     */
    private void shareQQForeground(final long requestId, Sound_Pic_Data sounddata, String share_to) {
        String imageUrl = null;
        String content = null;

        if (!TextUtils.isEmpty(sounddata.getImageUrl())) {
            imageUrl = sounddata.getImageUrl();
        } else {
            return;
        }
        content = sounddata.getTextContent();
        Bundle data = new Bundle();
        data.putString("type", "photo");
        data.putString("share_to", share_to);
        data.putInt("share_type", 8);
        data.putString("title", content);
        data.putString("img_url", imageUrl);
        data.putLong("photo_id", sounddata.mPhotoId);
        data.putLong("source_id", sounddata.mPhotoId);
        data.putLong("onwerid", Variables.user_id);
        data.putString("from", "dtfb");
        WXEntryActivity.show(VarComponent.getCurrentActivity(), data);
    }

    /**
     * Same bundle as shareQQForeground with share_to fixed to "pyq". An empty image url skips the
     * share.
     */
    private void shareWXForeground(final long requestId, Sound_Pic_Data sounddata) {
        String imageUrl = null;
        String content = null;

        if (!TextUtils.isEmpty(sounddata.getImageUrl())) {
            imageUrl = sounddata.getImageUrl();
        } else {
            return;
        }
        content = sounddata.getTextContent();
        Bundle data = new Bundle();
        data.putString("type", "photo");
        data.putString("share_to", "pyq");
        data.putInt("share_type", 8);
        data.putString("title", content);
        data.putString("img_url", imageUrl);
        data.putLong("photo_id", sounddata.mPhotoId);
        data.putLong("source_id", sounddata.mPhotoId);
        data.putLong("onwerid", Variables.user_id);
        data.putString("from", "dtfb");
        WXEntryActivity.show(VarComponent.getCurrentActivity(), data);
    }

    /**
     * Same bundle with share_to "wb_web". An empty image url skips the share.
     */
    private void shareWeiboForeground(final long requestId, Sound_Pic_Data sounddata) {
        String imageUrl = null;
        String content = null;

        //照片分享
        if (!TextUtils.isEmpty(sounddata.getImageUrl())) {
            imageUrl = sounddata.getImageUrl();
        } else {
            return;
        }
        content = sounddata.getTextContent();
        Bundle data = new Bundle();
        data.putString("type", "photo");
        data.putString("from", "dtfb");
        data.putString("share_to", "wb_web");
        data.putInt("share_type", 8);
        data.putString("title", content);
        data.putString("img_url", imageUrl);
        data.putLong("photo_id", sounddata.mPhotoId);
        data.putLong("source_id", sounddata.mPhotoId);
        data.putLong("onwerid", Variables.user_id);
        WXEntryActivity.show(VarComponent.getCurrentActivity(), data);
    }

    /**
     * Same bundle with share_to "wx_wb". It reads the imageUrl field directly instead of
     * getImageUrl.
     */
    private void shareWXAndWeibo(final long requestId, Sound_Pic_Data shareInfo) {
        String imageUrl = null;
        String content = null;

        // 照片分享
        if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
            imageUrl = shareInfo.imageUrl;
        } else {
            return;
        }
        content = shareInfo.getTextContent();
        Bundle data = new Bundle();
        data.putString("type", "photo");
        data.putString("share_to", "wx_wb");
        data.putInt("share_type", 8);
        data.putString("title", content);
        data.putString("img_url", imageUrl);
        data.putLong("photo_id", shareInfo.mPhotoId);
        data.putLong("source_id", shareInfo.mPhotoId);
        data.putLong("onwerid", Variables.user_id);
        data.putString("from", "dtfb");
        WXEntryActivity.show(VarComponent.getCurrentActivity(), data);
    }

    /**
     * Runs only when the task, its request data and its sound data exist and the url is non-empty.
     * It sets the url on the data, passes the local picture path and the url to
     * RecyclingUtils.saveOuterImageToDiscCache, and stores the url and photo id in the DAO.
     */
    private void saveImageUrlAndPath(NetTask netTask, String imageUrl, long mPhotoId) {
        if (netTask != null &&
                netTask.Get_Http_RequstData() != null &&
                netTask.Get_Http_RequstData().getSoundPicData() != null &&
                !TextUtils.isEmpty(imageUrl)) {

            netTask.Get_Http_RequstData().getSoundPicData().setImageUrl(imageUrl);
            String picPath = netTask.Get_Http_RequstData().getSoundPicData().getPicPath();
            RecyclingUtils.saveOuterImageToDiscCache(picPath, imageUrl);
            long requestId = netTask.Get_Http_RequstData().getRequestId();
            updateImageUrlByRequestId(requestId, imageUrl, mPhotoId);
        }
    }

    /**
     * Under the same non-null and non-empty guards, it sets the voice url on the data and stores
     * it in the DAO.
     */
    private void setSoundUrlAndPath(NetTask netTask, String voiceUrl) {
        if (netTask != null &&
                netTask.Get_Http_RequstData() != null &&
                netTask.Get_Http_RequstData().getSoundPicData() != null &&
                !TextUtils.isEmpty(voiceUrl)) {

            netTask.Get_Http_RequstData().getSoundPicData().soundUrl = voiceUrl;
            long requestId = netTask.Get_Http_RequstData().getRequestId();
            updateSoundUrlByRequestId(requestId, voiceUrl);
        }
    }


    /**
     * A null object counts as an error. A response is clean only when error_code is 0 and
     * error_msg is null; for example, code 0 with any message is still an error. Code 102 opens
     * NewDesktopActivity flagged as a session-key failure, and any other error goes to
     * Methods.noError.
     */
    private boolean checkError(JsonObject obj) {
        if (obj == null) {
            return true;
        }
        final Context context = RenrenApplication.getContext();
        boolean isError = false;
        int code;
        String msg;
        code = (int) obj.getNum("error_code");
        msg = obj.getString("error_msg");
        if (code == 0 && msg == null) {
            isError = false;
        } else {
            isError = true;
            if (code == 102) {
                // 切换到主线程处理
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, NewDesktopActivity.class);
                        intent.putExtra("is_session_key_failure", true);
                        // NEW_TASK is required because the application context is not an Activity,
                        // and CLEAR_TOP brings the existing desktop activity to the front.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                Methods.noError(obj);
            }
        }
        return isError;
    }


    /**
     * Rebuilds every stored row as a newly signed request, with a new call_id and the current
     * session key, under the original request id, then queues it through addQueueRequest. Each add
     * also runs sendQueuedRequests, so recovered requests begin uploading while the loop is still
     * running.
     */
    public void recoverFromDAO() {
        Vector<Http_RequestData> sound = new Vector<Http_RequestData>();
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            sound = mQueueSoundPhotoDAO.getQueueSoundPhotoItems(mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        if (sound != null) {
            for (Http_RequestData data : sound) {
                if (data == null) {
                    continue;
                }
                // 请注意：如果之前上传的是图片，则这里继续假设了是图片上传
                Sound_Pic_Data soundPicData = data.getSoundPicData();
                Http_RequestData requestData = generateHttpRequestData(soundPicData, data.getRequestId());
                // Only these two statuses carry over, so an upload that already finished is not
                // sent again and goes back to sharing. Any other stored status is replaced by the
                // fresh request's default.
                if (data.getSendStatus() == SEND_STATUS_SUCCESS || data.getSendStatus() == SEND_STATUS_SHARE_FAILED) {
                    requestData.setSendStatus(data.getSendStatus());
                }
                addQueueRequest(requestData);
            }
        }
    }

    /**
     * A non-empty picture path selects the photo endpoint, with the image and an optional voice
     * file; otherwise the voice-only endpoint. Both sign every parameter except sig. An objectId
     * of 0 or below keeps the id that Http_RequestData assigned itself.
     */
    private Http_RequestData generateHttpRequestData(Sound_Pic_Data soundPicData, long objectId) {
        Http_RequestData mRequestData = new Http_RequestData();
        String apiKey = ServiceProvider.m_apiKey;
        String secretKey = ServiceProvider.m_secretKey;
        String session = ServiceProvider.m_sessionKey;
        // The current time in milliseconds, as a string, is used as the call_id.
        String call_id = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(soundPicData.picPath)) {
            String url = ConstantUrls.m_test_apiUrl + "/photos/uploadbin";

            String soundPath = soundPicData.getSoundFilePath();
            // A voice_size of -1 is sent when there is no sound file.
            long soundFileSize = -1;
            if (soundPath != null) {
                File soundFile = new File(soundPath);
                soundFileSize = soundFile.length();
            }

            Pair<String, String> clientInfoPair = ServiceProvider.getClientInfoPair();
            String clientINfoCore = clientInfoPair.first;
            String clientInfoValue = clientInfoPair.second;


            // paramNames and values are parallel arrays. sig must stay last, because the signing
            // loop skips the last slot and the signature is written into values[length - 1].
            String[] paramNames = new String[]{
                    "api_key",
                    "call_id",
                    "session_key",
                    "format",
                    "aid",
                    "caption",
                    "upload_type",
                    "v",
                    clientINfoCore,

                    "misc",
                    "place_data",
                    "default_album_switch",
                    "voice_length",
                    "voice_size",
                    "voice_rate",
                    "htf",
                    "watermarkinfo",
                    "sig"
            };
            String[] values = new String[]{

                    apiKey,
                    call_id,
                    session,
                    "JSON",
                    "",
                    soundPicData.textContent == null ? "" : soundPicData.textContent,
                    "1",
                    "1.0",
                    clientInfoValue,
                    getMisc(soundPicData.htf, soundPicData.soundTime, true),
                    "",
                    "2",
                    "" + soundPicData.soundTime,
                    "" + soundFileSize,
                    "" + soundPicData.voice_rate,
                    "" + soundPicData.htf,
                    soundPicData.watermakinfo == null ? "" : soundPicData.watermakinfo,
                    ""
            };
            // 签名参数取除sig外的各项，值超过50字符时截断
            String[] v = new String[paramNames.length - 1];
            // Each signed pair uses at most 50 characters of its value, while the form carries the
            // full value. For example, an 80-character caption is signed as "caption=" plus its
            // first 50 characters, and a null value would be signed as "name=null".
            for (int i = 0; i < v.length; i++) {
                String temp = values[i];
                if (temp != null && temp.length() > 50) {
                    temp = values[i].substring(0, 50);
                }
                v[i] = paramNames[i] + "=" + temp;
            }
            values[values.length - 1] = ServiceProvider.getSig(v, secretKey);


            Multipart_Form multipart = Multipart_Form.GetInstance("UTF-8", mContext);
            for (int i = 0; i < paramNames.length; i++) {
                multipart.Add_Data(paramNames[i], values[i]);
            }
            // The image is always attached as "data". The voice file is attached only when a path
            // exists.
            multipart.Add_FileData("data", soundPicData.picPath, "image/jpg", null);
            if (soundPicData.getSoundFilePath() != null) {
                multipart.Add_FileData("voicedata", soundPicData.getSoundFilePath(), "audio/mpeg", ".mp3");
            }
            multipart.Add_Over();
            Message message = Message.obtain();
            message.what = uploadPic;
            message.obj = soundPicData;
            if (objectId > 0) {
                mRequestData.setRequestId(objectId);
            }
            mRequestData.setMultipart(url, multipart, 1, message, soundPicData);
        } else {
            // 普通语音上传
            String url = ConstantUrls.m_test_apiUrl + "/status/createVoice";
            // A non-null sound path is required here, because new File(null) throws
            // NullPointerException.
            String soundPath = soundPicData.getSoundFilePath();
            File soundFile = new File(soundPath);
            long soundFileSize = soundFile.length();

            Pair<String, String> clientInfoPair = ServiceProvider.getClientInfoPair();
            String clientINfoCore = clientInfoPair.first;
            String clientInfoValue = clientInfoPair.second;

            // Parallel arrays again, with sig last so the signing loop and the final assignment
            // line up.
            String[] paramNames = new String[]{"api_key",
                    "call_id",
                    "session_key",
                    "format",
                    "v",
                    clientINfoCore,
                    "misc",
                    "place_data",
                    "voice_length",
                    "voice_size",
                    "voice_rate",
                    "content",
                    "htf",
                    "sig"
            };
            String[] values = new String[]{
                    apiKey,
                    call_id,
                    session,
                    "JSON",
                    "1.0",
                    clientInfoValue,
                    getMisc(soundPicData.htf, soundPicData.soundTime, true),
                    "",
                    "" + soundPicData.soundTime,
                    "" + soundFileSize,
                    "" + soundPicData.voice_rate,
                    soundPicData.textContent == null ? "" : soundPicData.textContent,
                    "" + soundPicData.htf,
                    ""
            };
            // Same signing rule: every pair except sig, with values cut to 50 characters.
            String[] v = new String[paramNames.length - 1];
            for (int i = 0; i < v.length; i++) {
                String temp = values[i];
                if (temp != null && temp.length() > 50) {
                    temp = values[i].substring(0, 50);
                }
                v[i] = paramNames[i] + "=" + temp;
            }
            values[values.length - 1] = ServiceProvider.getSig(v, secretKey);

            Multipart_Form multipart = Multipart_Form.GetInstance("UTF-8", mContext);
            for (int i = 0; i < paramNames.length; i++) {
                multipart.Add_Data(paramNames[i], values[i]);
            }
            multipart.Add_FileData("voicedata", soundPicData.getSoundFilePath(), "audio/mpeg", ".mp3");
            multipart.Add_Over();
            Message message = Message.obtain();
            // what 20 marks this as a voice-only upload, so the voice id is broadcast after
            // success.
            message.what = uploadSound;
            message.obj = soundPicData;
            if (objectId > 0) {
                mRequestData.setRequestId(objectId);
            }
            mRequestData.setMultipart(url, multipart, 1, message, soundPicData);
        }
        return mRequestData;
    }

    /**
     * Builds "htf,net,wifi,show:time". For example, htf 1, a connected wifi network, isShowType
     * true and soundTime 12 give "1,0,1,1:12". Offline, isNetConnected is false and isWifi is
     * true, so the middle fields become "1,1,".
     */
    private String getMisc(int htf, int soundTime, boolean isShowType) {
        String misc = htf + "," + (isNetConnected() ? "0," : "1,")
                + (isWifi() ? "1," : "2,") + (isShowType ? "1:" : "0:") + soundTime;
        return misc;
    }

    /**
     * 判断网络是否已连接
     *
     * @return true 网络可用; false 网络不可用
     */
    private boolean isNetConnected() {
        // A null manager, no active network or any exception gives false.
        boolean isNetConnected = false;
        try {
            //获得网络连接服务
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return false;
            }
            //判断当前网络是否已经连接
            isNetConnected = connectivityManager.getActiveNetworkInfo().isAvailable();

        } catch (Exception ex) {
            return false;
        }
        return isNetConnected;
    }

    /**
     * 是否连接到wifi网络
     *
     * @return true 是wifi网络或无活动网络; false 不是wifi网络
     */
    private boolean isWifi() {
        // No active network also counts as wifi here.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null || activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the request to the DAO. addQueueRequest does not persist anything, so recoverFromDAO
     * can restore only requests inserted through this method.
     */
    public void insertIntoDAO(Http_RequestData requestData) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.insertQueue(requestData, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除该请求的数据---dao
     */
    public void removeOnSoundReqeustFromDAO(long objectId) {
        // Deletes the stored row for one request id. A missing DAO is only logged.
        Methods.logInfo(TAG, ">>>>remove from DAO");
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.deleteHttpRequestDataByRequestId(mContext, objectId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the DAO's queue items through clearQueueSoundPhotoItemList.
     */
    public void clearSoundReqeustFromDAO(long userId) {
        try {
            QueueSoundPhotoDAO mQueueSoundPhotoDAO = (QueueSoundPhotoDAO) DAOFactory.getInstance().getDAO
                    (DAOFactory.DAOTYPE.QUEUE_SOUND_PHOTO);
            mQueueSoundPhotoDAO.clearQueueSoundPhotoItemList(mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds a single listener. Setting one replaces the previous listener, and null turns the
     * callbacks off.
     */
    public void setSoundFakeFeedListener(SoundFateFeedListener listener) {
        this.mSoundFakeFeedListener = listener;
    }

    /**
     * Maps UPLOADING, SUCCESS, FAILED and DROP to onStart, onSuccess, onFail and onDrop, and
     * SHARE_FAILED to onAdd. Any event, including an unmatched one, still refreshes
     * QueueDataHelper.
     */
    private void notifyListener(Http_RequestData data, int event) {
        switch (event) {
            case SEND_STATUS_WAIT:
                break;
            case SEND_STATUS_UPLOADING:
                if (mSoundFakeFeedListener != null) {
                    mSoundFakeFeedListener.onStart(data);
                }
                break;
            case SEND_STATUS_SUCCESS:
                if (mSoundFakeFeedListener != null) {
                    mSoundFakeFeedListener.onSuccess(data);
                }
                break;
            case SEND_STATUS_FAILED:
                if (mSoundFakeFeedListener != null) {
                    mSoundFakeFeedListener.onFail(data);
                }
                break;
            case SEND_STATUS_DROP:
                if (mSoundFakeFeedListener != null) {
                    mSoundFakeFeedListener.onDrop(data);
                }
                break;
            case SEND_STATUS_SHARE_FAILED:
                if (mSoundFakeFeedListener != null) {
                    mSoundFakeFeedListener.onAdd(data);
                }
                break;
            default:
                break;
        }
        QueueDataHelper.getInstance().refreshData();
    }

    // clear cache data in memory
    private void clearCache(Http_RequestData data) {
        // A null request is ignored. Otherwise it releases the in-memory sound and picture data,
        // then deletes the local picture file when a path is set.
        if (data == null) {
            return;
        }
        data.getSoundPicData().Destroy();
        if (data.getSoundPicData() != null && !TextUtils.isEmpty(data.getSoundPicData().getPicPath())) {
            String path = data.getSoundPicData().getPicPath();
            FileTools.getInstance(RenrenApplication.getContext()).removeFile(path);
        }
    }

    /**
     * Returns a single space when there is no picture path, so the log lines stay readable.
     */
    private String printPicPath(Http_RequestData httpData) {
        String path = " ";
        if (httpData != null) {
            Sound_Pic_Data picData = httpData.getSoundPicData();
            if (picData != null) {
                if (picData.getPicPath() != null) {
                    path = picData.getPicPath();
                }
            }
        }
        return path;
    }

    /**
     * Callbacks fired by notifyListener on whichever thread caused the status change.
     */
    public interface SoundFateFeedListener {
        void onDrop(Http_RequestData data);

        void onSuccess(Http_RequestData data);

        void onFail(Http_RequestData data);

        void onAdd(Http_RequestData data);

        void onStart(Http_RequestData data);
    }

}
