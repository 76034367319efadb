/*
 * Collects analytics events and sends them to the server as JSON arrays through
 * ServiceProvider.sendStatisticsLog. addBufferList routes each item. Items with five identifiers
 * go to an in-memory queue that uploadStatisticsLogImmediately posts directly. All other items are
 * batched ten at a time into the statistics table through StatisticsDAO, and uploadStatisticsLog
 * later drains that table in batches of up to ten. The class lock guards the three static lists
 * and the isuploading flag. Both upload paths share that flag, so neither builds a new request
 * while a request is awaiting its callback. The upload loops run on threads started by
 * addBufferList and poll every two seconds while a request is outstanding.
 */
package com.obvadex.renren.android.statisticsLog;

import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonString;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class StatisticsManager {
    /**
     * Stored-row count that must be exceeded, so at least 100 rows, before a table flush also
     * starts a Wi-Fi-only upload thread.
     */
    public static final int LOG_UPLOAD_THRESHOULD = 99;
    /**
     * Above this many stored rows, addBufferList trims the table and drops the incoming item
     * instead of buffering it.
     */
    public static final int LOG_LIMITED = 1000;
    /**
     * itemList is written to the table when it reaches this size. The immediate queue starts an
     * upload only once it grows past this size.
     */
    public static final int LOCAL_BUFFER_SIZE = 10;
    /**
     * Maximum number of rows taken from the table for one request in getStatisticsLogs.
     */
    public static final int UPLOAD_BUFFER_SIZE = 10;
    /**
     * Table-bound items waiting to be written in one insertStatistics call. They are only touched
     * inside the synchronized addBufferList.
     */
    private static ArrayList<StatisticsItem> itemList = new ArrayList<StatisticsItem>();
    /**
     * Batch currently being uploaded from the table. It is kept until the server confirms it, so a
     * failed request resends the same rows.
     */
    private static ArrayList<StatisticsItem> upload_buffer_list = new ArrayList<>();
    /**
     * Queue for the identifiers that skip the table. Items are only appended at the end, which the
     * removal in uploadStatisticsLogImmediately depends on.
     */
    private static ArrayList<StatisticsItem> itemList_immediately = new ArrayList<>();
    //是否正在上传
    public static boolean isuploading = false;
    /**
     * Identifier strings for log items. addBufferList compares item identifiers against
     * ADD_FRIEND, REGISTER, PUSH, CMAPUS_EVENT and RECALL_PUSH to pick a route. The deprecated
     * voip methods use VOIP_SEND and VOIP_RECEIVE.
     */
    private class IdentifierType {
        public static final String DELETE = "delete";    //删除
        public static final String SHARE = "share";
        public static final String NEWS_FEED_RENDER = "newsfeedrender";//动新首刷时长
        public static final String NEWS_FEED_REFRESH = "newsfeedrefresh";//刷新时长
        public static final String INSERT_NEWSFEED = "horiznews";//插入一条新消息

        //消息筛选条日志
        public static final String NEWSFEED_FILTER = "filter";
        // 节日插图日志
        public static final String WELCOME_HOT_SPOT_SHOW = "newlogin";
        // 消息中多图信息
        public static final String NEWSFEED_PAGEBAR = "horizbar";
        //主搜索框日志
        public static final String SEARCH = "search";
        //主搜索框结果点击日志
        public static final String SEARCH_CLICK = "search-click";
        //主页logo2条入口点击数
        public static final String TOP_NAVIGATE_BAR = "tnb";
        // 轻应用导航数据 gameview
        public static final String GAME_FEED = "game-launch";
        public static final String STORE = "store";
        public static final String DIY_PAGE = "diyemo";
        // 发照片
        public static final String PHOTO_PUB = "photo_pub";
        public static final String PHOTO_SELECT = "photo_select";
        // 消息推送
        public static final String PUSH = "push";
        // 消息推送
        public static final String RECALL_PUSH = "recallpush";
        // 校园秀差异化特征
        public static final String INSERT_SIMI = "simi";
        // 上传了那些图片
        public static final String UPLOAD_PICS = "uploadPics";
        // 消息分区消息点击数
        public static final String FRIEND_FEED_CLICK = "friendFeedClick";
        // 消息分区消息点击数
        public static final String HOT_FEED_CLICK = "hotFeedClick";
        // 校园e触
        public static final String CAMPUS_TERMINAL_ORIGIN = "camtm";

        private static final String FEED_TAB = "feed-tab"; // 首页
        private static final String FRIEND_LIST = "friend-list"; // 好友列表
        private static final String PROFILE_TAB = "prof-tab"; // 个人首页
        private static final String FEEDB_BLUE = "feedb-blue"; // 蓝鸟

        // 好友列表
        public static final String RELATION_BAR = "relationBar";
        //添加自己感兴趣的好友
        public static final String ADD_FRIEND = "addFriend";

        public static final String VIPENTRANCE = "vipentrance";
        public static final String VIPHEADCLICK = "vipheadclick";
        public static final String VIPCOVERCLICK = "vipcoverclick";
        public static final String IMAGE_CHECK = "imagecheck";
        public static final String CLUB_LIST = "clublist";

        public static final String REGISTER = "register";

        public static final String CAMPUS_INSERT_NEWSFEED = "caminsertnews";
        public static final String CMAPUS_EVENT = "camevent";
        public static final String CLUB_NEWS = "clubnews";

        // 哈哈镜日志
        public static final String CAMHEADCLICK = "camheadclick";
        //校园秀帐号认证入口
        public static final String CAMCHECKFP = "camcheckfp";
        //话题标签被点击
        public static final String TAGCLICK = "camclicktag";

        //参加小型聚会
        public static final String ACTIVITY_INVITE_FRIEND = "mass-date";

        // 新建群
        public static final String NEW_GROUP = "newgroup";

        // @me
        public static final String AT = "at";
        public static final String HEADLINE = "headline";
        public static final String FEED_TO_DETAIL = "feed_to_detail";

        // 手机动态
        public static final String MOOD = "mood";
        // 个人名片页
        public static final String NAMECARD = "namecard";
        // 更多页面
        public static final String SETTINGS = "settings";
        // 用户回复@me新鲜事消息时间
        public static final String REPLY = "reply";
        public static final String NOTIFY = "notify";

        // 非好友
        public static final String PROFILE = "personal";
        // 附近的人入口
        public static final String NEARFRIEND = "nearfriend";
        // 查看活点详情
        public static final String PPACTION = "ppaction";
        // 周边新鲜事详情入口
        public static final String PPNAVIGATE = "ppnavigate";

        // 聊天接口记录
        // 发送
        public static final String VOIP_SEND = "voip-send";
        // 接收
        public static final String VOIP_RECEIVE = "voip-receive";

        // 微访视图发现
        public static final String TAKE_A_LOOK_EVENT = "takealook";
        //接盘广告的加载
        public static final String LOAD_IMAGE = "loadImage";

        //页面调度,判断首页是什么布局
        public static final String PAGE_DISPATH = "pageDispatch";

        //首页tabBar点击(异步统计)
        public static final String DISCOVER_TAB_CLICK = "exploretabvisit";
        //发现首页feed点击(同步统计)
        public static final String DISCOVER_FEED_CLICK = "explorefeedtodetail";
        //发现模块头像点击
        public static final String DISCOVER_HEAD_CILCK = "disc-avator";

        //应用内分享到微信又私信、日志、朋友圈
        public static final String SHARE_SINAANDWX = "outshare";

        //插入视频
        public static final String SHORT_VIDEO = "svideo";
        //插入天气
        public static final String WATERMARK = "watermark";
        //图片增加文字后进行统计
        public static final String NEWPHOTOACTION = "newphotoaction";
        //图片新增滤镜后进行统计
        public static final String NEWPHOTOFILTER = "newphotofilter";

        public static final String WORLD_TAB = "worldtab";
        //应用内拍照二维码扫描数据
        public static final String QR_CODE = "dynbin";
        //app内分享应用上传（提起邀任好友动态）
        public static final String APP_INVITE = "appinvite";

        public static final String PUBLISH_BLOG = "publish_blog";
        public static final String PUBLISH_PHOTO = "publish_photo";
        public static final String PUBLISH_PHOTO_CLICK = "publishPhotoClick";
        public static final String PUBLISH_STATUS = "publish_status";
        public static final String PUBLISH_RECENT_PHOTO_COUNT = "recommandphoto";

        public static final String LBSGALBUM = "galbum";
        public static final String LBSGPAGE = "gpage";
        public static final String LBSPROFILE = "lbsprofile";

        public static final String REMIND_PHOTO_UPLOAD_TIP_SHOW = "remind_photo_upload_tip_show";

        public static final String PUB_PAGE = "pubpage";

        public static final String PHOTOGRAPHER_PLAN = "photographer";

        public static final String SQUARE = "square";
        public static final String ACTIVITY = "gactivity";
        public static final String QQ_BROWSER = "qq_browser";

    }

    /**
     * Wall-clock milliseconds, used as the time of a new item and logged at verbose level.
     */
    public static Long getTimeStamp() {
        Long time = System.currentTimeMillis();
        Log.v("Statistics", "System Time is " + time);
        return time;
    }

    /**
     * Synchronized on the class, so the routing and the two in-memory lists are updated under one
     * lock. The upload methods take this lock only while building a request and handling its response.
     */
    public static synchronized void addBufferList(StatisticsItem item) {
    	
    	
		// These four identifiers bypass the table. An upload thread starts only when the queue
		// grows past LOCAL_BUFFER_SIZE, for example on the 11th queued item, so up to ten wait in
		// memory. Every later add while the queue stays above ten starts another thread, and the
		// extra threads just poll isuploading until the queue empties.
		if (item.getIdentifier().equals(IdentifierType.ADD_FRIEND)
				|| item.getIdentifier().equals(IdentifierType.REGISTER)
				|| item.getIdentifier().equals(
						IdentifierType.PUSH)
				|| item.getIdentifier()
						.equals(IdentifierType.CMAPUS_EVENT)) {
			itemList_immediately.add(item);
			if (itemList_immediately.size() > LOCAL_BUFFER_SIZE) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						StatisticsManager.uploadStatisticsLogImmediately();
					}
				}).start();
			}
			// Returning here keeps the item out of itemList and the table.
			return;
		}
    	
    	//进行分流
    	if(item.getIdentifier().equals(IdentifierType.RECALL_PUSH)){
    		// RECALL_PUSH shares the immediate queue but starts an upload thread on every add,
    		// whatever the queue size. That thread also sends any other items already waiting in
    		// the queue.
    		itemList_immediately.add(item);
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				StatisticsManager.uploadStatisticsLogImmediately();
    			}
    		}).start();
    		return;
    	}
    	// With more than LOG_LIMITED (1000) rows stored, popTopStatistics(200) is called and its
    	// returned rows are ignored, and the incoming item is not kept. For example, at 1001 rows
    	// this event is lost.
    	if(getLogsTableLength()>LOG_LIMITED){
    		//首先判断是否超限
    		try {
    			StatisticsDAO dao = (StatisticsDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STATISTICS);
    			dao.popTopStatistics(200, RenrenApplication.getContext());
    		} catch (NotFoundDAOException e) {
    			e.printStackTrace();
    		}
    		return;
    	}
    	// Items accumulate in memory until there are ten, then they are written in one
    	// insertStatistics call.
    	itemList.add(item);	
        if(itemList.size()>= LOCAL_BUFFER_SIZE) {	
            try {
            	StatisticsDAO dao = (StatisticsDAO) DAOFactory.getInstance().getDAO(
                        DAOFactory.DAOTYPE.STATISTICS);
                 dao.insertStatistics(itemList, RenrenApplication.getContext());
                 // The clear runs only after the insert. If the DAO lookup throws, the items stay
                 // in itemList and are written together with a later add.
                 itemList.clear();
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }if(getLogsTableLength()>LOG_UPLOAD_THRESHOULD&&Methods.checkIsWifi(RenrenApplication.getContext())){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.uploadStatisticsLog();
                    }
                }).start();
            }
        }
    }

    @Deprecated
    public static void insertVoipSendLog(String duration) {
        // The call duration goes into extra1. Because VOIP_SEND is not one of the immediate
        // identifiers, the item takes the table path.
        Long time = getTimeStamp();
        StatisticsItem log = new StatisticsItem.Builder(time, IdentifierType.VOIP_SEND).Extra1(duration).build();
        addBufferList(log);
    }

    @Deprecated
    public static void insertVoipReceiveLog(String duration) {
        // Same as the send variant but tagged VOIP_RECEIVE. The duration is in extra1 and the item
        // takes the table path.
        Long time = getTimeStamp();
        StatisticsItem log = new StatisticsItem.Builder(time, IdentifierType.VOIP_RECEIVE).Extra1(duration).build();
        addBufferList(log);
    }

    /**
     * Serializes the given items into a JSON array text. time, sample and value are written as
     * bare numbers, identifier is quoted without escaping, and the extras and expand are escaped
     * with escapeJson and left out when null. Example: time 5, identifier "x", sample 1, value 2
     * and no extras gives [{"time":5,"identifier":"x","sample":1,"value":2}].
     */
    public static String getStatisticsLogsFromBuffer(ArrayList<StatisticsItem>list){
        StringBuffer buffer = new StringBuffer();
        buffer.append('[');
        for(StatisticsItem item : list) {
            StringBuffer tempbuffer = new StringBuffer();
            tempbuffer.append('{');
            tempbuffer.append('"').append("time").append('"').append(':').append(item.getTime())
                    .append(',');
            tempbuffer.append('"').append("identifier").append('"').append(':').append('"').append(
                    item.getIdentifier()).append('"').append(',');
            tempbuffer.append('"').append("sample").append('"').append(':').append(item.getSample())
                    .append(',');
            tempbuffer.append('"').append("value").append('"').append(':').append(item.getValue())
                    .append(',');
            if(item.getExtra1() != null) {
                tempbuffer.append('"').append("extra1").append('"').append(':').append('"').append(
                        escapeJson(item.getExtra1())).append('"').append(',');
            }
            if(item.getExtra2() != null) {
                tempbuffer.append('"').append("extra2").append('"').append(':').append('"').append(
                        escapeJson(item.getExtra2())).append('"').append(',');
            }
            if(item.getExtra3() != null) {
                tempbuffer.append('"').append("extra3").append('"').append(':').append('"').append(
                        escapeJson(item.getExtra3())).append('"').append(',');
            }
            if(item.getExtra4() != null) {
                tempbuffer.append('"').append("extra4").append('"').append(':').append('"').append(
                        escapeJson(item.getExtra4())).append('"').append(',');
            }
            if(item.getExtra5() != null) {
                tempbuffer.append('"').append("extra5").append('"').append(':').append('"').append(
                        escapeJson(item.getExtra5())).append('"').append(',');
            }
            if(item.getExpand() != null) {
                tempbuffer.append('"').append("expand").append('"').append(':').append('"').append(
                        escapeJson(item.getExpand())).append('"').append(',');
            }
            // Every field ends with a comma, so removing the last character drops the comma after
            // the final field before the brace closes.
            tempbuffer.deleteCharAt(tempbuffer.length()-1);
            buffer.append(tempbuffer.append('}')).append(',');
        }
        // Drops the comma after the last object. The only caller passes a non-empty copy, so that
        // comma exists.
        buffer.deleteCharAt(buffer.length()-1);
        return buffer.append(']').toString();
    }

    /**
     * Builds the JSON array for the table upload, in the same format as
     * getStatisticsLogsFromBuffer. When upload_buffer_list is empty it is refilled with up to
     * UPLOAD_BUFFER_SIZE rows from the DAO. Otherwise the retained, unconfirmed batch is
     * serialized again, so a failed request resends the same items. This method takes no lock
     * itself, and uploadStatisticsLog calls it under the class lock.
     */
    public static String getStatisticsLogs() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('[');
        if(upload_buffer_list.isEmpty()){
            try {
                // The field is replaced with the list the DAO returns. If the lookup throws, it
                // stays empty.
                upload_buffer_list = ((StatisticsDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STATISTICS)).popTopStatistics(UPLOAD_BUFFER_SIZE, RenrenApplication.getContext());
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            for(StatisticsItem item : upload_buffer_list) {
                StringBuffer tempbuffer = new StringBuffer();
                tempbuffer.append('{');
                tempbuffer.append('"').append("time").append('"').append(':').append(item.getTime())
                        .append(',');
                tempbuffer.append('"').append("identifier").append('"').append(':').append('"').append(
                        item.getIdentifier()).append('"').append(',');
                tempbuffer.append('"').append("sample").append('"').append(':').append(item.getSample())
                        .append(',');
                tempbuffer.append('"').append("value").append('"').append(':').append(item.getValue())
                        .append(',');
                if(item.getExtra1() != null) {
                    tempbuffer.append('"').append("extra1").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra1())).append('"').append(',');
                }
                if(item.getExtra2() != null) {
                    tempbuffer.append('"').append("extra2").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra2())).append('"').append(',');
                }
                if(item.getExtra3() != null) {
                    tempbuffer.append('"').append("extra3").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra3())).append('"').append(',');
                }
                if(item.getExtra4() != null) {
                    tempbuffer.append('"').append("extra4").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra4())).append('"').append(',');
                }
                if(item.getExtra5() != null) {
                    tempbuffer.append('"').append("extra5").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra5())).append('"').append(',');
                }
                if(item.getExpand() != null) {
                    tempbuffer.append('"').append("expand").append('"').append(':').append('"').append(
                            escapeJson(item.getExpand())).append('"').append(',');
                }
                tempbuffer.deleteCharAt(tempbuffer.length()-1);
                buffer.append(tempbuffer.append('}')).append(',');
            }
        }
        else{
            // The retained batch from a request that was not confirmed with result 1.
            for(StatisticsItem item : upload_buffer_list) {
                StringBuffer tempbuffer = new StringBuffer();
                tempbuffer.append('{');
                tempbuffer.append('"').append("time").append('"').append(':').append(item.getTime())
                        .append(',');
                tempbuffer.append('"').append("identifier").append('"').append(':').append('"').append(
                        item.getIdentifier()).append('"').append(',');
                tempbuffer.append('"').append("sample").append('"').append(':').append(item.getSample())
                        .append(',');
                tempbuffer.append('"').append("value").append('"').append(':').append(item.getValue())
                        .append(',');
                if(item.getExtra1() != null) {
                    tempbuffer.append('"').append("extra1").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra1())).append('"').append(',');
                }
                if(item.getExtra2() != null) {
                    tempbuffer.append('"').append("extra2").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra2())).append('"').append(',');
                }
                if(item.getExtra3() != null) {
                    tempbuffer.append('"').append("extra3").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra3())).append('"').append(',');
                }
                if(item.getExtra4() != null) {
                    tempbuffer.append('"').append("extra4").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra4())).append('"').append(',');
                }
                if(item.getExtra5() != null) {
                    tempbuffer.append('"').append("extra5").append('"').append(':').append('"').append(
                            escapeJson(item.getExtra5())).append('"').append(',');
                }
                if(item.getExpand() != null) {
                    tempbuffer.append('"').append("expand").append('"').append(':').append('"').append(
                            escapeJson(item.getExpand())).append('"').append(',');
                }
                tempbuffer.deleteCharAt(tempbuffer.length()-1);
                buffer.append(tempbuffer.append('}')).append(',');
            }
        }
        buffer.deleteCharAt(buffer.length()-1);
        return buffer.append(']').toString();
    }

    /**
     * Drains the table while it has rows. Each pass either claims the shared isuploading flag and
     * sends one batch, or sleeps two seconds while another request is outstanding.
     */
    public static void uploadStatisticsLog() {
        Log.v("Statistics", "Start Upload2");
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest netRequest, JsonValue response) {
                // The callback takes the class lock because it changes isuploading and
                // upload_buffer_list, which the loop reads under the same lock.
                synchronized (StatisticsManager.class) {
                    isuploading = false;
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        int result = (int)jsonObject.getNum("result");
                        // Only result 1 empties the buffer, so the next pass pops fresh rows. Any
                        // other result, or a response that is not a JsonObject, keeps the batch so
                        // it is sent again.
                        if(result == 1) {
                            Log.v("Statistics","Upload Success");
                            clearUploadBuffer();            
                        }
                    }
                }
            }
        };
        Log.v("Statistics", "Start Upload3");
        // The loop condition reads the table without the lock. isLogsStorageEmpty returns false
        // when the DAO lookup fails.
        while (isLogsStorageEmpty() == false) {
            String log = null;
            synchronized (StatisticsManager.class) {
                // The check and set happen together under the lock, so concurrent loops and the
                // immediate path never build two requests at once.
                if(isuploading == false){
                    log = getStatisticsLogs();
                    isuploading = true;
                }
            }
            if(log != null){
                Log.v("Statistics", "Final Upload Data" + log);
                // The request is sent outside the lock, so addBufferList is not blocked while the
                // network call runs.
                ServiceProvider.sendStatisticsLog(log, callback, false);
            }
            else{
                try {
                    Log.v("Statistics", "isUploading..wait 2s");
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
        }

    }

    /**
     * Drains itemList_immediately. Each pass snapshots the queue, sends it, and removes the sent
     * prefix only when the server answers with result 1.
     */
    public static void uploadStatisticsLogImmediately() {
        Log.v("Statistics", "Start Upload immediately");
        // Items included in the request currently in flight.
        final ArrayList<StatisticsItem> sentItems = new ArrayList<>();
        INetResponse callback = new INetResponse() {
            @Override
            public void response(INetRequest netRequest, JsonValue response) {
                synchronized (StatisticsManager.class) {
                    isuploading = false;
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        int result = (int)jsonObject.getNum("result");
                        // For example, if 11 items were sent and 2 more were added meanwhile, the
                        // queue holds 13. The first 11 are removed and 2 remain for the next pass.
                        if(result == 1) {
                            Log.v("Statistics","Upload Success");
                            // Removes only the items that were sent; items added after the request
                            // was built stay queued.
                            itemList_immediately.subList(0, sentItems.size()).clear();
                            sentItems.clear();
                        }
                    }
                }
            }   
        };
        while (itemList_immediately.size()>0) {
            String log = null;
            synchronized (StatisticsManager.class) {
                // The size is rechecked under the lock because another thread may have emptied the
                // queue after the unlocked loop condition was read.
                if(isuploading == false && itemList_immediately.size()>0){
                    sentItems.clear();
                    // A copy is taken so the serialized text and the later removal count both
                    // refer to exactly the items in this request.
                    sentItems.addAll(itemList_immediately);
                    log = getStatisticsLogsFromBuffer(sentItems);
                    isuploading = true;
                }
            }
            if(log != null){
                Log.v("Statistics", "Final Upload Data" + log);
                ServiceProvider.sendStatisticsLog(log, callback, false);
            }
            else{
                try {
                    Log.v("Statistics", "isUploading..wait 2s");
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } 
        }

    }

    /**
     * Returns false when the DAO lookup fails, the same result as a non-empty table.
     */
    public static boolean isLogsStorageEmpty() {
        StatisticsDAO dao = null;
        boolean result = false;
        try {
        	dao = (StatisticsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STATISTICS);
        } catch (NotFoundDAOException e){
        	e.printStackTrace();
        }

        if(dao != null) {
            result = dao.isLogsTableEmpty(RenrenApplication.getContext());
        }
        return result;
    }

    /**
     * Returns 0 when the DAO lookup fails. In that case addBufferList neither trims the table nor
     * starts a table upload.
     */
    public static int getLogsTableLength() {
        StatisticsDAO dao = null;
        int result = 0;
        try {
           dao = (StatisticsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STATISTICS);
        } catch (NotFoundDAOException e) {
        	e.printStackTrace();
        }


        if(dao != null) {
            result = dao.getLogsTableLength(RenrenApplication.getContext());
        }
        Log.v("Statistics", "Table Length is " + result);
        return result;
    }

    /**
     * This method takes no lock itself. It is called from the upload callback, which already holds
     * the class lock.
     */
    public static void clearUploadBuffer() {
        upload_buffer_list.clear();
    }

    /** The value's text escaped as inside a JSON string (the JSON library's quoted form, without its quotes). */
    private static String escapeJson(Object value) {
        String quoted = new JsonString(String.valueOf(value)).toJsonString();
        // Removes the first and last characters, the quotes the library adds. Callers pass only
        // non-null values.
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * shareId goes into sample, and the info, type and origin strings go into extra1 to extra3 of
     * a SHARE item built through StatisticsLog.
     */
    public static void insertShareLog(int shareId,String shareinfo,String shareType, String from){

        StatisticsLog.SHARE.log().Sample(shareId).Extra1(shareinfo).Extra2(shareType).Extra3(from).commit();
    }
    public static void insertDeleteLog(int shareId,String shareinfo,String shareType,String from){
        // Same field layout as insertShareLog but under the DELETE identifier.
        StatisticsLog.DELETE.log().Sample(shareId).Extra1(shareinfo).Extra2(shareType).Extra3(from).commit();
    }

    public static void insertSquareRelatedLog(String sub_index){
        // The sub-index is recorded in extra1.
        StatisticsLog.SQUARE.log().Extra1(sub_index).commit();
    }

    public static void insertDIYLog(String albumId){
        // The album id is recorded in extra1.
        StatisticsLog.DIY_PAGE.log().Extra1(albumId).commit();

    }

    public static void insertChatVideo(String start_type,String recorder_type,String page_from){
        // start_type and recorder_type fill extra1 and extra2. page_from goes into extra5, leaving
        // extra3 and extra4 unset.
        StatisticsLog.SHORT_VIDEO.log().Extra1(start_type).Extra2(recorder_type).Extra5(page_from).commit();
    }



    public static void clickPhotographerDialog(String portrait_id,String quark_id){
        // The two ids fill extra1 and extra2.
        StatisticsLog.PHOTOGRAPHER_PLAN.log().Extra1(portrait_id).Extra2(quark_id).commit();
    }
    public static void insertSearchClickLog(String extra1,String extra2, String extra3, String expand) {
        // The three strings fill extra1 to extra3, and expand fills the expand field.
        StatisticsLog.SEARCH_CLICK.log().Extra1(extra1).Extra2(extra2).Extra3(extra3).Expand(expand).commit();
    }
    //拍照之后公开选择发送的类型
    public static void insertPhotoPubLog(String extra1) {
        StatisticsLog.PHOTO_PUB.log().Extra1(extra1).commit();
    }

    public static void feedToDetailClickLog(String extra1) {
        // The value is recorded in extra1.
        StatisticsLog.FEED_TO_DETAIL.log().Extra1(extra1).commit();
    }

}
