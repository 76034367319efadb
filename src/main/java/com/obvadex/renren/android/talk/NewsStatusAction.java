/*
 * Handles incoming Body nodes of type "newsstatus". For each NewsStatus entry it splits the
 * comma-separated news ids, derives a numeric news type from the message keys, and marks each id
 * read or deletes it in one of three local tables chosen by that type. When a row actually
 * changes, it broadcasts an intent so the desktop can refresh its bubble and cancel the matching
 * notification. After every entry has been handled, an Ack carrying the node's msgkey is sent
 * directly back, whether or not any update succeeded.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsDAO;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.dao.NotifyDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.MsgKeys;
import com.obvadex.renren.android.network.talk.xmpp.node.NewsStatus;
import com.obvadex.renren.android.news.NewsConstant;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class NewsStatusAction extends Action<Body> {

    /**
     * Last news id passed to a delete in dealNewsStauts. It is set before the delete runs, so it
     * changes even when no row is removed.
     */
    public static long lastDeleteNewId;

    /**
     * 注册校验Action类型
     */
    public NewsStatusAction() {
            // Binds this action to Body nodes; checkActionType then narrows it to the newsstatus
            // type.
            super(Body.class);
    }

    @Override
    public void onRecvNode(Body node) {
        // Each status entry is handled on its own, and all ids within one entry share the same
        // type and status.
        for (NewsStatus newsStatus : node.newsStatuses) {
                MsgKeys key = newsStatus.msgKeys;
                String newsId = key.text.getValue();
                // key.text may hold several ids, e.g. "11,12" gives two ids. Empty pieces are
                // skipped later in the deal methods.
                String[] ids = newsId.split(",");
                // A result of -1 means no type could be parsed, and updateNewsStatus then ignores
                // the whole entry.
                int newsType = getNewsType(key);
                updateNewsStatus(ids, newsType, newsStatus.status);
        }
        // The ack is sent after the loop, so the node is acknowledged even when every entry was
        // skipped or failed to parse.
        Ack ack = new Ack();
        ack.msgkey = node.msgkey;
        NodeMessage<Ack> ackNodeMessage = new NodeMessage<>(ack, EventType.DIRECT);
        ackNodeMessage.send();
    }

    @Override
    public boolean checkActionType(Body node) throws Exception {
        // A null type makes this throw NullPointerException, which the declared throws clause lets
        // propagate.
        return node.type.equals("newsstatus");
    }

    /**
     * Reads the type from the third underscore-separated field of detail, falling back to
     * detailForPhone. At least four fields are needed: "x_y_25_z" yields 25, while "x_y_25" yields
     * -1.
     */
    private int getNewsType(MsgKeys msgKeys) {
        int newsType = -1;
        String threadDetail;
        String[] detail;
        // 解析消息ID中的动态类型
        if (msgKeys != null && msgKeys.detail != null) {
            threadDetail = msgKeys.detail.getValue();
            if (!TextUtils.isEmpty(threadDetail)) {
                detail = threadDetail.split("_");
                // The length check guarantees that index 2 exists, and it also rejects values with
                // only three fields.
                if (detail != null && detail.length > 3) {
                    try {
                        newsType = Integer.parseInt(detail[2]);
                    } catch (NumberFormatException e) {
                        // A non-numeric third field leaves newsType at -1, so the detailForPhone
                        // fallback still gets a chance.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        // 未能从detail字段解析出类型时，解析 detailForPhone 字段
        if (newsType == -1) {
            // This fallback runs only when detail was missing, empty, too short or non-numeric.
            if (msgKeys != null && msgKeys.detailForPhone != null) {
                threadDetail = msgKeys.detailForPhone.getValue();
                if (!TextUtils.isEmpty(threadDetail)) {
                    detail = threadDetail.split("_");
                    if (detail != null && detail.length > 3) {
                        try {
                            newsType = Integer.parseInt(detail[2]);
                        } catch (NumberFormatException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }

        return newsType;
    }

    /**
     * 根据状态将动态标记为已读或删除，并更新图标和通知
     *
     * @param status
     *        : 2删除，其余标记为已读
     */
    private void updateNewsStatus(String[] newsIds, int newsType, String status) {
            // Entries whose type could not be parsed are dropped without touching any table.
            if (newsType == -1) {
                    return;
            }
            // Only the exact string "2" deletes. Any other value, including null, marks the news
            // as read.
            boolean isDelete = "2".equals(status);

            // Notify types are tested before friend types, so a type that passes both checks goes
            // to the notify table.
            if (NewsConstant.isNotifyType(newsType)) {
                    dealNotifyNewsStatus(newsIds, isDelete);
            } else if (NewsConstant.isFriendsType(newsType)) {
                    dealFriendsNewsStatus(newsIds, isDelete);
            } else {
                    dealNewsStauts(newsIds, isDelete);
            }
    }

    /**
     * Applies read or delete to the notify table for each id. A failed DAO lookup aborts the whole
     * batch, while an unparsable id only skips that id.
     */
    private void dealNotifyNewsStatus(String[] newsIds, boolean isDelete) {
            try {
                    NotifyDAO dao = (NotifyDAO) DAOFactory.getInstance().getDAO(
                                    DAOFactory.DAOTYPE.NOTIFY_NEWS);
                    for (String newsIdStr : newsIds) {
                            try {
                                    // Empty ids, such as those produced by a trailing comma, are
                                    // skipped before parsing.
                                    if (!TextUtils.isEmpty(newsIdStr)) {
                                            long newsId = Long.parseLong(newsIdStr);
                                            if (!isDelete) {
                                                    // The broadcast is sent only when at least one row
                                                    // changed, so ids that are not stored locally cause
                                                    // no notification update.
                                                    if (dao.setHasReadByNewsId(
                                                                    RenrenApplication.getContext(), newsId) > 0) {
                                                            updateNewsBubbleAndNotification(newsId, true);
                                                    }
                                            } else {
                                                    if (dao.deleteNewsById(RenrenApplication.getContext(),
                                                                    "" + newsId) > 0) {
                                                            updateNewsBubbleAndNotification(newsId, true);
                                                    }
                                            }
                                    }
                            } catch (NumberFormatException e) {
                                    ThrowableExtension.printStackTrace(e);
                            }
                    }
            } catch (NotFoundDAOException e) {
                    ThrowableExtension.printStackTrace(e);
            }
    }

    /**
     * Friend-news variant of the same flow. Read broadcasts carry the news id, but delete
     * broadcasts carry the stored item's user id.
     */
    private void dealFriendsNewsStatus(String[] newsIds, boolean isDelete) {
            try {
                    NewsFriendDAO dao = (NewsFriendDAO) DAOFactory.getInstance().getDAO(
                                    DAOFactory.DAOTYPE.NEWS_FRIEND);
                    for (String newsIdStr : newsIds) {
                            try {
                                    if (!TextUtils.isEmpty(newsIdStr)) {
                                            long newsId = Long.parseLong(newsIdStr);
                                            if (!isDelete) {
                                                    if (dao.setHasReadByNewsId(
                                                                    RenrenApplication.getContext(), newsId) > 0) {
                                                            updateFriendsBubbleAndNotification(newsId);
                                                    }
                                            } else {
                                                    // The item is read before the delete so that its
                                                    // user id is still available for the broadcast
                                                    // afterwards.
                                                    NewsFriendItem item = dao.getFriendNewsByNewsId(
                                                                    RenrenApplication.getContext(), newsId);
                                                    if (dao.deleteNewsFriendByNewsIdForSync(
                                                                    RenrenApplication.getContext(), newsId) > 0) {
                                                            // If the row was deleted but could not be read
                                                            // beforehand, no broadcast is sent.
                                                            if (item != null) {
                                                                    updateFriendsBubbleAndNotification(item.getUserId());
                                                            }
                                                    }
                                            }
                                    }
                            } catch (NumberFormatException e) {
                                    ThrowableExtension.printStackTrace(e);
                            }
                    }
            } catch (NotFoundDAOException e) {
                    ThrowableExtension.printStackTrace(e);
            }
    }

    /**
     * General news table. It uses the same read and delete flow as the notify table, passing
     * isNotifyReceiver false to both broadcasts.
     */
    private void dealNewsStauts(String[] newsIds, boolean isDelete) {
            try {
                    NewsDAO dao = (NewsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS);
                    for (String newsIdStr : newsIds) {
                            try {
                                    if (!TextUtils.isEmpty(newsIdStr)) {
                                            long newsId = Long.parseLong(newsIdStr);
                                            if (!isDelete) {
                                                    if (dao.setHasReadByNewsId(
                                                                    RenrenApplication.getContext(), newsId) > 0) {
                                                            updateNewsBubbleAndNotification(newsId, false);
                                                    }
                                            } else {
                                                    // Recorded before the delete, so this value changes
                                                    // even when the delete removes no row.
                                                    lastDeleteNewId = newsId;
                                                    Methods.logInfo("ProcessUGCNewsHelper",
                                                                    "lastDeleteNewId =" + lastDeleteNewId);
                                                    if (dao.deleteNewsByNewsId(RenrenApplication.getContext(),
                                                                    newsId) > 0) {
                                                            updateNewsBubbleAndNotification(newsId, false);
                                                    }
                                            }

                                    }
                            } catch (NumberFormatException e) {
                                    ThrowableExtension.printStackTrace(e);
                            }
                    }
            } catch (NotFoundDAOException e) {
                    ThrowableExtension.printStackTrace(e);
            }
    }

    /**
     * 更新动态图标
     *
     * @param newsId 要取消通知的动态ID
     *
     * */
    private void updateNewsBubbleAndNotification(long newsId, boolean isNotifyReceiver) {
            // Broadcasts on the newspush action with the id to cancel. The type extra is 19 when
            // isNotifyReceiver is true and 16 otherwise.
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android.desktop.newspush");
            intent.putExtra("from", "news_notification_cancel");
            intent.putExtra("cancel_notification_id", newsId);
            if(isNotifyReceiver){
                    intent.putExtra("type", 19);
            }else {
                    intent.putExtra("type", 16);
            }
            RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Same broadcast with type 17. Callers pass a news id when marking read but a user id when
     * deleting, and both travel under cancel_notification_id.
     */
    private void updateFriendsBubbleAndNotification(long newsId) {
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android.desktop.newspush");
            intent.putExtra("from", "news_notification_cancel");
            intent.putExtra("cancel_notification_id", newsId);
            intent.putExtra("type", 17);
            RenrenApplication.getContext().sendBroadcast(intent);
    }

}
