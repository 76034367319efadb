/*
 * Keeps the read and deleted state of news in step between the local DAOs and the server. The
 * per-item and per-source calls send a ServiceProvider request, then update the DAO picked from
 * the item's type: NewsDAO, NotifyDAO or RewardDAO. The bulk readAll and removeAll calls read the
 * affected rows first, change the table, then send the collected ids to the server. Most DAO work
 * runs on a new background Thread per call, so callers return before the database changes. The
 * class also sends the desktop newspush broadcasts that cancel notifications and bubbles, and is
 * reached through a lazily created singleton.
 */
package com.obvadex.renren.android.news;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.DAOFactory.DAOTYPE;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.dao.NewsDAO;
import com.obvadex.renren.android.dao.NotifyDAO;
import com.obvadex.renren.android.dao.RewardDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Vector;

public class LocalNewsHelper  {

    /**
     * Type codes that clearNewsBubbles compares against to choose the broadcast's from extra.
     */
    public static final int COMMEN_NEWS = 0;
    public static final int NOTIFY_NEWS = 1;
    public static final int REWARD_NEWS = 2;
    public static final int READ_NEWS = 2;

    public static final int STATUS_HAS_READ = 0;
    public static final int STATUS_UNREAD = 1;

    public static final int ON_LONG_CLICK_DELETE = R.id.on_long_click_delete;
    public static final int ON_LONG_CLICK_INGORE = R.id.on_long_click_ingore;


    public static NewsItem nowClickedNewsItem = null;

    /**
     * if remove is false the news status would be marked as readed
     *
     * @param item
     * @param remove
     */
    public void clearNewsByNewsId(NewsItem item, boolean remove) {
        // The server request is sent first, and the DAO change that follows runs on its own
        // thread, so neither step waits for the other to finish.
        this.readNewsById(item, remove);
        this.clearFromDAOByNewsId(item, remove);
    }

    /**
     * The server side maps the type as readNewsBySourceId does, while the local update always goes
     * to NewsDAO, so notify and reward rows are not touched here.
     */
    public void clearNewsBySourceId(long sourceId, int type) {
        this.readNewsBySourceId(sourceId, type);
        this.clearFromDAOBySourceId(sourceId, type);
    }

    /**
     * Starts two independent threads; reward news is not part of this call.
     */
    public void readAllNews() {
        this.readAllCommonNews();
        this.readAllNotifyNews();
    }

    public void readAllCommonNews() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Unread rows are fetched before readAllNews runs; swapping the two calls would
                // leave no unread rows and so nothing to report. If the DAO lookup throws, vector
                // stays null, getNewsIds returns empty and no request is sent.
                Vector<NewsItem> vector = null;
                try {
                    vector = ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS))
                            .getUnReadNews(RenrenApplication.getContext());
                    ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS)).readAllNews(RenrenApplication
                            .getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.readNewsByIds(null, ids);

            }
        }).start();


    }

    public void readAllNotifyNews() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same read-then-mark sequence as the common news thread, against NotifyDAO.
                Vector<NewsItem> vector = null;
                try {
                    vector = ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS))
                            .getUnreadNews(RenrenApplication.getContext());
                    ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS)).setHasReadAllNews
                            (RenrenApplication.getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.readNewsByIds(null, ids);

            }
        }).start();
    }

    public void readAllRewardNews(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Passes null as the second argument of getUnreadNews, and the ids gathered before
                // setHasReadAllNews are the ones reported read.
                Vector<NewsItem> vector = null;
                try {
                    vector = ((RewardDAO) DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS)).
                            getUnreadNews(RenrenApplication.getContext(),null);
                    ((RewardDAO) DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS))
                            .setHasReadAllNews(RenrenApplication.getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.readNewsByIds(null, ids);

            }
        }).start();
    }
    /**
     * The ids are fetched with getNews before clearAll empties the table, and the server is then
     * asked to remove those same ids.
     */
    public void removeAllRewardNews(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                Vector<NewsItem> vector = null;
                try {
                    vector = ((RewardDAO) DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS)).
                            getNews(RenrenApplication.getContext());
                    ((RewardDAO) DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS))
                            .clearAll(RenrenApplication.getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.removeNewsByIds(null, ids);
            }
        }).start();
    }

    /**
     * Concatenates each item's ids field in vector order with no separator added here; a null or
     * empty vector gives the empty string, which callers treat as nothing to send.
     */
    private String getNewsIds(Vector<NewsItem> vector) {
        String ids = "";
        if (vector == null) {
            return "";
        } else {
            for (NewsItem item : vector) {
                ids += item.ids;
            }
        }
        return ids;
    }

    /**
     * Clears common, notify, birthday and greeting news; the two thread-based parts run at the
     * same time as the birthday and greeting steps that follow.
     */
    public void removeAllNews() {
        this.removeAllCommonNews();
        // Notify news: list all rows, clear the table, then send their ids for removal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Vector<NewsItem> vector = null;
                try {
                    vector = ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS))
                            .getNews(RenrenApplication.getContext());
                    ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS)).clearAll(RenrenApplication.getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.removeNewsByIds(null, ids);            }
        }).start();


        NewsBirthdayHelper.getInstance().deleteAllNewsBirthday();
        deleteGreetNews();
    }

    /**
     * 删除招呼
     */
    private void deleteGreetNews(){
        // The in-memory greeting count and the stored setting are reset at once on the caller's
        // thread, before the table is cleared in the background.
        Variables.sGreetCount = 0; // 修改内存数值
        SettingManager.getInstance().setGreetCount(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ids = "";
                try {
                    GreetDAO greetDAO = (GreetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.GREET);
                    // Ids are read before clearAll, and because the server call sits inside the
                    // same try, a DAO failure skips it.
                    ids = greetDAO.getUnreadGreetIds(RenrenApplication.getContext());
                    greetDAO.clearAll(RenrenApplication.getContext());
                    if (!TextUtils.isEmpty(ids))
                        ServiceProvider.removeNewsByIds(null, ids);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same list, clear and report sequence as removeAllNews uses for notify news, here against
     * NewsDAO.
     */
    public void removeAllCommonNews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Vector<NewsItem> vector = null;
                try {
                    vector = ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS))
                            .getNews(RenrenApplication.getContext());
                    ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS)).clearAll(RenrenApplication.getContext());
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
                String ids = getNewsIds(vector);
                if (!TextUtils.isEmpty(ids))
                    ServiceProvider.removeNewsByIds(null, ids);
            }
        }).start();
    }

    /**
     * Chooses the server action only; the local change is made separately by clearFromDAOByNewsId
     * with the same flag.
     */
    private void readNewsById(NewsItem item, boolean remove) {
        if (remove) {
            removeNewsByMewsId(item.id);
        } else {
            readNewsByNewsId(item.id);
        }
    }

    private void removeNewsByMewsId(long newsId) {
        ServiceProvider.removeNewsByNewsId(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
               if(response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    obj.getNum("error_code");
               }
            }

        }, newsId);

    }

    private void readNewsByNewsId(long newsId) {
        ServiceProvider.readNewsByNewsId(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if(response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    obj.getNum("error_code");
                }
            }
        }, newsId);
    }

    /**
     * Static, so it can be called without the singleton.
     */
    public static void readNewsBySourceId(final long sourceId, final int type) {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if(response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    obj.getNum("error_code");
                }
            }

        };
        // Types above 300000 are sent to the server as 635, so type 300001 goes out as 635 while
        // 300000 goes out unchanged.
        if (type > 300000) {
            ServiceProvider.readNewsBySourceId(callback, sourceId, 635);
        } else {
            ServiceProvider.readNewsBySourceId(callback, sourceId, type);
        }

    }

    /**
     * Runs on a new thread in both branches; any exception, including a failed DAO lookup or cast,
     * is caught and printed.
     */
    private void clearFromDAOByNewsId( final NewsItem item,final boolean isRemove) {
        if (isRemove) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Notify types go to NotifyDAO, reward types to RewardDAO and all other
                        // types to NewsDAO; the mark-read branch below uses the same split.
                        if (NewsConstant.isNotifyType(item.type)) {
                            ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS))
                                    .deleteNewsById(RenrenApplication.getContext(), Long.toString(item.id));
                        } else if(NewsConstant.isRewardType(item.type)){
                            ((RewardDAO)DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS)).deleteNewsById
                                    (RenrenApplication.getContext(),Long.toString(item.id));
                        }else {
                            ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS))
                                    .deleteNewsById(RenrenApplication.getContext(), Long.toString(item.id));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (NewsConstant.isNotifyType(item.type)) {
                            ((NotifyDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NOTIFY_NEWS))
                                    .setHasReadByNewsId(RenrenApplication.getContext(), item.id);
                        } else if(NewsConstant.isRewardType(item.type)){
                            ((RewardDAO)DAOFactory.getInstance().getDAO(DAOTYPE.REWARD_NEWS)).setHasReadByNewsId
                                    (RenrenApplication.getContext(),item.id);
                        }else {
                            ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS))
                                    .setHasReadByNewsId(RenrenApplication.getContext(), item.id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Only NewsDAO is updated, matched by both source id and type.
     */
    private void clearFromDAOBySourceId(final long sourceId, final int type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS))
                            .setHasReadBySourceId(RenrenApplication.getContext(), sourceId, type);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A type other than the three constants still sends the broadcast, only without a from extra.
     */
    public void clearNewsBubbles(int type) {
        Intent intent = new Intent();
        if (type == COMMEN_NEWS) {
            intent.putExtra("from", "common_news_all_cancel");
        } else if (type == NOTIFY_NEWS) {
            intent.putExtra("from", "notify_message_all_cancel");
        } else if (type == REWARD_NEWS) {
            intent.putExtra("from", "reward_message_all_cancel");
        }
        intent.setAction("com.obvadex.renren.android.desktop.newspush");
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Holder class: the instance is created the first time getInstance touches Singleton, and
     * class initialisation makes that happen once even with concurrent callers.
     */
    private static class Singleton {
        public static final LocalNewsHelper
                    instance = new LocalNewsHelper();
    }

    public static LocalNewsHelper getInstance() {
        return Singleton.instance;
    }

    /**
     * Initialised when LocalNewsHelper is first loaded, so the application context must already be
     * available by then.
     */
    protected static NotificationManager mNotificationManager = (NotificationManager) RenrenApplication.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The type extra groups notifications: friend requests and address list recommendations give
     * 17, the two LBS group kinds give 18, other notify types give 19 and everything else gives
     * 16. Types 256 and 581 build the intent but never broadcast it.
     */
    public static void sendBroacastClearNotification(Context context, long mId, int mType) {
        Intent data = new Intent();
        data.putExtra("cancel_notification_id", mId);
        if (mType == NewsConstant.BE_FRIEND_REQUEST || mType == NewsConstant.ADDRESS_LIST_RECOMMEND) {
            data.putExtra("type", 17);
        } else if (mType == NewsConstant.LBS_GROUP_NEWS_BY_SYSTEM || mType == NewsConstant.LBS_GROUP_NEWS_BY_USER) {
            data.putExtra("type", 18);
        } else if (NewsConstant.isNotifyType(mType)) {
            data.putExtra("type", 19);
        } else {
            data.putExtra("type", 16);
        }
        data.putExtra("isDelete", false);
        data.putExtra("from", "news_notification_cancel");
        data.setAction("com.obvadex.renren.android.desktop.newspush");
        if (mType != 256 && mType != 581) {
            context.sendBroadcast(data);
        }
    }

    /**
     * Clears the clicked notification, then each other unread notification from the same content
     * source, then marks that source read locally and on the server. Types 256 and 581 stop after
     * the first step.
     */
    public static void handleNotificationClicked(Context context, long newsId, int newsType, long contentId) {
        LocalNewsHelper.getInstance();
        LocalNewsHelper.sendBroacastClearNotification(context, newsId, newsType);
        Vector<NewsItem> unreadNewsList = null;
        if (newsType != 256 && newsType != 581) {
            try {
                // This query runs on the calling thread; a failure leaves the list null and skips
                // the loop, but clearNewsBySourceId still runs.
                unreadNewsList = ((NewsDAO) DAOFactory.getInstance().getDAO(DAOTYPE.NEWS)).getUnreadNewsBySourceId
                        (context, contentId, newsType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (unreadNewsList != null && unreadNewsList.size() > 0) {
                // If source 42 has three unread rows, three more clear broadcasts go out, each
                // with that row's own news id and type.
                for (int i = 0; i < unreadNewsList.size(); i++) {
                    NewsItem tempItem = unreadNewsList.get(i);
                    long tempNewsId = tempItem.id;
                    int tempTpye = tempItem.type;
                    Methods.logInfo("jing.zhou3", " " + unreadNewsList.size());
                    LocalNewsHelper.getInstance();
                    LocalNewsHelper.sendBroacastClearNotification(context, tempNewsId, tempTpye);
                }
            }
            LocalNewsHelper.getInstance().clearNewsBySourceId(contentId, newsType);
        }
    }
}
