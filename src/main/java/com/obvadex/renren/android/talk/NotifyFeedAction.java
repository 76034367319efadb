/*
 * Handles Message nodes that are normal-type feed pushes carrying a feedNode. Pushes whose sender
 * id equals the current user id are ignored. Otherwise the feed type is matched, in order, against
 * fixed comma-separated type lists to pick a feed tab, and a broadcast on the
 * update_news_feed_count action tells the desktop which counter to update. A separate world type
 * is split further by subtype into a world news count update, an account recommendation notice, or
 * a jump to an H5 page.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 处理feed推送的队列请求
 */

public class NotifyFeedAction extends Action<Message> {

    public static final String TAG = "NewsFeedActionLog";

    /**
     * 世界推送类型
     */
    private static final String WORLD_MESSAGE_TYPE = "64002";
    /**
     * 世界推送日志
     */
    private static final String WORLD_SUBTYPE_BLOG = "601";
    /**
     * 世界推送视频
     */
    private static final String WORLD_SUBTYPE_VIDEO = "110";
    /**
     * 世界推送照片
     */
    private static final String WORLD_SUBTYPE_PHOTO = "709";
    /**
     * 世界推送公众号
     */
    private static final String WORLD_SUBTYPE_RECOMMENT_ACCOUNTS = "11111";
    /**
     * 世界推送H5
     */
    private static final String WORLD_SUBTYPE_H5 = "11112";

    /**
     * Tab chosen for a feed push; each value maps to one "from" extra in updateNewFeedCount.
     */
    public enum FeedTabType {
            ALL, PHOTO, OTHER, SHARE;
    }

    public NotifyFeedAction() {
            super(Message.class);
    }

    @Override
    public void onRecvNode(Message node) {
            Log.d(TAG,"Recv notify: " + node.toString());
            // node.from is compared as a numeric user id. An empty or non-numeric value counts as
            // not from self.
            if (isFromMyself(node.from)) {
                    return;
            }
            // Pushes with a null or empty feed type are ignored entirely.
            if (!TextUtils.isEmpty(node.feedNode.type)) {
                    String type = node.feedNode.type;
                    String subType = node.feedNode.subtype;
                    // The lists are tested in this order and the first list containing the type
                    // wins. For example, 110 appears in both the share and other lists and is
                    // counted as SHARE, while 3912 appears in the photo and other lists and is
                    // counted as PHOTO.
                    if (isFeedType(type, "701,709,2063,2062,3912,708,1411")) {
                            updateNewFeedCount(node, FeedTabType.PHOTO);
                    } else if (isFeedType(type,
                                    "102,103,104,107,110,150,2003,2004,2005,2006,2009,2032,2035,2036,2055,2056,2057,2058,8025")) {
                            updateNewFeedCount(node, FeedTabType.SHARE);
                    } else if (isFeedType(
                                    type,
                                    "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150")) {
                            updateNewFeedCount(node, FeedTabType.OTHER);
                    } else if (isFeedType(
                                    type,
                                    "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411")) {
                            updateNewFeedCount(node, FeedTabType.ALL);
                    } else if (!TextUtils.isEmpty(type) && type.equals(WORLD_MESSAGE_TYPE)) {
                            // Blog, video and photo subtypes all lead to the same world count
                            // update. A subtype that matches none of the constants does nothing.
                            if (subType.equals(WORLD_SUBTYPE_BLOG) || subType.equals(WORLD_SUBTYPE_VIDEO)
                                            || subType.equals(WORLD_SUBTYPE_PHOTO)) {
                                    Methods.logInfo(TAG, "看世界订阅号推送");
                                    updateWorldNewsCount();
                            } else if (subType.equals(WORLD_SUBTYPE_RECOMMENT_ACCOUNTS)) {
                                    updateWorldAccountNotify();
                            } else if (subType.equals(WORLD_SUBTYPE_H5)) {
                                    guideToHtml();
                            }
                    }
            }
    }

    /**
     * isFocus is true only for the exact string "true"; an absent value or any other value sends
     * false.
     */
    private void updateNewFeedCount(Message node, FeedTabType type) {
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android:desktop.update_news_feed_count");
            switch (type) {
                    case ALL :
                            intent.putExtra("from", "notify_new_feed_all");
                            break;
                    case PHOTO :
                            intent.putExtra("from", "notify_new_feed_photo");
                            break;
                    case SHARE :
                            intent.putExtra("from", "notify_new_feed_share");
                            break;
                    case OTHER :
                            intent.putExtra("from", "notify_new_feed_other");
                            break;
            }
            if (!TextUtils.isEmpty(node.feedNode.isFocus)
                            && node.feedNode.isFocus.equals("true")) {
                    intent.putExtra("isFocus", true);
            } else {
                    intent.putExtra("isFocus", false);
            }
            RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 更新世界订阅号新鲜事数量
     */
    private void updateWorldNewsCount() {
            Methods.logInfo(TAG, "  >>updateWorldNewsCount() >>");
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android:desktop.update_news_feed_count");
            intent.putExtra("from", "notify_new_feed_world");
            RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 更新世界订阅号公众号推荐红点
     */
    private void updateWorldAccountNotify() {
            Methods.logInfo(TAG, "  >>updateWorldAccountNotify() >>");
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android:desktop.update_news_feed_count");
            intent.putExtra("from", "notify_new_account_world");
            RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 跳转到首页H5
     */
    private void guideToHtml() {
            Methods.logInfo(TAG, "  >>guideToHtml() >>");
            Intent intent = new Intent();
            intent.setAction("com.obvadex.renren.android:desktop.update_news_feed_count");
            intent.putExtra("from", "notify_see_world_H5");
            RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 判断是否为类型列表中的新鲜事
     */
    private boolean isFeedType(String type, String feedTypeList) {
            if (TextUtils.isEmpty(feedTypeList)) {
                    return false;
            }
            // Matching uses exact equality on each piece, so type "10" does not match the list
            // entry "102".
            String[] list = feedTypeList.split(",");
            if (list.length > 0) {
                    for (String str : list) {
                            if (type.equals(str)) {
                                    return true;
                            }
                    }
            }
            return false;
    }

    /**
     * 判断新鲜事是否是自己产生
     */
    private boolean isFromMyself(String userId) {
            boolean fromMyself = false;
            if (!TextUtils.isEmpty(userId)) {
                    try {
                            if (Long.parseLong(userId) == Variables.user_id) {
                                    fromMyself = true;
                            }
                    } catch (NumberFormatException e) {
                            ThrowableExtension.printStackTrace(e);
                    }

            }
            return fromMyself;
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
            // All three conditions must hold. The feedNode check keeps onRecvNode from
            // dereferencing a null feedNode.
            return node.type.equals("normal") && node.feed.equals("true")
                            && node.feedNode != null;
    }
}
