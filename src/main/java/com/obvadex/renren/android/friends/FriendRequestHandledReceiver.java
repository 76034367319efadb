/*
 * Reacts to a broadcast that a friend request was accepted or ignored by deleting that user's
 * stored friend-request news on a background thread. When the deletion returns a positive id, it
 * broadcasts a request to cancel the notification with that id and another to refresh the
 * friend-request list, passing on the received type and uid.
 */
package com.obvadex.renren.android.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsFriendDAO;

public class FriendRequestHandledReceiver extends BroadcastReceiver {
    public static final String ACTION_FRIEND_REQUEST_HANDLED = "com.obvadex.renren.android.action.friendRequestHandled";

    public static final int TYPE_IGNORE = 0;
    public static final int TYPE_ACCEPT = 1;
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_UID = "user_id";

    public void onReceive(Context context, Intent intent) {
        Log.d("FriendRequestHandled", "FriendRequestHandledReceiver onReceive");
        if (intent != null) {
            // type defaults to TYPE_IGNORE and uid to 0; a missing or non-positive uid starts no
            // task.
            int type = intent.getIntExtra(PARAMS_TYPE, TYPE_IGNORE);
            long uid = intent.getLongExtra(PARAMS_UID, 0);
            Log.d("FriendRequestHandled", "FriendRequestHandledReceiver intent != null type = " + type + " uid = " + uid);
            if (uid > 0) {
                new DeleteRequestTask(type, uid).execute((Void) null);
            }
        }
    }

    private class DeleteRequestTask extends AsyncTask<Void, Void, Long> {
        int type;
        long uid;

        public DeleteRequestTask(int type, long uid) {
            this.type = type;
            this.uid = uid;
        }

        @Override
        protected Long doInBackground(Void... params) {
            Log.d("FriendRequestHandled", "DeleteRequestTask doInBackground uid = " + uid);
            try {
                return ((NewsFriendDAO) DAOFactory.getInstance()
                        .getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND))
                        .deleteNewsFriendByUserId(RenrenApplication.getContext(), uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1L;
        }

        @Override
        protected void onPostExecute(Long msgId) {
            Log.d("FriendRequestHandled", "DeleteRequestTask onPostExecute uid = " + uid + " msgId = " + msgId);
            if (msgId > 0) {
                {
                    Intent intent = new Intent();
                    intent.setAction("com.obvadex.renren.android.desktop.newspush");
                    intent.putExtra("from", "news_notification_cancel");
                    // The id returned by the deletion is passed on as the notification to cancel.
                    intent.putExtra("cancel_notification_id", msgId);
                    intent.putExtra("type", 17);
                    RenrenApplication.getContext().sendBroadcast(intent);
                }

                {
                    Intent intent = new Intent();
                    intent.setAction("com.obvadex.renren.android.action.notifyFriendRequestList");
                    // Repeats the received type and uid unchanged.
                    intent.putExtra(PARAMS_TYPE, type);
                    intent.putExtra(PARAMS_UID, uid);
                    RenrenApplication.getContext().sendBroadcast(intent);
                }
            }
        }
    }
}
