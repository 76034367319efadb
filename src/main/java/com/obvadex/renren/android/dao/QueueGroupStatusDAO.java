/*
 * Stores queued group status-post requests through the ContentResolver, at the URI that the
 * QueueGroupStatusModel singleton supplies. insertQueue flattens one GroupStatusSetRequestModel
 * into a single row. The other methods delete or change rows matched by groupId, so groupId is
 * what ties a stored row back to its request.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.obvadex.renren.android.model.QueueGroupStatusModel;
import com.obvadex.renren.android.model.QueueStatusSetModel;
import com.obvadex.renren.android.queue.GroupStatusSetRequestModel;
import com.obvadex.renren.android.utils.Methods;

import java.util.Vector;

public class QueueGroupStatusDAO implements DAO {
    private static QueueGroupStatusDAO mRequstGroupStatusDAO = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QueueGroupStatusDAO getInstance() {

        if (mRequstGroupStatusDAO == null) {
            mRequstGroupStatusDAO = new QueueGroupStatusDAO();
        }
        return mRequstGroupStatusDAO;
    }

    /**
     * 插入到队列
     */
    public void insertQueue(GroupStatusSetRequestModel model, Context context) {
		// A null model writes nothing and logs nothing.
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
		// The boolean is stored as 1 or 0, so the updateResendEnableByGroupId callers should pass
		// the same encoding.
		contentValues.put("resendEnable", 	model.isResendEnable() ? 1 : 0);
		contentValues.put("requestType", 	model.getRequestType());
        contentValues.put("statusText", model.getStatusText());
        contentValues.put("requestList", model.getRequestListStr());
        contentValues.put("lbsGroupId", model.getLbsGroupId());
        contentValues.put("syncToRenren", model.getNeedSyncToRenren());
        valuesVt.add(contentValues);

		// bulkInsert takes an array, so the one-row vector is copied into an array of length 1.
		ContentValues[] valuesArray = new ContentValues[valuesVt.size()];
		valuesVt.copyInto(valuesArray);
		context.getContentResolver().bulkInsert(QueueGroupStatusModel.getInstance().getUri(), valuesArray);

		// Logs the milliseconds spent between building the row and the return of bulkInsert.
		Methods.logInfo("", "----bulkInsert time=="+ (System.currentTimeMillis() - t));
	}

    public void deleteModelByGroupId(Context context, long groupId) {
        // Every row with this groupId matches, so duplicates are all removed; for example, 42
        // gives "groupId=42".
        String where = "groupId=" + groupId;

        context.getContentResolver().delete(QueueGroupStatusModel.getInstance().getUri(), where, null);
    }

    /**
     * 更新状态
     * @param context App context
     * @param groupId Target group id
     * @param sendStatus status code.
     */
    public void updateSendGroupStatusByGroupId(Context context, long groupId, int sendStatus) {
        // Only the sendStatus column is written; the other columns of the matched rows keep their
        // values.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);

        context.getContentResolver().update(QueueGroupStatusModel.getInstance().getUri(), values, where, null);
    }

    /**
     * 更新重发动作是否可行
     * @param context App context
     * @param groupId Target group id
     * @param resendEnable is enable.
     */
    public void updateResendEnableByGroupId(Context context, long groupId, int resendEnable) {
        // Only resendEnable changes, on every row whose groupId matches.
        String where = "groupId=" + groupId;
        ContentValues values = new ContentValues();
        values.put("resendEnable", resendEnable);

        context.getContentResolver().update(QueueGroupStatusModel.getInstance().getUri(), values, where, null);
    }
}
