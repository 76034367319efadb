/*
 * Stores queued group vote requests through the ContentResolver, at the QueueGroupVoteModel URI.
 * insertQueue writes one GroupVoteRequestModel as a single row that holds the shared queue columns
 * plus the vote details. The delete and update methods find rows by groupId, which links a row to
 * its request.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.QueueGroupVoteModel;
import com.obvadex.renren.android.queue.GroupVoteRequestModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueGroupVoteDAO implements DAO {
    private static QueueGroupVoteDAO mRequstGroupVoteDAO = null;
    /**
     * Builds the instance lazily on the first call; later calls return the same object.
     */
    public static QueueGroupVoteDAO getInstance() {

        if (mRequstGroupVoteDAO == null) {
            mRequstGroupVoteDAO = new QueueGroupVoteDAO();
        }
        return mRequstGroupVoteDAO;
    }

    /**
     * 插入到队列
     */
    public void insertQueue(GroupVoteRequestModel model, Context context) {
		// Nothing is written when the model is null.
		if (model == null) {
			return ;
		}
		long t = System.currentTimeMillis();
		Vector<ContentValues> valuesVt = new Vector<ContentValues>();
		ContentValues contentValues = new ContentValues();
		contentValues.put("groupId", 		model.getGroupId());
		contentValues.put("publishTime", 	model.getPublisherTime());
		contentValues.put("sendStatus", 	model.getSendStatus());
		contentValues.put("totalCount", 	model.getTotalCount());
		contentValues.put("failCount", 	model.getFailCount());
		// The flag becomes 1 for true and 0 for false, the same encoding that
		// updateResendEnableByGroupId writes later.
		contentValues.put("resendEnable", 	model.isResendEnable() ? 1 : 0);
		contentValues.put("requestType", 	model.getRequestType());
        contentValues.put("requestList", model.getRequestListString());

        // Vote Info
        contentValues.put("lsb_group_id", model.mLbsGroupId);
        contentValues.put("vote_creator", model.mCreatorId);
        contentValues.put("vote_title", model.mTitle);
        contentValues.put("item_string", model.mItems);
        contentValues.put("vote_allow_add", model.mAddAllow);
        contentValues.put("vote_max_count", model.mMaxVoteCount);
        contentValues.put("vote_expired_time", model.mExpiredTime);
        valuesVt.add(contentValues);

		// The single row is wrapped in an array because bulkInsert accepts only an array.
		ContentValues[] valuesArray = new ContentValues[valuesVt.size()];
		valuesVt.copyInto(valuesArray);
		context.getContentResolver().bulkInsert(QueueGroupVoteModel.getInstance().getUri(), valuesArray);

		Methods.logInfo("", "----bulkInsert time=="+ (System.currentTimeMillis() - t));
	}

    public void deleteModelByGroupId(Context context, long groupId) {
        // For example, groupId 7 builds "groupId=7", and every row with that id is deleted.
        String where = "groupId=" + groupId;

        context.getContentResolver().delete(QueueGroupVoteModel.getInstance().getUri(), where, null);
    }

    /**
     * 更新状态
     * @param context App context
     * @param groupId Target group id
     * @param sendStatus status code.
     */
    public void updateSendGroupStatusByGroupId(Context context, long groupId, int sendStatus) {
        // Only sendStatus is rewritten, on all rows matching the groupId.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);

        context.getContentResolver().update(QueueGroupVoteModel.getInstance().getUri(), values, where, null);
    }

    /**
     * 更新重发动作是否可行
     * @param context App context
     * @param groupId Target group id
     * @param resendEnable is enable.
     */
    public void updateResendEnableByGroupId(Context context, long groupId, int resendEnable) {
        // resendEnable is expected to be 1 or 0, to match the encoding that insertQueue uses.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);

        context.getContentResolver().update(QueueGroupVoteModel.getInstance().getUri(), values, where, null);
    }
}
