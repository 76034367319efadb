/*
 * Stores queued sound-and-picture publish requests as rows behind the content URI from
 * QueueSoundPhotoModel. Each row holds an Http_RequestData's requestId, send status and resend
 * flag, together with the fields of its nested Sound_Pic_Data. insertQueue flattens a request into
 * one row, getQueueSoundPhotoItems rebuilds every row in ascending requestId order, and the
 * remaining methods delete rows or patch single columns. Every method that writes also calls
 * notifyChange on the same URI afterwards, so observers registered on it are told after each
 * change. Callers share one lazily created instance from getInstance.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvadex.renren.android.model.QueueSoundPhotoModel;
import com.obvadex.renren.android.soundUGCPublisher.Http_RequestData;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Vector;

/**
 * Holds no per-call state; every method goes through the Context's ContentResolver and the model's
 * URI.
 */
public class QueueSoundPhotoDAO implements DAO{
    /**
     * Starts null and is assigned on the first getInstance call.
     */
    public static QueueSoundPhotoDAO mQueueSoundPhoto;
    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static QueueSoundPhotoDAO getInstance() {
        if (mQueueSoundPhoto == null) {
            mQueueSoundPhoto = new QueueSoundPhotoDAO();
        }
        return mQueueSoundPhoto;
    }


    /**
     * A null request, or a request without Sound_Pic_Data, is ignored and nothing is written.
     * Otherwise exactly one row is inserted and observers are notified.
     */
    public void insertQueue(Http_RequestData httpRequestData, Context mContext) {
        if(httpRequestData == null){
            return;
        }
      if(httpRequestData.getSoundPicData() == null){
          return;
      }
       Sound_Pic_Data soundPicData = httpRequestData.getSoundPicData();
       long timeRecord = System.currentTimeMillis();
       Vector<ContentValues> vectorCfv = new Vector<ContentValues>();
       ContentValues values = new ContentValues();
       values.put("requestId", httpRequestData.getRequestId());
       values.put("sendStatus", httpRequestData.getSendStatus());
       // Booleans are stored as 1 or 0 here and below; the read turns them back into true only for
       // 1.
       values.put("resendEnable", httpRequestData.isResendEnable() ? 1 : 0);
//          值放入到ContentValues中
       values.put("soundPath", soundPicData.getSoundPath());
       values.put("soundFilePath", soundPicData.getSoundFilePath());
       values.put("voiceRate", soundPicData.getVoiceRate());
       values.put("soundTime", soundPicData.getSoundTime());
       // The column is spelled currrecordTime, and the read projection uses that same spelling;
       // the two must stay in step.
       values.put("currrecordTime", soundPicData.getCurrentRecordTime());
       values.put("currSoundPath", soundPicData.getCurrentSoundPath());
       values.put("picPath", soundPicData.getPicPath());
       values.put("htf", soundPicData.getHtf());
       // The text content goes in the "friends" column and the friend count in "friendnums"; the
       // read feeds them back to setTextContent and setFriendsNum.
       values.put("friends", soundPicData.getTextContent());
       values.put("friendnums", soundPicData.getFriendsNum());
       values.put("isSucessRecord", soundPicData.isCuccessRecord() ? 1 : 0);
       values.put("cancelData", soundPicData.getCancelData() ? 1 : 0);
       values.put("watermakinfo", soundPicData.getWaterMakInfo());
       values.put("imageUrl", soundPicData.getImageUrl());
       // The value is read back with getInt and handed unchanged to setNeedShowXiang.
       values.put("isNeedFakeFeed", soundPicData.getNeedShowXiang());
       // These four fields are read directly from Sound_Pic_Data, with no getters.
       values.put("soundUrl", soundPicData.soundUrl);
       values.put("h5key", soundPicData.h5Key);
       // The share-task string is stored as-is; on read it is assigned to mShareTaskStr and also
       // passed to setTaskList.
       values.put("shareTask", soundPicData.mShareTaskStr);
       values.put("photoId", soundPicData.mPhotoId);
       vectorCfv.add(values);
       ContentValues[] cfvs = new ContentValues[vectorCfv.size()];
       vectorCfv.copyInto(cfvs);
       // The one-element array is inserted and then notifyChange is sent with a null observer, so
       // every observer on the URI is told.
       mContext.getContentResolver().bulkInsert(QueueSoundPhotoModel.getInstance().getUri(),
               cfvs);
       mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);
       // Logs elapsed milliseconds from timeRecord, for example "5" for a 5 ms insert.
       Methods.logInfo("","----bulkInsert time=="+(System.currentTimeMillis()-timeRecord));
        }

        /**
         * A null cursor or an empty table gives an empty vector, but a failure in the query or the
         * column lookup returns null, so callers must handle both cases. Rows come back in
         * ascending requestId order.
         */
        public Vector<Http_RequestData> getQueueSoundPhotoItems(Context mContext) {
        Vector<Http_RequestData> mWaitSoundPhoto = new Vector<Http_RequestData>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    QueueSoundPhotoModel.getInstance().getUri(), new String[] { "requestId",
                            "sendStatus", "resendEnable", "soundPath", "soundFilePath", "voiceRate",
                            "soundTime", "currrecordTime", "currSoundPath", "picPath", "htf",
                            "friends", "friendnums", "isSucessRecord", "cancelData", "watermakinfo",
                            "imageUrl", "isNeedFakeFeed", "soundUrl", "h5key", "shareTask", "photoId" },
                    null, null,
                    "requestId ASC");
            // With no rows the loop is skipped and the empty vector is returned.
            if (cursor != null && cursor.moveToFirst()) {
                // Indexes are looked up once; a missing column throws here and the method returns
                // null.
                int requestIdIndex = cursor.getColumnIndexOrThrow("requestId");
                int sendStatusIndex = cursor.getColumnIndexOrThrow("sendStatus");
                int resendEnableIndex = cursor.getColumnIndexOrThrow("resendEnable");
                int soundPathIndex = cursor.getColumnIndexOrThrow("soundPath");
                int soundFilePathIndex = cursor.getColumnIndexOrThrow("soundFilePath");
                int voiceRateIndex = cursor.getColumnIndexOrThrow("voiceRate");
                int soundTimeIndex = cursor.getColumnIndexOrThrow("soundTime");
                int currrecordTimeIndex = cursor.getColumnIndexOrThrow("currrecordTime");
                int currSoundPathIndex = cursor.getColumnIndexOrThrow("currSoundPath");
                int picPathIndex = cursor.getColumnIndexOrThrow("picPath");
                int htfIndex = cursor.getColumnIndexOrThrow("htf");
                int friendsIndex = cursor.getColumnIndexOrThrow("friends");
                int friendnumsIndex = cursor.getColumnIndexOrThrow("friendnums");
                int isSucessRecordIndex = cursor.getColumnIndexOrThrow("isSucessRecord");
                int cancelDataIndex = cursor.getColumnIndexOrThrow("cancelData");
                int watermakinfoIndex = cursor.getColumnIndexOrThrow("watermakinfo");
                int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
                int isNeedFakeFeedIndex = cursor.getColumnIndexOrThrow("isNeedFakeFeed");
                int soundUrlIndex = cursor.getColumnIndexOrThrow("soundUrl");
                int h5keyIndex = cursor.getColumnIndexOrThrow("h5key");
                int shareTaskIndex = cursor.getColumnIndexOrThrow("shareTask");
                int photoIdIndex = cursor.getColumnIndexOrThrow("photoId");
                // A failure while reading one row breaks out of the loop; earlier rows stay in the
                // returned vector and later rows are dropped.
                do {
                    try {
                        Long requestId = cursor.getLong(requestIdIndex);
                        int sendStatus = cursor.getInt(sendStatusIndex);
                        int resendEnable = cursor.getInt(resendEnableIndex);
                        String soundPath = cursor.getString(soundPathIndex);
                        String soundFilePath = cursor.getString(soundFilePathIndex);
                        int voiceRate = cursor.getInt(voiceRateIndex);
                        int soundTime = cursor.getInt(soundTimeIndex);
                        int currrecordTime = cursor.getInt(currrecordTimeIndex);
                        String currSoundPath = cursor.getString(currSoundPathIndex);
                        String picPath = cursor.getString(picPathIndex);
                        int htf = cursor.getInt(htfIndex);
                        String friends = cursor.getString(friendsIndex);
                        int friendnums = cursor.getInt(friendnumsIndex);
                        int isSucessRecord = cursor.getInt(isSucessRecordIndex);
                        int cancelData = cursor.getInt(cancelDataIndex);
                        String watermakinfo = cursor.getString(watermakinfoIndex);
                        String imageUrl = cursor.getString(imageUrlIndex);
                        int isNeedFakeFeed = cursor.getInt(isNeedFakeFeedIndex);
                        String soundUrl = cursor.getString(soundUrlIndex);
                        String h5key = cursor.getString(h5keyIndex);
                        String shareTask = cursor.getString(shareTaskIndex);
                        long phoId = cursor.getLong(photoIdIndex);

                        // The request and its Sound_Pic_Data are built separately and joined by
                        // setSoundPicData before being added.
                        Http_RequestData httpRequestData = new Http_RequestData();
                        httpRequestData.setRequestId(requestId);
                        httpRequestData.setSendStatus(sendStatus);
                        httpRequestData.setResendEnable(resendEnable == 1 ? true : false);
                        Sound_Pic_Data soundPicData = new Sound_Pic_Data();
                        soundPicData.setSoundPath(soundPath);
                        soundPicData.setSoundFilePath(soundFilePath);
                        soundPicData.setVoiceRate(voiceRate);
                        soundPicData.setSoundTime(soundTime);
                        soundPicData.setCurrentRecordTime(currrecordTime);
                        soundPicData.setCurrentSoundPath(currSoundPath);
                        soundPicData.setPicPath(picPath);
                        soundPicData.setHtf(htf);
                        soundPicData.setTextContent(friends);
                        soundPicData.setFriendsNum(friendnums);
                        soundPicData.setIsCuccessRecord(isSucessRecord == 1 ? true : false);
                        soundPicData.setCancelData(cancelData == 1 ? true : false);
                        soundPicData.setWaterMakInfo(watermakinfo);
                        soundPicData.setImageUrl(imageUrl);
                        soundPicData.setNeedShowXiang(isNeedFakeFeed);
                        soundPicData.soundUrl = soundUrl;
                        soundPicData.mShareTaskStr = shareTask;
                        // The same stored string is applied twice: as the raw field and through
                        // setTaskList.
                        soundPicData.setTaskList(shareTask);
                        soundPicData.mPhotoId = phoId;
                        soundPicData.setH5Key(h5key);
                        httpRequestData.setSoundPicData(soundPicData);
                        mWaitSoundPhoto.add(httpRequestData);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // The normal return; the finally block still closes the cursor.
            return mWaitSoundPhoto;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
            // Reached only after an exception was caught above.
            return null;
    }

    /**
     * A null selection deletes every row at the URI; observers are then notified and the elapsed
     * time is logged.
     */
    public void clearQueueSoundPhotoItemList(Context mContext) {
        long timeRecord = System.currentTimeMillis();
        mContext.getContentResolver().delete(
                QueueSoundPhotoModel.getInstance().getUri(), null, null);
        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);
        Methods.logInfo("", "----delete upload executeTime=="
                + (System.currentTimeMillis() - timeRecord));
    }

    /**
     * Deletes the rows whose requestId matches; for requestId 7 the selection is "requestId in
     * (7)", a one-value list that behaves like equality. The number of deleted rows is logged
     * before observers are notified.
     */
    public void deleteHttpRequestDataByRequestId(Context mContext, long requestId) {
        StringBuilder builder = new StringBuilder();
        builder.append("requestId in (");
        builder.append(requestId);
        builder.append(")");
        int count = mContext.getContentResolver().delete(
                QueueSoundPhotoModel.getInstance().getUri(), builder.toString(), null);
        Methods.logInfo("QueueSoundDAO", "delete count = " + count + "  requestId = " + requestId);
        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);
    }

    /**
     * Sets sendStatus on the rows matching requestId, for example selection "requestId=7", then
     * notifies observers.
     */
    public void updateSendStatusByRequestId(Context mContext, long requestId, int sendStatus) {
        StringBuilder builder = new StringBuilder();
        builder.append("requestId=");
        builder.append(requestId);
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        mContext.getContentResolver().update(
                QueueSoundPhotoModel.getInstance().getUri(), values, builder.toString(), null);
        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);

    }

    /**
     * The selection is null, so sendStatus is set on every row at the URI; no user id is passed or
     * used.
     */
    public void updateSendStatusByUserId(Context mContext, int sendStatus) {
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);
        mContext.getContentResolver().update(
                QueueSoundPhotoModel.getInstance().getUri(), values, null, null);

        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);
    }

    /**
     * The image URL and the photo id are written in a single update to the rows matching
     * requestId, so both change together.
     */
    public void updateImageUrlByRequestId(Context mContext, long requestId, String imageUrl, long photoId){
        StringBuilder builder = new StringBuilder();
        builder.append("requestId=");
        builder.append(requestId);
        ContentValues values = new ContentValues();
        values.put("imageUrl", imageUrl);
        values.put("photoId", photoId);
        mContext.getContentResolver().update(
                QueueSoundPhotoModel.getInstance().getUri(), values, builder.toString(), null);

        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);

    }

    /**
     * Only the soundUrl column changes on the matching rows; observers are notified afterwards.
     */
    public void updateSoundUrlByRequestId(Context mContext, long requestId, String soundUrl){
        StringBuilder builder = new StringBuilder();
        builder.append("requestId=");
        builder.append(requestId);
        ContentValues values = new ContentValues();
        values.put("soundUrl", soundUrl);
        mContext.getContentResolver().update(
                QueueSoundPhotoModel.getInstance().getUri(), values, builder.toString(), null);

        mContext.getContentResolver().notifyChange(QueueSoundPhotoModel.getInstance().getUri(), null);

    }

}
