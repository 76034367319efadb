/*
 * Maps each DAOTYPE key to one DAO instance, built once by an eagerly created singleton and then
 * handed out by getDAO. The constructor creates the HashMap and fills it, so every registered DAO
 * is built when the factory class is first used. Callers get back the DAO interface, which
 * declares only a constant, so they must cast to the concrete class to call its methods. Nine of
 * the fifty-five keys have no entry, and asking for any of them makes getDAO throw.
 */
package com.obvadex.renren.android.dao;

import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.statisticsLog.StatisticsDAO;

import java.util.HashMap;
import java.util.Map;

public final class DAOFactory {

    /**
     * Declaring a constant registers nothing; a new key also needs a matching put in registorDAO.
     */
    public static enum DAOTYPE {
        ACCOUNT, 
        PIC,
        HOME,
        EMONTICONS,
        FAVORITE,
        FAVORITEFRIENDS,
        MESSAGES,	
        CHAT,		
        FRIENDS, 	
        PAGE,		
        NEWSFEED,	
        NEWS,		
        NEWS_FRIEND,	
        ERROR_MESSAGE,	
        PULL_UPDATE_TIME, 
        AT_FREQ_FRIENDS, 		//好友列表
        READVOICE, 			//保存readvoiceitem
        MINIPUBLISHERDRAFT, //草稿
        STATISTICS,			//统计
        QUEUE_STATUS_SET,	//发布心情任务 
        QUEUE_STATUS_FORWARD,	//转发心情任务 
        QUEUE_SHARE,		//大分享任务
        QUEUE_SHARE_LINK,	//大分享链接任务
        QUEUE_GROUP,		//小组任务
        QUEUE_SOUND_PHOTO,	//带声音的照片任务    
        QUEUE_IMAGE_DATA,	//图片二进制文件作为任务(头像)
        UNREAD_NEWS_FRIEND,	//未读的通知
        QUEUE_GROUP_STATUS,	//发布小组日志
        QUEUE_ADD_BLOG,		//图片日志
        SIMI_LEARN, 		
        NEWS_BIRTHDAY,		//生日系统消息
        QUEUE_GROUP_SINGLE_PHOTO,	//发布小组图片任务，单张语音
        QUEUE_GROUP_COVER_SINGLE_PHOTO, //发布群图片任务，单张语音
        QUEUE_VIDEO,		//发布视频
        VIDEO_PATH,			//视频录制path
        POST,
        CAMPUS_NEWS,		//校园提醒
        QUEUE_CAMPUS_GROUP,	//学校任务
        NEW_PUSH,
        QUEUE_CAMPUS_TEXT_POST, //校园文字任务
        QUEUE_GROUP_ACTIVITY,
        SUBSCRIBE_ACCOUNTS,
        QUEUE_GROUP_VOTE,	//投票任务
        NOTIFY_NEWS,		//通知
        STAMP,				//系统表情包
        GREET,				//通知页打招呼
        STAMP_JSON,
        REWARD_NEWS,		//赞赏
        TEMPORARY_REWARD_NEWS,
        LIKE, 				//个人赞分类
        LIKE_PKG,			//下载的赞
        LIKE_TYPE,			//赞的公共分类
        USER_LOGIN_RECORD,	//登录过的账号
        FLASH_CHAT, //闪聊
        VIEWED_SHORT_VIDEO, //已观看小视频
    }
    
    /**
     * Created when the class is initialized, so getInstance needs no lazy check or locking.
     */
    private static DAOFactory sInstance = new DAOFactory();
    
    /**
     * Public and mutable, so outside code can add or replace entries; a second put for a key
     * replaces the earlier instance.
     */
    public Map<DAOTYPE, DAO> mDaoMap = null;
    
    private DAOFactory() {
    	// The map must exist before registorDAO runs, or its first put would throw
    	// NullPointerException.
    	this.mDaoMap = new HashMap<DAOTYPE, DAO>();
    	this.registorDAO();
    }
    
    void registorDAO(){
    	// Each DAO is built here with its no-argument constructor. FAVORITE, FAVORITEFRIENDS,
    	// MESSAGES, CHAT, SIMI_LEARN, POST, CAMPUS_NEWS, QUEUE_CAMPUS_GROUP and
    	// QUEUE_CAMPUS_TEXT_POST are never put.
    	mDaoMap.put(DAOTYPE.ACCOUNT,  new AccountDAO());
    	mDaoMap.put(DAOTYPE.PIC, new PicDAO());
    	mDaoMap.put(DAOTYPE.HOME, new HomeDAO());
    	mDaoMap.put(DAOTYPE.EMONTICONS, new EmonticonsDAO());
    	mDaoMap.put(DAOTYPE.FRIENDS, new FriendsDAO());
    	
    	mDaoMap.put(DAOTYPE.PAGE, new PageDAO());
    	mDaoMap.put(DAOTYPE.AT_FREQ_FRIENDS, new AtFreqFriendsDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_STATUS_SET, new QueueStatusSetDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_STATUS_FORWARD, new QueueStatusForwardDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_SHARE, new QueueShareDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_SHARE_LINK, new QueueShareLinkDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP, new QueueGroupDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_SOUND_PHOTO, new QueueSoundPhotoDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_IMAGE_DATA, new QueueUploadImageDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP_STATUS, new QueueGroupStatusDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_ADD_BLOG, new QueueAddBlogDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP_SINGLE_PHOTO, new QueueGroupSinglePhotoDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP_COVER_SINGLE_PHOTO, new QueueGroupCoverSinglePhotoDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_VIDEO, new QueueVideoDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP_ACTIVITY, new QueueGroupActivityDAO());
    	mDaoMap.put(DAOTYPE.QUEUE_GROUP_VOTE, new QueueGroupVoteDAO());
    	
    	mDaoMap.put(DAOTYPE.NEWSFEED, new NewsfeedNewDao());
    	mDaoMap.put(DAOTYPE.NEWS, new NewsDAO());
    	mDaoMap.put(DAOTYPE.NEWS_FRIEND, new NewsFriendDAO());
    	mDaoMap.put(DAOTYPE.UNREAD_NEWS_FRIEND, new UnReadNewsFriendDAO());
    	mDaoMap.put(DAOTYPE.NEWS_BIRTHDAY, new NewsBirthdayDAO());
    	mDaoMap.put(DAOTYPE.NEW_PUSH, new NewPushDAO());
    	mDaoMap.put(DAOTYPE.NOTIFY_NEWS, new NotifyDAO());
    	mDaoMap.put(DAOTYPE.REWARD_NEWS, new RewardDAO());
    	
    	mDaoMap.put(DAOTYPE.TEMPORARY_REWARD_NEWS, new TemporaryRewardNewsDAO());
    	mDaoMap.put(DAOTYPE.FLASH_CHAT, new FlashChatDAO());
    	mDaoMap.put(DAOTYPE.USER_LOGIN_RECORD, new UserLoginRecordDao());
    	mDaoMap.put(DAOTYPE.ERROR_MESSAGE, new ErrorMessageDAO());
    	mDaoMap.put(DAOTYPE.PULL_UPDATE_TIME, new PullUpdateTimeDAO());
    	
    	mDaoMap.put(DAOTYPE.READVOICE, new ReadVoiceDAO());
    	mDaoMap.put(DAOTYPE.MINIPUBLISHERDRAFT, new MiniPublisherDraftDAO());
    	mDaoMap.put(DAOTYPE.STATISTICS, new StatisticsDAO());
    	mDaoMap.put(DAOTYPE.VIDEO_PATH, new VideoPathDAO());
    	mDaoMap.put(DAOTYPE.SUBSCRIBE_ACCOUNTS, new SubscribeAccountDAO());
    	
    	mDaoMap.put(DAOTYPE.STAMP, new StampDAO());
    	mDaoMap.put(DAOTYPE.GREET, new GreetDAO());
    	mDaoMap.put(DAOTYPE.STAMP_JSON, new StampJsonDAO());
    	
    	mDaoMap.put(DAOTYPE.LIKE, new LikeDao());
    	mDaoMap.put(DAOTYPE.LIKE_PKG, new LikePkgDao());
    	// LIKE_TYPE maps to CommonLikeDao, so this key's name does not match its class name.
    	mDaoMap.put(DAOTYPE.LIKE_TYPE, new CommonLikeDao());
    	mDaoMap.put(DAOTYPE.VIEWED_SHORT_VIDEO,new ViewedShortVideoDAO());
    }
    
    public static DAOFactory getInstance() {
        return sInstance;
    }
    
    public DAO getDAO(DAOTYPE type) throws NotFoundDAOException {
    	// A null key and an unregistered key both get null from the HashMap and end in
    	// NotFoundDAOException, so this method never returns null.
    	DAO daoBase = mDaoMap.get(type);
    	if (daoBase == null) {
    		throw new NotFoundDAOException(type);
    	}
        return daoBase;
    }
    
}
