/*
 * Queues one status-posting request: it holds the text, emotion, location, privacy and optional
 * other-account details, and builds a BaseRequest from them. The constructors settle the privacy
 * value. If AssId is positive and differs from Variables.user_id, privacy becomes 99 and the other
 * account's name and avatar URL are kept; otherwise the caller's privacy is used. addRequest makes
 * a live request, and getRequestListString caches a JSON form of the list. parseQueuedRequst
 * rebuilds the requests from that cached string. Storage and status updates go through the
 * QUEUE_STATUS_SET DAO, keyed by group id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueStatusSetDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusSetRequestModel extends BaseRequestModel<BaseRequest> {
    private long mRequestId;
    private String mStatusText;
    private String mCoolEmotion;
    private boolean mBatchRun;
    private String mStatistic;
    private int mPrivacy;
    private int mHtf;
    private long mAssId;
    private String mAssName;
    private String mAssHeadUrl;
    private Context mContext = RenrenApplication.getContext();
    /**
     * Defaults to true; only the second constructor or the setter changes it.
     */
    private boolean needShowXiang = true;

    /**
     * Example: with AssId 5 and Variables.user_id 3, privacy is 99 and assName is stored. With
     * AssId 0, or AssId equal to the user id, the given privacy is used and mAssId stays 0. The
     * mAssHeadUrl parameter shadows the field, hence the explicit this.
     */
    public StatusSetRequestModel(long pRequestId, String pStatusText,
                                 String pCoolEmotion, long AssId, String assName, String mAssHeadUrl, INetResponse pResponse,
                                 JsonObject pLocation, boolean pBatchRun, String pStatistic, int htf, int privacy) {
        this.mRequestId = pRequestId;
        this.mStatusText = pStatusText;
        this.mCoolEmotion = pCoolEmotion;
        this.setLocationData(pLocation);
        this.mBatchRun = pBatchRun;
        this.mStatistic = pStatistic;
        this.mHtf = htf;
        // Posting for another account forces privacy 99
        if (AssId > 0 && AssId != Variables.user_id) {
            this.mAssId = AssId;
            this.mAssName = assName;
            this.mAssHeadUrl = mAssHeadUrl;
            this.mPrivacy = 99;
        } else {
            this.mPrivacy = privacy;
        }
    }

    /**
     * Same rules as the first constructor, plus an explicit needShowXiang value.
     */
    public StatusSetRequestModel(long pRequestId, String pStatusText,
                                 String pCoolEmotion, long AssId, String assName, String mAssHeadUrl, INetResponse pResponse,
                                 JsonObject pLocation, boolean pBatchRun, String pStatistic, int htf, boolean needShowXiang, int privacy) {
        this.mRequestId = pRequestId;
        this.mStatusText = pStatusText;
        this.mCoolEmotion = pCoolEmotion;
        this.setLocationData(pLocation);
        this.mBatchRun = pBatchRun;
        this.mStatistic = pStatistic;
        this.mHtf = htf;
        if (AssId > 0 && AssId != Variables.user_id) {
            this.mAssId = AssId;
            this.mAssName = assName;
            this.mAssHeadUrl = mAssHeadUrl;
            this.mPrivacy = 99;
        } else {
            this.mPrivacy = privacy;
        }
        this.needShowXiang = needShowXiang;
    }

    @Override
    public void addRequest() {
        // The response argument is null here and is attached afterwards; location comes from the
        // base class's getLocationData.
        BaseRequest set = ServiceProvider
                .getStatusSetRequest(mRequestId, mStatusText, mCoolEmotion,
                        mAssId, null, getLocationData(), mBatchRun, mStatistic, mHtf, mPrivacy);
        set.setGroupId(getGroupId());
        set.setResponse(getResponse());
        this.getRequestList().add(set);
    }

    public final String getStatusText() {
        return this.mStatusText;
    }

    public final void setStatusText(String pStatusText) {
        this.mStatusText = pStatusText;
    }

    public final String getCoolEmotion() {
        return mCoolEmotion;
    }

    public final void setCoolEmotion(String pCoolEmotion) {
        this.mCoolEmotion = pCoolEmotion;
    }

    public final long getAssId() {
        return mAssId;
    }

    /**
     * Setting the id here does not reapply the privacy-99 rule the constructors use.
     */
    public final void setAssId(long pAssId) {
        this.mAssId = pAssId;
    }

    public final int getPrivacy() {
        return mPrivacy;
    }

    /**
     * Overrides whatever privacy the constructor chose, including the forced 99.
     */
    public final void setPrivacy(int pPrivacy) {
        this.mPrivacy = pPrivacy;
    }

    public String getAssName() {
        return mAssName;
    }

    public void setAssName(String mAssName) {
        this.mAssName = mAssName;
    }

    public String getAssHeadUrl() {
        return mAssHeadUrl;
    }

    public void setAssHeadUrl(String mAssHeadUrl) {
        this.mAssHeadUrl = mAssHeadUrl;
    }

    public boolean isNeedShowXiang() {
        return needShowXiang;
    }

    public void setNeedShowXiang(boolean needShowXiang) {
        this.needShowXiang = needShowXiang;
    }

    @Override
    public List<BaseRequest> getRequestList() {
        // The same list that addRequest and parseQueuedRequst append to.
        return mRequestList;
    }

    @Override
    public String getRequestListString() {
        JSONArray jsonArray = new JSONArray();
        // Each request is turned into one JSON object by putCommenData. The result is cached with
        // setRequestListStr so that parseQueuedRequst can rebuild the list later.
        for (int i = 0; i < getRequestList().size(); i++) {
            JSONObject json = new JSONObject();
            BaseRequest request = getRequestList().get(i);
            json = putCommenData(request, json);
            jsonArray.put(json);
        }
        String requestString = null;
        if (jsonArray != null)
            requestString = jsonArray.toString();
        setRequestListStr(requestString);
        return requestString;
    }

    @Override
    public void parseQueuedRequst(QueueResponse pResponse) {
        try {
            String jsonStr = getRequestListStr();
            // Only "priority" is taken from each stored entry. The text, emotion, account id,
            // location and privacy come from this model's fields.
            JSONArray array = new JSONArray(jsonStr);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                int priority = object.getInt("priority");
                // Rebuilt requests drop batch mode, the statistic and htf, passing false, null and
                // 0, while mPrivacy is kept.
                BaseRequest set = ServiceProvider
                        .getStatusSetRequest(
                                mRequestId,
                                mStatusText,
                                mCoolEmotion,
                                mAssId,
                                pResponse, getLocationData(), false, null, 0, mPrivacy);
                set.setRequestId(mRequestId);
                set.setGroupId(getGroupId());
                set.setPriority(priority);
                set.setRequestType(getRequestType());
                set.setResponse(pResponse);
                this.getRequestList().add(set);
            }

        } catch (Throwable pX) {
            // Any Throwable, such as bad JSON or a missing "priority", is printed and written to
            // the log file; requests added before the failure remain.
            pX.printStackTrace();
            Methods.logThrowableOnFile(pX);
        }
    }

    @Override
    public void insertToDAO() {
        QueueStatusSetDAO setDao;
        try {
            setDao = (QueueStatusSetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_SET);
            setDao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        QueueStatusSetDAO dao = null;
        try {
            dao = (QueueStatusSetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_SET);
            // Deletes by the groupId argument, not by this model's own group id.
            dao.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e1) {
            Log.d("jason", "first db exception");
            e1.printStackTrace();
        }
    }

    @Override
    public void updateSendStatus(int sendStatus) {
        QueueStatusSetDAO dao = null;
        try {
            dao = (QueueStatusSetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_SET);
            dao.updateSendStatusByGroupId(mContext, getGroupId(), sendStatus);
        } catch (NotFoundDAOException e1) {
            Log.d("jason", "first db exception");
            e1.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean enable) {
        QueueStatusSetDAO dao = null;
        try {
            dao = (QueueStatusSetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_SET);
            // The DAO takes the flag as an int: true becomes 1 and false becomes 0.
            dao.updateResendEnableByGroupId(mContext, getGroupId(), enable == true ? 1 : 0);
        } catch (NotFoundDAOException e1) {
            Log.d("jason", "first db exception");
            e1.printStackTrace();
        }
    }

    @Override
    public Bitmap getBitmapForNotification() {
        return ((BitmapDrawable) mContext.getResources().
                getDrawable(R.drawable.vc_0_0_1_news_type_status)).getBitmap();
    }

}
