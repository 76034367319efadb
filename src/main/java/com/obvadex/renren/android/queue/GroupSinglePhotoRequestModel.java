/*
 * Queued request model that posts one photo to an LBS group album. The constructor compresses the
 * chosen image and reads it into memory as bytes with its EXIF transform applied; addRequest and
 * parseQueuedRequst both build requests from those bytes. getRequestListString stores the request
 * list as JSON on the model, and parseQueuedRequst later rebuilds one request per stored entry.
 * Persistence, status and resend flags go through QueueGroupSinglePhotoDAO, keyed by the group id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupSinglePhotoDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSinglePhotoRequestModel extends BaseRequestModel<BaseRequest>{
    private long mLbsGroupId;
    private String mAlbumId;
    private String mAlbumTitle;
    private String mImgPath;
    private String mPhotoDesc;
    private int mNeedSyncToRenren;
    private Context mContext;
    private boolean mBatchRun;
    private long mRequestId;
    /**
     * Holds the encoded image that is sent with every request, built once in the constructor so
     * that a rebuilt request does not decode the file again.
     */
    private byte[] mImgData;
    
    //VIP类型动弹的资源id
    public  String mVipStampIds;
    public  String mVipFilterIds;

    public GroupSinglePhotoRequestModel(long requestId, long lbsGroupId,
            String albumId, String albumTitle, String imgPath,
            String photoDesc, int needSyncToRenren, boolean batchRun,String resStampsId,String resFiltersId) {
        super();
        mContext = RenrenApplication.getContext();
        mLbsGroupId = lbsGroupId;
        mRequestId = requestId;
        mAlbumId = albumId;
        mAlbumTitle = albumTitle;
        // Replaces the caller's path with the path that compressAndSaveImage returns, so
        // getmImgPath and the notification preview use that saved copy, not the original file.
        mImgPath = new MultiImageManager().compressAndSaveImage("", imgPath, true,true);
        mPhotoDesc = photoDesc;
        mNeedSyncToRenren = needSyncToRenren;
        mBatchRun = batchRun;
        // The decode, EXIF transform and byte conversion all run inside the constructor, so
        // building the model does file and bitmap work on the calling thread.
        Bitmap bitmap = ImageUtil.decodeFile(mImgPath);
        mImgData = ImageUtil.bitmap2Bytes(ImageUtil.processExifTransform(mImgPath,bitmap));
        
        mVipStampIds = resStampsId;
        mVipFilterIds = resFiltersId;
    }

    public String getmImgPath() {
        return mImgPath;
    }

    public String getmAlbumId() {
        return mAlbumId;
    }

    public String getmAlbumTitle() {
        return mAlbumTitle;
    }

    public String getmPhotoDesc() {
        return mPhotoDesc;
    }

    @Override
    public void addRequest() {
        // The factory gets a null response; the model's own response is attached on the next
        // lines, together with the group id.
        BaseRequest request = ServiceProvider.getGroupSinglePhotoSetRequest(
                String.valueOf(mLbsGroupId), mAlbumId, mImgData, mPhotoDesc,
                mNeedSyncToRenren,null);
        request.setGroupId(getGroupId());
        request.setResponse(getResponse());
        getRequestList().add(request);
    }

    @Override
    public String getMessageForNotification() {
        String message = "";
        String prefix = mContext
                .getString(R.string.queue_message_prefix_group_status);
        
        // 2: 发送失败, 3: 发送成功, 1: 发送中
        if (getSendStatus() == 2) {
            String reason = "";
            if(isResendEnable()){
                reason = prefix
                        + mContext.getString(R.string.queue_message_status_interupt);
            }else{
                reason = prefix
                        + mContext.getString(R.string.queue_message_status_droped);
            }
            message =  mContext.getString(R.string.queue_message_group_feed_failed);
        } else if (getSendStatus() == 3) {
            message = prefix
                    + mContext.getString(R.string.queue_message_status_success);
        } else if (getSendStatus() == 1) {
            Log.d("Queue", "response: refresh notification state");
            message = prefix
                    + mContext.getString(R.string.queue_message_status_sending);
        }
        return message;
    }

    @Override
    public Bitmap getBitmapForNotification() {
        // The preview is built from the compressed copy saved by the constructor.
        return QueueCommend.getBitmapForPreview(mContext,
        		getmImgPath());
    }

    @Override
    public List<BaseRequest> getRequestList() {
        return mRequestList;
    }

    @Override
    public String getRequestListString() {
        // Each request is written through putCommenData; the result is also stored with
        // setRequestListStr, which is where parseQueuedRequst reads it back. An empty list gives
        // "[]".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < getRequestList().size(); i++) {
            JSONObject jsonObject = new JSONObject();
            BaseRequest request = getRequestList().get(i);
            jsonObject = putCommenData(request, jsonObject);
            jsonArray.put(jsonObject);
        }
        String requestListStr = null;
        if (jsonArray != null) {
            requestListStr = jsonArray.toString();
        }
        setRequestListStr(requestListStr);
        return requestListStr;
    }

    @Override
    public void parseQueuedRequst(QueueResponse response) {
        // Only "priority" is read from each stored entry; the album, bytes, description and sync
        // flag come from this model's fields, so the rebuilt request carries their current values.
        try {
            String requestListString = getRequestListStr();
            JSONArray jsonArray = new JSONArray(requestListString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int priority = jsonObject.getInt("priority");
                BaseRequest request = ServiceProvider
                        .getGroupSinglePhotoSetRequest(
                                String.valueOf(mLbsGroupId), mAlbumId, mImgData,
                                mPhotoDesc, mNeedSyncToRenren,null);
                // The request id, group id and type are set again because the factory call does
                // not receive them here.
                request.setRequestId(mRequestId);
                request.setGroupId(getGroupId());
                request.setPriority(priority);
                request.setRequestType(getRequestType());
                request.setResponse(response);
                // Appends to the existing list without clearing it, so parsing twice adds each
                // request twice.
                getRequestList().add(request);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }
    }

    @Override
    public void insertToDAO() {
        // If the DAO lookup throws NotFoundDAOException the insert is skipped and the stack trace
        // is printed, so the caller gets no error.
        try {
            QueueGroupSinglePhotoDAO dao = (QueueGroupSinglePhotoDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_SINGLE_PHOTO);
            dao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        try {
            QueueGroupSinglePhotoDAO dao = (QueueGroupSinglePhotoDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_SINGLE_PHOTO);
            // Deletes by the groupId argument, not by this model's own group id.
            dao.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateSendStatus(int sendStatus) {
        try {
            QueueGroupSinglePhotoDAO dao = (QueueGroupSinglePhotoDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_SINGLE_PHOTO);
            // Persists the status under this model's group id; the notification codes are 1
            // sending, 2 failed, 3 succeeded.
            dao.updateSendGroupStatusByGroupId(mContext, getGroupId(),
                    sendStatus);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean resendEnable) {
        try {
            QueueGroupSinglePhotoDAO dao = (QueueGroupSinglePhotoDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_SINGLE_PHOTO);
            // The database stores the flag as an int: true becomes 1 and false becomes 0.
            dao.updateResendEnableByGroupId(mContext, getGroupId(),
                    resendEnable ? 1 : 0);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
        
    }

    public long getLbsGroupId() {
        return mLbsGroupId;
    }

    public int getNeedSyncToRenren() {
        return mNeedSyncToRenren;
    }

}
